package com.cydavik.polaris.data.configuration;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * The Polaris settings file: conf/polaris.properties, or the file that the
 * system property polaris.config names. It is read again on every load, so a
 * changed file is seen at once.
 */
public class PolarisSettings {

	/**
	 * System property naming another settings file
	 */
	public static final String CONFIG_PROPERTY = "polaris.config";

	/**
	 * Settings file used when the system property is not set
	 */
	public static final String DEFAULT_CONFIG = "conf/polaris.properties";

	/**
	 * @return the settings as they are in the file now
	 * @throws IOException when the file is missing or cannot be read
	 */
	public static Properties load() throws IOException {
		Properties settings = new Properties();
		try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty(CONFIG_PROPERTY, DEFAULT_CONFIG)))) {
			settings.load(reader);
		}
		return settings;
	}
}
