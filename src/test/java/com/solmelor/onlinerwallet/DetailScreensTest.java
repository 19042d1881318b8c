/*
 * Drives each detail screen of the wallet app under Robolectric against the server rule, starting
 * every activity with the extras its opening screen would send and then following the intents it
 * starts. Before each test, logIn finds the demo user in the rule's store, opens a session, saves
 * its auth key in AppSharedPref and registers a dialer. Server replies reach the paused main
 * looper only when it is idled, so tests poll with await before they read adapters or loaded text.
 * Models put in extras are the store's objects round-tripped through Gson, so screens get the same
 * shapes parsed server JSON would give.
 */
package com.solmelor.onlinerwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.solmelor.fragments.CardBackFragment;
import com.solmelor.fragments.CardFrontFragment;
import com.solmelor.models.CardModel;
import com.solmelor.models.MerchantModel;
import com.solmelor.models.OfferModel;
import com.solmelor.models.PlaceModel;
import com.solmelor.models.VoucherModel;
import com.solmelor.stub.Catalogue;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The detail screens against the backend stand-in, each started the way its opener starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh rule and
     * store, and changes made by one test are not seen by the next.
     */
    @Rule
    public StubServerRule server = new StubServerRule();
    /**
     * Set in logIn; card(id) searches this user's cards, and the voucher test reads its vouchers
     * map, so changes the app makes through the server show up here.
     */
    private Store.User user;

    @Before
    public void logIn() {
        user = server.store().findUser(Store.DEMO_NUMBER);
        // The key is saved before any activity starts, so every request a screen sends carries it;
        // the deal test reads it back to build the expected QR URL.
        AppSharedPref.getInstance().setAuthKey(server.store().openSession(user));
        // Something to dial with, as a phone has.
        ResolveInfo dialer = new ResolveInfo();
        // A ResolveInfo needs an activityInfo with a package and a name for the package manager
        // shadow to return it as a match.
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        // Registered for exactly this dial intent, with the number that the merchant and place
        // call buttons in these tests are expected to dial.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+6621234567")), dialer);
    }

    @Test
    public void dealDetailFromMerchantDeals() throws Exception {
        // Merchant m1 from the catalogue, converted to the app's MerchantModel, is the extra that
        // DealsActivity reads.
        Intent open = new Intent().putExtra("merchant", model(server.store().catalogue.merchants.get("m1"), MerchantModel.class));
        final DealsActivity deals = start(DealsActivity.class, open);
        final RecyclerView list = deals.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out; without this,
        // getChildAt(1) would return null.
        layout(list);
        // Clicking the second of the three deals starts the detail screen; next(deals) then
        // returns that intent, and start launches it.
        list.getChildAt(1).performClick();

        final DealDetailActivity detail = start(DealDetailActivity.class, next(deals));
        final ViewPager related = detail.findViewById(R.id.viewPagerThreeDeals);
        await(() -> related.getAdapter() != null);
        assertEquals(3, related.getAdapter().getCount());
        assertEquals("Cake and coffee set", text(detail, R.id.tvDealOffer));
        assertEquals("THB 135.00", text(detail, R.id.buttonFinalPrice));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.buttonMore).getVisibility());
        detail.findViewById(R.id.buttonMore).performClick();
        // More opens a list dialog with one row per related deal, three here, the same as the
        // pager.
        assertEquals(3, ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());

        detail.findViewById(R.id.buttonTerms).performClick();
        TermsUseActivity terms = start(TermsUseActivity.class, next(detail));
        assertTrue(text(terms, R.id.tvTerms).startsWith("Valid at every Chatuchak Coffee outlet"));
        detail.findViewById(R.id.buttonWhereToUse).performClick();
        // getNextStartedActivity returns the started intents in order and removes each one as it
        // is read, so every click's intent is read right after that click.
        Intent whereToUse = next(detail);
        assertEquals(2, ((List<?>) whereToUse.getSerializableExtra("place")).size());
        assertEquals(WhereToUseActivity.class.getName(), whereToUse.getComponent().getClassName());

        // Buy now: a quantity of 0 is refused; 3 in USD opens the QR of that purchase.
        detail.findViewById(R.id.buttonBuyNow).performClick();
        // The buy dialog is the newest dialog shown; its fields are reached through it, not
        // through the activity.
        Dialog buy = ShadowDialog.getLatestDialog();
        EditText quantity = buy.findViewById(R.id.etQuantity);
        quantity.setText("0");
        buy.findViewById(R.id.buttonDialogProceed).performClick();
        // With quantity 0, Proceed sets the pevq1765 error on the field and starts nothing, so
        // next returns null.
        assertEquals(detail.getString(R.string.pevq1765), quantity.getError());
        assertNull(next(detail));
        ((Spinner) buy.findViewById(R.id.spinner)).setSelection(1);
        // Spinner selection callbacks are posted to the main looper; idling delivers them so the
        // second currency is in effect before the quantity is typed.
        shadowOf(Looper.getMainLooper()).idle();
        quantity.setText("3");
        // The price label updates as the quantity text changes, before Proceed is pressed.
        assertEquals("13.5", ((TextView) buy.findViewById(R.id.tvPrice)).getText().toString());
        buy.findViewById(R.id.buttonDialogProceed).performClick();
        Intent qr = next(detail);
        assertEquals(QRCodeActivity.class.getName(), qr.getComponent().getClassName());
        // The URL is passed as the failure message; its tail ties the purchase to deal d2, the
        // session key, quantity 3 and currency USD, the spinner's second entry.
        assertTrue(qr.getStringExtra("url"), qr.getStringExtra("url").endsWith("/api/dealQr/d2?auth_key="
                + AppSharedPref.getInstance().getAuthKey() + "&qty=3&currency=USD"));

        detail.findViewById(R.id.buttonShare).performClick();
        // Share starts a chooser; the text actually shared is inside the chooser's EXTRA_INTENT.
        Intent share = next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Chatuchak Coffee: Cake and coffee set", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void merchantDetail() throws Exception {
        Intent open = new Intent().putExtra("merchant", model(server.store().catalogue.merchants.get("m1"), MerchantModel.class));
        MerchantDetailActivity detail = start(MerchantDetailActivity.class, open);
        final ViewPager deals = detail.findViewById(R.id.viewPagerThreeDeals);
        await(() -> deals.getAdapter() != null);
        assertEquals(3, deals.getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvSpecialDeal).getVisibility());
        // Read with no wait of its own, after the deals pager has loaded.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewPagerImages)).getAdapter().getCount());
        assertEquals("Soi 1 Section 2 Kamphaeng Phet 2 Rd", text(detail, R.id.tvFullAddress));

        detail.findViewById(R.id.buttonOutlets).performClick();
        Intent outlets = next(detail);
        // The merchant screen asks the outlet list to show full addresses; the store card's place
        // rows below show them hidden.
        assertTrue(outlets.getBooleanExtra("show_merchant_full_address", false));
        assertEquals(2, ((List<?>) outlets.getSerializableExtra("place")).size());
        detail.findViewById(R.id.buttonCall).performClick();
        // The call button dials the number that logIn registered a dialer for.
        assertEquals("tel:+6621234567", next(detail).getDataString());
        detail.findViewById(R.id.buttonShare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next(detail).getAction());
    }

    @Test
    public void storeCardRewardsSpendingVisitsDeals() throws Exception {
        final StoreCardActivity card = start(StoreCardActivity.class, new Intent().putExtra("card", card("c1")));
        // Waits until the activity's progressDialog is no longer showing, then reads the balance.
        await(() -> !card.progressDialog.isShowing());
        assertEquals("THB 120", text(card, R.id.tvBalance));

        card.findViewById(R.id.buttonRewards).performClick();
        assertEquals(2, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).getAdapter().getCount());
        card.findViewById(R.id.buttonSpending).performClick();
        SpendingHistoryActivity spending = start(SpendingHistoryActivity.class, next(card));
        // rows reads R.id.listView, the id that the spending, visit and place list screens all
        // use.
        assertEquals(3, rows(spending).getCount());
        card.findViewById(R.id.buttonVisitHistory).performClick();
        VisitHistoryActivity visits = start(VisitHistoryActivity.class, next(card));
        assertEquals(2, rows(visits).getCount());

        card.findViewById(R.id.buttonPlaces).performClick();
        WhereToUseActivity places = start(WhereToUseActivity.class, next(card));
        // getView with a null convertView inflates a fresh row, so its text and buttons can be
        // used without laying out the list.
        View row = rows(places).getAdapter().getView(0, null, rows(places));
        assertEquals("1 Visits", ((TextView) row.findViewById(R.id.tvVisitCount)).getText().toString());
        // The store card does not set show_merchant_full_address, so the row hides the address
        // block.
        assertEquals(View.GONE, row.findViewById(R.id.fullAddressContainer).getVisibility());
        row.findViewById(R.id.buttonCall).performClick();
        assertEquals("tel:+6621234567", next(places).getDataString());
        row.findViewById(R.id.buttonLocation).performClick();
        assertEquals(ViewPlaceActivity.class.getName(), next(places).getComponent().getClassName());

        card.findViewById(R.id.buttonDeals).performClick();
        DealsActivity deals = start(DealsActivity.class, next(card));
        final RecyclerView list = deals.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void customCardFlipsAndItsPlacesAreEditedOnTheMap() throws Exception {
        CustomCardDetailActivity card = start(CustomCardDetailActivity.class, new Intent().putExtra("card", card("c2")));
        assertEquals("Gym membership", text(card, R.id.tvCardName));
        card.findViewById(R.id.llFront).performClick();
        // Flipping the card runs a fragment transaction on the main looper; idling commits it
        // before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(card.getSupportFragmentManager().findFragmentById(R.id.cardContainer) instanceof CardBackFragment);
        card.findViewById(R.id.llBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(card.getSupportFragmentManager().findFragmentById(R.id.cardContainer) instanceof CardFrontFragment);

        card.findViewById(R.id.buttonPlaces).performClick();
        Intent open = next(card);
        // A custom card opens its places as editable, unlike merchant outlets, where the place
        // screen hides Edit.
        assertTrue(open.getBooleanExtra("editable", false));
        final PlacesActivity places = start(PlacesActivity.class, open);
        // The count condition keeps polling until the row is in, not just until an adapter is
        // attached.
        await(() -> rows(places).getAdapter() != null && rows(places).getCount() == 1);
        View row = rows(places).getAdapter().getView(0, null, rows(places));
        assertEquals("Sukhumvit Rd", ((TextView) row.findViewById(R.id.tvSummary)).getText().toString());

        // One place of it, and its position set again on the map.
        row.findViewById(R.id.location).performClick();
        ViewPlaceActivity place = start(ViewPlaceActivity.class, next(places));
        assertEquals("City Gym", text(place, R.id.tvTitle));
        place.findViewById(R.id.buttonEdit).performClick();
        AddEditPlaceActivity edit = start(AddEditPlaceActivity.class, next(place));
        // The map's ready callback arrives on idle, and mMap is read only after it.
        shadowOf(Looper.getMainLooper()).idle();
        // The camera starts on the stored position of City Gym.
        assertEquals(new LatLng(13.7440, 100.5560), edit.mMap.getCameraPosition().target);
        // Calling onMapClick directly stands for a tap; both the latitude field and the camera
        // must follow the new point, checked with exact equality (delta 0).
        edit.onMapClick(new LatLng(13.75, 100.5));
        assertEquals(13.75, edit.latitude, 0);
        assertEquals(new LatLng(13.75, 100.5), edit.mMap.getCameraPosition().target);
    }

    @Test
    public void anInterruptedLocationRequestIsTakenAsDenied() throws Exception {
        PlacesActivity places = start(PlacesActivity.class, new Intent().putExtra("card", card("c2")));
        // Empty permission and result arrays, as when the request is interrupted, must give the
        // same denied toast as a refusal.
        places.onRequestPermissionsResult(BaseActivity.LOCATION, new String[0], new int[0]);
        assertEquals(places.getString(R.string.permissiondenied1678), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voucherIsShownAndRedeemedForANewCode() throws Exception {
        VoucherModel voucher = new Gson().fromJson("{\"_id\":\"d2\",\"dealOffer\":\"Cake and coffee set\",\"promoCode\":\"CAKE7Q2M\","
                + "\"qrImage\":\"/api/voucherQr?code=CAKE7Q2M\",\"validity\":1900000000000}", VoucherModel.class);
        final RedeemVoucherActivity redeem = start(RedeemVoucherActivity.class, new Intent().putExtra("voucher", voucher));
        assertEquals("Cake and coffee set", text(redeem, R.id.tvDealOffer));
        // Redeeming replaces the code, so the wait ends when the label no longer ends with
        // CAKE7Q2M; the label must then show the user's new code from the store.
        await(() -> !text(redeem, R.id.tvVoucherCode).endsWith("CAKE7Q2M"));
        assertEquals("Voucher code : " + user.vouchers.get("d2"), text(redeem, R.id.tvVoucherCode));
        assertNotEquals("CAKE7Q2M", user.vouchers.get("d2"));

        // A voucher the user does not hold is refused and the screen closes.
        voucher = new Gson().fromJson("{\"_id\":\"d4\",\"promoCode\":\"X\",\"qrImage\":\"/q?x\"}", VoucherModel.class);
        // d4 is not among the user's vouchers, so the screen finishes instead of showing a code.
        final RedeemVoucherActivity refused = start(RedeemVoucherActivity.class, new Intent().putExtra("voucher", voucher));
        await(() -> refused.isFinishing());
    }

    @Test
    public void placesOfAMerchantWithSearchOutletsAndOnePlace() throws Exception {
        Intent open = new Intent().putExtra("merchant", model(server.store().catalogue.merchants.get("m1"), MerchantModel.class));
        final PlacesActivity places = start(PlacesActivity.class, open);
        await(() -> rows(places).getAdapter() != null && rows(places).getCount() == 2);
        ((SearchView) places.findViewById(R.id.searchView)).setQuery("ari", false);
        // setQuery calls the query text listener even without submitting; "ari" leaves one of the
        // merchant's two places.
        assertEquals(1, rows(places).getCount());

        // Outlets are passed as an ArrayList of PlaceModel under "place", each one converted from
        // the catalogue's places.
        ArrayList<PlaceModel> outletList = new ArrayList<>();
        for (Catalogue.Place place : server.store().catalogue.merchants.get("m1").places) {
            outletList.add(model(place, PlaceModel.class));
        }
        MerchantOutletActivity outlets = start(MerchantOutletActivity.class, new Intent().putExtra("place", outletList));
        assertEquals(2, rows(outlets).getCount());
        rows(outlets).getAdapter().getView(0, null, rows(outlets)).findViewById(R.id.location).performClick();
        ViewPlaceActivity place = start(ViewPlaceActivity.class, next(outlets));
        assertEquals("Chatuchak Coffee Mo Chit", text(place, R.id.tvTitle));
        // A one-slot array lets the anonymous callback hand its result back to the test.
        final LatLng[] camera = new LatLng[1];
        place.mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                camera[0] = map.getCameraPosition().target;
            }
        });
        // Idling delivers onMapReady, which fills camera[0] before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LatLng(13.7999, 100.5500), camera[0]);

        // Opened from outlets, not as editable, the place screen hides Edit.
        assertEquals(View.GONE, place.findViewById(R.id.buttonEdit).getVisibility());
    }

    @Test
    public void spendingDetailShowsPointsOrVisitsByType() throws Exception {
        // Opened with an empty intent; the rows come from the server for the signed-in user.
        final SpendingDetailActivity spending = start(SpendingDetailActivity.class, new Intent());
        await(() -> rows(spending).getAdapter() != null);
        assertEquals(3, rows(spending).getCount());
        View points = rows(spending).getAdapter().getView(0, null, rows(spending));
        // Row 0 is a points entry and shows only points; row 2 is a visit entry and shows only a
        // visit count.
        assertEquals("6 Pts", ((TextView) points.findViewById(R.id.tvRewardsPoint)).getText().toString());
        assertEquals(View.GONE, points.findViewById(R.id.tvVisitCount).getVisibility());
        View visit = rows(spending).getAdapter().getView(2, null, rows(spending));
        assertEquals("Visits: 1", ((TextView) visit.findViewById(R.id.tvVisitCount)).getText().toString());
        assertEquals(View.GONE, visit.findViewById(R.id.tvRewardsPoint).getVisibility());
    }

    @Test
    public void onSiteOfferDetail() throws Exception {
        OfferModel offer = new Gson().fromJson("{\"_id\":\"o1\",\"dealOffer\":\"Free coffee\",\"isOnside\":true,\"purchasePoints\":250.5,"
                + "\"terms\":\"Show at the counter.\",\"places\":[{\"placeName\":\"Ari\"}]}", OfferModel.class);
        RedeemOfferDetailActivity detail = start(RedeemOfferDetailActivity.class, new Intent().putExtra("redeem_offer_model", offer));
        // purchasePoints 250.5 is shown as "250 Points", so the fraction is dropped, not rounded
        // up.
        assertEquals("250 Points", text(detail, R.id.tvPoints));
        assertEquals("Show at the counter.", text(detail, R.id.tvTerms));
        detail.findViewById(R.id.buttonWhereToUse).performClick();
        // The places list comes from the offer JSON itself: one place, Ari.
        assertEquals(1, ((List<?>) next(detail).getSerializableExtra("place")).size());
    }

    /**
     * Searches the user's cards in order and converts the match with model(); an unknown id fails
     * the test with that id as the message.
     */
    private CardModel card(String id) {
        for (Catalogue.Card card : user.cards) {
            if (card._id.equals(id)) {
                return model(card, CardModel.class);
            }
        }
        throw new AssertionError(id);
    }

    /** The stand-in's object read as the app's model, as the app reads the server's JSON. */
    private static <T> T model(Object standIn, Class<T> type) {
        // Serializing and parsing again matches fields by JSON name; Gson drops fields the target
        // type lacks and leaves missing ones at their defaults.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(standIn), type);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass replaces any component the opener set, so intents read back with next can be
        // relaunched as they are; setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static Intent next(Activity activity) {
        // Returns null when nothing was started since the last read.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ListView rows(Activity activity) {
        return activity.findViewById(R.id.listView);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void layout(View view) {
        // A fixed 1080 by 1920 size, enough for the list to lay out its first rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Lets Volley's answers arrive on the paused main looper until done, for at most 15 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 300 rounds of 50 ms make the 15 s limit; the sleep lets background threads finish and
        // post, and idle runs what they posted.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a result that arrived on the last
        // round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
