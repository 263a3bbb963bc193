package com.google.android.gms.ads;

import com.google.android.gms.internal.ak;
import com.google.android.gms.internal.alg;

@ak
public final class f
{
    private alg a;

    public final alg a() {
        return this.a;
    }

    /**
     * Forwards to the field's own a(); a null field makes this throw NullPointerException.
     */
    public final void reset() {
        this.a.a();
    }
}
