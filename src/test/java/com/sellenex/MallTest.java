/*
 * Walks the book mall screens under Robolectric, building each activity from the intent the
 * previous one queued and checking the texts, lists and toasts it shows. The private helpers at
 * the end open a book by id and wait for its page, and read the catalogue either as texts or as
 * clickable section views. They also read my orders from a freshly built screen and add an address
 * through the form and the region picker. The paper-book test keeps the buy and address screens as
 * ActivityControllers and pauses and resumes them by hand, so each screen reloads when it comes
 * back to the front.
 */
package com.sellenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import billing.Billing;

import com.example.testfragmentdemo.R;
import com.mrwujay.cascade.activity.MainActivity;
import com.sellenex.activity.BookDetailOfABookActivity;
import com.sellenex.activity.BookErJiActivity;
import com.sellenex.activity.BookMoreCommentActivity;
import com.sellenex.activity.BookMyAddr;
import com.sellenex.activity.BookNewAddr;
import com.sellenex.activity.BookPinglunActivity;
import com.sellenex.activity.BookSameZiYuan;
import com.sellenex.activity.BookSearch;
import com.sellenex.activity.BookShiDuActivity;
import com.sellenex.activity.BookTypeMoreActivity;
import com.sellenex.activity.BuyCourse2Activity;
import com.sellenex.activity.BuyCourseActivity;
import com.sellenex.activity.CourseYunBanShuActivity2;
import com.sellenex.activity.LearnCloudActivity;
import com.sellenex.activity.MyOrderActivity;
import com.sellenex.activity.Order;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The book mall (商城 tab): browsing, search, a book, reading, comments and purchases. */
public class MallTest extends AppTest {

	@Test
	public void mallTabLeadsThroughTypesToABook() {
		LearnCloudActivity home = Robolectric.buildActivity(LearnCloudActivity.class).setup().get();
		((RadioButton) home.findViewById(R.id.radio3)).setChecked(true);
		settle();
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gridView);
		// The grid fills after a load, so both the adapter and its count of two are awaited.
		waitFor(() -> grid.getAdapter() != null && grid.getCount() == 2);
		assertEquals("[教材]", texts(row(grid, 0)).toString());
		grid.performItemClick(null, 0, 0);

		BookErJiActivity types = follow(home, BookErJiActivity.class);
		assertEquals("教材", text(types, R.id.text_login));
		ListView lv = (ListView) types.findViewById(R.id.lv_examcourse1);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals("[理工教材]", texts(row(lv, 0)).toString());
		assertEquals("[语言教材]", texts(row(lv, 1)).toString());
		lv.performItemClick(null, 0, 0);

		BookTypeMoreActivity books = follow(types, BookTypeMoreActivity.class);
		ListView list = (ListView) books.findViewById(R.id.lv);
		waitFor(() -> list.getCount() == 1);
		// texts() gathers a row's strings, and containsAll ignores their order and any extra ones.
		assertTrue(texts(row(list, 0)).containsAll(List.of("高等数学（上册）", "作者：数学教研室", "¥20")));
		list.performItemClick(null, 0, 0);

		BookDetailOfABookActivity book = follow(books, BookDetailOfABookActivity.class);
		waitFor(() -> text(book, R.id.tv_name).equals("高等数学（上册）"));
	}

	@Test
	public void refusedLoadsCloseTheirSpinner() {
		// An unknown category id and an unknown book id are refused with their messages, and so is
		// the address screen without a login.
		refusedWithoutSpinner(BookErJiActivity.class, new Intent().putExtra("id", "999"), "分类不存在");
		refusedWithoutSpinner(CourseYunBanShuActivity2.class, new Intent().putExtra("id", "999"), "图书不存在");
		refusedWithoutSpinner(BookMyAddr.class, new Intent(), "请先登录");// not logged in
	}

	@Test
	public void searchShowsResultsKeepsAndClearsHistory() {
		LearnCloudActivity home = Robolectric.buildActivity(LearnCloudActivity.class).setup().get();
		((RadioButton) home.findViewById(R.id.radio3)).setChecked(true);
		settle();
		click(home, R.id.ll_search);
		BookSearch s = follow(home, BookSearch.class);
		// With no history yet, the empty panel shows and the clear button is hidden.
		assertEquals(View.VISIBLE, s.findViewById(R.id.ll_zanwu).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.tv_clear).getVisibility());

		ListView results = (ListView) s.findViewById(R.id.lv_search);
		type(s, R.id.et, "语法");
		waitFor(() -> results.getVisibility() == View.VISIBLE && results.getCount() == 1);
		assertTrue(texts(row(results, 0)).containsAll(List.of("英语语法手册", "作者：外语教研室", "¥15")));

		// A search with no match shows the no-result text and hides the result list.
		type(s, R.id.et, "没有这本书");
		waitFor(() -> s.findViewById(R.id.tv_no_search).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, results.getVisibility());

		click(s, R.id.qx);
		assertEquals(View.VISIBLE, s.findViewById(R.id.ll_lishi).getVisibility());
		ListView history = (ListView) s.findViewById(R.id.lv_lishi);
		List<String> kept = new ArrayList<String>();
		// Each history row's texts are collected: two entries for the two searches, in the list's
		// own order.
		for (int i = 0; i < history.getCount(); i++) {
			kept.addAll(texts(row(history, i)));
		}
		assertEquals(2, kept.size());
		// The position tapped below is the index in kept, which equals the row position only while
		// each history row yields exactly one text.
		assertTrue(kept.containsAll(List.of("语法", "没有这本书")));

		// 点历史记录再搜一次，结果打开图书
		history.performItemClick(null, kept.indexOf("语法"), 0);
		// The tapped entry is put back into the box and searched again.
		assertEquals("语法", text(s, R.id.et));
		waitFor(() -> results.getVisibility() == View.VISIBLE && results.getCount() == 1);
		results.performItemClick(null, 0, 0);
		BookDetailOfABookActivity book = follow(s, BookDetailOfABookActivity.class);
		waitFor(() -> text(book, R.id.tv_name).equals("英语语法手册"));

		// The history is cleared back on the search screen, after the book opened.
		click(s, R.id.tv_clear);
		assertEquals(View.GONE, history.getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.ll_zanwu).getVisibility());
	}

	@Test
	public void bookShowsItsInfoFavouriteShareAndSameResources() throws Exception {
		register("123456");
		// openBook builds a new activity each time, so every reopen shows what was stored rather
		// than what an open screen holds.
		BookDetailOfABookActivity book = openBook("1");
		assertEquals("作者：数学教研室", text(book, R.id.tv_author));
		assertEquals("纸书：¥45", text(book, R.id.tv_oprice));
		assertEquals("¥20", text(book, R.id.tv_price));
		assertEquals("涵盖函数、极限与导数的基础教材。", text(book, R.id.tv_info));
		ImageView cover = (ImageView) book.findViewById(R.id.iv_img);
		// The cover arrives after the text, so a bitmap drawable is awaited.
		waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
		// Not bought: the try-and-buy bar shows and the bought bar is hidden.
		assertEquals(View.VISIBLE, book.findViewById(R.id.ll_before).getVisibility());
		assertEquals(View.GONE, book.findViewById(R.id.ll_after).getVisibility());
		ListView comments = (ListView) book.findViewById(R.id.lv);
		assertEquals(2, comments.getCount());

		// 收藏：加入，再打开仍是已收藏；取消后再打开是未收藏
		assertEquals("加入收藏", text(book, R.id.tv_collection));
		click(book, R.id.rl_collection);
		waitFor(() -> text(book, R.id.tv_collection).equals("取消收藏"));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// A fresh screen still reads 取消收藏, so the favourite was stored. The second click undoes
		// it, and the next open shows that.
		assertEquals("取消收藏", text(openBook("1"), R.id.tv_collection));
		click(book, R.id.rl_collection);
		waitFor(() -> text(book, R.id.tv_collection).equals("加入收藏"));
		assertEquals("加入收藏", text(openBook("1"), R.id.tv_collection));

		// Sharing starts a plain-text ACTION_SEND intent that carries some text.
		click(book, R.id.rl_share);
		Intent share = shadowOf(book).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertNotNull(share.getStringExtra(Intent.EXTRA_TEXT));

		// The same resources of book 1 are a PPT at ¥10 and the paper edition at ¥45.
		click(book, R.id.btn_ziyuan);
		BookSameZiYuan same = follow(book, BookSameZiYuan.class);
		ListView lv = (ListView) same.findViewById(R.id.lv);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getCount());
		assertTrue(texts(row(lv, 0)).containsAll(List.of("高等数学课件", "PPT：¥10")));
		assertTrue(texts(row(lv, 1)).containsAll(List.of("高等数学（上册）纸质版", "纸质书：¥45")));
	}

	@Test
	public void catalogueOpensReadableSectionsOnly() {
		BookDetailOfABookActivity book = openBook("1");
		click(book, R.id.tv_shidu);// 试读
		CourseYunBanShuActivity2 yun = follow(book, CourseYunBanShuActivity2.class);
		List<View> secs = sections(yun);
		// Each piece row's texts are its heading, then the chapter titles and section names in
		// order.
		assertEquals(List.of("[上篇 基础, 第一章 函数, 函数的定义, 反函数]",
				"[下篇 提高, 第二章 导数, 导数的几何意义, 高阶导数]"), pieceTexts(yun));

		// Section 0 is readable and starts the reader with its name and URL, and the reader is
		// built from that very intent.
		secs.get(0).performClick();
		Intent open = shadowOf(yun).getNextStartedActivity();
		assertEquals("函数的定义", open.getStringExtra("name"));
		BookShiDuActivity reader = Robolectric.buildActivity(BookShiDuActivity.class, open).setup().get();
		WebView wv = (WebView) reader.findViewById(R.id.wv);
		assertTrue(open.getStringExtra("url").startsWith("http"));
		assertEquals(open.getStringExtra("url"), shadowOf(wv).getLastLoadedUrl());
		// iv_add raises the text size to LARGER, and from there two iv_del presses reach SMALLER.
		click(reader, R.id.iv_add);
		assertEquals(TextSize.LARGER, wv.getSettings().getTextSize());
		click(reader, R.id.iv_del);
		click(reader, R.id.iv_del);
		assertEquals(TextSize.SMALLER, wv.getSettings().getTextSize());
		((SeekBar) reader.findViewById(R.id.seek)).setProgress(50); // 亮度条 0–100 的一半：半亮
		assertEquals(0.5f, reader.getWindow().getAttributes().screenBrightness, 0.001f);

		secs.get(1).performClick();// 反函数：未购买
		assertEquals("本小节购买后才能阅读", ShadowToast.getTextOfLatestToast());
		// The locked section only toasts, so no start is queued.
		assertEquals(null, shadowOf(yun).getNextStartedActivity());

		click(book, R.id.btn_kanMULU);// 查看目录
		// The catalogue opened from the book page lists all four sections, two per piece.
		assertEquals(4, sections(follow(book, CourseYunBanShuActivity2.class)).size());
	}

	@Test
	public void commentIsStoredShownAndEmptyRefused() throws Exception {
		// register() returns the phone number, and the comment text includes it so this run's
		// comment can be picked out.
		String phone = register("123456");
		BookDetailOfABookActivity book = openBook("1");
		click(book, R.id.rl_write);
		BookPinglunActivity pl = follow(book, BookPinglunActivity.class);
		// Sending with an empty box toasts and keeps the screen open.
		click(pl, R.id.tv_send);
		assertEquals("请输入内容后提交!", ShadowToast.getTextOfLatestToast());
		assertFalse(pl.isFinishing());

		String mine = "例题讲得好 " + phone;
		type(pl, R.id.et_ask, mine);
		// iv4 is clicked before sending. With text present, the send finishes the screen.
		click(pl, R.id.iv4);
		click(pl, R.id.tv_send);
		waitFor(pl::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		// 重新打开：最新的评论在最前，只显示两条，更多里是全部
		BookDetailOfABookActivity again = openBook("1");
		ListView lv = (ListView) again.findViewById(R.id.lv);
		// The book page shows two comments with the new one first, and btn_more leads to all of
		// them.
		assertEquals(2, lv.getCount());
		assertTrue(texts(row(lv, 0)).containsAll(List.of(phone, mine)));
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_more).getVisibility());
		click(again, R.id.btn_more);
		BookMoreCommentActivity more = follow(again, BookMoreCommentActivity.class);
		assertEquals("高等数学（上册）", text(more, R.id.tv_name));
		ListView all = (ListView) more.findViewById(R.id.lv);
		assertTrue(all.getCount() >= 3);
		List<String> seen = new ArrayList<String>();
		for (int i = 0; i < all.getCount(); i++) {
			seen.addAll(texts(row(all, i)));
		}
		assertTrue(seen.containsAll(List.of(mine, "讲解清楚，例题很多。", "习题有点难。")));
	}

	@Test
	public void unpaidEbookOrderIsListedAndUnlocksNothing() throws Exception {
		register("123456");
		BookDetailOfABookActivity book = openBook("1");
		// Buying the ebook with WeChat as the method. Confirming the order leaves it unpaid and
		// saved.
		click(book, R.id.ll_buy);
		BuyCourseActivity buy = follow(book, BuyCourseActivity.class);
		assertEquals("购买电子书", text(buy, R.id.tv_title));
		assertEquals("需要支付： ¥20", text(buy, R.id.tv_money));
		click(buy, R.id.ll_weixin);
		click(buy, R.id.tv_buyNow);
		Order order = follow(buy, Order.class);
		assertEquals("购买内容：电子书", text(order, R.id.tv_name));
		assertEquals("支付方式：微信", text(order, R.id.tv_pay));
		click(order, R.id.tv_sure);
		waitFor(() -> "支付未完成，订单已保存在我的订单中，尚未支付".equals(ShadowToast.getTextOfLatestToast()));

		// My orders lists it with its price and a delete action.
		assertEquals(List.of("[高等数学（上册）, ¥20, 删除]"), orders());
		// 未支付：仍是试读/购买，第二小节仍不能读
		BookDetailOfABookActivity again = openBook("1");
		// Unpaid, so the book still shows try-and-buy and its second section stays locked.
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_before).getVisibility());
		click(again, R.id.tv_shidu);
		CourseYunBanShuActivity2 yun = follow(again, CourseYunBanShuActivity2.class);
		sections(yun).get(1).performClick();
		assertEquals("本小节购买后才能阅读", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidEbookIsBoughtAndEverySectionReadable() throws Exception {
		register("123456");
		// Setting Billing.paid makes this order's payment succeed. The finally resets the static
		// flag even if an assertion fails, so later tests see an unpaid purchase.
		Billing.paid = true;
		try {
			BookDetailOfABookActivity book = openBook("2");
			click(book, R.id.ll_buy);
			BuyCourseActivity buy = follow(book, BuyCourseActivity.class);
			click(buy, R.id.tv_buyNow);
			Order order = follow(buy, Order.class);
			click(order, R.id.tv_sure);
			waitFor(order::isFinishing);
			assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		} finally {
			Billing.paid = false;
		}
		BookDetailOfABookActivity book = openBook("2");
		// Bought: the bars swap, and 阅读 opens the catalogue.
		assertEquals(View.GONE, book.findViewById(R.id.ll_before).getVisibility());
		assertEquals(View.VISIBLE, book.findViewById(R.id.ll_after).getVisibility());
		click(book, R.id.rl_read);// 阅读
		CourseYunBanShuActivity2 yun = follow(book, CourseYunBanShuActivity2.class);
		// Book 2 has one piece with an empty heading and two chapters of two sections each.
		assertEquals(List.of("[, 第一章 词类, 名词, 动词, 第二章 句子, 简单句, 复合句]"), pieceTexts(yun));
		// Every section now starts the reader with an http URL.
		for (View sec : sections(yun)) {
			sec.performClick();
			Intent open = shadowOf(yun).getNextStartedActivity();
			assertEquals(BookShiDuActivity.class.getName(), open.getComponent().getClassName());
			assertTrue(open.getStringExtra("url").startsWith("http"));
		}
	}

	@Test
	public void paperBookNeedsAnAddressChosenInMyAddresses() throws Exception {
		String phone = register("123456");
		BookDetailOfABookActivity book = openBook("1");
		click(book, R.id.btn_ziyuan);
		BookSameZiYuan same = follow(book, BookSameZiYuan.class);
		ListView lv = (ListView) same.findViewById(R.id.lv);
		waitFor(() -> lv.getAdapter() != null);
		// 先点PPT再点纸质书：共用的Intent上纸质书的类型是"4"
		row(lv, 0).findViewById(R.id.tv_buy_now).performClick();
		// getNextStartedActivity takes the PPT start off the queue, so start() below finds the
		// paper-book one.
		assertEquals("3", shadowOf(same).getNextStartedActivity().getStringExtra("type"));
		row(lv, 1).findViewById(R.id.tv_buy_now).performClick();
		// Kept as a controller, so the buy screen can be paused while the address screens are in
		// front and resumed to show the chosen address.
		ActivityController<BuyCourse2Activity> buying = start(same, BuyCourse2Activity.class);
		BuyCourse2Activity buy = buying.get();
		assertEquals("购买纸质书", text(buy, R.id.tv_title));
		assertEquals("需要支付： ¥45", text(buy, R.id.tv_money));
		// With no address yet, buying only toasts the same prompt shown on the page.
		assertEquals("您还没有设置收货地址，请先设置一个收货地址", text(buy, R.id.tv_new_addr));
		click(buy, R.id.tv_buyNow);
		assertEquals("您还没有设置收货地址，请先设置一个收货地址", ShadowToast.getTextOfLatestToast());

		click(buy, R.id.rl_new_addr);
		// The buy screen is paused because the address list it starts takes the front.
		buying.pause();
		ActivityController<BookMyAddr> mine = start(buy, BookMyAddr.class);
		BookMyAddr addrs = mine.get();
		ListView list = (ListView) addrs.findViewById(R.id.lv);
		settle();
		// 第一个地址：添加后返回即显示
		addAddress(mine, "张三", phone, true);
		// The list reloads on the resume at the end of addAddress, so the new row is awaited.
		waitFor(() -> list.getCount() == 1);
		assertTrue(texts(row(list, 0)).containsAll(List.of("张三", phone, "张三路1号")));
		// 新增的地址即是收货地址：回到购买页直接支付
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.img_change1).getVisibility());
		// Switching fronts: the address list is paused and the buy screen resumed. The buy screen
		// shows the address joined by tabs and blank lines.
		mine.pause();
		buying.resume();
		assertEquals("收货人：张三\t\t" + phone + "\n\n收货地址：张三路1号", text(buy, R.id.tv_new_addr));
		click(buy, R.id.tv_buyNow);
		// No payment method was clicked on this screen, and the order shows 支付宝 with the paper
		// book at ¥45.
		Order order = follow(buy, Order.class);
		assertEquals("购买内容：纸质书", text(order, R.id.tv_name));
		assertEquals("需要支付： ¥45", text(order, R.id.tv_price));
		assertEquals("支付方式：支付宝", text(order, R.id.tv_pay));
		click(order, R.id.tv_sure);
		waitFor(() -> "支付未完成，订单已保存在我的订单中，尚未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("[高等数学（上册）纸质版, ¥45, 删除]"), orders());
		buying.pause();
		mine.resume();
		// A second address, added without picking a region, becomes row 1.
		addAddress(mine, "李四", phone, false);
		waitFor(() -> list.getCount() == 2);

		// 长按删除李四
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// The long press on position 1 opens a confirm dialog, and its positive button deletes 李四.
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除地址成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getCount());
		// pause().resume() makes the list reload, and 张三 is still the only row.
		mine.pause().resume();
		settle();
		assertEquals(1, list.getCount());
		assertTrue(texts(row(list, 0)).contains("张三"));

		// 修改张三为王五
		mine.pause();
		// The list is paused first because the edit form it starts takes the front.
		row(list, 0).findViewById(R.id.img_input).performClick();
		BookNewAddr edit = follow(addrs, BookNewAddr.class);
		// The form opens filled with the saved name and region.
		assertEquals("张三", text(edit, R.id.et_name));
		assertEquals("省、市、区、：广东省-广州市-天河区", text(edit, R.id.tv_addr));
		type(edit, R.id.et_name, "王五");
		click(edit, R.id.tv_qd);
		waitFor(edit::isFinishing);
		assertEquals("恭喜！修改地址成功！", ShadowToast.getTextOfLatestToast());
		mine.resume();
		// 清空后到回复前适配器为空
		waitFor(() -> list.getAdapter().getCount() == 1 && texts(row(list, 0)).contains("王五"));

		// 打勾选中，返回购买页
		row(list, 0).findViewById(R.id.img_change).performClick();
		// Ticking img_change marks the row as chosen, which img_change1 shows.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.img_change1).getVisibility());
		// back finishes the list. The resumed buy screen then shows 王五 with the old street, since
		// only the name changed.
		click(addrs, R.id.back);
		assertTrue(addrs.isFinishing());
		buying.resume();
		assertEquals("收货人：王五\t\t" + phone + "\n\n收货地址：张三路1号", text(buy, R.id.tv_new_addr));
	}

	/** 新增地址：BookMyAddr暂停，填表并选省市区，提交后BookMyAddr返回前台。 */
	private static void addAddress(ActivityController<BookMyAddr> mine, String name, String phone,
			boolean pickRegion) {
		BookMyAddr addrs = mine.get();
		// The list's tv_new_addr starts the form, and the list is paused as the form takes the
		// front.
		click(addrs, R.id.tv_new_addr);
		mine.pause();
		BookNewAddr form = follow(addrs, BookNewAddr.class);
		type(form, R.id.et_name, name);
		type(form, R.id.et_phone, phone);
		type(form, R.id.et_addr, name + "路1号");
		type(form, R.id.et_post, "510000");
		type(form, R.id.et_qq, "10001");
		type(form, R.id.et_mail, "a@b.cn");
		if (pickRegion) {
			// rl_addr asks the region picker for a result with request code 123.
			click(form, R.id.rl_addr);
			ShadowActivity.IntentForResult req = shadowOf(form).getNextStartedActivityForResult();
			assertEquals(123, req.requestCode);
			// The picker is built from that request's intent, and its first Button, found depth
			// first, confirms the choice with result code 321. That result is handed back to the
			// form.
			MainActivity picker = Robolectric.buildActivity(MainActivity.class, req.intent).setup().get();
			find(picker.getWindow().getDecorView(), Button.class).performClick();
			assertEquals(321, shadowOf(picker).getResultCode());
			shadowOf(form).receiveResult(req.intent, 321, shadowOf(picker).getResultIntent());
			assertEquals("省、市、区、：广东省-广州市-天河区", text(form, R.id.tv_addr));
		}
		// tv_qd submits. The form finishes on success, and the list is resumed so it reloads.
		click(form, R.id.tv_qd);
		waitFor(form::isFinishing);
		assertEquals("恭喜！添加地址成功！", ShadowToast.getTextOfLatestToast());
		mine.resume();
	}

	/** 我的订单里每行的文字。 */
	private static List<String> orders() {
		// A fresh MyOrderActivity on each call reads what is stored now, and each row becomes the
		// string of its texts.
		MyOrderActivity my = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView lv = (ListView) my.findViewById(R.id.lv);
		waitFor(() -> lv.getAdapter() != null);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++) {
			rows.add(texts(row(lv, i)).toString());
		}
		return rows;
	}

	private static BookDetailOfABookActivity openBook(String id) {
		BookDetailOfABookActivity a = Robolectric.buildActivity(BookDetailOfABookActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		// The page root R.id.all becomes visible once the book has loaded, so callers can read the
		// page at once.
		waitFor(() -> a.findViewById(R.id.all).getVisibility() == View.VISIBLE);
		return a;
	}

	/** Builds the activity that from started next, checking its class. */
	private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
		// Returns the controller after setup rather than the activity, so the caller can pause and
		// resume it.
		return Robolectric.buildActivity(cls, assertStarted(from, cls)).setup();
	}

	/** The catalogue once loaded: per piece, its heading, then each chapter with its sections. */
	private static List<String> pieceTexts(CourseYunBanShuActivity2 yun) {
		ListView lv = (ListView) yun.findViewById(R.id.lv);
		waitFor(() -> lv.getAdapter() != null);
		List<String> out = new ArrayList<String>();
		for (int p = 0; p < lv.getCount(); p++) {
			out.add(texts(row(lv, p)).toString());
		}
		return out;
	}

	/** Every section row of the catalogue, in order. */
	private static List<View> sections(CourseYunBanShuActivity2 yun) {
		ListView lv = (ListView) yun.findViewById(R.id.lv);
		waitFor(() -> lv.getAdapter() != null);
		List<View> out = new ArrayList<View>();
		for (int p = 0; p < lv.getCount(); p++) {
			// Three levels: piece rows, each holding a chapter list lv_jie, whose rows hold their
			// sections as children of ll. The result is flat in catalogue order, so index 1 for
			// book 1 is 反函数.
			ListView chapters = (ListView) row(lv, p).findViewById(R.id.lv_jie);
			for (int c = 0; c < chapters.getCount(); c++) {
				LinearLayout ll = (LinearLayout) row(chapters, c).findViewById(R.id.ll);
				for (int s = 0; s < ll.getChildCount(); s++) {
					out.add(ll.getChildAt(s));
				}
			}
		}
		return out;
	}

	private static <T extends View> T find(View v, Class<T> cls) {
		// Searches depth first from v itself. The first match in child order wins, and null comes
		// back when no view in the tree is of cls.
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), cls);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
