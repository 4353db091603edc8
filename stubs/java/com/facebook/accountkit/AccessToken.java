// Plain stand-in for the Facebook Account Kit phone sign-in SDK (com.facebook.accountkit); not the real library.
package com.facebook.accountkit;

import java.io.Serializable;

/**
 * The access token of one sign-in.
 */
public class AccessToken implements Serializable {

    private final String accountId;
    private final String token;

    public AccessToken(String accountId, String token) {
        this.accountId = accountId;
        this.token = token;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getToken() {
        return token;
    }
}
