package com.cydavik.polaris.data.pdudescriptor.types;

/**
 * Phase of a PDU unit
 */
public enum PhaseType {
	SINGLE_PHASE, THREE_PHASE, UNKNOWN
}
