/*
 * Base activity that sends GET, POST and upload requests through one shared HttpHandler and passes
 * each outcome to hook methods that subclasses can override. initConfig must run before any
 * request, because it creates the handler and the loading dialog that every request uses. Each
 * group of convenience overloads fills in defaults and calls the six-argument method for its verb.
 * That method calls setHeader and then gives the handler a listener. The listener shows the dialog
 * on start, converts the body with httpHandleResult, closes the dialog, and passes the outcome to
 * httpResult, httpSuccess, httpFailure or httpError, unless the activity is already finishing.
 */
package com.belvebex.library.basis.win;

import android.os.Bundle;
import android.widget.Toast;

import com.belvebex.library.basis.widget.LoadingDialog;
import com.belvebex.library.core.OnProgressListener;
import com.belvebex.library.http.HttpAsyncTask;
import com.belvebex.library.http.HttpHandler;
import com.belvebex.library.http.HttpHeader;
import com.belvebex.library.http.HttpParams;

/**
 * Activity HTTP 请求
 */
public abstract class HttpActivity extends ExpandActivity {

    /**
     * Default encoding used by every overload that takes no encode argument. Each overload reads
     * this field at call time, so setEncode affects only requests started after it is called.
     */
    private String ENCODE = "UTF-8";

    /**
     * Shared by every request from this activity and passed to setHeader before each one. It stays
     * null until initConfig runs, so no request may be started before that.
     */
    protected HttpHandler mHttpHandler;

    /**
     * One dialog serves all requests, so the first request whose httpStop returns false closes it,
     * even if other requests are still running.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Both fields are created here and nowhere else. An override that does not call this version
     * leaves them null, and the request and progress methods then fail.
     */
    @Override
    public void initConfig(Bundle savedInstanceState) {
        // A new handler is created per activity instance, so headers set through setHeader do not
        // carry over between activities.
        mHttpHandler = HttpHandler.create();
        mLoadingDialog = new LoadingDialog(this);
    }

    /**
     * Manual counterpart to the automatic display in onStart. The finishing check keeps a dialog
     * from being shown on an activity that is closing.
     */
    public void showProgress() {
        if (!isFinishing()) mLoadingDialog.show();
    }

    /**
     * Dismisses only a dialog that is currently visible, and only while the activity is not
     * finishing. This makes a repeated call, or a call after the activity starts to finish, do
     * nothing.
     */
    public void dismissProgress() {
        if (mLoadingDialog.isShowing() && !isFinishing()) mLoadingDialog.dismiss();
    }

    /**
     * Final, so subclasses can change the default encoding only through this setter and cannot
     * alter how it is stored.
     */
    public final void setEncode(String encode) {
        this.ENCODE = encode;
    }

    /**
     * Hook called with the shared handler just before every GET, POST and upload. It lets a
     * subclass apply common headers in one place. The default does nothing, and any header
     * argument is still passed separately to the handler.
     */
    public void setHeader(HttpHandler httpHandler) {
        // 具体请在继承类中进行
    }

    // GET

    public final HttpAsyncTask httpGet(String url) {
        // The shorter GET overloads fill missing arguments with params null, header null, encode
        // ENCODE, clazz null and what -1. For example, httpGet(url, 5) becomes httpGet(url, null,
        // null, ENCODE, null, 5).
        return httpGet(url, null, null, ENCODE, null, -1);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams) {
        return httpGet(url, httpParams, null, ENCODE, null, -1);
    }

    public final HttpAsyncTask httpGet(String url, HttpHeader httpHeader) {
        return httpGet(url, null, httpHeader, ENCODE, null, -1);
    }

    public final HttpAsyncTask httpGet(String url, String encode) {
        return httpGet(url, null, null, encode, null, -1);
    }

    /**
     * The clazz given here reaches httpHandleResult unchanged. Overloads without it pass null, and
     * the subclass conversion must handle that case.
     */
    public final HttpAsyncTask httpGet(String url, Class<?> clazz) {
        return httpGet(url, null, null, ENCODE, clazz, -1);
    }

    /**
     * what is a caller-chosen tag that the handler hands back in every callback, so one activity
     * can tell its requests apart. Overloads without it use -1.
     */
    public final HttpAsyncTask httpGet(String url, int what) {
        return httpGet(url, null, null, ENCODE, null, what);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader
    ) {
        return httpGet(url, httpParams, httpHeader, ENCODE, null, -1);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, String encode
    ) {
        return httpGet(url, httpParams, null, encode, null, -1);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, Class<?> clazz
    ) {
        return httpGet(url, httpParams, null, ENCODE, clazz, -1);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, int what) {
        return httpGet(url, httpParams, null, ENCODE, null, what);
    }

    public final HttpAsyncTask httpGet(String url, HttpHeader httpHeader, String encode
    ) {
        return httpGet(url, null, httpHeader, encode, null, -1);
    }

    public final HttpAsyncTask httpGet(String url, HttpHeader httpHeader, Class<?> clazz
    ) {
        return httpGet(url, null, httpHeader, ENCODE, clazz, -1);
    }

    public final HttpAsyncTask httpGet(String url, HttpHeader httpHeader, int what) {
        return httpGet(url, null, httpHeader, ENCODE, null, what);
    }

    public final HttpAsyncTask httpGet(String url, String encode, Class<?> clazz
    ) {
        return httpGet(url, null, null, encode, clazz, -1);
    }

    public final HttpAsyncTask httpGet(String url, String encode, int what) {
        return httpGet(url, null, null, encode, null, what);
    }

    public final HttpAsyncTask httpGet(String url, Class<?> clazz, int what) {
        return httpGet(url, null, null, ENCODE, clazz, what);
    }

    /**
     * Overloads with four or five arguments follow the same rule: only the missing positions take
     * the defaults listed above.
     */
    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader,
                                       String encode
    ) {
        return httpGet(url, httpParams, httpHeader, encode, null, -1);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader,
                                       Class<?> clazz
    ) {
        return httpGet(url, httpParams, httpHeader, ENCODE, clazz, -1);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader,
                                       int what) {
        return httpGet(url, httpParams, httpHeader, ENCODE, null, what);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, String encode,
                                       Class<?> clazz
    ) {
        return httpGet(url, httpParams, null, encode, clazz, -1);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, String encode, int what
    ) {
        return httpGet(url, httpParams, null, encode, null, what);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, Class<?> clazz, int what
    ) {
        return httpGet(url, httpParams, null, ENCODE, clazz, what);
    }

    public final HttpAsyncTask httpGet(String url, HttpHeader httpHeader, String encode,
                                       Class<?> clazz
    ) {
        return httpGet(url, null, httpHeader, encode, clazz, -1);
    }

    public final HttpAsyncTask httpGet(String url, HttpHeader httpHeader, String encode, int what
    ) {
        return httpGet(url, null, httpHeader, encode, null, what);
    }

    public final HttpAsyncTask httpGet(String url, HttpHeader httpHeader, Class<?> clazz, int what
    ) {
        return httpGet(url, null, httpHeader, ENCODE, clazz, what);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader,
                                       String encode, Class<?> clazz
    ) {
        return httpGet(url, httpParams, httpHeader, encode, clazz, -1);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader,
                                       String encode, int what) {
        return httpGet(url, httpParams, httpHeader, encode, null, what);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader,
                                       Class<?> clazz, int what) {
        return httpGet(url, httpParams, httpHeader, ENCODE, clazz, what);
    }

    /**
     * Not final, unlike the overloads, so a subclass can replace the whole GET flow. Every GET
     * overload ends here. It returns whatever task the handler creates, which the caller can keep
     * to track or manage the request.
     */
    public HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader,
                                 String encode, Class<?> clazz, int what) {
        // Called on every request rather than once in initConfig, so header state that changes
        // between calls is applied each time.
        setHeader(mHttpHandler);
        // The anonymous listener captures clazz from this call. Concurrent requests therefore each
        // convert their own result type, even though they share the handler and the dialog.
        return mHttpHandler.httpGet(url, httpParams, httpHeader, encode, what, new OnProgressListener() {
            @Override
            public void onStart(int what) {
                // If httpStart returns true, the subclass manages any loading display itself.
                // Otherwise the shared dialog is shown, unless the activity is finishing.
                if (!httpStart(what))
                    if (!isFinishing()) mLoadingDialog.show();
            }

            @Override
            public void onSuccess(int what, String result) {
                // Once the activity is finishing, the response is dropped completely: no
                // conversion runs and no hook is called.
                if (!isFinishing()) {
                    // Conversion happens first, so a conversion result of null takes the failure
                    // route instead of counting as success.
                    Object obj = httpHandleResult(result, clazz);
                    // The dialog is closed before the result hooks run, so success or failure
                    // handling that opens new UI does not find the loading dialog still on screen.
                    if (!httpStop(what)) {
                        if (mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
                    }
                    // If httpResult returns true, httpSuccess and httpFailure are both skipped.
                    // Otherwise, for example, a body that httpHandleResult turns into null leads
                    // to the dialog closing and then httpFailure(what, null).
                    if (!httpResult(what, obj)) {
                        if (obj != null) {
                            httpSuccess(what, obj);
                        } else {
                            httpFailure(what, obj);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int what, Throwable e) {
                // A transport failure skips conversion and httpResult entirely. It goes only
                // through httpStop and then to httpError with the throwable, and it is dropped if
                // the activity is finishing.
                if (!isFinishing()) {
                    if (!httpStop(what)) {
                        if (mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
                    }
                    httpError(what, e);
                }
            }
        });
    }

    // POST

    public final HttpAsyncTask httpPost(String url) {
        // The POST overloads use the same defaults as GET: params null, header null, encode
        // ENCODE, clazz null and what -1.
        return httpPost(url, null, null, ENCODE, null, -1);
    }

    /**
     * httpParams carries the request data. The handler decides how it is encoded in the POST body.
     */
    public final HttpAsyncTask httpPost(String url, HttpParams httpParams) {
        return httpPost(url, httpParams, null, ENCODE, null, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpHeader httpHeader
    ) {
        return httpPost(url, null, httpHeader, ENCODE, null, -1);
    }

    public final HttpAsyncTask httpPost(String url, String encode) {
        return httpPost(url, null, null, encode, null, -1);
    }

    public final HttpAsyncTask httpPost(String url, Class<?> clazz) {
        return httpPost(url, null, null, ENCODE, clazz, -1);
    }

    public final HttpAsyncTask httpPost(String url, int what) {
        return httpPost(url, null, null, ENCODE, null, what);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader
    ) {
        return httpPost(url, httpParams, httpHeader, ENCODE, null, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, String encode
    ) {
        return httpPost(url, httpParams, null, encode, null, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, Class<?> clazz
    ) {
        return httpPost(url, httpParams, null, ENCODE, clazz, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, int what) {
        return httpPost(url, httpParams, null, ENCODE, null, what);
    }

    public final HttpAsyncTask httpPost(String url, HttpHeader httpHeader, String encode
    ) {
        return httpPost(url, null, httpHeader, encode, null, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpHeader httpHeader, Class<?> clazz
    ) {
        return httpPost(url, null, httpHeader, ENCODE, clazz, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpHeader httpHeader, int what) {
        return httpPost(url, null, httpHeader, ENCODE, null, what);
    }

    public final HttpAsyncTask httpPost(String url, String encode, Class<?> clazz
    ) {
        return httpPost(url, null, null, encode, clazz, -1);
    }

    public final HttpAsyncTask httpPost(String url, String encode, int what) {
        return httpPost(url, null, null, encode, null, what);
    }

    public final HttpAsyncTask httpPost(String url, Class<?> clazz, int what) {
        return httpPost(url, null, null, ENCODE, clazz, what);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader,
                                        String encode
    ) {
        return httpPost(url, httpParams, httpHeader, encode, null, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader,
                                        Class<?> clazz
    ) {
        return httpPost(url, httpParams, httpHeader, ENCODE, clazz, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader,
                                        int what) {
        return httpPost(url, httpParams, httpHeader, ENCODE, null, what);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, String encode,
                                        Class<?> clazz
    ) {
        return httpPost(url, httpParams, null, encode, clazz, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, String encode, int what
    ) {
        return httpPost(url, httpParams, null, encode, null, what);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, Class<?> clazz, int what
    ) {
        return httpPost(url, httpParams, null, ENCODE, clazz, what);
    }

    public final HttpAsyncTask httpPost(String url, HttpHeader httpHeader, String encode,
                                        Class<?> clazz
    ) {
        return httpPost(url, null, httpHeader, encode, clazz, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpHeader httpHeader, String encode, int what
    ) {
        return httpPost(url, null, httpHeader, encode, null, what);
    }

    public final HttpAsyncTask httpPost(String url, HttpHeader httpHeader, Class<?> clazz, int what
    ) {
        return httpPost(url, null, httpHeader, ENCODE, clazz, what);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader,
                                        String encode, Class<?> clazz
    ) {
        return httpPost(url, httpParams, httpHeader, encode, clazz, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader,
                                        String encode, int what) {
        return httpPost(url, httpParams, httpHeader, encode, null, what);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader,
                                        Class<?> clazz, int what) {
        return httpPost(url, httpParams, httpHeader, ENCODE, clazz, what);
    }

    /**
     * Matches the GET flow step for step, except that the request goes to mHttpHandler.httpPost.
     * The same hooks, in the same order, apply to both verbs.
     */
    public HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader,
                                  String encode, Class<?> clazz, int what) {
        // Header setup runs before every POST as well, for the same reason as in httpGet.
        setHeader(mHttpHandler);
        return mHttpHandler.httpPost(url, httpParams, httpHeader, encode, what, new OnProgressListener() {
            @Override
            public void onStart(int what) {
                if (!httpStart(what))
                    if (!isFinishing()) mLoadingDialog.show();
            }

            @Override
            public void onSuccess(int what, String result) {
                // Same rule as in GET: a finishing activity receives no conversion and no hooks.
                if (!isFinishing()) {
                    Object obj = httpHandleResult(result, clazz);
                    if (!httpStop(what)) {
                        if (mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
                    }
                    // The dialog is already closed here, unless httpStop kept it open. Then a null
                    // converted object goes to httpFailure and a non-null one goes to httpSuccess.
                    if (!httpResult(what, obj)) {
                        if (obj != null) {
                            httpSuccess(what, obj);
                        } else {
                            httpFailure(what, obj);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int what, Throwable e) {
                // A failed POST reports through httpError only, without calling httpResult.
                if (!isFinishing()) {
                    if (!httpStop(what)) {
                        if (mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
                    }
                    httpError(what, e);
                }
            }
        });
    }

    // UPLOAD

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams) {
        // Every upload overload takes HttpParams, so upload data can only come through params. The
        // other defaults match GET and POST.
        return httpUpload(url, httpParams, null, ENCODE, null, -1);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader
    ) {
        return httpUpload(url, httpParams, httpHeader, ENCODE, null, -1);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, String encode
    ) {
        return httpUpload(url, httpParams, null, encode, null, -1);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, Class<?> clazz
    ) {
        return httpUpload(url, httpParams, null, ENCODE, clazz, -1);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, int what) {
        return httpUpload(url, httpParams, null, ENCODE, null, what);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader,
                                          String encode
    ) {
        return httpUpload(url, httpParams, httpHeader, encode, null, -1);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader,
                                          Class<?> clazz
    ) {
        return httpUpload(url, httpParams, httpHeader, ENCODE, clazz, -1);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader,
                                          int what) {
        return httpUpload(url, httpParams, httpHeader, ENCODE, null, what);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, String encode,
                                          Class<?> clazz
    ) {
        return httpUpload(url, httpParams, null, encode, clazz, -1);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, String encode, int what
    ) {
        return httpUpload(url, httpParams, null, encode, null, what);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, Class<?> clazz,
                                          int what) {
        return httpUpload(url, httpParams, null, ENCODE, clazz, what);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader,
                                          String encode, Class<?> clazz
    ) {
        return httpUpload(url, httpParams, httpHeader, encode, clazz, -1);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader,
                                          String encode, int what) {
        return httpUpload(url, httpParams, httpHeader, encode, null, what);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader,
                                          Class<?> clazz, int what) {
        return httpUpload(url, httpParams, httpHeader, ENCODE, clazz, what);
    }

    /**
     * Same callback flow as httpGet and httpPost, with the request sent through
     * mHttpHandler.httpUpload. Overriding this method replaces the flow for every upload overload.
     */
    public HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader,
                                    String encode, Class<?> clazz, int what) {
        // Shared headers are applied before each upload, the same as for the other verbs.
        setHeader(mHttpHandler);
        return mHttpHandler.httpUpload(url, httpParams, httpHeader, encode, what, new OnProgressListener() {
            @Override
            public void onStart(int what) {
                if (!httpStart(what))
                    if (!isFinishing()) mLoadingDialog.show();
            }

            @Override
            public void onSuccess(int what, String result) {
                if (!isFinishing()) {
                    // The upload response goes through the same subclass conversion. A null result
                    // therefore counts as failure here too.
                    Object obj = httpHandleResult(result, clazz);
                    if (!httpStop(what)) {
                        if (mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
                    }
                    // A true return from httpResult takes over result handling for uploads,
                    // exactly as for GET and POST.
                    if (!httpResult(what, obj)) {
                        if (obj != null) {
                            httpSuccess(what, obj);
                        } else {
                            httpFailure(what, obj);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int what, Throwable e) {
                // Transport failures for uploads also skip conversion and go straight to httpError
                // after httpStop.
                if (!isFinishing()) {
                    if (!httpStop(what)) {
                        if (mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
                    }
                    httpError(what, e);
                }
            }
        });
    }

    // CALLBACK

    public boolean httpStart(int what) {
        // 返回 false 时显示加载框，返回 true 时不显示
        return false;
    }

    /**
     * Called in both the success path and the failure path. In the success path it runs after
     * conversion and before httpResult. When it returns true, the shared dialog stays open until
     * the subclass calls dismissProgress or closes it some other way.
     */
    public boolean httpStop(int what) {
        // 返回 false 时关闭加载框，返回 true 时需自行关闭
        return false;
    }

    /**
     * Receives the converted object, which may be null. Returning true here skips both httpSuccess
     * and httpFailure for that response.
     */
    public boolean httpResult(int what, Object obj) {
        // 默认为 false，触发 httpSuccess、httpFailure
        // 返回 true 时不再触发，需自行处理结果
        return false;
    }

    /**
     * In the shown listeners this is called only with a non-null object, after the dialog has
     * normally been closed.
     */
    public void httpSuccess(int what, Object obj) {

    }

    /**
     * In the shown listeners this is called only when httpHandleResult returned null, so obj is
     * always null here. It covers responses that arrived but could not be converted.
     */
    public void httpFailure(int what, Object obj) {

    }

    /**
     * Default handling of transport failures is a short toast. An override replaces the toast, and
     * the throwable is available there for its own reporting.
     */
    public void httpError(int what, Throwable throwable) {
        // The toast uses the activity as context, which is why callers check isFinishing before
        // reaching this.
        Toast.makeText(this, "网络请求错误，请检查网络", Toast.LENGTH_SHORT).show();
    }

    /**
     * The only required override. It turns the raw response string into an object, using clazz
     * when the caller supplied one; clazz is null otherwise. Returning null sends the response to
     * httpFailure instead of httpSuccess.
     */
    public abstract Object httpHandleResult(String result, Class<?> clazz);

}
