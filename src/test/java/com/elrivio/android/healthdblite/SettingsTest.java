/*
 * Drives the settings, alarm and profile screens and checks what they write to the settings
 * preferences. EditPreferences shows and edits the alert time (hour under SHARED_MSG1, minute
 * under SHARED_MSG2), the alert switch, auto update and font size. Its time picker schedules a
 * daily RTC_WAKEUP alarm whose broadcast reaches HTReceiver, which starts TipAlarm to show today's
 * tip and open it on request. EditProfile stores sex, age, height, weight, unit choice and name,
 * with imperial height kept as total inches. Every test reads the SharedPreferences taken in
 * setup, so a value a screen writes can be checked right after the click.
 */
package com.elrivio.android.healthdblite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private HealthTips home;
	/**
	 * Settings preferences shared by every screen here; tests seed values before opening a screen
	 * and read them back after a click.
	 */
	private SharedPreferences settings;

	@Before
	public void install() {
		home = Screens.home();
		settings = home.getSharedPreferences(ht_const.SETTING_PREF, 0);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsShowAndStoreAlertAutoUpdateAndFontSize() {
		// Hour 13 and minute 5 show as "01:05 PM", a 12-hour clock with zero-padded hour. With
		// SHARED_MSG3 unset the alert title reads ON.
		settings.edit().putInt(ht_const.SHARED_MSG1, 13).putInt(ht_const.SHARED_MSG2, 5).commit();
		home.onActionBarButtonL3Click(null);
		EditPreferences prefs = Screens.next(home, EditPreferences.class);
		assertEquals("01:05 PM", text(prefs, R.id.showAlertTime));
		assertEquals("[Alert Time] ON", text(prefs, R.id.titleAlertTime));
		// iab_view is visible while SHARED_MSG31 is unset; setting it to 1 further down hides it.
		assertEquals(View.VISIBLE, prefs.findViewById(R.id.iab_view).getVisibility());

		CheckBox alert = (CheckBox) prefs.findViewById(R.id.setAlertCB);
		// Each tap on the alert box flips SHARED_MSG3 and the title text at once.
		alert.performClick();
		assertFalse(settings.getBoolean(ht_const.SHARED_MSG3, true));
		assertEquals("[Alert Time] OFF", text(prefs, R.id.titleAlertTime));
		alert.performClick();
		assertTrue(settings.getBoolean(ht_const.SHARED_MSG3, false));

		// The auto-update box starts unticked. Its label switches between the auto_update and
		// manu_update strings as SHARED_MSG8 flips.
		CheckBox web = (CheckBox) prefs.findViewById(R.id.webCB);
		assertFalse(web.isChecked());
		web.performClick();
		assertTrue(settings.getBoolean(ht_const.SHARED_MSG8, false));
		assertEquals(prefs.getString(R.string.auto_update), web.getText().toString());
		web.performClick();
		assertFalse(settings.getBoolean(ht_const.SHARED_MSG8, true));
		assertEquals(prefs.getString(R.string.manu_update), web.getText().toString());

		Spinner font = (Spinner) prefs.findViewById(R.id.Spinner1);
		// The spinner opens at position 1 when the stored size is MID_FONT and at 0 otherwise.
		// Letting queued work run once shows that opening the screen leaves the stored size
		// unchanged.
		int stored = settings.getInt(ht_const.SHARED_MSG4, 0);
		assertEquals(stored == ht_const.MID_FONT ? 1 : 0, font.getSelectedItemPosition());
		Screens.idle();
		assertEquals(stored, settings.getInt(ht_const.SHARED_MSG4, 0));
		// Position 3 stores XL_FONT, but only after queued work has run, hence the idle before
		// reading.
		font.setSelection(3);
		Screens.idle();
		assertEquals(ht_const.XL_FONT, settings.getInt(ht_const.SHARED_MSG4, 0));

		// imgbtn opens EditProfile, qsb_help_btn opens HelpQSB, and the upgrade button starts the
		// ANDROID_MKT URI.
		prefs.findViewById(R.id.imgbtn).performClick();
		assertEquals(EditProfile.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
		prefs.findViewById(R.id.qsb_help_btn).performClick();
		assertEquals(HelpQSB.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
		prefs.onButtonUpgradeClick(null);
		assertEquals(Uri.parse(ht_const.ANDROID_MKT), shadowOf(prefs).getNextStartedActivity().getData());

		// On a screen opened with SHARED_MSG31 at 1 the upgrade view is gone, and the auto-update
		// box label follows the stored SHARED_MSG8.
		settings.edit().putInt(ht_const.SHARED_MSG31, 1).putBoolean(ht_const.SHARED_MSG8, true).commit();
		EditPreferences paid = Robolectric.buildActivity(EditPreferences.class).setup().get();
		assertEquals(View.GONE, paid.findViewById(R.id.iab_view).getVisibility());
		assertEquals(prefs.getString(R.string.auto_update), text(paid, R.id.webCB));
	}

	@Test
	public void pickedTimeSchedulesTheDailyAlarmThatShowsTodaysTip() throws Exception {
		EditPreferences prefs = Robolectric.buildActivity(EditPreferences.class).setup().get();
		prefs.findViewById(R.id.setAlertBtn).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime and then the positive button act as picking 7:30. The screen shows "07:30 AM"
		// and stores hour 7 and minute 30.
		picker.updateTime(7, 30);
		Screens.click(picker, AlertDialog.BUTTON_POSITIVE);
		assertEquals("07:30 AM", text(prefs, R.id.showAlertTime));
		assertEquals(7, settings.getInt(ht_const.SHARED_MSG1, 0));
		assertEquals(30, settings.getInt(ht_const.SHARED_MSG2, 0));

		AlarmManager am = (AlarmManager) prefs.getSystemService(Context.ALARM_SERVICE);
		// Exactly one alarm is pending. It wakes the device, repeats every 86,400,000 ms (24
		// hours) and broadcasts to HTReceiver.
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(86400000L, alarm.getIntervalMs());
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(HTReceiver.class.getName(), broadcast.getComponent().getClassName());

		// Sending the PendingIntent delivers the broadcast. After idling, HTReceiver has started
		// TipAlarm through the application, and the manifest gives TipAlarm the translucent
		// no-title theme.
		alarm.operation.send();
		Screens.idle();
		Intent show = shadowOf(prefs.getApplication()).getNextStartedActivity();
		assertEquals(TipAlarm.class.getName(), show.getComponent().getClassName());
		assertEquals(android.R.style.Theme_Translucent_NoTitleBar,
				prefs.getPackageManager().getActivityInfo(new ComponentName(prefs, TipAlarm.class), 0).theme);
		TipAlarm tip = Robolectric.buildActivity(TipAlarm.class, show).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("iCare Tip Today for Your Health", shadowOf(dialog).getTitle().toString());

		// SHARED_MSG33 holds today's tip id. The dialog text is that tip's question from column 2,
		// a blank line, then the first line of its answer from column 3.
		int today = settings.getInt(ht_const.SHARED_MSG33, 0);
		HTDataBaseAdapter db = new HTDataBaseAdapter(prefs);
		db.open();
		android.database.Cursor row = db.fetchData(today);
		String question = row.getString(2), firstLine = row.getString(3).split("\n")[0];
		row.close();
		db.close();
		String shown = ((TextView) dialog.findViewById(R.id.text)).getText().toString();
		assertEquals(question + "\n\n" + firstLine, shown);

		// The positive button opens that tip in HealthTipsHtml through the "id" extra and finishes
		// TipAlarm.
		Screens.click(dialog, AlertDialog.BUTTON_POSITIVE);
		Intent more = shadowOf(tip).getNextStartedActivity();
		assertEquals(today, more.getIntExtra("id", 0));
		assertTrue(Screens.html(Robolectric.buildActivity(HealthTipsHtml.class, more).setup().get()).contains(question));
		assertTrue(tip.isFinishing());

		// unticking cancels the alarm; ticking on a reopened screen sets it at the stored time
		prefs.findViewById(R.id.setAlertCB).performClick();
		// Unticking removes the pending alarm entirely.
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
		// A stored 6:45 and a tick on a reopened screen schedule the first ring at 06:45:00.000
		// local time, with seconds and milliseconds cleared.
		settings.edit().putInt(ht_const.SHARED_MSG1, 6).putInt(ht_const.SHARED_MSG2, 45).commit();
		EditPreferences reopened = Robolectric.buildActivity(EditPreferences.class).setup().get();
		reopened.findViewById(R.id.setAlertCB).performClick();
		Calendar first = Calendar.getInstance();
		first.setTimeInMillis(shadowOf(am).getNextScheduledAlarm().getTriggerAtMs());
		assertEquals("6:45:0.0", first.get(Calendar.HOUR_OF_DAY) + ":" + first.get(Calendar.MINUTE) + ":"
				+ first.get(Calendar.SECOND) + "." + first.get(Calendar.MILLISECOND));

		// a time that has passed today first rings tomorrow
		Calendar past = Calendar.getInstance();
		// Example: at 10:00 the picker gets 9:59. The trigger must then fall after now and at most
		// 24 hours ahead, which is 9:59 the next day.
		past.add(Calendar.MINUTE, -1);
		reopened.findViewById(R.id.setAlertBtn).performClick();
		picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE));
		Screens.click(picker, AlertDialog.BUTTON_POSITIVE);
		long trigger = shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs();
		assertTrue(trigger > System.currentTimeMillis() && trigger <= System.currentTimeMillis() + 86400000L);
	}

	@Test
	public void profileStoresSexAgeHeightWeightAndNameInBothUnits() {
		// A new profile defaults to female, age 40 and metric units. The second height box is
		// hidden because centimetres need a single field.
		EditProfile profile = Robolectric.buildActivity(EditProfile.class).setup().get();
		assertTrue(((RadioButton) profile.findViewById(R.id.femaleRadio)).isChecked());
		assertEquals("40", text(profile, R.id.age));
		assertEquals("Cm", text(profile, R.id.height1_tv));
		assertEquals(View.INVISIBLE, profile.findViewById(R.id.height2).getVisibility());

		((RadioButton) profile.findViewById(R.id.maleRadio)).setChecked(true);
		((RadioButton) profile.findViewById(R.id.EngRadio)).setChecked(true);
		// Choosing English units relabels height to Ft and weight to Lb.
		assertEquals("Ft", text(profile, R.id.height1_tv));
		assertEquals("Lb", text(profile, R.id.weight_tv));
		((EditText) profile.findViewById(R.id.height1)).setText("5");
		((EditText) profile.findViewById(R.id.height2)).setText("10");
		((EditText) profile.findViewById(R.id.weight)).setText("160");
		((EditText) profile.findViewById(R.id.age)).setText("35");
		((EditText) profile.findViewById(R.id.username)).setText("Ann");
		// Done stores 1 for male under SHARED_MSG10, age 35, weight 160, height 5 × 12 + 10 = 70
		// inches, true under SHARED_MSG14 for English units, and the name, then finishes.
		profile.findViewById(R.id.done_btn).performClick();
		assertTrue(profile.isFinishing());
		assertEquals(1, settings.getInt(ht_const.SHARED_MSG10, 0));
		assertEquals(35, settings.getInt(ht_const.SHARED_MSG11, 0));
		assertEquals(70, settings.getInt(ht_const.SHARED_MSG13, 0));
		assertEquals(160, settings.getInt(ht_const.SHARED_MSG12, 0));
		assertTrue(settings.getBoolean(ht_const.SHARED_MSG14, false));
		assertEquals("Ann", settings.getString(ht_const.SHARED_MSG1B, ""));

		// Reopening splits the stored 70 inches back into 5 and 10 and restores the male choice.
		EditProfile again = Robolectric.buildActivity(EditProfile.class).setup().get();
		assertEquals("5", text(again, R.id.height1));
		assertEquals("10", text(again, R.id.height2));
		assertTrue(((RadioButton) again.findViewById(R.id.maleRadio)).isChecked());
		((RadioButton) again.findViewById(R.id.MetRadio)).setChecked(true);
		((EditText) again.findViewById(R.id.height1)).setText("178");
		((EditText) again.findViewById(R.id.weight)).setText("72");
		// Switching to metric stores 178 as typed and sets SHARED_MSG14 to false.
		again.findViewById(R.id.done_btn).performClick();
		assertEquals(178, settings.getInt(ht_const.SHARED_MSG13, 0));
		assertFalse(settings.getBoolean(ht_const.SHARED_MSG14, true));

		// An empty weight box is saved as 0 rather than rejected, and the screen still finishes.
		// Values not touched, such as height 178, stay as they were.
		EditProfile blank = Robolectric.buildActivity(EditProfile.class).setup().get();
		((EditText) blank.findViewById(R.id.weight)).setText("");
		blank.findViewById(R.id.done_btn).performClick();
		assertTrue(blank.isFinishing());
		assertEquals(0, settings.getInt(ht_const.SHARED_MSG12, -1));
		assertEquals(178, settings.getInt(ht_const.SHARED_MSG13, 0));
	}
}
