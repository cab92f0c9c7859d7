/*
 * Checks the launcher screen. It opens on the first tab with Learn_Fragment in fl_main, and each
 * of the other three radio buttons, once checked, swaps in its own fragment and pressed background
 * while radio1 goes back to its plain one.
 */
package com.sellenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.example.testfragmentdemo.R;
import com.sellenex.activity.LearnCloudActivity;
import com.sellenex.fragment.Learn_Fragment;
import com.sellenex.fragment.LlyExam_Fragment;
import com.sellenex.fragment.Mall_Fragment;
import com.sellenex.fragment.My_Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherTest extends AppTest {

	@Test
	public void opensOnHomeAndSwitchesTabs() {
		LearnCloudActivity a = Robolectric.buildActivity(LearnCloudActivity.class).setup().get();
		settle();
		assertTrue(((RadioButton) a.findViewById(R.id.radio1)).isChecked());
		assertTrue(shown(a) instanceof Learn_Fragment);

		int[] radios = {R.id.radio2, R.id.radio3, R.id.radio4};
		int[] pressed = {R.drawable.rb02_pressed, R.drawable.rb03_pressed, R.drawable.rb04_pressed};
		Class<?>[] fragments = {LlyExam_Fragment.class, Mall_Fragment.class, My_Fragment.class};
		// The three arrays are read in step, so radios[i] must show fragments[i] with the
		// background pressed[i].
		for (int i = 0; i < radios.length; i++) {
			RadioButton radio = (RadioButton) a.findViewById(radios[i]);
			radio.setChecked(true);
			settle();
			assertEquals(fragments[i], shown(a).getClass());
			assertEquals(pressed[i], shadowOf(radio.getBackground()).getCreatedFromResId());
			assertEquals(R.drawable.rb01,
					shadowOf(a.findViewById(R.id.radio1).getBackground()).getCreatedFromResId());
		}
	}

	private static Fragment shown(LearnCloudActivity a) {
		// Looked up anew on every call, so it returns whichever fragment the latest tab switch put
		// in fl_main.
		return a.getSupportFragmentManager().findFragmentById(R.id.fl_main);
	}
}
