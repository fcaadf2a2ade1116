/*
 * Walks through one session and prints each step instead of asserting anything. It starts the main
 * activity and drives the overlay plug-in through Init, LoadURL, SetMargins, SetVisibility, a page
 * script call and the close button. It then opens the full-screen web view activity with inline
 * HTML and presses back. UnityPlayer.messages collects every message the game receives, and they
 * are printed at the end with the activity's finishing state and result code. Idling the main
 * looper after each load lets the work it posted run before the next step reads state.
 */
package com.fensaria;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.fensaria.Webview.ArkWebviewActivity;
import com.fensaria.Webview.WebViewPlugin;
import com.fensaria.Webview.WebViewPluginTest;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays the game's side: starts the main activity, then calls the plug-in as the game's C# scripts do. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	private static void say(String step) {
		System.out.println("[game] " + step);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() {
		// The superclass's onCreate sets UnityPlayer.currentActivity, so the check printed next
		// should be true.
		ArkMainActivity game = Robolectric.buildActivity(ArkMainActivity.class).setup().get();
		say("ArkMainActivity started; UnityPlayer.currentActivity is it: " + (UnityPlayer.currentActivity == game));

		WebViewPlugin plugin = new WebViewPlugin();
		// The "open" tag is what gives the overlay a close button, as WebViewPluginTest shows by
		// contrast with another tag.
		plugin.Init("ArkObject", "open");
		FrameLayout layer = WebViewPluginTest.layer(game);
		WebView overlay = WebViewPluginTest.find(layer, WebView.class);
		ImageButton close = WebViewPluginTest.find(layer, ImageButton.class);
		say("Init(ArkObject, open): layer visibility " + layer.getVisibility() + " (8 = GONE), close button icon shown: "
				+ (close.getDrawable() != null));

		// Enabled before LoadURL so that the client's page callbacks fire for this load and the
		// following ones.
		shadowOf(overlay).performSuccessfulPageLoadClientCallbacks();
		// The second argument becomes the URL the close button loads.
		plugin.LoadURL("https://example.com/", "ark://OnWebviewClosed");
		idle();
		say("LoadURL: the overlay loaded " + shadowOf(overlay).getLastLoadedUrl());
		// Order is left, top, right, bottom, so the line printed next reads 10,20,10,20.
		plugin.SetMargins(10, 20, 10, 20);
		plugin.SetVisibility(true);
		FrameLayout.LayoutParams margins = (FrameLayout.LayoutParams) layer.getLayoutParams();
		say("SetMargins + SetVisibility(true): layer visibility " + layer.getVisibility() + " (0 = VISIBLE), margins "
				+ margins.leftMargin + "," + margins.topMargin + "," + margins.rightMargin + "," + margins.bottomMargin);

		((WebViewPlugin.JavaScriptInterface) shadowOf(overlay).getJavascriptInterface("AndroidCall")).ToUnity("score=42");
		say("the page called AndroidCall.ToUnity(score=42)");
		close.performClick();
		idle();
		say("close button pressed: the overlay loaded " + shadowOf(overlay).getLastLoadedUrl());

		// The empty url makes the activity fall back to the inline HTML in "data".
		Intent intent = new Intent(game, ArkWebviewActivity.class).putExtra("url", "")
				.putExtra("data", "<h1>News</h1>").putExtra("url_on_back_pressed", "ark://OnActivityClosed");
		ArkWebviewActivity page = Robolectric.buildActivity(ArkWebviewActivity.class, intent).setup().get();
		WebView full = WebViewPluginTest.find(page.getWindow().getDecorView(), WebView.class);
		say("ArkWebviewActivity started: it loaded the HTML " + shadowOf(full).getLastLoadDataWithBaseURL().data);
		shadowOf(full).performSuccessfulPageLoadClientCallbacks();
		page.onBackPressed();
		idle();
		say("back pressed: the activity's WebView last loaded " + shadowOf(full).getLastLoadedUrl());

		for (String message : UnityPlayer.messages)
			say("received " + message);
		say("activity finishing: " + page.isFinishing() + ", result code " + shadowOf(page).getResultCode()
				+ " (RESULT_OK = -1)");
	}
}
