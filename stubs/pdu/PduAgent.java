package pdu;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Stand-in for the SNMP agent of a PDU, for the tests and the example: it is
 * not a PDU. It listens on a loopback UDP port with one write community
 * (SNMPv2c) and one SNMPv3 user (SHA, AES-128), answers GET and SET, keeps the
 * values it is sent, by OID, in memory, and ignores a wrong community.
 */
public class PduAgent implements CommandResponder, Closeable {

	/**
	 * Values set, by OID
	 */
	private final Map<OID, Variable> m_values = new ConcurrentHashMap<>();

	/**
	 * The one community answered
	 */
	private final OctetString m_community;

	private final Snmp m_snmp;

	private final int m_port;

	/**
	 * Start the agent.
	 * 
	 * @param port loopback UDP port to listen on, 0 for a free one
	 * @param community write community
	 * @param userName SNMPv3 user
	 * @param authPassphrase SHA authentication passphrase of the user
	 * @param privPassphrase AES-128 privacy passphrase of the user
	 * @throws IOException when the port cannot be bound
	 */
	public PduAgent(final int port, final String community, final String userName, final String authPassphrase,
			final String privPassphrase) throws IOException {
		m_community = new OctetString(community);
		SecurityProtocols protocols = SecurityProtocols.getInstance();
		protocols.addAuthenticationProtocol(new AuthSHA());
		protocols.addPrivacyProtocol(new PrivAES128());
		USM usm = new USM(protocols, new OctetString(MPv3.createLocalEngineID()), 0);
		usm.addUser(new UsmUser(new OctetString(userName), AuthSHA.ID, new OctetString(authPassphrase),
				PrivAES128.ID, new OctetString(privPassphrase)));
		MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
		dispatcher.addMessageProcessingModel(new MPv2c());
		dispatcher.addMessageProcessingModel(new MPv3(usm));
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(
				new UdpAddress(InetAddress.getLoopbackAddress(), port));
		m_snmp = new Snmp(dispatcher, transport);
		m_snmp.addCommandResponder(this);
		m_snmp.listen();
		m_port = transport.getListenAddress().getPort();
	}

	/**
	 * @return the UDP port the agent listens on
	 */
	public int getPort() {
		return m_port;
	}

	/**
	 * @param oid object
	 * @return the value last set for the object, or null
	 */
	public Variable getValue(final OID oid) {
		return m_values.get(oid);
	}

	public <A extends Address> void processPdu(final CommandResponderEvent<A> event) {
		PDU request = event.getPDU();
		boolean community = event.getSecurityModel() != SecurityModel.SECURITY_MODEL_USM;
		if ((request.getType() != PDU.GET && request.getType() != PDU.SET)
				|| (community && !m_community.equals(new OctetString(event.getSecurityName())))) {
			return;
		}
		PDU response = (PDU) request.clone();
		response.setType(PDU.RESPONSE);
		for (VariableBinding vb : response.getVariableBindings()) {
			if (request.getType() == PDU.SET) {
				m_values.put(vb.getOid(), vb.getVariable());
			} else {
				vb.setVariable(m_values.getOrDefault(vb.getOid(), Null.noSuchInstance));
			}
		}
		try {
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
					event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
					event.getStateReference(), new StatusInformation());
		} catch (MessageException e) {
			System.err.println("PduAgent: cannot answer " + event.getPeerAddress() + ": " + e.getMessage());
		}
		event.setProcessed(true);
	}

	public void close() throws IOException {
		m_snmp.close();
	}

	/**
	 * Start the agent by hand until the process is stopped.
	 * 
	 * @param args port community user authPassphrase privPassphrase
	 */
	public static void main(final String[] args) throws Exception {
		if (args.length != 5) {
			System.err.println("usage: PduAgent port community user authPassphrase privPassphrase");
			System.exit(2);
		}
		PduAgent agent = new PduAgent(Integer.parseInt(args[0]), args[1], args[2], args[3], args[4]);
		System.out.println("PDU stand-in listening on 127.0.0.1/" + agent.getPort());
		Thread.currentThread().join();
	}
}
