package com.cydavik.polaris.data.configuration;

import com.cydavik.ccnoc.common.java.PersistenceException;

/**
 * Configuration of the poller
 */
public interface PollerConfigurationFactory {

	/**
	 * @return time between two polls, in ms
	 */
	int getPollInterval() throws PersistenceException;

	/**
	 * @return time between two samples of a meter, in ms
	 */
	int getSampleRate() throws PersistenceException;

	/**
	 * @return true when the poller retrieves the buffered (granular) readings
	 */
	boolean getGranularDataEnabled() throws PersistenceException;

	/**
	 * @return inlet voltage of three phase units that do not report one
	 */
	int getGlobalFallback3PhaseInletVoltage() throws PersistenceException;

	/**
	 * @return voltage of single phase units that do not report one
	 */
	int getGlobalFallbackSinglePhaseVoltage() throws PersistenceException;

	/**
	 * @return outlet voltage of three phase units that do not report one
	 */
	int getGlobalFallback3PhaseOutletVoltage() throws PersistenceException;
}
