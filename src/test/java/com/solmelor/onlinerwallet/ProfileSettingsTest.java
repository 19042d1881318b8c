/*
 * Starts each screen the profile links to with the intent the profile itself builds for the
 * clicked row. The test then works that screen and checks both the local setting and what the stub
 * store recorded for the signed-in demo user. fromProfile builds the intent and clickRow picks a
 * list entry. Results of the asynchronous server calls are read from the store's user object with
 * await.
 */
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;
import java.util.function.Consumer;

/**
 * The screens the profile opens (currency settings, language, share), each started from the
 * profile's row, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

    @Rule
    public final StubServerRule backend = new StubServerRule();

    /**
     * The store's record for the signed-in user; server-side effects are read from it.
     */
    private Store.User user;

    @Before
    public void signInDemoUser() {
        user = signIn(backend);
    }

    /**
     * The intent the profile screen builds when one of its rows is clicked.
     */
    private static Intent fromProfile(Consumer<EditProfileNewActivity> click) {
        // Builds a fresh profile screen, runs the click on it and returns the intent it started,
        // or null if it started none.
        EditProfileNewActivity profile = Robolectric.buildActivity(EditProfileNewActivity.class).setup().get();
        click.accept(profile);
        return shadowOf(profile).getNextStartedActivity();
    }

    private static void clickRow(RecyclerView list, int position) {
        // Idling binds the rows; a row not yet laid out has no view holder.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void currencyChoiceIsKeptAndSent() throws Exception {
        CurrencySettingsActivity activity = Robolectric.buildActivity(CurrencySettingsActivity.class,
                fromProfile(profile -> profile.onClickCurrencySettings(null))).setup().get();
        // Row 1 is USD. It is stored in preferences at once, and on the user's record only after
        // the request returns.
        clickRow(activity.recyclerView, 1);
        assertEquals("USD", AppSharedPref.getInstance().getCurrencyCode());
        assertTrue(await(() -> "USD".equals(user.currencyCode)));
    }

    @Test
    public void languageChangesTheLocaleTellsTheServerAndReturnsToTheDashboard() throws Exception {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class,
                fromProfile(profile -> profile.onClickLanguage(null))).setup().get();
        // Row 1 is Malay; the positive button of the confirmation dialog applies it.
        clickRow(activity.recyclerView, 1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets work posted after the confirmation run before the locale is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ms", activity.getResources().getConfiguration().locale.getLanguage());
        assertTrue(await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // The server's record is checked once the next screen has been started.
        assertEquals("ms", user.language);
        Intent dashboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        // The dashboard learns of the change through the languageChange extra.
        assertTrue(dashboard.getBooleanExtra("languageChange", false));
        // The default locale is JVM-wide, so it is reset to English to keep later tests from
        // running under Malay.
        Locale.setDefault(Locale.ENGLISH);
    }

    @Test
    public void shareShowsMyReferralCodeAndSharesItAsText() throws Exception {
        final ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                fromProfile(profile -> profile.onClickShare(null))).setup().get();
        final TextView code = activity.findViewById(R.id.tvReferralCode);
        // The referral code comes from the server, so the text is awaited; the shared text must
        // then contain the same code.
        assertTrue(await(() -> code.getText().toString().equals(user.referralCode)));
        activity.onClickShare(null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(user.referralCode));
    }
}
