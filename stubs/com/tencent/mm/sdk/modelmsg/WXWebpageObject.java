// Stand-in for WeChat's SDK (the app and its sign-in are not rebuilt): a shared webpage.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
