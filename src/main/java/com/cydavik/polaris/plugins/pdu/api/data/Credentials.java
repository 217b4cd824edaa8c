package com.cydavik.polaris.plugins.pdu.api.data;

/**
 * Credentials of an SNMP account: a community (SNMP v2c/v1), or a user name
 * with its authentication and privacy passphrases (SNMPv3)
 */
public class Credentials {

	private String m_community;

	private String m_userName;

	private String m_authPassphrase;

	private String m_privPassphrase;

	/**
	 * @param community SNMP v2c/v1 community
	 */
	public Credentials(final String community) {
		m_community = community;
	}

	/**
	 * @param userName SNMPv3 user
	 * @param authPassphrase authentication passphrase
	 * @param privPassphrase privacy passphrase
	 */
	public Credentials(final String userName, final String authPassphrase, final String privPassphrase) {
		m_userName = userName;
		m_authPassphrase = authPassphrase;
		m_privPassphrase = privPassphrase;
	}

	public String getCommunity() {
		return m_community;
	}

	public String getUserName() {
		return m_userName;
	}

	public String getAuthPassphrase() {
		return m_authPassphrase;
	}

	public String getPrivPassphrase() {
		return m_privPassphrase;
	}
}
