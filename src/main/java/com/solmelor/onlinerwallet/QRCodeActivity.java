package com.solmelor.onlinerwallet;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solmelor.vollyimage.VolleySingleton;

/**
 * Shows a QR code image from the "url" extra (a deal bought, a withdraw code) under the "title"
 * extra.
 */
public class QRCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("title"));
        // The QR is an API image: it is asked from the same server address as the API calls.
        Glide.with(this)
                .load(VolleySingleton.rewrite(getIntent().getStringExtra("url")))
                .into((ImageView) findViewById(R.id.imageView));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
