/*
 * Builds the default share card, which lists the recipe's details instead of drawing a themed
 * background. initRootView inflates its own layout and colours it from the saved detail-page
 * background. It fills the title, id, an info line, the photo, the marks image from marksPath,
 * avatar, nickname, signature and text, plus two tag groups for foods and ingredients. It ends
 * with the QR code and caption. It calls neither setBg nor setFinishImg and does not override
 * getBgData.
 */
package com.quick.cook.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.widget.CustomRadioGroup;
import com.quick.cook.R;
import com.quick.cook.user.SPHandle;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.CookVo;
import com.quick.cook.vo.FoodVo;

/**
 * 默认
 */

public class Default  extends ShareImg {

    public Default(Context context, CookVo vo) {
        super(context, vo);
    }

    @Override
    protected View initRootView() {
        View view = (View) LayoutInflater.from(context).inflate(R.layout.view_shareimg_content_default,
                null);

        /****初始化控件****/
        LinearLayout layoutParent = (LinearLayout) view.findViewById(R.id.layout_parent);
        // SPHandle supplies a resource id that is applied directly as the background resource.
        layoutParent.setBackgroundResource(SPHandle.getCookdetailBgcolor());
        ImageView ivFinish = (ImageView) view.findViewById(R.id.iv_finish);
        TextView tvCcookTitle = (TextView) view.findViewById(R.id.tv_cooktitle);
        TextView tvId = (TextView) view.findViewById(R.id.tv_id);
        TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
        ImageView ivMarks = (ImageView) view.findViewById(R.id.iv_marks);
        ImageView ivHead = (ImageView) view.findViewById(R.id.iv_head);
        TextView tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
        TextView tvSignature = (TextView) view.findViewById(R.id.tv_signature);
        TextView tvText = (TextView) view.findViewById(R.id.tv_text);
        CustomRadioGroup radioGroupFood = (CustomRadioGroup) view.findViewById(R.id.layout_food);
        // The two groups use different spacing: 6 and 7 for foods, 6 and 10 for ingredients.
        radioGroupFood.setHorizontalSpacing(6);
        radioGroupFood.setVerticalSpacing(7);
        CustomRadioGroup radioGroupIngredient = (CustomRadioGroup) view.findViewById(R.id.layout_ingredient);
        radioGroupIngredient.setHorizontalSpacing(6);
        radioGroupIngredient.setVerticalSpacing(10);
        ImageView ivQrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
        TextView tvQrcodeText = (TextView) view.findViewById(R.id.tv_qrcode_text);

        /****设置数据****/
        // cook标题
        tvCcookTitle.setText(vo.getTitle());
        // finishImg点击
        ivFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks reach finishImgListener only when one is set, together with
                // getSelectedId.
                if(finishImgListener != null){
                    finishImgListener.onClick(view, getSelectedId());
                }
            }
        });
        // 分类，发布时间，时长
        String str = "";
        // Each classify title is followed by " / ", then come the publish date, " / 总用时" and only
        // the non-zero day, hour and minute parts. For example, titles "A" and "B" with costDay 0,
        // costHour 1 and costMin 30 give "A / B / 发布于<date> / 总用时1小时30分钟". With all three zero the
        // line ends at "总用时".
        if(vo.getClassifyes() != null){
            for(int i = 0; i < vo.getClassifyes().size(); i++){
                str += vo.getClassifyes().get(i).getTitle() + " / ";
            }
        }
        str = str + "发布于" + StringUtil.dateAndTimeTodate(vo.getSubmitDate()) + " / 总用时";
        if(vo.getCostDay() > 0){
            str += vo.getCostDay() + "天";
        }
        if(vo.getCostHour() > 0){
            str += vo.getCostHour() + "小时";
        }
        if(vo.getCostMin() > 0){
            str += vo.getCostMin() + "分钟";
        }
        tvInfo.setText(str);
        // Id
        tvId.setText(vo.getCookId() + "");
        // 成品图
        if(vo.getFinishs() != null && vo.getFinishs().size() > 0){
            // Only the first finished-dish image is shown.
            GlideUtils.loadFinish(context, vo.getFinishs().get(0), ivFinish);
        }
        // marks
        GlideUtils.loadOriginal(context, marksPath, ivMarks);
        // 头像
        GlideUtils.loadHead(context, vo.getHeadUrl(), ivHead);
        // 昵称
        tvNickname.setText(vo.getNickname());
        // 发表文字
        tvText.setText("\t\t\t\t\t" + vo.getContent());
        // 个人签名
        tvSignature.setText(vo.getAutograph());
        // 设置食物Group
        if(vo.getFoods() != null){
            // Existing children are cleared first, so the group holds just the title and then one
            // row per food. An empty list leaves only the title, and a null list leaves the group
            // as inflated.
            radioGroupFood.removeAllViews();
            // 设置title
            TextView tvTitle = (TextView)View.inflate(context, R.layout.radiobutton_food_title_share, null);
            radioGroupFood.addView(tvTitle);

            for(int i = 0; i < vo.getFoods().size(); i++){
                FoodVo foodVo = vo.getFoods().get(i);
                RelativeLayout view_3 = (RelativeLayout)View.inflate(context, R.layout.radiobutton_food_share, null);
                RadioButton rb_1 = (RadioButton) view_3.findViewById(R.id.rb);
                // Row text is the food name, two spaces, then the amount.
                rb_1.setText(foodVo.getFood_name() + "  " + foodVo.getFood_num());
                radioGroupFood.addView(view_3);
            }
        }

        // 设置主料Group
        if(vo.getIngredients() != null){
            // Ingredients follow the same steps with their own title and row layouts.
            radioGroupIngredient.removeAllViews();
            // 设置title
            TextView tvTitle = (TextView)View.inflate(context, R.layout.radiobutton_ingredient_title_share, null);
            radioGroupIngredient.addView(tvTitle);

            for(int i = 0; i < vo.getIngredients().size(); i++){
                FoodVo foodVo = vo.getIngredients().get(i);
                RelativeLayout view_3 = (RelativeLayout)View.inflate(context, R.layout.radiobutton_ingredient_share, null);
                RadioButton rb_1 = (RadioButton) view_3.findViewById(R.id.rb);
                rb_1.setText(foodVo.getFood_name() + "  " + foodVo.getFood_num());
                radioGroupIngredient.addView(view_3);
            }
        }
        // 二维码
        Bitmap mBitmap = getQrCode();
        // A null QR bitmap leaves the QR view unchanged.
        if(mBitmap != null){
            ivQrcode.setImageBitmap(mBitmap);
        }
        // 二维码文字
        if(vo.getShareInfoVo() != null){
            // This card's caption uses getCookDefaultText rather than getCookOtherText.
            tvQrcodeText.setText(vo.getShareInfoVo().getCookDefaultText());
        }

        return view;
    }
}
