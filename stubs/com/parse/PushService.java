/* Stand-in for the Parse SDK's PushService: keeps the activity that a tapped push notification opens (see PushReceiver). */
package com.parse;

import android.app.Activity;
import android.content.Context;

public class PushService {

	static Class<? extends Activity> defaultPushCallback;

	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
		defaultPushCallback = cls;
	}
}
