/*
 * Drives the player screen over one backend video, which is put in the application's list before
 * each test and opened at index 0. With a YouTube package record installed, it checks play, share,
 * the full-screen toggle and the back button. Without the package, or without network, it checks
 * the dialog whose OK or back closes the screen.
 */
package lorlatra.humorviralparawhatsapp.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

import lorlatra.humorviralparawhatsapp.AppTestCase;
import lorlatra.humorviralparawhatsapp.LorlaTraApplication;
import lorlatra.humorviralparawhatsapp.R;

public class PlayerActivityTest extends AppTestCase {

	@Before
	public void oneVideo() {
		// The player finds its video in this list by the index extra, so index 0 is this row.
		LorlaTraApplication.getInstance().setVideoList(Arrays.asList(saveVideo("One", "Uno", "id1")));
	}

	private PlayerActivity start() {
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
				new Intent(app, PlayerActivity.class).putExtra("index", 0)).setup().get();
		idle();
		return player;
	}

	private void installYouTube() {
		// Installs only a package record, which is enough to make the YouTube app look present to
		// package manager queries.
		PackageInfo youtube = new PackageInfo();
		youtube.packageName = "com.google.android.youtube";
		youtube.applicationInfo = new ApplicationInfo();
		youtube.applicationInfo.packageName = youtube.packageName;
		shadowOf(app.getPackageManager()).installPackage(youtube);
	}

	private static void select(PlayerActivity player, int id) {
		// Built by the activity's own onCreatePanelMenu, so findItem returns its real items; home
		// is not a menu item, so it is made by hand.
		RoboMenu menu = new RoboMenu(player);
		player.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		player.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL,
				id == android.R.id.home ? new RoboMenuItem(id) : menu.findItem(id));
	}

	@Test
	public void playsSharesGoesFullScreenAndCloses() {
		installYouTube();
		PlayerActivity player = start();
		assertEquals("One", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
		// The fragment's first child is a TextView whose text ends with the video id, and a click
		// on it starts playback.
		View screen = ((ViewGroup) player.getSupportFragmentManager().findFragmentById(R.id.fragmentz).getView()).getChildAt(0);
		assertTrue(((TextView) screen).getText().toString().endsWith(" id1"));
		screen.performClick();
		assertTrue(player.mPlayer.isPlaying());

		select(player, R.id.action_share);
		// Sharing pauses the video.
		assertFalse(player.mPlayer.isPlaying());
		// The started intent is a chooser that carries the share intent under EXTRA_INTENT, with
		// the title and the watch link as its text.
		Intent shared = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("One - https://www.youtube.com/watch?v=id1", shared.getStringExtra(Intent.EXTRA_TEXT));

		select(player, R.id.action_fullscreen);
		assertTrue(player.isFullScreen);
		// Back while in full screen leaves full screen and keeps the activity.
		player.onBackPressed();
		assertFalse(player.isFullScreen);
		select(player, R.id.action_fullscreen);
		// Home also leaves full screen without finishing.
		select(player, android.R.id.home);
		assertFalse(player.isFullScreen);
		assertFalse(player.isFinishing());
		player.findViewById(R.id.back_button).performClick();
		// Only back_button finishes the activity.
		assertTrue(player.isFinishing());
	}

	@Test
	public void withoutYouTubeOrNetworkADialogWhoseOkOrBackClosesShows() {
		PlayerActivity player = start();
		AlertDialog dialog = shownDialog();
		assertEquals(player.getString(R.string.no_youtube_app), messageOf(dialog));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Without the YouTube package, OK opens YouTube's store page and finishes the player.
		assertEquals("market://details?id=com.google.android.youtube", shadowOf(player).getNextStartedActivity().getDataString());
		assertTrue(player.isFinishing());

		installYouTube();
		goOffline();
		player = start();
		dialog = shownDialog();
		// With YouTube present but offline, the no-internet dialog shows instead.
		assertEquals(player.getString(R.string.text_no_internet), messageOf(dialog));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(player.isFinishing());
		// Back on the dialog closes the screen too.
		player = start();
		shownDialog().onBackPressed();
		idle();
		assertTrue(player.isFinishing());
	}
}
