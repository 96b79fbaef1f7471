// Stand-in for the legacy AdMob SDK's class (that SDK is served by no registry): the targeting
// of one ad request, which the SDK fills and hands to an adapter.
package com.google.ads.mediation;

import com.google.ads.AdRequest;

import java.util.Date;
import java.util.Set;

public class MediationAdRequest {
    private final Date birthday;
    private final AdRequest.Gender gender;
    private final Set<String> keywords;
    private final boolean testing;

    public MediationAdRequest(Date birthday, AdRequest.Gender gender, Set<String> keywords, boolean testing) {
        this.birthday = birthday;
        this.gender = gender;
        this.keywords = keywords;
        this.testing = testing;
    }

    public Date getBirthday() {
        return birthday;
    }

    public AdRequest.Gender getGender() {
        return gender;
    }

    public Set<String> getKeywords() {
        return keywords;
    }

    public boolean isTesting() {
        return testing;
    }
}
