/*
 * Builds ViewPager pages for finished-dish photos, each backed by a DrawableShell. A page shows
 * the shell's drawable if it already has one. Otherwise, when the shell has a URL, it loads the
 * image through GlideUtils. On success the drawable is stored back into the shell and written as a
 * JPEG in cacheDir, and the drawable-to-file pair is added to the cacheFiles map shared with the
 * caller. The close button hands the shell to SubmitCookActivity.deleteFinishPhoto.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dorrera.hzlibrary.crop.PhotoUtils;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.widget.BaseViewPagerAdapterByList;
import com.quick.cook.R;
import com.quick.cook.activity.SubmitCookActivity;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.DrawableShell;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SubmitCookPageAdapter extends BaseViewPagerAdapterByList<DrawableShell> {

    /**
     * Map shared with the caller, keyed by each downloaded drawable and pointing to the JPEG saved
     * for it; entries are added only after a successful save.
     */
    private HashMap<Drawable, File> cacheFiles;
    /**
     * Directory that receives the JPEGs saved for downloaded images.
     */
    protected File cacheDir;
    public SubmitCookPageAdapter(Context context, ViewPager viewPager, HashMap<Drawable, File> cacheFiles, File cacheDir, List<DrawableShell> list, int count) {
        super(context, viewPager, list, count);
        this.cacheFiles = cacheFiles;
        this.cacheDir = cacheDir;
    }

    @Override
    protected View getItemView(final Context context, int position, DrawableShell drawableShell) {
        View inflate = View.inflate(context, R.layout.item_submit_finish, null);
        ImageView ivImage = (ImageView) inflate.findViewById(R.id.iv);
        ImageView ivClose = (ImageView) inflate.findViewById(R.id.close);
        final DrawableShell shell = drawableShell;
        // A shell whose drawable was set by an earlier load is shown directly, so rebuilding a
        // page does not download the image again.
        if (shell.getDrawable() != null) {
            ivImage.setImageDrawable(shell.getDrawable());
        } else {
            loadImage(context, shell, ivImage);
        }

        // The cast requires the context to be a SubmitCookActivity, or the tap throws
        // ClassCastException.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SubmitCookActivity)context).deleteFinishPhoto(shell);
            }
        });

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return inflate;
    }

    private void loadImage(final Context context, final DrawableShell shell, ImageView iv){
        // With a null or empty URL nothing is loaded and the image view keeps its inflated
        // default.
        if(!StringUtil.isNull(shell.getUrl())){
            GlideUtils.loadDetailFinish(context, shell.getUrl(), iv, new GlideUtils.Result() {
                @Override
                public void success(final GlideDrawable drawable) {
                    // The drawable is kept on the shell before the file is written, so the shell
                    // has its image even if saving fails.
                    shell.setDrawable(drawable);
                    Bitmap bitmap = CommonUtil.drawableToBitamp(drawable);
                    // Files are named "finishes_" plus the current millisecond time plus ".jpg"
                    // inside cacheDir.
                    String name = "finishes_" + System.currentTimeMillis();
                    File tempFile = new File(cacheDir, name + ".jpg");
                    // If saving throws, the trace is printed and no map entry is added, so this
                    // drawable has no cached file.
                    try {
                        PhotoUtils.saveBitmap(tempFile,bitmap);
                        cacheFiles.put(drawable, tempFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed load leaves the shell's drawable null, so the next time this page is
                // built loadImage runs again.
                @Override
                public void fail() {

                }
            });
        }

    }
}
