/*
 * Bridges Google Mobile Ads mediation requests to Domob's banner view and interstitial. Each
 * request method checks the server IDs, swaps in test IDs for test requests, copies targeting from
 * the request and extras onto a new Domob object, registers this adapter as its listener and
 * starts loading. Domob callbacks then go back through the stored banner or interstitial listener,
 * with Domob error codes mapped to AdRequest codes. The activity saved by the request methods is
 * shared by interstitial sizing, showInterstitial and Domob's context callback, and destroy clears
 * all of this state.
 */
package com.google.ads.mediation.domob;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.View;

import cn.domob.android.ads.DomobAdEventListener;
import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;
import cn.domob.android.ads.DomobInterstitialAd;
import cn.domob.android.ads.DomobInterstitialAdListener;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.MediationBannerAdapter;
import com.google.ads.mediation.MediationBannerListener;
import com.google.ads.mediation.MediationInterstitialAdapter;
import com.google.ads.mediation.MediationInterstitialListener;

/**
 * A Google Mobile Ads banner + interstitial adapter for Domob Ad Server.
 */
public final class DomobAdapter implements MediationBannerAdapter<DomobAdapterExtras, DomobAdapterServerParameters>,MediationInterstitialAdapter<DomobAdapterExtras, DomobAdapterServerParameters>,
        DomobAdEventListener,DomobInterstitialAdListener  {

    /**
     * Test IDs replace the server IDs only when the request is a test and only after the server
     * IDs pass the emptiness checks.
     */
    private final String testPublisherId = "YOUR_TEST_PUBLISHER_ID";
    private final String testInlinePlacementId = "YOUR_TEST_INLINE_PLACEMENT_ID";
    private final String testInterstitialPlacementId = "YOUR_TEST_INTERSTITIAL_PLACEMENT_ID";
    public DomobAdapter() {}
    
    /**
     * Created anew by each requestBannerAd that gets past validation; null before then and after
     * destroy, so getBannerView returns null in those states.
     */
    private DomobAdView bannerView;
    private DomobInterstitialAd domobInterstitial;

    public void destroy() {
        // The callbacks check the listeners for null, so late Domob events go nowhere.
        bannerView = null;
        domobInterstitial = null;
        bannerListener = null;
        interstitialListener = null;
        context = null;
    }

    public Class<DomobAdapterExtras> getAdditionalParametersType() {
        return DomobAdapterExtras.class;
    }

    public Class<DomobAdapterServerParameters> getServerParametersType() {
        return DomobAdapterServerParameters.class;
    }

    public View getBannerView() {
        // Returns the view before Domob has answered; the banner listener learns of a fill through
        // onDomobAdReturned.
        return bannerView;
    }
    
    /** 
     * Listener that receives banner events forwarded by this adapter.
     * 
     */
    private MediationBannerListener bannerListener;
    private MediationInterstitialListener interstitialListener;
    
    /**
     * Set by both request methods; it is needed by getInterstitialAdSize, showInterstitial and
     * onDomobAdRequiresCurrentContext.
     */
    private Activity context;
    
    public void requestBannerAd(MediationBannerListener listener, Activity activity, DomobAdapterServerParameters parameter, AdSize size, MediationAdRequest request,DomobAdapterExtras extras) {
        // Listener and activity are stored before validation, so the early failure callbacks and
        // later Domob events can reach them.
        context = activity;
        bannerListener = listener;

        String PublisherID = parameter.publisherID;
        String PlacementID = parameter.placementID;

        if (PublisherID == null || PublisherID.length() == 0) {
            if (bannerListener != null) {
                bannerListener.onFailedToReceiveAd(this,AdRequest.ErrorCode.INVALID_REQUEST);
            }
            return;
        }

        if (PlacementID == null || PlacementID.length() == 0) {
            if (bannerListener != null) {
                bannerListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.INVALID_REQUEST);
            }
            return;
        }

        // The real IDs must still be non-empty for a test request even though they are then
        // discarded.
        if (request.isTesting()) {
            PublisherID = testPublisherId;
            PlacementID = testInlinePlacementId;
        }

        // Only 300x250, 320x50 and 728x90 pass; any other size fails as an invalid request before
        // a view is built.
        if (!isSizeSupported(size)) {
            if (bannerListener != null) {
                bannerListener.onFailedToReceiveAd(this,AdRequest.ErrorCode.INVALID_REQUEST);
            }
            return;
        }
        
        bannerView = new DomobAdView(activity, PublisherID, PlacementID);
        
        // Domob takes the size as text, e.g. 320 by 50 becomes "320x50".
        bannerView.setAdSize(size.getWidth() + "x" + size.getHeight());
        
        if (request.getBirthday()!=null){
            // Date.getYear counts from 1900 and getMonth from zero, hence the offsets; parts are
            // not zero-padded, so month index 2 with day 5 gives "...-3-5".
            bannerView.setUserBirthdayStr(""+(request.getBirthday().getYear() + 1900) + "-" + (request.getBirthday().getMonth() + 1)+ "-" + request.getBirthday().getDate());
        }
        
        if (request.getGender()!=null){
            String gender = "unknown";
            // Gender values other than MALE and FEMALE fall through and keep "unknown".
            switch (request.getGender()) {
                case MALE:
                    gender ="male";
                    break;
                case FEMALE:
                    gender ="female";
                    break;
            }
            bannerView.setUserGender(gender);
        }
        
        if (request.getKeywords()!=null) {
            String keyword = "";
            // Each keyword is trimmed and followed by a space, so {"a ", " b"} gives "a b " and an
            // empty set gives "".
            for (String keywordString :request.getKeywords()){
                keyword += keywordString.trim() + " ";
            }
            bannerView.setKeyword(keyword);
        }
        
        // Extras may be null; postcode and spots are only sent when present.
        if (extras != null) {
    
            String postCode = extras.getPostCode();
            if(postCode!=null) {
                bannerView.setUserPostcode(postCode);
            }
        
            String spots = extras.getSpots();
            if (spots != null) {
                bannerView.setSpots(spots);
            }
        }
        
        // The listener is registered before the request so that no result callback is lost.
        bannerView.setAdEventListener(this);
        bannerView.requestAdForAggregationPlatform();
    }

    public void requestInterstitialAd(
            MediationInterstitialListener listener, Activity activity,
            DomobAdapterServerParameters parameter, MediationAdRequest request,
            DomobAdapterExtras extras) {
        
        interstitialListener = listener;
        // Must be assigned before getInterstitialAdSize runs, since that reads display metrics
        // from this activity.
        context = activity;

        String PublisherID = parameter.publisherID;
        String PlacementID = parameter.placementID;

        if (PublisherID == null || PublisherID.length() == 0) {
            if (interstitialListener != null) {
                interstitialListener.onFailedToReceiveAd(this,AdRequest.ErrorCode.INVALID_REQUEST);
            }
            return;
        }

        if (PlacementID == null || PlacementID.length() == 0) {
            if (interstitialListener != null) {
                interstitialListener.onFailedToReceiveAd(this,AdRequest.ErrorCode.INVALID_REQUEST);
            }
            return;
        }  
        
        if (request.isTesting()) {
            PublisherID = testPublisherId;
            PlacementID = testInterstitialPlacementId;
        }
        
        String interstitialAdSize;
        // A size from extras takes precedence; otherwise it is derived from the screen.
        if (extras != null) {
            if (extras.getInterstitialAdSize() != null) {
                interstitialAdSize = extras.getInterstitialAdSize();
            } else {
                interstitialAdSize = getInterstitialAdSize();
            }
        } else {
            interstitialAdSize = getInterstitialAdSize();
        }
                   
        
        domobInterstitial = new DomobInterstitialAd(activity, PublisherID,PlacementID,interstitialAdSize);  
        
        if (request.getBirthday()!=null){
            domobInterstitial.setUserBirthdayStr(""+(request.getBirthday().getYear() + 1900) + "-" + (request.getBirthday().getMonth() + 1)+ "-" + request.getBirthday().getDate());
        }
        
        if (request.getGender()!=null){
            String gender = "unknown";
            switch (request.getGender()) {
                case MALE:
                    gender ="male";
                    break;
                case FEMALE:
                    gender ="female";
                    break;
            }
            domobInterstitial.setUserGender(gender);
        }
        
        if (request.getKeywords()!=null) {
            String keyword = "";
            for (String keywordString :request.getKeywords()){
                keyword += keywordString.trim() + " ";
            }
            domobInterstitial.setKeyword(keyword);
        }
        
        // Unlike the banner path, spots from the extras are not applied to interstitials.
        if (extras != null) {
            String postCode = extras.getPostCode();
            if(postCode!=null) {
                domobInterstitial.setUserPostcode(postCode);
            }
        }      
                       
        domobInterstitial.setInterstitialAdListener(this);
        domobInterstitial.loadInterstitialAd();
       
    }

    public void showInterstitial() {
        // Depends on an earlier requestInterstitialAd having created the ad and stored the
        // activity; destroy clears both.
        domobInterstitial.showInterstitialAd(context);
    }

    public void onInterstitialAdClicked(DomobInterstitialAd interstitialAd) {
    }

    public void onInterstitialAdDismiss() {
        if (interstitialListener != null) {
            interstitialListener.onDismissScreen(this);
        }        
    }

    public void onInterstitialAdFailed(DomobAdManager.ErrorCode errorCode) {       
        if (interstitialListener != null) {
            // Only these four Domob codes are forwarded; any other code produces no listener
            // callback.
            switch (errorCode) {
            case INTERNAL_ERROR:
                interstitialListener.onFailedToReceiveAd(this,AdRequest.ErrorCode.INTERNAL_ERROR);      
                break;
            case INVALID_REQUEST:
                interstitialListener.onFailedToReceiveAd(this,AdRequest.ErrorCode.INVALID_REQUEST);                
                break;
            case NETWORK_ERROR:
                interstitialListener.onFailedToReceiveAd(this,AdRequest.ErrorCode.NETWORK_ERROR);                
                break;
            case NO_FILL:
                interstitialListener.onFailedToReceiveAd(this,AdRequest.ErrorCode.NO_FILL);                
                break;
            }     
        }        
    }

    public void onInterstitialAdLeaveApplication() {
        if (interstitialListener != null) {
            interstitialListener.onLeaveApplication(this);
        }        
    }

    public void onInterstitialAdPresent() {
        if (interstitialListener != null) {
            interstitialListener.onPresentScreen(this);
        }        
    }

    public void onInterstitialAdReady() {
        if (interstitialListener != null) {
            interstitialListener.onReceivedAd(this);
        }        
    }

    public void onLandingPageClose() {
    }

    public void onLandingPageOpen() {
    }

    public void onDomobAdClicked(DomobAdView adView) {
        if (bannerListener != null) {
            bannerListener.onClick(this);
        }        
    }

    public void onDomobAdFailed(DomobAdView adView, DomobAdManager.ErrorCode errorcode) {
        if (bannerListener != null) {
            // Same mapping as the interstitial failure path, sent to the banner listener instead.
            switch (errorcode) {
            case INTERNAL_ERROR:
                bannerListener.onFailedToReceiveAd(this,AdRequest.ErrorCode.INTERNAL_ERROR);      
                break;
            case INVALID_REQUEST:
                bannerListener.onFailedToReceiveAd(this,AdRequest.ErrorCode.INVALID_REQUEST);                
                break;
            case NETWORK_ERROR:
                bannerListener.onFailedToReceiveAd(this,AdRequest.ErrorCode.NETWORK_ERROR);                
                break;
            case NO_FILL:
                bannerListener.onFailedToReceiveAd(this,AdRequest.ErrorCode.NO_FILL);                
                break;
            }     
        }        
    
    }

    public void onDomobAdOverlayDismissed(DomobAdView adView) {
        if (bannerListener != null) {
            bannerListener.onDismissScreen(this);
        }
    }

    public void onDomobAdOverlayPresented(DomobAdView adView) {
        if (bannerListener != null) {
            bannerListener.onPresentScreen(this);
        }            
    }

    public void onDomobAdReturned(DomobAdView adView) {
        if (bannerListener != null) {
            bannerListener.onReceivedAd(this);
        }        
    }

    public void onDomobLeaveApplication(DomobAdView adView) {
        if (bannerListener != null) {
            bannerListener.onLeaveApplication(this);
        }        
    }

    public Context onDomobAdRequiresCurrentContext() {       
        // Hands Domob the activity from the latest request, or null after destroy.
        return context;
    }


    private boolean isSizeSupported(AdSize size) {
        if (size != null) {
            // Supported banner sizes, width -> height.
            SparseIntArray sizeMap = new SparseIntArray();
            // SparseIntArray keys are kept sorted; append is efficient when keys arrive in
            // ascending order, as here.
            sizeMap.put(300, 250);
            sizeMap.append(320, 50);
            sizeMap.append(728, 90);

            // SparseIntArray.get returns 0 for a missing width, so zero means unsupported; e.g.
            // 468 wide gives 0 and fails, 320x100 gives 50, which does not equal 100, and fails.
            int expectedHeight = sizeMap.get(size.getWidth());
            if (expectedHeight != 0 && expectedHeight == size.getHeight()) {
                return true;
            }
        }
        return false;
    }

    private String getInterstitialAdSize() {		
        String interstitialAdSize = "300x250";
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels are divided by density to get density-independent units; e.g. 1600x1200 pixels at
        // density 2 is 800x600, which exceeds both thresholds and yields "600x500", while 1280x720
        // at density 2 is 640x360 and keeps "300x250".
        int screenWidth = (int) (metrics.widthPixels / metrics.density);
        int screenHeight = (int) (metrics.heightPixels / metrics.density);	
        if (screenWidth > 600 && screenHeight > 500) {
            interstitialAdSize = "600x500";
        }  	 
        return interstitialAdSize;
    }
}
