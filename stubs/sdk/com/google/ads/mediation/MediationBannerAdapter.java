// Stand-in for the legacy AdMob SDK's type (that SDK is served by no registry): what the SDK
// calls on a banner adapter.
package com.google.ads.mediation;

import android.app.Activity;
import android.view.View;

import com.google.ads.AdSize;

public interface MediationBannerAdapter<ADDITIONAL_PARAMETERS extends NetworkExtras, SERVER_PARAMETERS extends MediationServerParameters> {

    void requestBannerAd(MediationBannerListener listener, Activity activity, SERVER_PARAMETERS serverParameters,
            AdSize adSize, MediationAdRequest mediationAdRequest, ADDITIONAL_PARAMETERS extras);

    View getBannerView();
}
