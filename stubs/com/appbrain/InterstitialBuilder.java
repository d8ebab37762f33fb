/*
 * Stand-in for the second ad network's interstitial: preloading fetches nothing, so no ad is
 * ever ready and the done callback never runs.
 */
package com.appbrain;

import android.content.Context;

public class InterstitialBuilder {
    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        return this;
    }

    /**
     * The callback is dropped, unlike AppBrain, which keeps it to run when the ad is done.
     */
    public InterstitialBuilder setOnDoneCallback(Runnable onDone) {
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        return this;
    }
}
