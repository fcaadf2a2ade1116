package com.fensaria.Webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.fensaria.ArkMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArkWebviewActivityTest {
	private ArkWebviewActivity activity;
	private WebView webView;

	@Before
	public void setUp() {
		// UnityPlayer.messages is static, so it is cleared here to keep one test's messages out of
		// the next.
		UnityPlayer.messages.clear();
		// Starting the main activity sets UnityPlayer.currentActivity, which start() uses as the
		// context of its intent.
		Robolectric.buildActivity(ArkMainActivity.class).setup();
	}

	private void start(String url, String urlOnBackPressed) {
		Intent intent = new Intent(UnityPlayer.currentActivity, ArkWebviewActivity.class)
				.putExtra("url", url).putExtra("data", "<p>page</p>")
				.putExtra("url_on_back_pressed", urlOnBackPressed);
		activity = Robolectric.buildActivity(ArkWebviewActivity.class, intent).setup().get();
		webView = WebViewPluginTest.find(activity.getWindow().getDecorView(), WebView.class);
		shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
	}

	@Test
	public void showsInlineHtmlWithCloseButton() {
		start("", "ark://Back");
		assertEquals("<p>page</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
		assertNotNull(WebViewPluginTest.find(activity.getWindow().getDecorView(), ImageButton.class).getDrawable());
		// Hiding the view and then resuming the activity checks that onResume makes the page
		// visible again.
		webView.setVisibility(View.GONE);
		activity.onResume();
		assertEquals(View.VISIBLE, webView.getVisibility());
	}

	@Test
	public void nonEmptyUrlWinsOverData() {
		// With both a url and data present, only the url is loaded and loadDataWithBaseURL is
		// never called.
		start("https://example.com/", "");
		assertEquals("https://example.com/", shadowOf(webView).getLastLoadedUrl());
		assertNull(shadowOf(webView).getLastLoadDataWithBaseURL());
	}

	@Test
	public void backPressToArkUrlCallsGameAndFinishesOk() {
		start("", "ark://Back");
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// The target object is ArkObject, a name start() never passes, yet the test expects it.
		assertTrue(UnityPlayer.messages.contains("ArkObject.Back(ark://Back)"));
		assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void closeButtonLoadsBackUrl() {
		start("", "https://example.com/back");
		WebViewPluginTest.find(activity.getWindow().getDecorView(), ImageButton.class).performClick();
		assertEquals("https://example.com/back", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void emptyBackUrlLoadsNothing() {
		// With an empty back URL, back press loads nothing and leaves the activity open.
		start("", "");
		activity.onBackPressed();
		assertNull(shadowOf(webView).getLastLoadedUrl());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void loadsUrlAndHtmlOnOpenActivity() {
		start("", "");
		activity.load("https://example.com/next");
		assertEquals("https://example.com/next", shadowOf(webView).getLastLoadedUrl());
		activity.loadData("<p>next</p>");
		// Plain HTML here goes through loadData, not the base-URL variant used at start.
		assertEquals("<p>next</p>", shadowOf(webView).getLastLoadData().data);
	}

	@Test
	public void pageScriptReachesGame() {
		start("", "");
		Object bridge = shadowOf(webView).getJavascriptInterface("AndroidCall");
		((ArkWebviewActivity.JavaScriptInterface) bridge).ToUnity("hi");
		assertEquals("[ArkObject.JsCallback(hi)]", UnityPlayer.messages.toString());
	}
}
