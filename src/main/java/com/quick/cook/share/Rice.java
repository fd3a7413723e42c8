/*
 * Builds the rice-themed share card from a CookVo on the shared scaled layout. initRootView sets
 * the rice background drawable, uses ShareImg's setBg, setFinishImg and getQrCode, and fills the
 * title, finished-dish photo, avatar, nickname and QR caption from vo. getBgData supplies the six
 * numbers for this background.
 */
package com.quick.cook.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quick.cook.R;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.CookVo;

/**
 * 土豆粉-米饭
 */

public class Rice extends ShareImg {

    public Rice(Context context, CookVo vo) {
        super(context, vo);
    }

    @Override
    protected View initRootView() {
        // Inflated with no parent; the returned view is attached by whoever calls initRootView.
        View view = (View) LayoutInflater.from(context).inflate(R.layout.view_shareimg_content_scale,
                null);

        /****初始化控件****/
        ImageView ivBg = (ImageView) view.findViewById(R.id.iv_bg);
        ivBg.setBackgroundResource(R.drawable.bg_share_rice);
        RelativeLayout layoutParent = (RelativeLayout) view.findViewById(R.id.layout_parent);
        ImageView ivFinish = (ImageView) view.findViewById(R.id.iv_finish);
        ImageView viewRect = (ImageView) view.findViewById(R.id.view_rect);
        TextView tvCcookTitle = (TextView) view.findViewById(R.id.tv_cooktitle);
        ImageView ivHead = (ImageView) view.findViewById(R.id.iv_head);
        TextView tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
        ImageView ivQrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
        TextView tvQrcodeText = (TextView) view.findViewById(R.id.tv_qrcode_text);


        /****设置数据****/
        // 设置bg
        setBg(layoutParent);
        // 设置finishImg
        setFinishImg(ivFinish, viewRect);
        ivFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is forwarded only when finishImgListener is set, passing
                // getSelectedId.
                if(finishImgListener != null){
                    finishImgListener.onClick(view, getSelectedId());
                }
            }
        });
        // cook标题
        tvCcookTitle.setText(vo.getTitle());
        // 设置成品图
        if(vo.getFinishs() != null && vo.getFinishs().size() > 0){
            // Only the first finished-dish image is loaded; with none, the view keeps its earlier
            // image.
            GlideUtils.loadFinish(context, vo.getFinishs().get(0), ivFinish);
        }
        // 头像
        GlideUtils.loadHead(context, vo.getHeadUrl(), ivHead);
        // 昵称
        tvNickname.setText(vo.getNickname());
        // 二维码
        Bitmap mBitmap = getQrCode();
        // A null QR bitmap leaves the QR view as the layout set it.
        if(mBitmap != null){
            ivQrcode.setImageBitmap(mBitmap);
        }
        // 二维码文字
        if(vo.getShareInfoVo() != null){
            // The caption uses getCookOtherText and is skipped when share info is missing.
            tvQrcodeText.setText(vo.getShareInfoVo().getCookOtherText());
        }

        return view;
    }

    /**
     * 848 by 1272 is a 2:3 image with a 686 square QR area; the horizontal offset here is
     * negative, -77.
     */
    @Override
    protected int[] getBgData() {
        //分别是图片宽高、二维码宽高、圆圈偏移水平、垂直
        return new int[]{848, 1272, 686, 686, -77, 572};
    }
}
