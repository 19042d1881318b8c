/*
 * Reuses the barcode library's CaptureActivity unchanged as its own activity class.
 */
package com.solmelor.onlinerwallet;

import com.journeyapps.barcodescanner.CaptureActivity;

public class PayNowActivity extends CaptureActivity {

}
