/*
 * Runs weibo login in one of two ways. ssoAuthorize hands off to the installed weibo client with a
 * signed intent and waits for the reply on a one-shot broadcast receiver. authorize loads the
 * OAuth2 token page in the activity's webview and lets TWeiboClient catch the redirect. The
 * constructor needs a non-null activity, a webview in its layout and an auth listener. It reads
 * the app key, secret and redirect URI from the social config and throws NullPointerException when
 * any is missing. Results from both paths go to mAuthListener.
 */
package com.belvebex.library.social.tencent.weibo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.belvebex.library.social.Authorize;
import com.belvebex.library.social.OnAuthListener;
import com.belvebex.library.social.OnLoadListener;
import com.belvebex.library.social.utils.Base64;
import com.belvebex.library.social.utils.MD5Utils;
import com.belvebex.library.social.utils.OtherUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class TWeiboAuthorize implements Authorize
{
	/**
	 * Passed as the code argument of the listener's failure callbacks; INFO_ERROR is also used by
	 * TWeiboClient.
	 */
	public static final int INFO_ERROR = -1;
	public static final int APP_ERROR = -2;
	public static final int SERVICE_ERROR = -3;
	public static final int AUTH_ERROR = -4;
	
	private static final String ENCRYPT_KEY = "&-*)Wb5_U,[^!9'+";
	/**
	 * Sent as an intent extra and also appended as the last part of the HMAC input in
	 * generateSignature.
	 */
	private static final byte SDK_VERSION = 1;
	public static final String TENCENT_WEIBO_APPKEY = "tencent_weibo_appkey";
	public static final String TENCENT_WEIBO_APPKEY_SEC = "tencent_weibo_appkey_sec";
	public static final String TENCENT_WEIBO_REDIRECT_URI = "tencent_weibo_redirect_uri";
	
	static final String WEIBO_AUTH_URL = "TencentAuth://weibo";
	
	/**
	 * One shared generator supplies both the OAuth state value and the SSO nonce.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	
	private String mAppKey;
	private String mAppKeySec;
	private String mRedirectUri;
	private OnAuthListener mAuthListener;
	private OnLoadListener mLoadListener;
	private Activity mActivity;
	
	public TWeiboAuthorize(Activity activity, OnAuthListener authListener, OnLoadListener loadListener)
	{
		if (activity == null)
		{
			throw new NullPointerException("activity不能为空！");
		}
		
		View webView = OtherUtils.findWebView(activity);
		
		if (webView == null)
		{
			throw new NullPointerException("你需要在该Activity下添加一个id为webview的WebView控件！");
		}
		
		if (authListener == null)
		{
			throw new NullPointerException("OnAuthListener不能为空！");
		}
		
		this.mActivity = activity;
		this.mAuthListener = authListener;
		this.mLoadListener = loadListener;
		
		// 获取授权信息授权
		this.mAppKey = OtherUtils.getConfigInfo(activity, TENCENT_WEIBO_APPKEY);
		
		if (mAppKey == null)
		{
			throw new NullPointerException("/assets/social文件不存在或未设置" + TENCENT_WEIBO_APPKEY + "的值");
		}
		
		this.mAppKeySec = OtherUtils.getConfigInfo(activity, TENCENT_WEIBO_APPKEY_SEC);
		
		if (mAppKeySec == null)
		{
			throw new NullPointerException("/assets/social文件不存在或未设置" + TENCENT_WEIBO_APPKEY_SEC + "的值");
		}
		
		this.mRedirectUri = OtherUtils.getConfigInfo(activity, TENCENT_WEIBO_REDIRECT_URI);
		
		if (mRedirectUri == null)
		{
			throw new NullPointerException("/assets/social文件不存在或未设置" + TENCENT_WEIBO_REDIRECT_URI + "的值");
		}
	}
	
	/**
	 * Registered just before the SSO activity starts and unregistered on the first broadcast it
	 * receives, so each ssoAuthorize call handles exactly one reply.
	 */
	private BroadcastReceiver mTWeiboReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Unregistering comes first, so even a reply for another package or action uses up the
			// registration.
			mActivity.unregisterReceiver(mTWeiboReceiver);
			
			if (intent.getAction().equals("com.tencent.sso.AUTH"))
			{
				String pkg = intent.getStringExtra("com.tencent.sso.PACKAGE_NAME");
				
				// Replies whose package extra differs from this app's package are ignored, with no
				// callback.
				if (pkg.equals(context.getPackageName()))
				{
					boolean isAuthed = intent.getBooleanExtra("com.tencent.sso.AUTH_RESULT", false);
					
					if (isAuthed)
					{
						byte[] accessToken = intent.getByteArrayExtra("com.tencent.sso.ACCESS_TOKEN");
						Cryptor cryptor = new Cryptor();
						// Both a null decrypt result and a payload that getAccessToken cannot
						// parse end in AUTH_ERROR.
						accessToken = cryptor.decrypt(accessToken, ENCRYPT_KEY.getBytes(), 10);
						
						TWeiboAccessToken weiboAccessToken = accessToken == null ? null : getAccessToken(accessToken);
						
						if (weiboAccessToken == null)
						{
							mAuthListener.onSSOFailure(AUTH_ERROR, "服务器返回数据格式有误!");
							return;
						}
						
						String nickName = intent.getStringExtra("com.tencent.sso.WEIBO_NICK");
						weiboAccessToken.setNickName(nickName);
						
						mAuthListener.onSuccess(weiboAccessToken);
					}
					else
					{
						int errorCode = intent.getIntExtra("com.tencent.sso.RESULT", -1);
						String errorMessage = intent.getStringExtra("com.tencent.sso.WEIBO_NICK");
						mAuthListener.onSSOFailure(errorCode, errorMessage);
					}
				}
			}
		}
	};
	
	@Override
	public void ssoAuthorize()
	{
		// The result is 0 when SSO can be used, -1 when the client is too old or cannot resolve
		// the auth intent, and -2 when the client is not installed.
		int appState = validateWeiboApp(mActivity);
		
		if (appState == 0)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEIBO_AUTH_URL));
			
			// Either helper failing returns before registerReceiver, so no receiver is left
			// registered.
			if (!setSignature(intent) || !setPackageInfo(intent))
			{
				mAuthListener.onAuthFailure(INFO_ERROR, "获取签名或包名错误！");
				return;
			}

			// Long.valueOf throws NumberFormatException if the configured app key is not numeric.
			intent.putExtra("com.tencent.sso.APP_ID", Long.valueOf(mAppKey));
			intent.putExtra("com.tencent.sso.SDK_VERSION", SDK_VERSION);
			intent.putExtra("com.tencent.sso.RESERVER", "");

			IntentFilter filter = new IntentFilter("com.tencent.sso.AUTH");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			// The receiver is registered before startActivity, so a reply cannot arrive before
			// something is listening.
			mActivity.registerReceiver(mTWeiboReceiver, filter);
			
			mActivity.startActivity(intent);
		}
		else if (appState == -1)
		{
			mAuthListener.onSSOFailure(APP_ERROR, "微博版本不支持SSO登录！");
		}
		else if (appState == -2)
		{
			mAuthListener.onSSOFailure(APP_ERROR, "未检测到微博客户端！");
		}
	}
	
	@Override
	public void authorize()
	{
		Bundle bundle = new Bundle();
		bundle.putString("client_id", mAppKey);
		bundle.putString("response_type", "token");
		bundle.putString("redirect_uri", mRedirectUri);
		// 130 random bits printed in base 32 give a state string of about 26 characters.
		bundle.putString("state", new BigInteger(130, RANDOM).toString(32));
		
		WebView webView = OtherUtils.findWebView(mActivity);
		// The client must be installed before loadUrl so the redirect is intercepted on its first
		// page start.
		webView.setWebViewClient(new TWeiboClient(mActivity, mAuthListener, mLoadListener));
		
		// Any exception while building or loading the URL is swallowed, and the listener gets no
		// callback.
		try
		{
			String url = TWeiboClient.URL_AUTHORIZE + "?" + OtherUtils.bundleToString(bundle);
			webView.loadUrl(url);
		}
		catch (Exception e) { }
	}
	
	private static int validateWeiboApp(Context context)
	{
		//SDK将会检查微博应用版本是否支持SSO功能
		PackageManager pManager = context.getPackageManager();
		
		try
		{
			// Throws NameNotFoundException when the client is not installed; the catch below turns
			// that into -2.
			PackageInfo pInfo = pManager.getPackageInfo("com.tencent.WBlog", PackageManager.GET_INSTRUMENTATION);
			
			// Client versions below 44 are treated as lacking SSO support.
			if (pInfo != null && pInfo.versionCode >= 44)
			{
				//SDK将进一步检测TencentAuth://weibo是否可被解析。SSO授权需要借助此意图
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEIBO_AUTH_URL));
				List<ResolveInfo> list = pManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				
				if (list.size() > 0)
				{
					return 0;
				}

				return -1;
			}
			else
			{
				//发现微博应用版本不支持SSO登录
				return -1;
			}
		}
		catch (Exception e) { }
		
		return -2;
	}
	
	private boolean setSignature(Intent intent)
	{
		// The timestamp is in seconds, and the nonce is the absolute value of a random int; both
		// are sent as extras and signed.
		long timestamp = System.currentTimeMillis() / 1000L;
		long nonce = Math.abs(RANDOM.nextInt());
		
		// generate signature
		byte[] sig = generateSignature(mAppKey, mAppKeySec, timestamp, nonce);
		
		if (sig == null)
		{
			return false;
		}

		// encrypt
		sig = encypt(sig);

		// set extra params
		intent.putExtra("com.tencent.sso.TIMESTAMP", timestamp);
		intent.putExtra("com.tencent.sso.NONCE", nonce);
		intent.putExtra("com.tencent.sso.SIGNATURE", sig);
		// getApkSignature yields an empty string if reading the certificate fails, and that is
		// sent as is.
		intent.putExtra("com.tencent.sso.ICON_MD5", getApkSignature(mActivity));
		
		return true;
	}
	
	private boolean setPackageInfo(Intent intent)
	{
        try
        {
            String packname = mActivity.getPackageName();
            PackageManager pManager = mActivity.getPackageManager();
            ApplicationInfo appInfo = pManager.getApplicationInfo(packname, 0);
            intent.putExtra("com.tencent.sso.PACKAGE_NAME", packname);
            intent.putExtra("com.tencent.sso.APP_NAME", pManager.getApplicationLabel(appInfo).toString());
        }
        catch (Exception e) { return false; }
        
        return true;
	}

	/**
	 * Concatenates the app key, timestamp, nonce and SDK_VERSION as decimal text, HMAC-SHA1s the
	 * result with the app secret, and returns the Base64 text as bytes. For example, key 801,
	 * timestamp 42, nonce 7 and version 1 give the input "8014271".
	 */
	private byte[] generateSignature(String appKey, String appSecret, long timestamp, long nonce)
	{
		byte[] sig = null;

		StringBuffer tmpstr = new StringBuffer();
		tmpstr.append(appKey);
		tmpstr.append(timestamp);
		tmpstr.append(nonce);
		tmpstr.append(SDK_VERSION);

		try
		{
			Mac mac = Mac.getInstance("HmacSHA1");
			SecretKeySpec key = new SecretKeySpec(appSecret.getBytes("UTF-8"), mac.getAlgorithm());
			mac.init(key);

			sig = mac.doFinal(tmpstr.toString().getBytes("UTF-8"));
		}
		catch (Exception e) { }
		
		return Base64.encode(sig).getBytes();
	}
	
	private String getApkSignature(Context context)
	{
		String sig = "";

		try
		{
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Uses only the first signing certificate, then takes the MD5 hex of its public key
			// text followed by its serial number; any exception leaves the empty string.
			Signature signature = pinfo.signatures[0];
			
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate)certFactory.generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
			StringBuffer sigBuffer = new StringBuffer();
			sigBuffer.append(cert.getPublicKey().toString());
			sigBuffer.append(cert.getSerialNumber().toString());
			sig = MD5Utils.hexdigest(sigBuffer.toString());
		}
		catch (Exception e) { }
		
		return sig;
	}

	private static byte[] encypt(byte[] signature)
	{
		return new Cryptor().encrypt(signature, ENCRYPT_KEY.getBytes());
	}

	/**
	 * Always returns true; the SSO result arrives by broadcast, not through an activity result.
	 */
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return true;
	}
	
	/**
	 * Reads the decrypted payload in a fixed order: access token, expiry as a long, refresh token,
	 * open id, omas token and omas key, each string in DataInput UTF form. Short or malformed
	 * input throws, and the method returns null.
	 */
	private TWeiboAccessToken getAccessToken(byte[] accessToken)
	{
		TWeiboAccessToken token = new TWeiboAccessToken();
		ByteArrayInputStream bais = new ByteArrayInputStream(accessToken);
		DataInputStream dis = new DataInputStream(bais);
		
		try
		{
	        token.setAppKey(OtherUtils.getConfigInfo(mActivity, TENCENT_WEIBO_APPKEY));
	        token.setAccessToken(dis.readUTF());
	        token.setExpiresIn(dis.readLong());
	        token.setRefreshToken(dis.readUTF());
	        token.setOpenId(dis.readUTF());
	        token.setOmasToken(dis.readUTF());
	        token.setOmasKey(dis.readUTF());
	    }
		catch (Exception e)
		{
	        return null;
	    }
		finally
		{
	    	try {
				bais.close();
			} catch (Exception e) { }
			try {
				dis.close();
			} catch (Exception e) { }
	    }
		
		return token;
	}
}
