package com.sellenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnera.httptools.SingleInstanceUtils;
import com.example.testfragmentdemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellenex.activity.RegisterActivity;
import com.sellenex.control.Futil;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: starts the backend stand-in (stubs/server) on port 80 unless one is
 * running, and waits for its replies, which reach the app's handlers through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static final File LOG = new File("target/server.log");
	private static final AtomicInteger PHONES = new AtomicInteger();

	@BeforeClass
	public static void startBackend() throws Exception {
		if (listening()) {
			return;
		}
		final Process p = new ProcessBuilder("python3", "stubs/server/server.py", "80")
				.redirectErrorStream(true).redirectOutput(LOG).start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		for (int i = 0; i < 100 && !listening(); i++) {
			Thread.sleep(50);
		}
	}

	private static boolean listening() {
		try (Socket s = new Socket("127.0.0.1", 80)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Leaves nothing that reaches the main looper later. Robolectric's next setUp runs the main
	 * looper before it makes the new ActivityThread, and a layout run there throws. So the
	 * requests and images still in flight land now, and this test's windows are closed: the
	 * register and reset countdowns go on setting their button's text for 60 s, and a closed
	 * window no longer lays out.
	 */
	@After
	public void closeUp() throws Exception {
		waitFor(AppTest::poolsIdle);
		Thread.sleep(50);
		waitFor(AppTest::poolsIdle);
		Futil.dismissProgress();
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (View root : windows.getWindowViews()) {
			windows.removeView(root, true);
		}
	}

	private static boolean poolsIdle() {
		return idle(SingleInstanceUtils.getHttpUtilsInstance()) && idle(SingleInstanceUtils.getBitmapUtilsInstance());
	}

	private static boolean idle(Object utils) {
		try {
			Field f = utils.getClass().getDeclaredField("executor");
			f.setAccessible(true);
			ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(utils);
			return pool == null || pool.getTaskCount() == pool.getCompletedTaskCount();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the replies in flight arrive. */
	public static void settle() {
		long end = System.currentTimeMillis() + 600;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The verification code the stand-in printed on its console for that phone. */
	public static String code(final String phone) throws Exception {
		final Pattern p = Pattern.compile("code for " + phone + " \\(\\w+\\): (\\d+)");
		final String[] found = new String[1];
		waitFor(() -> {
			try {
				Matcher m = p.matcher(new String(Files.readAllBytes(LOG.toPath()), "UTF-8"));
				while (m.find()) {
					found[0] = m.group(1);
				}
			} catch (Exception e) {
				return false;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** A phone number no other test has used against this server. */
	public static String newPhone() {
		return "139" + String.format("%08d", (System.currentTimeMillis() / 1000 % 100000) * 1000
				+ PHONES.incrementAndGet());
	}

	/** Registers a new member through RegisterActivity, which logs it in; returns the phone. */
	public static String register(String password) throws Exception {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String phone = newPhone();
		type(a, R.id.et_phoneNumber, phone);
		click(a, R.id.btn_getCheckNum);
		type(a, R.id.et_checkNumber, code(phone));
		type(a, R.id.et_pass1, password);
		type(a, R.id.et_pass2, password);
		click(a, R.id.btn_registerConfirm);
		waitFor(Futil::isLogin);
		return phone;
	}

	/** Checks that from has just started cls, and returns that intent. */
	public static Intent assertStarted(Activity from, Class<?> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Builds the activity that from has just started, checking its class. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, assertStarted(from, cls)).setup().get();
	}

	public static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	/** The list of a screen: the one inside a pull-to-refresh list, or the list itself. */
	public static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The list's own adapter (without the header and footer views). */
	public static ListAdapter adapter(AdapterView<?> v) {
		Object a = v.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : (ListAdapter) a;
	}

	/** The number of data rows, 0 while the list has no adapter. */
	public static int rows(AdapterView<?> v) {
		return adapter(v) == null ? 0 : adapter(v).getCount();
	}

	/** The view of data row i, as the list's adapter builds it. */
	public static View row(AdapterView<?> v, int i) {
		return adapter(v).getView(i, null, (ViewGroup) v);
	}

	public static String rowText(AdapterView<?> v, int i, int id) {
		return ((TextView) row(v, i).findViewById(id)).getText().toString();
	}

	/** The texts of each data row, joined. */
	public static List<String> rowTexts(AdapterView<?> v) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(v); i++) {
			out.add(String.join("", texts(row(v, i))));
		}
		return out;
	}

	/** The texts of the visible TextViews under v, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		} else if (v instanceof AdapterView) {
			for (int i = 0; i < rows((AdapterView<?>) v); i++) {
				out.addAll(texts(row((AdapterView<?>) v, i)));
			}
		}
		return out;
	}

	/** The popup window shown last. */
	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Drags the list of a pull-to-refresh list down from its top (down) or up from its end, as a
	 * finger does, and waits until the screen ends the refresh. The toasts shown so far are
	 * forgotten first. A page added below keeps the list's adapter, and so its place.
	 */
	public static void pull(ListView lv, boolean down) {
		PullToRefreshListView ptr = (PullToRefreshListView) lv.getParent().getParent();
		ListAdapter before = adapter(lv);
		ShadowToast.reset();
		lv.setSelection(down ? 0 : lv.getCount() - 1);
		shadowOf(lv).populateItems();
		float y = down ? 10 : ptr.getHeight() - 10, step = down ? 10 : -10;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 40; i++) {
			y += step;
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, y, 0));
		assertTrue(ptr.isRefreshing());
		// the screen has sent its request; if it changed its rows it has told the list, which
		// otherwise throws on its next layout ("The content of the adapter has changed ...")
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		// the list is drawn again before the reply arrives
		shadowOf(lv).populateItems();
		waitFor(() -> !ptr.isRefreshing());
		if (!down) {
			assertSame(before, adapter(lv));
		}
	}

	/** Opens cls, waits for the refusal the stand-in answers, and checks no loading dialog stays. */
	public static void refusedWithoutSpinner(Class<? extends Activity> cls, Intent i, String message) {
		ShadowToast.reset();
		Robolectric.buildActivity(cls, i).setup();
		waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
