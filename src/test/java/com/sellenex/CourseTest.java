/*
 * Drives the course screens against the backend that AppTest starts: the home grid into the course
 * list with its subject and fee filters and paging, the play screen's video, favourite and
 * purchase, the board and PPT reader with its section picker, questions and answers, comments and
 * after-class exercises. Each test builds an activity with Robolectric, follows the intents it
 * starts with follow, and polls with waitFor, which runs the main looper until the server's
 * replies have changed the views. Tests that need a logged-in member call register first.
 * Billing.paid is static state shared by all tests, set in one test and reset after each test by
 * unpay.
 */
package com.sellenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import billing.Billing;

import com.example.testfragmentdemo.R;
import com.sellenex.activity.BuyCourseActivity;
import com.sellenex.activity.CourseAskActivity;
import com.sellenex.activity.CourseAskActivity2;
import com.sellenex.activity.CourseHuDongDetail;
import com.sellenex.activity.CourseHuDongMore;
import com.sellenex.activity.CourseMuLu;
import com.sellenex.activity.CoursePinglunActivity;
import com.sellenex.activity.CourseResponseActivity;
import com.sellenex.activity.CourseYunBanShuActivity;
import com.sellenex.activity.ExamExerciseAfterClassActivity;
import com.sellenex.activity.LearnCloudActivity;
import com.sellenex.activity.Order;
import com.sellenex.activity.PlayActivity;
import com.sellenex.activity.Type2OfCourseActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class CourseTest extends AppTest {

	/**
	 * Billing.paid is static and outlives the test, so without this reset a later purchase would
	 * succeed where the unpaid path is expected.
	 */
	@After
	public void unpay() {
		Billing.paid = false;
	}

	// ---- 1. 首页 → 课程列表: 科目 / 资费, paging ----

	@Test
	public void homeTypeListsCoursesWithFiltersAndPaging() {
		// The grid is filled only when its reply arrives, so its adapter is polled before rows are
		// read.
		LearnCloudActivity home = Robolectric.buildActivity(LearnCloudActivity.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(Arrays.asList("本科", "专科"), rowTexts(grid));
		// follow checks that the grid click started Type2OfCourseActivity and builds that activity
		// from the same intent, so it sees the extras the home screen put in.
		grid.performItemClick(null, 0, 0);
		Type2OfCourseActivity a = follow(home, Type2OfCourseActivity.class);
		assertEquals("本科", text(a, R.id.tv_title));
		ListView lv = list(a, R.id.lv_mallPush);
		// The first page holds 10 rows, and each row text is its visible texts joined, course name
		// then lecturer.
		waitFor(() -> rowTexts(lv).size() == 10);
		assertEquals("高等数学入门张老师", rowTexts(lv).get(0));
		assertEquals("大学英语精讲李老师", rowTexts(lv).get(1));
		ImageView img = (ImageView) row(lv, 0).findViewById(R.id.iv);
		// The row image arrives later through the image loader, so its drawable is polled rather
		// than read at once.
		waitFor(() -> img.getDrawable() != null);

		// pull also checks that the adapter object is kept, so page two is appended: 10 rows plus
		// 1 gives 11.
		pull(lv, false); // 上拉：第二页
		waitFor(() -> rowTexts(lv).size() == 11);
		assertEquals("英语听力第9讲周老师", rowTexts(lv).get(10));
		ShadowToast.reset();
		// With no third page the count stays at 11 and only the notice toast appears.
		pull(lv, false); // 已是最后一页
		waitFor(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, rowTexts(lv).size());
		// Pulling down reloads page one alone, so the 11 rows drop back to 10.
		pull(lv, true); // 下拉：重新加载第一页
		waitFor(() -> rowTexts(lv).size() == 10);
		assertEquals("高等数学入门张老师", rowTexts(lv).get(0));

		// The subject popup is the latest popup window; picking position 1 sets the label and
		// reloads the list, which then lacks the first subject's course.
		click(a, R.id.rl_kemu);
		ListView kemu = (ListView) popup().getContentView().findViewById(R.id.lv_kemu);
		assertEquals(Arrays.asList("高等数学", "大学英语"), rowTexts(kemu));
		kemu.performItemClick(null, 1, 1);
		assertEquals("大学英语", text(a, R.id.tv_kemu));
		waitFor(() -> rowTexts(lv).size() == 10 && !rowTexts(lv).contains("高等数学入门张老师"));
		// The fee filter narrows to 1 paid row and 9 free rows, and the two add up to the 10 rows
		// shown for all.
		fee(a, R.id.tv_shoufei);
		waitFor(() -> rowTexts(lv).equals(Arrays.asList("大学英语精讲李老师")));
		assertEquals("收费", text(a, R.id.tv_zifei));
		fee(a, R.id.tv_mianfei);
		waitFor(() -> rowTexts(lv).size() == 9 && !rowTexts(lv).contains("大学英语精讲李老师"));
		fee(a, R.id.tv_all);
		waitFor(() -> rowTexts(lv).size() == 10);

		// The started PlayActivity receives the course id as a string extra, read back here.
		lv.performItemClick(null, 1, 0); // 第一行（表头占位置 0）
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("2", play.getStringExtra("id"));
	}

	/** A 科目 or 资费 change after paging starts the new filter from page 1. */
	@Test
	public void filterChangeAfterPagingShowsFirstPage() {
		// type2 opens the course list straight from an intent, skipping the home grid.
		Type2OfCourseActivity a = type2("1");
		ListView lv = list(a, R.id.lv_mallPush);
		waitFor(() -> rowTexts(lv).size() == 10);
		pull(lv, false);
		waitFor(() -> rowTexts(lv).size() == 11);
		ShadowToast.reset();
		fee(a, R.id.tv_shoufei);
		// the list is told at once that the old rows are gone, or it throws on its next layout
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		waitFor(() -> rowTexts(lv).equals(Arrays.asList("大学英语精讲李老师")));
		// Any toast shown during the refilter fails this, since the toasts were reset just before
		// the fee change.
		assertNull(ShadowToast.getTextOfLatestToast());

		// The same check with a subject change: page two, then the popup's first subject must
		// leave only its matching row.
		Type2OfCourseActivity b = type2("1");
		ListView lv2 = list(b, R.id.lv_mallPush);
		waitFor(() -> rowTexts(lv2).size() == 10);
		pull(lv2, false);
		waitFor(() -> rowTexts(lv2).size() == 11);
		click(b, R.id.rl_kemu);
		((ListView) popup().getContentView().findViewById(R.id.lv_kemu)).performItemClick(null, 0, 0);
		assertEquals(lv2.getAdapter().getCount(), lv2.getCount());
		waitFor(() -> rowTexts(lv2).equals(Arrays.asList("高等数学入门张老师")));
	}

	// ---- 2. PlayActivity ----

	@Test
	public void playShowsFreeCourseVideoAndTogglesFavourite() throws Exception {
		// play waits for the course name, so the price, buy button and video are already set from
		// the reply.
		PlayActivity p = play("1");
		assertEquals("讲师：张老师", text(p, R.id.tv_lecturer));
		assertEquals("从函数、极限讲到导数，适合零基础。", text(p, R.id.tv_synopsis));
		assertEquals("免费", text(p, R.id.tv_price));
		assertEquals(View.GONE, p.findViewById(R.id.btn_buyNow).getVisibility());
		assertTrue(video(p).getVideoURIString().endsWith("/video/1.mp4"));
		// A free course gets its video URI at once and the video is started.
		assertEquals(ShadowVideoView.START, video(p).getCurrentVideoState());

		// register logs a new member in; the paid course then shows a price and buy button but no
		// video URI.
		register("123456");
		PlayActivity q = play("2");
		assertEquals("¥99", text(q, R.id.tv_price));
		assertEquals(View.VISIBLE, q.findViewById(R.id.btn_buyNow).getVisibility());
		assertNull(video(q).getVideoURIString());
		assertEquals("加入收藏", text(q, R.id.tv_collection));
		// Each new PlayActivity reads the favourite state back from the server, so reopening shows
		// whether the toggle was stored.
		click(q, R.id.tv_collection);
		waitFor(() -> "取消收藏".equals(text(q, R.id.tv_collection)));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		PlayActivity again = play("2");
		assertEquals("取消收藏", text(again, R.id.tv_collection));
		click(again, R.id.tv_collection);
		waitFor(() -> "加入收藏".equals(text(again, R.id.tv_collection)));
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("加入收藏", text(play("2"), R.id.tv_collection));
	}

	@Test
	public void buyingPaidCourseLeavesItUnpaidUntilBillingPays() throws Exception {
		register("123456");
		PlayActivity p = play("2");
		click(p, R.id.btn_buyNow);
		BuyCourseActivity buy = follow(p, BuyCourseActivity.class);
		assertEquals("购买课程", text(buy, R.id.tv_title));
		assertEquals("大学英语精讲", text(buy, R.id.tv_name));
		assertEquals("需要支付： ¥99", text(buy, R.id.tv_money));
		// The payment method picked here shows on the order screen.
		click(buy, R.id.ll_weixin);
		click(buy, R.id.tv_buyNow);
		Order order = follow(buy, Order.class);
		assertEquals("购买内容：课程", text(order, R.id.tv_name));
		assertEquals("支付方式：微信", text(order, R.id.tv_pay));
		click(order, R.id.tv_sure);
		// With Billing.paid false the order stays unpaid, and a freshly opened play screen still
		// shows the buy button and no video.
		waitFor(() -> "支付未完成，订单已保存在我的订单中，尚未支付".equals(ShadowToast.getTextOfLatestToast()));
		PlayActivity unpaid = play("2");
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.btn_buyNow).getVisibility());
		assertNull(video(unpaid).getVideoURIString());

		// Setting Billing.paid makes the same buy path succeed; the order screen finishes and the
		// course then plays.
		Billing.paid = true;
		click(unpaid, R.id.btn_buyNow);
		BuyCourseActivity buy2 = follow(unpaid, BuyCourseActivity.class);
		click(buy2, R.id.tv_buyNow);
		Order order2 = follow(buy2, Order.class);
		click(order2, R.id.tv_sure);
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(order2.isFinishing());
		PlayActivity bought = play("2");
		assertEquals(View.GONE, bought.findViewById(R.id.btn_buyNow).getVisibility());
		assertTrue(video(bought).getVideoURIString().endsWith("/video/2.mp4"));
	}

	// ---- 3. 云板书 / PPT ----

	/** CourseMuLu is started with request code 27, so its pick comes back. */
	@Test
	public void boardLoadsFirstSectionResizesBrightensAndLoadsPickedSection() {
		PlayActivity p = play("1");
		click(p, R.id.btn_yunbanshu);
		CourseYunBanShuActivity a = follow(p, CourseYunBanShuActivity.class);
		assertEquals("云板书", text(a, R.id.tv_title));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom).getVisibility());
		WebView wv = (WebView) a.findViewById(R.id.wv);
		waitFor(() -> shadowOf(wv).getLastLoadedUrl() != null);
		// The reader loads the course's first section on opening.
		assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith("/page/section/101"));

		// The text zoom steps through 50, 75, 100, 150 and 200: one increase gives 150, two more
		// stop at 200, and five decreases go 150, 100, 75, 50 and stay at 50.
		click(a, R.id.iv_add);
		assertEquals(150, wv.getSettings().getTextZoom()); // LARGER
		click(a, R.id.iv_add);
		click(a, R.id.iv_add); // 最大为 LARGEST
		assertEquals(200, wv.getSettings().getTextZoom());
		for (int i = 0; i < 5; i++) {
			click(a, R.id.iv_del);
		}
		assertEquals(50, wv.getSettings().getTextZoom()); // 最小为 SMALLEST
		((SeekBar) a.findViewById(R.id.seek)).setProgress(50); // 亮度条 0–100 的一半：半亮
		// Screen brightness is the seek progress divided by 100, so 50 gives 0.5.
		assertEquals(0.5f, a.getWindow().getAttributes().screenBrightness, 1e-6);

		CourseMuLu m = muLu(a);
		// 第一章 101 102, 第二章 103 104：位置 4 是 103
		m.<ExpandableListView>findViewById(R.id.expandableListView_MULU).performItemClick(null, 4, 0);
		// back delivers the picker's result; the reader loads the picked section and keeps the web
		// view shown.
		back(a, m);
		assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith("/page/section/103"));
		assertEquals(View.VISIBLE, wv.getVisibility());
	}

	@Test
	public void pptLoadsFirstSectionAndRefusesLockedSection() {
		PlayActivity p = play("2");
		click(p, R.id.btn_ppt);
		CourseYunBanShuActivity a = follow(p, CourseYunBanShuActivity.class);
		assertEquals("PPT", text(a, R.id.tv_title));
		// The PPT mode hides the bottom bar that the board mode shows.
		assertEquals(View.GONE, a.findViewById(R.id.ll_bottom).getVisibility());
		WebView wv = (WebView) a.findViewById(R.id.wv);
		waitFor(() -> shadowOf(wv).getLastLoadedUrl() != null);
		assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith("/page/section/205"));
		// 未购买：第二小节不可读
		CourseMuLu m = muLu(a);
		// Position 2 is the second section of the first chapter, which is locked for an unbought
		// course, so it is refused and the web view is hidden.
		m.<ExpandableListView>findViewById(R.id.expandableListView_MULU).performItemClick(null, 2, 0);
		back(a, m);
		assertEquals("本小节暂不支持阅读", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, wv.getVisibility());
	}

	// ---- 4. 互动 ----

	@Test
	public void questionsAskedAnsweredAndRepliesShown() throws Exception {
		register("123456");
		// The controller is kept so that pause and resume can make the list load again later.
		ActivityController<CourseHuDongMore> c = Robolectric.buildActivity(CourseHuDongMore.class,
				new Intent().putExtra("id", "1")).setup();
		CourseHuDongMore more = c.get();
		ListView lv = list(more, R.id.lv);
		waitFor(() -> contains(rowTexts(lv), "奇函数的图像有什么特点？"));

		click(more, R.id.tv_ask);
		CourseAskActivity ask = follow(more, CourseAskActivity.class);
		// An empty question is refused with a toast and the ask screen stays open.
		click(ask, R.id.tv_send);
		waitFor(() -> "请输入问题内容".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ask.isFinishing());
		// newPhone gives a unique suffix, so the question cannot match one stored by an earlier
		// run on the same server.
		String q1 = "问题一" + newPhone();
		type(ask, R.id.et, q1);
		click(ask, R.id.tv_send);
		waitFor(() -> "发布问题已提交".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ask.isFinishing());

		PlayActivity p = play("1");
		click(p, R.id.tv_ask);
		CourseAskActivity2 ask2 = follow(p, CourseAskActivity2.class);
		click(ask2, R.id.tv_send);
		// This empty check needs no waitFor, as its toast appears at once.
		assertEquals("请输入内容后提交!", ShadowToast.getTextOfLatestToast());
		String q2 = "问题二" + newPhone();
		type(ask2, R.id.et_ask, q2);
		click(ask2, R.id.tv_send);
		waitFor(() -> "问题已提交".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ask2.isFinishing());

		// After reloading, the newest question is first: q2 at row 0, q1 at row 1 with no comments
		// yet.
		c.pause().resume(); // 回到互动列表
		waitFor(() -> rowTexts(lv).size() > 1 && rowTexts(lv).get(0).contains(q2));
		assertTrue(rowTexts(lv).get(1).contains(q1));
		assertTrue(rowTexts(lv).get(1).contains("0个评论"));

		// The answer button inside row 1 starts the response screen from the question list.
		row(lv, 1).findViewById(R.id.btn_ANSWER).performClick(); // q1 的 回答
		CourseResponseActivity resp = follow(more, CourseResponseActivity.class);
		String answer = "回答" + newPhone();
		type(resp, R.id.et_response, answer);
		click(resp, R.id.tv_send);
		waitFor(() -> "回答问题已提交".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(resp.isFinishing());

		c.pause().resume();
		waitFor(() -> rowTexts(lv).size() > 1 && rowTexts(lv).get(1).contains("1个评论"));
		// Position 2 is q1 because the list's header occupies position 0.
		lv.performItemClick(null, 2, 1); // q1（表头占位置 0）
		CourseHuDongDetail d = follow(more, CourseHuDongDetail.class);
		ListView dl = list(d, R.id.lv);
		// The detail list shows the question and its one answer; the pull and settle below check
		// that a refresh replaces these rows rather than appending them again.
		waitFor(() -> rowTexts(dl).size() == 2);
		assertTrue(rowTexts(dl).get(0).contains(q1));
		assertTrue(rowTexts(dl).get(1).contains(answer));
		pull(dl, true); // 下拉刷新不重复
		waitFor(() -> rowTexts(dl).size() == 2);
		settle();
		assertEquals(2, rowTexts(dl).size());
		assertTrue(rowTexts(dl).get(1).contains(answer));
	}

	/** The question list is loaded once on first opening (onResume only), so no row twice. */
	@Test
	public void questionListOpensWithoutDoubleRows() {
		// Course 3 has a single question on the server, so any duplicate load shows up as a second
		// row.
		CourseHuDongMore more = Robolectric.buildActivity(CourseHuDongMore.class,
				new Intent().putExtra("id", "3")).setup().get();
		ListView lv = list(more, R.id.lv);
		waitFor(() -> rowTexts(lv).size() > 0);
		settle();
		assertEquals(1, rowTexts(lv).size());
		assertTrue(rowTexts(lv).get(0).contains("内存和硬盘有什么区别？"));
		pull(lv, true);
		settle();
		assertEquals(1, rowTexts(lv).size());
	}

	// ---- 5. 评论 ----

	@Test
	public void commentWithGradeIsStoredAndEmptyRefused() throws Exception {
		// Without a login the comment is refused with a login toast.
		PlayActivity p = play("1");
		click(p, R.id.btn_PINGLUN);
		CoursePinglunActivity anon = follow(p, CoursePinglunActivity.class);
		type(anon, R.id.et_ask, "好课");
		click(anon, R.id.tv_send);
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

		register("123456");
		click(p, R.id.btn_PINGLUN);
		CoursePinglunActivity a = follow(p, CoursePinglunActivity.class);
		click(a, R.id.tv_send);
		assertEquals("请输入内容后提交!", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// Clicking the fourth star fills stars one to four with ratingbar2 and leaves the fifth as
		// ratingbar1.
		click(a, R.id.iv4);
		int[] stars = {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5};
		for (int i = 0; i < 5; i++) {
			assertEquals(i < 4 ? R.drawable.ratingbar2 : R.drawable.ratingbar1,
					shadowOf(((ImageView) a.findViewById(stars[i])).getDrawable()).getCreatedFromResId());
		}
		type(a, R.id.et_ask, "讲得清楚");
		click(a, R.id.tv_send);
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
	}

	// ---- 6. 课后练习 ----

	@Test
	public void exerciseAfterClassOpensCourseQuestions() {
		PlayActivity p = play("1");
		click(p, R.id.btn_kehoulianxi);
		ExamExerciseAfterClassActivity e = follow(p, ExamExerciseAfterClassActivity.class);
		// The container is shown once the questions have loaded.
		waitFor(() -> e.findViewById(R.id.all).getVisibility() == View.VISIBLE);
		List<String> titles = Arrays.asList("函数 y=x² 是什么函数？", "下列哪些是奇函数？", "常数函数是周期函数。",
				"y=2x+1 在 x=1 时 y=____，x=0 时 y=____。", "函数 y=1/x 的定义域是？", "n→∞ 时 1/n 的极限是？",
				"n→∞ 时极限为 0 的有？", "收敛数列一定有界。", "x→0 时 sin x / x 的极限是____。");
		String t = text(e, R.id.tv_title);
		// The first question may be any of the course's questions, so the title is checked for the
		// numbering prefix and membership in the set.
		assertTrue(t, t.startsWith("1、") && titles.contains(t.substring(2)));
	}

	// ---- helpers ----

	private static PlayActivity play(String id) {
		PlayActivity p = Robolectric.buildActivity(PlayActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		// A non-empty name means the course reply has arrived.
		waitFor(() -> text(p, R.id.tv_name).length() > 0);
		return p;
	}

	private static Type2OfCourseActivity type2(String typeId) {
		return Robolectric.buildActivity(Type2OfCourseActivity.class,
				new Intent().putExtra("typeId", typeId).putExtra("title", "x")).setup().get();
	}

	/** Opens 目录 and returns CourseMuLu, after checking the request code. */
	private static CourseMuLu muLu(CourseYunBanShuActivity a) {
		click(a, R.id.tv_mulu);
		// peek leaves the request queued so back can take it later.
		IntentForResult r = shadowOf(a).peekNextStartedActivityForResult();
		assertEquals(27, r.requestCode);
		return Robolectric.buildActivity(CourseMuLu.class, r.intent).setup().get();
	}

	/** Hands CourseMuLu's result back to the reader, as Android does for a non-negative code. */
	private static void back(CourseYunBanShuActivity a, CourseMuLu m) {
		assertTrue(m.isFinishing());
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		// receiveResult passes the picker's result code and intent to the reader's result handler.
		shadowOf(a).receiveResult(r.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
	}

	private static void fee(Activity a, int id) {
		// The fee choices live in the latest popup window, found by view id.
		click(a, R.id.rl_zifei);
		popup().getContentView().findViewById(id).performClick();
	}

	private static ShadowVideoView video(Activity a) {
		// Shadow.extract gives the video view's shadow, which records its URI and play state.
		return Shadow.extract((VideoView) a.findViewById(R.id.surface_view));
	}

	/**
	 * Matches by substring because each row text joins several text views.
	 */
	private static boolean contains(List<String> rows, String s) {
		for (String r : rows) {
			if (r.contains(s)) {
				return true;
			}
		}
		return false;
	}
}
