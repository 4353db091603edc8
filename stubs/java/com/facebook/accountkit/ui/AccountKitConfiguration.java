// Plain stand-in for the Facebook Account Kit phone sign-in SDK (com.facebook.accountkit); not the real library.
package com.facebook.accountkit.ui;

import java.io.Serializable;

/**
 * Settings of one sign-in, passed to AccountKitActivity under
 * AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION.
 */
public class AccountKitConfiguration implements Serializable {

    private final LoginType loginType;
    private final AccountKitActivity.ResponseType responseType;

    private AccountKitConfiguration(LoginType loginType, AccountKitActivity.ResponseType responseType) {
        this.loginType = loginType;
        this.responseType = responseType;
    }

    /**
     * The phone-state and SMS settings are accepted and have no effect here: the stand-in reads
     * neither.
     */
    public static class AccountKitConfigurationBuilder {
        private final LoginType loginType;
        private final AccountKitActivity.ResponseType responseType;

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
            this.loginType = loginType;
            this.responseType = responseType;
        }

        public AccountKitConfigurationBuilder setReadPhoneStateEnabled(boolean readPhoneStateEnabled) {
            return this;
        }

        public AccountKitConfigurationBuilder setReceiveSMS(boolean receiveSMS) {
            return this;
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(loginType, responseType);
        }
    }
}
