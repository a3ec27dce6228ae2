/*
 * Connects Lua script calls to the WX SDK for login and for sharing a picture or webpage, and
 * reports each outcome to a Lua callback as a "status#title#detail" string. init must run first,
 * because every later step uses the stored activity and context. wechatAuthorize and wechatShare
 * store their arguments in static fields and register the API once. Each then posts a message from
 * a short-lived thread to shareHandler, which checks that the WX app is installed and calls Login,
 * shareGraphic or shareImage. The app's answer arrives in onResp, which uses the isAuthorize and
 * isShare flags to tell which flow it belongs to and calls LuaFunc on the GL thread. Since LuaFunc
 * holds one callback at a time, a new request replaces the handle of any earlier one.
 */
package org.cocos2dx.extension;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class WeChatExtension {
	/**
	 * Set by init; runOnGLThread, the asset manager and the API registration all go through
	 * instance, so calling anything before init fails with a null reference.
	 */
	static Cocos2dxActivity instance;
	static Context context;
	static PackageManager pm;
	/**
	 * Message codes that shareHandler dispatches on.
	 */
	private static final int SDK_LOGIN = 101;
	private static final int SDK_SHARE = 102;
	/**
	 * Created by register; stays null until the first authorize or share call, or until Login's
	 * fallback.
	 */
	public static IWXAPI api;
	public static String APP_ID = "";
	public static String APP_SECRET = "";
	public static String share_title = "";
	public static String share_description = "";
	public static String share_url = "";
	public static String share_picpath = "";
	/**
	 * share_state 1 sends to a chat session and any other value to the timeline; share_type picks
	 * the picture source in getImage (1 local file, 2 asset, 3 URL, 4 app icon).
	 */
	public static int share_state = 1;
	public static int share_type = 1;
	public static double difference = 0;
	/**
	 * Handle of the Lua callback that receives results; -100 until a request stores a real handle,
	 * and overwritten by each request, so only the latest request is answered.
	 */
	public static int LuaFunc = -100;
	/**
	 * Thumbnails are scaled to exactly 120 by 120 pixels, so the aspect ratio is not kept.
	 */
	private static final int THUMB_SIZE = 120;

	public static String packageName;

	/**
	 * isShare and isAuthorize mark which request onResp is answering; isRegisters makes
	 * registration happen once per process.
	 */
	public static boolean isShare = false;
	public static boolean isAuthorize = false;
	public static boolean isRegisters = false;

	public static void init(Cocos2dxActivity cocos2dActivity) {
		instance = cocos2dActivity;
		context = Cocos2dxActivity.getContext();
		pm = context.getPackageManager();
	}

	/**
	 * Login needs only the app id here; appSecret is stored but not read anywhere in this class.
	 * isShare is not cleared, but onResp tests isAuthorize first, so a response is treated as a
	 * login response.
	 */
	public static void wechatAuthorize(String appId, String appSecret,
			int luaCallbackFunction) {
		WeChatExtension.APP_ID = appId;
		WeChatExtension.APP_SECRET = appSecret;
		WeChatExtension.LuaFunc = luaCallbackFunction;
		Log.i("APP_ID-------------", WeChatExtension.APP_ID);
		Log.i("LuaFunc-------------", WeChatExtension.LuaFunc + "");
		// Registration happens only on the first call, so a later call with a different appId
		// keeps the API registered with the first id.
		if (!isRegisters) {
			register(WeChatExtension.APP_ID);
			isRegisters = true;
		}
		// Marks the pending response as belonging to the login flow
		isAuthorize = true;
		// The thread only posts a message; the SDK call itself runs in shareHandler.handleMessage.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = SDK_LOGIN;
				shareHandler.sendMessage(msg);
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}

	public static void wechatShare(String appId, String title,
			String description, String url, String picpath, int type,
			int state, int luaCallbackFunction) {
		WeChatExtension.APP_ID = appId;
		WeChatExtension.share_title = title;
		WeChatExtension.share_description = description;
		WeChatExtension.share_url = url;
		WeChatExtension.share_picpath = picpath;
		WeChatExtension.LuaFunc = luaCallbackFunction;
		WeChatExtension.share_state = state;
		WeChatExtension.share_type = type;
		Log.i("APPID=", WeChatExtension.APP_ID);
		Log.i("share_title=", title);
		Log.i("share_description=", description);
		Log.i("share_url=", url);
		Log.i("share_picpath=", picpath);
		Log.i("type=", type + "");
		Log.i("state=", state + "");
		Log.i("LuaFunc=", luaCallbackFunction + "");
		if (!isRegisters) {
			register(WeChatExtension.APP_ID);
			isRegisters = true;
		}
		// Marks the pending response as belonging to the share flow, also when an earlier login
		// got no response
		isShare = true;
		isAuthorize = false;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = SDK_SHARE;
				shareHandler.sendMessage(msg);
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();

	}

	/**
	 * Calling this again replaces api with a new instance registered to the given id.
	 */
	public static void register(String appId) {
		WeChatExtension.api = WXAPIFactory.createWXAPI(instance, appId, false);
		api.registerApp(appId);
	}

	/**
	 * Runs the SDK work queued by wechatAuthorize and wechatShare, after checking that the WX app
	 * is installed.
	 */
	private static Handler shareHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Log.i("msg.what", msg.what + "");
			switch (msg.what) {
			case SDK_LOGIN:

				if (api.isWXAppInstalled()) {
					Login();
				} else {
					// The callback is released here because no response will follow for this
					// request.
					instance.runOnGLThread(new Runnable() {
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
									LuaFunc, fail + "#\u6388\u6743\u5931\u8d25#\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1");
							Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
						}
					});
				}

				break;
			case SDK_SHARE:
				if (api.isWXAppInstalled()) {
					// Any url that contains "http" anywhere gives a webpage share with picpath as
					// its thumbnail; anything else, the empty string included, shares the picture
					// at picpath by itself.
					if (share_url.indexOf("http") != -1) {

						shareGraphic(share_title, share_description, share_url,
								share_picpath, share_type, share_state);
					} else {

						shareImage(share_picpath, share_type, share_state);
					}

				} else {
					instance.runOnGLThread(new Runnable() {
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
									LuaFunc, fail + "#\u5206\u4eab\u5931\u8d25#\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1");
							Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
						}
					});
				}

			default:
				break;
			}
		}
	};

	/**
	 * The request carries a fixed scope and state; its answer comes back through onResp as a
	 * SendAuth.Resp whose code is passed to Lua.
	 */
	public static void Login() {
		Log.i("\u6388\u6743\u767b\u5f55", "\u6b63\u5728\u8c03\u7528");
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk";

		// Fallback registration when api was never created; isRegisters stays unchanged here.
		if (api == null) {
			Log.e("api==null", "api==null create in WechatEx");
			register(APP_ID);
		}
		api.sendReq(req);
		Log.i("req==", req + "");
	}

	/**
	 * Sends the whole picture plus a thumbnail. The callback first receives status 0 ("having")
	 * and stays held, so onResp can release it once the app answers; early failures release it
	 * here instead.
	 */
	public static void shareImage(String picpath, int type, int state) {

		WXMediaMessage msg = new WXMediaMessage();
		Bitmap bmp = getImage(picpath, type);
		// Covers an unknown type, a failed decode and an I/O error in getImage.
		if (bmp == null) {
			instance.runOnGLThread(new Runnable() {
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
							LuaFunc, fail + "#\u5206\u4eab\u5931\u8d25#\u83b7\u53d6\u56fe\u7247\u5931\u8d25");
					Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
				}
			});
			return;
		}
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		Log.e("----------", "\u5bbd\uff1a" + width + "  \u9ad8:" + height);
		WXImageObject imgObj = new WXImageObject(bmp);
		msg.mediaObject = imgObj;

		// Thumbnail shown in the chat bubble
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
				THUMB_SIZE, true);
		// bmp must not be touched after this point; only thumbBmp is read afterwards. The app
		// icon's bitmap belongs to its drawable, so it is left unrecycled.
		if (bmp != getApplicationBitmap()) {
			bmp.recycle();
		}
		// Passing true makes bmpToByteArray recycle thumbBmp after copying it.
		msg.thumbData = bmpToByteArray(thumbBmp, true);
		Log.e("msg.thumbData", msg.thumbData.length / 1024 + "");

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Transaction id is the given prefix followed by the current time in milliseconds.
		req.transaction = buildTransaction("img");
		req.message = msg;
		// Timeline sharing needs getWXAppSupportAPI to be at least TIMELINE_SUPPORTED_VERSION;
		// below that the request is not sent, and the callback gets a fail result and is released.
		if (state == 1) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			int wxSdkVersion = api.getWXAppSupportAPI();
			if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				instance.runOnGLThread(new Runnable() {
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
								LuaFunc,
								fail + "#\u5206\u4eab\u5931\u8d25#\u5fae\u4fe1\u7248\u672c\u8fc7\u4f4e");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
					}
				});
				return;
			}
		}
		// The return value is only logged; Lua gets the status 0 message whether or not the send
		// succeeded.
		boolean result = api.sendReq(req);
		if (result) {
			Log.i("----------", "\u53d1\u9001\u6210\u529f");
		} else {
			Log.i("----------", "\u53d1\u9001\u5931\u8d25");
		}

		instance.runOnGLThread(new Runnable() {
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc, having
						+ "#\u6b63\u5728\u5206\u4eab#\u6b63\u5728\u5206\u4eab");

			}
		});
	}

	/**
	 * Same steps as shareImage, but the message wraps a webpage link with title and description,
	 * and the picture is used only as the thumbnail.
	 */
	public static void shareGraphic(String title, String description,
			String url, String picpath, int type, int state) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		Bitmap bmp = getImage(picpath, type);
		if (bmp == null) {
			instance.runOnGLThread(new Runnable() {
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
							LuaFunc, fail + "#\u5206\u4eab\u5931\u8d25#\u83b7\u53d6\u56fe\u7247\u5931\u8d25");
					Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
				}
			});
			return;
		}
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
				THUMB_SIZE, true);
		// The app icon's bitmap (type 4, or type 1 without the file) belongs to its drawable, so it
		// is left unrecycled.
		if (bmp != getApplicationBitmap()) {
			bmp.recycle();
		}
		msg.thumbData = bmpToByteArray(thumbBmp, true);
		Log.e("msg.thumbData", msg.thumbData.length + "");
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		if (state == 1) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			int wxSdkVersion = api.getWXAppSupportAPI();
			if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				instance.runOnGLThread(new Runnable() {
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
								LuaFunc,
								fail + "#\u5206\u4eab\u5931\u8d25#\u5fae\u4fe1\u7248\u672c\u8fc7\u4f4e");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
					}
				});
				return;
			}
		}
		boolean result = api.sendReq(req);
		instance.runOnGLThread(new Runnable() {
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc, having
						+ "#\u6b63\u5728\u5206\u4eab#\u6b63\u5728\u5206\u4eab");

			}
		});
	}

	/**
	 * Only type 1 goes through shrinkImage; asset and URL pictures come back at their decoded
	 * size. An unknown type or an IOException leaves null, and the callers report null as a
	 * failure. For type 1, a path with no file falls back to the app icon.
	 */
	public static Bitmap getImage(String picpath, int type) {
		Bitmap bmp = null;
		File file = new File(picpath);
		switch (type) {// 1 local file, 2 asset, 3 URL, 4 app icon
		case 1:

			if (file.exists()) {
				bmp = shrinkImage(BitmapFactory.decodeFile(picpath));
			} else {
				bmp = getApplicationBitmap();
			}

			break;
		case 2:

			AssetManager assets = instance.getResources().getAssets();

			try {
				InputStream in = assets.open(picpath);
				bmp = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			break;
		case 3:
			try {
				InputStream in1 = new URL(picpath).openStream();
				bmp = BitmapFactory.decodeStream(in1);
				in1.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 4:
			Log.e("---------------", "\u83b7\u53d6app\u56fe\u6807");
			bmp = getApplicationBitmap();
			break;

		}

		return bmp;
	}

	/**
	 * Reads the app's own icon through PackageManager; the cast expects that icon to be a
	 * BitmapDrawable.
	 */
	public static Bitmap getApplicationBitmap() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}

		BitmapDrawable icon = (BitmapDrawable) applicationInfo
				.loadIcon(packageManager);
		return icon.getBitmap();
	}

	/**
	 * Encodes to JPEG at quality 100, or at 50 when that exceeds 1024 KB, reads only the size,
	 * decodes with a sample size that fits the width to 720 px (1280 px when landscape), and
	 * passes the result to compressImage.
	 */
	public static Bitmap shrinkImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Example: 1500 KB at quality 100 gives 1500 / 1024 = 1, which is not above 1024, so
		// quality stays 100; quality drops to 50 only once the JPEG reaches 1025 KB.
		if (baos.toByteArray().length / 1024 > 1024) {

			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();

		// Only read the image bounds first, without allocating pixels
		newOpts.inJustDecodeBounds = true;

		// With inJustDecodeBounds the decoder returns no bitmap; only outWidth and outHeight are
		// used.
		BitmapFactory.decodeStream(isBm, null, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;

		float targetWidth = 720f;

		// Only strictly wider images count as landscape; a square image uses the 720 px target.
		if (w > h) {
			targetWidth = 1280f;
		}

		// Sample size rounded up so the width fits the target
		int sampleSize = 1;
		// Example: a 3000 px wide landscape image gives 3000 / 1280 = 2 with a remainder, so
		// sampleSize = 3. The decoder may round a sample size down to a power of two, so the width can still
		// exceed the target.
		if (w > targetWidth) {
			sampleSize = (int) (w / targetWidth);
			if (w % targetWidth != 0) {
				sampleSize++;
			}
		}
		newOpts.inSampleSize = sampleSize;

		ByteArrayInputStream isBm1 = new ByteArrayInputStream(baos.toByteArray());

		return compressImage(BitmapFactory.decodeStream(isBm1, null, newOpts));
	}

	/**
	 * Re-encodes with falling JPEG quality until the bytes are at most 100 KB, then decodes them
	 * into a new bitmap; the source bitmap is not recycled. Trace: the first encode is at 100; if
	 * it is too large the loop encodes at 100 again, then 95, 90 and so on.
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Lower the JPEG quality until the result is at most 100 KB
		while (baos.toByteArray().length / 1024 > 100) {

			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 5;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	/*
	 * Draws the bitmap onto an RGB_565 bitmap and returns it as JPEG bytes;
	 * needRecycle recycles the source bitmap.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		Log.i("bmpToByteArray", "\u6b63\u5728\u8fd0\u884c\u4e2d");
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		Log.i("--------------", "width==" + width + "----------height===" + height);
		Bitmap rgbBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(rgbBitmap);
		// RGB_565 has no alpha channel, so any transparency in the source is lost in the copy.
		canvas.drawBitmap(bmp, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);
		if (needRecycle) {
			bmp.recycle();
			System.gc();
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		rgbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
		rgbBitmap.recycle();
		System.gc();
		byte[] bytes = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	private static String buildTransaction(final String type) {
		// Example: "webpage" plus the millisecond clock; a null prefix gives the clock value
		// alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Status prefixes of the strings sent to Lua.
	 */
	private static final int cancel = 3;
	private static final int fail = 4;
	private static final int having = 0;
	private static final int refuse = 2;
	private static final int success = 1;
	/**
	 * Lowest getWXAppSupportAPI value at which the timeline scene is used.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 553779201;

	/**
	 * Answers an incoming SDK request by bringing this activity to the front; the request contents
	 * are only logged.
	 */
	public static void onReq(BaseReq req) {
		Log.i("req=----", req + "");
		try {
			Intent intent = new Intent(instance, instance.getClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			instance.startActivity(intent);
		} catch (Exception e) {
			Log.i(null, e.getMessage() + "");
		}

	}

	/**
	 * Maps the response code to a status prefix and calls LuaFunc on the GL thread, clearing the
	 * flag it used. The cancel, denied and default branches release the callback even when neither
	 * flag is set; the ERR_OK branch releases it only when a flag matched.
	 */
	public static void onResp(final BaseResp resp) {
		Log.i("", "\u9519\u8bef\u53f7:" + resp.errCode + ";\n\u4fe1\u606f:" + resp.errStr);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			instance.runOnGLThread(new Runnable() {
				public void run() {
					if (isAuthorize) {
						// The cast holds only while isAuthorize means the pending request was a
						// SendAuth.Req.
						String code = ((SendAuth.Resp) resp).code;
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
								LuaFunc, having + "#\u8bf7\u6c42\u53c2\u6570#" + code);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
						isAuthorize = false;
					} else if (isShare) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
								LuaFunc, success + "#\u5206\u4eab\u6210\u529f#"
										+ resp.errCode);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
						isShare = false;
					}

				}
			});
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			instance.runOnGLThread(new Runnable() {
				public void run() {
					if (isAuthorize) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
								LuaFunc, cancel + "#\u53d6\u6d88\u6388\u6743#\u53d6\u6d88\u6388\u6743");
						isAuthorize = false;
					} else if (isShare) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
								LuaFunc, cancel + "#\u53d6\u6d88\u5206\u4eab#\u53d6\u6d88\u5206\u4eab");
						isShare = false;
					}
					Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
				}
			});
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			instance.runOnGLThread(new Runnable() {
				public void run() {
					if (isAuthorize) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
								LuaFunc, refuse + "#\u6388\u6743\u88ab\u62d2\u7edd#\u6388\u6743\u88ab\u62d2\u7edd");
						isAuthorize = false;
					} else if (isShare) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
								LuaFunc, refuse + "#\u5206\u4eab\u88ab\u62d2\u7edd#\u5206\u4eab\u88ab\u62d2\u7edd");
						isShare = false;
					}
					Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
				}
			});

			break;
		default:
			instance.runOnGLThread(new Runnable() {
				public void run() {
					if (isAuthorize) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
								LuaFunc, fail + "#\u6388\u6743\u8fd4\u56de#" + resp.errCode);
						isAuthorize = false;
					} else if (isShare) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
								LuaFunc, fail + "#\u5206\u4eab\u8fd4\u56de#" + resp.errCode);
						isShare = false;
					}
					Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
				}
			});

			break;
		}
	}

}
