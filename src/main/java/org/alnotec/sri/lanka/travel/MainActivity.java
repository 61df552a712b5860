/*
 * Hosts the app's web content in one WebView and bridges it to native features such as ads,
 * sharing, email, rating, alarms and YouTube playback. onCreate builds a start URL from string
 * resources plus query parameters (language, version, SDK, targeting keywords, install id) and
 * loads it. It also installs a JavaScript object named "Android" that pages call to tune ad
 * cadence, preload or show interstitials, switch banners and trigger native actions. Ad calls go
 * through the CustomAdsManager in ADSmanager, while string fields here remember the last preloaded
 * or bannered network so repeated requests are skipped. Back presses and full-screen video views
 * are intercepted so history, ad counters and custom-view teardown are handled before the activity
 * closes.
 */
package org.alnotec.sri.lanka.travel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.keyes.youtube.OpenYouTubePlayerActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity {

    WebView mWebView;
    ProgressBar progressBar, progressBarHome;
    Context con;
    /**
     * Holds the start URL with its query string after onCreate; btnPictures overwrites it with the
     * pictures URL, and that method's catch reloads whatever value it then holds.
     */
    String urlToGo;
    CustomAdsManager ADSmanager;

    /**
     * Name last passed to ADSmanager.createBanner by adsCreateBanner; while it is empty,
     * adsCreateBanner("") may fall back to the default banner network.
     */
    public String runningBannerNetwork = "";
    /**
     * Network last passed to ADSmanager.preloadInterstitial; preloadInterstitial returns early
     * when asked for this same name again, so repeated requests do not reload.
     */
    public String preloadedInterstitial = "";
    /**
     * setDefaultBannerTimer requests an exit preload only while this is empty.
     */
    public String preloadedInterstitialExit = "";
    /**
     * Comma-separated key:value pairs built by getKeywords, e.g.
     * "wifi:no,package:p,mcc:123,mnc:45"; onCreate turns it into query parameters by replacing ","
     * with "&" and ":" with "=".
     */
    public String keywordsForTargeting = "";
    /**
     * Appended by getKeywords with no separator of its own, so a value without a leading comma
     * merges into the mnc (or package) pair.
     */
    public String keywordsExtra = "";
    public boolean exiting = false;
    /**
     * True only when the "debug" string resource equals "true", ignoring case.
     */
    boolean DEBUG ;

    public boolean  triedToShowAd       = false;
    public boolean  triedToShowExitAd   = false;
    public  boolean ExitInterstitialNotFetched = false;
    public  boolean InterstitialNotFetched     = false;
    public  String  aftercontentAd       = "";
    private boolean adsContentSet        = false;
    /**
     * Content-ad cadence settings: first_content_ad and cadency_content_ad come from resources in
     * onCreate or from setVar; timesItemsSeen is tested against the cadence in onShowCustomView
     * and reset to 0 whenever theInterstitial gets past its cooldown check.
     */
    private int     first_content_ad     = 0;
    private int     timesItemsSeen       = 0;
    private int     cadency_content_ad   = 0;
    /**
     * Back-press ad settings used by onKeyDown: first_back_ad is the press count that shows the
     * first ad and is zeroed once used; cadency_back_ad is the period; timesBackPressed counts
     * presses and is reset by theInterstitial.
     */
    private int     first_back_ad        = 0;
    private int     timesBackPressed     = 0;
    private int     cadency_back_ad      = 0;
    /**
     * Cleared when an interstitial starts a cooldown (delayBetweenAds > 0) and set back by a
     * delayed Handler post; while false, theInterstitial returns before showing anything.
     */
    private boolean activeInterstitial   = true;
    private int     resumeCounter        = 0;
    private boolean activeEntryAd        = true;
    /**
     * alertbox builds and shows its rating dialog only while this is false.
     */
    private boolean  apprateActive       = false;
    static     boolean     PRELOAD           = true;
    static     boolean     EXITING           = true;
    static     boolean     NOEXITING         = false;
   static     boolean     SHOW              = false;

    /**
     * Passed unchanged to ADSmanager for every interstitial preload and banner creation made in
     * this class; it is never filled here.
     */
    HashMap<String,Object> customHashMap = new HashMap<String,Object>();

    /**
     * Request code passed to startActivityForResult when launchVideo starts the standalone YouTube
     * player.
     */
    private static final int REQ_START_STANDALONE_PLAYER = 1;
    private static final int REQ_RESOLVE_SERVICE_MISSING = 2;
    private final String TAG = "MainActivity";



    /**
     * Chrome client that swaps the WebView for full-screen custom views such as HTML5 video,
     * drives the horizontal loading bar, and restores the content view when media playback
     * completes or fails.
     */
    private class MyChromeClient extends WebChromeClient implements
                                        MediaPlayer.OnCompletionListener,
                                        MediaPlayer.OnErrorListener{

        @Override
        public void onShowCustomView( View view, int i, CustomViewCallback customViewCallback ) {
            // The overload that also receives a requested orientation ignores the orientation and
            // reuses the two-argument version.
            onShowCustomView( view, customViewCallback );
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // if a view already exists then immediately terminate the new one
            if (mCustomView != null) {
                // Only one custom view is kept at a time; the new one is reported hidden at once
                // so the WebView does not wait for it.
                callback.onCustomViewHidden();
                return;
            }

            // Stores the view and its callback before and after the swap so onHideCustomView,
            // onKeyDown and onStop can tell a custom view is showing (mCustomView non-null) and
            // notify the WebView when it closes.
            mCustomView = view;
            webView.setVisibility(View.GONE);
            mCustomViewContainer.setVisibility(View.VISIBLE);
            mCustomViewContainer.addView(view);
            mCustomViewCallback = callback;

            // Preload the interstitial AFTER Content according the cadency
            if (adsContentSet == true && cadency_content_ad != 0 && ((timesItemsSeen % cadency_content_ad) == (cadency_content_ad - 1))) {
                // Preloads one step before a content ad is due: with cadence 3 the remainder
                // equals 2 when timesItemsSeen is 2, 5, 8 and so on. The cadency_content_ad != 0
                // test comes first so the modulo never divides by zero.
                preloadInterstitial(ADSmanager.defaultInterstitialNetwork, "normal");
            }
        }

        @Override
        public View getVideoLoadingProgressView() {

            // Inflated on first request and then reused for every later video load.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(MainActivity.this.con);
                mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
            }
            return mVideoProgressView;
        }

        public void onPageFinished(WebView view, String url) {
            CookieSyncManager.getInstance().sync();
        }

        /**
         * Mirrors page progress (0 to 100) on loadingProgressBar and hides the bar only at exactly
         * 100, so any later page load shows it again.
         */
        @Override
        public void onProgressChanged(WebView view, int progress) {

            super.onProgressChanged(view, progress);
            loadingProgressBar.setProgress( progress );

            if( progress == 100 ) {
                loadingProgressBar.setVisibility( View.GONE );
            } else {
                loadingProgressBar.setVisibility( View.VISIBLE );
            }
        }

        /**
         * Two teardown paths: a VideoView held in mVideoView is removed and the content view
         * shown; otherwise the generic custom view is removed and the WebView shown again. With
         * neither present there is nothing to undo.
         */
        @Override
        public void onHideCustomView() {

            super.onHideCustomView();

            if (mVideoView == null) {
                if (mCustomView == null) {
                    return;
                } else {
                    // Show the web view again and remove the custom view from its container.
                    webView.setVisibility(View.VISIBLE);
                    mCustomViewContainer.setVisibility(View.GONE);
                    mCustomView.setVisibility(View.GONE);
                    mCustomViewContainer.removeView(mCustomView);

                    // The callback is notified before mCustomView is cleared; once it is null,
                    // inCustomView returns false and the next onShowCustomView is accepted.
                    mCustomViewCallback.onCustomViewHidden();

                    mCustomView = null;
                }
            } else {
                mVideoView.setVisibility(View.GONE);
                mCustomViewContainer.removeView(mVideoView);
                mVideoView = null;

                mCustomViewContainer.setVisibility(View.GONE);
                mCustomViewCallback.onCustomViewHidden();

                // Show the content view.
                mContentView.setVisibility(View.VISIBLE);
            }

        }


        /**
         * On playback completion the player is stopped, the container hidden, the normal hide path
         * run, and mContentView set as the activity's content again.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.stop();
            mCustomViewContainer.setVisibility(View.GONE);
            onHideCustomView();
            setContentView(mContentView);
        }

        /**
         * Returning true marks the error as handled, so MediaPlayer does not also call
         * onCompletion; only the content view is restored here.
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            setContentView(mContentView);
            return true;
        }

        private View mVideoProgressView;
        private Bitmap mDefaultVideoPoster;
    }

    /**
     * Object installed as "Android" on the bundled error page by
     * HelloWebViewClient.onReceivedError, giving that page a way to restart the app.
     */
    public class ActivityLauncher {
        private Context m_context;

        public ActivityLauncher(Context context) {
            m_context = context;
        }

        /**
         * finish only schedules this instance's teardown, so the new MainActivity still starts and
         * runs onCreate from scratch, rebuilding the start URL and retrying the load.
         */
        @JavascriptInterface
        public void launchMain() {
            // 1. finish the current activity
            MainActivity.this.finish();
            // 2. launch a new instance of it
            m_context.startActivity(new Intent(m_context, MainActivity.class));
        }
    }

    // Exposed to web pages as "Android", e.g.
    // <input type="button" value="display ads" onclick="Android.adsDisplay()" />
    // To change the ads network dynamically use Android.adsDisplay("networkName")

    public class JavaScriptInterface {
        /**
         * Bridge methods run on the WebView's JavaScript thread, not the UI thread; methods that
         * touch views or show ads post a Runnable with runOnUiThread, while setVar, adsSetExit,
         * adsSetCloseContent and adsSetKeywords change state directly on the calling thread.
         */
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * Recognises five names and ignores the rest. "inContentAdsSet" is true only for the exact
         * value "1"; the others go through Integer.parseInt, so a non-numeric value throws
         * NumberFormatException back to the bridge and leaves the setting unchanged.
         */
        @JavascriptInterface
        public void setVar(String name, String value) {

            if (name.equals("inContentAdsSet")) {
                adsContentSet = value.equals("1");
            }

            if (name.equals("inContentAdFirst")) {
                first_content_ad = Integer.parseInt(value);
            }

            if (name.equals("inContentAdCadency")) {
                cadency_content_ad = Integer.parseInt(value);
            }

            if (name.equals("inContentBackAdFirst")) {
                first_back_ad = Integer.parseInt(value);
            }

            if (name.equals("inContentBackAdCadency")) {
                cadency_back_ad = Integer.parseInt(value);
            }

        }

        /**
         * Hands the URL to ImageDownloadManager, created with the activity context on each call.
         */
        @JavascriptInterface
        public void storeImage (String url) {

            ImageDownloadManager idm = new ImageDownloadManager(con);
            idm.downloadImageFromURL(url);

        }

        /**
         * The parameter is ignored; the call only tries to open an installed clock app.
         */
        @JavascriptInterface
        public void addAlarm (String alarm_param) {
            startAlarmActivity();

        }

        /**
         * No ADSmanager check is needed here because theInterstitial returns at once when
         * ADSmanager is null.
         */
        @JavascriptInterface
        public void adsDisplay(final String net) {

            Runnable myRunnable = new Runnable() {
                public void run() {
                    ((MainActivity) mContext).theInterstitial(net,"normal");
                }
            };

            runOnUiThread(myRunnable);
        }

        /**
         * The null check must come first because the Runnable reads
         * ADSmanager.defaultInterstitialNetwork.
         */
        @JavascriptInterface
        public void adsDisplay() {
            if (ADSmanager == null) {
                return;
            }

            Runnable myRunnable = new Runnable() {
                public void run() {
                    ((MainActivity) mContext).theInterstitial(ADSmanager.defaultInterstitialNetwork,"normal");
                }
            };

            runOnUiThread(myRunnable);
        }

        @JavascriptInterface
        public void adsPreload(final String net) {

            Runnable myRunnable = new Runnable() {
                public void run() {
                    ((MainActivity) mContext).preloadInterstitial(net, "normal");
                }
            };

            runOnUiThread(myRunnable);
        }

        @JavascriptInterface
        public void adsPreload() {
            if (ADSmanager == null) {
                return;
            }

            Runnable myRunnable = new Runnable() {
                public void run() {
                    ((MainActivity) mContext).preloadInterstitial(ADSmanager.defaultInterstitialNetwork,"normal");
                }
            };

            runOnUiThread(myRunnable);
        }


        /**
         * Runs on the bridge thread. prepareNow requests an "exit" preload first, then
         * activateExitInterstitial stores the network ADSmanager chooses for exit; an empty name
         * leaves the exit setting untouched.
         */
        @JavascriptInterface
        public void adsSetExit(final String net, final boolean prepareNow) {

            if (prepareNow) {
                ((MainActivity) mContext).preloadInterstitial(net, "exit");
            }

            ((MainActivity) mContext).activateExitInterstitial(net);
        }

        /**
         * Changes which network later content interstitials use; the no-argument form passes "" so
         * activateCloseContentInterstitial keeps the current default.
         */
        @JavascriptInterface
        public void adsSetCloseContent(final String net) {
            ((MainActivity) mContext).activateCloseContentInterstitial(net);
        }

        @JavascriptInterface
        public void adsSetCloseContent() {
            ((MainActivity) mContext).activateCloseContentInterstitial("");
        }

        /**
         * Rebuilds keywordsForTargeting with the extra text; the start URL built in onCreate is
         * not rebuilt, so only later readers of the field see the change.
         */
        @JavascriptInterface
        public void adsSetKeywords(final String keywords) {
            ((MainActivity) mContext).setExtraKeywords(keywords);
        }

        /**
         * The id and adUni values are passed to ADSmanager.setNetworkId unchanged, on the UI
         * thread.
         */
        @JavascriptInterface
        public void adsSetNetworkId(final String net,final String id,final int adUni) {

            if (ADSmanager == null) {
                return;
            }

            Runnable myRunnable = new Runnable() {
                public void run() {
                    ((MainActivity) mContext).ADSmanager.setNetworkId(net, id, adUni);
                }
            };

            runOnUiThread(myRunnable);
        }


        /**
         * The name goes through adsCreateBanner, so "none" is routed to adsDestroyBanner and ""
         * may fall back to the default network.
         */
        @JavascriptInterface
        public void adsSetBannerNetwork(final String net) {
            Runnable myRunnable = new Runnable() {
                public void run() {
                    ((MainActivity) mContext).adsCreateBanner(net);
                }
            };

            runOnUiThread(myRunnable);
        }

        /**
         * Sets the script URL that HelloWebViewClient injects after each valid page load; an empty
         * string turns off both the injection and the loading screen for later pages.
         */
        @JavascriptInterface
        public void setPostloadScriptURL (final String script_url) {

            Runnable myRunnable = new Runnable() {
                public void run() {

                    postLoadScript = script_url;
                }
            };

            runOnUiThread(myRunnable);
        }

        /**
         * Changes the user agent on the main WebView's settings, which affects requests made after
         * the change.
         */
        @JavascriptInterface
        public void setUserAgent (final String agent_final) {

            Runnable myRunnable = new Runnable() {
                public void run() {
                    webView.getSettings().setUserAgentString(agent_final);
                }
            };

            runOnUiThread(myRunnable);
        }

        @JavascriptInterface
        public void sendMessage(String urlOrMessage) {

            try {

                new URL(urlOrMessage);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlOrMessage));
                startActivity(intent);

            } catch (MalformedURLException e) {

                if (urlOrMessage.startsWith("youtube://")) {
                    String myurl = urlOrMessage.replaceAll("youtube://","");
                    launchVideo(myurl);
                }

                if (urlOrMessage.equals("email")) {
                    btnEmail(webView);
                }

                if (urlOrMessage.equals("rate")) {
                    btnRating(webView);
                } else if (urlOrMessage.startsWith("rate://")) {

                    String myurl = urlOrMessage.replaceAll("rate://","");

                    if (myurl != null && myurl.length() > 0) {
                        btnRatingMessage(webView,myurl);
                    } else {
                        btnRating(webView);
                    }


                }

                if (urlOrMessage.equals("share")) {
                    btnShare(webView);
                }

                // The remaining payload may hold "##data##"; btnShare splits it into body and
                // title.
                if (urlOrMessage.startsWith("share://")) {

                    String myurl = urlOrMessage.replaceAll("share://","");
                    btnShare(webView,myurl);
                }
            }

        }
    }

    /**
     * Records the network after asking ADSmanager to preload it, so theInterstitial can tell
     * whether the requested network is already prepared.
     */
    public void preloadInterstitial(String network, String type) {

    /*
        Preload the Interstitial for later displays.
        preloadedInterstitial variable keeps the ad network activated.

    */

        if(type.equals("exit")) {
                return;
        }

        if (type.equals("exit")) {

            if (preloadedInterstitialExit.equals(network)) {
                return;
            }

        } else {

            // Skipped when this network was the last one preloaded, so per-view preload calls do
            // not reload it.
            if (preloadedInterstitial.equals(network)) {
                return;
            }

        }

        // The placeholder name is neither preloaded nor recorded.
        if (network.equals("just_a_dummy_network")) {


        } else  {

            ADSmanager.preloadInterstitial(network, customHashMap);
            preloadedInterstitial = network;
        }



    }

    /**
     * Shows an interstitial on the UI thread: an "exit" request opens the exit confirmation;
     * during the cooldown nothing else happens; otherwise the network is preloaded if it differs
     * from the recorded one, launched, the cadence counters are reset and a new cooldown may
     * start.
     */
    public void theInterstitial (String network, String type) {

   /*
        Show the Interstitial with the current ads manager. If preload was not before, this function preload the interstitial before display.
   */

        if (ADSmanager == null) {
            return;
        }


        if (type.equals("exit")) {
            confirmExit();
        }

        if (activeInterstitial == false) {

            if (type.equals("exit")) {
                confirmExit();
            }
        }

        // Returning here skips the counter reset, so presses and views made during the cooldown
        // keep counting toward the next ad.
        if (activeInterstitial == false) {
            return;
        }


        // Previous preload interstitial does not match with the required, so prepare data to display
        if (type.equals("exit")) {

            if (preloadedInterstitialExit.equals(network) == false) {
                preloadInterstitial(network, "exit");
            }

        } else { // Previous preload interstitial does not match with the required, so prepare data to display

            // A "normal" request for a network other than the recorded one is preloaded just
            // before launching.
            if (preloadedInterstitial.equals(network) == false) {
                preloadInterstitial(network,"normal");
            }
        }

        if (network.equals("just_a_dummy_network")) {

        } else if (network.equals("leadbolt")) {

        } else if (type.equals("exit")) {
            confirmExit();
        } else {
            // Any name other than the placeholders reaches ADSmanager.launchInterstitial when the
            // type is not "exit".
            ADSmanager.launchInterstitial(network);
        }

        // reset the counters because an ad was shown
        timesItemsSeen    = 0;
        // Counting restarts after a shown ad: with a back cadence of 4, the next back ad comes
        // four counted presses later.
        timesBackPressed  = 0;

        // postDelayed takes milliseconds, so a delayBetweenAds of 30000 keeps interstitials off
        // for 30 seconds; new Handler() binds to the calling thread's looper, which is the UI
        // thread for the callers here.
        if (ADSmanager.delayBetweenAds > 0) {
            activeInterstitial = false;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    activeInterstitial = true;
                }
            }, ADSmanager.delayBetweenAds);
        }

    }

    /**
     * An empty name is ignored; otherwise the value ADSmanager.returnNextAvailable derives from
     * the requested name and the current exit network becomes the new exitInterstitial.
     */
    public void activateExitInterstitial (String net) {

        if (ADSmanager == null) {
            return;
        }

        if (net.length() == 0) {
            return;
        }

        ADSmanager.exitInterstitial = ADSmanager.returnNextAvailable(net,1,ADSmanager.exitInterstitial);

    }

    /**
     * An empty name stands for the current default, so returnNextAvailable is asked with the
     * network already in use.
     */
    public void activateCloseContentInterstitial (String net) {

        if (net.length() == 0) {
            net = ADSmanager.defaultInterstitialNetwork;
        }

        ADSmanager.defaultInterstitialNetwork = ADSmanager.returnNextAvailable(net,1,ADSmanager.defaultInterstitialNetwork);

    }

    /**
     * Only one recognised name has an effect, and that effect is finishing the activity; every
     * other value does nothing.
     */
    public void specialAds(String ad) {

        if (ad.equals("none")) {
        } else if (ad.equals("mobilecore")) {
        } else if (ad.equals("leadbolt")) {
            finish();
        }

    }

    /**
     * Example: with net "", no running banner and a default of "x", the method calls itself with
     * "x", which reaches createBanner and records "x". Any other name, including "" when that
     * fallback does not apply, also goes to createBanner and is recorded.
     */
    public void adsCreateBanner(String net) {
        /*
            Initialize the current network banner indicated. If nothing is indicated and no banner
            is running, the default banner network is used.
        */


        if (ADSmanager == null) {
            return;
        }

        if (net.length() == 0 && runningBannerNetwork.length() == 0 &&  ADSmanager.defaultBannerNetwork.length() > 0) {
            adsCreateBanner(ADSmanager.defaultBannerNetwork);

        } else if (net.equals("none")) {

            // destroy the current active banner, operation still not supported
            adsDestroyBanner(runningBannerNetwork);
        } else if (net.equals("just_a_dummy_network")) {


        } else if (net.equals("leadbolt")) {

            if (runningBannerNetwork.equals("leadolt")) {
            }


        } else {

            ADSmanager.createBanner(net, customHashMap);
            runningBannerNetwork = net;
        }



    }

    public void adsDestroyBanner(String net) {

        if (net.length() == 0) {
             return;
        }

        if (net.equals("just_a_dummy_network")) {

        } else if (net.equals("leadbolt")) {


        }

    }

    /**
     * checkTime is in milliseconds (onCreate passes seconds times 1000). With 0 the default banner
     * is created at once and the delayed task runs after 5000 ms; otherwise it waits checkTime and
     * then calls adsCreateBanner(""), which only falls back to the default if the page started no
     * banner meanwhile.
     */
    public void setDefaultBannerTimer (final int checkTime) {

        int delay = checkTime;

        if (checkTime == 0) {
            delay = 5000;
            adsCreateBanner("");
        }

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // Switch to default banner network in case no one banner was activated
                if (ADSmanager != null && checkTime != 0) {

                    adsCreateBanner("");
                }


                // Asks for the exit interstitial to be preloaded only while no exit network has
                // been recorded.
                if (preloadedInterstitialExit.length() == 0) {

                    preloadInterstitial(ADSmanager.exitInterstitial,"exit");
                }

            }
        }, delay);
    }

    /**
     * Rebuilds the keyword list from scratch on each call. The SIM operator string starts with a
     * three-digit MCC followed by the MNC, so "12345" yields mcc:123 and mnc:45; exactly three
     * digits yields mnc:999, and two or fewer characters add no operator pair.
     */
    public void getKeywords () {

        keywordsForTargeting = "";

        ConnectivityManager connManager;

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tm.getNetworkOperator();

        connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // The Wi-Fi entry is the first pair, so every keyword string starts with wifi:yes or
        // wifi:no.
        if (connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
            keywordsForTargeting = keywordsForTargeting + "wifi:yes";
        } else {
            keywordsForTargeting = keywordsForTargeting + "wifi:no";
        }

        String package_name      =  getApplicationContext().getPackageName();

        keywordsForTargeting = keywordsForTargeting + ",package:" + package_name;


        if (networkOperator != null && networkOperator.length() > 2) {

            // Integer.parseInt also drops leading zeros, so an MNC of "05" is sent as 5.
            int mcc  = Integer.parseInt(networkOperator.substring(0, 3)); //First 3 digits are MCC
            int mnc  = 999;

            if (networkOperator.length() > 3) {
                mnc  = Integer.parseInt(networkOperator.substring(3));        //3character onwards gives MNC
            }

            keywordsForTargeting = keywordsForTargeting + ",mcc:" + mcc + ",mnc:" + mnc;

        }

        // Appended as given, without adding a comma.
        if (keywordsExtra.length() > 0) {
            keywordsForTargeting  = keywordsForTargeting + keywordsExtra;
        }

    }

    public void setExtraKeywords (String keywords) {
        keywordsExtra = keywords;
        getKeywords();

    }

    // Web views and video (custom view) state
    private WebView exitWebview, customWebview,loadingWebview;
    /**
     * Shared state for full-screen views: the stored callback, the chrome client, the container
     * that receives custom views, and an optional VideoView; webSettings is reassigned to
     * whichever WebView was configured last.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private MyChromeClient mWebChromeClient = null;
    private View mCustomView;
    private WebSettings webSettings ;
    private FrameLayout mCustomViewContainer;
    private VideoView mVideoView;
    String lang;
    private WebView webView;

    private LinearLayout mContentView;
    ProgressBar loadingProgressBar,loadingTitle;
    private HelloWebViewClient mWebViewClient;

    boolean redirect, loadingFinished;
    List<Intent> targetedShareIntents;

    @Override
    protected void onDestroy() {
        Log.d("App", "OnDestroy Method.");
        super.onDestroy();
    }

    /**
     * Order matters here: ADSmanager exists before any ad call, requestWindowFeature comes before
     * setContentView as Android requires, and the main WebView must exist before the user agent
     * and chrome client are set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        DEBUG = getString(R.string.debug).equalsIgnoreCase("true");

        // Loaded before the WebView client is attached, because HelloWebViewClient reads it on
        // every page start and finish.
        postLoadScript      = getString(R.string.postLoadScript);
        if (savedInstanceState != null && savedInstanceState == null) {

            return;
        }


        ADSmanager = new CustomAdsManager();
        ADSmanager.init(MainActivity.this );

        String layoutActivity =  getString(R.string.defaultLayout);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        // The layout is chosen by the resource name held in the defaultLayout string, looked up at
        // runtime with getIdentifier.
        setContentView(getResources().getIdentifier(layoutActivity, "layout", getPackageName()));
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);

        // Kept for dialogs, bridge objects and clients that need the activity as a Context.
        con = this;

        try {

            // Offline start returns from onCreate before the WebView, progress bar and chrome
            // client are set up; the lifecycle methods check webView for null for this case.
            if (!isOnline()){
                AlertMessage.showMessage(con, "", getString(R.string.internetConnection));
                return;
            }

            // Example: a resource value of "3" gives 3000 ms before the default banner check.
            int quantitySeconds = Integer.valueOf(getString(R.string.secondsToLoadDefaultAds)) * 1000;

            setDefaultBannerTimer(quantitySeconds);



            String webURL      = getString(R.string.domain);
            String webSubDR    = getString(R.string.subDir);


            int version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            String lang = "";
            String forcedLang= getString(R.string.forceLanguage);
            String webExtrasURL = getString(R.string.webExtrasUrl);

            // Both branches build the same base URL; only the language parameter differs, coming
            // from the forceLanguage resource or from the device locale.
            if (forcedLang.length() > 0) {
                lang = "lang=" + getString(R.string.forceLanguage) + "&v=" + version ;
                urlToGo      = getString(R.string.webUrl,webURL,webSubDR);
            } else {

                urlToGo      = getString(R.string.webUrl,webURL,webSubDR);
                lang = "lang=" + Locale.getDefault().getLanguage() + "&v=" + version ;

            }

            // Send Android native version
            lang = lang + "&" + "sdk" + "=" + Build.VERSION.RELEASE;

            //Send Media Framework version
            lang = lang + "&" + "framework" + "=" + getString(R.string.frameworkVersion);

            // Example result so far: "lang=en&v=12&sdk=11&framework=F&ytube=1&otube=1", with
            // version, SDK and framework values taken from the package and resources.
            lang = lang + "&ytube=1";
            lang = lang + "&otube=1";

            // Built only when empty; in a fresh onCreate nothing has filled it yet.
            if (keywordsForTargeting.length() == 0) {
                getKeywords();
            }


            // "wifi:no,package:p,mcc:123,mnc:45" becomes "wifi=no&package=p&mcc=123&mnc=45";
            // values are not URL-encoded, and any ',' or ':' inside them is converted too.
            lang = lang + "&" + keywordsForTargeting.replace(",","&").replace(":","=") ;

            // When configured, the extras string is placed in front of all other parameters.
            if (!webExtrasURL.isEmpty()) {

                lang = webExtrasURL + "&" + lang;
            }

            lang = lang + "&install=" + Installation.id(MainActivity.this);


            // Appends the parameters with "?" or "&" depending on whether the base URL already has
            // a query.
            if (urlToGo.contains("?") == false) {
                urlToGo = urlToGo + "?";
                urlToGo = urlToGo + lang;
            } else {

                urlToGo = urlToGo +  "&" + lang;
            }

            // The bundled loading page is prepared before the main content loads so the loading
            // frame has something to show.
            loadLoadingWebview();

            // Found before updateWebView so full-screen custom views have a container as soon as
            // the page can request one.
            mCustomViewContainer = findViewById(R.id.customViewContainer);

            updateWebView(urlToGo);

            // The user agent can only be set here, after updateWebView has assigned webView.
            String forcedMediaUserAgent = getString(R.string.defaultUserAgent);

            if (forcedMediaUserAgent.length() > 0) {
                webView.getSettings().setUserAgentString(forcedMediaUserAgent);
            }

            // An empty entry network, or one excluded name, shows nothing at start; one other name
            // is only preloaded with type "entry", and any remaining name is shown at once through
            // theInterstitial.
            if (ADSmanager.entryInterstitial != null && ADSmanager.entryInterstitial.length() > 0
                    && !ADSmanager.entryInterstitial.equals("startapp")) {

                if (ADSmanager.entryInterstitial.equals("admob")) {

                    preloadInterstitial(ADSmanager.entryInterstitial,"entry");

                } else {

                    theInterstitial(ADSmanager.entryInterstitial,"normal");

                }
            }

        } catch (Exception e) {
            // Problem with the app!
            AlertMessage.showMessage(con, "Ooops!", "Something failed. Please restart the application.");
            // Any exception during setup shows a generic alert; the method continues only when the
            // WebView already exists.
            if (webView == null) { // as offline: no web view to set up
                return;
            }
        }

        // The chrome client is attached after the try block, so progress and custom-view handling
        // start only once webView is set.
        loadingProgressBar = findViewById(R.id.progressbar_Horizontal);
        mWebChromeClient = new MyChromeClient();
        webView.setWebChromeClient( mWebChromeClient );



        // Control the content Ads turn and timings
        adsContentSet = getString(R.string.adsContentSet).equals("1");

        // Resource values set the initial cadence; pages can change them later through setVar.
        // When content ads are enabled the default network is preloaded so the first one is ready.
        if (adsContentSet == true) {
            first_content_ad = Integer.parseInt (getString(R.string.adsAftercontentFirst));
            cadency_content_ad = Integer.parseInt (getString(R.string.adsAftercontentCadency));
            first_back_ad = Integer.parseInt (getString(R.string.adsAfterbackFirst));
            cadency_back_ad = Integer.parseInt (getString(R.string.adsAfterbackCadency));

            preloadInterstitial(ADSmanager.defaultInterstitialNetwork,"normal");
        }

        // Rating dialog from the RatingDialog library, configured entirely from string and colour
        // resources; the feedback text users type is sent through an email chooser.
        new RatingDialog.Builder(this)
                .session(Integer.parseInt(getString(R.string.launchesToFirstAppRate)))
                .threshold(Float.parseFloat(getString(R.string.appRateTreshold)))
                .title(getString(R.string.myCustomMessage))
                .titleTextColor(R.color.black)
                .positiveButtonText(getString(R.string.neutralButton))
                .negativeButtonText(getString(R.string.negativeButton))
                .positiveButtonTextColor(R.color.colorAccent)
                .negativeButtonTextColor(R.color.grey_500)
                .formTitle(getString(R.string.formRateTitle))
                .formHint(getString(R.string.formRateHint))
                .formSubmitText(getString(R.string.rateSubmit))
                .formCancelText(getString(R.string.rateCancel))
                .ratingBarColor(R.color.yellow)
                .playstoreUrl(getString(R.string.urlGooglePlay)+ getString(R.string.nomPaquet))
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    // Feedback goes to the companyEmail address with the eMailSubject subject; if
                    // no app can send email, ActivityNotFoundException is caught and nothing is
                    // shown.
                    @Override
                    public void onFormSubmitted(String feedback) {

                        Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
                        sendEmailIntent.setType("message/rfc822");
                        sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.companyEmail)});
                        sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.eMailSubject));
                        sendEmailIntent.putExtra(Intent.EXTRA_TEXT, feedback);
                        try {
                            startActivity(Intent.createChooser(sendEmailIntent, getString(R.string.sendEmail)));
                        }
                        catch (ActivityNotFoundException ex) {

                        }

                    }
                })
                .build()
                .show();


    }

    /*
     * Asks the user to confirm closing the app.
     */

    public void confirmExit() {
        // Yes finishes the activity through con; No only dismisses the dialog.
        exiting = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.closingActivity)).setMessage(getString(R.string.areYouSure))
                .setPositiveButton(getString(R.string.yesButtonText), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        ((Activity) con).finish();
                    }
                })

                .setNegativeButton(getString(R.string.noButtonText), null)
                .show();
    }

    /**
     * Takes a View so it can be wired as a layout onClick handler; it closes the activity without
     * confirmation.
     */
    public void justExit (View v) {

        finish();

    }

    /**
     * Shows the main content frame and hides the custom HTML frame.
     */
    public void exitCustomHTML (View v) {
        FrameLayout tmpCustom = findViewById(R.id.frameLayoutCustomHTML);
        FrameLayout tmpRealContent = findViewById(R.id.frameLayout1);

        tmpRealContent.setVisibility(View.VISIBLE);
        tmpCustom.setVisibility(View.GONE);

    }

    /**
     * Same as confirmExit(), with an extra "Back" button that returns to the app content.
     */

    public void confirmExitWithBackToApp() {
        // The Back button hides the exit frame and restores the banner: runningBannerNetwork is
        // cleared first so that an empty last name can still take the default-banner fallback in
        // adsCreateBanner.
        exiting = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.closingActivity)).setMessage(getString(R.string.areYouSure))
                .setPositiveButton(getString(R.string.yesButtonText), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        ((Activity) con).finish();
                    }
                })
                .setNeutralButton(getString(R.string.noButtonText), null)
                .setNegativeButton("Back", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        exiting = false;
                        FrameLayout exitContent = findViewById(R.id.frameLayoutExit);
                        FrameLayout adsContent = findViewById(R.id.frameLayout1);

                        exitContent.setVisibility(View.GONE);
                        String lastBannerNetwork = runningBannerNetwork;
                        runningBannerNetwork = "";
                        adsCreateBanner(lastBannerNetwork);
                        adsContent.setVisibility(View.VISIBLE);
                    }
                }).show();
    }

    /**
     * Probes a fixed list of clock activities in order and launches the first one installed; if
     * none is found nothing happens.
     */
    private void startAlarmActivity() {
        PackageManager pm = getPackageManager();
        Intent alarm = new Intent("android.intent.action.MAIN").addCategory(Intent.CATEGORY_LAUNCHER);

        // Known alarm clock apps: vendor, package, activity
        String clockImpls[][] = {

                {"HTC", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"},
                {"Standard", "com.android.deskclock", "com.android.deskclock.AlarmClock"},
                {"Froyo", "com.google.android.deskclock", "com.android.deskclock.DeskClock"},
                {"Motorola", "com.motorola.blur.alarmclock",    "com.motorola.blur.alarmclock.AlarmClock"},
                {"Sony Ericsson", "com.sonyericsson.alarm",    "com.sonyericsson.alarm.Alarm"},
                {"Samsung", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"}

        };

        boolean foundClockImpl = false;

        for(int i=0; i<clockImpls.length; i++) {
            String vendor = clockImpls[i][0];
            String packageName = clockImpls[i][1];
            String className = clockImpls[i][2];
            try {
                ComponentName cn = new ComponentName(packageName, className);
                // getActivityInfo throws NameNotFoundException when the component is absent, which
                // moves the loop to the next entry.
                pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
                alarm.setComponent(cn);
                foundClockImpl = true;
                break;
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("ALARM", "Alarm clock " + vendor + " not found");
            }

        }


        // Open the found clock app
       if (foundClockImpl) {

            // FLAG_ACTIVITY_NEW_TASK starts the clock app in its own task.
            alarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(alarm);
        }
    }

    /**
     * Reconfigures the same main WebView on each call and loads the URL; progressBar is shown here
     * and hidden by HelloWebViewClient.onPageFinished.
     */
    private void updateWebView(String url) {

        progressBar = findViewById(R.id.progressBar12);

        progressBar.setVisibility ( View.VISIBLE);
        webView = findViewById(R.id.fbwebView);
        webView.setBackgroundColor (Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        // Adding under the name "Android" replaces any object already installed under that name,
        // including ActivityLauncher from the error page.
        webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
        webView.getSettings().setDomStorageEnabled(true);

        //Plug-in video
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setBuiltInZoomControls(true);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.loadUrl(url);
        webView.setWebViewClient(new HelloWebViewClient());

    }

    private void loadWebViewExit(String url) {

        exitWebview = findViewById(R.id.exitAds);

        exitWebview.getSettings().setJavaScriptEnabled(true);

        exitWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webSettings = exitWebview.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setBuiltInZoomControls(true);

        //Plug-in video
        exitWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
        exitWebview.loadUrl(url);
        exitWebview.setWebViewClient(new ExitWebViewClient());

    }

    private void loadWebViewCustomHTML(String url) {

        customWebview = findViewById(R.id.customHTMLAds);

        customWebview.getSettings().setJavaScriptEnabled(true);

        customWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webSettings = customWebview.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setBuiltInZoomControls(true);

        //Plug in video
        customWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
        customWebview.loadUrl(url);

    }

    /**
     * Shows the bundled loading page; its client keeps any link navigation inside this view.
     */
    private void loadLoadingWebview() {

        loadingWebview = findViewById(R.id.loadingWebview);

        loadingWebview.getSettings().setJavaScriptEnabled(true);
        webSettings = loadingWebview.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setBuiltInZoomControls(true);

        loadingWebview.loadUrl("file:///android_asset/loading.html");
        loadingWebview.setWebViewClient(new ExitWebViewClient());

    }

    /**
     * Shows the main content frame and hides the loading frame; HelloWebViewClient calls this
     * after its post-load delay.
     */
    private void hideLoadingWebview(String url) {

        FrameLayout exitContent     = findViewById(R.id.frameLayoutLoading);
        FrameLayout adsContent      = findViewById(R.id.frameLayout1);

        adsContent.setVisibility( View.VISIBLE);
        exitContent.setVisibility(View.GONE);

    }

    /**
     * Reverse of hideLoadingWebview: hides content and shows the loading frame while a page loads.
     */
    private void showLoadingWebview() {

        FrameLayout exitContent     = findViewById(R.id.frameLayoutLoading);
        FrameLayout adsContent      = findViewById(R.id.frameLayout1);

        adsContent.setVisibility( View.GONE);
        exitContent.setVisibility(View.VISIBLE);

    }



    /**
     * BUTTONS AND MENU
     */

    public void btnSearch(View v) {
        try {

            // Toggles the page menu by calling the page's showMenu or hideMenu functions;
            // firstClick true means the next click shows it.
            if (firstClick){
                webView.loadUrl("javascript:(showMenu())");
                firstClick = false;
            }else{
                webView.loadUrl("javascript:(hideMenu())");
                firstClick = true;
            }

        } catch (Exception e) {}
    }

    public void btnRating(View v) {
        try {
            alertbox(null, null);
        } catch (Exception e) {}
    }

    public void btnRatingMessage(View v, String msg) {
        try {
            alertbox(null, msg);
        } catch (Exception e) {}
    }

    protected void alertbox(String title, String mymsg) {

        String msg = null;

        if (mymsg == null) {
            msg = getString(R.string.myCustomMessage);
        } else {
            msg = mymsg;
        }

        if (apprateActive == false) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(msg).setCancelable(false).setTitle(R.string.voteTitleMessage)
                    .setIcon(R.drawable.ic_launcher)
                    .setPositiveButton(getString(R.string.voteUs),

                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (isGooglePlayInstalled(con)) {
                                        try {
                                            String url = "market://details?id=" + getPackageName() ;
                                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                            // NO_HISTORY keeps the store page out of the back
                                            // stack; the finally block cancels the dialog even if
                                            // startActivity throws.
                                            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                            startActivity(i);
                                        } finally {
                                            dialog.cancel();
                                        }
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(getString(R.string.urlGooglePlay)+ getString(R.string.nomPaquet)));
                                        startActivity(intent);
                                        dialog.cancel();
                                    }

                                }
                            });
            // Later resets exiting and only closes the dialog.
            builder.setNegativeButton(getString(R.string.laterMsg), new DialogInterface.OnClickListener() {


                public void onClick(DialogInterface dialog, int which) {
                    exiting = false;
                    dialog.cancel();

                }
            });
            builder.create().show();
        }

    }

    /**
     * True only when the store package exists and its label is not "Market"; a missing package
     * counts as not installed.
     */
    public static boolean isGooglePlayInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            PackageInfo info = pm.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
            String label = (String) info.applicationInfo.loadLabel(pm);
            app_installed = (label != null && !label.equals("Market"));
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Builds one ACTION_SEND intent per app that accepts text/plain, so each app can get different
     * text. Apps whose package name contains one specific substring get the bare body (or the
     * store URL when the payload is empty); all others get selectText.
     */
    public void btnShare(View v, String payLoad) {

        List<Intent> targetedShareIntents = new ArrayList<Intent>();

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        String shareBody  = "";
        String selectText = "";

        if (payLoad.length() == 0) {
            selectText  = getString(R.string.app_name) + " - " + getString(R.string.eMailDetails) + getString(R.string.nomPaquet) + " " ;

        } else {

            // Example: "PAGE##data##TITLE" gives selectText "TITLE - PAGE " and a share body of
            // "PAGE". The limit of -1 keeps empty trailing parts, so "PAGE##data##" still has a
            // base[1].
            if (payLoad.contains("##data##")) {
                String[] base;
                base        =  payLoad.split("##data##", -1);
                selectText  = base[1] +  " - " + base[0] + " ";
                shareBody   = base[0]  ;
                payLoad     = base[0];
            } else {

                selectText  = getString(R.string.app_name) +  " - " + payLoad + " ";
                shareBody   = payLoad ;

            }

        }

        List<ResolveInfo> resInfo = v.getContext().getPackageManager().queryIntentActivities(share, 0);
        for (ResolveInfo info : resInfo) {
            Intent targetedShare = new Intent(Intent.ACTION_SEND);
            targetedShare.setType("text/plain"); // put here your mime type
            String str=info.activityInfo.packageName;
            if (str.contains("facebook")) {

                if (payLoad.length() == 0) {
                    targetedShare.putExtra(Intent.EXTRA_TEXT, getString(R.string.urlGooglePlay)+ getString(R.string.nomPaquet));

                } else {

                    targetedShare.putExtra(Intent.EXTRA_TEXT, shareBody);

                }
            }else{
                 targetedShare.putExtra(Intent.EXTRA_TEXT, selectText);
            }

            targetedShare.setPackage(info.activityInfo.packageName);
            targetedShareIntents.add(targetedShare);
        }
        // The first targeted intent becomes the chooser's main intent and the rest are added as
        // EXTRA_INITIAL_INTENTS, so the chooser lists only these per-app intents.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getString(R.string.shareBy));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
        startActivity(chooserIntent);
    }

    public void btnShare(View v) {
      btnShare(v, "");
    }

    /**
     * Reloads the base web URL without the query parameters onCreate adds.
     */
    public void btnHome(View v) {

        try {

            String webURL      = getString(R.string.domain);
            String webSubDR    = getString(R.string.subDir);

            progressBar = findViewById(R.id.progressBar12);
            updateWebView(getString(R.string.webUrl,webURL,webSubDR));
        } catch (Exception e) {}
    }

    /**
     * The pictures URL gets only a lang parameter and is opened by an external app; if starting it
     * throws, the same URL is loaded inside the WebView instead.
     */
    public void btnPictures(View v) {
        try {
            String webURL      = getString(R.string.domain);
            String webSubDR    = getString(R.string.subDir);

            if (getString(R.string.forceLanguage).length() > 0) {
                urlToGo = getString(R.string.urlSend,webURL,webSubDR) + "&lang=" + getString(R.string.forceLanguage);
            } else {
                urlToGo = getString(R.string.urlSend,webURL,webSubDR) + "&lang=" + Locale.getDefault().getLanguage();
            }
            startActivity(new Intent( Intent.ACTION_VIEW, Uri.parse(urlToGo)));
        } catch (Exception e) {
            updateWebView(urlToGo);
        }
    }

    /**
     * Leaves the recipient empty so the user chooses it in the email app.
     */
    public void btnEmailSuggest(View v) {
        Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
        String[] to = { "" };
        sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.eMailSubject));
        sendEmailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.eMailDetails) + getString(R.string.nomPaquet));
        sendEmailIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(sendEmailIntent, getString(R.string.emailClient)));
    }

    public void btnEmail(View v) {
        Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
        sendEmailIntent.setType("message/rfc822");
        sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.companyEmail)});
        sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.eMailSubject));
        sendEmailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.bodyEmail));
        try {
            startActivity(Intent.createChooser(sendEmailIntent, getString(R.string.sendEmail)));
        } catch (ActivityNotFoundException ex) {
            // Shown when no app can handle the email intent.
            Toast.makeText(this, getString(R.string.emailClient), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restarts the activity with its original intent, which rebuilds the start URL.
     */
    public void btnBack(View v) {
        finish(); startActivity(getIntent());
    }

    public void btnPrint(View v) {
        try {

            String webURL      = getString(R.string.domain);
            String webSubDR    = getString(R.string.subDir);

            progressBar = findViewById(R.id.progressBar12);
            updateWebView(getString(R.string.urlPrinter,webURL,webSubDR));
        } catch (Exception e) {}
    }

    public void btnOptions(View v) {
        try {
            String webURL      = getString(R.string.domain);
            String webSubDR    = getString(R.string.subDir);

            updateWebView(getString(R.string.urlOptions,webURL,webSubDR));
        } catch (Exception e) {}
    }

    /**
     * Returns 32 lowercase hex characters; each byte is zero-padded, so 0x0A becomes "0a".
     * getBytes uses the platform default charset, and "" is returned if MD5 is unavailable.
     */
    public static final String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connection that is still being set up counts as online.
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    protected void onPause() {
        super.onPause();
        // The web view is not created when the app starts offline
        if (webView != null) {
            webView.onPause();
        }
    }

    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Leaving the foreground closes any full-screen custom view so it is not left attached.
     */
    protected void onStop()
    {
        super.onStop();
        if (inCustomView()) {
            hideCustomView();
        }
    }

    public boolean inCustomView() {
        return (mCustomView != null);
    }

    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    /**
     * While a custom view is showing, any key closes it and is consumed.
     */
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        if (inCustomView()) {
            hideCustomView();
            return true;
        }

        if ((mCustomView == null) && (keyCode == KeyEvent.KEYCODE_BACK)) {

            // Back steps through WebView history when possible; returning true consumes the key so
            // it does not also reach onBackPressed.
            if( webView != null && webView.canGoBack() ) {

                if (adsContentSet == true) {
                    timesBackPressed ++;

                    // Example with first 2 and cadence 3: press 1 preloads (1 % 3 == 1), press 2
                    // shows the first ad and zeroes first_back_ad, and theInterstitial resets the
                    // count, so press 1 preloads again and press 3 shows. A cadence of 0 disables
                    // both modulo branches and avoids dividing by zero.
                    if (cadency_back_ad != 0 && timesBackPressed % cadency_back_ad == 0) {
                        theInterstitial(ADSmanager.defaultInterstitialNetwork,"normal");
                        first_back_ad = 0;
                    } else if (first_back_ad == timesBackPressed) {
                        theInterstitial(ADSmanager.defaultInterstitialNetwork,"normal");
                        first_back_ad = 0;
                    } else if  (cadency_back_ad != 0 && ((timesBackPressed % cadency_back_ad) == 1)) {
                        preloadInterstitial(ADSmanager.defaultInterstitialNetwork,"normal");
                    }
                }

                goBackInWebView();
                return true;
            }

        }
        // Without history, back falls through to the default handling, which leads to
        // onBackPressed and its exit confirmation.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A showing VideoView is stopped, removed and reported hidden before the content view returns;
     * otherwise back goes through WebView history or asks to confirm exit.
     */
    @Override
    public void onBackPressed() {

        if (mCustomViewContainer != null && mVideoView != null) {
            if (mVideoView == null) {
                mCustomViewContainer = null;
            }
            else {
                mVideoView.stopPlayback();
                mCustomViewContainer.setVisibility(View.GONE);
                mVideoView.setVisibility(View.GONE);
                mCustomViewContainer.removeView(mVideoView);
                mVideoView = null;

                mCustomViewContainer.setVisibility(View.GONE);
                mCustomViewCallback.onCustomViewHidden();

                // Show the content view.
                setContentView(mContentView);
                mContentView.setVisibility(View.VISIBLE);
                mCustomViewContainer = null;
            }
        } else {

            if (webView != null && webView.canGoBack()) {
                goBackInWebView();
            } else {
                confirmExit();
            }
        }
    }

    /**
     * Main WebView client: keeps navigation inside the view, offers the bridge only to the app's
     * own pages, injects the post-load script and times the loading screen.
     */
    private class HelloWebViewClient extends WebViewClient {

        Runnable lastRunnable = null;
        Handler lastHandler   = null;
        /**
         * Read once when the client is created and passed straight to postDelayed, so the value is
         * in milliseconds.
         */
        int secondsBeforeShow = Integer.valueOf(getString(R.string.secondsBeforeShowResult));

        /**
         * The bridge is attached or removed before each load and the URL is loaded here; returning
         * true keeps every link inside this WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The "Android" interface is only offered to the app's own pages
            if (isAppUrl(url)) {
                view.addJavascriptInterface(new JavaScriptInterface(MainActivity.this), "Android");
            } else {
                view.removeJavascriptInterface("Android");
            }
            view.loadUrl(url);
            return true;
        }

        /**
         * A new page cancels any pending hide from the previous one so an old timer cannot reveal
         * half-loaded content; the loading frame is shown only when the delay is positive.
         */
        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            // While a page with a post-load script loads, show the loading screen
            if(postLoadScript.length() > 0) {

                if (URLUtil.isValidUrl(url) == true) {

                    if (lastRunnable != null && lastHandler != null) {
                        lastHandler.removeCallbacks(lastRunnable);
                    }

                    if (secondsBeforeShow > 0) {
                        showLoadingWebview();
                    }

                    currentURL = url;
                }

            }
        }

        /**
         * Appends a script tag whose src is postLoadScript, with async false, then hides the
         * loading frame after secondsBeforeShow; progressBar is hidden after every page finish.
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);


            // When finish to process the page, inject custom JS code dynamically (using a specific URL)
            if(postLoadScript.length() > 0 && URLUtil.isValidUrl(url)) {

                view.loadUrl("javascript:" +

                        "var s = document.createElement('script');"+
                        "s.src = '" + postLoadScript +"';"+
                        "s.async = false;" +
                        "document.documentElement.appendChild (s);");

                lastHandler = new Handler();

                lastRunnable = new Runnable() {
                    public void run() {
                        hideLoadingWebview(url);
                    }
                };

                lastHandler.postDelayed(lastRunnable, secondsBeforeShow);

            }

            progressBar.setVisibility ( View.GONE);
        }

        /**
         * Installs ActivityLauncher as "Android", replacing the page bridge, so the bundled error
         * page can call launchMain to restart the app.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            view.addJavascriptInterface(new ActivityLauncher(con), "Android");
            view.loadUrl("file:///android_asset/missing.html");

        }
    }

    /**
     * WebViewClient for the exit and loading web views
     */
    private class ExitWebViewClient extends WebViewClient {

        /**
         * Loads every clicked URL in the same view instead of handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * True means the next btnSearch click shows the menu.
     */
    boolean firstClick = true;

    private View viewToDestroy;

    /**
     * Filled from a resource in onCreate and changeable by pages; empty turns off script injection
     * and the loading screen.
     */
    String postLoadScript = "";

    /**
     * Last valid URL seen at page start while a post-load script is set.
     */
    String currentURL = "";

    public void launchVideo(String urlOrVid) {

        String videoId = urlOrVid;

        try {

            new URL(urlOrVid);
            videoId = Uri.parse(urlOrVid).getQueryParameter("v");

        } catch (MalformedURLException e) {}

        String DEVELOPER_KEY = getResources().getString(R.string.youTubeApiID);

        if (DEVELOPER_KEY == null || DEVELOPER_KEY.isEmpty()) {
            startActivity(new Intent(null,Uri.parse("ytv://" + videoId),this, OpenYouTubePlayerActivity.class));

        } else {


            // Start time 0 ms, autoplay on, lightbox mode off.
            Intent intent = YouTubeStandalonePlayer.createVideoIntent(this, DEVELOPER_KEY, videoId, 0, true, false);

            if (intent != null) {
                if (canResolveIntent(intent)) {
                    startActivityForResult(intent, REQ_START_STANDALONE_PLAYER);
                } else {

                    startActivity(new Intent(null,Uri.parse("ytv://" + videoId),this, OpenYouTubePlayerActivity.class));

                }
            }

        }
    }

    // goBack does not pass shouldOverrideUrlLoading, so offer the "Android" interface here, only to the app's own pages
    private void goBackInWebView() {
        // Checks the history entry just before the current one; callers first check canGoBack, so
        // index current - 1 exists.
        WebBackForwardList history = webView.copyBackForwardList();
        if (isAppUrl(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl())) {
            webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
        } else {
            webView.removeJavascriptInterface("Android");
        }
        webView.goBack();
    }

    /**
     * Bundled assets always count as the app's own; other URLs match only when their host equals
     * the configured web URL's host, ignoring case. A subdomain does not match, and a URL without
     * a host (such as javascript:) returns false.
     */
    private boolean isAppUrl(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("file:///android_asset/")) {
            return true;
        }
        String appHost = Uri.parse(getString(R.string.webUrl, getString(R.string.domain), getString(R.string.subDir))).getHost();
        String host = Uri.parse(url).getHost();
        return appHost != null && appHost.equalsIgnoreCase(host);
    }

    /**
     * True when at least one activity can handle the intent.
     */
    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo = getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

}
