/*
 * Declares the callbacks an ad network reports back through: one banner failure and four
 * interstitial lifecycle events, two of them carrying a message.
 */
package org.alnotec.sri.lanka.travel;

public interface CustomAdsListener {
    /* Mopub master banner */

    public void bannerRequestFailed(String message);

    /* Mopub interstitial */
    public void interstitialLoadedCallback();
    public void interstitialDismissedCallback();
    public void interstitialShownCallback();
    public void interstitialFailedCallback(final String message);



}
