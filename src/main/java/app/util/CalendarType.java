/*
 * Three calendar systems, each tied to the string that DatePickerHelper compares with the
 * calendar-type resource to choose a picker.
 */
package app.util;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CalendarType {

	GREGORIAN("gregorian"), ISLAMIC("islamic"), PERSIAN("persian");

	private static final EnumEntries<CalendarType> lookupTable = EnumEntriesKt.enumEntries(values());

	private final String value;

	CalendarType(String value) {

		this.value = value;
	}

	public final String getValue() {

		return this.value;
	}
}
