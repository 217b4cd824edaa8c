package com.cydavik.polaris.data.pdudescriptor;

/**
 * A pole (phase line) of an inlet
 */
public class InletPole {

	private InletPoleMeters m_meters;

	public InletPoleMeters getMeters() {
		return m_meters;
	}

	public void setMeters(final InletPoleMeters meters) {
		m_meters = meters;
	}
}
