/*
 * Builds the home screen header once, in the constructor, and hands its parts to the host screen.
 * The constructor inflates the header layout and wires fixed click handlers that open the search,
 * user-search, help and list screens. After that, data arrives through the update methods, each
 * filling one section. updateUI fills the newest-recipe strip and shows or hides the recommend
 * section along with it. updateFocus refills the list behind the focus pager, updateCookers
 * rebuilds the expert strip, and updateAutoScroll feeds hot-search keywords to this header's
 * scroller and to one supplied by the caller. Each section is hidden when its input is null or
 * empty.
 */
package com.quick.cook.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.widget.AutoScrollTextView;
import com.dorrera.hzlibrary.widget.BaseViewPagerAdapterByList;
import com.quick.cook.R;
import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.activity.HelpActivity;
import com.quick.cook.activity.SearchCookActivity;
import com.quick.cook.activity.SearchUserActivity;
import com.quick.cook.activity.ShellActivity;
import com.quick.cook.activity.UserPageActivity;
import com.quick.cook.activity.UserReplyActivity;
import com.quick.cook.fragment.CookListFragment;
import com.quick.cook.fragment.FocusNewsListFragment;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.CommenterListVo;
import com.quick.cook.vo.CookListVo;
import com.quick.cook.vo.CookVo;
import com.quick.cook.vo.HotSearchListVo;
import com.quick.cook.vo.UserNewsListVo;
import com.quick.cook.vo.UserNewsVo;
import com.quick.cook.vo.UserVo;

import java.util.ArrayList;

/**
 *
 * 首页头部view
 *
 */
public class HomeTopView {

    /** 顶部滚动 */
    private AutoScrollTextView tv_scroll;
    /** 顶部搜索 */
    private LinearLayout layout_search;
    /**
     * Looked up during init but given no listener; taps on the search row are handled by
     * layout_search instead.
     */
    private TextView et_search;
    /** 搜索用户 */
    private ImageView iv_searchuser;
    /** 帮助 */
    private ImageView iv_help;

    /**
     * Returned by getTopView so the host can work with the top block separately from the whole
     * header.
     */
    private LinearLayout layout_parent_top1;

    /** 最新按钮区域 */
    private LinearLayout layout_more;
    /** 最新菜谱区域 */
    private LinearLayout layout_parent_new;
    /** 最新更多按钮 */
    private LinearLayout layout_more_new;
    /** 最新菜谱滚动区域 */
    private LinearLayout layout_scroll_new;

    /** 关注内容区域 */
    private LinearLayout layout_parent_focus;
    /** 关注更多按钮 */
    private LinearLayout layout_more_focus;

    /** 关注内容滚动区域 */
    private LinearLayout layout_scroll_focus;

    /** 关注列表 */
    private ViewPager mViewPager;
    /**
     * Built over mScrolls; updateFocus changes that list in place and then calls notifyData, so
     * the adapter is never replaced.
     */
    private MyPageAdapter mPagerAdapter;
    /**
     * Backing data for the focus pager. It is cleared and refilled only when updateFocus receives
     * a non-empty list, so earlier items stay put after a null or empty update.
     */
    private ArrayList<UserNewsVo> mScrolls = new ArrayList<>();

    /** 达人区域 */
    private LinearLayout layout_parent_cooker;
    /** 达人更多按钮 */
    private LinearLayout layout_more_cooker;
    /** 达人滚动区域 */
    private LinearLayout layout_scroll_cooker;
    /** 推荐区域 --- 与最新菜谱一同显示或隐藏 */
    private LinearLayout layout_parent_recommand;

    /**
     * Inflated with a null parent, so the caller must attach getRootView() to its own hierarchy.
     */
    private View mRootView;
    /**
     * Used both to inflate views and to start every activity opened from this header.
     */
    private Context mContext;

    /**
     * init runs here, so every view field is set before any update or getter can be called.
     */
    public HomeTopView(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        mRootView = View.inflate(mContext, R.layout.view_home_top, null);

        layout_parent_top1 = (LinearLayout) mRootView.findViewById(R.id.layout_parent_top1);

        layout_search = (LinearLayout) mRootView.findViewById(R.id.layout_search);
        et_search = (TextView) mRootView.findViewById(R.id.et_search);
        // The whole search row, not just the text view, opens the cook search screen.
        layout_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, SearchCookActivity.class));
            }
        });

        tv_scroll = (AutoScrollTextView) mRootView.findViewById(R.id.tv_scroll);
        // The tapped index is ignored; every hot-search line opens the same search screen rather
        // than searching for that keyword.
        tv_scroll.setOnItemClickListener(new AutoScrollTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                mContext.startActivity(new Intent(mContext, SearchCookActivity.class));
            }
        });

        iv_searchuser = (ImageView) mRootView.findViewById(R.id.iv_searchuser);
        iv_searchuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, SearchUserActivity.class));
            }
        });
        iv_help = (ImageView) mRootView.findViewById(R.id.iv_help);
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, HelpActivity.class));
            }
        });

        // 查看更多
        layout_more = (LinearLayout) mRootView.findViewById(R.id.layout_more1);
        // Opens a ShellActivity that hosts a CookListFragment built with the fixed arguments
        // (true, "-1", "7", "-1") under the title 今日上新.
        layout_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShellActivity.class);
                intent.putExtra("title", "今日上新");
                intent.putExtra("fragment", CookListFragment.getInstance(true, "-1", "7", "-1"));
                mContext.startActivity(intent);
            }
        });

        // 最新菜谱区域
        layout_parent_new = (LinearLayout) mRootView.findViewById(R.id.layout_parent_new);
        layout_more_new = (LinearLayout) mRootView.findViewById(R.id.layout_more_new);
        // Does exactly the same as the layout_more handler, so the two entry points open identical
        // screens.
        layout_more_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShellActivity.class);
                intent.putExtra("title", "今日上新");
                intent.putExtra("fragment", CookListFragment.getInstance(true, "-1", "7", "-1"));
                mContext.startActivity(intent);
            }
        });
        layout_scroll_new = (LinearLayout) mRootView.findViewById(R.id.layout_scroll_new);

        // 关注内容展示区域
        layout_parent_focus = (LinearLayout) mRootView.findViewById(R.id.layout_parent_focus);
        layout_more_focus = (LinearLayout) mRootView.findViewById(R.id.layout_more_focus);
        // Opens the shell screen with a FocusNewsListFragment created from two null arguments.
        layout_more_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShellActivity.class);
                intent.putExtra("title", "你关注的小厨动态");
                intent.putExtra("fragment", FocusNewsListFragment.getInstance(null, null));
                mContext.startActivity(intent);
            }
        });
        layout_scroll_focus = (LinearLayout) mRootView.findViewById(R.id.layout_scroll_focus);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.layout_viewpager_focus);
        // The pager starts with the empty mScrolls list and R.drawable.bg_icon_default as the
        // default resource; setLoop(false) is applied before the adapter is attached.
        mPagerAdapter = new MyPageAdapter(mContext, mViewPager, mScrolls, R.drawable.bg_icon_default);
        mPagerAdapter.setLoop(false);
        mViewPager.setAdapter(mPagerAdapter);
        // The adapter doubles as the page-change listener, so it must exist before this call.
        mViewPager.setOnPageChangeListener(mPagerAdapter);

        // 达人区域
        layout_parent_cooker = (LinearLayout) mRootView.findViewById(R.id.layout_parent_cooker);
        // Found but given no click listener here, so tapping the expert "more" button does nothing
        // from this class.
        layout_more_cooker = (LinearLayout) mRootView.findViewById(R.id.layout_more_cooker);
        layout_scroll_cooker = (LinearLayout) mRootView.findViewById(R.id.layout_scroll_cooker);

        // 推荐区域
        layout_parent_recommand = (LinearLayout) mRootView.findViewById(R.id.layout_parent_recommand);
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * The section getters return container views, letting the host locate or toggle each block
     * without knowing the layout ids.
     */
    public View getTopView() {
        return layout_parent_top1;
    }

    public View getNewestView() {
        return layout_parent_new;
    }

    public View getFocusView() {
        return layout_parent_focus;
    }

    public View getCookerView() {
        return layout_parent_cooker;
    }

    public View getRecommandView() {
        return layout_parent_recommand;
    }

    /**
     * Inflates one newest-recipe card. The first finished photo goes in the image, the title line
     * reads "title，content", and the star value is shown as text. Both the image and the title
     * open the recipe detail screen using cookId and userId; the avatar has no click handler.
     */
    private View updateCookItemUI(final CookVo cook) {
        View itemView = View.inflate(mContext, R.layout.item_home_cookscroll, null);

        ImageView iv = (ImageView) itemView.findViewById(R.id.iv);
        TextView title = (TextView) itemView.findViewById(R.id.title);
        ImageView head = (ImageView) itemView.findViewById(R.id.head);
        TextView nickname = (TextView) itemView.findViewById(R.id.nickname);
        TextView star = (TextView) itemView.findViewById(R.id.star);

        // When finishs is null or empty, nothing is loaded and the image keeps whatever the layout
        // defines.
        if (cook.getFinishs() != null) {
            if (cook.getFinishs().size() > 0) {
                GlideUtils.loadFinish(mContext, cook.getFinishs().get(0), iv);
            }
        }
        // String concatenation turns a null title or content into the text "null" rather than
        // failing.
        title.setText(cook.getTitle() + "，" + cook.getContent());
        nickname.setText(cook.getNickname());
        // Appending "" converts the star value to text whatever its type.
        star.setText(cook.getStar() + "");

        GlideUtils.loadHead(mContext, cook.getHeadUrl(), head);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CookDetailActivity.jumpInto(mContext, cook.getCookId(), cook.getUserId());
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CookDetailActivity.jumpInto(mContext, cook.getCookId(), cook.getUserId());
            }
        });

        return itemView;
    }

    /**
     * Public because the pager adapter calls it once per page to build that page's view from a
     * UserNewsVo.
     */
    public View updateFocusItemUI(final UserNewsVo vo) {
        View itemView = View.inflate(mContext, R.layout.item_home_focus, null);

        TextView cookTitle = (TextView) itemView.findViewById(R.id.cook_title);
        TextView cookCooker = (TextView) itemView.findViewById(R.id.cook_cooker);

        ImageView head = (ImageView) itemView.findViewById(R.id.head);
        TextView nickname = (TextView) itemView.findViewById(R.id.nickname);
        TextView action = (TextView) itemView.findViewById(R.id.action);
        TextView time = (TextView) itemView.findViewById(R.id.time);
        TextView reply = (TextView) itemView.findViewById(R.id.reply);
        ImageView finish = (ImageView) itemView.findViewById(R.id.finish);
        RatingBar bar = (RatingBar) itemView.findViewById(R.id.rb);

        nickname.setText(vo.getSenderName());
        // 动作 + 了 + 目标，如 点赞了XXXX
        if (!StringUtil.isNull(vo.getActionName()) && !StringUtil.isNull(vo.getTargetName())) {
            action.setText(vo.getActionName() + "了" + vo.getTargetName());
        }
        // The time is cleared unless both createdAt and the action are present. Otherwise only the
        // part before the first space is kept, so "A B" shows "A", and a value without a space is
        // shown whole.
        if (StringUtil.isNull(vo.getCreatedAt()) || StringUtil.isNull(vo.getActionName())) {
            time.setText("");
        } else {
            String[] ss = vo.getCreatedAt().split(" ");
            if (ss.length > 1) {
                time.setText(ss[0]);
            } else {
                time.setText(vo.getCreatedAt());
            }
        }
        // News types 1 and 2 show fixed quoted messages. Type 3 shows its own content in quotes,
        // or hides the line when that content is empty. Any other type hides the reply line with
        // GONE.
        if (vo.getNewsType() == 1) {
            reply.setText("\"我发布新的菜谱啦，欢迎来点评\"");
            reply.setVisibility(View.VISIBLE);
        } else if (vo.getNewsType() == 2) {
            reply.setText("\"这个菜谱很有用诶，赶快来围观\"");
            reply.setVisibility(View.VISIBLE);
        } else if (vo.getNewsType() == 3) {
            if (!StringUtil.isNull(vo.getContent())) {
                reply.setText("\"" + vo.getContent() + "\"");
                reply.setVisibility(View.VISIBLE);
            } else {
                reply.setText("");
                reply.setVisibility(View.GONE);
            }
        } else {
            reply.setText("");
            reply.setVisibility(View.GONE);
        }

        GlideUtils.loadHead(mContext, vo.getSenderHeadUrl(), head);
        // Without a cook, the cook title, owner name, rating and photo are left unset, and neither
        // the avatar nor the title gets a click handler.
        if (vo.getCook() != null) {
            cookCooker.setText(vo.getCook().getNickname());
            // getStar() is parsed as a float, so a null or non-numeric star throws here and the
            // item is not built.
            bar.setRating(Float.parseFloat(vo.getCook().getStar()));
            cookTitle.setText(vo.getCook().getTitle() + "，" + vo.getCook().getContent());
            GlideUtils.loadFinish(mContext, vo.getCook().getUrl(), finish);
            // The avatar shows the sender's head image, but its click opens the page of the cook's
            // userId.
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPageActivity.jumpInto(mContext, vo.getCook().getUserId());
                }
            });
            cookTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CookDetailActivity.jumpInto(mContext, vo.getCook().getCookId(), vo.getCook().getUserId());
                }
            });
        }

        return itemView;
    }

    /**
     * Inflates one expert card. The head image URL is loaded into both the avatar and the
     * background view. The avatar and the title open UserReplyActivity with a "userId" extra, and
     * the focus button opens that user's page.
     */
    private View updateCookerItemUI(final UserVo user) {
        View itemView = View.inflate(mContext, R.layout.item_home_cooker, null);

        TextView title = (TextView) itemView.findViewById(R.id.title);
        ImageView head = (ImageView) itemView.findViewById(R.id.head);
        TextView nickname = (TextView) itemView.findViewById(R.id.nickname);
        ImageView bg = (ImageView) itemView.findViewById(R.id.bg);
        TextView focus = (TextView) itemView.findViewById(R.id.focus);

        title.setText(user.getActiveDescription());
        nickname.setText(user.getNickname());

        GlideUtils.loadHead(mContext, user.getHeadUrl(), head);
        GlideUtils.loadHead(mContext, user.getHeadUrl(), bg);

        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserReplyActivity.class);
                intent.putExtra("userId", user.getUserId());
                mContext.startActivity(intent);
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserReplyActivity.class);
                intent.putExtra("userId", user.getUserId());
                mContext.startActivity(intent);
            }
        });
        focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPageActivity.jumpInto(mContext, user.getUserId());
            }
        });

        return itemView;
    }

    /**
     * 更新我的关注列表
     * @param listVo
     */
    public void updateFocus(UserNewsListVo listVo) {
        // Only a non-empty list replaces mScrolls and refreshes the pager. With null or empty
        // input, the section is hidden but the old pages stay in the adapter.
        if (listVo != null) {
            if (listVo.getList() != null) {
                if (listVo.getList().size() > 0) {
                    mScrolls.clear();
                    mScrolls.addAll(listVo.getList());
                    mPagerAdapter.notifyData(true);

                    layout_parent_focus.setVisibility(View.VISIBLE);
                } else {
                    layout_parent_focus.setVisibility(View.GONE);
                }
            } else {
                layout_parent_focus.setVisibility(View.GONE);
            }
        } else {
            layout_parent_focus.setVisibility(View.GONE);
        }
    }

    /**
     * 达人列表
     * @param listVo
     */
    public void updateCookers(CommenterListVo listVo) {
        // A non-empty list removes the old cards and adds one per user, in list order. With null
        // or empty input, the section is hidden but the old children are kept.
        if (listVo != null) {
            if (listVo.getList() != null) {
                if (listVo.getList().size() > 0) {
                    layout_scroll_cooker.removeAllViews();
                    for (int i = 0; i < listVo.getList().size(); i++) {
                        View view = updateCookerItemUI(listVo.getList().get(i));
                        layout_scroll_cooker.addView(view);
                    }

                    layout_parent_cooker.setVisibility(View.VISIBLE);
                } else {
                    layout_parent_cooker.setVisibility(View.GONE);
                }
            } else {
                layout_parent_cooker.setVisibility(View.GONE);
            }
        } else {
            layout_parent_cooker.setVisibility(View.GONE);
        }
    }

    /**
     * 滚动热搜
     * @param listVo
     * @param scrollView
     */
    public void updateAutoScroll(HotSearchListVo listVo, AutoScrollTextView scrollView) {
        // Each keyword gets the prefix 热搜：. Both scrollers are updated only when there are at
        // least two entries, so zero or one keyword leaves their current text and scrolling
        // unchanged. scrollView is only used, and so only needs to be non-null, in that case.
        if (listVo != null && listVo.getList() != null) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < listVo.getList().size(); i++) {
                list.add("热搜：" + listVo.getList().get(i).getKeyword());
            }
            if (list.size() > 1) {
                // The text list is set before startAutoScroll, and resumAutoScroll follows, so
                // scrolling is running after each refresh.
                tv_scroll.setTextList(list);
                tv_scroll.startAutoScroll();
                tv_scroll.resumAutoScroll();

                scrollView.setTextList(list);
                scrollView.startAutoScroll();
                scrollView.resumAutoScroll();
            }
        }
    }

    /**
     * Affects only this header's own scroller; the scrollView passed to updateAutoScroll must be
     * resumed by its owner.
     */
    public void resumeScroll() {
        if (tv_scroll != null) {
            tv_scroll.resumAutoScroll();
        }
    }

    /**
     * Stops only tv_scroll; it is set in the constructor, so the null check passes after
     * construction.
     */
    public void stopScroll() {
        if (tv_scroll != null) {
            tv_scroll.stopAutoScroll();
        }
    }

    /**
     * Rebuilds the newest-recipe strip from a non-empty list, one card per CookVo in order. The
     * recommend section always gets the same visibility as the newest section. Null or empty input
     * hides both and keeps the old cards.
     */
    public void updateUI(CookListVo listVo) {
        if (listVo != null) {
            if (listVo.getList() != null) {
                if (listVo.getList().size() > 0) {
                    layout_scroll_new.removeAllViews();
                    for (int i = 0; i < listVo.getList().size(); i++) {
                        View view = updateCookItemUI(listVo.getList().get(i));
                        layout_scroll_new.addView(view);
                    }

                    layout_parent_new.setVisibility(View.VISIBLE);
                    layout_parent_recommand.setVisibility(View.VISIBLE);
                } else {
                    layout_parent_new.setVisibility(View.GONE);
                    layout_parent_recommand.setVisibility(View.GONE);
                }
            } else {
                layout_parent_new.setVisibility(View.GONE);
                layout_parent_recommand.setVisibility(View.GONE);
            }
        } else {
            layout_parent_new.setVisibility(View.GONE);
            layout_parent_recommand.setVisibility(View.GONE);
        }
    }

    /**
     * 关注列表分页适配器
     */
    public class MyPageAdapter extends BaseViewPagerAdapterByList<UserNewsVo> {

        /**
         * Passes the shared list, the pager and the default resource straight to the base adapter.
         */
        public MyPageAdapter(Context context, ViewPager viewPager, ArrayList<UserNewsVo> datas,
                             int defRes) {
            super(context, viewPager, datas, defRes);
        }

        /**
         * Ignores id and delegates to the outer updateFocusItemUI. This is why the adapter is an
         * inner class: it needs the outer instance.
         */
        @Override
        protected View getItemView(Context mContext, int id, UserNewsVo vo) {
            return updateFocusItemUI(vo);
        }

        /**
         * A page matches only when the object is the very same View instance that was returned for
         * it.
         */
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
