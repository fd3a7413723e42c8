/*
 * Shows a paged list of users who rewarded one cook, identified by the "cookId" extra.
 * initUIandLogic sets up the list with its adapter and loads the first page. Pull-to-refresh
 * resets the list and queries again, and load-more queries the next page. Each successful page is
 * passed to the list together with the server's has-next-page flag.
 */
package com.quick.cook.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.adapter.RewardListAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.http.MyQuery.MyQueryCallback;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.CookRewarderVo;
import com.quick.cook.vo.RewardListVo;

import java.util.ArrayList;

public class RewardListActivity extends BaseActivity {

	private NormalXListView mListView;
	/**
	 * Backing list shared with RewardListAdapter; the list view adds each page's rewarder entries
	 * to it.
	 */
	private ArrayList<CookRewarderVo> cookReplys = new ArrayList<CookRewarderVo>();

	private RewardListAdapter myAdapter;
	private String cookId = "";
	
	@Override
	protected void initUIandLogic(Bundle savedInstanceState) {
		StatusBarUtil.setStatusColor(this, false, true, R.color.white);
		setTitleText("赞赏过的小厨");
		needBackImg();
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bdl = intent.getExtras();
			if (bdl != null) {
				// Defaults to an empty string when the extra is missing, so the query still runs,
				// with an empty cookId.
				cookId = bdl.getString("cookId","");
			}
		}
		
		mListView = (NormalXListView) findViewById(R.id.xlistview);
		mListView.setHeaderBgColor(R.color.grey);
		mListView.setFooterBgColor(R.color.grey);
		setMyListView(mListView, true, cookReplys);
		mListView.setPullRefreshEnable(true);

		myAdapter = new RewardListAdapter(this, cookReplys);
		mListView.setAdapter(myAdapter);
		
		doQuery();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_rewardlist;
	}

	@Override
	public void onRefresh() {
		// reset is called before the query so that getPageNo and the list contents start over for
		// the refreshed first page.
		mListView.reset();
		doQuery();
	}

	@Override
	public void onLoadMore() {
		doQuery();
	}
	
	private void updateUI(RewardListVo vo){
	}
	
	private void doQuery(){
		RequestParams params = new RequestParams(Constant.REWARDLIST);
		params.setContext(this);
		params.setSignParser(new MyRequestSign());
		params.setParseCls(RewardListVo.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		params.addParameter("cookId", cookId);
		params.addParameter("pageNo", mListView.getPageNo() + "");

		MyQuery myQuery = new MyQuery(this);
		myQuery.doPost(params, getHandler(), new MyQueryCallback<RewardListVo>() {

			@Override
			public void success(RewardListVo vo) {
				if (vo != null) {
					updateUI(vo);
					// vo.hasNextPage() tells the list whether another load-more is possible; a
					// null response ends paging with no new items.
					mListView.finish(vo.getList(), vo.hasNextPage());
				} else {
					mListView.finish(null, false);
				}
			}

			@Override
			public void fail(int code, String message) {
				mListView.noNetworkAndError();
			}
		});
	}
}
