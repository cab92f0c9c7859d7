package com.sellenex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellenex.activity.LearnCloudActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (mvn -q test -Dtest=Start): Robolectric, the host, starts the launcher
 * activity, lets the backend's replies arrive and prints the texts on its screen. The test run
 * leaves it out.
 */
public class Start extends AppTest {

	@Test
	public void start() {
		LearnCloudActivity a = Robolectric.buildActivity(LearnCloudActivity.class).setup().get();
		settle();
		settle();
		print(a.getWindow().getDecorView());
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
