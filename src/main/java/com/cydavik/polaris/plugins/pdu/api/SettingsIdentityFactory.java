package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.data.configuration.PolarisSettings;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

import java.io.IOException;
import java.util.Properties;

/**
 * Identities read from the Polaris settings file on every call, keyed
 * identity.&lt;id&gt;.
 */
class SettingsIdentityFactory extends AbstractIdentityFactory {

	public String getIpAddress(final Identity identity) throws PluginApiPersistenceException {
		String ipAddress = load().getProperty(key(identity, "ipAddress"));
		if (ipAddress == null) {
			throw new PluginApiPersistenceException("No IP address stored for identity " + identity.getId());
		}
		return ipAddress;
	}

	/**
	 * @return the Polaris settings as they are in the file now
	 * @throws PluginApiPersistenceException when the file cannot be read
	 */
	static Properties load() throws PluginApiPersistenceException {
		try {
			return PolarisSettings.load();
		} catch (IOException e) {
			throw new PluginApiPersistenceException("Cannot read the Polaris settings: " + e);
		}
	}

	/**
	 * @return the settings key of one value of the identity
	 */
	static String key(final Identity identity, final String name) {
		return "identity." + identity.getId() + "." + name;
	}
}
