package com.cydavik.polaris.plugins.pdu.api;

/**
 * Gives the identity factory of this Polaris installation
 */
public abstract class AbstractIdentityFactory implements IdentityFactory {

	/**
	 * The one instance, reading the Polaris settings file
	 */
	private static final AbstractIdentityFactory instance = new SettingsIdentityFactory();

	/**
	 * @return the identity factory
	 */
	public static AbstractIdentityFactory getInstance() {
		return instance;
	}
}
