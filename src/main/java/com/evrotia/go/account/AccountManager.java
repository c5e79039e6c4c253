/*
 * Coordinates sign-in, registration, logout and the permissions screen through one
 * application-wide instance. Each of login, startRegisterActivity and startLoginActivity bumps the
 * shared static requestCounter, files a PendingRequest under the new value and remembers the
 * caller's LoginCallback. A later notifySuccess or notifyError answers only the entry under the
 * current counter value and then removes it, so the most recently started request is the one that
 * gets answered. login either returns a stored session at once, sends the saved ticket through
 * LoginRequest, or opens the login screen. handleTicket and handleRegisterTicket save a new ticket
 * and then go on to requestPermissions, which either reports success or opens the permissions
 * screen.
 */
package com.evrotia.go.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evrotia.go.account.activitys.BrowerActivity;
import com.evrotia.go.account.activitys.LoginActivity;
import com.evrotia.go.account.activitys.PermissionsActivity;
import com.evrotia.go.account.activitys.RegisterActivity;
import com.evrotia.go.account.net.ApiUrls;
import com.evrotia.go.account.net.DeviceInfo;
import com.evrotia.go.account.model.AccountTicket;
import com.evrotia.go.account.model.AccountProfile;
import com.evrotia.go.account.model.Auth;
import com.evrotia.go.account.model.ExtraInfo;
import com.evrotia.go.account.model.LoginResult;
import com.evrotia.go.account.util.AccessTokenStore;
import com.evrotia.go.account.util.NetworkUtils;
import com.evrotia.go.account.util.SharedTokenStore;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AccountManager {
    /**
     * Replaced with the given context's application context on every getInstance call;
     * hasStoredTicket reads the saved ticket through it.
     */
    private static Context appContext;
    private static AccountManager instance;
    /**
     * Key of the most recent pending request. It starts at 1 and is incremented before use, so the
     * first request is filed under 2. Being public and static, any increment made elsewhere
     * changes which entry notifySuccess and notifyError look up.
     */
    public static int requestCounter = 1;
    /**
     * Callback of the most recently started request; notifySuccess and notifyError invoke this
     * field, not the callback held in the PendingRequest.
     */
    private LoginCallback callback;
    private Context context;
    /**
     * Requests keyed by requestCounter values; an entry is removed once it has been notified.
     */
    private Map<Integer, PendingRequest> pendingRequests;
    /**
     * When a provider is null or returns null, the built-in activity class for that screen is
     * launched instead.
     */
    private PermissionsIntentProvider permissionsIntentProvider;
    private LoginIntentProvider loginIntentProvider;
    private RegisterIntentProvider registerIntentProvider;

    public int state = 0;

    private AccountManager(Context context) {
        this.context = context;
        state = 0;
        pendingRequests = new HashMap<Integer, PendingRequest>();
    }

    /**
     * Lazily creates the singleton with the application context, so a passed-in Activity is not
     * retained by it. Later calls return the same instance, but they still refresh appContext from
     * the context given.
     */
    public static AccountManager getInstance(Context context) {
        if (appContext != null) {
            appContext = null;
        }
        appContext = context.getApplicationContext();

        if (instance == null) {
            instance = new AccountManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Loads the saved ticket and, if one exists, caches it in the ticket field for login and
     * requestPermissions. When nothing is stored it returns false and leaves the field unchanged.
     */
    private boolean hasStoredTicket() {
        AccountTicket ticket = AccountTicket.load(appContext);
        boolean flag = false;
        if (ticket != null) {
            this.ticket = ticket;
            flag = true;
        }
        return flag;
    }
    /**
     * Set by hasStoredTicket or handleTicket; requestPermissions reads it to build the permissions
     * screen, so it must be set before that screen opens.
     */
    private AccountTicket ticket;
    
    /**
     * Bumps requestCounter so later notifications target this request. The entry is stored under
     * the new counter, and the put is skipped when an entry under that counter is already present.
     */
    private void startLoginActivity(String appKey, String secret, int requestCode, ExtraInfo extraInfo, LoginCallback callback) {
        requestCounter++;
        PendingRequest pendingRequest = new PendingRequest();
        pendingRequest.requestCode = requestCode;
        pendingRequest.callback = callback;
        this.callback = callback;

        if (!pendingRequests.containsKey(requestCounter)) {
            pendingRequests.put(requestCounter, pendingRequest);
        }

        // Extras and FLAG_ACTIVITY_NEW_TASK are added to a provider's intent as well; the flag is
        // required because the application context is not an Activity.
        Intent intent = loginIntentProvider != null ? loginIntentProvider.createIntent() : null;
        intent = intent != null ? intent : new Intent(context, LoginActivity.class);
        intent.putExtra("appkey", appKey);
        intent.putExtra("secret", secret);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("extrainfo", extraInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    /**
     * Does the same bookkeeping as startLoginActivity but opens the registration screen; a null
     * callback falls back to the callback of the previous request.
     */
    public final void startRegisterActivity(String appKey, String secret, int requestCode, ExtraInfo extraInfo, LoginCallback callback) {
        if (callback == null) {
            callback = this.callback;
        }
        requestCounter++;
        PendingRequest pendingRequest = new PendingRequest();
        pendingRequest.requestCode = requestCode;
        pendingRequest.callback = callback;
        this.callback = callback;

        if (!pendingRequests.containsKey(requestCounter)) {
            pendingRequests.put(requestCounter, pendingRequest);
        }

        Intent intent = registerIntentProvider != null ? registerIntentProvider.createIntent() : null;
        intent = intent != null ? intent : new Intent(context, RegisterActivity.class);
        intent.putExtra("appkey", appKey);
        intent.putExtra("secret", secret);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("extrainfo", extraInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    /**
     * The returned Result is final only for a complete stored session (success true, code 200);
     * otherwise success is false and the outcome arrives later through the callback. Example: with
     * a stored ticket and a non-empty callback token, uid and access secret, a profile is returned
     * at once. With a stored ticket and any of the three empty, the result has code 1 and a
     * network request follows. With no stored ticket, the login screen opens with request code
     * 1006.
     */
    public final Result<AccountProfile> login(String appKey, String secret, ExtraInfo extraInfo, LoginCallback callback) {
        requestCounter++;
        PendingRequest pendingRequest = new PendingRequest();
        // Request code 1006 is also the one LoginRequest and the login-screen fallback use on this
        // path.
        pendingRequest.requestCode = 1006;
        pendingRequest.callback = callback;
        this.callback = callback;
        Result<AccountProfile> result = new Result<AccountProfile>();

        if (!pendingRequests.containsKey(requestCounter)) {
            pendingRequests.put(requestCounter, pendingRequest);
        }

        if (hasStoredTicket()) {
            if (pendingRequests != null) {
                // getToken is called without a null check, so the callback must be non-null
                // whenever a ticket is stored. The uid and access secret come from the stored
                // access token instead.
                String token = callback.getToken();
                String accessToken = AccessTokenStore.loadAccessToken(this.context);
                AccountProfile storedProfile = new AccountProfile(accessToken);
                String accessSecret = storedProfile.getAccessSecret();
                String uid = storedProfile.getUid();
                // A complete stored session is returned directly without a network request
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(accessSecret)) {
                    result.code = 200;
                    result.success = true;
                    result.data = new AccountProfile(token, accessSecret, uid);
                    return result;
                }
            }
            result.success = false;
            result.code = 1;
            // LoginRequest reports back through the singleton, calling requestPermissions or
            // notifyError when its reply arrives.
            LoginRequest request = new LoginRequest(context, getInstance(context));
            request.login(appKey, secret, extraInfo, ticket);
        } else {
            result.success = false;
            // The login screen receives null extra info here rather than the extraInfo passed to
            // login.
            startLoginActivity(appKey, secret, 1006, null, callback);
        }
        return result;
    }

    /**
     * Clears local credentials and calls AccountLogOutSuccess before any server call. The server
     * logout is sent only when the network is connected and both the ticket value and the access
     * token are non-empty. With an empty access token and no stored ticket, logOutError(1000) is
     * called instead.
     */
    public final void logout(String accessToken, LogoutCallback logoutCallback) {
        Result result = new Result<AccountProfile>();

        if (!TextUtils.isEmpty(accessToken) || hasStoredTicket()) {
            // The ticket is rebuilt from SharedTokenStore rather than taken from the cached field,
            // and it is cleared only when its value is non-empty.
            AccountTicket ticket = new AccountTicket(SharedTokenStore.getToken(context));
            String ticketValue = ticket.getTicket();
            
            if (!TextUtils.isEmpty(ticketValue)) {
                ticket.clear(context);
                Log.v("delete ticket", "Ticket has been deleted");
            }

            if (!TextUtils.isEmpty(accessToken)) {
                AccessTokenStore.deleteAccessToken(context);
                Log.v("delete AccessToken", "AccessToken has been deleted");
            }

            logoutCallback.AccountLogOutSuccess();
            if (NetworkUtils.isNetworkConnected(context)) {
                if (!TextUtils.isEmpty(ticketValue) && !TextUtils.isEmpty(accessToken)) {
                    result.success = false;
                    result.code = 1;
                    new LogoutRequest(context).requestLogout(accessToken, ticketValue, logoutCallback);
                }
            }
        } else {
            result.success = true;
            result.code = 1000;
            logoutCallback.logOutError(1000);
        }
    }

    /**
     * Saves and caches the new ticket before calling requestPermissions, which reads the cached
     * field when it opens the permissions screen.
     */
    public final void handleTicket(AccountTicket ticket, String appKey, String secret, int requestCode, LoginResult loginResult) {
        this.ticket = ticket;
        this.ticket.save(context);
        requestPermissions(
            loginResult.tokenHolder.token.getAccessToken(),
            loginResult.permissions, 
            appKey,
            secret, 
            requestCode, 
            loginResult.requestToken, 
            loginResult.requestSecret,
            loginResult.tokenHolder.token.getAccessSecret(),
            loginResult.tokenHolder.token.getUid());
    }

    /**
     * Same steps as handleTicket, for a ticket obtained through registration.
     */
    public final void handleRegisterTicket(AccountTicket ticket, String appKey, String secret, int requestCode, LoginResult loginResult) {
        this.ticket = ticket;
        this.ticket.save(context);
        requestPermissions(
            loginResult.tokenHolder.token.getAccessToken(),
            loginResult.permissions, 
            appKey,
            secret, 
            requestCode, 
            loginResult.requestToken, 
            loginResult.requestSecret,
            loginResult.tokenHolder.token.getAccessSecret(),
            loginResult.tokenHolder.token.getUid());
    }

    /**
     * Reads the AppKey meta-data entry of the activity's package; returns null when the package is
     * not found or it carries no meta-data.
     */
    public final String getAppKey(Activity activity) {
        String appKey = null;
        try {
            appKey = context.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("AppKey");
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {}
        return appKey;
    }

    /**
     * Builds the user-center URL in the form "?lang=…&tk=…&consumer_key=…&channel=200&dpi=…" and
     * opens it in BrowerActivity for result with request code 1006. With an empty ticket it only
     * shows a short toast asking the user to log in.
     */
    public final void openBrowser(String appKey, String secret, String ticket, Activity activity) {
        if (!TextUtils.isEmpty(ticket)) {
            String lang = DeviceInfo.getLocaleTag();
            String screenSize = DeviceInfo.getScreenSize(activity.getApplicationContext());
            String url = new StringBuilder(String.valueOf(ApiUrls.userCenterUrl)).append(
                    "?lang=").append(lang).append("&tk=")
                    .append(ticket)
                    .append("&consumer_key=")
                    .append(appKey)
                    .append("&channel=")
                    .append(200)
                    .append("&dpi=")
                    .append(screenSize).toString();

            Intent intent = new Intent(context, BrowerActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("flag", 5);
            intent.putExtra("ticket", ticket);
            intent.putExtra("lang", lang);
            intent.putExtra("appkey", appKey);
            intent.putExtra("consumer_secret", secret);
            activity.startActivityForResult(intent, 1006);
        } else {
            Toast.makeText(context, "你还未登录，请登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports success at once when the token is non-empty or there are no permissions to ask for.
     * Only an empty token together with a non-empty permission list opens the permissions screen.
     * Example: an empty token with two permissions opens the screen, while an empty token with a
     * null list calls notifySuccess with that empty token.
     */
    public final void requestPermissions(String token, List<Auth> permissions, String appKey, String secret, int requestCode, String requestToken, String requestSecret, String accessSecret, String uid) {
        if (!TextUtils.isEmpty(token) || permissions == null || permissions.size() <= 0) {
            notifySuccess(token, accessSecret, uid);
        } else {
            Intent intent = permissionsIntentProvider != null ? permissionsIntentProvider.createIntent() : null;
            intent = intent != null ? intent : new Intent(context, PermissionsActivity.class);
            // Depends on the ticket field being set, as hasStoredTicket or handleTicket do
            // beforehand.
            intent.putExtra("token", ticket.getTicket());
            intent.putExtra("appkey", appKey);
            intent.putExtra("secret", secret);
            intent.putExtra("requestToken", requestToken);
            intent.putExtra("requestSecret", requestSecret);
            intent.putExtra("requestCode", requestCode);
            intent.putExtra("permissions", (Serializable) permissions);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Public entry to the login screen; a null callback reuses the callback of the previous
     * request.
     */
    public final void startActivityWithCallback(String appKey, String secret, int requestCode, ExtraInfo extraInfo, LoginCallback callback) {
        startLoginActivity(appKey, secret, requestCode, extraInfo, callback == null ? this.callback : callback);
    }

    /**
     * Answers only the entry under the current requestCounter and removes it, so a second
     * notification for the same request does nothing. If no entry is filed under that key, no
     * callback is invoked.
     */
    public final void notifySuccess(String accessToken, String accessSecret, String uid) {
        if (pendingRequests.containsKey(requestCounter)) {
            PendingRequest pendingRequest = pendingRequests.get(requestCounter);
            if (pendingRequest != null && callback != null && pendingRequests != null) {
                callback.onSuccess(new AccountProfile(accessToken, accessSecret, uid));
                pendingRequests.remove(requestCounter);
            }
        }
    }

    /**
     * Error counterpart of notifySuccess, with the same lookup and removal by requestCounter.
     */
    public final void notifyError(int errorCode) {
        if (pendingRequests.containsKey(requestCounter)) {
            PendingRequest pendingRequest = pendingRequests.get(requestCounter);
            if (pendingRequest != null && callback != null && pendingRequests != null) {
                callback.onError(errorCode);
                pendingRequests.remove(requestCounter);
            }
        }
    }
}
