/*
 * Gives the game static getters for battery and Wi-Fi readings. init must run first: it fetches
 * the WifiManager and registers a battery receiver that stores the level and scale fields on each
 * broadcast. The battery getters return those stored values, while the Wi-Fi getters query the
 * current connection on every call.
 */
package org.cocos2dx.extension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WifiInfoEX {
	static private Cocos2dxActivity s_instance;
	public static WifiInfo wifiInfo = null;
	public static WifiManager wifiManager = null;
	//获取手机电量
	public static int Powerlevel=0;
	/**
	 * Both are 0 until the first broadcast; the percentage is Powerlevel * 100 / Powerscale, e.g.
	 * 45 * 100 / 100 = 45, so callers must handle a 0 scale.
	 */
	public static int Powerscale=0;
	
	public static void init(final Cocos2dxActivity cocos2dActivity) {
		s_instance = cocos2dActivity;
		wifiManager = (WifiManager) s_instance.getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();
		
		//记录电量
		BroadcastReceiver batteryReceiver = new BroadcastReceiver() {  
			public void onReceive(Context context, Intent intent)  
			{  
				//获取当前电量
				 Powerlevel = intent.getIntExtra("level", 0);  
				 
				 //获取电量的缩放比例
				 Powerscale = intent.getIntExtra("scale", 100);  
				 // Stays registered, so every later battery broadcast refreshes both values.
				 Log.i("电量--------------------->","Powerlevel"+Powerlevel+"scale"+Powerscale);
			 } };  
			 IntentFilter filter=new IntentFilter();  
			 // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
			 // battery state at once.
			 filter.addAction(Intent.ACTION_BATTERY_CHANGED); 
			 s_instance.registerReceiver(batteryReceiver,filter);
		
	}
	
	/**获取手机当前的电量 电量为 Powerlevel / Powerscale 百分比*/
	public static int getPowerlevel(){	
		return Powerlevel;
	}
	
	/**获取手机当前的电量 电量的缩放比例 Powerlevel / Powerscale 百分比*/
	public static int getPowerscale(){	
		return Powerscale;
	}
	
	/** 获取Wifi信号强度 */
	public static int getWifiInfo() {
		wifiInfo = wifiManager.getConnectionInfo();
		// Maps the RSSI onto 5 levels, giving 0 (weakest) to 4 (strongest).
		int strength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
		return strength;
	}
	
	/** 获取所连接Wifi链路的速度 */
	public static int getWifiSpeed() {
		wifiInfo = wifiManager.getConnectionInfo();
		// Link speed in Mbps, as WifiInfo reports it.
		int speed = wifiInfo.getLinkSpeed();
		return speed;
	}
}
