/*
 * Holds four state sensors of a probe, each null until its setter runs and returned without
 * copying.
 */
package com.cydavik.polaris.data.pdudescriptor;

/**
 * Sensors of an environmental probe
 */
public class EnvironmentalProbeSensors {

	/**
	 * Sensor keeps only the time its state was seen, so these fields tell which sensors are
	 * present and when each was last seen.
	 */
	private Sensor m_contactClosureSensor;

	private Sensor m_smokeSensor;

	private Sensor m_vibrationSensor;

	private Sensor m_waterSensor;

	public Sensor getContactClosureSensor() {
		return m_contactClosureSensor;
	}

	public void setContactClosureSensor(final Sensor contactClosureSensor) {
		m_contactClosureSensor = contactClosureSensor;
	}

	public Sensor getSmokeSensor() {
		return m_smokeSensor;
	}

	public void setSmokeSensor(final Sensor smokeSensor) {
		m_smokeSensor = smokeSensor;
	}

	public Sensor getVibrationSensor() {
		return m_vibrationSensor;
	}

	public void setVibrationSensor(final Sensor vibrationSensor) {
		m_vibrationSensor = vibrationSensor;
	}

	public Sensor getWaterSensor() {
		return m_waterSensor;
	}

	/**
	 * Passing null removes the water sensor.
	 */
	public void setWaterSensor(final Sensor waterSensor) {
		m_waterSensor = waterSensor;
	}
}
