/*
 * Holds optional Domob targeting values that the adapter reads when building a request: spots and
 * postcode for banners, postcode and an interstitial size for interstitials.
 */
package com.google.ads.mediation.domob;

import com.google.ads.mediation.NetworkExtras;

/**
 * Additional ad targeting information that can be sent to Domob.
 * Those are optional
 */
public class DomobAdapterExtras implements NetworkExtras {
    private String spots;

    private String postCode;
    
    /**
     * Stays null unless setDefaultInterstitialAdSize is called, in which case the adapter uses
     * "300x250" instead of sizing from the screen.
     */
    private String interstitialAdSize;
    
    public void setSpots(String spots) {
        this.spots = spots;
    }

    public String getSpots() { 
        return spots;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getPostCode() {       
        return postCode;
    }

    public String getInterstitialAdSize() {
        return interstitialAdSize;
    }

    public void setDefaultInterstitialAdSize() {
        this.interstitialAdSize = "300x250";
    }
}
