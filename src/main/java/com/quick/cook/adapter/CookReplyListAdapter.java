/*
 * Binds a list of CookReplyVo rows into recycled item views, where each row is either a reply or
 * an ad slot. Reply rows show the author, level, agree count, hot rank, content and nested
 * sub-reply previews. Tapping the agree icon posts an agree or unagree request, and on success the
 * row object is changed in place and the list redrawn with notifyDataSetChanged. initAd loads one
 * native express ad into mTTAd, which ad rows attach once it exists; a dislike choice marks the
 * first ad row hidden. The ad state mTTAd, adIsVideo and isAdLoading is shared between the load
 * callbacks and getView.
 */
package com.quick.cook.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.HZLog;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.R;
import com.quick.cook.activity.ReplyDetailActivity;
import com.quick.cook.activity.UserPageActivity;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.SPHandle;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.utils.LevelUtil;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.utils.SubReplyUtil;
import com.quick.cook.vo.CookReplyReplyVo;
import com.quick.cook.vo.CookReplyVo;

import java.util.ArrayList;
import java.util.List;

//菜谱品尝列表
public class CookReplyListAdapter extends BaseAdapter {
    private BaseActivity mContext;
    private ArrayList<CookReplyVo> mList;
    /**
     * When false, the row at position 0 shows the top header bar; when true, no row shows it.
     */
    private boolean isCook;//此列表是否返回显示用户的评价

    public CookReplyListAdapter(BaseActivity context, ArrayList<CookReplyVo> list, boolean isCook) {
        mContext = context;
        mList = list;
        this.isCook = isCook;
    }

    //是否显示热门的总数
    public void setHotNum(int hotNum) {
        this.hotNum = hotNum;
    }

    /**
     * getView compares this with position: the hot row at index hotNum - 1 hides its divider. With
     * the default 0 the check matches index -1, so no divider is hidden by it.
     */
    private int hotNum = 0;

    @Override
    public int getCount() {
        // Ad rows are entries in mList flagged isAd, so they are counted here like replies.
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Row objects are not exposed through the adapter; getView reads them straight from mList.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        // The id is just the position, so ids shift whenever rows are inserted or removed.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        // Subviews are looked up once per inflated item and cached in a ViewHolder kept as the
        // view's tag. A reused convertView keeps the visibility and listeners the previous row
        // set, so the branches below set visibility explicitly for the views they use.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_cookdetail_replaylist, null);

            holder.layout_reply_content = convertView.findViewById(R.id.layout_reply_content);
            holder.reply_top = convertView.findViewById(R.id.reply_top);
            holder.iv_head = convertView.findViewById(R.id.iv_head);
            holder.tv_nickname = convertView.findViewById(R.id.tv_nickname);
            holder.layout_level = convertView.findViewById(R.id.layout_level);
            holder.tv_iscooker = convertView.findViewById(R.id.tv_iscooker);
            holder.tv_signature = convertView.findViewById(R.id.tv_signature);
            holder.tv_hot = convertView.findViewById(R.id.tv_hot);
            holder.tv_agreecount = convertView.findViewById(R.id.tv_agreecount);
            holder.iv_agree = convertView.findViewById(R.id.iv_agree);
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            holder.tv_content = convertView.findViewById(R.id.tv_content);
            holder.layout_subs = convertView.findViewById(R.id.layout_subs);
            holder.layout_subs_text = convertView.findViewById(R.id.layout_subs_text);
            holder.tv_subNum = convertView.findViewById(R.id.tv_subNum);
            holder.layout_more = convertView.findViewById(R.id.layout_more);
            holder.line = convertView.findViewById(R.id.line);

            holder.layout_ad_parent_video = convertView.findViewById(R.id.layout_ad_parent_video);
            holder.layout_ad_video = convertView.findViewById(R.id.layout_ad_video);
            holder.layout_ad_parent_pic = convertView.findViewById(R.id.layout_ad_parent_pic);
            holder.layout_ad_pic = convertView.findViewById(R.id.layout_ad_pic);
            holder.tv_title_new = convertView.findViewById(R.id.tv_title_new);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CookReplyVo vo = mList.get(position);

        //第一条且不是菜谱页时显示顶部栏
        if ((position <= 0) && (!isCook)) {
            // Only position 0 of a non-cook list shows the header. For example, with isCook false,
            // position 0 is visible and position 3 is gone.
            holder.reply_top.setVisibility(View.VISIBLE);//回復廣場
            holder.reply_top.setBackgroundResource(R.color.white);
        } else {
            holder.reply_top.setVisibility(View.GONE);//回復廣場
        }

        // A null entry skips all binding below and returns the view with only the header bar set.
        if (vo != null) {
            // Ad rows hide the reply body and divider and return early, so none of the reply
            // binding below runs for them.
            if (vo.isAd()) {//广告
                //判断是否已经关闭，如果关闭则不显示
                holder.tv_title_new.setVisibility(View.VISIBLE);
                holder.layout_reply_content.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                // Until an ad has loaded, mTTAd is null and the else branch hides both ad
                // containers, leaving only the ad title visible.
                if (mTTAd != null) {
                    // After a dislike, bindDislike sets adHide on this row, so both containers
                    // stay hidden even though mTTAd is still set.
                    if (vo.isAdHide()) {
                        holder.layout_ad_parent_video.setVisibility(View.GONE);
                        holder.layout_ad_parent_pic.setVisibility(View.GONE);
                        return convertView;
                    }

                    // initAd sets adIsVideo from the same preference that chose the slot size, so
                    // the ad view lands in the container sized for it.
                    if (adIsVideo) {
                        holder.layout_ad_parent_video.setVisibility(View.VISIBLE);
                        // A container that already holds a child is left as is, so the ad view is
                        // not re-added each time this row is bound.
                        if (holder.layout_ad_video.getChildCount() > 0) {
                            //都有广告甜，不进行添加
                        } else {
                            // A View can have only one parent, so the ad view is first detached by
                            // clearing whatever container holds it now, such as another recycled
                            // item's container. The cast relies on that parent being a
                            // RelativeLayout, as both ad containers are.
                            if (mTTAd.getExpressAdView().getParent() != null) {
                                RelativeLayout rl = (RelativeLayout) mTTAd.getExpressAdView().getParent();
                                rl.removeAllViews();
                            }
                            holder.layout_ad_video.addView(mTTAd.getExpressAdView());
                        }
                    } else {
                        holder.layout_ad_parent_pic.setVisibility(View.VISIBLE);
                        if (holder.layout_ad_pic.getChildCount() > 0) {
                            //都有广告甜，不进行添加
                        } else {
                            // Same detach-before-attach step as the video branch, here for the
                            // picture container.
                            if (mTTAd.getExpressAdView().getParent() != null) {
                                RelativeLayout rl = (RelativeLayout) mTTAd.getExpressAdView().getParent();
                                rl.removeAllViews();
                            }
                            holder.layout_ad_pic.addView(mTTAd.getExpressAdView());
                        }
                    }

                } else {
                    holder.layout_ad_parent_video.setVisibility(View.GONE);
                    holder.layout_ad_parent_pic.setVisibility(View.GONE);
                }
                return convertView;
            } else {//评论
                // A recycled view may carry an ad row's layout, so reply rows switch the reply
                // body and divider back on and hide both ad containers.
                holder.tv_title_new.setVisibility(View.GONE);
                holder.layout_reply_content.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                holder.layout_ad_parent_video.setVisibility(View.GONE);
                holder.layout_ad_parent_pic.setVisibility(View.GONE);
            }

            holder.tv_nickname.setText(vo.getNickname());

            LevelUtil.setLevel(mContext, vo.getLevel(), holder.layout_level, 1);

            // The uploader badge shows when the reply's userId equals its cookerId.
            if (vo.getUserId().equals(vo.getCookerId())) {
                holder.tv_iscooker.setVisibility(View.VISIBLE);
            } else {
                holder.tv_iscooker.setVisibility(View.GONE);
            }

            holder.tv_signature.setText(vo.getAutograph());

            // A zero count is shown as empty text rather than "0": a count of 0 gives "" and a
            // count of 5 gives "5".
            if (!StringUtil.isNull(vo.getAgreeCount())) {
                if (vo.getAgreeCount() == 0) {
                    holder.tv_agreecount.setText("");
                } else {
                    holder.tv_agreecount.setText(vo.getAgreeCount() + "");
                }
            }

            // The rank label comes from the row's position, not from the reply: position 0 gives
            // No.1, 1 gives No.2 and 2 gives No.3.
            if (vo.isHot()) {
                holder.tv_hot.setVisibility(View.VISIBLE);
                if (position == 0) {
                    holder.tv_hot.setText("热门  No.1");
                }
                if (position == 1) {
                    holder.tv_hot.setText("热门  No.2");
                }
                if (position == 2) {
                    holder.tv_hot.setText("热门  No.3");
                }
                // For example, setHotNum(3) makes the hot row at position 2 drop its divider.
                if (position == hotNum - 1) {
                    holder.line.setVisibility(View.GONE);
                }
            } else {
                holder.tv_hot.setVisibility(View.GONE);
            }

            // The icon toggles. An agreed reply gets the highlight color and selected icon, and a
            // click sends unAgree; otherwise a click sends agree. The listener is rebound on every
            // bind so a recycled view acts on the current vo.
            if (vo.isAgree()) {
                holder.tv_agreecount.setTextColor(Color.parseColor("#fb7299"));
                holder.iv_agree.setImageResource(R.drawable.icon_reply_agree_select11);

                //取消赞
                holder.iv_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unAgree(vo);
                    }
                });
            } else {
                holder.tv_agreecount.setTextColor(mContext.getResources().getColor(R.color.lightblack2));
                holder.iv_agree.setImageResource(R.drawable.icon_reply_agree_normal11);

                //赞
                holder.iv_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        agree(vo);
                    }
                });
            }

            holder.tv_date.setText(StringUtil.dateAndTimeToTime(vo.getReplyDate()));

            // Status 1 shows the content at 16dp and full opacity. Any other status replaces it
            // with the content_error string at 14dp and 0.2 alpha.
            if (vo.getStatus() == 1) {
                holder.tv_content.setText(vo.getContent());
                holder.tv_content.setAlpha(1.0f);
                holder.tv_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            } else {
                holder.tv_content.setText(R.string.content_error);
                holder.tv_content.setAlpha(0.2f);
                holder.tv_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }

            // The "view all" link appears only with at least one sub-reply. It opens
            // ReplyDetailActivity with this reply's id as selfId and selfType 2.
            if (vo.getSubNum() > 0) {
                holder.tv_subNum.setText("查看全部 " + vo.getSubNum() + " 条回复");


                holder.layout_subs.setVisibility(View.VISIBLE);
                holder.layout_subs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ReplyDetailActivity.class);
                        intent.putExtra("selfId", vo.getReplyId());
                        intent.putExtra("selfType", 2);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.layout_subs.setVisibility(View.GONE);
            }

            if (vo.getSubs() != null) {
                // Previews are rebuilt on each bind, so the rows added for a previous item in this
                // recycled container are cleared first.
                holder.layout_subs_text.removeAllViews();
                for (int i = 0; i < vo.getSubs().size(); i++) {
                    CookReplyReplyVo replyVo = vo.getSubs().get(i);
                    TextView textView = new TextView(mContext);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    textView.setTextColor(mContext.getResources().getColor(R.color.lightblack));
                    textView.setAlpha(0.8f);
                    CharSequence str = SubReplyUtil.createReplyList(mContext, replyVo);
                    textView.setText(str);


                    holder.layout_subs_text.addView(textView);
                    //设置上下距离
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();//取控件textView当前的布局参数
                    params.bottomMargin = CommonUtil.dip2px(mContext, 5);// 控件的bottomMargin。
                }
            }

            GlideUtils.loadHead(mContext, vo.getHeadUrl(), holder.iv_head);

            holder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserPageActivity.jumpInto(mContext, vo.getUserId());
                }
            });

            // Opens the activity's report dialog for this reply's id with type "1"; the null check
            // guards against a cleared context.
            holder.layout_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext != null) {
                        mContext.showJubaoDialog(vo.getReplyId(), "1");
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Holds the item's subviews so findViewById runs only when a new item view is inflated.
     */
    class ViewHolder {
        LinearLayout layout_reply_content;
        LinearLayout reply_top;

        ImageView iv_head;//头像
        TextView tv_nickname;//昵称
        LinearLayout layout_level;//等级
        TextView tv_iscooker;//是否是上传者
        TextView tv_signature;//签名
        TextView tv_hot;//是否是热门回复
        TextView tv_agreecount;//获赞数量
        ImageView iv_agree;//赞
        TextView tv_date;//时间
        TextView tv_content;//内容
        LinearLayout layout_subs;//下级分类布局
        LinearLayout layout_subs_text;//二级回复列表
        TextView tv_subNum;//查看说有的回复的数量
        RelativeLayout layout_more;//更多
        View line;//分割线

        RelativeLayout layout_ad_parent_video;//视频广告布局
        RelativeLayout layout_ad_video;//视频广告
        RelativeLayout layout_ad_parent_pic;//大图广告布局
        RelativeLayout layout_ad_pic;//大图广告
        TextView tv_title_new;//广告标题

    }


    /**
     * ---------------------------------------------穿山甲广告代码开始---------------------------------------------
     */

    private TTNativeExpressAd mTTAd;
    /**
     * Set while a request is in flight so repeated initAd calls start no second load;
     * loadAdComplete clears it on each outcome.
     */
    private boolean isAdLoading; //广告是否正在加载
    /**
     * Set in initAd together with the slot size; getView reads it to pick the ad container.
     */
    private boolean adIsVideo;//是否是视频

    //初始化

    public void initAd() {
        // Does nothing when the reply-list ad switch in SPHandle is off, or when an ad is already
        // loaded or loading. After one success, mTTAd stays set and no further request is made.
        if (!SPHandle.isReplylistAdOpen()) return;
        if (mTTAd == null && !isAdLoading) {
            HZLog.Log("-----------------replylist initAd()---------------");

            isAdLoading = true;
            TTAdManager ttAdManager = TTAdSdk.getAdManager();
            TTAdNative mTTAdNative = ttAdManager.createAdNative(mContext);

            // Video slots ask for a 320x244 dp template and picture slots for 310x174 dp; each
            // kind uses its own code id.
            float expressViewWidth = 0;
            float expressViewHeight = 0;
            String codeId = "";//广告申请的id
            if (SPHandle.isReplylistAdIsVideo()) {//判断后台配置是否是视频
                expressViewWidth = 320;
                expressViewHeight = 244;
                adIsVideo = true;
                codeId = "945941378";//默认写
            } else {
                expressViewWidth = 310;
                expressViewHeight = 174;
                adIsVideo = false;
                codeId = "945941379";//默认写
            }
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId) //广告位id
                    .setSupportDeepLink(true)
                    .setAdCount(1) //请求广告数量为1到3条
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的大小，单位dp
                    .build();
            //获取广告
            mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    loadAdComplete();
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // An empty result ends the load without an ad, so later initAd calls can
                    // request again.
                    if (ads == null || ads.size() == 0) {
                        loadAdComplete();
                        return;
                    }
                    // Only the first ad is used. The list is redrawn so ad rows attach the express
                    // view, and render() then fills that view.
                    mTTAd = ads.get(0);
                    bindAdListener(mTTAd);
                    CookReplyListAdapter.this.notifyDataSetChanged();
                    mTTAd.render();
                    loadAdComplete();
                }
            });
        }
    }


    /**
     * 标记广告加载结束
     */
    private void loadAdComplete() {
        // Clearing the flag lets a later initAd retry after an error or empty result; after
        // success, mTTAd being set already blocks further loads.
        isAdLoading = false;
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        // The interaction callbacks are empty; only the dislike callback changes adapter state.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {

            }
        });
        bindDislike(ad, false);
    }

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // A dislike marks only the first ad row in mList hidden and redraws. mTTAd is kept, so
        // getView hides that row through isAdHide rather than removing it.
        ad.setDislikeCallback(mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                //点击了关闭广告
                //用户选择不喜欢原因后，移除广告展示
                for (int i = 0; i < mList.size(); i++) {
                    CookReplyVo vo = mList.get(i);
                    if (vo.isAd()) {
                        vo.setAdHide(true);
                        break;
                    }
                }
                CookReplyListAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }

            @Override
            public void onShow() {

            }
        });

    }

    /**
     * ---------------------------------------------穿山甲广告代码结束---------------------------------------------
     */


    /**
     * 赞同
     *
     * @param vo
     */
    private void agree(final CookReplyVo vo) {
        // Needs a current account in UserInfo for the token. The request is signed by
        // MyRequestSign and sends the cook id, reply id, replyType "1" and the reply's author as
        // toUserId. On success the row is updated locally instead of reloading, for example a
        // count of 4 becomes 5 with agree set true. Both callbacks close the wait dialog; a
        // failure shows the error text and leaves the row unchanged.
        mContext.getDialogUtil().showWaitDialog();

        RequestParams params = new RequestParams(Constant.AGREECOOKREPLY);
        params.setContext(mContext);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("cookId", vo.getCookId());
        params.addParameter("replyId", vo.getReplyId());
        params.addParameter("replyType", "1");
        params.addParameter("toUserId", vo.getUserId());

        MyQuery query = new MyQuery(mContext);
        query.doPost(params, mContext.getHandler(), new MyQuery.MyQueryCallback<String>() {
            public void success(String result) {
                mContext.getDialogUtil().closeWaitDialog();
                vo.setAgree(true);
                vo.setAgreeCount(vo.getAgreeCount() + 1);
                CookReplyListAdapter.this.notifyDataSetChanged();
            }

            public void fail(int failCode, String error) {
                mContext.getDialogUtil().closeWaitDialog();
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 取消赞同
     *
     * @param vo
     */
    private void unAgree(final CookReplyVo vo) {
        // Mirrors agree but sends no cookId. On success the count goes down but never below zero:
        // 1 becomes 0, and 0 stays 0.
        mContext.getDialogUtil().showWaitDialog();

        RequestParams params = new RequestParams(Constant.UNAGREECOOKREPLY);
        params.setContext(mContext);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("replyId", vo.getReplyId());
        params.addParameter("replyType", "1");
        params.addParameter("toUserId", vo.getUserId());

        MyQuery query = new MyQuery(mContext);
        query.doPost(params, mContext.getHandler(), new MyQuery.MyQueryCallback<String>() {
            public void success(String result) {
                mContext.getDialogUtil().closeWaitDialog();
                vo.setAgree(false);
                if (vo.getAgreeCount() > 0) {
                    vo.setAgreeCount(vo.getAgreeCount() - 1);
                }
                CookReplyListAdapter.this.notifyDataSetChanged();
            }

            public void fail(int failCode, String error) {
                mContext.getDialogUtil().closeWaitDialog();
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
