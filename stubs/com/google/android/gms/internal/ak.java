/*
 * Stand-in for the ads SDK's internal marker annotation that com.google.android.gms.ads.f carries.
 */
package com.google.android.gms.internal;

public @interface ak {
}
