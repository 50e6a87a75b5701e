/*
 * Shows one photo with the names tied to it, its caption, whether this user has downloaded it and
 * the download cost, and lets the user download it. onCreate reads the "pic_id" and "id" extras,
 * then starts three independent requests for download status, photo detail and cost, each writing
 * its own views when code "10000" comes back. The download button opens a confirm dialog.
 * Confirming hands the photo URL, the progress dialog and the status view to DownLoadUtils, but
 * only once the detail reply has set picinfo.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.entity.PicBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.utils.DownLoadUtils;
import com.velderel.mly.view.CommonDialog;

public class BigImage extends Activity {
	public static boolean mIsShowProgress = false;// 标识进度条是否显示中
	private String m_id;// 当前照片的id
	private String p_id;// 所属相册的id
	/**
	 * Joined names of the people tied to the photo, built up by setdata.
	 */
	private String name = "";
	private Context mcontext;
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.tv_download)
	private TextView tv_download;
	private ProgressDialog mProgressDialog;
	@ViewInject(R.id.tv_child_name)
	private TextView tv_child_name;
	@ViewInject(R.id.iv_pic)
	private ImageView iv_pic;
	@ViewInject(R.id.tv_notice)
	private TextView tv_notice;
	@ViewInject(R.id.is_down)
	private TextView is_down;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.down_path)
	private TextView down_path;
	@ViewInject(R.id.down_coast)
	private TextView down_coast;
	private PicBean picinfo;
	/**
	 * Download cost as returned by the server, shown in down_coast with a unit label.
	 */
	private String jindou = "";
	private CommonDialog diag;

	@OnClick({ R.id.top_back, R.id.tv_download })
	public void mClick(View view) {
		// The two checks are independent ifs, and each click matches at most one of the ids.
		if (view.getId() == R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		}
		if (view.getId() == R.id.tv_download) {
			// picinfo is set only after albumlistitem returns "10000"; until then confirming
			// downloads nothing.
			diag = new CommonDialog(mcontext, 2, "下载",
					"取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (picinfo != null) {
								DownLoadUtils.downLoadByUrl(mcontext,
										picinfo.file, mProgressDialog, is_down,
										m_id);
							}
							diag.dismiss();
						}
					}, null, "确定下载", "下载可能消耗一定红旗是否下载？");
			diag.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_big_pic);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mcontext = this;
		tv_title.setText("照片详情");
		name = "";
		initView();
		// Both extras are read through getExtras(), so the starting intent has to carry a bundle
		// with "pic_id" and "id".
		p_id = getIntent().getExtras().getString("pic_id");
		m_id = getIntent().getExtras().getString("id");
		// The three requests below are independent and may finish in any order; each writes only
		// its own views.
		isDownImage();// 是否下载过
		getPicDetail(p_id, m_id);
		getdownload();
	}

	// 是否下载过图片
	private void isDownImage() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("id", m_id);
		new HttpPost<GsonObjModel<String>>("/index.php/lsuperz/recson/download_status", params,
				mcontext) {
			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				super.onParseError(response, result);
			}

			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				super.onParseSuccess(response, result);
				if ("10000".equals(response.code)) {
					// resultCode "0" shows not downloaded and any other value shows downloaded;
					// nothing is shown for codes other than "10000".
					if ("0".equals(response.resultCode)) {
						is_down.setText("未下载");
					} else {
						is_down.setText("已下载");
					}
				}
			}
		};
	}

	private void initView() {
		down_path.setText("下载照片可直接在图库中看到！");
		// Created once here and passed to DownLoadUtils on each confirm: horizontal style with a
		// determinate bar, and the back key cannot cancel it.
		mProgressDialog = new ProgressDialog(this); // 准备对话框
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setTitle("正在下载。。。");
		mProgressDialog.setIndeterminate(false); // 设置ProgressDialog 的进度条是否不明确
		mProgressDialog.setCancelable(false); // 设置ProgressDialog
												// 是否可以按退回按键取消
	}

	private void getPicDetail(String pId, String mId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		// The album id goes under "id" and the photo id under "photo".
		params.addBodyParameter("id", pId);
		params.addBodyParameter("photo", mId);
		new HttpPost<GsonObjModel<PicBean>>("/index.php/lsuperz/recson/albumlistitem", params,
				mcontext) {
			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				super.onParseError(response, result);
			}

			@Override
			public void onParseSuccess(GsonObjModel<PicBean> response,
					String result) {
				super.onParseSuccess(response, result);
				if ("10000".equals(response.code)) {
					// Stored for the download dialog, which does nothing until this is set.
					picinfo = response.resultCode;
					setdata(picinfo);
				}
			}
		};
	}

	private void getdownload() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		new HttpPost<GsonObjModel<String>>("/index.php/lsuperz/download/getdimg",
				params, mcontext) {
			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				super.onParseError(response, result);
			}

			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				super.onParseSuccess(response, result);

				if ("10000".equals(response.code)) {
					// The raw resultCode is shown with the unit text appended, e.g. "5" is
					// displayed as 5 followed by the unit.
					jindou = response.resultCode;
					down_coast.setText(jindou + "个红旗");
				}
			}
		};
	}

	protected void setdata(PicBean pic) {
		// 拼接照片关联的名字
		for (PicBean.info minfo : pic.associated) {
			// Each name is followed by a space, e.g. names A and B give "A B "; name starts empty
			// from onCreate.
			name += minfo.name + " ";
		}
		tv_child_name.setText(name);
		// An empty file string skips loading the image; the caption is set either way.
		if (!"".equals(pic.file)) {
			BitmapHelp.displayOnImageView(mcontext, iv_pic, pic.file,
					R.drawable.ic_qq, R.drawable.ic_qq);
		}
		tv_notice.setText(pic.text);
	}
}
