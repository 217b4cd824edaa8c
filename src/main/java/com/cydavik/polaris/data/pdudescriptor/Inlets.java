/*
 * Keeps a PDU's inlets in add order, so getInlet(0) is the first one added.
 */
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The inlets of a PDU
 */
public class Inlets {

	private final List<Inlet> m_inlet = new ArrayList<>();

	public int getInletCount() {
		return m_inlet.size();
	}

	/**
	 * An index outside zero to count minus one throws IndexOutOfBoundsException.
	 */
	public Inlet getInlet(final int index) {
		return m_inlet.get(index);
	}

	public Inlet[] getInlet() {
		return m_inlet.toArray(new Inlet[0]);
	}

	public void addInlet(final Inlet inlet) {
		m_inlet.add(inlet);
	}
}
