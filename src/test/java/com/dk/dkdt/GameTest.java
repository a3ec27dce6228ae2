package com.dk.dkdt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.cocos2dx.extension.WeChatExtension;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Starts the game as Android does for each test and reads what reaches Lua. A game process starts
 * with fresh statics; Robolectric keeps them between tests, so the ones a run sets are cleared.
 */
public abstract class GameTest {
	protected AppActivity game;

	@Before
	public void clearStatics() {
		Cocos2dxLuaJavaBridge.calls.clear();
		Cocos2dxLuaJavaBridge.released.clear();
		WeChatExtension.isRegisters = false;
		WeChatExtension.isAuthorize = false;
		WeChatExtension.isShare = false;
	}

	protected void startGame() {
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/** Runs the main looper, as the game's threads post to it, until {@code done} holds. */
	protected static void runUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out; Lua got " + Cocos2dxLuaJavaBridge.calls.size() + " strings");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until Lua got {@code count} strings, and returns all that it got. */
	protected static String[] lua(int count) {
		runUntil(() -> Cocos2dxLuaJavaBridge.calls.size() >= count);
		String[] values = new String[Cocos2dxLuaJavaBridge.calls.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = Cocos2dxLuaJavaBridge.calls.get(i).value;
		}
		return values;
	}
}
