package com.dk.dkdt;

import android.os.Bundle;

import org.cocos2dx.extension.GDMapExtension;
import org.cocos2dx.extension.WeChatExtension;
import org.cocos2dx.extension.WifiInfoEX;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity: starts the engine, then the extensions that the Lua scripts call.
 */
public class AppActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeChatExtension.init(this);
		GDMapExtension.init(this);
		WifiInfoEX.init(this);
	}
}
