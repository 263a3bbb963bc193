/*
 * Stand-in for the ad service's listener (the ads SDK is not served here). The screens override
 * onAdClosed() for a closed ad; with no ad network it is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
