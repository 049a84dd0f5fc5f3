/*
 * Shows one game's gift items in a paged list, under a header with the game's icon, name and
 * highlighted "today" and "total" counts. initViews wires the list, empty view and adapter, then
 * starts the first request. Each non-empty response either replaces (page 1) or extends the
 * accumulated giftBag, removes duplicates by id, hands the list to the adapter and advances
 * pageIndex. Load-more and net-error retries call loadGiftBags again with the current pageIndex,
 * so that field decides whether results replace or append and where failures are shown.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.commonapi.ApiClient;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.adapter.GiftAdapter;
import com.zenvono.pay.entity.GiftBag;
import com.zenvono.pay.entity.GiftItem;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.callback.ActivityRequestCallback;
import com.zenvono.pay.inter.GiftRefreshListener;
import com.zenvono.pay.utils.ImageLoader;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.NetworkUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.view.EmptyView;
import com.zenvono.pay.view.XListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GameGiftBagActivity extends BaseActivity implements GiftRefreshListener,
		EmptyView.NetErrorClickListener, XListView.IXListViewListener {

	/**
	 * Static, so the id from the latest parsed response is held across instances of the activity.
	 */
	private static int giftId;

	private XListView listView;
	EmptyView emptyView;
	private GiftAdapter adapter;
	private List<String> items;
	private GiftBag giftBag;

	/**
	 * Advanced only after a non-empty page, so an empty or failed request leaves it unchanged and
	 * a retry asks for the same page.
	 */
	int pageIndex = 1;
	/**
	 * Also the divisor used to detect a short last page.
	 */
	int pageSize = 5;

	UserInfo userInfo = ZenvoNoPaySDK.getInstance().getUserInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getAnfanTitle() {
		return ZenvoNoPaySDK.getString("af_gift");
	}

	@Override
	public View onCreateView() {
		View view = inflateViewByXML("activity_gift_tab");

		// A fresh bag that serves only until the first non-empty page replaces it.
		giftBag = new GiftBag();
		items = new ArrayList<String>();
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		listView = view.findViewById(ResourceUtil.getId(this,
				"anfan_list"));
		listView.setXListViewListener(this);
		emptyView = view.findViewById(ResourceUtil.getId(this,
				"empty_view"));
		listView.setEmptyView(emptyView);
		emptyView.setEmptyText(getAnfanTitle());
		listView.setPullRefreshEnable(false);
		emptyView.setNetErrorListener(this);
		// The loading state is set before the request, and the request is started last so that
		// listView and adapter already exist when the callback uses them.
		emptyView.changeEmptyViewState(EmptyView.STATE_LOADING);
		adapter = new GiftAdapter(this, this);
		listView.setAdapter(adapter);
		loadGiftBags();
	}

	private void showGiftBagInfo(GiftBag gift) {
		ImageView icon = findViewById(ResourceUtil.getId(this, "icon"));
		if (null != gift) {
			// Expects gift.data to be non-null; the only caller checks this before calling.
			GiftBag.GameInfo gameInfo = gift.data.gameInfo;
			ImageLoader.getInstance(this).displayImage(gameInfo.iconUrl, icon);
			((TextView) findViewById(ResourceUtil.getId(this, "tv_name")))
					.setText(gameInfo.name);
			String todayNumStr = String.format(Locale.ENGLISH,
					ZenvoNoPaySDK.getString("af_gift_today_add_num"), gift.data.todayAddCount);
			// For a formatted text such as "Added today:3", the colon at index 11 gives start 12,
			// so only "3" is coloured. With no colon, indexOf returns -1, start becomes 0 and the
			// whole text is highlighted.
			int todayStart = todayNumStr.indexOf(":") + 1;
			SpannableStringBuilder todayText = highlightText(todayNumStr, todayStart,
					todayNumStr.length());
			((TextView) findViewById(ResourceUtil.getId(this, "tv_update")))
					.setText(todayText);

			String totalNumStr = String.format(Locale.ENGLISH,
					ZenvoNoPaySDK.getString("af_gift_num"), gift.data.totalCount);
			int totalStart = totalNumStr.indexOf(":") + 1;
			SpannableStringBuilder totalText = highlightText(totalNumStr, totalStart,
					totalNumStr.length());
			((TextView) findViewById(ResourceUtil.getId(this, "tv_total")))
					.setText(totalText);
		}
	}

	protected void loadGiftBags() {
		ApiClient.getInstance().getGiftList(this, pageIndex, pageSize, new ActivityRequestCallback(this) {

					@Override
					public void beginOnNetWork() {
					}

					@Override
					public void succeedOnResponse(int statusCode,
							final String result) {
						// Runs before parsing, so the footer stops its loading state whatever the
						// outcome.
						listView.stopLoadMore();
						LogUtil.e(TAG, "礼包数据为：" + result);

						try {
							// A decoding or parsing exception falls to the catch and is reported
							// as a failure with status 0.
							String decoded = URLDecoder.decode(result, "UTF-8");
							LogUtil.i(TAG, "obj----"+decoded);
							GiftBag gifts = GiftBag.parse(statusCode, decoded);
							if (gifts != null) {
								if (gifts.data != null) {
									giftId = gifts.data.giftId;
									// The header is filled whenever data exists, even when that
									// page has no gifts.
									showGiftBagInfo(gifts);
									if (gifts.data.gifts != null
											&& gifts.data.gifts.size() > 0) {
										if (pageIndex == 1) {
											// 如果是第一页的话，直接赋值
											giftBag = gifts;
										} else {
											giftBag.data.gifts.addAll(gifts.data.gifts);
										}
										// Deduplication edits giftBag.data.gifts in place, so the
										// end-of-list check below counts items after duplicates
										// are removed.
										adapter.setData(removeDuplicateGifts(giftBag));
										pageIndex++;
										// A total that is not a multiple of pageSize means the last
										// page came back short, e.g. 5 + 5 + 2 = 12, so load-more is
										// switched off.
										if (giftBag.data.gifts.size() % pageSize != 0) {
											listView.setPullLoadEnable(false);
											listView.getFooterView().setState(XListView.XListViewFooter.STATE_NO_MORE);
										}
									} else {
										// An empty first page shows STATE_EMPTY; an empty later page
										// ends paging.
										if (pageIndex == 1) {
											emptyView
													.changeEmptyViewState(EmptyView.STATE_EMPTY);
										} else {
											emptyView
													.changeEmptyViewState(EmptyView.STATE_NO_MORE);
											listView.setPullLoadEnable(false);
											listView.getFooterView().setState(XListView.XListViewFooter.STATE_NO_MORE);
										}
									}
								}
							} else {
								// A null parse result is treated like a request failure, with
								// status 0.
								failedOnError(0, result);
							}
						} catch (Exception e) {
							e.printStackTrace();
							failedOnError(0, result);
						}
					}

					@Override
					public void failedOnError(int statusCode, String msg) {
						LogUtil.i(TAG, "error----" + msg);
						// Only a first-page failure changes the empty view, choosing STATE_EMPTY or STATE_NET_ERROR
						// by connectivity; later failures touch only the footer, so loaded items
						// stay.
						if (pageIndex == 1) {
							boolean isNetWork = NetworkUtil
									.isNetworkAvailable(GameGiftBagActivity.this);
							if (isNetWork) {
								emptyView
										.changeEmptyViewState(EmptyView.STATE_EMPTY);
							} else {
								emptyView
										.changeEmptyViewState(EmptyView.STATE_NET_ERROR);
							}
						} else {
							listView.getFooterView().setState(XListView.XListViewFooter.STATE_ERROR);
						}
					}
				});
	}

	@Override
	public void onLoadMore() {
		// The next request uses the pageIndex left by the previous success.
		emptyView.changeEmptyViewState(EmptyView.STATE_LOADING);
		loadGiftBags();
	}

	/**
	 * 高亮显示部分文本
	 */
	public SpannableStringBuilder highlightText(String text, int start, int end) {
		// SPAN_EXCLUSIVE_EXCLUSIVE colours [start, end) and stops the span from spreading over
		// text inserted at either edge.
		int color = Color.parseColor("#f95903");
		SpannableStringBuilder sp = new SpannableStringBuilder(text);
		sp.setSpan(new ForegroundColorSpan(color), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}

	@Override
	public void refreshGift(GiftItem gift) {
		LogUtil.e("GameGiftBagActivity", "需要刷新的数据:" + gift.toString());
		// 刷新item
		if (gift != null) {
			// Sets the flag on the same item object the adapter holds, so the redraw shows it as
			// received.
			gift.received = true;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onNetErrorClick(View v) {
		// Resets the empty view to STATE_LOADING before retrying, as initViews does.
		emptyView.changeEmptyViewState(EmptyView.STATE_LOADING);
		loadGiftBags();
	}

	private List<GiftItem> removeDuplicateGifts(GiftBag gifts) {
		List<GiftItem> items = gifts.data.gifts;
		// For each i, j walks down from the end and removes later items with the same id, so the
		// first occurrence is kept. Walking downward means a removal never shifts an index not yet
		// checked. For ids [4,7,4,7]: i=0 removes index 2, giving [4,7,7]; i=1 removes index 2,
		// giving [4,7].
		for (int i = 0; i < items.size() - 1; i++) {
			for (int j = items.size() - 1; j > i; j--) {
				if (items.get(j).id == items.get(i).id) {
					items.remove(j);
				}
			}
		}
		return items;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 155 redraws the list; any other result leaves it as it is.
		if (resultCode == 155) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the activity's window on resume and hides it again in onPause.
		setVisible(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		setVisible(false);
	}

	@Override
	protected void bindListener() {

	}

	@Override
	protected void onMyClick(View v) {

	}

}
