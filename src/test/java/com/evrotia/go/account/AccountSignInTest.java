package com.evrotia.go.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evrotia.go.account.activitys.LoginActivity;
import com.evrotia.go.account.activitys.RegisterActivity;
import com.evrotia.go.account.model.AccountProfile;
import com.evrotia.go.account.net.DeviceInfo;
import com.evrotia.go.account.util.SharedTokenStore;
import com.evrotia.standin.accountserver.LocalAccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Signing in, registering and signing out through the account library against the local stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AccountSignInTest {

    private LocalAccountServer server;
    private Application app;
    private final RecordingCallback callback = new RecordingCallback();

    static final class RecordingCallback implements LoginCallback {
        AccountProfile profile;
        int error;

        @Override
        public String getToken() {
            return null;
        }

        @Override
        public void onSuccess(AccountProfile accountProfile) {
            profile = accountProfile;
        }

        @Override
        public void onError(int err) {
            error = err;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new LocalAccountServer();
        server.addAccount("anna@example.com", "secret1", "Anna");
        DeviceInfo.host = server.getHost();
        app = RuntimeEnvironment.getApplication();
        SharedTokenStore.clearAllTokens(app);
        // The manager is a process-wide singleton; each test has a fresh Application.
        java.lang.reflect.Field instance = AccountManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginActivity openLoginScreen() {
        AccountManager.getInstance(app).login("appkey", "secret", null, callback);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, started).setup().get();
    }

    private static View view(android.app.Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void wrongEmailShowsErrorThenGoodOneSignsIn() throws Exception {
        LoginActivity login = openLoginScreen();
        ((TextView) view(login, "go_account_accountInput")).setText("not-an-email");
        ((TextView) view(login, "go_account_passwordInput")).setText("secret1");
        view(login, "go_account_loginBtn").performClick();
        TextView emailError = (TextView) view(login, "go_account_login_email_errorbox");
        assertEquals(View.VISIBLE, emailError.getVisibility());
        assertEquals("Please enter a valid e-mail address", emailError.getText().toString());

        ((TextView) view(login, "go_account_accountInput")).setText("anna@example.com");
        view(login, "go_account_loginBtn").performClick();
        waitFor(() -> callback.profile != null || callback.error != 0);
        assertNotNull("signed in", callback.profile);
        assertEquals("at-1000", callback.profile.getAccessToken());
        assertTrue(login.isFinishing());
        assertTrue(SharedTokenStore.getToken(app).length() > 0);

        final boolean[] loggedOut = new boolean[1];
        AccountManager.getInstance(app).logout(callback.profile.getAccessToken(), new LogoutCallback() {
            @Override
            public void logOutError(int reason) {
            }

            @Override
            public void AccountLogOutSuccess() {
                loggedOut[0] = true;
            }
        });
        assertTrue(loggedOut[0]);
        assertTrue(android.text.TextUtils.isEmpty(SharedTokenStore.getToken(app)));
    }

    @Test
    public void registerNewAccountFromLoginScreen() throws Exception {
        LoginActivity login = openLoginScreen();
        view(login, "go_account_login_top_right_button").performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class, started).setup();
        RegisterActivity register = controller.get();
        ((TextView) view(register, "go_account_register_email_edittext")).setText("bob@example.com");
        ((TextView) view(register, "go_account_register_petname_edittext")).setText("Bob");
        ((TextView) view(register, "go_account_register_password_edittext")).setText("secret2");
        view(register, "go_account_register_button").performClick();
        waitFor(() -> callback.profile != null || callback.error != 0);
        assertTrue(server.hasAccount("bob@example.com"));
        assertNotNull("registered and signed in", callback.profile);
    }
}
