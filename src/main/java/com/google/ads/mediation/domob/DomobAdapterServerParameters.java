package com.google.ads.mediation.domob;

import com.google.ads.mediation.MediationServerParameters;

/**
 * The ids that the mediation server sends for a Domob ad unit.
 */
public final class DomobAdapterServerParameters extends MediationServerParameters {
    public String publisherID;
    public String placementID;
}
