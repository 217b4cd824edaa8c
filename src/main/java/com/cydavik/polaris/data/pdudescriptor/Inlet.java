/*
 * Pairs an inlet's own meters with its list of poles; both are null until set and returned without
 * copying.
 */
package com.cydavik.polaris.data.pdudescriptor;

/**
 * A power inlet of a PDU
 */
public class Inlet {

	private InletMeters m_meters;

	private InletPoles m_poles;

	public InletMeters getMeters() {
		return m_meters;
	}

	public void setMeters(final InletMeters meters) {
		m_meters = meters;
	}

	public InletPoles getPoles() {
		return m_poles;
	}

	public void setPoles(final InletPoles poles) {
		m_poles = poles;
	}
}
