package com.cydavik.ccnoc.common.java;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger that writes to the log category pushed last on the calling thread,
 * or to the category named after its class when none is pushed.
 * Messages go through java.util.logging and name the class that logs them.
 */
public class ThreadLogger {

	/**
	 * Log categories pushed on each thread, innermost first
	 */
	private static final ThreadLocal<Deque<String>> prefixes = ThreadLocal.withInitial(ArrayDeque::new);

	/**
	 * Class whose messages this logger writes
	 */
	private final Class<?> m_class;

	private ThreadLogger(final Class<?> clazz) {
		m_class = clazz;
	}

	/**
	 * Make the category the one this thread logs to until it is popped.
	 * @param category log category
	 */
	public static void pushPrefix(final String category) {
		prefixes.get().push(category);
	}

	/**
	 * Go back to the category this thread logged to before the last push.
	 */
	public static void popPrefix() {
		prefixes.get().poll();
	}

	/**
	 * @param clazz class whose messages are logged
	 * @return logger for the class
	 */
	public static ThreadLogger getLogger(final Class<?> clazz) {
		return new ThreadLogger(clazz);
	}

	public void info(final String message) {
		log(Level.INFO, message);
	}

	public void debug(final String message) {
		log(Level.FINE, message);
	}

	public void error(final String message) {
		log(Level.SEVERE, message);
	}

	/**
	 * @return true when debug messages are logged in the current category
	 */
	public boolean isDebugEnabled() {
		return getCategoryLogger().isLoggable(Level.FINE);
	}

	private Logger getCategoryLogger() {
		String category = prefixes.get().peek();
		return Logger.getLogger(category != null ? category : m_class.getName());
	}

	private void log(final Level level, final String message) {
		getCategoryLogger().logp(level, m_class.getName(), null, message);
	}
}
