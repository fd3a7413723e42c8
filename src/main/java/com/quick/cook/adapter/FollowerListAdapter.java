/*
 * Feeds a ListView with one row per CookFollowerVo entry, showing the head, nickname, signature, a
 * follow count and the newest date. The isRank flag given at construction switches every row
 * between two looks. The ranked look has a one-based index with medals for the first three; the
 * plain look shows the near and date fields instead. Rows are recycled through a ViewHolder in the
 * tag, so getView sets each visibility on every bind. Taps open the head image or the user page,
 * except for entries whose user id is "0".
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrera.hzlibrary.util.StringUtil;
import com.quick.cook.R;
import com.quick.cook.activity.ImageShowActivity;
import com.quick.cook.activity.UserPageActivity;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.CookFollowerVo;

import java.util.ArrayList;

public class FollowerListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CookFollowerVo> mList;
    /**
     * Fixed at construction; decides for every row whether the rank column or the near and date
     * fields are shown.
     */
    private boolean isRank;

    public FollowerListAdapter(Context context, ArrayList<CookFollowerVo> list, boolean isRank) {
        this.mContext = context;
        this.mList = list;
        this.isRank = isRank;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Child views are looked up once per inflated row and cached in the tag; recycled rows
        // reuse them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_cook_follower, null);
            viewHolder.layout_index = (RelativeLayout) convertView.findViewById(R.id.layout_index);
            viewHolder.iv_index = (ImageView) convertView.findViewById(R.id.iv_index);
            viewHolder.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
            viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            viewHolder.layout_user = (LinearLayout) convertView.findViewById(R.id.layout_user);
            viewHolder.tv_signature = (TextView) convertView.findViewById(R.id.tv_signature);
            viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolder.tv_near = (TextView) convertView.findViewById(R.id.tv_near);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CookFollowerVo vo = mList.get(i);

        // The index is one-based and is set even when the rank column is hidden, so position 0
        // shows "1".
        viewHolder.tv_index.setText(i + 1 + "");
        if (isRank) {
            viewHolder.layout_index.setVisibility(View.VISIBLE);
            viewHolder.tv_near.setVisibility(View.GONE);
            viewHolder.tv_date.setVisibility(View.GONE);
            // Medals cover positions 0 to 2 and later rows hide the medal view. The explicit hide
            // matters because a recycled row may still carry a medal from an earlier position.
            if (i == 0) {
                viewHolder.iv_index.setImageResource(R.drawable.rank_1);
                viewHolder.iv_index.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                viewHolder.iv_index.setImageResource(R.drawable.rank_2);
                viewHolder.iv_index.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                viewHolder.iv_index.setImageResource(R.drawable.rank_3);
                viewHolder.iv_index.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_index.setVisibility(View.GONE);
            }
        } else {
            // In plain mode the whole rank column is hidden and the near and date fields are
            // shown.
            viewHolder.layout_index.setVisibility(View.GONE);
            viewHolder.tv_near.setVisibility(View.VISIBLE);
            viewHolder.tv_date.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_nickname.setText(vo.getNickname());
        viewHolder.tv_signature.setText(vo.getAutograph());
        // A count of 7, for example, gives 共7次跟做.
        viewHolder.tv_count.setText("共" + vo.getCount() + "次跟做");
        // The date passes through StringUtil.dateAndTimeToTime and is set even in rank mode, where
        // its view is hidden.
        viewHolder.tv_date.setText(StringUtil.dateAndTimeToTime(vo.getNewestDate()));

        GlideUtils.loadHead(mContext, vo.getHeadUrl(), viewHolder.iv_head);

        // Entries whose user id is "0" ignore taps on the head and on the row. getUserId must not
        // return null here, or equals would throw.
        viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vo.getUserId().equals("0")) {
                    ImageShowActivity.jumpInto(mContext, vo.getHeadUrl());
                }
            }
        });

        // The row listener is reassigned on each bind, so a recycled row opens the user it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!vo.getUserId().equals("0")) {
                    UserPageActivity.jumpInto(mContext, vo.getUserId());
                }
            }
        });
        return convertView;
    }


    class ViewHolder {
        RelativeLayout layout_index;
        ImageView iv_index;
        TextView tv_index;
        ImageView iv_head;
        TextView tv_nickname;
        LinearLayout layout_user;
        TextView tv_signature;
        TextView tv_count;
        TextView tv_near;
        TextView tv_date;
    }
}
