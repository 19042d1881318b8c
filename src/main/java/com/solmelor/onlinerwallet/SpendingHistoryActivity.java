/*
 * Shows a list of spending rows built from data passed in the launching Intent, without making any
 * network call. A MerchantDetailModel supplies its spending list. A CardModel supplies its
 * spendings or, when those are null, its transactions. With no matching extra, or a card with
 * neither list, the list keeps its no-records view.
 */
package com.solmelor.onlinerwallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.solmelor.adapter.SpendingListAdapter;
import com.solmelor.models.CardModel;
import com.solmelor.models.MerchantDetailModel;
import com.solmelor.utils.AppSharedPref;

public class SpendingHistoryActivity extends AppCompatActivity {
    ListView listView;
    AppSharedPref pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spending_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pref = AppSharedPref.getInstance();
        Intent intent = getIntent();
        TextView emptyTV = (TextView) findViewById(R.id.empty);
        emptyTV.setText(getResources().getString(R.string.norecords1265));
        listView = (ListView) findViewById(R.id.listView);
        // The empty view is attached before any adapter, so it shows whenever no rows are set.
        listView.setEmptyView(emptyTV);
        // The lookup key ends with a space, so the sender must use that exact string.
        if (intent.hasExtra("merchant_detail "))
        {
            MerchantDetailModel merchantDetailModel = (MerchantDetailModel) intent.getSerializableExtra("merchant_detail ");
            SpendingListAdapter adapter = new SpendingListAdapter(this, R.layout.row_spending, merchantDetailModel.getSpending());
            listView.setAdapter(adapter);
        } if (intent.hasExtra("card"))
        {
            CardModel card = (CardModel) intent.getSerializableExtra("card");
            // Spendings take priority; transactions are used only when spendings is null.
            if(card.getSpendings() != null)
            {
                SpendingListAdapter adapter = new SpendingListAdapter(this, R.layout.row_spending, card.getSpendings());
                listView.setAdapter(adapter);
            }else if(card.getTransaction() != null)
            {
                SpendingListAdapter adapter = new SpendingListAdapter(this, R.layout.row_spending, card.getTransaction());
                listView.setAdapter(adapter);
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);

    }
}
