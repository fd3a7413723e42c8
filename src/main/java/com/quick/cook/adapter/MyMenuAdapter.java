/*
 * Binds MenuVo entries to list rows that show a title and a content count, and reuses inflated
 * rows through a ViewHolder kept in each row's tag. A tap opens MyCollectActivity with the menu's
 * title and id as extras. A long press passes the same id and title to the CreateMenuDialog given
 * at construction, if one was given. The adapter keeps the caller's list reference, so the caller
 * changes that list and then notifies the adapter to refresh rows.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quick.cook.R;
import com.quick.cook.activity.MyCollectActivity;
import com.quick.cook.utils.CreateMenuDialog;
import com.quick.cook.vo.MenuVo;

import java.util.ArrayList;

/**
 * 我的菜谱列表Adapter
 */
public class MyMenuAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<MenuVo> mList;
    /**
     * May be null; long presses then do nothing and are reported as not handled.
     */
    private CreateMenuDialog createMenuDialog;

    class ViewHolder {
        TextView tv_title;
        TextView tv_count;
    }

    public MyMenuAdapter(Context mContext, ArrayList<MenuVo> mList, CreateMenuDialog createMenuDialog) {
        this.mContext = mContext;
        this.mList = mList;
        this.createMenuDialog = createMenuDialog;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflation happens only when no recycled row is offered; the holder caches the child
            // views so later binds skip findViewById.
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_mymenu_list, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are set again on every bind so a recycled row acts on the item it now shows,
        // not the one it was first built for.
        final MenuVo vo = mList.get(position);
        holder.tv_title.setText(vo.getTitle());
        // A count of 3 shows as "3 条内容".
        holder.tv_count.setText(vo.getCount() + " 条内容");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /** 页面跳转，显示该菜单下的收藏 */
                Intent intent = new Intent(mContext, MyCollectActivity.class);
                intent.putExtra("title", vo.getTitle());
                intent.putExtra("menuId", vo.getMenuId());
                mContext.startActivity(intent);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                /** 编辑菜谱对话框 */
                if (createMenuDialog != null) {
                    createMenuDialog.show(vo.getMenuId(), vo.getTitle());
                }
                // Returns true only when the dialog was shown, which consumes the long press; with
                // no dialog the event is left unhandled.
                return createMenuDialog != null;
            }
        });
        return convertView;
    }

}
