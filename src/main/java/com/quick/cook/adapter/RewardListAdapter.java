/*
 * Lists the users who gave a reward, showing each one's nickname, a formatted time, the coin
 * amount and a head image. The adapter is built with a BaseActivity, which serves as the context
 * for inflation, image loading and navigation. Tapping the head opens ImageShowActivity, and
 * tapping the row opens the giver's UserPageActivity. getItem returns null, so callers read
 * entries from their own list.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.StringUtil;
import com.quick.cook.R;
import com.quick.cook.activity.ImageShowActivity;
import com.quick.cook.activity.UserPageActivity;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.CookRewarderVo;

import java.util.ArrayList;

public class RewardListAdapter extends BaseAdapter {

    /**
     * Typed as BaseActivity, but only Context features are used here: inflation, Glide loading and
     * starting activities.
     */
    private BaseActivity mContext;
    private ArrayList<CookRewarderVo> mList;

    class ViewHolder {
        ImageView iv_head;
        TextView tv_nickname;
        LinearLayout layout_user;
        TextView tv_date;
        TextView tv_coin;
    }

    public RewardListAdapter(BaseActivity mContext, ArrayList<CookRewarderVo> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so item lookups through the adapter, such as getItemAtPosition, yield null;
        // read from the list instead.
        return null;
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
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_reward_list, null);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.layout_user = (LinearLayout) convertView.findViewById(R.id.layout_user);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_coin = (TextView) convertView.findViewById(R.id.tv_coin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CookRewarderVo vo = mList.get(position);
        // Binding and listeners are set only for non-null entries.
        if (vo != null) {
            holder.tv_nickname.setText(vo.getNickname());
            // The date is reformatted by StringUtil.dateAndTimeToTime, unlike the notice list,
            // which uses dateAndTimeTodate.
            holder.tv_date.setText(StringUtil.dateAndTimeToTime(vo.getDate()));
            // A coin value of 5 shows as "5 币".
            holder.tv_coin.setText(vo.getCoin() + " 币");
            /** 头像展示 */
            GlideUtils.loadHead(mContext, vo.getHeadUrl(), holder.iv_head);
            holder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /** 头像展示 */
                    ImageShowActivity.jumpInto(mContext, vo.getHeadUrl());
                }
            });

            // Set on every bind so a recycled row opens the page of the user it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /** 个人主页 */
                    UserPageActivity.jumpInto(mContext, vo.getUserId());
                }
            });
        }
        return convertView;
    }

}
