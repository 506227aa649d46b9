/*
 * Checks the app's network paths against local HTTP servers on port 80. These are the dashboard
 * refresh that downloads a newer tips database, and the rating screen that posts a review and
 * shows the average. Setup starts a StubServer that serves database files from a temporary folder.
 * answerAll swaps it for a JDK HttpServer that returns one fixed response, and stop shuts down
 * whichever server is running after each test. The refresh helper presses the dashboard's second
 * action-bar button and returns the status text once it has changed, so each assertion sees the
 * line written by that refresh.
 */
package com.elrivio.android.healthdblite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServersTest {
	/**
	 * Holds the database files StubServer offers. Deleting it partway through a test, as the error
	 * test does, leaves the server nothing to offer.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * At most one of server and fake is non-null while a server runs. Both are null when a test
	 * wants nothing answering on port 80.
	 */
	private StubServer server;
	private HttpServer fake;
	private HealthTips home;

	@Before
	public void start() throws Exception {
		home = Screens.home();
		// Binds port 80, the same port answerAll reuses, so the running server has to be stopped
		// before any other can bind.
		server = new StubServer(folder.getRoot(), 80);
	}

	@After
	public void stop() {
		// The null checks let stop run again after a test, or answerAll, has already shut a server
		// down and cleared its field.
		if (server != null) server.stop();
		if (fake != null) fake.stop(0);
	}

	/** Replaces the stand-in with a server that answers every request with this status, body and headers. */
	private void answerAll(int status, String body, String... headers) throws Exception {
		// The port-80 socket must be released before the new server can bind it. Nulling server
		// keeps the later stop from stopping it a second time.
		stop();
		server = null;
		fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		fake.createContext("/", ex -> {
			// headers is read as alternating name and value pairs.
			for (int i = 0; i < headers.length; i += 2) ex.getResponseHeaders().add(headers[i], headers[i + 1]);
			// The bodies passed in are ASCII, so the String length matches the number of bytes
			// written.
			ex.sendResponseHeaders(status, body.length());
			ex.getResponseBody().write(body.getBytes());
			ex.close();
		});
		fake.start();
	}

	/** Presses the dashboard's refresh button and waits for the new status line. */
	private String refresh(HealthTips dashboard) throws Exception {
		TextView status = (TextView) dashboard.findViewById(R.id.update);
		String before = status.getText().toString();
		dashboard.onActionBarButtonL2Click(null);
		// Returns the new status text reported by Screens.awaitChange, which is compared against
		// the text read before the press.
		return Screens.awaitChange(status, before);
	}

	@Test
	public void refreshDownloadsANewerDatabaseOnce() throws Exception {
		// The file name carries the revision: icare.0_06.db makes the dashboard report revision
		// 0_06 and store this name under SHARED_MSG36.
		File newer = folder.newFile("icare.0_06.db");
		// Starts from the bundled raw database so the offered file has the same schema, then
		// inserts tip 38 with group "Living" and keywords in col_7.
		try (InputStream bundled = home.getResources().openRawResource(R.raw.health_tips_1021)) {
			Files.copy(bundled, newer.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(newer.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		ContentValues tip = new ContentValues();
		tip.put("_id", 38);
		tip.put("col_2", 700);
		tip.put("col_3", "Does a standing desk help?");
		tip.put("col_4", "Changing between sitting and standing through the day eases back pain.");
		tip.put("col_5", "Living");
		tip.put("col_7", "posture, back pain");
		tip.put("col_10", "");
		db.insert("HealthTips", null, tip);
		db.close();

		// The refresh treats 0_06 as newer than what the app holds, downloads it and reports both
		// the download and the revision.
		assertEquals("Checking database....\n[iCare Tips] New health database downloaded!"
				+ "\n[iCare Tips] Database revision: 0_06", refresh(home));
		assertEquals("icare.0_06.db", home.getSharedPreferences(ht_const.SETTING_PREF, 0).getString(ht_const.SHARED_MSG36, ""));
		// The tip lists now read the downloaded database: group 5 has four children, and the
		// inserted tip is the fourth (child index 3).
		home.onActionTwoClick(null);
		ExpandableListView list = (ExpandableListView) Screens.next(home, TipLists.class).findViewById(R.id.contents);
		assertEquals(4, list.getExpandableListAdapter().getChildrenCount(5));
		assertEquals("Does a standing desk help?",
				((java.util.Map<?, ?>) list.getExpandableListAdapter().getChild(5, 3)).get("NAME"));

		// with auto update on, the next start checks by itself and finds nothing newer
		home.getSharedPreferences(ht_const.SETTING_PREF, 0).edit().putBoolean(ht_const.SHARED_MSG8, true).commit();
		HealthTips again = Robolectric.buildActivity(HealthTips.class).setup().get();
		assertEquals("Checking database....\n[iCare Tips] Health database is up-to-date.",
				Screens.awaitChange((TextView) again.findViewById(R.id.update), ""));
	}

	@Test
	public void refreshReportsAServerErrorOrNoNetwork() throws Exception {
		folder.newFile("icare.0_06.db");
		// A directory at the download's target path in the files folder makes the write fail. That
		// is reported as a network issue and leaves SHARED_MSG36 empty.
		new File(home.getFilesDir(), "icare.0_06.db").mkdirs(); // the download can't be written
		assertEquals("Checking database....\n[iCare Tips] DB update network issue!!", refresh(home));
		assertEquals("", home.getSharedPreferences(ht_const.SETTING_PREF, 0).getString(ht_const.SHARED_MSG36, ""));
		folder.delete(); // the stand-in has no databases to offer: 404
		assertEquals("Checking database....\n[iCare Tips] DB update issue - 404", refresh(home));
		// A Content-Disposition file name holding a parent-directory path is refused as an invalid
		// file name.
		answerAll(200, "x", "Content-Disposition", "attachment; filename=\"../icare.0_09.db\"");
		assertEquals("Checking database....\n[iCare Tips] DB update issue - invalid file name", refresh(home));
		// With no server listening the connection fails. Through all four failures the app's
		// database keeps its 37 bundled tips.
		stop();
		server = null;
		fake = null;
		assertEquals("Checking database....\n[iCare Tips] DB update network issue!!", refresh(home));
		HTDataBaseAdapter db = new HTDataBaseAdapter(home);
		db.open();
		assertEquals(37, db.getSize());
		db.close();
	}

	/**
	 * Text of rate_avg, which holds either the average line or an error line after a submit.
	 */
	private static String average(RateTips rate) {
		return ((TextView) rate.findViewById(R.id.rate_avg)).getText().toString();
	}

	/**
	 * Opens tip 4, presses its rate button and fills stars, title and user name in the RateTips
	 * started from it. It then presses done and returns that activity for the caller to inspect.
	 */
	private static RateTips rate(float stars, String title, String user) {
		HealthTipsHtml page = Screens.tip(2, 4, false);
		page.rate_btn();
		RateTips rate = Screens.next(page, RateTips.class);
		((RatingBar) rate.findViewById(R.id.RatingBar01)).setRating(stars);
		((EditText) rate.findViewById(R.id.rate_title)).setText(title);
		((EditText) rate.findViewById(R.id.username)).setText(user);
		rate.findViewById(R.id.rate_done_btn).performClick();
		return rate;
	}

	@Test
	public void ratingsAreSentAndAveraged() {
		// The first review shows 0.0 stars because the average reflects ratings stored before this
		// one. A successful send also toasts, finishes the screen and keeps the user name under
		// SHARED_MSG1B.
		RateTips first = rate(4, "Clear", "Ann");
		assertTrue(average(first).contains("0.0 Star"));
		assertEquals("My Review Sent!!", ShadowToast.getTextOfLatestToast());
		assertTrue(first.isFinishing());
		assertEquals("Ann", first.getSharedPreferences(ht_const.SETTING_PREF, 0).getString(ht_const.SHARED_MSG1B, ""));

		RateTips second = rate(3.5f, "Useful", "Bob"); // scores 8 and 7
		// The one earlier rating, score 8, shows as 4.0 stars.
		assertTrue(average(second), average(second).contains("4.0 Star") && average(second).contains("average of 1 ratings"));
		// Reopening the rating screen for tip 4 reports both ratings and pre-fills the last user
		// name, Bob.
		HealthTipsHtml page = Screens.tip(2, 4, false);
		page.rate_btn();
		RateTips third = Screens.next(page, RateTips.class);
		assertTrue(average(third).contains("4.0 Star") && average(third).contains("average of 2 ratings"));
		assertEquals("Bob", ((EditText) third.findViewById(R.id.username)).getText().toString());
		// Tip 5 has no ratings. Its RateTips is built from the intent taken from the dashboard's
		// started-activity queue.
		Screens.tip(2, 5, false).rate_btn();
		assertTrue(average(Robolectric.buildActivity(RateTips.class, shadowOf(home).getNextStartedActivity()).setup().get())
				.contains("average of 0 ratings"));

		// _TipsReview only has to come up with its list view.
		assertNotNull(Robolectric.buildActivity(_TipsReview.class).setup().get().findViewById(R.id.list));
		HTDataBaseAdapter db = new HTDataBaseAdapter(home); // a rating stored with a tip keeps its text
		db.open();
		// updateData stores score 7 for tip 4 and returns true. The fetched row still has its
		// question at index 2 and holds 7 at index 7.
		assertTrue(db.updateData(4, 7, "Useful"));
		android.database.Cursor row = db.fetchData(4);
		assertEquals("Does vitamin C prevent colds?", row.getString(2));
		assertEquals(7, row.getInt(7));
		row.close();
		db.close();
	}

	@Test
	public void ratingReportsMaintenanceAndNetworkProblems() throws Exception {
		// A 503 reply makes the rating screen show the maintenance line, toast a failure and stay
		// open.
		answerAll(503, "busy");
		RateTips rate = rate(5, "Great", "Ann");
		assertTrue(average(rate).contains("Sorry, review server in maintenance!"));
		assertEquals("Review Sent Failed!!", ShadowToast.getTextOfLatestToast());
		assertFalse(rate.isFinishing());

		// A 200 reply whose body is not JSON gives the same maintenance line as the 503.
		answerAll(200, "not json");
		assertTrue(average(rate(5, "Great", "Ann")).contains("Sorry, review server in maintenance!"));

		// With nothing on port 80 the send cannot connect. The screen asks the user to check the
		// device network and again stays open.
		fake.stop(0);
		fake = null;
		rate = rate(5, "Great", "Ann");
		assertTrue(average(rate).contains("Please check device network connection!!"));
		assertEquals("Review NOT sent - Please check Network Connection!!!", ShadowToast.getTextOfLatestToast());
		assertFalse(rate.isFinishing());
	}
}
