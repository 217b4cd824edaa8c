/*
 * Holds the current and voltage meters of one inlet pole, each null until set and returned as
 * stored.
 */
package com.cydavik.polaris.data.pdudescriptor;

/**
 * Meters of an inlet pole
 */
public class InletPoleMeters {

	private Meter m_currentMeter;

	private Meter m_voltageMeter;

	public Meter getCurrentMeter() {
		return m_currentMeter;
	}

	public void setCurrentMeter(final Meter currentMeter) {
		m_currentMeter = currentMeter;
	}

	public Meter getVoltageMeter() {
		return m_voltageMeter;
	}

	public void setVoltageMeter(final Meter voltageMeter) {
		m_voltageMeter = voltageMeter;
	}
}
