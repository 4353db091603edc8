// Plain stand-in for the Facebook Account Kit phone sign-in SDK (com.facebook.accountkit); not the real library.
package com.facebook.accountkit;

import android.content.Intent;

/**
 * Holds the one signed-in account of this process; AccountKitActivity signs in and out.
 */
public final class AccountKit {

    private static AccessToken currentAccessToken;
    private static Account currentAccount;

    private AccountKit() {
    }

    /**
     * The login result carried by the sign-in screen's result intent; no intent or no result (back
     * pressed) gives a cancelled result.
     */
    public static AccountKitLoginResult loginResultWithIntent(Intent data) {
        if (data != null && data.getSerializableExtra(AccountKitLoginResult.RESULT_KEY) != null)
            return (AccountKitLoginResult) data.getSerializableExtra(AccountKitLoginResult.RESULT_KEY);
        return AccountKitLoginResult.cancelled();
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Answers at once: onSuccess with the signed-in account, onError when no one is signed in.
     */
    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        if (currentAccount != null)
            callback.onSuccess(currentAccount);
        else
            callback.onError(new AccountKitError("No account is signed in"));
    }

    /**
     * Called by the sign-in screen when a number was entered.
     */
    public static void logIn(AccessToken accessToken, Account account) {
        currentAccessToken = accessToken;
        currentAccount = account;
    }

    public static void logOut() {
        currentAccessToken = null;
        currentAccount = null;
    }
}
