/*
 * Receives WeChat SDK callbacks. onCreate hands the launching intent to the shared IWXAPI, which
 * calls back onReq or onResp on this activity; both forward the object to WeChatExtension, and
 * onResp also closes the activity.
 */
package com.dk.dkdt.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.extension.WeChatExtension;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
	/**
	 * Read once when this class is initialized, so WeChatExtension.api must already be set by
	 * then, and any later reassignment of it is not seen here.
	 */
	public static IWXAPI api =  WeChatExtension.api;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.handleWxIntent();
	}

	public void handleWxIntent()
	{
		Log.i("handleWxIntent", "在WXEntryActivity中将接收到的intent及实现了IWXAPIEventHandler接口的对象传递给IWXAPI接口的handleIntent方法");
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req)
	{
		Log.i("onReqp" + "-------------", "onReq");
		WeChatExtension.onReq(req);
	}

	@Override
	public void onResp(BaseResp resp)
	{
		Log.i("onReqp" + "-------------", "onResp");
		WeChatExtension.onResp(resp);
		// The activity only exists to relay the response, so it closes once the response is
		// forwarded.
		finish();
	}
}
