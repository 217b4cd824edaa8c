package com.cydavik.polaris.data.pdudescriptor;

import java.util.Date;

/**
 * A state sensor, and when its state was seen
 */
public class Sensor {

	private Date m_time;

	public Date getTime() {
		return m_time;
	}

	public void setTime(final Date time) {
		m_time = time;
	}
}
