/*
 * Serves search suggestions from memory. On creation, every word of ht_const.Keyword_Lists is
 * indexed under each of its prefixes in mDict. A suggestion query lowercases its last path segment
 * and looks it up there as an exact key, and each matching word becomes one row of a MatrixCursor
 * with the search-suggestion columns. Shortcut refresh queries get null, and the write methods
 * change nothing.
 */
package com.elrivio.android.healthdblite;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HealthProvider extends ContentProvider {


     private static final int SEARCH_SUGGEST = 0;
    private static final int SHORTCUT_REFRESH = 1;
    private static final String TAG = "HealthProvider";
    private static final String[] Keyword_Lists = ht_const.Keyword_Lists;
    public static String AUTHORITY ="com.elrivio.android.healthdb.HealthProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Set after the first load so that a second loadWords call does not add every word again and
     * double the suggestion lists.
     */
    private boolean mLoaded = false;
    /**
     * Maps a prefix to the words that start with it, in Keyword_Lists order; only loadWords fills
     * it.
     */
    private final Map<String,List<String>> mDict =
        new ConcurrentHashMap<String, List<String>>();
    private static final UriMatcher sURIMatcher = buildUriMatcher();


    /**
     * Row layout for suggestion cursors: a numeric _id, the word as text 1, a fixed line as text
     * 2, and the word again as intent data.
     */
    private static final String[] COLUMNS =
    {
        "_id",
        SearchManager.SUGGEST_COLUMN_TEXT_1,
        SearchManager.SUGGEST_COLUMN_TEXT_2,
        SearchManager.SUGGEST_COLUMN_INTENT_DATA
    };

    /** Initialize the content provider */
    public boolean onCreate() {
        loadWords();
        return true;
    }

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        // to get suggestions...
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        // Both the bare suggestion path and a path with a trailing query segment map to
        // SEARCH_SUGGEST; the same holds for shortcuts.
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);

        // to get a shortcuts refresh
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, SHORTCUT_REFRESH);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", SHORTCUT_REFRESH);
        return matcher;
    }

   


    
     /**
      * Rejects a selection, selection arguments and a sort order, and ignores projection, so only
      * the URI decides the result.
      */
     public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        
    String query = null;
        if (!TextUtils.isEmpty(selection)) {
            // We don't allow you to specify WHERE for this URI
            throw new IllegalArgumentException("selection not allowed for " + uri);
        }
        if (selectionArgs != null && selectionArgs.length != 0) {
            // We don't allow you to specify WHERE args for this URI
            throw new IllegalArgumentException("selectionArgs not allowed for " + uri);
        }
        if (!TextUtils.isEmpty(sortOrder)) {
            // We don't allow you to specify a sort order
            throw new IllegalArgumentException("sortOrder not allowed for " + uri);
        }
        // Use the UriMatcher to see what kind of query we have
        switch (sURIMatcher.match(uri)) {
            // The typed text is the segment after the suggest path; without that second segment,
            // query stays null and an empty cursor results.
            case SEARCH_SUGGEST:
                // to get suggestions
            	
         
            	if (uri.getPathSegments().size() > 1) {
                    query = uri.getLastPathSegment().toLowerCase();
                }

                return getSuggestions(query, projection);

            case SHORTCUT_REFRESH:
                return null;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    private Cursor getSuggestions(String query, String[] projection) {
        // null becomes "", a key addWord never creates because every prefix has at least one
        // character, so getMatches returns the empty list.
        query = (query == null) ? "" : query.toLowerCase();
       
        List<String> matches = getMatches(query);
       

        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // _id values run 0, 1, 2 and so on in match order, restarting for each cursor.
        long index = 0;
        for (String match : matches) {
            Object[] columns = columnValuesOfWord(index++, match);
          
            // using an increasing long to simulate _id field
            cursor.addRow(columns);
        }
        return cursor;
    }

    
    private Object[] columnValuesOfWord(long id, String word) {
        return new Object[] { id, word, "Go check iCare Health tips......",word};
    }



    public List<String> getMatches(String query) {
        List<String> list = mDict.get(query);
        // Returns the stored list itself, so every caller shares the same list object for a given
        // prefix.
        return (list == null) ? Collections.<String>emptyList() : list;
    }


    private void loadWords() {
        if (mLoaded) return;
        Log.d(TAG, "loading words");

        for (String word : Keyword_Lists) {
            addWord(word);
        }

        mLoaded = true;
    }

    private void addWord(String word) {
        String theWord = new String(word);
        // For "diet" the loop adds the prefixes "diet", "die", "di" and "d", each mapping to
        // "diet". An empty word adds nothing, and a word listed twice appears twice under each
        // prefix.
        for (int i = 0, len = word.length(); i < len; i++) {
            String prefix = word.substring(0, len -i);
            addMatch(prefix, theWord);
        }
    }

    private void addMatch(String query, String word) {
        // Creates the list on the first use of a prefix; later words with the same prefix are
        // appended in load order.
        List<String> matches = mDict.get(query);
        if (matches == null) {
            matches = new ArrayList<String>();
            mDict.put(query, matches);
        }
        matches.add(word);
    }





    
    /**
     * Writes are not supported: update and delete report 0 rows, and insert returns null.
     */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }
    
    
    
}
