/* Stand-in for the Parse SDK's ParseAnalytics: an app open is saved as an "AppOpened" object in the store of Parse.java. */
package com.parse;

import android.content.Intent;

public class ParseAnalytics {

	public static void trackAppOpened(Intent intent) {
		ParseObject open = new ParseObject("AppOpened");
		open.put("action", intent == null ? null : intent.getAction());
		open.saveEventually();
	}
}
