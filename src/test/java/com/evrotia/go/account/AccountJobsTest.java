/*
 * Drives the account screens reached from the Settings user-centre entry under Robolectric,
 * against a LocalAccountServer that each test starts with one seeded account and stops afterwards.
 * setUp points DeviceInfo.host at that server, clears stored tokens and resets the AccountManager
 * singleton, so every test starts signed out. Helpers find views by resource-id name, type text
 * and take the next activity the application started. await polls for that activity because the
 * server replies off the main thread. A first sign-in passes through PermissionsActivity and then
 * BrowerActivity, whose logout empties both token stores.
 */
package com.evrotia.go.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.go.account.activitys.BrowerActivity;
import com.evrotia.go.account.activitys.LoginActivity;
import com.evrotia.go.account.activitys.NetworkSettingActivity;
import com.evrotia.go.account.activitys.PermissionsActivity;
import com.evrotia.go.account.activitys.RegisterActivity;
import com.evrotia.go.account.net.DeviceInfo;
import com.evrotia.go.account.util.AccessTokenStore;
import com.evrotia.go.account.util.SharedTokenStore;
import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.BackupSettingActivity;
import com.evrotia.go.backup.pro.SettingsJobsTest;
import com.evrotia.standin.accountserver.LocalAccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The account, from Settings' user-centre entry: sign in, register, sign out, against the local stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private LocalAccountServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new LocalAccountServer();
        server.addAccount("anna@example.com", "secret1", "Anna");
        // Set before any screen opens, so the requests the app builds go to this test's local
        // server.
        DeviceInfo.host = server.getHost();
        app = RuntimeEnvironment.getApplication();
        // Tokens persist in the application's storage between tests. Clearing them makes each test
        // start signed out, which openSignIn relies on to land on LoginActivity.
        SharedTokenStore.clearAllTokens(app);
        // The manager is a process-wide singleton; each test has a fresh Application.
        ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View view(Activity activity, String name) {
        // Resolves the id from its name at run time, against the activity's own package.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private static void type(Activity activity, String field, String text) {
        ((TextView) view(activity, field)).setText(text);
    }

    private <T extends Activity> T next(Class<T> screen) {
        // getNextStartedActivity consumes the intent, so each call checks one launch in order. If
        // nothing was started, the result is null and getComponent throws.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Builds the screen from the exact intent the app sent, so its extras (such as the ticket)
        // reach it, and runs setup to the resumed state.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Waits for the reply of the stand-in server: the next screen the app opens. */
    private <T extends Activity> T await(Class<T> screen) throws Exception {
        // Polls for up to 10 s. Each round sleeps 20 ms for the server thread's reply and idles
        // the main looper so its callback can start the next screen. peek leaves the intent in
        // place for next to consume.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return next(screen);
    }

    /** A first sign-in confirms the app's permissions; then the user-centre page opens. */
    private BrowerActivity userCentre() throws Exception {
        view(await(PermissionsActivity.class), "go_account_submit").performClick();
        return await(BrowerActivity.class);
    }

    private BackupSettingActivity settings;

    /**
     * The user-centre entry opens LoginActivity only while signed out, which setUp ensures. The
     * settings screen is kept so later taps can reuse it.
     */
    private LoginActivity openSignIn() {
        settings = SettingsJobsTest.openSettings();
        SettingsJobsTest.tap(settings, R.string.key_user_center);
        return next(LoginActivity.class);
    }

    @Test
    public void signInFromSettingsThenSignOut() throws Exception {
        LoginActivity login = openSignIn();
        // A malformed address is caught locally: the error box shows the message and no screen
        // starts.
        type(login, "go_account_accountInput", "not-an-email");
        type(login, "go_account_passwordInput", "secret1");
        view(login, "go_account_loginBtn").performClick();
        TextView emailError = (TextView) view(login, "go_account_login_email_errorbox");
        assertEquals(View.VISIBLE, emailError.getVisibility());
        assertEquals("Please enter a valid e-mail address", emailError.getText().toString());

        type(login, "go_account_accountInput", "anna@example.com");
        view(login, "go_account_loginBtn").performClick();
        BrowerActivity centre = userCentre();
        // A successful sign-in finishes the login screen. The ticket stored in SharedTokenStore
        // must be the same one handed to the user centre in its "ticket" extra.
        assertTrue(login.isFinishing());
        String ticket = SharedTokenStore.getToken(app);
        assertTrue(ticket.length() > 0);
        assertEquals(ticket, centre.getIntent().getStringExtra("ticket"));

        // Signed in, the entry opens the user centre at once; offline, the network settings page.
        SettingsJobsTest.tap(settings, R.string.key_user_center);
        next(BrowerActivity.class);
        // Marks every network the shadow ConnectivityManager reports as disconnected, so the
        // entry's next tap sees no connection.
        for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        SettingsJobsTest.tap(settings, R.string.key_user_center);
        next(NetworkSettingActivity.class);

        // Logging out must clear both the ticket and the access token, not only close the page.
        view(centre, "go_account_browser_logout").performClick();
        assertTrue(centre.isFinishing());
        assertTrue(TextUtils.isEmpty(SharedTokenStore.getToken(app)));
        assertTrue(TextUtils.isEmpty(AccessTokenStore.loadAccessToken(app)));
    }

    @Test
    public void registerFromSettings() throws Exception {
        LoginActivity login = openSignIn();
        // The top-right button switches from sign-in to registration.
        view(login, "go_account_login_top_right_button").performClick();
        RegisterActivity register = next(RegisterActivity.class);
        type(register, "go_account_register_email_edittext", "bob@example.com");
        type(register, "go_account_register_petname_edittext", "Bob");
        type(register, "go_account_register_password_edittext", "secret2");
        view(register, "go_account_register_button").performClick();
        userCentre();
        // The account exists on the server only if the register request reached it. userCentre
        // succeeding shows the app signed in with that account.
        assertTrue(server.hasAccount("bob@example.com"));
    }

    private void signInAsAnna() {
        LoginActivity login = openSignIn();
        type(login, "go_account_accountInput", "anna@example.com");
        type(login, "go_account_passwordInput", "secret1");
        view(login, "go_account_loginBtn").performClick();
    }

    @Test
    public void firstSignInConfirmsPermissionsThenGoesStraightThrough() throws Exception {
        signInAsAnna();
        PermissionsActivity permissions = await(PermissionsActivity.class);
        ListAdapter auths = ((ListView) view(permissions, "go_account_authority_listview")).getAdapter();
        // The permissions list has two entries, the first naming the nickname and user id. No
        // access token is stored until the user confirms.
        assertEquals(2, auths.getCount());
        assertEquals("Your nickname and user id", auths.getItem(0));
        assertTrue(TextUtils.isEmpty(AccessTokenStore.loadAccessToken(app)));
        view(permissions, "go_account_submit").performClick();
        BrowerActivity centre = await(BrowerActivity.class);
        assertTrue(permissions.isFinishing());
        // Confirming stores the access token string the server returned for this account.
        assertEquals("accessToken=at-1000&accessSecret=as-1000&uid=1000", AccessTokenStore.loadAccessToken(app));

        // After signing out and in again, await(BrowerActivity) fails if PermissionsActivity opens
        // instead. So the second sign-in goes straight to the user centre, and the stored access
        // token is unchanged.
        view(centre, "go_account_browser_logout").performClick();
        signInAsAnna();
        await(BrowerActivity.class);
        assertEquals("accessToken=at-1000&accessSecret=as-1000&uid=1000", AccessTokenStore.loadAccessToken(app));
    }

    @Test
    public void cancelOnThePermissionsScreenClosesItWithNothingGranted() throws Exception {
        signInAsAnna();
        PermissionsActivity permissions = await(PermissionsActivity.class);
        // Cancel finishes the screen and leaves the access token store empty.
        view(permissions, "go_account_permission_cancel").performClick();
        assertTrue(permissions.isFinishing());
        assertTrue(TextUtils.isEmpty(AccessTokenStore.loadAccessToken(app)));
    }
}
