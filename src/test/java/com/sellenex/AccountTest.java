/*
 * Exercises the account flows end to end under Robolectric: registration with verification codes,
 * login, password reset, feedback, profile edits, avatar crop and upload, settings and logout.
 * Each test builds activities directly, types into fields and clicks buttons. It then checks a
 * warning popup, a toast, the next started activity or values stored through Futil. Server replies
 * arrive later, so checks on them go through reply, waitToast or waitFor. Local input checks show
 * their popup or toast at once and are asserted directly. Futil.clearValues drops the stored
 * session so a test can log in again or see the logged-out state.
 */
package com.sellenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnera.httptools.ApplicationHome;
import com.example.testfragmentdemo.R;
import com.sellenex.activity.AboutUsActivity;
import com.sellenex.activity.FeedbackActivity;
import com.sellenex.activity.HeadDialogActivity;
import com.sellenex.activity.LearnCloudActivity;
import com.sellenex.activity.LoginActivity;
import com.sellenex.activity.MyInfoActivity;
import com.sellenex.activity.MyModifyNickNameActivity;
import com.sellenex.activity.MyModifySignatureActivity;
import com.sellenex.activity.MyModifyTrueNameActivity;
import com.sellenex.activity.MySettingActivity;
import com.sellenex.activity.RegisterActivity;
import com.sellenex.activity.RegistrationAgreementActivity;
import com.sellenex.activity.ResetPasswordActivity;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	@Test
	public void registerChecksInputAndCodeThenLogsIn() throws Exception {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(a, R.id.btn_getCheckNum);
		// An empty phone is rejected before any request, so the popup is already showing and
		// popupText reads it without waiting.
		assertEquals("请输入正确的手机号!", popupText());
		String phone = newPhone();
		type(a, R.id.et_phoneNumber, phone);
		type(a, R.id.et_pass1, "abc123");
		type(a, R.id.et_pass2, "abc124");
		click(a, R.id.btn_registerConfirm);
		// The password mismatch is also caught locally, hence popupText rather than reply.
		assertEquals("两次输入的密码不一致!", popupText());
		// 没有发过验证码：空码和编造的码都被拒绝
		type(a, R.id.et_pass2, "abc123");
		assertEquals("验证码错误", reply(() -> click(a, R.id.btn_registerConfirm)));
		type(a, R.id.et_checkNumber, "000000");
		assertEquals("验证码错误", reply(() -> click(a, R.id.btn_registerConfirm)));
		// Only after this request does the phone have a code, and code(phone) then yields the
		// value that the final confirm accepts.
		assertEquals("验证码已发送", reply(() -> click(a, R.id.btn_getCheckNum)));
		String code = code(phone);
		// Picks a wrong code that always differs from the real one: if code is "000001" the test
		// types "000002", otherwise it types "000001".
		type(a, R.id.et_checkNumber, code.equals("000001") ? "000002" : "000001");
		assertEquals("验证码错误", reply(() -> click(a, R.id.btn_registerConfirm)));
		// None of the rejected attempts may create a session.
		assertFalse(Futil.isLogin());
		type(a, R.id.et_checkNumber, code);
		click(a, R.id.btn_registerConfirm);
		// The register reply is asynchronous, so the test waits for the session before checking
		// the toast and stored values.
		waitFor(Futil::isLogin);
		assertEquals("恭喜注册成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, value("phone"));
		// A new account's nick_name starts out equal to its phone number.
		assertEquals(phone, value("nick_name"));
		assertFalse(value("session_key").isEmpty());
		assertStarted(a, LearnCloudActivity.class);
		assertTrue(a.isFinishing());
		// 已注册的手机号不能再要验证码
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(again, R.id.et_phoneNumber, phone);
		// Checked with a fresh activity: the registered phone is refused at the code request step.
		assertEquals("该手机号已注册", reply(() -> click(again, R.id.btn_getCheckNum)));
	}

	@Test
	public void loginFromMyTab() throws Exception {
		String phone = register("pw1234");
		// Clearing stored values logs the new user out, so the My tab shows the logged-out caption
		// and its header leads to LoginActivity.
		Futil.clearValues(ApplicationHome.getContext());
		LearnCloudActivity home = myTab();
		assertEquals("登录/注册", ((TextView) home.findViewById(R.id.tv_myNickName)).getText().toString());
		home.findViewById(R.id.ll_header).performClick();
		Intent toLogin = assertStarted(home, LoginActivity.class);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		click(a, R.id.btn_login);
		// Both the empty submission and the phone-only submission fail locally with the same
		// popup.
		assertEquals("账号/密码不能为空!", popupText());
		type(a, R.id.et_phoneNumber, phone);
		click(a, R.id.btn_login);
		assertEquals("账号/密码不能为空!", popupText());
		type(a, R.id.et_password, "pw12345");
		// A password one character longer reaches the server and is refused, and no session is
		// stored.
		assertEquals("手机号或密码错误", reply(() -> click(a, R.id.btn_login)));
		assertFalse(Futil.isLogin());
		type(a, R.id.et_password, "pw1234");
		click(a, R.id.btn_login);
		waitFor(Futil::isLogin);
		assertEquals("登陆成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, value("nick_name"));
		assertFalse(value("session_key").isEmpty());
		assertStarted(a, LearnCloudActivity.class);
		assertTrue(a.isFinishing());
		// 新的会话可用于会员请求
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		type(f, R.id.et_feedback, "登录后反馈");
		click(f, R.id.tv_send);
		// Succeeds only if the session_key saved by login is accepted for a member request.
		waitToast("反馈已提交，感谢您的支持!");
	}

	@Test
	public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
		String phone = register("old111");
		// Logged out so the reset starts from the login screen's forgot link.
		Futil.clearValues(ApplicationHome.getContext());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.forgotPass);
		Intent toReset = assertStarted(login, ResetPasswordActivity.class);
		ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class, toReset).setup().get();
		type(a, R.id.et_phoneNumber, newPhone());
		// A code request for an unregistered phone is refused by the server.
		assertEquals("该手机号未注册", reply(() -> click(a, R.id.btn_getCheckNum)));
		type(a, R.id.et_phoneNumber, phone);
		type(a, R.id.et_pass1, "new222");
		type(a, R.id.et_pass2, "new222");
		click(a, R.id.btn_submit);
		// Submitting before any code was sent reports the error as a toast, not a popup, so
		// waitToast is used here.
		waitToast("验证码错误");
		assertEquals("验证码已发送", reply(() -> click(a, R.id.btn_getCheckNum)));
		String code = code(phone);
		// Same wrong-code choice as in registration, always different from code.
		type(a, R.id.et_checkNumber, code.equals("000001") ? "000002" : "000001");
		click(a, R.id.btn_submit);
		waitToast("验证码错误");
		type(a, R.id.et_checkNumber, code);
		click(a, R.id.btn_submit);
		waitToast("密码修改成功！请重新登录");
		assertTrue(a.isFinishing());

		// login returns the popup text on failure and null on success. These lines therefore show
		// that the old password stopped working and the new one works.
		assertEquals("手机号或密码错误", login(phone, "old111"));
		assertNull(login(phone, "new222"));
		assertEquals(phone, value("phone"));
	}

	@Test
	public void agreementLoadsFromRegister() throws Exception {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(r, R.id.ZCXY);
		Intent i = assertStarted(r, RegistrationAgreementActivity.class);
		RegistrationAgreementActivity a = Robolectric.buildActivity(RegistrationAgreementActivity.class, i)
				.setup().get();
		String url = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
		// The agreement page is loaded into the WebView as soon as the screen is set up.
		assertEquals("http://booksite.example/agreement.php", url);
		click(a, R.id.btn_back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void feedbackNeedsTextAndASession() throws Exception {
		FeedbackActivity anon = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		type(anon, R.id.et_feedback, "没有登录");
		click(anon, R.id.tv_send);
		// Without a session the refusal arrives as a toast, and the screen stays open for another
		// try.
		waitToast("请先登录");
		assertFalse(anon.isFinishing());

		register("fb1234");
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		click(a, R.id.tv_send);
		// Empty text is refused locally, so the toast is present at once without waiting.
		assertEquals("请输入内容后提交", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_feedback, "希望多一些课程");
		click(a, R.id.tv_send);
		waitToast("反馈已提交，感谢您的支持!");
		assertTrue(a.isFinishing());
	}

	@Test
	public void myInfoShowsAndModifiesProfile() throws Exception {
		String phone = register("info12");
		LearnCloudActivity home = myTab();
		// With no nickname set, the header shows the phone number.
		assertEquals(phone, ((TextView) home.findViewById(R.id.tv_myNickName)).getText().toString());
		home.findViewById(R.id.ll_header).performClick();
		Intent toInfo = shadowOf(home).getNextStartedActivity();
		ActivityController<MyInfoActivity> c = Robolectric.buildActivity(MyInfoActivity.class, toInfo).setup();
		MyInfoActivity info = c.get();
		assertEquals(phone, text(info, R.id.tv_myNickName));

		// Each modify call opens the edit screen from its row and checks the prefilled text: the
		// phone for the nickname, empty for the others. It then saves a new value and waits for
		// that screen's own success toast; the toasts differ by a trailing "!".
		modify(info, R.id.ll_nickName, MyModifyNickNameActivity.class, R.id.et_nickName, phone, "新昵称", "修改成功!");
		modify(info, R.id.ll_trueName, MyModifyTrueNameActivity.class, R.id.et_trueName, "", "张三", "修改成功");
		modify(info, R.id.ll_signature, MyModifySignatureActivity.class, R.id.et_signature, "", "天天向上", "修改成功");
		// a change the server refuses (spaces only) is not kept, and the screen stays open
		refused(info, R.id.ll_trueName, MyModifyTrueNameActivity.class, R.id.et_trueName);
		refused(info, R.id.ll_signature, MyModifySignatureActivity.class, R.id.et_signature);
		// The stored values still hold the accepted edits, not the refused spaces.
		assertEquals("张三", value("trname"));
		assertEquals("天天向上", value("signature"));
		// These assertions rely on onResume rereading the rows from stored values, so the edits
		// appear without rebuilding the screen.
		c.pause().resume();
		assertEquals("新昵称", text(info, R.id.tv_myNickName));
		assertEquals("张三", text(info, R.id.tv_trueName));
		assertEquals("天天向上", text(info, R.id.tv_signature));

		// 服务器保存了新资料：重新登录后取回
		Futil.clearValues(ApplicationHome.getContext());
		// Logs in again after local values were cleared; the checks that follow pass only if the
		// profile came back from the server.
		assertNull(login(phone, "info12"));
		MyInfoActivity again = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		assertEquals("新昵称", text(again, R.id.tv_myNickName));
		assertEquals("张三", text(again, R.id.tv_trueName));
		assertEquals("天天向上", text(again, R.id.tv_signature));
	}

	@Test
	public void avatarIsCroppedSavedShownAndUploaded() throws Exception {
		String phone = register("head12");
		ActivityController<MyInfoActivity> c = Robolectric.buildActivity(MyInfoActivity.class).setup();
		MyInfoActivity info = c.get();
		click(info, R.id.ll_header);
		// p is the avatar chooser; the same PopupWindow object is clicked again later for the
		// camera path.
		PopupWindow p = popup();
		assertTrue(p.isShowing());
		p.getContentView().findViewById(R.id.btn_choosePhoto).performClick();
		// Choosing a photo dismisses the chooser before the gallery intent starts.
		assertFalse(p.isShowing());
		Intent gallery = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Paused around receiveResult, as when returning from another activity.
		c.pause();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		// The picked gallery Uri is passed straight on as the data of the next started activity.
		assertEquals(picked, shadowOf(info).getNextStartedActivity().getData());
		c.resume();

		// 拍照: the camera writes camera.jpg and sends no Intent back; that picture is cropped
		click(info, R.id.ll_header);
		p.getContentView().findViewById(R.id.btn_takePhoto).performClick();
		Intent camera = shadowOf(info).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The capture target is IMAGE_DIR plus camera.jpg and must match EXTRA_OUTPUT, because the
		// result Intent is null and the file is the only way to reach the photo.
		Uri shot = Uri.fromFile(new File(Command.IMAGE_DIR, "camera.jpg"));
		assertEquals(shot, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		c.pause();
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(shot, crop.getData());
		// Starting the crop stores a new head file name beginning with _<member_id>_, and the crop
		// is told to write to IMAGE_DIR plus that name.
		String head = value("head");
		assertTrue(head.startsWith("_" + value("member_id") + "_"));
		File file = new File(Command.IMAGE_DIR + head);
		assertEquals(Uri.fromFile(file), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// The crop result carries a 320x320 bitmap under the data extra; its width, 320, is what
		// the later checks look for on screen.
		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		c.resume();
		// The returned bitmap is written to the head file and shown in photoHead before the upload
		// confirmation toast.
		assertTrue(file.length() > 0);
		assertEquals(320, shownBitmap((ImageView) info.findViewById(R.id.photoHead)).getWidth());
		waitToast("图片设置成功");

		// 服务器记下了新头像：重新登录后下载到本地并显示
		Futil.clearValues(ApplicationHome.getContext());
		assertNull(login(phone, "head12"));
		// After re-login photohead holds an http url, and the head file is fetched again in the
		// background, hence the wait for a non-empty local file.
		assertTrue(value("photohead").startsWith("http://"));
		waitFor(() -> !value("head").isEmpty() && new File(Command.IMAGE_DIR + value("head")).length() > 0);
		MyInfoActivity again = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		assertEquals(320, shownBitmap((ImageView) again.findViewById(R.id.photoHead)).getWidth());
		// Both the info screen and the My tab must show the downloaded picture, 320 pixels wide.
		assertEquals(320, shownBitmap((ImageView) myTab().findViewById(R.id.iv_head)).getWidth());
	}

	@Test
	public void settingsAboutUpdateFeedbackAndLogout() throws Exception {
		String phone = register("set123");
		LearnCloudActivity home = myTab();
		assertEquals(phone, ((TextView) home.findViewById(R.id.tv_myNickName)).getText().toString());
		home.findViewById(R.id.ll_setting).performClick();
		Intent toSetting = shadowOf(home).getNextStartedActivity();
		MySettingActivity s = Robolectric.buildActivity(MySettingActivity.class, toSetting).setup().get();

		click(s, R.id.aboutUs);
		Intent toAbout = assertStarted(s, AboutUsActivity.class);
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, toAbout).setup().get();
		click(about, R.id.btn_back);
		assertTrue(about.isFinishing());
		click(s, R.id.checkForUpdate);
		// The update check answers at once with a toast, with no wait.
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		click(s, R.id.feedback);
		assertStarted(s, FeedbackActivity.class);

		// Logout clears the session, finishes the settings screen and starts the home activity
		// again.
		click(s, R.id.btn_exit);
		assertEquals("已退出登录.", ShadowToast.getTextOfLatestToast());
		assertFalse(Futil.isLogin());
		assertTrue(s.isFinishing());
		Intent back = assertStarted(s, LearnCloudActivity.class);
		LearnCloudActivity after = Robolectric.buildActivity(LearnCloudActivity.class, back).setup().get();
		((RadioButton) after.findViewById(R.id.radio4)).setChecked(true);
		// Called after switching tabs, as in myTab, before the caption is read.
		settle();
		assertEquals("登录/注册", ((TextView) after.findViewById(R.id.tv_myNickName)).getText().toString());
		after.findViewById(R.id.ll_header).performClick();
		assertStarted(after, LoginActivity.class);

		// Logging out again with no session only shows a toast and leaves the screen open.
		MySettingActivity s2 = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		click(s2, R.id.btn_exit);
		assertEquals("您尚未登陆.", ShadowToast.getTextOfLatestToast());
		assertFalse(s2.isFinishing());
	}

	@Test
	public void headDialogButtons() {
		String msg = "技术人员正在拼命开发此功能,敬请期待!";
		// Take photo and my picture both show the same not-yet-available message and close the
		// dialog.
		for (int id : new int[] {R.id.btn_takePhoto, R.id.btn_myPicture}) {
			// Reset on each round so the latest-toast check sees only this dialog's toast.
			ShadowToast.reset();
			HeadDialogActivity a = Robolectric.buildActivity(HeadDialogActivity.class).setup().get();
			click(a, id);
			assertEquals(msg, ShadowToast.getTextOfLatestToast());
			assertTrue(a.isFinishing());
		}
		ShadowToast.reset();
		HeadDialogActivity a = Robolectric.buildActivity(HeadDialogActivity.class).setup().get();
		click(a, R.id.btn_cancel);
		// Cancel closes the dialog without any toast.
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(a.isFinishing());
	}

	// ---- helpers ----

	/** The text of the showing popup (closed with its OK button), or null. */
	private static String popupText() {
		if (!popupShowing()) {
			return null;
		}
		View v = popup().getContentView();
		String s = ((TextView) v.findViewById(R.id.tv_warning)).getText().toString();
		// Closing the popup here stops a stale message from being picked up by the next
		// popupShowing check.
		v.findViewById(R.id.btn_OK).performClick();
		return s;
	}

	/** Closes any popup, runs the action and waits for the server's reply shown in a popup. */
	private static String reply(Runnable action) {
		// Cleared first so waitFor cannot return at once on a popup left over from an earlier
		// step.
		popupText();
		action.run();
		waitFor(AccountTest::popupShowing);
		return popupText();
	}

	private static boolean popupShowing() {
		PopupWindow p = popup();
		// Returns false when popup() returns null.
		return p != null && p.isShowing();
	}

	private static void waitToast(String s) {
		waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
		// Reset after a match so that a later waitToast for the same text waits for a new toast.
		ShadowToast.reset();
	}

	private static String value(String key) {
		// Reads a stored account value by key from the app-wide context, such as session_key,
		// phone or head.
		return Futil.getValue(ApplicationHome.getContext(), key, Context.MODE_PRIVATE);
	}

	/** Logs in through LoginActivity; null when it succeeds, else the popup's message. */
	private static String login(String phone, String password) {
		// Any leftover popup is closed first, so only this attempt's reply can end the wait.
		popupText();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.et_phoneNumber, phone);
		type(a, R.id.et_password, password);
		click(a, R.id.btn_login);
		// Waits for either outcome, a session or an error popup; a success leaves no popup to
		// read.
		waitFor(() -> Futil.isLogin() || popupShowing());
		return Futil.isLogin() ? null : popupText();
	}

	private static LearnCloudActivity myTab() {
		LearnCloudActivity a = Robolectric.buildActivity(LearnCloudActivity.class).setup().get();
		((RadioButton) a.findViewById(R.id.radio4)).setChecked(true);
		// settle runs after radio4 is checked so the My tab is in place before callers read its
		// views.
		settle();
		return a;
	}

	private static <T extends Activity> void modify(MyInfoActivity info, int row, Class<T> screen, int field,
			String shown, String value, String message) {
		click(info, row);
		Intent i = assertStarted(info, screen);
		T a = Robolectric.buildActivity(screen, i).setup().get();
		// shown is the text the edit screen prefills from stored values.
		assertEquals(shown, text(a, field));
		type(a, field, value);
		click(a, R.id.btn_save);
		waitToast(message);
		assertTrue(a.isFinishing());
	}

	private static void refused(MyInfoActivity info, int row, Class<? extends Activity> screen, int field) {
		click(info, row);
		Activity a = Robolectric.buildActivity(screen, assertStarted(info, screen)).setup().get();
		// Two spaces only. The expected toast shows they are rejected as empty, and the screen
		// must stay open.
		type(a, field, "  ");
		click(a, R.id.btn_save);
		waitToast("内容不能为空");
		assertFalse(a.isFinishing());
	}

	private static Bitmap shownBitmap(ImageView v) {
		// Assumes the view holds a BitmapDrawable; any other drawable throws ClassCastException
		// here.
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}
}
