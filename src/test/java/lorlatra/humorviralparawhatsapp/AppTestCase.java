/*
 * Base of the app tests. Each test gets the application Robolectric built, and the preferences
 * singleton is reset before each test. Helpers run the main looper, take the network away, save
 * and read backend rows, and read the dialog on screen. find idles the looper so that the query's
 * callback has filled the list before it is returned.
 */
package lorlatra.humorviralparawhatsapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Runs each test on a fresh app, as the manifest starts it, with fresh preferences. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void freshPreferences() {
		// Clearing the static instance makes the next getInstance build a new one, so a value one
		// test set through the old instance is not seen by the next.
		ManagerForPreferences.instancia = null;
	}

	protected static void idle() {
		// Runs every task due now on the main looper without moving its clock, so delayed tasks
		// wait for settle or idleFor.
		shadowOf(getMainLooper()).idle();
	}

	/** Lets time pass in small steps, drawing the activity between them so that the drawer moves. */
	protected static void settle(Activity activity) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		// 50 steps of 20 ms give one second of looper time, with a draw on a 480x800 canvas after
		// each step.
		for (int i = 0; i < 50; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	protected void goOffline() {
		// A null active network makes ManagerForConnection.isInternetOnline answer false from then
		// on.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	protected static ParseObject saveVideo(String title, String titleEs, String videoId) {
		ParseObject video = new ParseObject("Video");
		video.put("title", title);
		video.put("title_es", titleEs);
		// The id after v= is the one ThumbnailTest expects in the thumbnail path
		// img.youtube.com/vi/<id>/1.jpg.
		video.put("link", "https://www.youtube.com/watch?v=" + videoId);
		// The row is returned so that a caller can change a field and save it again, as the
		// view-count test does.
		video.saveEventually();
		return video;
	}

	/** What the backend holds of a class, as the app's own queries see it. */
	protected static List<ParseObject> find(String className) {
		final List<ParseObject> found = new ArrayList<ParseObject>();
		ParseQuery.<ParseObject>getQuery(className).findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				found.addAll(objects);
			}
		});
		idle();
		return found;
	}

	protected static AlertDialog shownDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog that was already dismissed counts as none shown, so tests can assertNull after
		// a button has closed it.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	protected static String messageOf(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}
}
