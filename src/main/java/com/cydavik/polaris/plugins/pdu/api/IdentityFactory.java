package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.plugins.pdu.api.data.Identity;

/**
 * Gives what is stored of a PDU's identity
 */
public interface IdentityFactory {

	/**
	 * @param identity identity of the PDU
	 * @return the IP address stored for the identity
	 * @throws PluginApiPersistenceException when none is stored or it cannot be read
	 */
	String getIpAddress(Identity identity) throws PluginApiPersistenceException;
}
