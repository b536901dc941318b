/*
 * Opens the about screen from the menu and checks that its two link buttons and the three links
 * inside its text each start a view for the expected address.
 */
package com.nortetro.cubanometro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;

public class AboutTest extends Player {

    @Test
    public void linksOpenTheirPages() {
        click(R.id.menu_off);
        click(R.id.about_game);
        click(R.id.cubanometro);
        // getNextStartedActivity takes the started intent off Robolectric's record. Each check
        // therefore reads the intent started by the tap just before it.
        assertEquals("http://www.game.example", shadowOf(app).getNextStartedActivity().getDataString());
        click(R.id.nival);
        assertEquals("http://www.studio.example", shadowOf(app).getNextStartedActivity().getDataString());
        TextView about = app.findViewById(R.id.about_game_text);
        Spanned text = (Spanned) about.getText();
        String[] urls = {"http://www.game.example", "http://www.studio.example", "http://www.game.example/#ranking"};
        // The loop pairs spans with urls by index, so it expects at least three spans, returned in
        // the order they appear in the text.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        for (int i = 0; i < urls.length; i++) {
            links[i].onClick(about);
            assertEquals(urls[i], shadowOf(app).getNextStartedActivity().getDataString());
        }
    }
}
