/*
 * Answers each poller setting by reloading the settings file and reading one key, so an edited
 * file counts from the next call. Read failures surface as PersistenceException with the cause
 * kept.
 */
package com.cydavik.polaris.data.configuration;

import com.cydavik.ccnoc.common.java.PersistenceException;

import java.io.IOException;

/**
 * Poller configuration read from the Polaris settings file on every call
 */
class SettingsPollerConfigurationFactory extends AbstractPollerConfigurationFactory {

	public int getPollInterval() throws PersistenceException {
		return getNumber("poller.pollInterval");
	}

	public int getSampleRate() throws PersistenceException {
		return getNumber("poller.sampleRate");
	}

	public boolean getGranularDataEnabled() throws PersistenceException {
		// A missing key gives null, which parseBoolean turns into false; only "true", in any case,
		// enables it.
		return Boolean.parseBoolean(getValue("poller.granularDataEnabled"));
	}

	public int getGlobalFallback3PhaseInletVoltage() throws PersistenceException {
		return getNumber("poller.fallback.threePhaseInletVoltage");
	}

	public int getGlobalFallbackSinglePhaseVoltage() throws PersistenceException {
		return getNumber("poller.fallback.singlePhaseVoltage");
	}

	public int getGlobalFallback3PhaseOutletVoltage() throws PersistenceException {
		return getNumber("poller.fallback.threePhaseOutletVoltage");
	}

	private String getValue(final String key) throws PersistenceException {
		try {
			return PolarisSettings.load().getProperty(key);
		} catch (IOException e) {
			throw new PersistenceException("Cannot read the Polaris settings: " + e, e);
		}
	}

	/**
	 * A missing key also ends here, because parseInt of null throws NumberFormatException and the
	 * message becomes "<key> is not a number: null". A value with trailing blanks such as "5000 "
	 * fails too, since Properties keeps them.
	 */
	private int getNumber(final String key) throws PersistenceException {
		String value = getValue(key);
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new PersistenceException(key + " is not a number: " + value, e);
		}
	}
}
