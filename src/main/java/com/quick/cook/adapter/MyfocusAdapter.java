/*
 * Lists followed users and lets the user follow or unfollow each one. getView shows the nickname,
 * an optional signature and a follow button whose text and background follow vo.isFocus(), unless
 * hideBtn() was called. A button tap calls unFocus or focus, which post a signed request with the
 * account token and the target id. On success they flip the entry's flag and call
 * notifyDataSetChanged so the row is redrawn. The adapter's Context must be a BaseActivity,
 * because the click path casts it and uses its handler for the request.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.R;
import com.quick.cook.activity.ImageShowActivity;
import com.quick.cook.activity.UserPageActivity;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.UserVo;

import java.util.ArrayList;

/**
 * 我的关注列表Adapter
 */
public class MyfocusAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<UserVo> mList;

    class ViewHolder {
        ImageView iv_head;
        TextView tv_nickname;
        TextView tv_signature;
        TextView tv_focus;
    }

    public MyfocusAdapter(Context mContext, ArrayList<UserVo> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * Set only by hideBtn() and never cleared, so the button stays hidden for the adapter's
     * lifetime once set.
     */
    private boolean hideBtn;

    /**
     * Takes effect on the next bind; call it before the list is shown, or notify the adapter
     * afterwards.
     */
    public void hideBtn() {
        this.hideBtn = true;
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
        if (vo != null) {
            holder.tv_nickname.setText(vo.getNickname());
            // An empty signature is hidden with GONE so it takes no space; the else branch makes a
            // recycled row visible again.
            if (!StringUtil.isNull(vo.getAutograph())) {
                holder.tv_signature.setVisibility(View.VISIBLE);
                holder.tv_signature.setText(vo.getAutograph());
            } else {
                holder.tv_signature.setVisibility(View.GONE);
            }
            // Both branches set visibility because a recycled row may come from either state.
            if (hideBtn) {
                holder.tv_focus.setVisibility(View.GONE);
            } else {
                holder.tv_focus.setVisibility(View.VISIBLE);
                if (vo.isFocus()) {
                    holder.tv_focus.setText("已关注");
                    holder.tv_focus.setBackgroundResource(R.drawable.corner_grey_bg);
                } else {
                    holder.tv_focus.setText("+ 关注");
                    holder.tv_focus.setBackgroundResource(R.drawable.btn_bg);
                }
            }

            /** 头像展示 */
            GlideUtils.loadHead(mContext, vo.getHeadUrl(), holder.iv_head);
            holder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /** 头像展示 */
                    ImageShowActivity.jumpInto(mContext, vo.getHeadUrl());
                }
            });

            // The choice reads vo.isFocus() at click time, not at bind time, so after a successful
            // toggle the next tap goes the other way.
            holder.tv_focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast throws ClassCastException if the adapter was built with a Context
                    // that is not a BaseActivity.
                    if (vo.isFocus()) {
                        //已关注
                        unFocus((BaseActivity) mContext, vo);
                    } else {
                        focus((BaseActivity) mContext, vo);
                    }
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

    /**
     * 关注
     */
    private void focus(final BaseActivity context, final UserVo vo) {
        // Compares the signed-in account's id with the target's id; equals is called on the
        // account id. Following yourself stops here with a toast and sends no request.
        if (UserInfo.getInstance().getAccount().getUserId().equals(vo.getUserId())) {
            Toast.makeText(context, "不能关注自己", Toast.LENGTH_SHORT).show();
            return;
        }
        // The request goes to the follow endpoint, is signed by MyRequestSign, and its response is
        // parsed as a plain String.
        RequestParams params = new RequestParams(Constant.FOCUSUSER);
        params.setContext(context);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("toUserId", vo.getUserId());
        // The activity's handler is passed with the callback. On success the server's text is
        // shown, the flag is set and the list redrawn. On failure only the message is shown and
        // the flag stays as it was.
        new MyQuery(context).doPost(params, context.getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String result) {
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                vo.setFocus(true);
                notifyDataSetChanged();
            }

            @Override
            public void fail(int code, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 取消关注
     */
    private void unFocus(final BaseActivity context, final UserVo vo) {
        // Works like focus but without the self check, and clears the flag on success.
        RequestParams params = new RequestParams(Constant.UNFOCUSUSER);
        params.setContext(context);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("toUserId", vo.getUserId());
        new MyQuery(context).doPost(params, context.getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String result) {
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                vo.setFocus(false);
                notifyDataSetChanged();
            }

            @Override
            public void fail(int code, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
