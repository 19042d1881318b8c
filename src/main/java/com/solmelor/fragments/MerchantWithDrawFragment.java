/*
 * Builds a withdrawal QR code request from an amount and a currency. The amount comes either from
 * one of four preset tiles or from free text, and the currency from a spinner filled with the
 * user's stored balances. The selection lives in TopUpAmountAdapter's static selectedPosition,
 * which is reset at creation and on every text edit. The Generate button checks the amount against
 * the balance of the spinner's currency and then opens QRCodeActivity with a URL built from the
 * auth key, amount, currency and current time. Both network callbacks only dismiss the progress
 * dialog.
 */
package com.solmelor.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.solmelor.adapter.TopUpAmountAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BalanceModel;
import com.solmelor.models.BaseModel;
import com.solmelor.models.TopUpModel;
import com.solmelor.onlinerwallet.QRCodeActivity;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.Utils;

import java.util.ArrayList;

public class MerchantWithDrawFragment extends Fragment implements INetworkListener {
    Context context;
    AppSharedPref pref;
    TopUpAmountAdapter adapter;
    EditText etAmount;
    Spinner spinner;
    ProgressDialog progressDialog;
    String amount = "";
    private static final Object TAG_WITHDRAW_QR = "withdraw_qr";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_merchant_with_draw, container, false);
        // selectedPosition is static, so it is reset here to keep a choice from an earlier screen
        // from carrying over; -1 means no tile is chosen.
        TopUpAmountAdapter.selectedPosition = -1;
        context = getActivity();
        pref = AppSharedPref.getInstance();
        progressDialog = new ProgressDialog(context, R.style.DialogTheme);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));
        progressDialog.setCancelable(false);
        etAmount = (EditText) root.findViewById(R.id.etAmount);
        spinner = (Spinner) root.findViewById(R.id.spinner);

        ArrayList<String> currencies = new ArrayList<>();
        // The spinner lists currencies in the same order as getUserBalance, which lets the
        // Generate handler map a spinner position straight back to a BalanceModel.
        for (BalanceModel balance : pref.getUserBalance()) {
            currencies.add(balance.getCurrency());
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, currencies);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);

        final RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        final ArrayList<TopUpModel> topUps = new ArrayList<>();
        // These preset amounts appear as tiles in a two-column grid, and selectedPosition refers
        // to their index in this list.
        topUps.add(new TopUpModel(50));
        topUps.add(new TopUpModel(100));
        topUps.add(new TopUpModel(200));
        topUps.add(new TopUpModel(300));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.hasFixedSize();
        adapter = new TopUpAmountAdapter(context, topUps, new TopUpAmountAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TopUpModel topUpModel) {
                etAmount.setText("");
                // Focus moves to the grid and the keyboard is hidden, so the cleared field stops
                // taking input.
                recyclerView.requestFocus();
                Utils.hideKeybord(context, etAmount);
            }
        });
        recyclerView.setAdapter(adapter);

        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit to the text field drops the tile choice and redraws the grid, so no
                // tile stays highlighted.
                TopUpAmountAdapter.selectedPosition = -1;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        root.findViewById(R.id.buttonGenerateCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looked up by spinner position, which relies on the spinner and getUserBalance
                // having the same order and size.
                BalanceModel selectedCurrencyModel = pref.getUserBalance().get(spinner.getSelectedItemPosition());
                double currentBalance = selectedCurrencyModel.getBalance();
                // A chosen tile skips the range check and only has to be covered by the balance;
                // e.g. tile 200 against a balance of 150 shows the balance message.
                if (TopUpAmountAdapter.selectedPosition != -1) {
                    amount = topUps.get(TopUpAmountAdapter.selectedPosition).getAmount() + "";
                    if (currentBalance >= Double.parseDouble(amount)) {
                        GenerateQRCode(amount);
                    } else {
                        Utils.showMessage(R.string.ibfaw2744);

                    }
                } else {
                    // A typed amount must be between 1 and 500 inclusive and no more than the
                    // balance; e.g. 0.5 shows the same message as empty input, 600 shows another,
                    // and 300 against a balance of 250 shows the balance message.
                    amount = etAmount.getText().toString().trim();
                    if (!amount.isEmpty()) {
                        double tempAmount = Double.parseDouble(amount);
                        double minimumAmount = tempAmount;
                        if (minimumAmount >= 1) {
                            if (minimumAmount <= 500) {
                                if (currentBalance >= tempAmount) {
                                    GenerateQRCode(amount);
                                } else {
                                    etAmount.requestFocus();
                                    etAmount.setError(getResources().getString(R.string.ibfaw2744));
                                }
                            } else {
                                etAmount.requestFocus();
                                etAmount.setError(getResources().getString(R.string.asnbgt1983));
                            }
                        } else {
                            etAmount.requestFocus();
                            etAmount.setError(getResources().getString(R.string.peva1074));
                        }
                    } else {
                        etAmount.requestFocus();
                        etAmount.setError(getResources().getString(R.string.peva1074));
                    }
                }
            }
        });

        root.findViewById(R.id.buttonDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done closes the hosting activity, not just this fragment.
                getActivity().finish();
            }
        });

        return root;
    }

    private void GenerateQRCode(String amount) {
        // The current time in milliseconds is appended, so each tap builds a different URL; the
        // currency is the spinner's selected text.
        String url = "https://apps.wallet.example/api/withdrawQR?auth_key=" + pref.getAuthKey() + "&amount=" + amount + "&currency="+ spinner.getSelectedItem().toString() +"&time=" + System.currentTimeMillis();
        Intent intent = new Intent(getActivity(), QRCodeActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", getResources().getString(R.string.fwcstqcfmd1075));
        startActivity(intent);
    }

    /**
     * Both callbacks only close the progress dialog when it is open, and the tag and payload are
     * ignored.
     */
    @Override
    public void onResponseReceive(BaseModel baseModel, Object tag, Object extra) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(BaseModel baseModel, Object tag, Object extra) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
