package com.fensaria.Webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;

public class WebViewPlugin {
	/**
	 * Static, so one layer is shared by every plugin instance; Init builds and adds it only while
	 * it is null.
	 */
	private static FrameLayout layout = null;
	private WebView mWebView = null;
	private String closePressedUrl = "ark://";
	private String TAG = "WebVielPlugin";

	//----WebView Setting Start------------------
	public class JavaScriptInterface {
		Context mContext;
		JavaScriptInterface(Context c) {
	    	mContext = c;
		}

	    @JavascriptInterface
	    public void ToUnity(String param) {
	    	UnityPlayer.UnitySendMessage("ArkObject", "JsCallback", param);
	    }
	}

	/**
	 * Captured when the plugin is constructed, so it stays bound to the activity that was current
	 * then.
	 */
	final Activity activity = UnityPlayer.currentActivity;

	public void Init(final String gameObject, final String closeTag) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A WebView is created on every call, yet it is added to the screen only in the
				// branch below that builds a new layer.
				mWebView = WebViewFactory.Create(activity, gameObject);
				mWebView.addJavascriptInterface(new JavaScriptInterface(activity), "AndroidCall");

				if (layout == null) {
					layout = new FrameLayout(activity);
					activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					layout.setFocusable(true);
					layout.setFocusableInTouchMode(true);
					layout.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY));
					Log.e(TAG, closeTag);
					// Kept hidden until SetVisibility(true) shows it.
					layout.setVisibility(View.GONE);

					// Any closeTag other than "open" gives a layer with no close button.
					if (closeTag.equals("open")) {
						Log.e(TAG, closeTag);
						ImageButton ib = new ImageButton(activity);
						InputStream inputStream = null;
						try {
							inputStream = activity.getAssets().open("ark_webview_close_icon.png");
						} catch (IOException e) {
						}
						if (inputStream != null) {
							Drawable drawable = Drawable.createFromStream(inputStream, null);
							ib.setImageDrawable(drawable);
							try { inputStream.close(); } catch (IOException e) { }
						}
						ib.setBackgroundColor(Color.TRANSPARENT);
						ib.setAdjustViewBounds(true);
						// This overlay's button is capped at 64 pixels, half the size used by the
						// standalone activity.
						ib.setMaxHeight(64);
						ib.setMaxWidth(64);

						ib.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// closePressedUrl is read at click time, so the button follows the
								// most recent LoadURL.
								mWebView.loadUrl(closePressedUrl);
							}
						});
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT,
								FrameLayout.LayoutParams.WRAP_CONTENT,
								Gravity.TOP | Gravity.RIGHT);
						layout.addView(ib, 0, params);
						ib.bringToFront();
						layout.setVisibility(View.GONE);
					}
					else {
						layout.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	public void Destroy() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mWebView != null) {
					// The WebView is taken out of its parent before destroy, as WebView requires.
					layout.removeView(mWebView);
					mWebView.destroy();
					mWebView = null;
					// the next Init builds a new layer whose close button reaches its own WebView
					((ViewGroup) layout.getParent()).removeView(layout);
					layout = null;
				}
			}
		});
	}

	public void LoadURL(final String url, final String onClosePressedUrl) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The close address is stored before the load starts, so the button already
				// targets it for this page.
				closePressedUrl = onClosePressedUrl;
				mWebView.loadUrl(url);
			}
		});
	}

	public void LoadData(final String data) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The base URL only gives the HTML an origin; the empty last argument is the
				// history URL.
				mWebView.loadDataWithBaseURL("blarg://ignored", data, "text/html", "utf-8", "");
			}
		});
	}

	public void SetMargins(final int left, final int top, final int right, final int bottom) {
		// These params replace the layer's own entirely; for example SetMargins(0, 100, 0, 0)
		// keeps the page full-screen except for a 100-pixel band at the top.
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
		params.setMargins(left, top, right, bottom);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				layout.setLayoutParams(params);
			}
		});
	}

	public void SetVisibility(final boolean visibility) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (visibility)
				{
					// Wide viewport mode is switched on each time the layer is shown.
					mWebView.getSettings().setUseWideViewPort(true);
					mWebView.requestFocus(View.FOCUS_DOWN);
					layout.requestFocus();
					layout.setVisibility(View.VISIBLE);
				}
				else
				{
					layout.setVisibility(View.GONE);
				}
			}
		});
	}

	public void SetBackgroundColor(final String colorString) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
				// IllegalArgumentException on text it cannot read.
				mWebView.setBackgroundColor(Color.parseColor(colorString));
			}
		});
	}

	public void SetBackgroundImage() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.setBackgroundColor(Color.TRANSPARENT);
				// getIdentifier returns 0 when bg_pattern does not exist, and
				// setBackgroundResource(0) then leaves the WebView with no background.
				int resID = activity.getResources().getIdentifier("bg_pattern",
						"drawable", activity.getPackageName());
				mWebView.setBackgroundResource(resID);
			}
		});
	}

	//----WebView Setting End------------------
}
