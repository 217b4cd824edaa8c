/*
 * Keeps a PDU's probes in add order, and that order is the index getEnvironmentalProbe(int) uses.
 */
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The environmental probes of a PDU
 */
public class EnvironmentalProbes {

	private final List<EnvironmentalProbe> m_environmentalProbe = new ArrayList<>();

	public int getEnvironmentalProbeCount() {
		return m_environmentalProbe.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for an index below zero or at or above the count.
	 */
	public EnvironmentalProbe getEnvironmentalProbe(final int index) {
		return m_environmentalProbe.get(index);
	}

	/**
	 * Returns a fresh array on each call.
	 */
	public EnvironmentalProbe[] getEnvironmentalProbe() {
		return m_environmentalProbe.toArray(new EnvironmentalProbe[0]);
	}

	public void addEnvironmentalProbe(final EnvironmentalProbe environmentalProbe) {
		m_environmentalProbe.add(environmentalProbe);
	}
}
