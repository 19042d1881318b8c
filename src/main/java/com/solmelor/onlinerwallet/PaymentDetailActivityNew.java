package com.solmelor.onlinerwallet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pelvinex.checkout.Profile;
import com.pelvinex.checkout.PurchaseInfo;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.VisaCheckoutSdk;
import com.pelvinex.checkout.VisaCheckoutSdkInitListener;
import com.pelvinex.checkout.VisaPaymentSummary;
import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.adapter.PaymentSelectionAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BankPojo;
import com.solmelor.models.BaseModel;
import com.solmelor.models.NotificationModel;
import com.solmelor.models.PaymentPojo;
import com.solmelor.models.TopUpModel;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pays the amount of a NotificationModel (extra "notification", a top-up when "top_up" is set).
 * Lists the payment methods and the saved cards, asks the server for the gateway details of the
 * amount and currency, then pays by card through My3DSActivity, through the Visa checkout or on
 * the bank's card page. A paid top-up is recorded by the server, whose PaymentPojo the receipt
 * shows.
 */
public class PaymentDetailActivityNew extends AppCompatActivity implements INetworkListener {

    private static final Object TAG_GATEWAY = "gateway";
    private static final Object TAG_TOP_UP = "top_up";
    private static final int REQUEST_CHECKOUT = 2;
    // positions in the payment method list
    private static final int METHOD_CARD = 0;
    private static final int METHOD_CHECKOUT = 1;
    private static final int METHOD_BANK = 2;

    AppSharedPref pref;
    Context context;
    ProgressDialog progressDialog;
    RestNetworkRequestHandler restNetworkRequestHandler;
    NotificationModel notificationModel;
    boolean topUp;
    BankPojo bankPojo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_detail_new);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        pref = AppSharedPref.getInstance();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));
        progressDialog.setCancelable(false);
        restNetworkRequestHandler = new RestNetworkRequestHandler(context, this);
        notificationModel = (NotificationModel) getIntent().getSerializableExtra("notification");
        topUp = getIntent().getBooleanExtra("top_up", false);
        setTitle(topUp ? R.string.topup1068 : R.string.payment_detail_title);
        ((TextView) findViewById(R.id.tvTitle)).setText(notificationModel.getTitle());
        ((TextView) findViewById(R.id.tvAmount)).setText(notificationModel.getCurrency() + " " + notificationModel.getAmount());

        // The order follows METHOD_CARD, METHOD_CHECKOUT and METHOD_BANK.
        ArrayList<TopUpModel> methods = new ArrayList<>();
        methods.add(paymentMethod(R.string.payment_credit_card, R.drawable.ic_payment_card));
        methods.add(paymentMethod(R.string.payment_visa_checkout, R.drawable.ic_payment_visa));
        methods.add(paymentMethod(R.string.payment_bank_card, R.drawable.ic_payment_bank));
        PaymentSelectionAdapter.selectedPosition = -1;
        RecyclerView rvPaymentMethod = findViewById(R.id.rvPaymentMethod);
        rvPaymentMethod.setLayoutManager(new LinearLayoutManager(context));
        rvPaymentMethod.setAdapter(new PaymentSelectionAdapter(context, methods));

        findViewById(R.id.buttonPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        apiCallForGatewayDetails();
    }

    private TopUpModel paymentMethod(int title, int image) {
        TopUpModel method = new TopUpModel(0);
        method.setTitle(getResources().getString(title));
        method.setImage("android.resource://" + getPackageName() + "/" + image);
        return method;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    void apiCallForGatewayDetails() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", "" + notificationModel.getAmount());
        params.put("currency", notificationModel.getCurrency());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("auth_key", pref.getAuthKey());
        restNetworkRequestHandler.postRequestApi("https://apps.paymentapp.example/api/paymentGateway", params, headers, TAG_GATEWAY, null, BankPojo.class);
    }

    /**
     * Records the paid top-up on the server; the answer is the receipt's PaymentPojo.
     */
    void apiCallForTopUp(String transactionType, String transactionId) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", "" + notificationModel.getAmount());
        params.put("currency", notificationModel.getCurrency());
        params.put("transactionType", transactionType);
        params.put("transactionId", transactionId);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("auth_key", pref.getAuthKey());
        restNetworkRequestHandler.postRequestApi("https://apps.paymentapp.example/api/topUp", params, headers, TAG_TOP_UP, null, PaymentPojo.class);
    }

    void pay() {
        if (bankPojo == null) {
            Utils.showMessage(context, getResources().getString(R.string.field_loading));
            return;
        }
        switch (PaymentSelectionAdapter.selectedPosition) {
            case METHOD_CHECKOUT:
                payByCheckout();
                break;
            case METHOD_BANK:
                Intent intent = new Intent(context, BBLPaymentActivity.class);
                intent.putExtra("bbl", bankPojo.getBblPojo());
                startActivity(intent);
                break;
            default:
                Utils.showMessage(context, getResources().getString(R.string.payment_choose_method));
        }
    }

    /**
     * Starts the checkout SDK with the merchant profile of the checkout setting, then runs the
     * checkout for the amount.
     */
    void payByCheckout() {
        progressDialog.show();
        Profile profile = new Profile.ProfileBuilder(pref.getCheckoutApiKey(), pref.getCheckoutEnvironment()).build();
        VisaCheckoutSdk.initialize(getApplicationContext(), profile, new VisaCheckoutSdkInitListener() {
            @Override
            public void status(int code, String message) {
                // Once started, the checkout also reports 7 "SDK Paused" and 8 "SDK Resumed" here.
                if (code == 7 || code == 8)
                    return;
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (code != 0) {
                    Utils.showMessage(context, getResources().getString(R.string.payment_failed) + ": " + message);
                    return;
                }
                PurchaseInfo purchaseInfo = new PurchaseInfo.PurchaseInfoBuilder(
                        new BigDecimal("" + notificationModel.getAmount()), notificationModel.getCurrency()).build();
                Intent intent = new Intent(context, VisaActivity.class);
                intent.putExtra("purchase_info", purchaseInfo);
                startActivityForResult(intent, REQUEST_CHECKOUT);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECKOUT) {
            if (resultCode == RESULT_OK && data != null && data.hasExtra("payment_summary")) {
                VisaPaymentSummary summary = data.getParcelableExtra("payment_summary");
                apiCallForTopUp("VISA", summary.getCallId());
            } else {
                Utils.showMessage(context, getResources().getString(resultCode == RESULT_CANCELED ?
                        R.string.payment_cancelled : R.string.payment_failed));
            }
        }
    }

    @Override
    public void onResponseReceive(BaseModel responseModel, Object requestType, Object tag) {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        if (requestType.equals(TAG_GATEWAY)) {
            bankPojo = (BankPojo) responseModel;
        } else if (requestType.equals(TAG_TOP_UP)) {
            Intent intent = new Intent(context, PaidSuccessfullyActivity.class);
            intent.putExtra("payment_pojo", (PaymentPojo) responseModel);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onError(BaseModel errorModel, Object requestType, Object tag) {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        if (errorModel.getResCode() == 401) {
            Intent intent = new Intent(context, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            pref.setIsLogin(false);
            finish();
            return;
        }
        Utils.showMessage(context, errorModel.getMessage());
    }
}
