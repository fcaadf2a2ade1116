/*
 * Builds a WebView for the given activity with JavaScript enabled and attaches a
 * UnityWebViewClient. The client is given the game object name, the view itself and, optionally,
 * the hosting full-screen activity before it is attached, so it has all three before any page
 * loads.
 */
package com.fensaria.Webview;

import android.app.Activity;
import android.webkit.WebView;

public class WebViewFactory {
	public static WebView Create(Activity activity, String gameObject) {
		return Create(activity, gameObject, null);
	}

	public static WebView Create(Activity activity, String gameObject, ArkWebviewActivity webviewActivity) {
		WebView webview = new WebView(activity);
		webview.getSettings().setJavaScriptEnabled(true);

		UnityWebViewClient client = new UnityWebViewClient();
		client.setGameObject(gameObject);
		client.setWebview(webview);
		client.setWebviewActivity(webviewActivity);
		webview.setWebViewClient(client);
		return webview;
	}
}
