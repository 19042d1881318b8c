/*
 * Collects a top-up amount and currency and forwards them to PaymentDetailActivityNew as a
 * NotificationModel flagged with top_up. The amount comes either from a grid of fixed values (50,
 * 100, 200, 300) or from the text field. Typing clears the grid choice, and picking a grid value
 * clears the text. The grid selection lives in the static TopUpAmountAdapter.selectedPosition,
 * which this activity resets and reads directly. Currencies come from shared preferences, and an
 * optional balance extra preselects one.
 */
package com.solmelor.onlinerwallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.solmelor.adapter.TopUpAmountAdapter;
import com.solmelor.models.BalanceModel;
import com.solmelor.models.NotificationModel;
import com.solmelor.models.TopUpModel;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.Utils;

import java.util.ArrayList;

public class TopUpActivity extends AppCompatActivity {
    EditText etAmount;
    TopUpAmountAdapter adapter;
    Context context;
    String amount = "";
    AppSharedPref pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The position is static and outlives earlier screens, so it is reset to -1 (nothing
        // chosen) before the grid is built.
        TopUpAmountAdapter.selectedPosition = -1;
        context = this;
        pref = AppSharedPref.getInstance();
        etAmount = findViewById(R.id.etAmount);
        setTitle(R.string.topup1068);
        final ArrayList<String> currencyList = pref.getCurrencies();
        final Spinner spinner = findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, currencyList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        Intent intent = getIntent();
        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        // The list order defines the positions stored in selectedPosition, which the Next button
        // uses as an index into this list.
        final ArrayList<TopUpModel> topUpModels = new ArrayList<>();
        topUpModels.add(new TopUpModel(50));
        topUpModels.add(new TopUpModel(100));
        topUpModels.add(new TopUpModel(200));
        topUpModels.add(new TopUpModel(300));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.hasFixedSize();
        this.adapter = new TopUpAmountAdapter(context, topUpModels, new TopUpAmountAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TopUpModel topUpModel) {
                // Clears the typed amount and moves focus from the field to the grid, hiding the
                // keyboard, so the grid choice is what Next uses.
                etAmount.setText("");
                recyclerView.requestFocus();
                Utils.hideKeybord(context, etAmount);
            }
        });
        recyclerView.setAdapter(this.adapter);
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the field drops the grid choice and redraws the grid to reflect it.
                TopUpAmountAdapter.selectedPosition = -1;
                TopUpActivity.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.buttonNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A grid choice takes priority; the typed amount is only read when
                // selectedPosition is -1.
                if (TopUpAmountAdapter.selectedPosition != -1) {
                    Intent intent = new Intent(TopUpActivity.this, PaymentDetailActivityNew.class);
                    NotificationModel notificationModel = new NotificationModel();
                    notificationModel.setAmount(topUpModels.get(TopUpAmountAdapter.selectedPosition).getAmount());
                    notificationModel.setTitle(getResources().getString(R.string.yaattyw1737));
                    // The currency is whatever the spinner shows at the moment of the click,
                    // including a preselection from the balance extra.
                    notificationModel.setCurrency(spinner.getSelectedItem().toString());
                    intent.putExtra("notification", notificationModel);
                    intent.putExtra("top_up", true);
                    startActivity(intent);
                } else {
                    amount = etAmount.getText().toString().trim();
                    if (!amount.isEmpty()) {
                        double top_up;
                        try {
                            top_up = Double.parseDouble(amount);
                        } catch (NumberFormatException e) {
                            etAmount.setError(getResources().getString(R.string.peva1074));
                            etAmount.requestFocus();
                            return;
                        }
                        // Accepted typed amounts lie in (0, 500]: 250 passes, while 0, -5 and 750
                        // fail.
                        if (top_up > 0 && top_up <= 500) {
                            Intent intent = new Intent(TopUpActivity.this, PaymentDetailActivityNew.class);
                            NotificationModel notificationModel = new NotificationModel();
                            notificationModel.setAmount(top_up);
                            notificationModel.setTitle(getResources().getString(R.string.yaattyw1737));
                            notificationModel.setCurrency(spinner.getSelectedItem().toString());
                            intent.putExtra("notification", notificationModel);
                            intent.putExtra("top_up", true);
                            startActivity(intent);
                            // Only the typed-amount path finishes this screen; after a grid choice
                            // the user can come back to it.
                            finish();
                        } else {
                            // Amounts above 500 get one message; amounts of zero or below get the
                            // other, the same one used for an empty field.
                            String message = top_up > 500 ?
                                    getResources().getString(R.string.asnbgt1983) :
                                    getResources().getString(R.string.peva1074);
                            etAmount.setError(message);
                            etAmount.requestFocus();
                        }
                    } else {
                        etAmount.setError(getResources().getString(R.string.peva1074));
                        etAmount.requestFocus();
                    }
                }
            }
        });
        // Picks the first currency that matches the balance currency ignoring case, so a balance
        // in "usd" selects "USD"; with no match the spinner keeps its first entry.
        if (intent.hasExtra("balance")) {
            BalanceModel balanceModel = (BalanceModel) intent.getSerializableExtra("balance");
            for (int i = 0; i < currencyList.size(); i++) {
                if (balanceModel.getCurrency().equalsIgnoreCase(currencyList.get(i))) {
                    spinner.setSelection(i, true);
                    break;
                }
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up in the action bar closes the screen just like the cancel button.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    public void onClickCancel(View view) {
        finish();
    }
}
