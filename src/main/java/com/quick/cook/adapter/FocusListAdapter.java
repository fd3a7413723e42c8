/*
 * Feeds a ListView with one row per CookVo entry, showing the author head, nickname, submit time,
 * title, content and finish photos. getView reuses recycled rows through a ViewHolder kept in the
 * row's tag, then rebinds the text, images and click targets for the entry at that position.
 * Tapping the head opens that head image; tapping anywhere else on the row opens the cook detail.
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
import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.activity.ImageShowActivity;
import com.quick.cook.utils.CreateViewUtil;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.CookVo;

import java.util.ArrayList;

public class FocusListAdapter extends BaseAdapter {

    private final int BOTH = 0;
    private final int COOK = 1;
    private final int TOPICREPLY = 2;
    private Context mContext;
    private ArrayList<CookVo> mList;

    /**
     * The list is kept by reference, so changes to the caller's list appear once the adapter is
     * told its data changed.
     */
    public FocusListAdapter(Context context, ArrayList<CookVo> list) {
        this.mContext = context;
        this.mList = list;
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
        // The row id is just the position.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Child views are looked up once per inflated row and cached in the tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_cooklist_old, null);
            viewHolder.line_shadow_top = (View) convertView.findViewById(R.id.line_shadow_top);
            viewHolder.line_shadow_bottom = (View) convertView.findViewById(R.id.line_shadow_bottom);
            viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_cook_title = (TextView) convertView.findViewById(R.id.tv_cook_title);
            viewHolder.tv_article_title = (TextView) convertView.findViewById(R.id.tv_article_title);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.layout_finishs = (LinearLayout) convertView.findViewById(R.id.layout_finishs);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CookVo cookVo = mList.get(i);
        viewHolder.tv_nickname.setText(cookVo.getNickname());
        viewHolder.tv_time.setText(cookVo.getSubmitDate());
        // Both title views receive the same title text.
        viewHolder.tv_cook_title.setText(cookVo.getTitle());
        viewHolder.tv_article_title.setText(cookVo.getTitle());
        viewHolder.tv_content.setText(cookVo.getContent());

        GlideUtils.loadHead(mContext, cookVo.getHeadUrl(), viewHolder.iv_head);

        // Listeners are reassigned on every bind, so a recycled row opens the entry it now shows
        // rather than the entry it was created for.
        viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageShowActivity.jumpInto(mContext, cookVo.getHeadUrl());
            }
        });

        // A new CreateViewUtil fills layout_finishs from this entry's finish list on each bind.
        CreateViewUtil createViewUtil = new CreateViewUtil();
        createViewUtil.createCookListItemImageViews(mContext, viewHolder.layout_finishs, cookVo.getFinishs());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CookDetailActivity.jumpInto(mContext, cookVo.getCookId(), cookVo.getUserId());
            }
        });


        return convertView;
    }

    class ViewHolder {
        View line_shadow_top, line_shadow_bottom;
        ImageView iv_head;
        TextView tv_nickname, tv_time;
        TextView tv_cook_title, tv_article_title, tv_content;
        LinearLayout layout_finishs;
    }
}
