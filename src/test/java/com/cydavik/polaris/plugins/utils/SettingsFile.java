package com.cydavik.polaris.plugins.utils;

import com.cydavik.polaris.data.configuration.PolarisSettings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.rules.TemporaryFolder;

/**
 * A Polaris settings file that a test writes: the system property
 * polaris.config points at it until the test ends.
 */
public class SettingsFile extends TemporaryFolder {

	/**
	 * The poller values of the tests: poll 300000 ms, sample 60000 ms, granular data on
	 */
	public static final String[] POLLER = { "poller.pollInterval=300000", "poller.sampleRate=60000",
			"poller.granularDataEnabled=true" };

	/**
	 * Write the settings file anew.
	 * 
	 * @param lines its lines
	 * @return the file
	 */
	public File write(final String... lines) throws IOException {
		File file = new File(getRoot(), "polaris.properties");
		Files.write(file.toPath(), Arrays.asList(lines));
		// Every settings read goes to the file this property names. A second write replaces the
		// file at the same path.
		System.setProperty(PolarisSettings.CONFIG_PROPERTY, file.getPath());
		return file;
	}

	@Override
	protected void after() {
		// The property is cleared so that later tests do not read a file that the folder removal
		// below deletes.
		System.clearProperty(PolarisSettings.CONFIG_PROPERTY);
		super.after();
	}
}
