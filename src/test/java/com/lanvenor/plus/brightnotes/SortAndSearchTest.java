/*
 * Checks the order and filtering of the cards in section 0. startWithThreeNotes adds banana, Apple
 * and cherry in that order, with edited dates January 10, March 5 and February 20, so each sort
 * gives a different order. titles idles the main thread and then reads each card's title. The
 * search view comes from the toolbar's search item. Popping the back stack after a search must
 * show the handler's current notes.
 */
package com.lanvenor.plus.brightnotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import com.lanvenor.plus.brightnotes.handlers.NotesHandler;
import com.lanvenor.plus.brightnotes.objects.Note;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SortAndSearchTest extends AppTestCase {

    private MainActivity startWithThreeNotes() {
        MainActivity first = Robolectric.setupActivity(MainActivity.class);
        NotesHandler db = NotesHandler.getInstance(first);
        db.addNote(new Note("banana", "yellow", "10-Jan-2026T08:00:00", "10-Jan-2026T08:00:00"), 0);
        db.addNote(new Note("Apple", "red", "05-Mar-2026T08:00:00", "05-Mar-2026T08:00:00"), 0);
        db.addNote(new Note("cherry", "dark red", "20-Feb-2026T08:00:00", "20-Feb-2026T08:00:00"), 0);
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static List<String> titles(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (String card : cardTexts(main)) {
            // Takes the text before the first " |", so a title containing it would be cut short.
            titles.add(card.substring(0, card.indexOf(" |")));
        }
        return titles;
    }

    private static SearchView searchView(MainActivity main) {
        // The appcompat action_bar id finds the Toolbar whose menu holds the search item.
        Toolbar actionBar = (Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar);
        return (SearchView) MenuItemCompat.getActionView(actionBar.getMenu().findItem(R.id.action_search));
    }

    @Test
    public void theSortActionsReorderTheCards() {
        MainActivity main = startWithThreeNotes();
        // The default order is newest added first, since cherry was added last.
        assertEquals(Arrays.asList("cherry", "Apple", "banana"), titles(main));

        shadowOf(main).clickMenuItem(R.id.subaction_sort_old);
        assertEquals(Arrays.asList("banana", "Apple", "cherry"), titles(main));
        shadowOf(main).clickMenuItem(R.id.subaction_sort_alphabet);
        assertEquals(Arrays.asList("Apple", "banana", "cherry"), titles(main));
        shadowOf(main).clickMenuItem(R.id.subaction_sort_recent);
        // Last edited first: March 5, February 20, January 10. This choice is stored as
        // sorting_method 3.
        assertEquals(Arrays.asList("Apple", "cherry", "banana"), titles(main));
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(main).getInt("sorting_method", 0));
        shadowOf(main).clickMenuItem(R.id.subaction_sort_new);
        assertEquals(Arrays.asList("cherry", "Apple", "banana"), titles(main));
    }

    @Test
    public void titlesEqualButForCaseSortCapitalFirst() {
        MainActivity first = Robolectric.setupActivity(MainActivity.class);
        NotesHandler db = NotesHandler.getInstance(first);
        db.addNote(new Note("apple", "small", "10-Jan-2026T08:00:00", "10-Jan-2026T08:00:00"), 0);
        // Same edited date as apple and added after it, so only case decides the order.
        db.addNote(new Note("Apple", "big", "10-Jan-2026T08:00:00", "10-Jan-2026T08:00:00"), 0);
        // sorting_method 2 is the alphabetical sort, set before the second start reads it.
        PreferenceManager.getDefaultSharedPreferences(first).edit().putInt("sorting_method", 2).commit();

        assertEquals(Arrays.asList("Apple", "apple"), titles(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void theSearchViewFiltersByTitleOrContentIgnoringCase() {
        MainActivity main = startWithThreeNotes();
        SearchView searchView = searchView(main);

        searchView.setQuery("RED", false);
        // Upper-case RED matches "red" and "dark red" in the texts, and the current order is kept.
        assertEquals(Arrays.asList("cherry", "Apple"), titles(main));
        searchView.setQuery("ban", false);
        assertEquals(Arrays.asList("banana"), titles(main));
        searchView.setQuery("", false);
        assertEquals(Arrays.asList("cherry", "Apple", "banana"), titles(main));
    }

    @Test
    public void backFromASearchShowsTheNotesAsTheyAreNow() {
        MainActivity main = startWithThreeNotes();
        searchView(main).setQuery("ban", false);
        shadowOf(Looper.getMainLooper()).idle();
        // Added straight into the handler while the search results are shown.
        NotesHandler.getInstance(main).addNote(new Note("date", "brown", "01-Mar-2026T08:00:00", "01-Mar-2026T08:00:00"), 0);

        main.getFragmentManager().popBackStackImmediate();
        // The new note leads, so the list was read again rather than restored as it was.
        assertEquals(Arrays.asList("date", "cherry", "Apple", "banana"), titles(main));
    }
}
