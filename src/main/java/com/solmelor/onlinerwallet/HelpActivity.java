/*
 * Shows a help screen with fixed section titles, the installed version name, a one-entry list that
 * opens the tour, and a feedback form. Submitting non-empty text shows a progress dialog and posts
 * the trimmed message with the stored auth key. The network callbacks close the dialog, then
 * either clear the field and toast the server message or toast the error message.
 */
package com.solmelor.onlinerwallet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.adapter.AboutUsAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.AboutModel;
import com.solmelor.models.BaseModel;
import com.solmelor.utils.AppSharedPref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives the callbacks of the feedback request started in apiCallForFeedBack.
 */
public class HelpActivity extends AppCompatActivity implements INetworkListener{
    EditText etFeedBack;
    AppSharedPref pref;
    ProgressDialog progressDialog;

    /**
     * Identifies the feedback request in onResponseReceive so only that call clears the text
     * field.
     */
    private static final String TAG_FEED_BACK = "feedback";
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Kept for the toasts shown from the click handler and the network callbacks.
        context = this;
        setTitle(R.string.help);

        pref = AppSharedPref.getInstance();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));

        etFeedBack = findViewById(R.id.etFeedBack);
        etFeedBack.setHint(getResources().getString(R.string.sufm1742));

        TextView tvSendFeedBack = findViewById(R.id.sendFeedback);
        tvSendFeedBack.setText(getResources().getString(R.string.suf));

        ((TextView)findViewById(R.id.title)).setText(getResources().getString(R.string.introduction));
        ((TextView)findViewById(R.id.subTitle)).setText(getResources().getString(R.string.jj_shopping_tour));
        ((TextView)findViewById(R.id.title2)).setText(getResources().getString(R.string.faqs));
        ((TextView)findViewById(R.id.subTitle2)).setText(getResources().getString(R.string.ayntk));
        ((TextView)findViewById(R.id.title3)).setText(getResources().getString(R.string.version));
        String VersionName = null;
        try {
            // If the package is not found, the exception is only printed and the version subtitle
            // keeps its layout text.
            PackageInfo manager = getPackageManager().getPackageInfo(getPackageName(), 0);
            VersionName = manager.versionName;
            ((TextView)findViewById(R.id.subTitle3)).setText(""+VersionName.toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setNestedScrollingEnabled(true);

        // The list has only the id-1 entry, so a click opens TutorialActivity; the id-2 branch
        // (AboutItemsActivity at position 5) and the empty id-3 branch are not reachable from this
        // list.
        final ArrayList<AboutModel> list = new ArrayList<>();
        list.add(new AboutModel("Tour", "Know about Onliner", 1));

        AboutUsAdapter adapter = new AboutUsAdapter(this, list, new AboutUsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AboutModel aboutModel) {
                if(aboutModel.getId() == 3){

                } else {
                    Intent intent = new Intent(HelpActivity.this, TutorialActivity.class);
                    if(aboutModel.getId() == 2) {
                        intent = new Intent(HelpActivity.this, AboutItemsActivity.class);
                        intent.putExtra("selected_position", 5);
                    }
                    // Every opened screen gets the entry's title for its toolbar.
                    intent.putExtra("toolbar_title", aboutModel.getTitle());
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void onClickTutorial(View view) {
        // Opens the same tour screen as the list entry, with a fixed title.
        Intent intent = new Intent(this, TutorialActivity.class);
        intent.putExtra("toolbar_title", "Tour");
        startActivity(intent);
    }

    public void onClickFaq(View view) {
        // Opens the same screen as the id-2 list branch, at position 5.
        Intent intent = new Intent(this, AboutItemsActivity.class);
        intent.putExtra("toolbar_title", "FAQ's");
        intent.putExtra("selected_position", 5);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; other items fall through to the default handling.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    public void onClickSubmit(View view) {
        // Whitespace-only input counts as empty and only shows a toast.
        if (!etFeedBack.getText().toString().trim().isEmpty()){
            apiCallForFeedBack();
        } else {
            Toast.makeText(context,getResources().getString(R.string.pim1218),Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickCancel(View view) {
        finish();
    }

    private void apiCallForFeedBack(){
        // Shows the dialog only when it is not already showing, so repeated submits do not stack
        // it.
        if (progressDialog!= null && !progressDialog.isShowing()){
            progressDialog.show();
        }
        RestNetworkRequestHandler restNetworkRequestHandler = new RestNetworkRequestHandler(this,this);
        Map<String,String> header = new HashMap<>();
        // The request is authorised by the stored auth key header, not by a bearer token.
        header.put("auth_key",pref.getAuthKey());
        Map<String,String> params = new HashMap<>();
        String body = etFeedBack.getText().toString().trim();
        params.put("message",body);
        // The result comes back through onResponseReceive or onError under TAG_FEED_BACK.
        restNetworkRequestHandler.postRequestApi("https://apps.wallet-app.example/api/feedback",params,header,TAG_FEED_BACK,null, BaseModel.class);
    }

    @Override
    public void onResponseReceive(BaseModel baseModel, Object tagName, Object identifier) {
        try {
            // Dismissed before the tag check, so any response closes the dialog.
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if (tagName.equals(TAG_FEED_BACK)){
                // Clears the form only after the server confirms, so a failed send keeps the
                // user's text.
                etFeedBack.setText("");
                Toast.makeText(context,baseModel.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onError(BaseModel baseModel, Object tagName, Object identifier) {
        try {
            // A null baseModel throws before the dismiss below, and the catch only prints it, so
            // the dialog then stays on screen.
            Toast.makeText(context, baseModel.getMessage(), Toast.LENGTH_SHORT).show();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
