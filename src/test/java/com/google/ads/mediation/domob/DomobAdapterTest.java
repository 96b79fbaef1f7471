/*
 * Robolectric tests that drive DomobAdapter as the AdMob SDK would and check two sides: what
 * reached Domob, read back from log entries under the tag "Domob", and what reached AdListener.
 * Both request helpers clear ShadowLog first, so domob() shows only the latest request's calls.
 * listener.calls, in contrast, keeps growing across requests within one test. JUnit builds a new
 * instance for each test method, so the activity, adapter and listener fields start fresh every
 * time.
 */
package com.google.ads.mediation.domob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DomobAdapterTest {

    /**
     * The banner test checks that the adapter hands this exact activity back as the context Domob
     * asks for.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final DomobAdapter adapter = new DomobAdapter();
    private final AdListener listener = new AdListener();

    private static DomobAdapterServerParameters ids(String publisher, String placement) {
        DomobAdapterServerParameters ids = new DomobAdapterServerParameters();
        ids.publisherID = publisher;
        ids.placementID = placement;
        return ids;
    }

    /**
     * GregorianCalendar counts months from zero, so (1990, 2, 5) is 5 March 1990, which Domob
     * receives as "1990-3-5". The LinkedHashSet keeps keyword order; the expected "fast cars "
     * shows " fast " trimmed and each keyword followed by a space.
     */
    private static MediationAdRequest request(boolean testing) {
        return new MediationAdRequest(new GregorianCalendar(1990, 2, 5).getTime(), AdRequest.Gender.FEMALE,
                new LinkedHashSet<String>(Arrays.asList(" fast ", "cars")), testing);
    }

    /**
     * Only the banner's expected calls include setSpots; the interstitial's expected calls show
     * the postcode but no spots.
     */
    private static DomobAdapterExtras extras() {
        DomobAdapterExtras extras = new DomobAdapterExtras();
        extras.setPostCode("100000");
        extras.setSpots("top");
        return extras;
    }

    private void banner(DomobAdapterServerParameters ids, AdSize size, boolean testing) {
        // Clearing here is what lets domob() show only this request's calls.
        ShadowLog.clear();
        adapter.requestBannerAd(listener, activity, ids, size, request(testing), extras());
    }

    private void interstitial(DomobAdapterServerParameters ids, DomobAdapterExtras extras, boolean testing) {
        ShadowLog.clear();
        adapter.requestInterstitialAd(listener, activity, ids, request(testing), extras);
    }

    /** What Domob was handed since the last request. */
    private static List<String> domob() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Domob")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void bannerHandsTheTargetingToDomobAndForwardsTheFill() {
        banner(ids("pub", "place"), new AdSize(320, 50), false);
        // The expected order is the constructor with both ids, the size, then birthday, gender,
        // keywords, postcode and spots, with the request always last.
        assertEquals(Arrays.asList("DomobAdView pub place", "setAdSize 320x50", "setUserBirthdayStr 1990-3-5",
                "setUserGender female", "setKeyword fast cars ", "setUserPostcode 100000", "setSpots top",
                "requestAdForAggregationPlatform"), domob());
        assertEquals(Arrays.asList("banner onReceivedAd"), listener.calls);
        assertTrue(adapter.getBannerView() instanceof DomobAdView);
        assertSame(activity, adapter.onDomobAdRequiresCurrentContext());
    }

    @Test
    public void interstitialLoadsThenShows() {
        interstitial(ids("pub", "place"), extras(), false);
        // On the default test screen with these extras the interstitial is 300x250.
        assertEquals(Arrays.asList("DomobInterstitialAd pub place 300x250", "setUserBirthdayStr 1990-3-5",
                "setUserGender female", "setKeyword fast cars ", "setUserPostcode 100000", "loadInterstitialAd"), domob());
        adapter.showInterstitial();
        // Index 6, because the six load calls stay in the log and showInterstitial does not clear
        // it.
        assertEquals("showInterstitialAd Activity", domob().get(6));
        // onReceivedAd arrives with the load, onPresentScreen only after showInterstitial.
        assertEquals(Arrays.asList("interstitial onReceivedAd", "interstitial onPresentScreen"), listener.calls);
    }

    @Test
    public void interstitialSizeComesFromTheExtrasElseFromTheScreen() {
        // On a 1024x768dp screen both null extras and extras left unsized give 600x500,
        // setDefaultInterstitialAdSize forces 300x250, and a 1024x500dp screen with null extras
        // gives 300x250.
        RuntimeEnvironment.setQualifiers("w1024dp-h768dp");
        interstitial(ids("pub", "place"), null, false);
        assertEquals("DomobInterstitialAd pub place 600x500", domob().get(0));
        interstitial(ids("pub", "place"), extras(), false);
        assertEquals("DomobInterstitialAd pub place 600x500", domob().get(0));
        DomobAdapterExtras sized = extras();
        sized.setDefaultInterstitialAdSize();
        interstitial(ids("pub", "place"), sized, false);
        assertEquals("DomobInterstitialAd pub place 300x250", domob().get(0));
        RuntimeEnvironment.setQualifiers("w1024dp-h500dp");
        interstitial(ids("pub", "place"), null, false);
        assertEquals("DomobInterstitialAd pub place 300x250", domob().get(0));
    }

    @Test
    public void emptyOrMissingIdsGiveInvalidRequestAndCreateNothing() {
        // Each case leaves one id empty or null, with testing both false and true, so even a test
        // request with a missing id fails with INVALID_REQUEST.
        banner(ids("", "place"), new AdSize(320, 50), false);
        banner(ids("pub", null), new AdSize(320, 50), true);
        interstitial(ids(null, "place"), null, false);
        interstitial(ids("pub", ""), null, true);
        assertEquals(Arrays.asList("banner onFailedToReceiveAd INVALID_REQUEST", "banner onFailedToReceiveAd INVALID_REQUEST",
                "interstitial onFailedToReceiveAd INVALID_REQUEST", "interstitial onFailedToReceiveAd INVALID_REQUEST"), listener.calls);
        assertTrue(domob().isEmpty());
        assertNull(adapter.getBannerView());
    }

    @Test
    public void onlyTheThreeBannerSizesAreSupported() {
        // 320x100, 468x60, a zero size and null each fail before anything reaches Domob; the check
        // runs after every request because each one clears the log.
        for (AdSize size : new AdSize[] { new AdSize(320, 100), new AdSize(468, 60), new AdSize(0, 0), null }) {
            banner(ids("pub", "place"), size, false);
            assertTrue(domob().isEmpty());
        }
        // With 320x50 from the other tests, these complete the three sizes that succeed.
        banner(ids("pub", "place"), new AdSize(300, 250), false);
        banner(ids("pub", "place"), new AdSize(728, 90), false);
        // get(1), because get(0) is the constructor's line.
        assertEquals("setAdSize 728x90", domob().get(1));
        assertEquals(Arrays.asList("banner onFailedToReceiveAd INVALID_REQUEST", "banner onFailedToReceiveAd INVALID_REQUEST",
                "banner onFailedToReceiveAd INVALID_REQUEST", "banner onFailedToReceiveAd INVALID_REQUEST",
                "banner onReceivedAd", "banner onReceivedAd"), listener.calls);
    }

    @Test
    public void aTestRequestUsesTheTestIds() {
        // A test request swaps the given ids for placeholder test ids, an inline placement for the
        // banner and an interstitial placement for the interstitial.
        banner(ids("pub", "place"), new AdSize(320, 50), true);
        assertEquals("DomobAdView YOUR_TEST_PUBLISHER_ID YOUR_TEST_INLINE_PLACEMENT_ID", domob().get(0));
        interstitial(ids("pub", "place"), null, true);
        assertEquals("DomobInterstitialAd YOUR_TEST_PUBLISHER_ID YOUR_TEST_INTERSTITIAL_PLACEMENT_ID 300x250", domob().get(0));
    }

    @Test
    public void eachDomobErrorReachesTheListenerAsTheSameAdMobError() {
        banner(ids("pub", "place"), new AdSize(320, 50), false);
        interstitial(ids("pub", "place"), null, false);
        // Drops the two onReceivedAd entries from the loads, so only the forwarded failures are
        // compared.
        listener.calls.clear();
        List<String> expected = new ArrayList<String>();
        for (DomobAdManager.ErrorCode code : DomobAdManager.ErrorCode.values()) {
            // The cast holds because a successful banner request leaves a DomobAdView as the
            // banner view.
            adapter.onDomobAdFailed((DomobAdView) adapter.getBannerView(), code);
            adapter.onInterstitialAdFailed(code);
            expected.add("banner onFailedToReceiveAd " + code);
            expected.add("interstitial onFailedToReceiveAd " + code);
        }
        assertEquals(expected, listener.calls);
    }

    @Test
    public void clicksScreensAndLeavingAreForwarded() {
        banner(ids("pub", "place"), new AdSize(320, 50), false);
        interstitial(ids("pub", "place"), null, false);
        listener.calls.clear();
        DomobAdView view = (DomobAdView) adapter.getBannerView();
        adapter.onDomobAdClicked(view);
        adapter.onDomobAdOverlayPresented(view);
        adapter.onDomobAdOverlayDismissed(view);
        adapter.onDomobLeaveApplication(view);
        adapter.onInterstitialAdPresent();
        adapter.onInterstitialAdDismiss();
        adapter.onInterstitialAdLeaveApplication();
        assertEquals(Arrays.asList("banner onClick", "banner onPresentScreen", "banner onDismissScreen", "banner onLeaveApplication",
                "interstitial onPresentScreen", "interstitial onDismissScreen", "interstitial onLeaveApplication"), listener.calls);
    }
}
