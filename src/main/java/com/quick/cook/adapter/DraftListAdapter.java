/*
 * Lists saved recipe drafts with their title, update date, description and cover image, putting
 * placeholder text in place of an empty title or description. Tapping a row reopens the draft in
 * the submit flow. The delete button asks for confirmation and deletes through DraftUtil by draft
 * id; only if that succeeds is the object removed from the shared list and the list refreshed.
 * When the last draft goes, the list view is given the empty list through finish.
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
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.DialogUtils;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.GeneralDialogBean;
import com.dorrera.hzlibrary.vo.GeneralDialogRespBean;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.user.UserInfoHandle;
import com.quick.cook.utils.DraftUtil;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.SubmitCookVo;

import java.util.ArrayList;

/**
 * 草稿箱列表
 */
public class DraftListAdapter extends BaseAdapter {
    private BaseActivity mContext;
    private ArrayList<SubmitCookVo> mList;
    /**
     * Used only to pass the emptied list to finish after a delete.
     */
    private NormalXListView mListView;

    public DraftListAdapter(BaseActivity context, ArrayList<SubmitCookVo> list, NormalXListView listView) {
        mContext = context;
        mList = list;
        mListView = listView;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Subviews are looked up once per inflated item and cached in the tag; recycled views
        // reuse them.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_draftlist, null);

            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            holder.tv_content = convertView.findViewById(R.id.tv_content);
            holder.iv_finish = convertView.findViewById(R.id.iv_finish);
            holder.layout_delete = convertView.findViewById(R.id.layout_delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SubmitCookVo vo = mList.get(position);

        if (vo != null) {
            // Each branch sets the text, so a recycled view never keeps a title or description
            // from another draft.
            if (!StringUtil.isNull(vo.getTitle())) {
                holder.tv_title.setText(vo.getTitle());//标题
            } else {
                holder.tv_title.setText("暂未填写标题");//标题
            }

            holder.tv_date.setText("更新于 " + vo.getDate());//更新日期

            if (!StringUtil.isNull(vo.getContent())) {
                holder.tv_content.setText(vo.getContent());//内容
            } else {
                holder.tv_content.setText("暂未填写描述");//内容
            }

            loadImage(vo.getFrontImagePath(), holder.iv_finish);//封面图

            // Listeners are rebound on every bind so a recycled view deletes or opens the current
            // vo.
            holder.layout_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteDialog(vo);
                }
            });

            //item点击事件
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoHandle.jumpToSubmitCook(mContext, vo);
                }
            });
        }

        return convertView;
    }

    // 加载封面图
    private void loadImage(String url, final ImageView imageView) {
        // The cover becomes visible only when the image loads; on failure the ImageView is hidden,
        // so a draft without a usable image shows none.
        GlideUtils.loadFinishWidthNocash(mContext, url, imageView, new GlideUtils.Result() {
            @Override
            public void success(GlideDrawable resource) {
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void fail() {
                imageView.setVisibility(View.GONE);
            }
        });
    }

    private void showDeleteDialog(final SubmitCookVo vo) {
        GeneralDialogBean generalDialogBean = new GeneralDialogBean();
        generalDialogBean.setStr_title("确定删除这个草稿?");
        generalDialogBean.setStr_okbtn("确定");
        generalDialogBean.setStr_cancelbtn("取消");
        generalDialogBean.setCancelable(true);
        generalDialogBean.setListener(new DialogUtils.AlertDialogListener() {

            @Override
            public void onDialogOK(GeneralDialogRespBean respBean) {
                // The dialog is dismissed before the delete runs, whether or not the delete
                // succeeds.
                respBean.getDialog().dismiss();//关闭对话框
                //开始删除草稿
                if (new DraftUtil(mContext).deleteDraft(vo.getDraftId())) {
                    // mList changes only after DraftUtil reports success, so the list matches what
                    // was deleted; remove(vo) drops the object captured when the row was bound.
                    mList.remove(vo);
                    DraftListAdapter.this.notifyDataSetChanged();
                    // Once the list is empty, finish is called on the list view with that empty
                    // list.
                    if (mList.size() <= 0) {
                        mListView.finish(mList, false);
                    }
                    Toast.makeText(mContext, "已删除", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDialogCancel(final GeneralDialogRespBean respBean) {
                respBean.getDialog().dismiss();
            }
        });
        mContext.getDialogUtil().showGeneralDialog(generalDialogBean);
    }

    /**
     * Caches the draft item's subviews; it is stored as the view's tag.
     */
    class ViewHolder {
        TextView tv_title;
        TextView tv_date;
        TextView tv_content;
        ImageView iv_finish;
        LinearLayout layout_delete;
    }


}
