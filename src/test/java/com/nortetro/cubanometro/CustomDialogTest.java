package com.nortetro.cubanometro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import standin.DeviceStart;

public class CustomDialogTest extends Player {

    @Test
    public void onlyItsRequestCodeIsItsResultAndBackDoesNothing() {
        click(R.id.start_button);
        Intent home = new Intent().putExtra("button", CustomDialog.BUTTON_HOME);
        assertFalse(CustomDialog.mResult(app, 1, Activity.RESULT_OK, home));
        assertTrue(CustomDialog.mResult(app, CustomDialog.REQUEST_CODE, Activity.RESULT_CANCELED, null));
        DeviceStart.settle();
        assertNotNull(game());
        assertTrue(game().isVisible());
    }
}
