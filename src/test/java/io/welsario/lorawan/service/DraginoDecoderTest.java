/*
 * Checks Dragino decoding through the shared helpers in LorawanDecoderServiceTest, asserting the
 * ordered readings and, for some devices, the low-battery flag. The tests cover fixed-layout
 * devices, temperatures below zero, labelled states and digital bits, and payloads that change
 * which readings a device reports. They also check a device's attribute list with its possible
 * values.
 */
package io.welsario.lorawan.service;

import static io.welsario.lorawan.service.LorawanDecoderServiceTest.decode;
import static io.welsario.lorawan.service.LorawanDecoderServiceTest.readings;
import static io.welsario.lorawan.service.LorawanDecoderServiceTest.service;
import static org.junit.jupiter.api.Assertions.assertEquals;

import io.welsario.lorawan.dto.LorawanDecoderSensorDTO;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class DraginoDecoderTest {

	@BeforeAll
	static void start() {
		assertEquals(1, service.startLorawanService());
	}

	@Test
	void fixedLayoutDevicesDecodeWithBatteryState() {
		LorawanDecoderSensorDTO data = decode("Dragino", "DRG_01_01", "0E1004004001A400EB0203");
		assertEquals(List.of("Battery=3.60 V", "TVOC=64 ppb", "CO2=420 ppm", "Temperature=23.50 °C", "Humidity=51.50 %"),
				readings(data));
		assertEquals(false, data.getIs_battery_low());
		// The battery here prints with six decimals where DRG_01_01 prints two, so precision
		// differs by device, and 2.800000 V is flagged low while 3.60 V is not.
		data = decode("Dragino", "DRG_01_09", "FDFB33EC090345500AF0600000");
		assertEquals(List.of("Latitude=-33.868820 °", "Longitude=151.209290 °", "Battery=2.800000 V"), readings(data));
		assertEquals(true, data.getIs_battery_low());
	}

	@Test
	void lht65TimestampUplinkReportsItsBatteryStateBits() {
		// ext=9: no battery voltage; state 0 in the top bits of bytes 4-5, byte 5 at 0x80
		LorawanDecoderSensorDTO data = decode("Dragino", "DRG_01_0A", "08FC091302800962A0B0C0");
		assertEquals(List.of("Temperature=23.23 °C", "Humidity=64.00 %", "Temperature External=23.00 °C"), readings(data));
		assertEquals(true, data.getIs_battery_low());
	}

	@Test
	void lsn50TemperatureBelowZero() {
		// Index 3 is the fourth reading, the external probe, which must come out negative.
		assertEquals("Temperature External=-10.00 °C", readings(decode("Dragino", "DRG_01_11", "0E10010502F400FF9C0262")).get(3));
	}

	@Test
	void doorStateUsesItsLabels() {
		assertEquals(List.of("Battery=2.89 V", "Door Status=Open", "Door Open Count=35", "Last Door Open Duration=10 min"),
				readings(decode("Dragino", "DRG_01_03", "8B450100002300000A00")));
	}

	@Test
	void eachUplinkStartsFromTheDescriptorsOfItsDevice() {
		// The same device ID gives different reading sets for these two payloads, so each decode
		// must start from the device's descriptors rather than from those left by the previous
		// uplink.
		assertEquals(List.of("Battery=3.60 V", "ADC CH0 (PA0)=0.76 V", "Temperature (DS18B20)=24.50 °C", "ADC CH1 (PA1)=0.50 V",
				"ADC CH4 (PA4)=1.00 V", "Humidity=61.00 %"), readings(decode("Dragino", "DRG_01_11", "02F401F403E80800F5026224")));
		assertEquals(List.of("Battery=3.60 V", "Temperature (DS18B20)=26.10 °C", "ADC (PA0)=0.76 V", "Temperature External=24.50 °C",
				"Humidity External=61.00 %"), readings(decode("Dragino", "DRG_01_11", "0E10010502F40000F50262")));
		// Two DRG_01_0A payloads that differ in their external-sensor bytes report a temperature
		// and a count at index 3.
		assertEquals("Temperature External=23.00 °C", readings(decode("Dragino", "DRG_01_0A", "CBF6091302260108FC7FFF")).get(3));
		assertEquals("Count External=35", readings(decode("Dragino", "DRG_01_0A", "CBF6091302260700230000")).get(3));
	}

	@Test
	void ioControllerReportsItsDigitalBits() {
		// Each relay, input and output bit maps to its own label pair, Closed/Open or High/Low.
		assertEquals(List.of("AVI1 Pin Voltage=12.00 V", "AVI2 Pin Voltage=0.00 V", "ACI1 Pin Current=4.00 mA",
				"ACI2 Pin Current=8.00 mA", "Relay RO1=Closed", "Relay RO2=Open", "Digital Input DI2=High", "Digital Input DI1=Low",
				"Digital Output DO2=High", "Digital Output DO1=Low"), readings(decode("Dragino", "DRG_01_12", "2EE000000FA01F40910001")));
	}

	@Test
	void sensorAttributesOfADraginoDevice() {
		// An empty unit leaves two spaces in these strings because they are not trimmed, and
		// possible values print as a JSON map from raw value to label.
		assertEquals(List.of("Battery V []", "Door Status  [{\"0\":\"Closed\",\"1\":\"Open\"}]", "Door Open Count  []",
				"Last Door Open Duration min []"), service.getSensorAttributes("DRG_01_0B").stream()
						.map(a -> a.getName() + " " + a.getUnit() + " " + a.getPossible_values()).collect(Collectors.toList()));
	}
}
