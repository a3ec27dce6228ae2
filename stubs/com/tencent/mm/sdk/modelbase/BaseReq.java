// Stand-in for WeChat's SDK (the app and its sign-in are not rebuilt): a request to or from WeChat.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
	public String transaction;
}
