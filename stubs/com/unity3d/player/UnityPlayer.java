// Stand-in for the Unity engine's UnityPlayer (the engine is a host, not rebuilt here):
// it holds the current activity and records each message the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;

	/** What the game received, one "gameObject.method(message)" entry a message. */
	public static final List<String> messages = new ArrayList<String>();

	/**
	 * Only logs and records the call, while Unity's version delivers it to the named GameObject.
	 */
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		String line = gameObject + "." + methodName + "(" + message + ")";
		Log.i("Unity", line);
		messages.add(line);
	}
}
