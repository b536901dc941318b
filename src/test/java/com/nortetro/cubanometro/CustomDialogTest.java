/*
 * Checks that CustomDialog.mResult claims only game-over results under its own request code, and
 * that neither a foreign request code nor Back moves the running game.
 */
package com.nortetro.cubanometro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.DeviceStart;

public class CustomDialogTest extends Player {

    /** Opens a dialog of the given type, closes it with Back and gives its result. */
    private Intent back(int type) {
        // The dialog is built straight from an intent, so its result never reaches the app. Back
        // leaves the cancelled result set in onCreate.
        CustomDialog dialog = Robolectric.buildActivity(CustomDialog.class,
                new Intent(app, CustomDialog.class).putExtra("type", type)).setup().get();
        dialog.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        return shadowOf(dialog).getResultIntent();
    }

    @Test
    public void onlyTheGameOverDialogsResultIsItsAndBackDoesNothing() {
        click(R.id.start_button);
        Intent home = new Intent().putExtra("type", 1).putExtra("button", CustomDialog.BUTTON_HOME);
        // The request code 1 is refused before the home button is read, so the game stays open.
        assertFalse(CustomDialog.mResult(app, 1, Activity.RESULT_OK, home));
        // Back on type 1 still returns true with no navigation, while type 2 returns false.
        assertTrue(CustomDialog.mResult(app, CustomDialog.REQUEST_CODE, Activity.RESULT_CANCELED, back(1)));
        assertFalse(CustomDialog.mResult(app, CustomDialog.REQUEST_CODE, Activity.RESULT_CANCELED, back(2)));
        DeviceStart.settle();
        // After both calls the game fragment is still present and visible, so neither result sent
        // the app home.
        assertNotNull(game());
        assertTrue(game().isVisible());
    }
}
