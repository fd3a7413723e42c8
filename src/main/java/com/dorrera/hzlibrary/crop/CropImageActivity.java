/*
 * Loads the image named by the intent's data Uri path and cuts the largest centred area of the
 * requested aspect, 1:1 when no aspect extras are given. It shows that area and writes it out on
 * save. The cropped bitmap is held in a field between onCreate and the save click. An unreadable
 * source finishes at once with RESULT_CANCELED. A failed save shows a toast and also cancels,
 * while a successful one returns the output Uri in the result data.
 */
package com.dorrera.hzlibrary.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorrera.hzlibrary.R;

import java.io.File;

/**
 * Crop screen started by Crop.start: loads the source image (a file Uri), cuts the centre to
 * the requested aspect and shows it. 保存 writes it to the output Uri (MediaStore.EXTRA_OUTPUT)
 * and finishes with RESULT_OK; 取消 (or a source that cannot be read) finishes with
 * RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
    private Uri outputUri;
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        Intent intent = getIntent();
        Uri sourceUri = intent.getData();
        outputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        int aspectX = intent.getIntExtra(Crop.EXTRA_ASPECT_X, 1);
        int aspectY = intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 1);

        // Only the Uri's path is used, read as a local file path; PhotoUtils decodes it scaled
        // down.
        Bitmap source = PhotoUtils.cacheAvatorImage(new File(sourceUri.getPath()));
        if (source == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            // Returning here skips binding the views and the buttons.
            return;
        }
        cropped = cropCenter(source, aspectX, aspectY);

        ((ImageView) findViewById(R.id.iv_crop)).setImageBitmap(cropped);
        findViewById(R.id.btn_crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.btn_crop_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * The largest centred rectangle of the aspect x:y.
     */
    private static Bitmap cropCenter(Bitmap source, int aspectX, int aspectY) {
        int w = source.getWidth();
        int h = source.getHeight();
        int cropW = w;
        // Width comes first. For a 1000x800 source at 3:4, cropH = 1333 > 800, so the height
        // limits: cropH = 800, cropW = 600, left offset 200, top offset 0.
        int cropH = w * aspectY / aspectX;
        if (cropH > h) {
            cropH = h;
            cropW = h * aspectX / aspectY;
        }
        return Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
    }

    private void save() {
        try {
            PhotoUtils.saveBitmap(new File(outputUri.getPath()), cropped);
            Intent data = new Intent();
            data.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            // The output Uri goes back under the same key it was passed in with.
            setResult(RESULT_OK, data);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        }
        // Runs on both paths; the result set above decides what the caller receives.
        finish();
    }
}
