/*
 * A full-screen activity that shows one URL from its launching intent in a WebView, with a title
 * bar and a close button. onCreate must first read the extras and then inflate the layout before
 * the title, button and WebView are touched. The title comes from the extras, or from the loaded
 * page's title when none was given.
 */
package com.privazo;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.unity3d.player.R;

public class WebViewActivity extends Activity {

    private WebView webView;
    private Button closeButton;
    private TextView titleTextView;
    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs first so url and title are set before use. With no extras, url stays null and
        // nothing loads.
        ParseBundle();
        HideStatusAndNavigationBar();
        SetupActivity();
        SetTitleFromBundle();
        HandleCloseButton();
        OpenUrl();
    }

    @SuppressWarnings("deprecation")
    private void HideStatusAndNavigationBar() {
        Window window = getWindow();
        if (window == null)
            return;
        // API 30 and above hide the status and navigation bars through WindowInsetsController.
        // Older versions use FLAG_FULLSCREEN, which hides only the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                WindowInsetsController windowInsetsController = decorView.getWindowInsetsController();
                if (windowInsetsController != null) {
                    windowInsetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                }
            }
        } else
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void SetupActivity() {
        // If an id is missing from the layout, findViewById returns null, and the later null
        // checks skip that view.
        setContentView(R.layout.web_view_activity);
        webView = findViewById(R.id.webview);
        closeButton = findViewById(R.id.closeButton);
        titleTextView = findViewById(R.id.titleTextView);
    }

    private void ParseBundle() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                url = bundle.getString(NativeUtility.URL_BUNDLE_KEY);
                title = bundle.getString(NativeUtility.TITLE_BUNDLE_KEY);
            }
        }
    }

    private void SetTitleFromBundle() {
        // A null or empty title leaves the text view empty, which lets onPageFinished fill it in.
        if (title != null && 0 != title.length()) {
            if (titleTextView != null) {
                titleTextView.setText(title);
            }
        }
    }

    private void HandleCloseButton() {
        if (closeButton != null) {
            // finish() closes this activity and returns to the activity that launched it.
            closeButton.setOnClickListener(v -> finish());
        }
    }

    private void OpenUrl() {
        if (url != null && webView != null) {
            // With a WebViewClient set, links the user follows load inside this WebView rather
            // than being handed to another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // use the html document title when no title was passed
                    if (titleTextView != null && titleTextView.getText().length() == 0 && view != null) {
                        // This runs only while the text is still empty, so a title passed in the
                        // extras is never overwritten.
                        titleTextView.setText(view.getTitle());
                    }
                }
            });
            webView.loadUrl(url);
        }
    }

}
