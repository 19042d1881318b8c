/*
 * Drives a card payment from a request passed in through the launching Intent, then hands a
 * My2c2pResponse back to the caller through setResult. In payment-UI mode it shows the merchant,
 * invoice and amount, loads the merchant's payment options through a loader and lets the user pick
 * one in fragments. In non-UI mode it goes straight to a channel or card fragment. onCreate
 * prepares the request and screen, onResume checks the request's fields and ends the flow with an
 * error code on the first failure. The step fragments call back into the public methods here to
 * switch screens, cancel or fail.
 */
package com.garrovo.my2c2psdk.cores;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.adapter.BankAdapter.Utils2;
import com.garrovo.my2c2psdk.payment.NonUiPaymentFragment;
import com.garrovo.my2c2psdk.payment.PaymentTypeFragment;
import com.garrovo.my2c2psdk.payment.PaymentChannelFragment;
import com.garrovo.my2c2psdk.model.Country;
import com.garrovo.my2c2psdk.model.MerchantInfo;
import com.garrovo.my2c2psdk.model.MerchantPaymentOption;
import com.garrovo.my2c2psdk.utils.CryptoException;
import com.garrovo.my2c2psdk.utils.DialogUtils;
import com.garrovo.my2c2psdk.utils.MobilePaymentUtils;
import com.garrovo.my2c2psdk.utils.PicassoLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Activity for the 3DS payment flow, with or without the payment UI.
 */
public class My3DSActivity extends FragmentActivity{
	/**
	 * Built as soon as the activity is created. Message 0 fills the merchant views and the option
	 * list, message 1 hides the progress dialog.
	 */
	final MessageHandler messageHandler = new MessageHandler(this);
	My2c2pSDK paymentRequest;
	/**
	 * Set to a key error when onCreate fails and to a validation message in onResume. onResume
	 * ends the flow whenever it is non-blank, so it must be reset before each new setup.
	 */
	private String errorMessage = "";
	
	private Button cancelButton;
	
	private LinearLayout paymentMethodDetailsLayout, invoiceNoDetailsLayout, amountDetailsLayout, processingLayout;
	
	private TextView productDetailsText, invoiceNoText, amountText;
	private RelativeLayout productDetailsLayout;
	private TextView merchantNameText, addressText, contactEmailText, payingToTitleText;
	private ImageView merchantIconView;

	private ProgressDialog progressDialog;
	
	MerchantInfo merchantInfo;
	MerchantPaymentOption merchantPaymentOption;
	/**
	 * Replaced by a new instance on each showPaymentOptionsFragment call, so message 0 always
	 * fills the fragment shown most recently.
	 */
	PaymentTypeFragment paymentOptionsFragment;
	
	/**
	 * Builds the loader callbacks that request the merchant's payment options.
	 * @return the loader callbacks, or null if the request could not be built
	 */
	private LoaderManager.LoaderCallbacks<JSONObject> createPaymentOptionsLoader() {
		// Any failure here, such as a JSON put, is printed and gives a null result instead of a
		// callback.
		try {
			// The production URL is used only when the request's productionMode flag is true;
			// otherwise the other configured URL is used.
			String merchantPaymentOptionServletUrl = paymentRequest.productionMode ? My2c2pConfig.getInstance(this).apiMerchantPaymentOptionUrlProd : My2c2pConfig.getInstance(this).apiMerchantPaymentOptionUrl;
			
			// The dialog is shown before the request is built, and message 1 is what hides it
			// again. The isFinishing check avoids showing a dialog on an activity that is closing.
			if (!isFinishing() && progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("api_format", "json");
			
			JSONObject merchantDetailReq = new JSONObject();
			
			merchantDetailReq.put("version", "1.2");
			merchantDetailReq.put("timestamp", "");
			merchantDetailReq.put("id", paymentRequest.merchantID);
			merchantDetailReq.put("amount", paymentRequest.amount);
			merchantDetailReq.put("uniqueTransactionCode", paymentRequest.uniqueTransactionCode);
			merchantDetailReq.put("currencyCode", paymentRequest.currencyCode);
			merchantDetailReq.put("interestType", paymentRequest.interestType);
			merchantDetailReq.put("paymentOption", paymentRequest.paymentOption.getOptionName());
			merchantDetailReq.put("request3DS", paymentRequest.request3DS);
			merchantDetailReq.put("storedCardUniqueID", paymentRequest.storedCardUniqueID);
			merchantDetailReq.put("recurring", paymentRequest.recurring);
			merchantDetailReq.put("invoicePrefix", paymentRequest.invoicePrefix);
			merchantDetailReq.put("promotion", paymentRequest.promotion);
			merchantDetailReq.put("tokenizeWithoutAuthorization", paymentRequest.tokenizeWithoutAuthorization);
			merchantDetailReq.put("productCode", paymentRequest.productCode);
			merchantDetailReq.put("installmentPeriodFilter", paymentRequest.installmentPeriodFilter);
			merchantDetailReq.put("useStoredCardOnly", paymentRequest.useStoredCardOnly);
			merchantDetailReq.put("cardHolderEmail", paymentRequest.cardHolderEmail);
			
			// The server gets one form field, merchant_details, holding this request as a JSON
			// string wrapped under the merchantDetailReq key, next to api_format=json.
			JSONObject jsonMerchantDetail = new JSONObject();
			jsonMerchantDetail.put("merchantDetailReq", merchantDetailReq);
			
			params.put("merchant_details", jsonMerchantDetail.toString());
			
			return new MerchantLoaderCallback(this, this, params, merchantPaymentOptionServletUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * processingLayout is looked up only for the payment-UI layout, so in non-UI mode this call
	 * does nothing.
	 */
	public final void setProcessingVisibility(int visibility) {
		if (processingLayout != null) {
			processingLayout.setVisibility(visibility);	
		}
	}

	/**
	 * Message 0 shows the loaded merchant info and payment options,
	 * message 1 hides the progress dialog.
	 */
	static final class MessageHandler extends Handler { 
        /**
         * A weak reference, so a message still waiting in the queue does not keep a closed
         * activity in memory. Messages that arrive after it is collected are dropped by the null
         * check below.
         */
        private final WeakReference<My3DSActivity> activityRef; 

        public MessageHandler(My3DSActivity activity) {
            activityRef = new WeakReference<My3DSActivity>(activity);
        }
        
        @Override
        public final void handleMessage(Message msg) {
        	My3DSActivity activity = activityRef.get(); 
        	if(activity != null) {
        		if (msg.what == 0) {
        			// Message 0 reads merchantInfo, merchantPaymentOption and
        			// paymentOptionsFragment without null checks, so it must only be sent after
        			// the first two are filled and the options fragment exists.
        			activity.merchantNameText.setText(activity.merchantInfo.getMerchant().getTradingName());        			
        			activity.addressText.setText(activity.merchantInfo.getMerchant().getAddress());
        			activity.contactEmailText.setText(String.format(activity.getString(R.string.my2c2pSDK_contact_email), activity.merchantInfo.getMerchant().getEmail()));
        			PicassoLoader.getInstance(activity).loadImage(activity.merchantInfo.getMerchant().getLogoUrl(), activity.merchantIconView);
        			activity.paymentOptionsFragment.setPaymentTypes(activity.merchantPaymentOption.getPaymentOptionList(), true);
        		}else if (msg.what == 1) {
        			if (!activity.isFinishing() && activity.progressDialog != null
        					&& activity.progressDialog.isShowing()) {
        				activity.progressDialog.dismiss();
        			}
        		}
        	}
        }
    }
	
	/**
	 * Ends the flow with status F but RESULT_OK, so the caller reads the failure from the Response
	 * extra and not from the result code.
	 */
	public final void finishWithError(final String respCode, final String failReason, JSONObject jsonResp) {
		try {
			final My2c2pResponse paymentResponse = new My2c2pResponse();
			
			paymentResponse.setStatus("F");
			
			// initialize with the passed in string
			paymentResponse.setRespCode(respCode);
			paymentResponse.setFailReason(failReason);
			
			// check if there's more updated error message from server
			if (jsonResp != null) {
				if (jsonResp.has("resDesc")) {
					// Server values win over the arguments. For example, passing "99" with a JSON
					// body holding resCode "05" returns "05".
					paymentResponse.setFailReason(jsonResp.getString("resDesc"));
				}
				if (jsonResp.has("resCode")) {
					paymentResponse.setRespCode(jsonResp.getString("resCode"));
				} 
			}
			
			final Intent intent = new Intent();
			intent.putExtra("Response", paymentResponse);
			setResult(RESULT_OK, intent);
			finish();
		} catch (JSONException je) {
			// If getString fails, nothing reaches setResult or finish, so the activity stays open
			// with no result set.
			je.printStackTrace();
		}
	}
	
	/**
	 * Used for the first non-UI fragment. It has no animation, unlike the other two replace
	 * methods.
	 */
	private void addFragment(final Fragment fragment) {
		final FragmentManager fragmentManager = getSupportFragmentManager(); 
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_holder, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }
	
	private void showPaymentOptionsFragment() {		
		final Bundle bundle = new Bundle();
		bundle.putParcelable("My2c2pSDK", paymentRequest);
		paymentOptionsFragment = new PaymentTypeFragment();
		paymentOptionsFragment.setArguments(bundle);
		final PaymentTypeFragment fragment = paymentOptionsFragment;
		final FragmentManager fragmentManager = getSupportFragmentManager(); 
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Slides in from the left, the reverse of replaceFragmentFromLeft, so coming back to the
        // options list looks like moving back a step.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragment_holder, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
	}
	
	/**
	 * Replace the current fragment, sliding the new one in from the right
	 * @param fragment
	 */
	public final void replaceFragmentFromLeft(final Fragment fragment) {
		final FragmentManager fragmentManager = getSupportFragmentManager(); 
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        fragmentTransaction.replace(R.id.fragment_holder, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }
	
	/**
	 * With exactly one option there is no list to return to, so going back cancels the whole
	 * transaction. With a null or not-yet-loaded option set the list is shown again.
	 */
	public final void onPaymentOptionsBack(){
		if(merchantPaymentOption != null && merchantPaymentOption.getPaymentOptionList().size() == 1){
			cancelTransaction();
		}else{
			showPaymentOptionsFragment();
		}
	}
	
	/**
	 * Same single-option test as onPaymentOptionsBack, but with one option it stays where it is
	 * instead of cancelling.
	 */
	public final void showOptionsIfMultiple(){
		if(merchantPaymentOption != null && merchantPaymentOption.getPaymentOptionList().size() == 1){
			// do nothing since the payment options is only 1
		}else{
			showPaymentOptionsFragment();
		}
	}
	
	/**
	 * Cancellation always reports status C, code 301 and RESULT_CANCELED, so callers can tell it
	 * apart from finishWithError's F results.
	 */
	public final void cancelTransaction(){
		final Intent intent = new Intent();
		final My2c2pResponse paymentResponse = new My2c2pResponse();
		paymentResponse.setStatus("C");
		paymentResponse.setRespCode("301");
		paymentResponse.setFailReason("The transaction is canceled");
		intent.putExtra("Response", paymentResponse);
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	
	/**
	 * Get merchant information
	 * @return MerchantInfo object
	 */
	public final MerchantInfo getMerchantInfo() {
		return merchantInfo;
	}
	
	public final MerchantPaymentOption getMerchantPaymentOption() {
		return merchantPaymentOption;
	}
	
	/**
	 * The system Back key is ignored, so the user can leave only through the cancel button or a
	 * flow that finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		//Disable this function
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The request may come either inside a nested bundle or directly in the Intent extras. If
		// neither holds it, setup stops with paymentRequest null, and onResume then finishes with
		// code 201.
		Bundle b = getIntent().getBundleExtra("My2c2pSDKBundle");
		if (b == null) {
			b = getIntent().getExtras();
		}
		if (b == null) {
			return;
		}
		paymentRequest = b.getParcelable("My2c2pSDK");
		
		if (paymentRequest == null) {
			// do nothing since My2C2PSDK cannot be null
			return;
		}
		errorMessage = "";
		try {
			// The key is set up first. CryptoException or StringIndexOutOfBoundsException from
			// here onward skips the rest of setup and only records "Invalid My2c2pKey", which
			// onResume reports.
			My2c2pConfig.initPK(this, paymentRequest.privateKey);
			My2c2pConfig.getInstance(this).isProductionMode = paymentRequest.productionMode;
			Utils2.logDebug("isProductionMode: " + My2c2pConfig.getInstance(this).isProductionMode);
			progressDialog = DialogUtils.getProgressDialog(this);
			
			if (paymentRequest.paymentUI) {
				// UI mode always forces this version and open-loop cards, whatever the caller set.
				paymentRequest.version = "9.1";
				paymentRequest.cardType = My2c2pSDK.CardType.OPEN_LOOP;
				setContentView(R.layout.activity_my2c2p_3ds_payment_ui);
				
				paymentMethodDetailsLayout = (LinearLayout) findViewById(R.id.ll_paymentMethodDetails);
				invoiceNoDetailsLayout = (LinearLayout) findViewById(R.id.ll_invoiceNoDetails);
				amountDetailsLayout = (LinearLayout) findViewById(R.id.ll_amountDetails);
				processingLayout = (LinearLayout) findViewById(R.id.ll_payment_processing);
				
				productDetailsLayout = (RelativeLayout) findViewById(R.id.rl_productDetails);
				productDetailsText = (TextView) findViewById(R.id.tv_productDetails);
				invoiceNoText = (TextView) findViewById(R.id.tv_invoiceNo);
				amountText = (TextView) findViewById(R.id.tv_amount);
				
				merchantNameText = (TextView) findViewById(R.id.tv_merchant_name);
				addressText = (TextView) findViewById(R.id.tv_address);
				contactEmailText = (TextView) findViewById(R.id.tv_contact_email);
				payingToTitleText = (TextView) findViewById(R.id.tv_paying_to_title);
				merchantIconView = (ImageView) findViewById(R.id.iv_merchant_icon);
				
				cancelButton = (Button) findViewById(R.id.btn_cancel);
				cancelButton.setOnClickListener(new ActivityCancelListener(this));
				
				// The options fragment is added before the merchant data arrives, and message 0
				// fills it later.
				showPaymentOptionsFragment();
				paymentMethodDetailsLayout.setVisibility(View.VISIBLE);
				setProcessingVisibility(View.VISIBLE);
				
				productDetailsText.setText(paymentRequest.desc);
				invoiceNoText.setText(paymentRequest.uniqueTransactionCode);
				// %.2f follows the default locale, so in a comma-decimal locale 12.5 gives
				// "12,50", which becomes "12.50" below.
				String amountStr = String.format("%.2f", paymentRequest.amount);
				
				if(amountStr.indexOf(",") != -1){
					amountStr = amountStr.replace(",", ".");
				}
				
				amountText.setText(Country.getcurrency(paymentRequest.currencyCode) + " " + amountStr);
				
				// Tokenizing without a charge hides the product, invoice and amount rows. Amount,
				// transaction code and stored card ID are cleared after they are displayed but
				// before the loader request is built, so the server gets amount 0.
				if (paymentRequest.tokenizeWithoutAuthorization) {
					payingToTitleText.setText(getResources().getString(R.string.my2c2pSDK_paying_tokenize));
					
					productDetailsLayout.setVisibility(View.GONE);
					invoiceNoDetailsLayout.setVisibility(View.GONE);
					amountDetailsLayout.setVisibility(View.GONE);
					
					paymentRequest.amount = 0;
					paymentRequest.uniqueTransactionCode = "";
					paymentRequest.storedCardUniqueID = "";
				}
				
				// restartLoader with id 4 drops any earlier result for that id and sends a new
				// request every time onCreate runs.
				getSupportLoaderManager().restartLoader(4, null,
						createPaymentOptionsLoader());		
			}else{
				// Closed-loop cards are chosen only for an installment transaction of the
				// LOAN_CARD type; every other non-UI request uses open-loop.
				if(paymentRequest.ippTransaction && paymentRequest.installmentType.equals(My2c2pSDK.InstallmentType.LOAN_CARD)){
					paymentRequest.cardType = My2c2pSDK.CardType.CLOSED_LOOP;
				}else{
					paymentRequest.cardType = My2c2pSDK.CardType.OPEN_LOOP;
				}
				setContentView(R.layout.activity_my2c2p_3ds_payment_non_ui);
				
				// Mobile payments go to the channel fragment, which also gets the payment channel;
				// all other non-UI requests go to the generic payment fragment.
				if(MobilePaymentUtils.isMobilePayment(paymentRequest)){
					final PaymentChannelFragment paymentChannelFragment = new PaymentChannelFragment();
					final Bundle bundle = new Bundle();
					bundle.putParcelable("My2c2pSDK", paymentRequest);
					bundle.putSerializable("PaymentChannel", paymentRequest.paymentChannel);
					paymentChannelFragment.setArguments(bundle);
		        	addFragment(paymentChannelFragment);
				}else{
					final NonUiPaymentFragment nonUiPaymentFragment = new NonUiPaymentFragment();
					final Bundle bundle = new Bundle();
					bundle.putParcelable("My2c2pSDK", paymentRequest);
					nonUiPaymentFragment.setArguments(bundle);
		        	addFragment(nonUiPaymentFragment);
				}
			}
		} catch (CryptoException ex) {
			errorMessage = "Invalid My2c2pKey";
			ex.printStackTrace();
			return;
		}catch(StringIndexOutOfBoundsException ex){
			errorMessage = "Invalid My2c2pKey";
			ex.printStackTrace();
			return;
		}
	}
	
	@Override
	protected void onDestroy() {
		paymentRequest = null;
		cancelButton = null; 
		paymentMethodDetailsLayout =  null; 
		invoiceNoDetailsLayout =  null; 
		amountDetailsLayout =  null; 
		processingLayout =  null; 
		productDetailsLayout =  null; 
		errorMessage = null; 
		productDetailsText =  null; 
		invoiceNoText =  null; 
		amountText =  null; 
		merchantNameText =  null; 
		addressText =  null; 
		contactEmailText =  null; 
		payingToTitleText =  null; 
		merchantIconView =  null; 
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed before the reference is cleared.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		progressDialog = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stays empty when only a key error from onCreate is pending, so that case finishes with
		// an empty code and the "Invalid My2c2pKey" reason.
		String errorCode =  "";
		if(paymentRequest == null){
			finishWithError("201", "My2c2pSDK param is not set", null);
			return;
		}
		
		// Checks run only in payment-UI mode and stop at the first failure. Non-UI requests are
		// checked only for a missing request and a key error.
		if(paymentRequest.paymentUI){
			// Tokenizing skips the amount and description checks, because onCreate has already set
			// the amount to 0. request3DS may be blank or Y, N or F in any letter case.
			if(paymentRequest.tokenizeWithoutAuthorization){
				if(Utils2.isBlank(paymentRequest.merchantID)){
					errorCode =  "03";
					errorMessage = getResources().getString(R.string.my2c2pSDK_empty_merchantID);
				}else if(Utils2.isBlank(paymentRequest.secretKey)){
					errorCode =  "99";
					errorMessage = getResources().getString(R.string.my2c2pSDK_empty_secretKey);
				}else if(!Utils2.isBlank(paymentRequest.request3DS) && 
						!paymentRequest.request3DS.equalsIgnoreCase("Y") &&
						!paymentRequest.request3DS.equalsIgnoreCase("N") &&
						!paymentRequest.request3DS.equalsIgnoreCase("F")){
					errorCode =  "99";
					errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_request3DS);
				}
			}else{
				if(Utils2.isBlank(paymentRequest.merchantID)){
					errorCode =  "03";
					errorMessage = getResources().getString(R.string.my2c2pSDK_empty_merchantID);
				}else if(Utils2.isBlank(paymentRequest.desc)){
					errorCode = "303";
					errorMessage = getResources().getString(R.string.my2c2pSDK_empty_description);
				}else if(Utils2.isBlank(paymentRequest.uniqueTransactionCode)){
					errorCode = "412";
					errorMessage = getResources().getString(R.string.my2c2pSDK_empty_uniqueTransactionCode);
				}else if(Utils2.isNotBlank(paymentRequest.uniqueTransactionCode) && paymentRequest.paymentChannel.equals(My2c2pSDK.PaymentChannel.ONE_TWO_THREE)
						&& !paymentRequest.currencyCode.equalsIgnoreCase("702")
						&& !paymentRequest.currencyCode.equalsIgnoreCase("764")
						&& !paymentRequest.currencyCode.equalsIgnoreCase("458")
						&& paymentRequest.uniqueTransactionCode.length() > 12){
					errorCode = "501";
					errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_unique_transaction_code_length_12);
				}else if(Utils2.isNotBlank(paymentRequest.uniqueTransactionCode) && paymentRequest.uniqueTransactionCode.length() > 20){
					errorCode = "501";
					errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_unique_transaction_code_length_20);
				}else if(Utils2.isNotBlank(paymentRequest.uniqueTransactionCode) && !Utils2.isAlphanumeric(paymentRequest.uniqueTransactionCode)){
					errorCode = "501";
					errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_unique_transaction_code_special);
				}else if(Utils2.isBlank(paymentRequest.currencyCode)){
					errorCode = "406";
					errorMessage = getResources().getString(R.string.my2c2pSDK_empty_currencyCode);
				}else if (paymentRequest.amount <= 0) {
					errorCode = "13";
					errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_amount);
				}else if(Utils2.isNotBlank(paymentRequest.storedCardUniqueID) && Utils2.isBlank(paymentRequest.pan) 
						&& !paymentRequest.paymentUI){
					errorCode =  "03";
					errorMessage = getResources().getString(R.string.my2c2pSDK_empty_pan);
				}else if(Utils2.isBlank(paymentRequest.secretKey)){
					errorCode =  "99";
					errorMessage = getResources().getString(R.string.my2c2pSDK_empty_secretKey);
				}else if((paymentRequest.paymentOption.equals(My2c2pSDK.PaymentOption.ALL) 
						|| paymentRequest.paymentOption.equals(My2c2pSDK.PaymentOption.INSTALLMENT)
						|| paymentRequest.paymentOption.equals(My2c2pSDK.PaymentOption.CREDIT_CARD_INSTALLMENT)) 
						&& !Utils2.isBlank(paymentRequest.installmentPeriodFilter) && !paymentRequest.installmentPeriodFilter.matches("\\d+([\\d,]?\\d)*(\\\\d+)?")){
					errorCode =  "9084";
					errorMessage = getResources().getString(R.string.my2c2pSDK_invalid_installment_period_filter);
				}
			}
		}
		
		// Any message left from onCreate or set above ends the flow here, and because onResume
		// runs on every resume the checks are repeated each time.
		if( Utils2.isNotBlank(errorMessage) ){
			finishWithError(errorCode, errorMessage, null);
		}
	}
	
}
