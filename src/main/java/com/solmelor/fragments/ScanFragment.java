/*
 * Shows the QR code image whose URL is stored in AppSharedPref, loading it with Glide into the
 * layout's image view each time the view is created.
 */
package com.solmelor.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;

public class ScanFragment extends Fragment {

    AppSharedPref pref;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_scan, container, false);
        pref = AppSharedPref.getInstance();

        try {
            // The time parameter gives every load a different URL, so Glide's URL-keyed cache
            // cannot return an older QR image. If the load throws, the error is printed and the
            // view is still returned, without the image.
            Glide.with(getActivity())
                    .load(pref.getQrCode() + "?time=" + System.currentTimeMillis()
                    )
                    .into((ImageView) root.findViewById(R.id.imageView));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }
}
