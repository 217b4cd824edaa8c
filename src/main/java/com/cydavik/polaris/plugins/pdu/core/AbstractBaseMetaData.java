package com.cydavik.polaris.plugins.pdu.core;

/**
 * Base of the metadata classes that set and read what a PDU says of itself
 */
public abstract class AbstractBaseMetaData {
}
