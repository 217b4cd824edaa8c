package com.cydavik.polaris.data.pdudescriptor;

/**
 * A circuit breaker of a PDU
 */
public class CircuitBreaker {

	private CircuitBreakerMeters m_meters;

	public CircuitBreakerMeters getMeters() {
		return m_meters;
	}

	public void setMeters(final CircuitBreakerMeters meters) {
		m_meters = meters;
	}
}
