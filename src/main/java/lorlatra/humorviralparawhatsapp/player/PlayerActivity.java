/*
 * Shows one video from the application's shared list, picked by the "index" intent extra, in an
 * embedded YouTube player fragment. onCreate first checks connectivity and whether the YouTube app
 * is installed. If either is missing, a dialog closes the screen or opens the store listing;
 * otherwise setUpView builds the action bar, title and player, and the initialization callback
 * stores the player and cues the video. The isFullScreen flag is set by the fullscreen menu item
 * and cleared by back, home or a turn to portrait; it decides whether back leaves fullscreen or
 * leaves the screen. The share item pauses playback and sends the video's title and link as plain
 * text.
 */
package lorlatra.humorviralparawhatsapp.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.parse.ParseObject;

import java.util.List;

import lorlatra.humorviralparawhatsapp.ManagerForConnection;
import lorlatra.humorviralparawhatsapp.R;
import lorlatra.humorviralparawhatsapp.LorlaTraApplication;

public class PlayerActivity extends PlayerBaseActivity implements View.OnClickListener{

	/**
	 * True only after the fullscreen item ran with a non-null player, so back and home can call
	 * setFullscreen(false) on mPlayer without a null check.
	 */
	protected boolean isFullScreen = false;
	/**
	 * Assigned only in a non-restored initialization callback and null until then, which is why
	 * share and fullscreen check it first.
	 */
	protected YouTubePlayer mPlayer;
	/**
	 * Position in mCurrentList taken from the "index" extra; -1 when the extra is absent.
	 */
	private int mCurrentIndex;
	private List<ParseObject> mCurrentList;
	private TextView mTitleTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Returning here skips setUpView, so no layout or player exists; the dialog's OK or back
		// closes the activity.
		if(ManagerForConnection.isInternetOnline(this) == false){
			showNoInternetDialog();
			return;
		}
		
		// Looks only for the installed app package; when it is missing the view is never built,
		// and the dialog's OK opens the store listing.
		if(!isYoutubeInstalled()){
			showNoYoutubeDialog();
		} else {
			setUpView();
		}
	}

	private void setUpView(){
		setContentView(R.layout.activity_video);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.actionbar_title, null);
		((TextView) v.findViewById(R.id.textview_title)).setText(getString(R.string.banner_text));
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(v);
		getSupportActionBar().show();

		// Get the video index
		mCurrentIndex = getIntent().getIntExtra("index", -1);
		// Get the list
		mCurrentList = LorlaTraApplication.getInstance().getVideoList();
		
		// The title field is chosen by language: "title_es" when the application reports Spanish,
		// otherwise "title". A NullPointerException, such as a null list or a missing title view,
		// calls finish(), but execution still continues to the setup below.
		try{
			mTitleTextView = (TextView) findViewById(R.id.video_title);
			if(LorlaTraApplication.getInstance().isSpanish()){
				mTitleTextView.setText(mCurrentList.get(mCurrentIndex).getString("title_es"));
			} else {
				mTitleTextView.setText(mCurrentList.get(mCurrentIndex).getString("title"));
			}
		} catch(NullPointerException e){
			finish();
		}
		
		findViewById(R.id.back_button).setOnClickListener(this);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The fragment is added and committed before initialize; the player arrives later through
		// the listener, not as a return value.
		YouTubePlayerSupportFragment frag = new YouTubePlayerSupportFragment();
		fragmentTransaction.add(R.id.fragmentz, frag);
		fragmentTransaction.commit();
		frag.initialize(LorlaTraApplication.YOUTUBE_ID, new YouTubePlayer.OnInitializedListener() {

			@Override
			public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer,
					boolean wasRestored) {
				// For a restored player neither mPlayer is assigned nor a video cued.
				if (!wasRestored) {
					mPlayer = youTubePlayer;	

					playVideo(); // cue the video
				}
			}

			@Override
			public void onInitializationFailure(YouTubePlayer.Provider provider,
					YouTubeInitializationResult errorReason) {
				// Any initialization error reuses the no-internet dialog, whose OK and back both
				// close the activity.
				showNoInternetDialog();
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_video, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Home behaves exactly like onBackPressed: it first leaves fullscreen, and only when not
		// fullscreen does it close with the slide animation.
		if(item.getItemId() == android.R.id.home){
			
			if(isFullScreen){
				mPlayer.setFullscreen(false);
				isFullScreen = false;
			} else {
				super.onBackPressed();
				overrideTransition();
			}
		} else

			if(item.getItemId() == R.id.action_share){

				// Playback is paused so it does not keep running behind the share chooser.
				if(mPlayer != null){
					if(mPlayer.isPlaying()){
						mPlayer.pause();
					}
				} 

				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");

				String shareBodyText =  "https://play.google.com/store/apps/details?id=cancioneslatinasgratis.musicareggaeton";
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + shareBodyText);

				// The body is the localized title, " - ", then the raw "link" field; for example,
				// a title "Funny cat" becomes "Funny cat - " followed by the link.
				String shareBody = "";
				if(LorlaTraApplication.getInstance().isSpanish()){
					shareBody =  mCurrentList.get(mCurrentIndex).getString("title_es") + " - " + mCurrentList.get(mCurrentIndex).getString("link");

				} else {
					shareBody =  mCurrentList.get(mCurrentIndex).getString("title") + " - " + mCurrentList.get(mCurrentIndex).getString("link");
				}

				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));

			} else if(item.getItemId() == R.id.action_fullscreen){

				if(mPlayer != null){
					isFullScreen = true;
					mPlayer.setFullscreen(true);
				}
			}

		// Every branch still falls through to the superclass handler.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if(isFullScreen){
			mPlayer.setFullscreen(false);
			isFullScreen = false;
		} else {
			super.onBackPressed();
			overrideTransition();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			// A turn to portrait is taken as having left fullscreen, so the next back or home
			// closes the screen.
			isFullScreen = false;
		}
	}
	
	@Override
	public void onClick(View v) {
		
		// Unlike back, this button finishes even while fullscreen.
		if(v.getId() == R.id.back_button){
			finish();
			overrideTransition();
		}
	}
	
	 private void playVideo() {

		    String url = mCurrentList.get(mCurrentIndex).getString("link");
		    // Everything after the first "?v=" is taken as the video id, so a link ending in
		    // "watch?v=abc123" gives "abc123". Without "?v=", indexOf returns -1 and the substring
		    // starts at index 2.
		    String code = url.substring(url.indexOf("?v=") + "?v=".length());

		    mPlayer.cueVideo(code);
		  }
	 
	public boolean isYoutubeInstalled(){
		boolean isInstalled = false;

		try {
			// A NameNotFoundException is thrown when the package is not installed; flag 0 requests
			// no extra metadata.
			getPackageManager().getApplicationInfo("com.google.android.youtube", 0);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}

		return isInstalled;

	}

	private void showNoYoutubeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.no_youtube_app));
		// Not cancelable, so OK is the only exit; it opens the store page and then closes this
		// screen.
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.youtube"));
				startActivity(intent);
				finish();
				overrideTransition();
			}
		});
		AlertDialog alert = builder.create();

		alert.show();
	}

	private void showNoInternetDialog(){
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setCancelable(true)
		.setMessage(getString(R.string.text_no_internet))
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both OK and cancel finish with the same slide animation.
				finish();
				overrideTransition();		
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
				overrideTransition();
			}
		}).create();

		// Back closes the screen as OK does, but a touch outside does nothing.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
