/*
 * Builds a multiple-choice list of favourite tips and, on the delete button, takes the checked
 * ones out of the favourites. onCreate reads every favourite row from the notes database, looks up
 * each one's tip text in the tips database by its Qid, and fills tmpList and noteIds together, so
 * list position i stands for notes row noteIds[i]. delFavors then walks those positions and either
 * deletes each checked row or only clears its favourite flag. The activity finishes right after
 * that. Both databases are opened and closed inside onCreate, and delFavors opens the notes
 * database again for its own work.
 */
package com.elrivio.android.healthdblite;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the favourite tips with a check box each and removes the checked ones from the
 * favourites.
 */
public class FavorTipsEdit extends Activity {

    private static final String TAG = "FavorTipsEdit";
    /**
     * Column indexes: column 1 of a favourites row holds the tip's Qid, and column 2 of a tips row
     * holds the tip's question text.
     */
    private static final int KEY_QID = 1;
    private static final int KEY_Q = 2;
    private ListView mList;
    private List<String> tmpList = new ArrayList<String>();
    // list position (0-based) -> notes row _id
    private final List<Long> noteIds = new ArrayList<Long>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favor_edit);

        mList = (ListView)findViewById(R.id.favor_list);

        HTDataBaseAdapter DbAdapter = new HTDataBaseAdapter(this);
        DbAdapter.open();
        NoteDataBaseAdapter NDbAdapter = new NoteDataBaseAdapter(this);
        NDbAdapter.open();

        Cursor cur = NDbAdapter.queryDataByFavor(); // get all favorite entries
        // The do-while reads the current row before its first move, so it needs the returned
        // cursor to already sit on a row; the count check keeps an empty result from being read at
        // all.
        if (cur.getCount() != 0) {
            do {
                Cursor cur1 = DbAdapter.queryDataByQid(cur.getInt(KEY_QID)); // get content using Qid
                // A favourite whose Qid finds no tip is left out of both lists, which keeps
                // tmpList and noteIds at equal length and in step.
                if (cur1.getCount() != 0) {
                    tmpList.add(cur1.getString(KEY_Q));
                    // Column 0 of the favourites row is the notes _id that delFavors later
                    // fetches, updates or deletes.
                    noteIds.add(cur.getLong(0));
                }
                cur1.close();
            } while (cur.moveToNext());
        }
        cur.close();
        NDbAdapter.close();
        DbAdapter.close();

        mList.setAdapter(new ArrayAdapter<String>(this, R.layout.favor_edit_list_item, tmpList));
        // Multiple choice lets the user check any number of rows; delFavors reads the checks
        // through getCheckedItemPositions.
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        Button delBtn = (Button)findViewById(R.id.del_btn);
        delBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                delFavors();
                // The list is not rebuilt here; the calling screen shows the change when it
                // resumes and reloads.
                finish();
            }
        });
    }

    // A favourite that also holds a note keeps the note and loses its favourite flag; a
    // favourite-only row is deleted, the mirror of HealthTipsHtml.delNote.
    private void delFavors() {
        NoteDataBaseAdapter NDbAdapter = new NoteDataBaseAdapter(this);
        NDbAdapter.open();
        SparseBooleanArray checked = mList.getCheckedItemPositions();
        for (int i = 0; i < noteIds.size(); i++) {
            // SparseBooleanArray.get gives false for positions that were never checked, so only
            // rows the user ticked are touched.
            if (!checked.get(i)) continue;
            long id = noteIds.get(i);
            Cursor cur = NDbAdapter.fetchData(id);
            // If the row has gone meanwhile, the count is 0 and nothing is changed, though the log
            // line still runs.
            if (cur.getCount() != 0) {
                // Column 3 is the note text. An empty note means the row exists only as a
                // favourite and can go. A row with text such as "Ask about GERD" is kept with
                // favor set to 0.
                if ("".equals(cur.getString(3)))
                    NDbAdapter.deleteData(id);
                else
                    NDbAdapter.updateFavorData(id, 0);
            }
            cur.close();
            Log.d(TAG, "Removed favorite _id: " + id);
        }
        NDbAdapter.close();
    }
}
