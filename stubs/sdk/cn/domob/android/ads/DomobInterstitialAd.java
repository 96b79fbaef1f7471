// Stand-in for the Domob SDK's interstitial (that SDK is served by no registry, and there is no
// ad server here): it writes what it is given to android.util.Log under the tag "Domob", is
// ready as soon as it is loaded and reports itself presented when shown.
package cn.domob.android.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class DomobInterstitialAd {
    private DomobInterstitialAdListener listener;

    public DomobInterstitialAd(Context context, String publisherId, String placementId, String size) {
        Log.i("Domob", "DomobInterstitialAd " + publisherId + " " + placementId + " " + size);
    }

    public void setUserBirthdayStr(String birthday) {
        Log.i("Domob", "setUserBirthdayStr " + birthday);
    }

    public void setUserGender(String gender) {
        Log.i("Domob", "setUserGender " + gender);
    }

    public void setKeyword(String keyword) {
        Log.i("Domob", "setKeyword " + keyword);
    }

    public void setUserPostcode(String postcode) {
        Log.i("Domob", "setUserPostcode " + postcode);
    }

    public void setInterstitialAdListener(DomobInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadInterstitialAd() {
        Log.i("Domob", "loadInterstitialAd");
        if (listener != null) {
            listener.onInterstitialAdReady();
        }
    }

    public void showInterstitialAd(Activity activity) {
        Log.i("Domob", "showInterstitialAd " + activity.getClass().getSimpleName());
        if (listener != null) {
            listener.onInterstitialAdPresent();
        }
    }
}
