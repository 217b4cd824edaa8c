/*
 * Checks that PluginUtils.stuffGranularData brings every meter of a PDU descriptor to the reading
 * count that the poller settings call for. descriptor builds a descriptor whose meters are each
 * filled by meter, which records each meter and the count it was given in m_meters. The tests then
 * check every recorded meter against that count after the call. Settings are written through the
 * rule before each call, and m_meters is cleared between descriptors that are checked one at a
 * time.
 */
package com.cydavik.polaris.plugins.utils.pduDescriptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.cydavik.polaris.data.pdudescriptor.AirFlowMeter;
import com.cydavik.polaris.data.pdudescriptor.CircuitBreaker;
import com.cydavik.polaris.data.pdudescriptor.CircuitBreakerMeters;
import com.cydavik.polaris.data.pdudescriptor.CircuitBreakers;
import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbe;
import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbeMeters;
import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbes;
import com.cydavik.polaris.data.pdudescriptor.HumidityMeter;
import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletMeters;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.InletPoleMeters;
import com.cydavik.polaris.data.pdudescriptor.InletPoles;
import com.cydavik.polaris.data.pdudescriptor.Inlets;
import com.cydavik.polaris.data.pdudescriptor.Meter;
import com.cydavik.polaris.data.pdudescriptor.Outlet;
import com.cydavik.polaris.data.pdudescriptor.OutletMeters;
import com.cydavik.polaris.data.pdudescriptor.Outlets;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.ReadingValue;
import com.cydavik.polaris.data.pdudescriptor.TemperatureMeter;
import com.cydavik.polaris.data.pdudescriptor.Unit;
import com.cydavik.polaris.plugins.utils.PluginUtils;
import com.cydavik.polaris.plugins.utils.SettingsFile;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;

public class StuffGranularDataTest {

	/**
	 * Each test writes the poller settings through this rule before calling stuffGranularData, and
	 * the results differ with those settings.
	 */
	@Rule
	public SettingsFile m_settings = new SettingsFile();

	/**
	 * Every meter of the descriptor, with the number of readings it was given
	 */
	private final Map<Meter, Integer> m_meters = new LinkedHashMap<>();

	@Test
	public void everyMeterIsPaddedWithTheLastReadingOrTrimmedToPollRateOverSampleRate() throws Exception {
		m_settings.write(SettingsFile.POLLER);
		// the second descriptor gets the other count on each kind of meter
		PduDescriptor descriptor = descriptor("cydavik");
		// 21 meters is odd, so the first meter here finds 21 entries already and gets 7 readings
		// where the first meter of the first descriptor got 2. Both the lower-case and upper-case
		// makers must be stuffed for the loop below to pass.
		PduDescriptor other = descriptor("CYDAVIK");

		// stuffGranularData works in place and returns the very descriptor it was given.
		assertSame(descriptor, PluginUtils.stuffGranularData(descriptor));
		assertSame(other, PluginUtils.stuffGranularData(other));

		// 21 meters per descriptor, times two.
		assertEquals(42, m_meters.size());
		int index = 0;
		for (Map.Entry<Meter, Integer> entry : m_meters.entrySet()) {
			Meter meter = entry.getKey();
			int given = entry.getValue();
			// 5 readings is the 300000 poll interval over the 60000 sample rate that the second
			// test also writes.
			assertEquals("meter " + index++, 5, meter.getReadingValuesCount());
			for (int i = 0; i < 5; i++) {
				// Meters given 2 readings are padded with their last one: i=3 gives source 1, so
				// the values are 0,1,1,1,1. Meters given 7 keep their first five: i=4 gives source
				// 4.
				int source = Math.min(i, given - 1);
				assertEquals(source, meter.getReadingValues(i).getValue(), 0);
				// Padded readings repeat the last reading's time as well as its value.
				assertEquals(new Date(source * 60000L), meter.getReadingValues(i).getReadingTime());
			}
		}
	}

	@Test
	public void descriptorIsLeftAsItWasWhenNotToBeStuffed() throws Exception {
		m_settings.write(SettingsFile.POLLER);
		// Same settings as the first test, but with a maker that is not stuffed.
		PluginUtils.stuffGranularData(descriptor("Other Maker"));
		assertReadingCountsUnchanged();

		m_settings.write("poller.pollInterval=300000", "poller.sampleRate=60000", "poller.granularDataEnabled=false");
		PluginUtils.stuffGranularData(descriptor("Cydavik"));
		assertReadingCountsUnchanged();

		// A zero sample rate must neither throw nor change any count.
		m_settings.write("poller.pollInterval=300000", "poller.sampleRate=0", "poller.granularDataEnabled=true");
		PluginUtils.stuffGranularData(descriptor("Cydavik"));
		assertReadingCountsUnchanged();
	}

	private void assertReadingCountsUnchanged() {
		for (Map.Entry<Meter, Integer> entry : m_meters.entrySet()) {
			assertEquals(entry.getValue().intValue(), entry.getKey().getReadingValuesCount());
		}
		// Clearing restarts the 2/7 alternation and limits the next check to the next descriptor's
		// meters.
		m_meters.clear();
	}

	/**
	 * @return a descriptor with every kind of meter (21 in all), holding 2 or 7 readings in turn
	 */
	private PduDescriptor descriptor(final String manufacturer) {
		InletMeters inletMeters = new InletMeters();
		inletMeters.setActivePowerMeter(meter(new Meter()));
		inletMeters.setApparentPowerMeter(meter(new Meter()));
		inletMeters.setWattHoursMeter(meter(new Meter()));
		inletMeters.setPowerFactorMeter(meter(new Meter()));
		inletMeters.setCurrentMeter(meter(new Meter()));
		inletMeters.setVoltageMeter(meter(new Meter()));
		InletPoleMeters poleMeters = new InletPoleMeters();
		poleMeters.setCurrentMeter(meter(new Meter()));
		poleMeters.setVoltageMeter(meter(new Meter()));
		InletPole pole = new InletPole();
		pole.setMeters(poleMeters);
		InletPoles poles = new InletPoles();
		poles.addPole(pole);
		Inlet inlet = new Inlet();
		inlet.setMeters(inletMeters);
		inlet.setPoles(poles);
		Inlets inlets = new Inlets();
		inlets.addInlet(inlet);

		CircuitBreakers circuitBreakers = new CircuitBreakers();
		// Two breakers, so the breakers list holds more than one entry to walk.
		for (int i = 0; i < 2; i++) {
			CircuitBreakerMeters cbMeters = new CircuitBreakerMeters();
			cbMeters.setCurrentMeter(meter(new Meter()));
			CircuitBreaker circuitBreaker = new CircuitBreaker();
			circuitBreaker.setMeters(cbMeters);
			circuitBreakers.addCircuitBreaker(circuitBreaker);
		}

		OutletMeters outletMeters = new OutletMeters();
		outletMeters.setActivePowerMeter(meter(new Meter()));
		outletMeters.setApparentPowerMeter(meter(new Meter()));
		outletMeters.setCurrentMeter(meter(new Meter()));
		outletMeters.setVoltAmpHoursMeter(meter(new Meter()));
		outletMeters.setWattHoursMeter(meter(new Meter()));
		outletMeters.setPowerFactorMeter(meter(new Meter()));
		outletMeters.setVoltageMeter(meter(new Meter()));
		Outlets outlets = new Outlets();
		outlets.addOutlet(new Outlet());
		outlets.getOutlet(0).setMeters(outletMeters);

		EnvironmentalProbeMeters probeMeters = new EnvironmentalProbeMeters();
		probeMeters.setHumidityMeter(meter(new HumidityMeter()));
		probeMeters.setTemperatureMeter(meter(new TemperatureMeter()));
		probeMeters.setAirFlowMeter(meter(new AirFlowMeter()));
		probeMeters.setAirPressureMeter(meter(new Meter()));
		EnvironmentalProbes probes = new EnvironmentalProbes();
		probes.addEnvironmentalProbe(new EnvironmentalProbe());
		probes.getEnvironmentalProbe(0).setMeters(probeMeters);

		Unit unit = new Unit();
		unit.setManufacturer(manufacturer);
		PduDescriptor descriptor = new PduDescriptor();
		descriptor.setUnit(unit);
		descriptor.setInlets(inlets);
		descriptor.setCircuitBreakers(circuitBreakers);
		descriptor.setOutlets(outlets);
		descriptor.setEnvironmentalProbes(probes);
		return descriptor;
	}

	/**
	 * Give the meter 2 or 7 readings in turn: values 0, 1, ... read a sample apart.
	 */
	private <M extends Meter> M meter(final M meter) {
		// The count follows the parity of all meters recorded so far, across descriptors, until
		// the map is cleared.
		int count = m_meters.size() % 2 == 0 ? 2 : 7;
		for (int i = 0; i < count; i++) {
			ReadingValue reading = new ReadingValue();
			reading.setValue(i);
			// Readings are one minute apart, matching the 60000 sample rate.
			reading.setReadingTime(new Date(i * 60000L));
			meter.addReadingValues(reading);
		}
		// Keyed by the meter itself, so the test can later read back the count it gave this meter.
		m_meters.put(meter, count);
		return meter;
	}
}
