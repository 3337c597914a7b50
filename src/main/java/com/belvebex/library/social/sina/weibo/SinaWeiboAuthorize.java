/*
 * Signs a user in to Weibo in one of two ways: single sign-on through the installed Weibo app, or
 * the OAuth page loaded into the activity's WebView. ssoAuthorize binds a remote service. When it
 * connects, the service names the package and activity that handle sign-on; that package's
 * certificate is checked, the activity is started for a result, and the service is unbound. The
 * host activity must forward its results to onActivityResult, which turns the returned extras into
 * a token, a cancel or a failure on the shared OnAuthListener. authorize instead clears cookies
 * and loads the authorize URL, and SinaWeiboClient then handles the redirect.
 */
package com.belvebex.library.social.sina.weibo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.belvebex.library.social.Authorize;
import com.belvebex.library.social.OnAuthListener;
import com.belvebex.library.social.OnLoadListener;
import com.belvebex.library.social.utils.MD5Utils;
import com.belvebex.library.social.utils.OtherUtils;
import com.sina.sso.RemoteSSO;

import java.io.UnsupportedEncodingException;

public final class SinaWeiboAuthorize implements Authorize {

    /**
     * Keys looked up through OtherUtils.getConfigInfo; SinaWeiboClient reads the redirect key
     * again on every page start.
     */
    public static final String SINA_WEIBO_APPKEY = "sina_weibo_appkey";
    public static final String SINA_WEIBO_REDIRECT_URI = "sina_weibo_redirect_uri";
    /**
     * Codes passed to onSSOFailure: APP_ERROR when the bind fails, SERVICE_ERROR for service or
     * launch problems, and AUTH_ERROR for rejected results and as the default for a cancelled
     * result with no error_code.
     */
    public static final int APP_ERROR = -2;
    public static final int SERVICE_ERROR = -3;
    public static final int AUTH_ERROR = -4;
    /**
     * Expected certificate in the hex character form returned by Signature.toCharsString, compared
     * as a whole string in validateAppSignatureForIntent.
     */
    private static final String WEIBO_SIGNATURE = "30820295308201fea00302010202044b4ef1bf300d06092a864886f70d010105050030818d310b300906035504061302434e3110300e060355040813074265694a696e673110300e060355040713074265694a696e67312c302a060355040a132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c7464312c302a060355040b132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c74643020170d3130303131343130323831355a180f32303630303130323130323831355a30818d310b300906035504061302434e3110300e060355040813074265694a696e673110300e060355040713074265694a696e67312c302a060355040a132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c7464312c302a060355040b132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c746430819f300d06092a864886f70d010101050003818d00308189028181009d367115bc206c86c237bb56c8e9033111889b5691f051b28d1aa8e42b66b7413657635b44786ea7e85d451a12a82a331fced99c48717922170b7fc9bc1040753c0d38b4cf2b22094b1df7c55705b0989441e75913a1a8bd2bc591aa729a1013c277c01c98cbec7da5ad7778b2fad62b85ac29ca28ced588638c98d6b7df5a130203010001300d06092a864886f70d0101050500038181000ad4b4c4dec800bd8fd2991adfd70676fce8ba9692ae50475f60ec468d1b758a665e961a3aedbece9fd4d7ce9295cd83f5f19dc441a065689d9820faedbb7c4a4c4635f5ba1293f6da4b72ed32fb8795f736a20c95cda776402099054fccefb4a1a558664ab8d637288feceba9508aa907fc1fe2b1ae5a0dec954ed831c0bea4"; /* 新浪微博的签名 */

    private Activity mActivity;
    private OnAuthListener mAuthListener;
    private OnLoadListener mLoadListener;
    private ServiceConnection mServiceConn;
    private String mAppKey;
    private String mRedirectUri;
    /**
     * Request code used to start the sign-on activity; onActivityResult ignores results carrying
     * any other code.
     */
    private int mRequestCode = 32973;

    /**
     * Throws NullPointerException if the activity, its WebView, the auth listener or either config
     * value is missing; the load listener may be null. The connection is built once so that the
     * same instance can be bound here and unbound later.
     */
    public SinaWeiboAuthorize(Activity activity, final OnAuthListener authListener, OnLoadListener loadListener) {
        if (activity == null) {
            throw new NullPointerException("activity不能为空！");
        }
        WebView view = OtherUtils.findWebView(activity);
        if (view == null) {
            throw new NullPointerException("你需要在该Activity下添加一个id为webview的WebView控件！");
        }
        if (authListener == null) {
            throw new NullPointerException("OnAuthListener不能为空！");
        }
        mActivity = activity;
        mAuthListener = authListener;
        mLoadListener = loadListener;
        mAppKey = OtherUtils.getConfigInfo(activity, SINA_WEIBO_APPKEY);
        if (mAppKey == null) {
            throw new NullPointerException("/assets/social文件不存在或未设置sina_weibo_appkey的值");
        }
        mRedirectUri = OtherUtils.getConfigInfo(activity, SINA_WEIBO_REDIRECT_URI);
        if (mRedirectUri == null) {
            throw new NullPointerException("/assets/social文件不存在或未设置sina_weibo_redirect_uri的值");
        }
        mServiceConn = new ServiceConnection() {

            // A lost service connection is reported as SERVICE_ERROR.
            public void onServiceDisconnected(ComponentName name) {
                mAuthListener.onSSOFailure(SERVICE_ERROR, "微博服务无法连接！");
            }

            public void onServiceConnected(ComponentName name,IBinder service) {
                RemoteSSO remoteSSOservice = RemoteSSO.Stub.asInterface(service);
                try {
                    String packageName = remoteSSOservice.getPackageName();
                    String activityName = remoteSSOservice.getActivityName();
                    // The empty permissions array means no scope extra is added to the sign-on
                    // intent.
                    boolean result = startSingleSignOn(new String[]{}, packageName, activityName);
                    if (!result) {
                        mAuthListener.onSSOFailure(SERVICE_ERROR, "启动服务连接失败！");
                    }
                } catch (RemoteException e) {
                    // startSingleSignOn did not run, so the binding is released here before the
                    // failure is reported.
                    mActivity.getApplication().unbindService(mServiceConn);
                    mAuthListener.onSSOFailure(SERVICE_ERROR, "启动服务连接失败！");
                }
            }

        };
    }

    /**
     * Only starts the bind; the sign-on itself continues asynchronously in onServiceConnected. A
     * false return, for example when no service matches the intent, is reported at once as
     * APP_ERROR.
     */
    public void ssoAuthorize() {
        Intent serviceIntent = new Intent("com.sina.weibo.remotessoservice").setPackage("com.sina.weibo");
        // Bound on the application context; startSingleSignOn, or a failed service call, releases
        // it through getApplication().
        boolean isBind = mActivity.getApplicationContext().bindService(serviceIntent,
                                                                       mServiceConn, Context.BIND_AUTO_CREATE);
        if (!isBind) {
            mAuthListener.onSSOFailure(APP_ERROR, "检测不到该服务，未安装应用或版本过低");
        }

    }

    public void authorize() {
        // Clearing all WebView cookies means the authorize page starts without any earlier
        // session.
        CookieSyncManager.createInstance(mActivity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        Bundle params = new Bundle();
        params.putString("client_id", mAppKey);
        params.putString("response_type", "code");
        params.putString("redirect_uri", mRedirectUri);
        params.putString("display", "mobile");
        params.putString("scope", "");
        params.putString("packagename", mActivity.getPackageName());
        // key_hash is the MD5 hex of this app's signature, or "" if it cannot be read.
        params.putString("key_hash", getApkSignature(mActivity));
        WebView webView = OtherUtils.findWebView(mActivity);
        SinaWeiboClient weiboClient = new SinaWeiboClient(mActivity, mAuthListener, mLoadListener);
        // From here on, the redirect and any load errors are handled by the client, not by this
        // class.
        webView.setWebViewClient(weiboClient);
        try {
            // If encoding fails, no page is loaded and no listener is called.
            String arguments = OtherUtils.bundleToString(params);
            String url = SinaWeiboClient.URL_AUTHORIZE + "?" + arguments;
            webView.loadUrl(url);
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Returns true only when the request code matches and the result is RESULT_OK or
     * RESULT_CANCELED, so the caller can pass any other result on. With RESULT_OK, an error is
     * read from "error" or, failing that, "error_type". Denial maps to onCancel. Other errors get
     * their description appended; for example, "invalid_request" with "missing code" becomes
     * "invalid_request:missing code" under AUTH_ERROR.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == mRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                String error = data.getStringExtra("error");
                if (error == null) {
                    error = data.getStringExtra("error_type");
                }
                if (error != null) {
                    if (error.equals("access_denied") || error.equals("OAuthAccessDeniedException")) {
                        mAuthListener.onCancel();
                    } else {
                        String errorDescription = data.getStringExtra("error_description");
                        if (errorDescription != null) {
                            error = error + ":" + errorDescription;
                        }
                        mAuthListener.onSSOFailure(AUTH_ERROR, error);
                    }
                    return true;
                }
                // With no error, the token fields come straight from the extras, and
                // isSessionValid decides between success and AUTH_ERROR.
                SinaWeiboAccessToken token = new SinaWeiboAccessToken();
                token.setAccessToken(data.getStringExtra("access_token"));
                token.setExpiresIn(data.getStringExtra("expires_in"));
                token.setRefreshToken(data.getStringExtra("refresh_token"));
                if (token.isSessionValid()) {
                    mAuthListener.onSuccess(token);
                } else {
                    mAuthListener.onSSOFailure(AUTH_ERROR, "认证时间错误，请检查你的应用是否已绑定！");
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled result that carries data is a failure: its code is error_code
                // (default AUTH_ERROR) and its message is failing_url. A cancel with no data means
                // the user backed out.
                if (data != null) {
                    int errorCode = data.getIntExtra("error_code", AUTH_ERROR);
                    String failUrl = data.getStringExtra("failing_url");
                    mAuthListener.onSSOFailure(errorCode, failUrl);
                    return true;
                }
                mAuthListener.onCancel();
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the MD5 hex digest of the first signature whose bytes are non-null. Any exception,
     * or no such signature, yields "".
     */
    private String getApkSignature(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 
                                                                                 PackageManager.GET_SIGNATURES);
            for (Signature sign : packageInfo.signatures) {
                byte[] tmp = sign.toByteArray();
                if (tmp != null) {
                    return MD5Utils.hexdigest(tmp);
                }
            }
        } catch (Exception e) {
        }

        return "";
    }
    
    /**
     * Builds an explicit intent for the activity the service named, carrying the app key and
     * redirect URI. Both return paths unbind the service: after a failed signature check, or after
     * the launch attempt. ActivityNotFoundException turns the result false, and the caller reports
     * it as SERVICE_ERROR.
     */
    private boolean startSingleSignOn(String[] permissions, String packageName, String activityName) {
        boolean didSucceed = true;
        Intent intent = new Intent();
        intent.setClassName(packageName, activityName);
        intent.putExtra("appKey", mAppKey);
        intent.putExtra("redirectUri", mRedirectUri);
        // Scopes are joined with commas, e.g. {"a","b"} becomes "a,b".
        if (permissions.length > 0) {
            intent.putExtra("scope", TextUtils.join(",", permissions));
        }

        if (!validateAppSignatureForIntent(mActivity, intent)) {
            mActivity.getApplication().unbindService(mServiceConn);
            return false;
        }

        try {
            mActivity.startActivityForResult(intent, mRequestCode);
        } catch (ActivityNotFoundException e) {
            didSucceed = false;
        }
        mActivity.getApplication().unbindService(mServiceConn);
        
        return didSucceed;
    }

    /**
     * Resolves the intent to a package and returns true on the first signature of that package
     * whose char string equals WEIBO_SIGNATURE. An unresolvable intent, an unknown package or no
     * match gives false.
     */
    private boolean validateAppSignatureForIntent(Activity activity, Intent intent) {
        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo == null) {
            return false;
        }

        String packageName = resolveInfo.activityInfo.packageName;

        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName,
                                                                                  PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                if (WEIBO_SIGNATURE.equals(signature.toCharsString())) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return false;
    }

}
