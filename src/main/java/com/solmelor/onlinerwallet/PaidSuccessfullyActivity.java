/*
 * Shows a receipt screen for a finished transaction, filling its text views from whichever of
 * three serializable extras arrived: "payment", "notification" or "payment_pojo". onCreate applies
 * them in that order, and each block overwrites views that an earlier block set. Each block also
 * resets currency, which it then puts in front of the amounts it shows. Extras that are absent
 * leave the layout's own text in place. Both the Done button and the back key start
 * DashboardActivity on a cleared task, so this screen does not remain on the back stack.
 */
package com.solmelor.onlinerwallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.solmelor.models.NotificationModel;
import com.solmelor.models.PaymentModel;
import com.solmelor.models.PaymentPojo;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.Utils;

public class PaidSuccessfullyActivity extends AppCompatActivity {

    TextView tvDescription, tvTitle, tvDate;
    AppSharedPref pref;
    PaymentModel paymentModel;
    String currency = "";
    /**
     * Static, so it holds the last notification read by any instance and is shared across
     * instances.
     */
    public static NotificationModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_successfully);
        pref = AppSharedPref.getInstance();
        TextView fivePercent = (TextView) findViewById(R.id.fivePercent);


        // Joins two string resources with a line break and a plus sign, e.g. "A" and "B" become "A
        // \n +B".
        fivePercent.setText(getResources().getString(R.string.facw) + " \n +"+ getResources().getString(R.string.fmr) );

        Intent intent = getIntent();

        tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDate = (TextView) findViewById(R.id.tvDate);


        if (intent.hasExtra("payment")) {
            paymentModel = (PaymentModel) intent.getSerializableExtra("payment");
            currency = paymentModel.getCurrency();
            // A non-null number is preferred for the description; otherwise the free text is used.
            if (paymentModel.getNumber() != null)
                tvDescription.setText(paymentModel.getNumber());
            else
                tvDescription.setText(paymentModel.getText());
            tvTitle.setText(paymentModel.getTransactionType());
            ((TextView) findViewById(R.id.tvTransactionId)).setText(paymentModel.getTransactionId());

            // Uses time when positive and falls back to dated; with both at zero or below, the
            // date view keeps its layout text. Example: time 0, dated 1500 formats 1500.
            if (paymentModel.getTime() > 0) {
                tvDate.setText("" + Utils.getDateTimeFormatted(paymentModel.getTime()));
            } else if (paymentModel.getDated() > 0) {
                tvDate.setText("" + Utils.getDateTimeFormatted(paymentModel.getDated()));
            }
            // Matched ignoring case; this branch replaces the transaction type set as title just
            // above with a resource string, and shows the amount as both withdrawal and total.
            if (paymentModel.getTransactionType().equalsIgnoreCase("Money Transfer")) {

                tvTitle.setText(getResources().getString(R.string.mtt1063));
                ((TextView) findViewById(R.id.tvType)).setText(getResources().getString(R.string.money_transfer));
                ((TextView) findViewById(R.id.tvWithDraw)).setText(currency + " " + paymentModel.getAmount());
                ((TextView) findViewById(R.id.tvTotalPayment)).setText(currency + " " + paymentModel.getAmount());
            }

            // A Money Transfer falls into the else branch below, so its cash-total row is hidden.
            // VISA and AllzWallet show the rebate row, and a deal name or place address replaces
            // the title or description only when present.
            if (paymentModel.getTransactionType().equalsIgnoreCase("VISA") || paymentModel.getTransactionType().equalsIgnoreCase("AllzWallet")) {


                if (paymentModel.getDealName() != null) {
                    tvTitle.setText("" + paymentModel.getDealName());
                }
                if (paymentModel.getPlaceAddress() != null) {
                    tvDescription.setText("" + paymentModel.getPlaceAddress());
                }


                findViewById(R.id.llTotalCash).setVisibility(View.VISIBLE);


                ((TextView) findViewById(R.id.tvTotalRebate)).setText(currency + " " + paymentModel.getRebate());
                ((TextView) findViewById(R.id.tvTotalRebateN)).setText(currency + " " + paymentModel.getRebate());
                ((TextView) findViewById(R.id.tvType)).setText("" + paymentModel.getTransactionType());

                ((TextView) findViewById(R.id.tvWithDraw)).setText(currency + " " + paymentModel.getAmount());
                ((TextView) findViewById(R.id.tvTotalPayment)).setText(currency + " " + paymentModel.getAmount());
            } else {
                findViewById(R.id.llTotalCash).setVisibility(View.GONE);
            }
        }

        // Read after the payment block, so for message type 11 it overrides the title, type and
        // description that block set.
        if (intent.hasExtra("notification")) {
            model = (NotificationModel) intent.getSerializableExtra("notification");
            currency = model.getCurrency();
            // message type 11: cash withdrawal
            if (model.getMsgType() == 11) {

                tvTitle.setText(getResources().getString(R.string.withdrawbalance1064));
                ((TextView) findViewById(R.id.tvType)).setText(getResources().getString(R.string.withdraw_));
                tvDescription.setText("" + model.getMessage());
                // Prefers the amount from a "payment" extra read above; without one, the
                // notification's own amount is shown.
                double amount = paymentModel != null ? paymentModel.getAmount() : model.getAmount();
                ((TextView) findViewById(R.id.tvWithDraw)).setText(currency + " " + amount);
                ((TextView) findViewById(R.id.tvTotalPayment)).setText(currency + " " + amount);
            }
        }

        // Processed last, so it wins over both blocks above; it also replaces paymentModel with
        // the one wrapped in the pojo.
        if (intent.hasExtra("payment_pojo")) {
            PaymentPojo payment = (PaymentPojo) intent.getSerializableExtra("payment_pojo");
            paymentModel = payment.getPayment();
            currency = paymentModel.getCurrency();
            ((TextView) findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.topupbalance1065));
            tvDescription.setText(getResources().getString(R.string.dcyabhbu1066));

            if (payment.getPayment().getDealName() != null) {

                ((TextView) findViewById(R.id.tvTitle)).setText("" + payment.getPayment().getDealName());
            }
            if (payment.getPayment().getPlaceAddress() != null) {
                tvDescription.setText("" + payment.getPayment().getPlaceAddress());
            }
            // Set from getTime unconditionally, then replaced below when time or dated is
            // positive; with both zero, the value formatted from time stays.
            tvDate.setText("" + Utils.getDateTimeFormatted(payment.getPayment().getTime()));

            if (paymentModel.getTime() > 0) {
                tvDate.setText("" + Utils.getDateTimeFormatted(paymentModel.getTime()));
            } else if (paymentModel.getDated() > 0) {
                tvDate.setText("" + Utils.getDateTimeFormatted(paymentModel.getDated()));
            }
            ((TextView) findViewById(R.id.tvTransactionId)).setText((payment.getPayment().getTransactionId()));
            ((TextView) findViewById(R.id.tvType)).setText("" +payment.getPayment().getTransactionType().replace("2c2p","2C2P"));
            ((TextView) findViewById(R.id.tvWithDraw)).setText(currency + " " + payment.getPayment().getAmount());
            ((TextView) findViewById(R.id.tvTotalPayment)).setText(currency + " " + payment.getPayment().getAmount());

            // Same rule as the payment block: only VISA or AllzWallet, ignoring case, show the
            // rebate row; any other type hides it.
            if (paymentModel.getTransactionType().equalsIgnoreCase("VISA") || paymentModel.getTransactionType().equalsIgnoreCase("AllzWallet")) {
                findViewById(R.id.llTotalCash).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tvTotalRebate)).setText(currency + " " + payment.getPayment().getRebate());
                ((TextView) findViewById(R.id.tvTotalRebateN)).setText(currency + " " + payment.getPayment().getRebate());
            } else {
                findViewById(R.id.llTotalCash).setVisibility(View.GONE);
            }
        }

        // Applied after every extra, so a supplied title replaces the default activity title.
        if (intent.hasExtra("title")) {
            setTitle(intent.getStringExtra("title"));
        }

    }

    public void onClickDone(View view) {
        Intent intent = new Intent(PaidSuccessfullyActivity.this, DashboardActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task before DashboardActivity
        // starts, so back from the dashboard cannot return to this receipt.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes this activity by default; the dashboard is then started on
        // a cleared task as in onClickDone.
        super.onBackPressed();
        Intent intent = new Intent(PaidSuccessfullyActivity.this, DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
