/*
 * Shows the web page whose address was placed in the static uid field before the activity starts,
 * in a full-screen, JavaScript-enabled WebView. A centered spinner laid over the page shows while
 * a page loads and hides when it finishes, draws, or fails. A load error or the Back key stops
 * loading and closes the activity.
 */
package com.jalrorel.game.raceillegal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class WebViewActivity extends Activity {
	
	/**
	 * Must hold the URL before this activity is created, since onCreate loads it directly.
	 */
	public static String uid;
	
    private WebView mWebView;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // The no-title feature is requested before setContentView, the order the window requires.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.requestFocus(View.FOCUS_DOWN);
        // Renders the WebView in a software layer instead of a hardware one.
        mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null); 
        
        final ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        LinearLayout bar = new LinearLayout(this);
        bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bar.setGravity(Gravity.CENTER);
        bar.addView(progressBar);
               
        // The spinner sits inside a full-size, centered layout added as a child of the WebView, so
        // it appears over the page.
        mWebView.addView(bar);
        
        mWebView.setOnTouchListener(new View.OnTouchListener() {  
            @Override  
            public boolean onTouch(View view, MotionEvent event) { 
            	
            	int action = event.getAction();
            	
            	// Taking focus on press and release lets the page receive key input after a tap;
            	// returning false leaves the touch itself for the WebView to handle.
            	if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)
					if(!view.hasFocus()){
						view.requestFocus();
					}
            	
                return false;  
            }  
        });

        mWebView.setWebViewClient(new WebViewClient() {
        	
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		Log.v("NDK", "URL onPageStarted " + url);
                progressBar.setVisibility(View.VISIBLE);
            }
        	 
            public void onPageFinished(WebView view, String url) {
            	Log.v("NDK", "URL onPageFinished " + url);
                
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            	Log.v("NDK", "URL onReceivedError " + failingUrl + " " + description);
            	
            	view.stopLoading();
            	progressBar.setVisibility(View.GONE);
            	
            	// Any load error closes the activity, so the user returns to the previous screen
            	// rather than seeing an error page.
            	finish();
            }
            
            // Returning true for every key stops the WebView from handling any key itself; only
            // Back gets an action, which stops loading and closes the activity.
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            	
            	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            		view.stopLoading();
                	progressBar.setVisibility(View.GONE);
                	
                	finish();
                }
                
            	return true;
            }
        });
        
        // Hides the spinner as soon as new page content is drawn, even before onPageFinished
        // fires.
        mWebView.setPictureListener(new WebView.PictureListener() {
		    @Override
		    public void onNewPicture(WebView view, Picture picture) {
		        progressBar.setVisibility(View.GONE);
		    }
		});
        
        setContentView(mWebView);
        
        mWebView.loadUrl(uid);
    }
}
