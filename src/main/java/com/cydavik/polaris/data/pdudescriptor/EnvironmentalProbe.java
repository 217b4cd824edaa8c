/*
 * Groups a probe's label with its meters and its sensors, each null until set.
 */
package com.cydavik.polaris.data.pdudescriptor;

/**
 * An environmental probe attached to a PDU
 */
public class EnvironmentalProbe {

	private String m_label;

	/**
	 * Meters and sensors are separate holders, so a probe can have one without the other and
	 * callers check each for null.
	 */
	private EnvironmentalProbeMeters m_meters;

	private EnvironmentalProbeSensors m_sensors;

	public String getLabel() {
		return m_label;
	}

	public void setLabel(final String label) {
		m_label = label;
	}

	public EnvironmentalProbeMeters getMeters() {
		return m_meters;
	}

	public void setMeters(final EnvironmentalProbeMeters meters) {
		m_meters = meters;
	}

	public EnvironmentalProbeSensors getSensors() {
		return m_sensors;
	}

	public void setSensors(final EnvironmentalProbeSensors sensors) {
		m_sensors = sensors;
	}
}
