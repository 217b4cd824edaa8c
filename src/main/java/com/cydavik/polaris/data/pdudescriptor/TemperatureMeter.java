package com.cydavik.polaris.data.pdudescriptor;

/**
 * Temperature meter of an environmental probe
 */
public class TemperatureMeter extends Meter {
}
