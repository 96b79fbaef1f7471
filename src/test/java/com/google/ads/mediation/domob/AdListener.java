/*
 * Records each banner and interstitial callback as one string in calls, so a test can compare the
 * whole sequence with a single list, and also writes it to Log. Each string is the ad kind, the
 * method name and, for a failure, the error code's toString, e.g. "banner onFailedToReceiveAd
 * INVALID_REQUEST". The adapter argument is ignored, so one instance can serve a banner and an
 * interstitial request together.
 */
package com.google.ads.mediation.domob;

import android.util.Log;

import com.google.ads.AdRequest;
import com.google.ads.mediation.MediationBannerAdapter;
import com.google.ads.mediation.MediationBannerListener;
import com.google.ads.mediation.MediationInterstitialAdapter;
import com.google.ads.mediation.MediationInterstitialListener;

import java.util.ArrayList;
import java.util.List;

/** The AdMob SDK's side of the callbacks: keeps each one and writes it to Log under the tag "AdMob". */
class AdListener implements MediationBannerListener, MediationInterstitialListener {

    /**
     * Kept in arrival order and package-visible, so a test can read it or clear it between phases,
     * as DomobAdapterTest does before sending its own callbacks.
     */
    final List<String> calls = new ArrayList<String>();

    private void got(String call) {
        calls.add(call);
        Log.i("AdMob", call);
    }

    public void onReceivedAd(MediationBannerAdapter<?, ?> adapter) {
        got("banner onReceivedAd");
    }

    public void onFailedToReceiveAd(MediationBannerAdapter<?, ?> adapter, AdRequest.ErrorCode error) {
        got("banner onFailedToReceiveAd " + error);
    }

    public void onClick(MediationBannerAdapter<?, ?> adapter) {
        got("banner onClick");
    }

    public void onPresentScreen(MediationBannerAdapter<?, ?> adapter) {
        got("banner onPresentScreen");
    }

    public void onDismissScreen(MediationBannerAdapter<?, ?> adapter) {
        got("banner onDismissScreen");
    }

    public void onLeaveApplication(MediationBannerAdapter<?, ?> adapter) {
        got("banner onLeaveApplication");
    }

    public void onReceivedAd(MediationInterstitialAdapter<?, ?> adapter) {
        got("interstitial onReceivedAd");
    }

    public void onFailedToReceiveAd(MediationInterstitialAdapter<?, ?> adapter, AdRequest.ErrorCode error) {
        got("interstitial onFailedToReceiveAd " + error);
    }

    public void onPresentScreen(MediationInterstitialAdapter<?, ?> adapter) {
        got("interstitial onPresentScreen");
    }

    public void onDismissScreen(MediationInterstitialAdapter<?, ?> adapter) {
        got("interstitial onDismissScreen");
    }

    public void onLeaveApplication(MediationInterstitialAdapter<?, ?> adapter) {
        got("interstitial onLeaveApplication");
    }
}
