// Plain stand-in for the Facebook Account Kit phone sign-in SDK (com.facebook.accountkit); not the real library.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;

import java.util.UUID;

/**
 * The phone sign-in screen, built in code: a vertical LinearLayout (the content view) holding an
 * EditText for the number (child 0) and a "Send" Button (child 1).
 * Send with a number: RESULT_OK with a fresh access token, and that account is signed in. Send
 * with no number: RESULT_CANCELED with an error. Back:
 * RESULT_CANCELED with no data. The result goes under AccountKitLoginResult.RESULT_KEY.
 */
public class AccountKitActivity extends Activity {

    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        CODE,
        TOKEN
    }

    private EditText phoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new sign-in replaces any earlier one.
        AccountKit.logOut();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        phoneInput = new EditText(this);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setHint("Phone number");
        layout.addView(phoneInput);

        Button sendButton = new Button(this);
        sendButton.setText("Send");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        layout.addView(sendButton);

        setContentView(layout);
    }

    private void send() {
        // Only the digits count, so "+1 555-0100" is the number 15550100.
        String digits = phoneInput.getText().toString().replaceAll("[^0-9]", "");
        Intent data = new Intent();

        if (digits.isEmpty()) {
            data.putExtra(AccountKitLoginResult.RESULT_KEY,
                    AccountKitLoginResult.withError(new AccountKitError("Enter a phone number")));
            setResult(RESULT_CANCELED, data);
            finish();
            return;
        }

        AccessToken accessToken = new AccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        AccountKit.logIn(accessToken, new Account(accessToken.getAccountId(), new PhoneNumber(digits)));
        data.putExtra(AccountKitLoginResult.RESULT_KEY, AccountKitLoginResult.withAccessToken(accessToken));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
