package com.nortetro.cubanometro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import standin.DeviceStart;
import standin.RankingServer;

/** Starts the app on the device stand-in and uses it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class Player {
    protected ActivityController<? extends Activity> controller;
    protected MainActivity app;
    protected RankingServer server;

    @Before
    public void launch() throws Exception {
        controller = DeviceStart.launch();
        app = (MainActivity) controller.get();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Starts the ranking server stand-in and points the app at it. */
    protected void serve() throws IOException {
        server = new RankingServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    protected void click(int id) {
        click(app.findViewById(id));
    }

    /** Taps the view and gives the screen the time a user would, long enough for its fades. */
    protected void click(View view) {
        view.performClick();
        wait(400);
    }

    protected void wait(int millis) {
        DeviceStart.pass(Duration.ofMillis(millis));
    }

    protected GameFragment game() {
        return (GameFragment) app.getSupportFragmentManager().findFragmentByTag("game");
    }

    protected GameDatabase.Question question() {
        return (GameDatabase.Question) game().getArguments().getSerializable("question");
    }

    /** Taps the right answer, or a wrong one, and waits for the game to take it. */
    protected void answer(boolean right) {
        click(row(right));
    }

    /** The row of the right answer, or of a wrong one. */
    protected View row(boolean right) {
        ViewGroup answers = game().getView().findViewById(R.id.answers);
        for (int i = 0; ; i++) {
            TextView text = answers.getChildAt(i).findViewById(R.id.answer);
            if (text.getText().toString().equals(question().getAnswer()) == right) {
                return answers.getChildAt(i);
            }
        }
    }

    protected void sql(String sql, Object... args) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("cubanometro").getPath(), null, 0)) {
            db.execSQL(sql, args);
        }
    }

    protected long number(String query) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("cubanometro").getPath(), null, 0)) {
            return DatabaseUtils.longForQuery(db, query, null);
        }
    }

    /** The dialog the app opened last, checked to be of the given type. */
    protected IntentForResult dialog(int type) {
        IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(CustomDialog.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(type, started.intent.getIntExtra("type", 0));
        return started;
    }

    protected CustomDialog answerDialog(IntentForResult started, int button) {
        return answerDialog(started, "", button);
    }

    /** Shows the dialog over the paused app, types the name, taps a button and hands its result back. */
    protected CustomDialog answerDialog(IntentForResult started, String name, int button) {
        controller.pause();
        CustomDialog dialog = Robolectric.buildActivity(CustomDialog.class, started.intent).setup().get();
        ((EditText) dialog.findViewById(R.id.dialog_name)).setText(name);
        click(dialog.findViewById(button));
        shadowOf(app).receiveResult(started.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        controller.resume();
        DeviceStart.settle();
        return dialog;
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String text(int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }
}
