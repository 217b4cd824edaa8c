/*
 * Spreads reading timestamps across the readings held in a PDU descriptor, changing the descriptor
 * in place. The poll interval and sample rate come from the poller configuration, with one-hour
 * fallbacks. Each inlet's active power meter sets three shared timing values: how many readings
 * there are, when the first sample was taken, and the spacing between readings. Every other meter,
 * on inlets, inlet poles, circuit breakers, outlets and environmental probes, is then stamped with
 * those same values by reading position. Sensors instead get the single first-sample time. If no
 * usable timing is found after the inlets, the rest of the descriptor is left untouched.
 */
package com.cydavik.polaris.plugins.utils.pduDescriptor;

import com.cydavik.ccnoc.common.java.PersistenceException;
import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.configuration.AbstractPollerConfigurationFactory;
import com.cydavik.polaris.data.pdudescriptor.CircuitBreaker;
import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbe;
import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.Meter;
import com.cydavik.polaris.data.pdudescriptor.Outlet;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.ReadingValue;
import com.cydavik.polaris.data.pdudescriptor.Sensor;

import java.util.Date;

/**
 * This utility sets timestamps on readings in the descriptor. This makes them look
 * like they came from different points in time. Times are distributed over the
 * last polling cycle.
 */
public class PduDescriptorUtils {
	
	/**
	 * Set reading timestamps on all readings in the descriptor.
	 * 
	 * @param descriptor the descriptor whose readings are updated in place
	 * @param startPollMillis time at which the poll started
	 * @return the same descriptor
	 */
	static public PduDescriptor incrementDescriptorTimestamps(PduDescriptor descriptor, long startPollMillis) {
		ThreadLogger log = ThreadLogger.getLogger(PduDescriptorUtils.class);
		int pollInterval = 0;
		// A PersistenceException is only logged here, so pollInterval stays 0 and the check below
		// replaces it.
		try {
			pollInterval = AbstractPollerConfigurationFactory.getInstance().getPollInterval();
		} catch (PersistenceException pe) {
			log.error("Failed to retrieve poller configuration poll interval.");
		}
		// Zero or negative values, including the 0 left by a failed lookup, become 60 * 60 * 1000
		// = 3600000 ms, one hour.
		if (pollInterval <= 0) {
			log.error("Invalid poll interval, will use default value of 3600000ms");
			pollInterval = 60 * 60 * 1000;
		}
		
		int sampleRate = 0;
		// Same pattern as the poll interval: a lookup failure leaves 0 for the fallback check to
		// replace.
		try {
			sampleRate = AbstractPollerConfigurationFactory.getInstance().getSampleRate();
		} catch (PersistenceException pe) {
			log.error("Failed to retrieve poller configuration sample rate.");
		}
		// The fallback is the resolved poll interval, so with both settings missing each one ends
		// up at 3600000 ms.
		if (sampleRate <= 0) {
			log.error("Invalid sample rate, will use default value of 3600000ms");
			sampleRate = pollInterval;
		}
		
		// The guard avoids building the concatenated message when debug logging is off.
		if (log.isDebugEnabled())
			log.debug("incrementDescriptorTimestamps: startPollMillis = " + startPollMillis + ", pollInterval=" + pollInterval + "ms");

		
		// These three values are shared by every meter group below. Only an inlet's active power
		// meter assigns them, so each later inlet with such a meter overwrites them, and the last
		// one wins.
		int numReadings = 0;
		long firstSampleTimeMillis = 0L;
		long millisBetweenReadings = 0L;
		
		// Set reading times on inlet meters.
		if (descriptor.getInlets() != null && descriptor.getInlets().getInletCount() > 0) {
			for (Inlet inlet : descriptor.getInlets().getInlet()) {
				// Inlet meters: the timing is derived from the active power meter
				if (inlet.getMeters() != null) {
					// This is the only place the timing is derived. Inlets without an active power
					// meter reuse the timing of an earlier inlet, or the initial zeros if none was
					// seen yet.
					if (inlet.getMeters().getActivePowerMeter() != null) {
						Meter meter = inlet.getMeters().getActivePowerMeter();
						numReadings = meter.getReadingValuesCount();
						// Example: startPollMillis S, 4 readings and sampleRate 900000 give a
						// first sample at S - 3 * 900000 = S - 2700000. With 0 readings this
						// becomes S + sampleRate, but the zero spacing then triggers the early
						// return below.
						firstSampleTimeMillis = startPollMillis - ((numReadings-1) * sampleRate);
						// This is integer division of the int interval, and the zero check
						// prevents a divide by zero. Example: 3600000 / 4 = 900000, so readings
						// land at S - 2700000, S - 1800000, S - 900000 and S. A count larger than
						// the interval truncates to 0 spacing.
						millisBetweenReadings = numReadings > 0 ? pollInterval / numReadings : 0L;
						if (log.isDebugEnabled())
							log.debug("incrementDescriptorTimestamps: numReadings=" + numReadings + ", firstSampleTime=" + firstSampleTimeMillis + "ms, timeBetweenReadings=" + millisBetweenReadings + "ms");					
						
						if (log.isDebugEnabled())
							log.debug("incrementDescriptorTimestamps: firstSampleTime date=" + new Date(firstSampleTimeMillis));

						// i is incremented before use, so (i - 1) makes the first reading get
						// firstSampleTimeMillis exactly and each later one one more step of
						// spacing.
						int i = 0;
						if (meter.getReadingValuesCount() > 0) {
							for (ReadingValue rValue : meter.getReadingValues()) {
								i++;
								rValue.setReadingTime(new Date(firstSampleTimeMillis + (millisBetweenReadings*(i-1))));
							}
						}
					}
					
					// The remaining inlet meters use the timing computed above by position only,
					// whatever their own reading count. A meter with more readings than the active
					// power meter runs past startPollMillis.
					if (inlet.getMeters().getApparentPowerMeter() != null) {
						int i = 0;
						Meter meter = inlet.getMeters().getApparentPowerMeter();
						if (meter.getReadingValuesCount() > 0) {
							for (ReadingValue rValue : meter.getReadingValues()) {
								i++;
								rValue.setReadingTime(new Date(firstSampleTimeMillis + (millisBetweenReadings*(i-1))));
							}
						}
					}

					if (inlet.getMeters().getWattHoursMeter() != null) {
						int i = 0;
						Meter meter = inlet.getMeters().getWattHoursMeter();
						if (meter.getReadingValuesCount() > 0) {
							for (ReadingValue rValue : meter.getReadingValues()) {
								i++;
								rValue.setReadingTime(new Date(firstSampleTimeMillis + (millisBetweenReadings*(i-1))));
							}
						}
					}

					if (inlet.getMeters().getPowerFactorMeter() != null) {
						int i = 0;
						Meter meter = inlet.getMeters().getPowerFactorMeter();
						if (meter.getReadingValuesCount() > 0) {
							for (ReadingValue rValue : meter.getReadingValues()) {
								i++;
								rValue.setReadingTime(new Date(firstSampleTimeMillis + (millisBetweenReadings*(i-1))));
							}
						}
					}

					if (inlet.getMeters().getCurrentMeter() != null) {
						int i = 0;
						Meter meter = inlet.getMeters().getCurrentMeter();
						if (meter.getReadingValuesCount() > 0) {
							for (ReadingValue rValue : meter.getReadingValues()) {
								i++;
								rValue.setReadingTime(new Date(firstSampleTimeMillis + (millisBetweenReadings*(i-1))));
							}
						}
					}

					if (inlet.getMeters().getVoltageMeter() != null) {
						int i = 0;
						Meter meter = inlet.getMeters().getVoltageMeter();
						if (meter.getReadingValuesCount() > 0) {
							for (ReadingValue rValue : meter.getReadingValues()) {
								i++;
								rValue.setReadingTime(new Date(firstSampleTimeMillis + (millisBetweenReadings*(i-1))));
							}
						}
					}
				} // end of inlet meters
				
				// Update inlet pole meters
				if (inlet.getPoles() != null && inlet.getPoles().getPoleCount() > 0) {
					for (InletPole inletPole : inlet.getPoles().getPole()) {
						if (inletPole.getMeters() != null) {
							// current meter for inlet poles
							if (inletPole.getMeters().getCurrentMeter() != null) {
								int i = 0;
								Meter meter = inletPole.getMeters().getCurrentMeter();
								if (meter.getReadingValuesCount() > 0) {
									for (ReadingValue rValue : meter.getReadingValues()) {
										i++;
										rValue.setReadingTime(new Date(firstSampleTimeMillis + (millisBetweenReadings*(i-1))));
									}
								}
							}
							
							// voltage meter for inlet poles
							if (inletPole.getMeters().getVoltageMeter() != null) {
								int i = 0;
								Meter meter = inletPole.getMeters().getVoltageMeter();
								if (meter.getReadingValuesCount() > 0) {
									for (ReadingValue rValue : meter.getReadingValues()) {
										i++;
										rValue.setReadingTime(new Date(firstSampleTimeMillis + (millisBetweenReadings*(i-1))));
									}
								}
							}
						}
					}
				}
			}
		}
		
		// A zero in any of the three shared values means no inlet active power meter had readings,
		// or the spacing truncated to zero. Inlet meters may already have been changed at this
		// point, but circuit breakers, outlets and probes are skipped. The descriptor is still
		// returned, so callers get no failure signal beyond the log.
		if (numReadings == 0 || firstSampleTimeMillis == 0 || millisBetweenReadings == 0) {
			log.error("Failed to update PDU descriptor reading times.");
			return descriptor;
		}
		
		// Circuit Breaker meters
		if (descriptor.getCircuitBreakers() != null && descriptor.getCircuitBreakers().getCircuitBreakerCount() > 0) {
			for (CircuitBreaker cb : descriptor.getCircuitBreakers().getCircuitBreaker()) {
				// Only the current meter of a circuit breaker is timestamped, and breakers with no
				// meters are skipped.
				if (cb.getMeters() != null && cb.getMeters().getCurrentMeter() != null) {
					int i = 0;
					Meter meter = cb.getMeters().getCurrentMeter();
					if (meter.getReadingValuesCount() > 0) {
						for (ReadingValue rValue : meter.getReadingValues()) {
							i++;
							rValue.setReadingTime(new Date(firstSampleTimeMillis + (millisBetweenReadings*(i-1))));
						}
					}
				}
			}
		}
		
		// Outlet Meters and sensor
		if (descriptor.getOutlets() != null && descriptor.getOutlets().getOutletCount() > 0) {
			// Every outlet meter uses the shared inlet timing. The readings of each meter restart
			// at firstSampleTimeMillis, so the same position carries the same time on every meter.
			for (Outlet outlet : descriptor.getOutlets().getOutlet()) {
				if (outlet.getMeters() != null) {
					if (outlet.getMeters().getActivePowerMeter() != null) {
						int i = 0;
						Meter meter = outlet.getMeters().getActivePowerMeter();
						if (meter.getReadingValuesCount() > 0) {
							for (ReadingValue rValue : meter.getReadingValues()) {
								i++;
								rValue.setReadingTime(new Date(firstSampleTimeMillis + (millisBetweenReadings*(i-1))));
							}
						}
					}
					
					if (outlet.getMeters().getApparentPowerMeter() != null) {
						int i = 0;
						Meter meter = outlet.getMeters().getApparentPowerMeter();
						if (meter.getReadingValuesCount() > 0) {
							for (ReadingValue rValue : meter.getReadingValues()) {
								i++;
								rValue.setReadingTime(new Date(firstSampleTimeMillis + (millisBetweenReadings*(i-1))));
							}
						}
					}

					if (outlet.getMeters().getCurrentMeter() != null) {
						int i = 0;
						Meter meter = outlet.getMeters().getCurrentMeter();
						if (meter.getReadingValuesCount() > 0) {
							for (ReadingValue rValue : meter.getReadingValues()) {
								i++;
								rValue.setReadingTime(new Date(firstSampleTimeMillis + (millisBetweenReadings*(i-1))));
							}
						}
					}

					if (outlet.getMeters().getVoltAmpHoursMeter() != null) {
						int i = 0;
						Meter meter = outlet.getMeters().getVoltAmpHoursMeter();
						if (meter.getReadingValuesCount() > 0) {
							for (ReadingValue rValue : meter.getReadingValues()) {
								i++;
								rValue.setReadingTime(new Date(firstSampleTimeMillis + (millisBetweenReadings*(i-1))));
							}
						}
					}

					if (outlet.getMeters().getWattHoursMeter() != null) {
						int i = 0;
						Meter meter = outlet.getMeters().getWattHoursMeter();
						if (meter.getReadingValuesCount() > 0) {
							for (ReadingValue rValue : meter.getReadingValues()) {
								i++;
								rValue.setReadingTime(new Date(firstSampleTimeMillis + (millisBetweenReadings*(i-1))));
							}
						}
					}

					if (outlet.getMeters().getPowerFactorMeter() != null) {
						int i = 0;
						Meter meter = outlet.getMeters().getPowerFactorMeter();
						if (meter.getReadingValuesCount() > 0) {
							for (ReadingValue rValue : meter.getReadingValues()) {
								i++;
								rValue.setReadingTime(new Date(firstSampleTimeMillis + (millisBetweenReadings*(i-1))));
							}
						}
					}

					if (outlet.getMeters().getVoltageMeter() != null) {
						int i = 0;
						Meter meter = outlet.getMeters().getVoltageMeter();
						if (meter.getReadingValuesCount() > 0) {
							for (ReadingValue rValue : meter.getReadingValues()) {
								i++;
								rValue.setReadingTime(new Date(firstSampleTimeMillis + (millisBetweenReadings*(i-1))));
							}
						}
					}
				} // end of outlet meters
				
				// Outlet sensors
				if (outlet.getSensors() != null && outlet.getSensors().getSwitchStateSensor() != null) {
					// This is the only outlet sensor that is stamped.
					Sensor sensor = outlet.getSensors().getSwitchStateSensor();
					sensor.setTime(new Date(firstSampleTimeMillis));
				}
			}
		}

		// Environmental Probes meters and sensors
		if (descriptor.getEnvironmentalProbes() != null && descriptor.getEnvironmentalProbes().getEnvironmentalProbeCount() > 0) {
			// Probe meters follow the same position-based stamping as inlet and outlet meters.
			for (EnvironmentalProbe ep : descriptor.getEnvironmentalProbes().getEnvironmentalProbe()) {
				if (ep.getMeters() != null) {
					if (ep.getMeters().getTemperatureMeter() != null) {
						int i = 0;
						Meter meter = ep.getMeters().getTemperatureMeter();
						if (meter.getReadingValuesCount() > 0) {
							for (ReadingValue rValue : meter.getReadingValues()) {
								i++;
								rValue.setReadingTime(new Date(firstSampleTimeMillis + (millisBetweenReadings*(i-1))));
							}
						}
					}

					if (ep.getMeters().getHumidityMeter() != null) {
						int i = 0;
						Meter meter = ep.getMeters().getHumidityMeter();
						if (meter.getReadingValuesCount() > 0) {
							for (ReadingValue rValue : meter.getReadingValues()) {
								i++;
								rValue.setReadingTime(new Date(firstSampleTimeMillis + (millisBetweenReadings*(i-1))));
							}
						}
					}

					if (ep.getMeters().getAirPressureMeter() != null) {
						int i = 0;
						Meter meter = ep.getMeters().getAirPressureMeter();
						if (meter.getReadingValuesCount() > 0) {
							for (ReadingValue rValue : meter.getReadingValues()) {
								i++;
								rValue.setReadingTime(new Date(firstSampleTimeMillis + (millisBetweenReadings*(i-1))));
							}
						}
					}

					if (ep.getMeters().getAirFlowMeter() != null) {
						int i = 0;
						Meter meter = ep.getMeters().getAirFlowMeter();
						if (meter.getReadingValuesCount() > 0) {
							for (ReadingValue rValue : meter.getReadingValues()) {
								i++;
								rValue.setReadingTime(new Date(firstSampleTimeMillis + (millisBetweenReadings*(i-1))));
							}
						}
					}
				} // end of Envtl.Probes meters
				
				// Enviro sensors
				if (ep.getSensors() != null) {
					// A single Date instance is shared by all four probe sensors, so they report
					// the same moment as the outlet switch sensors.
					Date alertDate = new Date(firstSampleTimeMillis);
					if (ep.getSensors().getContactClosureSensor() != null) {
						ep.getSensors().getContactClosureSensor().setTime(alertDate);
					}
					if (ep.getSensors().getSmokeSensor() != null) {
						ep.getSensors().getSmokeSensor().setTime(alertDate);
					}
					if (ep.getSensors().getVibrationSensor() != null) {
						ep.getSensors().getVibrationSensor().setTime(alertDate);
					}
					if (ep.getSensors().getWaterSensor() != null) {
						ep.getSensors().getWaterSensor().setTime(alertDate);
					}
				}
			}
		}
		
		// The same instance is returned, with every stamped reading and sensor changed in place.
		return descriptor;
	}
}
