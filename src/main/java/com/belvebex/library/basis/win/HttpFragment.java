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
 * Fragment网络请求类
 */

public abstract class HttpFragment extends ExpandFragment {

    /**
     * This is protected so subclasses can configure the shared handler, for example in setHeader.
     * Every request from this fragment goes through this one instance.
     */
    protected HttpHandler mHttpHandler;

    private LoadingDialog mLoadingDialog;

    /**
     * This is read each time a convenience overload is called, not captured at setup. A setEncode
     * call therefore affects only requests started after it, and requests already running keep the
     * encoding they were built with.
     */
    private String ENCODE = "UTF-8";//默认编码

    @Override
    public void initConfig(Bundle savedInstanceState) {
        // Both fields stay null until initConfig runs. Any request, showProgress or
        // dismissProgress made before that throws a NullPointerException.
        mHttpHandler = HttpHandler.create();

        // The dialog is bound to the activity present at configuration time and is reused for
        // every request. Several overlapping requests share it, so the first request to finish
        // dismisses it for all of them unless httpStop is overridden.
        mLoadingDialog = new LoadingDialog(getActivity());
    }

    /**
     * 显示进度条
     */
    public void showProgress() {
        // Only attachment is checked here. Calling this while the dialog is already showing is
        // left to LoadingDialog to handle.
        if (getActivity() != null) mLoadingDialog.show();
    }

    /**
     * 关闭进度条
     */
    public void dismissProgress() {
        // isShowing is checked first, so calling this when nothing is shown is harmless. It still
        // requires initConfig to have run.
        if (mLoadingDialog.isShowing() && getActivity() != null) mLoadingDialog.dismiss();
    }

    @Override
    public void onDetach() {
        // No callback reaches a detached fragment, so a dialog still showing for one of its
        // requests is closed here; it belongs to the activity and would stay on the screen.
        if (mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
        super.onDetach();
    }

    /**
     * 更改编码类型
     * @param encode 编码
     */
    public final void setEncode(String encode) {
        // This method is final so subclasses cannot intercept it. A null passed here becomes the
        // default for every later overload that does not take an explicit encoding.
        ENCODE = encode;
    }

    /**
     * 设置请求头
     * @param httpHandler 请求类
     */
    public void setHeader(HttpHandler httpHandler) {

    }

    /**
     * Get请求
     * @param url 链接
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url) {
        // This is the shortest form. It uses no parameters, no header, the current default
        // encoding, no parse class and what -1.
        return httpGet(url, null, null, ENCODE, null, -1);
    }

    /**
     * Get请求
     * @param url 链接
     * @param httpParams 参数
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, HttpParams httpParams) {
        return httpGet(url, httpParams, null, ENCODE, null, -1);
    }

    /**
     * Get请求
     * @param url 链接
     * @param httpHeader 请求头
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, HttpHeader httpHeader) {
        return httpGet(url, null, httpHeader, ENCODE, null, -1);
    }

    /**
     * Get请求
     * @param url 链接
     * @param encode 编码
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, String encode) {
        return httpGet(url, null, null, encode, null, -1);
    }

    /**
     * Get请求
     * @param url 链接
     * @param clazz 解析返回类
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, Class<?> clazz) {
        return httpGet(url, null, null, ENCODE, clazz, -1);
    }

    /**
     * Get请求
     * @param url 链接
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, int what) {
        // This is the only single-argument form that sets what. The others default it to -1.
        return httpGet(url, null, null, ENCODE, null, what);
    }

    /**
     * Get请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader) {
        return httpGet(url, httpParams, httpHeader, ENCODE, null, -1);
    }

    /**
     * Get请求
     * @param url 链接
     * @param httpParams 参数
     * @param encode 编码
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, String encode) {
        return httpGet(url, httpParams, null, encode, null, -1);
    }

    /**
     * Get请求
     * @param url 链接
     * @param httpParams 参数
     * @param clazz 解析返回类
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, Class<?> clazz) {
        return httpGet(url, httpParams, null, ENCODE, clazz, -1);
    }

    /**
     * Get请求
     * @param url 链接
     * @param httpParams 参数
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, int what) {
        return httpGet(url, httpParams, null, ENCODE, null, what);
    }

    /**
     * Get请求
     * @param url 链接
     * @param httpHeader 请求头
     * @param encode 编码
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, HttpHeader httpHeader, String encode) {
        return httpGet(url, null, httpHeader, encode, null, -1);
    }

    /**
     * Get请求
     * @param url 链接
     * @param httpHeader 请求头
     * @param clazz 解析返回类
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, HttpHeader httpHeader, Class<?> clazz) {
        return httpGet(url, null, httpHeader, ENCODE, clazz, -1);
    }

    /**
     * Get请求
     * @param url 链接
     * @param httpHeader 请求头
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, HttpHeader httpHeader, int what) {
        return httpGet(url, null, httpHeader, ENCODE, null, what);
    }

    /**
     * Get请求
     * @param url 链接
     * @param encode 编码
     * @param clazz 解析返回类
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, String encode, Class<?> clazz) {
        return httpGet(url, null, null, encode, clazz, -1);
    }

    /**
     * Get请求
     * @param url 链接
     * @param encode 编码
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, String encode, int what) {
        return httpGet(url, null, null, encode, null, what);
    }

    /**
     * Get请求
     * @param url 链接
     * @param clazz 解析返回类
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, Class<?> clazz, int what) {
        return httpGet(url, null, null, ENCODE, clazz, what);
    }

    /**
     * Get请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @param encode 编码
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader, String encode) {
        return httpGet(url, httpParams, httpHeader, encode, null, -1);
    }

    /**
     * Get请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @param clazz 解析返回类
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader, Class<?> clazz) {
        return httpGet(url, httpParams, httpHeader, ENCODE, clazz, -1);
    }

    /**
     * Get请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader, int what) {
        return httpGet(url, httpParams, httpHeader, ENCODE, null, what);
    }

    /**
     * Get请求
     * @param url 链接
     * @param httpParams 参数
     * @param encode 编码
     * @param clazz 解析返回类
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, String encode, Class<?> clazz) {
        return httpGet(url, httpParams, null, encode, clazz, -1);
    }

    /**
     * Get请求
     * @param url 链接
     * @param httpParams 参数
     * @param encode 编码
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, String encode, int what) {
        return httpGet(url, httpParams, null, encode, null, what);
    }

    /**
     * Get请求
     * @param url 链接
     * @param httpParams 参数
     * @param clazz 解析返回类
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, Class<?> clazz, int what) {
        return httpGet(url, httpParams, null, ENCODE, clazz, what);
    }

    /**
     * Get请求
     * @param url 链接
     * @param httpHeader 请求头
     * @param encode 编码
     * @param clazz 解析返回类
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, HttpHeader httpHeader, String encode, Class<?> clazz) {
        return httpGet(url, null, httpHeader, encode, clazz, -1);
    }

    /**
     * Get请求
     * @param url 链接
     * @param httpHeader 请求头
     * @param encode 编码
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, HttpHeader httpHeader, String encode, int what) {
        return httpGet(url, null, httpHeader, encode, null, what);
    }

    /**
     * Get请求
     * @param url 链接
     * @param httpHeader 请求头
     * @param clazz 解析返回类
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, HttpHeader httpHeader, Class<?> clazz, int what) {
        return httpGet(url, null, httpHeader, ENCODE, clazz, what);
    }

    /**
     * Get请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @param encode 编码
     * @param clazz 解析返回类
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader, String encode, Class<?> clazz) {
        return httpGet(url, httpParams, httpHeader, encode, clazz, -1);
    }

    /**
     * Get请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @param encode 编码
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader, String encode, int what) {
        return httpGet(url, httpParams, httpHeader, encode, null, what);
    }

    /**
     * Get请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @param clazz 解析返回类
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader, Class<?> clazz, int what) {
        return httpGet(url, httpParams, httpHeader, ENCODE, clazz, what);
    }

    /**
     * Get请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @param encode 编码
     * @param clazz 解析返回类
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public HttpAsyncTask httpGet(String url, HttpParams httpParams, HttpHeader httpHeader, String encode, final Class<?> clazz, int what) {
        // This overload is the single path for every GET form. setHeader is invoked on every
        // request, just before the handler is asked to send, so header logic in a subclass runs
        // each time rather than once. This method is not final, and an override changes all the
        // GET forms at once.
        setHeader(mHttpHandler);
        // what is handed to the handler and echoed to every callback, letting one fragment tell
        // concurrent requests apart. The convenience forms pass -1 when no identifier was given,
        // so callbacks should not treat -1 as a real request id.
        return mHttpHandler.httpGet(url, httpParams, httpHeader, encode, what, new OnProgressListener() {
            @Override
            public void onStart(int what) {
                // When httpStart returns true, the shared dialog is not shown, for example when
                // the subclass shows its own progress. The activity check applies only to the
                // default dialog, and httpStart is called either way.
                if (!httpStart(what) && getActivity() != null) mLoadingDialog.show();
            }

            @Override
            public void onSuccess(int what, String result) {
                // Once the fragment has no activity, the whole response is dropped. It is not
                // parsed and no callback runs; the dialog was closed in onDetach. The task still
                // completes, and the result is lost.
                if (getActivity() != null) {
                    // Parsing runs before the dialog is dismissed, so a slow httpHandleResult
                    // keeps the dialog up. clazz is null when the caller used an overload without
                    // a class, and the parser must accept that.
                    Object obj = httpHandleResult(result, clazz);
                    // When httpStop returns true, the dialog stays as it is and the subclass
                    // decides when to close it. The check happens before httpResult, so the dialog
                    // state is settled before any result hook runs.
                    if (!httpStop(what) && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
                    // A true return from httpResult consumes the response. Neither httpSuccess nor
                    // httpFailure runs, so an override that returns true must handle both the
                    // parsed object and the null case itself.
                    if (!httpResult(what, obj)) {
                        // A null from httpHandleResult is the only thing that separates success
                        // from failure. A subclass's parser signals a rejected or unparseable body
                        // by returning null.
                        if (obj != null) {
                            httpSuccess(what, obj);
                        } else {
                            // obj is always null on this branch, so httpFailure never receives a
                            // parsed value from this class.
                            httpFailure(what, obj);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int what, Throwable e) {
                // The failure path skips httpHandleResult and httpResult entirely. Only httpStop
                // and httpError see a transport failure, and nothing runs when the fragment is
                // detached.
                if (getActivity() != null) {
                    if (!httpStop(what) && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
                    httpError(what, e);
                }
            }
        });
    }

    /**
     * Post请求
     * @param url 链接
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url) {
        // This mirrors the GET defaults: no parameters, no header, the current ENCODE, no class
        // and what -1.
        return httpPost(url, null, null, ENCODE, null, -1);
    }

    /**
     * Post请求
     * @param url 链接
     * @param httpParams 参数
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, HttpParams httpParams) {
        return httpPost(url, httpParams, null, ENCODE, null, -1);
    }

    /**
     * Post请求
     * @param url 链接
     * @param httpHeader 请求头
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, HttpHeader httpHeader) {
        return httpPost(url, null, httpHeader, ENCODE, null, -1);
    }

    /**
     * Post请求
     * @param url 链接
     * @param encode 编码
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, String encode) {
        return httpPost(url, null, null, encode, null, -1);
    }

    /**
     * Post请求
     * @param url 链接
     * @param clazz 解析返回类
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, Class<?> clazz) {
        return httpPost(url, null, null, ENCODE, clazz, -1);
    }

    /**
     * Post请求
     * @param url 链接
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, int what) {
        return httpPost(url, null, null, ENCODE, null, what);
    }

    /**
     * Post请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader) {
        return httpPost(url, httpParams, httpHeader, ENCODE, null, -1);
    }

    /**
     * Post请求
     * @param url 链接
     * @param httpParams 参数
     * @param encode 编码
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, String encode) {
        return httpPost(url, httpParams, null, encode, null, -1);
    }

    /**
     * Post请求
     * @param url 链接
     * @param httpParams 参数
     * @param clazz 解析返回类
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, Class<?> clazz) {
        return httpPost(url, httpParams, null, ENCODE, clazz, -1);
    }

    /**
     * Post请求
     * @param url 链接
     * @param httpParams 参数
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, int what) {
        return httpPost(url, httpParams, null, ENCODE, null, what);
    }

    /**
     * Post请求
     * @param url 链接
     * @param httpHeader 请求头
     * @param encode 编码
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, HttpHeader httpHeader, String encode) {
        return httpPost(url, null, httpHeader, encode, null, -1);
    }

    /**
     * Post请求
     * @param url 链接
     * @param httpHeader 请求头
     * @param clazz 解析返回类
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, HttpHeader httpHeader, Class<?> clazz) {
        return httpPost(url, null, httpHeader, ENCODE, clazz, -1);
    }

    /**
     * Post请求
     * @param url 链接
     * @param httpHeader 请求头
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, HttpHeader httpHeader, int what) {
        return httpPost(url, null, httpHeader, ENCODE, null, what);
    }

    /**
     * Post请求
     * @param url 链接
     * @param encode 编码
     * @param clazz 解析返回类
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, String encode, Class<?> clazz) {
        return httpPost(url, null, null, encode, clazz, -1);
    }

    /**
     * Post请求
     * @param url 链接
     * @param encode 编码
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, String encode, int what) {
        return httpPost(url, null, null, encode, null, what);
    }

    /**
     * Post请求
     * @param url 链接
     * @param clazz 解析返回类
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, Class<?> clazz, int what) {
        return httpPost(url, null, null, ENCODE, clazz, what);
    }

    /**
     * Post请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @param encode 编码
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader, String encode) {
        return httpPost(url, httpParams, httpHeader, encode, null, -1);
    }

    /**
     * Post请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @param clazz 解析返回类
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader, Class<?> clazz) {
        return httpPost(url, httpParams, httpHeader, ENCODE, clazz, -1);
    }

    /**
     * Post请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader, int what) {
        return httpPost(url, httpParams, httpHeader, ENCODE, null, what);
    }

    /**
     * Post请求
     * @param url 链接
     * @param httpParams 参数
     * @param encode 编码
     * @param clazz 解析返回类
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, String encode, Class<?> clazz) {
        return httpPost(url, httpParams, null, encode, clazz, -1);
    }

    /**
     * Post请求
     * @param url 链接
     * @param httpParams 参数
     * @param encode 编码
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, String encode, int what) {
        return httpPost(url, httpParams, null, encode, null, what);
    }

    /**
     * Post请求
     * @param url 链接
     * @param httpParams 参数
     * @param clazz 解析返回类
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, Class<?> clazz, int what) {
        return httpPost(url, httpParams, null, ENCODE, clazz, what);
    }

    /**
     * Post请求
     * @param url 链接
     * @param httpHeader 请求头
     * @param encode 编码
     * @param clazz 解析返回类
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, HttpHeader httpHeader, String encode, Class<?> clazz) {
        return httpPost(url, null, httpHeader, encode, clazz, -1);
    }

    /**
     * Post请求
     * @param url 链接
     * @param httpHeader 请求头
     * @param encode 编码
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, HttpHeader httpHeader, String encode, int what) {
        return httpPost(url, null, httpHeader, encode, null, what);
    }

    /**
     * Post请求
     * @param url 链接
     * @param httpHeader 请求头
     * @param clazz 解析返回类
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, HttpHeader httpHeader, Class<?> clazz, int what) {
        return httpPost(url, null, httpHeader, ENCODE, clazz, what);
    }

    /**
     * Post请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @param encode 编码
     * @param clazz 解析返回类
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader, String encode, Class<?> clazz) {
        return httpPost(url, httpParams, httpHeader, encode, clazz, -1);
    }

    /**
     * Post请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @param encode 编码
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader, String encode, int what) {
        return httpPost(url, httpParams, httpHeader, encode, null, what);
    }

    /**
     * Post请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @param clazz 解析返回类
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader, Class<?> clazz, int what) {
        return httpPost(url, httpParams, httpHeader, ENCODE, clazz, what);
    }

    /**
     * Post请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @param encode 编码
     * @param clazz 解析返回类
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public HttpAsyncTask httpPost(String url, HttpParams httpParams, HttpHeader httpHeader, String encode, final Class<?> clazz, int what) {
        // This is the same callback sequence as httpGet: setHeader, then onStart, then parse, then
        // httpStop, then httpResult, then success or failure. Changing the order in one method but
        // not the others makes GET, POST and upload behave differently.
        setHeader(mHttpHandler);
        return mHttpHandler.httpPost(url, httpParams, httpHeader, encode, what, new OnProgressListener() {
            @Override
            public void onStart(int what) {
                if (!httpStart(what) && getActivity() != null) mLoadingDialog.show();
            }

            @Override
            public void onSuccess(int what, String result) {
                // As in httpGet, a detached fragment drops the response without parsing it; its
                // dialog was closed in onDetach.
                if (getActivity() != null) {
                    Object obj = httpHandleResult(result, clazz);
                    if (!httpStop(what) && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
                    // A true return from httpResult suppresses both httpSuccess and httpFailure
                    // for POST as well.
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
                // POST transport failures bypass parsing and httpResult and reach only httpStop
                // and httpError.
                if (getActivity() != null) {
                    if (!httpStop(what) && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
                    httpError(what, e);
                }
            }
        });
    }

    /**
     * 上传请求
     * @param url 链接
     * @param httpParams 参数
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams) {
        // No upload form omits httpParams, so every upload call must supply parameters.
        return httpUpload(url, httpParams, null, ENCODE, null, -1);
    }

    /**
     * 上传请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader) {
        return httpUpload(url, httpParams, httpHeader, ENCODE, null, -1);
    }

    /**
     * 上传请求
     * @param url 链接
     * @param httpParams 参数
     * @param encode 编码
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, String encode) {
        return httpUpload(url, httpParams, null, encode, null, -1);
    }

    /**
     * 上传请求
     * @param url 链接
     * @param httpParams 参数
     * @param clazz 解析返回类
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, Class<?> clazz) {
        return httpUpload(url, httpParams, null, ENCODE, clazz, -1);
    }

    /**
     * 上传请求
     * @param url 链接
     * @param httpParams 参数
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, int what) {
        return httpUpload(url, httpParams, null, ENCODE, null, what);
    }

    /**
     * 上传请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @param encode 编码
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader, String encode) {
        return httpUpload(url, httpParams, httpHeader, encode, null, -1);
    }

    /**
     * 上传请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @param clazz 解析返回类
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader, Class<?> clazz) {
        return httpUpload(url, httpParams, httpHeader, ENCODE, clazz, -1);
    }

    /**
     * 上传请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader, int what) {
        return httpUpload(url, httpParams, httpHeader, ENCODE, null, what);
    }

    /**
     * 上传请求
     * @param url 链接
     * @param httpParams 参数
     * @param encode 编码
     * @param clazz 解析返回类
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, String encode, Class<?> clazz) {
        return httpUpload(url, httpParams, null, encode, clazz, -1);
    }

    /**
     * 上传请求
     * @param url 链接
     * @param httpParams 参数
     * @param encode 编码
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, String encode, int what) {
        return httpUpload(url, httpParams, null, encode, null, what);
    }

    /**
     * 上传请求
     * @param url 链接
     * @param httpParams 参数
     * @param clazz 解析返回类
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, Class<?> clazz, int what) {
        return httpUpload(url, httpParams, null, ENCODE, clazz, what);
    }

    /**
     * 上传请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @param encode 编码
     * @param clazz 解析返回类
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader, String encode, Class<?> clazz) {
        return httpUpload(url, httpParams, httpHeader, encode, clazz, -1);
    }

    /**
     * 上传请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @param encode 编码
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader, String encode, int what) {
        return httpUpload(url, httpParams, httpHeader, encode, null, what);
    }

    /**
     * 上传请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @param clazz 解析返回类
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public final HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader, Class<?> clazz, int what) {
        return httpUpload(url, httpParams, httpHeader, ENCODE, clazz, what);
    }

    /**
     * 上传请求
     * @param url 链接
     * @param httpParams 参数
     * @param httpHeader 请求头
     * @param encode 编码
     * @param clazz 解析返回类
     * @param what 返回标识符
     * @return HttpAsyncTask
     */
    public HttpAsyncTask httpUpload(String url, HttpParams httpParams, HttpHeader httpHeader, String encode, final Class<?> clazz, int what) {
        // Uploads follow the same hook order as httpGet and httpPost. Only the handler method
        // differs.
        setHeader(mHttpHandler);
        return mHttpHandler.httpUpload(url, httpParams, httpHeader, encode, what, new OnProgressListener() {
            @Override
            public void onStart(int what) {
                if (!httpStart(what) && getActivity() != null) mLoadingDialog.show();
            }

            @Override
            public void onSuccess(int what, String result) {
                // A detached fragment loses the upload response in the same way as for GET and
                // POST.
                if (getActivity() != null) {
                    Object obj = httpHandleResult(result, clazz);
                    if (!httpStop(what) && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
                    // A true return from httpResult consumes the upload result, so neither success
                    // nor failure is reported.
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
                // Upload failures go straight to httpError after the dialog check and are never
                // parsed.
                if (getActivity() != null) {
                    if (!httpStop(what) && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
                    httpError(what, e);
                }
            }
        });
    }

    /**
     * 开始前自定义处理
     * @param what 返回标识符
     * @return boolean
     */
    public boolean httpStart(int what) {
        // The default false keeps the built-in dialog behaviour. Override it and return true to
        // take over progress display at request start.
        return false;
    }

    /**
     * 结束前自定义处理
     * @param what 返回标识符
     * @return boolean
     */
    public boolean httpStop(int what) {
        // The default false lets the built-in dialog be dismissed when a response or failure
        // arrives. Override it and return true to keep it open, for example while chaining
        // requests.
        return false;
    }

    /**
     * 解析请求结果
     * @param result 返回消息
     * @param clazz 解析返回类
     * @return 解析结果
     */
    public abstract Object httpHandleResult(String result, Class<?> clazz);

    /**
     * 自定义处理
     * @param what 返回标识符
     * @param obj 返回消息
     * @return boolean
     */
    public boolean httpResult(int what, Object obj) {
        // The default false passes every parsed result on to httpSuccess or httpFailure.
        return false;
    }

    /**
     * 请求成功的返回
     * @param what 返回标识符
     * @param obj 返回消息
     */
    public void httpSuccess(int what, Object obj) {

    }

    /**
     * 请求失败的返回
     * @param what 返回标识符
     * @param obj 返回消息
     */
    public void httpFailure(int what, Object obj) {

    }

    /**
     * 连接异常的返回
     * @param what 返回标识符
     * @param e 返回消息
     */
    public void httpError(int what, Throwable e) {
        // In this class this is reached only after an activity check, so getActivity is non-null
        // here. An override that defers work past that point loses the guarantee.
        Toast.makeText(getActivity(), "网络请求错误，请检查网络", Toast.LENGTH_SHORT).show();
    }
}
