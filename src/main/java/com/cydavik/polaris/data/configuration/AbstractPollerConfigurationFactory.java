package com.cydavik.polaris.data.configuration;

/**
 * Gives the poller configuration of this Polaris installation
 */
public abstract class AbstractPollerConfigurationFactory implements PollerConfigurationFactory {

	/**
	 * The one instance, reading the Polaris settings file
	 */
	private static final AbstractPollerConfigurationFactory instance = new SettingsPollerConfigurationFactory();

	/**
	 * @return the poller configuration
	 */
	public static AbstractPollerConfigurationFactory getInstance() {
		return instance;
	}
}
