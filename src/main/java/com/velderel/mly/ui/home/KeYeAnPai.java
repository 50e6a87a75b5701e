/*
 * Daily class-schedule screen with five weekday tabs. initTime fixes an anchor date, computes the
 * Monday-to-Friday dates of its week and highlights the anchor's tab. getKebiao then posts a date
 * and, on code "10000", stores the reply in kbBean and workinfo, which setdata shows as two lists
 * plus the homework text. Tapping a tab, or picking a date in the calendar screen, runs the same
 * steps for another date. kbBean is shared state: the add-course list, the submit button and
 * setdata all read it.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.utils.Log;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.adapter.AdapterInJiaKeListView;
import com.velderel.mly.adapter.AdapterInKeBiaoListView;
import com.velderel.mly.calendar.CalendarHomeActivity;
import com.velderel.mly.entity.HomeWorkInfo;
import com.velderel.mly.entity.KeBiaoBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.utils.ListViewUtils;
import com.velderel.mly.view.CommonToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 
 * 课业安排
 * 
 */
public class KeYeAnPai extends Activity {
	private Calendar calendar; 
	private SimpleDateFormat sdf;
	/**
	 * Starts as "0" and is replaced by the "type" extra whenever extras are present, even if that
	 * key is missing.
	 */
	private String type = "0";
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.lv_kebiao)
	private ListView lv_kebiao;
	@ViewInject(R.id.lv_jiake)
	private ListView lv_jiake;
	@ViewInject(R.id.tv_week1)
	private TextView tv_week1;
	@ViewInject(R.id.tv_week2)
	private TextView tv_week2;
	@ViewInject(R.id.tv_week3)
	private TextView tv_week3;
	@ViewInject(R.id.tv_week4)
	private TextView tv_week4;
	@ViewInject(R.id.tv_week5)
	private TextView tv_week5;
	@ViewInject(R.id.tv_current_time)
	private TextView tv_current_time;
	@ViewInject(R.id.tv_current_m)
	private TextView tv_current_m;
	/**
	 * Anchor date in yyyy-MM-dd, set by initTime.
	 */
	private String current_time;	//当前时间
	/**
	 * Monday to Friday of the displayed week in yyyy-MM-dd, matching tv_week1..tv_week5 in order;
	 * each tab sends its own value as cattime.
	 */
	private String data1,data2,data3,data4,data5;
	/**
	 * Calendar.DAY_OF_WEEK of the anchor date: 1 means Sunday and 7 means Saturday.
	 */
	private int week = 0;
	private String message;
	private String title;
	private AdapterInKeBiaoListView adapter;
	private AdapterInJiaKeListView adapter_plus;
	@ViewInject(R.id.tv_submit)
	private TextView tv_submit;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	private String id;
	private HomeWorkInfo workinfo;
	
	private Context mContext;
	private HttpPost<GsonObjModel<KeBiaoBean>> request;
	/**
	 * Last successful schedule reply; it is assigned only when the code is "10000".
	 */
	private KeBiaoBean kbBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_inclass_keye);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mContext=this;

		Bundle in = getIntent().getExtras();
		
		// Extras are optional; without them the four fields keep their defaults.
		if(in != null){
			type = in.getString("type");
			id = in.getString("id");
			message = in.getString("message");
			title = in.getString("title");
		}
		tv_title.setText("课业安排");
		// An empty string anchors on today, so the first load shows today's schedule.
		initTime("");
		getKebiao(current_time);
		initListenner();
	}

	private void initListenner() {
		lv_jiake.setOnItemClickListener(new AdapterView.OnItemClickListener() {			//加课购买
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
				Intent in = new Intent(mContext,JiaKe.class);
				Bundle bundle = new Bundle();
				// position indexes kbBean.plus, the same list that backs adapter_plus, so each row
				// matches its entry.
				bundle.putSerializable("plus", kbBean.plus.get(position));
				in.putExtras(bundle);
				startActivity(in);
			}
		});	
	}
	/**
	 * 	开始所有次数的时间
	 */
	private void initTime(String time){
		// Anchors on time (yyyy-MM-dd), or on today when time is empty or null. Each branch then
		// steps the calendar one day at a time to fill data1..data5. Example: a Wednesday (week 4)
		// gives data3 = anchor, then +1 for data4, +1 for data5, −3 for data2 and −1 for data1.
		Date date = null;
		sdf = new SimpleDateFormat("yyyy-MM-dd");  
		if("".equals(time) || time == null){
			date = new Date();
		}else{
			try {
				date = sdf.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		calendar = new GregorianCalendar();  
		if(date != null){
			calendar.setTime(date);  
		}
		current_time = sdf.format(date);
		// Sunday (1) takes the following Monday to Friday and Saturday (7) the preceding ones;
		// neither has a tab, so both call setColor(null).
		week = calendar.get(Calendar.DAY_OF_WEEK);
		String weekname = "";
		if(week == 1){
			weekname = "星期日";
			calendar.add(Calendar.DATE, 1);//星期日+1=星期一
			date = calendar.getTime();
			data1 = sdf.format(date);
			calendar.add(Calendar.DATE, 1);//星期一+1=星期二
			date = calendar.getTime();
			data2 = sdf.format(date);
			calendar.add(Calendar.DATE, 1);//星期二+1=星期三
			date = calendar.getTime();
			data3 = sdf.format(date);
			calendar.add(Calendar.DATE, 1);//星期三+1=星期四
			date = calendar.getTime();
			data4 = sdf.format(date);
			calendar.add(Calendar.DATE, 1);//星期四+1=星期五
			date = calendar.getTime();
			data5 = sdf.format(date);
			setColor(null);
		}else if(week == 2){
			weekname = "星期一";
			data1 = current_time;
			calendar.add(Calendar.DATE, 1);//星期一+1=星期二
			date = calendar.getTime();
			data2 = sdf.format(date);
			calendar.add(Calendar.DATE, 1);//星期二+1=星期三
			date = calendar.getTime();
			data3 = sdf.format(date);
			calendar.add(Calendar.DATE, 1);//星期三+1=星期四
			date = calendar.getTime();
			data4 = sdf.format(date);
			calendar.add(Calendar.DATE, 1);//星期四+1=星期五
			date = calendar.getTime();
			data5 = sdf.format(date);
			setColor(tv_week1);
		}else if(week == 3){
			weekname = "星期二";
			data2 = current_time;
			calendar.add(Calendar.DATE, 1);//星期二+1=星期三
			date = calendar.getTime();
			data3 = sdf.format(date);
			calendar.add(Calendar.DATE, 1);//星期三+1=星期四
			date = calendar.getTime();
			data4 = sdf.format(date);
			calendar.add(Calendar.DATE, 1);//星期四+1=星期五
			date = calendar.getTime();
			data5 = sdf.format(date);
			// The calendar now sits on Friday after three forward steps, so four days back lands
			// on Monday.
			calendar.add(Calendar.DATE, -4);//星期五-4=星期一
			date = calendar.getTime();
			data1 = sdf.format(date);
			setColor(tv_week2);
		}else if(week == 4){
			weekname = "星期三";
			data3 = current_time;
			calendar.add(Calendar.DATE, 1);//星期三+1=星期四
			date = calendar.getTime();
			data4 = sdf.format(date);
			calendar.add(Calendar.DATE, 1);//星期四+1=星期五
			date = calendar.getTime();
			data5 = sdf.format(date);
			calendar.add(Calendar.DATE, -3);//星期五-3=星期二
			date = calendar.getTime();
			data2 = sdf.format(date);
			calendar.add(Calendar.DATE, -1);//星期二-1=星期一
			date = calendar.getTime();
			data1 = sdf.format(date);
			setColor(tv_week3);
		}else if(week == 5){
			weekname = "星期四";
			data4 = current_time;
			calendar.add(Calendar.DATE, 1);//星期四+1=星期五
			date = calendar.getTime();
			data5 = sdf.format(date);
			calendar.add(Calendar.DATE, -2);//星期五-2=星期三
			date = calendar.getTime();
			data3 = sdf.format(date);
			calendar.add(Calendar.DATE, -1);//星期三-1=星期二
			date = calendar.getTime();
			data2 = sdf.format(date);
			calendar.add(Calendar.DATE, -1);//星期二-1=星期一
			date = calendar.getTime();
			data1 = sdf.format(date);
			setColor(tv_week4);
		}else if(week == 6){
			weekname = "星期五";
			data5 = current_time;
			calendar.add(Calendar.DATE, -1);//星期五-1=星期四
			date = calendar.getTime();
			data4 = sdf.format(date);
			calendar.add(Calendar.DATE, -1);//星期四-1=星期三
			date = calendar.getTime();
			data3 = sdf.format(date);
			calendar.add(Calendar.DATE, -1);//星期三-1=星期二
			date = calendar.getTime();
			data2 = sdf.format(date);
			calendar.add(Calendar.DATE, -1);//星期二-1=星期一
			date = calendar.getTime();
			data1 = sdf.format(date);
			setColor(tv_week5);
		}else{
			weekname = "星期六";									//星期六-1=星期五
			calendar.add(Calendar.DATE, -1);
			date = calendar.getTime();
			data5 = sdf.format(date);
			calendar.add(Calendar.DATE, -1);				//星期五-1=星期四
			date = calendar.getTime();
			data4 = sdf.format(date);
			calendar.add(Calendar.DATE, -1);				//星期四-1=星期三
			date = calendar.getTime();
			data3 = sdf.format(date);
			calendar.add(Calendar.DATE, -1);				//星期三-1=星期二
			date = calendar.getTime();
			data2 = sdf.format(date);
			calendar.add(Calendar.DATE, -1);				//星期二-1= 星期一
			date = calendar.getTime();
			data1 = sdf.format(date);
			setColor(null);
		}
		// weekname names the anchor day, which may be a weekend day outside the five tabs.
		tv_current_time.setText(current_time+" "+weekname);
		// The first seven characters of yyyy-MM-dd give the year-month label.
		tv_current_m.setText(current_time.substring(0, 7));		//当前的月份
	}
	@OnClick(value = {R.id.top_back,R.id.tv_submit,R.id.tv_week1,R.id.tv_week2,R.id.tv_week3,R.id.tv_week4,R.id.tv_week5,R.id.tv_current_m})
	public void viewOnClick(View view){
		if(view.getId() == R.id.top_back){
			AppManager.getInstance().killTopActivity();
		}else if(view.getId() == R.id.tv_submit){
			// The label that setdata writes doubles as the no-homework flag, so that text must be
			// changed in both places together.
			if("今天没有作业".equals(tv_submit.getText().toString())){
				CommonToast.makeText(mContext, "没有作业无法提交。");
			}else{
				Intent in = new Intent(mContext,TiJiaoZuoYe.class);
				// Homework id from the last loaded schedule.
				in.putExtra("hid", kbBean.homework.id);
				startActivity(in);
			}
		}else if(view.getId() == R.id.tv_week1){
			// Each tab highlights itself, rewrites the date line with its stored date and weekday,
			// and reloads the schedule for that date; data1..data5 stay as initTime computed them.
			setColor(tv_week1);
			tv_current_time.setText(data1+" "+"星期一");
			getKebiao(data1);
		}else if(view.getId() == R.id.tv_week2){
			setColor(tv_week2);
			tv_current_time.setText(data2+" "+"星期二");
			getKebiao(data2);
		}else if(view.getId() == R.id.tv_week3){
			setColor(tv_week3);
			tv_current_time.setText(data3+" "+"星期三");
			getKebiao(data3);
		}else if(view.getId() == R.id.tv_week4){
			setColor(tv_week4);
			tv_current_time.setText(data4+" "+"星期四");
			getKebiao(data4);
		}else if(view.getId() == R.id.tv_week5){
			setColor(tv_week5);
			tv_current_time.setText(data5+" "+"星期五");
			getKebiao(data5);
		}
		else if(view.getId() == R.id.tv_current_m){		//日历选择
			// Request code 1000 is matched in onActivityResult.
			Intent in =  new Intent(mContext,CalendarHomeActivity.class);
			startActivityForResult(in, 1000);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 100 is handled, and it reads the "Time" extra in yyyy-MM-dd. initTime moves
		// the tabs and the highlight to the picked week, and getKebiao loads that day.
		if(requestCode == 1000 && resultCode == 100){
			initTime(data.getExtras().getString("Time"));
			getKebiao(data.getExtras().getString("Time"));
		}
	}
	/**
	 * Resets all five tabs to the normal background and the date line's text colour, then marks
	 * tview. A null tview leaves no tab marked.
	 */
	private void setColor(TextView tview){
		// Clears every tab before marking one, so at most one tab is highlighted at a time.
		tv_week1.setBackgroundResource(R.drawable.ic_select_nor);
		tv_week2.setBackgroundResource(R.drawable.ic_select_nor);
		tv_week3.setBackgroundResource(R.drawable.ic_select_nor);
		tv_week4.setBackgroundResource(R.drawable.ic_select_nor);
		tv_week5.setBackgroundResource(R.drawable.ic_select_nor);
		// Unselected tabs borrow tv_current_time's text colours.
		tv_week1.setTextColor(tv_current_time.getTextColors());
		tv_week2.setTextColor(tv_current_time.getTextColors());
		tv_week3.setTextColor(tv_current_time.getTextColors());
		tv_week4.setTextColor(tv_current_time.getTextColors());
		tv_week5.setTextColor(tv_current_time.getTextColors());
		if(tview != null){
			tview.setBackgroundResource(R.drawable.ic_select_bg);
			tview.setTextColor(Color.WHITE);
		}
	}

	/**
	 * 获取课程表
	 * @param data
	 */
	private void getKebiao(String data) {
		// Posts the login token and the requested date as "cattime". The request is kept in a
		// field; its callbacks redraw the screen only on success.
		RequestParams params = new RequestParams();
		Log.e("data==","--------"+data);
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("cattime", data);

		request = new HttpPost<GsonObjModel<KeBiaoBean>>("/index.php/lsuperz/classinfo/inschoolgetsourorac", params, mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<KeBiaoBean> response,String result) {
				// Code "10000" replaces kbBean and workinfo and redraws. Code "20000" shows the
				// message. Any other code leaves the screen unchanged.
				if("10000".equals(response.code)){
					kbBean = response.resultCode;
					workinfo = kbBean.homework;
					setdata();
				}else if("20000".equals(response.code)){
					CommonToast.makeText(mContext, "错误信息:"+response.message);
				}
			}
			@Override
			public void onParseError(GsonObjModel<String> response,String result) {
				CommonToast.makeText(mContext, "错误信息:"+response.message);
			}
		};
	}

	protected void setdata() {
		// Both adapters are rebuilt from the new kbBean on every successful load, rather than
		// refreshed in place.
		adapter = new AdapterInKeBiaoListView(mContext,kbBean.sources);
		tv_content.setText(workinfo.contents);		//作业需求
		lv_kebiao.setAdapter(adapter);
		// Called after setAdapter so the list can be sized from its new rows; the add-course list
		// gets the same treatment below.
		ListViewUtils.setListViewHeightBasedOnChildren(lv_kebiao);
		adapter_plus = new AdapterInJiaKeListView(mContext, kbBean.plus);
		lv_jiake.setAdapter(adapter_plus);
		ListViewUtils.setListViewHeightBasedOnChildren(lv_jiake);
		// Empty contents show the no-homework label. The button stays enabled in both cases, so
		// viewOnClick decides by the label text.
		if("".equals(kbBean.homework.contents)){
			tv_submit.setText("今天没有作业");
			tv_submit.setEnabled(true);
		}else{
			tv_submit.setText("提交作业");
			tv_submit.setEnabled(true);
		}
	}
}
