// Stand-in for AppLovin MAX's ad (com.applovin.mediation): the ad unit an ad came from.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
