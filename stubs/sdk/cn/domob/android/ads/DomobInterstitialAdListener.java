// Stand-in for the Domob SDK's type (that SDK is served by no registry): the events of a
// DomobInterstitialAd.
package cn.domob.android.ads;

public interface DomobInterstitialAdListener {
    void onInterstitialAdReady();

    void onInterstitialAdFailed(DomobAdManager.ErrorCode errorCode);

    void onInterstitialAdPresent();

    void onInterstitialAdDismiss();

    void onInterstitialAdClicked(DomobInterstitialAd interstitialAd);

    void onInterstitialAdLeaveApplication();

    void onLandingPageOpen();

    void onLandingPageClose();
}
