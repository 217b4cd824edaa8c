package com.cydavik.polaris.plugins.utils;

import com.cydavik.ccnoc.common.java.PersistenceException;
import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.configuration.AbstractPollerConfigurationFactory;
import com.cydavik.polaris.data.configuration.PollerConfigurationFactory;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.types.PhaseType;
import com.cydavik.polaris.data.pdudescriptor.utils.PduDescriptorHelper;
import com.cydavik.polaris.plugins.utils.pduDescriptor.StuffGranularData;

/**
 * Static helpers. Every method that logs pushes LOG4J_CATEGORY and pops it in a finally block.
 */
public class PluginUtils {

	public static final String LOG4J_CATEGORY = "Polaris.Utils.Plugin";

	/**
	 * Filled lazily by getPollerConfigurationFactory. getPollRate, getSampleRate and
	 * stuffGranularData do not use it; they call AbstractPollerConfigurationFactory.getInstance()
	 * on each call.
	 */
	private static PollerConfigurationFactory pollerConfigurationFactory = null;
	
	/**
	 * @return System configured poll rate, or null if it cannot be read.
	 */
	public static Integer getPollRate() {
		
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {

			ThreadLogger log = ThreadLogger.getLogger(PluginUtils.class);
			if (log.isDebugEnabled()) {
				log.debug("getPollRate: getting poll rate from the poller");
			}

			// Stays null when the read throws PersistenceException, so callers must treat null as
			// "unknown".
			Integer pollRate = null;
			try {
				pollRate = AbstractPollerConfigurationFactory.getInstance().getPollInterval();
			} catch (PersistenceException e) {

				// Only logged at debug level; the caller gets null
				if (log.isDebugEnabled()) {
					log.debug("getPollRate: PersistenceException getting poll rate from the poller. " + e.getMessage());
				}
			}

			return pollRate;
		} finally {
			ThreadLogger.popPrefix();
		}
	}

	/**
	 * @return System configured sampling rate, or null if it cannot be read.
	 */
	public static Integer getSampleRate() {

		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(PluginUtils.class);

			if (log.isDebugEnabled()) {
				log.debug("getSampleRate: getting sample rate from the poller");
			}

			Integer sampleRate = null;
			try {
				sampleRate = AbstractPollerConfigurationFactory.getInstance().getSampleRate();
			} catch (PersistenceException e) {

				// Only logged at debug level; the caller gets null
				if (log.isDebugEnabled()) {
					log.debug("getSampleRate: PersistenceException getting sample rate from the poller. " + e.getMessage());
				}
			}

			return sampleRate;
		} finally {
			ThreadLogger.popPrefix();
		}
	}

	/**
	 * Stuffs the buffered data fields in pdu-descriptor based on current system
	 * configuration.
	 * 
	 * @param pduDescriptor descriptor to stuff
	 * @return the stuffed descriptor, or the given one if nothing was stuffed
	 */
	public static PduDescriptor stuffGranularData(
			PduDescriptor pduDescriptor) {

		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(PluginUtils.class);

			// Granular data model is for Cydavik manufactured PDU. If it is not
			// a Cydavik PDU then do not proceed further.
			// Also non Cydavik PDU's do not support buffered data.
			if (!PduDescriptorHelper.isCydavikPDU(pduDescriptor)) {
				log.info("Not a Cydavik PDU. Non Cydavik PDU's do not support data buffering");
				return pduDescriptor;
			}

			try {

				// If buffered data retrieval is not enabled then do not proceed
				// further.
				if (AbstractPollerConfigurationFactory.getInstance()
						.getGranularDataEnabled()) {

					if (log.isDebugEnabled()) {
						log.debug("stuffGranularData: Buffered data retrieval is enabled");
					}

				} else {

					log.info("stuffGranularData: Buffered data retrieval not enabled.");
					return pduDescriptor;
				}

			} catch (PersistenceException e) {

				log.info("stuffGranularData: PersistenceException determining if buffered data is enabled. "
						+ e.getMessage());
				return pduDescriptor;
			}

			Integer pollRate = getPollRate();
			// Only null is rejected here. A zero poll rate still goes on to stuffing.
			if (pollRate == null) {
				log.info("stuffGranularData: poll rate is null. returning pdu descriptor without stuffing.");
				return pduDescriptor;
			}

			log.info("stuffGranularData: determined poll rate: " + pollRate);

			Integer sampleRate = getSampleRate();
			// A zero sample rate is treated like a missing one, and the descriptor is returned
			// unstuffed.
			if ((sampleRate == null) || (sampleRate.intValue() == 0)) {
				log.info("stuffGranularData: sample rate is null or zero. returning pdu descriptor without stuffing.");
				return pduDescriptor;
			}

			log.info("stuffGranularData: determined sample rate: " + sampleRate);

			StuffGranularData granularDataStuffer = new StuffGranularData();
			// The caller gets whatever setGranularDataFields returns, which need not be the
			// descriptor passed in.
			pduDescriptor = granularDataStuffer.setGranularDataFields(
					pduDescriptor, pollRate, sampleRate);

			return pduDescriptor;
		} finally {
			ThreadLogger.popPrefix();
		}
	}

	/**
	 * THREE_PHASE uses the 3-phase inlet fallback, and SINGLE_PHASE or UNKNOWN use the
	 * single-phase fallback. Any other phase returns null.
	 */
	public static Double getConfiguredInletVoltageForPdu(PduDescriptor pduDescriptor) throws PersistenceException  {
		Double configDefaultVoltage = null;
		if(pduDescriptor.getUnit().getPhase() == PhaseType.THREE_PHASE) {
			configDefaultVoltage = (double)getPollerConfigurationFactory().getGlobalFallback3PhaseInletVoltage();
		}
		else if((pduDescriptor.getUnit().getPhase() == PhaseType.SINGLE_PHASE) || (pduDescriptor.getUnit().getPhase() == PhaseType.UNKNOWN)) {
			configDefaultVoltage = (double)getPollerConfigurationFactory().getGlobalFallbackSinglePhaseVoltage();
		}
		return configDefaultVoltage;
	}
	
	public static Double getConfiguredInletVoltageThreePhase() throws PersistenceException {
		return (double)getPollerConfigurationFactory().getGlobalFallback3PhaseInletVoltage();
	}
	
	public static Double getConfiguredVoltageSinglePhase() throws PersistenceException {
		return (double)getPollerConfigurationFactory().getGlobalFallbackSinglePhaseVoltage();
	}
	
	/**
	 * Caches the first instance returned and reuses it for every later call. The check and the
	 * assignment are not synchronized.
	 */
	private static PollerConfigurationFactory getPollerConfigurationFactory(){
		if (pollerConfigurationFactory == null) {
			pollerConfigurationFactory = AbstractPollerConfigurationFactory.getInstance();
		}
		return pollerConfigurationFactory;
	}
	
	public static double convertFahrenheitToCelsius(double fahrenheit) {
		// Example: 212°F gives (212 - 32) * 5.0 / 9 = 100°C, and 98.6°F gives 37°C.
		return (fahrenheit - 32) * 5.0/9;
	}
	
	public static Double getConfiguredOutletVoltageThreePhase() throws PersistenceException {
		return (double)getPollerConfigurationFactory().getGlobalFallback3PhaseOutletVoltage();
	}
	
	/**
	 * Generates a default name for external sensor depending on the slot number
	 * @param slot Slot number of the external sensor
	 * @return Default name for the external sensor
	 */
	public static String generateDefaultExternalSensorNameTemperature(int slot) {
		// The slot is appended unchecked, so slot 3 gives "Temperature Sensor 3" and zero or
		// negative slots pass through too.
		return "Temperature Sensor " + slot;
	}
	
	public static String generateDefaultExternalSensorNameHumidity(int slot) {
		return "Humidity Sensor " + slot;
	}

}
