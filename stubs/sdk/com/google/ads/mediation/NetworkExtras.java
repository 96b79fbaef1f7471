// Stand-in for the legacy AdMob SDK's type (that SDK is served by no registry): marks the extra
// targeting that an app hands to one ad network.
package com.google.ads.mediation;

public interface NetworkExtras {
}
