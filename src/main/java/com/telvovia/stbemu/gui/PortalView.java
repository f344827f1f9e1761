/*
 * Sets up a transparent WebView with JavaScript and DOM storage, so the portal page runs over the
 * video below. Key input reaches the page through InputHandler, which replays each key as a down
 * and an up event on the UI thread. The page calls back through the "player" JavaScript object,
 * whose play and stop calls go to the app's player manager on the UI thread. A 401 answer for the
 * page itself opens StalkerLoginActivity.
 */
package com.telvovia.stbemu.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.telvovia.stbemu.App;
import com.telvovia.stbemu.gui.activities.StalkerLoginActivity;
import com.telvovia.stbemu.util.AppActions;
import com.telvovia.stbemu.util.ProfileManager;

import okhttp3.Headers;

/**
 * The IPTV portal's page, over the video. Keys are sent to it, and it plays channels through its
 * "player" object.
 */
public class PortalView extends WebView {

    private final InputHandler inputHandler = new InputHandler();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public PortalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Transparent so the video drawn behind the view shows through.
        setBackgroundColor(Color.TRANSPARENT);
        setWebViewClient(new PortalClient());
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // "player" is the name the page's script uses to reach the Playback object.
        addJavascriptInterface(new Playback(), "player");
    }

    public InputHandler getInputHandler() {
        return inputHandler;
    }

    /** Loads the current profile's portal URL. */
    public void loadPortal() {
        loadUrl(ProfileManager.getInstance().getCurrentProfile().getPortalUrl());
    }

    /** Opens the portal login when the portal page is answered with 401, with the page's URL and headers. */
    static class PortalClient extends WebViewClient {

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Only the main frame counts, so a 401 on an image or script that the page loads does
            // not open the login screen.
            if (request.isForMainFrame() && errorResponse.getStatusCode() == 401) {
                // The request headers are wrapped in OkHttp Headers and turned into JSON with
                // Gson, so they fit into a string extra.
                view.getContext().startActivity(new Intent(view.getContext(), StalkerLoginActivity.class)
                        .putExtra("url", request.getUrl().toString())
                        .putExtra("headers", new Gson().toJson(Headers.of(request.getRequestHeaders()))));
            }
        }
    }

    public class InputHandler {

        /** Delivers a key down and up to the portal on the UI thread. */
        public void sendKey(int keyCode) {
            // sendKey can be called from the page's JavaScript thread, as KeyboardApi does, so the
            // dispatch is posted to the UI thread.
            AppActions.runOnUiThread(() -> {
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            });
        }
    }

    /** The portal's way to play a channel. */
    static class Playback {

        @JavascriptInterface
        public void play(String url) {
            // Calls from the page arrive on a WebView background thread, so they are moved to the
            // UI thread before they reach the player manager.
            AppActions.runOnUiThread(() -> App.getAppComponent().playerManager().play(url));
        }

        @JavascriptInterface
        public void stop() {
            AppActions.runOnUiThread(() -> App.getAppComponent().playerManager().stop());
        }
    }
}
