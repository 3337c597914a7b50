/*
 * Home screen that shows a looping banner carousel, tiles that open the service screens, and
 * badges for unread items. initViews wires the views. initData handles a forced sign-out carried
 * in the launching intent and starts the navigation engine. Every onResume re-requests the banners
 * and, when logged in, the user's profile. All server replies come back through httpSuccess keyed
 * by the HTTP_* codes, which fill the pager, refresh the shared login bean and badges, or choose a
 * plate flow. Request codes 1 and 2 bring the login, plate-add and user-centre screens back here
 * through onActivityResult.
 */
package com.drarenix.park.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.belvebex.library.bitmap.DisplayConfig;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.area.AreaListActivity;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.Constants;
import com.drarenix.park.basis.WebViewActivity;
import com.drarenix.park.bean.BannerBean;
import com.drarenix.park.bean.BannerListBean;
import com.drarenix.park.bean.LoginBean;
import com.drarenix.park.bean.PlateListBean;
import com.drarenix.park.drive.DriverActivity;
import com.drarenix.park.location.LocationActivity;
import com.drarenix.park.more.MoreActivity;
import com.drarenix.park.more.feedback.FeedbackListActivity;
import com.drarenix.park.news.NewsDetailsActivity;
import com.drarenix.park.service.CarServiceListActivity;
import com.drarenix.park.used.UsedListActivity;
import com.drarenix.park.user.CenterActivity;
import com.drarenix.park.user.LoginActivity;
import com.drarenix.park.user.plate.edit.PlateAddActivity;
import com.drarenix.park.user.plate.record.RecordListActivity;
import com.drarenix.park.widget.AlertListDialog;
import com.drarenix.park.widget.AlertSelectDialog;
import com.drarenix.park.widget.ViewPagerIndicator;

/**
 * 主页
 */
public class HomeActivity extends BasisActivity implements View.OnClickListener,
		View.OnLongClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Request codes passed to httpPost and echoed back to httpStart, httpStop, httpSuccess and
	 * httpFailure to tell the three replies apart.
	 */
	private final static int HTTP_BANNER = 0x01;
	private final static int HTTP_PLATE = 0x02;
	private final static int HTTP_INFO = 0x03;

	private ImageView mIVTopRight;
	private View mIVInfoNews;
	private View mIVLocationNews;
	private ViewPager mViewPager;
	private ViewPagerIndicator mIndicator;
	private BannerListBean mBannerListBean;
	private DisplayConfig mConfig;
	/**
	 * Callbacks for the navigation engine started in initData; all three are empty, so the outcome
	 * of engine setup is not acted on.
	 */
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		public void engineInitSuccess() {
		}

		public void engineInitStart() {
		}

		public void engineInitFail() {
		}
	};

	@Override
	public void initViews() {
		setContentView(R.layout.activity_home);
		setTitle(R.string.app_name);
		showRight(R.drawable.ic_user, this);

		mIVTopRight = (ImageView) findViewById(R.id.iv_topbar_right);
		mIVInfoNews = findViewById(R.id.iv_info_news);
		mIVLocationNews = findViewById(R.id.iv_location_news);
		// banner
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// Banner height is the screen width divided by 2.5, e.g. 1080 px wide gives 432 px high;
		// ViewPagerAdapter requests its images at the same size.
		mViewPager.setLayoutParams(new FrameLayout.LayoutParams(
				BasisApp.mScreenWidth, (int) (BasisApp.mScreenWidth / 2.5)));
		mViewPager.setOnPageChangeListener(this);
		// indicator
		mIndicator = (ViewPagerIndicator) findViewById(R.id.viewpager_indicator);
		// 功能入口
		findViewById(R.id.iv_guide).setOnClickListener(this);
		// A long press installs a home-screen shortcut through onLongClick; the remain, feedback,
		// used and more tiles get no long-click listener and so no shortcut.
		findViewById(R.id.iv_guide).setOnLongClickListener(this);
		findViewById(R.id.iv_maintain).setOnClickListener(this);
		findViewById(R.id.iv_maintain).setOnLongClickListener(this);
		findViewById(R.id.iv_rescue).setOnClickListener(this);
		findViewById(R.id.iv_rescue).setOnLongClickListener(this);
		findViewById(R.id.iv_remain).setOnClickListener(this);
		findViewById(R.id.ll_wash).setOnClickListener(this);
		findViewById(R.id.ll_wash).setOnLongClickListener(this);
		findViewById(R.id.ll_location).setOnClickListener(this);
		findViewById(R.id.ll_location).setOnLongClickListener(this);
		findViewById(R.id.ll_feedback).setOnClickListener(this);
		findViewById(R.id.ll_used).setOnClickListener(this);
		findViewById(R.id.ll_drive).setOnClickListener(this);
		findViewById(R.id.ll_drive).setOnLongClickListener(this);
		findViewById(R.id.ll_more).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// 用户头像显示配置
		mConfig = new DisplayConfig();
		// The same user icon is used for loading and failure, so the top bar shows it until a real
		// avatar loads.
		mConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.ic_user));
		mConfig.setFailureDrawable(getResources().getDrawable(R.drawable.ic_user));
		// 单一化登录
		singleLogin();
		//导航
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
				mNaviEngineInitListener, new LBSAuthManagerListener() {
					@Override
					public void onAuthResult(int status, String msg) {
					}
				});
	}

	private String getSdcardDir() {
		// Returns the external storage root only when it is mounted and null otherwise; the value
		// goes straight to the navigation engine.
		return Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED) ? Environment
				.getExternalStorageDirectory().toString() : null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取Banner
		httpPost("http://www.park.example:80/api.php/client/banner", BannerListBean.class, HTTP_BANNER);
		// 绑定推送别名
		if (BasisApp.mLoginBean != null)
			BasisApp.getInstance().setPushAlias(
					BasisApp.mLoginBean.getRandomString());
		else
			BasisApp.getInstance().clearPushAlias();

		// Loads the avatar at 58 by 58 when logged in and passes a null URL otherwise; because
		// this runs on every resume, a login or logout made elsewhere shows up on return.
		BasisApp.mBitmapHandler.loadBitmap(mIVTopRight,
				BasisApp.mLoginBean == null ? null : Constants
						.getImageUrlDp(BasisApp.mLoginBean.getAvatar(), 58, 58),
				mConfig);
		// Runs last, so the badges reflect the cached login bean at once and again when the fresh
		// profile arrives.
		getUserInfo();
	}

	/**
	 * 获取个人基本信息
	 */
	private void getUserInfo() {
		// Updates the badges from the cached bean before the profile request has any answer.
		changeNewsInfo();
		if (BasisApp.mLoginBean != null) {
			HttpParams httpParams = new HttpParams();
			httpParams.put("user_id", BasisApp.mLoginBean.getId());
			httpPost("http://www.park.example:80/api.php/member/info", httpParams, LoginBean.class, HTTP_INFO);
		}
	}

	/**
	 * 单一化登录
	 */
	private void singleLogin() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A true isExit extra clears the in-memory login, the stored login and the push alias
			// before the dialog appears, so the session is gone whichever button is pressed.
			boolean exit = bundle.getBoolean("isExit");
			if (exit) {
				BasisApp.mLoginBean = null;
				LoginBean.remove(this);
				BasisApp.getInstance().clearPushAlias();
				AlertSelectDialog dialog = new AlertSelectDialog(
						this,
						"您的账号已在另一台手机登录，如非本人操作，则密码可能已经泄露，建议修改密码。",
						"重新登录", "退出", new AlertSelectDialog.OnSelectedListener() {
							@Override
							public void onDefine() {
								Intent intent = new Intent(
										HomeActivity.this, LoginActivity.class);
								startActivity(intent);
							}

							@Override
							public void onCancel() {
							}
						});
				dialog.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_used:
			intent = new Intent(this, UsedListActivity.class);
			startActivity(intent);
			break;
		// 跳个人中心
		case R.id.iv_topbar_right:
			intent = new Intent(this, CenterActivity.class);
			// Request code 2: onActivityResult finishes this screen when the user centre returns
			// RESULT_OK.
			startActivityForResult(intent, 2);
			break;
		// 停车场引导
		case R.id.iv_guide:
			intent = new Intent(this, AreaListActivity.class);
			startActivity(intent);
			break;
		// 维修
		case R.id.iv_maintain:
			intent = new Intent(this, CarServiceListActivity.class);
			intent.putExtra("type", CarServiceListActivity.TYPE_MAINTAIN);
			startActivity(intent);
			break;
		// 救援
		case R.id.iv_rescue:
			intent = new Intent(this, CarServiceListActivity.class);
			intent.putExtra("type", CarServiceListActivity.TYPE_RESCUE);
			startActivity(intent);
			break;
		case R.id.iv_remain:
			// Needs a login and the plate list before it can open anything, so it goes through
			// createPlateDialog instead of starting a screen here.
			createPlateDialog();
			break;
		// 洗车
		case R.id.ll_wash:
			intent = new Intent(this, CarServiceListActivity.class);
			intent.putExtra("type", CarServiceListActivity.TYPE_WASHCAR);
			startActivity(intent);
			break;
		// 我的位置
		case R.id.ll_location:
			intent = new Intent(HomeActivity.this, LocationActivity.class);
			startActivity(intent);
			break;
		// 代驾
		case R.id.ll_drive:
			intent = new Intent(this, DriverActivity.class);
			startActivity(intent);
			break;
		// 举报投诉
		case R.id.ll_feedback:
			intent = new Intent(this, FeedbackListActivity.class);
			startActivity(intent);
			break;
		// 更多
		case R.id.ll_more:
			intent = new Intent(HomeActivity.this, MoreActivity.class);
			startActivity(intent);
			break;
		}
	}

	// 长按创建快捷图标
	@Override
	public boolean onLongClick(View v) {
		// ACTION_MAIN with an explicit class lets the shortcut open that screen directly; the type
		// extra is carried so a service shortcut opens the right list.
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		switch (v.getId()) {
		// 停车场引导
		case R.id.iv_guide:
			shortcutIntent.setClassName(this, AreaListActivity.class.getName());
			addShortcut("停车场引导", R.drawable.btn_guide, shortcutIntent);
			break;
		// 维修
		case R.id.iv_maintain:
			shortcutIntent.setClassName(this,
					CarServiceListActivity.class.getName());
			shortcutIntent.putExtra("type", CarServiceListActivity.TYPE_MAINTAIN);
			addShortcut("维保", R.drawable.btn_maintain, shortcutIntent);
			break;
		// 救援
		case R.id.iv_rescue:
			shortcutIntent.setClassName(this,
					CarServiceListActivity.class.getName());
			shortcutIntent.putExtra("type", CarServiceListActivity.TYPE_RESCUE);
			addShortcut("施救", R.drawable.btn_resune, shortcutIntent);
			break;
		// 洗车
		case R.id.ll_wash:
			shortcutIntent.setClassName(this,
					CarServiceListActivity.class.getName());
			shortcutIntent.putExtra("type", CarServiceListActivity.TYPE_WASHCAR);
			addShortcut("洗车", R.drawable.ic_laucher_wash, shortcutIntent);
			break;
		// 我的位置
		case R.id.ll_location:
			shortcutIntent.setClassName(this, LocationActivity.class.getName());
			addShortcut("我的位置", R.drawable.ic_laucher_location, shortcutIntent);
			break;
		// 代驾
		case R.id.ll_drive:
			shortcutIntent.setClassName(this, DriverActivity.class.getName());
			addShortcut("代驾", R.drawable.ic_laucher_drive, shortcutIntent);
			break;
		}
		// Returns true for every view, which consumes the long press even when no case matches.
		return true;
	}

	private void addShortcut(String name, int resId, Intent shortcutIntent) {
		Intent addShortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// Asks the launcher not to add a second copy of an existing shortcut; the broadcast
		// returns nothing, so success is never checked.
		addShortcutIntent.putExtra("duplicate", false);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				shortcutIntent);
		Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(this,
				resId);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		sendBroadcast(addShortcutIntent);
	}

	/**
	 * 创建车牌选择框
	 */
	private void createPlateDialog() {
		// 判断当前是否已登录
		if (BasisApp.mLoginBean == null) {
			Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
			// Request code 1: a successful login returns here, and onActivityResult then calls
			// this method again to fetch the plates.
			startActivityForResult(intent, 1);
		} else {
			HttpParams httpParams = new HttpParams();
			httpParams.put("user_id", BasisApp.mLoginBean.getId());
			httpPost("http://www.park.example:80/api.php/car/get_all_car_plate", httpParams, PlateListBean.class,
					HTTP_PLATE);
		}
	}

	@Override
	public boolean httpStart(int what) {
		// The plate lookup is the only request answered with false; banner and profile requests
		// return true to the base class.
		if (what == HTTP_PLATE)
			return false;
		return true;
	}

	@Override
	public boolean httpStop(int what) {
		// Mirrors httpStart, so the plate request gets the same answer at start and at stop.
		if (what == HTTP_PLATE)
			return false;
		return true;
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		switch (what) {
		case HTTP_BANNER:
			mBannerListBean = (BannerListBean) obj;
			// A new adapter is built on every banner reply, which means on each resume; the
			// indicator count is left unchanged when the list is null.
			mViewPager.setAdapter(new ViewPagerAdapter(this, mBannerListBean));
			if (mBannerListBean.getList() != null) {
				mIndicator.setCount(mBannerListBean.getList().size());
			}
			break;
		case HTTP_INFO:
			if (BasisApp.mLoginBean != null) {
				// The reply is copied into the existing shared bean rather than replacing it, and
				// it is dropped if the user logged out while the request was in flight.
				BasisApp.mLoginBean.copy((LoginBean) obj);
				changeNewsInfo();
			}
			break;
		case HTTP_PLATE:
			plateListResult((PlateListBean) obj);
			break;
		}
	}

	@Override
	public void httpFailure(int what, Object obj) {
		// Banner failures are ignored so the home screen shows nothing for them; profile and plate
		// failures go to the base handler.
		if (what != HTTP_BANNER)
			super.httpFailure(what, obj);
	}

	/**
	 * 车牌确认页面
	 * 
	 * @param bean
	 */
	private void plateListResult(final PlateListBean bean) {
		// Three outcomes by plate count: none prompts the user to add one, exactly one opens its
		// records directly, and two or more show a picker.
		if (bean.getList() == null || bean.getList().size() == 0) {
			AlertSelectDialog dialog = new AlertSelectDialog(this,
					"您尚未添加任何车牌，请先添加车牌信息", "添加",
					new AlertSelectDialog.OnSelectedListener() {
						@Override
						public void onDefine() {
							Intent intent = new Intent(HomeActivity.this,
									PlateAddActivity.class);
							intent.putExtra("isMustDefault", true);
							// Request code 1 again, so a plate added with RESULT_OK re-runs
							// createPlateDialog, which then lands in one of the other two
							// branches.
							startActivityForResult(intent, 1);
						}

						@Override
						public void onCancel() {
						}
					});
			dialog.show();
		} else if (bean.getList().size() == 1) {
			Intent intent = new Intent(HomeActivity.this,
					RecordListActivity.class);
			intent.putExtra("plateItemBean", bean.getList().get(0));
			startActivity(intent);
		} else {
			// Uses the list adapter from the area.book package, not the PlateListAdapter in this
			// package.
			com.drarenix.park.area.book.PlateListAdapter adapter = new com.drarenix.park.area.book.PlateListAdapter(
					this, bean);
			AlertListDialog dialog = new AlertListDialog(this, adapter,
					new AlertListDialog.OnItemSelectedListener() {
						@Override
						public void onItemSelected(int position) {
							// position indexes the same bean's list that the adapter was built
							// from, so the two always stay aligned.
							Intent intent = new Intent(HomeActivity.this,
									RecordListActivity.class);
							intent.putExtra("plateItemBean", bean.getList()
									.get(position));
							startActivity(intent);
						}
					});
			dialog.show();
		}
	}

	/**
	 * 显示或隐藏消息提示钮
	 */
	private void changeNewsInfo() {
		// 信息中心
		if (BasisApp.mLoginBean != null
				&& ((BasisApp.mLoginBean.getNewMessage() != null && !"0"
						.equals(BasisApp.mLoginBean.getNewMessage()))
						|| (BasisApp.mLoginBean.getNewChat() != null && !"0"
								.equals(BasisApp.mLoginBean.getNewChat())) || (BasisApp.mLoginBean
						.getNewRetail() != null && !"0"
						.equals(BasisApp.mLoginBean.getNewRetail())))) {
			// Shown when any of the message, chat or retail counters is non-null and not "0", e.g.
			// "0", null, "2" shows it; INVISIBLE keeps the badge's layout space.
			mIVInfoNews.setVisibility(View.VISIBLE);
		} else
			mIVInfoNews.setVisibility(View.INVISIBLE);
		// 我的位置
		if (BasisApp.mLoginBean != null
				&& (BasisApp.mLoginBean.getNewPosition() != null && !"0"
						.equals(BasisApp.mLoginBean.getNewPosition()))) {
			// The location badge follows only the position counter and uses the same non-null,
			// not-"0" test.
			mIVLocationNews.setVisibility(View.VISIBLE);
		} else
			mIVLocationNews.setVisibility(View.INVISIBLE);
	}

	/** OnItemClick **/
	public void onItemClick(int position) {
		// With several banners the pager count is Integer.MAX_VALUE, so the page index is folded
		// back into the list, e.g. page 7 with 3 banners selects item 1. Types other than "1" and
		// "2" do nothing on click.
		position = position % mBannerListBean.getList().size();
		BannerBean bannerBean = mBannerListBean.getList().get(position);
		Intent intent;
		// 1：新闻及广告类广告，打开文章详情
		if ("1".equals(bannerBean.getType())) {
			intent = new Intent(this, NewsDetailsActivity.class);
			intent.putExtra("newsId", bannerBean.getArticleId());
			startActivity(intent);
		}
		// 2：打开内置浏览器，api值为url
		else if ("2".equals(bannerBean.getType())) {
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", bannerBean.getTitle());
			// The banner's api value is used as the URL for the in-app browser.
			intent.putExtra("url", bannerBean.getApi());
			startActivity(intent);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Applies the same folding as onItemClick to keep the indicator in range; a null list
		// leaves the indicator untouched.
		if (mBannerListBean.getList() != null) {
			position = position % mBannerListBean.getList().size();
			mIndicator.setSeletion(position);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only codes 1 and 2 are handled here; any other code goes to the base class.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK)
				createPlateDialog();
			break;
		case 2:
			if (resultCode == RESULT_OK)
				finish();
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back sends the user to the launcher's home screen instead of finishing this activity.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}
}
