/*
 * Hosts a full-screen WebView in its own activity, filled from the launching intent's url, data
 * and url_on_back_pressed extras. onCreate reads those extras and passes them to Init, which on
 * the UI thread builds the WebView once inside a FrameLayout, with a close button in the upper
 * right and an AndroidCall script bridge to the Unity object ArkObject. The close button and the
 * back key both load the url_on_back_pressed address instead of finishing. stopActivity is the
 * call that ends the activity with RESULT_OK.
 */
package com.fensaria.Webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.fensaria.ArkMainActivity;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;

public class ArkWebviewActivity extends Activity
{
	private WebView webview = null;
	private String url = "";
	private String data = null;
	private String urlOnBackPressed = "";
	/**
	 * Static, so every instance shares it; Init replaces it each time it builds a new WebView.
	 */
	private static FrameLayout layout = null;

	public static ArkMainActivity arkMainActivity = null;
	/**
	 * Set by Init to the running instance, which the UI-thread runnable then uses as the Context
	 * and parent of every view it builds.
	 */
	public static ArkWebviewActivity webviewActivity = null;

    //----WebView Setting Start------------------
	public class JavaScriptInterface {
		Context mContext;
		JavaScriptInterface(Context c) {
	    	mContext = c;
		}

	    @JavascriptInterface
	    public void ToUnity(String param) {
	    	// Passes the page script's string unchanged to the JsCallback method of the Unity
	    	// object ArkObject.
	    	UnityPlayer.UnitySendMessage("ArkObject", "JsCallback", param);
	    }
	}

	public void Init(final String url, final String data)
	{
		ArkWebviewActivity.webviewActivity = this;
		runOnUiThread(new Runnable() {
			public void run() {
				// Views are built only on the first call, so a later Init just reloads content
				// into the existing WebView.
				if(webview == null) {
					webview = WebViewFactory.Create(webviewActivity, "ArkObject", webviewActivity);
					webview.addJavascriptInterface(new JavaScriptInterface(webviewActivity), "AndroidCall");
					layout = new FrameLayout(webviewActivity);
					// addContentView stacks this layer over whatever content the activity already
					// shows.
					webviewActivity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					layout.setFocusable(true);
					layout.setFocusableInTouchMode(true);
					layout.addView(webview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY));

					//for close button
					ImageButton ib = new ImageButton(webviewActivity);

					// A missing or unreadable icon asset leaves the stream null, and the button is
					// still added, only without an image.
					InputStream inputStream = null;
					try {
						inputStream = webviewActivity.getAssets().open("ark_webview_close_icon.png");
					} catch (IOException e) {
					}

					if (inputStream != null) {
						Drawable drawable = Drawable.createFromStream(inputStream, null);
						ib.setImageDrawable(drawable);
						try { inputStream.close(); } catch (IOException e) { }
					}

					ib.setBackgroundColor(Color.TRANSPARENT);
					ib.setAdjustViewBounds(true);
					// With adjustViewBounds set, the icon keeps its aspect ratio while fitting
					// inside 128 by 128 pixels.
					ib.setMaxHeight(128);
					ib.setMaxWidth(128);

					ib.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The button closes nothing itself; it navigates the WebView to
							// urlOnBackPressed.
							webview.loadUrl(urlOnBackPressed);
						}
					});
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT,
							Gravity.TOP | Gravity.RIGHT);
					// Index 0 would place the button behind the WebView, so bringToFront moves it
					// to the top of the z-order.
					layout.addView(ib, 0, params);
					ib.bringToFront();
				}

				// a non-empty url takes precedence over inline html data
				if(url != null && !url.isEmpty())
				{
					Log.i("ArkPlugin", "Load url: " + url);
					webview.loadUrl(url);
				}
				else if(data != null)
				{
					Log.i("ArkPlugin", "Load data: " + data);
					// The base URL only gives the inline HTML an origin; the empty last argument
					// is the history URL.
					webview.loadDataWithBaseURL("blarg://ignored", data, "text/html", "utf-8", "");
				}
			}
		});
	}

	public void load(final String url)
	{
    	// Until Init's runnable has built the WebView, this call does nothing.
    	if(webview != null)
    	{
    		webview.loadUrl(url);
    		webview.setVisibility(View.VISIBLE);
    	}
	}

	public void loadData(final String data)
	{
    	if(webview != null)
    	{
    		webview.loadData(data, "text/html", "utf-8");
    		webview.setVisibility(View.VISIBLE);
    	}
	}

	@Override
	public void onResume() {
	    super.onResume();
    	webview.setVisibility(View.VISIBLE);
	}

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // A missing extra leaves the field null, which Init and onBackPressed treat as absent.
        url = bundle.getString("url");
        data = bundle.getString("data");
        urlOnBackPressed = bundle.getString("url_on_back_pressed");

        Init(url, data);
    }
    //----WebView Setting End------------------

    public void stopActivity()
    {
        // Reports RESULT_OK with an empty intent to the caller before the activity closes.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onBackPressed()
    {
    	// Back never closes the activity here: with a missing or empty address the key is ignored,
    	// otherwise that address is loaded.
    	if(urlOnBackPressed != null && urlOnBackPressed.compareTo("") != 0)
    	load(urlOnBackPressed);
    }
}
