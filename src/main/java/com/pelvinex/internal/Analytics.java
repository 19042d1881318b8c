/*
 * Reports an activity for the current session as a single GET request whose path carries
 * semicolon-separated key=value pairs. sendDeviceData gathers a site id chosen by the session
 * country, the action, a child-directed flag, the ad-tracking setting, the app name, the
 * correlation id, a random number and, when one is available, a hashed device id. Several key
 * names and the correlation format are rebuilt by decodeString from encodedTable, so the table and
 * the offsets passed to it must stay matched. Nothing is sent when the stored consent preference
 * is false.
 */
package com.pelvinex.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelvinex.checkout.Profile;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;

import java.util.Random;

/**
 * Sends device and app data as an activity request.
 *
 */
public final class Analytics extends SdkCore {

	/**
	 * Created lazily by getInstance; the private constructor leaves that method as the only way to
	 * get an object.
	 */
	private static Analytics instance = null;
    /**
     * Read only in the parity test that chooses between the two tagFlag branches.
     */
    private static int seed = 1;
    /**
     * Combined with bit masks to form offsets passed to decodeString.
     */
    private static int key = 95;
    /**
     * Read only by decodeString, where each entry is the step between two output characters.
     */
    private static final byte[] encodedTable = {13, -113, -10, 6, 9, -8, 16, -14, 60, 73, 4, -6, 24, -7, -11, 35, -8, 15, -9, 8, 11, 10, -22, 63, -73, 2, 19, 44, 7, -14, 60, 24, -1, 13, -2, -4, 2, 24, 1, 0, 4, 2, 13, 10, 0, 0, -4, 18, 7, -12, 20, 6, 10, -16, 7, 18, 9, -14, 12, 13, -4, -1, 60, 6, 20, 43, 69, -3};
    
	/**
	 * Obtain an instance of the Analytics object.
	 *
	 * @return instance of the Analytics
	 */
	public static Analytics getInstance() {
		if (instance == null) {
			instance = new Analytics();
		}
		return instance;
	}

	/**
	 * A set advertising id is upper-cased and MD5-hashed; otherwise the platform's ANDROID_ID is
	 * treated the same way. Returns null when neither is available or hashing throws.
	 */
	private static String getDeviceId(Context context) {
		String hashDeviceId = null;
		try {
			if(!TextUtils.isEmpty(CheckoutFlowData.getInstance().getAdId())){
				hashDeviceId = Md5Hasher.md5Hex(CheckoutFlowData.getInstance().getAdId().toUpperCase());
			} else if(!TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID))) {
				hashDeviceId = Md5Hasher.md5Hex(Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID).toUpperCase());
			}
		} catch (Exception e) {
			hashDeviceId = null;
		}

		return hashDeviceId;
	}

	/**
	 * Uses the app's label from the package manager, falls back to the package name when there is
	 * no ApplicationInfo or the package is not found, and returns "unknown" for a null context.
	 */
	private static String getAppName(Context context) {
		String appName = "unknown";
		if (context != null) {
			try {
				PackageManager pm = context.getPackageManager();
				ApplicationInfo applicationInfo = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo;
				if (applicationInfo != null) {
					appName = applicationInfo.loadLabel(pm).toString();
				} else {
					appName = context.getPackageName();
				}
			} catch (PackageManager.NameNotFoundException ex) {
				appName = context.getPackageName();
			}
		}

		return appName;
	}

	public final void sendDeviceData(final Context context, String action)
	{
		// nextInt(1147483647) yields 0 to 1147483646, so the result spans 1000000000 to
		// 2147483646, always has ten digits and stays below Integer.MAX_VALUE.
		final int random = new Random().nextInt(1147483647) + 1000000000;
		String siteID = null;

		// Countries not listed leave siteID null.
		switch (SessionManager.getInstance().getCountry().getCountryCode()) {
			case "US":
				siteID = "YOUR_SITE_ID_1";
				break;
			case "CA":
				siteID = "YOUR_SITE_ID_2";
				break;
			case "AU":
			case "NZ":
			case "SG":
			case "HK":
			case "CN":
			case "IN":
			case "MY":
				siteID = "YOUR_SITE_ID_3";
				break;
			case "CL":
			case "CO":
			case "BR":
			case "AR":
			case "MX":
			case "PE":
				siteID = "YOUR_SITE_ID_4";
				break;
			case "AE":
			case "ZA":
				siteID = "YOUR_SITE_ID_5";
				break;
		}
		if (siteID == null) {
			return;
		}

		// Consent defaults to true when it was never stored; when it is false the method returns
		// before the data string is built or sent.
		boolean shouldSend = PrefsStore.getInstance().getBoolean2("vco_cookie_policy_consent", true);
		if (!shouldSend) {
			return;
		}

		StringBuilder data = new StringBuilder();
		String correlationId = String.format(decodeString((byte)(key & 63), encodedTable[26], encodedTable[4]), new Object[] { SessionManager.getInstance().getCorrelationId() });

		boolean tagFlag;
		// The flag comes from Profile only when purchase info exists and has a merchant request
		// id; both parity branches apply this same rule, so it is false in every other case.
		if (SessionManager.getInstance().getPurchaseInfo() == null) {
			tagFlag = false;
		} else if ((seed + 3) % 2 != 0) {
			if (SessionManager.getInstance().getPurchaseInfo().getMerchantRequestId() == null) {
				tagFlag = false;
			} else {
				tagFlag = Profile.getTagForChildDirectedTreatment();
			}
		} else if (SessionManager.getInstance().getPurchaseInfo().getMerchantRequestId() == null) {
			tagFlag = false;
		} else {
			tagFlag = Profile.getTagForChildDirectedTreatment();
		}

		// Each key is produced by decodeString with its value appended after it, and ";" closes
		// every pair except the final random value.
		data.append(decodeString((byte)encodedTable[25], (byte)(key & 61), encodedTable[8])).append(siteID).append(";");
		data.append("type=vme-m0;");
		data.append(decodeString((byte)encodedTable[47], (byte)(key & 61), (byte)((key & 61) - 4))).append(action).append(";");

		StringBuilder flagEntry = new StringBuilder();
		flagEntry.append(decodeString((byte)encodedTable[38], (byte)encodedTable[39], (byte)(encodedTable[39] | 0x1C)));

		int flag = tagFlag ? 1 : 0;

		flagEntry.append(String.valueOf(flag)).append(";");
		data.append(flagEntry.toString());

		data.append(decodeString((byte)(key & 49), (byte)(key & 58), (byte)encodedTable[39])).append(CheckoutFlowData.getInstance().isAdTrackingEnabled() ? 1 : 0).append(";");
		data.append(decodeString((byte)encodedTable[39], (byte)(encodedTable[39] | 0x1E), encodedTable[23])).append(getAppName(context)).append(";");
		data.append(decodeString((byte)encodedTable[39], (byte)(encodedTable[39] | 0x1D), encodedTable[3])).append(correlationId).append(";");
		data.append(decodeString(encodedTable[3], (byte)(key & 61), (byte)(-encodedTable[22]))).append(String.valueOf(random));

		String id = getDeviceId(context);
		// The device id pair is added only when a hash was obtained; without one the request is
		// still sent.
		if (!TextUtils.isEmpty(id)) {
			data.append(";dc_muid=" + id);
		}
		final String queryParameter = data.toString();
		ApiRequest.RequestBuilder<String> builder = new ApiRequest.RequestBuilder();
		// The whole data string becomes part of the URL path; the request skips caching and goes
		// through the interceptor client supplied by HttpClientRegistry.
		builder.url(String.format("/ddm/activity/%s", new Object[] { queryParameter }))
				.method(HttpMethod.GET).header("Accept", "application/json")
				.header("User-Agent", System.getProperty("http.agent"))
				.responseType(String.class)
				.noCache()
				.interceptor(HttpClientRegistry.getInstance().getDoubleClickClient());
		// Both callbacks only defer to ResponseHandler2, so the response is not used here.
		builder.build().execute(new ResponseHandler2<ServiceResponse>() {
			@Override
			public void onSuccess(ApiResponse<ServiceResponse> apiResponse) {
				super.onSuccess(apiResponse);
			}

			@Override
			public void onFailure(ApiResponse<ServiceResponse> apiResponse) {
				super.onFailure(apiResponse);
			}
		});
	}

	private Analytics() {

	}

	// Builds a string from the encoded table, starting at the given offsets.
	private static String decodeString(int first, int sizeOffset, short tableStart) {
		byte[] table = encodedTable;
		int length = 33 - sizeOffset;
		byte[] decoded = new byte[length];
		int lastIndex = length - 1;
		int tableIndex = tableStart + 3;
		int value = 117 - first;
		int position = 0;
		while (true) {
			decoded[position] = (byte) value;
			if (position == lastIndex) {
				return new String(decoded, 0).intern();
			}
			byte step = table[tableIndex];
			position++;
			value = value - step + 5;
			tableIndex++;
		}
	}
}
