package com.valnovik.files;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.Locale;

public class PhoneNumberHelper {

	/**
	 * The number in E.164 form ("+441234567890"), or null when it cannot be read as a phone
	 * number. A number without a country code is read in the country isoCountryCode names or,
	 * when that is null, in the country of the user's own number.
	 */
	public static String formatPhoneNumberE164(Context context, String rawNumber, String isoCountryCode) {
		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		String region = isoCountryCode;
		if (region == null) {
			region = ownRegion(context, util);
		}
		try {
			PhoneNumber number = util.parse(rawNumber, region == null ? null : region.toUpperCase(Locale.US));
			if (!util.isPossibleNumber(number)) {
				return null;
			}
			return util.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
		} catch (NumberParseException e) {
			return null;
		}
	}

	private static String ownRegion(Context context, PhoneNumberUtil util) {
		String ownNumber = PreferenceManager.getDefaultSharedPreferences(context)
				.getString(AppHelper.phoneNumberKey, null);
		try {
			return ownNumber == null ? null : util.getRegionCodeForNumber(util.parse(ownNumber, null));
		} catch (NumberParseException e) {
			return null;
		}
	}
}
