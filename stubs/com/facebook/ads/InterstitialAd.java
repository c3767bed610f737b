// Stand-in for the Facebook Audience Network interstitial (an ad service, not rebuilt): no ad
// ever loads, so isAdLoaded() is always false and callers take their no-ad branch.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }
}
