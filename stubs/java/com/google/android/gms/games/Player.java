// Plain stand-in for Google Play Games services (com.google.android.gms.games); not the real library.
package com.google.android.gms.games;

/**
 * A player; only named as a type.
 */
public interface Player {
}
