// Stand-in for the legacy AdMob SDK's type (that SDK is served by no registry): the banner
// events that an adapter reports to the SDK.
package com.google.ads.mediation;

import com.google.ads.AdRequest;

public interface MediationBannerListener {
    void onReceivedAd(MediationBannerAdapter<?, ?> adapter);

    void onFailedToReceiveAd(MediationBannerAdapter<?, ?> adapter, AdRequest.ErrorCode error);

    void onClick(MediationBannerAdapter<?, ?> adapter);

    void onPresentScreen(MediationBannerAdapter<?, ?> adapter);

    void onDismissScreen(MediationBannerAdapter<?, ?> adapter);

    void onLeaveApplication(MediationBannerAdapter<?, ?> adapter);
}
