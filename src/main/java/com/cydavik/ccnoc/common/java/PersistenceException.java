package com.cydavik.ccnoc.common.java;

/**
 * Stored data could not be read.
 */
public class PersistenceException extends Exception {

	private static final long serialVersionUID = 1L;

	public PersistenceException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
