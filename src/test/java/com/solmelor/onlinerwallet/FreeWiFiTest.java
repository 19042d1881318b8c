/*
 * Drives the free Wi-Fi flows from the dashboard's menu against the portal served by the stub
 * backend, with the demo user logged in. logIn registers the portal and opens a session. It also
 * attaches a request listener that records each queued ad request for assertSentOverHttps to
 * check; stopListening detaches it. Helpers fetch portal pages over HTTP, pull the next address
 * out of them and hand it to the web view's client. They then run the video view's prepared and
 * completion callbacks so the app sees the ad played through.
 */
package com.solmelor.onlinerwallet;

import static com.solmelor.stub.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.VideoView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.solmelor.vollyimage.VolleySingleton;
import com.solmelor.fragments.FreeWiFiAdsDialogFragment;
import com.solmelor.fragments.FreeWiFiAdsWithAutoConnectDialogFragment;
import com.solmelor.fragments.FreeWiFiAvailableDialogFragment;
import com.solmelor.fragments.FreeWiFiAvailableWithWebViewDialogFragment;
import com.solmelor.stub.Store;
import com.solmelor.stub.StubServerRule;
import com.solmelor.stub.WifiPortal;
import com.solmelor.utils.AppSharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Free Wi-Fi from the dashboard's menu against the portal stand-in, as the logged-in demo user.
 * Wi-Fi and the web engine are the device's: the WifiManager shadow and a broadcast stand in for
 * joining the hotspot, and the test loads what a web view is given and hands its navigation to
 * the view's client.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeWiFiTest {

    /**
     * The network name in the quoted form expected in the app's Wi-Fi configuration; the shadow
     * connection info is given the same name without the quotes.
     */
    private static final String SSID = "\".@Chatuchak Free Wi-Fi\"";

    @Rule
    public final StubServerRule backend = new StubServerRule();

    private WifiPortal portal;
    private DashboardActivity dashboard;
    /** The addresses the app gives its ad requests, before the API setting points them here. */
    private final List<String> adRequests = new ArrayList<>();
    /**
     * Records the URL of each request queued on the app's Volley queue whose address contains
     * api.php. Requests queued before logIn attaches the listener, such as those made during the
     * dashboard's setup, are not seen.
     */
    private final RequestQueue.RequestEventListener adRequestListener = new RequestQueue.RequestEventListener() {
        @Override
        public void onRequestEvent(Request<?> request, int event) {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("api.php")) {
                adRequests.add(request.getUrl());
            }
        }
    };

    @Before
    public void logIn() {
        // The portal is registered and the session key stored before the dashboard is built, so
        // the dashboard starts as the logged-in demo user.
        portal = WifiPortal.register(backend.stub());
        Store.User user = backend.store().findUser(Store.DEMO_NUMBER);
        AppSharedPref.getInstance().setAuthKey(backend.store().openSession(user));
        AppSharedPref.getInstance().setNumber(user.number);
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        VolleySingleton.getInstance(dashboard).getRequestQueue().addRequestEventListener(adRequestListener);
    }

    @After
    public void stopListening() {
        // Detaches the listener from the same queue, so requests made by later tests do not go
        // into this instance's list.
        VolleySingleton.getInstance(dashboard).getRequestQueue().removeRequestEventListener(adRequestListener);
    }

    @Test
    public void adWatchedToItsEndIsConfirmed() throws Exception {
        final FreeWiFiAdsActivity activity = startAdsActivity();
        final ShadowVideoView video = Shadow.extract(activity.findViewById(R.id.vvFreeWiFiAds));
        // The ad address arrives asynchronously, and nothing can be played until the video view
        // holds one.
        assertTrue("no ad", await(() -> video.getVideoURIString() != null));

        WebView web = activity.findViewById(R.id.wvFreeWiFiAds);
        // Posts an empty JSON body to the portal root and hands the address its page redirects to
        // to the web view's client, as the web engine would on navigation.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, navigation(backend.stub().baseUrl() + "/", "{}"));
        play(video);

        // The activity finishing marks the end of the flow; the portal must then hold exactly one
        // confirmation, for the demo number.
        assertTrue(await(activity::isFinishing));
        assertEquals(Collections.singletonList(Store.DEMO_NUMBER), portal.confirmedViews);
        assertSentOverHttps();
    }

    @Test
    public void tokenOfAnotherKeyIsRefused() throws Exception {
        // Set before the activity starts, so the token the app receives was made with a key the
        // portal refuses.
        portal.key = "another-key";
        FreeWiFiAdsActivity activity = startAdsActivity();
        assertTrue(await(activity::isFinishing));
        assertEquals("Invalid token", ShadowToast.getTextOfLatestToast());
        assertTrue(portal.confirmedViews.isEmpty());
    }

    @Test
    public void dialogsJoinTheHotspotPlayTheAdAndGetInternet() throws Exception {
        // The shadow manager reports the hotspot's name as the current connection, which the
        // dialogs read back.
        WifiManager wifi = (WifiManager) dashboard.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(".@Chatuchak Free Wi-Fi");
        shadowOf(wifi).setConnectionInfo(info);

        connectAndWatch(R.id.menu_free_wifi_connect, FreeWiFiAdsDialogFragment.TAG);
        // Joining the hotspot leaves it as the first configured network, with its SSID in quotes.
        assertEquals(SSID, wifi.getConfiguredNetworks().get(0).SSID);
        assertTrue("no grant", await(() -> portal.sessions.values().stream().anyMatch(s -> s.granted)));
        assertTrue(dashboard.getSupportFragmentManager().findFragmentByTag(FreeWiFiAvailableDialogFragment.TAG) != null);

        // Starts the auto-connect pass with no portal sessions left over from the first pass.
        portal.sessions.clear();
        connectAndWatch(R.id.menu_free_wifi_auto_connect, FreeWiFiAdsWithAutoConnectDialogFragment.TAG);
        DialogFragment grant = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag(FreeWiFiAvailableWithWebViewDialogFragment.TAG);
        WebView grantPage = grant.getView().findViewById(R.id.wvFreeWiFiAvailableWithWebView);
        // Fetches the address the grant dialog's web view last loaded with a GET; the portal's
        // answer must report acceptance.
        assertTrue(load(shadowOf(grantPage).getLastLoadedUrl(), null).contains("{\"accepted\":true}"));
        assertSentOverHttps();
    }

    /** The ad requests carry the subscriber's password and bearer token, so none goes out in clear. */
    private void assertSentOverHttps() {
        // An empty list fails too, with the list as the message, because with no ad request at all
        // the loop below would pass without checking anything.
        assertTrue(adRequests.toString(), !adRequests.isEmpty());
        for (String url : adRequests) {
            assertTrue(url, url.startsWith("https://"));
        }
    }

    /** Opens an ads dialog from the menu, joins the hotspot, follows its portal and plays the ad. */
    private void connectAndWatch(int menuItem, String tag) throws Exception {
        // Selecting the menu item opens the dialog tagged tag; idling the main looper for two
        // seconds runs messages posted with delays up to that long.
        dashboard.onOptionsItemSelected(new RoboMenuItem(menuItem));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        DialogFragment ads = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag(tag);
        // A CONNECTED Wi-Fi network-state broadcast takes the place of the device joining the
        // hotspot; the idle that follows delivers it to the registered receivers.
        dashboard.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = ads.getView().findViewById(R.id.wvFreeWiFiAds);
        // Fetches the page the dialog's web view loaded and extracts its redirect target, then
        // reports that target to the client as both a navigation and a finished page.
        String login = navigation(shadowOf(web).getLastLoadedUrl(), null);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, login);
        shadowOf(web).getWebViewClient().onPageFinished(web, login);
        final ShadowVideoView video = Shadow.extract(ads.getView().findViewById(R.id.vvFreeWiFiAds));
        assertTrue("no ad", await(() -> video.getVideoURIString() != null));
        play(video);
        // The dialog dismisses itself once the ad is confirmed, so its removal is the signal.
        assertTrue("not confirmed", await(() -> !ads.isAdded()));
    }

    /** As the app does: the dashboard's menu starts the ads screen. */
    private FreeWiFiAdsActivity startAdsActivity() {
        // The menu item starts the ads activity; its intent is taken from the shadow and used to
        // build the activity, so the activity receives the same extras.
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.menu_free_wifi));
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        return Robolectric.buildActivity(FreeWiFiAdsActivity.class, intent).setup().get();
    }

    /** Plays the ad the video view was given to its end. */
    private static void play(ShadowVideoView video) throws Exception {
        // Registers media info for this data source so the shadow player can prepare it: a 3000 ms
        // duration and no preparation delay, so prepare returns at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getVideoURIString()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getVideoURIString());
        player.prepare();
        // Calls the video view's own listeners with the prepared player in playback order:
        // prepared first, then completion.
        video.getOnPreparedListener().onPrepared(player);
        video.getOnCompletionListener().onCompletion(player);
    }

    /** The address the portal page navigates to. */
    private static String navigation(String url, String postBody) throws Exception {
        Matcher matcher = Pattern.compile("url=([^\"]+)").matcher(load(url, postBody));
        assertTrue(url, matcher.find());
        return matcher.group(1).replace("&amp;", "&");
    }

    /**
     * Issues a GET when postBody is null; with a body, setDoOutput turns the request into a POST.
     * getInputStream throws on error statuses, which fails the test.
     */
    private static String load(String url, String postBody) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (postBody != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(postBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
