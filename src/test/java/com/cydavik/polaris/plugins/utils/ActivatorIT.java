/*
 * Boots Apache Felix with a temporary bundle cache, installs the built bundle from the path in
 * system property bundle.jar and starts it, then stops the framework. A handler on the
 * java.util.logging category Polaris.Utils.Plugin collects message texts, and the test expects
 * exactly the activation message after the start and the deactivation message added after the
 * stop.
 */
package com.cydavik.polaris.plugins.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.felix.framework.FrameworkFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * Starts the built bundle in Apache Felix, then stops Felix.
 */
public class ActivatorIT {

	@Rule
	public TemporaryFolder m_cache = new TemporaryFolder();

	@Test
	public void bundleLogsItsActivationAndDeactivationInFelix() throws Exception {
		List<String> messages = new ArrayList<>();
		// The handler is attached to this category, so only messages logged under that name are
		// captured.
		Logger category = Logger.getLogger("Polaris.Utils.Plugin");
		Handler handler = new Handler() {
			public void publish(final LogRecord record) {
				messages.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		category.addHandler(handler);
		Map<String, String> config = new HashMap<>();
		// Each run gets its own empty storage folder, so no bundle state from an earlier run is
		// picked up.
		config.put(Constants.FRAMEWORK_STORAGE, m_cache.getRoot().getPath());
		Framework felix = new FrameworkFactory().newFramework(config);
		try {
			felix.start();
			Bundle bundle = felix.getBundleContext().installBundle(new File(System.getProperty("bundle.jar")).toURI().toString());
			bundle.start();
			assertEquals(Bundle.ACTIVE, bundle.getState());
			assertEquals(Arrays.asList("Utils Plugin Activated"), messages);

			felix.stop();
			// Waits up to 10000 ms for the framework to stop, so the deactivation message is
			// logged before the final check.
			felix.waitForStop(10000);
			assertEquals(Arrays.asList("Utils Plugin Activated", "Utils Plugin De-activated"), messages);
		} finally {
			// Loggers live as long as the JVM, so the handler is removed even on failure to keep
			// it from collecting messages of later tests.
			category.removeHandler(handler);
		}
	}
}
