package draritor.va.core.common.util;

import java.util.Comparator;
import java.util.List;

import draritor.va.core.entity.Unit;

/**
 * Orders lists for the screens.
 */
public class SorterUtil {

	/** Sorts the units by name, ignoring case. */
	public static void sortUnits(List<Unit> units) {
		units.sort(Comparator.comparing(Unit::getName, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER)));
	}
}
