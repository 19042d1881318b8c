/*
 * Stand-in for Android Image Cropper's CropImageActivity (com.theartofdev.edmodo.cropper, not
 * served): shows the picked image with the crop square (and its guidelines when asked for) and,
 * on "Crop", cuts that centred square out of the image, writes it as a JPEG into the cache and
 * returns its Uri. A failure to read or write the image returns the error result; Back cancels.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the whole image in onCreate, before any view exists, so that CropView and crop can both
 * use source and cropRect. A decode failure or a null bitmap ends the activity through
 * finishWithError before any layout is set.
 */
public class CropImageActivity extends Activity {

    private Bitmap source;
    private boolean guidelines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        guidelines = CropImageView.Guidelines.ON.name().equals(getIntent().getStringExtra(CropImage.EXTRA_GUIDELINES));
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            finishWithError(e);
            return;
        }
        if (source == null) {
            finishWithError(new IOException("Cannot read image " + uri));
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(new CropView(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        layout.addView(crop);
        setContentView(layout);
    }

    /**
     * The crop window: the largest square centred on the image.
     */
    private Rect cropRect() {
        // For a 400×300 image, side is 300, left is 50 and top is 0, giving the window
        // (50,0)-(350,300). The user cannot move or resize it, unlike the library's cropper.
        int side = Math.min(source.getWidth(), source.getHeight());
        int left = (source.getWidth() - side) / 2;
        int top = (source.getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    private void crop() {
        Rect rect = cropRect();
        Bitmap cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
        finish();
    }

    private void finishWithError(Exception error) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, error));
        finish();
    }

    private class CropView extends View {
        private final Paint paint = new Paint();

        CropView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(3);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float scale = Math.min((float) getWidth() / source.getWidth(), (float) getHeight() / source.getHeight());
            canvas.save();
            canvas.scale(scale, scale);
            canvas.drawBitmap(source, 0, 0, null);
            Rect rect = cropRect();
            canvas.drawRect(rect, paint);
            if (guidelines) {
                for (int i = 1; i < 3; i++) {
                    float x = rect.left + rect.width() * i / 3f;
                    float y = rect.top + rect.height() * i / 3f;
                    canvas.drawLine(x, rect.top, x, rect.bottom, paint);
                    canvas.drawLine(rect.left, y, rect.right, y, paint);
                }
            }
            canvas.restore();
        }
    }
}
