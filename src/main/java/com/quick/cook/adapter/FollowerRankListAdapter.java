/*
 * Feeds a ListView with the FollowerRankVo entries after the first three. Each row shows the
 * overall one-based rank, nickname, follow count and total duration. getCount, getItem and getView
 * all shift positions by three, so row 0 binds list entry 3 and shows rank 4. Taps open the head
 * image or the user page.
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

import com.quick.cook.R;
import com.quick.cook.activity.ImageShowActivity;
import com.quick.cook.activity.UserPageActivity;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.FollowerRankVo;

import java.util.ArrayList;

public class FollowerRankListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<FollowerRankVo> mList;

    public FollowerRankListAdapter(Context context, ArrayList<FollowerRankVo> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // Fewer than three entries give an empty list; otherwise there are size minus three rows,
        // so 10 entries give 7 rows.
        if (mList.size() < 3) {
            return 0;
        }
        return mList.size() - 3;
    }

    @Override
    public Object getItem(int i) {
        // Uses the same offset as getView, so item 0 is mList.get(3).
        return mList.get(i + 3);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_follower_rank, null);
            viewHolder.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
            viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            viewHolder.layout_user = (LinearLayout) convertView.findViewById(R.id.layout_user);
            viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Shifts the row position to the list index; with 10 entries, row 6 becomes index 9, the
        // last one.
        i = i + 3;
        // Holds for every position below getCount. When it fails, the returned view keeps whatever
        // it showed before.
        if (i <= mList.size() - 1) {
            final FollowerRankVo vo = mList.get(i);

            // Shows the one-based rank of the list index, so index 3 shows 4.
            viewHolder.tv_index.setText((i + 1) + "");
            viewHolder.tv_nickname.setText(vo.getNickname());
            viewHolder.tv_count.setText("共 " + vo.getCount() + " 次跟做");
            // A duration of 35, for example, gives 总时长约 35 分钟.
            viewHolder.tv_duration.setText("总时长约 " + vo.getDuration() + " 分钟");

            GlideUtils.loadHead(mContext, vo.getHeadUrl(), viewHolder.iv_head);

            // Listeners are reassigned on each bind so a recycled row acts on the entry it now
            // shows.
            viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageShowActivity.jumpInto(mContext, vo.getHeadUrl());
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserPageActivity.jumpInto(mContext, vo.getUserId());
                }
            });
        }
        return convertView;
    }


    class ViewHolder {
        TextView tv_index;
        ImageView iv_head;
        TextView tv_nickname;
        LinearLayout layout_user;
        TextView tv_count;
        TextView tv_duration;
    }
}
