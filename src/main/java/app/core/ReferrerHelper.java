/*
 * Returns the activity's referrer through Activity.getReferrer, available from API 22.
 */
package app.core;

import android.app.Activity;
import android.net.Uri;

class ReferrerHelper {
	public static Uri getReferrer(Activity activity) {
		return activity.getReferrer();
	}
}
