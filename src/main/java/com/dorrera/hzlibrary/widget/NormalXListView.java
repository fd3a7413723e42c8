/*
 * Adds page tracking to XListView. finish merges each loaded page into the inherited data list,
 * pageNo advances while more pages exist, and the error callbacks switch between the list,
 * no-data, no-network and login views. A load runs reset(), then a request for pageNo, then finish
 * or an error method; the first page replaces the list and later pages append to it.
 */
package com.dorrera.hzlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dorrera.hzlibrary.R;

import java.util.ArrayList;

public class NormalXListView extends XListView {

	/**
	 * Page to request next; starts at 1, and only excutePage moves it forward.
	 */
	private int pageNo = 1;

	public NormalXListView(Context context) {
		super(context);
	}

	public NormalXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NormalXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Call before reloading from the top, so the next finish replaces the list instead of
	 * appending.
	 */
	public void reset(){
		pageNo = 1;
		hasNextPage = true;
	}
	
	public boolean isFirstPage(){
		return pageNo == 1;
	}
	
	public int getPageNo(){
		return pageNo;
	}
	
	private boolean hasNextPage = true;
	
	/**
	 * With more pages, re-enables pull-to-load and advances the page; otherwise shows the no-more
	 * footer text unless isShowSelfAlltime is on.
	 */
	private void excutePage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
		if (hasNextPage) {
			setPullLoadEnable(true);
			pageNo++;
		}else{
			if (!isShowSelfAlltime()) {
				setPullLoadEnable(mContext.getResources().getString(R.string.listview_footer_text_nomore));
			}
		}
	}
	
	/**
	 * Clears the list and leaves only the login view visible, whatever page was loading.
	 */
	@Override
	public void needLoginError() {
		dismissLoading();
		if(datas != null){
			datas.clear();
		}
		setPullLoadEnable(false);
        myAdapter.notifyDataSetChanged();
        view_nolistdata.setVisibility(View.GONE);
        view_nonetwork.setVisibility(View.GONE);
		if(view_header_content != null)
			view_header_content.setVisibility(View.GONE);
        stopUIRefresh();
        view_login.setVisibility(View.VISIBLE);
	}

	@Override
	public void noNetworkAndError() {
		dismissLoading();
		// A failed first page empties the list and shows the no-network view, or only a toast when
		// isShowSelfAlltime is on. A failed later page keeps the loaded items and re-enables
		// pull-to-load so the user can retry.
		if(isFirstPage()){
			if(datas != null){
				datas.clear();
			}
			setPullLoadEnable(false);
            myAdapter.notifyDataSetChanged();
            view_nolistdata.setVisibility(View.GONE);
            if(isShowSelfAlltime()){
            	view_nonetwork.setVisibility(View.GONE);
            	showErrorToast();
            }else{
            	view_nonetwork.setVisibility(View.VISIBLE);
				if(view_header_content != null)
            		view_header_content.setVisibility(View.GONE);
            }
		}else{
			view_nonetwork.setVisibility(View.GONE);
	        view_nolistdata.setVisibility(View.GONE);
			stopUIRefresh();
			setPullLoadEnable(true);
			showErrorToast();
		}
	}
	
	/**
	 * Unlike the two-argument version, a non-empty result here does not call excutePage, so pageNo
	 * and the load-more state stay unchanged; an empty later page is treated as the end.
	 */
	public void finish(ArrayList datass) {
		dismissLoading();
		view_login.setVisibility(View.GONE);
		if (datass!=null&&datass.size()>0) {
			if (isFirstPage()&&datas!=null) {
				datas.clear();
			}
			if (datas!=null)
				datas.addAll(datass);
			myAdapter.notifyDataSetChanged();
			view_nonetwork.setVisibility(View.GONE);
	        view_nolistdata.setVisibility(View.GONE);
		} else {
			if (isFirstPage()) {
				if (datas != null) {
					datas.clear();
				}
				myAdapter.notifyDataSetChanged();
		        setPullLoadEnable(false);
				view_nonetwork.setVisibility(View.GONE);
		        view_nolistdata.setVisibility(View.VISIBLE);
			} else {
				view_nonetwork.setVisibility(View.GONE);
		        view_nolistdata.setVisibility(View.GONE);
				excutePage(false);
			}
		}
	}
	
	@Override
	public void finish(ArrayList datass,boolean hasNextPage) {
		dismissLoading();
		// Shows the header again after an error or login state hid it.
		if(view_header_content != null && view_header_content.getVisibility() == View.GONE){
			view_header_content.setVisibility(View.VISIBLE);
		}
		if (datass!=null&&datass.size()>0) {
			if (isFirstPage()&&datas!=null) {
				datas.clear();
			}
			
			if (datas!=null)
				datas.addAll(datass);
			myAdapter.notifyDataSetChanged();

			view_nonetwork.setVisibility(View.GONE);
			view_nolistdata.setVisibility(View.GONE);
			view_login.setVisibility(View.GONE);
			// With items, the page advances: finishing page 1 with hasNextPage true makes pageNo
			// 2.
			excutePage(hasNextPage);
		} else {
			// An empty first page shows the no-data view and turns off pull-to-load.
			if (isFirstPage()) {
				if (datas != null) {
					datas.clear();
				}
				myAdapter.notifyDataSetChanged();
				setPullLoadEnable(false);
				view_nonetwork.setVisibility(View.GONE);
				view_nolistdata.setVisibility(View.VISIBLE);
				view_login.setVisibility(View.GONE);
			} else {
				view_nonetwork.setVisibility(View.GONE);
		        view_nolistdata.setVisibility(View.GONE);
		        view_login.setVisibility(View.GONE);
				excutePage(false);
			}
		}
	}
}
