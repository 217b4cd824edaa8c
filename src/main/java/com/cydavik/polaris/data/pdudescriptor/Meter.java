/*
 * Keeps readings in add order, so the oldest-first order holds only if callers add them oldest
 * first.
 */
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * A meter and the values it read, oldest first
 */
public class Meter {

	private final List<ReadingValue> m_readingValues = new ArrayList<>();

	public int getReadingValuesCount() {
		return m_readingValues.size();
	}

	public ReadingValue getReadingValues(final int index) {
		return m_readingValues.get(index);
	}

	public ReadingValue[] getReadingValues() {
		return m_readingValues.toArray(new ReadingValue[0]);
	}

	public void addReadingValues(final ReadingValue readingValue) {
		m_readingValues.add(readingValue);
	}

	/**
	 * Removes by position and shifts later readings down: removing index 0 of a, b, c leaves b, c.
	 */
	public void removeReadingValuesAt(final int index) {
		m_readingValues.remove(index);
	}
}
