package com.cydavik.polaris.plugins.pdu.api.utils;

/**
 * An SNMP request failed: no answer, an error status, or an I/O error.
 */
public class SnmpProtocolException extends Exception {

	private static final long serialVersionUID = 1L;

	public SnmpProtocolException(final String message) {
		super(message);
	}

	public SnmpProtocolException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
