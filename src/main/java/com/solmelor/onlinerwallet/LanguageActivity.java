/*
 * Lets the user pick one of three fixed app languages from a list and applies the choice. A tap
 * opens a confirmation dialog. On OK, the abbreviation is saved to shared preferences, the locale
 * is reapplied through Utils and the choice is posted to the server. The highlighted row lives in
 * a static field of LanguageSelectionAdapter, which this activity sets from the current locale and
 * updates on confirmation. When the server answers the change and the user is logged in, the
 * dashboard is restarted and this screen closes.
 */
package com.solmelor.onlinerwallet;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;

import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.adapter.LanguageSelectionAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.LanguageListModel;
import com.solmelor.models.LanguageListPojo;
import com.solmelor.models.LanguagePojo;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class LanguageActivity extends AppCompatActivity implements INetworkListener {
    Context context;
    RecyclerView recyclerView;
    ArrayList<LanguageListModel> arrayList = new ArrayList<>();
    AppSharedPref pref;
    ProgressDialog progressDialog;

    /**
     * Request tags passed to the network handler and matched with equals in onResponseReceive to
     * tell the two calls apart.
     */
    private static final Object TAG_LANGUAGE_LIST = "language_list";
    private static final Object TAG_CHANGE_LANGUAGE = "change_language";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = AppSharedPref.getInstance();
        context = this;
        progressDialog = new ProgressDialog(LanguageActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));
        setTitle(getResources().getString(R.string.select_language1039));

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.hasFixedSize();

        Log.e("LANGAUGE", getResources().getConfiguration().locale.getLanguage());


        // Row order must match the positions chosen below. The third argument is the locale
        // language code and the second is the abbreviation saved and sent on confirmation.
        arrayList.add(new LanguageListModel("English", "EN", "en"));
        arrayList.add(new LanguageListModel("Malay", "MALA", "ms"));
        arrayList.add(new LanguageListModel("Thai", "THAI", "th"));

        // Preselect the row matching the current locale
        if (getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("th")){
            LanguageSelectionAdapter.selectedPosition = 2;
        }else if (getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("ms")){
            LanguageSelectionAdapter.selectedPosition = 1;
        }else {
            // Any language other than th or ms (compared case-insensitively), for example fr,
            // selects row 0, English.
            LanguageSelectionAdapter.selectedPosition = 0;
        }

        // The adapter reports the tapped model, but nothing is saved until the user confirms in
        // the dialog.
        recyclerView.setAdapter(new LanguageSelectionAdapter(context, arrayList, new LanguageSelectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final LanguageListModel model) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LanguageActivity.this);
                builder.setTitle(getResources().getString(R.string.select_language1039));
                builder.setMessage(getResources().getString(R.string.awrwystaol1793));
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Commits the adapter's static progressPosition as the selected row before
                        // the list is redrawn by notifyDataSetChanged.
                        LanguageSelectionAdapter.selectedPosition = LanguageSelectionAdapter.progressPosition;

                        // Saves the abbreviation, for example MALA for Malay, before the locale is
                        // reapplied and the same value is sent to the server.
                        pref.setLanguageAbbr(model.getAbbr());
                        Utils.setLanguageFromAppSharedPrefs(LanguageActivity.this);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        apiCallForChangeLanguage(model.getAbbr());
                    }
                });

                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only redraws the rows and leaves selectedPosition as it was.
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                });

                builder.show();
            }
        }));


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and super still runs and supplies the return value.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    void apiCallForChangeLanguage(String lang){
        // Shows the shared dialog only if it is not already up. onResponseReceive and onError
        // dismiss it.
        if (progressDialog!=null && !progressDialog.isShowing()){
            progressDialog.show();
        }
        RestNetworkRequestHandler handler = new RestNetworkRequestHandler(this, this);
        HashMap<String, String> header = new HashMap<>();
        // Both requests carry the stored auth key as the auth_key header.
        header.put("auth_key", pref.getAuthKey());
        HashMap<String, String> param = new HashMap<>();
        param.put("language", lang);

        // Posts the language abbreviation. The reply is parsed as LanguagePojo and routed back
        // under TAG_CHANGE_LANGUAGE.
        handler.postRequestApi("https://apps.wallet.example/api/setLanguage", param, header,TAG_CHANGE_LANGUAGE, null, LanguagePojo.class);
    }

    void apiCallForGetLanguages(){
        if (progressDialog!=null && !progressDialog.isShowing()){
            progressDialog.show();
        }
        RestNetworkRequestHandler handler = new RestNetworkRequestHandler(this, this);
        HashMap<String, String> header = new HashMap<>();
        header.put("auth_key", pref.getAuthKey());

        // Uses the handler's cached GET variant and routes the reply, parsed as LanguageListPojo,
        // under TAG_LANGUAGE_LIST.
        handler.getRequestApiCache("https://apps.wallet.example/api/languageList", header, TAG_LANGUAGE_LIST, null, LanguageListPojo.class);
    }

    @Override
    public void onResponseReceive(BaseModel baseModel, Object tag, Object cache) {
        // The dialog is dismissed on every reply, whichever request it answers.
        if (progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if (tag.equals(TAG_LANGUAGE_LIST)){
            LanguageListPojo pojo = (LanguageListPojo)baseModel;
        }else if (tag.equals(TAG_CHANGE_LANGUAGE)){
            // Only a logged-in user is sent to the dashboard. Otherwise the activity stays open
            // with the new language already saved.
            if (pref.isLogin()) {
                Intent intent = new Intent(this, DashboardActivity.class);
                // CLEAR_TOP removes activities stacked above an existing DashboardActivity in the
                // task, and the launch carries languageChange set to true.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("languageChange", true);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onError(BaseModel baseModel, Object tag, Object cache) {
        if (progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        // Shows the message from the error model. The language already saved in preferences is not
        // reverted.
        Utils.showMessage(context, baseModel.getMessage());
    }
}
