// Plain stand-in for the Facebook Account Kit phone sign-in SDK (com.facebook.accountkit); not the real library.
package com.facebook.accountkit;

import java.io.Serializable;

public class AccountKitError implements Serializable {

    private final String message;

    public AccountKitError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
