/*
 * Walks a new number through sign-up, referral, PIN verification and the tour to the dashboard.
 * Each screen is built from the intent the previous one started, and the test checks what the stub
 * store recorded at each step. A second test runs the form's checks one at a time and expects none
 * of them to reach the confirmation dialog.
 */
package com.solmelor.onlinerwallet;

import static com.solmelor.stub.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.solmelor.stub.Store;
import com.solmelor.stub.StubServerRule;
import com.solmelor.utils.AppSharedPref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    /**
     * A Thai number in international form. The form gets only the digits after the dial code, yet
     * the store is later searched with the full number.
     */
    private static final String NUMBER = "+66891112222";

    @Rule
    public final StubServerRule backend = new StubServerRule();

    /**
     * Waits for the screen's asynchronous reply to start an activity, then takes that intent.
     */
    private static Intent next(final Activity activity) throws InterruptedException {
        assertTrue(await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Fills the name and phone with fixed values and the email, PIN and agreement box from the
     * arguments, uses the same PIN for both PIN fields, and submits. NUMBER.substring(3) drops
     * "+66", leaving 891112222.
     */
    private static void fill(SignUpActivity signUp, String email, String pin, boolean agree) {
        signUp.etFirstName.setText("Nok");
        signUp.etEmail.setText(email);
        signUp.etPhone.setText(NUMBER.substring(3));
        signUp.etPin.setText(pin);
        signUp.etConfirmPin.setText(pin);
        ((android.widget.CheckBox) signUp.findViewById(R.id.checkboxAgree)).setChecked(agree);
        signUp.onClickSignUp(null);
    }

    @Test
    public void signUpPicksCountryThenReferralVerifyPinTutorialAndDashboard() throws Exception {
        AppSharedPref.getInstance().setIsLogin(false);
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();

        signUp.onClickSelectCountry(null);
        Intent pick = shadowOf(signUp).getNextStartedActivity();
        assertEquals(CountrySelectionActivity.class.getName(), pick.getComponent().getClassName());
        CountrySelectionActivity picker = Robolectric.buildActivity(CountrySelectionActivity.class, pick).setup().get();
        ((EditText) picker.findViewById(R.id.etSearch)).setText("Thailand");
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // Filtering by name must leave exactly one country before a row is clicked.
        assertTrue(await(() -> list.getAdapter().getItemCount() == 1));
        // The list is measured and laid out by hand so that its single row exists as a child view
        // to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        // The picker's result is handed back to the sign-up screen, which then shows the chosen
        // country.
        shadowOf(signUp).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Thailand", ((TextView) signUp.findViewById(R.id.tvCountry)).getText().toString());

        // Submitting asks for confirmation. Its positive button sends the sign-up, after which the
        // store holds the new user under the full NUMBER.
        fill(signUp, "nok@mail.example", "654321", true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ReferralActivity.class.getName(), next(signUp).getComponent().getClassName());
        assertEquals("Nok", backend.store().findUser(NUMBER).name);

        // Built without an intent; it is given the demo user's referral code.
        ReferralActivity referral = Robolectric.buildActivity(ReferralActivity.class).setup().get();
        referral.etReferralCode.setText(backend.store().findUser(Store.DEMO_NUMBER).referralCode);
        referral.onClickSubmit(null);
        Intent verify = next(referral);
        assertEquals(VerifyPinActivity.class.getName(), verify.getComponent().getClassName());
        // The demo user holds 1200 points, as LoginActivityTest reads, so the referral credits 100
        // to the referrer: 1200 + 100 = 1300.
        assertEquals(1300f, backend.store().findUser(Store.DEMO_NUMBER).points, 0);

        VerifyPinActivity verifyPin = Robolectric.buildActivity(VerifyPinActivity.class, verify).setup().get();
        // The PIN chosen at sign-up verifies the account, which leaves the app logged in as the
        // new number.
        verifyPin.etPin.setText("654321");
        verifyPin.onClickVerify(null);
        Intent tutorial = next(verifyPin);
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        assertTrue(AppSharedPref.getInstance().isLogin());
        assertEquals(NUMBER, AppSharedPref.getInstance().getNumber());

        TutorialActivity tour = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        tour.findViewById(R.id.skip).performClick();
        Intent dashboard = shadowOf(tour).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        // The dashboard learns that the tour came from PIN verification through the
        // tutorail_verify_pin extra.
        assertTrue(dashboard.getBooleanExtra("tutorail_verify_pin", false));
    }

    @Test
    public void signUpChecksShowTheirMessages() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Each fill changes one input so that a single check fails: an empty email gives the email
        // error, PIN 123 gives the PIN error, and an unchecked box gives a toast.
        fill(signUp, "", "654321", true);
        assertEquals(signUp.getString(R.string.peve1052), signUp.etEmail.getError().toString());
        fill(signUp, "nok@mail.example", "123", true);
        assertEquals(signUp.getString(R.string.pmbal6c1044), signUp.etPin.getError().toString());
        fill(signUp, "nok@mail.example", "654321", false);
        assertEquals(signUp.getString(R.string.bypymraatawtnc), ShadowToast.getTextOfLatestToast());
        // None of the attempts got as far as the confirmation dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
