/*
 * Enumerates the field encodings a decoder can assign to payload values, each carrying its own
 * integer code, and resolves a constant from its exact name. The codes are set by hand and do not
 * follow declaration order, so callers that store or compare codes must use getValue rather than
 * ordinal. get is a hand-written lookup that, unlike valueOf, returns null for an unknown name
 * instead of throwing.
 */
package io.welsario.lorawan.enums;

public enum DataType {

	/**
	 * Codes run from 1 to 69 but skip 9 and 40, so they cannot be computed from position: Voltage
	 * is the ninth constant, ordinal 8, yet its code is 10. Nothing here checks that codes are
	 * distinct, so a new constant needs a code not already used.
	 */
	HexString1(1), HexString2(2), HexString3(3), HexString4(4), HexString5(5), HexString6(6), HexString7(7),
	HexString8(8), Voltage(10), Byte(11), SByte(12), TwoByte(13), STwoByte(14), FourByte(15), SFourByte(16), Float(17),
	TempSTwoByte(18), TempTwoByte(19), HumSTwoByte(20), DoorByte(21), WaterByte(22), VoltageByte(23), Count(24),
	Distance(25), HumTwoByte(26), TVOCTwoByte(27), CO2TwoByte(28), Height(29), Duration(30), ThreeByte(31),
	Latitude(32), Longitude(33), Interupt(34), LightIntensity(35), RelativeHumidity(36), AirTwoByte(37),
	TimeTwoByte(38), Decibel(39), TempByte(41), Position(42), RoomByte(43), Leakage(44), GNSS(45), Weight(46),
	TempSTwoByte1(47), RelayOutput1(48), RelayOutput2(49), DigitalOutput1(50), DigitalOutput2(51), DigitalOutput3(52),
	DigitalInput1(53), DigitalInput2(54), DigitalInput3(55), Pressure(56), Force(57), Strain(58), Elongation(59),
	Frequency(60), VolumetricWaterContent(61), DielectricPermittivity(62), Precipitation(63), PositionA(64),
	PositionB(65),Flag(66),LightCH0(67),LightCH1(68),SignalStrength(69);

	/**
	 * Numeric code given in each constant's declaration and stored by the constructor.
	 */
	int value;

	private DataType(final int value) {
		this.value = value;
	}

	/**
	 * Returns the hand-assigned code, for example 41 for TempByte, whose ordinal is 38.
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Maps a name to its constant by testing each known name in turn with case-sensitive
	 * String.equals and returning at the first match: "Voltage" yields Voltage, while "voltage" or
	 * " Voltage" match nothing. Every declared constant has a branch, so a constant added to the
	 * list also needs a branch here or get will not find it. A null argument throws
	 * NullPointerException at the first comparison, because value is the receiver of equals.
	 */
	public static DataType get(final String value) {
		// Branches are tried in order, so names near the end, such as SignalStrength, are compared
		// against every earlier name first.
		if (value.equals("Voltage")) {
			return DataType.Voltage;
		} else if (value.equals("Byte")) {
			return DataType.Byte;
		} else if (value.equals("SByte")) {
			return DataType.SByte;
		} else if (value.equals("TwoByte")) {
			return DataType.TwoByte;
		} else if (value.equals("STwoByte")) {
			return DataType.STwoByte;
		} else if (value.equals("FourByte")) {
			return DataType.FourByte;
		} else if (value.equals("SFourByte")) {
			return DataType.SFourByte;
		} else if (value.equals("Float")) {
			return DataType.Float;
		} 
		else if (value.equals("HexString1")) {
			return DataType.HexString1;
		} 
		else if (value.equals("HexString2")) {
			return DataType.HexString2;
		} 
		else if (value.equals("HexString3")) {
			return DataType.HexString3;
		} 
		else if (value.equals("HexString4")) {
			return DataType.HexString4;
		}
		else if (value.equals("HexString5")) {
			return DataType.HexString5;
		} 
		else if (value.equals("HexString6")) {
			return DataType.HexString6;
		} 
		else if (value.equals("HexString7")) {
			return DataType.HexString7;
		} 
		else if (value.equals("HexString8")) {
			return DataType.HexString8;
		} 
		else if (value.equals("TempSTwoByte")) {
			return DataType.TempSTwoByte;
		} 
		else if (value.equals("TempTwoByte")) {
			return DataType.TempTwoByte;
		}
		else if (value.equals("HumSTwoByte")) {
			return DataType.HumSTwoByte;
		} 
		else if (value.equals("DoorByte")) {
			return DataType.DoorByte;
		} 
		else if (value.equals("WaterByte")) {
			return DataType.WaterByte;
		} 
		else if (value.equals("VoltageByte")) {
			return DataType.VoltageByte;
		} 
		else if (value.equals("Distance")) {
			return DataType.Distance;
		} 
		else if (value.equals("Count")) {
			return DataType.Count;
		} 
		else if (value.equals("HumTwoByte")) {
			return DataType.HumTwoByte;
		} 
		else if (value.equals("TVOCTwoByte")) {
			return DataType.TVOCTwoByte;
		} 
		else if (value.equals("CO2TwoByte")) {
			return DataType.CO2TwoByte;
		} 
		else if (value.equals("Height")) {
			return DataType.Height;
		} 
		else if (value.equals("Duration")) {
			return DataType.Duration;
		} 
		else if (value.equals("ThreeByte")) {
			return DataType.ThreeByte;
		} 
		else if (value.equals("Latitude")) {
			return DataType.Latitude;
		} 
		else if (value.equals("Longitude")) {
			return DataType.Longitude;
		} 
		else if (value.equals("Interupt")) {
			return DataType.Interupt;
		} 
		else if (value.equals("LightIntensity")) {
			return DataType.LightIntensity;
		} 
		else if (value.equals("RelativeHumidity")) {
			return DataType.RelativeHumidity;
		} 
		else if (value.equals("AirTwoByte")) {
			return DataType.AirTwoByte;
		} else if (value.equals("TimeTwoByte")) {
			return DataType.TimeTwoByte;
		} 
		else if (value.equals("Decibel")) {
			return DataType.Decibel;
		} 
		else if (value.equals("VoltageByte")) {
			return DataType.VoltageByte;
		} 
		else if (value.equals("TempByte")) {
			return DataType.TempByte;
		} 
		else if (value.equals("Position")) {
			return DataType.Position;
		} else if (value.equals("RoomByte")) {
			return DataType.RoomByte;
		} else if (value.equals("Leakage")) {
			return DataType.Leakage;
		} else if (value.equals("GNSS")) {
			return DataType.GNSS;
		} 
		else if (value.equals("Weight")) {
			return DataType.Weight;
		} 
		else if (value.equals("TempSTwoByte1")) {
			return DataType.TempSTwoByte1;
		} 
		else if (value.equals("RelayOutput1")) {
			return DataType.RelayOutput1;
		} 
		else if (value.equals("RelayOutput2")) {
			return DataType.RelayOutput2;
		} 
		else if (value.equals("DigitalOutput1")) {
			return DataType.DigitalOutput1;
		} 
		else if (value.equals("DigitalOutput2")) {
			return DataType.DigitalOutput2;
		} else if (value.equals("DigitalOutput3")) {
			return DataType.DigitalOutput3;
		} 
		else if (value.equals("DigitalInput1")) {
			return DataType.DigitalInput1;
		}
		else if (value.equals("DigitalInput2")) {
			return DataType.DigitalInput2;
		} 
		else if (value.equals("DigitalInput3")) {
			return DataType.DigitalInput3;
		} 
		else if (value.equals("Pressure")) {
			return DataType.Pressure;
		} 
		else if (value.equals("Force")) {
			return DataType.Force;
		} 
		else if (value.equals("Strain")) {
			return DataType.Strain;
		}
		else if (value.equals("Elongation")) {
			return DataType.Elongation;
		} 
		else if (value.equals("Frequency")) {
			return DataType.Frequency;
		} 
		else if (value.equals("VolumetricWaterContent")) {
			return DataType.VolumetricWaterContent;
		} 
		else if (value.equals("DielectricPermittivity")) {
			return DataType.DielectricPermittivity;
		} 
		else if (value.equals("Precipitation")) {
			return DataType.Precipitation;
		} 
		else if (value.equals("PositionA")) {
			return DataType.PositionA;
		} else if (value.equals("PositionB")) {
			return DataType.PositionB;
		} 
		else if (value.equals("Flag")) {
			return DataType.Flag;
		} 
		else if (value.equals("LightCH0")) {
			return DataType.LightCH0;
		}
		else if (value.equals("LightCH1")) {
			return DataType.LightCH1;
		}
		else if (value.equals("SignalStrength")) {
			return DataType.SignalStrength;
		}
		// Reached only when no name matched, including for the empty string; callers get null
		// rather than an exception and must check for it before calling getValue.
		return null;
	}

}
