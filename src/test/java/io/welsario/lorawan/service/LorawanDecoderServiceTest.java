/*
 * Holds the service instance shared by the decoder test classes, plus helpers that wrap a hex
 * payload as a ChirpStack-style uplink, decode it and flatten the result into "Name=Value Unit"
 * strings. The tests here check that descriptors load and that Netvox, Radiobridge and Browan
 * payloads decode along with device ID, gateway ID and signal strength. They also check that some
 * payloads give null and that unknown manufacturers or devices give no attributes.
 */
package io.welsario.lorawan.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import io.welsario.lorawan.decoder.CMDDescriptor;
import io.welsario.lorawan.dto.LorawanDecoderSensorAttributesDTO;
import io.welsario.lorawan.dto.LorawanDecoderSensorDTO;
import io.welsario.lorawan.enums.DataType;
import io.welsario.lorawan.utils.ByteUtils;

import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class LorawanDecoderServiceTest {

	static final LorawanDecoderService service = new LorawanDecoderService();

	@BeforeAll
	static void start() {
		assertEquals(1, service.startLorawanService());
	}

	// A ChirpStack-style uplink: devEUI 70b3d57ed0051a2b, gateway b827ebfffe61c0de
	static JSONObject uplink(String hex, int rssi) {
		// The payload travels Base64-encoded in the data field, so the hex test input becomes
		// bytes and then Base64 text.
		String data = Base64.getEncoder().encodeToString(ByteUtils.hexString2ByteArray(hex));
		return JSONObject.parseObject("{\"devEUI\":\"cLPVftAFGis=\",\"data\":\"" + data
				+ "\",\"rxInfo\":[{\"gatewayID\":\"uCfr//5hwN4=\",\"rssi\":" + rssi + "}]}");
	}

	static LorawanDecoderSensorDTO decode(String manufacturer, String deviceId, String hex) {
		// Every helper uplink uses rssi -60, which netvoxUplinkDecodesWithItsUplinkInfo expects to
		// come out as signal strength "57".
		return service.decodeLorawanSensorData(uplink(hex, -60), manufacturer, deviceId);
	}

	// Each attribute as "Name=Value Unit"
	static List<String> readings(LorawanDecoderSensorDTO data) {
		// Trimming drops the trailing space when the unit is empty, so a counter reads "Activity
		// counter=11" with no space after it.
		return data.getLorawansensorattributes().stream()
				.map(a -> (a.getName() + "=" + a.getValue() + " " + a.getUnit()).trim())
				.collect(Collectors.toList());
	}

	@Test
	void everyDescriptorLoads() throws Throwable {
		// Loads every descriptor and compares the result with an empty string, then checks that
		// each DataType name looks up its own constant.
		assertEquals("", CMDDescriptor.init());
		for (DataType type : DataType.values()) {
			assertEquals(type, DataType.get(type.name()));
		}
	}

	@Test
	void netvoxUplinkDecodesWithItsUplinkInfo() {
		LorawanDecoderSensorDTO data = decode("Netvox", "", "01010124FF381F40000000");
		assertEquals(List.of("Battery=3.60 V", "Temperature=-2.00 °C", "Humidity=80.00 %"), readings(data));
		assertEquals(false, data.getIs_battery_low());
		assertEquals("70b3d57ed0051a2b", data.getId());
		assertEquals("b827ebfffe61c0de", data.getLorawan_gateway_id());
		assertEquals("57", data.getSignal_strength());
		// Each attribute carries the device EUI as its sensor ID.
		assertEquals("70b3d57ed0051a2b", data.getLorawansensorattributes().get(0).getLorawan_sensor_id());
	}

	@Test
	void netvoxLowBatteryAndLabels() {
		LorawanDecoderSensorDTO data = decode("Netvox", "", "0106019C01000000000000");
		assertEquals(List.of("Battery=2.80 V", "Water leak 1=Leak", "Water leak 2=No leak"), readings(data));
		// 2.80 V is flagged low, while the 3.60 V uplink above is not.
		assertEquals(true, data.getIs_battery_low());
	}

	@Test
	void radiobridgeUplinksDecode() {
		LorawanDecoderSensorDTO data = decode("Radiobridge", "", "1101020027000000000000");
		assertEquals(List.of("Battery=2.70 V"), readings(data));
		assertEquals(true, data.getIs_battery_low());
		assertEquals(List.of("Temperature=23 °C", "Humidity=45 %"), readings(decode("Radiobridge", "", "150D0017502D30")));
		// Temperatures below zero also come out as whole degrees.
		assertEquals(List.of("Temperature=-18 °C"), readings(decode("Radiobridge", "", "140900EEFF")));
	}

	@Test
	void browanUplinksDecode() {
		assertEquals(List.of("Occupancy=Occupied", "Battery=3.60 V", "Board temperature=24 °C",
				"Time since last event=5 min", "Event count=1234"), readings(decode("Browan", "BRW_01_03", "010B380500D20400")));
		assertEquals(List.of("GNSS status=OK", "Battery=3.60 V", "Board temperature=25 °C", "Latitude=-23.550520 °",
				"Longitude=-46.633308 °", "Position accuracy=16 m"), readings(decode("Browan", "BRW_01_06", "000B39C8A5980EA46E385D")));
		// Readings the device marks as unavailable print as NA followed by their unit.
		assertEquals(List.of("Battery=3.60 V", "Board temperature=26 °C", "Humidity=NA %", "eCO2=NA ppm", "VOC=NA ppb",
				"IAQ index=75", "Temperature=25 °C"), readings(decode("Browan", "BRW_01_02", "000B3A7FFFFFFFFF4B0039")));
	}

	@Test
	void versionReportsAndUnknownDevicesGiveNull() {
		assertNull(decode("Netvox", "", "0101000A01202005080000"));
		// Only the second byte differs from the Netvox uplink that decodes, yet this one gives
		// null.
		assertNull(decode("Netvox", "", "01FF0124FF381F40000000"));
		assertNull(decode("Browan", "BRW_01_99", "010B3748"));
	}

	@Test
	void unknownManufacturerKeepsUplinkInfoOnly() {
		LorawanDecoderSensorDTO data = service.decodeLorawanSensorData(uplink("0102011E01", -10), "Acme", "X");
		// An unknown manufacturer leaves the attributes null but still fills the ID and signal
		// strength, with rssi -10 giving "100".
		assertNull(data.getLorawansensorattributes());
		assertEquals("70b3d57ed0051a2b", data.getId());
		assertEquals("100", data.getSignal_strength());
	}

	@Test
	void sensorAttributesListPossibleValues() {
		List<LorawanDecoderSensorAttributesDTO> attributes = service.getSensorAttributes("LORA_02_01");
		assertEquals(List.of("Battery V []", "Door  [{\"0\":\"Closed\",\"1\":\"Open\"}]"), attributes.stream()
				.map(a -> a.getName() + " " + a.getUnit() + " " + a.getPossible_values()).collect(Collectors.toList()));
		// An unknown device ID gives an empty list, not null.
		assertTrue(service.getSensorAttributes("LORA_99_01").isEmpty());
	}
}
