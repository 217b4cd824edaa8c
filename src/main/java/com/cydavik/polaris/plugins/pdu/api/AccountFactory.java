package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

/**
 * Gives the accounts used to reach a PDU
 */
public interface AccountFactory {

	/**
	 * Kinds of account
	 */
	enum AccountType {
		/** SNMP v2c/v1 community */
		SNMP,
		/** SNMPv3 user */
		SNMPV3
	}

	/**
	 * @param type kind of account
	 * @param identity identity of the PDU
	 * @return the credentials of the account, or null when the identity has no account of that type
	 * @throws PluginApiPersistenceException when the accounts cannot be read
	 */
	Credentials getCredentials(AccountType type, Identity identity) throws PluginApiPersistenceException;
}
