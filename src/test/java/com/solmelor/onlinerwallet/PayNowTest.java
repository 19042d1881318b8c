/*
 * Opens pay now from the dashboard's menu as the demo user. It checks that the dashboard starts
 * PayNowActivity for a result, then that the dashboard shows the scanned text once that result
 * comes back.
 */
package com.solmelor.onlinerwallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.client.android.Intents;
import com.solmelor.stub.Store;
import com.solmelor.stub.StubServerRule;
import com.solmelor.utils.AppSharedPref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Pay now: the dashboard's menu scans with PayNowActivity. The camera is the device's, so the
 * capture's answer is handed back as the capture activity returns it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayNowTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void payNowScansWithPayNowActivityAndShowsTheCode() {
        // The session key must be stored before the dashboard is built.
        AppSharedPref.getInstance().setAuthKey(server.store().openSession(server.store().findUser(Store.DEMO_NUMBER)));
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.menu_pay_now));
        // The started-for-result record also holds the request that the result below answers.
        ShadowActivity.IntentForResult scan = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(PayNowActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Building PayNowActivity from that intent shows it starts; its camera scan is not run.
        Robolectric.buildActivity(PayNowActivity.class, scan.intent).setup();
        // Hands the dashboard a result shaped like the scanner's, with the raw text and its
        // QR_CODE format; the toast must show the text unchanged.
        shadowOf(dashboard).receiveResult(scan.intent, Activity.RESULT_OK, new Intent(Intents.Scan.ACTION)
                .putExtra(Intents.Scan.RESULT, "merchant:M-1001").putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
        assertEquals("merchant:M-1001", ShadowToast.getTextOfLatestToast());
    }
}
