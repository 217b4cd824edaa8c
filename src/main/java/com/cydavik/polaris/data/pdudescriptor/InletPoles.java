/*
 * Keeps an inlet's poles in add order, which is the index getPole(int) uses.
 */
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The poles of an inlet
 */
public class InletPoles {

	private final List<InletPole> m_pole = new ArrayList<>();

	public int getPoleCount() {
		return m_pole.size();
	}

	public InletPole getPole(final int index) {
		return m_pole.get(index);
	}

	/**
	 * Returns a new array on each call, but the poles in it are shared.
	 */
	public InletPole[] getPole() {
		return m_pole.toArray(new InletPole[0]);
	}

	public void addPole(final InletPole inletPole) {
		m_pole.add(inletPole);
	}
}
