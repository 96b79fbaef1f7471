// Stand-in for the legacy AdMob SDK's type (that SDK is served by no registry): the base of the
// parameters that the mediation server sends for an adapter.
package com.google.ads.mediation;

public abstract class MediationServerParameters {
}
