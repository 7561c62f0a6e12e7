/*
 * Shows a list of recommended games with an image banner above it, fetched page by page from the
 * game-list endpoint. onCreate finds the views, wires the clicks and pull gestures, then asks for
 * page 1. Every request goes through HttpCom.POST with the same callback, and a tag string tells
 * that callback whether the response is a first load, a refresh or a load-more. The callback turns
 * the JSON into beans kept in the shared list field, sends the first five to the banner and the
 * rest to the adapter. Both click handlers read that same list, so their index arithmetic depends
 * on that five-item split.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ixtalor.paysdk.adapter.RecommendAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.RecommendGameBean;
import com.ixtalor.paysdk.callback.ImageClickCallback;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.view.ImageBannerFragemntLayout;
import com.ixtalor.paysdk.view.spring.SimpleFooter;
import com.ixtalor.paysdk.view.spring.SimpleHeader;
import com.ixtalor.paysdk.view.spring.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 游戏推荐的页面
 */
public class RecommendActivity extends XTBaseActivity {

	private static String				TAG					= "RecommendActivity";
	private FrameLayout					frameLayoutGroup;
	/**
	 * Page number sent with the next request. It starts at 1, is reset to 1 by loadData and
	 * refrshData, and is moved by loadMore and by the failure and cancel paths.
	 */
	private int							page				= 1;
	private ImageBannerFragemntLayout	imageBannerFragemntLayout;
	private SpringView					springView;
	private ListView					listView;
	private RecommendAdapter			recommendAdapter;
	/**
	 * Every game received so far, in server order. Indexes 0–4 feed the banner and index 5 onward
	 * feeds the list rows. It is replaced on a first load or refresh and appended to on load-more.
	 */
	private List<RecommendGameBean>		list				= new ArrayList();
	final LocalActivityManager			localActivityManager= new LocalActivityManager(this, true);
	/**
	 * Static and set only through setContext. While it is null, taps on list rows do nothing.
	 */
	private static GameActivity			gameActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout("xt_activity_recommend"));
		this.localActivityManager.dispatchCreate(savedInstanceState);

		// The views must be found in initView before initListener attaches handlers to them. They
		// must also exist before initData starts a request, because its callback touches
		// springView, the banner and the adapter.
		this.initView();
		this.initListener();
		this.initData();
	}

	/**
	 * 视图
	 */
	private void initView() {
		// 推荐页顶层layout
		frameLayoutGroup = (FrameLayout) findViewById(getId("frameLayout_recommend_group"));
		imageBannerFragemntLayout = (ImageBannerFragemntLayout) findViewById(getId("xt_image_banner_fl"));

		// Posted so that the size is read later rather than inside onCreate, where the view has
		// not been laid out and its width is still 0.
		imageBannerFragemntLayout.post(new Runnable() {

			@Override
			public void run() {
				int width = imageBannerFragemntLayout.getWidth();
				// 获取到图片视图的高度
				int height = imageBannerFragemntLayout.getHeight();
				LogUtils.e(TAG, "width:" + width + "    height:" + height);

				// 根据宽度和比例(16:9)计算出高度
				ViewGroup.LayoutParams linearParams = imageBannerFragemntLayout
						.getLayoutParams();
				linearParams.width = width;
				// The height is 9/16 of the measured width. For example, a width of 1080 gives
				// 1080 * 9 / 16f = 607.5, which the int cast truncates to 607.
				linearParams.height = (int) (width * 9 / 16f);
				imageBannerFragemntLayout.setLayoutParams(linearParams);

				LogUtils.e(TAG, "width2222:" + linearParams.width
						+ "    height2222:" + linearParams.height);
			}
		});

		springView = (SpringView) findViewById(getId("xt_recommend_spring_view"));
		listView = (ListView) findViewById(getId("xt_recommend_list_view"));

		// The FOLLOW type with both a header and a footer gives pull-down refresh and pull-up
		// load-more. Both gestures end up in onFreshListener.
		springView.setType(SpringView.Type.FOLLOW);
		springView.setListener(onFreshListener);
		springView.setHeader(new SimpleHeader(this));
		springView.setFooter(new SimpleFooter(this));

		// The adapter starts empty and gets its rows only from a successful response.
		recommendAdapter = new RecommendAdapter(this);
		listView.setAdapter(recommendAdapter);
	}

	/**
	 * Static, so the value set here is shared by every instance of this activity and stays until
	 * it is set again.
	 */
	public static void setContext(GameActivity activity) {
		gameActivity = activity;
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表项从第六条开始，前五条用于banner
				RecommendGameBean recommendGameBean = list.get(position + 5);
				// A row opens its url with a VIEW intent only when gameActivity is set and the url
				// is non-empty. An empty url is only logged.
				if (gameActivity != null) {
					String url = recommendGameBean.getUrl();
					if (!TextHelper.isEmpty(url)) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
					} else {
						LogUtils.e(TAG, "该游戏暂无详情跳转链接");
					}
				}
			}
		});
		imageBannerFragemntLayout.setImageClick(new ImageClickCallback() {

			@Override
			public void imageClick(int position) {
				// A banner position maps straight to a list index because initBanner takes the
				// backgrounds from indexes 0–4 in order. An empty url is ignored without a log.
				RecommendGameBean recommendGameBean = list.get(position);
				String url = recommendGameBean.getUrl();
				if (!TextHelper.isEmpty(url)) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 初始化数据，加载第一页
	 */
	private void initData() {
		loadData();
	}

	/**
	 * Same request as refrshData except for the tag. Both reset page to 1 and ask for game_type 1.
	 */
	private void loadData() {
		page = 1;
		Map<String, String> map = new HashMap<String, String>();
		map.put("game_type", "1");
		map.put("page", "" + page);
		// The last argument comes back as the tag in mNetworkCallback and picks which branch
		// handles the response.
		HttpCom.POST(NetRequestURL.gameList, mNetworkCallback, map, "gameList");
	}

	private void refrshData() {
		page = 1;
		Map<String, String> map = new HashMap<String, String>();
		map.put("game_type", "1");
		map.put("page", "" + page);
		HttpCom.POST(NetRequestURL.gameList, mNetworkCallback, map,
				"gameListRefresh");
	}

	/**
	 * Page is incremented before the request. It is rolled back if the request fails or is
	 * cancelled, but not on an empty page, after which the next pull asks for the page after that.
	 */
	private void loadMore() {
		page++;
		Map<String, String> map = new HashMap<String, String>();
		map.put("game_type", "1");
		map.put("page", "" + page);
		HttpCom.POST(NetRequestURL.gameList, mNetworkCallback, map,
				"gameListLoadMore");
	}

	/**
	 * 动态banner
	 * 
	 * @param listdata
	 */
	private void initBanner(List<RecommendGameBean> listdata) {
		// Works on a fresh list holding the same bean objects, so later changes to the field's
		// list do not alter this pass.
		List<RecommendGameBean> list = new ArrayList();
		list.clear();
		list.addAll(listdata);
		// The old images are removed first so that repeated calls, one per refresh and per
		// load-more, do not stack banners.
		imageBannerFragemntLayout.removeBanner();
		if (list.size() > 0) {
			// 动态广告位，最多5条
			ArrayList<String> banners = new ArrayList<String>();
			// Caps the banner at five images. With 8 games it gets backgrounds 0–4, and with 3
			// games it gets 0–2. An empty list leaves the banner empty.
			if (list.size() > 5) {
				for (int i = 0; i < 5; i++) {
					banners.add(list.get(i).getBackground());
				}
				imageBannerFragemntLayout.addBitmaps(banners);
			} else {
				for (int i = 0; i < list.size(); i++) {
					banners.add(list.get(i).getBackground());
				}
				imageBannerFragemntLayout.addBitmaps(banners);
			}
		}
	}

	/**
	 * 下拉刷新现对象
	 */
	SpringView.OnFreshListener	onFreshListener		= new SpringView.OnFreshListener() {

														@Override
														public void onRefresh() {
															// A pull-down always restarts from page 1.
															refrshData();
														}

														@Override
														public void onLoadmore() {
															// A pull-up requests the next page through loadMore.
															loadMore();
														}
													};
	/**
	 * 接口调用回调
	 */
	NetWorkCallback				mNetworkCallback	= new NetWorkCallback() {

														@Override
														public void onSuccess(
																String response,
																String tag) {
															// The animations are stopped before parsing, so they
															// end even when the body carries an error code or
															// fails to parse.
															springView
																	.onFinishFreshAndLoad();
															// Only a body whose code is 1 is parsed. Any other
															// code shows the server's msg as a toast and leaves
															// the list unchanged.
															if (tag.equals("gameList")) {
																try {
																	JSONObject jsonObject = new JSONObject(
																			response);
																	if (jsonObject
																			.optInt("code") == 1) {
																		JSONObject data = jsonObject
																				.optJSONObject("data");
																		data.optInt("total");
																		JSONArray game = data
																				.optJSONArray("list");
																		// A missing or empty list array shows a "no
																		// recommended games" toast and keeps the current
																		// list, banner and rows.
																		if (game != null
																				&& game.length() > 0) {
																			List<RecommendGameBean> recommendGameList = new ArrayList<RecommendGameBean>();
																			for (int i = 0; i < game
																					.length(); i++) {
																				JSONObject object = game
																						.optJSONObject(i);
																				// The opt getters fill missing keys with 0 or an
																				// empty string instead of throwing.
																				RecommendGameBean recommendGameBean = new RecommendGameBean();
																				recommendGameBean
																						.setId(object
																								.optInt("id"));
																				recommendGameBean
																						.setName(object
																								.optString("name"));
																				recommendGameBean
																						.setFeatures(object
																								.optString("features"));
																				recommendGameBean
																						.setIcon(object
																								.optString("icon"));
																				recommendGameBean
																						.setIntroduction(object
																								.optString("introduction"));
																				recommendGameBean
																						.setFilesize(object
																								.optString("filesize"));
																				recommendGameBean
																						.setBackground(object
																								.optString("background"));
																				recommendGameBean
																						.setUrl(object
																								.optString("url"));
																				recommendGameList
																						.add(recommendGameBean);
																			}
																			// A first load replaces everything held before it.
																			list.clear();
																			list.addAll(recommendGameList);
																			initBanner(list);
																			// 去除前五条
																			List<RecommendGameBean> recommendList2Adapter = new ArrayList<RecommendGameBean>();
																			// With five or fewer games the adapter gets an empty
																			// list, because all of them go to the banner. For
																			// example, 12 games give banner 0–4 and rows 5–11,
																			// which is 7 rows.
																			if (list
																					.size() > 5) {
																				for (int i = 5; i < list
																						.size(); i++) {
																					// Each row gets a new bean copied field by field
																					// from the list entry, not the entry itself.
																					RecommendGameBean recommend2adapter = new RecommendGameBean();
																					recommend2adapter
																							.setId(list.get(
																									i)
																									.getId());
																					recommend2adapter
																							.setName(list.get(
																									i)
																									.getName());
																					recommend2adapter
																							.setFeatures(list
																									.get(i)
																									.getFeatures());
																					recommend2adapter
																							.setIcon(list.get(
																									i)
																									.getIcon());
																					recommend2adapter
																							.setIntroduction(list
																									.get(i)
																									.getIntroduction());
																					recommend2adapter
																							.setFilesize(list
																									.get(i)
																									.getFilesize());
																					recommend2adapter
																							.setBackground(list
																									.get(i)
																									.getBackground());
																					recommend2adapter
																							.setUrl(list.get(
																									i)
																									.getUrl());
																					recommendList2Adapter
																							.add(recommend2adapter);
																				}
																			}
																			recommendAdapter
																					.setData(recommendList2Adapter);
																		} else {
																			ToastUtil
																					.show(RecommendActivity.this,
																							"暂无推荐游戏");

																		}
																	} else {
																		ToastUtil
																				.show(RecommendActivity.this,
																						jsonObject
																								.optString("msg"));
																	}
																} catch (JSONException e) {
																	// A malformed body is only logged, and the list and
																	// adapter keep their previous data.
																	e.printStackTrace();
																	LogUtils.logerE(
																			TAG,
																			"推荐游戏数据解析异常:"
																					+ e.getMessage());
																}
															}
															// A refresh is handled exactly like the first load
															// and differs only in its tag.
															if (tag.equals("gameListRefresh")) {
																try {
																	JSONObject jsonObject = new JSONObject(
																			response);
																	if (jsonObject
																			.optInt("code") == 1) {
																		JSONObject data = jsonObject
																				.optJSONObject("data");
																		data.optInt("total");
																		JSONArray game = data
																				.optJSONArray("list");
																		if (game != null
																				&& game.length() > 0) {
																			List<RecommendGameBean> recommendGameList = new ArrayList<RecommendGameBean>();
																			for (int i = 0; i < game
																					.length(); i++) {
																				JSONObject object = game
																						.optJSONObject(i);
																				RecommendGameBean recommendGameBean = new RecommendGameBean();
																				recommendGameBean
																						.setId(object
																								.optInt("id"));
																				recommendGameBean
																						.setName(object
																								.optString("name"));
																				recommendGameBean
																						.setFeatures(object
																								.optString("features"));
																				recommendGameBean
																						.setIcon(object
																								.optString("icon"));
																				recommendGameBean
																						.setIntroduction(object
																								.optString("introduction"));
																				recommendGameBean
																						.setFilesize(object
																								.optString("filesize"));
																				recommendGameBean
																						.setBackground(object
																								.optString("background"));
																				recommendGameBean
																						.setUrl(object
																								.optString("url"));
																				recommendGameList
																						.add(recommendGameBean);
																			}
																			list.clear();
																			list.addAll(recommendGameList);
																			initBanner(list);

																			// 去除前五条
																			List<RecommendGameBean> recommendList2Adapter = new ArrayList<RecommendGameBean>();
																			if (list
																					.size() > 5) {
																				for (int i = 5; i < list
																						.size(); i++) {
																					RecommendGameBean recommend2adapter = new RecommendGameBean();
																					recommend2adapter
																							.setId(list.get(
																									i)
																									.getId());
																					recommend2adapter
																							.setName(list.get(
																									i)
																									.getName());
																					recommend2adapter
																							.setFeatures(list
																									.get(i)
																									.getFeatures());
																					recommend2adapter
																							.setIcon(list.get(
																									i)
																									.getIcon());
																					recommend2adapter
																							.setIntroduction(list
																									.get(i)
																									.getIntroduction());
																					recommend2adapter
																							.setFilesize(list
																									.get(i)
																									.getFilesize());
																					recommend2adapter
																							.setBackground(list
																									.get(i)
																									.getBackground());
																					recommend2adapter
																							.setUrl(list.get(
																									i)
																									.getUrl());
																					recommendList2Adapter
																							.add(recommend2adapter);
																				}
																			}
																			recommendAdapter
																					.setData(recommendList2Adapter);
																		} else {
																			ToastUtil
																					.show(RecommendActivity.this,
																							"暂无推荐游戏");

																		}
																	} else {
																		ToastUtil
																				.show(RecommendActivity.this,
																						jsonObject
																								.optString("msg"));
																	}
																} catch (JSONException e) {
																	e.printStackTrace();
																	LogUtils.logerE(
																			TAG,
																			"推荐游戏数据解析异常:"
																					+ e.getMessage());
																}
															}
															if (tag.equals("gameListLoadMore")) {
																try {
																	JSONObject jsonObject = new JSONObject(
																			response);
																	if (jsonObject
																			.optInt("code") == 1) {
																		JSONObject data = jsonObject
																				.optJSONObject("data");
																		data.optInt("total");
																		JSONArray game = data
																				.optJSONArray("list");
																		if (game != null
																				&& game.length() > 0) {
																			List<RecommendGameBean> recommendGameList = new ArrayList<RecommendGameBean>();
																			for (int i = 0; i < game
																					.length(); i++) {
																				JSONObject object = game
																						.optJSONObject(i);
																				RecommendGameBean recommendGameBean = new RecommendGameBean();
																				recommendGameBean
																						.setId(object
																								.optInt("id"));
																				recommendGameBean
																						.setName(object
																								.optString("name"));
																				recommendGameBean
																						.setFeatures(object
																								.optString("features"));
																				recommendGameBean
																						.setIcon(object
																								.optString("icon"));
																				recommendGameBean
																						.setIntroduction(object
																								.optString("introduction"));
																				recommendGameBean
																						.setFilesize(object
																								.optString("filesize"));
																				recommendGameBean
																						.setBackground(object
																								.optString("background"));
																				recommendGameBean
																						.setUrl(object
																								.optString("url"));
																				recommendGameList
																						.add(recommendGameBean);
																			}
																			// A load-more appends instead of replacing. The
																			// banner is rebuilt from the first five again, which
																			// are the same games as before.
																			list.addAll(recommendGameList);

																			initBanner(list);

																			// 去除前五条
																			List<RecommendGameBean> recommendList2Adapter = new ArrayList<RecommendGameBean>();
																			// The adapter is given the whole tail again, not
																			// just the new page. For example, 12 games held plus
																			// 10 new makes 22, and the adapter gets 17 rows.
																			if (list
																					.size() > 5) {
																				for (int i = 5; i < list
																						.size(); i++) {
																					RecommendGameBean recommend2adapter = new RecommendGameBean();
																					recommend2adapter
																							.setId(list.get(
																									i)
																									.getId());
																					recommend2adapter
																							.setName(list.get(
																									i)
																									.getName());
																					recommend2adapter
																							.setFeatures(list
																									.get(i)
																									.getFeatures());
																					recommend2adapter
																							.setIcon(list.get(
																									i)
																									.getIcon());
																					recommend2adapter
																							.setIntroduction(list
																									.get(i)
																									.getIntroduction());
																					recommend2adapter
																							.setFilesize(list
																									.get(i)
																									.getFilesize());
																					recommend2adapter
																							.setBackground(list
																									.get(i)
																									.getBackground());
																					recommend2adapter
																							.setUrl(list.get(
																									i)
																									.getUrl());
																					recommendList2Adapter
																							.add(recommend2adapter);
																				}
																			}
																			recommendAdapter
																					.setData(recommendList2Adapter);
																		} else {
																			// An empty page shows an end-of-list toast.
																			ToastUtil
																					.show(RecommendActivity.this,
																							"已经到底了~");
																		}
																	} else {
																		ToastUtil
																				.show(RecommendActivity.this,
																						jsonObject
																								.optString("msg"));
																	}
																} catch (JSONException e) {
																	e.printStackTrace();
																	LogUtils.logerE(
																			TAG,
																			"推荐游戏数据解析异常:"
																					+ e.getMessage());
																}
															}
														}

														// Failures stop the animations and write a log line;
														// the list stays as it was, and a load-more steps page back.
														@Override
														public void onFailure(
																String error,
																String tag) {
															springView
																	.onFinishFreshAndLoad();
															// The page > 1 check keeps the number from dropping
															// below 1.
															if ("gameListLoadMore".equals(tag) && page > 1) {
																page--;
															}
															LogUtils.logerI(
																	TAG, tag
																			+ "："
																			+ error);
														}

														// Cancellation is handled like failure: animations
														// end, and a load-more steps page back.
														@Override
														public void onCancelled(
																Callback.CancelledException errcancelledException,
																String tag) {
															springView
																	.onFinishFreshAndLoad();
															if ("gameListLoadMore".equals(tag) && page > 1) {
																page--;
															}
															LogUtils.logerI(
																	TAG, tag
																			+ "请求取消");
														}
													};
}
