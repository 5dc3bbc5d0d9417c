/*
 * Base for the video screens. Each onCreate applies the slide-in and slide-out animation and sends
 * a "Video" screen view to the analytics tracker held by the application.
 */
package lorlatra.humorviralparawhatsapp.player;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import lorlatra.humorviralparawhatsapp.R;
import lorlatra.humorviralparawhatsapp.LorlaTraApplication;

public abstract class PlayerBaseActivity extends SherlockFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overrideTransition();
		
		Tracker t = LorlaTraApplication.getInstance().getmTagManager().getGaTracker();
		t.setScreenName("Video");
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	protected void overrideTransition(){
		// This call only affects the transition when made right after startActivity or finish, as
		// the subclass does.
		overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out);
	}
}
