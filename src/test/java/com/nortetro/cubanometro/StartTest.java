/*
 * Tests of the app's start: the state the intro leaves behind, the database it installs, and a
 * score that survives the activity being closed and launched again.
 */
package com.nortetro.cubanometro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import standin.DeviceStart;

public class StartTest extends Player {

    @Test
    public void introEndsOnTheHomeScreenWithTheDatabaseInstalled() {
        // Once the intro is over, the presentation view keeps its animation background and shows
        // last_video_frame, and the video container is gone.
        ImageView presentation = app.findViewById(R.id.presentation);
        assertTrue(presentation.getBackground() instanceof MyAnimationDrawable);
        assertEquals(R.drawable.last_video_frame, shadowOf(presentation.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, app.findViewById(R.id.video_container).getVisibility());
        assertTrue(app.getSupportFragmentManager().findFragmentByTag("home").isVisible());
        // The home text must hold a CustomTypefaceSpan that covers exactly the app name.
        Spanned home = (Spanned) ((TextView) app.findViewById(R.id.donate_now_large)).getText();
        CustomTypefaceSpan font = home.getSpans(0, home.length(), CustomTypefaceSpan.class)[0];
        assertEquals(app.getString(R.string.app_name), home.subSequence(home.getSpanStart(font), home.getSpanEnd(font)).toString());
        assertEquals(14, number("SELECT count(*) FROM datos"));
        assertEquals(1, number("SELECT count(*) FROM pragma_table_info('ranking') WHERE name = 'tiempo'"));
    }

    @Test
    public void scoreOfAClosedGameReachesTheRankingAtTheNextStart() throws Exception {
        click(R.id.start_button);
        // The question's complexity is read before answering it, because it is the number of
        // points expected in the ranking.
        int points = question().getComplexity();
        answer(true);
        // DeviceStart.launch builds a new activity and lets five seconds of intro pass, which
        // stands in for the app's next start.
        controller.pause().stop().destroy();
        controller = DeviceStart.launch();
        assertEquals(1, number("SELECT count(*) FROM ranking WHERE puntos = " + points));
        // After the score is stored, the saved rank must be back to {0, 0}.
        assertArrayEquals(new int[] {0, 0}, Preferences.getSavedRank(controller.get()));
    }
}
