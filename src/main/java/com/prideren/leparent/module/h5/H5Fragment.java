/*
 * Hosts an H5 module in a YTWebView. It loads the module's unpacked index.html from local storage,
 * or first asks AppModuleDownloadUtil to fetch the module when that file is missing or the module
 * is flagged for upgrade. Download progress, success and failure arrive as EventBus events on the
 * main thread; they drive the circular progress bar and the final loadUrl. Calls from the page go
 * through LeparentJsApi into two listener objects here: one opens the image picker, toggles the
 * title bar and sets the right menu, and the other closes the page and recolors that menu. Results
 * of started activities return in onActivityResult and go back to the page through the handlers
 * held on jsApi. onCreateView binds the views and registers for events; onViewCreated reads the
 * arguments, wires the bridge and schedules the module check.
 */
package com.prideren.leparent.module.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jakewharton.rxbinding2.view.RxView;
import com.prideren.appmodule.bean.AppModuleBean;
import com.prideren.appmodule.download.AppModuleDownloadUtil;
import com.prideren.appmodule.download.AppModuleEvent;
import com.prideren.appmodule.module.AppModule;
import com.prideren.base.model.AppLogInfo;
import com.prideren.imagepicker.ImagePicker;
import com.prideren.imagepicker.bean.ImageItem;
import com.prideren.imagepicker.ui.ImageGridActivity;
import com.prideren.jsbridge.CallBackResult;
import com.prideren.jsbridge.ImagePickerResult;
import com.prideren.jsbridge.JsApiCallBackListener;
import com.prideren.jsbridge.bridge.YTWebView;
import com.prideren.jsbridge.imagepicker.GlideImageLoader;
import com.prideren.jsbridge.util.Base64Util;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseH5Fragment;
import com.prideren.leparent.module.h5.bean.JsTitleBarMenu;
import com.prideren.leparent.utils.eventbus.Event;
import com.prideren.leparent.utils.eventbus.EventBusUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;

public class H5Fragment extends BaseH5Fragment {

    public View titleToolbar;
    public TextView titleTextView;
    public TextView rightMenuTextView;

    public ImageView backImageView;
    public ImageView rightImageView;

    public LeparentJsApi jsApi;//处理JS回调 Java 的逻辑

    public YTWebView ytWebView;
    public FrameLayout downloadingProgressContainer;
    public CircleProgressView circleProgressBar;
    public ImagePicker imagePicker;
    /**
     * Last URL handed to loadUrl; onUrlEndLoad compares finished loads against it.
     */
    public String originUrl;

    /**
     * False while a module is downloading, so page-load progress does not overwrite download
     * progress on the shared circular bar.
     */
    public boolean needShowLoadingUrlProgress;//是否显示加载进度

    /**
     * Applied to the WebView in onViewCreated only if it is set before that point.
     */
    public YTWebView.IVideoFullScreenCallback videoFullScreenCallback;



    public static final String EXTRA_LOAD_URL = "EXTRA_LOAD_URL";
    public static final String TITLE_TEXT = "title_text";
    public static final String WEB_ROUTE_EXTRA = "webRoute";
    public static final String WEB_PARAM_EXTRA = "webParam";
    public static final String WHETHER_SHOW_TITLE = "whether_show_title";
    public static final String SHOWED_APP_MODULE_ID = "appModuleId";

    public String titleText;// Title的文字
    /**
     * Not read from the arguments here; an empty route becomes "#/", and an empty param leaves
     * only the lang query.
     */
    public String webRoute;
    public String webParam;
    public boolean showTitle;//是否显示 Title
    private boolean showActionBar;

    public String appModuleId;//当前的Module ID
    private AppModule appModule;//当前的 Module
    protected boolean autoLoadUrl = true;
    /**
     * Packs the module id, title flag and title text into the arguments that onViewCreated reads
     * back.
     */
    public static H5Fragment newInstance(String appModuleId, boolean showTitle, String titleText) {

        H5Fragment fragment = new H5Fragment();
        Bundle args = new Bundle();
        args.putString(SHOWED_APP_MODULE_ID, appModuleId);
        args.putBoolean(H5Fragment.WHETHER_SHOW_TITLE, showTitle);
        args.putString(H5Fragment.TITLE_TEXT, titleText);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Subscribes this fragment to the module download events handled by the @Subscribe methods
        // below.
        EventBusUtil.register(this);
        View rootView = inflater.inflate(R.layout.h5_fragment, container, false);
        titleToolbar = rootView.findViewById(R.id.title_toolbar);
        titleTextView = rootView.findViewById(R.id.titleTextView);
        rightMenuTextView = rootView.findViewById(R.id.rightMenuTextView);
        backImageView = rootView.findViewById(R.id.backImageView);
        rightImageView = rootView.findViewById(R.id.rightImageView);
        downloadingProgressContainer = rootView.findViewById(R.id.downloadingProgressContainer);
        circleProgressBar = rootView.findViewById(R.id.circleView);
        ytWebView = rootView.findViewById(R.id.webview);
        // setBackgroundResource on the next line replaces this background, so the WebView ends up
        // white.
        ytWebView.setBackgroundColor(ContextCompat.getColor(getActivity(),android.R.color.transparent));
        ytWebView.setBackgroundResource(android.R.color.white);
        return rootView;
    }





    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appModuleId = getArguments().getString(SHOWED_APP_MODULE_ID);
        showTitle = getArguments().getBoolean(WHETHER_SHOW_TITLE,false);
        titleText = getArguments().getString(TITLE_TEXT);
        originUrl = getArguments().getString(EXTRA_LOAD_URL);

        //是否显示导航栏
        if (showTitle) {
            // With a title bar, ImmersionBar fits it under the status bar and makes the status bar
            // white with dark icons, and the back button pops the fragment.
            titleToolbar.setVisibility(View.VISIBLE);
            titleTextView.setText(titleText);
            ImmersionBar.setTitleBar(_mActivity, titleToolbar);
            ImmersionBar.with(_mActivity).statusBarColor(R.color.white).statusBarDarkFont(true,0.2f).init();
            RxView.clicks(backImageView).subscribe(o-> pop());
        } else {
            titleToolbar.setVisibility(View.GONE);
        }

        ytWebView.setActivity(getActivity());
        ytWebView.setWebViewEventListener(webViewEventListener);

        if (videoFullScreenCallback != null) {
            ytWebView.setFullScreenCallback(videoFullScreenCallback);//设置全屏播放监听
        }


        // Created only once, so a recreated view keeps the same bridge object and the handlers
        // stored on it.
        if (jsApi == null) {
            jsApi = new LeparentJsApi(leparentJsApiCallback);//设置JS Bridge的回调
        }
        // The bridge is pointed at the current activity each time the view is created, and its
        // calls back into native code reach jsApiCallBackListener.
        jsApi.setContext(getActivity());
        jsApi.setActivity(getActivity());
        jsApi.setJsApiCallBackListener(jsApiCallBackListener);//回调JS

        ytWebView.setActivity(getActivity());
        ytWebView.setJavascriptInterface(jsApi);
        // Clears the WebView cache, disk files included, before any page is loaded.
        ytWebView.clearCache(true);

        // Shared picker instance, given the Glide loader for its thumbnails.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());



        // If no module is known for this id, no page is ever loaded.
        appModule = AppModuleBean.appModuleMap.get(appModuleId);



        if (appModule != null) {
            jsApi.setAppModule(appModule);
            // The module check runs on the main thread 100 ms after the view is set up.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkDownloadOrUpgradeModule();
                }
            }, 100);



        }
    }

    /**
     * 显示下载进度
     */
    public void showDownloadProgressBar(){

        downloadingProgressContainer.setVisibility(View.VISIBLE);

    }

    /**
     * 使用WebView加载h5模块的页面
     */
    private void checkDownloadOrUpgradeModule() {

        // Looks the module up again when the check runs; if it is absent, nothing is loaded and no
        // progress bar is shown.
        appModule = AppModuleBean.appModuleMap.get(appModuleId);
        if (appModule == null) {
            return;
        }

        String indexPath = AppModuleBean.getModulePath(appModule.identifier) + "/index.html";

        File indexFile = new File(indexPath);
        // The module counts as installed only if its index.html exists on disk.
        boolean isModuleExist = indexFile.exists();
        //  如果模块不存在，或者模块需要刷新
        if (!isModuleExist || appModule.needUpgrade) {

            // 下载H5包
            needShowLoadingUrlProgress = false;

            // When a download is started, the page is loaded later by onAppModuleDownloadSuccess,
            // or by onAppModuleDownloadFailed if an older copy is on disk.
            AppModuleDownloadUtil.getInstance().downloadAppModule(appModule);

        } else {

            //直接从H5的本地文件位置加载
            needShowLoadingUrlProgress = true;

            String finalUrl = indexPath;
            //增加路由模式
            if (!TextUtils.isEmpty(webRoute)) {
                finalUrl = finalUrl + "#" + webRoute;
            } else {
                finalUrl = finalUrl + "#/";
            }

            //增加参数
            if (!TextUtils.isEmpty(webParam)) {
                finalUrl = finalUrl + "?" + webParam + "&lang=" + getLanguage();
            } else {
                finalUrl = finalUrl + "?lang=" + getLanguage();
            }

            originUrl = "file://" + finalUrl;
            ytWebView.loadUrl(originUrl);

        }

        // Shown in both branches; onUrlEndLoad hides it once the page finishes loading.
        showDownloadProgressBar();//显示进度条
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppModuleDownloadSuccess(AppModuleEvent.RefreshModuleChangeEvent event){
        // Events for other modules are ignored.
        if (!event.getModule().identifier.equals(appModuleId)) {
            return;
        }

        // Builds the URL the same way checkDownloadOrUpgradeModule does, now pointing at the
        // freshly downloaded files.
        String indexPath = AppModuleBean.getModulePath(event.getModule().identifier) + "/index.html";
        String finalUrl = indexPath ;


        //增加路由模式
        if (!TextUtils.isEmpty(webRoute)) {
            finalUrl = finalUrl + "#" + webRoute;
        } else {
            finalUrl = finalUrl + "#/";
        }
        //增加参数
        if (!TextUtils.isEmpty(webParam)) {
            finalUrl = finalUrl + "?" + webParam + "&lang=" + getLanguage();
        } else {
            finalUrl = finalUrl + "?lang=" + getLanguage();
        }
        originUrl = "file://" + finalUrl;//本地路径
        ytWebView.loadUrl(originUrl);
    }

    /**
     * 更新进度条
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppModuleDownloadProgress(AppModuleEvent.RefreshModuleProgressEvent event){

        Log.d("MainActivity","progress: " + event.getProgress());
        // The progress value from the event is applied to the bar as is.
        circleProgressBar.setValue(event.getProgress());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppModuleDownloadFailed (AppModuleEvent.RefreshModuleFailEvent event) {
        if (!event.getModule().identifier.equals(appModuleId)) {
            return;
        }
        String localAppModulePath = AppModuleBean.getModulePath(event.getModule().identifier) + "/index.html";
        // Falls back to a copy already unpacked on disk; without one, nothing is loaded.
        if (new File(localAppModulePath).exists()) {
            //如果本地文件已经解压好了
            String finalUrl = localAppModulePath ;
            //增加路由模式
            if (!TextUtils.isEmpty(webRoute)) {
                finalUrl = finalUrl + "#" + webRoute;
            } else {
                //如果没有传回来webRoute，则默认进入"/"
                finalUrl = finalUrl + "#/";
            }
            //增加参数
            if (!TextUtils.isEmpty(webParam)) {
                finalUrl = finalUrl + "?" + webParam + "&lang=" + getLanguage();
            } else {
                finalUrl = finalUrl + "?lang=" + getLanguage();
            }
            originUrl = "file://" + finalUrl;//本地路径
            ytWebView.loadUrl(originUrl);
        }
    }




    /**
     * 处理扫码、选图及WebView选文件的返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1：扫码
        if (requestCode == 1) {
            // A scan gives code 0 with the text when the text is non-empty, otherwise code 1;
            // scanType is passed as a string and defaults to "1".
            CallBackResult callBackResult = new CallBackResult();
            //处理扫描结果
            if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
                String result = data.getStringExtra("result");
                callBackResult.code = TextUtils.isEmpty(result) ? 1 : 0;
                callBackResult.data = TextUtils.isEmpty(result) ? "" : result;
                callBackResult.extras = new HashMap<>();
                callBackResult.extras.put("scanType", data.getIntExtra("scanType", 1) + "");
            } else {
                callBackResult.code = 1;
            }
            // The handler is completed only if the page registered one through jsApi.
            if (jsApi.scanQrcodeHandler != null) {
                jsApi.scanQrcodeHandler.complete(new Gson().toJson(callBackResult));
            }
        }
        // 2：拍照，3：相册
        if (requestCode == 2 || requestCode == 3) {

            CallBackResult callBackResult = new CallBackResult();
            // Only ImagePicker's items result counts as success; a cancel or any other result code
            // gives code 1.
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
                ArrayList<ImageItem> selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                ArrayList<String> paths = new ArrayList<>();
                for (ImageItem imageItem : selectedImages) {
                    // Null items and empty paths are dropped; if none remain, the page gets code
                    // 1.
                    if (imageItem != null && !TextUtils.isEmpty(imageItem.path)) {
                        paths.add(imageItem.path);
                    }
                }

                if (paths.size() == 0) {
                    callBackResult.code = 1;
                    if (jsApi.imagePickerHandler != null) {
                        jsApi.imagePickerHandler.complete(new Gson().toJson(callBackResult));
                    }
                    return;
                }

                callBackResult.code = 0;
                callBackResult.data = paths;
                if (jsApi.imagePickerHandler != null) {
                    jsApi.imagePickerHandler.complete(new Gson().toJson(callBackResult));
                }
                return;
            }
            callBackResult.code = 1;
            if (jsApi.imagePickerHandler != null) {
                jsApi.imagePickerHandler.complete(new Gson().toJson(callBackResult));
            }
        }

        // WebView选择文件或图片
        if (requestCode == 50001 || requestCode == 50002) {
            // File-chooser requests from the page are handed back to the WebView, which uses these
            // request codes.
            ytWebView.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * 压缩图片
     */
    private void compressImages(ArrayList<String> paths) {
        // Compression and Base64 encoding run on an io thread; the callback to the page runs on
        // the main thread.
        Flowable.just(paths).observeOn(Schedulers.io()).map(pics -> {
            List<File> photos = Luban.with(_mActivity).load(pics).get();
            ArrayList<ImagePickerResult> base64Strs = new ArrayList<>();
            ImagePickerResult pickerResult;
            for (File f : photos) {
                String base64 = Base64Util.encodeFileToBase64(f);
                if (!TextUtils.isEmpty(base64)) {
                    pickerResult = new ImagePickerResult();
                    pickerResult.data = base64;
                    pickerResult.filepath = f.getAbsolutePath();
                    // The extension is the text after the last dot, so "/sd/a.jpg" gives "jpg"; a
                    // path without a dot yields the whole path, because lastIndexOf returns -1 and
                    // substring starts at 0.
                    pickerResult.ext = f.getAbsolutePath().substring(f.getAbsolutePath().lastIndexOf(".") + 1);
                    base64Strs.add(pickerResult);
                }
            }
            return base64Strs;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(files -> {
            CallBackResult callBackResult = new CallBackResult();
            // Files whose Base64 came out empty are skipped; if none are left, the page gets code
            // 1.
            if (files.size() == 0) {
                callBackResult.code = 1;
            } else {
                callBackResult.code = 0;
                callBackResult.data = files;
            }
            if (jsApi.imagePickerHandler != null) {
                jsApi.imagePickerHandler.complete(new Gson().toJson(callBackResult));
            }
        });
    }

    public String getLanguage () {
        // Always "zh", so every module URL built here ends with lang=zh.
        return "zh";
    }

    /**
     * JS 调用原生功能的回调
     */
    JsApiCallBackListener jsApiCallBackListener = new JsApiCallBackListener() {
        @Override
        public void takePictureFromCamera(int quality, int msec, String[] unit) {
            // Posted to the main looper so the picker activity is started from the main thread,
            // whatever thread the bridge call arrives on.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ImagePicker imagePicker = ImagePicker.getInstance();
                    imagePicker.setImageLoader(new GlideImageLoader());
                    imagePicker.setCrop(false);
                    Intent intent = new Intent(_mActivity, ImageGridActivity.class);
                    // Request code 2 with EXTRA_TAKE opens the camera directly; onActivityResult
                    // handles the result together with the gallery's.
                    intent.putExtra(ImagePicker.EXTRA_TAKE, true);
                    startActivityForResult(intent, 2);
                }
            });
        }

        @Override
        public void takePictureFromGallery(int limit, int quality) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ImagePicker imagePicker = ImagePicker.getInstance();
                    imagePicker.setImageLoader(new GlideImageLoader());
                    imagePicker.setShowCamera(false);
                    imagePicker.setCrop(false);
                    imagePicker.setSaveRectangle(false);
                    // limit caps how many images the page can select; request code 3 returns
                    // through onActivityResult.
                    imagePicker.setSelectLimit(limit);
                    Intent intent = new Intent(_mActivity, ImageGridActivity.class);
                    startActivityForResult(intent, 3);
                }
            });
        }

        @Override
        public AppLogInfo getAppLogInfo() {
            return null;
        }

        @Override
        public void showNav() {
            titleToolbar.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideNav() {
            titleToolbar.setVisibility(View.GONE);
        }


        // 修改右按钮
        @Override
        public void showRightMenu(String title, String function, String pic) {
            // Without a function there is nothing to run, so both right-hand views are hidden.
            if (TextUtils.isEmpty(function)) {
                rightImageView.setVisibility(View.GONE);
                rightMenuTextView.setVisibility(View.GONE);
                return;
            }

            // With no title, an icon is shown: pic is loaded into it with Glide and a tap calls
            // the function; with a title, the text view is used instead.
            if(TextUtils.isEmpty(title)) {

                rightImageView.setVisibility(View.VISIBLE);
                rightMenuTextView.setVisibility(View.GONE);
                Glide.with(getActivity()).load(pic).into(rightImageView);
                rightImageView.setOnClickListener(view -> executeJsFunction(function));

            } else {

                if (rightMenuTextView.getVisibility() == View.GONE) {
                    rightMenuTextView.setVisibility(View.VISIBLE);
                }
                rightImageView.setVisibility(View.GONE);
                rightMenuTextView.setText(title);
                rightMenuTextView.setOnClickListener(view -> executeJsFunction(function));

            }
        }

        @Override
        public void logout() {
            // Posts an Event carrying 0 on the EventBus; nothing else happens here.
            EventBusUtil.sendEvent(new Event<>(0));
        }

        @Override
        public void changeTitle(String title) {

        }

        @Override
        public void showAbout(String title) {

        }

        @Override
        public void getUserInfo() {

        }

        @Override
        public void showModifyPwd() {

        }

    };


    /**
     * h5的JsBride的回调
     */
    LeparentJsApiCallback leparentJsApiCallback = new LeparentJsApiCallback() {
        @Override
        public void finishPage() {
            // Closing from the page pops this fragment.
            pop();
        }

        @Override
        public void changeRightMenuColor(JsTitleBarMenu menuColor) {
            // Clickability and text color come straight from the page's menu settings.
            rightMenuTextView.setClickable(menuColor.isClickable());
            rightMenuTextView.setTextColor(menuColor.getColor());

        }

        @Override
        public void saveAppTraceInfo(String eventId) {

        }

    };

    //========================== 监听WeView对Url的加载情况 ====================

    YTWebView.WebViewEventListener webViewEventListener = new YTWebView.WebViewEventListener() {
        @Override
        public void onUrlStartLoad(String url) {
        }

        @Override
        public void onUrlEndLoad(String url) {
            //如果WebView显示完毕了，那么就直接取消进度展示框
            if (!url.equals(originUrl) && downloadingProgressContainer.getVisibility() != View.VISIBLE) {
                return;
            }
            downloadingProgressContainer.setVisibility(View.GONE);
        }

        @Override
        public void onReceiveTitle(String url, String title) {
        }

        @Override
        public void onUrlLoadProgress(String url, String title, int progress) {
            // During a module download the bar shows download progress, so page-load progress is
            // ignored.
            if (!needShowLoadingUrlProgress) {
                return;
            }

            if (downloadingProgressContainer.getVisibility() != View.VISIBLE) {
                return;
            }
            //进度到100时自动调整文字大小
            if (progress > 99) {
                circleProgressBar.setAutoTextSize(true);
            }
            circleProgressBar.setValue(progress);
        }
    };

    /**
     * 执行h5提供的js函数，缺少"()"时自动补上
     *
     * @param function
     */
    private void executeJsFunction(String function) {
        // WebView calls must run on the UI thread. Example: "doSave" becomes "doSave();", and
        // "doSave()" becomes "doSave();".
        _mActivity.runOnUiThread(() -> {
            String call = function.endsWith("()") ? function : function + "()";
            ytWebView.evaluateJavascript(call + ";");
        });
    }
}
