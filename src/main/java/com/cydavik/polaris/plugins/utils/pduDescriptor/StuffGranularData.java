/*
 * Walks a PduDescriptor and forces the reading list of each meter it reaches, under inlets, inlet
 * poles, circuit breakers, outlets and environmental probes, to one length: pollRate divided by
 * sampleRate with integer division. setGranularDataFields runs the group passes in order (inlets,
 * circuit breakers, outlets, probes). Each group method loops over its elements and hands their
 * meter holders to per-meter helpers. Every helper pads a short, non-empty list by appending
 * copies of its last reading, then trims a long list from the end, so the descriptor is changed in
 * place and the references passed in are returned. A zero sampleRate gives no granularity and
 * leaves meters untouched.
 */
package com.cydavik.polaris.plugins.utils.pduDescriptor;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.pdudescriptor.AirFlowMeter;
import com.cydavik.polaris.data.pdudescriptor.CircuitBreaker;
import com.cydavik.polaris.data.pdudescriptor.CircuitBreakerMeters;
import com.cydavik.polaris.data.pdudescriptor.CircuitBreakers;
import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbe;
import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbeMeters;
import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbes;
import com.cydavik.polaris.data.pdudescriptor.HumidityMeter;
import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletMeters;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.InletPoleMeters;
import com.cydavik.polaris.data.pdudescriptor.InletPoles;
import com.cydavik.polaris.data.pdudescriptor.Inlets;
import com.cydavik.polaris.data.pdudescriptor.Meter;
import com.cydavik.polaris.data.pdudescriptor.Outlet;
import com.cydavik.polaris.data.pdudescriptor.OutletMeters;
import com.cydavik.polaris.data.pdudescriptor.Outlets;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.ReadingValue;
import com.cydavik.polaris.data.pdudescriptor.TemperatureMeter;
import com.cydavik.polaris.data.util.CopyUtil;

/**
 * Pads or trims the meter readings in a Pdu Descriptor so that each meter
 * holds pollRate / sampleRate readings.
 */
public class StuffGranularData {

	/**
	 * Log category pushed onto ThreadLogger's prefix stack at the start of most methods here. Each
	 * push is paired with a popPrefix in a finally block, so the stack stays balanced on every
	 * exit path.
	 */
	final static String LOG4J_CATEGORY = "Polaris.Performance.Plugin";
	
	/**
	 * Entry point. It returns null for a null descriptor. Otherwise it runs the four group passes
	 * and returns the same descriptor after they have changed its meters in place. The group
	 * methods dereference pduDescriptor without their own check, so this is where the null case is
	 * handled. pollRate and sampleRate pass through unchanged, so every meter gets the same target
	 * length.
	 */
	public PduDescriptor setGranularDataFields(PduDescriptor pduDescriptor, int pollRate, int sampleRate) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (pduDescriptor == null){
				if (log.isDebugEnabled()) {
					log.debug("setGranularDataFields: pdu descriptor is null. Nothing to do. Returning..");
				}
				// Returning the argument here means the caller receives null back, not an
				// exception or an empty descriptor.
				return pduDescriptor;
			}
			// Each group pass returns the descriptor it received, so reassigning pduDescriptor
			// keeps the same object while the meters inside it are modified.
			pduDescriptor = stuffInlets(pduDescriptor, pollRate, sampleRate);
			pduDescriptor = stuffCircuitBreakers(pduDescriptor, pollRate, sampleRate);
			pduDescriptor = stuffOutlets(pduDescriptor, pollRate, sampleRate);
			pduDescriptor = stuffEnvironmentalProbes(pduDescriptor, pollRate, sampleRate);
			return pduDescriptor;
		}
		finally {
			// Runs on both the null early return and the normal return, so the prefix pushed at
			// the top is always removed.
			ThreadLogger.popPrefix();
		}
	}
	
	/**
	 * Visits probes by index from 0 to getEnvironmentalProbeCount()-1 and hands each probe's meter
	 * holder to stuffEnvProbeMeters. The descriptor must be non-null. A missing probe collection
	 * is logged at info level and the descriptor is returned unchanged.
	 */
	public PduDescriptor stuffEnvironmentalProbes(PduDescriptor pduDescriptor, int pollRate, int sampleRate){
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			EnvironmentalProbes pduEnvProbes = pduDescriptor.getEnvironmentalProbes();
			if (pduEnvProbes == null) {
				// Logged at info, not debug, so a descriptor without probes shows up in normal
				// logs.
				log.info("stuffEnvironmentalProbes: Environmental Probes are null. Nothing to do. Returning.. ");
				return pduDescriptor;
			}
			int envProbeCount = pduEnvProbes.getEnvironmentalProbeCount();
			// A count of zero skips the loop and returns the descriptor untouched.
			if (envProbeCount > 0) {
				for (int i=0; i<envProbeCount; i++) {
					EnvironmentalProbe pduEnvProbe = pduEnvProbes.getEnvironmentalProbe(i);
					// The label is read only for the log line. If getEnvironmentalProbe(i)
					// returned null, this dereference would throw before any meter is touched.
					log.info("stuffEnvironmentalProbes: Stuffing environmental probe " + pduEnvProbe.getLabel());
					EnvironmentalProbeMeters eMeters = pduEnvProbe.getMeters();
					// The returned holder is the one passed in. The meters inside it were resized
					// in place, so only the local variable changes.
					eMeters = stuffEnvProbeMeters(eMeters, pollRate, sampleRate);
				}
			}
			return pduDescriptor;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}
	
	/**
	 * Runs the four probe meter passes on one holder: humidity, temperature, air flow, then air
	 * pressure. A null holder is logged but not returned here. Each of the four helpers returns a
	 * null holder unchanged, so the chain ends with null and nothing is touched.
	 */
	private EnvironmentalProbeMeters stuffEnvProbeMeters(EnvironmentalProbeMeters eMeters, int pollRate, int sampleRate) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (eMeters == null){
				log.info("stuffOutletMeters: outlet meters are null. Nothing to do. Returning.. ");
			}
			// Each helper computes granularity on its own, so a zero sampleRate is detected and
			// skipped separately in every call.
			eMeters = stuffEnvProbeHumidityMeters(eMeters, pollRate, sampleRate);
			eMeters = stuffEnvProbeTemperatureMeters(eMeters, pollRate, sampleRate);
			eMeters = stuffEnvProbeAirFlowMeters(eMeters, pollRate, sampleRate);
			eMeters = stuffEnvProbeAirPressureMeters(eMeters, pollRate, sampleRate);
			return eMeters;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}
	
	/**
	 * Resizes the humidity meter through stuffMeter. Checks run in this order: null holder, then
	 * missing granularity, then missing humidity meter. Each failed check returns the holder
	 * unchanged.
	 */
	private EnvironmentalProbeMeters stuffEnvProbeHumidityMeters(EnvironmentalProbeMeters envProbeMeters, 
			int pollRate, int sampleRate){
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (envProbeMeters == null){
				log.info("stuffEnvProbeHumidityMeters: environmental probe meters are null. nothing to stuff. returning..");
				return envProbeMeters;
			}
			// Granularity is an Integer rather than an int so that a zero sampleRate can come back
			// as null, instead of the division throwing ArithmeticException.
			Integer granularity = calculateGranularity(pollRate, sampleRate);
			// A null granularity means sampleRate was 0. The meter is left exactly as received,
			// with no padding or trimming.
			if (granularity == null) {
				if (log.isDebugEnabled()) {
					log.debug("stuffEnvProbeHumidityMeters: Granularity is null. Nothing to stuff. Returning..");
				}
				return envProbeMeters;
			}
			HumidityMeter humMeter = envProbeMeters.getHumidityMeter();
			if (humMeter != null) {
				// granularity unboxes to int at this call. The null case has already returned
				// above, so unboxing cannot fail.
				this.stuffMeter(humMeter, granularity, sampleRate);
			}
			return envProbeMeters;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}
	
	/**
	 * Shared resize routine used by the environmental probe helpers and by the outlet
	 * volt-amp-hours meter; the other meter types repeat the same two loops inline. Afterwards a
	 * non-empty meter holds exactly granularity readings when granularity is at least 1. An empty
	 * meter stays empty because there is no reading to copy. With granularity 0, every reading is
	 * removed.
	 */
	private void stuffMeter(Meter meter, int granularity, int sampleRate) {
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
        
        // repeat the last reading until the granularity is reached
        while (meter.getReadingValuesCount() > 0  && meter.getReadingValuesCount() < granularity) {
        	if (log.isDebugEnabled()) {
        		log.debug("stuffMeter: Meter reading count: " + meter.getReadingValuesCount() + ". Adding meter reading to reach granularity: " + granularity);
        	}
            // Always copies the current last element; after the first pass that element is itself
            // a copy. Example: three readings and granularity 5 append two more, giving five
            // readings.
            ReadingValue srcReadingValue = meter.getReadingValues(meter.getReadingValuesCount()-1);
            // A fresh ReadingValue per pad makes each appended element a distinct object, not the
            // same instance added several times.
            ReadingValue destReadingValue = new ReadingValue();
            destReadingValue = this.cloneReadingValues(srcReadingValue, destReadingValue, sampleRate);
            meter.addReadingValues(destReadingValue);
        }

        // trim trailing readings beyond the granularity
        while (meter.getReadingValuesCount() > granularity) {
        	if (log.isDebugEnabled()) {
        		log.debug("stuffMeter: Meter reading count: " + meter.getReadingValuesCount() + ". Removing meter reading to reach granularity: " + granularity);
        	}
            // Removes from the tail so the earliest readings survive. Example: seven readings with
            // granularity 5 remove index 6, then index 5.
            meter.removeReadingValuesAt(meter.getReadingValuesCount()-1);
        }

	}
	
	/**
	 * Temperature counterpart of the humidity helper: the same check order and the same resize
	 * through stuffMeter, applied to the temperature meter.
	 */
	private EnvironmentalProbeMeters stuffEnvProbeTemperatureMeters(EnvironmentalProbeMeters envProbeMeters, 
			int pollRate, int sampleRate){
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (envProbeMeters == null){
				log.info("stuffEnvProbeTemperatureMeters: environmental probe meters are null. nothing to stuff. returning..");
				return envProbeMeters;
			}
			// Recomputed here rather than passed in. Results match the other helpers because
			// pollRate and sampleRate are the same for the whole walk.
			Integer granularity = calculateGranularity(pollRate, sampleRate);
			if (granularity == null) {
				if (log.isDebugEnabled()) {
					log.debug("stuffEnvProbeTemperatureMeters: Granularity is null. Nothing to stuff. Returning..");
				}
				return envProbeMeters;
			}
			TemperatureMeter tempMeter = envProbeMeters.getTemperatureMeter();
			if (tempMeter != null) {
				this.stuffMeter(tempMeter, granularity, sampleRate);
			}
			return envProbeMeters;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}
	
	/**
	 * Air flow counterpart of the humidity helper. A null holder, zero sampleRate or missing air
	 * flow meter returns the holder unchanged.
	 */
	private EnvironmentalProbeMeters stuffEnvProbeAirFlowMeters(EnvironmentalProbeMeters envProbeMeters, 
			int pollRate, int sampleRate){
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (envProbeMeters == null){
				log.info("stuffEnvProbeAirFlowMeters: environmental probe meters are null. nothing to stuff. returning..");
				return envProbeMeters;
			}
			// A null result means sampleRate was 0, and the air flow meter is skipped.
			Integer granularity = calculateGranularity(pollRate, sampleRate);
			if (granularity == null) {
				if (log.isDebugEnabled()) {
					log.debug("stuffEnvProbeAirFlowMeters: Granularity is null. Nothing to stuff. Returning..");
				}
				return envProbeMeters;
			}
			AirFlowMeter airFlowMeter = envProbeMeters.getAirFlowMeter();
			if (airFlowMeter != null) {
				this.stuffMeter(airFlowMeter, granularity, sampleRate);
			}
			return envProbeMeters;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}
	
	/**
	 * Air pressure counterpart. The meter is read as a plain Meter; otherwise it matches the other
	 * probe helpers, and it is the last one stuffEnvProbeMeters runs.
	 */
	private EnvironmentalProbeMeters stuffEnvProbeAirPressureMeters(EnvironmentalProbeMeters envProbeMeters, 
			int pollRate, int sampleRate){
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (envProbeMeters == null){
				log.info("stuffEnvProbeAirPressureMeters: environmental probe meters are null. nothing to stuff. returning..");
				return envProbeMeters;
			}
			// Same zero-sampleRate guard as the other probe helpers.
			Integer granularity = calculateGranularity(pollRate, sampleRate);
			if (granularity == null) {
				if (log.isDebugEnabled()) {
					log.debug("stuffEnvProbeAirPressureMeters: Granularity is null. Nothing to stuff. Returning..");
				}
				return envProbeMeters;
			}
			Meter airPressureMeter = envProbeMeters.getAirPressureMeter();
			if (airPressureMeter != null) {
				this.stuffMeter(airPressureMeter, granularity, sampleRate);
			}
			return envProbeMeters;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}
	
	
	/**
	 * Third group pass. It visits each outlet by index, logs its label, and resizes that outlet's
	 * meters through stuffOutletMeters. The descriptor must be non-null. A missing outlet
	 * collection returns it unchanged.
	 */
	public PduDescriptor stuffOutlets(PduDescriptor pduDescriptor, int pollRate, int sampleRate) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			Outlets pduOutlets = pduDescriptor.getOutlets();
			// Checked before the count is read, since getOutletCount is called on this collection.
			if (pduOutlets == null) {
				log.info("stuffOutlets: Outlets are null. Nothing to do. Returning..");
				return pduDescriptor;
			}
			// With zero outlets the loop does not run and the descriptor comes back untouched.
			int outletCount = pduOutlets.getOutletCount();
			if (outletCount > 0) {
				for (int i=0; i<outletCount; i++) {
					Outlet pduOutlet = pduOutlets.getOutlet(i);
					log.info("stuffOutlets: Stuffing outlet " + pduOutlet.getLabel());
					OutletMeters oMeters = pduOutlet.getMeters();
					// stuffOutletMeters returns the holder it was given, so this only updates the
					// local. The resizing has already happened on the outlet's own meters.
					oMeters = stuffOutletMeters(oMeters, pollRate, sampleRate);
				}
			}
			return pduDescriptor;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}
	
	/**
	 * Resizes seven outlet meter types in this order: current, voltage, active power, apparent
	 * power, power factor, watt-hours, then volt-amp-hours. The first six go through dedicated
	 * helpers, each of which skips a null holder, a null meter or a zero sampleRate.
	 * Volt-amp-hours has no helper, so it is guarded inline and resized with stuffMeter.
	 */
	private OutletMeters stuffOutletMeters(OutletMeters oM, int pollRate, int sampleRate) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (null == oM){
				log.info("stuffOutletMeters: outlet meters are null. Nothing to do. Returning.. ");
			}

			// A null holder is logged above but not returned there. It flows through these
			// helpers, each of which returns null unchanged.
			oM = stuffOutletCurrentMeters(oM, pollRate, sampleRate);
			oM = stuffOutletVoltageMeters(oM, pollRate, sampleRate);
			
			oM = stuffOutletActivePowerMeters(oM, pollRate, sampleRate);
			oM = stuffOutletApparentMeters(oM, pollRate, sampleRate);
			oM = stuffOutletPowerFactorMeters(oM, pollRate, sampleRate);
			oM = stuffOutletWattHourMeters(oM, pollRate, sampleRate);
			// Computed only for the volt-amp-hours meter. A zero sampleRate yields null, and the
			// guard below then skips the meter.
			Integer granularity = calculateGranularity(pollRate, sampleRate);
			// oM is tested again because the null-holder branch above logs without returning. All
			// three conditions must hold before stuffMeter unboxes granularity.
			if (oM != null && oM.getVoltAmpHoursMeter() != null && granularity != null) {
				this.stuffMeter(oM.getVoltAmpHoursMeter(), granularity, sampleRate);
			}

			return oM;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}
	
	/**
	 * Resizes the outlet watt-hours meter with the pad-then-trim loops of stuffMeter, written
	 * inline. The meter's presence is checked before granularity is computed, so a missing meter
	 * returns without doing the division.
	 */
	private OutletMeters stuffOutletWattHourMeters(OutletMeters oM, int pollRate, int sampleRate){
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (oM == null){
				log.info("stuffOutletWattHourMeters: outlet meters are null. nothing to stuff. returning..");
				return oM;
			}
			if (oM.getWattHoursMeter() == null) {
				log.info("stuffOutletWattHourMeters: outlet WattHours meter is null. nothing to stuff. returning..");
				return oM;			
			}
			
			// 300 and 60 give 5; a sampleRate of 0 gives null and leads to the early return below.
			Integer granularity = calculateGranularity(pollRate, sampleRate);
			
			if (granularity == null) {
				if (log.isDebugEnabled()) {
					log.debug("stuffOutletWattHourMeters: Granularity is null. Nothing to stuff. Returning..");
				}
				return oM;
			}

			Meter wattHourMeter = oM.getWattHoursMeter();
	        // The count > 0 test keeps an empty meter empty. Without it, the copy step would ask
	        // for the reading at index -1.
	        while (wattHourMeter.getReadingValuesCount() > 0 && wattHourMeter.getReadingValuesCount() < granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffOutletWattHourMeters: WattHours Meter reading count: " + wattHourMeter.getReadingValuesCount() + ". Adding WattHours meter to reach granularity: " + granularity);
	        	}
	            ReadingValue srcReadingValue = wattHourMeter.getReadingValues(wattHourMeter.getReadingValuesCount()-1);
	            ReadingValue destReadingValue = new ReadingValue();
	            destReadingValue = this.cloneReadingValues(srcReadingValue, destReadingValue, sampleRate);
	            wattHourMeter.addReadingValues(destReadingValue);
	        }

	        // Runs after padding. If padding ran, the count already equals granularity, so this
	        // loop acts only on lists that started longer than granularity, or on any non-empty
	        // list when granularity is 0.
	        while (wattHourMeter.getReadingValuesCount() > granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffOutletWattHourMeters: WattHours Meter reading count: " + wattHourMeter.getReadingValuesCount() + ". Removing WattHours meter to reach granularity: " + granularity);
	        	}
	            wattHourMeter.removeReadingValuesAt(wattHourMeter.getReadingValuesCount()-1);
	        }
	        return oM;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}

	/**
	 * Power factor counterpart of the outlet watt-hours helper: the same guards in the same order,
	 * and the same pad-then-trim on the outlet power factor meter.
	 */
	private OutletMeters stuffOutletPowerFactorMeters(OutletMeters oM, int pollRate, int sampleRate){
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (oM == null){
				log.info("stuffOutletPowerFactorMeters: outlet meters are null. nothing to stuff. returning..");
				return oM;
			}
			if (oM.getPowerFactorMeter() == null) {
				log.info("stuffOutletPowerFactorMeters: outlet power factor meter is null. nothing to stuff. returning..");
				return oM;			
			}
			
			// Only reached when both the holder and the power factor meter exist.
			Integer granularity = calculateGranularity(pollRate, sampleRate);
			
			if (granularity == null) {
				if (log.isDebugEnabled()) {
					log.debug("stuffOutletPowerFactorMeters: Granularity is null. Nothing to stuff. Returning..");
				}
				return oM;
			}

			Meter powerFactorMeter = oM.getPowerFactorMeter();
	        // Example: pollRate 300 and sampleRate 60 give granularity 5, so a meter with one
	        // reading gains four appended copies of it.
	        while (powerFactorMeter.getReadingValuesCount() > 0 && powerFactorMeter.getReadingValuesCount() < granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffOutletPowerFactorMeters: Power Factor Meter reading count: " + powerFactorMeter.getReadingValuesCount() + ". Adding power factor meter to reach granularity: " + granularity);
	        	}
	            ReadingValue srcReadingValue = powerFactorMeter.getReadingValues(powerFactorMeter.getReadingValuesCount()-1);
	            ReadingValue destReadingValue = new ReadingValue();
	            destReadingValue = this.cloneReadingValues(srcReadingValue, destReadingValue, sampleRate);
	            powerFactorMeter.addReadingValues(destReadingValue);
	        }

	        // A meter already at granularity passes both loops unchanged.
	        while (powerFactorMeter.getReadingValuesCount() > granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffOutletPowerFactorMeters: Power Factor Meter reading count: " + powerFactorMeter.getReadingValuesCount() + ". Removing power factor meter to reach granularity: " + granularity);
	        	}
	            powerFactorMeter.removeReadingValuesAt(powerFactorMeter.getReadingValuesCount()-1);
	        }
	        return oM;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}

	/**
	 * Apparent power counterpart of the outlet helpers. A null holder, missing meter or zero
	 * sampleRate returns the holder unchanged. Otherwise the meter is padded, then trimmed, to
	 * granularity.
	 */
	private OutletMeters stuffOutletApparentMeters(OutletMeters oM, int pollRate, int sampleRate){
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (oM == null){
				log.info("stuffOutletApparentMeters: outlet meters are null. nothing to stuff. returning..");
				return oM;
			}
			if (oM.getApparentPowerMeter() == null) {
				log.info("stuffOutletApparentMeters: outlet apparent power meter is null. nothing to stuff. returning..");
				return oM;			
			}
			
			// Integer division: pollRate 90 with sampleRate 60 gives 1, not 1.5.
			Integer granularity = calculateGranularity(pollRate, sampleRate);
			
			if (granularity == null) {
				if (log.isDebugEnabled()) {
					log.debug("stuffOutletApparentMeters: Granularity is null. Nothing to stuff. Returning..");
				}
				return oM;
			}

			Meter apparentPowerMeter = oM.getApparentPowerMeter();
	        // The count is re-read on every pass, so each pass copies whatever element is now last
	        // and stops once the length reaches granularity.
	        while (apparentPowerMeter.getReadingValuesCount() > 0 && apparentPowerMeter.getReadingValuesCount() < granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffOutletApparentMeters: Apparent Power Meter reading count: " + apparentPowerMeter.getReadingValuesCount() + ". Adding apparent power meter to reach granularity: " + granularity);
	        	}
	            ReadingValue srcReadingValue = apparentPowerMeter.getReadingValues(apparentPowerMeter.getReadingValuesCount()-1);
	            ReadingValue destReadingValue = new ReadingValue();
	            destReadingValue = this.cloneReadingValues(srcReadingValue, destReadingValue, sampleRate);
	            apparentPowerMeter.addReadingValues(destReadingValue);
	        }
	        
	        // Trims from the tail only, keeping the oldest readings in order.
	        while (apparentPowerMeter.getReadingValuesCount() > granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffOutletApparentMeters: Apparent Power Meter reading count: " + apparentPowerMeter.getReadingValuesCount() + ". Removing apparent power meter to reach granularity: " + granularity);
	        	}
	            apparentPowerMeter.removeReadingValuesAt(apparentPowerMeter.getReadingValuesCount()-1);
	        }
	        return oM;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}
	
	/**
	 * Active power counterpart of the outlet helpers. It is the third one stuffOutletMeters runs,
	 * after current and voltage.
	 */
	private OutletMeters stuffOutletActivePowerMeters(OutletMeters oM, int pollRate, int sampleRate) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (oM == null){
				log.info("stuffOutletActivePowerMeters: outlet meters are null. nothing to stuff. returning..");
				return oM;
			}
			if (oM.getActivePowerMeter() == null) {
				log.info("stuffOutletActivePowerMeters: outlet active power meter is null. nothing to stuff. returning..");
				return oM;			
			}
			
			// Computed after the meter check, so a missing active power meter returns without
			// computing granularity.
			Integer granularity = calculateGranularity(pollRate, sampleRate);
			
			if (granularity == null) {
				if (log.isDebugEnabled()) {
					log.debug("stuffOutletActivePowerMeters: Granularity is null. Nothing to stuff. Returning..");
				}
				return oM;
			}

			Meter activePowerMeter = oM.getActivePowerMeter();
	        // Example: pollRate 90 and sampleRate 60 give granularity 1. Two readings skip this
	        // loop, and the trim below removes the second one.
	        while (activePowerMeter.getReadingValuesCount() > 0 && activePowerMeter.getReadingValuesCount() < granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffOutletActivePowerMeters: Active Power Meter reading count: " + activePowerMeter.getReadingValuesCount() + ". Adding active power meter to reach granularity: " + granularity);
	        	}
	            ReadingValue srcReadingValue = activePowerMeter.getReadingValues(activePowerMeter.getReadingValuesCount()-1);
	            ReadingValue destReadingValue = new ReadingValue();
	            destReadingValue = this.cloneReadingValues(srcReadingValue, destReadingValue, sampleRate);
	            activePowerMeter.addReadingValues(destReadingValue);
	        }
	        
	        // With granularity 0, for example pollRate 30 and sampleRate 60, this loop empties the
	        // meter.
	        while (activePowerMeter.getReadingValuesCount() > granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffOutletActivePowerMeters: Active Power Meter reading count: " + activePowerMeter.getReadingValuesCount() + ". Removing active power meter to reach granularity: " + granularity);
	        	}
	            activePowerMeter.removeReadingValuesAt(activePowerMeter.getReadingValuesCount()-1);
	        }
	        return oM;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}

	/**
	 * Voltage counterpart of the outlet helpers, run second in stuffOutletMeters. The same null,
	 * meter and granularity guards return the holder unchanged.
	 */
	private OutletMeters stuffOutletVoltageMeters(OutletMeters oM, int pollRate, int sampleRate) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (oM == null){
				log.info("stuffOutletVoltageMeters: outlet meters are null. nothing to stuff. returning..");
				return oM;
			}
			if (oM.getVoltageMeter() == null) {
				log.info("stuffVoltageMeters: outlet voltage meter is null. nothing to stuff. returning..");
				return oM;			
			}
			
			// Zero sampleRate gives null here, and the voltage meter is left as received.
			Integer granularity = calculateGranularity(pollRate, sampleRate);		
			if (granularity == null) {
				if (log.isDebugEnabled()) {
					log.debug("stuffOutletVoltageMeters: Granularity is null. Nothing to stuff. Returning..");
				}
				return oM;
			}

			Meter voltageMeter = oM.getVoltageMeter();
	        // Padding needs at least one reading to copy. A meter with no readings skips both
	        // loops.
	        while (voltageMeter.getReadingValuesCount() > 0 && voltageMeter.getReadingValuesCount() < granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffOutletVoltageMeters: Voltage Meter reading count: " + voltageMeter.getReadingValuesCount() + ". Adding voltage meter to reach granularity: " + granularity);
	        	}
	            ReadingValue srcReadingValue = voltageMeter.getReadingValues(voltageMeter.getReadingValuesCount()-1);
	            ReadingValue destReadingValue = new ReadingValue();
	            destReadingValue = this.cloneReadingValues(srcReadingValue, destReadingValue, sampleRate);
	            voltageMeter.addReadingValues(destReadingValue);
	        }

	        // Tail removal; the first granularity readings are kept in their original order.
	        while (voltageMeter.getReadingValuesCount() > granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffOutletVoltageMeters: Voltage Meter reading count: " + voltageMeter.getReadingValuesCount() + ". Removing voltage meter to reach granularity: " + granularity);
	        	}
	            voltageMeter.removeReadingValuesAt(voltageMeter.getReadingValuesCount()-1);
	        }
	        return oM;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}

	/**
	 * Current counterpart of the outlet helpers and the first meter stuffOutletMeters resizes.
	 * Guards and loops match the voltage helper.
	 */
	private OutletMeters stuffOutletCurrentMeters(OutletMeters oM, int pollRate, int sampleRate) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (oM == null){
				log.info("stuffOutletCurrentMeters: outlet meters are null. nothing to stuff. returning..");
				return oM;
			}
			if (oM.getCurrentMeter() == null) {
				log.info("stuffOutletCurrentMeters: outlet current meter is null. nothing to stuff. returning..");
				return oM;			
			}
			
			// Same granularity for every outlet meter, because pollRate and sampleRate are fixed
			// for the walk.
			Integer granularity = calculateGranularity(pollRate, sampleRate);
			
			if (granularity == null) {
				if (log.isDebugEnabled()) {
					log.debug("stuffOutletCurrentMeters: Granularity is null. Nothing to stuff. Returning..");
				}
				return oM;
			}

			Meter currentMeter = oM.getCurrentMeter();
	        // Each appended reading is built by cloneReadingValues from the current last element.
	        while (currentMeter.getReadingValuesCount() > 0 && currentMeter.getReadingValuesCount() < granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffOutletCurrentMeters: Current Meter reading count: " + currentMeter.getReadingValuesCount() + ". Adding current meter to reach granularity: " + granularity);
	        	}
	            ReadingValue srcReadingValue = currentMeter.getReadingValues(currentMeter.getReadingValuesCount()-1);
	            ReadingValue destReadingValue = new ReadingValue();
	            destReadingValue = this.cloneReadingValues(srcReadingValue, destReadingValue, sampleRate);
	            currentMeter.addReadingValues(destReadingValue);
	        }

	        // Runs only if the meter started longer than granularity, or granularity is 0 and the
	        // meter is non-empty.
	        while (currentMeter.getReadingValuesCount() > granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffOutletCurrentMeters: Current Meter reading count: " + currentMeter.getReadingValuesCount() + ". Removing current meter to reach granularity: " + granularity);
	        	}
	            currentMeter.removeReadingValuesAt(currentMeter.getReadingValuesCount()-1);
	        }
	        return oM;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}

	/**
	 * Second group pass. Each breaker's meter holder goes to stuffCircuitBreakerMeters, where only
	 * the current meter is resized. The descriptor must be non-null. A missing breaker collection
	 * returns it unchanged.
	 */
	public PduDescriptor stuffCircuitBreakers(PduDescriptor pduDescriptor, 
			int pollRate, int sampleRate) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			// Read without a descriptor null check; setGranularDataFields has already ruled out
			// null.
			CircuitBreakers pduCircuitBreakers = pduDescriptor.getCircuitBreakers();
			if (pduCircuitBreakers == null) {
				log.info("stuffCircuitBreakers: Circuit breakers are null. Nothing to do. Returning..");
				return pduDescriptor;
			}
			// Zero breakers skips the loop.
			int cbCount = pduCircuitBreakers.getCircuitBreakerCount();
			if (cbCount > 0) {
				for (int i=0; i<cbCount; i++) {
					// If getCircuitBreaker(i) returned null, getMeters would throw. A null meter
					// holder is handled downstream.
					CircuitBreaker cb = pduCircuitBreakers.getCircuitBreaker(i);
					CircuitBreakerMeters cbMeters = cb.getMeters();
					cbMeters = stuffCircuitBreakerMeters(cbMeters, pollRate, sampleRate); 
				}
			}
			return pduDescriptor;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}
	
	/**
	 * Null-checks the holder before delegating. The current-meter helper relies on this because it
	 * dereferences cbMeters without a check of its own.
	 */
	private CircuitBreakerMeters stuffCircuitBreakerMeters(CircuitBreakerMeters cbMeters, 
			int pollRate, int sampleRate) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (cbMeters == null){
				log.info("stuffCircuitBreakerMeters: circuit breakers meters are null. Nothing to do. Returning.. ");
				return cbMeters;
			}
			cbMeters = this.stuffCircuitBreakerCurrentMeters(cbMeters, pollRate, sampleRate);
			return cbMeters;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}
	
	/**
	 * Unlike the outlet and inlet helpers, granularity is checked before the meter, so a zero
	 * sampleRate returns before the holder is read. It expects the non-null holder guaranteed by
	 * stuffCircuitBreakerMeters.
	 */
	private CircuitBreakerMeters stuffCircuitBreakerCurrentMeters(CircuitBreakerMeters cbMeters, 
			int pollRate, int sampleRate) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			// Example: pollRate 600 with sampleRate 60 gives 10 readings per breaker current
			// meter.
			Integer granularity = calculateGranularity(pollRate, sampleRate);
			
			if (granularity == null) {
				if (log.isDebugEnabled()) {
					log.debug("stuffCircuitBreakerCurrentMeters: Granularity is null. Nothing to stuff. Returning..");
				}
				return cbMeters;
			}

			// A breaker holder without a current meter returns unchanged. No other breaker meter
			// types are handled.
			if (cbMeters.getCurrentMeter() == null) {
				if (log.isDebugEnabled()) {
					log.debug("stuffCircuitBreakerCurrentMeters: No current meter. Nothing to stuff. Returning..");
				}
				return cbMeters;
			}

			Meter currentMeter = cbMeters.getCurrentMeter();
	        // Pads by copying the last reading until the length reaches granularity; an empty
	        // meter is skipped.
	        while (currentMeter.getReadingValuesCount() > 0 && currentMeter.getReadingValuesCount() < granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffCircuitBreakerCurrentMeters: Current Meter reading count: " + currentMeter.getReadingValuesCount() + ". Adding current meter to reach granularity: " + granularity);
	        	}
	            ReadingValue srcReadingValue = currentMeter.getReadingValues(currentMeter.getReadingValuesCount()-1);
	            ReadingValue destReadingValue = new ReadingValue();
	            destReadingValue = this.cloneReadingValues(srcReadingValue, destReadingValue, sampleRate);
	            currentMeter.addReadingValues(destReadingValue);
	        }

	        // Drops trailing readings until the length equals granularity.
	        while (currentMeter.getReadingValuesCount() > granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffCircuitBreakerCurrentMeters: Current Meter reading count: " + currentMeter.getReadingValuesCount() + ". Removing current meter to reach granularity: " + granularity);
	        	}
	            currentMeter.removeReadingValuesAt(currentMeter.getReadingValuesCount()-1);
	        }
	        return cbMeters;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}	
	
	/**
	 * First group pass. For each inlet, it resizes the inlet's own meters and then the current and
	 * voltage meters of each of its poles. It pushes no log prefix and writes no log lines. It
	 * expects a non-null descriptor; a missing inlet collection returns it unchanged.
	 */
	public PduDescriptor stuffInlets(PduDescriptor pduDescriptor, int pollRate, int sampleRate) {
		Inlets pduInlets = pduDescriptor.getInlets();
		if (pduInlets == null) {
			return pduDescriptor;
		}
		// stuff inlet meters with x samples - x = polling rate / sampling rate
		int inletCount = pduInlets.getInletCount();
		// No inlets means no meters or poles are touched.
		if (inletCount > 0) {
			for (int i=0; i<inletCount; i++) {
				Inlet pduInlet = pduInlets.getInlet(i);
				InletMeters iMeters = pduInlet.getMeters();
				// stuffInletMeters returns the holder it received, so this reassignment only
				// affects the local variable.
				iMeters = stuffInletMeters(iMeters, pollRate, sampleRate);
				// Poles are resized after the inlet's own meters. A null pole collection or zero
				// poles skips this part.
				InletPoles pduInletPoles = pduInlet.getPoles();
				// get inlet-pole object
				if (pduInletPoles != null && pduInletPoles.getPoleCount() > 0) {
					// getPoleCount() is re-evaluated on each iteration; nothing inside the loop
					// adds or removes poles.
					for (int j=0; j<pduInletPoles.getPoleCount(); j++) {
						InletPole iPole = pduInletPoles.getPole(j);
						// If getPole(j) returned null, stuffInletPoleMeters would throw at
						// iPole.getMeters(), since it does not check the pole itself.
						iPole = stuffInletPoleMeters(iPole, pollRate, sampleRate);
					}
				}
			}
		}
		return pduDescriptor;
	}

	/**
	 * Resizes six inlet meter types in this order: active power, apparent power, power factor,
	 * watt-hours, current, voltage. A null holder returns null at once. Each helper also checks
	 * its own meter, so a missing type is skipped without affecting the rest.
	 */
	private InletMeters stuffInletMeters(InletMeters iM, int pollRate, int sampleRate) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			// Unlike the outlet and probe holder methods, this one returns on a null holder before
			// calling any helper.
			if (null == iM){
				log.info("stuffInletActivePowerMeters: inlet meters are null. nothing to stuff. returning..");
				return iM;
			}
			
			// stuff active power meters.
			iM = stuffInletActivePowerMeters(iM, pollRate, sampleRate);
			
			// stuff apparent power meters
			iM = stuffInletApparentPowerMeters(iM, pollRate, sampleRate);
			
			// stuff power factor meters
			iM = stuffInletPowerFactorMeters(iM, pollRate, sampleRate);

			// stuff WattHours meter
			iM = stuffInletWattHourMeters(iM, pollRate, sampleRate);
			
			// Current and voltage are resized last. Each helper recomputes granularity from the
			// same rates.
			iM = stuffInletCurrentMeters(iM, pollRate, sampleRate);
			iM = stuffInletVoltageMeters(iM, pollRate, sampleRate);
			return iM;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}
	
	/**
	 * Fills destReadingValue from srcReadingValue with CopyUtil.copyByGetAndSet and returns
	 * destReadingValue, so the caller gets back the same new object it passed in.
	 */
	private ReadingValue cloneReadingValues(ReadingValue srcReadingValue, ReadingValue destReadingValue, int sampleRate) {
        	CopyUtil.copyByGetAndSet(srcReadingValue, destReadingValue);
        return destReadingValue;
	}
	
	/**
	 * Resizes a pole's current meter, then its voltage meter, to granularity. It returns early
	 * when the pole has no meter holder, when neither meter exists, or when sampleRate is 0. The
	 * pole itself must be non-null. Either meter may be missing, so the current loops carry their
	 * own null test and the voltage meter is checked only after the current meter is done.
	 */
	private InletPole stuffInletPoleMeters(InletPole iPole, int pollRate, int sampleRate) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			// Throws if iPole is null; stuffInlets passes whatever getPole(j) returns.
			InletPoleMeters iPoleMeters = iPole.getMeters();
			if (iPoleMeters == null) {
				log.info("stuffInletPoleMeters: inlet poler meters are null. nothing to do. returning.. ");
				return iPole;
			}
			// The both-null case returns before granularity is computed, since there is nothing to
			// resize.
			if (iPoleMeters.getCurrentMeter() == null && iPoleMeters.getVoltageMeter() == null) {
				log.info("stuffInletPoleMeters: current and voltage meters are null. nothing to stuff. returning..");
				return iPole;			
			}			
			// One granularity value serves both the current and voltage meters of this pole.
			Integer granularity = calculateGranularity(pollRate, sampleRate);		
			if (granularity == null) {
				if (log.isDebugEnabled()) {
					log.debug("stuffInletPoleMeters: Granularity is null. Nothing to stuff. Returning..");
				}
				
				return iPole;
			}
			Meter iPoleCurrentMeter = iPoleMeters.getCurrentMeter();
	        // iPoleCurrentMeter can be null here when only the voltage meter exists. The null test
	        // in the condition skips both current loops in that case.
	        while (iPoleCurrentMeter != null && iPoleCurrentMeter.getReadingValuesCount() > 0 && iPoleCurrentMeter.getReadingValuesCount() < granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffInletPoleMeters: Current Meter reading count: " + iPoleCurrentMeter.getReadingValuesCount() + 
	        				". Adding current meter to reach granularity: " + granularity);
	        	}
				ReadingValue srcReadingValue = iPoleCurrentMeter.getReadingValues(iPoleCurrentMeter.getReadingValuesCount()-1);
	            ReadingValue destReadingValue = new ReadingValue();
	            destReadingValue = this.cloneReadingValues(srcReadingValue, destReadingValue, sampleRate);
	            iPoleCurrentMeter.addReadingValues(destReadingValue);
	        }
	        // Trims the pole current meter from the tail. The null test mirrors the padding loop.
	        while (iPoleCurrentMeter != null && iPoleCurrentMeter.getReadingValuesCount() > granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffInletPoleMeters: Current Meter reading count: " + iPoleCurrentMeter.getReadingValuesCount() + ". Removing current meter to reach granularity: " + granularity);
	        	}
	            iPoleCurrentMeter.removeReadingValuesAt(iPoleCurrentMeter.getReadingValuesCount()-1);
	        }
	        // Checked after the current work so that a pole with only a current meter still has
	        // that meter resized before returning.
	        if (iPoleMeters.getVoltageMeter() == null) {
	        	log.info("stuffInletPoleMeters: voltage meter is null. nothing to stuff. returning..");
	        	return iPole;
	        }	        
	        Meter iPoleVoltageMeter = iPoleMeters.getVoltageMeter();
	        // Same padding rule for the pole voltage meter. Example: granularity 4 and one reading
	        // give three appended copies.
	        while (iPoleVoltageMeter.getReadingValuesCount() > 0 && iPoleVoltageMeter.getReadingValuesCount() < granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffInletPoleMeters: Voltage Meter reading count: " + iPoleVoltageMeter.getReadingValuesCount() + 
	        				". Adding voltage meter to reach granularity: " + granularity);
				}
				ReadingValue srcReadingValue = iPoleVoltageMeter.getReadingValues(iPoleVoltageMeter.getReadingValuesCount()-1);
				ReadingValue destReadingValue = new ReadingValue();
				destReadingValue = this.cloneReadingValues(srcReadingValue, destReadingValue, sampleRate);
				iPoleVoltageMeter.addReadingValues(destReadingValue);
	        }
	        // Any voltage readings past granularity are removed from the end.
	        while (iPoleVoltageMeter.getReadingValuesCount() > granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffInletPoleMeters: Voltage Meter reading count: " + iPoleVoltageMeter.getReadingValuesCount() + 
	        				". Removing voltage meter to reach granularity: " + granularity);
	        	}
	            iPoleVoltageMeter.removeReadingValuesAt(iPoleVoltageMeter.getReadingValuesCount()-1);
	        }
	        return iPole;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}

	/**
	 * Inlet watt-hours helper, fourth in stuffInletMeters. A null holder, missing meter or zero
	 * sampleRate returns the holder unchanged. Otherwise the meter is padded, then trimmed, to
	 * granularity.
	 */
	private InletMeters stuffInletWattHourMeters(InletMeters iM, int pollRate, int sampleRate) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (iM == null){
				log.info("stuffInletWattHourMeters: inlet meters are null. nothing to stuff. returning..");
				return iM;
			}
			// Checked before the division, so a missing watt-hours meter never computes
			// granularity.
			if (iM.getWattHoursMeter() == null) {
				log.info("stuffInletWattHourMeters: WattHours meter is null. nothing to stuff. returning..");
				return iM;			
			}
			
			Integer granularity = calculateGranularity(pollRate, sampleRate);
			
			if (granularity == null) {
				if (log.isDebugEnabled()) {
					log.debug("stuffInletWattHourMeters: Granularity is null. Nothing to stuff. Returning..");
				}
				return iM;
			}

			Meter wattHourMeter = iM.getWattHoursMeter();
	        // An empty watt-hours meter stays empty; the loop needs a last reading to copy.
	        while (wattHourMeter.getReadingValuesCount() > 0 && wattHourMeter.getReadingValuesCount() < granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffInletWattHourMeters: WattHours Meter reading count: " + wattHourMeter.getReadingValuesCount() + ". Adding WattHours meter to reach granularity: " + granularity);
	        	}
	            ReadingValue srcReadingValue = wattHourMeter.getReadingValues(wattHourMeter.getReadingValuesCount()-1);
	            ReadingValue destReadingValue = new ReadingValue();
	            destReadingValue = this.cloneReadingValues(srcReadingValue, destReadingValue, sampleRate);
	            wattHourMeter.addReadingValues(destReadingValue);
	        }

	        // Example: eight readings with granularity 5 remove indices 7, 6 and 5.
	        while (wattHourMeter.getReadingValuesCount() > granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffInletWattHourMeters: WattHours Meter reading count: " + wattHourMeter.getReadingValuesCount() + ". Removing WattHours meter to reach granularity: " + granularity);
	        	}
	            wattHourMeter.removeReadingValuesAt(wattHourMeter.getReadingValuesCount()-1);
	        }
	        return iM;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}

	/**
	 * Inlet power factor helper, third in stuffInletMeters, with the same guards and loops as the
	 * other inlet helpers.
	 */
	private InletMeters stuffInletPowerFactorMeters(InletMeters iM, int pollRate, int sampleRate) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (iM == null){
				log.info("stuffInletPowerFactorMeters: inlet meters are null. nothing to stuff. returning..");
				return iM;
			}
			if (iM.getPowerFactorMeter() == null) {
				log.info("stuffInletPowerFactorMeters: power factor meter is null. nothing to stuff. returning..");
				return iM;			
			}
			
			Integer granularity = calculateGranularity(pollRate, sampleRate);
			
			if (granularity == null) {
				if (log.isDebugEnabled()) {
					log.debug("stuffInletPowerFactorMeters: Granularity is null. Nothing to stuff. Returning..");
				}
				return iM;
			}

			Meter powerFactorMeter = iM.getPowerFactorMeter();
	        // Pads from the last reading; stops once the count equals granularity.
	        while (powerFactorMeter.getReadingValuesCount() > 0 && powerFactorMeter.getReadingValuesCount() < granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffInletPowerFactorMeters: Power Factor Meter reading count: " + powerFactorMeter.getReadingValuesCount() + ". Adding Power Factor meter to reach granularity: " + granularity);
	        	}
	            ReadingValue srcReadingValue = powerFactorMeter.getReadingValues(powerFactorMeter.getReadingValuesCount()-1);
	            ReadingValue destReadingValue = new ReadingValue();
	            destReadingValue = this.cloneReadingValues(srcReadingValue, destReadingValue, sampleRate);
	            powerFactorMeter.addReadingValues(destReadingValue);
	        }

	        // Trims trailing readings; a meter already at granularity is left as is.
	        while (powerFactorMeter.getReadingValuesCount() > granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffInletPowerFactorMeters: Power Factor Meter reading count: " + powerFactorMeter.getReadingValuesCount() + ". Removing Power Factor meter to reach granularity: " + granularity);
	        	}
	            powerFactorMeter.removeReadingValuesAt(powerFactorMeter.getReadingValuesCount()-1);
	        }
	        return iM;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}
	
	/**
	 * Inlet active power helper and the first meter stuffInletMeters resizes. A null holder,
	 * missing meter or zero sampleRate returns unchanged.
	 */
	private InletMeters stuffInletActivePowerMeters(InletMeters iM, int pollRate, int sampleRate) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (iM == null){
				log.info("stuffInletActivePowerMeters: inlet meters are null. nothing to stuff. returning..");
				return iM;
			}
			if (iM.getActivePowerMeter() == null) {
				log.info("stuffInletActivePowerMeters: active power meter is null. nothing to stuff. returning..");
				return iM;			
			}
			
			Integer granularity = calculateGranularity(pollRate, sampleRate);
			
			if (granularity == null) {
				if (log.isDebugEnabled()) {
					log.debug("stuffInletActivePowerMeters: Granularity is null. Nothing to stuff. Returning..");
				}
				return iM;
			}

			Meter activePowerMeter = iM.getActivePowerMeter();
	        // Example: pollRate 120 and sampleRate 60 give granularity 2, so one reading becomes
	        // two.
	        while (activePowerMeter.getReadingValuesCount() > 0 && activePowerMeter.getReadingValuesCount() < granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffInletActivePowerMeters: Active Power Meter reading count: " + activePowerMeter.getReadingValuesCount() + ". Adding Active Power meter to reach granularity: " + granularity);
	        	}
	            ReadingValue srcReadingValue = activePowerMeter.getReadingValues(activePowerMeter.getReadingValuesCount()-1);
	            ReadingValue destReadingValue = new ReadingValue();
	            destReadingValue = this.cloneReadingValues(srcReadingValue, destReadingValue, sampleRate);
	            activePowerMeter.addReadingValues(destReadingValue);
	        }

	        // The second loop acts only if the meter started longer than granularity, or
	        // granularity is 0.
	        while (activePowerMeter.getReadingValuesCount() > granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffInletActivePowerMeters: Active Power Meter reading count: " + activePowerMeter.getReadingValuesCount() + ". Removing Active Power meter to reach granularity: " + granularity);
	        	}
	            activePowerMeter.removeReadingValuesAt(activePowerMeter.getReadingValuesCount()-1);
	        }
	        return iM;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}
	
	/**
	 * Number of readings each meter should hold per poll: pollRate / sampleRate using Java int
	 * division, which truncates toward zero. Examples: 300 and 60 give 5; 90 and 60 give 1; 30 and
	 * 60 give 0, which makes the resize loops remove every reading. A sampleRate of 0 returns null
	 * so callers skip resizing instead of hitting ArithmeticException.
	 */
	public Integer calculateGranularity(int pollRate, int sampleRate) {
        Integer granularity;
        // Zero is the one divisor Java int division rejects, so it is turned into null here.
        if (sampleRate == 0) {
        	granularity = null;
        }
        else {
        	granularity = pollRate/sampleRate;
        }
        return granularity;
	}
	
	/**
	 * Inlet apparent power helper, second in stuffInletMeters. The same null, meter and
	 * granularity guards return the holder unchanged.
	 */
	private InletMeters stuffInletApparentPowerMeters(InletMeters iM, int pollRate, int sampleRate) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (iM == null){
				log.info("stuffInletApparentPowerMeters: inlet meters are null. nothing to stuff. returning..");
				return iM;
			}
			if (iM.getApparentPowerMeter() == null) {
				log.info("stuffInletApparentPowerMeters: apparent power meter is null. nothing to stuff. returning..");
				return iM;			
			}
			
			Integer granularity = calculateGranularity(pollRate, sampleRate);
			
			if (granularity == null) {
				if (log.isDebugEnabled()) {
					log.debug("stuffInletApparentPowerMeters: Granularity is null. Nothing to stuff. Returning..");
				}
				return iM;
			}

			Meter apparentPowerMeter = iM.getApparentPowerMeter();
	        // Each pass copies the reading currently at the end, so after the first pass the
	        // source is a copy appended by this loop.
	        while (apparentPowerMeter.getReadingValuesCount() > 0 && apparentPowerMeter.getReadingValuesCount() < granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffInletApparentPowerMeters: Apparent Power Meter reading count: " + apparentPowerMeter.getReadingValuesCount() + ". Adding Apparent Power meter to reach granularity: " + granularity);
	        	}
	            ReadingValue srcReadingValue = apparentPowerMeter.getReadingValues(apparentPowerMeter.getReadingValuesCount()-1);
	            ReadingValue destReadingValue = new ReadingValue();
	            destReadingValue = this.cloneReadingValues(srcReadingValue, destReadingValue, sampleRate);
	            apparentPowerMeter.addReadingValues(destReadingValue);
	        }
	        
	        // Removes from the end until the count equals granularity.
	        while (apparentPowerMeter.getReadingValuesCount() > granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffInletApparentPowerMeters: Apparent Power Meter reading count: " + apparentPowerMeter.getReadingValuesCount() + ". Removing Apparent Power meter to reach granularity: " + granularity);
	        	}
	            apparentPowerMeter.removeReadingValuesAt(apparentPowerMeter.getReadingValuesCount()-1);
	        }
	        return iM;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}

	/**
	 * Inlet current helper, fifth in stuffInletMeters, with the same check order and pad-then-trim
	 * as the other inlet helpers.
	 */
	private InletMeters stuffInletCurrentMeters(InletMeters iM, int pollRate, int sampleRate) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (iM == null){
				log.info("stuffInletCurrentMeters: inlet meters are null. nothing to stuff. returning..");
				return iM;
			}
			if (iM.getCurrentMeter() == null) {
				log.info("stuffInletCurrentMeters: current meter is null. nothing to stuff. returning..");
				return iM;			
			}
			
			Integer granularity = calculateGranularity(pollRate, sampleRate);
			
			if (granularity == null) {
				if (log.isDebugEnabled()) {
					log.debug("stuffInletCurrentMeters: Granularity is null. Nothing to stuff. Returning..");
				}
				return iM;
			}

			Meter current = iM.getCurrentMeter();
	        // A meter with no readings skips padding entirely, because there is no reading at
	        // index count-1 to copy.
	        while (current.getReadingValuesCount() > 0 && current.getReadingValuesCount() < granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffInletCurrentMeters: Current Meter reading count: " + current.getReadingValuesCount() + ". Adding Current meter to reach granularity: " + granularity);
	        	}
	            ReadingValue srcReadingValue = current.getReadingValues(current.getReadingValuesCount()-1);
	            ReadingValue destReadingValue = new ReadingValue();
	            destReadingValue = this.cloneReadingValues(srcReadingValue, destReadingValue, sampleRate);
	            current.addReadingValues(destReadingValue);
	        }
	        
	        // Tail trimming keeps the first granularity readings.
	        while (current.getReadingValuesCount() > granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffInletCurrentMeters: Current Meter reading count: " + current.getReadingValuesCount() + ". Removing Current meter to reach granularity: " + granularity);
	        	}
	            current.removeReadingValuesAt(current.getReadingValuesCount()-1);
	        }
	        return iM;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}

	/**
	 * Inlet voltage helper, the last meter stuffInletMeters resizes. A null holder, missing
	 * voltage meter or zero sampleRate returns the holder unchanged.
	 */
	private InletMeters stuffInletVoltageMeters(InletMeters iM, int pollRate, int sampleRate) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (iM == null){
				log.info("stuffInletVoltageMeters: inlet meters are null. nothing to stuff. returning..");
				return iM;
			}
			if (iM.getVoltageMeter() == null) {
				log.info("stuffInletVoltageMeters: current meter is null. nothing to stuff. returning..");
				return iM;			
			}
			
			Integer granularity = calculateGranularity(pollRate, sampleRate);
			
			if (granularity == null) {
				if (log.isDebugEnabled()) {
					log.debug("stuffInletVoltageMeters: Granularity is null. Nothing to stuff. Returning..");
				}
				return iM;
			}

			Meter voltageMeter = iM.getVoltageMeter();
	        // Pads the voltage meter with copies of its last reading up to granularity.
	        while (voltageMeter.getReadingValuesCount() > 0 && voltageMeter.getReadingValuesCount() < granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffInletVoltageMeters: Voltage Meter reading count: " + voltageMeter.getReadingValuesCount() + ". Adding Voltage meter to reach granularity: " + granularity);
	        	}
	            ReadingValue srcReadingValue = voltageMeter.getReadingValues(voltageMeter.getReadingValuesCount()-1);
	            ReadingValue destReadingValue = new ReadingValue();
	            destReadingValue = this.cloneReadingValues(srcReadingValue, destReadingValue, sampleRate);
	            voltageMeter.addReadingValues(destReadingValue);
	        }
	        
	        // Trims the voltage meter from the end down to granularity. With granularity 0 it
	        // becomes empty.
	        while (voltageMeter.getReadingValuesCount() > granularity) {
	        	if (log.isDebugEnabled()) {
	        		log.debug("stuffInletVoltageMeters: Voltage Meter reading count: " + voltageMeter.getReadingValuesCount() + ". Removing Voltage meter to reach granularity: " + granularity);
	        	}
	            voltageMeter.removeReadingValuesAt(voltageMeter.getReadingValuesCount()-1);
	        }
	        return iM;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}

}
