/*
 * Implements the ad listener with methods that carry no ad logic: init always reports success,
 * getRunningNetwork always returns the empty networkName, and the banner and interstitial methods
 * do nothing. The two failure callbacks only write their message to the warning log.
 * CustomAdsManager creates instances and compares getRunningNetwork with a requested network name
 * to decide whether to reuse one.
 */
package org.alnotec.sri.lanka.travel;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * Main class for Ads library.
 * Stand-in for the ad service, which is not here: it shows no ads.
 */
public class CustomAds implements CustomAdsListener {
    /**
     * Never reassigned, so every instance reports the empty string as its running network.
     */
    private String networkName = "";

    boolean preloadedInterstitial = false;
    private Context context;

    CustomAdsListener listener;

    CustomAds(Context context) {
        this.context = context;
    }
    CustomAds(Context context, CustomAdsManager.AdsManagerListener listener){
        this.context = context;
        this.listener = listener;
    }

    public boolean init(HashMap<String, Object> params) {
        return true;
    }

    public String getRunningNetwork() {
        return networkName;
    }

    public void createBanner(HashMap<String, Object> params) {
    }

    public void destroyThis() {
    }

    @Override
    public void bannerRequestFailed(String message) {
        Log.w("CustomAds:", message);
    }

    @Override
    public void interstitialLoadedCallback() {
    }

    @Override
    public void interstitialDismissedCallback() {
    }

    @Override
    public void interstitialShownCallback() {
    }

    @Override
    public void interstitialFailedCallback(String message) {
        Log.w("CustomAds:", message);
    }

    public void preloadInterstitial(HashMap<String, Object> params) {
    }

    public void launchInterstitial(HashMap<String, Object> params) {
    }

    public void launchEntryAd(HashMap<String, Object> params) {
    }

    public void onResumeInterstitial() {
    }

}
