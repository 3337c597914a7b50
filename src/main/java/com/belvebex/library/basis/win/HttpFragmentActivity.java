/*
 * Base activity that turns each GET, POST or upload call into a request on one shared HttpHandler,
 * and drives a LoadingDialog and a set of overridable hooks from that request's progress
 * callbacks. initConfig must run first, because it creates both the handler and the dialog that
 * every other method uses. The many final overloads only fill in defaults and funnel into one
 * non-final six-argument method per verb. The defaults are null params and header, the current
 * ENCODE, a null class and tag -1. That method calls setHeader and starts the request; its
 * listener runs httpStart, then on completion httpHandleResult, httpStop, httpResult and finally
 * httpSuccess, httpFailure or httpError.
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
 * 集成Loading框、HTTP请求、拓展属性的Activity
 */

public abstract class HttpFragmentActivity extends ExpandFragmentActivity {

    /**
     * Shared by every request this activity starts, and setHeader receives this same instance
     * before each one. It is null until initConfig runs.
     */
    protected HttpHandler mHttpHandler;
    /**
     * One dialog is reused for all requests. onStart shows it and onSuccess/onFailure dismiss it,
     * unless the httpStart or httpStop hook returns true. It is null until initConfig runs.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Default encoding that the shorter overloads pass when no encoding argument is given. It is
     * read at call time, so a setEncode call affects only requests started afterwards.
     */
    private String ENCODE = "UTF-8";

    /**
     * Creates the handler and the dialog. Every request method and showProgress/dismissProgress
     * dereference these fields, so this must run before any of them or they throw
     * NullPointerException.
     */
    @Override
    public void initConfig(Bundle savedInstanceState) {
        mHttpHandler = HttpHandler.create();
        mLoadingDialog = new LoadingDialog(this);
    }

    /**
     * 显示Dialog
     */
    public void showProgress() {
        // Skipped while the activity is finishing, so no dialog is put up for a window on its way
        // out.
        if (!isFinishing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 取消显示Dialog
     */
    public void dismissProgress() {
        // Both checks must pass: a dialog that is not showing is not dismissed, and once the
        // activity is finishing the dialog is left alone.
        if (mLoadingDialog.isShowing() && !isFinishing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 设置HTTP请求的编码方式,默认UTF-8编码
     *
     * @param encode HTTP请求的编码
     */
    public final void setEncode(String encode) {
        // Only changes the default for later overload calls. An explicit encode argument still
        // takes precedence, and requests already started keep the value they were given. There is
        // no null check, so a null set here is passed through as the encoding.
        this.ENCODE = encode;
    }

    /**
     * 设置协议头
     *
     * @param httpHandler HTTP请求
     */
    public void setHeader(HttpHandler httpHandler) {

    }

    /***********************************
     *                                 *
     *             ” HTTP “             *
     *             | GET  |            *
     *                                 *
     ***********************************/

    /**
     * 简单HTTP_GET请求
     *
     * @param url 请求的URL
     */
    public final HttpAsyncTask httpGet(String url) {
        // Each short overload maps its arguments into the six-argument form. Missing params and
        // header become null, encoding becomes ENCODE, class becomes null and the tag becomes -1.
        return httpGet(url, null, null, ENCODE, null, -1);
    }

    /**
     * The two-argument overloads differ only in the second parameter's type, so a bare null
     * literal there, as in httpGet(url, null), does not compile because the call is ambiguous.
     * Cast the null or use a longer form.
     */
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
     * The class plays no part in sending the request. It is captured by the listener and handed to
     * httpHandleResult together with the response string.
     */
    public final HttpAsyncTask httpGet(String url, Class<?> clazz) {
        return httpGet(url, null, null, ENCODE, clazz, -1);
    }

    /**
     * Example: httpGet(url, 7) becomes httpGet(url, null, null, ENCODE, null, 7), so 7 is the tag
     * given to mHttpHandler.httpGet; an overload without a tag gives -1.
     */
    public final HttpAsyncTask httpGet(String url, int what) {
        return httpGet(url, null, null, ENCODE, null, what);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader) {
        return httpGet(url, httpParams, httpHeader, ENCODE, null, -1);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, String encode) {
        return httpGet(url, httpParams, null, encode, null, -1);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, Class<?> clazz) {
        return httpGet(url, httpParams, null, ENCODE, clazz, -1);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, int what) {
        return httpGet(url, httpParams, null, ENCODE, null, what);
    }

    public final HttpAsyncTask httpGet(String url, HttpHeader httpHeader, String encode) {
        return httpGet(url, null, httpHeader, encode, null, -1);
    }

    public final HttpAsyncTask httpGet(String url, HttpHeader httpHeader, Class<?> clazz) {
        return httpGet(url, null, httpHeader, ENCODE, clazz, -1);
    }

    public final HttpAsyncTask httpGet(String url, HttpHeader httpHeader, int what) {
        return httpGet(url, null, httpHeader, ENCODE, null, what);
    }

    public final HttpAsyncTask httpGet(String url, String encode, Class<?> clazz) {
        return httpGet(url, null, null, encode, clazz, -1);
    }

    public final HttpAsyncTask httpGet(String url, String encode, int what) {
        return httpGet(url, null, null, encode, null, what);
    }

    /**
     * Every overload keeps the optional arguments in the fixed order params, header, encode,
     * class, what. Arguments can be left out but never reordered.
     */
    public final HttpAsyncTask httpGet(String url, Class<?> clazz, int what) {
        return httpGet(url, null, null, ENCODE, clazz, what);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader, String encode) {
        return httpGet(url, httpParams, httpHeader, encode, null, -1);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader, Class<?> clazz) {
        return httpGet(url, httpParams, httpHeader, ENCODE, clazz, -1);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader, int what) {
        return httpGet(url, httpParams, httpHeader, ENCODE, null, what);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, String encode, Class<?> clazz) {
        return httpGet(url, httpParams, null, encode, clazz, -1);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, String encode, int what) {
        return httpGet(url, httpParams, null, encode, null, what);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, Class<?> clazz, int what) {
        return httpGet(url, httpParams, null, ENCODE, clazz, what);
    }

    public final HttpAsyncTask httpGet(String url, HttpHeader httpHeader, String encode, Class<?> clazz) {
        return httpGet(url, null, httpHeader, encode, clazz, -1);
    }

    public final HttpAsyncTask httpGet(String url, HttpHeader httpHeader, String encode, int what) {
        return httpGet(url, null, httpHeader, encode, null, what);
    }

    public final HttpAsyncTask httpGet(String url, HttpHeader httpHeader, Class<?> clazz, int what) {
        return httpGet(url, null, httpHeader, ENCODE, clazz, what);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader, String encode, Class<?> clazz) {
        return httpGet(url, httpParams, httpHeader, encode, clazz, -1);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader, String encode, int what) {
        return httpGet(url, httpParams, httpHeader, encode, null, what);
    }

    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader, Class<?> clazz, int what) {
        return httpGet(url, httpParams, httpHeader, ENCODE, clazz, what);
    }

    /**
     * Non-final, unlike the overloads, so a subclass overriding it changes the behaviour of every
     * GET overload, since all of them delegate here. clazz is declared final so the anonymous
     * listener can capture it.
     */
    public HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader, final String encode, final Class<?> clazz, final int what) {

        // Called again before every request with the shared handler, so an override can adjust
        // that handler just ahead of sending. The default body is empty.
        setHeader(mHttpHandler);

        // The HttpAsyncTask the handler returns is passed straight back to the caller. The
        // listener below is the only place where this request drives the dialog and the hooks.
        return mHttpHandler.httpGet(url, httpParams, httpHeader, encode, what, new OnProgressListener() {

            @Override
            public void onStart(int what) {

                // The hook runs first, whether or not the activity is finishing, and returning
                // true means the shared dialog is not shown for this request. The what here is the
                // value the handler passes in; it shadows the method parameter of the same name.
                if (!httpStart(what)) {

                    if (!isFinishing()) {
                        mLoadingDialog.show();
                    }
                }
            }

            @Override
            public void onSuccess(int what, String result) {

                // When the activity is finishing, nothing runs, not even httpHandleResult, so the
                // response is dropped and the dialog is not touched.
                if (!isFinishing()) {
                    // Parsing happens before the dialog is dismissed, so the dialog stays up while
                    // httpHandleResult works. A null return marks the response as unusable.
                    Object resultObj = httpHandleResult(result, clazz);

                    // If httpStop returns true, the dialog is left to the subclass. Otherwise it
                    // is dismissed only if it is showing, which covers requests whose httpStart
                    // kept it hidden.
                    if (!httpStop(what)) {

                        if (mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }

                    // httpResult sees the parsed object, possibly null. Returning true ends
                    // handling here, so neither httpSuccess nor httpFailure runs.
                    if (!httpResult(what, resultObj)) {

                        // Example: a parser that returns an instance of clazz routes the call to
                        // httpSuccess, while one that returns null for an unexpected body routes
                        // it to httpFailure.
                        if (resultObj != null) {
                            httpSuccess(what, resultObj);
                        } else {
                            // In this branch resultObj is always null, so httpFailure receives the
                            // tag but no data.
                            httpFailure(what, resultObj);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int what, Throwable throwable) {

                // Transport failures skip httpHandleResult and httpResult. Only the stop hook, the
                // dialog and httpError run, and nothing runs at all while the activity is
                // finishing.
                if (!isFinishing()) {
                    if (!httpStop(what)) {

                        if (mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }

                    // Runs after the dialog has been dismissed or left to httpStop. The default
                    // shows a short Toast, so an override replaces that message.
                    httpError(what, throwable);
                }
            }
        });
    }

    /***********************************
     *                                 *
     *             ” HTTP “             *
     *             | POST |            *
     *                                 *
     ***********************************/

    /**
     * 简单HTTP_POST请求
     *
     * @param url 请求的URL
     */
    public final HttpAsyncTask httpPost(String url) {
        // POST overloads fill missing arguments the same way as GET: null params and header, the
        // current ENCODE, a null class and tag -1.
        return httpPost(url, null, null, ENCODE, null, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams) {
        return httpPost(url, httpParams, null, ENCODE, null, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpHeader httpHeader) {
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

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader) {
        return httpPost(url, httpParams, httpHeader, ENCODE, null, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, String encode) {
        return httpPost(url, httpParams, null, encode, null, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, Class<?> clazz) {
        return httpPost(url, httpParams, null, ENCODE, clazz, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, int what) {
        return httpPost(url, httpParams, null, ENCODE, null, what);
    }

    public final HttpAsyncTask httpPost(String url, HttpHeader httpHeader, String encode) {
        return httpPost(url, null, httpHeader, encode, null, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpHeader httpHeader, Class<?> clazz) {
        return httpPost(url, null, httpHeader, ENCODE, clazz, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpHeader httpHeader, int what) {
        return httpPost(url, null, httpHeader, ENCODE, null, what);
    }

    public final HttpAsyncTask httpPost(String url, String encode, Class<?> clazz) {
        return httpPost(url, null, null, encode, clazz, -1);
    }

    public final HttpAsyncTask httpPost(String url, String encode, int what) {
        return httpPost(url, null, null, encode, null, what);
    }

    public final HttpAsyncTask httpPost(String url, Class<?> clazz, int what) {
        return httpPost(url, null, null, ENCODE, clazz, what);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader, String encode) {
        return httpPost(url, httpParams, httpHeader, encode, null, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader, Class<?> clazz) {
        return httpPost(url, httpParams, httpHeader, ENCODE, clazz, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader, int what) {
        return httpPost(url, httpParams, httpHeader, ENCODE, null, what);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, String encode, Class<?> clazz) {
        return httpPost(url, httpParams, null, encode, clazz, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, String encode, int what) {
        return httpPost(url, httpParams, null, encode, null, what);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, Class<?> clazz, int what) {
        return httpPost(url, httpParams, null, ENCODE, clazz, what);
    }

    public final HttpAsyncTask httpPost(String url, HttpHeader httpHeader, String encode, Class<?> clazz) {
        return httpPost(url, null, httpHeader, encode, clazz, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpHeader httpHeader, String encode, int what) {
        return httpPost(url, null, httpHeader, encode, null, what);
    }

    public final HttpAsyncTask httpPost(String url, HttpHeader httpHeader, Class<?> clazz, int what) {
        return httpPost(url, null, httpHeader, ENCODE, clazz, what);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader, String encode, Class<?> clazz) {
        return httpPost(url, httpParams, httpHeader, encode, clazz, -1);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader, String encode, int what) {
        return httpPost(url, httpParams, httpHeader, encode, null, what);
    }

    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader, Class<?> clazz, int what) {
        return httpPost(url, httpParams, httpHeader, ENCODE, clazz, what);
    }


    /**
     * Follows the same callback sequence as httpGet, but sends through mHttpHandler.httpPost.
     * Overriding this method changes every POST overload.
     */
    public HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader, final String encode, final Class<?> clazz, final int what) {

        setHeader(mHttpHandler);

        // This listener repeats the GET listener step for step. A change to hook order or dialog
        // handling must therefore be made in the GET and upload methods as well.
        return mHttpHandler.httpPost(url, httpParams, httpHeader, encode, what, new OnProgressListener() {

            @Override
            public void onStart(int what) {

                if (!httpStart(what)) {

                    if (!isFinishing()) {
                        mLoadingDialog.show();
                    }
                }
            }

            @Override
            public void onSuccess(int what, String result) {

                if (!isFinishing()) {
                    Object resultObj = httpHandleResult(result, clazz);

                    if (!httpStop(what)) {

                        if (mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }

                    if (!httpResult(what, resultObj)) {

                        if (resultObj != null) {
                            httpSuccess(what, resultObj);
                        } else {
                            httpFailure(what, resultObj);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int what, Throwable throwable) {

                if (!isFinishing()) {
                    if (!httpStop(what)) {

                        if (mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }

                    httpError(what, throwable);
                }
            }
        });
    }

    /***********************************
     *                                 *
     *             ” HTTP “             *
     *           | UPLOAD |            *
     *                                 *
     ***********************************/

    /**
     * 简单HTTP请求文件上传
     *
     * @param url 请求的URL
     */
    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams) {
        // Unlike GET and POST, there is no URL-only or header-only upload form: every overload
        // requires HttpParams. The remaining defaults match the other verbs.
        return httpUpload(url, httpParams, null, ENCODE, null, -1);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader) {
        return httpUpload(url, httpParams, httpHeader, ENCODE, null, -1);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, String encode) {
        return httpUpload(url, httpParams, null, encode, null, -1);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, Class<?> clazz) {
        return httpUpload(url, httpParams, null, ENCODE, clazz, -1);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, int what) {
        return httpUpload(url, httpParams, null, ENCODE, null, what);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader, String encode) {
        return httpUpload(url, httpParams, httpHeader, encode, null, -1);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader, Class<?> clazz) {
        return httpUpload(url, httpParams, httpHeader, ENCODE, clazz, -1);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader, int what) {
        return httpUpload(url, httpParams, httpHeader, ENCODE, null, what);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, String encode, Class<?> clazz) {
        return httpUpload(url, httpParams, null, encode, clazz, -1);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, String encode, int what) {
        return httpUpload(url, httpParams, null, encode, null, what);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, Class<?> clazz, int what) {
        return httpUpload(url, httpParams, null, ENCODE, clazz, what);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader, String encode, Class<?> clazz) {
        return httpUpload(url, httpParams, httpHeader, encode, clazz, -1);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader, String encode, int what) {
        return httpUpload(url, httpParams, httpHeader, encode, null, what);
    }

    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader, Class<?> clazz, int what) {
        return httpUpload(url, httpParams, httpHeader, ENCODE, clazz, what);
    }

    /**
     * Every upload overload above ends here. The request goes through mHttpHandler.httpUpload with
     * the same listener logic as the other two verbs.
     */
    public HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader, final String encode, final Class<?> clazz, final int what) {

        // The same setHeader call precedes uploads, so anything an override sets on the shared
        // handler applies here too.
        setHeader(mHttpHandler);

        return mHttpHandler.httpUpload(url, httpParams, httpHeader, encode, what, new OnProgressListener() {

            @Override
            public void onStart(int what) {

                if (!httpStart(what)) {

                    if (!isFinishing()) {
                        mLoadingDialog.show();
                    }
                }
            }

            @Override
            public void onSuccess(int what, String result) {

                if (!isFinishing()) {
                    Object resultObj = httpHandleResult(result, clazz);

                    if (!httpStop(what)) {

                        if (mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }

                    if (!httpResult(what, resultObj)) {

                        if (resultObj != null) {
                            httpSuccess(what, resultObj);
                        } else {
                            httpFailure(what, resultObj);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int what, Throwable throwable) {

                if (!isFinishing()) {
                    if (!httpStop(what)) {

                        if (mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }

                    httpError(what, throwable);
                }
            }
        });
    }

    /**
     * 重写此方法可对HTTP请求进行统一处理
     *
     * @param what 请求的标注
     */
    public boolean httpStart(int what) {
        // Called from onStart of every request before anything else. Returning true keeps the
        // shared dialog hidden for that request, and the tag lets an override decide request by
        // request.
        return false;
    }

    /**
     * 重写此方法可对HTTP请求进行统一处理
     *
     * @param what 请求的标注
     */
    public boolean httpStop(int what) {
        // Called on both success and failure, after parsing in the success case. Returning true
        // stops the shared dialog from being dismissed, so an override that returns true must
        // dismiss it itself if it was shown.
        return false;
    }

    /**
     * 当有特殊情况需要自己处理，重写此方法。返回true不再执行后面操作
     *
     * @param what   请求的标注
     * @param result 结果
     */
    public boolean httpResult(int what, Object result) {
        // The default false lets the null check choose between httpSuccess and httpFailure.
        return false;
    }


    /**
     * 此方法统一处理返回的数据,通过返回值类型来分辨返回对象(如果为null,则请求的结果不正确)
     *
     * @param result 返回的数据
     * @param clazz  返回的clazz对象
     * @return 返回值必须为null或解析后的数据
     */
    public abstract Object httpHandleResult(String result, Class<?> clazz);

    /**
     * 重写此方法对请求的实际结果进行处理
     *
     * @param what   请求的标注
     * @param result 请求的返回结果
     */
    public void httpSuccess(int what, Object result) {

    }

    /**
     * 重写此方法对请求的实际结果进行处理
     *
     * @param what   请求的标注
     * @param result 请求的返回结果
     */
    public void httpFailure(int what, Object result) {

    }

    /**
     * 普通错误信息,弹出Toast通知
     *
     * @param what      请求的标注
     * @param throwable 错误日志
     */
    public void httpError(int what, Throwable throwable) {
        // Runs for every failure reported through onFailure unless overridden. It uses the
        // activity as the Toast context and is reached only while the activity is not finishing.
        Toast.makeText(this, "网络请求错误，请检查网络", Toast.LENGTH_SHORT).show();
    }
}
