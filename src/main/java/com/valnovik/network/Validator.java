/*
 * Null-safe string checks: a phone needs at least ten characters of any kind, and any other string
 * needs at least one.
 */
package com.valnovik.network;

public class Validator {

	public static boolean isValidPhone(String phone) {
		return phone != null && phone.length() >= 10;
	}

	public static boolean isNotEmpty(final String str) {
		return str != null && str.length() > 0;
	}
}
