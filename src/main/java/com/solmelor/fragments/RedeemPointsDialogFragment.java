/*
 * Shows one offer's point cost and the balance the user would have left, then sends a redeem
 * request for it. The Proceed button is enabled only when the balance would not go negative.
 * Proceed also requires a stored email and address before any request is sent. The dialog opens
 * and closes with the circular reveal from RevealDialogFragment, so onCreateView fills mView and
 * mRootLayout before handing over to the parent class. A server reply or error dismisses the
 * blocking progress dialog and shows the server's message; only a reply closes the dialog.
 */
package com.solmelor.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.OfferModel;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.Utils;

import java.util.HashMap;

public class RedeemPointsDialogFragment extends RevealDialogFragment implements View.OnClickListener, INetworkListener {
    public static final String TAG = "RedeemPointsDialogFragment";
    /**
     * Passed with the request and compared in both callbacks, so only this request's replies are
     * handled.
     */
    private static final String TAG_REDEEM_OFFER_POINTS = "TAG_REDEEM_OFFER_POINTS";
    RestNetworkRequestHandler restNetworkRequestHandler;
    /**
     * Set by newInstance, or read back from the arguments when the fragment is rebuilt without it.
     */
    private OfferModel mOfferModel;
    private TextView tvOfferName, tvOfferPoints, tvRemainingPoints;
    private Button btnCancel, btnProceed;
    private AppSharedPref pref;
    private ProgressDialog progressDialog = null;

    /**
     * cx and cy are the reveal centre, and model must be non-null because initViews reads it
     * straight away. cx and cy are set as fields only, so they are not restored if the system
     * recreates the fragment; the model is also kept in the arguments.
     */
    public static RedeemPointsDialogFragment newInstance(int mCX, int mCY, OfferModel model) {
        RedeemPointsDialogFragment fragment = new RedeemPointsDialogFragment();
        fragment.cx = mCX;
        fragment.cy = mCY;
        fragment.mOfferModel = model;
        Bundle args = new Bundle();
        args.putSerializable("offer_model", model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: cx: " + cx + ", cy: " + cy);
        mView = inflater.inflate(R.layout.fragment_redeem_points, container, false);
        // The model is restored from the arguments here because initViews reads it immediately
        // afterwards.
        if (mOfferModel == null && getArguments() != null) {
            mOfferModel = (OfferModel) getArguments().getSerializable("offer_model");
        }
        initViews(mView);
        Utils.getDensityName(getActivity());
        // The parent returns mView and hooks the reveal to its first layout, so mView and
        // mRootLayout must already be set when this runs.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews(View view) {
        Log.d(TAG, "initViews: ");
        pref = AppSharedPref.getInstance();
        // Non-cancelable, so while a request runs the user cannot tap Proceed again or leave the
        // dialog.
        progressDialog = new ProgressDialog(getActivity(), R.style.DialogTheme);

        progressDialog.setMessage(getResources().getString(R.string.field_loading));
        progressDialog.setCancelable(false);

        mRootLayout = mView.findViewById(R.id.rootLayout);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnProceed = (Button) view.findViewById(R.id.btnProceed);

        tvOfferName = (TextView) view.findViewById(R.id.tvOfferName);
        tvOfferName.setText(mOfferModel.getDealOffer());

        tvOfferPoints = (TextView) view.findViewById(R.id.tvOfferPoints);
        // The cast drops any fraction, so a cost of 150.7 is shown as "150 PTS".
        tvOfferPoints.setText((int) mOfferModel.getPurchasePoints() + " PTS");

        tvRemainingPoints = (TextView) view.findViewById(R.id.tvRemainingPoints);
        // The cast applies to the difference, so 200 - 150.5 shows "49 PTS", and a balance of 120
        // against a cost of 150 shows "-30 PTS".
        tvRemainingPoints.setText((int) (pref.getUserPoints() - mOfferModel.getPurchasePoints()) + " PTS");

        // The test uses the uncast difference, so -0.5 is shown as "0 PTS" but still counts as
        // short. A remainder of exactly zero is allowed.
        if ((pref.getUserPoints() - mOfferModel.getPurchasePoints()) < 0) {
            disableProceedBtn();
            if (getActivity() != null) {
                tvRemainingPoints.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_red_dark));
            }
        } else {
            enableProceedBtn();
            if (getActivity() != null) {
                tvRemainingPoints.setTextColor(ContextCompat.getColor(getActivity(), com.pelvinex.checkout.R.color.colorPrimary));
            }
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        // Runs on each resume because by then the dialog window exists and can be resized.
        setFragmentSize();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause: ");
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView: ");
        super.onDestroyView();
    }

    /**
     * set the fragment size for respective device
     */
    public void setFragmentSize() {
        Log.d(TAG, "setFragmentSize: ");
        if (getActivity() != null) {
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            if (getDialog() != null) {
                // Width is 95% of the display width, for example 1080 px gives 1026 px, and height
                // wraps the content.
                getDialog().getWindow().setLayout((int) (width * 0.95), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick: ");
        switch (view.getId()) {
            case R.id.btnCancel:
                onClickCancelChangeInfo();
                break;
            // This branch is reached only while the balance is enough, since disableProceedBtn
            // removes this listener.
            case R.id.btnProceed:
                onClickSaveChangeInfo();
                break;
        }
    }

    /**
     * on cancel button click listener
     */
    private void onClickCancelChangeInfo() {
        Log.d(TAG, "onClickCancelChangeInfo: ");
        reveal(false, mRootLayout);
    }


    /**
     * on proceed button click listener
     */
    private void onClickSaveChangeInfo() {
        Log.d(TAG, "onClickSaveChangeInfo: ");
        // If either profile field is empty, only a toast is shown and the dialog stays open for
        // the user to cancel.
        if (pref.getEmail().isEmpty() || pref.getUserAddress().isEmpty()) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), getString(R.string.complete_profile_to_redeem_offer_text), Toast.LENGTH_LONG).show();
            }
        } else {
            apiCallForRedeemPoints(mOfferModel.getId());
        }
    }

    /**
     * Call REST-API to redeem the offer points
     */
    void apiCallForRedeemPoints(String offerId) {
        Log.d(TAG, "apiCallForRedeemPoints: offerId: " + offerId + ", offerPoints: " + mOfferModel.getPurchasePoints() +
                ", offerName: " + mOfferModel.getDealOffer());
        // The check keeps a second show call off a dialog that is already visible.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        restNetworkRequestHandler = new RestNetworkRequestHandler(getActivity(), this);
        HashMap<String, String> header = new HashMap<>();
        // The auth key goes in the headers, and the offer id goes in the POST parameters.
        header.put("auth_key", pref.getAuthKey());

        HashMap<String, String> params = new HashMap<>();
        params.put("offerId", offerId);

        String url = "https://api.rewards.example/api/redeemOffer";
        // The reply is parsed as a BaseModel and sent, with the tag, to onResponseReceive or
        // onError.
        restNetworkRequestHandler.postRequestApi(url, params, header, TAG_REDEEM_OFFER_POINTS, null, BaseModel.class);
    }

    @Override
    public void onResponseReceive(BaseModel response, Object tag, Object position) {
        try {
            // The loader is cleared first so it does not stay on screen if the message or close
            // step throws.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (tag.equals(TAG_REDEEM_OFFER_POINTS)) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_LONG).show();
                }
                // A successful reply closes the dialog with the same shrinking animation as
                // Cancel.
                onClickCancelChangeInfo();
            }
        } catch (Exception e) {
            // Any exception here is logged only, and the dialog stays open.
            Log.e(TAG, "onResponseReceive: Exception occurred while redeem points, Error => " + e.getMessage());
        }
    }

    @Override
    public void onError(BaseModel error, Object tag, Object position) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Errors leave the dialog open, so the user can retry with Proceed or close with Cancel.
        if (tag.equals(TAG_REDEEM_OFFER_POINTS)) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void enableProceedBtn() {
        Log.d(TAG, "enableProceedBtn: ");
        btnProceed.setEnabled(true);
        btnProceed.setClickable(true);
        // The listener is attached only here, so a disabled button never reaches onClick.
        btnProceed.setOnClickListener(this);
        btnProceed.setAlpha(1.0f);
    }

    private void disableProceedBtn() {
        Log.d(TAG, "disableProceedBtn: ");
        btnProceed.setEnabled(false);
        btnProceed.setClickable(false);
        btnProceed.setOnClickListener(null);
        // Half opacity marks the button as unavailable, along with the disabled and non-clickable
        // flags.
        btnProceed.setAlpha(0.5f);
    }
}
