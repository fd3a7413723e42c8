/*
 * Builds one ViewPager page for each ranked cook entry. Each page shows a medal for the top three,
 * counts, a quoted reply, up to three finish photos and a follow control. The follow control is
 * driven by flags on each HotCookerVo. getItemView uses the cached follow state when the entry is
 * loaded; otherwise isFocusUser asks the server, after startRefresh sets the loading flag and
 * spins the progress image. focus and unFocus post the change, then flip the focus flag and swap
 * the buttons on success. The context passed in must be a BaseActivity, because every request
 * casts it to one and posts through its handler.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.BaseViewPagerAdapterByList;
import com.quick.cook.R;
import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.HotCookerVo;

import java.util.ArrayList;

public class FamousCookerPageAdapter extends BaseViewPagerAdapterByList<HotCookerVo> {

    public FamousCookerPageAdapter(Context context, ViewPager viewPager, ArrayList<HotCookerVo> list, int pageSize) {
        super(context, viewPager, list, pageSize);
    }

    /**
     * Inflates a new page view on every call with no recycling, so each visibility is set
     * explicitly below. position is the zero-based rank index.
     */
    @Override
    protected View getItemView(final Context context, final int position, final HotCookerVo data) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.item_famouscooker, null);
        ImageView iv_medal = (ImageView) view.findViewById(R.id.iv_medal);
        ImageView iv_index = (ImageView) view.findViewById(R.id.iv_index);
        TextView tv_index = (TextView) view.findViewById(R.id.tv_index);
        ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
        TextView tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        TextView tv_signature = (TextView) view.findViewById(R.id.tv_signature);
        TextView tv_cooknum = (TextView) view.findViewById(R.id.tv_cooknum);
        TextView tv_followed_num = (TextView) view.findViewById(R.id.tv_followed_num);
        TextView tv_fansNum = (TextView) view.findViewById(R.id.tv_fansnum);
        LinearLayout layout_content = (LinearLayout) view.findViewById(R.id.layout_content);
        TextView tv_reply = (TextView) view.findViewById(R.id.tv_reply);
        TextView tv_cooktitle = (TextView) view.findViewById(R.id.tv_cooktitle);
        LinearLayout layout_finishs = (LinearLayout) view.findViewById(R.id.layout_finishs);
        final RelativeLayout btn_loading = (RelativeLayout) view.findViewById(R.id.btn_loading);
        final ImageView loading_progressbar = (ImageView) view.findViewById(R.id.loading_progressbar);
        final Button btn_focus = (Button) view.findViewById(R.id.btn_focus);
        final Button btn_unfocus = (Button) view.findViewById(R.id.btn_unfocus);

        // Positions 0, 1 and 2 get the rank_1 to rank_3 medal and every later position hides it;
        // position 5, for example, shows no medal.
        if (position == 0) {
            iv_medal.setVisibility(View.VISIBLE);
            iv_medal.setImageResource(R.drawable.rank_1);
        } else if (position == 1) {
            iv_medal.setVisibility(View.VISIBLE);
            iv_medal.setImageResource(R.drawable.rank_2);
        } else if (position == 2) {
            iv_medal.setVisibility(View.VISIBLE);
            iv_medal.setImageResource(R.drawable.rank_3);
        } else {
            iv_medal.setVisibility(View.GONE);
        }
        // The rank label is one-based, so position 4 reads 第 5 名.
        tv_index.setText("被跟做第 " + (position + 1) + " 名");
        tv_nickname.setText(data.getNickname());
        tv_signature.setText(data.getAutograph());
        // Each count falls back to "--" when StringUtil.isNull reports it empty, so a missing
        // count never leaves the field blank.
        if (!StringUtil.isNull(data.getCookNum())) {
            tv_cooknum.setText(data.getCookNum());
        } else {
            tv_cooknum.setText("--");
        }
        if (!StringUtil.isNull(data.getFollowedNum())) {
            tv_followed_num.setText(data.getFollowedNum());
        } else {
            tv_followed_num.setText("--");
        }
        if (!StringUtil.isNull(data.getFansNum())) {
            tv_fansNum.setText(data.getFansNum());
        } else {
            tv_fansNum.setText("--");
        }
        // The reply is wrapped in curly quotes and shown only when non-empty; otherwise it is
        // cleared and collapsed so it takes no space.
        if (!StringUtil.isNull(data.getReplyContent())) {
            tv_reply.setText("“" + data.getReplyContent() + "”");
            tv_reply.setVisibility(View.VISIBLE);
        } else {
            tv_reply.setText("");
            tv_reply.setVisibility(View.GONE);
        }
        // Title and content are joined with a full-width comma only when both are present; if
        // either is missing the line is left empty rather than half filled.
        if (!StringUtil.isNull(data.getTitle()) && !StringUtil.isNull(data.getContent())) {
            tv_cooktitle.setText(data.getTitle() + "，" + data.getContent());
        } else {
            tv_cooktitle.setText("");
        }

        GlideUtils.loadHead(context, data.getHeadUrl(), iv_head);

        // Shows at most three finish photos: with five finishes, only children 0 to 2 of
        // layout_finishs are loaded. Each child is cast to ImageView by index, so the layout must
        // hold at least min(size, 3) ImageView children. Children at or beyond size keep the
        // visibility the layout gives them.
        if (data.getFinishs() != null) {
            int size = data.getFinishs().size();
            if (size > 0) {
                if (size > 3) {
                    size = 3;
                }
                for (int i = 0; i < size; i++) {
                    GlideUtils.loadFinish(context, data.getFinishs().get(i), (ImageView) layout_finishs.getChildAt(i));
                    layout_finishs.getChildAt(i).setVisibility(View.VISIBLE);
                }
                layout_finishs.setVisibility(View.VISIBLE);
            } else {
                layout_finishs.setVisibility(View.GONE);
            }
        } else {
            layout_finishs.setVisibility(View.GONE);
        }
        // Once a status query has succeeded, the cached focus flag picks the button, so rebuilding
        // the page sends no new request. Otherwise a fresh status query starts here.
        if (data.isLoaded()) {
            if (data.isFocus()) {
                btn_loading.setVisibility(View.GONE);
                btn_focus.setVisibility(View.GONE);
                btn_unfocus.setVisibility(View.VISIBLE);
            } else {
                btn_loading.setVisibility(View.GONE);
                btn_focus.setVisibility(View.VISIBLE);
                btn_unfocus.setVisibility(View.GONE);
            }
        } else {
            isFocusUser((BaseActivity) context, data, btn_loading, loading_progressbar, btn_focus, btn_unfocus);
        }
        // Tapping the loading area retries the status query; isFocusUser ignores the tap while a
        // query is still pending.
        btn_loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFocusUser((BaseActivity) context, data, btn_loading, loading_progressbar, btn_focus, btn_unfocus);
            }
        });
        btn_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focus((BaseActivity) context, data, btn_focus, btn_unfocus);
            }
        });
        btn_unfocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unFocus((BaseActivity) context, data, btn_focus, btn_unfocus);
            }
        });
        // Tapping the content area opens the cook detail for this entry's cook id and user id.
        layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CookDetailActivity.jumpInto(context, data.getCookId(), data.getUserId());
            }
        });
        return view;
    }

    /**
     * 刷新UI
     */
    private void startRefresh(BaseActivity baseActivity, HotCookerVo hotCookerVo, ImageView imageView) {
        // Marks the entry as loading before the request goes out, so repeated isFocusUser calls
        // return early. It then spins the given image with the btn_rotate_prograss animation.
        hotCookerVo.setLoading(true);
        RotateAnimation animation = (RotateAnimation) AnimationUtils.loadAnimation(baseActivity, R.anim.btn_rotate_prograss);
        imageView.startAnimation(animation);
    }

    /**
     * 请求数据
     */
    private void isFocusUser(final BaseActivity context,
                             final HotCookerVo hotCookerVo,
                             final RelativeLayout btn_loading,
                             final ImageView loading_progressbar,
                             final Button btn_focus,
                             final Button btn_unfocus) {
        // The loading flag blocks a second concurrent status request for the same entry, such as a
        // retry tap while the first request is pending.
        if (hotCookerVo.isLoading()) {
            return;
        }
        //启动动画
        startRefresh(context, hotCookerVo, loading_progressbar);

        // The request carries the current account token and the target user id, and the response
        // is parsed as a plain String.
        RequestParams params = new RequestParams(Constant.ISFOCUSUSER);
        params.setContext(context);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);

        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("toUserId", hotCookerVo.getUserId());

        new MyQuery(context).doPost(params, context.getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String result) {
                // Any success marks the entry loaded and not loading, so later rebuilds use the
                // cached flag. Only the exact bodies "true" and "false" update the focus flag and
                // buttons; any other body leaves the views as they were.
                hotCookerVo.setLoaded(true);
                hotCookerVo.setLoading(false);
                if (result.equals("true")) {
                    hotCookerVo.setFocus(true);

                    btn_loading.setVisibility(View.GONE);
                    btn_focus.setVisibility(View.GONE);
                    btn_unfocus.setVisibility(View.VISIBLE);
                } else if (result.equals("false")) {

                    hotCookerVo.setFocus(false);
                    btn_loading.setVisibility(View.GONE);
                    btn_focus.setVisibility(View.VISIBLE);
                    btn_unfocus.setVisibility(View.GONE);
                }
            }

            @Override
            public void fail(int status, String message) {
                // On failure the entry stays unloaded, and the loading area stays visible with its
                // animation stopped. The user can tap it to retry through the listener set in
                // getItemView.
                hotCookerVo.setLoading(false);
                btn_loading.setVisibility(View.VISIBLE);
                loading_progressbar.clearAnimation();
            }
        });
    }

    /**
     * 关注用户
     */
    private void focus(final BaseActivity context,
                       final HotCookerVo hotCookerVo,
                       final Button btn_focus,
                       final Button btn_focus_ok) {
        // Following yourself is refused locally, with a toast and no request. The check compares
        // the account's user id with the target id using String.equals.
        if (UserInfo.getInstance().getAccount().getUserId().equals(hotCookerVo.getUserId())) {
            Toast.makeText(context, "不能关注自己", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams params = new RequestParams(Constant.FOCUSUSER);
        params.setContext(context);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);

        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("toUserId", hotCookerVo.getUserId());

        new MyQuery(context).doPost(params, context.getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String result) {
                // On success the server's reply text is toasted and the focus flag is set, so a
                // rebuilt page shows the unfollow button without a new query. btn_focus_ok is the
                // unfollow button passed from getItemView. On failure only the message is toasted.
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                hotCookerVo.setFocus(true);
                btn_focus.setVisibility(View.GONE);
                btn_focus_ok.setVisibility(View.VISIBLE);
            }

            @Override
            public void fail(int status, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 取关用户
     */
    private void unFocus(final BaseActivity context,
                         final HotCookerVo hotCookerVo,
                         final Button btn_focus,
                         final Button btn_unfocus) {
        // Unlike focus, there is no self check here. The request has the same shape as in focus
        // but uses the UNFOCUSUSER endpoint.
        RequestParams params = new RequestParams(Constant.UNFOCUSUSER);
        params.setContext(context);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);

        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("toUserId", hotCookerVo.getUserId());

        new MyQuery(context).doPost(params, context.getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String result) {
                // Success toasts the reply, clears the focus flag and swaps back to the follow
                // button; failure only toasts the message and changes no state.
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                hotCookerVo.setFocus(false);
                btn_focus.setVisibility(View.VISIBLE);
                btn_unfocus.setVisibility(View.GONE);
            }

            @Override
            public void fail(int status, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Matches only when the page's key object is the page View itself, by reference.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

}
