/*
 * Sets up a WebView for web forms and relays its events. init looks for a Listener among the
 * context's wrappers and installs clients that forward page, error and download events to it.
 * handleUrl sends links with other schemes to other apps. A page's file input opens a chooser, and
 * its pending callback is kept in fileUploadCallback until onActivityResult or onDestroy answers
 * it. The hosting activity must pass on onActivityResult, back presses and onDestroy.
 */
package in.rennetia.mobile.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/** WebView for web forms: JavaScript, extra headers, file inputs, back navigation and page events to {@link Listener}. */
public class AdvancedWebView extends WebView {

    /**
     * Page events. The hosting activity receives them when it implements this interface.
     */
    public interface Listener {
        /** A main-frame load failed (error code, description, failing url). */
        void onPageError(int errorCode, String description, String failingUrl);

        /** A page started loading. */
        void onPageStarted(String url, Bitmap favicon);

        /** A page finished loading. */
        void onPageFinished(String url);

        /** A link to a non-web address (tel:, mailto:, intent: ...) was followed. */
        void onExternalPageRequest(String url);

        /** The page asked for a download; filename is guessed from the headers. */
        void onDownloadRequested(String url, String userAgent, String contentDisposition, long contentLength, String mimetype, String filename);
    }

    /** Request code of the file chooser that a page's file input opens. */
    private static final int REQUEST_CODE_FILE_PICKER = 51426;

    /**
     * Headers stored by addHttpHeader and sent with every loadUrl call.
     */
    private final Map<String, String> httpHeaders = new HashMap<>();
    private Listener listener;
    /**
     * The one file input waiting for a chooser result; the page waits until it receives a value,
     * so every path here answers it or hands it over.
     */
    private ValueCallback<Uri[]> fileUploadCallback;

    public AdvancedWebView(Context context) {
        super(context);
        init(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        Context c = context;
        // Walks down the wrapped base contexts and stops at the first that implements Listener;
        // with none, listener stays null and every event is dropped.
        while (c instanceof ContextWrapper && !(c instanceof Listener)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Listener) {
            listener = (Listener) c;
        }

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.onPageStarted(url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This callback reports only main-frame failures, so a failing image or script on
                // a page does not raise onPageError.
                if (listener != null && request.isForMainFrame()) {
                    listener.onPageError(error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The older callback gives no request, so every error it receives is reported.
                if (listener != null) {
                    listener.onPageError(errorCode, description, failingUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // handleUrl returning false lets the WebView load the address itself, and true
                // means it was handled elsewhere.
                return handleUrl(request.getUrl().toString());
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning false tells the WebView no chooser was opened.
                return AdvancedWebView.this.startFileChooser(filePathCallback, fileChooserParams);
            }
        });

        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (listener != null) {
                    // The filename is guessed from the url, the Content-Disposition header and the
                    // MIME type together.
                    String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                    listener.onDownloadRequested(url, userAgent, contentDisposition, contentLength, mimetype, filename);
                }
            }
        });
    }

    /** Web pages load in this view; any other address goes to the app that handles it. */
    private boolean handleUrl(String url) {
        if (url == null) {
            return false;
        }
        // Lowercasing lets "HTTPS:" and "https:" both load in the view.
        String lower = url.toLowerCase();
        if (lower.startsWith("http:") || lower.startsWith("https:")
                || lower.startsWith("about:") || lower.startsWith("data:") || lower.startsWith("javascript:")) {
            return false;
        }
        // The listener hears of the address before any launch, even when no app then handles it.
        if (listener != null) {
            listener.onExternalPageRequest(url);
        }
        try {
            Intent intent = url.startsWith("intent:")
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // With the BROWSABLE category and component and selector cleared, an intent: url can
            // reach only activities whose filters accept browsable intents, not a component it
            // names.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(getContext() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException | java.net.URISyntaxException | SecurityException ignored) {
            // No app takes this address; the page stays as it is.
        }
        // True even when the launch failed, so the WebView never tries to load a non-web address
        // itself.
        return true;
    }

    private boolean startFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        Activity activity = findActivity();
        if (activity == null) {
            return false;
        }
        // An earlier chooser still waiting gets null first, releasing its input before the new
        // callback replaces it.
        if (fileUploadCallback != null) {
            fileUploadCallback.onReceiveValue(null);
        }
        fileUploadCallback = callback;
        try {
            // params.createIntent builds the chooser from the input's own settings; without it,
            // any openable file of any type may be picked.
            Intent intent = params != null ? params.createIntent() : null;
            if (intent == null) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
            }
            activity.startActivityForResult(intent, REQUEST_CODE_FILE_PICKER);
            return true;
        } catch (ActivityNotFoundException e) {
            // Clearing the callback on a failed launch leaves nothing pending, and false tells the
            // WebView no chooser appeared.
            fileUploadCallback = null;
            return false;
        }
    }

    /**
     * Unwraps the context chain to its first Activity, or gives null when there is none, for
     * example with an application context.
     */
    private Activity findActivity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** Adds a header sent with every page this view loads; the Referer header is set this way. */
    public void addHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }

    @Override
    public void loadUrl(String url) {
        if (httpHeaders.isEmpty()) {
            super.loadUrl(url);
        } else {
            // super receives a copy, so headers added later do not change this call's map.
            super.loadUrl(url, new HashMap<>(httpHeaders));
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Per-call headers are put last and so win over stored ones of the same name: a stored
        // Referer a and a passed Referer b send b.
        Map<String, String> headers = new HashMap<>(httpHeaders);
        if (additionalHttpHeaders != null) {
            headers.putAll(additionalHttpHeaders);
        }
        super.loadUrl(url, headers);
    }

    /**
     * Passes the activity's result on: the file chooser's result reaches the page's file input.
     * Other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE_FILE_PICKER || fileUploadCallback == null) {
            return;
        }
        // A cancelled chooser passes null, which the page takes as no file chosen.
        Uri[] result = resultCode == Activity.RESULT_OK
                ? WebChromeClient.FileChooserParams.parseResult(resultCode, intent)
                : null;
        fileUploadCallback.onReceiveValue(result);
        // Cleared so the callback is never answered twice and the next file input can start a
        // chooser.
        fileUploadCallback = null;
    }

    /**
     * Handles a back press: goes back in the page history when it can and returns false (the
     * press is used up); returns true when the activity should close.
     */
    public boolean onBackPressed() {
        if (canGoBack()) {
            goBack();
            return false;
        }
        return true;
    }

    /** Frees the view when its activity is destroyed; the view must not be used afterwards. */
    public void onDestroy() {
        // The waiting file input is answered first, then loading stops, the view leaves its
        // parent, and destroy comes last, once the view is out of the hierarchy.
        if (fileUploadCallback != null) {
            fileUploadCallback.onReceiveValue(null);
            fileUploadCallback = null;
        }
        stopLoading();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }
}
