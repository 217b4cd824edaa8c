package com.cydavik.polaris.data.pdudescriptor;

/**
 * Air flow meter of an environmental probe
 */
public class AirFlowMeter extends Meter {
}
