/*
 * Root of the descriptor tree, holding the unit and four part lists, each null until set and
 * returned without copying.
 */
package com.cydavik.polaris.data.pdudescriptor;

/**
 * Description of a PDU and of its last readings
 */
public class PduDescriptor {

	private Unit m_unit;

	private Inlets m_inlets;

	/**
	 * UtilsPluginExample sets only the unit, inlets and outlets, so circuit breakers and probes
	 * stay null there, and code walking the tree checks for null before counting.
	 */
	private CircuitBreakers m_circuitBreakers;

	private Outlets m_outlets;

	private EnvironmentalProbes m_environmentalProbes;

	public Unit getUnit() {
		return m_unit;
	}

	public void setUnit(final Unit unit) {
		m_unit = unit;
	}

	public Inlets getInlets() {
		return m_inlets;
	}

	public void setInlets(final Inlets inlets) {
		m_inlets = inlets;
	}

	public CircuitBreakers getCircuitBreakers() {
		return m_circuitBreakers;
	}

	public void setCircuitBreakers(final CircuitBreakers circuitBreakers) {
		m_circuitBreakers = circuitBreakers;
	}

	public Outlets getOutlets() {
		return m_outlets;
	}

	public void setOutlets(final Outlets outlets) {
		m_outlets = outlets;
	}

	public EnvironmentalProbes getEnvironmentalProbes() {
		return m_environmentalProbes;
	}

	public void setEnvironmentalProbes(final EnvironmentalProbes environmentalProbes) {
		m_environmentalProbes = environmentalProbes;
	}
}
