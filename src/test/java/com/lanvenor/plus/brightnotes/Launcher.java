/*
 * Robolectric entry point that launches the main screen and prints its section title after "== "
 * and each card's texts after "* ", one per line; it asserts nothing.
 */
package com.lanvenor.plus.brightnotes;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app under Robolectric, as the launcher does, and prints what the main screen shows:
 * the section title, then each card's texts. Run it with the README's start command.
 */
public class Launcher extends AppTestCase {

    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        System.out.println("== " + activity.getSupportActionBar().getTitle());
        for (String card : cardTexts(activity)) {
            System.out.println("* " + card);
        }
    }
}
