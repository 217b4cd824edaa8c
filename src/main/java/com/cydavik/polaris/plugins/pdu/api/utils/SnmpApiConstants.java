package com.cydavik.polaris.plugins.pdu.api.utils;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP objects that the plugins use
 */
public class SnmpApiConstants {

	/**
	 * sysContact.0 of SNMPv2-MIB
	 */
	public static final VariableBinding VB_SYSCONTACT_INSTANCE = new VariableBinding(new OID("1.3.6.1.2.1.1.4.0"));

	/**
	 * sysName.0 of SNMPv2-MIB
	 */
	public static final VariableBinding VB_SYSNAME_INSTANCE = new VariableBinding(new OID("1.3.6.1.2.1.1.5.0"));

	/**
	 * sysLocation.0 of SNMPv2-MIB
	 */
	public static final VariableBinding VB_SYSLOCATION_INSTANCE = new VariableBinding(new OID("1.3.6.1.2.1.1.6.0"));
}
