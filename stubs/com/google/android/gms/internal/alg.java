/*
 * Stand-in for the ads SDK's internal type that com.google.android.gms.ads.f holds and resets.
 */
package com.google.android.gms.internal;

public interface alg {
    void a();
}
