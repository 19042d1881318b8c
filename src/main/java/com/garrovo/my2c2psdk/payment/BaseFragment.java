/*
 * Validates a transaction's payment parameters held in a My2c2pSDK object and builds a
 * PaymentRequest XML string from them. It encrypts that XML into a payload and hands it to loader
 * callbacks, which post it to the production or test URL taken from My2c2pConfig. onCreate must
 * run first: it reads the SDK object from the arguments, takes merchant data from the hosting
 * My3DSActivity and creates the progress dialog that the loader factories show and DismissHandler
 * hides. The validators report through the shared errorMessage and mResCode fields instead of
 * throwing. Setup failures go to forwardResult, which ends the host activity with an error. When a
 * result comes back on request code 2, the fragment finishes the activity, shows the failure
 * reason, or starts a payment inquiry on loader id 1.
 */
package com.garrovo.my2c2psdk.payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.View;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.adapter.BankAdapter.Utils2;
import com.garrovo.my2c2psdk.connections.PayloadCipher;
import com.garrovo.my2c2psdk.cores.My2c2pConfig;
import com.garrovo.my2c2psdk.cores.My2c2pResponse;
import com.garrovo.my2c2psdk.cores.My2c2pSDK;
import com.garrovo.my2c2psdk.cores.My3DSActivity;
import com.garrovo.my2c2psdk.model.MerchantInfo;
import com.garrovo.my2c2psdk.model.MerchantPaymentOption;
import com.garrovo.my2c2psdk.secure.ui.SecureEditText;
import com.garrovo.my2c2psdk.utils.CardMasker;
import com.garrovo.my2c2psdk.utils.CryptoException;
import com.garrovo.my2c2psdk.utils.DialogUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by My3DSActivity: every call into the host casts getActivity() to that class, so
 * any other host throws ClassCastException.
 */
class BaseFragment extends Fragment {

	/**
	 * Created in onCreate and shown by the loader factories before a request. It is dismissed by
	 * DismissHandler on a message with what 0, or in onDestroy.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Set in onCreate and set to null in onDestroy; every builder and validator dereferences it,
	 * so they may only run between those two calls.
	 */
	protected My2c2pSDK sdk;
	/**
	 * Taken from the host in onCreate; whether it is null decides which branch onActivityResult
	 * follows.
	 */
	protected MerchantInfo merchantInfo;
	protected MerchantPaymentOption paymentOption;
	/**
	 * Hash written into the request XML. The validators fill it either from sdk.hashValue or with
	 * a computed HMAC, so a validator must run before buildPaymentXml for the hash element to be
	 * non-empty.
	 */
	protected String hashValue = "";
	/**
	 * Holds the first validation failure. The validators continue only while it is blank and never
	 * clear it, so it must be empty on entry; onCreate leaves it empty.
	 */
	protected String errorMessage;
	/**
	 * Only read in onResume; while it is null no follow-up inquiry happens there.
	 */
	protected JSONObject inquiryResponse;

	/**
	 * Result code paired with errorMessage: "99" after any validation failure, "501" when a
	 * validator threw.
	 */
	protected String mResCode = "";

	/**
	 * Static, so one flag is shared by every BaseFragment instance. While it is true, any message
	 * handled by a DismissHandler sends the host back to the payment options.
	 */
	protected static boolean dismissPending;
	final DismissHandler handler = new DismissHandler(this);

	/**
	 * Holds its fragment only through a weak reference, so a message still queued does not keep a
	 * destroyed fragment reachable. Messages that arrive after the fragment is collected do
	 * nothing.
	 */
	static final class DismissHandler extends Handler {

		private final WeakReference<BaseFragment> fragmentRef;

		public DismissHandler(BaseFragment fragment) {
			this.fragmentRef = new WeakReference<BaseFragment>(fragment);
		}

		@Override
		public final void handleMessage(Message msg) {
			// Null once the fragment has been collected; in that case the message is dropped.
			BaseFragment fragment = fragmentRef.get();
			if (fragment != null) {
				// A what of 0 means dismiss the progress dialog. This happens only while the
				// fragment is attached and the dialog is actually showing.
				if (msg.what == 0) {
					if (fragment.isAdded() && fragment.progressDialog != null && fragment.progressDialog.isShowing())
						fragment.progressDialog.dismiss();
				}

				// Checked on every message, whatever its what value, after the dismiss step.
				if (dismissPending) {
					if (fragment != null && fragment.getActivity() != null) {
						((My3DSActivity) fragment.getActivity()).onPaymentOptionsBack();
					}
				}
			}
		}
	}

	/**
	 * Builds the {"encrypted": value, "key": key} pair used for each field of the secure payload;
	 * it can throw JSONException.
	 */
	private static JSONObject buildEncryptedJson(String encrypted, String key) throws JSONException {
		JSONObject encryptedJson = new JSONObject();
		encryptedJson.put("encrypted", encrypted);
		encryptedJson.put("key", key);
		return encryptedJson;
	}

	/**
	 * Blank input becomes "", so a missing field is written as an empty XML element.
	 */
	private static String getValue(String pValue) {
		return Utils2.isBlank(pValue) ? "" : pValue;
	}

	/**
	 * Fills one %s per element, in the same order as the elements appear. An element added to the
	 * template needs its argument at the matching position, or every later value shifts into the
	 * wrong element.
	 */
	private String buildPaymentXml() {
		// Recurring payments always store the card
		if (sdk.recurring) {
			// This changes sdk itself, so storeCard stays true for every later use of the object,
			// not only for this XML.
			sdk.storeCard = true;
		}

		// The ddMMyyHHmmss pattern gives 12 digits: two each for day, month, two-digit year, hour,
		// minute and second. Only desc, panBank and cardHolderName pass through htmlEncode. A
		// field that uses -1 as unset is written empty, so installmentPeriod 6 gives
		// <installmentPeriod>6</installmentPeriod> and -1 gives an empty element. CREDIT_CARD
		// writes an empty paymentChannel; other channels write getChannelName(). The
		// hostedCardInfo element carries sdk.agentName.
		return String.format(
				"<PaymentRequest>"
						+ "<version>%s</version>"
						+ "<timeStamp>%s</timeStamp>"
						+ "<merchantID>%s</merchantID>"
						+ "<subMerchantID>%s</subMerchantID>"
						+ "<uniqueTransactionCode>%s</uniqueTransactionCode>"
						+ "<desc>%s</desc>"
						+ "<amt>%s</amt>"
						+ "<currencyCode>%s</currencyCode>"
						+ "<pan>%s</pan>"
						+ "<expiry>"
						+ "<month>%s</month>"
						+ "<year>%s</year>"
						+ "</expiry>"
						+ "<storeCardUniqueID>%s</storeCardUniqueID>"
						+ "<securityCode>%s</securityCode>"
						+ "<clientIP></clientIP>"
						+ "<panCountry>%s</panCountry>"
						+ "<panBank>%s</panBank>"
						+ "<cardholderName>%s</cardholderName>"
						+ "<cardholderEmail>%s</cardholderEmail>"
						+ "<payCategoryID>%s</payCategoryID>"
						+ "<userDefined1>%s</userDefined1>"
						+ "<userDefined2>%s</userDefined2>"
						+ "<userDefined3>%s</userDefined3>"
						+ "<userDefined4>%s</userDefined4>"
						+ "<userDefined5>%s</userDefined5>"
						+ "<storeCard>%s</storeCard>"
						+ "<ippTransaction>%s</ippTransaction>"
						+ "<installmentPeriod>%s</installmentPeriod>"
						+ "<interestType>%s</interestType>"
						+ "<recurring>%s</recurring>"
						+ "<invoicePrefix>%s</invoicePrefix>"
						+ "<recurringAmount>%s</recurringAmount>"
						+ "<allowAccumulate>%s</allowAccumulate>"
						+ "<maxAccumulateAmt>%s</maxAccumulateAmt>"
						+ "<recurringInterval>%s</recurringInterval>"
						+ "<recurringCount>%s</recurringCount>"
						+ "<chargeNextDate>%s</chargeNextDate>"
						+ "<promotion>%s</promotion>"
						+ "<hashValue>%s</hashValue>"
						+ "<request3DS>%s</request3DS>"
						+ "<paymentChannel>%s</paymentChannel>"
						+ "<hostedCardInfo>%s</hostedCardInfo>"
						+ "<statementDescriptor>%s</statementDescriptor>"
						+ "<agentCode>%s</agentCode>"
						+ "<channelCode>%s</channelCode>"
						+ "<paymentExpiry>%s</paymentExpiry>"
						+ "<mobileNo>%s</mobileNo>"
						+ "<deviceType>%s</deviceType>"
						+ "<sdkVersion>%s</sdkVersion>"
						+ "<paymentUI>%s</paymentUI>"
						+ "<mobilePaymentData>%s</mobilePaymentData>"
						+ "<tokenizeWithoutAuthorization>%s</tokenizeWithoutAuthorization>"
						+ "<osVersion>%s</osVersion>"
						+ "<productCode>%s</productCode>"
						+ "<installmentType>%s</installmentType>"
						+ "<samsungPayServiceId>%s</samsungPayServiceId>"
						+ "</PaymentRequest>",
				sdk.version,												//version
				new SimpleDateFormat("ddMMyyHHmmss").format(new Date()),	//timeStamp
				getValue(sdk.merchantID),									//merchantID
				getValue(sdk.subMerchantID),								//subMerchantID
				getValue(sdk.uniqueTransactionCode),						//uniqueTransactionCode
				getValue(Utils2.htmlEncode(sdk.desc)),						//desc
				Utils2.formatAmount(sdk.currencyCode, sdk.amount),			//amt
				getValue(sdk.currencyCode),									//currencyCode
				getValue(sdk.pan),											//pan
				getValue(sdk.cardExpireMonth),								//expiry (month)
				getValue(sdk.cardExpireYear),								//expiry (year)
				getValue(sdk.storedCardUniqueID),							//storeCardUniqueID
				getValue(sdk.securityCode),									//securityCode
				getValue(sdk.panCountry),									//panCountry
				getValue(Utils2.htmlEncode(sdk.panBank)),					//panBank
				getValue(Utils2.htmlEncode(sdk.cardHolderName)),			//cardholderName
				getValue(sdk.cardHolderEmail),								//cardholderEmail
				getValue(sdk.payCategoryID),								//payCategoryID
				getValue(sdk.userDefined1),									//userDefined1
				getValue(sdk.userDefined2),									//userDefined2
				getValue(sdk.userDefined3),									//userDefined3
				getValue(sdk.userDefined4),									//userDefined4
				getValue(sdk.userDefined5),									//userDefined5
				sdk.storeCard ? "Y" : "N",									//storeCard
				sdk.ippTransaction ? "Y" : "N",								//ippTransaction
				sdk.installmentPeriod == -1 ? "" : sdk.installmentPeriod,	//installmentPeriod
				getValue(sdk.interestType),									//interestType
				sdk.recurring ? "Y" : "N",									//recurring
				getValue(sdk.invoicePrefix),								//invoicePrefix
				Utils2.formatAmount(sdk.currencyCode, sdk.recurringAmount),	//recurringAmount
				sdk.allowAccumulate ? "Y" : "N",							//allowAccumulate
				Utils2.formatAmount(sdk.currencyCode, sdk.maxAccumulateAmt),//maxAccumulateAmt
				sdk.recurringInterval == -1 ? "" : sdk.recurringInterval,	//recurringInterval
				sdk.recurringCount == -1 ? "" : sdk.recurringCount,			//recurringCount
				getValue(sdk.chargeNextDate),								//chargeNextDate
				getValue(sdk.promotion),									//promotion
				getValue(hashValue),										//hashValue
				getValue(sdk.request3DS),									//request3DS
				getValue(sdk.paymentChannel.equals(My2c2pSDK.PaymentChannel.CREDIT_CARD) ?
						"" : 
							sdk.paymentChannel.getChannelName()),			//paymentChannel
				getValue(sdk.agentName),									//hostedCardInfo
				getValue(sdk.statementDescriptor),							//statementDescriptor
				getValue(sdk.agentCode),									//agentCode
				getValue(sdk.channelCode),									//channelCode
				getValue(sdk.paymentExpiry),								//paymentExpiry
				getValue(sdk.mobileNo),										//mobileNo
				getValue("A"),												//deviceType
				getValue("3.3.1"),											//sdkVersion
				sdk.paymentUI ? "Y" : "N",									//paymentUI
				getValue(sdk.authHash),										//mobilePaymentData
				sdk.tokenizeWithoutAuthorization ? "Y" : "N",					//tokenizeWithoutAuthorization
				Build.VERSION.SDK_INT,										//osVersion
				getValue(sdk.productCode),									//productCode
				getValue(sdk.installmentType.getInstallmentTypeName()),		//installmentType
				getValue(sdk.samsungPayServiceId)							//samsungPayServiceId
				);
	}

	/**
	 * Asks for the status of the current transaction. It builds a PaymentInquiryReq for
	 * uniqueTransactionCode with the fixed version 7.0 and runs it on loader id 1.
	 */
	private void inquirePayment() {
		// HMAC over merchantID followed by uniqueTransactionCode, keyed by secretKey; for example,
		// merchant M1 and code INV7 sign the string M1INV7. It is sent only when
		// sdk.inquiryHashValue is blank after trimming.
		String inquiryHash = Utils2.hmacSha1(sdk.merchantID + sdk.uniqueTransactionCode, sdk.secretKey);
		String paymentXML = String.format(
				"<PaymentInquiryReq>"
						+ "<invoiceNo>%s</invoiceNo>"
						+ "<merchantID>%s</merchantID>"
						+ "<version>%s</version>"
						+ "<hashValue>%s</hashValue>"
						+ "</PaymentInquiryReq>",
				getValue(sdk.uniqueTransactionCode),
				getValue(sdk.merchantID),
				getValue("7.0"),
				getValue(!sdk.inquiryHashValue.trim().isEmpty() ? sdk.inquiryHashValue : inquiryHash));
		// restartLoader, not initLoader, so a repeat inquiry from onResume or from a second result
		// drops the earlier loader 1 and sends a fresh request.
		getActivity().getSupportLoaderManager().restartLoader(
				1, null, createInquiryLoader(paymentXML));
	}

	/**
	 * Same preparation as the other loader factories. It loads the private key if the config has
	 * none, shows the progress dialog, encrypts the XML into the payment_xml field and picks the
	 * production or test base URL according to sdk.productionMode.
	 */
	private LoaderManager.LoaderCallbacks<JSONObject> createInquiryLoader(String paymentXML) {
		// The key is stored in the shared My2c2pConfig, so later calls skip this step while its
		// privateKey is non-blank.
		if (Utils2.isBlank(My2c2pConfig.getInstance(getActivity()).privateKey)) {
			try {
				My2c2pConfig.initPK(getActivity(), sdk.privateKey);
			} catch (CryptoException e) {
				// forwardResult ends the host activity, but this method does not return early and
				// goes on to build and return a callback.
				forwardResult("201", "Invalid My2c2pKey", null);
			}
		}

		if (isAdded() && (progressDialog != null) && !progressDialog.isShowing()) {
			progressDialog.show();
		}

		// If encryption throws, payload stays empty and error 501 is forwarded; the callback is
		// still created with that empty map.
		Map<String, String> payload = new HashMap<>();
		try {
			byte[] byteArray = paymentXML.getBytes();
			payload.put("payment_xml",
					PayloadCipher.encrypt(getActivity(), byteArray));
		} catch (Exception e) {
			forwardResult("501", e.getMessage(), null);
		}
		// InquiryCallback receives this fragment, the host and the payload; the URL is the plain
		// base URL, not the secure one.
		return new InquiryCallback(this, getActivity(), payload,
				sdk.productionMode ? My2c2pConfig.getInstance(getActivity()).baseUrlProd : My2c2pConfig.getInstance(getActivity()).baseUrl);
	}

	/**
	 * Collects the encrypted card number, CVV and expiry from the secure fields into one JSON
	 * string shaped like {"cardnumber":{...},"cvv":{...},"month":{...},"year":{...}}, where each
	 * value is an encrypted/key pair. If anything throws, it forwards error 501 and returns "".
	 */
	protected final String getSecureJson(SecureEditText secureCardNoField, SecureEditText secureCvvField, SecureEditText secureExpiryDateField) {
		try {
			ArrayList<String> values;
			// The card number field may be null, as when no number is entered on screen, and then
			// an empty pair is sent. The CVV and expiry fields must be non-null.
			JSONObject secCardNumJson = buildEncryptedJson("", "");
			if (secureCardNoField != null) {
				// Index 0 of the list is read as the encrypted text and index 1 as its key; an
				// empty list gives an empty pair.
				values = secureCardNoField.getSecureText(false);
				secCardNumJson = values.size() > 0 ? buildEncryptedJson(values.get(0), values.get(1)) : buildEncryptedJson("", "");
			}

			values = secureCvvField.getSecureText(false);
			JSONObject secCvvJson = values.size() > 0 ? buildEncryptedJson(values.get(0), values.get(1)) : buildEncryptedJson("", "");

			JSONObject secMonthJson = null;
			JSONObject secYearJson = null;
			// Retrieve secure month and year fields
			ArrayList<String> monthYearValues = secureExpiryDateField.getSecureText(true);
			if (monthYearValues.size() > 0) {
				// month
				secMonthJson = buildEncryptedJson(monthYearValues.get(0), monthYearValues.get(1));
				// year
				secYearJson = buildEncryptedJson(monthYearValues.get(2), monthYearValues.get(3));
			} else {
				secMonthJson = buildEncryptedJson("", "");
				secYearJson = buildEncryptedJson("", "");
			}

			JSONObject securePayJson = new JSONObject();
			securePayJson.put("cardnumber", secCardNumJson);
			securePayJson.put("cvv", secCvvJson);
			securePayJson.put("month", secMonthJson);
			securePayJson.put("year", secYearJson);

			return securePayJson.toString();
		} catch (Exception e) {
			forwardResult("501", "Invalid securePay json", null);
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Ends the host with the code, message and optional failure parameters; the caller keeps
	 * running after this returns.
	 */
	protected final void forwardResult(String resCode, String errorMsg, JSONObject failParam) {
		((My3DSActivity) getActivity()).finishWithError(resCode, errorMsg, failParam);
	}

	/**
	 * Checks in fixed order (card number, CVV, second CVV, expiry, stored-card expiry) that each
	 * view id in the layout is a SecureEditText. The first one missing (findViewById gives null)
	 * or of another type is forwarded as error 501 naming that id, and the rest are not checked.
	 */
	protected final boolean validateSecureViews(View mainView) {
		boolean isValid = true;
		View cardNumberView = mainView.findViewById(R.id.et_cardNo);
		if (!(cardNumberView instanceof SecureEditText)) {
			forwardResult("501",
					getResources().getString(R.string.my2c2pSDK_err_invalid_secure_edit_text, "et_cardNo"),
					null);
			isValid = false;
		} else {
			View cvv1View = mainView.findViewById(R.id.et_cvv);
			if (!(cvv1View instanceof SecureEditText)) {
				forwardResult("501",
						getResources().getString(R.string.my2c2pSDK_err_invalid_secure_edit_text, "et_cvv"),
						null);
				isValid = false;
			} else {
				View cvv2View = mainView.findViewById(R.id.et_cvv2);
				if (!(cvv2View instanceof SecureEditText)) {
					forwardResult("501",
							getResources().getString(R.string.my2c2pSDK_err_invalid_secure_edit_text, "et_cvv2"),
							null);
					isValid = false;
				} else {
					View expiryDateView = mainView.findViewById(R.id.et_expiryDate);
					if (!(expiryDateView instanceof SecureEditText)) {
						forwardResult("501",
								getResources().getString(R.string.my2c2pSDK_err_invalid_secure_edit_text, "et_expiryDate"),
								null);
						isValid = false;
					} else {
						View storedCardExpiryView = mainView.findViewById(R.id.et_storedCardExpiryDate);
						if (!(storedCardExpiryView instanceof SecureEditText)) {
							forwardResult("501",
									getResources().getString(R.string.my2c2pSDK_err_invalid_secure_edit_text, "et_storedCardExpiryDate"),
									null);
							isValid = false;
						}
					}
				}
			}
		}
		return isValid;
	}

	/**
	 * Same order and messages as validateSecureViews, applied to fields already looked up. Because
	 * each parameter is typed SecureEditText, instanceof is false only for null, so each check
	 * reports the first null field.
	 */
	protected final boolean validateSecureEditTexts(SecureEditText secureCardNoField, SecureEditText secureCvv1Field, SecureEditText secureCvv2Field,
			SecureEditText secureExpiryDateField, SecureEditText secureStoredCardField) {
		boolean isValid = true;
		if (!(secureCardNoField instanceof SecureEditText)) {
			forwardResult("501",
					getResources().getString(R.string.my2c2pSDK_err_invalid_secure_edit_text, "et_cardNo"),
					null);
			isValid = false;
		} else {
			if (!(secureCvv1Field instanceof SecureEditText)) {
				forwardResult("501",
						getResources().getString(R.string.my2c2pSDK_err_invalid_secure_edit_text, "et_cvv"),
						null);
				isValid = false;
			} else {
				if (!(secureCvv2Field instanceof SecureEditText)) {
					forwardResult("501",
							getResources().getString(R.string.my2c2pSDK_err_invalid_secure_edit_text, "et_cvv2"),
							null);
					isValid = false;
				} else {
					if (!(secureExpiryDateField instanceof SecureEditText)) {
						forwardResult("501",
								getResources().getString(R.string.my2c2pSDK_err_invalid_secure_edit_text, "et_expiryDate"),
								null);
						isValid = false;
					} else {
						if (!(secureStoredCardField instanceof SecureEditText)) {
							forwardResult("501",
									getResources().getString(R.string.my2c2pSDK_err_invalid_secure_edit_text, "et_storedCardExpiryDate"),
									null);
							isValid = false;
						}
					}
				}
			}
		}
		return isValid;
	}

	/**
	 * Validates the request for the secure-entry path and prepares hashValue. The checks form one
	 * else-if chain, so only the first failure is recorded. Each card-field check is skipped when
	 * sdk.paymentUI is set. Returns true when errorMessage is still blank.
	 */
	protected final boolean validateSecureRequest() {
		try {
			double version = 0;
			// A version that does not parse sets the invalid-version message and leaves version at
			// 0. The next check then sees a non-blank version below 9.1 and replaces that message.
			try {
				version = Double.parseDouble(sdk.version);
			} catch (Exception e) {
				errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_version);
				mResCode = "";
				e.printStackTrace();
			}
			// The version must be at least 9.1 on this path: "9.0" fails and "9.1" passes.
			if (Utils2.isNotBlank(sdk.version) && version < 9.1) {
				errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_tokenizeWithoutAuthorization_version91);
				mResCode = "";
			} else if (Utils2.isBlank(sdk.merchantID)) {
				errorMessage = getResources().getString(R.string.my2c2pSDK_empty_merchantID);
				mResCode = "03";

			} else if (Utils2.isBlank(sdk.secretKey)) {
				errorMessage = getResources().getString(R.string.my2c2pSDK_empty_secretKey);
				mResCode = "";
			} else if (Utils2.isBlank(sdk.pan) && !sdk.paymentUI) {
				errorMessage = getResources().getString(R.string.my2c2pSDK_empty_pan);
				mResCode = "";
			} else if ((sdk.pan.length() < 14 || sdk.pan.length() > 16) && !sdk.paymentUI) {
				errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_length_pan);
				mResCode = "";
			} else if (!Utils2.isLuhnValid(sdk.pan) && !sdk.paymentUI) {
				errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_pan);
				mResCode = "";
			} else if (Utils2.isBlank(sdk.cardExpireMonth) && !sdk.paymentUI) {
				errorMessage = getResources().getString(R.string.my2c2pSDK_empty_expiryMonth);
				mResCode = "";
			} else if (!(sdk.cardExpireMonth.matches("\\d+(\\.\\d+)?") && sdk.cardExpireMonth.length() == 2 && Integer.parseInt(sdk.cardExpireMonth) >= 0
					&& Integer.parseInt(sdk.cardExpireMonth) <= 12) && !sdk.paymentUI) {
				errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_expiryMonth);
				mResCode = "";
			} else if (Utils2.isBlank(sdk.cardExpireYear) && !sdk.paymentUI) {
				errorMessage = getResources().getString(R.string.my2c2pSDK_empty_expiryYear);
				mResCode = "";
			} else if (!(sdk.cardExpireYear.matches("\\d+(\\.\\d+)?") && sdk.cardExpireYear.length() == 4) && !sdk.paymentUI) {
				errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_expiryYear);
				mResCode = "";
			} else if (!((sdk.cardExpireYear.matches("\\d+(\\.\\d+)?") && sdk.cardExpireYear.length() != 4) || Utils2.isYearNotExpired(sdk.cardExpireYear))
					&& !sdk.paymentUI) {
				errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_expiryYear);
				mResCode = "";
			} else if (!Utils2.isCardExpiryValid(sdk.cardExpireMonth + sdk.cardExpireYear) && !sdk.paymentUI) {
				errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_expiryDate);
				mResCode = "";
			} else if (Utils2.isBlank(sdk.cardHolderName)) {
				errorMessage = getResources().getString(R.string.my2c2pSDK_empty_cardHolderName);
				mResCode = "";
			} else if (!Utils2.isBlank(sdk.cardHolderEmail) && !Utils2.isValidEmail(sdk.cardHolderEmail)) {
				errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_cardHolderEmail);
				mResCode = "";
			} else if (Utils2.isBlank(sdk.request3DS)
					|| sdk.request3DS.equalsIgnoreCase("Y")
					|| sdk.request3DS.equalsIgnoreCase("N")
					|| sdk.request3DS.equalsIgnoreCase("F")) {
				//Valid 
			} else {
				errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_request3DS);
				mResCode = "";
			}

			// Version 8 or above needs a hash. sdk.hashValue is used as given; otherwise the hash
			// is an HMAC over merchantID, uniqueTransactionCode and the formatted amount, keyed by
			// secretKey. For example, merchant M1, code INV7 and formatted amount A sign M1INV7A.
			if ((Utils2.isBlank(errorMessage)) && (version >= 8)) {
				if (Utils2.isBlank(sdk.hashValue)) {
					if (Utils2.isBlank(sdk.secretKey)) {
						errorMessage = getResources().getString(R.string.my2c2pSDK_empty_secretKey);
						mResCode = "";
					} else {
						String amountStr = Utils2.formatAmount(sdk.currencyCode, sdk.amount);
						hashValue = Utils2.hmacSha1(sdk.merchantID + sdk.uniqueTransactionCode + amountStr, sdk.secretKey);
					}
				} else {
					hashValue = sdk.hashValue;
				}
			}

			// Whatever code a failed branch set, any validation message ends with code "99".
			if (!Utils2.isBlank(errorMessage))
				mResCode = "99";

		} catch (NumberFormatException e) {
			e.printStackTrace();
			errorMessage = e.getMessage();
			mResCode = "501";
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = e.getMessage();
			mResCode = "501";
		}

		return Utils2.isBlank(errorMessage);
	}

	/**
	 * Validates the full set of merchant parameters in stages: general fields, card fields when no
	 * stored card ID is given, installment fields, recurring fields, then hash, version and
	 * per-channel rules. Each stage runs only while errorMessage is blank, so the first failure
	 * wins and later stages are skipped. It also computes hashValue and may shorten sdk.desc.
	 */
	protected final boolean validateParameters() {
		try {
			double version = 0;
			try {
				version = Double.parseDouble(sdk.version);
			} catch (Exception e) {
				errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_version);
				mResCode = "";
				e.printStackTrace();
			}

			// Runs before any check: a description longer than 46 characters is cut to 46 plus
			// "...", so a 50-character description becomes 49 characters.
			if (sdk.desc.length() > 46)
				sdk.desc = sdk.desc.substring(0, 46) + "...";

			if (Utils2.isBlank(errorMessage)) {
				if (Utils2.isBlank(sdk.version)) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_empty_version);
					mResCode = "";
				} else if (Utils2.isBlank(sdk.merchantID)) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_empty_merchantID);
					mResCode = "";

				} else if (Utils2.isBlank(sdk.uniqueTransactionCode)) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_empty_uniqueTransactionCode);
					mResCode = "";
				} else if (Utils2.isNotBlank(sdk.uniqueTransactionCode) && (sdk.paymentChannel.equals(My2c2pSDK.PaymentChannel.ONE_TWO_THREE)
						&& (!sdk.currencyCode.equalsIgnoreCase("702") && !sdk.currencyCode.equalsIgnoreCase("764") && !sdk.currencyCode.equalsIgnoreCase("458"))
						&& sdk.uniqueTransactionCode.length() > 12)) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_unique_transaction_code_length_12);
					mResCode = "";
				} else if (Utils2.isNotBlank(sdk.uniqueTransactionCode) && (sdk.uniqueTransactionCode.length() > 20)) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_unique_transaction_code_length_20);
					mResCode = "";
				} else if (Utils2.isNotBlank(sdk.uniqueTransactionCode) && !Utils2.isAlphanumeric(sdk.uniqueTransactionCode)) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_unique_transaction_code_special);
					mResCode = "";
				} else if (Utils2.isBlank(sdk.desc)) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_empty_description);
					mResCode = "";
				} else if (Utils2.isNotBlank(sdk.statementDescriptor) && (sdk.statementDescriptor.length() > 20)) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_statement_descriptor_length);
					mResCode = "";
				} else if (Utils2.isNotBlank(sdk.statementDescriptor) && !Utils2.isAlphanumeric(sdk.statementDescriptor)) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_statement_descriptor_special);
					mResCode = "";
				} else if (Utils2.isBlank(sdk.amount)) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_empty_amount);
					mResCode = "";
				} else if (sdk.amount <= 0) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_amount);
					mResCode = "";
				} else if (Utils2.isBlank(sdk.currencyCode)) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_empty_currencyCode);
					mResCode = "";
				} else if (Utils2.isBlank(sdk.request3DS)
						|| sdk.request3DS.equalsIgnoreCase("Y")
						|| sdk.request3DS.equalsIgnoreCase("N")
						|| sdk.request3DS.equalsIgnoreCase("F")
						|| !sdk.paymentChannel.equals(My2c2pSDK.PaymentChannel.CREDIT_CARD)) {
					// Version 8.3 skips the security-code checks. Otherwise, for credit card
					// without paymentUI, a security code that is given must be numeric and 3 or 4
					// characters long: "123" and "1234" pass, "12" and "12345" fail.
					if (version == 8.3) {
						//pass
					} else {
						if (sdk.paymentChannel.equals(My2c2pSDK.PaymentChannel.CREDIT_CARD)) {
							if (Utils2.isNotBlank(sdk.securityCode) && !sdk.securityCode.matches("\\d+(\\.\\d+)?") && !sdk.paymentUI) {
								errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_securityCode);
								mResCode = "";
							} else if (Utils2.isNotBlank(sdk.securityCode) && (sdk.securityCode.length() < 3 || sdk.securityCode.length() > 4) && !sdk.paymentUI) {
								errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_length_securityCode);
								mResCode = "";
							} else {
								//Valid
							}
						}
					}
				} else {
					errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_request3DS);
					mResCode = "";
				}
			}

			// Card data is checked only when no stored card ID is set.
			if (Utils2.isBlank(errorMessage) && Utils2.isBlank(sdk.storedCardUniqueID)) {
				if (version < 8.0) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_non_stored_version80);
					mResCode = "";
				} else if (version == 8.3) {
					//pass
				} else {
					if (sdk.paymentChannel.equals(My2c2pSDK.PaymentChannel.CREDIT_CARD)) {
						if (Utils2.isBlank(sdk.pan) && !sdk.paymentUI) {
							errorMessage = getResources().getString(R.string.my2c2pSDK_empty_pan);
							mResCode = "";
						} else if ((sdk.pan.length() < 14 || sdk.pan.length() > 16) && !sdk.paymentUI) {
							errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_length_pan);
							mResCode = "";
						} else if (!Utils2.isLuhnValid(sdk.pan) && !sdk.paymentUI && sdk.cardType.equals(My2c2pSDK.CardType.OPEN_LOOP)) {
							errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_pan);
							mResCode = "";
						} else {
							// Expiry errors are skipped for UPOP cards and the next check runs instead
							cardChecks: {
								// A labeled block: break cardChecks stops at the first recorded
								// expiry error, so the name, email and panCountry checks below are
								// not reached after one.
								if (Utils2.isBlank(sdk.cardExpireMonth) && !sdk.paymentUI) {
									CardMasker cm = CardMasker.getInstance();
									CardMasker.PaymentChannel brand = cm.detectBrand(sdk.pan);
									if (!brand.equals(CardMasker.PaymentChannel.UPOP)) {
										errorMessage = getResources().getString(R.string.my2c2pSDK_empty_expiryMonth);
										mResCode = "";
										break cardChecks;
									}
								}
								if (!(sdk.cardExpireMonth.matches("\\d+(\\.\\d+)?") && sdk.cardExpireMonth.length() == 2
										&& Integer.parseInt(sdk.cardExpireMonth) >= 0 && Integer.parseInt(sdk.cardExpireMonth) <= 12) && !sdk.paymentUI) {
									CardMasker cm = CardMasker.getInstance();
									CardMasker.PaymentChannel brand = cm.detectBrand(sdk.pan);
									if (!brand.equals(CardMasker.PaymentChannel.UPOP)) {
										errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_expiryMonth);
										mResCode = "";
										break cardChecks;
									}
								}
								if (Utils2.isBlank(sdk.cardExpireYear) && !sdk.paymentUI) {
									CardMasker cm = CardMasker.getInstance();
									CardMasker.PaymentChannel brand = cm.detectBrand(sdk.pan);
									if (!brand.equals(CardMasker.PaymentChannel.UPOP)) {
										errorMessage = getResources().getString(R.string.my2c2pSDK_empty_expiryYear);
										mResCode = "";
										break cardChecks;
									}
								}
								if (!(sdk.cardExpireYear.matches("\\d+(\\.\\d+)?") && sdk.cardExpireYear.length() == 4) && !sdk.paymentUI) {
									CardMasker cm = CardMasker.getInstance();
									CardMasker.PaymentChannel brand = cm.detectBrand(sdk.pan);
									if (!brand.equals(CardMasker.PaymentChannel.UPOP)) {
										errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_expiryYear);
										mResCode = "";
										break cardChecks;
									}
								}
								if (!((sdk.cardExpireYear.matches("\\d+(\\.\\d+)?") && sdk.cardExpireYear.length() != 4)
										|| Utils2.isYearNotExpired(sdk.cardExpireYear)) && !sdk.paymentUI) {
									CardMasker cm = CardMasker.getInstance();
									CardMasker.PaymentChannel brand = cm.detectBrand(sdk.pan);
									if (!brand.equals(CardMasker.PaymentChannel.UPOP)) {
										errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_expiryYear);
										mResCode = "";
										break cardChecks;
									}
								}
								if (!Utils2.isCardExpiryValid(sdk.cardExpireMonth + sdk.cardExpireYear) && !sdk.paymentUI) {
									CardMasker cm = CardMasker.getInstance();
									CardMasker.PaymentChannel brand = cm.detectBrand(sdk.pan);
									if (!brand.equals(CardMasker.PaymentChannel.UPOP)) {
										errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_expiryDate);
										mResCode = "";
										break cardChecks;
									}
								}
								// The email is optional but must be valid when given; panCountry
								// is required.
								if (Utils2.isBlank(sdk.cardHolderName)) {
									errorMessage = getResources().getString(R.string.my2c2pSDK_empty_cardHolderName);
									mResCode = "";
								} else if (version >= 8 && !Utils2.isBlank(sdk.cardHolderEmail) && !Utils2.isValidEmail(sdk.cardHolderEmail)) {
									errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_cardHolderEmail);
									mResCode = "";
								} else if (Utils2.isBlank(sdk.panCountry)) {
									errorMessage = getResources().getString(R.string.my2c2pSDK_empty_panCountry);
									mResCode = "";
								} else {
									//Valid
								}
							}
						}
					}
				}
			}

			// Installment payments need version 8.2 or later, an installmentPeriod other than -1,
			// and an interestType of C or M in any letter case.
			if (Utils2.isBlank(errorMessage) && sdk.ippTransaction) {
				if (version < 8.2) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_version82);
					mResCode = "";
				} else if (sdk.installmentPeriod == -1) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_empty_installmentPeriod);
					mResCode = "";
				} else if (Utils2.isBlank(sdk.interestType)) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_empty_interestType);
					mResCode = "";
				} else if (!(sdk.interestType.equalsIgnoreCase("C") || sdk.interestType.equalsIgnoreCase("M"))) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_interestType);
					mResCode = "";
				}
			}

			// Recurring payments need version 8.0 or later, an invoice prefix, a positive
			// recurringAmount, a recurringInterval that is set and at most 365, and a
			// recurringCount that is set. When allowAccumulate is on, maxAccumulateAmt must also
			// be positive.
			if (Utils2.isBlank(errorMessage) && sdk.recurring) {
				if (version < 8.0) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_recurring_version80);
					mResCode = "";
				} else if (Utils2.isBlank(sdk.invoicePrefix)) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_empty_invoicePrefix);
					mResCode = "";
				} else if (Utils2.isBlank(sdk.recurringAmount)) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_empty_recurringAmount);
					mResCode = "";
				} else if (sdk.recurringAmount <= 0) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_recurringAmount);
					mResCode = "";
				} else if (sdk.recurringInterval == -1) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_empty_recurringInterval);
					mResCode = "";
				} else if (sdk.recurringInterval > 365) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_recurringInterval);
					mResCode = "";
				} else if (sdk.recurringCount == -1) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_empty_recurringCount);
					mResCode = "";
				} else if (sdk.allowAccumulate && Utils2.isBlank(sdk.maxAccumulateAmt)) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_empty_maxAccumulateAmount);
					mResCode = "";
				} else if (sdk.allowAccumulate && (sdk.maxAccumulateAmt <= 0)) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_maxAccumulateAmount);
					mResCode = "";
				} else {
					//Valid
				}
			}

			// Same hash rule as validateSecureRequest; below version 8.0, hashValue keeps whatever
			// value it already had.
			if (Utils2.isBlank(errorMessage)) {
				if (version >= 8.0) {
					if (Utils2.isBlank(sdk.hashValue)) {
						if (Utils2.isBlank(sdk.secretKey)) {
							errorMessage = getResources().getString(R.string.my2c2pSDK_empty_secretKey);
							mResCode = "";
						} else {
							String amountStr = Utils2.formatAmount(sdk.currencyCode, sdk.amount);
							hashValue = Utils2.hmacSha1(sdk.merchantID + sdk.uniqueTransactionCode + amountStr, sdk.secretKey);
						}
					} else {
						hashValue = sdk.hashValue;
					}
				}

				if (Utils2.isBlank(errorMessage) && Utils2.isNotBlank(sdk.storedCardUniqueID) && (version < 8.0)) {
					errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_stored_version80);
					mResCode = "";
				}

				// Any channel other than credit card needs version 8.4 unless paymentUI is set.
				if (Utils2.isBlank(errorMessage) && !sdk.paymentChannel.equals(My2c2pSDK.PaymentChannel.CREDIT_CARD)) {
					if (version < 8.4 && (!sdk.paymentUI)) {
						errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_version84);
						mResCode = "";
					}
				}

				// Applies only below KITKAT, in production mode, without paymentUI. Version 8.3 is
				// rejected, and from 8.4 upward the MPU channel is rejected with the same message.
				if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					if (sdk.productionMode) {
						if (Utils2.isBlank(errorMessage) && (version == 8.3 || version >= 8.4) && (!sdk.paymentUI)) {
							if (version == 8.3) {
								errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_prod_mpu_version83);
								mResCode = "";
							} else if (version >= 8.4) {
								if (!sdk.paymentChannel.equals(My2c2pSDK.PaymentChannel.CREDIT_CARD)) {
									if (sdk.paymentChannel.equals(My2c2pSDK.PaymentChannel.MPU)) {
										errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_prod_mpu_version83);
										mResCode = "";
									}
								}
							}
						}
					}
				}

				if (Utils2.isBlank(errorMessage)) {
					// ONE_TWO_THREE needs version 9.0, an agentCode, a cardholder name and a
					// non-empty, valid email.
					if (sdk.paymentChannel.equals(My2c2pSDK.PaymentChannel.ONE_TWO_THREE)) {
						if (version < 9.0) {
							errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_123_version90);
							mResCode = "";
						} else if (Utils2.isBlank(sdk.agentCode)) {
							errorMessage = getResources().getString(R.string.my2c2pSDK_counter_agent_code_empty);
							mResCode = "";
						} else if (Utils2.isBlank(sdk.cardHolderName)) {
							errorMessage = getResources().getString(R.string.my2c2pSDK_empty_cardHolderName);
							mResCode = "";
						} else if (Utils2.isBlank(sdk.cardHolderEmail)) {
							errorMessage = getResources().getString(R.string.my2c2pSDK_empty_cardHolderEmail);
							mResCode = "";
						} else if (!Utils2.isBlank(sdk.cardHolderEmail) && !Utils2.isValidEmail(sdk.cardHolderEmail)) {
							errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_cardHolderEmail);
							mResCode = "";
						}
					}
				}

				if (Utils2.isBlank(errorMessage)) {
					if (sdk.paymentChannel.equals(My2c2pSDK.PaymentChannel.MASTER_PASS) && version < 9.0) {
						errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_master_pass_version90);
						mResCode = "";
					}
				}

				if (Utils2.isBlank(errorMessage)) {
					// SAMSUNG_PAY needs version 9.1 and a service ID; the merchant name is
					// required only when paymentUI is off.
					if (sdk.paymentChannel.equals(My2c2pSDK.PaymentChannel.SAMSUNG_PAY)) {
						if (version < 9.1) {
							errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_samsung_pay_version91);
							mResCode = "";
						} else if (Utils2.isBlank(sdk.samsungPayServiceId)) {
							errorMessage = getResources().getString(R.string.my2c2pSDK_empty_samsung_pay_service_id);
							mResCode = "";
						} else if (Utils2.isBlank(sdk.samsungPayMerchantName) && !sdk.paymentUI) {
							errorMessage = getResources().getString(R.string.my2c2pSDK_empty_samsung_pay_merchant_name);
							mResCode = "";
						}
					}
				}
			}

			if (!Utils2.isBlank(errorMessage))
				mResCode = "99";

		} catch (NumberFormatException e) {
			e.printStackTrace();
			errorMessage = e.getMessage();
			mResCode = "501";
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = e.getMessage();
			mResCode = "501";
		}

		return Utils2.isBlank(errorMessage);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			if (merchantInfo == null) {

				if (data != null) {
					// The Response extra is dereferenced without a null check, so data must carry
					// it.
					My2c2pResponse my2c2pResponse = data.getParcelableExtra("Response");
					if (sdk.paymentChannel.equals(My2c2pSDK.PaymentChannel.ONE_TWO_THREE)) {
						if (my2c2pResponse.getRespCode().equals("003")) {
							if (my2c2pResponse.getPaymentChannel().equals("003")) {
								inquirePayment();
							} else {
								getActivity().setResult(resultCode, data);
								getActivity().finish();
							}
						} else {
							getActivity().setResult(resultCode, data);
							getActivity().finish();
						}
					} else {
						getActivity().setResult(resultCode, data);
						getActivity().finish();
					}
				} else {
					getActivity().setResult(resultCode, data);
					getActivity().finish();
				}
			} else {
				if (merchantInfo.getMerchant().getAutoRedirectImmediate()) {

					if (data != null) {
						My2c2pResponse my2c2pResponse = data.getParcelableExtra("Response");
						if (sdk.paymentChannel.equals(My2c2pSDK.PaymentChannel.ONE_TWO_THREE)) {
							if (my2c2pResponse.getRespCode().equals("003")) {
								if (my2c2pResponse.getPaymentChannel().equals("003")) {
									inquirePayment();
								} else {
									getActivity().setResult(resultCode, data);
									getActivity().finish();
								}
							} else {
								getActivity().setResult(resultCode, data);
								getActivity().finish();
							}
						} else {
							getActivity().setResult(resultCode, data);
							getActivity().finish();
						}
					} else {
						getActivity().setResult(resultCode, data);
						getActivity().finish();
					}
				} else {
					if (data != null) {
						My2c2pResponse my2c2pResponse = data.getParcelableExtra("Response");
						if (my2c2pResponse.getRespCode().equals("00")
								|| my2c2pResponse.getRespCode().equals("001")
								|| my2c2pResponse.getRespCode().equals("000")) {
							getActivity().setResult(resultCode, data);
							getActivity().finish();
						} else if (sdk.paymentChannel.equals(My2c2pSDK.PaymentChannel.ONE_TWO_THREE)) {
							if (my2c2pResponse.getRespCode().equals("003")) {
								if (my2c2pResponse.getPaymentChannel().equals("003")) {
									inquirePayment();
								} else {
									DialogUtils.showDialog(getActivity(), my2c2pResponse.getFailReason());
								}
							} else {
								DialogUtils.showDialog(getActivity(), my2c2pResponse.getFailReason());
							}
						} else {
							DialogUtils.showDialog(getActivity(), my2c2pResponse.getFailReason());
						}
					} else {
						getActivity().setResult(resultCode, data);
						getActivity().finish();
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reset on every creation because the flag is static and would otherwise carry over from
		// an earlier fragment.
		dismissPending = false;
		merchantInfo = ((My3DSActivity) getActivity()).getMerchantInfo();
		paymentOption = ((My3DSActivity) getActivity()).getMerchantPaymentOption();

		if (getArguments() != null) {
			// sdk is whatever My2c2pSDK.copy returns for the parcelled argument.
			sdk = My2c2pSDK.copy((My2c2pSDK) getArguments().getParcelable("My2c2pSDK"));
		}

		if (sdk == null) {
			// Missing SDK data ends the activity with code 201, but the method still continues and
			// creates the progress dialog.
			forwardResult("201", "My2c2pSDK param is not set", null);
		}

		errorMessage = "";

		progressDialog = DialogUtils.getProgressDialog(getActivity());
	}

	@Override
	public void onDestroy() {
		// Clears the per-transaction fields and dismisses the dialog before super.onDestroy. A
		// message handled afterwards finds a null dialog, which handleMessage checks for.
		sdk = null;
		inquiryResponse = null;
		hashValue = null;
		errorMessage = null;
		mResCode = null;

		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = null;

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// For ONE_TWO_THREE, a stored inquiry reply with respCode 1001 and a non-blank openURL
		// triggers a fresh inquiry each time the fragment resumes.
		if (inquiryResponse != null) {
			if (sdk.paymentChannel.equals(My2c2pSDK.PaymentChannel.ONE_TWO_THREE)) {
				String respCode = inquiryResponse.optString("respCode", "");
				String openUrl = inquiryResponse.optString("openURL", "");
				if (respCode.equals("1001") && Utils2.isNotBlank(openUrl)) {
					inquirePayment();
				}
			}
		}
	}

	/**
	 * Asks the host activity to cancel the transaction.
	 */
	protected final void notifyActivity() {
		((My3DSActivity) getActivity()).cancelTransaction();
	}

	// Create Loader to receive response 
	protected final LoaderManager.LoaderCallbacks<JSONObject> createSecureLoader() {
		// Builds the loader for the secure-card step. The encrypted PaymentRequest XML goes to the
		// secure base URL, and SecurePayCallback handles the reply.
		Utils2.logDebug("my3ds activity submitSecurePayment");

		if (Utils2.isBlank(My2c2pConfig.getInstance(getActivity()).privateKey)) {
			try {
				My2c2pConfig.initPK(getActivity(), sdk.privateKey);
			} catch (CryptoException e) {
				forwardResult("201", "Invalid My2c2pKey", null);
			}
		}

		if (isAdded() && (progressDialog != null) && !progressDialog.isShowing()) {
			progressDialog.show();
		}

		Map<String, String> payload = new HashMap<>();
		try {
			// buildPaymentXml reads hashValue, so a validator should run first. If encryption
			// throws, payload stays empty and error 501 is forwarded.
			byte[] byteArray = buildPaymentXml().getBytes();
			payload.put("payment_xml",
					PayloadCipher.encrypt(getActivity(), byteArray));
		} catch (Exception e) {
			forwardResult("501", e.getMessage(), null);
		}

		return new SecurePayCallback(this, getActivity(), payload,
				sdk.productionMode ? My2c2pConfig.getInstance(getActivity()).baseSecureUrlProd : My2c2pConfig.getInstance(getActivity()).baseSecureUrl);
	}

	/**
	 * Builds the loader for the main payment post to the plain base URL, whose reply
	 * PaymentResponseCallback handles.
	 */
	protected final LoaderManager.LoaderCallbacks<JSONObject> createPaymentLoader(String secureJson) {
		Utils2.logDebug("my3ds activity submitPayment");

		if (Utils2.isBlank(My2c2pConfig.getInstance(getActivity()).privateKey)) {
			try {
				My2c2pConfig.initPK(getActivity(), sdk.privateKey);
			} catch (CryptoException e) {
				forwardResult("201", "Invalid My2c2pKey", null);
			}
		}

		if (isAdded() && (progressDialog != null) && !progressDialog.isShowing()) {
			progressDialog.show();
		}

		Map<String, String> payload = new HashMap<>();
		// A null secureJson means plain card data, so the PaymentRequest XML is built and
		// encrypted here. Otherwise the string from getSecureJson goes under the same payment_xml
		// key unchanged, with no further encryption in this method.
		if (secureJson == null) {
			try {
				byte[] byteArray = buildPaymentXml().getBytes();
				payload.put("payment_xml",
						PayloadCipher.encrypt(getActivity(), byteArray));
			} catch (Exception e) {
				forwardResult("501", e.getMessage(), null);
			}
		} else {
			payload.put("payment_xml", secureJson);
		}

		// Production or test base URL, chosen by sdk.productionMode as in the inquiry loader.
		return new PaymentResponseCallback(this, getActivity(), payload,
				sdk.productionMode ? My2c2pConfig.getInstance(getActivity()).baseUrlProd : My2c2pConfig.getInstance(getActivity()).baseUrl);
	}
}
