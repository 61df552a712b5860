/*
 * Specifies MainActivity's behaviour under Robolectric: each test builds a fresh activity and
 * reaches into it through shadows of its WebView, package manager, dialogs and main looper. It
 * then drives the activity the way the page, the user or the system would, by loading URLs,
 * calling the Android JavaScript interface, pressing back, clicking buttons and idling time. The
 * helpers at the top find views, buttons and the page interface and pop the last started intent,
 * which the assertions check. Tests that depend on launch counts, such as those for the rating
 * dialog, start the activity several times within one test.
 */
package org.alnotec.sri.lanka.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.codemybrainsout.ratingdialog.RatingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.Locale;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Base URL the tests expect the activity to load pages from; every expected page address is
     * built on it.
     */
    private static final String SITE = "http://localhost/guide/";

    /**
     * Flags set by the custom-view callbacks from callback(index), one slot per fake full-screen
     * video, so a test can see which one the activity told to hide.
     */
    private final boolean[] hidden = new boolean[2];

    /**
     * setup() runs create, start, postCreate, resume and visible, so the returned activity is
     * fully shown.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private WebView web(MainActivity activity) {
        return activity.findViewById(R.id.fbwebView);
    }

    /**
     * Fetches the object the activity registered on the web view under the JavaScript name
     * Android; the result is null while the activity has removed that interface.
     */
    private MainActivity.JavaScriptInterface android(MainActivity activity) {
        return (MainActivity.JavaScriptInterface) shadowOf(web(activity)).getJavascriptInterface("Android");
    }

    /**
     * Pops the next started intent, so each call consumes one; it returns null once none are left.
     */
    private Intent nextStarted(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Registers a fake app that answers text/plain ACTION_SEND, so share intents resolve to
     * something whose package a test can check.
     */
    private void addShareApp(MainActivity activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.share";
        info.activityInfo.name = "com.example.share.Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    /**
     * Asserts that the intent is a chooser and returns the intent wrapped inside it, which is the
     * one that carries the mail and share extras.
     */
    private Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Depth-first search for the first view of the given type, optionally matching its text as
     * well; text is compared only when it is non-null, and the view must then be a TextView, which
     * holds for Button and EditText.
     */
    private <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Throws NullPointerException if no button with exactly that label is inside the content view.
     */
    private void click(MainActivity activity, String word) {
        find(activity.findViewById(android.R.id.content), Button.class, word).performClick();
    }

    /**
     * Returns everything after &install= in the last loaded URL (9 is the length of "&install="),
     * which depends on that parameter coming last.
     */
    private String install(MainActivity activity) {
        String url = shadowOf(web(activity)).getLastLoadedUrl();
        return url.substring(url.indexOf("&install=") + 9);
    }

    /**
     * Each callback writes only its own slot in hidden, so two overlapping custom views can be
     * told apart.
     */
    private WebChromeClient.CustomViewCallback callback(final int index) {
        return new WebChromeClient.CustomViewCallback() {
            public void onCustomViewHidden() {
                hidden[index] = true;
            }
        };
    }

    /**
     * Calls onKeyDown directly with a back key-down, a different path from onBackPressed; the
     * tests use both.
     */
    private void back(MainActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void startShowsTheWindowAndLoadsTheSiteWithItsParameters() {
        // The operator 41302 is expected in the URL as mcc=413 and mnc=2: the first three digits,
        // then the rest with its leading zero dropped.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setNetworkOperator("41302");
        MainActivity activity = start();

        // The window is expected to show an icon in the framework's left_icon slot, which is
        // looked up by name in the android package.
        ImageView icon = activity.getWindow().getDecorView().findViewById(
                activity.getResources().getIdentifier("left_icon", "id", "android"));
        assertNotNull(icon.getDrawable());
        // Start shows a waiting toast and loads the bundled loading.html into the second web view
        // while the site loads in the main one.
        assertEquals("Fetching data. Please wait.", ShadowToast.getTextOfLatestToast());
        assertEquals("file:///android_asset/loading.html", shadowOf((WebView) activity.findViewById(R.id.loadingWebview)).getLastLoadedUrl());
        // The expected URL fixes the order of every query parameter, so reordering them in the
        // activity fails this test; install carries the Installation id.
        assertEquals(SITE + "index.php?lang=" + Locale.getDefault().getLanguage() + "&v=3&sdk=" + Build.VERSION.RELEASE
                        + "&framework=1&ytube=1&otube=1&wifi=no&package=org.alnotec.sri.lanka.travel&mcc=413&mnc=2&install="
                        + Installation.id(activity),
                shadowOf(web(activity)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, visibility(activity, R.id.fbwebView));
    }

    @Test
    public void offlineStartShowsTheMessageLoadsNothingAndBackOffersExit() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With the Wi-Fi network info removed but an active network still present, the start is
        // expected to fail and show the generic failure message.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        start();
        assertEquals("Something failed. Please restart the application.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // With no active network at all, the start is expected to show the internet-connection
        // message and load no URL.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        assertEquals(activity.getString(R.string.internetConnection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(web(activity)).getLastLoadedUrl());
        // Runs a pause and resume while offline; this step fails only if either call throws.
        controller.pause().resume();

        // With nothing loaded, back is expected to show the closing-activity dialog instead of
        // navigating.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.closingActivity), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    /**
     * Each launch's id is read from the install parameter; deleting every file in the app's files
     * directory, where Installation keeps its id, must produce a new one.
     */
    @Test
    public void installationIdStaysUntilTheAppDataAreCleared() {
        String first = install(start());
        MainActivity second = start();
        assertEquals(first, install(second));

        for (File file : second.getFilesDir().listFiles()) {
            file.delete();
        }
        assertNotEquals(first, install(start()));
    }

    @Test
    public void navigationKeepsTheInterfaceOnTheAppHostOnlyAndReplacesFailedPages() throws Exception {
        MainActivity activity = start();
        WebView web = web(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A link on the site's host is loaded by the activity itself and keeps the Android
        // interface registered.
        client.shouldOverrideUrlLoading(web, SITE + "beaches.php");
        assertEquals(SITE + "beaches.php", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("Android") instanceof MainActivity.JavaScriptInterface);

        // A link to any other host removes the interface, so a page there sees no Android object.
        client.shouldOverrideUrlLoading(web, "http://example.com/");
        assertNull(shadowOf(web).getJavascriptInterface("Android"));

        // History now ends site, foreign, site: one back from hotels.php lands on the foreign
        // page, where the interface must be gone, and a second back returns to the site, where it
        // must be registered again.
        shadowOf(web).pushEntryToHistory(SITE + "beaches.php");
        shadowOf(web).pushEntryToHistory("http://example.com/");
        client.shouldOverrideUrlLoading(web, SITE + "hotels.php");
        shadowOf(web).pushEntryToHistory(SITE + "hotels.php");
        back(activity);
        assertNull(shadowOf(web).getJavascriptInterface("Android"));
        activity.onBackPressed();
        assertTrue(shadowOf(web).getJavascriptInterface("Android") instanceof MainActivity.JavaScriptInterface);

        // A host-lookup error replaces the page with the bundled missing.html, whose script calls
        // Android.launchMain(); that call is expected to finish this activity and start
        // MainActivity anew.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "failed", SITE + "beaches.php");
        assertEquals("file:///android_asset/missing.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = activity.getAssets().open("missing.html")) {
            assertTrue(new Scanner(page).useDelimiter("\\A").next().contains("Android.launchMain()"));
        }

        ((MainActivity.ActivityLauncher) shadowOf(web).getJavascriptInterface("Android")).launchMain();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void postLoadScriptShowsTheLoadingFrameAndIsInjected() {
        MainActivity activity = start();
        WebView web = web(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The page sets a script URL that the activity is expected to inject after each page
        // finishes loading.
        android(activity).setPostloadScriptURL(SITE + "extra.js");

        // While a page loads, the loading frame is shown and the main frame is hidden.
        client.onPageStarted(web, SITE + "forts.php", null);
        assertEquals(View.VISIBLE, visibility(activity, R.id.frameLayoutLoading));
        assertEquals(View.GONE, visibility(activity, R.id.frameLayout1));

        // On finish the activity loads a javascript: URL that adds a script element whose src is
        // the URL set above.
        client.onPageFinished(web, SITE + "forts.php");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("s.src = '" + SITE + "extra.js';"));

        // The loading frame stays up for exactly 1000 ms of main-looper time after the page
        // finishes: still visible at 999 ms and gone at 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(View.VISIBLE, visibility(activity, R.id.frameLayoutLoading));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, visibility(activity, R.id.frameLayoutLoading));
        assertEquals(View.VISIBLE, visibility(activity, R.id.frameLayout1));
    }

    @Test
    public void pageMessagesOpenViewerMailRatingShareAndVideo() {
        MainActivity activity = start();
        MainActivity.JavaScriptInterface android = android(activity);
        addShareApp(activity);

        android.sendMessage("https://example.com/map");
        assertEquals("https://example.com/map", nextStarted(activity).getDataString());

        android.sendMessage("email");
        assertEquals("info@example.com", chosen(nextStarted(activity)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        android.sendMessage("rate");
        assertEquals(activity.getString(R.string.myCustomMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        android.sendMessage("rate://Enjoying the guide?");
        assertEquals("Enjoying the guide?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        android.sendMessage("share");
        assertEquals("Travel Guide - " + activity.getString(R.string.eMailDetails) + "org.alnotec.sri.lanka.travel ",
                chosen(nextStarted(activity)).getStringExtra(Intent.EXTRA_TEXT));
        android.sendMessage("share://Galle fort##data##Forts");
        assertEquals("Forts - Galle fort ", chosen(nextStarted(activity)).getStringExtra(Intent.EXTRA_TEXT));

        android.sendMessage("youtube://abc123");
        Intent video = nextStarted(activity);
        assertEquals("com.keyes.youtube.OpenYouTubePlayerActivity", video.getComponent().getClassName());
        assertEquals("ytv://abc123", video.getDataString());
    }

    @Test
    public void launchVideoTakesTheIdOfAWatchUrl() {
        MainActivity activity = start();
        activity.launchVideo("https://www.youtube.com/watch?v=xyz789&t=10");
        Intent video = nextStarted(activity);
        assertEquals("com.keyes.youtube.OpenYouTubePlayerActivity", video.getComponent().getClassName());
        assertEquals("ytv://xyz789", video.getDataString());
    }

    @Test
    public void fullScreenVideoReplacesTheWebViewUntilBackOrStop() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        WebChromeClient chrome = shadowOf(web(activity)).getWebChromeClient();
        FrameLayout container = activity.findViewById(R.id.customViewContainer);
        View video = new View(activity);

        // Showing a custom view hides the web view and makes the video the container's only child.
        chrome.onShowCustomView(video, callback(0));
        assertEquals(View.GONE, visibility(activity, R.id.fbwebView));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertSame(video, container.getChildAt(0));

        // A second custom view arriving while one is shown has its own callback told to hide at
        // once, and the container still holds one child.
        chrome.onShowCustomView(new View(activity), callback(1));
        assertTrue(hidden[1]);
        assertEquals(1, container.getChildCount());

        // Back hides the custom view: it calls that view's callback, empties the container and
        // shows the web view again.
        back(activity);
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, visibility(activity, R.id.fbwebView));
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());

        chrome.onShowCustomView(video, callback(0));
        // Stopping the activity while a custom view is shown is expected to do the same cleanup as
        // back.
        controller.pause().stop();
        assertEquals(View.VISIBLE, visibility(activity, R.id.fbwebView));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void storeImageDownloadsTheImageIntoPictures() {
        MainActivity activity = start();
        android(activity).storeImage(SITE + "images/sigiriya.jpg");

        // The shadow DownloadManager records enqueued requests, and index 0 is the only request
        // made here; the file must land in Pictures under the URL's last path segment.
        DownloadManager.Request request = shadowOf(activity.getSystemService(DownloadManager.class)).getRequest(0);
        assertEquals(SITE + "images/sigiriya.jpg", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Pictures/sigiriya.jpg"));
    }

    @Test
    public void addAlarmOpensTheFirstKnownClockApp() {
        MainActivity activity = start();
        // With no clock app installed, addAlarm starts nothing.
        android(activity).addAlarm("7:00");
        assertNull(nextStarted(activity));

        // The desk clock is expected to be chosen even though the vendor clock was added first, so
        // the choice follows the activity's own order of known clocks, not the order of
        // installation.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"));
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.android.deskclock", "com.android.deskclock.AlarmClock"));
        android(activity).addAlarm("7:00");
        assertEquals("com.android.deskclock.AlarmClock", nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void userAgentComesFromTheSettingAndThePage() {
        MainActivity activity = start();
        // The user agent starts as the defaultUserAgent string resource, and the page can replace
        // it through setUserAgent.
        assertEquals(activity.getString(R.string.defaultUserAgent), web(activity).getSettings().getUserAgentString());
        android(activity).setUserAgent("GuideAgent/2");
        assertEquals("GuideAgent/2", web(activity).getSettings().getUserAgentString());
    }

    @Test
    public void pageAdCallsReachTheAdsManager() {
        MainActivity activity = start();
        CustomAdsManager ads = activity.ADSmanager;
        MainActivity.JavaScriptInterface android = android(activity);

        // Setting the banner network records its name on the activity and makes the manager create
        // a banner object.
        android.adsSetBannerNetwork("mopub");
        assertEquals("mopub", activity.runningBannerNetwork);
        assertNotNull(ads.currentBannerNetwork);

        // Preloading records the network name on both the manager and the activity.
        android.adsPreload("leadbolt");
        assertEquals("leadbolt", ads.preloadedInterstitial);
        assertEquals("leadbolt", activity.preloadedInterstitial);

        CustomAds preloaded = ads.currentInterstitialNetwork;
        // Displaying a network other than the preloaded one switches the preloaded name to it and
        // creates a new interstitial object.
        android.adsDisplay("mopub");
        assertEquals("mopub", ads.preloadedInterstitial);
        assertNotSame(preloaded, ads.currentInterstitialNetwork);

        // An arbitrary name such as dummy_network is also recorded as preloaded once it is
        // displayed.
        android.adsPreload("dummy_network");
        android.adsDisplay("dummy_network");
        assertEquals("dummy_network", ads.preloadedInterstitial);

        // With 60000 ms required between ads, a second no-argument display within that minute
        // reuses the shown interstitial; after one full minute of main-looper time a new one is
        // made.
        ads.delayBetweenAds = 60000;
        android.adsDisplay();
        CustomAds shown = ads.currentInterstitialNetwork;
        android.adsDisplay();
        assertSame(shown, ads.currentInterstitialNetwork);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        android.adsDisplay();
        assertNotSame(shown, ads.currentInterstitialNetwork);
    }

    @Test
    public void adSettingsPickOnlyImplementedNetworksWithCodes() {
        MainActivity activity = start();
        CustomAdsManager ads = activity.ADSmanager;
        MainActivity.JavaScriptInterface android = android(activity);
        // All four ad slots default to mopub.
        assertEquals("mopub", ads.defaultBannerNetwork);
        assertEquals("mopub", ads.defaultInterstitialNetwork);
        assertEquals("mopub", ads.exitInterstitial);
        assertEquals("mopub", ads.entryInterstitial);

        android.adsSetNetworkId("mopub", "interstitial-0002", 1);
        assertEquals("interstitial-0002", ads.mopubInterstitialID);
        // An empty id leaves the stored id unchanged.
        android.adsSetNetworkId("mopub", "", 1);
        assertEquals("interstitial-0002", ads.mopubInterstitialID);

        // Exit and close-content settings naming a network have no effect until that network has
        // an id: unknown never applies here, and leadbolt applies only after adsSetNetworkId gives
        // it one.
        android.adsSetExit("unknown", false);
        android.adsSetExit("leadbolt", false);
        android.adsSetCloseContent("leadbolt");
        assertEquals("mopub", ads.exitInterstitial);
        assertEquals("mopub", ads.defaultInterstitialNetwork);

        android.adsSetNetworkId("leadbolt", "leadbolt-0001", 2);
        android.adsSetExit("leadbolt", false);
        android.adsSetCloseContent("leadbolt");
        assertEquals("leadbolt", ads.exitInterstitial);
        assertEquals("leadbolt", ads.defaultInterstitialNetwork);
    }

    @Test
    public void backPressesShowInterstitialsAtTheCadenceSetByThePage() throws Exception {
        MainActivity activity = start();
        CustomAdsManager ads = activity.ADSmanager;
        for (int page = 0; page < 4; page++) {
            shadowOf(web(activity)).pushEntryToHistory(SITE + page);
        }
        // A first value of 1 and a cadency of 2 are expected to show an interstitial on presses 1
        // and 3 of the three made here, and none on press 2.
        android(activity).setVar("inContentBackAdFirst", "1");
        android(activity).setVar("inContentBackAdCadency", "2");

        // setVar must carry @JavascriptInterface, or a page on a device could not call it.
        assertNotNull(MainActivity.JavaScriptInterface.class.getMethod("setVar", String.class, String.class)
                .getAnnotation(JavascriptInterface.class));
        CustomAds before = ads.currentInterstitialNetwork;
        back(activity);
        CustomAds first = ads.currentInterstitialNetwork;
        assertNotSame(before, first);
        back(activity);
        assertSame(first, ads.currentInterstitialNetwork);
        back(activity);
        assertNotSame(first, ads.currentInterstitialNetwork);
        // Every back press still navigates the web view, whether an ad showed or not: three
        // presses give three goBack calls.
        assertEquals(3, shadowOf(web(activity)).getGoBackInvocations());
    }

    @Test
    public void buttonsOfTheMainLayoutDoTheirWork() {
        MainActivity activity = start();
        WebView web = web(activity);
        addShareApp(activity);

        // Print, Options and Home load pages on the site.
        click(activity, "Print");
        assertEquals(SITE + "print.php", shadowOf(web).getLastLoadedUrl());
        click(activity, "Options");
        assertEquals(SITE + "options.php", shadowOf(web).getLastLoadedUrl());
        click(activity, "Home");
        assertEquals(SITE + "index.php", shadowOf(web).getLastLoadedUrl());
        // Menu toggles: the first click runs showMenu() in the page and the next runs hideMenu().
        click(activity, "Menu");
        assertEquals("javascript:(showMenu())", shadowOf(web).getLastLoadedUrl());
        click(activity, "Menu");
        assertEquals("javascript:(hideMenu())", shadowOf(web).getLastLoadedUrl());

        // Pictures opens an external viewer on page 1 of the picture list in the device language.
        click(activity, "Pictures");
        assertEquals(SITE + "pictures.php?page=1&lang=" + Locale.getDefault().getLanguage(), nextStarted(activity).getDataString());
        click(activity, "Share");
        assertEquals("com.example.share", chosen(nextStarted(activity)).getPackage());
        click(activity, "Email");
        assertEquals("info@example.com", chosen(nextStarted(activity)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(activity, "Suggest");
        assertEquals(activity.getString(R.string.eMailSubject), chosen(nextStarted(activity)).getStringExtra(Intent.EXTRA_SUBJECT));

        // Rate asks first, and its positive button opens the store page; the dialog delivers
        // button clicks through a Handler message, so the main looper is idled before the check.
        click(activity, "Rate");
        AlertDialog vote = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.voteTitleMessage), shadowOf(vote).getTitle());
        vote.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=org.alnotec.sri.lanka.travel", nextStarted(activity).getDataString());

        // Close is expected to hide the custom-HTML frame and show the main frame, so the test
        // first sets the opposite state.
        activity.findViewById(R.id.frameLayoutCustomHTML).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.frameLayout1).setVisibility(View.GONE);
        click(activity, "Close");
        assertEquals(View.GONE, visibility(activity, R.id.frameLayoutCustomHTML));
        assertEquals(View.VISIBLE, visibility(activity, R.id.frameLayout1));

        // Back on the main layout restarts MainActivity as launchMain does; Exit, tested on a
        // fresh activity, finishes it.
        click(activity, "Back");
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        MainActivity other = start();
        click(other, "Exit");
        assertTrue(other.isFinishing());
    }

    @Test
    public void backOnTheFirstPageAsksBeforeExiting() {
        MainActivity activity = start();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.areYouSure), shadowOf(dialog).getMessage());
        // The negative button keeps the activity open, and the positive button finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingDialogShowsFromTheConfiguredLaunchAndHighRatingOpensTheStore() {
        // In this test the rating dialog stays hidden on the first two launches and shows on the
        // third; launch counts kept in shared preferences start from zero in each Robolectric
        // test.
        start();
        start();
        assertFalse(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        MainActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingDialog && dialog.isShowing());

        // A five-star rating opens the store page and closes the dialog.
        find(dialog.getWindow().getDecorView(), RatingBar.class, null).setRating(5);
        assertEquals("https://play.google.com/store/apps/details?id=org.alnotec.sri.lanka.travel", nextStarted(activity).getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lowRatingLeadsToTheFeedbackFormThatMailsTheCompany() {
        start();
        start();
        MainActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();

        // A two-star rating turns the dialog into a form: submitting it empty starts nothing and
        // keeps it open, while typed text is mailed through a chooser as the message body.
        find(root, RatingBar.class, null).setRating(2);
        Button submit = find(root, Button.class, activity.getString(R.string.rateSubmit));
        submit.performClick();
        assertNull(nextStarted(activity));
        assertTrue(dialog.isShowing());

        find(root, EditText.class, null).setText("More maps please");
        submit.performClick();
        Intent mail = chosen(nextStarted(activity));
        assertEquals("info@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("More maps please", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pauseAndResumeReachTheWebView() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        WebView web = web(controller.get());
        // Pausing and resuming the activity is expected to pause and resume the web view as well.
        controller.pause();
        assertTrue(shadowOf(web).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(web).wasOnResumeCalled());
    }
}
