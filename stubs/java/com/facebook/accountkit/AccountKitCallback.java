// Plain stand-in for the Facebook Account Kit phone sign-in SDK (com.facebook.accountkit); not the real library.
package com.facebook.accountkit;

public interface AccountKitCallback<T> {

    void onSuccess(T result);

    void onError(AccountKitError error);
}
