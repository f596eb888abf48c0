/*
 * Static checks for form input: empty, blank, email shape and digits only.
 */
package draritor.va.core.validator;

import java.util.regex.Pattern;

/**
 * Checks of the values typed into the forms.
 */
public class ValidatorUtil {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static boolean isBlank(String value) {
		return value == null || value.trim().isEmpty();
	}

	public static boolean isEmailValid(String value) {
		return value != null && EMAIL.matcher(value).matches();
	}

	public static boolean checkIfNumber(String value) {
		// Only unsigned ASCII digits pass; "", "-5" and "1.5" fail.
		return value != null && value.matches("\\d+");
	}
}
