package com.cydavik.polaris.data.pdudescriptor.utils;

import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;

/**
 * Questions asked of a PDU descriptor
 */
public class PduDescriptorHelper {

	/**
	 * Manufacturer name of the Cydavik PDUs
	 */
	public static final String CYDAVIK = "Cydavik";

	/**
	 * @param pduDescriptor descriptor of the PDU
	 * @return true when the unit is made by Cydavik, case aside
	 */
	public static boolean isCydavikPDU(final PduDescriptor pduDescriptor) {
		return CYDAVIK.equalsIgnoreCase(pduDescriptor.getUnit().getManufacturer());
	}
}
