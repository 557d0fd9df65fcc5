/*
 * Declares an empty public final class with no fields or methods.
 */
package com.google.android.gms.identitycredentials;

public final class g0_2 {
}
