/*
 * Checks the path by which the full version imports the lite version's notes. The test writes one
 * favourite and one note, then reads the notes through the content provider's URI. Next it makes
 * the same app look like a paid version on its first start, runs the dashboard again, and checks
 * the import counter, the confirmation dialog and the copied note.
 */
package com.elrivio.android.healthdblite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NotesProviderTest {

	@Test
	public void liteNotesAreOfferedToTheFullVersionsImport() {
		HealthTips home = Screens.home();
		// Tip 10 becomes a favourite with Qid 150, favor 1 and an empty note. Tip 13 gets a note
		// under Qid 200 with favor 0.
		Screens.tip(2, 10, false).favor_btn();
		HealthTipsHtml page = Screens.tip(2, 13, false);
		Screens.click(Screens.writeNote(page, "Bed by 11"), AlertDialog.BUTTON_POSITIVE);

		Uri uri = Uri.parse("content://" + ht_const.URI_NOTEDB_PRVD);
		Cursor c = home.getContentResolver().query(uri, null, null, null, null);
		assertEquals(2, c.getCount());
		// The provider returns the four columns _id, num, favor and note, with the rows here in
		// the order they were written.
		assertEquals(4, c.getColumnCount());
		c.moveToFirst();
		assertEquals(150, c.getInt(1));
		assertEquals(1, c.getInt(2));
		assertEquals("", c.getString(3));
		c.moveToNext();
		assertEquals(200, c.getInt(1));
		assertEquals(0, c.getInt(2));
		assertEquals("Bed by 11", c.getString(3));
		c.close();

		// the full version's first start: a paid versionName, nothing initialised yet
		shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionName = "Paid_1.0";
		// Clearing SHARED_MSG5, which the first start sets to true, makes the dashboard run its
		// first-start steps again.
		home.getSharedPreferences(ht_const.SETTING_PREF, 0).edit().putBoolean(ht_const.SHARED_MSG5, false).commit();
		HealthTips full = Screens.home();
		// SHARED_MSG31 was 0 after the lite first start and is 1 after the import.
		assertEquals(1, full.getSharedPreferences(ht_const.SETTING_PREF, 0).getInt(ht_const.SHARED_MSG31, 0));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Import your lite version setting done!", shadowOf(done).getMessage().toString());
		NoteDataBaseAdapter notes = new NoteDataBaseAdapter(full);
		notes.open();
		// Qid 200 now has the original row plus the imported copy.
		Cursor imported = notes.queryDataByQid(200);
		assertEquals(2, imported.getCount()); // here the import's target is this same notes database
		imported.close();
		notes.close();
	}
}
