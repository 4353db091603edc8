// Plain stand-in for the Facebook Account Kit phone sign-in SDK (com.facebook.accountkit); not the real library.
package com.facebook.accountkit;

import java.io.Serializable;

/**
 * The outcome of one sign-in, handed back in the result intent under RESULT_KEY. Exactly one of
 * access token, error or cancelled is set; this stand-in hands out no authorization codes.
 */
public class AccountKitLoginResult implements Serializable {

    public static final String RESULT_KEY = "account_kit_log_in_result";

    private AccessToken accessToken;
    private String authorizationCode;
    private AccountKitError error;
    private boolean cancelled;

    public static AccountKitLoginResult withAccessToken(AccessToken accessToken) {
        AccountKitLoginResult result = new AccountKitLoginResult();
        result.accessToken = accessToken;
        return result;
    }

    public static AccountKitLoginResult withError(AccountKitError error) {
        AccountKitLoginResult result = new AccountKitLoginResult();
        result.error = error;
        return result;
    }

    public static AccountKitLoginResult cancelled() {
        AccountKitLoginResult result = new AccountKitLoginResult();
        result.cancelled = true;
        return result;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public AccountKitError getError() {
        return error;
    }

    public boolean wasCancelled() {
        return cancelled;
    }
}
