/*
 * Checks that a stored session the stub server does not recognise sends the user back to the
 * splash screen, with the login flag cleared and the balance screen finishing.
 */
package com.solmelor.onlinerwallet;

import static com.solmelor.stub.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.solmelor.stub.StubServerRule;
import com.solmelor.utils.AppSharedPref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

    @Rule
    public final StubServerRule backend = new StubServerRule();

    @Test
    public void unknownSessionReturnsToSplashWithLoginCleared() throws Exception {
        AppSharedPref pref = AppSharedPref.getInstance();
        // The user is marked as logged in with a key the store never issued, so the balance
        // screen's request is refused.
        pref.setAuthKey("a-session-the-server-does-not-know");
        pref.setIsLogin(true);
        final BalanceActivity activity = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        // The redirect follows that asynchronous reply, so the started activity is awaited before
        // it is read.
        assertTrue(await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(pref.isLogin());
        assertTrue(activity.isFinishing());
    }
}
