/*
 * Checks the dashboard's first start and its handling of the text-to-speech check. A first start
 * fills the tips database with 37 tips, writes the default settings and shows the manual-update
 * status line. ttsResult starts the dashboard, takes the check activity it asked for, and answers
 * it with a chosen result code. The test then reads the status text, the install prompt and the
 * counters in the settings.
 */
package com.elrivio.android.healthdblite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@Test
	public void firstStartInstallsDatabaseAndDefaults() {
		HealthTips home = Robolectric.buildActivity(HealthTips.class).setup().get();

		HTDataBaseAdapter db = new HTDataBaseAdapter(home);
		db.open();
		// The installed tips database holds 37 rows after the first start.
		assertEquals(37, db.getSize());
		db.close();
		assertTrue(home.getDatabasePath("health_tips.db").exists());

		SharedPreferences s = home.getSharedPreferences(ht_const.SETTING_PREF, 0);
		assertTrue(s.getBoolean(ht_const.SHARED_MSG5, false));
		assertFalse(s.getBoolean(ht_const.SHARED_MSG8, true));
		assertEquals(0, s.getInt(ht_const.SHARED_MSG10, -1));
		assertEquals(40, s.getInt(ht_const.SHARED_MSG11, -1));
		// SHARED_MSG39 starts at 0. The not-installed test at 568 shows it counting failed checks.
		assertEquals(0, s.getInt(ht_const.SHARED_MSG39, -1));
		assertTrue(s.contains(ht_const.SHARED_MSG4));
		assertEquals(0, s.getInt(ht_const.SHARED_MSG31, -1));
		assertEquals("Ad", ((TextView) home.findViewById(R.id.adView)).getText().toString());
		assertEquals("[iCare Tips] Web Manual Update.", status(home));
	}

	@Test
	public void ttsCheckResultReadyOrNotInstalled() {
		HealthTips home = ttsResult(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		assertTrue(status(home).endsWith("Text-to-Speech Ready."));
		assertTrue(home.getSharedPreferences(ht_const.SETTING_PREF, 0).getBoolean(ht_const.SHARED_MSG37, false));

		// not installed: the prompt the first time, then only on every 7th start
		for (int start = 0; start < 8; start++) {
			ShadowAlertDialog.reset();
			home = ttsResult(TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			// With this test the prompt appears at starts 0 and 7, the first start and the seventh
			// one after it.
			if (start % 7 == 0) {
				assertNotNull("prompt at start " + start, prompt);
				assertEquals("Install Text-to-Speech?", shadowOf(prompt).getTitle().toString());
				// The prompt is declined so that no installer activity is started.
				Screens.click(prompt, AlertDialog.BUTTON_NEGATIVE);
			} else {
				assertNull("no prompt at start " + start, prompt);
			}
			assertTrue(status(home).endsWith("Text-to-Speech NOT on device."));
		}
		// Eight starts with a failed check leave the counter at 8.
		assertEquals(8, home.getSharedPreferences(ht_const.SETTING_PREF, 0).getInt(ht_const.SHARED_MSG39, 0));
	}

	private static HealthTips ttsResult(int resultCode) {
		ActivityController<HealthTips> c = Robolectric.buildActivity(HealthTips.class).setup();
		HealthTips home = c.get();
		// setup has already asked for the TTS data check by startActivityForResult; the test takes
		// that request to answer it.
		Intent check = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		// The answer is delivered to the dashboard's onActivityResult with the chosen code and an
		// empty intent.
		shadowOf(home).receiveResult(check, resultCode, new Intent());
		return home;
	}

	static String status(HealthTips home) {
		return ((TextView) home.findViewById(R.id.update)).getText().toString();
	}
}
