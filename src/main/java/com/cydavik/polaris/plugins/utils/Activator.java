package com.cydavik.polaris.plugins.utils;

import com.cydavik.ccnoc.common.java.ThreadLogger;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Bundle activator of the utils plugin
 * 
 */
public class Activator implements BundleActivator {

	/**
	 * This is the utils plugin log category
	 */
	static final String LOG4J_CATEGORY = "Polaris.Utils.Plugin";		
	
	/**
	 * Singleton instance of this activator
	 */
	private static Activator instance = null;
	
	/**
	 * Activation time of the plugin. Stays -1 as it is never set.
	 */
	private static long activationTimeMillis = -1;
	
	/**
	 * Get the singleton instance of this activator
	 * @return Activator instance
	 */
	public static Activator getInstance() {
		return instance;
	}
	
	/**
	 * Default constructor
	 */
	public Activator() {
		// The first Activator constructed becomes the singleton, and later ones never replace it.
		// getInstance returns null until one is constructed.
		if (instance == null) {
			instance = this;
		}
	}

	/**
	 * Start the plugin!
	 * @param context bundle context
	 */
	public void start(BundleContext context) throws Exception {
		
		// The category prefix is pushed for this single log call only, then popped straight away.
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		log.info ("Utils Plugin Activated");
		ThreadLogger.popPrefix();
	}

	/**
	 * Stop the plugin!
	 * @param context bundle context
	 */
	public void stop(BundleContext context) throws Exception {

		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		log.info ("Utils Plugin De-activated");
		ThreadLogger.popPrefix();
	}
	
	/**
	 * @return activation time in milliseconds.
	 */
	public long getActivationTimeMillis () {
		return activationTimeMillis;
	}
}
