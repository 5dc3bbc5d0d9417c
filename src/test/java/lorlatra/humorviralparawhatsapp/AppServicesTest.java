/*
 * Checks services that run beside the screens. One test reads which screen name the analytics
 * tracker got last. The other checks that a push broadcast becomes a notification whose tap opens
 * the home screen.
 */
package lorlatra.humorviralparawhatsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import lorlatra.humorviralparawhatsapp.feedback.FeedbackActivity;
import lorlatra.humorviralparawhatsapp.home.HomeActivity;
import lorlatra.humorviralparawhatsapp.player.PlayerActivity;

public class AppServicesTest extends AppTestCase {

	@Test
	public void listAndFeedbackScreensAreViewedAsListaAndThePlayerAsVideo() {
		// The app keeps one tracker, and it holds the last screen name under &cd, so each
		// assertion reads the name set by the most recently built activity.
		Tracker tracker = LorlaTraApplication.getInstance().getmTagManager().getGaTracker();
		Robolectric.buildActivity(PlayerActivity.class).setup();
		assertEquals("Video", tracker.get("&cd"));
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertEquals("Lista", tracker.get("&cd"));
		Robolectric.buildActivity(PlayerActivity.class).setup();
		// Feedback opened after the player sets the name back to Lista, so the feedback screen
		// counts as a list screen.
		Robolectric.buildActivity(FeedbackActivity.class).setup();
		assertEquals("Lista", tracker.get("&cd"));
	}

	@Test
	public void pushShowsNotificationWhoseTapOpensHome() throws Exception {
		// The category and package aim the receive broadcast at this app's own receiver, and alert
		// is the text the notification must show.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.setPackage(app.getPackageName()).putExtra("alert", "New videos!"));
		// Runs the posted work so that the notification exists before it is read.
		idle();
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("New videos!", shadowOf(notification).getContentText());
		// Sending the content intent starts the activity it names, which is then read back as the
		// next started activity.
		notification.contentIntent.send();
		assertEquals(HomeActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
