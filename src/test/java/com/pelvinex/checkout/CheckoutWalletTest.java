package com.pelvinex.checkout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.pelvinex.internal.ReviewFragment;
import com.pelvinex.internal.SdkInitializer;
import com.pelvinex.stub.checkout.CheckoutStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.time.Duration;

/** The signed-in checkout through VisaActivity against the stand-in: review, cards, addresses. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutWalletTest {
    private CheckoutStubServer server;
    private VisaActivity activity;

    @Before
    public void start() throws Exception {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable error) {
                    throw new IllegalStateException(error);
                }
            });
        }
        CheckoutStubServer.trustStandIn();
        server = new CheckoutStubServer();
        server.start();
        CheckoutStubServer.User user = new CheckoutStubServer.User();
        user.password = "Secret123!";
        server.users.put("known@example.com", user);
        final String[] status = {null};
        VisaCheckoutSdk.initialize(RuntimeEnvironment.getApplication(), new Profile.ProfileBuilder("stub-api-key", server.url()).build(),
                new VisaCheckoutSdkInitListener() {
                    @Override
                    public void status(int code, String message) {
                        status[0] = message;
                    }
                });
        for (int i = 0; i < 100 && status[0] == null; i++) {
            settle(1);
        }
        PurchaseInfo purchase = new PurchaseInfo.PurchaseInfoBuilder(new BigDecimal("25.00"), "USD").setShippingAddressRequired(true).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisaActivity.class).putExtra("purchase_info", purchase);
        activity = Robolectric.buildActivity(VisaActivity.class, intent).setup().get();
        settle(20);
        type(R.id.vco_welcome_et_email, "known@example.com");
        tap(R.id.vco_welcome_btn_continue);
        type(R.id.vco_login_et_password, "Secret123!");
        tap(R.id.vco_signIn_btn_continue);
    }

    @After
    public void stop() throws InterruptedException {
        server.stop();
        settle(10);
        SdkInitializer.getInstance().release();
    }

    private void type(int id, String text) {
        ((EditText) screen().getView().findViewById(id)).setText(text);
    }

    private void tap(int id) throws InterruptedException {
        screen().getView().findViewById(id).performClick();
        settle(60);
    }

    /** Lets the stand-in answer and the main looper deliver, bounded. */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private Fragment screen() {
        return activity.getForegroundFragment();
    }

    @Test
    public void reviewAndContinueReturnsTheSummary() throws Exception {
        assertEquals(ReviewFragment.class, screen().getClass());
        tap(R.id.vco_rc_btn_continue);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        VisaPaymentSummary summary = shadowOf(activity).getResultIntent().getParcelableExtra("payment_summary");
        String intentId = server.wallet.intents.keySet().iterator().next();
        assertEquals(intentId, summary.getCallId());
        assertEquals("1111 VISA CREDIT 94105 US", summary.getLastFourDigits() + " " + summary.getCardBrand() + " " + summary.getCardType()
                + " " + summary.getPostalCode() + " " + summary.getCountryCode());
        assertEquals(server.wallet.cards.keySet().iterator().next(), server.wallet.intents.get(intentId).get("paymentInstrumentId").getAsString());
    }
}
