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
     * Forwards to the field's own a(); with no field set there is nothing to reset.
     */
    public final void reset() {
        if (this.a != null) {
            this.a.a();
        }
    }
}
