/*
 * Lays out the top hot-search entries as two-column rows inside a parent supplied by the search
 * screen. load inflates one row view for every two entries and fills the left slot for even
 * indexes and the right slot for odd ones. Tapping an entry records it in that screen's history
 * and opens the search detail screen for its keyword.
 */
package com.quick.cook.view;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrera.hzlibrary.util.StringUtil;
import com.quick.cook.R;
import com.quick.cook.activity.SearchCookActivity;
import com.quick.cook.activity.SearchCookDetailActivity;
import com.quick.cook.vo.SearchCookVo;
import com.quick.cook.vo.SearchHistoryVo;

import java.util.ArrayList;

/**
 * 热搜的列表
 */
public class HotSearchUtil {
    private LinearLayout parent;
    /**
     * Typed as SearchCookActivity rather than Context because the click handler calls its
     * addHistory.
     */
    private SearchCookActivity mContext;

    public HotSearchUtil(SearchCookActivity context, LinearLayout parent) {
        mContext = context;
        this.parent = parent;
    }

    /**
     * Null or empty input returns before removeAllViews, so the rows already shown stay on screen.
     */
    public void load(ArrayList<SearchCookVo> list) {
        if (list == null) {
            return;
        }

        int size = list.size();

        if (size <= 0) {
            return;
        }

        // At most six entries are shown, which makes at most three rows.
        if (size > 6) {
            size = 6;
        }

        parent.removeAllViews();

        // 每行两项：偶数项新建一行放左侧，奇数项放在同一行右侧
        LinearLayout layout_root = null;
        int i = 0;
        while (i < size) {
            final SearchCookVo vo = list.get(i);
            LinearLayout layout_item;
            TextView tv_index;
            TextView tv_title;
            TextView tv_num;
            TextView tv_searchnum;
            // An even index starts a new row. The following odd index reuses that row, so
            // layout_root is always set by then because index 0 is even. With five entries, the
            // third row's right slot is never filled and keeps its layout default.
            if (i % 2 == 0) {
                layout_root = (LinearLayout) View.inflate(mContext, R.layout.view_hotsearch_line, null);
                layout_item = (LinearLayout) layout_root.findViewById(R.id.layout_left);
                tv_index = (TextView) layout_root.findViewById(R.id.tv_index_left);
                tv_title = (TextView) layout_root.findViewById(R.id.tv_title_left);
                tv_num = (TextView) layout_root.findViewById(R.id.tv_num_left);
                tv_searchnum = (TextView) layout_root.findViewById(R.id.tv_searchnum_left);

                layout_item.setVisibility(View.VISIBLE);

                parent.addView(layout_root);
            } else {
                layout_item = (LinearLayout) layout_root.findViewById(R.id.layout_right);
                tv_index = (TextView) layout_root.findViewById(R.id.tv_index_right);
                tv_title = (TextView) layout_root.findViewById(R.id.tv_title_right);
                tv_num = (TextView) layout_root.findViewById(R.id.tv_num_right);
                tv_searchnum = (TextView) layout_root.findViewById(R.id.tv_searchnum_right);

                layout_item.setVisibility(View.VISIBLE);
            }

            // The first three entries (indexes 0 to 2) get an orange rank and the rest a lighter
            // colour.
            if (i < 3) {
                tv_index.setTextColor(mContext.getResources().getColor(R.color.orange));
            } else {
                tv_index.setTextColor(mContext.getResources().getColor(R.color.lighttext));
            }
            // The counter moves past this entry before its rank is written, so ranks shown are
            // 1-based: index 0 shows 1.
            i ++;

            tv_index.setText(i + "");
            tv_title.setText(vo.getKeyword());
            tv_num.setText(vo.getTime());
            // The count is formatted by thounsandToKAndWan with one as its second argument, then
            // followed by 次搜索.
            tv_searchnum.setText(StringUtil.thounsandToKAndWan(vo.getCount(), 1) + "次搜索");

            layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is saved to history before the detail screen starts; type is sent
                    // as a string extra.
                    mContext.addHistory(new SearchHistoryVo(vo.getKeyword(), vo.getType()));

                    Intent intent = new Intent(mContext, SearchCookDetailActivity.class);
                    intent.putExtra("keyword", vo.getKeyword());
                    intent.putExtra("type", vo.getType() + "");
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
