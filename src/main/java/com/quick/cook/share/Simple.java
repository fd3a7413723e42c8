/*
 * Fills the concise share layout with the recipe's finished picture, title, category and time
 * line, author and QR code. A click on the picture reports the view and the selected id to the
 * FinishImgListener.
 */
package com.quick.cook.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrera.hzlibrary.util.StringUtil;
import com.quick.cook.R;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.ClassifyVo;
import com.quick.cook.vo.CookVo;

import java.util.ArrayList;

/**
 * 分享图-简洁
 * */
public class Simple extends ShareImg {

    public Simple(Context mContext, CookVo vo) {
        super(mContext, vo);
    }

    @Override
    protected View initRootView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_shareimg_content_simple, null);
        final ImageView ivFinish = (ImageView) view.findViewById(R.id.iv_finish);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_cooktitle);
        ImageView ivHead = (ImageView) view.findViewById(R.id.iv_head);
        TextView tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
        ImageView ivQrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
        final TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
        TextView tvQrcodeText = (TextView) view.findViewById(R.id.tv_qrcode_text);
        ivFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after init still
                // receives clicks.
                if(finishImgListener != null) {
                    finishImgListener.onClick(v, getSelectedId());
                }
            }
        });


        tvTitle.setText(vo.getTitle());

        // Builds the info line. Categories Soup and Home with a cost of 1 hour 30 minutes give
        // "Soup / Home / 发布于<date> / 总用时1小时30分钟". Any part equal to zero is skipped, so with all
        // three at zero the line ends at 总用时.
        String line = "";

        ArrayList<ClassifyVo> classifyes = vo.getClassifyes();

        if (classifyes != null) {
            for (int i = 0; i < vo.getClassifyes().size(); i++) {
                line += vo.getClassifyes().get(i).getTitle() + " / ";
            }
        }

        line += "发布于" + StringUtil.dateAndTimeTodate(vo.getSubmitDate()) + " / 总用时";

        if (vo.getCostDay() > 0) {
            line += vo.getCostDay() + "天";
        }
        if (vo.getCostHour() > 0) {
            line += vo.getCostHour() + "小时";
        }
        if (vo.getCostMin() > 0) {
            line += vo.getCostMin() + "分钟";
        }
        tvInfo.setText(line);

        // Only the first finished picture is loaded; with none, ivFinish keeps whatever the layout
        // gives it.
        if(vo.getFinishs() != null && vo.getFinishs().size() > 0)
        GlideUtils.loadFinish(context, vo.getFinishs().get(0), ivFinish);
        GlideUtils.loadHead(context, vo.getHeadUrl(), ivHead);
        tvNickname.setText(vo.getNickname());

        // When share info is missing, the QR image and its caption stay as laid out.
        Bitmap qrCode = getQrCode();
        if(qrCode != null) {
            ivQrcode.setImageBitmap(qrCode);
        }
        if(vo.getShareInfoVo() != null) {
            tvQrcodeText.setText(vo.getShareInfoVo().getCookOtherText());
        }
        return view;
    }

}
