/*
 * Decides at launch whether the user must verify a phone number or can go straight to loading the
 * navigation menu, then hands that menu to MainActivity. onCreate clears the cache and checks
 * connectivity before process reads four stored values. Any missing value sends the user through
 * Account Kit phone login, and its result flows through onActivityResult and getCurrentAccount
 * into a registration POST; a complete set triggers a menu GET instead. Both requests go through
 * fetchDataFromServer, which stores the response under TAG_NAV_MENU in Paper, or the bundled
 * default menu on a network error, and startNewActivity then opens MainActivity after a short
 * delay.
 */
package com.alsara.rocks.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alsara.rocks.R;
import com.alsara.rocks.application.MyApplication;
import com.alsara.rocks.models.NavMenuApi;
import com.alsara.rocks.utils.AlertMessage;
import com.alsara.rocks.utils.NetInfo;
import com.alsara.rocks.utils.Print;
import com.alsara.rocks.volley.CustomStringRequest;

import io.paperdb.Paper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before MainActivity opens; startNewActivity sets it to 0 when no menu
     * is stored, so it is not constant after that call.
     */
    private int TIME_WAIT = 1000;

    /**
     * Set in onCreate and passed as the Context to the alert dialogs, including from anonymous
     * callbacks where this would be the listener.
     */
    Context con;

    /**
     * Paper key under which the menu JSON is stored, later read back and passed on as the
     * DYNAMIC_MENU_TAG extra.
     */
    public static final String TAG_NAV_MENU = "TAG_NAV_MENU";
    /**
     * Holds the ANDROID_ID read in process; getCurrentAccount persists it under "device" after a
     * successful login.
     */
    private String device;
    private ProgressDialog progressDialog;

    public static int APP_REQUEST_CODE = 99;
    private int PERMISSION_ALL = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // Empties the app cache directory on every launch; deleteCache swallows any failure.
        SplashActivity.deleteCache(this);

        con = this;

        if(NetInfo.isOnline(this)){
            process();
        }else {
            AlertMessage.showMessage_closeActivity(this,this,
                    getString(R.string.app_name),
                    getString(R.string.internetConnectionError));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops what is still loading, so nothing answers this screen once it is gone.
        MyApplication.getRequestQueue(this).cancelAll(this);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void process(){

        // The field gets the current ANDROID_ID, while the local device declared below shadows it
        // with the previously stored value, so the check uses what was saved at the last login.
        device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        String mobile = Paper.book().read("mobile", "");
        String device = Paper.book().read("device", "");
        String id = Paper.book().read("id", "");
        String token = Paper.book().read("token", "");

        Print.message("box_splash","device -> "+device);
        Print.message("box_splash","user_stat -> "+ "Mobile " +mobile+", Device "+device);
        // All four values must be non-empty to skip login; a single missing one, for example a
        // mobile never written because the account lookup failed, sends the user back through
        // phone verification. Otherwise only the menu is fetched with a GET and no registration
        // happens.
        if(mobile.equals("") || device.equals("") || id.equals("") || token.equals(""))
            phoneLogin();
        else
            fetchDataFromServer("https://app-host.example/cricket/json/menu.json","GET");
    }

    /**
     * Starts Account Kit phone login with the TOKEN response type, so a successful result carries
     * an access token; the result arrives in onActivityResult under APP_REQUEST_CODE.
     */
    private void phoneLogin() {
        final Intent intent = new Intent(this, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(
                        LoginType.PHONE,
                        AccountKitActivity.ResponseType.TOKEN);
        configurationBuilder.setReadPhoneStateEnabled(true);
        configurationBuilder.setReceiveSMS(true);
        final AccountKitConfiguration configuration = configurationBuilder.build();
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configuration);
        startActivityForResult(intent, APP_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == APP_REQUEST_CODE) { // confirm that this response matches your request
            AccountKitLoginResult loginResult = AccountKit.loginResultWithIntent(data);
            // Errors, cancellations and a missing result all end in the same verification failure
            // alert; only a result carrying an access token goes on to getCurrentAccount.
            if (loginResult != null && loginResult.getError() != null) {
                AlertMessage.showMessage_closeActivity(con,this,"VERIFY","MOBILE NUMBER VERIFICATION FAILED");
            } else if (loginResult != null && !loginResult.wasCancelled()) {
                if (loginResult.getAccessToken() != null) {

                    getCurrentAccount();
                } else {
                    final String toastMessage = String.format("Success:%s...", loginResult.getAuthorizationCode().substring(0,10));
                }
            } else {
                AlertMessage.showMessage_closeActivity(con,this,"VERIFY","MOBILE NUMBER VERIFICATION FAILED");
            }

        }
    }

    private void getCurrentAccount() {
        // id and token are persisted before the asynchronous account lookup, so they stay stored
        // even if that lookup later fails; mobile and device are only written on its success.
        final AccessToken accessToken = AccountKit.getCurrentAccessToken();
        if (accessToken != null) {

            Paper.book().write("id", accessToken.getAccountId());
            Paper.book().write("token", accessToken.getToken());

            Print.message("box_splash","user_account_id -> "+accessToken.getAccountId());


            AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {

                @Override
                public void onSuccess(Account account) {
                    // Get Account Kit ID
                    String accountKitId = account.getId();

                    // Get phone number
                    if (account.getPhoneNumber() != null) {
                        PhoneNumber phoneNumber = account.getPhoneNumber();
                        String phoneNumberString = phoneNumber.toString();
                        String phoneNum_ = phoneNumberString.trim();
                        // Normalises the number by trimming and removing every plus sign, e.g. a
                        // string "+15550100" becomes "15550100", which is the value stored and
                        // later sent as the mobile parameter.
                        phoneNum_ = phoneNum_.replace("+", "");
                        Print.message("box_splash","user_phone_number -> "+phoneNum_);

                        // mobile and device must be written before fetchDataFromServer runs,
                        // because its POST parameters are read back from Paper rather than passed
                        // in.
                        Paper.book().write("mobile", phoneNum_);
                        Paper.book().write("device", device);

                        // The registration response is handled like the menu GET: stored as the
                        // menu and parsed as NavMenuApi.
                        fetchDataFromServer("https://app-host.example/cricket/index.php/api/register","POST");

                    } else {
                        AlertMessage.showMessage_closeActivity(con,SplashActivity.this,"VERIFY","MOBILE NUMBER VERIFICATION FAILED");
                    }

                }

                @Override
                public void onError(final AccountKitError error) {
                    // Handle Error
                    AlertMessage.showMessage_closeActivity(con,SplashActivity.this,"VERIFY","MOBILE NUMBER VERIFICATION FAILED");
                }
            });
        } else {
            AlertMessage.showMessage_closeActivity(this,this,"VERIFY","MOBILE NUMBER VERIFICATION FAILED");
        }
    }

    /**
     * Opens MainActivity from a background thread after TIME_WAIT, passing the stored menu JSON as
     * an extra. With a stored menu the loop sleeps ten times for 100 ms to reach 1000 ms; with
     * none TIME_WAIT becomes 0 and the loop is skipped.
     */
    private void startNewActivity() {

        final String menuString = Paper.book().read(TAG_NAV_MENU);
        if(menuString == null)
            TIME_WAIT = 0;

        Thread splashThread = new Thread(){
            int wait = 0;

            @Override
            public void run() {
                try {
                    while(wait < TIME_WAIT){
                        sleep(100);
                        wait += 100;
                    }

                }catch (InterruptedException e){
                    // An interrupt ends the wait early, but the finally block still runs, so
                    // MainActivity is started either way.
                    return;
                }finally {
                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                    i.putExtra("DYNAMIC_MENU_TAG",menuString);
                    startActivity(i);
                    finish();
                }

            }
        };

        splashThread.start();

    }

    /**
     * Builds one Volley request for either the menu GET or the registration POST. method must
     * equal "POST" exactly; any other value sends a GET with an empty parameter map. The dialog is
     * shown after queuing and dismissed by both listeners.
     */
    private void fetchDataFromServer(String url, String method) {

        int _method = Request.Method.GET;
        HashMap<String, String> params = new HashMap<String, String>();

        if(method.equals("POST")) {
            _method = Request.Method.POST;
            // POST values come from Paper, with an empty string for any missing key.
            params.put("device", Paper.book().read("device", ""));
            params.put("mobile", Paper.book().read("mobile", ""));
            params.put("token", Paper.book().read("token", ""));
        }

        // Progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        if(url != null) {
            CustomStringRequest stringRequest = new CustomStringRequest(_method, url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Print.message("box_splash","response from reg -> "+response);
                    // The raw response is saved before parsing, so even a status "0" or an
                    // unparseable body stays stored under TAG_NAV_MENU.
                    Paper.book().write(TAG_NAV_MENU, response);
                    Gson gson = new GsonBuilder().create();

                    try {
                        NavMenuApi navMenuApi = gson.fromJson(response, NavMenuApi.class);

                        // Status "0" is the only failure signal checked; any other status proceeds
                        // to MainActivity. A null status or a body Gson cannot map throws into the
                        // catch below.
                        if(navMenuApi.getStatus().equals("0")){
                            AlertMessage.showMessage_closeActivity(con,SplashActivity.this,"Failure","Data load failed, try again later");
                        }else
                            startNewActivity();

                    }catch (Exception e){
                        AlertMessage.showMessage_closeActivity(con,SplashActivity.this,"Failure","New data loading failed, try again later");
                    }finally {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();

                    // Fall back to the bundled menu
                    String str = getDefaultMenuFromAsset();
                    Paper.book().write(TAG_NAV_MENU, str);
                    startNewActivity();
                }
            });

            stringRequest.setTag(this);
            RequestQueue requestQueue = MyApplication.getRequestQueue(this);
            // Each attempt waits up to 3000 ms; the retry count and backoff multiplier are
            // Volley's defaults.
            int socketTimeout = 3000; // 3 seconds
            RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

            stringRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(stringRequest);
            progressDialog.show();
        }
    }

    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { }
    }

    /**
     * Deletes a file, or a directory depth-first after all its children, stopping at the first
     * child that cannot be deleted and returning false. Returns false for null or for a path that
     * is neither a file nor a directory, such as one that does not exist.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Reads the bundled default menu line by line and joins the lines with their line breaks
     * dropped. Because the return sits in finally, a read failure is only printed and whatever was
     * read so far is returned.
     */
    private String getDefaultMenuFromAsset() {
        StringBuilder buf = new StringBuilder();
        try {
            InputStream json = getAssets().open("defaultmenu/default_menu.json");
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(json, "UTF-8"));
            String str;

            while ((str = in.readLine()) != null) {
                buf.append(str);
            }

            in.close();
        } catch (Exception ex){
            ex.printStackTrace();
        } finally {
            return buf.toString();
        }
    }
}
