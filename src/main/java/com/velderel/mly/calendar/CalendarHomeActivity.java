/*
 * Shows a month calendar grid in one of two modes, chosen by the launching intent. With extras, it
 * is an attendance sheet filled from a serialized DataBean list and fetched again from the server
 * as the user pages months. Without extras, it is a date picker that returns the tapped day to its
 * caller. Paging runs from addListener to getKaoQin, which reads the shown year and month back
 * from topText and computes the offset from today. It then either posts a request whose callback
 * calls setMonth, or rebuilds the adapter directly. Each rebuild makes a new CalendarAdapter.
 */
package com.velderel.mly.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.constant.Interface;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.view.CommonToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarHomeActivity extends Activity implements
		GestureDetector.OnGestureListener {

	public static final String TAG = "KAOQINJILU";
	@ViewInject(R.id.tv_back_left)
	private TextView tv_left;
	@ViewInject(R.id.tv_back_right)
	private TextView tv_right;
	private GestureDetector gestureDetector = null;
	private CalendarAdapter calV = null;  //代表日历内容
	@ViewInject(R.id.gv_riqi)
	private GridView gridView;  //表格日历
	@ViewInject(R.id.tv_user_sign_month)
	private TextView topText;   //显示日历上的“年月”数字
	@ViewInject(R.id.top_title)
	private TextView top_title;
	@ViewInject(R.id.top_back)
	private TextView ic_back;
	@ViewInject(R.id.tv_all_absent_days)
	private TextView tv_all_absent_days;

	/**
	 * Static, so the value outlives the activity; onCreate zeroes it and getKaoQin recomputes it
	 * from the header.
	 */
	private static int jumpMonth = 0;      //借助此整数定位日期减少，和增加
	private static int jumpYear = 0;       //借助此整数定位年份的减少和增多
	private int year_c = 0; 			   //当前的实际的年份
	private int month_c = 0;			   //当前的实际的月份，并只是为跳转到当前实际的月份。
	private int day_c = 0;            	   //当前的实际的日期，为突出当前天的日期作为参照物 
	private String currentDate = ""; 
	private Bundle bun = null;
	/**
	 * Day entries handed to the adapter; replaced by the server list in setMonth and cleared when
	 * paging in picker mode.
	 */
	private List<DataBean> days = new ArrayList<DataBean>();
	private Context mcontext;
	boolean signSuccess = false;
	private int tv_year;
	private int tv_month;
	private List<String> signDates;
	Intent intent;

	/**
	 * Splits today's date, formatted as year-month-day, into numbers; tv_year and tv_month start
	 * on the current month.
	 */
	public CalendarHomeActivity() {
		Date date = new Date();   //获取当前的日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = sdf.format(date);
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
		tv_year = year_c;
		tv_month = month_c;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_main);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);//将该activity添加到管理器中
		setupView();
		mcontext = this;
		// The extras fix the mode for the whole screen: bun is checked again on paging and on item
		// taps.
		bun = getIntent().getExtras();
		if (bun != null) {
			top_title.setText("考勤表");
			days = (List<DataBean>) bun.getSerializable("kaoqin_data");
		} else {
			top_title.setText("课业安排");
		}
		gestureDetector = new GestureDetector(this, this);
	
		addGridView(); //添加表格日历.把时间加载到日历中
		// The static offsets may still hold values from an earlier visit, so they are reset before
		// the first adapter is built.
		jumpMonth = 0; //每次进这个页面，默认为当前月份的数据
		jumpYear = 0; //每次进这个页面，默认为当前年份的数据
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
		calV = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear,
				year_c, month_c, day_c, days, false);
		gridView.setAdapter(calV);
		calV.notifyDataSetChanged();
		// Must follow the assignment of calV, because the header text is read from the adapter's
		// shown year and month.
		addTextToTopTextView(topText); //把日历上面的：年月 显示出来
	}

	private void setupView() {
		ic_back.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取考勤
	 *
	 */
	public void getKaoQin(final int kind) {
		addGridView(); //添加表格日历.把时间加载到日历中
		// The year and month are read back from topText, whose text is "year-month\t"; trim drops
		// the tab. Changing the format in addTextToTopTextView breaks this parse. The offset is
		// taken from the shown month too, so a failed request leaves it where the display is.
		tv_month = Integer.parseInt(topText.getText().toString().trim().split("-")[1]);
		tv_year = Integer.parseInt(topText.getText().toString().trim().split("-")[0]);
		// Example: today in month 11 and the header one year later at month 2 gives 1*12 + 2 - 11
		// = 3.
		jumpMonth = (tv_year - year_c) * 12 + tv_month - month_c;
		if (kind == 0) {  //是表格日历显示的“年” “月”数字减少，根据年月来定位当前应该显示的月份数据
			jumpMonth--;
			tv_month--;
		}
		if(kind == 1) {
			jumpMonth++;
			tv_month++;
		}
		// Example: stepping back from month 1 gives 0, which wraps to 12 of the previous year; 13
		// wraps to 1 of the next year.
		if(tv_month == 0) {
			tv_month = 12;
			tv_year --;
		} else if(tv_month == 13) {
			tv_month =1;
			tv_year++;
		}
		addTextToTopTextView(topText); //把日历上面的：年月 显示出来
		String time = tv_year + "-" + tv_month;
		if (bun != null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginInfo.getToken());
			params.addBodyParameter("ym", time);
			// The request completes asynchronously; every callback re-enables both arrows, which
			// addListener disabled before calling here.
			new HttpPost<GsonObjModel<List<DataBean>>>(Interface.KAOQINJILU, params, mcontext){

				@Override
				public void onParseError(GsonObjModel<String> response, String result) {
					CommonToast.makeText(mcontext, response.message);
					tv_left.setEnabled(true);
					tv_right.setEnabled(true);
				}

				@Override
				public void onFailure(HttpException exception, String errorMsg) {
					super.onFailure(exception, errorMsg);
					tv_left.setEnabled(true);
					tv_right.setEnabled(true);
				}

				@Override
				public void onParseSuccess(GsonObjModel<List<DataBean>> response, String result) {
					// Only code 10000 counts as success, and the day list is taken from
					// resultCode.
					if("10000".equals(response.code)) {
						CalendarHomeActivity.this.setMonth(response.resultCode);
					} else {
						CommonToast.makeText(mcontext, response.message);
					}
					tv_left.setEnabled(true);
					tv_right.setEnabled(true);
				};
			};

		} else {
			// Picker mode has no server data, so the adapter is rebuilt with an empty list for the
			// new offset.
			days.clear();
			calV = new CalendarAdapter(this, getResources(), jumpMonth,
					jumpYear, year_c, month_c, day_c, days, signSuccess);
			gridView.setAdapter(calV);
			calV.notifyDataSetChanged();
			addTextToTopTextView(topText); //把日历上面的：年月 显示出来
			tv_left.setEnabled(true);
			tv_right.setEnabled(true);
		}
	}

	/**
	 * Swaps in the fetched days and rebuilds the adapter, using the jumpMonth that getKaoQin just
	 * computed.
	 */
	protected void setMonth(List<DataBean> monthDays) {
		days = monthDays;
		calV = new CalendarAdapter(this, getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c, days, signSuccess);
		gridView.setAdapter(calV);
		calV.notifyDataSetChanged();
		addTextToTopTextView(topText); //把日历上面的：年月 显示出来
	}


	@OnClick({R.id.tv_back_left, R.id.tv_back_right, R.id.top_back})
	private void addListener(View v) {
		if (v.getId() == R.id.tv_back_left) {
			// Both arrows stay disabled until the month is redrawn or the request fails, so taps
			// can't start overlapping requests.
			tv_left.setEnabled(false);
			tv_right.setEnabled(false);
			getKaoQin(0);
		}
		if (v.getId() == R.id.tv_back_right) {
			tv_left.setEnabled(false);
			tv_right.setEnabled(false);
			getKaoQin(1);
		}
		if(v.getId() == R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		}
	}
	/**
	 * 把日历当前显示的年月写到给定的控件上
	 * 
	 * @param view
	 */
	public void addTextToTopTextView(TextView view) { 
		StringBuffer textDate = new StringBuffer();
		// Writes year-month followed by a tab; getKaoQin parses this text back, so the two formats
		// must agree.
		textDate.append(calV.getShowYear()).append("-")
		.append(calV.getShowMonth()).append("\t");
		view.setText(textDate);
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 10001 forwards the returned time_result to this screen's caller as "time" with
		// result code 10000, then closes this screen.
		case 10001:
			intent = new Intent();
			intent.putExtra("time", data.getStringExtra("time_result"));
			setResult(10000, intent);
			AppManager.getInstance().killTopActivity();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void addGridView() {
		// Called again on each page turn, so the grid is looked up and both listeners are set
		// anew, replacing the earlier ones.
		gridView = (GridView) findViewById(R.id.gv_riqi);
		gridView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);  //交给手势检测器处理
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {   //表格日历 的点击事件
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {   //参数position是点击的表格中的位置，从日历的开始算起的。现在计算出日历中点击的号数

				if (calV != null) {
					int startPosition = calV.getStartPositon();
					int endPosition = calV.getEndPosition();
					// Accepts positions from startPosition - 7 through endPosition - 7; for
					// example, start 10 and end 40 accept 3 to 33.
					if (startPosition <= position + 7&& position <= endPosition - 7) {
						
						String scheduleDay = calV.getDateByClickItem(position);  //扣去日期中间的".0",（2.0 变成了2）
						// split takes a regex, so the dot is escaped; "2.0" yields "2".
						String[] sday = scheduleDay.split("\\.");
						String day = sday[0];
						
						String scheduleYear = calV.getShowYear();
						String scheduleMonth = calV.getShowMonth(); //当前展示的月份
						String time = scheduleYear+"-"+scheduleMonth+"-"+day;
						// Only in picker mode does a tap return a result: the cell turns green,
						// and year-month-day goes back as "Time" with result code 100.
						if (bun == null) {
							//选择课表日期
							view.setBackgroundColor(Color.GREEN);;
							intent = new Intent();
							intent.putExtra("Time", time);
							setResult(100, intent);
							AppManager.getInstance().killTopActivity();
						}
					}
				}
			}
		});
	}

	/**
	 * The remaining gesture callbacks do nothing or return false; only onFling reacts.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling counts only past 120 pixels horizontally in either direction; it is reported as
		// handled but leaves the shown month as it is.
		if (e1.getX() - e2.getX() > 120) { //水平滑动距离超过120像素

			return true;
		} else if (e1.getX() - e2.getX() < -120) {

			return true;
		}
		return false;
	}
}
