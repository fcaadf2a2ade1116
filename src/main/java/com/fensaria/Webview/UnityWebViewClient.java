package com.fensaria.Webview;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fensaria.ArkMainActivity;
import com.unity3d.player.UnityPlayer;

public class UnityWebViewClient extends WebViewClient {
	private String mGameObject;
	private WebView webview = null;
	private ArkWebviewActivity webviewActivity = null;
	/**
	 * Last URL seen by onPageStarted; it is compared only on API 18 and lower.
	 */
	private String lastLoadPage = "";

	public void setGameObject(String gameObject) {
		mGameObject = gameObject;
	}

	public void setWebview(WebView webview) { this.webview = webview; }

	public void setWebviewActivity(ArkWebviewActivity webviewActivity) { this.webviewActivity = webviewActivity; }

	public UnityWebViewClient() {
		super();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (this.webview != null)
			this.webview.invalidate();

		// on older platforms, skip a repeated start for the same page
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			// For example, two starts in a row for the same url send onLoadStart only once on
			// those versions.
			if(url.compareTo(lastLoadPage) == 0)
				return;
		}

		lastLoadPage = url;

		UnityPlayer.UnitySendMessage(mGameObject, "onLoadStart", url);

		if (url.startsWith("ark://") && (url.length() > 6)) {
			String callBackFuncName = url.split("ark://")[1];
			Log.i("ArkPlugin", "callBackFuncName: " + callBackFuncName);
			UnityPlayer.UnitySendMessage(mGameObject, callBackFuncName, url);
		}

		if (url.startsWith("ark://") && (this.webviewActivity != null)) {
			this.webviewActivity.load("about:blank");
			this.webviewActivity.stopActivity();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
		Log.i("ArkPlugin", "shouldOverrideUrlLoading!!!");
		if (urlNewString == null)
			return false;
        try {
            // Any other scheme, such as mailto or intent links, is handed to the system as an
            // ACTION_VIEW intent; if no app can take it, the exception is logged and the load is
            // still cancelled.
            if(!urlNewString.startsWith("http://")
            		&& !urlNewString.startsWith("https://")
            		&& !urlNewString.startsWith("ark://"))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlNewString));
				ArkMainActivity.mActivity.startActivity(intent);
                Log.i("ArkPlugin", "url:"+urlNewString);
                return true;
            }
		} catch(Exception e) {
			Log.i("ArkPlugin", "shouldOverrideUrlLoading Exception:"+e.toString());
			return true;
		}
		view.loadUrl(urlNewString);
		return true;
	}

	@TargetApi(Build.VERSION_CODES.O)
	@Override
	public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
		// a WebView whose renderer is gone can't be used again: take it out and destroy it
		if (view.getParent() instanceof ViewGroup)
			((ViewGroup) view.getParent()).removeView(view);
		view.destroy();

		// The view is already destroyed above in both cases; this check only chooses the log
		// message.
		if (!detail.didCrash()) {
		Log.e("ArkPlugin", "System killed the WebView rendering process "
				+ "to reclaim memory. Recreating...");
		// By returning true, the host application claims it has handled the situation that
		// caused the crash and WebView will not throw an AppCrash exception.
		return true;
		}

		Log.e("ArkPlugin", "The WebView rendering process "
				+ "crashed!");
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if(this.webview != null)
			this.webview.invalidate();
		UnityPlayer.UnitySendMessage(mGameObject, "onLoadFinish", url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if(this.webview != null)
			this.webview.invalidate();
		// Unity receives only the failing URL; the error code and description go no further.
		UnityPlayer.UnitySendMessage(mGameObject, "onLoadFail", failingUrl);
	}

}
