/*
 * WebView that shows the bundled wave.html asset with JavaScript enabled, a transparent background
 * and no scroll bars, using wide-viewport and overview mode so the page is zoomed out to fit.
 */
package com.Pelretor.wavecustom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WaveView extends WebView {

	public WaveView(Context context) {
		// Only the XML-inflation constructor configures the view and loads the page; this one
		// leaves defaults and loads nothing.
		super(context);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Initialize the WebView
		initializeWebSettings();
		setWebChromeClient(new WebChromeClient());
		setBackgroundColor(Color.TRANSPARENT);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		loadUrl("file:///android_asset/wave.html");
	}

	private void initializeWebSettings() {
		WebSettings waveJSSettings = getSettings();
		waveJSSettings.setJavaScriptEnabled(true);
		waveJSSettings.setUseWideViewPort(true);
		waveJSSettings.setLoadWithOverviewMode(true);
	}

}
