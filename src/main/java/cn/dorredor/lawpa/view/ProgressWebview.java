/*
 * A web view with a thin horizontal progress bar laid over its top edge. It enables JavaScript and
 * a wide viewport, and allows pinch zoom without on-screen controls. Its chrome client drives the
 * bar from load progress and hides it at 100. Its page client loads links in place, cancels on SSL
 * errors and hides the bar when a page finishes. Both clients forward events to an optional
 * listener.
 */
package cn.dorredor.lawpa.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import cn.dorredor.lawpa.R;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ProgressWebview extends WebView
{

	private ProgressBar progressBar;
	/**
	 * Bar height in pixels, used as the height of the layout params.
	 */
	private int progressBarHeight = 5;

	public ProgressWebview(Context context)
	{
		super(context);
		init(context);
	}

	public ProgressWebview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		getSettings().setJavaScriptEnabled(true);

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);

		// Full width at x 0, y 0, so the bar sits across the top of the page.
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, progressBarHeight, 0, 0);
		progressBar.setLayoutParams(lp);

		Drawable drawable = context.getResources().getDrawable(R.drawable.progress_bar_states);
		progressBar.setProgressDrawable(drawable);

		addView(progressBar);

		getSettings().setUseWideViewPort(true);
		getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		getSettings().setLoadWithOverviewMode(true);
		getSettings().setSupportZoom(true);
		getSettings().setBuiltInZoomControls(true);
		getSettings().setDisplayZoomControls(false);

		// A later setWebViewClient call, such as the one in WebViewActivity, replaces
		// PageWebViewClient. That removes the hide-on-finish step and the onPageFinished2 call.
		setWebChromeClient(new ProgressChromeClient());
		setWebViewClient(new PageWebViewClient());
	}

	/**
	 * Optional listener. Both clients check it for null before calling it.
	 */
	private OnWebViewListener listener;

	public void setOnWebViewListener(OnWebViewListener listener)
	{
		this.listener = listener;
	}

	public interface OnWebViewListener
	{
		public void onProgressChanged2(WebView view, int newProgress);

		public void onPageFinished2(WebView view);
	}

	private class PageWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error)
		{
			// Cancelling makes a page with a certificate error stop loading instead of continuing.
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			progressBar.setVisibility(GONE);

			if (listener != null)
			{
				listener.onPageFinished2(view);
			}
			super.onPageFinished(view, url);
		}
	}

	private class ProgressChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{

			// Below 100, the bar is shown again if a previous page hid it. For example, after one
			// page finishes, the next page at 10% brings the bar back at 10.
			if (newProgress == 100)
			{
				progressBar.setVisibility(GONE);
			}
			else
			{
				if (progressBar.getVisibility() == GONE)
					progressBar.setVisibility(VISIBLE);
				progressBar.setProgress(newProgress);
			}

			if (listener != null)
			{
				listener.onProgressChanged2(view, newProgress);
			}

			super.onProgressChanged(view, newProgress);
		}
	}

}
