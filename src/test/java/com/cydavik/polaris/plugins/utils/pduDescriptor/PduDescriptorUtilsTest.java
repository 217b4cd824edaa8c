/*
 * Checks PduDescriptorUtils.incrementDescriptorTimestamps on a descriptor with one inlet, circuit
 * breaker, outlet and environmental probe. The helpers record each meter and sensor they build in
 * m_meters and m_sensors, giving each meter five readings and each sensor the time OLD_TIME, so
 * the assertions can walk every part without going through the descriptor. With a sample rate of
 * 60000 ms in the settings, the first test expects readings ending at the poll start one sample
 * apart; the second expects nothing to change when the inlet has no active power meter.
 */
package com.cydavik.polaris.plugins.utils.pduDescriptor;

import static org.junit.Assert.assertEquals;

import com.cydavik.polaris.data.pdudescriptor.CircuitBreaker;
import com.cydavik.polaris.data.pdudescriptor.CircuitBreakerMeters;
import com.cydavik.polaris.data.pdudescriptor.CircuitBreakers;
import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbe;
import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbeMeters;
import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbeSensors;
import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbes;
import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletMeters;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.InletPoleMeters;
import com.cydavik.polaris.data.pdudescriptor.InletPoles;
import com.cydavik.polaris.data.pdudescriptor.Inlets;
import com.cydavik.polaris.data.pdudescriptor.Meter;
import com.cydavik.polaris.data.pdudescriptor.Outlet;
import com.cydavik.polaris.data.pdudescriptor.OutletMeters;
import com.cydavik.polaris.data.pdudescriptor.OutletSensors;
import com.cydavik.polaris.data.pdudescriptor.Outlets;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.ReadingValue;
import com.cydavik.polaris.data.pdudescriptor.Sensor;
import com.cydavik.polaris.data.pdudescriptor.TemperatureMeter;
import com.cydavik.polaris.plugins.utils.SettingsFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

public class PduDescriptorUtilsTest {

	/**
	 * A fixed poll start in epoch ms, far from OLD_TIME, so any time that was not rewritten stands
	 * out.
	 */
	private static final long POLL_START = 1_800_000_000_000L;

	/**
	 * Time every reading and sensor holds before the call
	 */
	private static final Date OLD_TIME = new Date(1000);

	@Rule
	public SettingsFile m_settings = new SettingsFile();

	/**
	 * Filled by meter() while descriptor() runs; JUnit makes a new test instance per test method,
	 * so each test sees only its own meters.
	 */
	private final List<Meter> m_meters = new ArrayList<>();

	/**
	 * Filled by sensor() in the same way, one entry per sensor built.
	 */
	private final List<Sensor> m_sensors = new ArrayList<>();

	@Test
	public void readingsEndAtThePollStartASampleApartAndSensorsTakeTheFirstSampleTime() throws Exception {
		// SettingsFile.POLLER gives a sample rate of 60000 ms, which sets the spacing checked
		// below.
		m_settings.write(SettingsFile.POLLER);
		// With inlet meters, so the inlet active power meter is present.
		PduDescriptor descriptor = descriptor(true);

		PduDescriptorUtils.incrementDescriptorTimestamps(descriptor, POLL_START);

		// Five readings 60000 ms apart that end at POLL_START start at POLL_START − 4 × 60000 =
		// POLL_START − 240000; reading i is then at that time plus i × 60000, and reading 4 falls
		// on POLL_START.
		long firstSample = POLL_START - 4 * 60000L;
		for (Meter meter : m_meters) {
			for (int i = 0; i < 5; i++) {
				assertEquals(new Date(firstSample + i * 60000L), meter.getReadingValues(i).getReadingTime());
			}
		}
		for (Sensor sensor : m_sensors) {
			// Sensors are expected to take the time of the first sample, not the poll start.
			assertEquals(new Date(firstSample), sensor.getTime());
		}
	}

	@Test
	public void withoutAnInletActivePowerMeterTheOtherTimesAreLeftAsTheyWere() throws Exception {
		m_settings.write(SettingsFile.POLLER);
		// Without inlet meters the inlet has no active power meter, while every other part still
		// has its meters and sensors at OLD_TIME.
		PduDescriptor descriptor = descriptor(false);

		PduDescriptorUtils.incrementDescriptorTimestamps(descriptor, POLL_START);

		for (Meter meter : m_meters) {
			for (ReadingValue reading : meter.getReadingValues()) {
				assertEquals(OLD_TIME, reading.getReadingTime());
			}
		}
		for (Sensor sensor : m_sensors) {
			assertEquals(OLD_TIME, sensor.getTime());
		}
	}

	/**
	 * @return a descriptor with an inlet (with its active power meter or with
	 *         no meters), and meters and sensors on every other part
	 */
	private PduDescriptor descriptor(final boolean inletMeters) {
		Inlet inlet = new Inlet();
		if (inletMeters) {
			InletMeters meters = new InletMeters();
			// The meter whose presence the second test turns on or off.
			meters.setActivePowerMeter(meter(new Meter()));
			meters.setCurrentMeter(meter(new Meter()));
			inlet.setMeters(meters);
			InletPoleMeters poleMeters = new InletPoleMeters();
			poleMeters.setVoltageMeter(meter(new Meter()));
			InletPole pole = new InletPole();
			pole.setMeters(poleMeters);
			// The pole is added through the container set just before, so the pole meters are
			// reached through the inlet.
			inlet.setPoles(new InletPoles());
			inlet.getPoles().addPole(pole);
		}
		Inlets inlets = new Inlets();
		inlets.addInlet(inlet);

		CircuitBreakerMeters cbMeters = new CircuitBreakerMeters();
		cbMeters.setCurrentMeter(meter(new Meter()));
		CircuitBreakers circuitBreakers = new CircuitBreakers();
		circuitBreakers.addCircuitBreaker(new CircuitBreaker());
		// The breaker is fetched back by index 0 to attach its meters.
		circuitBreakers.getCircuitBreaker(0).setMeters(cbMeters);

		OutletMeters outletMeters = new OutletMeters();
		outletMeters.setVoltAmpHoursMeter(meter(new Meter()));
		OutletSensors outletSensors = new OutletSensors();
		outletSensors.setSwitchStateSensor(sensor());
		Outlets outlets = new Outlets();
		outlets.addOutlet(new Outlet());
		outlets.getOutlet(0).setMeters(outletMeters);
		outlets.getOutlet(0).setSensors(outletSensors);

		EnvironmentalProbeMeters probeMeters = new EnvironmentalProbeMeters();
		// A TemperatureMeter subclass, to check that probe meters are rewritten like plain meters.
		probeMeters.setTemperatureMeter(meter(new TemperatureMeter()));
		EnvironmentalProbeSensors probeSensors = new EnvironmentalProbeSensors();
		probeSensors.setContactClosureSensor(sensor());
		probeSensors.setWaterSensor(sensor());
		EnvironmentalProbes probes = new EnvironmentalProbes();
		probes.addEnvironmentalProbe(new EnvironmentalProbe());
		probes.getEnvironmentalProbe(0).setMeters(probeMeters);
		probes.getEnvironmentalProbe(0).setSensors(probeSensors);

		PduDescriptor descriptor = new PduDescriptor();
		descriptor.setInlets(inlets);
		descriptor.setCircuitBreakers(circuitBreakers);
		descriptor.setOutlets(outlets);
		descriptor.setEnvironmentalProbes(probes);
		return descriptor;
	}

	/**
	 * Give the meter five readings at the old time.
	 */
	private <M extends Meter> M meter(final M meter) {
		// Five readings match the five sample times the first test expects; the generic type lets
		// a subclass such as TemperatureMeter come back as itself for its typed setter.
		for (int i = 0; i < 5; i++) {
			ReadingValue reading = new ReadingValue();
			reading.setReadingTime(OLD_TIME);
			meter.addReadingValues(reading);
		}
		// Recorded so the assertions can check this meter without going through the descriptor.
		m_meters.add(meter);
		return meter;
	}

	private Sensor sensor() {
		Sensor sensor = new Sensor();
		sensor.setTime(OLD_TIME);
		m_sensors.add(sensor);
		return sensor;
	}
}
