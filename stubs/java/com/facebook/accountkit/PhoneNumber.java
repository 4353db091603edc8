// Plain stand-in for the Facebook Account Kit phone sign-in SDK (com.facebook.accountkit); not the real library.
package com.facebook.accountkit;

import java.io.Serializable;

public class PhoneNumber implements Serializable {

    private final String digits;

    public PhoneNumber(String digits) {
        this.digits = digits;
    }

    /**
     * "+" followed by the digits, e.g. "+15550100".
     */
    @Override
    public String toString() {
        return "+" + digits;
    }
}
