package com.cydavik.polaris.plugins.pdu.api;

/**
 * What the plugin API stores could not be read.
 */
public class PluginApiPersistenceException extends Exception {

	private static final long serialVersionUID = 1L;

	public PluginApiPersistenceException(final String message) {
		super(message);
	}
}
