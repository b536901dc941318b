/*
 * Tests of the suggestion screen, which is opened through the menu before each test: sending by
 * SMS, sending over the Internet, and refusing an empty text or a missing network.
 */
package com.nortetro.cubanometro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

public class SuggestTest extends Player {
    /**
     * Set anew by openSuggest before each test.
     */
    private EditText field;

    @Before
    public void openSuggest() {
        // The menu has to be opened first, because menu_suggest is clicked inside it.
        click(R.id.menu_off);
        click(R.id.menu_suggest);
        field = app.findViewById(R.id.suggest_question);
    }

    @Test
    public void sendsBySms() {
        field.setText("¿Cuál es el baile nacional de Cuba?");
        click(R.id.send_sms_button);
        // Robolectric's SmsManager shadow keeps the last text sent, so its destination and body
        // can be checked without a radio.
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+5350000000", sent.getDestinationAddress());
        assertEquals("¿Cuál es el baile nacional de Cuba?", sent.getText());
        // A successful send clears the field.
        assertEquals("", field.getText().toString());
        assertEquals(app.getString(R.string.suggestion_sent), toast());
    }

    @Test
    public void sendsByInternet() throws Exception {
        // Serving before the click lets server.suggestions record what the app posts.
        serve();
        field.setText("¿Cuál es el baile nacional de Cuba?");
        click(R.id.send_email_button);
        assertEquals("¿Cuál es el baile nacional de Cuba?", server.suggestions.get(0));
        assertEquals(app.getString(R.string.suggestion_sent), toast());
        assertEquals("", field.getText().toString());
    }

    @Test
    public void refusesAnEmptyTextAndNeedsInternet() throws Exception {
        serve();
        // An empty field sends no SMS at all, so no message parameters are recorded.
        click(R.id.send_sms_button);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        click(R.id.send_email_button);
        assertEquals(app.getString(R.string.empty_suggestion), toast());
        // The network is cut only after the empty-text check, so the need_internet toast comes
        // from a field that does hold text.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        field.setText("¿Cuál es el baile nacional de Cuba?");
        click(R.id.send_email_button);
        assertEquals(app.getString(R.string.need_internet), toast());
        // Neither the empty attempt nor the offline attempt may have reached the server.
        assertTrue(server.suggestions.isEmpty());
    }
}
