package app.util;

import R6.a_2;
import R6.b_2;

public enum CalendarType {

	/**
	 * These strings are compared against the calendarType string resource, so renaming one breaks
	 * that match.
	 */
	GREGORIAN("gregorian"), ISLAMIC("islamic"), PERSIAN("persian");

	private static final a_2 lookupTable = b_2.a(values());

	private final String value;

	CalendarType(String value) {

		this.value = value;
	}

	public final String getValue() {

		return this.value;
	}
}
