/*
 * Sets a PDU's name, contact and location over SNMP against a local PduAgent, with the address and
 * account of each identity taken from a settings file the test writes. Before each test an agent
 * is created with port 0 and the metadata object is aimed at the port the agent reports; after
 * each test the agent is closed. The tests expect an identity with no address or no account to
 * fail with PluginApiPersistenceException, and an unanswered or refused SET to fail with
 * PluginApiActionException, with sysName left unset in both cases.
 */
package com.cydavik.polaris.plugins.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.cydavik.polaris.plugins.pdu.api.PluginApiActionException;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;

import java.net.DatagramSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.snmp4j.smi.OID;

import pdu.PduAgent;

public class AbstractSnmpMetaDataTest {

	private static final OID SYS_CONTACT = new OID("1.3.6.1.2.1.1.4.0");

	private static final OID SYS_NAME = new OID("1.3.6.1.2.1.1.5.0");

	private static final OID SYS_LOCATION = new OID("1.3.6.1.2.1.1.6.0");

	@Rule
	public SettingsFile m_settings = new SettingsFile();

	private PduAgent m_agent;

	/**
	 * Metadata of an SNMP PDU, as a device plugin makes it
	 */
	private AbstractSnmpMetaData m_metaData;

	@Before
	public void startAgent() throws Exception {
		// The agent's community and SNMPv3 user and passphrases match the v2 and v3 identities
		// written below; identity wrong carries the community public, which differs from the
		// agent's, so its SET is expected to be refused.
		m_agent = new PduAgent(0, "private", "polaris", "authPassphrase", "privPassphrase");
		m_metaData = new AbstractSnmpMetaData(new SnmpUtils(m_agent.getPort()), Activator.LOG4J_CATEGORY) {
		};
		// Keys follow identity.<id>.<name>, as the settings factories read them; none has an
		// address but no account, and unknown (used in a test below) has nothing stored at all.
		m_settings.write("identity.v3.ipAddress=127.0.0.1", "identity.v3.snmpv3.user=polaris",
				"identity.v3.snmpv3.authPassphrase=authPassphrase", "identity.v3.snmpv3.privPassphrase=privPassphrase",
				"identity.v2.ipAddress=127.0.0.1", "identity.v2.snmp.community=private",
				"identity.none.ipAddress=127.0.0.1",
				"identity.wrong.ipAddress=127.0.0.1", "identity.wrong.snmp.community=public");
	}

	@After
	public void stopAgent() throws Exception {
		m_agent.close();
	}

	@Test
	public void nameAndContactAreSetOverSnmpV3() throws Exception {
		m_metaData.setPduName(new Identity("v3"), "rack-7-pdu");
		m_metaData.setPduContact(new Identity("v3"), "noc@example.com");

		assertEquals("rack-7-pdu", m_agent.getValue(SYS_NAME).toString());
		assertEquals("noc@example.com", m_agent.getValue(SYS_CONTACT).toString());
	}

	@Test
	public void locationIsSetOverSnmpV2cWithTheCommunity() throws Exception {
		m_metaData.setPduLocation(new Identity("v2"), "Row 3, rack 7");

		assertEquals("Row 3, rack 7", m_agent.getValue(SYS_LOCATION).toString());
	}

	@Test
	public void anIdentityWithoutAddressOrAccountIsAPersistenceError() throws Exception {
		// Both ids are expected to fail before any SET goes out: unknown at the address lookup and
		// none at the account lookup, so sysName must still be null.
		for (String id : new String[] { "none", "unknown" }) {
			try {
				m_metaData.setPduName(new Identity(id), "rack-7-pdu");
				fail("no credentials for " + id);
			} catch (PluginApiPersistenceException e) {
				assertNull(m_agent.getValue(SYS_NAME));
			}
		}
	}

	@Test
	public void aRefusedOrUnansweredSetIsAnActionError() throws Exception {
		// A socket is bound to get a free port and then closed, so nothing listens there and the
		// SET gets no answer within the one-second timeout of SnmpUtils.
		int silentPort;
		try (DatagramSocket socket = new DatagramSocket()) {
			silentPort = socket.getLocalPort();
		}
		AbstractSnmpMetaData silent = new AbstractSnmpMetaData(new SnmpUtils(silentPort), Activator.LOG4J_CATEGORY) {
		};
		assertActionError(silent, "v2");
		assertActionError(m_metaData, "wrong");
		// Neither the silent port nor the refused community may have changed sysName on the agent.
		assertNull(m_agent.getValue(SYS_NAME));
	}

	private static void assertActionError(final AbstractSnmpMetaData metaData, final String id) throws Exception {
		try {
			metaData.setPduName(new Identity(id), "rack-7-pdu");
			fail("SET answered for " + id);
		} catch (PluginApiActionException e) {
			// expected
		}
	}
}
