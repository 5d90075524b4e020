/*
 * Fixes the size passed to SizedBase at 10 for every instance.
 */
package com.google.android.gms.internal.base;

import unnamed.SizedBase;

public final class zam extends SizedBase {
    public zam() {
        super(10);
    }
}
