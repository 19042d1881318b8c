package com.solmelor.onlinerwallet;

import static com.solmelor.onlinerwallet.EditProfileNewActivityTest.signIn;
import static com.solmelor.stub.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solmelor.stub.Store;
import com.solmelor.stub.StubServerRule;
import com.solmelor.utils.AppSharedPref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

/**
 * The screens the profile opens (currency settings, language, share), each started with the
 * intent the profile builds, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

    @Rule
    public final StubServerRule backend = new StubServerRule();

    private Store.User user;

    @Before
    public void signInDemoUser() {
        user = signIn(backend);
    }

    private static void clickRow(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void currencyChoiceIsKeptAndSent() throws Exception {
        CurrencySettingsActivity activity = Robolectric.buildActivity(CurrencySettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CurrencySettingsActivity.class)).setup().get();
        clickRow(activity.recyclerView, 1);
        assertEquals("USD", AppSharedPref.getInstance().getCurrencyCode());
        assertTrue(await(() -> "USD".equals(user.currencyCode)));
    }

    @Test
    public void languageChangesTheLocaleTellsTheServerAndReturnsToTheDashboard() throws Exception {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LanguageActivity.class)).setup().get();
        clickRow(activity.recyclerView, 1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ms", activity.getResources().getConfiguration().locale.getLanguage());
        assertTrue(await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals("ms", user.language);
        Intent dashboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertTrue(dashboard.getBooleanExtra("languageChange", false));
        Locale.setDefault(Locale.ENGLISH);
    }

    @Test
    public void shareShowsMyReferralCodeAndSharesItAsText() throws Exception {
        final ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)).setup().get();
        final TextView code = activity.findViewById(R.id.tvReferralCode);
        assertTrue(await(() -> code.getText().toString().equals(user.referralCode)));
        activity.onClickShare(null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(user.referralCode));
    }
}
