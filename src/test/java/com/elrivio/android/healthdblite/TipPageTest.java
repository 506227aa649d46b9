/*
 * Exercises the tip page HealthTipsHtml. It covers the HTML rendered for a tip, how before, next
 * and horizontal swipes move through the 37 tips, and its menu. It also covers notes and
 * favourites kept by NoteDataBaseAdapter, reference and share alerts raised from page JavaScript,
 * and reading aloud. Pages are built with Screens.tip, whose second argument is the tip shown in
 * the "(n / 37)" counter, and read back with Screens.html. The alert helper replays a page alert
 * by passing its message to the WebView's WebChromeClient, and swipe sends touch events to the
 * MyScrollView holding the WebView.
 */
package com.elrivio.android.healthdblite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class TipPageTest {
	private HealthTips home;

	@Before
	public void install() {
		home = Screens.home();
	}

	@Test
	public void todaysTipIsTheSameAllDay() {
		// The first dashboard action opens today's tip. Its counter matches the id in the intent,
		// and the next button is shown.
		home.onActionOneClick(null);
		HealthTipsHtml page = Screens.next(home, HealthTipsHtml.class);
		int id = page.getIntent().getIntExtra("id", 0);
		assertTrue(Screens.html(page).contains("(" + id + " / 37)"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.next_btn).getVisibility());

		// A second opening on the same day reuses that id, which is also stored under SHARED_MSG33
		// and visible to a new dashboard.
		home.onActionOneClick(null);
		assertEquals(id, shadowOf(home).getNextStartedActivity().getIntExtra("id", 0));
		assertEquals(id, Screens.home().getSharedPreferences(ht_const.SETTING_PREF, 0).getInt(ht_const.SHARED_MSG33, 0));
	}

	@Test
	public void tipPageShowsQuestionCounterGroupAnswerCalculatorAndTable() {
		// Tip 25 renders its question heading, the counter, the group heading, the answer, a BMI
		// calculator button and a two-column table ending at the "30.0 and above" row, all inside
		// layout01_all.html. With no note stored there is no My Note section.
		HealthTipsHtml page = Screens.tip(2, 25, false);
		String html = Screens.html(page);
		assertTrue(html.contains("<h2>What is Body Mass Index (BMI)?\n</h2>"));
		assertTrue(html.contains("(25 / 37)"));
		assertTrue(html.contains("<h2>Fitness</h2>"));
		assertTrue(html.contains("<p>The table below shows the weight status for each BMI range in adults.</p>"));
		assertTrue(html.contains("value=\"Use BMI Calculator\""));
		assertTrue(html.contains("<tr><th class=\"first\">BMI</th><th>Weight status</th></tr>"));
		assertTrue(html.contains("<tr><th>30.0 and above</th><td>Obesity</td></tr>\n</table>"));
		assertFalse(html.contains("My Note"));
		assertTrue(shadowOf((WebView) page.findViewById(R.id.WebView01)).getLastLoadedUrl().endsWith("layout01_all.html"));

		// calc_btn starts Calc_BMI.
		page.calc_btn();
		assertEquals(Calc_BMI.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// Tip 401 renders without calculator markup or a table.
		String plain = Screens.html(Screens.tip(0, 401, true));
		assertFalse(plain.contains("class=\"calc\""));
		assertFalse(plain.contains("<table>"));
		assertTrue(Screens.html(Screens.tip(0, 999, true)).contains("What are the Recommended Dieta")); // unknown qid: tip 1
	}

	@Test
	public void beforeNextAndSwipesStepThroughTipsAndStopAtTheEnds() {
		// Next on the last tip, 37, stays at 37, while before steps back to 36.
		HealthTipsHtml page = Screens.tip(2, 37, false);
		page.findViewById(R.id.next_btn).performClick();
		assertTrue(Screens.html(page).contains("(37 / 37)"));
		page.findViewById(R.id.before_btn).performClick();
		assertTrue(Screens.html(page).contains("(36 / 37)"));

		MyScrollView scroll = (MyScrollView) page.findViewById(R.id.WebView01).getParent();
		// A swipe to the right (x from 100 to 400) goes back one tip, to 35. Three swipes to the
		// left go forward two and then stay at 37.
		swipe(scroll, 100, 400);
		assertTrue(Screens.html(page).contains("(35 / 37)"));
		swipe(scroll, 400, 100);
		swipe(scroll, 400, 100);
		swipe(scroll, 400, 100);
		assertTrue(Screens.html(page).contains("(37 / 37)"));

		// At tip 1, neither a back swipe nor the before button moves below 1.
		page = Screens.tip(1, 1, false);
		swipe((MyScrollView) page.findViewById(R.id.WebView01).getParent(), 100, 400);
		page.findViewById(R.id.before_btn).performClick();
		assertTrue(Screens.html(page).contains("(1 / 37)"));

		// a rotation handled in place leaves no pointer for the next tip opened
		page.onConfigurationChanged(new Configuration(page.getResources().getConfiguration()));
		// After onConfigurationChanged, opening qid 101 shows that tip's own question.
		assertTrue(Screens.html(Screens.tip(1, 101, true)).contains("Why eat more dietary fiber?"));
	}

	private static void swipe(MyScrollView scroll, float fromX, float toX) {
		// DOWN, a MOVE halfway and UP, 10 ms apart at y = 300, form a horizontal swipe. Only
		// onInterceptTouchEvent receives them, so the scroll view detects the swipe there.
		long t = SystemClock.uptimeMillis();
		scroll.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		scroll.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		scroll.onInterceptTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void menuItemsOpenTheirScreens() {
		HealthTipsHtml page = Screens.tip(2, 3, false);
		// Menu ids FIRST+1 to FIRST+3 open search, favourites and settings, in that order.
		Class<?>[] screens = {SearchDB.class, FavorTips.class, EditPreferences.class};
		for (int i = 0; i < screens.length; i++) {
			shadowOf(page).clickMenuItem(android.view.Menu.FIRST + 1 + i);
			assertEquals(screens[i].getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void noteIsAddedEditedAndDeletedAndAFavouriteKeepsItsFlag() {
		// favor_btn marks tip 5, stored as qid 101, as a favourite before any note exists.
		// Deleting the note later must keep its row with the flag at column 2.
		HealthTipsHtml page = Screens.tip(2, 5, false);
		page.favor_btn();
		// Screens.writeNote fills the note dialog with this text. The positive button saves it,
		// and the page is re-rendered with a My Note section.
		Screens.click(Screens.writeNote(page, "Buy oats"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(Screens.html(page).contains("<h2>My Note</h2>\n<p>Buy oats</p>"));

		// The saved note is HTML-escaped and its newlines become <BR>: "&" shows as "&amp;" and
		// the line break as <BR>.
		AlertDialog edit = Screens.writeNote(page, "Buy oats & beans\nand rice");
		Screens.click(edit, AlertDialog.BUTTON_POSITIVE);
		assertTrue(Screens.html(page).contains("<p>Buy oats &amp; beans<BR>and rice</p>"));

		// The edit action's neutral button deletes the note.
		page.onActionBarButtonEditClick(null);
		Screens.click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		assertFalse(Screens.html(page).contains("My Note"));
		NoteDataBaseAdapter notes = new NoteDataBaseAdapter(page);
		notes.open();
		android.database.Cursor favourite = notes.queryDataByQid(101);
		assertEquals(1, favourite.getCount());
		assertEquals(1, favourite.getInt(2));
		favourite.close();

		// a note-only row goes away with its note
		page = Screens.tip(2, 6, false);
		// Tip 6, stored as qid 102, has only a note, so deleting the note removes its row.
		Screens.click(Screens.writeNote(page, "Check labels"), AlertDialog.BUTTON_POSITIVE);
		page.onActionBarButtonEditClick(null);
		Screens.click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		android.database.Cursor gone = notes.queryDataByQid(102);
		assertEquals(0, gone.getCount());
		gone.close();

		// a note saved empty, then written, is shown and keeps the tip at one row
		Screens.click(Screens.writeNote(page, ""), AlertDialog.BUTTON_POSITIVE);
		// Both the empty save and the later text go to qid 102, yet one row remains.
		Screens.click(Screens.writeNote(page, "Go to bed by 11"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(Screens.html(page).contains("<p>Go to bed by 11</p>"));
		android.database.Cursor one = notes.queryDataByQid(102);
		assertEquals(1, one.getCount());
		one.close();
		notes.close();
	}

	@Test
	public void referenceLinkShowsThatTipAndMoreOpensIt() {
		HealthTipsHtml page = Screens.tip(2, 7, false);
		// Tip 7's answer links to qid 102 through javascript:alert('ref_102'). The alert handler
		// turns that message into a dialog titled with the referenced question and showing only
		// the start of its answer.
		assertTrue(Screens.html(page).contains("javascript:alert('ref_102')"));
		alert(page, "ref_102");
		AlertDialog ref = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("What is trans fat?", shadowOf(ref).getTitle().toString());
		String first = ((TextView) ref.findViewById(R.id.text)).getText().toString();
		assertTrue(first.startsWith("Most trans fat is made"));
		assertFalse(first.contains("food labels"));

		// The positive button opens the referenced tip in a new page under the standard title.
		Screens.click(ref, AlertDialog.BUTTON_POSITIVE);
		HealthTipsHtml more = Screens.next(page, HealthTipsHtml.class);
		assertTrue(Screens.html(more).contains("What is trans fat?"));
		assertEquals("iCare Health Tips", ((TextView) more.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void shareOffersEmailAndFacebook() {
		HealthTipsHtml page = Screens.tip(2, 6, false);
		// The "share" alert offers a list. Item 0 starts a chooser around an ACTION_SEND mail
		// whose subject is a fixed prefix plus the question and whose text holds the answer. Item
		// 1 posts the same subject, seen here only through the "Facebook" log tag.
		alert(page, "share");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("[iCare-Tips Today] - What is trans fat?", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("partially hydrogenated oil"));

		alert(page, "share");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		String posted = ShadowLog.getLogsForTag("Facebook").get(0).msg;
		assertTrue(posted, posted.contains("[iCare-Tips Today] - What is trans fat?"));
	}

	private static void alert(HealthTipsHtml page, String message) {
		WebView web = (WebView) page.findViewById(R.id.WebView01);
		// A no-op receiver satisfies the JsResult constructor. Only onJsAlert returning true,
		// which means the page's client handled the alert, is checked.
		JsResult result = new JsResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult r) {
			}
		});
		assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "file:///", message, result));
	}

	@Test
	public void readAloudSpeaksWithAnEngineUntilTheFreeLimit() {
		// SHARED_MSG37 set to true lets the page create a speech engine. Each press speaks two
		// texts, the group and question and then the answer, so ten presses give 20 spoken texts
		// and a count of 10 under SHARED_MSG38.
		home.getSharedPreferences(ht_const.SETTING_PREF, 0).edit().putBoolean(ht_const.SHARED_MSG37, true).commit();
		HealthTipsHtml page = Screens.tip(2, 25, false);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		for (int use = 1; use <= 10; use++) {
			page.onActionBarButtonTTSClick(null);
		}
		assertEquals("iCare Fitness Tips.\nWhat is Body Mass Index (BMI)?", shadowOf(tts).getSpokenTextList().get(0));
		assertTrue(shadowOf(tts).getLastSpokenText().startsWith("Body Mass Index (BMI) compares your weight"));
		assertEquals(20, shadowOf(tts).getSpokenTextList().size());
		assertEquals(10, page.getSharedPreferences(ht_const.SETTING_PREF, 0).getInt(ht_const.SHARED_MSG38, 0));

		// The eleventh press speaks nothing and asks to upgrade. The count lives in preferences,
		// so a different tip page asks as well.
		page.onActionBarButtonTTSClick(null);
		assertEquals(20, shadowOf(tts).getSpokenTextList().size());
		assertEquals("Check Full Version?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// the count holds on the next page too
		Screens.tip(2, 1, false).onActionBarButtonTTSClick(null);
		assertEquals("Check Full Version?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void readAloudWithoutAnEnginePromptsToInstall() {
		// With SHARED_MSG37 not set, the press prompts to install text-to-speech, and accepting
		// starts the INSTALL_TTS_DATA action.
		HealthTipsHtml page = Screens.tip(2, 25, false);
		page.onActionBarButtonTTSClick(null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(prompt);
		assertEquals("Install Text-to-Speech?", shadowOf(prompt).getTitle().toString());
		Screens.click(prompt, AlertDialog.BUTTON_POSITIVE);
		assertEquals("android.speech.tts.engine.INSTALL_TTS_DATA", shadowOf(page).getNextStartedActivity().getAction());
	}
}
