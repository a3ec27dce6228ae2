/*
 * Requests a single AMap location fix and delivers it to a Lua callback. init must store the
 * activity first, since initiliazeLocation builds the location client with it. The listener turns
 * the result into JSON through getLocationStr, then a new thread posts a Message to
 * locationHandler, which calls the Lua function held in LuaFunc with the JSON or a fixed failure
 * string and then releases that function. LuaFunc is one shared static, so a request started
 * before the previous one answers replaces the stored ID. formatUTC is a separate timestamp helper
 * with its own cached formatter.
 */
package org.cocos2dx.extension;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class GDMapExtension {
    private static Cocos2dxActivity s_instance;
    public static void init(Cocos2dxActivity act){
        s_instance = act;
    }
    /**
     * Lua function handle from the latest initiliazeLocation call; locationHandler reads it when a
     * result arrives, not when the request starts.
     */
    public static int LuaFunc = -100;

    public static void initiliazeLocation(int LuaFuncID){
        LuaFunc = LuaFuncID;

        AMapLocationListener mAMapLocationListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {

                    System.out.println("xxxxxxxxxxx定位成功=======");
                    // A non-null location can still be a failed fix: getLocationStr then emits
                    // ErrorCode/ErrorInfo/LocationDetail, and that JSON still goes out as what 1,
                    // so Lua must check which keys it received.
                    final String result = getLocationStr(aMapLocation);
                    System.out.println("具体位置信息如下：\n" + result);

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();

                            msg.what = 1;

                            try {
                                // Parses the string and serializes it again; if parsing throws,
                                // msg.obj stays null and the handler passes null to Lua.
                                JSONObject jsonOBJ = new JSONObject(result);
                                msg.obj = jsonOBJ.toString();
                            }catch (JSONException e){
                                e.printStackTrace();
                            }

                            // 发送消息
                            locationHandler.sendMessage(msg);
                        }
                    };

                    // Sent from a worker thread; locationHandler runs the Lua call on the looper it
                    // is bound to.
                    Thread thread = new Thread(runnable);
                    thread.start();

                } else {
                    System.out.println("xxxxxxxxxxx定位失败=======");

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            // what 0 only marks a null location, which the handler turns into the
                            // fixed failure string.
                            msg.what = 0;

                            // 发送消息
                            locationHandler.sendMessage(msg);
                        }
                    };

                    Thread thread = new Thread(runnable);
                    thread.start();
                }
            }
        };

        // High accuracy, address lookup and one-shot mode together mean the listener is expected
        // to fire once with address fields filled in.
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        //获取一次定位结果
        mLocationOption.setOnceLocation(true);

        //单次定位时取最近的一次定位结果
        if(mLocationOption.isOnceLocation()){
            // isOnceLocation was set to true just above, so this branch always runs.
            mLocationOption.setOnceLocationLatest(true);
        }

        //设置是否允许模拟位置
        mLocationOption.setMockEnable(true);

        // 设置定位时间间隔（毫秒）
        mLocationOption.setInterval(2000);

        // The client lives only in this local variable; s_instance must be set by init before this
        // line.
        AMapLocationClient mLocationClient = new AMapLocationClient(s_instance);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 设置定位监听
        mLocationClient.setLocationListener(mAMapLocationListener);

        // 启动定位
        mLocationClient.startLocation();

    }

    /**
     * Static and synchronized, so calls from different threads build their JSON one at a time;
     * returns null only for a null location, which the listener never passes.
     */
    public static synchronized String getLocationStr(AMapLocation location){
        if(null == location){
            return null;
        }
        JSONObject jsonOBJ = new JSONObject();
        try {
            // Only LOCATION_SUCCESS gets the coordinate and address keys; any other code gets only
            // the three error keys.
            if(location.getErrorCode() == AMapLocation.LOCATION_SUCCESS){
                //定位成功回调信息，设置相关消息
                jsonOBJ.put("LocationType", location.getLocationType());//获取当前定位结果来源

                jsonOBJ.put("Longitude", location.getLongitude());//获取经度
                jsonOBJ.put("Latitude", location.getLatitude());//获取纬度

                jsonOBJ.put("Accuracy", location.getAccuracy());//获取精度信息
                jsonOBJ.put("Provider", location.getProvider());//定位提供者
                jsonOBJ.put("Speed", location.getSpeed());//速度
                jsonOBJ.put("Bearing", location.getBearing());
                jsonOBJ.put("Satellites", location.getSatellites());

                jsonOBJ.put("Country", location.getCountry());//国家信息
                jsonOBJ.put("Province", location.getProvince());//省信息
                jsonOBJ.put("City", location.getCity());//城市信息
                jsonOBJ.put("CityCode", location.getCityCode());//城市编码
                jsonOBJ.put("District", location.getDistrict());//城区信息
                jsonOBJ.put("AdCode", location.getAdCode());//地区编码

                jsonOBJ.put("Address", location.getAddress());
                jsonOBJ.put("PoiName", location.getPoiName());//获取当前定位点的POI信息
            }else{
                //定位失败
                jsonOBJ.put("ErrorCode", location.getErrorCode());//错误码
                jsonOBJ.put("ErrorInfo", location.getErrorInfo());//错误信息
                jsonOBJ.put("LocationDetail", location.getLocationDetail());//错误描述

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If a put throws, for example because JSONObject rejects a NaN or infinite double, the
        // keys added before it are still returned.
        return jsonOBJ.toString();
    }

    /**
     * Created without a Looper argument, so it runs handleMessage on the looper of the thread that
     * initializes this class.
     */
    static Handler locationHandler = new Handler() {
        // 重写消息处理函数
        @Override
        public void handleMessage(Message msg) {
            // 判断发送消息
            Log.i("msg.what", "" + msg.what);
            switch (msg.what) {
                case 1:
                {
                    String result = (String)msg.obj;

                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc, result);
                    // Released right after the single call, so each stored ID is used for at most
                    // one result.
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
                }
                break;
                case 0:
                {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc, "#定位失败#");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
                }
                break;
                // Only what values 0 and 1 are sent by this class; anything else is ignored.
                default:
                    break;
            }
        }
    };


    /**
     * Shared cached formatter; each call reapplies its own pattern before formatting.
     */
    private static SimpleDateFormat sdf = null;
    /**
     * A null or empty pattern falls back to date plus 24-hour time; no time zone is set on the
     * formatter, so the JVM default zone is used.
     */
    public static synchronized String formatUTC(long millis, String strPattern) {
        if (TextUtils.isEmpty(strPattern)) {
            strPattern = "yyyy-MM-dd HH:mm:ss";
        }
        if (sdf == null) {
            // If construction fails, sdf stays null, this call returns "NULL", and the next call
            // tries again with its own pattern.
            try {
                sdf = new SimpleDateFormat(strPattern, Locale.CHINA);
            } catch (Throwable e) {
            }
        } else {
            // An invalid pattern here throws from applyPattern to the caller instead of returning
            // "NULL".
            sdf.applyPattern(strPattern);
        }
        return sdf == null ? "NULL" : sdf.format(millis);
    }
}
