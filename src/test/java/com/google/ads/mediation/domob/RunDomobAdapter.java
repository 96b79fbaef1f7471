/*
 * Runs a banner request and then an interstitial load and show against DomobAdapter, with the same
 * targeting for both. Its only output is the printed log: there are no assertions, so it passes
 * unless something throws.
 */
package com.google.ads.mediation.domob;

import android.app.Activity;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;

/**
 * Does the AdMob SDK's part for DomobAdapter, a banner then an interstitial, and prints what
 * Domob was handed and what the listener got: {@code mvn -B -q test -Dtest=RunDomobAdapter}.
 */
@RunWith(RobolectricTestRunner.class)
public class RunDomobAdapter {

    @Test
    public void run() {
        // Sends every log line, under both "Domob" and "AdMob", to standard output as it happens.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DomobAdapter adapter = new DomobAdapter();

        DomobAdapterServerParameters banner = new DomobAdapterServerParameters();
        banner.publisherID = "publisher-1";
        banner.placementID = "banner-placement-1";
        // Month 2 is March, as months count from zero; the keyword " cars " keeps its spaces here.
        MediationAdRequest request = new MediationAdRequest(new GregorianCalendar(1990, 2, 15).getTime(),
                AdRequest.Gender.MALE, new LinkedHashSet<String>(Arrays.asList("racing", " cars ")), false);
        DomobAdapterExtras extras = new DomobAdapterExtras();
        extras.setPostCode("100000");
        extras.setSpots("menu");
        adapter.requestBannerAd(new AdListener(), activity, banner, new AdSize(320, 50), request, extras);

        DomobAdapterServerParameters interstitial = new DomobAdapterServerParameters();
        interstitial.publisherID = "publisher-1";
        interstitial.placementID = "interstitial-placement-1";
        // Reuses the banner's request and extras; each request gets its own AdListener, so both
        // write under the same "AdMob" tag.
        adapter.requestInterstitialAd(new AdListener(), activity, interstitial, request, extras);
        // Presenting needs the load above to have finished first.
        adapter.showInterstitial();
    }
}
