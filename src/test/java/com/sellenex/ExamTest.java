/*
 * Drives the exam screens end to end under Robolectric. Each test starts an activity from an
 * intent with extras, waits for its lists or texts to fill, then clicks, taps and types through
 * it. It follows the activity each screen starts next and asserts titles, drawables and toasts
 * along the way. The static helpers at the top wrap these steps, and toast() forgets earlier
 * toasts after each match so that a later wait only sees new ones. sitPaper() runs after
 * register() in several tests, so the taken paper, its wrong answers and its score exist for the
 * screens checked afterwards.
 */
package com.sellenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.activity.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The exam jobs (考试 tab), through the app's screens against the backend stand-in. */
public class ExamTest extends AppTest {

	// ---- helpers ----

	static <T extends Activity> T start(Class<T> cls, Intent i) {
		// setup() takes the activity through its create and resume lifecycle steps, so its views
		// and first loads are in place when it is returned.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Waits until a reply makes from start cls (the started list is shared by all activities). */
	static <T extends Activity> T started(Activity from, Class<T> cls) {
		// The peek leaves the intent in the queue for follow() to take, and the check passes only
		// once the next queued start names cls.
		waitFor(() -> {
			Intent i = shadowOf(from).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(cls.getName());
		});
		return follow(from, cls);
	}

	static ExamMainActivity main() {
		// Course id 1 with its name, the course whose chapters, papers and questions the tests
		// below expect.
		return start(ExamMainActivity.class, new Intent().putExtra("id", "1").putExtra("name", "高等数学入门"));
	}

	static void tap(AdapterView<?> lv, int position) {
		// Passes a null view and the position as the row id, so listeners get only the position of
		// the tapped row.
		lv.performItemClick(null, position, position);
	}

	static int res(View v) {
		// Reads the resource a view was drawn from: the drawable for an ImageView, the background
		// for any other view. Tests compare it with R.drawable ids such as answerright or
		// datiqiupressed.
		return shadowOf(v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground()).getCreatedFromResId();
	}

	static int icon(Activity a, int id) {
		// res() applied to the view with that id in a.
		return res(a.findViewById(id));
	}

	/** Waits for that toast, then forgets the toasts shown so far. */
	static void toast(String s) {
		waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
		// Resetting matters when the same text is awaited twice. Without it, the second note() in
		// myNotes would match the first note's toast at once and move on before the second note is
		// saved.
		ShadowToast.reset();
	}

	static void confirm() {
		// The positive button of the latest dialog confirms the pending deletion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the button posted, so the list change and toast
		// after a deletion can be checked right after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds a note on the question on screen through the 笔记 popup. */
	static void note(Activity a, String content) {
		// rl_bj opens the popup. The note is then typed into et_content of its content view and
		// tv_sure submits it, and the toast wait keeps the next step from running before the save
		// is reported.
		click(a, R.id.rl_bj);
		((EditText) popup().getContentView().findViewById(R.id.et_content)).setText(content);
		popup().getContentView().findViewById(R.id.tv_sure).performClick();
		toast("添加笔记成功");
	}

	static void favour(Activity a, String done, String label) {
		// The same click adds or removes the favourite, so done and label name the toast and
		// button text expected after this particular click.
		click(a, R.id.rl_sc);
		toast(done);
		assertEquals(label, text(a, R.id.tv_collection));
	}

	/** 章节练习 of 高等数学入门 → the first section's questions. */
	static ExamZhangjieLianXiTiActivity section() {
		// The chapter list must show its two chapters before the first chapter row is read.
		ExamZhangjieLianxiActivity ch = start(ExamZhangjieLianxiActivity.class,
				new Intent().putExtra("id", "1").putExtra("name", "高等数学入门"));
		ListView lv = list(ch, R.id.lv);
		waitFor(() -> rows(lv) == 2);
		View chapter = row(lv, 0);
		assertEquals("第一章 函数", ((TextView) chapter.findViewById(R.id.tv_title)).getText().toString());
		// Sections are child views of ll inside the chapter row, not list rows, so the first one
		// is clicked directly rather than tapped.
		ViewGroup sections = (ViewGroup) chapter.findViewById(R.id.ll);
		assertEquals("函数基础", ((TextView) sections.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		sections.getChildAt(0).performClick();
		ExamZhangjieLianXiTiActivity a = follow(ch, ExamZhangjieLianXiTiActivity.class);
		// The question screen fills after a load, so the first question's title is awaited before
		// returning.
		waitFor(() -> text(a, R.id.tv_title).equals("1、函数 y=x² 是什么函数？"));
		return a;
	}

	/**
	 * 模拟试卷 高等数学模拟卷一 (11 B 10, 12 A,C 15, 13 对 10, 14 3#1 15, 15 A 10, ...): answers
	 * 1 right, 2 right (C then A), 3 wrong (错), 4 right (3#1), then the answer card to 5, wrong
	 * (B), to 8 (a fill-in with an empty box) and back to 4 (3#1 again), and 交卷: 40 points, 5
	 * answered, 3 right, 13 and 15 wrong.
	 */
	static ExamSureSubbmitActivity sitPaper(ExamMainActivity main) {
		// Tile id5 leads to the paper list, where row 0 is the 8-question paper worth 100 points.
		click(main, R.id.id5);
		ExamModelTestMainActivity papers = follow(main, ExamModelTestMainActivity.class);
		ListView lv = list(papers, R.id.lv_modelTestMain);
		waitFor(() -> rows(lv) == 2);
		assertEquals("高等数学模拟卷一", rowText(lv, 0, R.id.tv_modelExamTitle));
		assertEquals("共8题", rowText(lv, 0, R.id.tv_num));
		assertEquals("总分：100分", rowText(lv, 0, R.id.tv_zongfen));
		tap(lv, 0);
		ExamGoToExamActivity go = follow(papers, ExamGoToExamActivity.class);
		assertEquals("高等数学模拟卷一", text(go, R.id.tv_title));
		assertTrue(text(go, R.id.tv_time).startsWith("考试时间是60分钟"));
		click(go, R.id.tv_start);
		ExamQActivity q = follow(go, ExamQActivity.class);
		ListView o = list(q, R.id.lv);
		// The first question loads after the screen opens.
		waitFor(() -> text(q, R.id.tv_title).equals("1、函数 y=x² 是什么函数？"));
		// Option 1 is B, the right single choice, worth 10 points.
		tap(o, 1);
		click(q, R.id.btn_nextQ);
		assertEquals("多选题", text(q, R.id.tv_type));
		// C first, then A: the two taps together give A,C, which is right and worth 15 points.
		tap(o, 2);
		tap(o, 0);
		click(q, R.id.btn_nextQ);
		assertEquals("判断题", text(q, R.id.tv_type));
		// Option 0 of a true/false question is 错 while the key is 对, so this answer scores
		// nothing.
		tap(o, 0);
		click(q, R.id.btn_nextQ);
		assertEquals(View.VISIBLE, q.findViewById(R.id.et_tk).getVisibility());
		// The fill-in matches the key 3#1 exactly, worth 15 points.
		type(q, R.id.et_tk, "3#1");
		click(q, R.id.tv_ans_card);
		// The answer card has one cell per question, so 8 cells for 8 questions. Tapping a cell
		// closes the popup and jumps to that question.
		AdapterView<?> card = (AdapterView<?>) popup().getContentView().findViewById(R.id.iv_ti);
		assertEquals(8, rows(card));
		tap(card, 4);
		assertFalse(popup().isShowing());
		assertEquals("5、n→∞ 时 1/n 的极限是？", text(q, R.id.tv_title));
		// B on question 5, whose key is A, is the second wrong answer.
		tap(o, 1);
		click(q, R.id.tv_ans_card);
		tap((AdapterView<?>) popup().getContentView().findViewById(R.id.iv_ti), 7);
		// Question 8 is a fill-in never typed into, so its box is empty rather than holding the
		// 3#1 of question 4.
		assertEquals("", text(q, R.id.et_tk));
		click(q, R.id.tv_ans_card);
		tap((AdapterView<?>) popup().getContentView().findViewById(R.id.iv_ti), 3);
		// Back on question 4, the answer typed earlier is shown again.
		assertEquals("3#1", text(q, R.id.et_tk));
		// Submitted with questions 6 to 8 unanswered: 10 + 15 + 15 = 40 points from questions 1, 2
		// and 4, while questions 3 and 5 are wrong.
		click(q, R.id.tv_jiaojuan);
		ExamSureSubbmitActivity s = follow(q, ExamSureSubbmitActivity.class);
		// settle() runs before returning because the tests that call this go on to read the stored
		// result from other screens.
		settle();
		return s;
	}

	// ---- 1. 考试 tab → types → courses → ExamMainActivity and its nine tiles ----

	@Test
	public void examTabToCourseTiles() {
		// Checking radio2 swaps the fragment in fl_main, and the grid inside that fragment lists
		// the exam types.
		LearnCloudActivity home = start(LearnCloudActivity.class, new Intent());
		((RadioButton) home.findViewById(R.id.radio2)).setChecked(true);
		settle();
		Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.fl_main);
		AdapterView<?> gv = (AdapterView<?>) f.getView().findViewById(R.id.gv);
		waitFor(() -> rows(gv) == 2);
		assertEquals("本科", rowText(gv, 0, R.id.tv));
		f.getView().findViewById(R.id.ll_search).performClick();
		// getNextStartedActivity takes the search start off the queue, so follow() after the grid
		// tap finds the types screen.
		assertEquals(ExamSearch.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		tap(gv, 0);
		ExamBENKEActivity types = follow(home, ExamBENKEActivity.class);
		assertEquals("本科", text(types, R.id.text_login));
		ListView lv = list(types, R.id.lv_examcourse1);
		waitFor(() -> rows(lv) == 2);
		assertEquals("高等数学", rowText(lv, 0, R.id.tv_item_examcourse1));
		tap(lv, 0);
		ExamKeChengActivity courses = follow(types, ExamKeChengActivity.class);
		assertEquals("高等数学", text(courses, R.id.tv_title));
		ListView lc = list(courses, R.id.lv_examCourse);
		waitFor(() -> rows(lc) == 1);
		assertEquals("高等数学入门", rowText(lc, 0, R.id.tv));
		assertEquals("张老师", rowText(lc, 0, R.id.tv_lecturer));
		tap(lc, 0);
		ExamMainActivity main = follow(courses, ExamMainActivity.class);
		assertEquals("高等数学入门", text(main, R.id.tv_title));

		View iv = main.findViewById(R.id.iv1);
		// A press scales the tile image to 0.9 and the release brings it back to 1.
		iv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(0.9f, iv.getScaleX(), 0.001);
		iv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(1f, iv.getScaleX(), 0.001);

		int[] tiles = {R.id.id1, R.id.id2, R.id.id3, R.id.id4, R.id.id5, R.id.id6, R.id.id7, R.id.id8, R.id.id9};
		Class<?>[] screens = {ExamZhangjieLianxiActivity.class, ExamExerciseAfterClassActivity.class,
				ExamMyNotesActivity.class, ExamGuideToExamActivity.class, ExamModelTestMainActivity.class,
				ExamPiYueActivity.class, ExamTongjiFenxiActivity.class, ExamBackToErrorActivity.class,
				ExamMyCollectionActivity.class};
		// Each click's start is taken off the queue in turn, so tile i is matched with screens[i].
		// All nine are checked to pass course id 1 on.
		for (int i = 0; i < tiles.length; i++) {
			click(main, tiles[i]);
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals("1", started.getStringExtra("id"));
		}
	}

	// ---- 2. 章节练习: questions, 上一题/下一题/完成, answer and explanation, favourite, note ----

	@Test
	public void sectionPractice() throws Exception {
		// A registered user exists first, as in every test here that saves favourites, notes or
		// papers.
		register("123456");
		ExamZhangjieLianXiTiActivity a = section();
		assertEquals("单选题", text(a, R.id.tv_type));
		assertEquals(4, rows(list(a, R.id.lv)));
		assertEquals("偶函数", rowText(list(a, R.id.lv), 1, R.id.tv_content));
		// 上一题 on the first question only shows a toast.
		click(a, R.id.btn_lastQ);
		toast("这是第一题");
		// rl_py reveals the answer and explanation panel for the question on screen.
		click(a, R.id.rl_py);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_jiexiao).getVisibility());
		assertEquals("参考答案：B", text(a, R.id.tv_answer));
		assertEquals("题目解析f(-x)=f(x)，是偶函数。", text(a, R.id.tv_jiexi));

		assertEquals("收藏", text(a, R.id.tv_collection));
		favour(a, "收藏成功", "已收藏");
		favour(a, "取消收藏成功", "收藏");
		note(a, "偶函数关于 y 轴对称");
		assertFalse(popup().isShowing());

		click(a, R.id.btn_nextQ);
		// Moving to the next question hides the explanation again.
		assertEquals(View.GONE, a.findViewById(R.id.ll_jiexiao).getVisibility());
		assertEquals("2、下列哪些是奇函数？", text(a, R.id.tv_title));
		click(a, R.id.btn_lastQ);
		assertEquals("1、函数 y=x² 是什么函数？", text(a, R.id.tv_title));
		// Four steps from question 1 reach question 5, the last. There the button reads 完成, and
		// pressing it finishes the activity.
		for (int i = 0; i < 4; i++) {
			click(a, R.id.btn_nextQ);
		}
		assertEquals("完成", text(a, R.id.btn_nextQ));
		assertEquals("5、函数 y=1/x 的定义域是？", text(a, R.id.tv_title));
		click(a, R.id.btn_nextQ);
		assertTrue(a.isFinishing());
	}

	// ---- grading: single, multiple in option order, true/false, fill-in with # ----

	@Test
	public void gradingRules() {
		ExamZhangjieLianXiTiActivity a = section();
		ListView o = list(a, R.id.lv);
		// The mark follows the latest choice: option 0 is marked wrong, and option 1 (B) then
		// replaces it and is marked right.
		tap(o, 0);
		assertEquals(R.drawable.answerwrong, icon(a, R.id.iv_or));
		tap(o, 1);
		assertEquals(R.drawable.answerright, icon(a, R.id.iv_or));

		click(a, R.id.btn_nextQ);// 多选 A,C
		assertEquals("多选题", text(a, R.id.tv_type));
		tap(o, 2);
		assertEquals(R.drawable.answerwrong, icon(a, R.id.iv_or));
		tap(o, 0);// chosen C then A: still "A,C" in option order
		assertEquals(R.drawable.answerright, icon(a, R.id.iv_or));
		// Taps toggle options. D makes A,C,D and is marked wrong, and a second tap on D removes
		// it, leaving A,C, which is right again.
		tap(o, 3);
		assertEquals(R.drawable.answerwrong, icon(a, R.id.iv_or));
		tap(o, 3);
		assertEquals(R.drawable.answerright, icon(a, R.id.iv_or));
		// Row 0 (A, chosen) shows the pressed ball, and row 1 (B, not chosen) the plain one.
		assertEquals(R.drawable.datiqiupressed, res(row(o, 0).findViewById(R.id.img)));
		assertEquals(R.drawable.datiqiu, res(row(o, 1).findViewById(R.id.img)));

		click(a, R.id.btn_nextQ);// 判断 对
		assertEquals("判断题", text(a, R.id.tv_type));
		// Row 0 of a true/false question is 错, so tapping it against the key 对 is marked wrong.
		assertEquals("错", rowText(o, 0, R.id.tv_content));
		tap(o, 0);
		assertEquals(R.drawable.answerwrong, icon(a, R.id.iv_or));
		tap(o, 1);
		assertEquals(R.drawable.answerright, icon(a, R.id.iv_or));

		click(a, R.id.btn_nextQ);// 填空 3#1
		assertTrue(text(a, R.id.tv_type).startsWith("填空题"));
		// Fill-ins hide the option list and are graded from et_tk each time its text changes.
		assertEquals(View.GONE, o.getVisibility());
		// Grading is an exact string match. "3" misses a blank, "1#3" swaps the order and "3# 1"
		// has a space, so only "3#1" is right.
		type(a, R.id.et_tk, "3");
		assertEquals(R.drawable.answerwrong, icon(a, R.id.iv_or));
		type(a, R.id.et_tk, "3#1");
		assertEquals(R.drawable.answerright, icon(a, R.id.iv_or));
		type(a, R.id.et_tk, "1#3");
		assertEquals(R.drawable.answerwrong, icon(a, R.id.iv_or));
		type(a, R.id.et_tk, "3# 1");
		assertEquals(R.drawable.answerwrong, icon(a, R.id.iv_or));

		click(a, R.id.btn_nextQ);// not answered yet: no mark from the question before
		assertNull(((ImageView) a.findViewById(R.id.iv_or)).getDrawable());
		click(a, R.id.btn_lastQ);// the fill-in comes back empty and unmarked
		assertEquals("", text(a, R.id.et_tk));
		assertNull(((ImageView) a.findViewById(R.id.iv_or)).getDrawable());
	}

	// ---- 3. 模拟考试 → 交卷 → summary counts → 查看答题情况 ----

	@Test
	public void mockExamCountsOnlyTheChosenRow() {
		// Row 0's btn_kaoshi in the chapter list opens the mock exam for that chapter.
		ExamZhangjieLianxiActivity ch = start(ExamZhangjieLianxiActivity.class, new Intent().putExtra("id", "1"));
		ListView lc = list(ch, R.id.lv);
		waitFor(() -> rows(lc) == 2);
		row(lc, 0).findViewById(R.id.btn_kaoshi).performClick();
		ExamMuNiKaoShiActivity a = follow(ch, ExamMuNiKaoShiActivity.class);
		ListView o = list(a, R.id.lv);
		waitFor(() -> text(a, R.id.tv_title).equals("1、函数 y=x² 是什么函数？"));
		assertEquals(4, rows(o));
		assertEquals("偶函数", rowText(o, 1, R.id.tv_content));
		click(a, R.id.btn_lastQ);// used to throw: no adapter
		toast("这是第一题");
		// Choosing 0 and then 1 keeps only 1 (B, the right answer). populateItems lays out the
		// rows so that getChildAt can be read.
		tap(o, 0);
		shadowOf(o).populateItems();
		tap(o, 1);
		shadowOf(o).populateItems();
		assertEquals(R.drawable.datiqiupressed, res(o.getChildAt(1).findViewById(R.id.img)));
		assertEquals(R.drawable.datiqiu, res(o.getChildAt(0).findViewById(R.id.img)));
		// With two questions, the button on the last one reads 交卷.
		click(a, R.id.btn_nextQ);
		assertEquals("交卷", text(a, R.id.btn_nextQ));
		assertEquals("2、函数 y=1/x 的定义域是？", text(a, R.id.tv_title));
		shadowOf(o).populateItems();// drawn, not answered
		click(a, R.id.btn_lastQ);
		shadowOf(o).populateItems();
		click(a, R.id.btn_nextQ);
		shadowOf(o).populateItems();
		// Submitting with question 2 unanswered gives 1 answered of 2, 1 right, and 1 / 2 =
		// 50.00%.
		click(a, R.id.btn_nextQ);
		settle();
		ExamLearningSummaryActivity s = follow(a, ExamLearningSummaryActivity.class);
		assertEquals("1", text(s, R.id.tv_yida));
		assertEquals("2", text(s, R.id.tv_zong));
		assertEquals("1", text(s, R.id.tv_right));
		assertEquals("50.00%", text(s, R.id.tv_right_lv));
		click(s, R.id.btn_chakandatiqingkuang);
		follow(s, ExamLianxitikaActivity.class);
	}

	// ---- 4. 随堂练习: random questions of the course ----

	@Test
	public void randomPractice() {
		ExamMainActivity main = main();
		click(main, R.id.id2);
		ExamExerciseAfterClassActivity a = follow(main, ExamExerciseAfterClassActivity.class);
		waitFor(() -> text(a, R.id.tv_title).startsWith("1、"));
		Set<String> seen = new HashSet<>();
		// Nine questions in a row. substring(2) drops a two-character prefix such as 1、, which
		// holds for single-digit numbers only.
		for (int i = 1; i <= 9; i++) {
			assertTrue(text(a, R.id.tv_title).startsWith(i + "、"));
			// nothing left from the question before, where the typed text was graded
			assertEquals("", text(a, R.id.et_tk));
			assertNull(((ImageView) a.findViewById(R.id.iv_or)).getDrawable());
			seen.add(text(a, R.id.tv_title).substring(2));
			// Typing x grades a wrong fill-in answer before moving on. The empty box and missing
			// mark on the next question show that none of it carried over.
			type(a, R.id.et_tk, "x");
			click(a, R.id.btn_nextQ);
		}
		// Nine distinct titles means no question came twice, and the ninth next press finishes the
		// screen.
		assertEquals(9, seen.size());
		assertTrue(seen.contains("函数 y=1/x 的定义域是？"));
		assertTrue(a.isFinishing());
	}

	// ---- 5. 我的笔记: list, paging, edit, delete, pull down ----

	@Test
	public void myNotes() throws Exception {
		register("123456");
		ExamZhangjieLianXiTiActivity p = section();
		// Eleven notes on question 1, one more than a page of ten, so the list needs a second
		// page.
		for (int i = 1; i <= 11; i++) {
			note(p, "笔记" + i);
		}
		ExamMainActivity main = main();
		click(main, R.id.id3);
		ExamMyNotesActivity a = follow(main, ExamMyNotesActivity.class);
		ListView lv = list(a, R.id.lv_myNotes);
		// The first page holds 10 rows, newest first, so 笔记11 is on top.
		waitFor(() -> rows(lv) == 10);
		assertEquals("函数 y=x² 是什么函数？", rowText(lv, 0, R.id.tv_noteTitle));
		assertEquals("笔记内容：笔记11", rowText(lv, 0, R.id.tv_noteContent));
		// pull(lv, false) loads the next page, whose single row is 笔记1. A further pull finds
		// nothing and toasts instead.
		pull(lv, false);
		waitFor(() -> rows(lv) == 11);
		assertEquals("笔记内容：笔记1", rowText(lv, 10, R.id.tv_noteContent));
		pull(lv, false);
		toast("暂无更多数据");
		assertEquals(11, rows(lv));

		// Editing row 0 shows the ll_all panel. tv_qd saves, hides the panel and updates the row
		// text in place.
		row(lv, 0).findViewById(R.id.ll_modify).performClick();
		settle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_all).getVisibility());
		type(a, R.id.et_bianbji, "改过的笔记");
		click(a, R.id.tv_qd);
		assertEquals(View.GONE, a.findViewById(R.id.ll_all).getVisibility());
		assertEquals("笔记内容：改过的笔记", rowText(lv, 0, R.id.tv_noteContent));
		toast("修改笔记成功");

		// Deleting row 1 (笔记10) goes through a confirm dialog first.
		row(lv, 1).findViewById(R.id.ll_delete).performClick();
		settle();
		confirm();
		assertEquals(10, rows(lv));
		toast("删除笔记成功");

		// pull(lv, true) reloads from the start: still 10 rows, with 笔记9 now second after the
		// edited note.
		pull(lv, true);
		assertEquals(10, rows(lv));
		assertEquals("笔记内容：改过的笔记", rowText(lv, 0, R.id.tv_noteContent));
		assertEquals("笔记内容：笔记9", rowText(lv, 1, R.id.tv_noteContent));
	}

	// ---- 6. 考试指南 → handbook entries of that row → the page ----

	@Test
	public void examGuide() {
		ExamMainActivity main = main();
		click(main, R.id.id4);
		ExamGuideToExamActivity g = follow(main, ExamGuideToExamActivity.class);
		ListView lv = list(g, R.id.lv_examguide);
		// The three entry rows are counted without waiting, unlike the handbook list that row 2
		// opens.
		assertEquals(3, rows(lv));
		assertEquals("考试指南", rowText(lv, 2, R.id.tv_item_examcourse1));
		tap(lv, 2);
		ExamProfileActivity p = follow(g, ExamProfileActivity.class);
		assertEquals("考试指南", text(p, R.id.text));
		ListView lp = list(p, R.id.lv);
		waitFor(() -> rows(lp) == 2);
		assertEquals("考试须知", rowText(lp, 0, R.id.tv_title));
		tap(lp, 0);
		ExamZhiNanContentActivity c = follow(p, ExamZhiNanContentActivity.class);
		assertEquals("考试须知", text(c, R.id.tv_title));
		// The content page loads a URL whose path ends in the handbook entry's id, 5.
		assertTrue(shadowOf((WebView) c.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/page/handbook/5"));
	}

	// ---- 7. 模拟试卷: answer, answer card, 交卷 → totals and score → a ball → 答案解析 ----

	@Test
	public void modelTestPaper() throws Exception {
		register("123456");
		ExamSureSubbmitActivity s = sitPaper(main());
		// Total 100, pass mark 60, and score 40 as traced in sitPaper.
		assertEquals("100", text(s, R.id.tv_zongfen));
		assertEquals("60", text(s, R.id.tv_jige));
		assertEquals("40", text(s, R.id.tv_defen));
		AdapterView<?> balls = (AdapterView<?>) s.findViewById(R.id.iv_ti);
		// The balls follow the answers: right, right, wrong (question 3), right, wrong (question
		// 5), then missed for question 6.
		int[] marks = {R.drawable.markballright, R.drawable.markballright, R.drawable.markballwrong,
				R.drawable.markballright, R.drawable.markballwrong, R.drawable.markballmissed};
		for (int i = 0; i < marks.length; i++) {
			assertEquals(marks[i], res(row(balls, i).findViewById(R.id.rl_yuan)));
		}
		// Ball 2 opens the explanation of question 3, with the chosen 错 ball pressed and the wrong
		// mark shown.
		tap(balls, 2);
		ExamAnswerJieXiActivity j = follow(s, ExamAnswerJieXiActivity.class);
		assertEquals("3、常数函数是周期函数。", text(j, R.id.tv_title));
		assertEquals("参考答案：对", text(j, R.id.tv_answer));
		assertEquals("题目解析：任何正数都是它的周期。", text(j, R.id.tv_jiexi));
		assertEquals(R.drawable.answerwrong, icon(j, R.id.iv_or));
		assertEquals(R.drawable.datiqiupressed, res(row(list(j, R.id.lv), 0).findViewById(R.id.img)));
		favour(j, "收藏成功", "已收藏");
		note(j, "看清题意");
		// Stepping back shows question 2, right with key A,C. Two steps forward from there reach
		// question 4, the fill-in.
		click(j, R.id.btn_lastQ);
		assertEquals("参考答案：A,C", text(j, R.id.tv_answer));
		assertEquals(R.drawable.answerright, icon(j, R.id.iv_or));
		click(j, R.id.btn_nextQ);
		click(j, R.id.btn_nextQ);
		assertEquals("填空题", text(j, R.id.tv_type));
	}

	// ---- 8. 考试批阅 → the record's answer card (错 marked, totals shown) → 答案解析 ----

	@Test
	public void reviewTakenPaper() throws Exception {
		register("123456");
		ExamMainActivity main = main();
		sitPaper(main);
		click(main, R.id.id6);
		ExamPiYueActivity py = follow(main, ExamPiYueActivity.class);
		ListView lv = list(py, R.id.lv_modelTestMain);
		waitFor(() -> rows(lv) == 1);
		assertEquals("高等数学模拟卷一", rowText(lv, 0, R.id.tv_modelExamTitle));
		// The record row shows the paper total, 100, in tv_modelExam_answeredQuantity and the
		// score, 40, in tv_time.
		assertEquals("100", rowText(lv, 0, R.id.tv_modelExam_answeredQuantity));
		assertEquals("40", rowText(lv, 0, R.id.tv_time));
		pull(lv, true);
		assertEquals(1, rows(lv));
		tap(lv, 1);// row 0 after the header
		ExamMyAnsweActivity m = follow(py, ExamMyAnsweActivity.class);
		assertEquals("100", text(m, R.id.tv_zongfen));
		assertEquals("60", text(m, R.id.tv_jige));
		assertEquals("40", text(m, R.id.tv_defen));
		AdapterView<?> balls = (AdapterView<?>) m.findViewById(R.id.iv_ti);
		// The answer card loads after the screen opens, so its 8 balls are awaited. Ball 7,
		// question 8, was never answered.
		waitFor(() -> rows(balls) == 8);
		assertEquals(R.drawable.markballwrong, res(row(balls, 2).findViewById(R.id.rl_yuan)));
		assertEquals(R.drawable.markballmissed, res(row(balls, 7).findViewById(R.id.rl_yuan)));
		tap(balls, 2);
		ExamAnswerJieXiActivity j = follow(m, ExamAnswerJieXiActivity.class);
		ListView o = list(j, R.id.lv);
		assertEquals("3、常数函数是周期函数。", text(j, R.id.tv_title));
		assertEquals(R.drawable.datiqiupressed, res(row(o, 0).findViewById(R.id.img)));// 错 chosen
		assertEquals(R.drawable.datiqiu, res(row(o, 1).findViewById(R.id.img)));
		click(j, R.id.btn_lastQ);// 多选 A,C chosen
		assertEquals(R.drawable.datiqiupressed, res(row(o, 0).findViewById(R.id.img)));
		assertEquals(R.drawable.datiqiu, res(row(o, 1).findViewById(R.id.img)));
		assertEquals(R.drawable.datiqiupressed, res(row(o, 2).findViewById(R.id.img)));
	}

	// ---- 9. 统计分析: the counts and rates of 2 to 8 ----

	@Test
	public void statistics() throws Exception {
		register("123456");
		ExamMainActivity main = main();
		ExamSureSubbmitActivity s = sitPaper(main);
		// Ball 0 opens question 1, which then gets one favourite and two notes.
		tap((AdapterView<?>) s.findViewById(R.id.iv_ti), 0);
		ExamAnswerJieXiActivity j = follow(s, ExamAnswerJieXiActivity.class);
		favour(j, "收藏成功", "已收藏");
		note(j, "一");
		note(j, "二");
		click(main, R.id.id7);
		ExamTongjiFenxiActivity t = follow(main, ExamTongjiFenxiActivity.class);
		// The total shown is 9. With 5 answered and 3 right, the rates are 5 / 9 = 55.56% and 3 /
		// 9 = 33.33%, with 2 notes and 1 favourite counted.
		waitFor(() -> text(t, R.id.tv_num_all).equals("9"));
		assertEquals("5", text(t, R.id.tv_num_yida));
		assertEquals("3", text(t, R.id.tv_num_right));
		assertEquals("2", text(t, R.id.tv_num_false));
		assertEquals("2", text(t, R.id.tv_num_biji));
		assertEquals("1", text(t, R.id.tv_num_sc));
		assertEquals("55.56%", text(t, R.id.tv_answer_lv));
		assertEquals("33.33%", text(t, R.id.tv_right_lv));
	}

	// ---- 10. 错题本: the wrong answers of 7, delete, redo (id "-100") ----

	@Test
	public void wrongAnswerBook() throws Exception {
		register("123456");
		ExamMainActivity main = main();
		sitPaper(main);
		click(main, R.id.id8);
		ExamBackToErrorActivity e = follow(main, ExamBackToErrorActivity.class);
		ListView lv = list(e, R.id.lv_errors);
		// The paper's two wrong answers are listed, question 5 first and then question 3.
		waitFor(() -> rows(lv) == 2);
		assertEquals("n→∞ 时 1/n 的极限是？", rowText(lv, 0, R.id.tv_error));
		assertEquals("2、", rowText(lv, 1, R.id.tv_num));
		assertEquals("常数函数是周期函数。", rowText(lv, 1, R.id.tv_error));

		tap(lv, 1);
		// The redo screen is started only after a reply, so started() waits for the queued start
		// rather than following at once.
		ExamExerciseAfterClassActivity r = started(e, ExamExerciseAfterClassActivity.class);
		assertEquals("错题重做", text(r, R.id.tv_top));
		assertEquals("n→∞ 时 1/n 的极限是？", text(r, R.id.tv_title));
		// The bottom bar is hidden on this screen, and option 0 is marked right for the question
		// shown.
		assertEquals(View.GONE, r.findViewById(R.id.ll_botem).getVisibility());
		tap(list(r, R.id.lv), 0);
		assertEquals(R.drawable.answerright, icon(r, R.id.iv_or));

		// Deleting row 0 leaves the question-3 entry alone, also after a reload.
		row(lv, 0).findViewById(R.id.ll_delete).performClick();
		settle();
		confirm();
		toast("删除我的错题成功");
		assertEquals(1, rows(lv));
		pull(lv, true);
		assertEquals(1, rows(lv));
		assertEquals("常数函数是周期函数。", rowText(lv, 0, R.id.tv_error));
	}

	// ---- 11. 我的收藏: list, delete, redo ----

	@Test
	public void myCollection() throws Exception {
		register("123456");
		ExamZhangjieLianXiTiActivity p = section();
		// Questions 1 and 2 are favourited, and the list shows the later one first.
		favour(p, "收藏成功", "已收藏");
		click(p, R.id.btn_nextQ);
		favour(p, "收藏成功", "已收藏");
		ExamMainActivity main = main();
		click(main, R.id.id9);
		ExamMyCollectionActivity c = follow(main, ExamMyCollectionActivity.class);
		ListView lv = list(c, R.id.lv_myNotes);
		waitFor(() -> rows(lv) == 2);
		assertEquals("下列哪些是奇函数？", rowText(lv, 0, R.id.tv_noteTitle));

		tap(lv, 1);
		// As in the wrong-answer book, this start comes after a reply. The screen opens already
		// favourited, and A followed by C is marked right.
		ExamExerciseAfterClassActivity r = started(c, ExamExerciseAfterClassActivity.class);
		assertEquals("我的收藏", text(r, R.id.tv_top));
		assertEquals("多选题", text(r, R.id.tv_type));
		assertEquals("已收藏", text(r, R.id.tv_collection));
		tap(list(r, R.id.lv), 0);
		tap(list(r, R.id.lv), 2);
		assertEquals(R.drawable.answerright, icon(r, R.id.iv_or));

		// Deleting row 0 leaves question 1 as the only row, also after a reload.
		row(lv, 0).findViewById(R.id.ll_delete).performClick();
		settle();
		confirm();
		assertEquals(1, rows(lv));
		toast("删除我的收藏成功");
		pull(lv, true);
		assertEquals(1, rows(lv));
		assertEquals("函数 y=x² 是什么函数？", rowText(lv, 0, R.id.tv_noteTitle));
	}

	// ---- refusals: the loading dialog goes with them ----

	@Test
	public void refusedLoadsCloseTheirSpinner() {
		// Each case gets an intent the load turns down and the expected message: course 999,
		// section 999, course 5 with no questions, and no login for the two record screens.
		refusedWithoutSpinner(ExamZhangjieLianxiActivity.class, new Intent().putExtra("id", "999"), "课程不存在");
		refusedWithoutSpinner(ExamZhangjieLianXiTiActivity.class,
				new Intent().putExtra("id1", "1").putExtra("id2", "999").putExtra("id3", "999"), "暂无试题");
		refusedWithoutSpinner(ExamExerciseAfterClassActivity.class, new Intent().putExtra("id", "5"), "暂无试题");
		// not logged in
		refusedWithoutSpinner(ExamPiYueActivity.class, new Intent().putExtra("id", "1"), "请先登录");
		refusedWithoutSpinner(ExamMyAnsweActivity.class,
				new Intent().putExtra("id", "1").putExtra("test_score", "100").putExtra("my_score", "0"), "请先登录");
	}

	// ---- 12. search: history, clear, take and submit (test_score passed on) ----

	@Test
	public void searchTakeAndSubmit() throws Exception {
		register("123456");
		ExamSearch a = start(ExamSearch.class, new Intent());
		// Before any search, the empty-history panel shows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_zanwu).getVisibility());
		type(a, R.id.et, "高等数学模拟卷");
		settle();
		type(a, R.id.et, "高等数学模拟卷二");// typed on: kept once in the history
		ListView lv = list(a, R.id.lv_search);
		waitFor(() -> rows(lv) == 1);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals("总分：100分", rowText(lv, 0, R.id.tv_zongfen));
		ListView history = list(a, R.id.lv_lishi);
		// The history holds one row with the final full title, though a shorter text was typed and
		// settled first.
		assertEquals(1, rows(history));
		assertEquals("高等数学模拟卷二", rowText(history, 0, R.id.tv));
		// qx leaves the search and shows the history again. Tapping its entry puts the text back
		// into the box.
		click(a, R.id.qx);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_lishi).getVisibility());
		tap(history, 0);
		assertEquals("高等数学模拟卷二", text(a, R.id.et));
		settle();
		// Clearing empties and hides the history and shows the empty panel. The result list stays
		// and is tapped next.
		click(a, R.id.tv_clear);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_zanwu).getVisibility());
		assertEquals(View.GONE, history.getVisibility());

		tap(lv, 0);
		ExamGoToExamActivity go = follow(a, ExamGoToExamActivity.class);
		assertEquals("高等数学模拟卷二", text(go, R.id.tv_title));
		click(go, R.id.tv_start);
		ExamQActivity q = follow(go, ExamQActivity.class);
		waitFor(() -> text(q, R.id.tv_title).equals("1、函数 y=x² 是什么函数？"));
		// Only question 1 is answered, rightly, before submitting, which gives 25 of 100 on this
		// paper.
		tap(list(q, R.id.lv), 1);
		click(q, R.id.tv_jiaojuan);
		ExamSureSubbmitActivity s = follow(q, ExamSureSubbmitActivity.class);
		assertEquals("100", text(s, R.id.tv_zongfen));
		assertEquals("60", text(s, R.id.tv_jige));
		assertEquals("25", text(s, R.id.tv_defen));
		settle();
		// The record screen for course 1 then lists this paper with its score of 25.
		ExamPiYueActivity py = start(ExamPiYueActivity.class, new Intent().putExtra("id", "1"));
		ListView lp = list(py, R.id.lv_modelTestMain);
		waitFor(() -> rows(lp) == 1);
		assertEquals("高等数学模拟卷二", rowText(lp, 0, R.id.tv_modelExamTitle));
		assertEquals("25", rowText(lp, 0, R.id.tv_time));
	}
}
