/*
 * shouldRateApp gates the prompt and rateApp shows it. rateApp shows the dialog whatever the
 * count, so callers check shouldRateApp first. For example, with a limit of 3, counts 0, 1 and 2
 * allow a prompt, and the third prompt raises the count to 3, which ends them.
 */
package lorlatra.humorviralparawhatsapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the user to rate the app, at most LorlaTraApplication.RATE_LIMIT times; each prompt shown
 * is counted with ManagerForPreferences' times-opened count.
 */
public class ManagerForRate {

	public static boolean shouldRateApp(Context context) {
		return ManagerForPreferences.getInstance(context).getTimesOpened() < LorlaTraApplication.RATE_LIMIT;
	}

	public static void rateApp(final Activity activity) {
		// The prompt is counted before it is shown, so one dismissed with the later button still
		// uses up one of the allowed times.
		ManagerForPreferences.getInstance(activity).incrementTimesOpened();
		new AlertDialog.Builder(activity).setTitle(R.string.rate_title)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(
								activity.getString(R.string.appirator_market_url), activity.getPackageName()))));
					}
				}).setNegativeButton(R.string.rate_later, null).show();
	}
}
