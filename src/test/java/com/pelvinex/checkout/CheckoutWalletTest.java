/*
 * Drives VisaActivity end to end against a CheckoutStubServer and reads the outcome from the
 * activity's result intent and from the server's wallet maps. start() adds a user, a combination
 * card ending 1881 and an office address, initializes the SDK, waits for its status, opens the
 * activity for 87.45 USD with shipping required, and signs in, so every test begins on the review
 * sheet. type() and tap() work on the foreground fragment, and settle() lets real time and the
 * main looper advance, because the server answers on other threads. stop() tears everything down
 * so the next test starts fresh.
 */
package com.pelvinex.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelvinex.checkout.widget.ReviewAndContinueTrayActionsDialog;
import com.pelvinex.internal.AddPaymentFragment;
import com.pelvinex.internal.AddressPickerFragment;
import com.pelvinex.internal.BillingFormFragment;
import com.pelvinex.internal.EventBus;
import com.pelvinex.internal.AddressVerificationNoSuggestionFragment;
import com.pelvinex.internal.ReviewAndContinueFragment;
import com.pelvinex.internal.ReviewFragment;
import com.pelvinex.internal.ShippingAddressFragment;
import com.pelvinex.internal.SdkInitializer;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

/** The signed-in checkout through VisaActivity against the stand-in: review, cards, addresses. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutWalletTest {
    private CheckoutStubServer server;
    private ActivityController<VisaActivity> controller;
    private VisaActivity activity;

    @BeforeClass
    public static void realSpinnerSelection() {
        // As on a device, a spinner tells its listener of a new selection after layout, not at once.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void defaultSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Before
    public void start() throws Exception {
        server = CheckoutStubServer.startTrusted();
        CheckoutStubServer.User user = new CheckoutStubServer.User();
        user.password = "Secret123!";
        server.users.put("known@example.com", user);
        // The last argument links the card to a billing address id; the "combinationCard" property
        // is what the funding spinner test on this card's page works with.
        JsonObject spare = server.wallet.card("4012888888881881", "Spare", "01", "2031", "address-1");
        spare.addProperty("combinationCard", "C");
        // The card must be put into the cards map after the property is added, or the wallet holds
        // it without that flag.
        server.wallet.cards.put(spare.get("id").getAsString(), spare);
        JsonObject office = server.wallet.address("Alex Doe", "10 Hudson Yards", "New York", "NY", "10001");
        server.wallet.addresses.put(office.get("id").getAsString(), office);
        // A one-slot array lets the anonymous listener write the status message; it stays null
        // until the SDK reports.
        final String[] status = {null};
        VisaCheckoutSdk.initialize(RuntimeEnvironment.getApplication(), new Profile.ProfileBuilder("stub-api-key", server.url()).build(),
                new VisaCheckoutSdkInitListener() {
                    @Override
                    public void status(int code, String message) {
                        status[0] = message;
                    }
                });
        // Waits at most 300 rounds (about 9 s of real sleep); if no status arrives, the test goes
        // on and fails at a later step instead.
        for (int i = 0; i < 300 && status[0] == null; i++) {
            settle(1);
        }
        PurchaseInfo purchase = new PurchaseInfo.PurchaseInfoBuilder(new BigDecimal("87.45"), "USD").setShippingAddressRequired(true).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisaActivity.class).putExtra("purchase_info", purchase);
        // setup() takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(VisaActivity.class, intent).setup();
        activity = controller.get();
        // Gives the first screen time to load before signing in with the user added above.
        settle(20);
        type(R.id.vco_welcome_et_email, "known@example.com");
        tap(R.id.vco_welcome_btn_continue);
        type(R.id.vco_login_et_password, "Secret123!");
        // After this tap, each test begins on the review sheet, as
        // reviewAndContinueReturnsTheSummary asserts.
        tap(R.id.vco_signIn_btn_continue);
    }

    @After
    public void stop() throws InterruptedException {
        // The activity goes first; the bus listeners are then cleared so listeners from this
        // activity are not carried into the next test.
        controller.pause().stop().destroy();
        EventBus.getInstance().clearListeners();
        server.stop();
        // Runs looper work still queued after the server stops, before the SDK is released for the
        // next initialize().
        settle(10);
        SdkInitializer.getInstance().release();
    }

    /**
     * The id must belong to the current foreground fragment's view; otherwise findViewById returns
     * null and the cast and setText fail.
     */
    private void type(int id, String text) {
        ((EditText) screen().getView().findViewById(id)).setText(text);
    }

    private void tap(int id) throws InterruptedException {
        screen().getView().findViewById(id).performClick();
        // 60 rounds give the requests started by the click about 1.8 s of real time and 6 s of
        // looper time.
        settle(60);
    }

    /** Lets the stand-in answer and the main looper deliver, bounded. */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // The sleep lets server threads answer; idleFor then runs the main-looper tasks due
            // within the next 100 ms, including delivered responses.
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
        // Takes the first key of the intents map as the intent this checkout created.
        String intentId = server.wallet.intents.keySet().iterator().next();
        assertEquals(intentId, summary.getCallId());
        // All fields are joined into one string, so a mismatch shows every value at once; 1111 is
        // the stub wallet's own card, not the spare 1881 added in start().
        assertEquals("1111 VISA CREDIT 94105 US", summary.getLastFourDigits() + " " + summary.getCardBrand() + " " + summary.getCardType()
                + " " + summary.getPostalCode() + " " + summary.getCountryCode());
        // The intent must name the first card of the stub's wallet as its payment instrument.
        assertEquals(server.wallet.cards.keySet().iterator().next(), server.wallet.intents.get(intentId).get("paymentInstrumentId").getAsString());
        // encPaymentData is Base64 of a JSON document whose total and currency must match the
        // purchase built in start().
        JsonObject payment = new Gson().fromJson(new String(Base64.getDecoder().decode(summary.getEncPaymentData()), StandardCharsets.UTF_8), JsonObject.class);
        assertEquals("87.45 USD", payment.get("total").getAsString() + " " + payment.get("currency").getAsString());
    }

    @Test
    public void anotherCardAndAddressArePickedOnTheFullWallet() throws Exception {
        tap(R.id.vco_rnc_tv_change_card);
        ViewPager cards = activity.findViewById(R.id.com_pelvinex_checkout_vp_card_carousel_container);
        // setCurrentItem takes the page view's id as its position, which matches cardPage()
        // finding the last page by the id childCount - 1; false skips the scroll animation.
        cards.setCurrentItem(cardPage("1881").getId(), false);
        ViewPager addresses = activity.findViewById(R.id.com_pelvinex_checkout_vp_address_carousel_container);
        // Finds the office address among the carousel pages by its text; pages without a name view
        // are skipped.
        for (int i = 0; i < addresses.getChildCount(); i++) {
            TextView name = addresses.getChildAt(i).findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_name);
            if (name != null && name.getText().toString().contains("10 Hudson Yards")) {
                addresses.setCurrentItem(addresses.getChildAt(i).getId(), false);
            }
        }
        settle(20);
        // The continue button is expected to be enabled once both a card and an address are
        // chosen.
        assertTrue(activity.findViewById(R.id.com_pelvinex_checkout_bt_rc_pay_continue).isEnabled());
        tap(R.id.com_pelvinex_checkout_bt_rc_pay_continue);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        VisaPaymentSummary summary = shadowOf(activity).getResultIntent().getParcelableExtra("payment_summary");
        // The summary must show the spare card's digits and the office postcode, and the intent
        // must store both ids.
        assertEquals("1881 10001", summary.getLastFourDigits() + " " + summary.getPostalCode());
        JsonObject intent = server.wallet.intents.get(summary.getCallId());
        assertEquals(storedCard("1881").get("id"), intent.get("paymentInstrumentId"));
        assertEquals(storedAddress("10 Hudson Yards").get("id"), intent.get("shippingAddressId"));
    }

    /** From the review sheet to the full wallet (Change card), then the last page of the address carousel. */
    private void openNewAddressForm() throws InterruptedException {
        // Reused both straight after sign-in and when the full wallet is already open.
        if (screen() instanceof ReviewFragment) {
            tap(R.id.vco_rnc_tv_change_card);
        }
        assertEquals(ReviewAndContinueFragment.class, screen().getClass());
        ViewGroup pager = activity.findViewById(R.id.com_pelvinex_checkout_vp_address_carousel_container);
        // The last page of the address carousel is the new-address entry, found by the id that
        // equals its position.
        pager.findViewById(pager.getChildCount() - 1).findViewById(R.id.com_pelvinex_checkout_ll_visa_address_carousel_item).performClick();
        settle(40);
        assertEquals(ShippingAddressFragment.class, screen().getClass());
    }

    /** Fills a US address form and taps Done. */
    private void submitAddress(String line1, String city, String state, String zip) throws InterruptedException {
        type(R.id.vco_et_firstName, "Sam");
        type(R.id.vco_et_lastName, "Lee");
        type(R.id.vco_address_et_line1, line1);
        type(R.id.vco_address_et_city, city);
        type(R.id.vco_address_et_zip, zip);
        Spinner states = activity.findViewById(R.id.vco_address_spinner_state);
        // Selects the spinner item equal to the state code; because selection is reported after
        // layout, settle(5) lets it reach the form before Done is tapped.
        for (int i = 0; i < states.getCount(); i++) {
            if (states.getItemAtPosition(i).equals(state)) {
                states.setSelection(i);
            }
        }
        settle(5);
        tap(R.id.com_pelvinex_checkout_btAddAddressDone);
    }

    /** The address of the stand-in's wallet whose first line is given. */
    private JsonObject storedAddress(String line1) {
        for (JsonObject address : server.wallet.addresses.values()) {
            // Returns null when no address matches, so callers that chain .get() fail at once.
            if (line1.equals(address.get("line1").getAsString())) {
                return address;
            }
        }
        return null;
    }

    @Test
    public void shippingAddressIsAddedAndEdited() throws Exception {
        openNewAddressForm();
        // A valid Chicago address is saved without a suggestion step and the screen returns to the
        // full wallet.
        submitAddress("5 Wacker Drive", "Chicago", "IL", "60601");
        assertEquals(ReviewAndContinueFragment.class, screen().getClass());
        String id = storedAddress("5 Wacker Drive").get("id").getAsString();
        ViewGroup pager = activity.findViewById(R.id.com_pelvinex_checkout_vp_address_carousel_container);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView line = pager.getChildAt(i).findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_name);
            if (line.getText().toString().contains("5 Wacker Drive")) {
                pager.getChildAt(i).findViewById(R.id.com_pelvinex_checkout_ll_visa_address_carousel_item).performClick();
            }
        }
        settle(10);
        // Clicking an address page opens a dialog; item 0 opens that address in the edit form.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle(40);
        assertEquals(ShippingAddressFragment.class, screen().getClass());
        type(R.id.vco_address_et_line1, "7 Wacker Drive");
        tap(R.id.com_pelvinex_checkout_btAddAddressDone);
        // The edit must change the stored address under the same id rather than add a new one.
        assertEquals("7 Wacker Drive", server.wallet.addresses.get(id).get("line1").getAsString());
    }

    @Test
    public void suggestedAddressIsPickedAndUnverifiableOneSavedAnyway() throws Exception {
        openNewAddressForm();
        // Springfield with a Chicago postcode leads to the suggestion picker instead of a direct
        // save.
        submitAddress("5 Wacker Drive", "Springfield", "IL", "60601");
        assertEquals(AddressPickerFragment.class, screen().getClass());
        // The user leaves the app and comes back: the picker still shows one suggestion.
        controller.pause().stop().restart().start().resume();
        settle(10);
        // After the lifecycle round trip, the suggestion container must hold exactly one view.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.com_pelvinex_checkout_fragment_container_suggestion_suggested)).getChildCount());
        tap(R.id.com_pelvinex_checkout_bt_address_suggestion_usethis);
        // Using the suggestion stores the city from the suggestion, Chicago, in place of the city
        // that was typed.
        assertEquals("Chicago", storedAddress("5 Wacker Drive").get("city").getAsString());

        openNewAddressForm();
        // An address with no suggestion leads to the no-suggestion screen, and saving anyway marks
        // it as a consumer override.
        submitAddress("9 Nowhere Lane", "Nowhere", "IL", "60999");
        assertEquals(AddressVerificationNoSuggestionFragment.class, screen().getClass());
        tap(R.id.com_pelvinex_checkout_bt_address_verification_no_suggestion_save);
        assertEquals("CONSUMER_OVERRIDE", storedAddress("9 Nowhere Lane").get("verificationStatus").getAsString());
    }

    /** The page of the card carousel that shows the given last digits, or the add-card page for null. */
    private View cardPage(String lastFour) {
        ViewGroup pager = activity.findViewById(R.id.com_pelvinex_checkout_vp_card_carousel_container);
        // With null the loop is skipped, so the method falls through to the add-card page.
        for (int i = 0; lastFour != null && i < pager.getChildCount(); i++) {
            TextView number = pager.getChildAt(i).findViewById(R.id.com_pelvinex_checkout_tv_card_carousel_cardnumber);
            if (number.getText().toString().endsWith(lastFour)) {
                return pager.getChildAt(i);
            }
        }
        // The last page, found by its position id, is also what the method returns when no page
        // matches the digits.
        return pager.findViewById(pager.getChildCount() - 1);
    }

    /** The stand-in's card with the given last digits. */
    private JsonObject storedCard(String lastFour) {
        for (JsonObject card : server.wallet.cards.values()) {
            if (lastFour.equals(card.get("lastFourDigits").getAsString())) {
                return card;
            }
        }
        return null;
    }

    /** Opens the full wallet, then the card page's actions (or the add-card page with null). */
    private void openCard(String lastFour, int action) throws InterruptedException {
        if (screen() instanceof ReviewFragment) {
            tap(R.id.vco_rnc_tv_change_card);
        }
        // Clicking the card art of a stored card opens an action dialog; on the add-card page it
        // opens the add form directly, so no dialog item is clicked.
        cardPage(lastFour).findViewById(R.id.com_pelvinex_checkout_iv_card_carousel_cardart).performClick();
        settle(10);
        if (lastFour != null) {
            // Item 0 edits the card and item 1 deletes it, as the tests below use them.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        }
        settle(40);
    }

    @Test
    public void cardIsAddedWithItsBillingAddress() throws Exception {
        openCard(null, 0);
        assertEquals(AddPaymentFragment.class, screen().getClass());
        type(R.id.com_pelvinex_checkout_et_card_number, "5555555555554444");
        type(R.id.com_pelvinex_checkout_et_card_expiration, "1131");
        type(R.id.com_pelvinex_checkout_et_card_cvv, "321");
        ViewGroup addresses = activity.findViewById(R.id.com_pelvinex_checkout_vp_add_pi_address_container);
        // The last page of the billing address carousel opens BillingFormFragment for a new
        // address.
        addresses.findViewById(addresses.getChildCount() - 1).findViewById(R.id.com_pelvinex_checkout_ll_visa_address_carousel_item).performClick();
        settle(40);
        assertEquals(BillingFormFragment.class, screen().getClass());
        submitAddress("5 Wacker Drive", "Chicago", "IL", "60601");
        // The new card must be stored with the MASTERCARD brand and point to the billing address
        // created through the form.
        JsonObject card = storedCard("4444");
        assertEquals("MASTERCARD", card.getAsJsonObject("paymentType").get("cardBrand").getAsString());
        assertEquals(storedAddress("5 Wacker Drive").get("id"), card.get("billingAddressId"));
    }

    @Test
    public void cardIsEditedAndDeleted() throws Exception {
        openCard("1881", 0);
        assertEquals(AddPaymentFragment.class, screen().getClass());
        type(R.id.com_pelvinex_checkout_et_card_nickname, "Travel");
        type(R.id.com_pelvinex_checkout_et_card_cvv, "123");
        tap(R.id.com_pelvinex_checkout_bt_payment_done);
        assertEquals("Travel", storedCard("1881").get("nickName").getAsString());

        // A tray that the system rebuilds (through its empty constructor) has no card and closes.
        new ReviewAndContinueTrayActionsDialog().show(activity.getSupportFragmentManager(), "tray");
        settle(5);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tray"));
        openCard("1881", 1);
        settle(40);
        assertNull(storedCard("1881"));
    }

    @Test
    public void comboCardFundingOptionIsChanged() throws Exception {
        tap(R.id.vco_rnc_tv_change_card);
        Spinner funding = cardPage("1881").findViewById(R.id.com_pelvinex_checkout_iv_card_carousel_funding_option);
        // Position 1 of the funding spinner; settle(60) lets the delayed selection and the update
        // request reach the server.
        funding.setSelection(1);
        settle(60);
        assertEquals("DEBIT", storedCard("1881").getAsJsonObject("paymentType").get("cardType").getAsString());
    }

    @Test
    public void invalidCardNumberIsRefused() throws Exception {
        openCard(null, 0);
        type(R.id.com_pelvinex_checkout_et_card_number, "4111111111111112");
        type(R.id.com_pelvinex_checkout_et_card_expiration, "1131");
        type(R.id.com_pelvinex_checkout_et_card_cvv, "321");
        // The number fails validation, so the form must stay open with an error set on the number
        // field.
        tap(R.id.com_pelvinex_checkout_bt_payment_done);
        assertEquals(AddPaymentFragment.class, screen().getClass());
        assertNotNull(((EditText) activity.findViewById(R.id.com_pelvinex_checkout_et_card_number)).getError());
        // server.requests records "METHOD path" strings; the create call's exact entry must be
        // absent, which shows the form never sent it.
        assertFalse(server.requests.contains("POST /wallet-services-web/pi/account/ARMGUID/paymentinstrument"));
    }

    @Test
    public void invalidPostcodeIsRefused() throws Exception {
        openNewAddressForm();
        // A four-digit postcode must keep the form open and send no create request.
        submitAddress("5 Wacker Drive", "Chicago", "IL", "6060");
        assertEquals(ShippingAddressFragment.class, screen().getClass());
        assertFalse(server.requests.contains("POST /wallet-services-web/account/ARMGUID/address"));
    }
}
