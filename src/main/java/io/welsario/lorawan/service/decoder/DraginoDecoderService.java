/*
 * Decodes a hex-encoded Dragino LoRaWAN uplink into a list of named sensor readings. The device id
 * selects an attribute descriptor chain from CMDDescriptor, and the method walks a copy of that
 * chain. For each attribute it picks payload bytes by device id and data type, then joins them
 * big-endian into a number. Device-specific sign, mask and scaling rules follow, and the reading
 * is formatted as a string. Some payload modes rename or rescale an attribute on the fly. Accepted
 * records become DTOs stamped with the current time and the caller's sensor id.
 */
package io.welsario.lorawan.service.decoder;

import io.welsario.lorawan.decoder.AttrDescriptor;
import io.welsario.lorawan.decoder.CMDDescriptor;
import io.welsario.lorawan.decoder.LoraDevAttrRecord;
import io.welsario.lorawan.decoder.LoraDevice;
import io.welsario.lorawan.dto.LorawanDecoderSensorAttributesDTO;
import io.welsario.lorawan.dto.LorawanDecoderSensorDTO;
import io.welsario.lorawan.enums.DataType;
import io.welsario.lorawan.utils.ByteUtils;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DraginoDecoderService {

	/**
	 * Returns null if the device id has no descriptor, if the id has no case in the switch, if a
	 * mode byte is out of range, or if any exception is thrown. A payload shorter than an offset a
	 * branch reads throws from buffer.get and so also gives null. Otherwise it returns a DTO whose
	 * attribute list holds only the attributes marked valid, in chain order.
	 */
	public LorawanDecoderSensorDTO resolverDragino(String hexStr,String sensor_id,String sensor_device_id) {
		LoraDevice   dev=new LoraDevice();
		LorawanDecoderSensorDTO loraSensorData =new LorawanDecoderSensorDTO();
		
		
		System.out.println("reached Dragino decode");
		
		try
		{
			dev.setSuccess(false);
			List<LoraDevAttrRecord>records=new ArrayList<LoraDevAttrRecord>();
			List<LorawanDecoderSensorAttributesDTO> loraSensorAttributesList = new ArrayList<LorawanDecoderSensorAttributesDTO>();
			dev.setRecords(records);
			
			ByteBuffer buffer = ByteBuffer.wrap(ByteUtils.hexString2ByteArray(hexStr));
			
			buffer.rewind();
			
			
			String udeviceid=sensor_device_id;
			dev.setUdeviceID(udeviceid);			
			System.out.println("UDeviceID:    "+udeviceid);
			// Replaces the local device with the definition looked up by id, so records must be
			// attached again below.
			dev=CMDDescriptor.GetAttrDescriptor(udeviceid);
			
			if(dev== null)
			{
				System.out.println("dev is null");
				return null;
			}
			dev.setRecords(records);
			AttrDescriptor descriptor=dev.getAttrDescriptor();
			// walk a copy of the device's chain, so that the renames below do not stay for its next uplink
			for(AttrDescriptor d=descriptor,copy=null;d!=null;d=d.getNext())
				copy=(copy==null)?(descriptor=d.start()):copy.setNext(d);
			
			// Shared loop index, reused by the ASCII-collecting loops and by the final record-copy
			// loop.
			int i =0;
			
			if(descriptor!= null)
			{
			AttrDescriptor pointer=descriptor;
			do
			{
				// One record per descriptor in the chain; it is only kept if validAttribute
				// survives all checks below.
				LoraDevAttrRecord record =new LoraDevAttrRecord();
				record.setAttr(pointer.getAttr());
				DataType data_type=pointer.getDataType();
				
				String value="";
				long ival  =0;
				// Double.MIN_VALUE marks "not scaled": it stays unchanged unless the descriptor
				// factor is not 1. The formatting step then prints the plain integer instead of a
				// decimal.
				double fval  =Double.MIN_VALUE;
				// Payload bytes for this attribute, in big-endian order; an empty list leaves ival
				// at its current value.
				ArrayList<Byte> adder =new ArrayList<Byte>();
				int externalSensorState =0,mode =0;
				boolean validAttribute =true;
				// Each case maps the current attribute's DataType to fixed byte offsets in that
				// device's payload. Data types without a branch read nothing here; Voltage bytes
				// are collected after the switch.
				switch(udeviceid)
				{
				
					case "DRG_01_01":
						if(data_type== DataType.TempSTwoByte)
						{
							adder.add(buffer.get(7));
							adder.add(buffer.get(8));
						}
						if(data_type== DataType.TVOCTwoByte)
						{
							adder.add(buffer.get(3));
							adder.add(buffer.get(4));
						}
						if(data_type== DataType.CO2TwoByte)
						{
							adder.add(buffer.get(5));
							adder.add(buffer.get(6));
						}
						if(data_type== DataType.HumTwoByte)
						{
							adder.add(buffer.get(9));
							adder.add(buffer.get(10));
						}
						break;
					case "DRG_01_02":
						if(data_type== DataType.Distance)
						{
							adder.add(buffer.get(2));
							adder.add(buffer.get(3));
						}
						break;
					case "DRG_01_0B":
					case "DRG_01_03":
						if(data_type== DataType.Byte)
						{
							adder.add(buffer.get(0));
						}
						if(data_type== DataType.Count)
						{
							adder.add(buffer.get(3));
							adder.add(buffer.get(4));
							adder.add(buffer.get(5));
						}
						if(data_type== DataType.Duration)
						{
							adder.add(buffer.get(6));
							adder.add(buffer.get(7));
							adder.add(buffer.get(8));
						}
						break;
					case "DRG_01_04":
						if(data_type== DataType.HumTwoByte)
						{
							adder.add(buffer.get(4));
							adder.add(buffer.get(5));
						}
						if(data_type== DataType.TempSTwoByte)
						{
							adder.add(buffer.get(6));
							adder.add(buffer.get(7));
						}if(data_type== DataType.TwoByte)
						{
							adder.add(buffer.get(8));
							adder.add(buffer.get(9));
						}
						break;
				
					case "DRG_01_05":
						if(data_type== DataType.TempSTwoByte)
						{
							adder.add(buffer.get(2));
							adder.add(buffer.get(3));
						}
						break;
					case "DRG_01_06":
						if(data_type== DataType.TempSTwoByte)
						{
							adder.add(buffer.get(7));
							adder.add(buffer.get(8));
						}
						if(data_type== DataType.HumTwoByte)
						{
							adder.add(buffer.get(9));
							adder.add(buffer.get(10));
						}
						break;
					case "DRG_01_07":
							if(data_type== DataType.Height)
							{
								adder.add(buffer.get(2));
								adder.add(buffer.get(3));
							}
							break;
					case "DRG_01_0C":
					case "DRG_01_08":
						if(data_type== DataType.Byte)
						{
							adder.add(buffer.get(0));
						}
						if(data_type== DataType.Count)
							{
							adder.add(buffer.get(3));
							adder.add(buffer.get(4));
							adder.add(buffer.get(5));
						}
						if(data_type== DataType.Duration)
						{
							adder.add(buffer.get(6));
							adder.add(buffer.get(7));
							adder.add(buffer.get(8));
						}
						break;
					case "DRG_01_09":
							if(data_type== DataType.Latitude)
							{
								adder.add(buffer.get(0));
								adder.add(buffer.get(1));
								adder.add(buffer.get(2));
								adder.add(buffer.get(3));
							}
							
							if(data_type==  DataType.Longitude)
							{
								adder.add(buffer.get(4));
								adder.add(buffer.get(5));
								adder.add(buffer.get(6));
								adder.add(buffer.get(7));
							}
							break;
							
					case "DRG_01_0A":
							// The low nibble of byte 6 selects what the external sensor port
							// carries. It decides how the TwoByte attribute, and later the Voltage
							// and Humidity attributes, are read.
							externalSensorState=(buffer.get(6) & 0x000F);
							if(data_type== DataType.TempSTwoByte)
							{
								adder.add(buffer.get(2));
								adder.add(buffer.get(3));
							}
							
							if(data_type==  DataType.HumTwoByte)
							{
								adder.add(buffer.get(4));
								adder.add(buffer.get(5));
							}
							
							if(data_type==  DataType.TwoByte)
							{
								// States 1, 5, 6 and 7 all use bytes 7-8 and differ only in name,
								// unit and factor. For example, state 1 with bytes 0x09,0x29 gives
								// 2345 × 0.01, shown as 23.45 °C.
								if((externalSensorState == 1) || (externalSensorState == 5) || (externalSensorState == 6) || (externalSensorState == 7) ) 
								{	
									adder.add(buffer.get(7));
									adder.add(buffer.get(8));
									if(externalSensorState== 1)
									{
										
										pointer.setName("Temperature External");
										pointer.setUnit("\u00b0C");
										pointer.setActor((float)0.01);
										// Switching to TempSTwoByte makes the two's-complement
										// correction further down apply to this reading.
										data_type=DataType.TempSTwoByte;
									}
									else if(externalSensorState== 5)
									{
										
										pointer.setName("Light Intensity External");
										pointer.setUnit("lux");
										pointer.setActor(1);
									}
									else if(externalSensorState== 6)
									{
										
										pointer.setName("Voltage External");
										pointer.setUnit("V");
										pointer.setActor((float)0.001);
									}
									else if(externalSensorState== 7)
									{
										
										pointer.setName("Count External");
									}
								}
								else if(externalSensorState==  8)
								{
									adder.add(buffer.get(7));
									adder.add(buffer.get(8));
									adder.add(buffer.get(9));
									adder.add(buffer.get(10));
									pointer.setName("Count External");
								}
								else if(externalSensorState==  4)
								{
									
									// Only one byte is read. Its value 0 or 1 is turned into the
									// label added below when pointer.getValue runs at record time.
									adder.add(buffer.get(8));
									pointer.setName("Interupt");
									pointer.addValue("0","Interupt Not Present");
									pointer.addValue("1","Interupt Present");
								}
								else if(externalSensorState==  9)
								{
									adder.add(buffer.get(0));
									adder.add(buffer.get(1));
									pointer.setName("Temperature External");
									pointer.setUnit("\u00b0C");
									pointer.setActor((float)0.01);
									data_type=DataType.TempSTwoByte;
								}
								
								}
							break;
						
					case "DRG_01_0D":
					case "DRG_01_0E":
							if(data_type==  DataType.TempSTwoByte1)
							{
								adder.add(buffer.get(2));
								adder.add(buffer.get(3));
							}
							if(data_type==  DataType.TwoByte)
							{

								adder.add(buffer.get(4));
								adder.add(buffer.get(5));
							}
							if(data_type==  DataType.TempSTwoByte)
							{
								adder.add(buffer.get(6));
								adder.add(buffer.get(7));
							}
							break;
						
						
					case "DRG_01_0F":
							if(data_type==  DataType.TempSTwoByte1)
							{
								adder.add(buffer.get(2));
								adder.add(buffer.get(3));
							}
							
							if(data_type==  DataType.HexString1)
							{
								adder.add(buffer.get(4));
								adder.add(buffer.get(5));
							}
							
							if(data_type==  DataType.HexString2)
							{
								adder.add(buffer.get(6));
								adder.add(buffer.get(7));
							}
							
							if(data_type==  DataType.HexString3)
							{
								adder.add(buffer.get(8));
								adder.add(buffer.get(9));
							}
							
							break;
						
					case "DRG_01_10":

							// Byte 5 selects the frame layout. Empty HexString1 and Voltage
							// branches mean those attributes are read by the generic steps after
							// the switch. Data types no branch accepts in modes 1 and 2 are
							// dropped.
							mode=buffer.get(5);
							if(mode== 0x01)
							{
								if(data_type== DataType.HexString1)
								{
									
								}
								else if(data_type== DataType.HexString3)
								{
									
									// Bytes 6-10 are taken as characters, one char per byte, and
									// form the value directly.
									for(i=6;i<11;i++)
										value+=(char)buffer.get(i);
								}
								else if(data_type== DataType.Voltage)
								{
									
								}
								else
								{
									validAttribute=false;
								}
							}
							if(mode== 0x02)
							{
								if(data_type== DataType.HexString1)
								{
									
								}
								else if(data_type== DataType.HexString3)
								{
									for(i=6;i<38;i++)
										value+=(char)buffer.get(i);
								}
								else if(data_type== DataType.HexString4)
								{
																		
									// In mode 2, bytes 6-37 and 38-49 form two separate text
									// fields.
									for(i=38;i<50;i++)
										value+=(char)buffer.get(i);
								}
								else if(data_type== DataType.Voltage)
								{
									
								}
								else
								{
									validAttribute=false;
								}
							}
							if(mode== 0x03)
							{
								if(data_type==DataType.HexString3)
								{
									for(i=6;i<18;i++)
										value+=(char)buffer.get(i);
								}
								
								// The payload holds hex digits as ASCII text. For example, the
								// characters "00FF" parse in base 16 to 255, and the value becomes
								// "255".
								if(data_type== DataType.HexString5)
								{
									for(i=18;i<22;i++)
										value+=(char)buffer.get(i);
									
									ival=Long.parseLong(value.trim(), 16);
									value=ival+"";
								}
								
								if(data_type== DataType.HexString6)
								{
									for(i=22;i<26;i++)
										value+=(char)buffer.get(i);
									
									ival=Long.parseLong(value.trim(), 16);
									value=ival+"";
								}
								
								if(data_type== DataType.HexString7)
								{
									for(i=26;i<28;i++)
										value+=(char)buffer.get(i);
									
									ival=Long.parseLong(value.trim(), 16);
									value=ival+"";
								}
								if(data_type== DataType.HexString8)
								{
									for(i=28;i<32;i++)
										value+=(char)buffer.get(i);
									
									// Unlike the neighbouring fields, these four characters are
									// parsed as a decimal number.
									ival=Integer.parseInt(value);
									value=ival+"";
								}
							}
							
							// HexString1 is read from bytes 2-4 in every mode; the upper byte is
							// masked off later.
							if(data_type== DataType.HexString1)
							{
								adder.add(buffer.get(2));
								adder.add(buffer.get(3));
								adder.add(buffer.get(4));	
							}
							
							break;
						
							
						case "DRG_01_11":
								// Bits 2-6 of byte 6 give the working mode. For example, byte 6 =
								// 0x08 gives (8>>2)&0x1F = 2. Any mode above 5 drops the whole
								// uplink.
								mode =(buffer.get(6)>>2 )& 0x1F;
								
								if(mode<0 || mode>5)
									return null;
								
								else if((mode== 0) || (mode== 1) || (mode== 3) || (mode== 4) ||(mode==5) )
								{
									if(data_type==  DataType.TempSTwoByte1)
									{
										adder.add(buffer.get(2));
										adder.add(buffer.get(3));
									}
									else if(data_type== DataType.HexString1)
									{
										adder.add(buffer.get(4));
										adder.add(buffer.get(5));
									}
									else if(data_type== DataType.HexString3)
									{
										adder.add(buffer.get(7));
										adder.add(buffer.get(8));
										if(mode== 0)
										{
											
											pointer.setName("Temperature External");
											pointer.setUnit("\u00b0C");
											pointer.setActor((float)0.1);
											data_type=DataType.TempSTwoByte;
										}
										if(mode== 1)
										{
											
											pointer.setName("Distance");
											pointer.setUnit("cm");
											pointer.setActor((float)0.1);
											data_type=DataType.Distance;
										}
										if(mode== 3)
										{
											
											pointer.setName("Temperature(PA9)");
											pointer.setUnit("\u00b0C");
											pointer.setActor((float)0.1);
											data_type=DataType.TempSTwoByte1;
										}
										if(mode== 4)
										{
											pointer.setName("Weight");
											pointer.setUnit("gm");
											pointer.setActor(1);
											data_type=DataType.Weight;
										}
										// Mode 5 extends the same attribute to four bytes, 7-10,
										// for a counter.
										if(mode== 5)
										{
											adder.add(buffer.get(9));
											adder.add(buffer.get(10));
											pointer.setName("Count");
											pointer.setUnit("");
											pointer.setActor(1);
											data_type=DataType.Count;
										}
									}
									else if(data_type== DataType.HexString4)
									{
										// Mode 4 and mode 5 have no second external reading, so
										// this attribute is dropped for them.
										if((mode== 0) || (mode== 1) || (mode== 3))
										{
											adder.add(buffer.get(9));
											adder.add(buffer.get(10));
										}
										else
											validAttribute=false;
										
										if(mode== 0)
										{
											
											pointer.setName("Humidity External");
											pointer.setUnit("%");
											pointer.setActor((float)0.1);
											data_type=DataType.HumTwoByte;
										}
										if(mode== 1)
										{
											
											pointer.setName("Signal Strength");
											pointer.setUnit("");
											pointer.setActor(1);
											data_type=DataType.SignalStrength;
										}
										if(mode== 3)
										{
											
											pointer.setName("Temperature(PA10)");
											pointer.setUnit("\u00b0C");
											pointer.setActor((float)0.1);
											data_type=DataType.TempSTwoByte1;
										}
									}
									else if(data_type== DataType.Voltage)
									{
									
									}
									else
									{
										validAttribute=false;
									}
								}
								
								else if(mode== 2)
								{
									if(data_type==DataType.HumTwoByte)
									{
										adder.add(buffer.get(9));
										adder.add(buffer.get(10));
									}
									else if(data_type== DataType.HexString6)
									{
										adder.add(buffer.get(0));
										adder.add(buffer.get(1));
									}
									else if(data_type== DataType.HexString7)
									{
										adder.add(buffer.get(2));
										adder.add(buffer.get(3));
									}
									else if(data_type== DataType.HexString8)
									{
				
										adder.add(buffer.get(4));
										adder.add(buffer.get(5));
									}
									else if(data_type==  DataType.TempSTwoByte1)
									{
		
										adder.add(buffer.get(7));
										adder.add(buffer.get(8));
									}
									else if(data_type== DataType.Voltage)
									{
										
									}
									else
									{
										validAttribute=false;
									}
								}
								
								break;
							case "DRG_01_12":
							case "DRG_01_13":
									 // Byte 10 holds the working mode. Values outside 1-5 drop the
									 // whole uplink with null.
									 mode =buffer.get(10);
									
									if(mode<1 ||mode>5)
										return null;
									if((data_type== DataType.RelayOutput1) || 
											(data_type== DataType.RelayOutput2) || 
											(data_type== DataType.DigitalOutput1) || 
											(data_type==DataType.DigitalOutput2) || 
											(data_type== DataType.DigitalOutput3) || 
											(data_type== DataType.DigitalInput1) || 
											(data_type== DataType.DigitalInput2) || 
											(data_type== DataType.DigitalInput3))
									{
										// Byte 8 packs relay, digital output and digital input
										// states. Its binary string from ByteUtils is cut at index
										// 8, and one character of what remains is picked for each
										// data type.
										ival=buffer.get(8);
										
											value=ByteUtils.decToBinary(ival).substring(8);
										
										if(data_type== DataType.RelayOutput1)
											value=value.charAt(0)+"";
										if(data_type== DataType.RelayOutput2)
											value=value.charAt(1)+"";
										if(data_type== DataType.DigitalOutput1)
											value=value.charAt(7)+"";
										if(data_type== DataType.DigitalOutput2)
											value=value.charAt(6)+"";
										if(data_type== DataType.DigitalOutput3)
											value=value.charAt(5)+"";
										if(data_type== DataType.DigitalInput1)
										{
											// Digital inputs are reported only in mode 1 and are
											// dropped in the other modes.
											if(mode== 1)
												value=value.charAt(4)+"";
											else
												validAttribute=false;
										}
										if(data_type== DataType.DigitalInput2)
										{
											if(mode== 1)
												value=value.charAt(3)+"";
											else
												validAttribute=false;
										}
										if(data_type== DataType.DigitalInput3)
										{
											if(mode== 1)
												value=value.charAt(2)+"";
											else
												validAttribute=false;							
										}
									}
									// Modes 1 and 5 share two-byte analog fields at bytes 0-7.
									// Only the last field's meaning differs: a pin count in mode 5
									// and a current in mode 1.
									if((mode== 1) || (mode== 5))
									{
										if(data_type== DataType.HexString3)
										{
			

											adder.add(buffer.get(0));
											adder.add(buffer.get(1));
											pointer.setName("AVI1 Pin Voltage");
											pointer.setUnit("V");
											pointer.setActor((float)0.001);
										}
										else if(data_type== DataType.HexString4)
										{
			
											adder.add(buffer.get(2));
											adder.add(buffer.get(3));
											pointer.setName("AVI2 Pin Voltage");
											pointer.setUnit("V");
											pointer.setActor((float)0.001);
										}
										else if(data_type== DataType.HexString5)
										{
						
											adder.add(buffer.get(4));
											adder.add(buffer.get(5));

											pointer.setName("ACI1 Pin Current");
											pointer.setUnit("mA");
											pointer.setActor((float)0.001);

										}
										else if(data_type== DataType.HexString6)
										{
		

											adder.add(buffer.get(6));
											adder.add(buffer.get(7));
											if(mode==5)
											{
												if(udeviceid.equals("DRG_01_12"))
													pointer.setName("Count in DI1 Pin");
												if(udeviceid.equals("DRG_01_13"))
													pointer.setName("Count in DI3 Pin");
										
												pointer.setUnit("");
												pointer.setActor(1);
											}
											if(mode== 1)
											{
												pointer.setName("ACI2 Pin Current");
												pointer.setUnit("mA");
												pointer.setActor((float)0.001);
											}
										}
									}
									// Modes 2 and 4 carry four-byte counters at bytes 0-3 and 4-7.
									// Names depend on both mode and device id.
									if((mode== 2) || (mode== 4))
									{
										if(data_type== DataType.HexString5)
										{
			
											adder.add(buffer.get(0));
											adder.add(buffer.get(1));
											adder.add(buffer.get(2));
											adder.add(buffer.get(3));
											if(udeviceid.equals("DRG_01_12"))
												pointer.setName("Count in DI1 Pin");
											if(udeviceid.equals("DRG_01_13"))
												pointer.setName("Count in DI3 Pin");
											pointer.setUnit("");
											pointer.setActor(1);
										}
										if(data_type== DataType.HexString6)
										{
			
											adder.add(buffer.get(4));
											adder.add(buffer.get(5));
											adder.add(buffer.get(6));
											adder.add(buffer.get(7));
											if(mode== 2)
											{
												if(udeviceid.equals("DRG_01_12"))
													pointer.setName("Count in DI2 Pin");
												if(udeviceid.equals("DRG_01_13"))
													pointer.setName("Count 2");
											}
											if(mode== 4)
												pointer.setName("Count in AVI1 Pin");
											pointer.setUnit("");
											pointer.setActor(1);
										}
									}
									// Mode 3 has a four-byte counter at bytes 0-3 and two raw
									// two-byte fields with factor 1.
									if(mode== 3)
									{
										if(data_type== DataType.HexString4)
										{

											adder.add(buffer.get(0));
											adder.add(buffer.get(1));
											adder.add(buffer.get(2));
											adder.add(buffer.get(3));
											if(udeviceid.equals("DRG_01_12"))
												pointer.setName("Count in DI1 Pin");
											if(udeviceid.equals("DRG_01_13"))
												pointer.setName("Count in DI3 Pin");
											pointer.setUnit("");
											pointer.setActor(1);
										}
										if(data_type== DataType.HexString5)
										{

											adder.add(buffer.get(4));
											adder.add(buffer.get(5));
											pointer.setName("ACI1 Pin Current");
											pointer.setUnit("");
											pointer.setActor(1);
										}
										if(data_type== DataType.HexString6)
										{

											adder.add(buffer.get(6));
											adder.add(buffer.get(7));
											pointer.setName("ACI2 Pin Current");
											pointer.setUnit("");
											pointer.setActor(1);
										}
									}
									break;
							default:
									// Ids without a case end the whole decode with null, even if a
									// descriptor exists for them.
									return null;
				}
				// Battery voltage is normally bytes 0-1. DRG_01_09 uses bytes 8-9. DRG_01_0A in
				// state 9 reads nothing and is dropped below. DRG_01_11 in mode 2 uses a single
				// byte, byte 11, at 0.1 per unit.
				if(data_type== DataType.Voltage)
				{
					if(udeviceid.equals("DRG_01_09"))
					{
						adder.add(buffer.get(8));
						adder.add(buffer.get(9));
					}
					else if(udeviceid.equals("DRG_01_0A"))
					{
						if(externalSensorState!=9)
						{
							adder.add(buffer.get(0));
							adder.add(buffer.get(1));
						}
					}
					else if(udeviceid.equals("DRG_01_11"))
					{
						if(mode== 2)
						{
							adder.add(buffer.get(11));
							pointer.setActor((float)0.1);
						}
						else
						{
							adder.add(buffer.get(0));
							adder.add(buffer.get(1));
						}
					}
					else
					{
						adder.add(buffer.get(0));
						adder.add(buffer.get(1));
					}
				}
				
				// The bytes are joined as hex and parsed base 16, so the first byte is the most
				// significant. For example, 0x0B,0xB8 gives "0BB8", which is 3000. At most four
				// bytes are collected, so the result fits a long without sign loss.
				if((adder.size() !=0))
				{	
					byte[] result = new byte[adder.size()];

					for(i=0;i<adder.size();i++)
					{
						result[i]=adder.get(i);
					}
					
					String resultHex=ByteUtils.byteArray2HexString(result);					
					ival=Long.parseLong(resultHex.trim(), 16);					
				}
		
				
				// The two-byte temperature is turned into a signed value. For the listed ids the
				// test is bit 15. The other ids treat any of bits 10-15 as negative. For example,
				// 0xFF38 = 65336 minus 65536 gives -200, which at 0.01 is -2.00.
				if((data_type== DataType.TempSTwoByte)||(data_type== DataType.TempSTwoByte1))
				{
					if(udeviceid.equals("DRG_01_04")||(udeviceid.equals("DRG_01_0A"))||(udeviceid.equals("DRG_01_0D"))||(udeviceid.equals("DRG_01_0E"))||(udeviceid.equals("DRG_01_0F")))
					{
						if(((ival & 0x8000)>>15)==1) 
							ival=ival-65535;
					}
					else
					{
						if((ival & 0xfc00)!=0) 
							ival=ival-65536;
					}
				}
				
				// In external state 9 only the low 12 bits of the humidity field hold the reading.
				if((data_type== DataType.HumTwoByte))
				{
					if((udeviceid.equals("DRG_01_0A"))&&(externalSensorState==9)) 
						ival=ival & 0x0FFF;
				}
				
				if((data_type== DataType.Voltage))
				{
					// The battery flag is reset for each Voltage attribute, so only the last one
					// decoded decides the flag. The top two bits of the voltage field are masked
					// off before the scaled value is compared with the threshold.
					loraSensorData.setIs_battery_low(false);
					if((udeviceid.equals("DRG_01_03"))||(udeviceid.equals("DRG_01_08"))||(udeviceid.equals("DRG_01_0B"))||(udeviceid.equals("DRG_01_0C")))
						ival=ival & 0x3FFF;
					else if(udeviceid.equals("DRG_01_09"))//for gps tracker
					{
						ival=ival & 0x3FFF;
						// The threshold is checked on the scaled value. With factor 0.001, a raw
						// value of 2800 gives 2.80, which is below 2.84 and marks the battery low.
						if((ival*pointer.getActor())<2.84)
							loraSensorData.setIs_battery_low(true);
					}
					else if(udeviceid.equals("DRG_01_0A"))
					{
						if(externalSensorState!=9)
						{
							ival=ival & 0x3FFF;
							if((ival*pointer.getActor())<2.55)
								loraSensorData.setIs_battery_low(true);
						}
						else
						{
							// battery state sits in the top two bits of bytes 4-5
							int batteryState=((((buffer.get(4)<<8)|(buffer.get(5) & 0xFF))>>14) & 0x03);
							if((batteryState==1)||(batteryState==0))
								loraSensorData.setIs_battery_low(true);
							// No voltage bytes are read in state 9, so only the battery flag is
							// kept and the attribute itself is not reported.
							validAttribute=false;
						}
					}
				}
				
				// The first payload byte is reduced to one flag: bit 7 (0x80) for DRG_01_03 and
				// DRG_01_0B, bit 6 (0x40) for DRG_01_08 and DRG_01_0C. The result is 0 or 1.
				if((data_type== DataType.Byte))
				{
					if((udeviceid.equals("DRG_01_03"))||(udeviceid.equals("DRG_01_0B"))) 
						ival=((ival &0x0080)==0x0000 ? 0:1);
					else if((udeviceid.equals("DRG_01_08"))||(udeviceid.equals("DRG_01_0C")))
						ival=((ival &0x0040)==0x0000 ? 0:1);
				}
				
				// Latitude and longitude are 32-bit two's-complement values. For example,
				// 0xFFFFFFFF = 4294967295 becomes -1 before scaling.
				if((data_type== DataType.Latitude)||(data_type== DataType.Longitude))
				{
					if(udeviceid.equals("DRG_01_09"))
						if((ival & 0xFFFFFFFF80000000L)!=0) //ival&0xFFFFFFFF80000000L gives value 0 if ival is positive
							ival=ival-4294967296L;
				}
				
				
				if(data_type== DataType.HexString1)
				{
					// Of the three bytes read for DRG_01_10, only the low 16 bits are kept.
					if(udeviceid.equals("DRG_01_10"))
						ival=ival & 0xFFFF;
				}
				
				if(data_type== DataType.SignalStrength)
				{
					// A raw signal strength of 65535 (0xFFFF) is treated as no reading, and the
					// attribute is dropped.
					if(ival== 65535)
						validAttribute=false;
				}
				
				// Scaling happens only when the factor differs from 1. For example, ival 2345 with
				// 0.01 gives 23.45.
				if(pointer.getActor()!=1) 
						fval=ival*pointer.getActor();
				// Attributes that already built a string value in the switch keep it unchanged.
				// Otherwise scaled values get six decimals for DRG_01_09 and two decimals for
				// other ids. Unscaled values print as plain integers.
				if(value.equals(""))
				{
					if(udeviceid.equals("DRG_01_09"))
						value=fval!= Double.MIN_VALUE ? String.format("%.6f", fval):ival+"";
					else
						value=fval!= Double.MIN_VALUE? String.format("%.2f", fval):ival+"";
				}
				
		
				
				if(validAttribute)
				{
					// A value label defined on the descriptor, such as the interrupt labels,
					// replaces the raw value; without one, the raw string is kept.
					String fvalue=pointer.getValue(value);
					record.setValue(fvalue==null?value:fvalue);
					record.setUnit(pointer.getUnit());
					record.setName(pointer.getName());
					records.add(record);
				}
				
				// The next descriptor in the copied chain; the loop ends after the last one.
				pointer=pointer.getNext();
			}while(pointer!=null);
			}
			dev.setSuccess(true);
			
			if(dev.isSuccess())
			{
				// Each kept record is copied into a DTO with the caller's sensor id. The timestamp
				// is read separately for each record.
				for(i=0;i<records.size();i++)
				{
					LorawanDecoderSensorAttributesDTO loraSensorAttribute =new LorawanDecoderSensorAttributesDTO();
					loraSensorAttribute.setName(records.get(i).getName());
					loraSensorAttribute.setValue(records.get(i).getValue());
					loraSensorAttribute.setUnit(records.get(i).getUnit());
					loraSensorAttribute.setTimestamp(BigInteger.valueOf(System.currentTimeMillis()));
					loraSensorAttribute.setLorawan_sensor_id(sensor_id);
					loraSensorAttributesList.add(loraSensorAttribute);
				}
				loraSensorData.setLorawansensorattributes(loraSensorAttributesList);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			System.out.println("exception null");
			return null;
		}
		return loraSensorData;
	}
	
	public String iBeacon(byte x)
	{
		String result="";
		char c = (char)x;
		result=c+"";
		return result;
	}

	
}
