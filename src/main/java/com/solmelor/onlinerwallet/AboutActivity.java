/*
 * Shows a vertical list of four about-screen entries, each built from string resources with an id
 * from 1 to 4, and opens AboutItemsActivity for the tapped entry. The entry's title and id travel
 * in the intent extras "toolbar_title" and "selected_position". The item screen reads them to set
 * its title and to pick the page it loads.
 */
package com.solmelor.onlinerwallet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.solmelor.adapter.AboutUsAdapter;
import com.solmelor.models.AboutModel;
import com.solmelor.utils.AppSharedPref;

import java.util.ArrayList;

public class AboutActivity extends AppCompatActivity {

    Context context;
    AppSharedPref pref;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The up arrow enabled here is handled in onOptionsItemSelected, which finishes this
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        pref = AppSharedPref.getInstance();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));

        setTitle(getResources().getString(R.string.about));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The third constructor argument is the id the item screen switches on: 1 about, 2 terms,
        // 3 privacy, 4 contact. Its case 5 is never sent from this list.
        ArrayList<AboutModel> list = new ArrayList<>();

        list.add(new AboutModel(getResources().getString(R.string.aaw), getResources().getString(R.string.wiaa), 1));
        // The terms entry uses the same string for both its title and its subtitle.
        list.add(new AboutModel(getResources().getString(R.string.tou), getResources().getString(R.string.tou), 2));
        list.add(new AboutModel(getResources().getString(R.string.privacy_policy), getResources().getString(R.string.ifbou), 3));
        list.add(new AboutModel(getResources().getString(R.string.contact_us), getResources().getString(R.string.wah), 4));

        // Each tap starts a new item screen on top of this one, so going back returns to the list.
        AboutUsAdapter aboutUsAdapter = new AboutUsAdapter(this, list, new AboutUsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AboutModel item) {
                Intent intent = new Intent(AboutActivity.this, AboutItemsActivity.class);
                intent.putExtra("toolbar_title", item.getTitle());
                intent.putExtra("selected_position", item.getId());
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(aboutUsAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, but the call still falls through to the superclass, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
