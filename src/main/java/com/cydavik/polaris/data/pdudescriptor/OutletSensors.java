/*
 * Holds the switch state sensor of an outlet, null until set; Sensor records only when the state
 * was seen.
 */
package com.cydavik.polaris.data.pdudescriptor;

/**
 * Sensors of an outlet
 */
public class OutletSensors {

	private Sensor m_switchStateSensor;

	public Sensor getSwitchStateSensor() {
		return m_switchStateSensor;
	}

	public void setSwitchStateSensor(final Sensor switchStateSensor) {
		m_switchStateSensor = switchStateSensor;
	}
}
