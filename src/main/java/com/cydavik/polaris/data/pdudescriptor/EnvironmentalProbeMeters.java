/*
 * Holds the four meters of a probe, each null until its setter runs.
 */
package com.cydavik.polaris.data.pdudescriptor;

/**
 * Meters of an environmental probe
 */
public class EnvironmentalProbeMeters {

	/**
	 * Humidity, temperature and air flow each have a type of their own, while air pressure is kept
	 * as a plain Meter.
	 */
	private HumidityMeter m_humidityMeter;

	private TemperatureMeter m_temperatureMeter;

	private AirFlowMeter m_airFlowMeter;

	private Meter m_airPressureMeter;

	public HumidityMeter getHumidityMeter() {
		return m_humidityMeter;
	}

	public void setHumidityMeter(final HumidityMeter humidityMeter) {
		m_humidityMeter = humidityMeter;
	}

	public TemperatureMeter getTemperatureMeter() {
		return m_temperatureMeter;
	}

	public void setTemperatureMeter(final TemperatureMeter temperatureMeter) {
		m_temperatureMeter = temperatureMeter;
	}

	public AirFlowMeter getAirFlowMeter() {
		return m_airFlowMeter;
	}

	public void setAirFlowMeter(final AirFlowMeter airFlowMeter) {
		m_airFlowMeter = airFlowMeter;
	}

	/**
	 * Getters return the stored object itself, so readings added to it show in this probe.
	 */
	public Meter getAirPressureMeter() {
		return m_airPressureMeter;
	}

	public void setAirPressureMeter(final Meter airPressureMeter) {
		m_airPressureMeter = airPressureMeter;
	}
}
