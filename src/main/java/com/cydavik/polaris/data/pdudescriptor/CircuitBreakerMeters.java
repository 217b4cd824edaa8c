/*
 * Holds the current meter of a circuit breaker, which is null until set and handed out without
 * copying.
 */
package com.cydavik.polaris.data.pdudescriptor;

/**
 * Meters of a circuit breaker
 */
public class CircuitBreakerMeters {

	private Meter m_currentMeter;

	public Meter getCurrentMeter() {
		return m_currentMeter;
	}

	public void setCurrentMeter(final Meter currentMeter) {
		m_currentMeter = currentMeter;
	}
}
