/*
 * Binds UserVo entries to rows built from the item_myfocus layout, showing nickname, signature and
 * a head image loaded through GlideUtils. A null list entry is drawn as a placeholder with loading
 * text and a default drawable. For a filled row, tapping the head image opens ImageShowActivity
 * with that user's head URL. Rows are reused through a ViewHolder stored in the view tag.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quick.cook.R;
import com.quick.cook.activity.ImageShowActivity;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.UserVo;

import java.util.ArrayList;

/**
 * 我的粉丝列表Adapter
 */
public class MyfansAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Entries may be null; getView draws a null entry as a row still loading.
     */
    private ArrayList<UserVo> mList;

    class ViewHolder {
        ImageView iv_head;
        TextView tv_nickname;
        TextView tv_signature;
        TextView tv_focus;
    }

    public MyfansAdapter(Context mContext, ArrayList<UserVo> mList) {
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
            // Uses the same row layout as the focus list, so the holder also looks up tv_focus.
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_myfocus, null);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tv_signature = (TextView) convertView.findViewById(R.id.tv_signature);
            holder.tv_focus = (TextView) convertView.findViewById(R.id.tv_focus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserVo vo = mList.get(position);
        // The vo captured here is the one the click listeners below use, so they always refer to
        // the entry bound in this call.
        if (vo != null) {
            holder.tv_nickname.setText(vo.getNickname());
            holder.tv_signature.setText(vo.getAutograph());
            /** 头像展示 */
            GlideUtils.loadHead(mContext, vo.getHeadUrl(), holder.iv_head);
            holder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /** 头像展示 */
                    ImageShowActivity.jumpInto(mContext, vo.getHeadUrl());
                }
            });
        } else {
            // The placeholder branch resets the text, the picture and the head listener, because a
            // recycled row would otherwise keep the previous user's content and click target.
            holder.tv_nickname.setText("加载中...");
            holder.tv_signature.setText("加载中...");
            holder.iv_head.setImageResource(R.drawable.bg_icon_default);
            holder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        holder.tv_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        return convertView;
    }

}
