/*
 * Builds a share card for a user and returns a snapshot of it to the caller. The card shows the
 * UserVo from the intent extras: nickname, avatar, optional share text and a QR code of the share
 * URL. The "选择" title action captures layout_content to a JPEG in cacheDir and returns its path
 * with result code 1.
 */
package com.quick.cook.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.crop.PhotoUtils;
import com.dorrera.hzlibrary.util.DisplayUtil;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.quick.cook.R;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.UserVo;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;

/**
 * 生成用户分享二维码图片
 *
 */

public class SelectShareUserImgActivity extends BaseActivity {

    private LinearLayout layout_content; //截图内容布局
    private ImageView iv_head, iv_qrcode;
    private TextView tv_nickname, tv_qrcode_text;
    private UserVo userVo;
    private String filePath = ""; //分享图片保存到本地的路径


    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_shareimg_user;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        //设置导航栏颜色
        StatusBarUtil.setStatusColor(this, false, true, R.color.white);

        setTitleText("生成二维码");
        needBackImg();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                userVo = (UserVo) bundle.get("userVo");
            }
        }

        layout_content = (LinearLayout) findViewById(R.id.layout_content);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_qrcode_text = (TextView) findViewById(R.id.tv_qrcode_text);

        // Without a user, the card stays blank and the "选择" action is never added, so nothing can
        // be returned.
        if(userVo == null) {
            return;
        }

        needRightText("选择", R.color.pork, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filePath = savePhoto();
                Intent intent = new Intent();
                intent.putExtra("filePath", filePath);
                setResult(1, intent);
                finish();
            }
        });

        tv_nickname.setText(userVo.getNickname());
        if(userVo.getShareInfoVo() != null) {
            tv_qrcode_text.setText(userVo.getShareInfoVo().getUserText());
        }

        // Loads the avatar asynchronously, so a capture taken very quickly after opening may not
        // include it yet.
        GlideUtils.loadHead(this, userVo.getHeadUrl(), iv_head);

        Bitmap qrcodeBitmap = getQrCode();

        if(qrcodeBitmap != null) {
            iv_qrcode.setImageBitmap(qrcodeBitmap);
        }
    }

    private Bitmap getQrCode() {
        if(userVo != null && userVo.getShareInfoVo() != null) {
            // Encodes the share URL as a 480 × 480 pixel QR bitmap; the null argument means no
            // logo is placed in the centre.
            return CodeUtils.createImage(userVo.getShareInfoVo().getQrcodeUrl(), 480, 480, null);
        }
        return null;
    }

    /**
     * 保存从截屏后的照片
     */
    private String savePhoto() {
        // Snapshots the card as it is currently drawn and names the file by current time in
        // milliseconds. On any exception it returns an empty string, which the caller still
        // returns as filePath.
        Bitmap bitmap = DisplayUtil.capture(layout_content);
        File file = new File(cacheDir, System.currentTimeMillis() + ".jpg");
        try {
            PhotoUtils.saveBitmap(file, bitmap);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
