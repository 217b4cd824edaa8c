package com.cydavik.polaris.data.pdudescriptor;

/**
 * Humidity meter of an environmental probe
 */
public class HumidityMeter extends Meter {
}
