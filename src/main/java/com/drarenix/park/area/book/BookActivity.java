/*
 * Books a parking space in one area for one of the signed-in user's plates. initData first
 * requires a login, launching LoginActivity for request 1. It then reads the area id, name and
 * info from the launching Intent and posts a plate-list request. httpSuccess dispatches by request
 * code: plateListResult picks the default plate, and bookResult handles a booking reply. The two
 * booking buttons act only once a plate is selected; they show a confirmation built from colored
 * spans, and on confirm post a booking whose type flag separates free from paid booking.
 */
package com.drarenix.park.area.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.BasisBean;
import com.drarenix.park.bean.BookResultBean;
import com.drarenix.park.bean.PlateItemBean;
import com.drarenix.park.bean.PlateListBean;
import com.drarenix.park.user.LoginActivity;
import com.drarenix.park.user.plate.edit.PlateAddActivity;
import com.drarenix.park.user.plate.pay.PlateRechargeActivity;
import com.drarenix.park.widget.AlertListDialog;
import com.drarenix.park.widget.AlertSelectDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 车辆预约
 */
public class BookActivity extends BasisActivity implements View.OnClickListener {

	// 车牌及停车场名称字体颜色
	private int color31 = 0xff31bb01;
	// 提示字体颜色
	private int colorf6 = 0xfff66b4a;
	
	/**
	 * Shows the plate of mPlateItemBean, set both when the default plate arrives and when a plate
	 * is picked in the dialog.
	 */
	private TextView mTVPlate;
	// 预约信息
	private TextView mTVInfo;
	// 更改车牌
	private View mLLChange;
	// 预约时间
	private TextView mTVTime;
	// 车牌号
	private PlateListBean mPlateListBean;
	// 弹框
	private AlertListDialog mPlateDialog;
	// 区域名称
	private String mAreaName;
	// 区域ID
	private String mAreaId;

	// 所选择的车牌信息
	private PlateItemBean mPlateItemBean;
	
	@Override
	public void initViews() {
		setContentView(R.layout.activity_book);
		setTitle(R.string.parking_lot_reservation);
		showLeftBack();
		mTVPlate = (TextView) findViewById(R.id.tv_plate);
		mLLChange = findViewById(R.id.ll_change);
		mLLChange.setOnClickListener(this);
		findViewById(R.id.ll_free_book).setOnClickListener(this);
		findViewById(R.id.ll_book).setOnClickListener(this);
		mTVTime = (TextView) findViewById(R.id.tv_time);
		mTVInfo = (TextView) findViewById(R.id.tv_info);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Without a login nothing can be requested, because plateList and orderSeat read the user
		// id from the login bean; the login result comes back through onActivityResult with
		// request code 1.
		if (BasisApp.mLoginBean == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1);
		} else {
			Bundle bundle = getIntent().getExtras();
			if (bundle == null) {
				// The area id and name come only from the extras, so without them there is nothing
				// to book.
				finish();
			} else {
				mAreaId = bundle.getString("areaId");
				mAreaName = bundle.getString("areaTitle");
				// The area name replaces the fixed title set in initViews and is reused in both
				// confirmation texts.
				setTitle(mAreaName);
				String areaInfo = bundle.getString("areaInfo");
				mTVInfo.setText(areaInfo);
				// 车牌列表
				plateList();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The plate dialog is built once and afterwards only shown again.
		case R.id.ll_change:
			//更改车牌
			if (mPlateDialog == null) {
				createPlateDialog();
			} else {
				mPlateDialog.show();
			}
			break;
		// Both booking buttons ignore taps until a plate is selected, which happens only after the
		// plate list has loaded with a default plate.
		case R.id.ll_free_book:
			// 自由预约
			if (mPlateItemBean != null) {
				orderFree();
			}
			break;
		case R.id.ll_book:
			// 固定预约
			if (mPlateItemBean != null) {
				orderPay();
			}
			break;
		}
	}

	/**
	 * 设置车牌
	 */
	private void createPlateDialog() {
		// If the list has not arrived yet, this only requests it again; plateListResult does not
		// open the dialog, so the dialog is built on a later tap.
		if (mPlateListBean == null) {
			plateList();
		} else {
			PlateListAdapter adapter = new PlateListAdapter(this, mPlateListBean);
			mPlateDialog = new AlertListDialog(this, adapter, new AlertListDialog.OnItemSelectedListener() {

				@Override
				public void onItemSelected(int position) {
					// The position indexes the same list the adapter displays, since the adapter
					// wraps this same bean.
					mPlateItemBean = mPlateListBean.getList().get(position);
					mTVPlate.setText(mPlateItemBean.getPlate());
				}
			});
			mPlateDialog.show();
		}
	}

	/**
	 * Request code given to httpPost and handed back as what in httpSuccess and httpFailure,
	 * telling the plate-list reply apart from HTTP_BOOK.
	 */
	private final static int HTTP_PLATE_LIST = 1;
	private void plateList() {
		HttpParams httpParams = new HttpParams();
		httpParams.put("user_id", BasisApp.mLoginBean.getId());
		httpPost("http://www.parking.example:80/api.php/car/get_all_car_plate", httpParams, PlateListBean.class, HTTP_PLATE_LIST);
	}

	/**
	 * 自由预约
	 */
	private void orderFree() {
		// Each colored part records start before appending and spans to the new length, so the
		// span covers exactly the appended text: plate and area name in color31, the time limit in
		// colorf6.
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append("您将为您 ");
		int start = sb.length();
		sb.append(mPlateItemBean.getPlate());
		sb.setSpan(new ForegroundColorSpan(color31), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.append(" 的车预约 ");
		start = sb.length();
		sb.append(mAreaName);
		sb.setSpan(new ForegroundColorSpan(color31), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.append(" 车位一个；请于 ");
		start = sb.length();
		sb.append("10分钟");
		sb.setSpan(new ForegroundColorSpan(colorf6), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.append(" 内到达，未按时到达，预约自动取消，不收取任何预约费用！");
		new AlertSelectDialog(this, sb, "预约", new AlertSelectDialog.OnSelectedListener() {
			@Override
			public void onDefine() {
				// Confirming a free booking sends book_type 1.
				orderSeat(true);
			}

			@Override
			public void onCancel() {
			}
		}).show();
	}
	
	/**
	 * 固定预约
	 */
	private void orderPay() {
		// Same layout as orderFree, but the hinted part warns that charging starts once the
		// booking succeeds.
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append("您将为您 ");
		int start = sb.length();
		sb.append(mPlateItemBean.getPlate());
		sb.setSpan(new ForegroundColorSpan(color31), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.append(" 的车预约 ");
		start = sb.length();
		sb.append(mAreaName);
		sb.setSpan(new ForegroundColorSpan(color31), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.append(" 车位一个。\n");
		start = sb.length();
		sb.append("预约成功后，收费计时开始，如无法到达，请取消！");
		sb.setSpan(new ForegroundColorSpan(colorf6), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		new AlertSelectDialog(this, sb, "预约", new AlertSelectDialog.OnSelectedListener() {
			@Override
			public void onDefine() {
				// Confirming a paid booking sends book_type 2.
				orderSeat(false);
			}

			@Override
			public void onCancel() {
			}
		}).show();
	}

	/**
	 * 预约
	 */
	private void orderSeat(boolean isFree) {
		// Checked again because this runs later from a dialog callback; the user, area and plate
		// ids all go into the request.
		if (mPlateItemBean != null) {
			HttpParams httpParams = new HttpParams();
			httpParams.put("user_id", BasisApp.mLoginBean.getId());
			httpParams.put("parking_id", mAreaId);
			httpParams.put("book_type", isFree ? 1 : 2);
			httpParams.put("plate_id", mPlateItemBean.getId());
			httpPost("http://www.parking.example:80/api.php/parking/do_book", httpParams, BookResultBean.class, HTTP_BOOK);
		}
	}

	/** http 预约车辆 */
	private final static int HTTP_BOOK = 2;
	
	@Override
	public void httpSuccess(int what, Object data) {
		switch (what) {
		case HTTP_PLATE_LIST:
			// 车牌查询
			plateListResult((PlateListBean) data);
			break;
		case HTTP_BOOK:
			// 预约车辆
			bookResult((BookResultBean) data);
			break;
		}
	}
	
	@Override
	public void httpFailure(int what, Object data) {
		// A non-null reply is cast to BasisBean to read its status code. For a booking, code 201
		// offers a recharge for the selected plate and keeps the screen open, while any other
		// booking failure gets the default handling and closes the screen. Plate-list failures get
		// only the default handling.
		if (data != null) {
			BasisBean basis = (BasisBean) data;
			if (what == HTTP_BOOK) {
				if (basis.getStatusCode() == 201) {
					new AlertSelectDialog(this, "账户余额不足，无法预约本停车场，如需预约请充值。", "立即充值", new AlertSelectDialog.OnSelectedListener() {
						@Override
						public void onDefine() {
							Intent intent = new Intent(BookActivity.this, PlateRechargeActivity.class);
							intent.putExtra("plateItemBean", mPlateItemBean);
							BookActivity.this.startActivity(intent);
						}

						@Override
						public void onCancel() {
						}
					}).show();
				} else {
					super.httpFailure(what, data);
					finish();
				}
			} else {
				super.httpFailure(what, data);
			}
		} else {
			super.httpFailure(what, data);
		}
	}
	
	/**
	 * 车牌列表查询结果
	 * @param plateListBean
	 */
	private void plateListResult(PlateListBean plateListBean) {
		mPlateListBean = plateListBean;
		// A reply without a default plate or with an empty list counts as having no plates. The
		// dialog either opens PlateAddActivity with isMustDefault under request code 1, so success
		// reruns initData, or closes the screen.
		if (mPlateListBean.getDefaultPlate() == null || mPlateListBean.getList() == null || mPlateListBean.getList().size() == 0) {
			new AlertSelectDialog(this, "您尚未添加任何车牌，请先添加车牌信息", "添加", new AlertSelectDialog.OnSelectedListener() {
				@Override
				public void onDefine() {
					Intent intent = new Intent(BookActivity.this, PlateAddActivity.class);
					intent.putExtra("isMustDefault", true);
					startActivityForResult(intent, 1);
				}

				@Override
				public void onCancel() {
					finish();
				}
			}).show();
		} else {
			//查询到信息
			if (mPlateListBean.getList().size() == 1) {
				// With a single plate there is nothing to switch to, so the change row is hidden.
				mLLChange.setVisibility(View.GONE);
			} else {
				mLLChange.setVisibility(View.VISIBLE);
			}
			// The default plate becomes the selection, which enables both booking buttons.
			mPlateItemBean = mPlateListBean.getDefaultPlate();
			mTVPlate.setText(mPlateItemBean.getPlate());
			// The time row shows the current moment to the minute; it is only displayed and never
			// sent with the booking.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			mTVTime.setText(format.format(c.getTime()));
		}
	}
	
	/**
	 * 预约返回
	 * @param bookResultBean
	 */
	private void bookResult(BookResultBean bookResultBean) {
		// Shows the server's status text; RESULT_OK tells the caller, which starts this screen
		// with request code 2 from AreaListAdapter, that a booking was made.
		Toast.makeText(this, bookResultBean.getStatusInfo(), Toast.LENGTH_SHORT).show();
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is used both for login and for adding a plate.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				//继续下面的流程
				setResult(Activity.RESULT_OK);
				// initData ignores its argument and rereads the Intent extras, so null is enough;
				// RESULT_OK is set first, so the caller sees success even if the user then leaves
				// without booking.
				initData(null);
			} else {
				// Cancelling login or plate adding closes the screen, since booking needs both.
				finish();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
