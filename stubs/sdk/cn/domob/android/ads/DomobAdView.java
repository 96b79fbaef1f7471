// Stand-in for the Domob SDK's banner view (that SDK is served by no registry, and there is no
// ad server here): it writes what it is given to android.util.Log under the tag "Domob" and
// answers a request with a fill.
package cn.domob.android.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class DomobAdView extends View {
    private DomobAdEventListener listener;

    public DomobAdView(Context context, String publisherId, String placementId) {
        super(context);
        Log.i("Domob", "DomobAdView " + publisherId + " " + placementId);
    }

    public void setAdSize(String size) {
        Log.i("Domob", "setAdSize " + size);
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

    public void setSpots(String spots) {
        Log.i("Domob", "setSpots " + spots);
    }

    public void setAdEventListener(DomobAdEventListener listener) {
        this.listener = listener;
    }

    public void requestAdForAggregationPlatform() {
        Log.i("Domob", "requestAdForAggregationPlatform");
        if (listener != null) {
            listener.onDomobAdReturned(this);
        }
    }
}
