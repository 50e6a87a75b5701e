/*
 * Shows the logged-in user's child record and guardian list. It lets the user edit the child's
 * nickname and notice, replace the avatar, and delete or open guardians. onCreate sends two
 * token-authenticated posts one after the other: one fills the child fields and sets mchild, and
 * the other sets the guardian lists and builds the adapter. Album picks and camera shots land in
 * the shared Bimp.tempSelectBitmap list, and its last item is uploaded and shown; onPause empties
 * that list. A reply counts as success only when its code equals "10000"; any other code, or a
 * parse error, shows the server message as a toast.
 */
package com.velderel.mly.parent.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.velderel.mly.adapter.AdapterBBJianHuListView;
import com.velderel.mly.entity.BaoBeiBean;
import com.velderel.mly.entity.JianHuRen;
import com.velderel.mly.icb.IcBack;
import com.velderel.mly.icb.Ic_Parent;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.photo.activity.AlbumActivity;
import com.velderel.mly.photo.util.Bimp;
import com.velderel.mly.photo.util.FileUtils;
import com.velderel.mly.photo.util.ImageItem;
import com.velderel.mly.utils.ListViewUtils;
import com.velderel.mly.utils.PopwindowUtils;
import com.velderel.mly.view.CommonToast;

import java.io.File;
import java.util.List;

public class BaoBeiActivity extends Activity {

	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	private Context mContext;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.my_pic)
	private ImageView my_pic; 
	@ViewInject(R.id.baobei_name)
	private TextView baobei_name;
	@ViewInject(R.id.beobei_sex)
	private TextView beobei_sex;
	@ViewInject(R.id.baobei_birthday)
	private TextView baobei_birthday;
	@ViewInject(R.id.baobei_school)
	private TextView baobei_school;
	@ViewInject(R.id.now_address)
	private TextView now_address;
	@ViewInject(R.id.baobei_notice)
	private EditText baobei_notice;
	@ViewInject(R.id.baobei_nick)
	private EditText baobei_nick;
	@ViewInject(R.id.baobei_class)
	private TextView baobei_class;
	@ViewInject(R.id.tv_redhua_num)
	private TextView tv_redhua_num;
	@ViewInject(R.id.baobei_parent)
	private ListView baobei_parent;
	@ViewInject(R.id.baobei_updata)
	private TextView baobei_updata;
	@ViewInject(R.id.ll_user_has_not_login_container)
	private RelativeLayout ll_user_has_not_login_container;
	/**
	 * Request code for the camera intent, kept apart from 10002 (album) and 10003 (guardian
	 * screen) so onActivityResult can tell the three results apart.
	 */
	private static final int TAKE_PICTURE = 1;
	/**
	 * Set only by the childinfo reply and null until then; myClick's update branch checks it, and
	 * mUpDataChild reads its id.
	 */
	private BaoBeiBean mchild;
	/**
	 * The list the adapter shows and that a successful delete removes from.
	 */
	private List<JianHuRen> mlist;
	/**
	 * Set to the same list object that setData stores in mlist, so a removal through mlist also
	 * shifts the positions that row clicks read here, and the two stay in step.
	 */
	private List<JianHuRen> jianlulist;
	private AdapterBBJianHuListView adapter;
	private View rootView;
	/**
	 * Row of the guardian whose delete is being sent; each delete keeps that guardian for its reply.
	 */
	private int index=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_baobei);
		AppManager.getInstance().addActivity(this);
		mContext=this;
		// Injection must follow setContentView and come before any use of the @ViewInject fields,
		// which stay null until then; tv_title on the next line already needs it.
		ViewUtils.inject(this);
		tv_title.setText("我的宝贝");
		// Both requests are in flight together and their replies may arrive in either order; each
		// reply writes only its own fields.
		initBaoBeiData();
		getallPerson();
		// Only installs the row click on baobei_parent; the adapter is attached later by setData.
		initListener();
	}
	private void initBaoBeiData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		new HttpPost<GsonObjModel<BaoBeiBean>>(
				"/index.php/lsuperz/childinfo/catbabybaby", params,
				mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<BaoBeiBean> response,
					String result) {
				// resultCode carries the payload (here a BaoBeiBean), not a status; the status is
				// in code.
				if ("10000".equals(response.code)) {
					mchild=response.resultCode;
					setData2(mchild);
				} else {
					CommonToast.makeText(mContext, response.message);
				}
			}

			private void setData2(BaoBeiBean mchild) {
				// An avatar equal to "" keeps the layout's picture; otherwise the URL is loaded
				// with ic_qq passed for both fallback drawables.
				if (!"".equals(mchild.avatar)) {
					BitmapHelp.displayOnImageView(mContext, my_pic,
							mchild.avatar, R.drawable.ic_qq, R.drawable.ic_qq);
				}
				tv_redhua_num.setText(mchild.flowers);
				baobei_name.setText(mchild.realname);
				baobei_nick.setText(mchild.nickname);
				baobei_birthday.setText(mchild.birth);
				// gender "1" shows 男 and "2" shows 女; any other value leaves beobei_sex with its
				// layout text.
				if ("1".equals(mchild.gender)) {
					beobei_sex.setText("男");
				}
				if ("2".equals(mchild.gender)) {
					beobei_sex.setText("女");
				}
				baobei_school.setText(mchild.school);
				now_address.setText(mchild.address);
				baobei_notice.setText(mchild.notice);
				baobei_class.setText(mchild.class_name);

			}

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				CommonToast.makeText(mContext, response.message);
			}

		};
	}
	public void getallPerson() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		new HttpPost<GsonObjModel<List<JianHuRen>>>(
				"/index.php/lsuperz/recson/guardian", params, mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<List<JianHuRen>> response,
					String result) {
				if ("10000".equals(response.code)) {
					jianlulist = response.resultCode;
					setData(response.resultCode);
				} else {
					CommonToast.makeText(mContext, response.message);
				}
			}
			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				CommonToast.makeText(mContext, response.message);
			}
		};
	}
	
	protected void setData(List<JianHuRen> guardians) {
		mlist = guardians;
		// A new adapter is built on each load, so a reload after result 30001 replaces the rows
		// rather than appending to them.
		adapter = new AdapterBBJianHuListView(mContext,mlist);
		adapter.setCallback(new Ic_Parent() {

			@Override
			public void addParent() {
				Intent intent = new Intent(mContext,
						AddParentActivity.class);
				startActivityForResult(intent, 10003);
			}

			@Override
			public void delParent(List<JianHuRen> mlist, int mposition) {
				// The position is stored before the request is built so that mdelParent can
				// capture that row; the next delete overwrites it.
				index=mposition;
				mdelParent(mlist.get(mposition).id);
			}
		});
		baobei_parent.setAdapter(adapter);
		// Runs after setAdapter because the height is measured from the adapter's rows.
		ListViewUtils.setListViewHeightBasedOnChildren(baobei_parent);
	
		
		
	}

	/**
	 * View ids handled by myClick; each id here must be one of the branches below to have any
	 * effect.
	 */
	@OnClick({ R.id.top_back, R.id.baobei_updata, R.id.my_pic, R.id.ll_user_has_not_login_container })
	public void myClick(View view) {
		if (view.getId() == R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		} else if (view.getId() == R.id.baobei_updata && mchild != null) {
			// Disabled until the update reply, so a second tap cannot send the same update twice;
			// both callbacks re-enable it. Until the child's record has arrived the tap does nothing.
			baobei_updata.setEnabled(false);
			mUpDataChild();
		} else if (view.getId() == R.id.ll_user_has_not_login_container) {
			PopwindowUtils.showPopwindow(mContext, my_pic);
			// The album choice starts AlbumActivity under 10002, and the camera choice starts
			// ACTION_IMAGE_CAPTURE under TAKE_PICTURE; both results return to onActivityResult.
			new PopwindowUtils().setCallBack(new IcBack() {

				@Override
				public void oPenPics() {
					Intent intent = new Intent(mContext, AlbumActivity.class);
					startActivityForResult(intent, 10002);
				}

				@Override
				public void oPenPhoto() {
					Intent openCameraIntent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(openCameraIntent, TAKE_PICTURE);
				}
			});

		}
	}

	// 照片回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only AlbumActivity.RESULT_PICKED counts. The picked image is read as the last item of
		// Bimp.tempSelectBitmap, and the size check keeps get(size-1) from reaching -1 on an empty
		// list.
		if (requestCode == 10002 && resultCode == AlbumActivity.RESULT_PICKED) {
			if (Bimp.tempSelectBitmap.size() != 0) {
				updataimg( Bimp.tempSelectBitmap.get(Bimp.tempSelectBitmap.size()-1));
				my_pic.setImageBitmap( Bimp.tempSelectBitmap.get(Bimp.tempSelectBitmap.size()-1).getBitmap());
			}

		}
		// 10003 is the request code for AddParentActivity from both the add button and a row
		// click; on result 30001 the guardian list is reloaded.
		if (requestCode == 10003 && resultCode == 30001) {
			getallPerson();
		}	
		if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
				// A shot is added only while the shared list holds fewer than 9 items. With 9 or
				// more, the shot is not saved, and the block below uploads the newest existing
				// item.
				if (Bimp.tempSelectBitmap.size() < 9) {
					// The current millisecond count names the saved file and also serves as the
					// image id; the path built below, SDPATH + name + ".JPEG", is the file
					// updataimg later uploads.
					String fileName = String.valueOf(System.currentTimeMillis());
					// Without EXTRA_OUTPUT on the capture intent, the camera returns only a small
					// bitmap under the "data" extra.
					Bitmap bm = (Bitmap) data.getExtras().get("data");
					FileUtils.saveBitmap(bm, fileName);
					ImageItem takePhoto = new ImageItem();
					takePhoto.setBitmap(bm);
					takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".JPEG");
					takePhoto.setImageId(fileName);
					Bimp.tempSelectBitmap.add(takePhoto);
				}
				if (Bimp.tempSelectBitmap.size() != 0) {
					updataimg(Bimp.tempSelectBitmap.get(Bimp.tempSelectBitmap.size()-1));
				my_pic.setImageBitmap(Bimp.tempSelectBitmap.get(Bimp.tempSelectBitmap.size()-1).getBitmap());
			}
		}
	}

	private void updataimg(ImageItem imageItem) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		// Passing a File makes the avatar a file part of the body, read from the item's path when
		// the request is sent.
		params.addBodyParameter("avatar",
				new File(imageItem.getImagePath()));
		new HttpPost<GsonObjModel<String>>(
				"/index.php/lsuperz/recson/avatar_update", params, mContext) {

			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				// Both branches show the server message; the caller sets my_pic right after this
				// call, whatever the reply.
				if ("10000".equals(response.code)) {
					CommonToast.makeText(mContext, response.message);
				} else {
					CommonToast.makeText(mContext, response.message);
				}
			}
			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mContext, response.message);
			}
		};
	}
	private void initListener() {
		baobei_parent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(mContext,AddParentActivity.class);
				Bundle bdn=new Bundle();
				// position indexes jianlulist directly, and that row's JianHuRen goes as the
				// Serializable "beanObj" extra; the adapter's add callback uses the same request
				// code but sends no extra.
				bdn.putSerializable("beanObj", jianlulist.get(position));
				intent.putExtras(bdn);
				startActivityForResult(intent, 10003);
			}
		});
		

	}
	public void mdelParent(String guardianId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("id", guardianId);
		// The row is captured now instead of reading index in the reply, so a later delete that
		// changes index before this reply arrives still removes this guardian; remove(Object)
		// matches by equals.
		final JianHuRen row = mlist.get(index);
		new HttpPost<GsonObjModel<String>>(
				"/index.php/lsuperz/recson/guardian_del", params, mContext) {

			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				if ("10000".equals(response.code)) {
					CommonToast.makeText(mContext, response.message);
					mlist.remove(row);
					adapter.notifyDataSetChanged();
				} else {
					CommonToast.makeText(mContext, response.message);
				}
			}
			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mContext, response.message);
			}

		};
	}


	// 清除数据
	@Override
	public void onPause() {
		super.onPause();
		// Opening the album or camera pauses this activity first, so the list is empty when they
		// fill it, and onActivityResult reads it before the next pause.
		Bimp.tempSelectBitmap.clear();
	}

	public void mUpDataChild() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		// myClick calls this only once mchild is non-null; nickname and notice are sent trimmed.
		params.addBodyParameter("bbid", mchild.id);
		params.addBodyParameter("nickname", baobei_nick.getText().toString().trim());
		params.addBodyParameter("notice", baobei_notice.getText().toString().trim());
		
		new HttpPost<GsonObjModel<String>>(
				"/index.php/lsuperz/childinfo/updatebb", params,
				mContext) {

			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				if ("10000".equals(response.code)) {
					CommonToast.makeText(mContext, response.message);
					// On success the screen closes; the button is re-enabled after either branch.
					AppManager.getInstance().killTopActivity();
				} else {
					CommonToast.makeText(mContext, response.message);
				}
				baobei_updata.setEnabled(true);
			}
			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mContext, response.message);
				baobei_updata.setEnabled(true);
			}

		};
	}

}
