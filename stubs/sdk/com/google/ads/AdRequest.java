// Stand-in for the legacy AdMob SDK's class (that SDK is served by no registry): only the
// nested types that DomobAdapter uses.
package com.google.ads;

public class AdRequest {

    public enum ErrorCode {
        INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
    }

    public enum Gender {
        UNKNOWN, MALE, FEMALE
    }
}
