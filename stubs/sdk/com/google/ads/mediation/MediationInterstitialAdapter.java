// Stand-in for the legacy AdMob SDK's type (that SDK is served by no registry): what the SDK
// calls on an interstitial adapter.
package com.google.ads.mediation;

import android.app.Activity;

public interface MediationInterstitialAdapter<ADDITIONAL_PARAMETERS extends NetworkExtras, SERVER_PARAMETERS extends MediationServerParameters> {

    void requestInterstitialAd(MediationInterstitialListener listener, Activity activity, SERVER_PARAMETERS serverParameters,
            MediationAdRequest mediationAdRequest, ADDITIONAL_PARAMETERS extras);

    void showInterstitial();
}
