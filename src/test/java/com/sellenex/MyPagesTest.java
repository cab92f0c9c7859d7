/*
 * Robolectric tests drive the 我的 tab of LearnCloudActivity and the course, order and favourite
 * pages it opens, plus several standalone screens, by clicking views and checking which activity
 * starts, which finishes and which toast appears. Each list test first registers a member and then
 * buys or collects items through the detail screens, so the lists are filled from the server. The
 * course and favourite lists are expected to show 10 rows on first load, the rest after a
 * load-more, and only a "no more" toast after that. Deletes are checked in the open list and again
 * after a refresh or in a new activity instance. The buy helper confirms each order but leaves it
 * unpaid.
 */
package com.sellenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.activity.AddPINGLUNActivity;
import com.sellenex.activity.AnswerCardOfExerciseActivity;
import com.sellenex.activity.BackToErrorActivity;
import com.sellenex.activity.BookDetailOfABookActivity;
import com.sellenex.activity.BuyCourseActivity;
import com.sellenex.activity.ExamGuideToExamActivity2;
import com.sellenex.activity.ExamLearningSummaryActivity;
import com.sellenex.activity.ExamLianxitikaActivity;
import com.sellenex.activity.ExamProfileActivity;
import com.sellenex.activity.ExerciseAfterClassActivity;
import com.sellenex.activity.LearnCloudActivity;
import com.sellenex.activity.LoginActivity;
import com.sellenex.activity.MyCollectActivity;
import com.sellenex.activity.MyCourseActivity;
import com.sellenex.activity.MyInfoActivity;
import com.sellenex.activity.MyNotesActivity;
import com.sellenex.activity.MyOrderActivity;
import com.sellenex.activity.MySettingActivity;
import com.sellenex.activity.Order;
import com.sellenex.activity.PPTMainActivity;
import com.sellenex.activity.PlayActivity;
import com.sellenex.activity.ResultOfExamActivity;
import com.sellenex.control.Futil;
import com.sellenex.fragment.My_Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyPagesTest extends AppTest {

	/**
	 * Exact toast text that buy() waits for once Order has confirmed; it has to match what Order
	 * shows when payment does not finish.
	 */
	private static final String UNPAID = "支付未完成，订单已保存在我的订单中，尚未支付";

	/**
	 * While logged out, the nickname shows 登录/注册 and three entries redirect to login while
	 * settings does not; after a login as the seed member, every entry opens its own page.
	 */
	@Test
	public void myTabLeadsToLoginThenShowsMember() {
		ActivityController<LearnCloudActivity> c = Robolectric.buildActivity(LearnCloudActivity.class).setup();
		LearnCloudActivity home = c.get();
		((RadioButton) home.findViewById(R.id.radio4)).setChecked(true);
		// The tab switch comes first, so the fragment lookup on the next line sees My_Fragment in
		// fl_main.
		settle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof My_Fragment);
		assertEquals("登录/注册", text(home, R.id.tv_myNickName));
		// Each of these three entries needs a member, so each click must start LoginActivity
		// instead of its page.
		for (int id : new int[] {R.id.ll_myCourse, R.id.ll_myOrder, R.id.ll_myCollect}) {
			click(home, id);
			assertStarted(home, LoginActivity.class);
		}
		click(home, R.id.ll_setting);
		assertStarted(home, MySettingActivity.class);

		// the header leads to the login screen; log in there as the seed member who has an avatar
		click(home, R.id.ll_header);
		LoginActivity login = follow(home, LoginActivity.class);
		type(login, R.id.et_phoneNumber, "13800000001");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		// Login finishes asynchronously, so the test waits on Futil.isLogin before following to
		// the new LearnCloudActivity.
		waitFor(Futil::isLogin);
		LearnCloudActivity again = follow(login, LearnCloudActivity.class);
		((RadioButton) again.findViewById(R.id.radio4)).setChecked(true);
		settle();
		assertEquals("小明", text(again, R.id.tv_myNickName));
		// The avatar appears later than the nickname, so the test waits until iv_head has a
		// drawable.
		waitFor(() -> ((ImageView) again.findViewById(R.id.iv_head)).getDrawable() != null);

		click(again, R.id.ll_header);
		assertStarted(again, MyInfoActivity.class);
		click(again, R.id.ll_myCourse);
		assertStarted(again, MyCourseActivity.class);
		click(again, R.id.ll_myOrder);
		assertStarted(again, MyOrderActivity.class);
		click(again, R.id.ll_myCollect);
		assertStarted(again, MyCollectActivity.class);
		click(again, R.id.ll_setting);
		assertStarted(again, MySettingActivity.class);
		// the earlier 我的 screen shows the member too when it comes back
		c.pause().resume();
		// Checks that the first home activity shows the member's nickname after the pause and
		// resume.
		assertEquals("小明", text(home, R.id.tv_myNickName));
	}

	/**
	 * Eleven course orders exist: 6 for course 2 and 5 for course 3, while the e-book order stays
	 * out of 我的课程. The expected pages are 10 rows, then 11 after a load-more.
	 */
	@Test
	public void myCoursesPagesOpensAndDeletes() throws Exception {
		register("secret1");
		BookDetailOfABookActivity book = open(BookDetailOfABookActivity.class, "1");
		waitFor(() -> text(book, R.id.tv_name).length() > 0);
		buy(book, R.id.ll_buy); // an e-book order, not listed in 我的课程
		PlayActivity english = open(PlayActivity.class, "2");
		waitFor(() -> "大学英语精讲".equals(text(english, R.id.tv_name)));
		for (int i = 0; i < 6; i++) {
			buy(english, R.id.btn_buyNow);
		}
		PlayActivity computer = open(PlayActivity.class, "3");
		waitFor(() -> "计算机基础".equals(text(computer, R.id.tv_name)));
		for (int i = 0; i < 5; i++) {
			buy(computer, R.id.btn_buyNow);
		}

		MyCourseActivity a = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
		ListView lv = list(a, R.id.lv_myCourse);
		waitFor(() -> rows(lv) == 10);
		pull(lv, false);
		waitFor(() -> rows(lv) == 11);
		List<String> titles = titles(lv);
		// Course 3 was bought last and comes first, so the newest order leads. Rows 0 to 4 are its
		// five orders and rows 5 to 10 the six English ones, which makes row 10 an English order
		// priced ¥99.
		assertEquals("计算机基础", titles.get(0));
		assertEquals(5, titles.stream().filter("计算机基础"::equals).count());
		assertEquals(6, titles.stream().filter("大学英语精讲"::equals).count());
		assertEquals("¥99", ((TextView) row(lv, 10).findViewById(R.id.tv_price)).getText().toString());
		pull(lv, false);
		// A load-more past the end adds no row and only toasts 暂无更多数据.
		waitFor(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, rows(lv));

		// a tap opens the course of that order (its product_id)
		lv.performItemClick(row(lv, 0), 1, 0);
		// The tap must open the player with the order's product id, which is "3" for the top row.
		PlayActivity play = follow(a, PlayActivity.class);
		assertEquals("3", play.getIntent().getStringExtra("id"));
		waitFor(() -> "计算机基础".equals(text(play, R.id.tv_name)));

		// delete through the row's control; the server then lists one order fewer
		row(lv, 0).findViewById(R.id.ll_delete).performClick();
		waitFor(() -> "删除订单成功".equals(ShadowToast.getTextOfLatestToast()));
		// The row is gone from the open list as soon as the success toast shows, before any
		// reload.
		assertEquals(10, rows(lv));
		pull(lv, true);
		waitFor(() -> rows(lv) == 10);
		pull(lv, false);
		waitFor(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, rows(lv));
		// After a refresh the first page holds all 10 remaining orders, and course 3 now has 5 − 1
		// = 4.
		assertEquals(4, titles(lv).stream().filter("计算机基础"::equals).count());
	}

	/**
	 * Unlike 我的课程, 我的订单 lists every order, the e-book included, newest first: the book (¥20), then
	 * course 3, then course 2.
	 */
	@Test
	public void myOrdersListsAllAndDeletes() throws Exception {
		register("secret1");
		PlayActivity english = open(PlayActivity.class, "2");
		waitFor(() -> "大学英语精讲".equals(text(english, R.id.tv_name)));
		buy(english, R.id.btn_buyNow);
		PlayActivity computer = open(PlayActivity.class, "3");
		waitFor(() -> "计算机基础".equals(text(computer, R.id.tv_name)));
		buy(computer, R.id.btn_buyNow);
		BookDetailOfABookActivity book = open(BookDetailOfABookActivity.class, "1");
		waitFor(() -> text(book, R.id.tv_name).length() > 0);
		buy(book, R.id.ll_buy);

		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv);
		waitFor(() -> lv.getAdapter() != null);
		// Robolectric does not lay out the ListView, so populateItems() builds its child views
		// before getChildAt is used.
		shadowOf(lv).populateItems();
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("高等数学（上册）", title(lv.getChildAt(0)));
		assertEquals("¥20", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());
		assertEquals("计算机基础", title(lv.getChildAt(1)));
		assertEquals("大学英语精讲", title(lv.getChildAt(2)));

		// two deletes before the first reply: each removes its own row
		lv.getChildAt(0).findViewById(R.id.ll_delete).performClick();
		lv.getChildAt(1).findViewById(R.id.ll_delete).performClick();
		waitFor(() -> "删除订单成功".equals(ShadowToast.getTextOfLatestToast()));
		// Both replies must arrive. Three rows minus two deletes leaves 1, the English order.
		waitFor(() -> lv.getAdapter().getCount() == 1);
		// settle() and a second populateItems() rebuild the child views after the adapter has
		// shrunk, so getChildAt(0) is the one remaining row.
		settle();
		shadowOf(lv).populateItems();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("大学英语精讲", title(lv.getChildAt(0)));
		// A fresh activity loads the list from the server again, which shows that both deletes
		// were stored and not only dropped from the adapter.
		MyOrderActivity b = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView lv2 = (ListView) b.findViewById(R.id.lv);
		waitFor(() -> lv2.getAdapter() != null);
		shadowOf(lv2).populateItems();
		assertEquals(1, lv2.getAdapter().getCount());
		assertEquals("大学英语精讲", title(lv2.getChildAt(0)));
	}

	/**
	 * Nine courses and two books are collected, 11 favourites in all, which again gives a first
	 * page of 10 and one more row after a load-more.
	 */
	@Test
	public void myFavouritesPagesOpensAndDeletes() throws Exception {
		register("secret1");
		for (int i = 1; i <= 9; i++) {
			PlayActivity p = open(PlayActivity.class, "" + i);
			// The button text first has to turn to 加入收藏, showing the collect state has loaded,
			// before a tap can toggle it.
			waitFor(() -> "加入收藏".equals(text(p, R.id.tv_collection)));
			click(p, R.id.tv_collection);
			waitFor(() -> "取消收藏".equals(text(p, R.id.tv_collection)));
		}
		for (int i = 1; i <= 2; i++) {
			BookDetailOfABookActivity b = open(BookDetailOfABookActivity.class, "" + i);
			waitFor(() -> text(b, R.id.tv_name).length() > 0);
			assertEquals("加入收藏", text(b, R.id.tv_collection));
			click(b, R.id.rl_collection);
			waitFor(() -> "取消收藏".equals(text(b, R.id.tv_collection)));
		}

		MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		ListView lv = list(a, R.id.lv_myCollect);
		waitFor(() -> rows(lv) == 10);
		// The newest favourite, a book, is row 0. The oldest, a course, is row 10.
		assertEquals("英语语法手册", title(row(lv, 0)));
		pull(lv, false);
		waitFor(() -> rows(lv) == 11);
		assertEquals("高等数学入门", title(row(lv, 10)));
		pull(lv, false);
		// This page's end-of-list toast is 暂无更多内容, not the 暂无更多数据 text used by 我的课程.
		waitFor(() -> "暂无更多内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, rows(lv));

		// a book opens its detail, a course its player
		lv.performItemClick(row(lv, 0), 1, 0);
		BookDetailOfABookActivity book = follow(a, BookDetailOfABookActivity.class);
		waitFor(() -> "取消收藏".equals(text(book, R.id.tv_collection)));
		assertEquals("英语语法手册", text(book, R.id.tv_name));
		// As with the row 0 tap, the position passed is the row index plus one.
		lv.performItemClick(row(lv, 10), 11, 10);
		PlayActivity play = follow(a, PlayActivity.class);
		waitFor(() -> "高等数学入门".equals(text(play, R.id.tv_name)));
		assertEquals("取消收藏", text(play, R.id.tv_collection));

		// delete after confirming; the server no longer lists it
		row(lv, 0).findViewById(R.id.iv_delete).performClick();
		// The delete control asks first with an AlertDialog, and only its positive button sends
		// the delete.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, rows(lv));
		pull(lv, true);
		waitFor(() -> rows(lv) == 10);
		// After the refresh the deleted book is gone from the server's list too.
		assertFalse(titles(lv).contains("英语语法手册"));
		pull(lv, false);
		waitFor(() -> "暂无更多内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, rows(lv));
	}

	/**
	 * Covers screens that need no member: each back button finishes only its own activity, and the
	 * exercise, summary and answer-card screens chain into one another.
	 */
	@Test
	public void standaloneScreensOpenAndTheirButtonsWork() {
		ExerciseAfterClassActivity ex = Robolectric.buildActivity(ExerciseAfterClassActivity.class).setup().get();
		click(ex, R.id.btn_nextQ);
		ExamLearningSummaryActivity sum = follow(ex, ExamLearningSummaryActivity.class);
		// The learning summary reached from the exercise screen shows a total of 7.
		assertEquals("7", text(sum, R.id.tv_zong));
		click(sum, R.id.btn_chakandatiqingkuang);
		assertStarted(sum, ExamLianxitikaActivity.class);
		click(sum, R.id.btn_back);
		assertTrue(sum.isFinishing());
		assertFalse(ex.isFinishing());
		click(ex, R.id.btn_lastQ);
		// btn_lastQ finishes the exercise screen and opens the answer card. btn_again and
		// btn_nextQs on the card each finish it and open a new exercise.
		assertTrue(ex.isFinishing());
		AnswerCardOfExerciseActivity card = follow(ex, AnswerCardOfExerciseActivity.class);
		click(card, R.id.btn_again);
		assertTrue(card.isFinishing());
		ExerciseAfterClassActivity ex2 = follow(card, ExerciseAfterClassActivity.class);
		click(ex2, R.id.btn_back);
		assertTrue(ex2.isFinishing());
		AnswerCardOfExerciseActivity card2 = Robolectric.buildActivity(AnswerCardOfExerciseActivity.class).setup().get();
		click(card2, R.id.btn_nextQs);
		assertTrue(card2.isFinishing());
		follow(card2, ExerciseAfterClassActivity.class);
		AnswerCardOfExerciseActivity card3 = Robolectric.buildActivity(AnswerCardOfExerciseActivity.class).setup().get();
		click(card3, R.id.btn_back);
		assertTrue(card3.isFinishing());

		PPTMainActivity ppt = Robolectric.buildActivity(PPTMainActivity.class).setup().get();
		click(ppt, R.id.btn_frontpage);
		// The PPT viewer toasts at both ends instead of paging.
		assertEquals("已是最前!", ShadowToast.getTextOfLatestToast());
		click(ppt, R.id.btn_nextpage);
		assertEquals("暂无更多内容,敬请期待!", ShadowToast.getTextOfLatestToast());
		click(ppt, R.id.btn_back);
		assertTrue(ppt.isFinishing());

		AddPINGLUNActivity add = Robolectric.buildActivity(AddPINGLUNActivity.class).setup().get();
		click(add, R.id.tv_send);
		assertEquals("感谢您的评论,已提交审核.", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());

		ResultOfExamActivity result = Robolectric.buildActivity(ResultOfExamActivity.class).setup().get();
		click(result, R.id.btn_ANSWER);
		// btn_ANSWER starts nothing and keeps the result screen open.
		assertNull(shadowOf(result).getNextStartedActivity());
		assertFalse(result.isFinishing());
		click(result, R.id.btn_back);
		assertTrue(result.isFinishing());

		ExamGuideToExamActivity2 guide = Robolectric.buildActivity(ExamGuideToExamActivity2.class).setup().get();
		ListView gl = (ListView) guide.findViewById(R.id.lv_examguide);
		shadowOf(gl).populateItems();
		assertEquals(3, gl.getAdapter().getCount());
		assertEquals("考试指南", ((TextView) gl.getChildAt(2).findViewById(R.id.tv_item_examcourse1)).getText().toString());
		// Tapping the middle of the three guide items opens ExamProfileActivity.
		gl.performItemClick(gl.getChildAt(1), 1, 1);
		assertStarted(guide, ExamProfileActivity.class);
		click(guide, R.id.btn_back);
		assertTrue(guide.isFinishing());

		for (Class<? extends Activity> c : Arrays.asList(MyNotesActivity.class, BackToErrorActivity.class)) {
			Activity s = Robolectric.buildActivity(c).setup().get();
			// Both screens start with an empty list. Only the list id differs between them.
			ListView l = list(s, c == MyNotesActivity.class ? R.id.lv_myNotes : R.id.lv_errors);
			assertEquals(0, rows(l));
			click(s, R.id.btn_back);
			assertTrue(s.isFinishing());
		}
	}

	// ---- helpers ----

	private static <T extends Activity> T open(Class<T> c, String id) {
		// Detail screens take their product id from the "id" string extra, and the course test
		// reads that same extra back from the started PlayActivity.
		return Robolectric.buildActivity(c, new Intent().putExtra("id", id)).setup().get();
	}

	/** 购买 → BuyCourseActivity → Order → 确认支付; the billing stand-in leaves the order unpaid. */
	private static void buy(Activity detail, int button) {
		click(detail, button);
		BuyCourseActivity b = follow(detail, BuyCourseActivity.class);
		click(b, R.id.tv_buyNow);
		Order o = follow(b, Order.class);
		// The toast record is cleared before confirming so that a toast with the same text from an
		// earlier purchase cannot end the wait at once.
		ShadowToast.reset();
		click(o, R.id.tv_sure);
		waitFor(() -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String title(View row) {
		// Course, order and favourite rows are all read through tv_title, so each of those row
		// layouts needs that view.
		return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
	}

	private static List<String> titles(ListView lv) {
		List<String> l = new ArrayList<String>();
		// Titles come back in row order, so index i holds the title of row i.
		for (int i = 0; i < rows(lv); i++) {
			l.add(title(row(lv, i)));
		}
		return l;
	}
}
