// Plain stand-in for the Facebook Account Kit phone sign-in SDK (com.facebook.accountkit); not the real library.
package com.facebook.accountkit;

/**
 * The signed-in account.
 */
public class Account {

    private final String id;
    private final PhoneNumber phoneNumber;

    public Account(String id, PhoneNumber phoneNumber) {
        this.id = id;
        this.phoneNumber = phoneNumber;
    }

    public String getId() {
        return id;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }
}
