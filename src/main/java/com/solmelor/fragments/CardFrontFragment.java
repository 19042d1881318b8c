/*
 * Shows one card's front image and passes taps to a FrontCardClickListener, much like its
 * back-side counterpart. The factory fills in the listener, model and flag, and onCreateView
 * chooses the image source. A bitmap from setFrontCardBitmap comes first; otherwise the model's
 * image path is loaded from a fixed base address. The add-image label is either wired to
 * onAddCardFrontImage or removed with GONE, and the front container sends onFrontCardFlip.
 */
package com.solmelor.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solmelor.models.CardModel;
import com.solmelor.onlinerwallet.R;

/**
 * Uses following resources.
 * 1) {@link R.id#imageViewFront}
 * 2) {@link R.id#llFront}
 * 3) {@link R.id#tvAddCardFront}
 */
public class CardFrontFragment extends Fragment {
    public static final String TAG = "CardFrontFragment";
    private CardModel model;
    private boolean doShowAddCardImageText = false;
    private ImageView ivFront;
    private Bitmap mBitmap;

    /**
     * Only the factory assigns this here, and each handler skips the call when it is null.
     */
    FrontCardClickListener mFrontCardClickListener = null;

    /**
     * State lives in plain fields, not in setArguments, so after the framework re-creates this
     * fragment the model and listener are null and the label stays hidden.
     */
    public static CardFrontFragment getInstance(FrontCardClickListener listener, CardModel model, boolean doShowAddCardImageText) {
        CardFrontFragment f = new CardFrontFragment();
        f.mFrontCardClickListener = listener;
        f.model = model;
        f.doShowAddCardImageText = doShowAddCardImageText;
        return f;
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView: ");
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        View v = inflater.inflate(R.layout.fragment_card_front, container, false);
        ivFront = (ImageView) v.findViewById(R.id.imageViewFront);
        // A stored bitmap survives onDestroyView, so a rebuilt view replays it here rather than
        // reloading the remote image.
        if (mBitmap != null) {
            setFrontCardBitmap(mBitmap);
        } else {
            if (model != null) {
                if (model.getImage().isEmpty() == false) {
                    if (getActivity() != null) {
                        // Runs only when the model exists, its image path is non-empty and an
                        // activity is attached; the path is appended to the base address as it
                        // stands.
                        Glide.with(getActivity()).load("https://apps.service.example" + model.getImage()).into(ivFront);
                    }
                }
            }
        }

        if (doShowAddCardImageText) {
            v.findViewById(R.id.tvAddCardFront).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFrontCardClickListener != null) {
                        mFrontCardClickListener.onAddCardFrontImage();
                    }
                }
            });
        } else {
            v.findViewById(R.id.tvAddCardFront).setVisibility(View.GONE);
        }


        v.findViewById(R.id.llFront).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFrontCardClickListener != null) {
                    mFrontCardClickListener.onFrontCardFlip();
                }
            }
        });

        return v;
    }

    /**
     * A null bitmap, or a call made while no activity is attached, leaves mBitmap unchanged and
     * loads nothing.
     */
    public void setFrontCardBitmap(Bitmap bitmap) {
        Log.d(TAG, "setFrontCardBitmap: ");
        if (bitmap != null) {
            if (getActivity() != null) {
                mBitmap = bitmap;
                Glide.with(getActivity()).load(mBitmap).into(ivFront);
            }
        }
    }

    public interface FrontCardClickListener {

        public void onAddCardFrontImage();
        public void onFrontCardFlip();
    }
}
