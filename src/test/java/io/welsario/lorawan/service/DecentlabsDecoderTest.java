/*
 * Checks Decentlabs decoding through the static decode and readings helpers and the shared service
 * from LorawanDecoderServiceTest. Each uplink's readings are compared as ordered "Name=Value Unit"
 * strings. The tests cover plain readings, values derived from other readings, readings dropped by
 * a flag word, output that must not follow the default locale, and a device's attribute list.
 */
package io.welsario.lorawan.service;

import static io.welsario.lorawan.service.LorawanDecoderServiceTest.decode;
import static io.welsario.lorawan.service.LorawanDecoderServiceTest.readings;
import static io.welsario.lorawan.service.LorawanDecoderServiceTest.service;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class DecentlabsDecoderTest {

	/**
	 * The service instance is shared with the other decoder test classes, so this start call may
	 * reach it after it is already running, and it is still expected to return 1.
	 */
	@BeforeAll
	static void start() {
		assertEquals(1, service.startLorawanService());
	}

	@Test
	void simpleDeviceDecodes() {
		assertEquals(List.of("Air temperature=23.79 °C", "Air humidity=47.54 %", "Battery voltage=3.17 V"),
				readings(decode("Decentlabs", "DL_01_0E", "02030e000364a079b10c60")));
	}

	@Test
	void derivedValuesFollowTheirSources() {
		assertEquals(List.of("Battery voltage=2.96 V", "Air temperature=27.68 °C", "Air humidity=36.44 %",
				"Barometric pressure=96412.00 Pa", "Illuminance=679 lx", "CO2 concentration=455.00 ppm", "Activity counter=11",
				"Total VOC=273 ppb"), readings(decode("Decentlabs", "DL_01_01", "020bbd007f0b926a515d48bc4e0262006981c7000093d4000b0111")));
		// Frequency follows from counter and interval: 15500 counts over 1.000000 s give 15500.00
		// Hz.
		assertEquals(List.of("Counter reading=15500", "Measurement interval=1.000000 s", "Battery voltage=3.17 V",
				"Frequency=15500.00 Hz", "Weight=0.1669 kg", "Force=1.6367 N", "Elongation=-2.4551 µm", "Strain=-37.20 µm/m"),
				readings(decode("Decentlabs", "DL_01_0D", "0203d400033c8c80003c8c0c60")));
	}

	@Test
	void illuminanceOfAChannelAtZero() {
		assertEquals(List.of("Illuminance=946 lx"), readings(decode("Decentlabs", "DL_01_01", "020bbd000802620000")));
		assertEquals(List.of("Illuminance=0 lx"), readings(decode("Decentlabs", "DL_01_01", "020bbd000800000064")));
	}

	@Test
	void derivedValuesDoNotDependOnTheDefaultLocale() {
		Locale locale = Locale.getDefault();
		// Under the German locale, a locale-aware formatter would write a decimal comma, so these
		// dot-separated values hold only if formatting ignores the default locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(List.of("Counter reading=15500", "Measurement interval=1.000000 s", "Battery voltage=3.17 V",
					"Frequency=15500.00 Hz", "Weight=0.1669 kg", "Force=1.6367 N", "Elongation=-2.4551 µm", "Strain=-37.20 µm/m"),
					readings(decode("Decentlabs", "DL_01_0D", "0203d400033c8c80003c8c0c60")));
		} finally {
			// The default locale is JVM-wide, so it is restored even when the assertion fails,
			// which keeps later tests unaffected.
			Locale.setDefault(locale);
		}
	}

	@Test
	void readingsOfAClearedFlagBitAreLeftOut() {
		// Compared with simpleDeviceDecodes, only the flag word changes, from 0003 to 0002, and
		// temperature and humidity drop out while battery voltage stays.
		assertEquals(List.of("Battery voltage=3.17 V"), readings(decode("Decentlabs", "DL_01_0E", "02030e00020c60")));
	}

	@Test
	void sensorAttributesLeaveOutTheFlagWord() {
		assertEquals(List.of("Air temperature °C", "Air humidity %", "Battery voltage V"), service.getSensorAttributes("DL_01_0E")
				.stream().map(a -> a.getName() + " " + a.getUnit()).collect(Collectors.toList()));
	}
}
