/*
 * Logs in through the login screen's fields and button as the demo user. On success it checks what
 * is stored in AppSharedPref and which screen follows; on a refused PIN it checks what is left
 * behind. Each test builds a fresh screen and submits once.
 */
package com.solmelor.onlinerwallet;

import static com.solmelor.stub.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solmelor.stub.Store;
import com.solmelor.stub.StubServerRule;
import com.solmelor.utils.AppSharedPref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final StubServerRule backend = new StubServerRule();

    /**
     * Clears the login flag first, then enters the demo number and the given PIN and clicks the
     * button. The reply arrives asynchronously, so callers await its effect.
     */
    private LoginActivity logIn(String pin) {
        AppSharedPref.getInstance().setIsLogin(false);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.etMobileNumber.setText(Store.DEMO_NUMBER);
        activity.etPin.setText(pin);
        activity.buttonLogin.performClick();
        return activity;
    }

    @Test
    public void logInStoresTheSessionAndOpensDashboard() throws Exception {
        final LoginActivity activity = logIn(Store.DEMO_PIN);
        assertTrue(await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        AppSharedPref pref = AppSharedPref.getInstance();
        Store.User user = backend.store().findUser(Store.DEMO_NUMBER);
        assertTrue(pref.isLogin());
        // The stored key must map to the session the store opened for this same user object.
        assertSame(user, backend.store().userForSession(pref.getAuthKey()));
        assertEquals(Store.DEMO_PIN, pref.getPin());
        assertEquals(user.cardId, pref.getCardId());
        assertEquals("Demo User", pref.getUserName());
        // Currencies, balance and points must match the demo user's values as the store serves
        // them.
        assertEquals(Arrays.asList("THB", "USD"), pref.getCurrencies());
        assertEquals(250.0, pref.getUserBalance().get(0).getBalance(), 0);
        assertEquals(1200f, pref.getUserPoints(), 0);
    }

    @Test
    public void wrongPinShowsTheServersMessageAndStays() throws Exception {
        // Uses a PIN other than the demo one; the toast text comes from the server's reply.
        final LoginActivity activity = logIn("000000");
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Invalid mobile number or PIN", ShadowToast.getTextOfLatestToast());
        // The screen stays open, starts nothing and leaves the login flag unset.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(AppSharedPref.getInstance().isLogin());
    }
}
