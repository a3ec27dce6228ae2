// Stand-in for WeChat's SDK (the app and its sign-in are not rebuilt): a shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	/** What a message carries: a picture or a webpage. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
