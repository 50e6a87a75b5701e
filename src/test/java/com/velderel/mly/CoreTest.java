/*
 * Tests the HTTP and view-binding layers directly, not through screens. login builds a request
 * with the mobile, the password and an empty push key, lets an anonymous HttpPost subclass store
 * the parsed reply in a one-slot array, and polls until it arrives. The abort test aborts one
 * request, then runs a working login and waits another half second to show that the aborted one
 * never answered. The last test builds the password change screen and checks its bound title,
 * submit click and back button.
 */
package com.velderel.mly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.mly.constant.Interface;
import com.velderel.mly.login.entity.UserInfo;
import com.velderel.mly.parent.user.ChangePsdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreTest extends AppTest {

	private GsonObjModel<UserInfo> login(String password) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", "13800000001");
		params.addBodyParameter("passwd", password);
		params.addBodyParameter("push_key", "");
		// The anonymous subclass can only write into a final holder, so the reply goes into this
		// single slot.
		final Object[] reply = new Object[1];
		// No send call follows, so the test relies on constructing the HttpPost to start the
		// request.
		new HttpPost<GsonObjModel<UserInfo>>(Interface.LOGIN, params, RuntimeEnvironment.getApplication()) {
			@Override
			public void onParseSuccess(GsonObjModel<UserInfo> response, String result) {
				reply[0] = response;
			}
		};
		waitFor(() -> reply[0] != null);
		@SuppressWarnings("unchecked")
		GsonObjModel<UserInfo> response = (GsonObjModel<UserInfo>) reply[0];
		return response;
	}

	@Test
	public void loginThroughHttpPostChecksThePassword() {
		GsonObjModel<UserInfo> ok = login("123456");
		// "10000" is the reply code for a successful login, and a token must come with it.
		assertEquals("10000", ok.code);
		assertNotNull(ok.resultCode.token);
		assertTrue(ok.resultCode.token.length() > 0);

		GsonObjModel<UserInfo> bad = login("654321");
		// A wrong password gives "20000" and a message that is not empty.
		assertEquals("20000", bad.code);
		assertTrue(bad.message.length() > 0);
	}

	@Test
	public void anAbortedRequestGetsNoReply() {
		List<String> replies = new ArrayList<String>();
		new HttpPost<GsonObjModel<UserInfo>>(Interface.LOGIN, RuntimeEnvironment.getApplication()) {
			@Override
			public void onParseSuccess(GsonObjModel<UserInfo> response, String result) {
				replies.add(result);
			}
		}.abortRequest();
		// A working login proves the server answers while the aborted request stays silent.
		assertEquals("10000", login("123456").code);
		// Waits half a second past that reply, so a late answer to the aborted request would still
		// be caught.
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertTrue(replies.isEmpty());
	}

	@Test
	public void injectBindsViewsAndClicks() {
		// Built on its own with no login, so only what the screen itself binds is tested.
		ChangePsdActivity activity = Robolectric.buildActivity(ChangePsdActivity.class).setup().get();
		assertEquals("修改密码", text(activity, R.id.top_title));

		activity.findViewById(R.id.submit).performClick();
		// Submitting the empty form must be refused with a toast.
		assertEquals("请先输入完整信息", toast());

		activity.findViewById(R.id.top_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
