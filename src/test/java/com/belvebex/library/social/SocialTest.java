/*
 * Robolectric tests that drive SocialHandler's three web authorizations, two SSO paths and two API
 * calls against a local SocialServer. setUp puts a WebView with id R.id.webview into an activity.
 * Each authorize call loads a page in that view; authorizePage fetches the page over HTTPS without
 * following redirects, and the test hands the Location it gets to the handler's WebViewClient, as
 * a browser would. Auth records every callback as a string in arrival order, so one assertion
 * checks a whole sequence, while Reply holds API answers until the main looper has delivered them.
 */
package com.belvebex.library.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvebex.library.core.OnProgressListener;
import com.belvebex.library.social.sina.weibo.SinaWeiboAuthorize;
import com.belvebex.library.social.tencent.connect.TConnectAccessToken;
import com.belvebex.library.social.tencent.connect.TConnectAuthorize;
import com.belvebex.library.social.tencent.connect.api.TConnectInfoAPI;
import com.belvebex.library.social.tencent.weibo.TWeiboAccessToken;
import com.belvebex.library.social.tencent.weibo.TWeiboAuthorize;
import com.belvebex.library.social.tencent.weibo.api.TWeiboSharedAPI;
import com.belvebex.library.social.utils.OtherUtils;
import com.drarenix.park.R;
import com.sina.sso.RemoteSSO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import social.SocialServer;
import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	/**
	 * A new folder for each test, removed afterwards; it holds the picture uploaded in the Tencent
	 * Weibo test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A new server is built in setUp and closed in tearDown for every test, so each test sets its
	 * own registrations and lifetime.
	 */
	private SocialServer server;
	private Activity activity;
	private WebView webView;
	private SocialHandler social;
	/**
	 * JUnit 4 builds a new test instance for each test method, so this listener and its event list
	 * always start empty.
	 */
	private final Auth auth = new Auth();

	/**
	 * Turns each callback into a string such as "failure -1" or "sso -3". The code number is kept
	 * and the description is dropped; onSuccess also keeps the token it was given.
	 */
	static class Auth implements OnAuthListener {
		final List<String> events = new ArrayList<String>();
		AccessToken token;

		@Override
		public void onSuccess(AccessToken accessToken) {
			token = accessToken;
			events.add("success");
		}

		@Override
		public void onAuthFailure(int code, String description) {
			events.add("failure " + code);
		}

		@Override
		public boolean onSSOFailure(int code, String description) {
			events.add("sso " + code);
			// Always returns false; in the Tencent Connect tests the web flow still runs after an
			// "sso" event, as the expected sequences show.
			return false;
		}

		@Override
		public void onCancel() {
			events.add("cancel");
		}
	}

	/**
	 * Holds the answer to one API call. The fields are volatile so that a value written by a
	 * callback on another thread is seen by the polling in await.
	 */
	static class Reply extends OnProgressListener {
		volatile String content;
		volatile Throwable error;

		@Override
		public void onSuccess(int what, String content) {
			this.content = content;
		}

		@Override
		public void onFailure(int what, Throwable error) {
			this.error = error;
		}

		JSONObject await() throws Exception {
			// Keeps running queued main-looper work until either callback has fired.
			MainLooper.runUntil(() -> content != null || error != null);
			// A failure fails the test here; otherwise the body must be a JSON object, or the
			// JSONObject constructor throws.
			assertNull(error);
			return new JSONObject(content);
		}
	}

	@Before
	public void setUp() throws Exception {
		server = new SocialServer();
		activity = Robolectric.setupActivity(Activity.class);
		webView = new WebView(activity);
		// The view carries the id R.id.webview and is in the activity's content before
		// SocialHandler is built; client() later reads the WebViewClient set on this same view.
		webView.setId(R.id.webview);
		activity.setContentView(webView);
		social = new SocialHandler(activity);
		social.setOnAuthListener(auth);
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	private String config(String key) {
		// Reads the value configured under the same key constant the authorize classes name, so
		// the server registers that exact app key or app id.
		return OtherUtils.getConfigInfo(activity, key);
	}

	private WebViewClient client() {
		// Read again after each authorize call, because each call may set a new client on the
		// view.
		return shadowOf(webView).getWebViewClient();
	}

	/** Opens the page the WebView was sent to, as the WebView would, and returns where it redirects. */
	private String authorizePage() throws Exception {
		// The last URL the WebView was told to load must be https, or the cast fails.
		HttpsURLConnection page = (HttpsURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
		SSLContext tls = SSLContext.getInstance("TLS");
		// Null key managers, trust managers and random source make the context use the installed
		// defaults; the factory applies to this connection only.
		tls.init(null, null, null);
		page.setSSLSocketFactory(tls.getSocketFactory());
		// With redirects off, the Location header, which carries the result back to the redirect
		// URI, is returned instead of being fetched.
		page.setInstanceFollowRedirects(false);
		// The request is sent here; the result is null when the page gives no Location.
		return page.getHeaderField("Location");
	}

	@Test
	public void sinaWeiboAuthorizeKeepsToken() throws Exception {
		server.register(config(SinaWeiboAuthorize.SINA_WEIBO_APPKEY));
		social.sinaWeiboAuthorize();
		// The redirect is fed to onPageStarted, where the Sina client picks up the result.
		client().onPageStarted(webView, authorizePage(), null);

		assertEquals(Arrays.asList("success"), auth.events);
		// The handler keeps the very token object it passed to the listener, and storage holds a
		// token with the same token string.
		assertSame(auth.token, social.getAccessToken(TokenType.SINA_WEIBO));
		AccessToken kept = TokenHandler.getInstance(activity).readAccessToken(TokenType.SINA_WEIBO);
		assertEquals(auth.token.getAccessToken(), kept.getAccessToken());
		assertTrue(kept.isSessionValid());
	}

	@Test
	public void tencentWeiboAuthorizeThenPostTextAndPicture() throws Exception {
		server.register(config(TWeiboAuthorize.TENCENT_WEIBO_APPKEY));
		social.tWeiboAuthorize();
		client().onPageStarted(webView, authorizePage(), null);
		// The token is read back from storage rather than taken from the listener, so the posts
		// below also show that the stored token works.
		TWeiboAccessToken token = (TWeiboAccessToken) TokenHandler.getInstance(activity).readAccessToken(TokenType.TENCENT_WEIBO);
		assertTrue(token.isSessionValid());

		TWeiboSharedAPI api = new TWeiboSharedAPI(token);
		Reply text = new Reply();
		api.add("车位已订好", null, null, 0, 0, 1, text);
		JSONObject post = text.await().getJSONObject("data");
		assertEquals("车位已订好", post.getString("text"));
		assertEquals(token.getNickName(), post.getString("nick"));

		File pic = tmp.newFile("pic.png");
		// 300 zero bytes; the server must report pic_size 300, so the whole file has to be
		// uploaded.
		Files.write(pic.toPath(), new byte[300]);
		Reply picture = new Reply();
		api.addPic(null, pic.getPath(), null, null, 0, 0, 2, picture);
		post = picture.await().getJSONObject("data");
		// The text argument was null, and the post comes back with this text in its place.
		assertEquals("#分享图片#", post.getString("text"));
		assertEquals(300, post.getInt("pic_size"));
	}

	@Test
	public void tencentConnectFallsBackToWebThenReadsUserInfo() throws Exception {
		server.register(config(TConnectAuthorize.TENCENT_CONNECT_APPID));
		social.tConnectAuthorize();
		// This client watches URL loads, so the redirect goes through shouldOverrideUrlLoading
		// rather than onPageStarted.
		client().shouldOverrideUrlLoading(webView, authorizePage());
		// An SSO attempt fails with -1 first and the web flow then succeeds; the order is part of
		// the check.
		assertEquals(Arrays.asList("sso -1", "success"), auth.events);

		TConnectAccessToken token = (TConnectAccessToken) TokenHandler.getInstance(activity).readAccessToken(TokenType.TENCENT_CONNECT);
		Reply info = new Reply();
		new TConnectInfoAPI(token).getUserInfo(3, info);
		JSONObject answer = info.await();
		assertEquals(0, answer.getInt("ret"));
		assertTrue(answer.getString("nickname").startsWith("user_"));
	}

	@Test
	public void cancelAndErrorRedirectsReachListener() throws Exception {
		// No app key is registered, so each authorize page answers with an error; Tencent Weibo reads a
		// redirect without a token as a cancel.
		social.sinaWeiboAuthorize();
		// Kept in a local: the later authorize calls may set other clients on the view, and the
		// second Sina redirect must still reach this one.
		WebViewClient sina = client();
		sina.onPageStarted(webView, authorizePage(), null);
		// The redirect URI with error=access_denied is reported as a cancel, not as a failure.
		sina.onPageStarted(webView, config(SinaWeiboAuthorize.SINA_WEIBO_REDIRECT_URI) + "?error=access_denied", null);
		social.tWeiboAuthorize();
		client().onPageStarted(webView, authorizePage(), null);
		social.tConnectAuthorize();
		WebViewClient qq = client();
		qq.shouldOverrideUrlLoading(webView, authorizePage());
		qq.shouldOverrideUrlLoading(webView, "auth://cancel");

		assertEquals(Arrays.asList("failure -1", "cancel", "cancel", "sso -1", "failure -1", "cancel"), auth.events);
	}

	@Test
	public void expiredTokenIsRefused() throws Exception {
		server.register(config(SinaWeiboAuthorize.SINA_WEIBO_APPKEY));
		server.register(config(TWeiboAuthorize.TENCENT_WEIBO_APPKEY));
		// Both flows run with lifetime 0; each must end in failure -1 and never in success, as for
		// an expired token.
		server.setLifetime(0);
		social.sinaWeiboAuthorize();
		client().onPageStarted(webView, authorizePage(), null);
		social.tWeiboAuthorize();
		client().onPageStarted(webView, authorizePage(), null);

		assertEquals(Arrays.asList("failure -1", "failure -1"), auth.events);
	}

	@Test
	public void sinaSsoThatCannotStartReleasesServiceAndFails() throws Exception {
		// The Weibo app's SSO service first dies during the call, then names an activity that is not installed.
		ShadowApplication app = shadowOf(activity.getApplication());
		// When unbinding does not call onServiceDisconnected, the bound-connection list empties
		// only through the handler's own unbindService, which the last assertion checks.
		app.setUnbindServiceCallsOnServiceDisconnected(false); // as on a device
		// First pass: getPackageName throws DeadObjectException. Second pass: it answers, but the
		// named activity is not installed. Each pass must end in exactly one "sso -3".
		for (boolean dies : new boolean[] { true, false }) {
			// Binding an intent with this action and package connects to the stub below under that
			// component name.
			app.setComponentNameAndServiceForBindServiceForIntent(new Intent("com.sina.weibo.remotessoservice").setPackage("com.sina.weibo"),
					new ComponentName("com.sina.weibo", "SSOService"), new RemoteSSO.Stub() {
						public String getPackageName() throws DeadObjectException {
							if (dies)
								throw new DeadObjectException();
							return "com.sina.weibo";
						}

						public String getActivityName() {
							return "com.sina.weibo.SSOActivity";
						}
					});
			new SinaWeiboAuthorize(activity, auth, null).ssoAuthorize();
			// Delivers the service connection, and the work it queues on the main looper, before
			// the next pass.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList("sso -3", "sso -3"), auth.events);
		// Both passes must have released their service binding.
		assertTrue(app.getBoundServiceConnections().isEmpty());
	}

	@Test
	public void tencentWeiboSsoWithUnreadableTokenFails() throws Exception {
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.tencent.WBlog";
		weibo.versionCode = 44;
		packages.installPackage(weibo);
		ResolveInfo sso = new ResolveInfo();
		sso.activityInfo = new ActivityInfo();
		sso.activityInfo.packageName = weibo.packageName;
		sso.activityInfo.name = "SSOActivity";
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("TencentAuth://weibo")), sso);
		new TWeiboAuthorize(activity, auth, null).ssoAuthorize();

		// The app answers with a token cut short, which does not decrypt.
		activity.sendBroadcast(new Intent("com.tencent.sso.AUTH").putExtra("com.tencent.sso.PACKAGE_NAME", activity.getPackageName())
				.putExtra("com.tencent.sso.AUTH_RESULT", true).putExtra("com.tencent.sso.ACCESS_TOKEN", new byte[5]));
		// Runs the receiver for the broadcast on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// The bad token gives sso -4 alone; no success and no web flow follow.
		assertEquals(Arrays.asList("sso -4"), auth.events);
	}
}
