/*
 * Drives the search screens inside Robolectric. A keyword typed or picked in SearchDB fills its
 * result list, and a clicked result opens that tip in HealthTipsHtml. The content provider answers
 * suggestion queries for the system search box, and the searchable XML and the ACTION_SEARCH
 * filter tie that provider to SearchDB. Another test counts each opening of SearchDB in shared
 * preferences and checks that, once ten have been counted, a result click asks to upgrade before
 * the tip opens. The last test checks the search help page.
 */
package com.elrivio.android.healthdblite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * XML namespace of the android: attributes; getAttributeValue needs it to read
	 * searchSuggestAuthority and searchSuggestIntentAction from the searchable resource.
	 */
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";
	/**
	 * Dashboard built before each test. It is where navigation starts and the context for the
	 * content resolver, resources, package manager and shared preferences.
	 */
	private HealthTips home;

	@Before
	public void install() {
		home = Screens.home();
	}

	@Test
	public void keywordSearchListsMatchingTipsAndOpensOne() {
		// The dashboard's first action-bar button starts SearchDB, and Screens.next returns the
		// SearchDB started from the dashboard.
		home.onActionBarButtonL1Click(null);
		SearchDB search = Screens.next(home, SearchDB.class);
		AutoCompleteTextView box = (AutoCompleteTextView) search.findViewById(R.id.myAutoCompleteTextView);
		ListView list = (ListView) search.findViewById(R.id.list);

		box.setText("vitamin d");
		// On the search screen the same first action-bar button searches the box's text. The
		// lower-case "vitamin d" matches two tips, listed by question in this order.
		search.onActionBarButtonL1Click(null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Do I need extra vitamin D?", list.getAdapter().getItem(0));
		assertEquals("Why does bone density matter?", list.getAdapter().getItem(1));
		// Clicking position 1 opens the second result: the started intent targets HealthTipsHtml
		// and carries that tip's id, 30, as the int extra "id".
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(30, open.getIntExtra("id", 0));
		assertEquals(HealthTipsHtml.class.getName(), open.getComponent().getClassName());

		// picking a keyword from the completion list searches it at once
		box.setText("green tea");
		// Calling the box's item-click listener directly acts as choosing the first completion. No
		// search button press follows, so the changed list shows that the pick searched by itself.
		box.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals("Is green tea healthy?", list.getAdapter().getItem(0));

		// A query with no match empties the list and shows a toast quoting the query.
		box.setText("zzq");
		search.onActionBarButtonL1Click(null);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("\"zzq\" not Found. Please try others.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void suggestionsComeFromTheKeywordsAndPickingOneOpensSearch() throws Exception {
		Uri base = Uri.parse("content://" + HealthProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
		Cursor c = home.getContentResolver().query(Uri.withAppendedPath(base, "Vit"), null, null, null, null);
		// The prefix "Vit" yields seven keyword rows, and matching ignores case since the first
		// row is the lower-case "vitamin a". Text and intent data carry the same keyword, so
		// picking a row searches exactly that word.
		assertEquals(7, c.getCount());
		c.moveToFirst();
		assertEquals("vitamin a", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		assertEquals("vitamin a", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
		c.close();
		// "vitx" matches no keyword and gives an empty cursor.
		c = home.getContentResolver().query(Uri.withAppendedPath(base, "vitx"), null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
		try {
			// A selection passed to the suggestion query is rejected with
			// IllegalArgumentException; fail runs only if the query returns normally.
			home.getContentResolver().query(Uri.withAppendedPath(base, "vit"), null, "col_7 = 'x'", null, null);
			fail("a selection is not allowed");
		} catch (IllegalArgumentException expected) {
		}

		// the searchable set-up names this provider and the VIEW action that SearchDB receives
		XmlResourceParser xml = home.getResources().getXml(R.xml.searchable);
		while (xml.getName() == null || !xml.getName().equals("searchable")) xml.next();
		assertEquals(HealthProvider.AUTHORITY, xml.getAttributeValue(ANDROID, "searchSuggestAuthority"));
		assertEquals(Intent.ACTION_VIEW, xml.getAttributeValue(ANDROID, "searchSuggestIntentAction"));
		// Resolving ACTION_SEARCH within this package must land on SearchDB, the activity the
		// framework delivers searches to.
		Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(home.getPackageName());
		assertEquals(SearchDB.class.getName(),
				home.getPackageManager().queryIntentActivities(search, 0).get(0).activityInfo.name);

		// the search framework sends a picked suggestion to the searchable activity
		Intent pick = new Intent(Intent.ACTION_VIEW, Uri.parse("vitamin c")).setClass(home, SearchDB.class);
		// Building SearchDB with ACTION_VIEW and the keyword as data runs the search during setup,
		// with no button press; "vitamin c" finds one tip.
		ListView list = (ListView) Robolectric.buildActivity(SearchDB.class, pick).setup().get().findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Does vitamin C prevent colds?", list.getAdapter().getItem(0));
	}

	@Test
	public void freeSearchesAreCountedAndAskToUpgradeFromTheTenth() {
		// Each full create-to-destroy cycle of SearchDB adds one to the count under SHARED_MSG34,
		// so ten cycles leave it at 10.
		for (int i = 0; i < 10; i++) {
			Robolectric.buildActivity(SearchDB.class).setup().destroy();
		}
		assertEquals(10, home.getSharedPreferences(ht_const.SETTING_PREF, 0).getInt(ht_const.SHARED_MSG34, 0));

		// The eleventh opening searches "sleep". Clicking the first result now shows the upgrade
		// dialog instead of opening the tip at once.
		ActivityController<SearchDB> c = Robolectric.buildActivity(SearchDB.class).setup();
		SearchDB search = c.get();
		((AutoCompleteTextView) search.findViewById(R.id.myAutoCompleteTextView)).setText("sleep");
		search.onActionBarButtonL1Click(null);
		((ListView) search.findViewById(R.id.list)).performItemClick(null, 0, 0);
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Check Full Version?", shadowOf(upgrade).getTitle().toString());
		// The negative button declines the upgrade and still opens the tip, id 13.
		Screens.click(upgrade, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(13, shadowOf(search).getNextStartedActivity().getIntExtra("id", 0));

		((ListView) search.findViewById(R.id.list)).performItemClick(null, 0, 0);
		// The positive button starts the ANDROID_MKT URI and finishes SearchDB.
		Screens.click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(Uri.parse(ht_const.ANDROID_MKT), shadowOf(search).getNextStartedActivity().getData());
		assertTrue(search.isFinishing());
	}

	@Test
	public void searchHelpShowsItsPage() throws Exception {
		// HelpQSB loads the bundled asset page into its WebView during setup. The test checks both
		// that URL and that the asset holds the instruction text.
		HelpQSB help = Robolectric.buildActivity(HelpQSB.class).setup().get();
		String url = shadowOf((WebView) help.findViewById(R.id.QsbHelp_WebView)).getLastLoadedUrl();
		assertEquals("file:///android_asset/qsb_help.html", url);
		try (InputStream page = help.getAssets().open("qsb_help.html")) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Tick <b>Health Tips</b>"));
		}
	}
}
