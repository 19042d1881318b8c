/*
 * Opens the help, about, terms and mobile reload screens one by one against the stub backend. For
 * each it checks the screen's own results: the next activity it starts, its toasts, the feedback
 * stored for the user, and the page or fields it shows.
 */
package com.solmelor.onlinerwallet;

import static com.solmelor.onlinerwallet.EditProfileNewActivityTest.signIn;
import static com.solmelor.stub.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.solmelor.stub.Store;
import com.solmelor.stub.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Help (tour, FAQ, feedback), About and its pages, terms and the mobile reload form, each started
 * with the intent the dashboard's menu builds.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Rule
    public final StubServerRule backend = new StubServerRule();

    /**
     * Builds the activity and runs it through setup with an explicit intent naming its own class,
     * so the screen has a non-null starting intent.
     */
    private static <T extends android.app.Activity> T open(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass)).setup().get();
    }

    @Test
    public void helpOpensTourAndFaqAndSendsFeedbackButNotAnEmptyOne() throws Exception {
        // Feedback is sent as the signed-in user, whose stored feedback list is checked below.
        Store.User user = signIn(backend);
        HelpActivity activity = open(HelpActivity.class);
        activity.onClickTutorial(null);
        assertEquals(TutorialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onClickFaq(null);
        // The FAQ page is chosen by the selected_position extra; if the extra were missing, the
        // default of 0 would fail the check.
        assertEquals(5, shadowOf(activity).getNextStartedActivity().getIntExtra("selected_position", 0));
        // With the field empty, submit shows the pim1218 message. The later check that the first
        // stored entry is the typed text shows that this empty one was not stored.
        activity.onClickSubmit(null);
        assertEquals(activity.getString(R.string.pim1218), ShadowToast.getTextOfLatestToast());
        activity.etFeedBack.setText("Please add more shops");
        activity.onClickSubmit(null);
        // The field is cleared once the server answers, so an empty field marks the request as
        // done.
        assertTrue(await(() -> activity.etFeedBack.getText().length() == 0));
        assertEquals("Please add more shops", user.feedback.get(0));
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutRowsOpenTheirWebPages() {
        AboutActivity about = open(AboutActivity.class);
        RecyclerView list = about.findViewById(R.id.recyclerView);
        // Idles so the list's rows get bound; findViewHolderForAdapterPosition returns null for a
        // row that has not been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 2 opens the privacy policy page, passing its title as toolbar_title; the page
        // activity built from that intent loads the policy address and uses the title.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(about.getString(R.string.privacy_policy), page.getStringExtra("toolbar_title"));
        AboutItemsActivity items = Robolectric.buildActivity(AboutItemsActivity.class, page).setup().get();
        assertEquals("https://apps.paymentapp.example/policy", shadowOf((WebView) items.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(about.getString(R.string.privacy_policy), items.getTitle());
    }

    @Test
    public void termsAndMobileReloadShowTheirForms() {
        // The terms screen is only checked to build and show its content view.
        assertNotNull(open(TermsConditionActivity.class).findViewById(android.R.id.content));
        MobileReloadActivity reload = open(MobileReloadActivity.class);
        assertEquals(reload.getString(R.string.profile_mobile_reload), reload.getTitle());
        assertNotNull(reload.etAmount);
        assertNotNull(reload.etMobileNumber);
        assertNotNull(reload.etMobileOperatior);
    }
}
