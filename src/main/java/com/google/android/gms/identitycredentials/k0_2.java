/*
 * Holds only a private constructor, so other classes cannot create instances.
 */
package com.google.android.gms.identitycredentials;

public final class k0_2 {
    private k0_2() {
    }
}
