/*
 * Shows one recommended game's icon, name, size and introduction, taken from a RecommendGameBean
 * passed in the starting intent. onCreate reads the intent extras first, then finds the views,
 * wires the back button and fills the views, because initData needs both the bean and the views.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.RecommendGameBean;
import com.ixtalor.paysdk.utils.Utils;

/**
 * 游戏推荐详情的页面
 */
public class RecommendInfoActivity extends XTBaseActivity {

	private static String		TAG	= "RecommendInfoActivity";
	private RecommendGameBean	recommendGameBean;
	private GameActivity		gameActivity;

	private TextView			tvBack;
	private ImageView			ivGameIcon;
	private TextView			tvGameName;
	private TextView			tvGameSize;
	private TextView			tvGameSynopsis;
	private TextView			tvDownload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout("xt_activity_recommend_info"));

		// Both extras are read as Serializable and cast. initData needs recommendGameBean to be
		// non-null, and the back button needs gameActivity to be non-null.
		gameActivity = (GameActivity) getIntent().getSerializableExtra(
				"gameContext");
		recommendGameBean = (RecommendGameBean) getIntent()
				.getSerializableExtra("recommendGameBean");

		initView();
		initListener();
		initData();
	}

	/**
	 * 視圖
	 */
	private void initView() {
		tvBack = (TextView) findViewById(getId("xt_tv_back"));
		ivGameIcon = (ImageView) findViewById(getId("xt_iv_icon"));
		tvGameName = (TextView) findViewById(getId("xt_tv_game_name"));
		tvGameSize = (TextView) findViewById(getId("xt_tv_game_size"));
		tvGameSynopsis = (TextView) findViewById(getId("xt_tv_game_synopsis"));
		tvDownload = (TextView) findViewById(getId("xt_tv_to_info"));
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back hides the full-screen frame of the GameActivity passed in the intent
				// instead of calling finish on this activity.
				gameActivity.hideFrameLayoutFull();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The icon is loaded from the bean's icon value, and the text fields are shown as the bean
		// stores them.
		Utils.fillImage(ivGameIcon, recommendGameBean.getIcon());
		tvGameName.setText(recommendGameBean.getName());
		tvGameSize.setText(recommendGameBean.getFilesize());
		tvGameSynopsis.setText(recommendGameBean.getIntroduction());
	}
}
