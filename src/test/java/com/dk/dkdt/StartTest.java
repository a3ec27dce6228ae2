/*
 * Resolves the game's launch Intent the way the phone's launcher does and checks that it names
 * AppActivity. It then starts the game from that Intent and makes a WeChat login with no WeChat
 * package installed. Lua must get exactly one failure string, and function id 7 must be released
 * afterwards.
 */
package com.dk.dkdt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.cocos2dx.extension.WeChatExtension;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTest {
	@Test
	public void launcherStartsTheGameAndItsExtensionsAnswerLua() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dk.dkdt");
		// The launch Intent comes from the package manager, so this checks the manifest's launcher
		// entry.
		assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(AppActivity.class, launch).setup();

		WeChatExtension.wechatAuthorize("wx-app", "secret", 7);

		// No com.tencent.mm package is installed in this test, so the login fails at once with
		// code 4 and no request is sent.
		assertArrayEquals(new String[] {"4#授权失败#没有安装微信"}, lua(1));
		assertEquals(7, (int) Cocos2dxLuaJavaBridge.released.get(0));
	}
}
