/*
 * Drives the home screen from backend rows through the splash, cookie notice, enter button, video
 * list, drawer, ads, rating prompt and exit. Rows are saved before the activity is built, and
 * start idles once so that the load has answered. enter stores that the first open is done before
 * the start, so the cookie notice is skipped. goOffline is called at chosen points to reach each
 * failure branch: before the start, during the load, or between an ad and the next request.
 */
package lorlatra.humorviralparawhatsapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.parse.ParseObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import lorlatra.humorviralparawhatsapp.AppTestCase;
import lorlatra.humorviralparawhatsapp.LorlaTraApplication;
import lorlatra.humorviralparawhatsapp.ManagerForPreferences;
import lorlatra.humorviralparawhatsapp.R;
import lorlatra.humorviralparawhatsapp.feedback.FeedbackActivity;
import lorlatra.humorviralparawhatsapp.player.PlayerActivity;

public class HomeActivityTest extends AppTestCase {

	private HomeActivity start() {
		// setup runs create, start and resume, and the idle then lets the backend query answer.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle();
		return home;
	}

	@Test
	public void startLoadsEveryVideoOfTheBackend() {
		saveVideo("One", "Uno", "id1");
		saveVideo("Two", "Dos", "id2");
		start();
		// Both rows reach the application's list, and the analytics tracker exists once the start
		// is done.
		assertEquals(2, LorlaTraApplication.getInstance().getVideoList().size());
		assertNotNull(LorlaTraApplication.getInstance().getmTagManager().getGaTracker());
	}

	@Test
	public void offlineFailedOrEmptyLoadShowsNoInternetDialogWhoseOkCloses() {
		// No video in the backend.
		assertNoInternetDialogCloses(start());
		// Loading fails: the network goes after the start, before the backend answers.
		saveVideo("One", "Uno", "id1");
		// The task is posted before the start, so it runs at the head of start's idle. setup
		// therefore sees the network, but the backend's answer arrives after the network is gone.
		new Handler(Looper.getMainLooper()).post(this::goOffline);
		assertNoInternetDialogCloses(start());
		// No network at the start.
		assertNoInternetDialogCloses(start());
	}

	private void assertNoInternetDialogCloses(HomeActivity home) {
		AlertDialog dialog = shownDialog();
		assertEquals(home.getString(R.string.text_no_internet), messageOf(dialog));
		// The list stays null, not empty, in every failure case, including a backend with no rows.
		assertNull(LorlaTraApplication.getInstance().getVideoList());
		// OK on the dialog finishes the activity.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(home.isFinishing());
	}

	private HomeActivity enter() {
		// Writing false through the fresh singleton skips the cookie notice, so the enter button
		// is visible and can be clicked.
		ManagerForPreferences.getInstance(app).setIsFirstOpen(false);
		HomeActivity home = start();
		home.findViewById(R.id.enter_button).performClick();
		idle();
		return home;
	}

	private boolean drawerOpen(HomeActivity home) {
		// left_drawer is the drawer's menu list, and isDrawerOpen takes that drawer view itself.
		return ((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(home.findViewById(R.id.left_drawer));
	}

	@Test
	public void euFirstOpenShowsCookieNoticeWhoseCloseRevealsEnter() {
		saveVideo("One", "Uno", "id1");
		HomeActivity home = start();
		// On a first open the notice hides the enter button. Its neutral button shows the enter
		// button and stores that the first open is done.
		assertNotEquals(View.VISIBLE, home.findViewById(R.id.enter_button).getVisibility());
		shownDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.enter_button).getVisibility());
		assertFalse(ManagerForPreferences.getInstance(app).isFirstOpen());
		// A later open gets the enter button at once.
		home = start();
		// The stored flag outlives the activity, so the next one shows no notice and shows the
		// enter button at once.
		assertNull(shownDialog());
		assertEquals(View.VISIBLE, home.findViewById(R.id.enter_button).getVisibility());
	}

	@Test
	public void isEuBySimCountryNetworkCountryOrTimeZone() {
		// The default zone holds for the whole JVM and is restored in finally, so other tests keep
		// their own.
		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
			HomeActivity home = start();
			ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
			// Starts with the SIM, the network and the zone all outside the EU, so each later
			// change flips the answer through one input.
			phone.setSimCountryIso("us");
			phone.setNetworkCountryIso("us");
			phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
			// isEU gets the activity itself as the Context whose telephony service it reads.
			assertFalse(home.isEU(home));
			phone.setSimCountryIso("es");
			assertTrue(home.isEU(home));
			phone.setSimCountryIso("us");
			// An upper-case FR still counts, so the network country is matched whatever its case.
			phone.setNetworkCountryIso("FR");
			assertTrue(home.isEU(home));
			// A CDMA phone's network country is not read.
			phone.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
			assertFalse(home.isEU(home));
			// With the network country ignored, only the time zone is left, and Europe/Madrid
			// counts as EU.
			TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
			assertTrue(home.isEU(home));
			// An id shorter than 10 characters counts as EU.
			TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
			assertTrue(home.isEU(home));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void enterShowsSpanishListBannerTitleAndOpenDrawer() {
		Locale locale = Locale.getDefault();
		// A Spanish default locale makes the list show the title_es values.
		Locale.setDefault(new Locale("es", "ES"));
		try {
			saveVideo("One", "Uno", "id1");
			saveVideo("Two", "Dos", "id2");
			HomeActivity home = enter();
			// settle lets the drawer's opening animation end before its state is read.
			settle(home);
			assertEquals(View.GONE, home.findViewById(R.id.splash_screen).getVisibility());
			assertEquals(View.VISIBLE, home.findViewById(R.id.post_splash_view).getVisibility());
			ListView list = (ListView) home.findViewById(R.id.video_list);
			// The titles go into a set, so the check does not depend on the order of the rows.
			Set<String> titles = new HashSet<String>();
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.list_item_title)).getText().toString());
			assertEquals(new HashSet<String>(Arrays.asList("Uno", "Dos")), titles);
			// The banner ad is the first child of publish_layout.
			assertTrue(((ViewGroup) home.findViewById(R.id.publish_layout)).getChildAt(0) instanceof AdView);
			assertTrue(home.getSupportActionBar().isShowing());
			assertEquals(home.getString(R.string.banner_text),
					((TextView) home.getSupportActionBar().getCustomView().findViewById(R.id.textview_title)).getText());
			assertTrue(drawerOpen(home));
			// Three menu entries, of which 1 and 2 are the store and the feedback entries used in
			// the drawer test.
			assertEquals(3, ((ListView) home.findViewById(R.id.left_drawer)).getAdapter().getCount());
		} finally {
			Locale.setDefault(locale);
		}
		// Offline, the main view comes at once.
		HomeActivity home = start();
		// enter above stored the first open, so the enter button is already visible. Going offline
		// only after the start lets the load succeed and the click itself see no network.
		goOffline();
		home.findViewById(R.id.enter_button).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.post_splash_view).getVisibility());
	}

	@Test
	public void failedRequestAfterSplashAdDropsItWithoutRebuildingTheView() {
		saveVideo("One", "Uno", "id1");
		ManagerForPreferences.getInstance(app).setIsFirstOpen(false);
		HomeActivity home = start();
		// The splash ad closes at once; the next one is asked for offline.
		home.findViewById(R.id.enter_button).performClick();
		goOffline();
		// Runs ten queued tasks one by one rather than idling, so a request that kept re-sending
		// itself could not loop forever.
		for (int i = 0; i < 10; i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		// A single child means the failure did not add a second banner view.
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.publish_layout)).getChildCount());
	}

	@Test
	public void failedRequestAfterVideoAdDropsItWithoutAskingAgain() {
		saveVideo("One", "Uno", "id1");
		HomeActivity home = enter();
		Intent player = tapVideo(home, 0);
		goOffline();
		// The shown ad closes at once; the next one is asked for offline.
		shadowOf(home).receiveResult(player, Activity.RESULT_CANCELED, null);
		// A request sent again after each failure would never let the looper idle.
		for (int i = 0; i < 10 && !shadowOf(Looper.getMainLooper()).isIdle(); i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		// Reaching idle within ten tasks shows that the failure queued no further request.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	private Intent tapVideo(HomeActivity home, int position) {
		((ListView) home.findViewById(R.id.video_list)).performItemClick(null, position, 0);
		// The player is started for a result, so returning from it can be replayed with
		// receiveResult.
		return shadowOf(home).getNextStartedActivityForResult().intent;
	}

	private Number storedViews(String title) {
		// Reads the rows through a backend query, so the count is the stored one.
		for (ParseObject video : find("Video")) {
			if (title.equals(video.getString("title")))
				return video.getNumber("numViews");
		}
		// null when no row has that title.
		return null;
	}

	@Test
	public void tappedVideoCountsAViewAndOpensThePlayerOnIt() {
		saveVideo("One", "Uno", "id1");
		ParseObject seen = saveVideo("Seen", "Visto", "id2");
		// One row with 5 views and one with none check both the first count and an increment.
		seen.put("numViews", 5);
		seen.saveEventually();
		HomeActivity home = enter();
		for (int position = 0; position < 2; position++) {
			Intent player = tapVideo(home, position);
			assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
			// The player gets the tapped row's position as the index extra, and -1 would mean none
			// was passed.
			assertEquals(position, player.getIntExtra("index", -1));
		}
		// One tap each: a row without numViews becomes 1, and 5 becomes 6.
		assertEquals(1, storedViews("One").intValue());
		assertEquals(6, storedViews("Seen").intValue());
	}

	@Test
	public void secondVideoReturnAsksForRatingUntilRateLimit() {
		saveVideo("One", "Uno", "id1");
		// Runs RATE_LIMIT + 1 sessions. Each enter builds a new activity, but the stored count
		// carries over. With a limit of 3, sessions 0 to 2 see the prompt and session 3 does not.
		for (int session = 0; session <= LorlaTraApplication.RATE_LIMIT; session++) {
			HomeActivity home = enter();
			AlertDialog before = shownDialog();
			shadowOf(home).receiveResult(tapVideo(home, 0), Activity.RESULT_CANCELED, null);
			// The first return leaves the dialog as it was, so the prompt comes only on the second
			// return of a session.
			assertEquals(before, shownDialog());
			shadowOf(home).receiveResult(tapVideo(home, 0), Activity.RESULT_CANCELED, null);
			AlertDialog rate = shownDialog();
			if (session < LorlaTraApplication.RATE_LIMIT) {
				assertEquals(home.getString(R.string.rate_message), messageOf(rate));
				rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idle();
				// The positive button opens the store page for this package's id.
				assertEquals("market://details?id=" + home.getPackageName(),
						shadowOf(home).getNextStartedActivity().getDataString());
			} else {
				// shownDialog is null here because the previous prompt was closed by its button
				// and no new one showed.
				assertNull(rate);
			}
		}
	}

	@Test
	public void drawerEntriesOpenStoreAndFeedbackHomeTogglesAndBackCloses() {
		saveVideo("One", "Uno", "id1");
		HomeActivity home = enter();
		settle(home);
		ListView menu = (ListView) home.findViewById(R.id.left_drawer);
		// Entry 1 opens the store page and closes the drawer.
		menu.performItemClick(null, 1, 0);
		assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
		settle(home);
		assertFalse(drawerOpen(home));
		// Home toggles the drawer, so with it closed the press opens it.
		pressHome(home);
		assertTrue(drawerOpen(home));
		menu.performItemClick(null, 2, 0);
		assertEquals(FeedbackActivity.class.getName(),
				shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
		settle(home);
		assertFalse(drawerOpen(home));
		// Two more presses open the drawer and then close it again.
		pressHome(home);
		pressHome(home);
		assertFalse(drawerOpen(home));
		// Opened again so that back has a drawer to close.
		pressHome(home);
		home.onBackPressed();
		settle(home);
		assertFalse(drawerOpen(home));
		// Back with the drawer open only closes the drawer, and the activity stays.
		assertFalse(home.isFinishing());
	}

	private static void pressHome(HomeActivity home) {
		// The up button arrives as android.R.id.home, and settle lets the drawer finish moving.
		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		settle(home);
	}

	@Test
	public void backShowsExitInterstitialThenClosesOrClosesAtOnceOffline() {
		saveVideo("One", "Uno", "id1");
		HomeActivity home = enter();
		home.onBackPressed();
		assertFalse(home.isFinishing());
		// Finishing waits until some looper time has passed, and 1.5 s of it is enough.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(home.isFinishing());
		home = enter();
		goOffline();
		home.onBackPressed();
		// Offline, back finishes at once, without the delay.
		assertTrue(home.isFinishing());
	}
}
