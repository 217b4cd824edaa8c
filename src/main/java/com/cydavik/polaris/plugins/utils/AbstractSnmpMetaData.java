package com.cydavik.polaris.plugins.utils;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.IdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiActionException;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpApiConstants;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.pdu.core.AbstractBaseMetaData;

import java.net.UnknownHostException;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * PDU Metadata for SNMP based devices
 *
 */
public abstract class AbstractSnmpMetaData extends AbstractBaseMetaData {

	/**
	 * SnmpUtils instance. Must be set
	 */
	private SnmpUtils m_snmpUtils = null;

	/**
	 * Log category to use for logging. this log category should have been added
	 * during bundle activation. Must be set
	 */
	private String m_logCategory = null;
	
	/**
	 * Kept private so that any instance has to be built with an SnmpUtils and a log category;
	 * calling it would leave both fields null.
	 */
	@SuppressWarnings("unused")
	private AbstractSnmpMetaData() {
	   
	}
	
	/**
	 * Both arguments are stored as given, with no null check. setOctetString uses m_snmpUtils for
	 * the SNMP set and pushes m_logCategory as the log prefix.
	 */
	public AbstractSnmpMetaData(final SnmpUtils snmpUtils,
	    final String logCategory) {
	   m_snmpUtils = snmpUtils;
	   m_logCategory = logCategory;
	}
	
	/****************************************************************************/
	/** properties */

	public void setSnmpUtils(final SnmpUtils snmpUtils) {
		m_snmpUtils = snmpUtils;
	}

	public SnmpUtils getSnmpUtils() {
		return m_snmpUtils;
	}

	public void setLogCategory(final String category) {
		m_logCategory = category;
	}

	public String getLogCategory() {
		return m_logCategory;
	}

	/****************************************************************************/

	public void setPduName(final Identity identity, final String name) throws PluginApiPersistenceException, PluginApiActionException {
		// The name, contact and location setters differ only in the instance OID they pass to
		// setOctetString.
		setOctetString(identity, SnmpApiConstants.VB_SYSNAME_INSTANCE.getOid(), name);
	}

	public void setPduContact(final Identity identity, final String contact) throws PluginApiPersistenceException, PluginApiActionException {
		setOctetString(identity, SnmpApiConstants.VB_SYSCONTACT_INSTANCE.getOid(), contact);
	}

	public void setPduLocation(final Identity identity, final String location) throws PluginApiPersistenceException, PluginApiActionException {
		setOctetString(identity, SnmpApiConstants.VB_SYSLOCATION_INSTANCE.getOid(), location);
	}

	/**
	 * Generic API to set an octet string to the oid.
	 * 
	 * @param identity Identity of the unit to set the name
	 * @param oid Oid to use to set the new name
	 * @param newValueStr New octet string value to set
	 * @throws PluginApiPersistenceException When we cannot connect to the database etc
	 * @throws PluginApiActionException On snmp failures, problem getting snmp username/password etc
	 */
	public void setOctetString(final Identity identity, final OID oid, final String newValueStr) throws PluginApiPersistenceException, PluginApiActionException {

		// Set debug log category
		ThreadLogger.pushPrefix(m_logCategory);
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());

		// The prefix pushed above is popped in the finally block, so it is removed on every exit,
		// including the credential failure and the wrapped SNMP errors.
		try {
	
			// Get the ip address for the identity
			IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();
			String ipAddress = identityFactory.getIpAddress(identity);
			log.info("setOctetString: resolved IP address "+ipAddress+ " from identity");

			// Get the credentials for the pdu for SNMP v3
			AccountFactory accountFactory = AbstractAccountFactory.getInstance();
			// SNMPv3 credentials are preferred. The plain SNMP account is looked up only when no
			// v3 credentials exist for the identity.
			Credentials credentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMPV3, identity);
			if (credentials == null) {
				
				// Try SNMP v2c/v1
				credentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMP, identity);
				if (credentials == null) {
					log.error("Failed to set system location name of " +
							"pdu " + ipAddress + " reason: Failed to retrieve SNMP credentials");
					// Missing credentials are reported as a persistence failure, not an action
					// failure, and no SNMP request is sent.
					throw new PluginApiPersistenceException ("Unable to retrieve SNMP credentials");
				}
			}
			
			// Name as octet string
			Variable variable = new OctetString(newValueStr);
			
			// The guard skips building the debug string when debug logging is off.
			if (log.isDebugEnabled()) {
				log.debug("setOctetString: OctetString variable value= " + variable.toString());
			}
			
			// set oid
			try {
				m_snmpUtils.setOidValue(ipAddress, credentials, oid, variable);
				if (log.isDebugEnabled()) {
					log.debug("setOctetString: successfully set oid " + oid + " to value: " + newValueStr);				
				}
				
			} catch (SnmpProtocolException e) {
				// SNMP protocol errors and unresolvable hosts both surface as
				// PluginApiActionException, with the original exception kept as the cause.
				log.error("Set octet string request failed for oid " + oid + ", reason: " + e.getLocalizedMessage());
				throw new PluginApiActionException(e.getLocalizedMessage(), e);
				
			} catch (UnknownHostException e) {
				log.error("Set octet string request failed for oid " + oid + ", reason: " + e.getLocalizedMessage());
				throw new PluginApiActionException(e.getLocalizedMessage(), e);
			}
			
		} finally {
			
			// Pop log category
			ThreadLogger.popPrefix();
		}
	}

	// End setOctetString
}
