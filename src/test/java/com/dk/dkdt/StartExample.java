package com.dk.dkdt;

import org.cocos2dx.extension.GDMapExtension;
import org.cocos2dx.extension.WeChatExtension;
import org.cocos2dx.extension.WifiInfoEX;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game and plays the part of its Lua scripts: calls the Lua-facing methods as they do
 * and prints each string that reaches Lua. Run it with the start command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample extends GameTest {
	@Test
	public void play() {
		startGame();
		System.out.println("Lua <- formatUTC: " + GDMapExtension.formatUTC(System.currentTimeMillis(), ""));
		System.out.println("Lua <- battery: " + WifiInfoEX.getPowerlevel() + "/" + WifiInfoEX.getPowerscale());
		System.out.println("Lua <- Wi-Fi level " + WifiInfoEX.getWifiInfo() + ", " + WifiInfoEX.getWifiSpeed() + " Mbps");
		WeChatExtension.wechatAuthorize("wx-app-id", "app-secret", 1);
		lua(1);
		WeChatExtension.wechatShare("wx-app-id", "title", "text", "https://example.com", "", 4, 1, 2);
		lua(2);
		for (Cocos2dxLuaJavaBridge.Call call : Cocos2dxLuaJavaBridge.calls) {
			System.out.println("Lua <- function " + call.functionId + ": " + call.value);
		}
	}
}
