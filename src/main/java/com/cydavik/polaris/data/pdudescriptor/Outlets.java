/*
 * Keeps a PDU's outlets in add order, and duplicates and null are kept as added.
 */
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The outlets of a PDU
 */
public class Outlets {

	private final List<Outlet> m_outlet = new ArrayList<>();

	public int getOutletCount() {
		return m_outlet.size();
	}

	public Outlet getOutlet(final int index) {
		return m_outlet.get(index);
	}

	/**
	 * Returns a new array on each call.
	 */
	public Outlet[] getOutlet() {
		return m_outlet.toArray(new Outlet[0]);
	}

	public void addOutlet(final Outlet outlet) {
		m_outlet.add(outlet);
	}
}
