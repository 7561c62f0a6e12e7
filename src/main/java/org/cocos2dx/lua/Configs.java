/*
 * Build-wide constants for the login and payment flow: platform name, flag and ID, SKU, versions
 * and feature switches.
 */
package org.cocos2dx.lua;

public class Configs {

	public static final String mPlatformName = "Quick";						//平台名称
	public static final String mPlatformFlag = "hthlqklhbt";					//平台标识
	public static final String mPlatformID = "1202";						//平台ID

	public static final String ProductCode = "YOUR_PRODUCT_CODE";
	public static final String ProductKey = "YOUR_PRODUCT_KEY";

	/**
	 * Mutable and empty here; LoginLogic.doLogin prepends it to "/playerAuth", so it must be
	 * assigned before a login request.
	 */
	public static String mCenterUrl = "";                        //登录地址
	/**
	 * These switches are "0"/"1" strings, not booleans, so readers compare text.
	 */
	public static final String mLianXiKeFu = "0";						//是否联系客服
	public static final String mSku = "MYSC";						    //SKU
	public static final String mFenBao = "1";							//是否分包
	public static final String mBaiBao = "0";							//是否百包
	public static final String mDebug = "0";						    //debug模式开关
	public static final String BuglyAppId = "YOUR_BUGLY_APP_ID";			//bugly开发
	public static final String mVersionName = "1.0.0";			//版本
	public static final String mVersionCode = "1";				//版本
	public static String mGoodsUnit = "元宝";							//商品单位
	public static int mMoneyRate = 100;									//充值金额比率 ( 虚拟币：RMB)
	public static final Boolean mSwitchAccountExit = false;             //切换账户退出游戏

	public static final Boolean mNeedPermissions = false;                   //是否需要权限申请
}
