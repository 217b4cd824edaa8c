package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

import java.util.Properties;

/**
 * Accounts read from the Polaris settings file on every call: the SNMP
 * community under identity.&lt;id&gt;.snmp.community, the SNMPv3 user under
 * identity.&lt;id&gt;.snmpv3.user with its authPassphrase and privPassphrase.
 */
class SettingsAccountFactory extends AbstractAccountFactory {

	public Credentials getCredentials(final AccountType type, final Identity identity) throws PluginApiPersistenceException {
		Properties settings = SettingsIdentityFactory.load();
		if (type == AccountType.SNMP) {
			String community = settings.getProperty(SettingsIdentityFactory.key(identity, "snmp.community"));
			return community == null ? null : new Credentials(community);
		}
		String userName = settings.getProperty(SettingsIdentityFactory.key(identity, "snmpv3.user"));
		if (userName == null) {
			return null;
		}
		return new Credentials(userName,
				settings.getProperty(SettingsIdentityFactory.key(identity, "snmpv3.authPassphrase")),
				settings.getProperty(SettingsIdentityFactory.key(identity, "snmpv3.privPassphrase")));
	}
}
