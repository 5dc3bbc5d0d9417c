/*
 * Process-wide Application that starts Parse and push handling, creates the tagging singleton, and
 * holds shared in-memory state (a list of Parse objects and a language flag) that activities reach
 * through getInstance. The static instance is set in the constructor, so getInstance returns it
 * once the system has created the application, before any activity runs.
 */
package lorlatra.humorviralparawhatsapp;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.PushService;

import java.util.List;

import lorlatra.humorviralparawhatsapp.home.HomeActivity;

public class LorlaTraApplication extends Application {
	public static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
	public static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
	public static final String YOUTUBE_ID = "YOUR_YOUTUBE_API_KEY";

	public static final int RATE_LIMIT = 2;


	protected static LorlaTraApplication instancia;

	private List<ParseObject> videoList;
	private ManagerForTagging mTagManager;

	private boolean isSpanish;

	public LorlaTraApplication() {
		super();
		instancia = this;
	}

	public static LorlaTraApplication getInstance() {
		return instancia;
	}

	public List<ParseObject> getVideoList() {
		return videoList;
	}

	public void setVideoList(List<ParseObject> videoList) {
		this.videoList = videoList;
	}

	public boolean isSpanish() {
		return isSpanish;
	}

	public void setIsSpanish(boolean isSpanish) {
		this.isSpanish = isSpanish;
	}

	@Override
	public void onCreate() {

		// Inicializa Parse y las notificaciones push
		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID",
				"YOUR_PARSE_CLIENT_KEY");
		// A push notification that is tapped without its own target activity opens HomeActivity.
		PushService.setDefaultPushCallback(this,
				HomeActivity.class);
		mTagManager = ManagerForTagging.getInstance(this);
	}

	public ManagerForTagging getmTagManager() {
		return mTagManager;
	}
}
