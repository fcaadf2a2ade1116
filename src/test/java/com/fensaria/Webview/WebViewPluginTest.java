/*
 * Checks the overlay plug-in that the game drives. Init adds a hidden layer as the last child of
 * the activity content. That layer holds a JavaScript-enabled WebView and, for the "open" tag, a
 * close button. Later calls load pages, move and show the layer, set backgrounds, send page script
 * calls to the game and tear the WebView down. Each test reaches the views through layer() and
 * find(), and setUp clears the plug-in's static layer so no test sees one left by another.
 */
package com.fensaria.Webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.fensaria.ArkMainActivity;
import com.fensaria.poolfever.resources.R;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewPluginTest {
	private ArkMainActivity game;
	private WebViewPlugin plugin;

	/** The first view of the given class in the tree below root, or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		// Searches depth first in pre-order: the root matches before its children, and children
		// are tried in index order.
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Before
	public void setUp() throws Exception {
		// Field.set with a null target works only on a static field, so the layer is shared by
		// every plug-in instance and must be reset between tests.
		java.lang.reflect.Field layout = WebViewPlugin.class.getDeclaredField("layout");
		layout.setAccessible(true);
		layout.set(null, null);
		UnityPlayer.messages.clear();
		game = Robolectric.buildActivity(ArkMainActivity.class).setup().get();
		plugin = new WebViewPlugin();
	}

	/** The overlay layer that Init added last to the activity's content. */
	public static FrameLayout layer(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Takes the last content child, which relies on Init adding its layer after everything
		// else.
		return (FrameLayout) content.getChildAt(content.getChildCount() - 1);
	}

	private FrameLayout layer() {
		return layer(game);
	}

	private WebView webView() {
		return find(layer(), WebView.class);
	}

	@Test
	public void appStartMakesMainActivityTheEngineActivity() {
		assertSame(game, UnityPlayer.currentActivity);
		assertSame(game, ArkMainActivity.mActivity);
	}

	@Test
	public void initAddsHiddenLayerWithScriptedWebViewAndCloseButton() {
		plugin.Init("Game", "open");
		assertEquals(View.GONE, layer().getVisibility());
		assertTrue(webView().getSettings().getJavaScriptEnabled());
		ImageButton close = find(layer(), ImageButton.class);
		assertNotNull(close.getDrawable());
	}

	@Test
	public void initWithOtherTagHasNoCloseButton() {
		plugin.Init("Game", "closed");
		assertNotNull(webView());
		assertNull(find(layer(), ImageButton.class));
	}

	@Test
	public void loadsUrlAndInlineHtml() {
		plugin.Init("Game", "open");
		plugin.LoadURL("https://example.com/", "ark://Closed");
		assertEquals("https://example.com/", shadowOf(webView()).getLastLoadedUrl());
		plugin.LoadData("<p>hi</p>");
		// The expected base URL is the fixed string the plug-in uses for inline HTML.
		assertEquals("blarg://ignored", shadowOf(webView()).getLastLoadDataWithBaseURL().baseUrl);
		assertEquals("<p>hi</p>", shadowOf(webView()).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void showsHidesAndPlacesLayer() {
		plugin.Init("Game", "open");
		// Arguments are left, top, right, bottom, so top is 2 and bottom is 4.
		plugin.SetMargins(1, 2, 3, 4);
		plugin.SetVisibility(true);
		assertEquals(View.VISIBLE, layer().getVisibility());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layer().getLayoutParams();
		assertEquals(2, params.topMargin);
		assertEquals(4, params.bottomMargin);
		plugin.SetVisibility(false);
		assertEquals(View.GONE, layer().getVisibility());
	}

	@Test
	public void setsBackgroundColorAndImage() throws Exception {
		plugin.Init("Game", "open");
		plugin.SetVisibility(true);
		plugin.SetBackgroundColor("#336699");
		assertEquals(Color.parseColor("#336699"), shadowOf(webView()).getBackgroundColor());
		// Flushes main-thread work queued by the earlier calls before the background image is set.
		shadowOf(Looper.getMainLooper()).idle();
		// Calls SetBackgroundImage from a separate thread; get() waits for it, and the next idle
		// runs what it posted to the main thread.
		FutureTask<Void> fromGameThread = new FutureTask<>(plugin::SetBackgroundImage, null);
		new Thread(fromGameThread).start();
		fromGameThread.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.bg_pattern, shadowOf(webView().getBackground()).getCreatedFromResId());
	}

	@Test
	public void closeButtonLoadsLastClosePressedUrl() {
		plugin.Init("Game", "open");
		find(layer(), ImageButton.class).performClick();
		assertEquals("ark://", shadowOf(webView()).getLastLoadedUrl());
		plugin.LoadURL("https://example.com/", "ark://Closed");
		find(layer(), ImageButton.class).performClick();
		// After LoadURL, the close button loads the URL given as its second argument.
		assertEquals("ark://Closed", shadowOf(webView()).getLastLoadedUrl());
	}

	@Test
	public void destroyRemovesWebViewAndLetsNextInitShowOne() {
		plugin.Init("Game", "open");
		FrameLayout first = layer();
		plugin.Destroy();
		assertNull(find(first, WebView.class));
		new WebViewPlugin().Init("Game", "open");
		find(layer(), ImageButton.class).performClick();
		assertEquals("ark://", shadowOf(webView()).getLastLoadedUrl());
	}

	@Test
	public void pageScriptReachesGame() {
		plugin.Init("Game", "open");
		Object bridge = shadowOf(webView()).getJavascriptInterface("AndroidCall");
		((WebViewPlugin.JavaScriptInterface) bridge).ToUnity("hi");
		// The message goes to ArkObject even though Init named "Game".
		assertEquals("[ArkObject.JsCallback(hi)]", UnityPlayer.messages.toString());
	}
}
