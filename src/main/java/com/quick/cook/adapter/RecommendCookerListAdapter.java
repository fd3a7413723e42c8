/*
 * Renders recommended or searched cooks with nickname, activity description, counts of recipes,
 * reviews and fans, a follow badge and a head image. The badge text and background are chosen from
 * vo.isFocus(). Tapping the head opens ImageShowActivity with the head URL, and tapping the row
 * opens UserPageActivity for that user's id. Rows are reused through a ViewHolder kept in the view
 * tag, and every field is set on each bind.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrera.hzlibrary.util.StringUtil;
import com.quick.cook.R;
import com.quick.cook.activity.ImageShowActivity;
import com.quick.cook.activity.UserPageActivity;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.UserVo;

import java.util.ArrayList;

/**
 * 推荐\搜索出来的厨师列表Adapter
 */
public class RecommendCookerListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<UserVo> mList;

    class ViewHolder {
        ImageView iv_head;
        TextView tv_nickname;
        TextView tv_info;
        TextView tv_cookNum;
        TextView tv_replyNum;
        TextView tv_fansNum;
        TextView tv_focus;
    }

    public RecommendCookerListAdapter(Context mContext, ArrayList<UserVo> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_recommendcooker, null);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            holder.tv_cookNum = (TextView) convertView.findViewById(R.id.tv_cookNum);
            holder.tv_replyNum = (TextView) convertView.findViewById(R.id.tv_replyNum);
            holder.tv_fansNum = (TextView) convertView.findViewById(R.id.tv_fansNum);
            holder.tv_focus = (TextView) convertView.findViewById(R.id.tv_focus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserVo vo = mList.get(position);
        holder.tv_nickname.setText(vo.getNickname());
        // An empty description sets "" explicitly so a recycled row does not keep the previous
        // cook's text.
        if (!StringUtil.isNull(vo.getActiveDescription())) {
            holder.tv_info.setText(vo.getActiveDescription());
        } else {
            holder.tv_info.setText("");
        }
        // If StringUtil.isNull reports a value, a cookNum of 12 shows as "12 菜谱"; a missing value
        // shows only the label, " 菜谱", with its leading space.
        if (!StringUtil.isNull(vo.getCookNum())) {
            holder.tv_cookNum.setText(vo.getCookNum() + " 菜谱");
        }else{
            holder.tv_cookNum.setText(" 菜谱");
        }
        // The review and fan counts follow the same rule; for example, a fansNum of 40 shows as
        // "40 粉丝".
        if (!StringUtil.isNull(vo.getReplyNum())) {
            holder.tv_replyNum.setText(vo.getReplyNum() + " 点评");
        }else{
            holder.tv_replyNum.setText(" 点评");
        }
        if (!StringUtil.isNull(vo.getFansNum())) {
            holder.tv_fansNum.setText(vo.getFansNum() + " 粉丝");
        }else{
            holder.tv_fansNum.setText(" 粉丝");
        }

        // Text and background are both set in each branch, so a recycled row always matches the
        // current cook. This badge uses corner_dark_bg for the followed state.
        if (vo.isFocus()) {
            holder.tv_focus.setText("已关注");
            holder.tv_focus.setBackgroundResource(R.drawable.corner_dark_bg);
        } else {
            holder.tv_focus.setText("+  关注");
            holder.tv_focus.setBackgroundResource(R.drawable.btn_bg);
        }

        /** 头像展示 */
        GlideUtils.loadHead(mContext, vo.getHeadUrl(), holder.iv_head);
        // The listener captures this bind's vo, so a recycled row opens the current cook's
        // picture.
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /** 头像展示 */
                ImageShowActivity.jumpInto(mContext, vo.getHeadUrl());
            }
        });

        holder.tv_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Opens the profile of the cook in this row, by user id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPageActivity.jumpInto(mContext, vo.getUserId());
            }
        });

        return convertView;
    }

}
