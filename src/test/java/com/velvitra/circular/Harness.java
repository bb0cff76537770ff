package com.velvitra.circular;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.velvitra.circular.app.AppConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubsite.StubSite;

/** Runs each test against a fresh stub site, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
	protected StubSite site;

	@Before
	public void startSite() throws Exception {
		site = new StubSite();
		AppConfig.siteUrl = site.base;
		Robolectric.setupContentProvider(PicassoProvider.class);
	}

	@After
	public void stopSite() {
		site.stop();
		AppConfig.useWebView = false;
	}

	public static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/** The texts of the shown TextViews under a view, in screen order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView && view.isShown()) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	/** The shown list under a view once it has rows. */
	public static RecyclerView list(View view) throws InterruptedException {
		RecyclerView[] found = new RecyclerView[1];
		await(() -> (found[0] = find(view)) != null);
		return found[0];
	}

	private static RecyclerView find(View view) {
		if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getChildCount() > 0) {
			return (RecyclerView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			RecyclerView list = find(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/** The first text of each row of the list shown under a view, once the pending screen change is done. */
	public static List<String> titles(View view) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		RecyclerView list = list(view);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> texts = texts(list.getChildAt(i));
			if (!texts.isEmpty()) {
				titles.add(texts.get(0));
			}
		}
		return titles;
	}

	/** The first view of a type under a root. */
	public static <T extends View> T first(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = first(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps a list row the way a finger does, a press and a release on it. */
	public static void tap(RecyclerView list, int position) {
		View row = list.findViewHolderForAdapterPosition(position).itemView;
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Presses a button of the dialog shown last, and lets its click arrive. */
	public static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types a password into the password dialog shown last and confirms it. */
	public static void answerPassword(String password) {
		first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(password);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/** Back on a first screen asks to exit: No stays, Yes finishes. */
	public static void assertBackAsksToExit(Activity activity) {
		activity.onBackPressed();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	public static boolean logged(String event) {
		return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith(event));
	}
}
