/*
 * Shows a paged list of the users who collected one cook, loaded from the server by that cook's
 * id. getInstance stores the id, and initUIandLogic sets up the list view and loads the first
 * page. Pull-to-refresh resets paging and reloads, and load-more fetches the next page. Every
 * request goes through doQuery.
 */
package com.quick.cook.fragment;

import android.os.Bundle;

import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.adapter.CollectorListAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.CookFollowerListVo;
import com.quick.cook.vo.CookFollowerVo;

import java.util.ArrayList;

public class CollectorListFragment extends BaseFragment {
	private NormalXListView mListView;
	private ArrayList<CookFollowerVo> mList=new ArrayList<CookFollowerVo>();
	private CollectorListAdapter mAdapter;
	/**
	 * Set only through getInstance and sent with every request.
	 */
	private String cookId;

	public static CollectorListFragment getInstance(String cookId){
		CollectorListFragment fragment=new CollectorListFragment();
		fragment.setCookId(cookId);
		return fragment;
	}

	private void setCookId(String cookId){
		this.cookId=cookId;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_msglist;
	}

	@Override
	protected void initUIandLogic(Bundle savedInstanceState) {
		mListView= (NormalXListView) mRootView.findViewById(R.id.xlistview);
		mListView.setHeaderBgColor(R.color.grey);//在此设置加载进度条的背景
		mListView.setFooterBgColor(R.color.grey);
		mAdapter=new CollectorListAdapter(getContext(),mList);
		mListView.setAdapter(mAdapter);
		// The list view starts with an empty list, so rows appear only after doQuery finishes.
		setMyListView(mListView,false,mList);
		mListView.setPullRefreshEnable(true);
		doQuery();
	}

	@Override
	protected void onCreateView() {

	}

	@Override
	public void onRefresh() {
		// reset runs before the query so that getPageNo starts over for the refreshed request.
		mListView.reset();
		doQuery();
	}

	@Override
	public void onLoadMore() {
		doQuery();
	}

	public void doQuery(){
		RequestParams params=new RequestParams(Constant.COOKCOLLECTORLIST);
		params.setContext(getContext());
		params.setSignParser(new MyRequestSign());
		params.setParseCls(CookFollowerListVo.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		params.addParameter("cookId",cookId);
		// The page number comes from the list view, which tracks paging across onRefresh and
		// onLoadMore.
		params.addParameter("pageNo", mListView.getPageNo() + "");
		MyQuery query=new MyQuery(this);
		query.doPost(params, getHandler(), new MyQuery.MyQueryCallback<CookFollowerListVo>() {
			@Override
			public void success(CookFollowerListVo cookFollowerListVo) {
				if (cookFollowerListVo !=null){
					// The rows and the hasNextPage flag go to the list view together, so it can
					// append the rows and decide whether another page can load.
					mListView.finish(cookFollowerListVo.getList(),cookFollowerListVo.hasNextPage());
				} else {
					mListView.finish(null, false);
				}
			}
			@Override
			public void fail(int errorType, String errorInfo) {
				// Failures keep the rows already shown and only switch the list view to its error
				// state.
				mListView.noNetworkAndError();
			}
		});
	}
}
