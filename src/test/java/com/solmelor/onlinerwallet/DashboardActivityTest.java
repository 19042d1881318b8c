/*
 * Exercises each dashboard tab against a stub backend run by StubServerRule, signed in as the
 * store's demo user. logIn writes a session built from the server's record into shared preferences
 * before the activity starts. Each test selects a tab, polls with StubServerRule.await until a
 * list fills, lays it out by hand, clicks rows, then checks the started intent or the changed user
 * record. Helpers reach screens through dashboard.fragment and the static OfferFragment,
 * NearByFragment and FavoriteFragment fields, so they see only the last tab selected.
 */
package com.solmelor.onlinerwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.Gson;
import com.solmelor.adapter.CategoryPagerAdapter;
import com.solmelor.fragments.CategoriesFragment;
import com.solmelor.fragments.FavoriteFragment;
import com.solmelor.fragments.NearByFragment;
import com.solmelor.fragments.OfferFragment;
import com.solmelor.fragments.RedeemPointsDialogFragment;
import com.solmelor.models.CategoryModel;
import com.solmelor.models.MerchantModel;
import com.solmelor.models.PromoModel;
import com.solmelor.models.UserPojo;
import com.solmelor.stub.AccountApi;
import com.solmelor.stub.Store;
import com.solmelor.stub.StubServerRule;
import com.solmelor.utils.AppSharedPref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

/**
 * Each tab of the dashboard against the backend stand-in, as the logged-in demo user.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /**
     * A new rule per test gives each test a fresh store, so likes, points and sessions never carry
     * over.
     */
    @Rule
    public StubServerRule server = new StubServerRule();
    /**
     * The server's own record; tests change it directly, such as points, and read likes and points
     * back from it.
     */
    private Store.User user;
    private DashboardActivity dashboard;

    @Before
    public void logIn() {
        user = server.store().findUser(Store.DEMO_NUMBER);
        user.address = "1 Rama I Rd, Bangkok";
        // The session map starts from the server's JSON form of the user; its authKey comes from a
        // session the store has opened, so requests the app signs with it are accepted.
        Map<String, Object> session = AccountApi.userJson(user, "");
        session.put("authKey", server.store().openSession(user));
        Gson gson = new Gson();
        // The round trip through JSON turns the stub's map into the app's UserPojo model without
        // building it field by field.
        AppSharedPref.getInstance().setSession(gson.fromJson(gson.toJson(session), UserPojo.class), Store.DEMO_PIN);
        // Built only after the session is stored, so the dashboard starts as a signed-in user.
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    @Test
    public void walletShowsBalancesStoreCardsAndVouchers() throws Exception {
        // The wallet tab's balance screen is a child of the tab fragment, held in the wallet
        // container.
        Fragment balance = dashboard.fragment.getChildFragmentManager().findFragmentById(R.id.wallet_container);
        RecyclerView balances = list(R.id.recyclerView, 2);
        assertTrue(text(balances).contains("THB 250.0"));
        final ListView cards = balance.getView().findViewById(R.id.listView);
        // A ListView, unlike the recycler lists, has no helper here, so it is polled and laid out
        // by hand before its children are read.
        StubServerRule.await(() -> cards.getAdapter() != null && cards.getCount() == 2);
        layout(cards);
        assertTrue(text(cards).contains("Chatuchak Coffee") && text(cards).contains("Gym membership"));
        assertFalse(text(cards).contains("1970"));
        // The first card opens the store-card screen with card c1; the second opens the
        // custom-card screen.
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        assertEquals("c1", ((com.solmelor.models.CardModel) opened(StoreCardActivity.class).getSerializableExtra("card")).get_id());
        cards.performItemClick(cards.getChildAt(1), 1, 1);
        opened(CustomCardDetailActivity.class);

        ((TabLayout) balance.getView().findViewById(R.id.tabs)).getTabAt(1).select();
        // Match 1 takes the second shown recycler with this id, because the balance list from the
        // first tab is still shown ahead of it in the view tree.
        RecyclerView vouchers = list(R.id.recyclerView, 1, 1);
        assertTrue(text(vouchers).contains("Cake and coffee set"));
        row(vouchers, 0).performClick();
        assertNotNull(opened(RedeemVoucherActivity.class).getSerializableExtra("voucher"));
    }

    @Test
    public void offersMapDealsCategoriesAndMerchants() throws Exception {
        select(1);
        // Location: every merchant, each outlet pinned, the camera on the first one.
        RecyclerView merchants = list(R.id.recyclerView, 2);
        assertTrue(text(merchants).contains("Lotus Books"));
        // One-element array so the async map callback can hand the map back to the test thread.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) OfferFragment.fragment.getChildFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        StubServerRule.await(() -> map[0] != null);
        // The camera must sit on the first merchant's outlet, latitude 13.7999, to within 1e-6.
        assertEquals(13.7999, map[0].getCameraPosition().target.latitude, 1e-6);
        assertEquals(View.VISIBLE, OfferFragment.fragment.getView().findViewById(R.id.mapViewLayout).getVisibility());

        // Special deals: like one, open one.
        offerTab(1);
        RecyclerView deals = list(R.id.recyclerView, 4);
        // The like goes to the server, so the test waits for the server's record to change, not
        // for the UI.
        row(deals, 1).findViewById(R.id.ivLike).performClick();
        StubServerRule.await(() -> user.likes.contains("d2"));
        assertTrue(user.likes.contains("d2"));
        row(deals, 0).performClick();
        assertEquals("d1", ((PromoModel) opened(DealDetailActivity.class).getSerializableExtra("promo")).get_id());

        // Categories: "All shops" and the two categories; a category shows its deals, back the grid.
        offerTab(2);
        // After tab 2 the static field holds the categories fragment, whose child back stack is
        // checked below.
        CategoriesFragment categories = (CategoriesFragment) OfferFragment.fragment;
        RecyclerView grid = list(R.id.rvCategories, 3);
        // Position 2 is the second category, after "All shops"; it has one deal.
        row(grid, 2).performClick();
        RecyclerView bookDeals = list(R.id.recyclerView, 1);
        assertTrue(text(bookDeals).contains("Second book half price"));
        // Back must pop the category's deals off the child back stack and leave the dashboard
        // open.
        dashboard.onBackPressed();
        StubServerRule.await(() -> categories.getChildFragmentManager().getBackStackEntryCount() == 0);
        assertFalse(dashboard.isFinishing());

        // Merchants: a merchant opens its deals.
        offerTab(3);
        merchants = list(R.id.recyclerView, 2);
        row(merchants, 1).performClick();
        assertEquals("m2", ((MerchantModel) opened(DealsActivity.class).getSerializableExtra("merchant")).get_id());
    }

    @Test
    public void promosSearchAndOpenTheDetail() throws Exception {
        select(2);
        list(R.id.recyclerView, 4);
        // The search callback is called directly; "beans" narrows four promos to one.
        dashboard.onQueryTextChange("beans");
        RecyclerView promos = list(R.id.recyclerView, 1);
        assertTrue(text(promos).contains("Beans 20% off"));
        row(promos, 0).performClick();
        assertEquals("d3", ((PromoModel) opened(DealDetailActivity.class).getSerializableExtra("promo")).get_id());
    }

    @Test
    public void nearByCategoryTabsSearchAndMap() throws Exception {
        select(3);
        final TabLayout tabs = dashboard.fragment.getView().findViewById(R.id.tabs);
        // Three tabs are waited for: the "Books" category sits at index 2.
        StubServerRule.await(() -> tabs.getTabCount() == 3);
        assertEquals("Books", tabs.getTabAt(2).getText().toString());
        list(R.id.recyclerView, 2);
        tabs.getTabAt(2).select();
        assertTrue(text(list(R.id.recyclerView, 1)).contains("Lotus Books"));

        // Back on tab 0 with both merchants, "coffee" narrows them to one.
        tabs.getTabAt(0).select();
        list(R.id.recyclerView, 2);
        dashboard.onQueryTextChange("coffee");
        assertTrue(text(list(R.id.recyclerView, 1)).contains("Chatuchak Coffee"));

        dashboard.onOptionsItemSelected(dashboard.mapItem);
        StubServerRule.await(() -> NearByFragment.fragment.getView().findViewById(R.id.mapViewLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, NearByFragment.fragment.getView().findViewById(R.id.mapViewLayout).getVisibility());
    }

    @Test
    public void eachCategoryPageListsItsOwnCategory() throws Exception {
        ArrayList<CategoryModel> categories = new ArrayList<>();
        for (String id : new String[]{"1", "2"}) {
            CategoryModel category = new CategoryModel();
            category.set_id(id);
            categories.add(category);
        }
        // As a view pager does, the next page is made along with the one shown.
        CategoryPagerAdapter pages = new CategoryPagerAdapter(dashboard.getSupportFragmentManager(), categories, false, "");
        Fragment cafes = pages.getItem(0);
        pages.getItem(1);
        // commitNow attaches the page synchronously, so its view exists when list starts polling.
        dashboard.getSupportFragmentManager().beginTransaction().replace(R.id.dashboard_container, cafes).commitNow();
        assertTrue(text(list(R.id.recyclerView, 1)).contains("Chatuchak Coffee"));
    }

    @Test
    public void favouritesListLikedMerchantsAndDealsAndUnlike() throws Exception {
        select(4);
        RecyclerView merchants = list(R.id.recyclerView, 1);
        assertTrue(text(merchants).contains("Chatuchak Coffee"));
        row(merchants, 0).findViewById(R.id.ivLike).performClick();
        // Unliking the only liked merchant empties the list, and the server's record drops m1.
        empty(FavoriteFragment.fragment.getView());
        assertFalse(user.likes.contains("m1"));

        ((TabLayout) dashboard.fragment.getView().findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView deals = list(R.id.recyclerView, 1);
        assertTrue(text(deals).contains("Two lattes for one"));
        // "cake" matches no liked deal, so the empty view shows; the empty query then brings the
        // one deal back.
        dashboard.onQueryTextChange("cake");
        empty(FavoriteFragment.fragment.getView());
        dashboard.onQueryTextChange("");
        deals = list(R.id.recyclerView, 1);
        row(deals, 0).performClick();
        assertEquals("d1", ((PromoModel) opened(DealDetailActivity.class).getSerializableExtra("promo")).get_id());
    }

    @Test
    public void redeemOffersWithPointsAndHistory() throws Exception {
        select(5);
        RecyclerView offers = list(R.id.rvRedemptionList, 3);
        row(offers, 0).performClick();
        // Offer 0 costs less than the balance, so proceed is enabled and the points drop to 700.
        proceed(true);
        StubServerRule.await(() -> user.points == 700);
        assertEquals(700, user.points, 0);
        // The dialog closes once its closing reveal has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(StubServerRule.await(() -> dashboard.getSupportFragmentManager().findFragmentByTag(RedeemPointsDialogFragment.TAG) == null));

        // Not enough points: the dialog allows nothing, and the server refuses what it is sent.
        row(offers, 2).performClick();
        // Offer 2 costs more than the balance, so proceed must be disabled.
        proceed(false);
        dashboard.getSupportFragmentManager().popBackStackImmediate();
        // Points are cut on the server only; the app still offers offer 0, and the server must
        // refuse it with a toast and leave the 100 points.
        user.points = 100;
        row(offers, 0).performClick();
        proceed(true);
        StubServerRule.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("enough points"));
        assertEquals(100, user.points, 0);
        dashboard.getSupportFragmentManager().popBackStackImmediate();

        row(offers, 1).performClick();
        assertNotNull(opened(RedeemOfferDetailActivity.class).getSerializableExtra("redeem_offer_model"));

        ((ViewPager) dashboard.fragment.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView history = list(R.id.rvRedemptionHistory, 1);
        assertTrue(text(history).contains("Movie ticket for two"));
    }

    @Test
    public void myQrCodeIsShownInItsTabAndScreen() throws Exception {
        select(6);
        final ImageView qr = dashboard.fragment.getView().findViewById(R.id.imageView);
        assertTrue(StubServerRule.await(() -> qr.getDrawable() != null));
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.menu_scan));
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, opened(ScanActivity.class)).setup().get();
        final ImageView cardQr = scan.findViewById(R.id.imageViewQRCode);
        assertTrue(StubServerRule.await(() -> cardQr.getDrawable() != null));
        assertTrue(((TextView) scan.findViewById(R.id.tvExpiryDate)).getText().toString().startsWith("Expiry : "));
    }

    @Test
    public void merchantWithdrawOpensTheWithdrawQrCode() throws Exception {
        select(7);
        View withdraw = dashboard.fragment.getView();
        assertEquals(2, ((Spinner) withdraw.findViewById(R.id.spinner)).getCount());
        ((TextView) withdraw.findViewById(R.id.etAmount)).setText("600");
        withdraw.findViewById(R.id.buttonGenerateCode).performClick();
        assertEquals(dashboard.getString(R.string.asnbgt1983), ((TextView) withdraw.findViewById(R.id.etAmount)).getError().toString());

        RecyclerView amounts = list(R.id.recyclerView, 4);
        // Tapping the second preset amount fills in 100, which must appear in the QR URL with the
        // THB currency.
        row(amounts, 1).findViewById(R.id.tvTitle).performClick();
        withdraw.findViewById(R.id.buttonGenerateCode).performClick();
        Intent qr = opened(QRCodeActivity.class);
        assertTrue(qr.getStringExtra("url").contains("amount=100&currency=THB"));
        assertEquals(dashboard.getString(R.string.fwcstqcfmd1075), qr.getStringExtra("title"));
        // The QR activity is built from the exact intent the dashboard started, so it must render
        // a code from that URL.
        final ImageView image = Robolectric.buildActivity(QRCodeActivity.class, qr).setup().get().findViewById(R.id.imageView);
        assertTrue(StubServerRule.await(() -> image.getDrawable() != null));
    }

    @Test
    public void menuOpensTheScreensNothingElseOpens() {
        // The two arrays are parallel: each menu item must open the screen at the same index.
        int[] items = {R.id.menu_balance, R.id.menu_transaction, R.id.menu_edit_profile, R.id.menu_help, R.id.menu_about,
                R.id.menu_add_favorite, R.id.menu_spending_detail, R.id.menu_mobile_reload, R.id.menu_terms, R.id.menu_free_wifi};
        Class<?>[] screens = {BalanceActivity.class, TransactionActivity.class, EditProfileNewActivity.class, HelpActivity.class, AboutActivity.class,
                AddFavoriteActivity.class, SpendingDetailActivity.class, MobileReloadActivity.class, TermsConditionActivity.class, FreeWiFiAdsActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(dashboard.onOptionsItemSelected(new RoboMenuItem(items[i])));
            opened(screens[i]);
        }
        // A new user coming from the tutorial is welcomed.
        Robolectric.buildActivity(DashboardActivity.class, new Intent().putExtra("tutorail_verify_pin", true)).setup();
        assertEquals(dashboard.getString(R.string.welcome_pin_verified), ShadowToast.getTextOfLatestToast());
    }

    private void select(int tab) throws InterruptedException {
        dashboard.tabLayout.getTabAt(tab).select();
        // Waits until the newly selected tab's fragment has a view, since the helpers read from
        // it.
        StubServerRule.await(() -> dashboard.fragment.getView() != null);
    }

    private void offerTab(int tab) throws InterruptedException {
        ((TabLayout) dashboard.fragment.getView().findViewById(R.id.tabs)).getTabAt(tab).select();
        // Waits for the offer sub-tab's fragment view, which is held in the static field.
        StubServerRule.await(() -> OfferFragment.fragment.getView() != null);
    }

    /**
     * The shown list once it holds that many rows (the given match of that id, from 0).
     */
    private RecyclerView list(int id, int rows) throws InterruptedException {
        return list(id, rows, 0);
    }

    /**
     * The skip counter is a fresh one-element array on each poll, because find decrements it. The
     * poll succeeds only once the shown list has exactly the given number of rows.
     */
    private RecyclerView list(final int id, final int rows, final int match) throws InterruptedException {
        final RecyclerView[] found = new RecyclerView[1];
        StubServerRule.await(() -> {
            found[0] = find(dashboard.getWindow().getDecorView(), id, new int[]{match});
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getItemCount() == rows;
        });
        // Checked again after the wait, so a timeout fails here with the actual row count.
        assertEquals(rows, found[0].getAdapter().getItemCount());
        layout(found[0]);
        return found[0];
    }

    /**
     * Searches depth first in child order. The counter drops only on a shown RecyclerView with the
     * id, so with skip 1 the first such view is passed and the second is returned; null if too few
     * exist.
     */
    private static RecyclerView find(View view, int id, int[] skip) {
        if (view.getId() == id && view instanceof RecyclerView && view.isShown() && skip[0]-- == 0) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i), id, skip);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void empty(final View root) throws InterruptedException {
        // The empty view must become visible within the wait, or the test fails.
        assertTrue(StubServerRule.await(() -> root.findViewById(R.id.empty).getVisibility() == View.VISIBLE));
    }

    private void proceed(boolean allowed) throws InterruptedException {
        // The dialog is attached asynchronously after the row click, so the test waits for its tag
        // before reading the button.
        StubServerRule.await(() -> dashboard.getSupportFragmentManager().findFragmentByTag(RedeemPointsDialogFragment.TAG) != null);
        View proceed = dashboard.getSupportFragmentManager().findFragmentByTag(RedeemPointsDialogFragment.TAG).getView().findViewById(R.id.btnProceed);
        // Whether proceed is enabled shows whether the dialog allows the redemption; the button is
        // clicked either way.
        assertEquals(allowed, proceed.isEnabled());
        proceed.performClick();
    }

    private Intent opened(Class<?> screen) {
        // Each call takes the next started intent, so calls must follow the order in which screens
        // were opened.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Joins the text of every TextView below the view, depth first, one per line, so a contains
     * check works on the whole list.
     */
    private static String text(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private static View row(RecyclerView list, int position) {
        layout(list);
        // Laying out first makes the holder for the position exist; without it this lookup can
        // return null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layout(View view) {
        // A fixed 1080 by 1920 exact size makes the list bind and attach its visible rows, so
        // child and holder lookups find them.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
