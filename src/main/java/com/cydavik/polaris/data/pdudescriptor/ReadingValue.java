package com.cydavik.polaris.data.pdudescriptor;

import java.util.Date;

/**
 * A value read by a meter, and when it was read
 */
public class ReadingValue {

	private double m_value;

	private Date m_readingTime;

	public double getValue() {
		return m_value;
	}

	public void setValue(final double value) {
		m_value = value;
	}

	public Date getReadingTime() {
		return m_readingTime;
	}

	public void setReadingTime(final Date readingTime) {
		m_readingTime = readingTime;
	}
}
