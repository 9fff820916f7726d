/*
 * A WebView that lets page script call Java methods of one bound object by name and get answers
 * later. It also passes page-load, title, progress, full-screen video and file-chooser events on
 * to its holder. JsBridge, bound under BRIDGE_NAME, parses the JSON args, finds the method by
 * reflection and runs it on the main thread through runOnMain. PageCallback turns each answer into
 * script evaluated in the page. A file request is kept in fileCallback or filesCallback until the
 * holder passes the result to onActivityResult, so uploads finish only when setActivity is called
 * and results are forwarded.
 */
package com.prideren.jsbridge.bridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.prideren.jsbridge.CallBackResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 带 JS Bridge 的 WebView.
 * The page calls window._dsbridge.call(method, args). args is a JSON object string: it is handed, as a
 * JSONObject, to the bound object's public @JavascriptInterface method of that name taking
 * (JSONObject) or (JSONObject, CompletionHandler&lt;String&gt;); its "_dscbstub" key, taken out first,
 * names the page's callback function, which complete() and setProgressData() call with the answer
 * string (complete() deletes it afterwards). The method runs on the main thread. An unknown method, an
 * args that is no JSON object or a method that throws is answered {"code":1,"data":reason} through the
 * callback; call() returns that answer too, and "" when the method was started.
 */
public class YTWebView extends WebView {

    public static final String BRIDGE_NAME = "_dsbridge";
    /**
     * Key in args that names the page's global callback function; call() removes it before the
     * args reach the Java method.
     */
    private static final String CALLBACK_KEY = "_dscbstub";
    //选择文件: 50001 one file (Android 4.4), 50002 through FileChooserParams
    private static final int REQUEST_FILE = 50001;
    /**
     * These codes tell onActivityResult which pending callback to answer; a holder request using
     * the same code would be taken here while a callback is pending.
     */
    private static final int REQUEST_FILES = 50002;

    /**
     * JavascriptInterface calls arrive on a WebView background thread, so bridged methods and
     * script evaluation are posted to the main looper through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts file choosers and is searched for the fragment holding this view; while it is null
     * every file request is answered as cancelled at once.
     */
    private Activity activity;
    private Object javascriptInterface;
    private WebViewEventListener webViewEventListener;
    private IVideoFullScreenCallback fullScreenCallback;
    /**
     * At most one pending request of each kind; a new request first answers the old one with null
     * so the page is not left waiting.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filesCallback;

    /**
     * 页面加载的监听
     */
    public interface WebViewEventListener {
        void onUrlStartLoad(String url);

        void onUrlEndLoad(String url);

        void onReceiveTitle(String url, String title);

        void onUrlLoadProgress(String url, String title, int progress);
    }

    /**
     * 视频全屏播放: the page's full-screen view to show, and the end of it.
     */
    public interface IVideoFullScreenCallback {
        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

        void onHideCustomView();
    }

    public YTWebView(Context context) {
        this(context, null);
    }

    public YTWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        // The bridge needs JavaScript on; pages also get DOM storage and file access.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // The page reaches this object as window._dsbridge.
        addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (webViewEventListener != null) {
                    webViewEventListener.onUrlStartLoad(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webViewEventListener != null) {
                    webViewEventListener.onUrlEndLoad(url);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (webViewEventListener != null) {
                    webViewEventListener.onUrlLoadProgress(view.getUrl(), view.getTitle(), newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (webViewEventListener != null) {
                    webViewEventListener.onReceiveTitle(view.getUrl(), title);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (fullScreenCallback != null) {
                    fullScreenCallback.onShowCustomView(view, callback);
                } else {
                    // With no full-screen handler the request is ended at once, so the page leaves
                    // full-screen mode instead of waiting.
                    callback.onCustomViewHidden();
                }
            }

            @Override
            public void onHideCustomView() {
                if (fullScreenCallback != null) {
                    fullScreenCallback.onHideCustomView();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // WebView expects every callback to be answered, so a leftover one is answered as
                // cancelled before it is replaced.
                if (filesCallback != null) {
                    filesCallback.onReceiveValue(null);
                }
                filesCallback = filePathCallback;
                startFileChooser(fileChooserParams.createIntent(), REQUEST_FILES);
                // Returning true tells WebView that filePathCallback will be answered later,
                // through onActivityResult.
                return true;
            }

            // Android 4.4 calls this hidden method of WebChromeClient
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                }
                fileCallback = uploadFile;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                startFileChooser(intent, REQUEST_FILE);
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setWebViewEventListener(WebViewEventListener webViewEventListener) {
        this.webViewEventListener = webViewEventListener;
    }

    public void setFullScreenCallback(IVideoFullScreenCallback fullScreenCallback) {
        this.fullScreenCallback = fullScreenCallback;
    }

    /**
     * 设置页面可调用的对象
     */
    public void setJavascriptInterface(Object javascriptInterface) {
        this.javascriptInterface = javascriptInterface;
    }

    /**
     * 执行 JS, on the main thread
     */
    public void evaluateJavascript(String script) {
        // The two-argument evaluateJavascript must run on the main thread; this overload can be
        // called from any thread.
        runOnMain(() -> evaluateJavascript(script, null));
    }

    /**
     * 文件选择的结果, handed on by the page that holds this view
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE && fileCallback != null) {
            // A cancelled pick or a missing intent answers null, which the page takes as no file
            // chosen.
            fileCallback.onReceiveValue(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
            // Cleared so a second result with the same code answers nothing.
            fileCallback = null;
        } else if (requestCode == REQUEST_FILES && filesCallback != null) {
            // parseResult gives the chosen URIs, or null when the pick was cancelled.
            filesCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filesCallback = null;
        }
    }

    /**
     * Starts the chooser from the fragment that shows this view, so that its result comes back to that
     * fragment's onActivityResult, or else from the activity.
     */
    private void startFileChooser(Intent intent, int requestCode) {
        // Only the support fragments of a FragmentActivity are searched; any other activity starts
        // the chooser itself.
        Fragment fragment = activity instanceof FragmentActivity
                ? findFragment(((FragmentActivity) activity).getSupportFragmentManager().getFragments()) : null;
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
                return;
            } else if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
                return;
            }
        } catch (ActivityNotFoundException e) {
            // no app picks files: answered as cancelled below
        }
        // Reached when no activity is set or no app handles the intent; answering as cancelled
        // clears the pending callback so the page's file input works again.
        onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
    }

    private Fragment findFragment(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            View view = fragment.getView();
            // Walks from this view's parent up to the root; if the fragment's root view is among
            // the ancestors, this view lies inside that fragment.
            for (ViewParent parent = getParent(); view != null && parent != null; parent = parent.getParent()) {
                if (parent == view) {
                    // Recurses into child fragments so the innermost one holding the view is used,
                    // e.g. a fragment nested inside a host fragment is chosen over its host.
                    Fragment child = findFragment(fragment.getChildFragmentManager().getFragments());
                    return child != null ? child : fragment;
                }
            }
        }
        return null;
    }

    private void runOnMain(Runnable runnable) {
        // Already on the main thread the work runs inline, which keeps it in order; otherwise it
        // is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 页面调用原生的入口, bound as window._dsbridge.
     */
    public class JsBridge {

        /**
         * The page gets the return value at once: an error answer, or "" once the method is
         * queued; real results arrive later through the callback.
         */
        @JavascriptInterface
        public String call(String methodName, String args) {
            JSONObject arg;
            try {
                // String.valueOf turns null args into the text "null", which JSONObject rejects,
                // so a missing args yields "bad argument" instead of a crash.
                arg = new JSONObject(String.valueOf(args));
            } catch (JSONException e) {
                // The callback name is not known yet, so this error reaches the page only as the
                // return value.
                return error(null, "bad argument: " + args);
            }
            // Without a callback key the name is null and every answer through this handler is
            // dropped.
            PageCallback handler = new PageCallback(arg.optString(CALLBACK_KEY, null));
            arg.remove(CALLBACK_KEY);
            // Kept in a local so the lambda invokes the same object that findMethod inspected.
            Object target = javascriptInterface;
            Method method = target == null ? null : findMethod(target, methodName);
            if (method == null) {
                return error(handler, "unknown method: " + methodName);
            }
            runOnMain(() -> {
                try {
                    // findMethod allows only one or two parameters, and two means (JSONObject,
                    // CompletionHandler).
                    if (method.getParameterTypes().length == 2) {
                        method.invoke(target, arg, handler);
                    } else {
                        method.invoke(target, arg);
                    }
                } catch (InvocationTargetException e) {
                    // The method's own exception is reported by its toString, e.g. throwing
                    // IllegalStateException("x") answers data "java.lang.IllegalStateException:
                    // x".
                    error(handler, String.valueOf(e.getCause()));
                } catch (IllegalAccessException e) {
                    error(handler, e.toString());
                }
            });
            // Methods taking only a JSONObject never answer through the callback.
            return "";
        }

        private Method findMethod(Object target, String name) {
            // getMethods lists public inherited methods too, so a subclass of the bound type
            // exposes its parent's bridged methods; with overloads the first match wins.
            for (Method method : target.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                // The second parameter must be declared exactly as CompletionHandler, not as a
                // subtype.
                if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)
                        && types.length > 0 && types.length < 3 && types[0] == JSONObject.class
                        && (types.length == 1 || types[1] == CompletionHandler.class)) {
                    return method;
                }
            }
            return null;
        }

        private String error(PageCallback handler, String reason) {
            CallBackResult<String> result = new CallBackResult<>();
            result.code = 1;
            result.data = reason;
            // Gson leaves out the null extras, e.g. reason "unknown method: foo" gives
            // {"code":1,"data":"unknown method: foo"}.
            String answer = new Gson().toJson(result);
            if (handler != null) {
                handler.complete(answer);
            }
            return answer;
        }
    }

    /**
     * Answers the page by calling its callback function with the answer string.
     */
    private class PageCallback implements CompletionHandler<String> {
        /**
         * Name of a global function on window; null or empty means the page gave none.
         */
        private final String name;

        PageCallback(String name) {
            this.name = name;
        }

        @Override
        public void complete(String value) {
            // The global is deleted only after the final answer; setProgressData leaves it for
            // more calls.
            answer(value, "delete window." + name + ";");
        }

        @Override
        public void setProgressData(String value) {
            answer(value, "");
        }

        private void answer(String value, String after) {
            if (!TextUtils.isEmpty(name)) {
                // JSONObject.quote makes the answer a JavaScript string literal, so the function
                // always receives a string, e.g. {"code":0} arrives as the text {"code":0};
                // try/catch keeps a missing or throwing function from raising a page error.
                evaluateJavascript("try{" + name + "(" + JSONObject.quote(value) + ");" + after + "}catch(e){}");
            }
        }
    }
}
