/*
 * Drives the checkout activity end to end under Robolectric against a CheckoutStubServer that
 * holds one registered user. Each test initialises the SDK against the server's URL, launches the
 * activity with a purchase extra as a host app would, then types into and taps views of whatever
 * fragment is in the foreground and checks the next fragment, the requests the server logged and
 * the session's access token. Replies come back on other threads, so settle pairs real sleeps with
 * main-looper idling after every tap. Teardown stops the server, exits the activity and releases
 * the SDK singleton so nothing carries into the next test.
 */
package com.pelvinex.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelvinex.internal.AddPaymentFragment;
import com.pelvinex.internal.BillingFormFragment;
import com.pelvinex.internal.CreateAccountFragment;
import com.pelvinex.internal.CreatePasswordFragment;
import com.pelvinex.internal.FingerprintFragment;
import com.pelvinex.internal.ForgotPasswordFragment;
import com.pelvinex.internal.ManualSignInFragment;
import com.pelvinex.internal.OtpFragment;
import com.pelvinex.internal.VerificationCodeFragment;
import com.pelvinex.internal.PrefsStore;
import com.pelvinex.internal.ReviewAndContinueFragment;
import com.pelvinex.internal.ReviewFragment;
import com.pelvinex.internal.SdkInitializer;
import com.pelvinex.internal.SessionManager;
import com.pelvinex.internal.WelcomeFragment;
import com.pelvinex.stub.checkout.CheckoutStubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowKeyguardManager;

import java.math.BigDecimal;
import java.time.Duration;

/** The sign-in jobs through VisaActivity, started as a host app starts it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VisaActivityTest {
    /**
     * Runs once before any test builds an activity, so the spinner in the billing form behaves the
     * same way in every test of the class.
     */
    @BeforeClass
    public static void realSpinnerSelection() {
        // As on a device, a spinner tells its listener of a new selection after layout, not at once.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void defaultSpinnerSelection() {
        // A system property holds for the whole JVM, so it is cleared here to keep it from
        // reaching other test classes run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * The one account registered on the server in startSdk; signIn always types this address, and
     * the tests read its server record back through this key.
     */
    private static final String EMAIL = "known@example.com";
    private static final String PASSWORD = "Secret123!";
    /**
     * Replaced in each startSdk and stopped in stopServer, so its users, request log and sent
     * codes belong to one test.
     */
    private CheckoutStubServer server;
    private ActivityController<VisaActivity> controller;
    private VisaActivity activity;

    @Before
    public void startSdk() throws Exception {
        server = CheckoutStubServer.startTrusted();
        // The new user starts with only a password; tests set other fields such as challenge
        // before signing in.
        CheckoutStubServer.User user = new CheckoutStubServer.User();
        user.password = PASSWORD;
        server.users.put(EMAIL, user);
        // One-element array so the anonymous listener can write to it; -1 means no status has
        // arrived yet.
        final int[] status = {-1};
        VisaCheckoutSdk.initialize(RuntimeEnvironment.getApplication(),
                new Profile.ProfileBuilder("stub-api-key", server.url()).build(), new VisaCheckoutSdkInitListener() {
                    @Override
                    public void status(int code, String message) {
                        status[0] = code;
                    }
                });
        // Waits at most 300 rounds of settle(1), each sleeping 30 ms and advancing the looper 100
        // ms, so at least about 9 seconds of real time; it stops as soon as the listener reports a
        // status.
        for (int i = 0; i < 300 && status[0] < 0; i++) {
            settle(1);
        }
        // Status 0 is a successful start; any refusal code fails setup here, before an activity
        // exists.
        assertEquals(0, status[0]);
        PurchaseInfo purchase = new PurchaseInfo.PurchaseInfoBuilder(new BigDecimal("10.00"), "USD").build();
        // The purchase travels under the "purchase_info" extra, the same way a host app passes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisaActivity.class).putExtra("purchase_info", purchase);
        // setup() runs the activity through create, start, resume and visible, so the first
        // fragment is attached before the settle below.
        controller = Robolectric.buildActivity(VisaActivity.class, intent).setup();
        activity = controller.get();
        // Lets the start-up requests and the first fragment transaction finish before a test reads
        // screen().
        settle(20);
    }

    @After
    public void stopServer() throws InterruptedException {
        // Requests still in flight finish before the SDK is released, so none reaches the next test.
        server.stop();
        // Runs after stop so callbacks from requests the stop interrupted are drained on the main
        // looper before the SDK is released.
        settle(10);
        // Every ending path of the checkout goes through exit, which clears its static state.
        if (VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().exit();
        }
        // Released last, after exit, so a new initialize in the next test starts from an empty
        // singleton.
        SdkInitializer.getInstance().release();
    }

    /**
     * Each round sleeps 30 ms of real time so worker threads can progress, then advances the main
     * looper clock by 100 ms and runs what is due. For example, settle(60) after a tap gives about
     * 1.8 s of real time and 6 s of looper time.
     */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private Fragment screen() {
        // Every helper looks up views in this fragment, so after a transition they act on the new
        // screen.
        return activity.getForegroundFragment();
    }

    /**
     * The id must belong to an EditText in the current foreground fragment; otherwise findViewById
     * returns null or the cast fails.
     */
    private void type(int id, String text) {
        ((EditText) screen().getView().findViewById(id)).setText(text);
    }

    private void tap(int id) throws InterruptedException {
        screen().getView().findViewById(id).performClick();
        // The long settle lets the request triggered by the click get its reply and the fragment
        // transaction run before the caller asserts.
        settle(60);
    }

    /** Enters the e-mail on the welcome screen and signs in with the password. */
    private void signIn(String password) throws InterruptedException {
        // Precondition: the flow must still be on the welcome screen, so this helper works only as
        // the first step of a test.
        assertTrue(screen() instanceof WelcomeFragment);
        type(R.id.vco_welcome_et_email, EMAIL);
        tap(R.id.vco_welcome_btn_continue);
        assertTrue(screen() instanceof ManualSignInFragment);
        type(R.id.vco_login_et_password, password);
        tap(R.id.vco_signIn_btn_continue);
    }

    /** Types the code the stand-in sent by e-mail into the six boxes and confirms it. */
    private void enterSentCode() throws InterruptedException {
        // The server records the code it e-mailed on the user; null means no code was requested.
        String code = server.users.get(EMAIL).sentCode;
        assertNotNull("no code was sent", code);
        // The code goes into the first of the boxes, one digit per append call, the way key-by-key
        // input arrives, rather than in a single setText.
        EditText input = (EditText) screen().getView().findViewById(R.id.met1);
        for (char digit : code.toCharArray()) {
            input.append(String.valueOf(digit));
        }
        tap(R.id.vco_otp_btn_continue);
    }

    @Test
    public void knownEmailSignsInWithItsPassword() throws Exception {
        signIn(PASSWORD);
        assertNotNull(SessionManager.getInstance().getAccessToken());
        // The intent request is sent only after a successful sign-in; the wrong-password test
        // checks that it is absent.
        assertTrue(server.requests.contains("POST /wallet-services-web/xo/account/ARMGUID/intent"));
        assertTrue(screen() instanceof ReviewFragment);
    }

    @Test
    public void wrongPasswordIsRefusedThenTheRightOneSignsIn() throws Exception {
        signIn("wrong-password");
        assertNull(SessionManager.getInstance().getAccessToken());
        assertTrue(screen() instanceof ManualSignInFragment);
        // A failed sign-in must not go on to the intent request.
        assertFalse(server.requests.contains("POST /wallet-services-web/xo/account/ARMGUID/intent"));
        // The user leaves the app, comes back and mistypes again: the form is reset once more.
        controller.pause().resume();
        type(R.id.vco_login_et_password, "wrong-again");
        tap(R.id.vco_signIn_btn_continue);
        // After the failed attempt the password field is emptied, so the correct password is typed
        // into a blank field.
        assertEquals("", ((EditText) screen().getView().findViewById(R.id.vco_login_et_password)).getText().toString());
        type(R.id.vco_login_et_password, PASSWORD);
        tap(R.id.vco_signIn_btn_continue);
        assertNotNull(SessionManager.getInstance().getAccessToken());
        assertTrue(String.valueOf(screen()), screen() instanceof ReviewFragment);
    }

    @Test
    public void notYouSignsOutToTheWelcomeScreen() throws Exception {
        type(R.id.vco_welcome_et_email, EMAIL);
        tap(R.id.vco_welcome_btn_continue);
        // Tapped on the sign-in screen reached from the welcome screen; it must sign out, go back
        // to the welcome screen and forget the remembered user name.
        tap(R.id.vco_signIn_tv_notYou);
        assertTrue(screen() instanceof WelcomeFragment);
        // The empty default passed here means an absent key passes too.
        assertEquals("", PrefsStore.getInstance().getString2("vco_rememberedUsername", ""));
    }

    @Test
    public void cancelReturnsCanceledToTheCaller() throws Exception {
        // Tapped straight from the welcome screen; the activity must finish with RESULT_CANCELED
        // for the caller.
        tap(R.id.vco_close_btn_yes);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void challengedSignInAcceptsTheSentCode() throws Exception {
        // Makes the server demand a second factor after the correct password, so the flow goes to
        // the verification screen and not to review.
        server.users.get(EMAIL).challenge = true;
        signIn(PASSWORD);
        assertTrue(String.valueOf(screen()), screen() instanceof VerificationCodeFragment);
        tap(R.id.com_exo_visa_checkout_bt_send_code);
        assertTrue(String.valueOf(screen()), screen() instanceof OtpFragment);
        enterSentCode();
        // The code is checked through the two-factor token endpoint, not the plain token one.
        assertTrue(server.requests.contains("POST /apps/vxo-mobile/oauth2/token/2fa"));
        assertTrue(String.valueOf(screen()), screen() instanceof ReviewFragment);
    }

    @Test
    public void forgotPasswordSendsACodeAndSetsANewPassword() throws Exception {
        type(R.id.vco_welcome_et_email, EMAIL);
        tap(R.id.vco_welcome_btn_continue);
        tap(R.id.vco_signIn_tv_forgot);
        assertTrue(String.valueOf(screen()), screen() instanceof ForgotPasswordFragment);
        // The server stores a code on the user here, which enterSentCode then reads.
        tap(R.id.com_pelvinex_checkout_bt_forgotPassword_sendInstructions);
        assertTrue(String.valueOf(screen()), screen() instanceof OtpFragment);
        enterSentCode();
        assertTrue(String.valueOf(screen()), screen() instanceof CreatePasswordFragment);
        type(R.id.com_pelvinex_checkout_et_create_new_password, "NewSecret456!");
        tap(R.id.com_pelvinex_checkout_bt_create_password);
        // The server's own record now holds the new password, and the token below shows the user
        // was signed in with it.
        assertEquals("NewSecret456!", server.users.get(EMAIL).password);
        assertNotNull(SessionManager.getInstance().getAccessToken());
    }

    @Test
    public void fingerprintSignsInTheRememberedUser() throws Exception {
        // A first, password sign-in leaves a session on the server before the preferences are
        // written.
        signIn(PASSWORD);
        // As the fingerprint option of a signed-in user leaves it: remembered, fingerprint on.
        PrefsStore.getInstance().putString2("vco_rememberedUsername", EMAIL);
        PrefsStore.getInstance().putBoolean2("vco_is_finger_print_enabled", true);
        // Closing ends the first activity so a second one can be launched below as a fresh start.
        tap(R.id.vco_close_btn_yes);
        assertTrue(activity.isFinishing());

        Application app = RuntimeEnvironment.getApplication();
        // The device feature, the permission, detected hardware with one enrolled fingerprint and
        // a secure lock screen are all set before the second activity is built.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // A fingerprint needs a locked screen.
        ShadowKeyguardManager keyguard = Shadow.extract(app.getSystemService(KeyguardManager.class));
        keyguard.setIsKeyguardSecure(true);
        PurchaseInfo purchase = new PurchaseInfo.PurchaseInfoBuilder(new BigDecimal("5.00"), "USD").build();
        // The field is reassigned so screen(), type and tap now act on the new activity.
        activity = Robolectric.buildActivity(VisaActivity.class,
                new Intent(app, VisaActivity.class).putExtra("purchase_info", purchase)).setup().get();
        settle(60);
        assertTrue(String.valueOf(screen()), screen() instanceof FingerprintFragment);
        // Fires the success callback of the pending fingerprint authentication, which then signs
        // the remembered user in.
        sensor.authenticationSucceeds();
        settle(60);
        // lastIndexOf finds the most recent token request in the log, and it must sit past the
        // log's first entry.
        assertTrue(server.requests.lastIndexOf("POST /apps/vxo-mobile/oauth2/token") > 0);
        assertTrue(String.valueOf(screen()), screen() instanceof ReviewFragment);
    }

    @Test
    public void unknownEmailCreatesAnAccountAndSignsIn() throws Exception {
        type(R.id.vco_welcome_et_email, "new@example.com");
        tap(R.id.vco_welcome_btn_continue);
        // An e-mail the server does not know leads to adding a card instead of to the password
        // screen.
        assertTrue(String.valueOf(screen()), screen() instanceof AddPaymentFragment);
        type(R.id.com_pelvinex_checkout_et_card_number, "5555555555554444");
        type(R.id.com_pelvinex_checkout_et_card_expiration, "1131");
        type(R.id.com_pelvinex_checkout_et_card_cvv, "321");
        tap(R.id.com_pelvinex_checkout_bt_payment_done);
        assertTrue(String.valueOf(screen()), screen() instanceof BillingFormFragment);
        type(R.id.vco_et_firstName, "Sam");
        type(R.id.vco_et_lastName, "Lee");
        type(R.id.vco_address_et_line1, "5 Wacker Drive");
        type(R.id.vco_address_et_city, "Chicago");
        type(R.id.vco_address_et_zip, "60601");
        Spinner states = activity.findViewById(R.id.vco_address_spinner_state);
        // Picks the item whose text is "IL"; with real spinner selection turned on, the listener
        // hears of it only after layout, which settle(5) below allows.
        for (int i = 0; i < states.getCount(); i++) {
            if (states.getItemAtPosition(i).equals("IL")) {
                states.setSelection(i);
            }
        }
        settle(5);
        tap(R.id.com_pelvinex_checkout_btAddAddressDone);
        assertTrue(String.valueOf(screen()), screen() instanceof CreateAccountFragment);
        View options = activity.findViewById(R.id.com_pelvinex_checkout_rlCreateAccountUsernamePreferencesContainer);
        // The remember-me options stay hidden until a password is typed.
        assertEquals(View.GONE, options.getVisibility());
        type(R.id.com_pelvinex_checkout_etCreateAccountPassword, "NewSecret456!");
        // The remember-me option slides in once the password has six characters.
        assertEquals(View.VISIBLE, options.getVisibility());
        tap(R.id.com_pelvinex_checkout_btCreateAccount);
        // Agreeing to the terms enrols the user, who is then signed in with the new password.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(60);
        // The server created the account under the typed e-mail with the chosen password.
        assertEquals("NewSecret456!", server.users.get("new@example.com").password);
        assertNotNull(SessionManager.getInstance().getAccessToken());
        assertTrue(String.valueOf(screen()), screen() instanceof ReviewAndContinueFragment);
        // The new account pays with the card it was created with.
        assertTrue(activity.findViewById(R.id.com_pelvinex_checkout_bt_rc_pay_continue).isEnabled());
        tap(R.id.com_pelvinex_checkout_bt_rc_pay_continue);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        VisaPaymentSummary summary = shadowOf(activity).getResultIntent().getParcelableExtra("payment_summary");
        // "4444" is the last four digits of the card number typed earlier, 5555555555554444.
        assertEquals("4444", summary.getLastFourDigits());
    }
}
