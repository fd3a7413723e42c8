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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop screen started by Crop.start: loads the source image (intent data), cuts the centre to
 * the requested aspect and shows it. 保存 writes it to the output Uri (MediaStore.EXTRA_OUTPUT)
 * and finishes with RESULT_OK; 取消 (or a source that cannot be read) finishes with
 * RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
    private Uri sourceUri;
    private Uri outputUri;
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        Intent intent = getIntent();
        sourceUri = intent.getData();
        outputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        int aspectX = intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0);
        int aspectY = intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0);

        Bitmap source = null;
        if (sourceUri != null) {
            try {
                source = PhotoUtils.decode(openInput(sourceUri), openInput(sourceUri));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (source == null || outputUri == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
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
     * The largest centred rectangle of the aspect x:y; the whole image when no aspect is given.
     */
    private static Bitmap cropCenter(Bitmap source, int aspectX, int aspectY) {
        int w = source.getWidth();
        int h = source.getHeight();
        if (aspectX <= 0 || aspectY <= 0 || w <= 0 || h <= 0) {
            return source;
        }
        int cropW = w;
        int cropH = (int) ((long) w * aspectY / aspectX);
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * aspectX / aspectY);
        }
        cropW = Math.max(1, cropW);
        cropH = Math.max(1, cropH);
        if (cropW == w && cropH == h) {
            return source;
        }
        return Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
    }

    private void save() {
        OutputStream out = null;
        try {
            out = openOutput(outputUri);
            PhotoUtils.compress(cropped, outputUri.getLastPathSegment(), out);
            out.flush();
            Intent data = new Intent();
            data.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            setResult(RESULT_OK, data);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        } finally {
            PhotoUtils.closeQuietly(out);
        }
        finish();
    }

    private InputStream openInput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(new File(uri.getPath()));
        }
        return getContentResolver().openInputStream(uri);
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return new FileOutputStream(file);
        }
        return getContentResolver().openOutputStream(uri);
    }
}
