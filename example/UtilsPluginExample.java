/*
 * Runs the plugin utilities end to end against a local SNMP agent built from the credentials
 * stored for identity pdu1. The account factory reads the settings file on every call, and the
 * agent lives only for the try block, which closes it. Inside the block, configured rates and
 * voltages are printed. A small descriptor with one inlet meter and one outlet meter is built,
 * passed through the granular-data and timestamp utilities, and printed. Last, the PDU's name,
 * contact and location are set over SNMP and read back from the agent.
 */
import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletMeters;
import com.cydavik.polaris.data.pdudescriptor.Inlets;
import com.cydavik.polaris.data.pdudescriptor.Meter;
import com.cydavik.polaris.data.pdudescriptor.Outlet;
import com.cydavik.polaris.data.pdudescriptor.OutletMeters;
import com.cydavik.polaris.data.pdudescriptor.Outlets;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.ReadingValue;
import com.cydavik.polaris.data.pdudescriptor.Unit;
import com.cydavik.polaris.data.pdudescriptor.types.PhaseType;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory.AccountType;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpApiConstants;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.utils.AbstractSnmpMetaData;
import com.cydavik.polaris.plugins.utils.PluginUtils;
import com.cydavik.polaris.plugins.utils.pduDescriptor.PduDescriptorUtils;

import java.util.Date;

import pdu.PduAgent;

/**
 * What a calling plugin does with the utils plugin, in short: against the PDU
 * stand-in, for the example identity pdu1 of conf/polaris.properties.
 */
public class UtilsPluginExample {

	public static void main(final String[] args) throws Exception {
		Identity identity = new Identity("pdu1");
		// This is null when identity.pdu1.snmpv3.user is missing from the settings. The agent
		// constructor below then fails with a NullPointerException, and a missing snmp.community
		// on the next line does the same.
		Credentials v3 = AbstractAccountFactory.getInstance().getCredentials(AccountType.SNMPV3, identity);
		Credentials v2c = AbstractAccountFactory.getInstance().getCredentials(AccountType.SNMP, identity);
		// Port 0 goes in, and the port the agent reports is read back with getPort, both for the
		// printout and for the SnmpUtils that later sends to this agent.
		try (PduAgent agent = new PduAgent(0, v2c.getCommunity(), v3.getUserName(), v3.getAuthPassphrase(),
				v3.getPrivPassphrase())) {
			System.out.println("PDU stand-in listening on 127.0.0.1/" + agent.getPort());

			System.out.println("Poll rate " + PluginUtils.getPollRate() + " ms, sample rate " + PluginUtils.getSampleRate() + " ms");
			System.out.println("Fallback voltages: three-phase inlet " + PluginUtils.getConfiguredInletVoltageThreePhase()
					+ " V, single-phase " + PluginUtils.getConfiguredVoltageSinglePhase() + " V, three-phase outlet "
					+ PluginUtils.getConfiguredOutletVoltageThreePhase() + " V");
			System.out.printf("75 F is %.2f C%n", PluginUtils.convertFahrenheitToCelsius(75));
			System.out.println("Default sensor names for slot 1: " + PluginUtils.generateDefaultExternalSensorNameTemperature(1)
					+ ", " + PluginUtils.generateDefaultExternalSensorNameHumidity(1));

			PduDescriptor descriptor = new PduDescriptor();
			descriptor.setUnit(new Unit());
			descriptor.getUnit().setManufacturer("Cydavik");
			descriptor.getUnit().setPhase(PhaseType.THREE_PHASE);
			descriptor.setInlets(new Inlets());
			descriptor.getInlets().addInlet(new Inlet());
			descriptor.getInlets().getInlet(0).setMeters(new InletMeters());
			// Two readings, 1500.0 and 1501.0; the outlet meter below gets seven, from 2.5 up to
			// 8.5.
			descriptor.getInlets().getInlet(0).getMeters().setActivePowerMeter(meter(2, 1500));
			descriptor.setOutlets(new Outlets());
			descriptor.getOutlets().addOutlet(new Outlet());
			descriptor.getOutlets().getOutlet(0).setLabel("Outlet 1");
			descriptor.getOutlets().getOutlet(0).setMeters(new OutletMeters());
			descriptor.getOutlets().getOutlet(0).getMeters().setCurrentMeter(meter(7, 2.5));
			System.out.println("Inlet voltage for this unit: " + PluginUtils.getConfiguredInletVoltageForPdu(descriptor) + " V");

			// The meters are printed only after both utility calls, so the output shows what these
			// calls left in them.
			PluginUtils.stuffGranularData(descriptor);
			PduDescriptorUtils.incrementDescriptorTimestamps(descriptor, System.currentTimeMillis());
			print("Inlet active power", descriptor.getInlets().getInlet(0).getMeters().getActivePowerMeter());
			print("Outlet 1 current", descriptor.getOutlets().getOutlet(0).getMeters().getCurrentMeter());

			// The empty anonymous subclass exists only so the abstract class can be instantiated;
			// its SnmpUtils sends to the agent's port instead of the default 161.
			AbstractSnmpMetaData metaData = new AbstractSnmpMetaData(new SnmpUtils(agent.getPort()), "Polaris.Example") {
			};
			metaData.setPduName(identity, "pdu-rack-7");
			metaData.setPduContact(identity, "noc@example.com");
			metaData.setPduLocation(identity, "Row 3, rack 7");
			// The values are read straight from the agent, so the output shows what the three SETs
			// stored.
			System.out.println("The PDU now holds sysName '" + agent.getValue(SnmpApiConstants.VB_SYSNAME_INSTANCE.getOid())
					+ "', sysContact '" + agent.getValue(SnmpApiConstants.VB_SYSCONTACT_INSTANCE.getOid())
					+ "', sysLocation '" + agent.getValue(SnmpApiConstants.VB_SYSLOCATION_INSTANCE.getOid()) + "'");
		}
	}

	/**
	 * Builds a meter whose values climb by one from value, each reading stamped with the current
	 * time; a count of zero or less gives an empty meter.
	 */
	private static Meter meter(final int readings, final double value) {
		Meter meter = new Meter();
		for (int i = 0; i < readings; i++) {
			ReadingValue reading = new ReadingValue();
			reading.setValue(value + i);
			reading.setReadingTime(new Date());
			meter.addReadingValues(reading);
		}
		return meter;
	}

	/**
	 * Prints the count, then the time and value of each reading in stored order.
	 */
	private static void print(final String name, final Meter meter) {
		System.out.println(name + ": " + meter.getReadingValuesCount() + " readings");
		for (ReadingValue reading : meter.getReadingValues()) {
			System.out.println("  " + reading.getReadingTime() + "  " + reading.getValue());
		}
	}
}
