/*
 * Static helpers around the shared OkGo instance: initHttp installs an OkHttpClient with logging,
 * timeouts and in-memory cookies, plus a common JSON "yt-user-agent" header, so it has to run
 * before any request. Each request helper builds a GET or POST, adapts it to an RxJava Flowable,
 * runs the call on the io scheduler and delivers results on the Android main thread. The JSON
 * helpers pass the parsed BaseHttpResult through RxUtils transformers to reach the payload. The
 * account calls (login, logout, user detail, upgrade check, route join) return nothing and report
 * each outcome as a sticky EventBus event. The download helpers use the URL as the OkDownload task
 * tag.
 */
package com.prideren.basehttp;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.FlowableResponse;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.prideren.base.event.CheckupgradeEvent;
import com.prideren.base.event.GetUserDetailEvent;
import com.prideren.base.event.JoinRouteEvent;
import com.prideren.base.event.LoginEvent;
import com.prideren.base.event.LogoutEvent;
import com.prideren.base.model.CheckUpgradeResult;
import com.prideren.base.model.LoginResultBean;
import com.prideren.base.model.UserDetailBean;
import com.prideren.basehttp.base.BaseHttpResult;
import com.prideren.basehttp.callback.FileDownloadListener;
import com.prideren.basehttp.callback.JsonConvert;
import com.prideren.basehttp.exception.HttpBadCodeException;
import com.prideren.basehttp.util.YtuserAgent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.ResourceSubscriber;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public class BaseHttp {

    //默认的超时时间
    public static final long DEFAULT_TIMEOUT = 10000;
    /**
     * Given to OkGo as its global retry count in initHttp.
     */
    public static final int DEFAULT_RETRY_COUNT = 1;

    /**
     * Replaced by every downloadFile call, so it refers only to the most recently started
     * download.
     */
    private static DownloadTask downloadTask;

    /**
     *
     * @param logOn 是否打印日志
     */
    public static void initHttp(Application application,boolean logOn){
        // init must come before the setters, because they configure the instance that init binds
        // to the Application.
        OkGo.getInstance().init(application)
                .setOkHttpClient(getOkHttpClient(logOn))
                .setRetryCount(DEFAULT_RETRY_COUNT);

        YtuserAgent ytuserAgent = YtuserAgent.getYtUserAgent(application);
        HttpHeaders headers = new HttpHeaders();
        // The agent object is serialized to one JSON string and added to the common headers, so
        // every later OkGo request carries it without per-call setup.
        headers.put("yt-user-agent",new Gson().toJson(ytuserAgent));
        initHeader(headers);
    }

    /**
     * 获取OkHttpClient
     * @param logOn 是否打印日志
     * @return OkHttpClient
     */
    private static OkHttpClient getOkHttpClient(boolean logOn) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLogInterceptor logInterceptor = new HttpLogInterceptor("lenjoy");
        // The interceptor stays installed either way; logOn only switches its level between full
        // bodies and nothing.
        logInterceptor.setPrintLevel(logOn?HttpLogInterceptor.Level.BODY: HttpLogInterceptor.Level.NONE);
        logInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(logInterceptor);
        //global timeout
        builder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.writeTimeout(DEFAULT_TIMEOUT,TimeUnit.MILLISECONDS);
        builder.connectTimeout(DEFAULT_TIMEOUT,TimeUnit.MILLISECONDS);
        // Cookies live only in memory for this client instance, so they are shared by all requests
        // but lost when the client is rebuilt or the process ends.
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));
        return  builder.build();
    }

    /**
     * 改变OkGo的OKHttpClient
     * @param logOn 是否打印日志
     */
    public static void showLog(boolean logOn){
        // Builds a whole new client, so the timeouts are set again and the cookie store starts
        // empty; cookies held by the previous client are not carried over.
        OkGo.getInstance().setOkHttpClient(getOkHttpClient(logOn));
    }

    /**
     * 初始化公共请求头
     */
    public static void initHeader(HttpHeaders httpHeaders){
        // Adds to OkGo's common headers instead of replacing them; clearHeader or removeHeader are
        // the only ways shown to take entries away.
        OkGo.getInstance().addCommonHeaders(httpHeaders);
    }

    /**
     * 清空OkGo的公共请求头
     */
    public static void clearHeader(){
        // This also drops the yt-user-agent header set by initHttp, so it has to be added again
        // through initHeader if later requests need it.
        OkGo.getInstance().getCommonHeaders().clear();
    }

    /**
     * 移除指定请求头的Key
     * @param key 请求头key
     */
    public static void removeHeader(String key){
        OkGo.getInstance().getCommonHeaders().remove(key);
    }

    public static Flowable<Response<String>> postForString(String url,Map<String,String> params){
        // The string converter keeps the raw body, and the Flowable emits the whole OkGo Response
        // rather than just the text.
        Flowable<Response<String>> flowable = (Flowable) OkGo.<String>post(url)
                .params(params)
                .converter(new StringConvert())
                .adapt(new FlowableResponse());
        // subscribeOn keeps the network call off the main thread; observeOn lets subscribers
        // update the UI directly.
        return flowable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public static Flowable<Response<String>> getForString(String url,Map<String,String> params){
        Flowable<Response<String>> flowable = (Flowable) OkGo.<String>get(url)
                .params(params)
                .converter(new StringConvert())
                .adapt(new FlowableResponse());
        return flowable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * The type argument must describe the full wrapper, e.g. BaseHttpResult<LoginResultBean> from
     * a TypeToken as login builds it, because T alone is erased at runtime.
     */
    public static <T> Flowable<T>  getForJsonResult(String url,HttpHeaders headers,Map<String,String> params,Type type){
        Flowable flowable = (Flowable) OkGo.<BaseHttpResult<T>>get(url)
                .params(params)
                .headers(headers)
                .converter(new JsonConvert<BaseHttpResult<T>>(type) {})
                .adapt(new FlowableResponse());
        // The first transformer works on the OkGo Response and the second on what the first
        // produced, so their order cannot be swapped.
        return  flowable.subscribeOn(Schedulers.io())
                .compose(RxUtils.transformerToBaseHttpResult())
                .compose(RxUtils.transformerToData())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same as the plain GET variant, but the response also goes through OkGo's cache under
     * cachekey, with cacheMode choosing between cache and network and cachetime limiting how long
     * an entry is used.
     */
    public static <T> Flowable<T>  getForJsonResult(String url,HttpHeaders headers,Map<String,String> params,Type type,
                                                    String cachekey, CacheMode cacheMode,long cachetime){
        Flowable flowable = (Flowable) OkGo.<BaseHttpResult<T>>get(url)
                .params(params)
                .headers(headers)
                .cacheKey(cachekey)
                .cacheMode(cacheMode)
                .cacheTime(cachetime)
                .converter(new JsonConvert<BaseHttpResult<T>>(type) {})
                .adapt(new FlowableResponse());
        return  flowable.subscribeOn(Schedulers.io())
                .compose(RxUtils.transformerToBaseHttpResult())
                .compose(RxUtils.transformerToData())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Flowable<T> postForJsonResult(String url,Map<String,String> params,Type type){
        // Sends an empty HttpHeaders, so only the common headers reach the server.
        return postForJsonResult(url,params,new HttpHeaders(),type);
    }

    /**
     * Lets callers pass values that are not strings; each one is sent through the params overload
     * that matches its runtime type.
     */
    public static <T> Flowable<T> postForJsonResultWithObjectParam(String url,HttpHeaders headers,Type type,Map<String,Object> params){
        PostRequest request = OkGo.post(url);
        if(params!=null && params.size()>0){
            for(String key:params.keySet()){
                Object value = params.get(key);
                // The false argument is OkGo's isReplace flag, so a value is added for its key
                // rather than replacing one already set.
                if(value instanceof Integer){
                    request = (PostRequest) request.params(key,(Integer)value,false);
                }else if(value instanceof Float){
                    request = (PostRequest) request.params(key,(Float)value,false);
                }else if(value instanceof Double){
                    request = (PostRequest) request.params(key,(Double)value,false);
                }else if(value instanceof Long){
                    request = (PostRequest) request.params(key,(Long)value,false);
                }else if(value instanceof Boolean){
                    request = (PostRequest) request.params(key,(Boolean)value,false);
                }else{
                    // Any other type, null included, is turned into text, so {"count":3,
                    // "name":null} sends count=3 and name="null".
                    request = (PostRequest) request.params(key,String.valueOf(value),false);
                }
            }
        }
        Flowable flowable = (Flowable) request
                .headers(headers)
                .converter(new JsonConvert<BaseHttpResult<T>>(type) {})
                .adapt(new FlowableResponse());
        // Uses the same worker, transformer and main-thread chain as the other JSON helpers, so
        // subscribers receive the unwrapped payload.
        return  flowable.subscribeOn(Schedulers.io())
                .compose(RxUtils.transformerToBaseHttpResult())
                .compose(RxUtils.transformerToData())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Flowable<T>  postForJsonResult(String url, Map<String, String> params, HttpHeaders headers, Type type){
        Flowable flowable = (Flowable) OkGo.<BaseHttpResult<T>>post(url)
                .params(params)
                .headers(headers)
                .converter(new JsonConvert<BaseHttpResult<T>>(type) {})
                .adapt(new FlowableResponse());
        return  flowable.subscribeOn(Schedulers.io())
                .compose(RxUtils.transformerToBaseHttpResult())
                .compose(RxUtils.transformerToData())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Flowable<BaseHttpResult> postForBaseResult(String url,Map<String,String> params,HttpHeaders headers){
        // Unlike the JSON helpers, this emits the whole BaseHttpResult through transformerResponse
        // instead of reducing it to its data.
        Flowable flowable = (Flowable) OkGo.<BaseHttpResult>post(url)
                .params(params)
                .headers(headers)
                .converter(new JsonConvert<BaseHttpResult>() {})
                .adapt(new FlowableResponse());
        return  flowable.subscribeOn(Schedulers.io())
                .compose(RxUtils.transformerResponse())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Flowable<BaseHttpResult> postForBaseResult(String url,Map<String,String> params){
        // Same as the overload above but sends only the common headers.
        Flowable flowable = (Flowable) OkGo.<BaseHttpResult>post(url)
                .params(params)
                .converter(new JsonConvert<BaseHttpResult>() {})
                .adapt(new FlowableResponse());
        return  flowable.subscribeOn(Schedulers.io())
                .compose(RxUtils.transformerResponse())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void downloadFile(final String url, String savePath, final FileDownloadListener downloadListener){
        // Both settings go on the shared OkDownload instance, so the folder and the three core
        // threads apply to every download, not just this one.
        OkDownload.getInstance().setFolder(savePath);
        OkDownload.getInstance().getThreadPool().setCorePoolSize(3);
        // A task already stored under this URL is removed first, so each call starts a new task
        // rather than resuming the old one.
        if(OkDownload.getInstance().hasTask(url)){
            DownloadTask task = OkDownload.getInstance().getTask(url);
            task = task.register(downloadListener);
            if(task!=null){
                task.remove();
            }
        }
        // The URL is the task tag; save stores the task before the listener is attached and the
        // transfer starts.
        downloadTask = OkDownload.request(url, OkGo.<File>get(url));
        downloadTask.save()
                .register(downloadListener)
                .start();
    }

    public static void cancelDownload(String url){
        // Does nothing when no task exists for the URL.
        if(OkDownload.getInstance().hasTask(url)){
            DownloadTask task = OkDownload.getInstance().getTask(url);
            if(task!=null){
                task.remove();
            }
        }

    }



    /**
     * 登录
     */
    public static void login(Context context,String url, String userName, String passwordIndex, String password, String deviceId, String appId, String appVersion){

        Map<String,String> paramMap = new HashMap<>();
        paramMap.put("account",userName);
        paramMap.put("password",password);
        paramMap.put("deviceId",deviceId);
        // Concatenating with "" turns a null appId into the text "null" instead of leaving the
        // value out.
        paramMap.put("appId",""+appId);
        paramMap.put("appVersion",appVersion);
        Type type = new TypeToken<BaseHttpResult<LoginResultBean>>(){}.getType();
        // Results are posted as sticky events, so a subscriber that registers later still receives
        // the latest LoginEvent; on success the bean is serialized back to JSON and sent together
        // with the URL.
        BaseHttp.<LoginResultBean>postForJsonResult(url,paramMap,type).subscribeWith(new ResourceSubscriber<LoginResultBean>() {
            @Override
            public void onNext(LoginResultBean t) {
               EventBus.getDefault().postSticky(new LoginEvent(LoginEvent.Status.Success,new Gson().toJson(t),url));

            }

            @Override
            public void onError(Throwable e) {
                if(e instanceof HttpBadCodeException){
                    HttpBadCodeException exception = (HttpBadCodeException)e;
                    // Result codes 3002 to 3005 report Fail with the server message, 4003 reports
                    // BindError, and any other code reports Fail as well.
                    switch (exception.getResultCode()){
                        case 3002:
                        case 3003:
                        case 3004:
                        case 3005:
                            EventBus.getDefault().postSticky(new LoginEvent(LoginEvent.Status.Fail,exception.getMessage(),exception.getUrl()));
                            break;
                        case 4003:
                            EventBus.getDefault().postSticky(new LoginEvent(LoginEvent.Status.BindError,exception.getMessage(),exception.getUrl()));
                            break;
                        default:
                            // When the server message is empty, the fallback text "登录失败" is sent
                            // so the event never has a blank message.
                            if(!TextUtils.isEmpty(exception.getMessage())){
                                EventBus.getDefault().postSticky(new LoginEvent(LoginEvent.Status.Fail,exception.getMessage(),exception.getUrl()));
                            }else{
                                String msg = exception.getMessage();
                                if(TextUtils.isEmpty(msg)){
                                    msg = "登录失败";
                                }
                                EventBus.getDefault().postSticky(new LoginEvent(LoginEvent.Status.Fail,msg,exception.getUrl()));
                            }
                            break;
                    }
                }else if(e instanceof IOException){
                    // IO failures get a fixed network message and an empty URL, because no server
                    // response exists to take one from.
                    EventBus.getDefault().postSticky(new LoginEvent(LoginEvent.Status.Fail,"网络连接失败,请稍后重试",""));
                }else{
                    EventBus.getDefault().postSticky(new LoginEvent(LoginEvent.Status.Fail,"登录失败",""));
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 登出
     */
    public static void logout(String url,String sessionKey){
        HttpHeaders headers = new HttpHeaders();
        headers.put("sessionKey",sessionKey);
        // Only the sessionKey header identifies the user; the params map is empty but not null.
        postForBaseResult(url,new HashMap<String, String>(),headers).subscribeWith(new ResourceSubscriber<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult t) {
                EventBus.getDefault().postSticky(new LogoutEvent(LogoutEvent.Status.Success, "",url));
            }

            @Override
            public void onError(Throwable e) {
                // Every error, whatever its cause, is reported with the same network-failure
                // message.
                EventBus.getDefault().postSticky(new LogoutEvent(LogoutEvent.Status.Fail,"网络连接失败，请稍后重试",url));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取用户信息
     */
    public static void getUserDetail(final String url,String searchUid,String sessionKey){
        Map<String,String> params = new HashMap<>();
        // The uid being looked up goes in the body, while sessionKey travels as a header.
        params.put("searchUid",searchUid);
        Type type = new TypeToken<BaseHttpResult<UserDetailBean>>(){}.getType();
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("sessionKey",sessionKey);
        BaseHttp.<UserDetailBean>postForJsonResult(url, params, httpHeaders, type).subscribeWith(new ResourceSubscriber<UserDetailBean>() {
            @Override
            public void onNext(UserDetailBean t) {
                EventBus.getDefault().postSticky(new GetUserDetailEvent(GetUserDetailEvent.Status.Success, t,"操作成功", url));
            }

            @Override
            public void onError(Throwable e) {
                // The failure event carries the exception itself, so its message may be null when
                // the error has none.
                EventBus.getDefault().postSticky(new GetUserDetailEvent(GetUserDetailEvent.Status.Fail, url,e.getMessage(), e));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 检测是否有版本更新接口
     */
    public static void checkUpgrade(final String url,String sessionKey,String appId){
        final HttpHeaders headers = new HttpHeaders();
        headers.put("sessionKey",sessionKey);
        Map<String,String> params = new HashMap<>();
        params.put("appId",appId);
        // platform is always "android".
        params.put("platform","android");
        BaseHttp.<CheckUpgradeResult>postForJsonResult(url, params, headers, new TypeToken<BaseHttpResult<CheckUpgradeResult>>(){}.getType()).subscribeWith(new ResourceSubscriber<CheckUpgradeResult>() {
            @Override
            public void onNext(CheckUpgradeResult t) {
                EventBus.getDefault().postSticky(new CheckupgradeEvent(CheckupgradeEvent.Status.Success, t,"操作成功", url));
            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().postSticky(new CheckupgradeEvent(CheckupgradeEvent.Status.Fail, url,e.getMessage(), e));
            }

            @Override
            public void onComplete() {

            }
        });

    }

    public static void joinRoute(final String url,String sessionKey,String appId,String sys,String clientId){
        final HttpHeaders headers = new HttpHeaders();
        headers.put("sessionKey",sessionKey);
        Map<String,String> params = new HashMap<>();
        params.put("appId",appId);
        params.put("sys",sys);
        params.put("clientId",clientId);
        // The payload is a plain string listing access points, parsed below.
        BaseHttp.<String>postForJsonResult(url, params, headers, new TypeToken<BaseHttpResult<String>>(){}.getType()).subscribeWith(new ResourceSubscriber<String>() {
            @Override
            public void onNext(String t) {
                if(TextUtils.isEmpty(t)){
                    EventBus.getDefault().postSticky(new JoinRouteEvent(JoinRouteEvent.Status.Fail, "服务器返回结果不正确，请稍后重试",url,"服务器返回数据为空"));
                }else{
                    // For "host-a:9000,host-b:9001", only "host-a:9000" is used, giving ip
                    // "host-a" and port "9000".
                    String[] ipAndPortList = t.split(",");
                    String ip = "";
                    String port = "";
                    if(ipAndPortList!=null && ipAndPortList.length>=1){
                        //注意，这里只取第一个接入点
                        String[] ipAndPort = ipAndPortList[0].split(":");
                        // An entry with more or fewer than one colon, such as "a:b:c" or "host-a",
                        // leaves ip and port empty.
                        if(ipAndPort!=null && ipAndPort.length==2){
                            ip = ipAndPort[0];
                            port = ipAndPort[1];
                        }
                    }
                    // Also catches "host-a:", since split drops the trailing empty part and leaves
                    // just one element.
                    if(TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)){
                        EventBus.getDefault().postSticky(new JoinRouteEvent(JoinRouteEvent.Status.Fail, "服务器返回结果不正确，请稍后重试",url,"服务器返回ip或端口为空"));
                    }else{
                        EventBus.getDefault().postSticky(new JoinRouteEvent(JoinRouteEvent.Status.Success, ip,port,url,"操作成功"));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // All errors, HTTP result errors included, are reported with the same
                // network-failure text.
                EventBus.getDefault().postSticky(new JoinRouteEvent(JoinRouteEvent.Status.Fail, "网络连接失败，请稍后重试", url,"网络连接失败"));
            }

            @Override
            public void onComplete() {

            }
        });

    }


}
