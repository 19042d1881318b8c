/*
 * Drives the top-up flow through the real activities under Robolectric, against the server that
 * StubServerRule runs. Each test opens BalanceActivity, taps Top up on a currency row and types an
 * amount on TopUpActivity; the payment tests then pick a method on PaymentDetailActivityNew by its
 * list position. Robolectric does not launch started intents itself, so each intent is read with
 * shadowOf and passed to start, and results from the card screens go back through receiveResult.
 * Answers that arrive asynchronously are waited for with StubServerRule.await or settle, and the
 * checkout test stops its server and releases the SDK in finally.
 */
package com.solmelor.onlinerwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garrovo.my2c2psdk.cores.My2c2pResponse;
import com.garrovo.my2c2psdk.cores.My2c2pSDK;
import com.garrovo.my2c2psdk.cores.My3DSActivity;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.internal.SdkInitializer;
import com.pelvinex.stub.checkout.CheckoutStubServer;
import com.solmelor.stub.Store;
import com.solmelor.stub.StubServerRule;
import com.solmelor.utils.AppSharedPref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Balance → top-up → payment, from BalanceActivity as the dashboard opens it, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void logIn() {
        // Opens a session for the demo user directly in the store and saves its key, so every
        // activity starts already signed in.
        AppSharedPref pref = AppSharedPref.getInstance();
        pref.setAuthKey(server.store().openSession(server.store().findUser(Store.DEMO_NUMBER)));
        pref.setCurrencies(new ArrayList<>(Arrays.asList("THB", "USD")));
    }

    @Test
    public void amountOver500IsRefused() throws Exception {
        TopUpActivity topUp = start(TopUpActivity.class, topUpFromBalance("USD"));
        EditText amount = topUp.findViewById(R.id.etAmount);
        // An amount of 750 must get the asnbgt1983 error on the field, and no activity may start.
        amount.setText("750");
        topUp.findViewById(R.id.buttonNext).performClick();
        assertEquals(topUp.getString(R.string.asnbgt1983), amount.getError().toString());
        assertNull(shadowOf(topUp).getNextStartedActivity());
    }

    @Test
    public void aLoneDecimalPointIsRefused() throws Exception {
        TopUpActivity topUp = start(TopUpActivity.class, topUpFromBalance("USD"));
        EditText amount = topUp.findViewById(R.id.etAmount);
        // A bare decimal point has no digits; it must get the peva1074 error and stop on this
        // screen.
        amount.setText(".");
        topUp.findViewById(R.id.buttonNext).performClick();
        assertEquals(topUp.getString(R.string.peva1074), amount.getError().toString());
        assertNull(shadowOf(topUp).getNextStartedActivity());
    }

    @Test
    public void bankCardPageLoadsFormWithGatewayValues() throws Exception {
        PaymentDetailActivityNew payment = paymentFor("USD", "120");
        // In this list, position 2 leads to BBLPaymentActivity, 0 to the card SDK's screen and 1
        // to the checkout.
        choosePaymentMethod(payment, 2);
        BBLPaymentActivity bank = start(BBLPaymentActivity.class, shadowOf(payment).getNextStartedActivity());
        // Reads the HTML the WebView was last loaded with, which is the form the bank page posts.
        String form = shadowOf((WebView) bank.findViewById(R.id.wvBBLPayment)).getLastLoadData().data;
        // The amount is written as a double, so a typed 120 becomes 120.0; this test expects
        // currCode 840 for USD.
        assertTrue(form, form.contains("name=\"amount\" value=\"120.0\""));
        assertTrue(form, form.contains("name=\"currCode\" value=\"840\""));
        // The success URL must point back at the stub server's base URL, followed by an orderRef.
        assertTrue(form, form.contains("name=\"successUrl\" value=\"" + server.stub().baseUrl() + "/payment/success?orderRef="));
    }

    @Test
    public void cardPaymentShowsTheCardSdksAnswerAsFailure() throws Exception {
        PaymentDetailActivityNew payment = paymentFor("THB", "200");
        choosePaymentMethod(payment, 0);
        Intent intent = shadowOf(payment).getNextStartedActivity();
        // The request travels as a parcelable extra; for 200 in THB it must read amount 200.0 and
        // currency code 764.
        My2c2pSDK request = intent.getParcelableExtra(My2c2pSDK.PARAMS);
        assertEquals("200.0 764", request.amount + " " + request.currencyCode);
        // Starting My3DSActivity lets it finish with its own result, which here has status F.
        My3DSActivity card = start(My3DSActivity.class, intent);
        My2c2pResponse answer = shadowOf(card).getResultIntent().getParcelableExtra(My2c2pResponse.RESPONSE);
        assertEquals("F", answer.getStatus());
        // Robolectric does not route results back on its own, so the card screen's result code and
        // intent are handed over here.
        shadowOf(payment).receiveResult(intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        // A failure shows payment_failed, a colon and the SDK's fail reason as a toast.
        assertEquals(payment.getString(R.string.payment_failed) + ": " + answer.getFailReason(), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(payment).getNextStartedActivity());
        // The payment screen must start nothing, and the THB balance must stay at 250.0.
        assertEquals(250.0, server.store().findUser(Store.DEMO_NUMBER).balances.get("THB")[0], 0.001);
    }

    @Test
    public void topUpThroughTheCheckout() throws Exception {
        // A checkout server for this test only, holding one known shopper whose email and password
        // the sign-in steps type.
        CheckoutStubServer checkout = CheckoutStubServer.startTrusted();
        CheckoutStubServer.User shopper = new CheckoutStubServer.User();
        shopper.password = "Secret123!";
        checkout.users.put("known@example.com", shopper);
        try {
            // The checkout URL and API key are stored before paymentFor opens the payment screen.
            AppSharedPref.getInstance().setCheckoutEnvironment(checkout.url());
            AppSharedPref.getInstance().setCheckoutApiKey("stub-api-key");
            final PaymentDetailActivityNew payment = paymentFor("USD", "120");
            choosePaymentMethod(payment, 1);
            // The checkout activity starts asynchronously; peeking waits for it without taking the
            // intent off the queue.
            assertTrue(StubServerRule.await(() -> shadowOf(payment).peekNextStartedActivity() != null));
            Intent intent = shadowOf(payment).getNextStartedActivity();
            VisaActivity visa = start(VisaActivity.class, intent);
            // Lets the checkout's first fragment appear before anything is typed into it.
            settle();
            // Sign-in runs in this order: email, continue, password, sign in, then
            // vco_rc_btn_continue. Each tap settles so that the next fragment is in the
            // foreground.
            type(visa, R.id.vco_welcome_et_email, "known@example.com");
            tap(visa, R.id.vco_welcome_btn_continue);
            type(visa, R.id.vco_login_et_password, "Secret123!");
            tap(visa, R.id.vco_signIn_btn_continue);
            tap(visa, R.id.vco_rc_btn_continue);
            // Hands the checkout's result back to the payment screen, which then starts the
            // receipt.
            shadowOf(payment).receiveResult(intent, shadowOf(visa).getResultCode(), shadowOf(visa).getResultIntent());
            assertTrue(StubServerRule.await(() -> shadowOf(payment).peekNextStartedActivity() != null));
            PaidSuccessfullyActivity receipt = start(PaidSuccessfullyActivity.class, shadowOf(payment).getNextStartedActivity());
            assertEquals("USD 120.0", ((TextView) receipt.findViewById(R.id.tvTotalPayment)).getText().toString());
            // The transaction id shown must equal the first key of the checkout wallet's intents
            // map.
            assertEquals(checkout.wallet.intents.keySet().iterator().next(), ((TextView) receipt.findViewById(R.id.tvTransactionId)).getText().toString());
            // The expected USD balance is written as 40.0 plus the 120 paid.
            assertEquals(40.0 + 120, server.store().findUser(Store.DEMO_NUMBER).balances.get("USD")[0], 0.001);
        } finally {
            // Runs even when an assertion fails: the server stops, pending timers get to run, and
            // the SDK instance is released so the next test does not inherit it.
            checkout.stop();
            settle();
            SdkInitializer.getInstance().release();
        }
    }

    /**
     * The id must belong to the current foreground fragment's view; otherwise findViewById returns
     * null and the cast call throws.
     */
    private static void type(VisaActivity visa, int id, String text) {
        ((EditText) visa.getForegroundFragment().getView().findViewById(id)).setText(text);
    }

    private static void tap(VisaActivity visa, int id) throws InterruptedException {
        visa.getForegroundFragment().getView().findViewById(id).performClick();
        // Each tap is followed by a settle, so the next step sees the fragment that the tap leads
        // to.
        settle();
    }

    /**
     * Lets the checkout stand-in answer and the main looper run the checkout's timers, bounded.
     */
    private static void settle() throws InterruptedException {
        // Sixty rounds of 30 ms real sleep plus 100 ms of looper time come to about 1.8 s of wall
        // time and 6 s of looper clock.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Types the amount on the top-up screen of the currency and goes on to the payment screen,
     * which has its gateway details.
     */
    private PaymentDetailActivityNew paymentFor(String currency, String amount) throws Exception {
        TopUpActivity topUp = start(TopUpActivity.class, topUpFromBalance(currency));
        ((EditText) topUp.findViewById(R.id.etAmount)).setText(amount);
        // Tapping Next queues the intent for PaymentDetailActivityNew, which the next line reads
        // and starts.
        topUp.findViewById(R.id.buttonNext).performClick();
        final PaymentDetailActivityNew payment = start(PaymentDetailActivityNew.class, shadowOf(topUp).getNextStartedActivity());
        // bankPojo is filled once the gateway details come back from the server; waiting for it
        // makes the screen ready for choosePaymentMethod.
        assertTrue(StubServerRule.await(() -> payment.bankPojo != null));
        return payment;
    }

    private static void choosePaymentMethod(PaymentDetailActivityNew payment, int position) {
        ((RecyclerView) payment.findViewById(R.id.rvPaymentMethod)).getChildAt(position).performClick();
        payment.findViewById(R.id.buttonPay).performClick();
    }

    /**
     * Opens the balance list and taps Top up on the row of the currency; the intent it starts.
     */
    private Intent topUpFromBalance(String currency) throws Exception {
        final BalanceActivity balance = start(BalanceActivity.class, new Intent());
        final RecyclerView list = balance.findViewById(R.id.recyclerView);
        // The rows arrive from the server asynchronously, so the loop below waits until at least
        // one is laid out.
        assertTrue(StubServerRule.await(() -> list.getChildCount() > 0));
        // Clicks Top up on every row whose currency matches. If none matches, nothing is started
        // and null is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvCurrency)).getText().toString().equals(currency)) {
                row.findViewById(R.id.buttonTopUp).performClick();
            }
        }
        return shadowOf(balance).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // resumed and its views are attached.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
