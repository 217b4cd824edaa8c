package com.cydavik.polaris.plugins.pdu.api;

/**
 * An action on a PDU failed.
 */
public class PluginApiActionException extends Exception {

	private static final long serialVersionUID = 1L;

	public PluginApiActionException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
