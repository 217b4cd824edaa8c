/*
 * Checks PluginUtils against settings written through SettingsFile: poll and sample rates, inlet
 * voltages chosen by the phase of a unit, fallback voltages, a temperature conversion and default
 * sensor names. The settings file is rewritten within a test to show that values follow the file
 * as it is at the time of each call.
 */
package com.cydavik.polaris.plugins.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cydavik.polaris.data.configuration.PolarisSettings;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.Unit;
import com.cydavik.polaris.data.pdudescriptor.types.PhaseType;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;

public class PluginUtilsTest {

	@Rule
	public SettingsFile m_settings = new SettingsFile();

	@Test
	public void pollAndSampleRatesComeFromTheSettingsFileAsItIsNow() throws Exception {
		m_settings.write("poller.pollInterval=300000", "poller.sampleRate=60000");
		assertEquals(Integer.valueOf(300000), PluginUtils.getPollRate());
		assertEquals(Integer.valueOf(60000), PluginUtils.getSampleRate());

		// No cache is expected: PolarisSettings.load reads the file anew on each call, so the new
		// values must show at once.
		m_settings.write("poller.pollInterval=600000", "poller.sampleRate=30000");
		assertEquals(Integer.valueOf(600000), PluginUtils.getPollRate());
		assertEquals(Integer.valueOf(30000), PluginUtils.getSampleRate());
	}

	@Test
	public void ratesAreNullWhenTheSettingsCannotBeRead() throws Exception {
		// The poll interval is not a number and the sample rate is absent; both getters are
		// expected to give null rather than throw.
		m_settings.write("poller.pollInterval=five minutes");
		assertNull(PluginUtils.getPollRate());
		assertNull(PluginUtils.getSampleRate());

		// Points the property at a file that does not exist, so loading fails with an IOException;
		// SettingsFile clears the property when the test ends.
		System.setProperty(PolarisSettings.CONFIG_PROPERTY, new File(m_settings.getRoot(), "missing.properties").getPath());
		assertNull(PluginUtils.getPollRate());
		assertNull(PluginUtils.getSampleRate());
	}

	@Test
	public void fallbackVoltagesFollowThePhaseOfTheUnit() throws Exception {
		m_settings.write("poller.fallback.threePhaseInletVoltage=208", "poller.fallback.singlePhaseVoltage=230",
				"poller.fallback.threePhaseOutletVoltage=120");
		assertEquals(208.0, PluginUtils.getConfiguredInletVoltageForPdu(unit(PhaseType.THREE_PHASE)), 0);
		assertEquals(230.0, PluginUtils.getConfiguredInletVoltageForPdu(unit(PhaseType.SINGLE_PHASE)), 0);
		// A unit of unknown phase is expected to get the single phase value, 230, not the three
		// phase one.
		assertEquals(230.0, PluginUtils.getConfiguredInletVoltageForPdu(unit(PhaseType.UNKNOWN)), 0);
		assertEquals(208.0, PluginUtils.getConfiguredInletVoltageThreePhase(), 0);
		assertEquals(230.0, PluginUtils.getConfiguredVoltageSinglePhase(), 0);
		assertEquals(120.0, PluginUtils.getConfiguredOutletVoltageThreePhase(), 0);
	}

	@Test
	public void celsiusAndDefaultSensorNames() {
		// 212 °F gives (212 − 32) × 5 / 9 = 100 °C.
		assertEquals(100.0, PluginUtils.convertFahrenheitToCelsius(212), 1e-9);
		assertEquals("Temperature Sensor 3", PluginUtils.generateDefaultExternalSensorNameTemperature(3));
		assertEquals("Humidity Sensor 3", PluginUtils.generateDefaultExternalSensorNameHumidity(3));
	}

	/**
	 * The descriptor holds only a unit with the given phase, which is all the voltage lookup is
	 * given here.
	 */
	private static PduDescriptor unit(final PhaseType phase) {
		Unit unit = new Unit();
		unit.setPhase(phase);
		PduDescriptor descriptor = new PduDescriptor();
		descriptor.setUnit(unit);
		return descriptor;
	}
}
