/*
 * Shows a paged list of users for an invitation. The server URL and the target type and ID are
 * fixed at creation through `getInstance`. `initUIandLogic` binds an `InviteCookerListAdapter`
 * over `mList` to the list view and loads the first page. Each `doQuery` posts the token and the
 * list view's current page number to that URL. It then hands the parsed `MyFocusVo` items and its
 * has-next flag to the list view's `finish`. Refresh resets the list view before querying again;
 * load-more simply queries the next page.
 */
package com.quick.cook.fragment;

import android.os.Bundle;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.adapter.InviteCookerListAdapter;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.MyFocusVo;
import com.quick.cook.vo.UserVo;

import java.util.ArrayList;

public class InviteCookerListFragment extends BaseFragment {
	private InviteCookerListAdapter mAdapter;
	private ArrayList<UserVo> mList = new ArrayList<UserVo>();
	private NormalXListView mListView;
	private String url = "";
	private String targetType= "";
	private String targetId= "";

	/**
	 * `getInstance` is the intended way to create this fragment, because the URL and target fields
	 * stay empty strings unless `setUrl` runs before the first query.
	 */
	public static InviteCookerListFragment getInstance(String url, String targetType, String targetId) {
		InviteCookerListFragment f = new InviteCookerListFragment();
		f.setUrl(url, targetType, targetId);
		return f;
	}

	private void setUrl(String url, String targetType, String targetId) {
		this.url = url;
		this.targetType = targetType;
		this.targetId = targetId;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_focuslist;
	}

	@Override
	protected void onCreateView() {

	}

	@Override
	protected void initUIandLogic(Bundle savedInstanceState) {
		mListView = (NormalXListView) mRootView.findViewById(R.id.xlistview);
		mListView.setHeaderBgColor(R.color.grey);
		mListView.setFooterBgColor(R.color.white);
		// The host context must be a `BaseActivity`, or this cast throws. The target type and ID
		// are passed through so that the adapter can use them.
		mAdapter = new InviteCookerListAdapter((BaseActivity) getContext(), mList, targetType, targetId);
		mListView.setAdapter(mAdapter);
		setMyListView(mListView, false, mList);
		mListView.setPullRefreshEnable(false);
		doQuery();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Resetting first makes the next `doQuery` send the list view's starting page number
		// instead of continuing from the last page.
		mListView.reset();
		doQuery();
	}

	@Override
	public void onLoadMore() {
		doQuery();
	}

	private void doQuery() {
		RequestParams params = new RequestParams(url);
		params.setContext(getContext());
		params.setSignParser(new MyRequestSign());
		params.setParseCls(MyFocusVo.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		// The page number comes from the list view's own paging state, which `finish` and `reset`
		// maintain.
		params.addParameter("pageNo", mListView.getPageNo() + "");
		MyQuery query = new MyQuery(this);
		query.doPost(params, getHandler(), new MyQuery.MyQueryCallback<MyFocusVo>() {

			@Override
			public void success(MyFocusVo t) {
				if (t != null) {
					mListView.finish(t.getList(), t.hasNextPage());
				} else {
					// A null parsed result is treated as an empty last page, so loading stops.
					mListView.finish(null, false);
				}

			}

			@Override
			public void fail(int errcord, String errinfo) {
				// Any failure, whether network or server, is shown through the list view's single
				// error state.
				mListView.noNetworkAndError();
			}
		});
	}
}
