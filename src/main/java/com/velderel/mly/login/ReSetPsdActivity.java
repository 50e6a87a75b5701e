/*
 * Resets a password by phone verification: one button asks the server to send a verification code
 * to the entered number, and submit sends phone, code and new password to the password-editing
 * endpoint. Views are bound by annotation injection and clicks routed through one annotated
 * handler. Both requests treat response code "10000" as success and show the server's message as a
 * toast either way; a successful reset closes this screen through AppManager.
 */
package com.velderel.mly.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.view.CommonToast;

public class ReSetPsdActivity extends Activity {
    @ViewInject(R.id.top_back)
    private ImageView ic_back;
    @ViewInject(R.id.submit)
    private TextView submit;
    @ViewInject(R.id.edt_phone)
    private EditText edt_phone;
    @ViewInject(R.id.edt_pwd)
    private EditText edt_pwd;
    @ViewInject(R.id.edt_new_psd)
    private EditText edt_new_psd;
    @ViewInject(R.id.edt_new_psd2)
    private EditText edt_new_psd2;
    @ViewInject(R.id.tv_get_code)
    private TextView tv_get_code;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    private Context mContext;
    private View rootview;
    /**
     * Filled from resultCode on each successful response of either request.
     */
    private String code;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fm_reset_psd);
        AppManager.getInstance().addActivity(ReSetPsdActivity.this);
        // Injection needs the layout set above to find the annotated views; tv_title is only
        // usable after it.
        ViewUtils.inject(this);
        tv_title.setText("重置密码");
            // Context for toasts and requests; set at the end of onCreate, before any click can
            // arrive.
            mContext=this;

	}
  @OnClick({R.id.top_back,R.id.tv_get_code,R.id.submit})
    public void viewClick(View view){
      // The checks are separate ifs, but each view id matches only one of them.
      if (view.getId()== R.id.top_back) {
          AppManager.getInstance().killTopActivity();
      }
      if (view.getId()==R.id.tv_get_code){
          // "".endsWith(s) is true only when s is empty, so this stops on an empty or
          // whitespace-only phone number.
          if("".endsWith(edt_phone.getText().toString().trim())){
              CommonToast.makeText(ReSetPsdActivity.this,"手机号不能为空");
              return;
          }else{
              getcode(edt_phone.getText().toString().trim());
          }

      }
      if(view.getId()==R.id.submit){
          submit();
      }
  }
    private void submit() {
        if (checkinfo()) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("mobile", edt_phone.getText().toString().trim());
            // edt_pwd holds the verification code, sent as captcha; edt_new_psd2 is used only for
            // the match check and is not sent.
            params.addBodyParameter("captcha", edt_pwd.getText().toString().trim());
            params.addBodyParameter("passwd", edt_new_psd.getText().toString().trim());
            // The request is started by constructing this anonymous HttpPost; no other send call
            // is made here.
            new HttpPost<GsonObjModel<String>>("/index.php/lsuperz/userinfo/editpasswd", params, mContext) {
                @Override
                public void onParseSuccess(GsonObjModel<String> response, String result) {
                    if ("10000".equals(response.code)) {
                        CommonToast.makeText(mContext, response.message);
                        code = response.resultCode;
                        // Only success closes the screen; failures leave the form filled for
                        // another try.
                        AppManager.getInstance().killTopActivity();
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
    }

    private boolean checkinfo() {
        // Checks run in order and only the first failing one shows its toast; e.g. an empty phone
        // and empty code report only the phone.
        boolean result = false;
        if ("".equals(edt_phone.getText().toString().trim())) {
            CommonToast.makeText(mContext,"手机号不能为空。");
        } else if ("".equals(edt_pwd.getText().toString().trim())) {
            CommonToast.makeText(mContext,"验证码不能为空。");
        }else if ("".equals(edt_new_psd.getText().toString().trim())) {
                CommonToast.makeText(mContext,"密码不能为空。");
        }else if ("".equals(edt_new_psd2.getText().toString().trim())) {
        CommonToast.makeText(mContext,"密码不能为空。");
        }else if(!edt_new_psd.getText().toString().trim().equals(edt_new_psd2.getText().toString().trim())){
            CommonToast.makeText(mContext,"两次密码不一致");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Reached only with a non-empty trimmed number; the response toast tells the user whether the
     * code was sent.
     */
    private void getcode(String phone) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", phone);
        new HttpPost<GsonObjModel<String>>("/index.php/lsuperz/userinfo/setcaptcha", params, mContext) {
            @Override
            public void onParseSuccess(GsonObjModel<String> response, String result) {
                if ("10000".equals(response.code)) {
                    CommonToast.makeText(mContext, response.message);
                    code = response.resultCode;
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
}
