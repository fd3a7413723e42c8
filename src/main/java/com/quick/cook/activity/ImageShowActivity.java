/*
 * Displays one or more image URLs full-screen in a swipeable pager, with pinch zoom, a switch to
 * the full-size image, and saving of the shown image to external storage. Callers start it through
 * the static helpers, which put either a single URL string or a list of URLs under the "url"
 * extra; initUIandLogic turns these into ImageShowVo items in datas. MyPagerAdapter builds a page
 * for each item and starts Glide loads through GlideUtils, whose callbacks close the shared wait
 * dialog and cache a Bitmap copy on the item. The download button and the original-image button
 * both act on currentIndex, which the page listener keeps in step with the pager. Both are ignored
 * while isScrolling is set by a drag.
 */
package com.quick.cook.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.crop.PhotoUtils;
import com.dorrera.hzlibrary.permission.PermissionListener;
import com.dorrera.hzlibrary.permission.PermissionsUtil;
import com.dorrera.hzlibrary.util.HZLog;
import com.dalvodor.wjoklib.okhttp.utils.FileUtil;
import com.quick.cook.R;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.ImageShowVo;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Description : ImageShowActivity : 图片查看器
 */

public class ImageShowActivity extends BaseActivity{

    //返回按钮
    private ImageView iv_back;
    //数据集合
    private ArrayList<ImageShowVo> datas = new ArrayList<>();
    /**
     * Position of the visible page, starting at 0 and updated by onPageSelected, so downloads and
     * original loads target the page on screen.
     */
    private int currentIndex = 0;
    private TextView tv_index;
    private TextView tv_total;
    private ViewPager mViewPager;
    private TextView tv_original;
    /**
     * One PhotoView per item, indexed like datas. An entry is filled when the pager instantiates
     * that page and stays set after the page is destroyed; a null entry makes loadOriginal do
     * nothing.
     */
    private PhotoView[] photoViews;
    /**
     * Taken from the "original" extra. When true, every item starts marked as original, so pages
     * load the full-size image and the original button stays hidden.
     */
    private boolean loadOriginal;
    private ImageView iv_download;
    /**
     * True from the start of a drag until the pager returns to idle; the settling phase leaves it
     * true.
     */
    private boolean isScrolling = false;

    /**
     * Opens the viewer for a single URL and loads the normal-size image.
     */
    public static void jumpInto(Context context, String url){
        Intent in = new Intent(context, ImageShowActivity.class);
        in.putExtra("url", url);
        context.startActivity(in);
    }

    /**
     * Same as the single-URL jumpInto, but sets the "original" extra so the full-size image is
     * loaded from the start.
     */
    public static void jumpIntoAndOriginal(Context context, String url){
        Intent in = new Intent(context, ImageShowActivity.class);
        in.putExtra("url", url);
        in.putExtra("original", true);
        context.startActivity(in);
    }

    /**
     * Passes the list as a Serializable extra under the same "url" key; initUIandLogic tells the
     * two forms apart with instanceof.
     */
    public static void jumpInto(Context context, ArrayList<String> list){
        Intent in = new Intent(context, ImageShowActivity.class);
        in.putExtra("url", list);
        context.startActivity(in);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_imageshow;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Read as Object because the "url" extra is either a String or an ArrayList, depending
            // on which helper was used; any other type leaves datas empty.
            Object url = bundle.get("url");
            loadOriginal = bundle.getBoolean("original", false);
            if(url instanceof String){
                ImageShowVo vo = new ImageShowVo();
                vo.setUrl((String)url);
                if(loadOriginal){
                    vo.setOriginal(true);
                }
                datas.add(vo);
            }else if(url instanceof ArrayList<?>){
                // Elements are taken as Strings, as jumpInto(Context, ArrayList<String>) puts
                // them.
                ArrayList<String> arrayList = (ArrayList<String>)url;
                for(int i = 0; i < arrayList.size(); i++){
                    ImageShowVo vo = new ImageShowVo();
                    vo.setUrl(arrayList.get(i));
                    if(loadOriginal){
                        vo.setOriginal(true);
                    }
                    datas.add(vo);
                }
            }
        }
        // The back button is wired before the empty check, so the screen can still be closed when
        // no URL was passed.
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
                ImageShowActivity.this.finish();
            }
        });
        // With no items nothing else is set up: no wait dialog and no pager, and photoViews stays
        // null.
        if(datas.size() <= 0){
            return;
        }
        photoViews = new PhotoView[datas.size()];
        // Closed by the first success or failure callback in loadImg or loadOriginal.
        getDialogUtil().showWaitDialog();
        tv_index = (TextView)findViewById(R.id.tv_index);
        tv_total = (TextView)findViewById(R.id.tv_total);
        tv_original = (TextView)findViewById(R.id.tv_original);
        // Shown 1-based, so currentIndex 0 displays "1".
        tv_index.setText(""+(currentIndex+1));
        if(datas.get(currentIndex).isOriginal()){
            tv_original.setVisibility(View.GONE);
        }
        tv_total.setText(""+datas.size());
        mViewPager = (ViewPager)findViewById(R.id.viewpager);
        mViewPager.setAdapter(new MyPagerAdapter());
        mViewPager.setCurrentItem(currentIndex);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                currentIndex = i;
                tv_index.setText(""+(i+1));
                // The original button is shown for pages still on the scaled image and hidden for
                // pages whose full-size image is loaded.
                if(datas.get(i).isOriginal()){
                    tv_original.setVisibility(View.GONE);
                }else{
                    tv_original.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                switch (i){
                    // Half opacity on both buttons marks that taps on them are ignored until the
                    // pager settles.
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isScrolling = true;
                        tv_original.setAlpha(0.5F);
                        iv_download.setAlpha(0.5F);
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                    // Idle restores full opacity and lets the buttons act again.
                    case ViewPager.SCROLL_STATE_IDLE:
                        isScrolling = false;
                        tv_original.setAlpha(1.0F);
                        iv_download.setAlpha(1.0F);
                    default: break;
                }
            }
        });

        // Assigned after the page listener is added; the listener only touches it once a drag
        // starts, by which time this line has run.
        iv_download = (ImageView)findViewById(R.id.iv_download);
        iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission check comes first; download itself then skips the save if a drag
                // is in progress.
                requestWritePermission();

            }
        });

        tv_original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isScrolling){
                    return;
                }
                loadOriginal(currentIndex);
            }
        });

    }

    /**
     * When WRITE_EXTERNAL_STORAGE is already held, the save runs at once. Otherwise it runs from
     * the grant callback, using currentIndex at that moment, and a denial shows a toast.
     */
    private void requestWritePermission(){
        HZLog.Logi("-requestWrite-");
        if(PermissionsUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            HZLog.Logi("有所有权限");
            download(currentIndex);
        }else{
            HZLog.Logi("申请");
            PermissionsUtil.requestPermission(ImageShowActivity.this, new PermissionListener() {
                @Override
                public void permissionGranted(String[] permissions) {
                    HZLog.Logi("用户授予了权限");
                    download(currentIndex);
                }

                @Override
                public void permissionDenied(String[] permissions) {
                    HZLog.Logi("用户拒绝了申请");
                    Toast.makeText(ImageShowActivity.this, "这个功能需要存储权限才能使用哦~", Toast.LENGTH_SHORT).show();
                }
            },Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Broadcasts a media-scan request for the saved file so gallery apps can list it.
     */
    private void notifyMedia(File file){
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);
    }

    /**
     * Saves the Bitmap cached on the item by a load callback rather than fetching the image again.
     * Until that page's image has loaded, nothing is saved and the user is told the image is not
     * ready.
     */
    private void download(int index){
        if(isScrolling){
            return;
        }
        if(!FileUtil.isSdCardExist(this, true)){
            return;
        }
        if(datas.get(index).getBitmap() != null){
            // A random UUID with its dashes removed gives a 32-character hex name plus ".jpg", so
            // repeated saves of the same image do not overwrite each other.
            String fileName = UUID.randomUUID().toString().replaceAll("-", "") + ".jpg";
            File dirFile = FileUtil.getExternalFileDir("quickcook");
            File image = new File(dirFile.getAbsolutePath(), fileName);
            try {
                if (!image.exists()) {
                    image.createNewFile();
                }
                // Failures while creating or writing the file are only printed; no toast is shown
                // in that case.
                PhotoUtils.saveBitmap(image, datas.get(index).getBitmap());
                notifyMedia(image);
                Toast.makeText(ImageShowActivity.this, "图片保存到 " + image.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(ImageShowActivity.this, "图片暂未加载完成", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renders the drawable at its intrinsic size onto a new Bitmap. It uses ARGB_8888 when the
     * drawable reports any transparency and RGB_565 when it is opaque; a 1000x800 opaque image
     * therefore takes 2 bytes per pixel, about 1.6 MB instead of 3.2 MB. Bitmap.createBitmap
     * rejects a width or height of zero or less, so the drawable must report a positive intrinsic
     * size.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Loads the scaled image for vo into the given view and, on success, stores the rendered
     * Bitmap on vo so download can save it. The adapter calls this twice for the same item, once
     * per stacked view, so the later success overwrites the stored Bitmap.
     */
    private void loadImg(final ImageShowVo vo , PhotoView v){
        GlideUtils.loadPhoto(this, vo.getUrl(), v, new GlideUtils.Result() {
            @Override
            public void success(GlideDrawable drawable) {
                getDialogUtil().closeWaitDialog();
                Bitmap bitmap = drawableToBitmap(drawable);
                vo.setBitmap(bitmap);
            }

            @Override
            public void fail() {
                getDialogUtil().closeWaitDialog();

            }
        });
    }
    /**
     * Loads the full-size image into the page's front PhotoView, looked up in photoViews, so that
     * page must already have been instantiated. On success the item is marked original and its
     * Bitmap replaced; the original button is hidden only if the user is still on that page.
     */
    private void loadOriginal(final int position){
        final PhotoView v = photoViews[position];
        if(v != null){
            GlideUtils.loadOriginalPhoto(this, datas.get(position).getUrl(), v, new GlideUtils.Result() {
                @Override
                public void success(GlideDrawable drawable) {
                    getDialogUtil().closeWaitDialog();
                    Bitmap bitmap = drawableToBitmap(drawable);
                    datas.get(position).setBitmap(bitmap);
                    datas.get(position).setOriginal(true);
                    if(currentIndex == position){
                        tv_original.setVisibility(View.GONE);
                    }
                }

                @Override
                public void fail() {
                    getDialogUtil().closeWaitDialog();

                }
            });
        }
    }


    /**
     * Both are empty overrides, as this viewer has no refresh or paging.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Builds each page on demand as two stacked PhotoViews in a RelativeLayout: a back view that
     * gets the scaled image, and a front view that gets the scaled or full-size image and handles
     * taps.
     */
    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's RelativeLayout itself as the key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            RelativeLayout relativeLayout = new RelativeLayout(ImageShowActivity.this);
            final PhotoView thumb =  new PhotoView(ImageShowActivity.this);
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);
            relativeLayout.setLayoutParams(lp);
            thumb.setLayoutParams(lp);
            relativeLayout.addView(thumb);
            final PhotoView v = new PhotoView(ImageShowActivity.this);
            v.setLayoutParams(lp);
            relativeLayout.addView(v);
            // Registered before loading starts, because loadOriginal below looks the view up in
            // photoViews.
            photoViews[position] = v;
            final ImageShowVo vo = datas.get(position);
            if(vo != null){
                // A page recreated after being swiped away reuses the cached Bitmap instead of
                // loading again; only the front view receives it.
                if(vo.getBitmap() != null){//有下载的Bitmap
                    v.setImageBitmap(vo.getBitmap());
                }else{
                    if(vo.isOriginal()){//加载原图
                        loadOriginal(position);
                    }else{
                        // Both stacked views get the scaled image.
                        loadImg(vo, v);
                        loadImg(vo, thumb);
                    }
                }
            }
            // A single tap on the image closes the viewer, without the back() call that the back
            // button makes.
            v.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float v, float v1) {
                    HZLog.Loge("ImageShowAcitivyt", "onClick");
                    ImageShowActivity.this.finish();
                }
            });
            container.addView(relativeLayout);
            return relativeLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; the photoViews entry and the Bitmap cached on the item are
            // kept.
            container.removeView((View) object);
        }
    }
}
