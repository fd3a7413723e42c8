/*
 * Shows notices with title, creation time, content, an optional date, a picture and an unread dot.
 * Tapping a row sends a mark-read request if the notice is unread, then opens
 * WenjuanWebViewActivity with the notice's url, notifyId and createdAt. read() posts through the
 * owning fragment. On success it marks the entry read, redraws the list and calls
 * SPHandle.queryUnReadMsg. That call casts the adapter's Context to BaseActivity, so the Context
 * must be one.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.R;
import com.quick.cook.activity.WenjuanWebViewActivity;
import com.quick.cook.common.Constant;
import com.quick.cook.fragment.NoticeListFragment;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.SPHandle;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.NoticeVo;

import java.util.ArrayList;

/**
 * Needs a Context for inflating rows and starting activities, and the owning NoticeListFragment,
 * whose handler carries the mark-read request.
 */
public class NoticeListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<NoticeVo> mList;

    class ViewHolder {
        ImageView iv_pic;
        TextView tv_time;
        TextView tv_title;
        TextView tv_content;
        TextView tv_date_title;
        TextView tv_date;
        TextView tv_detail;
        ImageView iv_point;
    }

    /**
     * Used only to build the MyQuery and supply its handler in read().
     */
    private NoticeListFragment fragment;

    public NoticeListAdapter(Context mContext, NoticeListFragment fragment, ArrayList<NoticeVo> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.fragment = fragment;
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
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_noticelist, null);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_date_title = (TextView) convertView.findViewById(R.id.tv_date_title);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            holder.iv_point = (ImageView) convertView.findViewById(R.id.iv_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NoticeVo vo = mList.get(position);
        holder.tv_title.setText(vo.getTitle());

        // The raw createdAt value is reformatted for display by StringUtil.dateAndTimeTodate.
        holder.tv_time.setText(StringUtil.dateAndTimeTodate(vo.getCreatedAt()));
        holder.tv_content.setText(vo.getContent());
        // Both branches set visibility so a recycled row does not keep the dot state of another
        // notice.
        if(vo.isRead()){
            holder.iv_point.setVisibility(View.GONE);
        }else{
            holder.iv_point.setVisibility(View.VISIBLE);
        }
        // The date label and its value are shown or hidden together.
        if(!StringUtil.isNull(vo.getDate())){
            holder.tv_date_title.setVisibility(View.VISIBLE);
            holder.tv_date.setVisibility(View.VISIBLE);
            holder.tv_date.setText(vo.getDate());
        }else{
            holder.tv_date_title.setVisibility(View.GONE);
            holder.tv_date.setVisibility(View.GONE);
        }
        GlideUtils.loadFinish(mContext, vo.getImgurl(), holder.iv_pic);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The read request is not awaited; the activity starts at once, and the dot clears
                // only after the response arrives and the list is redrawn.
                if(!vo.isRead()){
                    read(vo);
                }
                Intent intent = new Intent(mContext, WenjuanWebViewActivity.class);
                intent.putExtra("title","返回");
                intent.putExtra("url", vo.getUrl());
                // Concatenating with "" turns notifyId and createdAt into String extras whatever
                // their field types.
                intent.putExtra("notifyId", "" + vo.getNotifyId());
                intent.putExtra("createdAt", "" + vo.getCreatedAt());
                mContext.startActivity(intent);
            }
        });

        return convertView;

    }

    /** 标记已读 */
    private void read(final NoticeVo vo) {
        RequestParams params = new RequestParams(Constant.READNOTIFY);
        params.setContext(mContext);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("notifyId", "" + vo.getNotifyId());
        params.addParameter("notifyType", "1");
        // On failure nothing changes: the entry stays unread, so the next tap sends the request
        // again.
        new MyQuery(fragment).doPost(params, fragment.getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String response) {
                vo.setRead(true);
                notifyDataSetChanged();
                // Runs after the redraw to refresh the unread-message state; the cast needs
                // mContext to be a BaseActivity.
                SPHandle.queryUnReadMsg((BaseActivity)mContext);
            }

            @Override
            public void fail(int errCode, String errMsg) {
            }
        });
    }

}
