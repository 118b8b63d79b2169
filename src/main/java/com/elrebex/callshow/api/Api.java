/*
 * Builds and holds the app's REST client: two OkHttp/Retrofit stacks on the same base URL, one
 * that refuses to send requests while no user is logged in and one that never blocks. Each
 * endpoint is exposed as an Observable that runs on the IO scheduler and delivers on the Android
 * main thread. TokenInterceptor stamps every request on both stacks with the current token, a
 * device id and a user agent, taken from UserCache and PhoneUtil. Downloads skip the Observable
 * path: they reuse the login-free stack without its logging and stream through
 * ApiDownloadListener. The phone-number lookup uses its own Retrofit on another host.
 */
package com.elrebex.callshow.api;

import android.text.TextUtils;
import android.util.Log;

import com.elrebex.callshow.manager.TemplateManager;
import com.elrebex.callshow.model.CategoryModel;
import com.elrebex.callshow.model.HotTagModel;
import com.elrebex.callshow.model.InviteUserInfo;
import com.elrebex.callshow.model.MaterialModel;
import com.elrebex.callshow.model.StatusModel;
import com.elrebex.callshow.model.UserCoinInfo;
import com.elrebex.callshow.model.UserInfo;
import com.elrebex.callshow.model.UserRemindInfo;
import com.elrebex.callshow.model.WelfareTaskInfoModel;
import com.elrebex.callshow.model.WelfareTaskProgressModel;
import com.elrebex.callshow.model.WelfareTaskStateModel;
import com.elrebex.callshow.response.BaseResponse;
import com.elrebex.callshow.response.JuhePhoneQueryResponse;
import com.elrebex.callshow.response.MaterialResponse;
import com.elrebex.callshow.response.TemplateResponse;
import com.elrebex.callshow.user.UserCache;
import com.elrebex.callshow.util.Lg;
import com.elrebex.callshow.util.PhoneUtil;
import com.elrebex.callshow.util.UrlUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Process-wide singleton; the constructor builds both clients and both services up front, so every
 * endpoint method can use mService or mServiceNeedlessLogin without null checks.
 */
public class Api
{
    /**
     * Seconds, applied to the connect, read and write timeouts of both clients.
     */
    public static final int TIME_OUT_VALUE = 30;

    private static Api mInstance;
    /**
     * Backed by mClient, whose TokenInterceptor(true) aborts requests while no user is logged in;
     * mService is created from this instance.
     */
    private Retrofit mRetrofit;
    /**
     * Backed by mClientNeedlessLogin, which still attaches whatever token exists, possibly an
     * empty one, but never blocks a request; downloads copy this client.
     */
    private Retrofit mRetrofitNeedlessLogin;
    private OkHttpClient mClient;
    private OkHttpClient mClientNeedlessLogin;

    private ApiService mService;
    private ApiService mServiceNeedlessLogin;
    /**
     * Cached User-Agent value, filled by TokenInterceptor on the first request and shared by both
     * clients; it is fetched again on each request while it stays empty.
     */
    private String mUserAgent;
    /**
     * Cached device id, sent as the "ua" header and filled lazily the same way as mUserAgent.
     */
    private String mUa;

    /**
     * Creates the instance on first use; the second null check inside the lock stops two threads
     * that both saw null from building two instances.
     */
    public static Api getInstance()
    {
        if(mInstance == null)
        {
            synchronized (Api.class)
            {
                if(mInstance == null)
                {
                    mInstance = new Api();
                }
            }
        }
        return mInstance;
    }


    /**
     * Order matters: createRetrofitService reads the Retrofit fields that configRetrofit sets.
     */
    private Api()
    {
        configRetrofit();
        createRetrofitService();
    }

    /**
     * Non-static inner class, so the interceptors of both clients share the enclosing Api's cached
     * mUserAgent and mUa.
     */
    public class TokenInterceptor implements Interceptor
    {
        private boolean mNeedLogin;

        public TokenInterceptor(boolean needLogin)
        {
            mNeedLogin = needLogin;
        }

        @Override
        public Response intercept(Chain chain) throws IOException
        {
            // Requests on the login-required client fail here with an unchecked exception instead
            // of reaching the server without a user; the login-free client skips this check.
            if(mNeedLogin && !UserCache.getInstance().isUserLogin())
            {
                throw new RuntimeException();
            }

            UserInfo userInfo = UserCache.getInstance().getUserInfo();
            // With no user info or a null token the header is still sent, carrying an empty
            // string.
            String token = "";
            if (userInfo != null && userInfo.getAppToken() != null)
            {
                token = userInfo.getAppToken();
            }

            if(TextUtils.isEmpty(mUserAgent))
            {
                mUserAgent =  PhoneUtil.getUserAgent();
            }

            if(TextUtils.isEmpty(mUa))
            {
                mUa =  PhoneUtil.getDeviceId();
            }

            Request request = chain.request();
            // OkHttp sets its own default User-Agent before network interceptors run, so it is
            // removed before the cached value is added; header() replaces any existing token and
            // ua values.
            Request build = request.newBuilder()
                    .header("token", token)
                    .header("ua", mUa)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", mUserAgent)
                    .build();
            return chain.proceed(build);
        }
    }


    /**
     * 配置Retrofit
     */
    private void configRetrofit()
    {
        // Returns early when both Retrofit instances already exist, so a repeated call keeps the
        // current clients.
        if(mRetrofit != null && mRetrofitNeedlessLogin != null)
        {
            return;
        }

        // 日志拦截器
        HttpLoggingInterceptor.Logger logger = new HttpLoggingInterceptor.Logger()
        {
            @Override
            public void log(String s)
            {
                if (!TextUtils.isEmpty(s))
                {
                    // Status lines are reworded before logging, e.g. "--> GET /x http/1.1" becomes
                    // "接口 GET /x ".
                    if (s.contains("http/1.1"))
                    {
                        //替换一些 http/1.1相关内容
                        s = s.replace("-->", "接口").replace("http/1.1", "");
                        Lg.i(s);
                    }
                    // Any line containing a brace is treated as a JSON body and pretty-logged; a
                    // line that matches both checks is logged twice.
                    if (s.contains("{") || s.contains("}"))
                    {
                        Lg.json(s);
                    }
                }
            }
        };

        // BODY level logs full headers and bodies; as an application interceptor it sees requests
        // before TokenInterceptor adds its headers, so logged headers omit token, ua and the
        // replaced User-Agent.
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(logger).setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        OkHttpClient.Builder httpBuilderNeedlessLogin = new OkHttpClient.Builder();
        // One logging interceptor instance is shared by both builders.
        httpBuilder.addInterceptor(logInterceptor);
        httpBuilderNeedlessLogin.addInterceptor(logInterceptor);
        // The two clients differ only in the needLogin flag of their network-level
        // TokenInterceptor.
        mClient = httpBuilder.retryOnConnectionFailure(true)
                .connectTimeout(TIME_OUT_VALUE, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT_VALUE, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT_VALUE, TimeUnit.SECONDS)
                .addNetworkInterceptor(new TokenInterceptor(true))
                .build();

        mClientNeedlessLogin = httpBuilderNeedlessLogin.retryOnConnectionFailure(true)
                .connectTimeout(TIME_OUT_VALUE, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT_VALUE, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT_VALUE, TimeUnit.SECONDS)
                .addNetworkInterceptor(new TokenInterceptor(false))
                .build();

        // Both Retrofit instances share this base URL, Gson for bodies and the RxJava adapter that
        // lets ApiService methods return Observables.
        String api = UrlUtil.getBaseUrl();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(api)
                .client(mClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        mRetrofitNeedlessLogin = new Retrofit.Builder()
                .baseUrl(api)
                .client(mClientNeedlessLogin)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * 创建Retrofit技术服务
     */
    private void createRetrofitService()
    {
        // The null checks matter only if configRetrofit left a field unset; after a normal
        // constructor run both services exist.
        if (mRetrofit != null)
        {
            mService = mRetrofit.create(ApiService.class);
        }

        if (mRetrofitNeedlessLogin != null)
        {
            mServiceNeedlessLogin = mRetrofitNeedlessLogin.create(ApiService.class);
        }
    }

    /**
     * Endpoints on mServiceNeedlessLogin work for visitors; those on mService (collections,
     * search, share video, welfare tasks and coins, reminders, invites) fail while no user is
     * logged in.
     */
    public Observable<BaseResponse<List<CategoryModel>>> getCategoryList()
    {
        return mServiceNeedlessLogin.getCategoryList()
                .compose(schedulersTransformer());
    }

    public Observable<MaterialResponse<MaterialModel>> getMaterialList(long categoryId, int type, int pageSize)
    {
        return mServiceNeedlessLogin.getMaterialList(categoryId, type, pageSize)
                .compose(schedulersTransformer());
    }

    /**
     * All three collection calls pass the constant "material" as their first argument, alongside
     * the id or paging values.
     */
    public Observable<BaseResponse<Boolean>> isCallShowCollected(long id)
    {
        return mService.isCallShowCollected("material", id)
                .compose(schedulersTransformer());
    }

    public Observable<BaseResponse<Integer>> collectCallShow(long id)
    {
        return mService.collectCallShow("material", id)
                .compose(schedulersTransformer());
    }

    public Observable<MaterialResponse<MaterialModel>> getUserCollectList(int type, int pageSize)
    {
        return mService.getUserCollectList("material", type, pageSize)
                .compose(schedulersTransformer());
    }

    /**
     * Logs in as a visitor keyed by this device's id, so it has to use the login-free client, the
     * only one usable before a user exists.
     */
    public Observable<BaseResponse<UserInfo>> visitorLogin(String appName)
    {
        return mServiceNeedlessLogin.visitorLogin(PhoneUtil.getDeviceId(), appName)
                .compose(schedulersTransformer());
    }

    public Observable<MaterialResponse<HotTagModel>> getHotSearchTags()
    {
        return mServiceNeedlessLogin.getHotSearchTags()
                .compose(schedulersTransformer());
    }

    public Observable<MaterialResponse<MaterialModel>> searchMaterial(String keyword, int page, int pageSize)
    {
        // Unlike getMaterialList, search requires a logged-in user.
        return mService.searchMaterial(keyword, page, pageSize)
                .compose(schedulersTransformer());
    }

    public Observable<BaseResponse<String>> getCallShowShareUrl(long id)
    {
        // The plain share URL is fetched without login, while the share-video URL below needs one.
        return mServiceNeedlessLogin.getCallShowShareUrl(id)
                .compose(schedulersTransformer());
    }

    public Observable<BaseResponse<String>> getCallShowShareVideoUrl(long id)
    {
        return mService.getCallShowShareVideoUrl(id)
                .compose(schedulersTransformer());
    }

    public Observable<ResponseBody> feedBack(String content, String contact, String filePath)
    {
        // The file part is added only when filePath is non-empty and names an existing file;
        // otherwise the feedback goes out as the two text fields alone.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("feedBackContent", content)
                .addFormDataPart("feedBackContact", contact);
        if (!TextUtils.isEmpty(filePath))
        {
            File file = new File(filePath);
            if(file.exists())
            {
                builder.addFormDataPart("file", file.getName(), RequestBody.create(MultipartBody.FORM, file));
            }
        }
        MultipartBody body = builder.build();
        return mServiceNeedlessLogin.feedBack(body)
                .compose(schedulersTransformer());
    }

    public Observable<TemplateResponse> getTemplateList(long categoryId, int page, int pageSize)
    {
        return mServiceNeedlessLogin.getTemplateList(categoryId, page, pageSize)
                .compose(schedulersTransformer());
    }

    /**
     * 照片按槽位顺序作为 photo0、photo1… 文件上传，编辑参数和文字为 JSON 文本
     */
    public Observable<BaseResponse<TemplateManager.MakeProgress>> makeTemplateVideo(long templateId, String taskId, List<String> photoPaths, String assetParams, String textParams)
    {
        // Every field is sent as text; templateId is written in decimal, e.g. 42 becomes "42".
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("templateId", String.valueOf(templateId))
                .addFormDataPart("taskId", taskId)
                .addFormDataPart("assetParams", assetParams)
                .addFormDataPart("textParams", textParams);
        // Each path becomes one part named by its list index; an empty list sends the four text
        // fields alone.
        for (int i = 0; i < photoPaths.size(); i++)
        {
            File file = new File(photoPaths.get(i));
            builder.addFormDataPart("photo" + i, file.getName(), RequestBody.create(MultipartBody.FORM, file));
        }
        return mServiceNeedlessLogin.makeTemplateVideo(builder.build())
                .compose(schedulersTransformer());
    }

    /**
     * taskId, progressId and total are forwarded unchanged; like makeTemplateVideo it returns a
     * TemplateManager.MakeProgress.
     */
    public Observable<BaseResponse<TemplateManager.MakeProgress>> getMakeProgress(String taskId, long progressId, long total)
    {
        return mServiceNeedlessLogin.getMakeProgress(taskId, progressId, total)
                .compose(schedulersTransformer());
    }

    public Observable<BaseResponse<List<WelfareTaskInfoModel>>> requestWelfareTaskInfos()
    {
        return mService.requestWelfareTaskInfos()
                .compose(schedulersTransformer());
    }

    public Observable<BaseResponse<UserCoinInfo>> requestUserCoinInfo()
    {
        return mService.requestUserCoinInfo()
                .compose(schedulersTransformer());
    }

    public Observable<BaseResponse<WelfareTaskStateModel>> completeWelfareTask(int type, int index, boolean isDouble)
    {
        return mService.completeWelfareTask(type, index, isDouble)
                .compose(schedulersTransformer());
    }

    public Observable<BaseResponse<WelfareTaskProgressModel>> requestWelfareTaskProgress()
    {
        return mService.requestWelfareTaskProgress()
                .compose(schedulersTransformer());
    }

    public Observable<BaseResponse<StatusModel>> checkTaskStatus(int type)
    {
        return mService.checkTaskStatus(type)
                .compose(schedulersTransformer());
    }

    public Observable<BaseResponse<UserRemindInfo>> requestUserRemindInfo()
    {
        return mService.requestUserRemindInfo()
                .compose(schedulersTransformer());
    }

    /**
     * remind is a short and is forwarded unchanged together with the reminder type.
     */
    public Observable<BaseResponse<UserRemindInfo>> updateUserRemind(int type, short remind)
    {
        return mService.updateUserRemind(type, remind)
                .compose(schedulersTransformer());
    }

    /**
     * 邀请的好友，取第一页
     */
    public Observable<MaterialResponse<InviteUserInfo>> getInviteUserList()
    {
        // Requests page 1 with a page size of 10.
        return mService.getInviteUserList(1, 10)
                .compose(schedulersTransformer());
    }

    /**
     * Builds a new Retrofit on every call, on a separate base URL and with Retrofit's default
     * OkHttp client, so neither the logging, the token headers nor the 30-second timeouts apply
     * here.
     */
    public Observable<JuhePhoneQueryResponse> queryPhoneWithJuhe(String phoneNum)
    {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlUtil.getPhoneQueryUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        ApiService service = retrofit.create(ApiService.class);
        return service.queryPhoneWithJuhe(phoneNum, "YOUR_JUHE_APP_KEY")
                .compose(schedulersTransformer());
    }

    /**
     * Starts an asynchronous download of url into the listener's file path and returns at once;
     * progress and results arrive through the listener's hooks, and the returned call can be
     * cancelled.
     */
    public Call<ResponseBody> downloadFile(String url, final ApiDownloadListener loadListener)
    {
        // newBuilder keeps the login-free client's timeouts, retry flag and network-level
        // TokenInterceptor(false), so downloads still carry the token, ua and User-Agent headers.
        OkHttpClient.Builder builder = mClientNeedlessLogin.newBuilder();
        // The copy drops the BODY-level logging interceptor, which would read the whole file into
        // memory before it is written to disk.
        builder.interceptors().clear();
        // The added interceptor swaps the response body for the listener, so every byte the
        // consumer reads passes through its counting source and reports progress.
        OkHttpClient client = builder.addInterceptor(new Interceptor()
        {
            @Override
            public Response intercept(Chain chain) throws IOException
            {
                Response originalResponse = chain.proceed(chain.request());
                // The real body must be handed over before the wrapper is used, since contentType,
                // contentLength and source all delegate to it.
                loadListener.setProgressResponseBody(originalResponse.body());

                return originalResponse.newBuilder().body(loadListener).build();
            }
        }).build();
        // The copied Retrofit keeps its base URL, Gson converter and Rx adapter but uses the
        // download client.
        Retrofit retrofit = mRetrofitNeedlessLogin.newBuilder().client(client).build();
        ApiService service = retrofit.create(ApiService.class);

        Call<ResponseBody> call = service.downLoadFile(url);
        // Enqueued immediately; the returned Call, or the listener, lets the caller cancel it.
        loadListener.setCall(call);
        call.enqueue(loadListener);
        return call;
    }

    /**
     * Rx wrapper around the callback download: emits true and completes once the file is saved,
     * emits false and completes when saving or the HTTP response fails, and errors when the
     * request itself fails. It is not passed through schedulersTransformer, so the enqueue happens
     * on the subscribing thread.
     */
    public Observable<Boolean> downloadFile(String downloadUrl, String filePath)
    {
        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> emitter)
            {
                // Each subscription starts its own download to filePath.
                Call<ResponseBody> call = downloadFile(downloadUrl, new ApiDownloadListener(filePath)
                {
                    @Override
                    public void success()
                    {
                        //需要调用父类方法
                        super.success();
                        // success() is called from the listener's main-thread handler, so true and
                        // completion are delivered on the main thread.
                        emitter.onNext(true);
                        emitter.onCompleted();
                    }

                    @Override
                    public void progress(float progress, long length, boolean finish)
                    {
                        super.progress(progress, length, finish);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t)
                    {
                        // onFailure runs on OkHttp's callback thread, so the error reaches the
                        // subscriber there; super still posts ERROR and END to the listener's
                        // handler.
                        super.onFailure(call, t);
                        Log.i("download", "downloadFile onFailure");
                        //下载失败
                        emitter.onError(t);
                    }

                    @Override
                    public void error(String error)
                    {
                        super.error(error);
                        Log.i("download", "downloadFile error, " + error);
                        // A save or HTTP failure emits false instead of an error, then completes.
                        emitter.onNext(false);
                        emitter.onCompleted();
                    }
                });
                // Unsubscribing stops the transfer and the file write.
                emitter.setCancellation(call::cancel);
            }
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * 对Http请求线程进行统一转换，网络请求在IO线程进行
     */
    private Observable.Transformer schedulersTransformer()
    {
        // Raw Transformer applied to every endpoint Observable: subscribeOn(io) runs the Retrofit
        // call on an IO thread, and observeOn(mainThread) delivers results and errors on the UI
        // thread, where ApiListener shows its toasts.
        return new Observable.Transformer()
        {
            @Override
            public Object call(Object observable)
            {
                return ((Observable)observable).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
