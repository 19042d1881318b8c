package com.solmelor.onlinerwallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.solmelor.adapter.CountryListAdapter;
import com.solmelor.models.CountryModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Picks a country from a searchable list (name and calling code) and returns it to the caller
 * as extra "country" (CountryModel) with RESULT_OK.
 */
public class CountrySelectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_selection);
        setTitle(R.string.select_country);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final CountryListAdapter adapter = new CountryListAdapter(this, countries(), new CountryListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CountryModel item) {
                setResult(RESULT_OK, new Intent().putExtra("country", item));
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        ((EditText) findViewById(R.id.etSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Every country with a calling code, by name in the device's language.
     */
    private static ArrayList<CountryModel> countries() {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        ArrayList<CountryModel> list = new ArrayList<>();
        for (String region : phoneNumberUtil.getSupportedRegions()) {
            list.add(new CountryModel(new Locale("", region).getDisplayCountry(),
                    "+" + phoneNumberUtil.getCountryCodeForRegion(region)));
        }
        Collections.sort(list, new Comparator<CountryModel>() {
            @Override
            public int compare(CountryModel first, CountryModel second) {
                return first.getCountry().compareToIgnoreCase(second.getCountry());
            }
        });
        return list;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
