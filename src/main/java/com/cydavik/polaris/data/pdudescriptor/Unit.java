/*
 * Holds a unit's phase and manufacturer, both null until set.
 */
package com.cydavik.polaris.data.pdudescriptor;

import com.cydavik.polaris.data.pdudescriptor.types.PhaseType;

/**
 * The PDU unit itself
 */
public class Unit {

	private PhaseType m_phase;

	/**
	 * PduDescriptorHelper compares this ignoring case, and a null manufacturer makes that check
	 * false.
	 */
	private String m_manufacturer;

	public PhaseType getPhase() {
		return m_phase;
	}

	public void setPhase(final PhaseType phase) {
		m_phase = phase;
	}

	public String getManufacturer() {
		return m_manufacturer;
	}

	public void setManufacturer(final String manufacturer) {
		m_manufacturer = manufacturer;
	}
}
