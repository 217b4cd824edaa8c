/*
 * Groups an outlet's label with its meters and sensors, all null until set.
 */
package com.cydavik.polaris.data.pdudescriptor;

/**
 * A power outlet of a PDU
 */
public class Outlet {

	private String m_label;

	private OutletMeters m_meters;

	/**
	 * The sensors holder carries only the switch state sensor, kept apart from the meters.
	 */
	private OutletSensors m_sensors;

	public String getLabel() {
		return m_label;
	}

	public void setLabel(final String label) {
		m_label = label;
	}

	public OutletMeters getMeters() {
		return m_meters;
	}

	public void setMeters(final OutletMeters meters) {
		m_meters = meters;
	}

	public OutletSensors getSensors() {
		return m_sensors;
	}

	public void setSensors(final OutletSensors sensors) {
		m_sensors = sensors;
	}
}
