package com.cydavik.polaris.plugins.pdu.api.utils;

import com.cydavik.polaris.plugins.pdu.api.data.Credentials;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * SNMP requests to a PDU: SNMPv3 (USM, SHA authentication, AES-128 privacy)
 * when the credentials carry a user name, else SNMPv2c with the community.
 */
public class SnmpUtils {

	/**
	 * UDP port of an SNMP agent
	 */
	public static final int DEFAULT_PORT = 161;

	/**
	 * Time to wait for an answer, in ms
	 */
	private static final long TIMEOUT_MILLIS = 1000;

	/**
	 * UDP port the requests are sent to
	 */
	private final int m_port;

	public SnmpUtils() {
		this(DEFAULT_PORT);
	}

	/**
	 * @param port UDP port the requests are sent to
	 */
	public SnmpUtils(final int port) {
		m_port = port;
	}

	/**
	 * Set an object of the PDU by SNMP SET.
	 * 
	 * @param ipAddress address of the PDU
	 * @param credentials SNMPv3 user or SNMP community
	 * @param oid object to set
	 * @param variable value to set
	 * @throws SnmpProtocolException when there is no answer, an error status or an I/O error
	 * @throws UnknownHostException when the address cannot be resolved
	 */
	public void setOidValue(final String ipAddress, final Credentials credentials, final OID oid, final Variable variable)
			throws SnmpProtocolException, UnknownHostException {
		UdpAddress address = new UdpAddress(InetAddress.getByName(ipAddress), m_port);
		SecurityProtocols protocols = SecurityProtocols.getInstance();
		protocols.addAuthenticationProtocol(new AuthSHA());
		protocols.addPrivacyProtocol(new PrivAES128());
		USM usm = new USM(protocols, new OctetString(MPv3.createLocalEngineID()), 0);
		Target<UdpAddress> target;
		PDU pdu;
		if (credentials.getUserName() != null) {
			OctetString userName = new OctetString(credentials.getUserName());
			usm.addUser(new UsmUser(userName, AuthSHA.ID, new OctetString(credentials.getAuthPassphrase()),
					PrivAES128.ID, new OctetString(credentials.getPrivPassphrase())));
			target = new UserTarget<>(address, userName, new byte[0], SecurityLevel.AUTH_PRIV);
			pdu = new ScopedPDU();
		} else {
			target = new CommunityTarget<>(address, new OctetString(credentials.getCommunity()));
			target.setVersion(SnmpConstants.version2c);
			pdu = new PDU();
		}
		target.setTimeout(TIMEOUT_MILLIS);
		pdu.setType(PDU.SET);
		pdu.add(new VariableBinding(oid, variable));

		MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
		dispatcher.addMessageProcessingModel(new MPv2c());
		dispatcher.addMessageProcessingModel(new MPv3(usm));
		try (Snmp snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping())) {
			snmp.listen();
			ResponseEvent<UdpAddress> event = snmp.set(pdu, target);
			PDU response = event.getResponse();
			if (response == null) {
				throw new SnmpProtocolException("No answer from " + address);
			}
			if (response.getType() == PDU.REPORT || response.getErrorStatus() != PDU.noError) {
				throw new SnmpProtocolException("SET refused by " + address + ": " + response.getErrorStatusText()
						+ " " + response.getVariableBindings());
			}
		} catch (IOException e) {
			throw new SnmpProtocolException("SET to " + address + " failed: " + e.getMessage(), e);
		}
	}
}
