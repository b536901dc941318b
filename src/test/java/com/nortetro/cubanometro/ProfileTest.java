/*
 * Tests of the profile screen, driven through Player's helpers: each test fills the ranking table
 * with SQL, opens the profile with user_off, and then checks the best score shown, what reset
 * clears, and how sharing behaves with or without a saved name and a network.
 */
package com.nortetro.cubanometro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class ProfileTest extends Player {

    /**
     * Sets the shadow ConnectivityManager's active network to null, so the app finds no active
     * network for the rest of the test.
     */
    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void showsTheBestScoreAndResetClearsIt() {
        // There are two rows with 30 points, at 45 and 20 seconds, and one row with 10 points; the
        // profile must show 30 with the 20-second time.
        sql("INSERT INTO ranking (usuario, puntos, tiempo, fecha) VALUES ('', 30, 45, ''), ('', 30, 20, ''), ('', 10, 5, '')");
        click(R.id.user_off);
        assertEquals(app.getString(R.string.profile_text, 30, 20, 41, '%'), text(R.id.profile_text));
        assertEquals("41%", text(R.id.percent_text));
        // Reset empties the ranking table, zeroes the profile text and also clears the saved user
        // name.
        click(R.id.reset_points);
        assertEquals(app.getString(R.string.profile_text, 0, 0, 0, '%'), text(R.id.profile_text));
        assertEquals(0, number("SELECT count(*) FROM ranking"));
        assertEquals("", Preferences.getUser(app));
        // With no rows left, sharing only toasts no_points.
        click(R.id.share_points);
        assertEquals(app.getString(R.string.no_points), toast());
        // A second reset on an already empty table must still leave the screen working: game_off
        // afterwards brings back the visible home fragment.
        app.findViewById(R.id.reset_points).performClick();
        click(R.id.game_off);
        assertTrue(app.getSupportFragmentManager().findFragmentByTag("home").isVisible());
    }

    @Test
    public void shareAsksANewUserForANameThenSendsTheScore() throws Exception {
        // The server must be serving before the share, so that server.rows can record what the app
        // posts.
        serve();
        sql("INSERT INTO ranking (usuario, puntos, tiempo, fecha) VALUES ('', 12, 30, '')");
        click(R.id.user_off);
        click(R.id.share_points);
        // With no saved name, sharing starts an activity for a result, and its intent carries the
        // 12 points to send.
        IntentForResult ask = dialog(7);
        assertEquals(12, ask.intent.getIntExtra("points", 0));
        // A positive answer with no name gives the empty_name toast and leaves the dialog open.
        CustomDialog empty = answerDialog(ask, R.id.dialog_positive);
        assertEquals(app.getString(R.string.empty_name), toast());
        assertFalse(empty.isFinishing());
        answerDialog(ask, "Ana", R.id.dialog_positive);
        assertEquals("Ana", Preferences.getUser(app));
        // The points arrive as the text "12", since the server reads them as form fields.
        assertEquals("12", server.rows.get(0).get("puntos"));
        // Now that a name is saved, sharing posts directly with no dialog, and it adds a second
        // row under Ana.
        click(R.id.share_points);
        assertEquals(app.getString(R.string.ranking_sent), toast());
        assertEquals("Ana", server.rows.get(1).get("usuario"));
    }

    @Test
    public void shareOfflineNeedsInternetUnlessTheUserHasNoName() {
        sql("INSERT INTO ranking (usuario, puntos, tiempo, fecha) VALUES ('', 12, 30, '')");
        click(R.id.user_off);
        offline();
        click(R.id.share_points);
        dialog(7);
        Preferences.setUser(app, "");
        click(R.id.share_points);
        assertEquals(app.getString(R.string.need_internet), toast());
        Preferences.setUser(app, "Ana");
        click(R.id.share_points);
        assertEquals(app.getString(R.string.need_internet), toast());
        assertNull(shadowOf(app).getNextStartedActivityForResult());
    }
}
