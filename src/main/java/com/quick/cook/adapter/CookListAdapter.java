/*
 * Binds a list of recipe entries (CookVo) into rows of an AdapterView. It picks one of four row
 * layouts from mode flags and one of three image arrangements from each item's list style. Callers
 * set the mode with setHome, setNewest, setRank and showLine before rows are created, because the
 * layout is chosen only when a row is first inflated and recycled rows keep it. getView inflates
 * or reuses a row, caches its child views in a ViewHolder tag, toggles the rank, star, status and
 * image sections and fills the texts. Tapping the avatar opens the author's page and tapping the
 * row opens the recipe detail.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrera.hzlibrary.util.StringUtil;
import com.quick.cook.R;
import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.activity.UserPageActivity;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.CookVo;

import java.util.ArrayList;

public class CookListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CookVo> mList;
    /**
     * The mode flags can only be switched on; nothing resets them, so an adapter keeps the mode it
     * was given for its lifetime.
     */
    private boolean isHome;
    private boolean isRank;
    private boolean isNewest;
    private boolean showLine;

    public CookListAdapter(Context mContext, ArrayList<CookVo> mList) {
        this.mContext = mContext;
        // The list is held by reference and read on every call, so count and items follow whatever
        // the caller has put in it.
        this.mList = mList;
    }

    public void setRank() {
        this.isRank = true;
    }
    public void showLine() {
        this.showLine = true;
    }
    public void setHome() {
        this.isHome = true;
    }
    public void setNewest() {
        this.isNewest = true;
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
        // The id is just the position, so it moves with an item when entries are inserted or
        // removed.
        return position;
    }

    /**
     * Returns one row: inflates a fresh view only when there is no recycled view, otherwise reuses
     * the recycled one with its cached holder. Then it resets every section that varies between
     * items, so a recycled row shows no leftovers.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view;
        if (null == convertView) {

            holder = new ViewHolder();
            // Inflation checks home, then newest, then rank. Binding below checks rank first, so
            // when several flags are set the layout and the visibility branch come from different
            // modes.
            if (isHome) {
                view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_cooklist_home, null);
            } else if (isNewest) {
                view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_cooklist_newest, null);
            } else if (isRank) {
                view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_cooklist_rank, null);
            } else {
                view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_cooklist, null);
            }

            // 通过tag将控件缓存以提高运行效率
            holder.tv_index = (TextView) view.findViewById(R.id.tv_index);
            // Each id is looked up in whichever of the four layouts was inflated. Most of these
            // views get setters below without null checks, and findViewById returns null for an id
            // that is absent, so every layout must contain them.
            holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            holder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
            holder.tv_cook_title = (TextView) view.findViewById(R.id.tv_cook_title);
            holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            holder.tv_reply = (TextView) view.findViewById(R.id.tv_reply);
            holder.layout_single = (RelativeLayout) view.findViewById(R.id.layout_single);
            holder.tv_star_style1 = (TextView) view.findViewById(R.id.tv_star_style1);
            holder.tv_star_top = (TextView) view.findViewById(R.id.tv_star_top);
            holder.view_block_center = view.findViewById(R.id.view_block_center);
            holder.iv_finish = (ImageView) view.findViewById(R.id.iv_finish);
            holder.layout_style2_finishs = (LinearLayout) view.findViewById(R.id.layout_style2_finishs);
            holder.layout_style3_finishs = (LinearLayout) view.findViewById(R.id.layout_style3_finishs);
            holder.layout_bottom_normal = (LinearLayout) view.findViewById(R.id.layout_bottom_normal);
            holder.tv_followNum = (TextView) view.findViewById(R.id.tv_followNum);
            holder.tv_replyNum = (TextView) view.findViewById(R.id.tv_replyNum);
            holder.view_block = view.findViewById(R.id.view_block);
            holder.layout_star = (LinearLayout) view.findViewById(R.id.layout_star);
            holder.rb_star = (RatingBar) view.findViewById(R.id.rb_star);
            holder.tv_star = (TextView) view.findViewById(R.id.tv_star);
            holder.tv_starNum = (TextView) view.findViewById(R.id.tv_starNum);
            holder.tv_fen = (TextView) view.findViewById(R.id.tv_fen);
            holder.layout_style1 = (LinearLayout) view.findViewById(R.id.style1);
            holder.layout_style2 = (LinearLayout) view.findViewById(R.id.style2);
            holder.iv_style2_1 = (ImageView) view.findViewById(R.id.iv_style2_1);
            holder.iv_style2_2 = (ImageView) view.findViewById(R.id.iv_style2_2);
            holder.iv_style2_3 = (ImageView) view.findViewById(R.id.iv_style2_3);
            holder.layout_style3 = (LinearLayout) view.findViewById(R.id.style3);
            holder.iv_style3_1 = (ImageView) view.findViewById(R.id.iv_style3_1);
            holder.iv_style3_2 = (ImageView) view.findViewById(R.id.iv_style3_2);
            holder.iv_style3_3 = (ImageView) view.findViewById(R.id.iv_style3_3);
            holder.tv_cooktime = (TextView) view.findViewById(R.id.tv_cooktime);
            holder.tv_star_left = (TextView) view.findViewById(R.id.tv_star_left);
            holder.line = (View) view.findViewById(R.id.line);

            // 设置tag
            view.setTag(holder);

        } else {

            // A recycled view is assumed to come from this adapter and to carry a ViewHolder tag;
            // any other tag would fail the cast.
            view = convertView;
            holder = (ViewHolder) view.getTag();

        }

        // Final so the click listeners below can capture this exact item; each bind installs new
        // listeners, so a recycled row never opens the item it showed earlier.
        final CookVo vo = mList.get(position);

        // For a null item nothing is bound, so the row keeps its freshly inflated content or
        // whatever it showed before, including its old click targets.
        if (vo != null) {

            // Each mode sets the same eight views explicitly, so switching a recycled row between
            // branches cannot leave a stale visibility behind.
            if (isRank) {
                holder.layout_bottom_normal.setVisibility(View.GONE);
                holder.tv_star_left.setVisibility(View.GONE);
                holder.view_block.setVisibility(View.GONE);
                holder.rb_star.setVisibility(View.VISIBLE);
                holder.tv_star.setVisibility(View.VISIBLE);
                holder.tv_starNum.setVisibility(View.VISIBLE);
                holder.tv_index.setVisibility(View.VISIBLE);
                holder.tv_index.setText((position + 1) + ".");
                // Positions from 99 up show three-digit labels, for example position 99 gives
                // "100." at 12dp, while position 98 gives "99." at 15dp.
                if (position >= 99) {
                    holder.tv_index.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                } else {
                    holder.tv_index.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                }
            } else if (isHome) {
                holder.layout_bottom_normal.setVisibility(View.VISIBLE);
                holder.tv_star_left.setVisibility(View.VISIBLE);
                holder.view_block.setVisibility(View.GONE);
                holder.rb_star.setVisibility(View.GONE);
                holder.tv_star.setVisibility(View.GONE);
                holder.tv_starNum.setVisibility(View.GONE);
                holder.tv_index.setVisibility(View.GONE);
            } else if (isNewest) {
                holder.layout_bottom_normal.setVisibility(View.VISIBLE);
                holder.tv_star_left.setVisibility(View.GONE);
                holder.view_block.setVisibility(View.VISIBLE);
                holder.rb_star.setVisibility(View.GONE);
                holder.tv_star.setVisibility(View.VISIBLE);
                holder.tv_starNum.setVisibility(View.GONE);
                holder.tv_index.setVisibility(View.GONE);
            } else {
                holder.layout_bottom_normal.setVisibility(View.VISIBLE);
                holder.tv_star_left.setVisibility(View.GONE);
                holder.view_block.setVisibility(View.VISIBLE);
                holder.rb_star.setVisibility(View.GONE);
                holder.tv_star.setVisibility(View.VISIBLE);
                holder.tv_starNum.setVisibility(View.GONE);
                holder.tv_index.setVisibility(View.GONE);
            }

            if (showLine) {
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.GONE);
            }

            // Style 0 shows the single cover block with a two-line title, style 1 shows the style2
            // row of three images, and style 2 shows the style3 row of three. Any other value
            // matches no case, so these sections keep the visibility the inflated or recycled row
            // already had.
            switch (vo.getListStyle()) {
                case 0:
                    holder.layout_single.setVisibility(View.VISIBLE);
                    holder.view_block_center.setVisibility(View.VISIBLE);
                    holder.layout_style2_finishs.setVisibility(View.GONE);
                    holder.layout_style3_finishs.setVisibility(View.GONE);
                    holder.tv_cook_title.setMaxLines(2);
                    holder.tv_star_top.setVisibility(View.GONE);
                    if (vo.getFinishs() != null) {
                        if (vo.getFinishs().size() > 0) {
                            // Only the first finished image is used for the single-cover style,
                            // even when more exist.
                            GlideUtils.loadFinish(mContext, vo.getFinishs().get(0), holder.iv_finish);
                        } else {
                            // An empty URL is passed instead of skipping the call, so this
                            // ImageView always gets a new load request and is not left with the
                            // recycled row's picture.
                            GlideUtils.loadFinish(mContext, "", holder.iv_finish);
                        }
                    } else {
                        GlideUtils.loadFinish(mContext, "", holder.iv_finish);
                    }
                    break;
                case 2:
                    holder.layout_single.setVisibility(View.GONE);
                    holder.view_block_center.setVisibility(View.GONE);
                    holder.layout_style2_finishs.setVisibility(View.GONE);
                    holder.layout_style3_finishs.setVisibility(View.VISIBLE);
                    holder.tv_cook_title.setMaxLines(1);
                    holder.tv_star_top.setVisibility(View.GONE);
                    if (vo.getFinishs() != null) {
                        // The three slots are filled only with at least three images. With one or
                        // two, for example a list of size 2, all three slots get the empty URL and
                        // none of those images is shown.
                        if (vo.getFinishs().size() >= 3) {
                            GlideUtils.loadFinish(mContext, vo.getFinishs().get(0), holder.iv_style3_1);
                            GlideUtils.loadFinish(mContext, vo.getFinishs().get(1), holder.iv_style3_2);
                            GlideUtils.loadFinish(mContext, vo.getFinishs().get(2), holder.iv_style3_3);
                        } else {
                            GlideUtils.loadFinish(mContext, "", holder.iv_style3_1);
                            GlideUtils.loadFinish(mContext, "", holder.iv_style3_2);
                            GlideUtils.loadFinish(mContext, "", holder.iv_style3_3);
                        }
                    } else {
                        GlideUtils.loadFinish(mContext, "", holder.iv_style3_1);
                        GlideUtils.loadFinish(mContext, "", holder.iv_style3_2);
                        GlideUtils.loadFinish(mContext, "", holder.iv_style3_3);
                    }
                    break;
                case 1:
                    holder.layout_single.setVisibility(View.GONE);
                    holder.view_block_center.setVisibility(View.GONE);
                    holder.layout_style2_finishs.setVisibility(View.VISIBLE);
                    holder.layout_style3_finishs.setVisibility(View.GONE);
                    holder.tv_cook_title.setMaxLines(1);
                    holder.tv_star_top.setVisibility(View.GONE);
                    if (vo.getFinishs() != null) {
                        if (vo.getFinishs().size() >= 3) {
                            GlideUtils.loadFinish(mContext, vo.getFinishs().get(0), holder.iv_style2_1);
                            GlideUtils.loadFinish(mContext, vo.getFinishs().get(1), holder.iv_style2_2);
                            GlideUtils.loadFinish(mContext, vo.getFinishs().get(2), holder.iv_style2_3);
                        } else {
                            GlideUtils.loadFinish(mContext, "", holder.iv_style2_1);
                            GlideUtils.loadFinish(mContext, "", holder.iv_style2_2);
                            GlideUtils.loadFinish(mContext, "", holder.iv_style2_3);
                        }
                    } else {
                        GlideUtils.loadFinish(mContext, "", holder.iv_style2_1);
                        GlideUtils.loadFinish(mContext, "", holder.iv_style2_2);
                        GlideUtils.loadFinish(mContext, "", holder.iv_style2_3);
                    }
                    break;
            }

            // The hot reply line is shown only when there is reply text, and hidden again on
            // recycled rows otherwise.
            if (!StringUtil.isNull(vo.getHotReply())) {
                holder.tv_reply.setVisibility(View.VISIBLE);
                holder.tv_reply.setText(vo.getHotReply());
            } else {
                holder.tv_reply.setVisibility(View.GONE);
            }

            holder.tv_nickname.setText(vo.getNickname());

            // Builds the duration from its non-zero parts in day, hour, minute order. For example
            // 1 day, 0 hours and 30 minutes gives "1天30分钟", and all zeros give an empty label.
            String cookTime = "";
            if (vo.getCostDay() > 0) {
                cookTime = vo.getCostDay() + "天";
            }
            if (vo.getCostHour() > 0) {
                cookTime += vo.getCostHour() + "小时";
            }
            if (vo.getCostMin() > 0) {
                cookTime += vo.getCostMin() + "分钟";
            }
            holder.tv_cooktime.setText(cookTime);
            // Both title and content are required; if either is missing the title view is cleared.
            // Otherwise the text is title, a full-width comma, then content, with the range from 0
            // to the title's length passed in black. For example "Soup" colors characters 0 to 4.
            if (StringUtil.isNull(vo.getTitle()) || StringUtil.isNull(vo.getContent())) {
                holder.tv_cook_title.setText("");
            } else {
                holder.tv_cook_title.setText(StringUtil.getColorAndSizeSpannableText(vo.getTitle() + "，" + vo.getContent(), 0, vo.getTitle().length(), mContext.getResources().getColor(R.color.black)));
            }

            // Concatenating with "" turns the formatted count into a String for setText.
            holder.tv_followNum.setText("" + StringUtil.thousandToComma(vo.getFollowedNum()));
            holder.tv_replyNum.setText("" + StringUtil.thousandToComma(vo.getReplyNum()));

            // Status 1 hides the status label and shows the score. Status 0 shows "审核中" (under
            // review) and status 2 shows "审核失败" (review failed), both hiding the score. Any other
            // status leaves the label and score block as the recycled row had them.
            if (vo.getStatus() == 1) {

                holder.tv_status.setVisibility(View.GONE);
                // A zero score hides the whole score block and clears the left score text. The
                // other score texts are not reset, but they sit in views that are hidden or
                // replaced on the next non-zero bind.
                if (vo.getStar() == 0) {
                    holder.layout_star.setVisibility(View.GONE);
                    holder.tv_star_left.setText("");
                } else {
                    // Puts the score on the rating bar at half scale, so a score of 8 gives 4
                    // stars.
                    holder.rb_star.setRating(vo.getStar() * 5 / 10);
                    holder.tv_star_style1.setText("" + vo.getStar());
                    holder.tv_star_top.setText("" + vo.getStar());
                    holder.tv_star.setText("" + vo.getStar());
                    holder.tv_star_left.setText("" + vo.getStar());
                    // The rater count is shown with the suffix "人评分" (people rated).
                    holder.tv_starNum.setText(vo.getStarNum() + "人评分");

                    holder.layout_star.setVisibility(View.VISIBLE);
                }

            } else if (vo.getStatus() == 0) {

                holder.tv_status.setText("审核中");
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.layout_star.setVisibility(View.GONE);

            } else if (vo.getStatus() == 2) {

                holder.tv_status.setText("审核失败");
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.layout_star.setVisibility(View.GONE);

            }

            // The avatar and the whole row each get their own listener. Because the avatar's
            // listener is set, a tap on the avatar opens the user page instead of the recipe
            // detail.
            GlideUtils.loadHead(mContext, vo.getHeadUrl(), holder.iv_head);
            holder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPageActivity.jumpInto(mContext, vo.getUserId());
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The detail screen gets both the recipe id and its author's id.
                    CookDetailActivity.jumpInto(mContext, vo.getCookId(), vo.getUserId());

                }
            });

        }

        return view;
    }

    /**
     * Caches the child views found once at inflation and is stored as the row's tag, so rebinding
     * a recycled row needs no further lookups. A field stays null when the inflated layout lacks
     * that id.
     */
    class ViewHolder {
        TextView tv_index;
        ImageView iv_head;
        TextView tv_nickname;
        TextView tv_cook_title;
        TextView tv_status;
        TextView tv_fen;
        TextView tv_followNum;
        TextView tv_replyNum;
        TextView tv_star_style1;
        TextView tv_star;
        TextView tv_starNum;
        TextView tv_star_top;
        TextView tv_reply;
        View view_block;
        View view_block_center;
        LinearLayout layout_style3_finishs;
        LinearLayout layout_style2_finishs;
        LinearLayout layout_bottom_normal;
        RelativeLayout layout_single;
        LinearLayout layout_style1;
        LinearLayout layout_style2;
        ImageView iv_style2_1;
        ImageView iv_style2_2;
        ImageView iv_style2_3;
        LinearLayout layout_style3;
        ImageView iv_style3_1;
        ImageView iv_style3_2;
        ImageView iv_style3_3;
        LinearLayout layout_star;
        RatingBar rb_star;
        ImageView iv_finish;
        private TextView tv_cooktime;
        private View line;
        private TextView tv_star_left;
    }
}
