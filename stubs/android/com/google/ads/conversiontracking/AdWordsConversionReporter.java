/*
 * Stand-in for the AdWords conversion tracker (com.google.ads.conversiontracking
 * .AdWordsConversionReporter), which Maven Central does not serve. Conversions are logged.
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {

	public static void reportWithConversionId(Context context, String conversionId, String label, String value,
			boolean isRepeatable) {
		Log.d("AdWordsConversion", "conversion " + conversionId + "/" + label + " value " + value);
	}
}
