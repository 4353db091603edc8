// Plain stand-in for the Facebook Audience Network ads SDK (com.facebook.ads); not the real library.
package com.facebook.ads;

public class AdError {

    /**
     * The only error this stand-in gives: no ad to show.
     */
    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
