// Stand-in for the cocos2d-x engine's bridge to Lua: logs and keeps, in order, what Lua would receive.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
	/** One call as Lua would receive it: the function id and its string argument. */
	public static class Call {
		public final int functionId;
		public final String value;

		Call(int functionId, String value) {
			this.functionId = functionId;
			this.value = value;
		}
	}

	public static final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
	public static final List<Integer> released = Collections.synchronizedList(new ArrayList<Integer>());

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i("Cocos2dxLuaJavaBridge", "call " + luaFunctionId + ": " + value);
		calls.add(new Call(luaFunctionId, value));
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		Log.i("Cocos2dxLuaJavaBridge", "release " + luaFunctionId);
		released.add(luaFunctionId);
		return 0;
	}
}
