/*
 * Starts a mobile-wallet payment for the channel passed in the fragment arguments; only Samsung
 * Pay is accepted, and any other channel is answered with code 501. Validation failures and
 * results go through handleResult, which forwards them at once unless three conditions hold: the
 * payment UI is on, merchant info is loaded and the merchant does not auto-redirect. In that case
 * a toast is shown and the activity is asked to show the options again. markReloadPending and
 * onResume together reload the payment options once when the fragment comes back.
 */
package com.garrovo.my2c2psdk.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.cores.My2c2pSDK;
import com.garrovo.my2c2psdk.cores.My3DSActivity;
import com.garrovo.my2c2psdk.mobile.SamsungPayPayment;
import com.garrovo.my2c2psdk.model.MerchantInfo;
import com.garrovo.my2c2psdk.model.MobilePaymentInfo;
import com.garrovo.my2c2psdk.utils.DialogUtils;

/**
 * Fragment that handles mobile payment channels such as Samsung Pay.
 * 
 * 
 */
public final class PaymentChannelFragment extends BaseFragment  {

	/**
	 * Set by markReloadPending and cleared on the next resume, so each mark causes one reload.
	 */
	private boolean reloadPending = false;
	private boolean isPaymentChannelView;

	/**
	 * Handle result.
	 * 
	 * @param resCode
	 *            the res code
	 * @param resDesc
	 *            the res desc
	 */
	public void handleResult(String resCode, String resDesc) {
		if (!sdk.paymentUI){
			forwardResult(resCode, resDesc, null);
		} else {
			if (merchantInfo == null) {
				forwardResult(resCode, resDesc, null);
			} else {
				if (merchantInfo.getMerchant().getAutoRedirectImmediate()) {
					forwardResult(resCode, resDesc, null);
				} else {
					DialogUtils.showToast(getActivity(), resDesc);
					((My3DSActivity) getActivity()).showOptionsIfMultiple();
				}
			}
		}
	}

	/**
	 * Retrieves the merchant information.
	 * 
	 * @return the merchant info
	 */
	public MerchantInfo getMerchantInfo() {
		return merchantInfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sdk.version = "9.1";
		// Without arguments the channel keeps whatever value sdk already held.
		if(getArguments() != null){
			My2c2pSDK.PaymentChannel paymentChannel = (My2c2pSDK.PaymentChannel)getArguments().getSerializable("PaymentChannel");
			sdk.paymentChannel = paymentChannel;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		isPaymentChannelView = true;
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_my2c2p_payment_payment_channel, 
				container, false);
		if (!validateParameters()){
			handleResult(mResCode, errorMessage);
		} else {
			if (sdk.paymentChannel.equals(My2c2pSDK.PaymentChannel.SAMSUNG_PAY)){
				// Stays null unless the payment UI is on and merchant info carries Samsung Pay
				// details at every level.
				MobilePaymentInfo.SamsungPayInfo samsungPayInfo = null;
				if (sdk.paymentUI){
					if (merchantInfo != null){
						if (merchantInfo.getMobilePaymentInfo() != null){
							if (merchantInfo.getMobilePaymentInfo().getSamsungPayInfo() != null){
								samsungPayInfo = merchantInfo.getMobilePaymentInfo().getSamsungPayInfo();
							}
						}
					}
				}
				SamsungPayPayment samsungPay = new SamsungPayPayment(this, sdk, samsungPayInfo);
				samsungPay.start();
			} else {
				//if not valid mobile payment channel, return invalid channel
				handleResult("501", getResources().getString(R.string.my2c2pSDK_invalid_mobile_payment_channel));
			}
		}

		return rootView;
	}

	/**
	 * Routes like handleResult, but where handleResult would forward a code at once, this only
	 * notifies the activity.
	 */
	public void handleError(String resDesc){
		if (!sdk.paymentUI){
			notifyActivity();
		} else {
			if (merchantInfo == null) {
				notifyActivity();
			} else {
				if (merchantInfo.getMerchant().getAutoRedirectImmediate()) {
					notifyActivity();
				} else {
					DialogUtils.showToast(getActivity(), resDesc);
					((My3DSActivity) getActivity()).showOptionsIfMultiple();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (sdk.paymentUI){
			if (paymentOption != null){
				if (reloadPending) {
					reloadPending = false;
					paymentOption.reloadPaymentOption();
					((My3DSActivity) getActivity()).showOptionsIfMultiple();
				}
			}
		}
	}

	public void retryPayment(){
		if (validateParameters()) {
			getActivity().getSupportLoaderManager().restartLoader(1, null, createPaymentLoader(null));
		} else {
			handleResult(mResCode, errorMessage);
		}
	}

	public void markReloadPending() {
		this.reloadPending = true;
	}
}
