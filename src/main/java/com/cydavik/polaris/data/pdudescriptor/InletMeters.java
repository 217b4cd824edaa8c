/*
 * Holds six meters for a whole inlet, each null until set; UtilsPluginExample fills only the
 * active power meter, so the other five stay null there.
 */
package com.cydavik.polaris.data.pdudescriptor;

/**
 * Meters of an inlet
 */
public class InletMeters {

	private Meter m_activePowerMeter;

	private Meter m_apparentPowerMeter;

	/**
	 * Watt hours and power factor are plain Meters like the rest, and the class puts no unit or
	 * range on any value.
	 */
	private Meter m_wattHoursMeter;

	private Meter m_powerFactorMeter;

	private Meter m_currentMeter;

	private Meter m_voltageMeter;

	public Meter getActivePowerMeter() {
		return m_activePowerMeter;
	}

	public void setActivePowerMeter(final Meter activePowerMeter) {
		m_activePowerMeter = activePowerMeter;
	}

	public Meter getApparentPowerMeter() {
		return m_apparentPowerMeter;
	}

	public void setApparentPowerMeter(final Meter apparentPowerMeter) {
		m_apparentPowerMeter = apparentPowerMeter;
	}

	public Meter getWattHoursMeter() {
		return m_wattHoursMeter;
	}

	public void setWattHoursMeter(final Meter wattHoursMeter) {
		m_wattHoursMeter = wattHoursMeter;
	}

	public Meter getPowerFactorMeter() {
		return m_powerFactorMeter;
	}

	public void setPowerFactorMeter(final Meter powerFactorMeter) {
		m_powerFactorMeter = powerFactorMeter;
	}

	/**
	 * Inlet-level current and voltage sit beside the per-pole ones in InletPoleMeters, and nothing
	 * here keeps the two in step.
	 */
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
