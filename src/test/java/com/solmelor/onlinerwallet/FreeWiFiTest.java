package com.solmelor.onlinerwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.solmelor.models.FreeWiFiAdsPojo;
import com.solmelor.stub.StubServerRule;
import com.solmelor.stub.WifiPortal;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Free Wi-Fi against the portal stand-in. Wi-Fi and the web engine are the device's: the
 * WifiManager shadow stands in for the first, and the test follows the portal page's navigation
 * for the second.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeWiFiTest {

    private static final String MSISDN = "66812345678";

    @Rule
    public final StubServerRule backend = new StubServerRule();

    private WifiPortal portal;

    @Before
    public void setUp() {
        portal = WifiPortal.register(backend.stub());
    }

    @Test
    public void adWatchedToItsEndIsConfirmed() throws Exception {
        final FreeWiFiAdsActivity activity = startAdsActivity();
        final ShadowVideoView video = Shadow.extract(activity.findViewById(R.id.vvFreeWiFiAds));
        assertTrue("no ad", await(() -> video.getVideoURIString() != null));

        WebView web = activity.findViewById(R.id.wvFreeWiFiAds);
        FreeWiFiAdsPojo pojo = (FreeWiFiAdsPojo) activity.getIntent().getSerializableExtra("free_wifi_ads");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                portalNavigation(backend.stub().baseUrl() + "/", new Gson().toJson(pojo)));
        play(video);

        assertTrue(await(activity::isFinishing));
        assertEquals(Collections.singletonList(MSISDN), portal.confirmedViews);
    }

    @Test
    public void tokenOfAnotherKeyIsRefused() throws Exception {
        portal.key = "another-key";
        FreeWiFiAdsActivity activity = startAdsActivity();
        assertTrue(await(activity::isFinishing));
        assertEquals("Invalid token", ShadowToast.getTextOfLatestToast());
    }

    private FreeWiFiAdsActivity startAdsActivity() {
        FreeWiFiAdsPojo pojo = new FreeWiFiAdsPojo();
        pojo.setMsisdn(MSISDN);
        pojo.setMacAddress("02:00:00:00:00:00");
        pojo.setPassword("");
        pojo.setIp("0.0.0.0");
        pojo.setModel("robolectric");
        pojo.setOs("Android");
        Intent intent = new Intent().putExtra("free_wifi_ads", pojo);
        return Robolectric.buildActivity(FreeWiFiAdsActivity.class, intent).setup().get();
    }

    /** Plays the ad the video view was given to its end. */
    static void play(ShadowVideoView video) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getVideoURIString()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getVideoURIString());
        player.prepare();
        video.getOnPreparedListener().onPrepared(player);
        video.getOnCompletionListener().onCompletion(player);
    }

    /** The web engine's part: loads the portal page and gives the address it navigates to. */
    static String portalNavigation(String url, String postBody) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (postBody != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(postBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        String page = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher matcher = Pattern.compile("url=([^\"]+)").matcher(page);
        assertTrue(page, matcher.find());
        return matcher.group(1).replace("&amp;", "&");
    }

    static boolean await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.call();
    }
}
