package com.garrovo.my2c2psdk.cores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class My3DSActivityTest {

    /**
     * A caller fills the request and starts the SDK for a result. The bundled configuration and
     * the merchant key are hidden data that are not decoded, so the SDK ends the flow through its
     * own error path: RESULT_OK with a failed My2c2pResponse under "Response".
     */
    @Test
    public void filledRequestComesBackAsTheSdksKeyError() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        My2c2pSDK sdk = new My2c2pSDK("merchant-key");
        sdk.merchantID = "JT01";
        sdk.secretKey = "secret";
        sdk.uniqueTransactionCode = "INV0001";
        sdk.desc = "Top up";
        sdk.amount = 50;
        sdk.currencyCode = "764";
        sdk.paymentUI = true;
        caller.startActivityForResult(new Intent(caller, My3DSActivity.class).putExtra(My2c2pSDK.PARAMS, sdk), 7);

        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        My3DSActivity activity = Robolectric.buildActivity(My3DSActivity.class, started.intent).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        My2c2pResponse response = shadowOf(activity).getResultIntent().getParcelableExtra(My2c2pResponse.RESPONSE);
        assertEquals("F", response.getStatus());
        assertEquals("Invalid My2c2pKey", response.getFailReason());
    }
}
