package com.cydavik.polaris.plugins.pdu.api.data;

/**
 * Identity of a PDU: the id that keys what is stored of it
 */
public class Identity {

	private final String m_id;

	public Identity(final String id) {
		m_id = id;
	}

	public String getId() {
		return m_id;
	}
}
