/*
 * Checks that the home screen's two donate buttons open their dialogs and that the first link in
 * the donate text opens GalleryActivity.
 */
package com.nortetro.cubanometro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;

public class HomeTest extends Player {

    @Test
    public void donateButtonsTellHowToDonateAndClickHereOpensTheGallery() {
        click(R.id.donate_cuba);
        // answerDialog returns the dialog it showed. Its text is the Cuba donation text, and OK
        // closes it with BUTTON_OK.
        CustomDialog cuba = answerDialog(dialog(3), R.id.dialog_positive);
        assertEquals(app.getString(R.string.donate_cuba_text), ((TextView) cuba.findViewById(R.id.dialog_text)).getText().toString());
        assertEquals(CustomDialog.BUTTON_OK, shadowOf(cuba).getResultIntent().getIntExtra("button", 0));
        click(R.id.donate_paypal);
        // The type 4 dialog is only checked as started and is not answered.
        dialog(4);
        TextView home = app.findViewById(R.id.donate_now_large);
        Spanned text = (Spanned) home.getText();
        // Taps the first clickable span in the large donate text, which starts GalleryActivity.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(home);
        assertEquals(GalleryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
