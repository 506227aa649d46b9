package com.elrivio.android.healthdblite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.Robolectric;

/** Test helper: starts the app's screens as the app does and reads what they show. */
final class Screens {
	private Screens() {
	}

	/** The dashboard after its first start, which installs the tips database. */
	static HealthTips home() {
		HealthTips home = Robolectric.buildActivity(HealthTips.class).setup().get();
		shadowOf(home).clearNextStartedActivities(); // the text-to-speech check
		return home;
	}

	/** Starts the activity that the given one asked for last, with that intent. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	static HealthTipsHtml tip(int start, int id, boolean isQid) {
		Intent intent = new Intent().putExtra("start", start).putExtra("id", id).putExtra("IsQid", isQid);
		return Robolectric.buildActivity(HealthTipsHtml.class, intent).setup().get();
	}

	/** The page the tip screen wrote and loaded last. */
	static String html(Context context) {
		try {
			return new String(Files.readAllBytes(new File(context.getFilesDir(), "layout01_all.html").toPath()),
					StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the tip page's note dialog and types the text in; the caller picks the button. */
	static android.app.AlertDialog writeNote(HealthTipsHtml page, String text) {
		page.onActionBarButtonEditClick(null);
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.EditText) dialog.findViewById(R.id.editNote)).setText(text);
		return dialog;
	}

	/** Clicks a dialog button and runs what the click posts. */
	static void click(android.app.AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/** Runs the main looper until the text differs from before, or 10 s pass: for the dashboard's update thread. */
	static String awaitChange(android.widget.TextView view, String before) throws InterruptedException {
		for (int i = 0; i < 500 && view.getText().toString().equals(before); i++) {
			Thread.sleep(20);
			idle();
		}
		return view.getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
