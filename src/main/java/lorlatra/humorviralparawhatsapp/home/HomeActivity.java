/*
 * Runs the home screen from a splash state to a video list with a side drawer, and shows
 * interstitial ads on entry, after each return and on exit. onCreate starts loading one
 * interstitial, sets the application's Spanish flag and fetches videos. A successful fetch posts
 * SHOW_NEXT_ACTIVITY to mLoadingHandler, and handleMessage may show a cookie notice before it
 * reveals the enter button. Pressing that button shows the ad, and setPostSplashView then builds
 * the list and the drawer. All show methods share one interstitial: each swaps in its own listener
 * before showing, and when the ad is null each takes its no-ad path.
 */
package lorlatra.humorviralparawhatsapp.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.parse.FindCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import lorlatra.humorviralparawhatsapp.HomeBaseActivity;
import lorlatra.humorviralparawhatsapp.ManagerForConnection;
import lorlatra.humorviralparawhatsapp.ManagerForPreferences;
import lorlatra.humorviralparawhatsapp.ManagerForRate;
import lorlatra.humorviralparawhatsapp.R;
import lorlatra.humorviralparawhatsapp.LorlaTraApplication;
import lorlatra.humorviralparawhatsapp.feedback.FeedbackActivity;
import lorlatra.humorviralparawhatsapp.player.PlayerActivity;

public class HomeActivity extends HomeBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        Handler.Callback {

    /**
     * Message codes for handleMessage. FINISH_APP is also the request code for every activity
     * started for a result, and onActivityResult treats every result the same way, whatever its
     * code.
     */
    private static final int SHOW_NEXT_ACTIVITY = 0;
    private static final int FINISH_APP = 200;
    /**
     * Delay in milliseconds between closing the exit ad and finishing the activity.
     */
    private static final int TIME_FOR_BACK = 1500; // Milisegundos

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private String[] mMenu;
    private ListView mListView;
    /**
     * Counts videos opened from the list and is never reset here; shouldShowAppirater compares it
     * to exactly 2.
     */
    protected int mAdCounter = 0;
    /**
     * Shuffled copy of the fetched videos. The same list is stored on the application, so a
     * position in the list view is also an index into the application's list.
     */
    protected List<ParseObject> mVideoList;
    protected List<ParseObject> mFilteredVideoList;
    protected Button mEnterButton;
    protected Animation mEnterAnimation;
    /**
     * Built in onCreate with this activity as its callback, so every message sent to it lands in
     * handleMessage.
     */
    protected Handler mLoadingHandler;
    private String mLocale;
    private TextView mTitleText;

    /**
     * Used for the ad shown from the enter button. Whether it closes or fails, the main view is
     * built, then a fresh interstitial is requested for later shows under previousListener, so a
     * failure of that request drops the ad instead of building the view and asking again.
     */
    protected AdListener splashListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {

            Log.e("ERROR", "CODE" + errorCode);
            setPostSplashView();
            AdRequest interstitialRequest = new AdRequest.Builder().build();
            mInterstitialAd.setAdListener(previousListener);
            mInterstitialAd.loadAd(interstitialRequest);
        }

        @Override
        public void onAdClosed() {
            setPostSplashView();

            AdRequest interstitialRequest = new AdRequest.Builder().build();
            mInterstitialAd.setAdListener(previousListener);
            mInterstitialAd.loadAd(interstitialRequest);
        }
    };

    /**
     * Listener for the first load and each later request. On failure the ad is dropped, so the
     * show methods take their no-ad path.
     */
    protected AdListener previousListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.e("ERROR", "CODE" + errorCode);
            mInterstitialAd = null;
        }
    };

    /**
     * Creates a fresh interstitial and starts loading it under previousListener. It is called from
     * onCreate, so the ad loads while the videos are being fetched.
     */
    protected void loadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest interstitialRequest = new AdRequest.Builder().build();

        mInterstitialAd.setAdListener(previousListener);
        mInterstitialAd.loadAd(interstitialRequest);
    }

    /**
     * With an ad present, splashListener builds the main view once the ad closes or fails; without
     * one, the view is built at once.
     */
    protected void showSplashAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(splashListener);
            mInterstitialAd.show();
        } else {
            setPostSplashView();
        }

    }

    /**
     * Used after returning from a video or feedback. Each close or failure requests the next
     * interstitial under previousListener, so a failed request is not repeated.
     */
    protected AdListener onBackListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            AdRequest interstitialRequest = new AdRequest.Builder().build();
            mInterstitialAd.setAdListener(previousListener);
            mInterstitialAd.loadAd(interstitialRequest);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            AdRequest interstitialRequest = new AdRequest.Builder().build();
            mInterstitialAd.setAdListener(previousListener);
            mInterstitialAd.loadAd(interstitialRequest);
        }
    };

    protected AdListener exitListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {

            // If the exit ad fails, the activity leaves at once.
            finish();
            overrideTransition();
        }

        @Override
        public void onAdClosed() {
            // Instead of finishing inside the ad callback, this posts FINISH_APP through the
            // handler after TIME_FOR_BACK, 1500 ms.
            mLoadingHandler.sendEmptyMessageDelayed(FINISH_APP,
                    TIME_FOR_BACK);
        }
    };

    protected void showExitAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(exitListener);
            mInterstitialAd.show();
        } else {
            finish();
            overrideTransition();
        }
    }

    /**
     * Unlike the splash and exit paths, nothing happens here when no ad is loaded.
     */
    protected void showAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(onBackListener);
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        // The action bar stays hidden during the splash state; setUpView shows it again.
        getSupportActionBar().hide();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
        loadInterstitialAd();
        ParseAnalytics.trackAppOpened(getIntent());
        // getDisplayLanguage returns the language's name, so the flag is set when that name
        // contains "es" or "ES". For example, "español" gives Spanish titles in HomeListAdapter.
        mLocale = Locale.getDefault().getDisplayLanguage();
        if (!mLocale.contains("es") && !mLocale.contains("ES")) {
            LorlaTraApplication.getInstance().setIsSpanish(false);
        } else {
            LorlaTraApplication.getInstance().setIsSpanish(true);
        }
        mEnterButton = (Button) findViewById(R.id.enter_button);
        mEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.activity_slide_in);
        mLoadingHandler = new Handler(this);

        // When offline at start, no fetch runs and the enter button is never shown; the dialog's
        // OK button closes the activity.
        if (ManagerForConnection.isInternetOnline(this)) {
            getParseVideos();
        } else {
            showNoInternetDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The video list and the drawer list both use this listener, and an open drawer means the
        // click came from the drawer.
        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
            handleMenuClick(position);
        } else {
            mAdCounter++;
            // Reads from the application's list, which getParseVideos set to the same shuffled
            // list the adapter shows, so position matches the clicked row.
            ParseObject obj = LorlaTraApplication.getInstance().getVideoList().get(position);
            // A video with no numViews yet starts from 0, so its first view stores 1. The
            // increment goes through saveEventually, and the player starts without waiting for it.
            Number views = 0;
            if (obj.containsKey("numViews"))
                views = obj.getNumber("numViews");
            views = views.intValue() + 1;
            obj.put("numViews", views);
            obj.saveEventually();
            Intent intent = getVideoIntent(position);
            // Because this is started for a result, coming back from the player runs
            // onActivityResult's rate-or-ad step.
            startActivityForResult(intent, FINISH_APP);
        }
    }

    /**
     * Position 1 opens the store page, built by formatting the package name into the market URL
     * string. Position 2 opens feedback for a result. Any other position only closes the drawer.
     */
    private void handleMenuClick(int position) {
        mDrawerLayout.closeDrawer(mDrawerList);

        if (position == 1) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format(getString(R.string.appirator_market_url), getPackageName()))));

        } else if (position == 2) {
            startActivityForResult(new Intent(HomeActivity.this, FeedbackActivity.class), FINISH_APP);
        }
    }

    @Override
    public void onClick(View view) {
        // When offline, the splash ad is skipped and the main view is built directly.
        if (view == mEnterButton) {
            if (ManagerForConnection.isInternetOnline(this)) {
                showSplashAd();
            } else
                setPostSplashView();
        }
    }

    @Override
    public void onBackPressed() {
        // mDrawerList is assigned only in setUpView, so before the main view exists, back goes
        // straight to the exit path.
        if (mDrawerLayout != null && mDrawerList != null && mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            if (ManagerForConnection.isInternetOnline(this)) {
                showExitAd();
            } else {
                finish();
                overrideTransition();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Every activity that returns lands here, whatever its request or result code, including
        // feedback.
        super.onActivityResult(requestCode, resultCode, data);

        // Example: after the first video mAdCounter is 1, so an ad shows. After the second it is
        // 2, and if ManagerForRate allows, the rate prompt shows instead of the ad. From the third
        // video on, ads show again.
        if (shouldShowAppirater()) {
            ManagerForRate.rateApp(this);
        } else {
            showAd();
        }
    }

    /**
     * Switches from the splash layout to the main layout and wires up the list, the drawer and a
     * custom action bar title. mDrawerList is assigned last, so this must run before
     * setPostSplashView opens the drawer.
     */
    protected void setUpView() {
        findViewById(R.id.splash_screen).setVisibility(View.GONE);
        findViewById(R.id.post_splash_view).setVisibility(View.VISIBLE);
        mEnterButton.setVisibility(View.GONE);

        mListView = (ListView) findViewById(R.id.video_list);
        // mVideoList must already be filled. The enter button that leads here is shown only after
        // a successful fetch.
        HomeListAdapter adapter = new HomeListAdapter(this, mVideoList);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(this);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.actionbar_title, null);
        mTitleText = (TextView) customView.findViewById(R.id.textview_title);
        mTitleText.setText(getString(R.string.banner_text));
        getSupportActionBar().setDisplayShowCustomEnabled(true); // showing the custom view in action bar
        getSupportActionBar().setCustomView(customView);
        getSupportActionBar().show();

        mMenu = getResources().getStringArray(R.array.navigation_drawer_options);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        // The drawer entries come from the string array, and their positions are the ones
        // handleMenuClick checks.
        mDrawerList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, mMenu));
        mDrawerList.setOnItemClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the drawer indicator in line with the drawer's state once the activity is
        // restored.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens the drawer when it is closed and closes it when it is open.
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(mDrawerList))
                mDrawerLayout.closeDrawer(mDrawerList);
            else
                mDrawerLayout.openDrawer(mDrawerList);
        }
        return super.onOptionsItemSelected(item);
    }

    protected boolean shouldShowAppirater() {
        // True only while exactly two videos have been opened and ManagerForRate agrees.
        return (mAdCounter == 2 && ManagerForRate.shouldRateApp(this));
    }

    protected Intent getVideoIntent(int position) {
        Intent intent = new Intent(this, PlayerActivity.class);
        // The player gets the row position under "index", which matches the application's video
        // list.
        intent.putExtra("index", position);
        return intent;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // FINISH_APP comes from the delayed exit message. Any other code, here SHOW_NEXT_ACTIVITY
        // after loading, moves on from the splash.
        if (msg.what == FINISH_APP) {
            finish();
            overrideTransition();
        } else {
            // The cookie notice appears only on first open for users isEU judges European. Its
            // button clears the first-open flag before revealing the enter button, so later opens
            // skip the notice.
            if (isEU(this) && ManagerForPreferences.getInstance(this).isFirstOpen()) {
                TextView tv = new TextView(this);
                tv.setPadding(10, 5, 10, 5);
                tv.setText(R.string.cookies_mensaje);
                // LinkMovementMethod makes links in the notice text tappable.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                new AlertDialog.Builder(this).setTitle("Cookies").setCancelable(false)
                        .setView(tv).setIcon(android.R.drawable.ic_dialog_info)
                        .setNeutralButton(R.string.cookies_mensaje_cerrar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ManagerForPreferences.getInstance(HomeActivity.this).setIsFirstOpen(false);
                                showEnterButton();
                            }
                        }).show();
            } else {
                showEnterButton();
            }

        }

        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    private void showEnterButton() {
        // The click listener is attached only here, so the button stays inert until loading
        // succeeds.
        mEnterButton.setOnClickListener(HomeActivity.this);
        mEnterButton.startAnimation(mEnterAnimation);
        mEnterButton.setVisibility(View.VISIBLE);
    }

    protected void setPostSplashView() {
        setUpView();
        // The banner is set up after the list exists, and then the drawer opens over the list.
        setUpPublish(getBannerId());
        mDrawerLayout.openDrawer(mDrawerList);
    }

    protected String getBannerId() {
        return "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    }

    private void getParseVideos() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Video");
        // Asks for at most 1000 videos, newest first. The shuffle below discards that order, so
        // the sort only decides which videos are kept when there are more than 1000.
        query.setLimit(1000);
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> videoList, ParseException e) {
                // An error, a null result and an empty table all end in the no-internet dialog.
                if (e == null && videoList != null && videoList.size() > 0) {
                    try {
                        mVideoList = new ArrayList<ParseObject>();
                        for (ParseObject parseObject : videoList) {
                            mVideoList.add(parseObject);
                        }

                        Collections.shuffle(mVideoList);
                        LorlaTraApplication.getInstance().setVideoList(mVideoList);
                        // The step that reveals the UI goes through the handler rather than
                        // running here.
                        mLoadingHandler.sendEmptyMessage(SHOW_NEXT_ACTIVITY);
                    } catch (Exception er) {
                        showNoInternetDialog();
                    }

                } else {
                    showNoInternetDialog();
                }

            }
        });
    }

    private void setDefaultList() {
        HomeListAdapter adapter = new HomeListAdapter(this, mVideoList);
        mListView.setAdapter(adapter);
        mTitleText.setText(getString(R.string.banner_text));
        LorlaTraApplication.getInstance().setVideoList(mVideoList);
        mListView.setVisibility(View.VISIBLE);
    }

    private void showNoInternetDialog() {
        // The back key dismisses the dialog, but a touch outside does not; only OK finishes the
        // activity.
        AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(true)
                .setMessage(getString(R.string.text_no_internet)).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        overrideTransition();
                    }
                }).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /*
     * THIS METHOD CHECKS TO DETERMINE IF A USER IS AN EUROPEAN USER- IT DOES SO
     * BY CHECKING IF THEIR COUNTRY IS LISTED IN THE EUCountry ENUM
     * OR IF THEIR TIME ZONE IS A EUROPEAN ONE
     *
     * IT RETURNS TRUE IF THEY ARE A EUROPEAN USER
     */

    public boolean isEU(Activity act) {

        // The result is the OR of three checks, and an exception inside any check also counts as
        // European.
        boolean isEU = false;
        try {
            TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
            String userCountry = tm.getSimCountryIso();
            if (userCountry != null && userCountry.length() == 2 && EUCountry.contains(userCountry.toUpperCase())) {
                Log.i("Union Europea", "is EU User (sim)");
                isEU = true;
            }
        } catch (Exception e) {
            isEU = true;
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
            // The network country is read only on devices whose phone type is neither CDMA nor
            // none.
            if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA
                    && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                String userMobileCountry = telephonyManager.getNetworkCountryIso();
                if (userMobileCountry != null && userMobileCountry.length() == 2
                        && EUCountry.contains(userMobileCountry.toUpperCase())) {
                    Log.i("Union Europea", "is EU User (network)");
                    isEU = true;
                }
            }
        } catch (Exception e) {
            isEU = true;
        }

        try {
            String timeZone = TimeZone.getDefault().getID().toLowerCase();
            // Examples: "Europe/Madrid" lowercases to "europe/madrid", which has 13 characters and
            // contains "euro", so the result is true. "America/Lima" has 12 characters and no
            // "euro", so this check stays false. An ID shorter than 10 characters, such as "UTC",
            // counts as European.
            if (timeZone.length() >= 10) {
                if (timeZone.contains("euro")) {

                    Log.i("Union Europea", "is EU User (time)");
                    isEU = true;
                }
            } else {
                isEU = true;
            }
        } catch (Exception e) {
            isEU = true;
        }

        if (!isEU) {
            Log.i("Union Europea", "NOT is EU User!!!!");
        }
        return isEU;
    }

    /**
     * Two-letter codes matched against the SIM and network country ISO codes.
     */
    private static enum EUCountry {

        AT, // AUSTRIA
        BE, // BELGIUM
        BG, // BULGARIA
        HR, // CROATIA
        CY, // CYPRUS
        CZ, // CZECH_REPUBLIC
        DK, // DENMARK
        EE, // ESTONIA
        FI, // FINLAND
        FR, // FRANCE
        DE, // GERMANY
        GR, // GREECE
        HU, // HUNGARY
        IE, // IRELAND
        IT, // ITALY
        LV, // LATVIA
        LT, // LITHUANIA
        LU, // LUXEMBURG
        MT, // MALTA
        NL, // NETHERLANDS
        PL, // POLAND
        PT, // PORTUGAL
        RO, // ROMANIA
        SK, // SLOVAKIA
        SI, // SLOVENIA
        ES, // SPAIN
        SE, // SWEDEN
        GB, // UNITED_KINGDOM

        GF, // FRENCH GUIANA
        PF, // FRENCH POLYNESIA
        TF, // FRENCH SOUTHERN TERRITORIES

        EL, // GREECE
        UK, // UNITED KINGDOM
        ME, // MONTENEGRO
        IS, // ICELAND

        AL, // ALBANIA
        RS, // SERBIA
        TR, // TURKEY
        MK, // MACEDONIA

        ;

        /**
         * A linear, case-insensitive scan of the constant names; a null or unlisted code gives
         * false.
         */
        public static boolean contains(String test) {
            boolean isEU = false;
            for (EUCountry c : EUCountry.values()) {
                if (c.name().equalsIgnoreCase(test)) {
                    isEU = true;
                    break;
                }
            }
            return isEU;
        }
    }
}
