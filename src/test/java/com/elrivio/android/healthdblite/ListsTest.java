/*
 * Walks the list screens from the dashboard: the all-tips tree, the calculator list, the
 * favourites with their edit screen, and the related-tips list. Each test starts from Screens.home
 * and follows the intents the app starts, using Screens.next to open the next screen with the same
 * intent. The favourites test also reads the notes database directly. This shows that removing a
 * favourite keeps a row that has a note and drops a row that is only a favourite.
 */
package com.elrivio.android.healthdblite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	private HealthTips home;

	@Before
	public void install() {
		home = Screens.home();
	}

	@Test
	public void allTipsListsTheGroupsAndOpensATip() {
		home.onActionTwoClick(null);
		TipLists lists = Screens.next(home, TipLists.class);
		ExpandableListView list = (ExpandableListView) lists.findViewById(R.id.contents);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// The all-tips tree has 13 groups, and group 2 is checked for its title, description, icon
		// and five children.
		assertEquals(13, adapter.getGroupCount());
		View group = adapter.getGroupView(2, false, null, list);
		assertEquals("Food Nutrition", ((TextView) group.findViewById(R.id.text)).getText().toString());
		assertEquals(ht_const.Group_descs[2], ((TextView) group.findViewById(R.id.secondLine)).getText().toString());
		assertEquals(R.drawable.food_nutrition,
				shadowOf(((ImageView) group.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		assertEquals(5, adapter.getChildrenCount(2));
		View child = adapter.getChildView(2, 4, true, null, list);
		// The number column counts from 1, so child index 4 shows "5".
		assertEquals("5", ((TextView) child.findViewById(R.id.number)).getText().toString());
		assertEquals("How many calories do I need each day?", ((TextView) child.findViewById(R.id.q_entry)).getText().toString());
		// Group 0 is not included in this check; every other group must have at least two tips.
		for (int g = 1; g < 13; g++) {
			assertTrue(ht_const.Categorys[g], adapter.getChildrenCount(g) >= 2);
		}

		list.expandGroup(2);
		list.performItemClick(null, 3 + 4, 0); // groups 0 to 2, then the fifth child of group 2
		Intent open = shadowOf(lists).getNextStartedActivity();
		// The tree sends a tip id with IsQid false, while the favourites list at 683 sends a Qid
		// with IsQid true.
		assertEquals(9, open.getIntExtra("id", 0));
		assertFalse(open.getBooleanExtra("IsQid", true));
		assertTrue(Screens.html(Robolectric.buildActivity(HealthTipsHtml.class, open).setup().get())
				.contains("How many calories do I need each day?"));
	}

	@Test
	public void calculatorListOpensEachCalculator() {
		home.onActionThreeClick(null);
		TipLists lists = Screens.next(home, TipLists.class);
		ExpandableListView list = (ExpandableListView) lists.findViewById(R.id.contents);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		// The single calculator group is already expanded, so flat positions 1 to 4 are its
		// children after the group row at 0.
		assertTrue(list.isGroupExpanded(0));
		Class<?>[] calculators = {Calc_BMI.class, Calc_SportBurn.class, Calc_AMRCalorie.class, Calc_RDA.class};
		for (int i = 0; i < calculators.length; i++) {
			list.performItemClick(null, 1 + i, 0);
			Screens.next(lists, calculators[i].asSubclass(android.app.Activity.class));
		}
	}

	@Test
	public void favouritesAreListedOpenedAndRemoved() {
		// Tip 6 becomes a favourite only; tip 12 becomes a favourite and also gets a note, which
		// sets up the two cases of FavorTipsEdit.delFavors.
		HealthTipsHtml page = Screens.tip(2, 6, false);
		page.favor_btn();
		assertEquals("Added current Tips to My Favorites!", ShadowToast.getTextOfLatestToast());
		page = Screens.tip(2, 12, false);
		page.favor_btn();
		Screens.click(Screens.writeNote(page, "Ask about GERD"), android.app.AlertDialog.BUTTON_POSITIVE);

		home.onActionFourClick(null);
		Intent favourites = shadowOf(home).getNextStartedActivity();
		ActivityController<FavorTips> controller = Robolectric.buildActivity(FavorTips.class, favourites).setup();
		FavorTips favor = controller.get();
		ListView list = (ListView) favor.findViewById(R.id.favor_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("What is trans fat?", list.getAdapter().getItem(0));
		assertEquals("How can I ease heartburn?", list.getAdapter().getItem(1));
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(favor).getNextStartedActivity();
		// Clicking the second favourite opens it by its Qid, 152.
		assertEquals(152, open.getIntExtra("id", 0));
		assertTrue(open.getBooleanExtra("IsQid", false));

		favor.onActionBarButtonL1Click(null);
		FavorTipsEdit edit = Screens.next(favor, FavorTipsEdit.class);
		ListView checks = (ListView) edit.findViewById(R.id.favor_list);
		assertEquals(2, checks.getAdapter().getCount());
		// Both rows are checked, so the delete button removes both favourites in one pass.
		checks.setItemChecked(0, true);
		checks.setItemChecked(1, true);
		edit.findViewById(R.id.del_btn).performClick();
		assertTrue(edit.isFinishing());

		// Pausing and resuming the favourites screen makes it reload from the database, which now
		// holds no favourites.
		controller.pause().resume();
		assertEquals(0, list.getAdapter().getCount());
		TextView empty = (TextView) favor.findViewById(R.id.emptytext);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(ht_const.LIST_EMPTY_TEXT, empty.getText().toString());
		// the favourite with a note keeps the note, the favourite-only row is gone
		NoteDataBaseAdapter notes = new NoteDataBaseAdapter(favor);
		notes.open();
		Cursor all = notes.fetchAllData();
		// Only the noted tip's row remains. It has Qid 152, favor cleared to 0 and its note text.
		assertEquals(1, all.getCount());
		all.moveToFirst();
		assertEquals(152, all.getInt(1));
		assertEquals(0, all.getInt(2));
		assertEquals("Ask about GERD", all.getString(3));
		all.close();
		notes.close();
	}

	@Test
	public void relatedTipsShowOneSectionPerKeywordWithoutTheCurrentTip() {
		HealthTipsHtml page = Screens.tip(2, 25, false); // keywords: bmi, lose weight, fat
		page.onActionBarButtonRelatedClick(null);
		FindRelatedTips related = Screens.next(page, FindRelatedTips.class);
		ListView list = (ListView) related.findViewById(R.id.key_result_list);
		ListAdapter adapter = list.getAdapter();
		// "bmi" matches only the current tip, so no section; "lose weight" 2 rows, "fat" 1 row
		assertEquals(5, adapter.getCount());
		assertEquals("lose weight", adapter.getItem(0));
		assertEquals("How many calories do I need each day?", adapter.getItem(1));
		assertEquals("How can I lose weight safely?", adapter.getItem(2));
		assertEquals("fat", adapter.getItem(3));
		assertEquals("What is trans fat?", adapter.getItem(4));
		// The "fat" header at position 3 cannot be clicked, while the tip row after it can.
		assertFalse(adapter.isEnabled(3));
		assertTrue(adapter.isEnabled(4));
		assertEquals("fat", ((TextView) adapter.getView(3, null, list)).getText().toString());
		assertEquals("What is trans fat?", ((TextView) adapter.getView(4, null, list)).getText().toString());
		// Header and tip rows report different view types, so their views are not recycled into
		// each other.
		assertTrue(adapter.getItemViewType(3) != adapter.getItemViewType(4));

		// Position 4 opens tip 6, the trans-fat tip, and position 2 opens tip 26.
		list.performItemClick(null, 4, 4);
		Intent open = shadowOf(related).getNextStartedActivity();
		assertEquals(6, open.getIntExtra("id", 0));
		list.performItemClick(null, 2, 2);
		assertEquals(26, shadowOf(related).getNextStartedActivity().getIntExtra("id", 0));
		assertEquals(View.GONE, related.findViewById(R.id.emptytext).getVisibility());
	}

	@Test
	public void relatedTipsSayWhenNothingElseMatches() {
		HealthTipsHtml page = Screens.tip(2, 29, false); // brain waves: no other tip shares them
		page.onActionBarButtonRelatedClick(null);
		FindRelatedTips related = Screens.next(page, FindRelatedTips.class);
		TextView empty = (TextView) related.findViewById(R.id.emptytext);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("No other tips related to this one.", empty.getText().toString());
		// Starting the screen directly with a keyword that matches nothing shows the same empty
		// message.
		related = Robolectric.buildActivity(FindRelatedTips.class,
				new Intent().putExtra("keyword", "no such word").putExtra("id", 29)).setup().get();
		assertEquals("No other tips related to this one.", ((TextView) related.findViewById(R.id.emptytext)).getText().toString());
	}
}
