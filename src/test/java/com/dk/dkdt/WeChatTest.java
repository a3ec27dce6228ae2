/*
 * Plays WeChat's side of login and sharing. installWeChat puts a package with a chosen versionCode
 * on the phone, started reads each request the game sends to it, and wechatSends delivers a reply
 * or request back through WXEntryActivity. Strings reaching Lua build up across the calls within a
 * test, so each check indexes into the growing array from lua(n). A Lua callback id is released
 * only once its final answer arrives.
 */
package com.dk.dkdt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.dk.dkdt.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Random;

import org.cocos2dx.extension.WeChatExtension;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The test plays WeChat: its package on the phone, the Intents it gets, and those it sends back. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest extends GameTest {
	/**
	 * An installed versionCode equal to this lets the timeline share go out; one less makes the
	 * game report that WeChat is too old.
	 */
	private static final int TIMELINE_API = 553779201;

	private void installWeChat(int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		info.versionCode = versionCode;
		// The stub SDK reads this versionCode as WeChat's supported API level.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Waits for the next Intent that the game started: its request to WeChat, or an activity. */
	private static Intent started() {
		// The one-element array lets the lambda keep the Intent it polled. getNextStartedActivity
		// removes each Intent it returns, so successive calls step through the requests in order.
		Intent[] next = new Intent[1];
		runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** WeChat starts WXEntryActivity with its reply or request, as it does on the phone. */
	private static WXEntryActivity wechatSends(Bundle extras) {
		// Only create is run, since the entry activity hands its Intent on in onCreate; the login
		// test then checks that it finishes itself.
		return Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).create().get();
	}

	private static Bundle reply(int errCode, String code) {
		Bundle reply = new Bundle();
		reply.putInt("errCode", errCode);
		reply.putString("errStr", "");
		// Only a login reply carries code, and that key alone makes the stub build a SendAuth.Resp
		// rather than a plain BaseResp.
		if (code != null) {
			reply.putString("code", code);
		}
		return reply;
	}

	private static Bitmap decode(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	@Test
	public void loginSendsAnAuthRequestAndHandsWeChatsCodeToLua() {
		installWeChat(TIMELINE_API);
		startGame();
		WeChatExtension.wechatAuthorize("wx-app", "secret", 5);

		Intent request = started();
		assertEquals("com.tencent.mm", request.getPackage());
		assertEquals("snsapi_userinfo", request.getStringExtra("scope"));
		assertEquals("wechat_sdk", request.getStringExtra("state"));

		WXEntryActivity entry = wechatSends(reply(0, "AUTH-CODE"));
		// A reply of 0 gives Lua code 0 followed by WeChat's auth code.
		assertArrayEquals(new String[] {"0#请求参数#AUTH-CODE"}, lua(1));
		assertEquals(5, (int) Cocos2dxLuaJavaBridge.released.get(0));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void loginRepliesThatAreNotOkReachLuaByTheirErrorCode() {
		installWeChat(TIMELINE_API);
		startGame();
		// Cancel (-2) maps to 3, denied (-4) maps to 2, and any other code, here -3, maps to 4
		// with the raw code appended.
		int[] codes = {-2, -4, -3};
		String[] expected = {"3#取消授权#取消授权", "2#授权被拒绝#授权被拒绝", "4#授权返回#-3"};
		for (int i = 0; i < codes.length; i++) {
			WeChatExtension.wechatAuthorize("wx-app", "secret", 10 + i);
			started();
			wechatSends(reply(codes[i], null));
			assertEquals(expected[i], lua(i + 1)[i]);
			assertEquals(10 + i, (int) Cocos2dxLuaJavaBridge.released.get(i));
		}
	}

	@Test
	public void webpageShareSendsACardToAChatOrTheTimeline() {
		installWeChat(TIMELINE_API);
		startGame();
		// Type 4 with no picture path shares the webpage; scene argument 1 goes out as WeChat
		// scene 0, a chat.
		WeChatExtension.wechatShare("wx-app", "Title", "Text", "http://game.test/p", "", 4, 1, 6);

		// The "sharing" string reaches Lua before WeChat answers, so the success string later
		// becomes the second one.
		assertEquals("0#正在分享#正在分享", lua(1)[0]);
		Intent request = started();
		assertEquals(0, request.getIntExtra("scene", -1));
		assertEquals("http://game.test/p", request.getStringExtra("webpageUrl"));
		assertEquals("Title", request.getStringExtra("title"));
		assertEquals("Text", request.getStringExtra("description"));
		Bitmap thumb = decode(request.getByteArrayExtra("thumbData"));
		assertEquals(120, thumb.getWidth());
		assertEquals(120, thumb.getHeight());
		wechatSends(reply(0, null));
		assertEquals("1#分享成功#0", lua(2)[1]);
		// Id 6 is released on WeChat's reply, not on the first "sharing" string.
		assertEquals(6, (int) Cocos2dxLuaJavaBridge.released.get(0));

		WeChatExtension.wechatShare("wx-app", "Title", "Text", "http://game.test/p", "", 4, 2, 8);
		lua(3);
		// Scene argument 2 goes out as WeChat scene 1, the timeline.
		assertEquals(1, started().getIntExtra("scene", -1));

		// A login that WeChat never answers leaves the next share's reply to the share.
		WeChatExtension.wechatAuthorize("wx-app", "secret", 11);
		started();
		WeChatExtension.wechatShare("wx-app", "Title", "Text", "http://game.test/p", "", 4, 1, 12);
		lua(4);
		// Besides the login Intent already read above, this consumes the share's own request.
		started();
		wechatSends(reply(0, null));
		assertEquals("1#分享成功#0", lua(5)[4]);
	}

	@Test
	public void timelineShareOnTooOldWeChatOnlyReportsIt() {
		installWeChat(TIMELINE_API - 1);
		startGame();
		String[] urls = {"http://game.test/p", ""};
		for (int i = 0; i < urls.length; i++) {
			WeChatExtension.wechatShare("wx-app", "T", "D", urls[i], "", 4, 2, 20 + i);
			// Both the webpage and the picture share fail before any Intent is sent, as the null
			// check below shows.
			assertEquals("4#分享失败#微信版本过低", lua(i + 1)[i]);
			assertEquals(i + 1, Cocos2dxLuaJavaBridge.calls.size());
			assertEquals(20 + i, (int) Cocos2dxLuaJavaBridge.released.get(i));
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
	}

	@Test
	public void pictureShareSendsThePictureFromEachSource() throws Exception {
		installWeChat(TIMELINE_API);
		startGame();
		// A 1600×1000 JPEG at quality 100 with random low bits in every pixel; the test expects it
		// to arrive halved to 800×500.
		File big = new File(game.getCacheDir(), "big.jpg");
		Bitmap photo = Bitmap.createBitmap(1600, 1000, Bitmap.Config.ARGB_8888);
		Random random = new Random(1);
		for (int y = 0; y < 1000; y++) {
			for (int x = 0; x < 1600; x++) {
				photo.setPixel(x, y, 0xff000000 | (x / 7) << 16 | (y / 4) << 8 | random.nextInt(64));
			}
		}
		try (OutputStream out = new FileOutputStream(big)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// Port 0 lets the system pick a free loopback port, read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final byte[] body;
		try (InputStream in = game.getAssets().open("share.png")) {
			body = in.readAllBytes();
		}
		server.createContext("/pic.png", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "127.0.0.1:" + server.getAddress().getPort() + "/pic.png";
		// The game shows its icon, so the phone keeps the icon's bitmap for the next user.
		BitmapDrawable icon = (BitmapDrawable) game.getApplicationInfo().loadIcon(game.getPackageManager());
		// Each row is a picture source, the share type the game gets, and the expected width and
		// height. An empty path and a missing file under type 1 both give a 72×72 picture.
		Object[][] sources = {
			{big.getPath(), 1, 800, 500}, {"share.png", 2, 200, 160}, {"http://" + url, 3, 200, 160},
			{"", 4, 72, 72}, {new File(game.getCacheDir(), "missing.png").getPath(), 1, 72, 72}};
		try {
			for (int i = 0; i < sources.length; i++) {
				Object[] source = sources[i];
				// Title, text and URL are empty, so these are picture shares to a chat, with ids
				// 30 to 34.
				WeChatExtension.wechatShare("wx-app", "", "", "", (String) source[0], (int) source[1], 1, 30 + i);
				assertEquals("0#正在分享#正在分享", lua(i + 1)[i]);
				Intent request = started();
				Bitmap picture = decode(request.getByteArrayExtra("imageData"));
				assertEquals(source[2], picture.getWidth());
				assertEquals(source[3], picture.getHeight());
				assertEquals(120, decode(request.getByteArrayExtra("thumbData")).getWidth());
				// Exactly one request is sent per share.
				assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			}
			// Checks that sharing the icon picture did not recycle the bitmap the phone keeps for
			// the icon.
			assertFalse(icon.getBitmap().isRecycled());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void shareOfAPictureThatCannotBeHadOnlyReportsIt() {
		installWeChat(TIMELINE_API);
		startGame();
		String[] urls = {"http://game.test/p", ""};
		for (int i = 0; i < urls.length; i++) {
			// A missing asset under type 2 fails with "could not get the picture", with a URL or
			// without one. This differs from the missing file under type 1 above, which fell back
			// to 72×72.
			WeChatExtension.wechatShare("wx-app", "T", "D", urls[i], "missing.png", 2, 1, 40 + i);
			assertEquals("4#分享失败#获取图片失败", lua(i + 1)[i]);
			assertEquals(40 + i, (int) Cocos2dxLuaJavaBridge.released.get(i));
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
	}

	@Test
	public void shareWithoutWeChatReportsIt() {
		// No WeChat package is installed, so the share fails before any request.
		startGame();
		WeChatExtension.wechatShare("wx-app", "T", "D", "http://game.test/p", "", 4, 1, 9);
		assertArrayEquals(new String[] {"4#分享失败#没有安装微信"}, lua(1));
		assertEquals(9, (int) Cocos2dxLuaJavaBridge.released.get(0));
	}

	@Test
	public void weChatsRequestOpensTheGame() {
		installWeChat(TIMELINE_API);
		startGame();
		WeChatExtension.wechatAuthorize("wx-app", "secret", 5);
		started();
		// A Bundle with a transaction and no errCode is handled as a request from WeChat, and the
		// game answers it by starting AppActivity.
		Bundle request = new Bundle();
		request.putString("transaction", "show");
		wechatSends(request);
		assertEquals(AppActivity.class.getName(), started().getComponent().getClassName());
	}
}
