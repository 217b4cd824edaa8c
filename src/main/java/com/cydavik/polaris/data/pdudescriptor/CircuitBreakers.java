/*
 * Keeps circuit breakers in add order, and that order is the index getCircuitBreaker(int) uses.
 */
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The circuit breakers of a PDU
 */
public class CircuitBreakers {

	private final List<CircuitBreaker> m_circuitBreaker = new ArrayList<>();

	public int getCircuitBreakerCount() {
		return m_circuitBreaker.size();
	}

	public CircuitBreaker getCircuitBreaker(final int index) {
		return m_circuitBreaker.get(index);
	}

	/**
	 * Returns a new array on each call, so changing it leaves the list alone, though the breakers
	 * themselves are shared.
	 */
	public CircuitBreaker[] getCircuitBreaker() {
		return m_circuitBreaker.toArray(new CircuitBreaker[0]);
	}

	public void addCircuitBreaker(final CircuitBreaker circuitBreaker) {
		m_circuitBreaker.add(circuitBreaker);
	}
}
