// Plain stand-in for the Facebook Audience Network ads SDK (com.facebook.ads); not the real library.
package com.facebook.ads;

/**
 * An ad handed to the listener callbacks.
 */
public interface Ad {
}
