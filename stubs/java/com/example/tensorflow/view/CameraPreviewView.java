/*
 * Stand-in for the local PoseNet module's CameraPreviewView: a TextureView that shows the preview of
 * the android.hardware.Camera it is given. The preview starts once both the camera and the view's
 * surface are there; setCamera(null) lets go of the camera (its owner stops and releases it).
 */
package com.example.tensorflow.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.IOException;

public class CameraPreviewView extends TextureView implements TextureView.SurfaceTextureListener {

    private Camera camera;

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * May be called from any thread; the preview is attached on the UI thread.
     */
    public void setCamera(final Camera camera) {
        post(new Runnable() {
            @Override
            public void run() {
                CameraPreviewView.this.camera = camera;
                if (camera != null && isAvailable()) {
                    startPreview(getSurfaceTexture());
                }
            }
        });
    }

    private void startPreview(SurfaceTexture surface) {
        try {
            camera.setPreviewTexture(surface);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // The camera was released or failed; there is nothing to show.
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (camera != null) {
            startPreview(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
