// Stand-in for the Domob SDK's class (that SDK is served by no registry): only the error codes
// that DomobAdapter maps.
package cn.domob.android.ads;

public class DomobAdManager {

    public enum ErrorCode {
        INTERNAL_ERROR, INVALID_REQUEST, NETWORK_ERROR, NO_FILL
    }
}
