/*
 * Builds one ViewPager page per CookVo for the hot-cook carousel inside a classify row. The base
 * class calls getItemView for each item, and loadImg fetches the picture. Each page shows
 * nickname, title and content, a star score with a rating bar, three counts and the hottest reply.
 * Tapping a page opens that cook's detail screen.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.widget.BaseViewPagerAdapterByList;
import com.dorrera.hzlibrary.widget.RoundedImageView;
import com.quick.cook.R;
import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.vo.CookVo;

import java.util.ArrayList;

/**
 * 菜谱
 * 
 * 
 */
public class ClassifyListPageAdapter extends BaseViewPagerAdapterByList<CookVo> {

	public ClassifyListPageAdapter(Context context, ViewPager viewPager,
			ArrayList<CookVo> list, int resArray) {
		super(context, viewPager, list, resArray);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// A page matches its key only when both are the same view object.
		return arg0 == arg1;
	}

	@Override
	protected View getItemView(final Context context, int position, final CookVo data) {

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainView = layoutInflater.inflate(R.layout.item_classifylist_scroll, null);
		RoundedImageView iv_icon = (RoundedImageView) mainView.findViewById(R.id.iv_finish);
		TextView tv_nickname = (TextView) mainView.findViewById(R.id.tv_nickname);
		TextView tv_content = (TextView) mainView.findViewById(R.id.tv_content);
		TextView tv_totalstar = (TextView) mainView.findViewById(R.id.tv_totalstar);
		RatingBar rb_star = (RatingBar) mainView.findViewById(R.id.rb_star);
		
		TextView tv_followNum = (TextView) mainView.findViewById(R.id.tv_followNum);
		TextView tv_replyNum = (TextView) mainView.findViewById(R.id.tv_replyNum);
		TextView tv_starNum = (TextView) mainView.findViewById(R.id.tv_starNum);
		
		TextView tv_reply = (TextView) mainView.findViewById(R.id.tv_reply);

		tv_nickname.setText(data.getNickname());
		// Title and content are joined without a separator, and either part is skipped when
		// StringUtil.isNull reports it, so with both skipped the line is empty.
		String content="";
		if (!StringUtil.isNull(data.getTitle())) {
			content+="" + data.getTitle();
		}
		if (!StringUtil.isNull(data.getContent())) {
			content+= data.getContent();
		}
		tv_content.setText(content);

		tv_totalstar.setText(""+data.getStar());
		
		// Halves the star score for the rating bar: a score of 7 gives 3.5.
		rb_star.setRating(data.getStar() * 5.0f / 10.0f);
		
		tv_followNum.setText("" + data.getFollowedNum());
		tv_replyNum.setText("" + data.getReplyNum());
		tv_starNum.setText("" + data.getStarNum());
		
		// Without a hottest reply, a placeholder text is shown in a lighter colour.
		if (!StringUtil.isNull(data.getHotestReply())) {
			tv_reply.setTextColor(context.getResources().getColor(R.color.black_color_common));
			tv_reply.setText(data.getHotestReply());
		} else {
			tv_reply.setTextColor(context.getResources().getColor(R.color.lightblack1));
			tv_reply.setText("『暂无评论』");
		}

		// Only the first finish picture is loaded, at 300 by 300; for a cook without one, nothing
		// is loaded into the image view.
		if (data.getFinishs() != null && data.getFinishs().size() > 0) {
			loadImg(data.getFinishs().get(0), iv_icon, 300, 300);
		}
		mainView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CookDetailActivity
						.jumpInto(context, data.getCookId(), data.getUserId());
			}
		});
		// Each page is drawn at 60% opacity.
		mainView.setAlpha(0.6f);
		return mainView;
	}
}
