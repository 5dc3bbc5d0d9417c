/*
 * Finds the launcher activity through the manifest's launch intent and builds it through its full
 * lifecycle with that intent. It idles the main looper once, then walks the window's view tree and
 * the tree of every dialog still showing. Each non-empty text of a view on screen is printed,
 * indented by two spaces.
 */
package lorlatra.humorviralparawhatsapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, run by the README's start command and not by the tests: Robolectric, as the host,
 * starts the Application that the manifest names and then the launcher activity, lets the main
 * looper run until the videos have loaded, and prints the texts that the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Class.forName on the launch component makes this work for whatever activity the manifest
		// names, and passing launch gives it the same intent a launcher tap would.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// One idle runs only the work due now, so delayed tasks are not waited for.
		shadowOf(getMainLooper()).idle();
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
		// getShownDialogs also keeps dialogs that have since been dismissed, hence the isShowing
		// check.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("Dialog:");
				print(dialog.getWindow().getDecorView());
			}
		}
	}

	private static void print(View view) {
		// isShown is false when the view or any of its ancestors is hidden, so a hidden subtree is
		// skipped as a whole.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}
