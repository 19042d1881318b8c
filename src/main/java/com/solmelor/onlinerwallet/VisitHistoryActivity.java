/*
 * Lists a store card's visits, passed in as the "history" extra: the place and the time of each.
 */
package com.solmelor.onlinerwallet;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.solmelor.adapter.HistoryListAdapter;
import com.solmelor.models.HistoryModel;

import java.util.ArrayList;

public class VisitHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.visit_history);

        ListView listView = findViewById(R.id.listView);
        // The empty view shows whenever the list has no adapter or an empty one. That covers both
        // a missing extra and an empty history.
        listView.setEmptyView(findViewById(R.id.empty));
        // Unchecked cast: the caller must put an ArrayList of HistoryModel under this key.
        ArrayList<HistoryModel> history = (ArrayList<HistoryModel>) getIntent().getSerializableExtra("history");
        if (history != null) {
            // The adapter lays out each visit from row_history.
            listView.setAdapter(new HistoryListAdapter(this, R.layout.row_history, history));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
