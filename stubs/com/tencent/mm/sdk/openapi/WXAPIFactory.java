// Stand-in for WeChat's SDK (the app and its sign-in are not rebuilt): an IWXAPI that talks to WeChat on this device by Intents.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {
	/**
	 * checkSignature is ignored in this stub, unlike WeChat's SDK, which checks WeChat's signing
	 * certificate when it is true.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new DeviceWXAPI(context, appId);
	}

	private static class DeviceWXAPI implements IWXAPI {
		private static final String WECHAT_PACKAGE = "com.tencent.mm";
		private final Context context;
		private String appId;

		DeviceWXAPI(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		/** WeChat's package on this device, or null when it is not installed. */
		private PackageInfo wechat() {
			try {
				return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}

		@Override
		public boolean isWXAppInstalled() {
			return wechat() != null;
		}

		@Override
		public int getWXAppSupportAPI() {
			PackageInfo info = wechat();
			// This stub returns the package's versionCode as the supported API level, which the
			// tests set to choose whether timeline sharing is allowed.
			return info == null ? 0 : info.versionCode;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Intent intent = new Intent().setPackage(WECHAT_PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("appId", appId).putExtra("transaction", req.transaction);
			if (req instanceof SendAuth.Req) {
				intent.putExtra("scope", ((SendAuth.Req) req).scope).putExtra("state", ((SendAuth.Req) req).state);
			}
			if (req instanceof SendMessageToWX.Req) {
				SendMessageToWX.Req share = (SendMessageToWX.Req) req;
				intent.putExtra("scene", share.scene).putExtra("title", share.message.title)
						.putExtra("description", share.message.description).putExtra("thumbData", share.message.thumbData);
				if (share.message.mediaObject instanceof WXWebpageObject) {
					intent.putExtra("webpageUrl", ((WXWebpageObject) share.message.mediaObject).webpageUrl);
				} else if (share.message.mediaObject instanceof WXImageObject) {
					intent.putExtra("imageData", ((WXImageObject) share.message.mediaObject).imageData);
				}
			}
			try {
				context.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}

		/** A reply carries errCode (and a login reply its code); a request from WeChat carries its transaction. */
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent.getExtras();
			if (extras == null) {
				return false;
			}
			if (extras.containsKey("errCode")) {
				BaseResp resp;
				if (extras.containsKey("code")) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = extras.getString("code");
					resp = auth;
				} else {
					resp = new BaseResp();
				}
				resp.errCode = extras.getInt("errCode");
				resp.errStr = extras.getString("errStr");
				handler.onResp(resp);
				return true;
			}
			if (extras.containsKey("transaction")) {
				BaseReq req = new BaseReq();
				req.transaction = extras.getString("transaction");
				handler.onReq(req);
				return true;
			}
			return false;
		}
	}
}
