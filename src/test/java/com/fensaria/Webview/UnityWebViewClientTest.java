package com.fensaria.Webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.fensaria.ArkMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityWebViewClientTest {
	private ArkMainActivity game;
	private WebView webView;
	private WebViewClient client;

	@Before
	public void setUp() {
		UnityPlayer.messages.clear();
		game = Robolectric.buildActivity(ArkMainActivity.class).setup().get();
		webView = WebViewFactory.Create(game, "Game");
		client = webView.getWebViewClient();
		// Makes Robolectric run the client's page callbacks on each loadUrl, posted to the main
		// looper.
		shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
	}

	private void open(String url) {
		webView.loadUrl(url);
		// Runs the posted callbacks so their messages are present before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pageEventsReachGame() {
		open("https://example.com/");
		// Uses the int-code form of onReceivedError; only the failing URL appears in the
		// onLoadFail message.
		client.onReceivedError(webView, -2, "offline", "https://example.com/x");
		assertEquals("[Game.onLoadStart(https://example.com/), Game.onLoadFinish(https://example.com/), "
				+ "Game.onLoadFail(https://example.com/x)]", UnityPlayer.messages.toString());
	}

	@Test
	public void arkUrlCallsGameMethodAndFinishesNothingInOverlay() {
		open("ark://Done");
		assertTrue(UnityPlayer.messages.contains("Game.Done(ark://Done)"));
		assertFalse(game.isFinishing());
	}

	@Test
	public void bareArkUrlSendsOnlyPageEvents() {
		open("ark://");
		assertEquals("[Game.onLoadStart(ark://), Game.onLoadFinish(ark://)]", UnityPlayer.messages.toString());
	}

	@Test
	public void webLinksLoadInsideOtherSchemesOpenOutside() {
		// A null URL is not taken over and is left to the WebView.
		assertFalse(client.shouldOverrideUrlLoading(webView, (String) null));
		for (String url : new String[] { "http://a/", "https://a/", "ark://A" }) {
			assertTrue(client.shouldOverrideUrlLoading(webView, url));
			assertEquals(url, shadowOf(webView).getLastLoadedUrl());
			// getNextStartedActivity consumes what it returns, so each loop pass checks only that
			// URL.
			assertNull(shadowOf(game).getNextStartedActivity());
		}
		assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:a@b.c"));
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("mailto:a@b.c"), started.getData());
	}

	@Test
	public void outsideLinkFailureIsCaught() {
		// Clearing the static activity reference, the test still expects true and no started
		// activity.
		ArkMainActivity.mActivity = null;
		assertTrue(client.shouldOverrideUrlLoading(webView, "tel:123"));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void rendererGoneIsHandledKilledOrCrashed() {
		// A parent is given so the test can check that the view is detached.
		new FrameLayout(game).addView(webView);
		// When the renderer did not crash, the client returns true, removes the view from its
		// parent and destroys it.
		assertTrue(client.onRenderProcessGone(webView, gone(false)));
		assertNull(webView.getParent());
		assertTrue(shadowOf(webView).wasDestroyCalled());
		// A crash is reported as handled too.
		assertTrue(client.onRenderProcessGone(webView, gone(true)));
	}

	private static RenderProcessGoneDetail gone(final boolean crashed) {
		// RenderProcessGoneDetail is abstract, so the test subclasses it; only didCrash matters to
		// these checks.
		return new RenderProcessGoneDetail() {
			public boolean didCrash() { return crashed; }
			public int rendererPriorityAtExit() { return 0; }
		};
	}
}
