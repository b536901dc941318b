/*
 * Opens the menu before each test and checks that its items start the expected pages, share text
 * and screens, that sending the best score reaches the ranking server, and that reset clears both
 * the scores and the user.
 */
package com.nortetro.cubanometro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;

public class MenuTest extends Player {

    /**
     * JUnit runs Player's launch first, so the app is already running when the menu is opened
     * here.
     */
    @Before
    public void openMenu() {
        click(R.id.menu_off);
    }

    private Intent opened() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void itemsOpenTheirPagesAndScreens() {
        // links and urls are parallel arrays: each item must start a view intent for the address
        // at the same index.
        int[] links = {R.id.cubanometro_web, R.id.facebook, R.id.youtube, R.id.global_ranking};
        String[] urls = {MenuFragment.CUBANOMETRO, MenuFragment.FACEBOOK, MenuFragment.YOUTUBE, MenuFragment.RANKING};
        for (int i = 0; i < links.length; i++) {
            click(links[i]);
            Intent page = opened();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(urls[i], page.getDataString());
        }
        click(R.id.share_app);
        // The started intent wraps the share intent in EXTRA_INTENT, the way a chooser does, and
        // the share text is read from the inner intent.
        Intent share = opened().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share), share.getStringExtra(Intent.EXTRA_TEXT));
        click(R.id.full_version);
        assertEquals(GalleryActivity.class.getName(), opened().getComponent().getClassName());
        click(R.id.donate_paypal);
        dialog(4);
        click(R.id.donate_cuba);
        dialog(3);
    }

    @Test
    public void updateGlobalRankingSendsTheBestScoreAndResetClearsIt() throws Exception {
        // The server is started and the user named before the tap, so the send has somewhere to go
        // and a name to carry.
        serve();
        Preferences.setUser(app, "Ana");
        // Both rows score 12 points, so the faster one, with 25 s, is sent.
        sql("INSERT INTO ranking (usuario, puntos, tiempo, fecha) VALUES ('', 12, 30, ''), ('', 12, 25, '')");
        click(R.id.update_global_ranking);
        assertEquals("12", server.rows.get(0).get("puntos"));
        assertEquals("25", server.rows.get(0).get("tiempo"));
        click(R.id.reset_game);
        assertEquals(app.getString(R.string.game_restarted), toast());
        assertEquals(0, number("SELECT count(*) FROM ranking"));
        // After reset the stored user is "", not null.
        assertEquals("", Preferences.getUser(app));
        click(R.id.update_global_ranking);
        // With the ranking table empty there is no score to send, so the no_points toast shows.
        assertEquals(app.getString(R.string.no_points), toast());
    }
}
