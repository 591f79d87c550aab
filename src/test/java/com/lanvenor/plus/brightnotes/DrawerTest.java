/*
 * Robolectric test of the navigation drawer: the menu key opens and closes it, and picking a
 * section closes it, swaps the fragment in the container and sets the action bar title. Each step
 * is followed by settle, since the drawer slides only as time passes.
 */
package com.lanvenor.plus.brightnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.lanvenor.plus.brightnotes.fragments.ArchiveFragment;
import com.lanvenor.plus.brightnotes.fragments.TrashFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class DrawerTest extends AppTestCase {

    @Test
    public void theDrawerSwitchesSectionsAndTheMenuKeyTogglesIt() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        View drawer = main.findViewById(R.id.navigation_drawer);

        menuKey(main);
        assertTrue(drawerLayout.isDrawerOpen(drawer));

        pick(main, 1);
        assertFalse(drawerLayout.isDrawerOpen(drawer));
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof ArchiveFragment);
        assertEquals("Archive", main.getSupportActionBar().getTitle());

        menuKey(main);
        pick(main, 2);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof TrashFragment);
        assertEquals("Trash", main.getSupportActionBar().getTitle());

        menuKey(main);
        // Pressed twice from closed, the drawer opens and closes again.
        menuKey(main);
        assertFalse(drawerLayout.isDrawerOpen(drawer));
    }

    private static void pick(MainActivity main, int position) {
        ListView sections = (ListView) main.findViewById(R.id.navigation_drawer);
        // The list is unscrolled, so the child at a position is that section's row; the position
        // also serves as the item id.
        sections.performItemClick(sections.getChildAt(position), position, position);
        settle(main);
    }

    private static void menuKey(MainActivity main) {
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        settle(main);
    }

    /** Lets the drawer's slide run its course: Robolectric draws no frames, which would end it. */
    private static void settle(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Advances the drawer's slide, which a draw pass would otherwise do; the idle after it
        // runs what that posts.
        main.findViewById(R.id.drawer_layout).computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
