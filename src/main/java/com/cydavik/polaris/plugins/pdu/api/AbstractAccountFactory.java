package com.cydavik.polaris.plugins.pdu.api;

/**
 * Gives the account factory of this Polaris installation
 */
public abstract class AbstractAccountFactory implements AccountFactory {

	/**
	 * The one instance, reading the Polaris settings file
	 */
	private static final AbstractAccountFactory instance = new SettingsAccountFactory();

	/**
	 * @return the account factory
	 */
	public static AbstractAccountFactory getInstance() {
		return instance;
	}
}
