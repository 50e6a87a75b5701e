/*
 * Form for adding a new guardian or editing an existing one, decided by whether the starting
 * intent carries extras. In edit mode a serialized JianHuRen stored under "beanObj" prefills the
 * name, phone and relation spinner. The spinner listener keeps spinnner_text in step with the
 * chosen relation. The save handler validates the form with checkinfo and then posts it through
 * submit or xiugai. Either reply path re-enables the save button. A success reply sets result code
 * 30001 and closes the screen.
 */
package com.velderel.mly.parent.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.entity.JianHuRen;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.view.CommonToast;

/**
 * 
 * 添加监护人界面
 * 
 */
public class AddParentActivity extends Activity {
	private View rootView;
	@ViewInject(R.id.parent_name)
	private EditText parent_name;
	@ViewInject(R.id.parent_tel)
	private EditText parent_tel;
	@ViewInject(R.id.spinnner)
	private Spinner parent_guanxi;
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_save)
	private TextView tv_save;

	private Bundle bundle = null;
	// 发送过来的监护人信息
	private JianHuRen c_bean = null;
	/**
	 * True in edit mode; makes the save button call xiugai instead of submit.
	 */
	private boolean ischange = false;
	private String c_id;
	/**
	 * Relation sent as "family". It starts as the bean's value in edit mode and is overwritten on
	 * each spinner selection.
	 */
	private String spinnner_text;
	// 临时变量
	private Context mContext;
	/**
	 * Spinner index to preselect; it stays 0 when nothing matches.
	 */
	private int currentPosition = 0;
	ArrayAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_add_parent);
		AppManager.getInstance().addActivity(this);
		mContext = this;

		ViewUtils.inject(this);
		bundle = getIntent().getExtras();
		// Any extras bundle means edit mode, so "beanObj" must then hold a JianHuRen, or reading
		// c_bean.family throws a NullPointerException.
		if (bundle == null) {
			ischange = false;
			tv_title.setText("添加监护人");
			spinnner_text = "";
		} else {
			tv_title.setText("修改监护人");
			ischange = true;
			c_bean = (JianHuRen) bundle.getSerializable("beanObj");
			spinnner_text = c_bean.family;

		}

		adapter = ArrayAdapter.createFromResource(mContext, R.array.parents,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		parent_guanxi.setAdapter(adapter);
		// An empty relation is not searched for, so entry 0 is preselected.
		if (spinnner_text.length()>0) {
			getCurrentPosition();
		}
		parent_guanxi.setSelection(currentPosition);
		parent_guanxi.setOnItemSelectedListener(new SpinnerXMLSelectedListener());
		setdata();
	}

	/**
	 * Scans the relation array for the first entry equal to spinnner_text. For example, a match
	 * with the third entry sets currentPosition to 2; with no match it keeps its prior value.
	 */
	public void getCurrentPosition() {
		String[] titleArr = getResources().getStringArray(R.array.parents);
		if (titleArr != null) {
			int titleLength = titleArr.length;
			for (int i = 0; i < titleLength; i++) {
				if (titleArr[i].equals(spinnner_text)) {
					currentPosition = i;
					break;
				}
			}
		}
	}

	private void setdata() {
		if (c_bean != null) {
			parent_name.setText(c_bean.name);
			parent_tel.setText(c_bean.mobile);
		} else {
			parent_name.setText("");
			parent_tel.setText("");
		}
	}

	/**
	 * One handler serves both the back and save buttons, told apart by view id.
	 */
	@OnClick({ R.id.top_back, R.id.tv_save })
	public void myClick(View view) {
		if (view.getId() == R.id.top_back) {
			AppManager.getInstance().killTopActivity();
			c_bean = null;
		}
		if (view.getId() == R.id.tv_save) {
			// Disabled before validation so repeated taps cannot send duplicate requests. It is
			// re-enabled when validation fails or when the reply is handled.
			tv_save.setEnabled(false);
			if (checkinfo()) {
				if (!ischange) {
					submit();
				} else {
					xiugai();
				}
			} else {
				tv_save.setEnabled(true);
			}
		}

	}

	private void xiugai() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("name", parent_name.getText().toString().trim());
		params.addBodyParameter("mobile", parent_tel.getText().toString()
				.trim());
		params.addBodyParameter("family", spinnner_text);
		// Editing also sends the bean's id so the server knows which guardian to change.
		params.addBodyParameter("id", c_bean.id);
		new HttpPost<GsonObjModel<String>>(
				"/index.php/lsuperz/recson/guardian_edit", params, mContext) {
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				if ("10000".equals(response.code)) {
					CommonToast.makeText(mContext, response.message);
					// Code 30001 reports a successful save to the screen that started this one.
					AddParentActivity.this.setResult(30001);
					AppManager.getInstance().killTopActivity();
				} else {
					CommonToast.makeText(mContext, response.message);
				}
				// Re-enabled after any parsed reply, so the user can retry after a failure code.
				tv_save.setEnabled(true);

			}

			public void onParseError(GsonObjModel<String> response,
					String result) {
				CommonToast.makeText(mContext, response.message);
				tv_save.setEnabled(true);
			};
		};
	}

	private void submit() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("name", parent_name.getText().toString().trim());
		params.addBodyParameter("mobile", parent_tel.getText().toString()
				.trim());
		params.addBodyParameter("family", spinnner_text);
		// Same fields as the edit request but without an id, and posted to the add endpoint.
		new HttpPost<GsonObjModel<String>>(
				"/index.php/lsuperz/recson/guardian_add", params, mContext) {
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				if ("10000".equals(response.code)) {
					CommonToast.makeText(mContext, response.message);
					AddParentActivity.this.setResult(30001);
					AppManager.getInstance().killTopActivity();
				} else {
					CommonToast.makeText(mContext, response.message);
				}
				tv_save.setEnabled(true);

			}

			public void onParseError(GsonObjModel<String> response,
					String result) {
				CommonToast.makeText(mContext, response.message);
				tv_save.setEnabled(true);
			};
		};
	}

	private boolean checkinfo() {
		// Fields are checked in the order name, phone, relation, and the first empty one stops the
		// check with its own message. Trimming makes a name of only spaces count as empty.
		if ("".equals(parent_name.getText().toString().trim())) {
			CommonToast.makeText(mContext, "姓名不能为空。");
			return false;
		} else if ("".equals(parent_tel.getText().toString().trim())) {
			CommonToast.makeText(mContext, "电话不能为空。");
			return false;
		} else if ("".equals(spinnner_text)) {
			CommonToast.makeText(mContext, "关系不能为空。");
			return false;
		}
		return true;
	}

	class SpinnerXMLSelectedListener implements OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Reads the text from the adapter at the chosen index, so spinnner_text always holds
			// one entry of the relation array.
			spinnner_text = (String) adapter.getItem(position);

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

}
