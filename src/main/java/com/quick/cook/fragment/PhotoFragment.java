/*
 * Loads the user's photo URLs page by page and shows them as rows of three thumbnails. Tapping one
 * opens ImageShowActivity with its URL. mList holds the flat URL list, and PhotoAdapter maps each
 * row position to a slice of three entries rather than one item per row. A refresh resets the list
 * view's page counter before querying; load-more queries with the current page.
 */
package com.quick.cook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.activity.ImageShowActivity;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.ListVo;

import java.util.ArrayList;

/**
 * 我的照片：分页加载 MYPHOTO（图片地址列表），每行三张，点击查看大图
 */
public class PhotoFragment extends BaseFragment {

    /**
     * 每行显示的图片数
     */
    private static final int COLUMNS = 3;

    private NormalXListView mListView;
    /**
     * Flat list of image URLs; row r shows indexes 3r to 3r+2.
     */
    private ArrayList<String> mList = new ArrayList<String>();
    private PhotoAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo;
    }

    @Override
    protected void onCreateView() {
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        mListView = (NormalXListView) mRootView.findViewById(R.id.xlistview);
        mListView.setHeaderBgColor(R.color.white);
        mListView.setFooterBgColor(R.color.white);
        mAdapter = new PhotoAdapter();
        mListView.setAdapter(mAdapter);
        setMyListView(mListView, false, mList);
        mListView.setPullRefreshEnable(true);
        doQuery();
    }

    @Override
    public void onRefresh() {
        // doQuery 从列表取页码，所以先重置
        mListView.reset();
        doQuery();
    }

    @Override
    public void onLoadMore() {
        doQuery();
    }

    private void doQuery() {
        RequestParams params = new RequestParams(Constant.MYPHOTO);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        // 返回 {"list":["图片地址",…],"hasNextPage":…}
        params.setParseCls(ListVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("pageNo", mListView.getPageNo() + "");
        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<ListVo<String>>() {
            @Override
            public void success(ListVo<String> vo) {
                if (vo != null) {
                    mListView.finish(vo.getList(), vo.hasNextPage());
                } else {
                    mListView.finish(null, false);
                }
            }

            @Override
            public void fail(int state, String message) {
                // Every failure, whatever its state code, shows the network error view.
                mListView.noNetworkAndError();
            }
        });
    }

    /**
     * 把图片地址按每行 COLUMNS 张排成行
     */
    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Ceiling division: 7 URLs give (7 + 2) / 3 = 3 rows, 6 give 2, and 0 give 0.
            return (mList.size() + COLUMNS - 1) / COLUMNS;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row's three image views are kept in the view's tag, so a recycled row skips the
            // findViewById calls.
            ImageView[] holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_photo, null);
                holder = new ImageView[]{
                        (ImageView) convertView.findViewById(R.id.iv_photo_1),
                        (ImageView) convertView.findViewById(R.id.iv_photo_2),
                        (ImageView) convertView.findViewById(R.id.iv_photo_3)};
                convertView.setTag(holder);
            } else {
                holder = (ImageView[]) convertView.getTag();
            }
            // Cell i of a row shows mList[position * 3 + i]. For example, row 2 covers indexes 6,
            // 7 and 8, and any index past the end is left blank.
            for (int i = 0; i < COLUMNS; i++) {
                int index = position * COLUMNS + i;
                ImageView iv = holder[i];
                if (index < mList.size()) {
                    final String url = mList.get(index);
                    iv.setVisibility(View.VISIBLE);
                    GlideUtils.loadFinish(getContext(), url, iv);
                    // A new listener is set on every bind, so a recycled cell opens its current
                    // URL and not the one it showed before.
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageShowActivity.jumpInto(getContext(), url);
                        }
                    });
                } else {
                    // 最后一行不满时空位留白
                    iv.setVisibility(View.INVISIBLE);
                    // Clearing the listener stops a recycled blank cell from opening an old URL.
                    // INVISIBLE keeps the cell's width, so the filled cells stay in their columns.
                    iv.setOnClickListener(null);
                }
            }
            return convertView;
        }
    }
}
