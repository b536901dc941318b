/*
 * Plays whole games through the main activity and checks scoring, the countdown, pausing, the
 * dialogs the game opens and the rows stored in the ranking table. Each test starts with the start
 * button and answers through Player's helpers, which wait 400 ms after each tap. Dialogs are read
 * as started intents, and answerDialog answers them when the game has to go on.
 */
package com.nortetro.cubanometro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import standin.DeviceStart;

public class GameTest extends Player {

    /** The countdown dial's turn as now drawn. */
    private float[] dial() {
        // Samples the time indicator's animation at the current animation clock. Two samples taken
        // while the dial is frozen give equal matrices.
        Transformation turn = new Transformation();
        app.findViewById(R.id.time_indicator).getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), turn);
        float[] values = new float[9];
        // The nine matrix values hold the dial's rotation, so comparing the arrays compares
        // angles.
        turn.getMatrix().getValues(values);
        return values;
    }

    @Test
    public void rightAnswerAddsItsPointsAndShowsTheNextQuestion() {
        click(R.id.start_button);
        assertEquals(View.GONE, app.findViewById(R.id.adContainer).getVisibility());
        GameDatabase.Question first = question();
        // The test expects the first question of a game to have complexity 3 or less.
        assertTrue(first.getComplexity() <= 3);
        row(true).performClick();
        // The wrong row is tapped at once, before any wait. The points checked below equal the
        // first complexity alone, so this second tap must not end the game or add anything.
        row(false).performClick();
        wait(400);
        assertEquals(first.getComplexity() + "", text(R.id.points));
        GameDatabase.Question second = question();
        assertNotEquals(first.getQuestion(), second.getQuestion());
        assertEquals(second.getQuestion(), text(R.id.question));
        // Scoring turns the points indicator away from its rest angle.
        assertTrue(app.findViewById(R.id.points_indicator).getRotation() > 0);
        answer(true);
        assertNotEquals(second.getQuestion(), question().getQuestion());
    }

    @Test
    public void wrongAnswerEndsTheGameOnceAndPlayAgainStartsANewOne() {
        click(R.id.start_button);
        int points = question().getComplexity();
        answer(true);
        answer(false);
        float[] dial = dial();
        // 25 s is longer than the 20 s countdown the timeout test finds. An unchanged matrix with
        // zero tolerance shows that the dial stayed frozen after the wrong answer.
        wait(25000);
        assertArrayEquals(dial, dial(), 0);
        IntentForResult over = dialog(1);
        assertEquals(points, over.intent.getIntExtra("points", -1));
        // The score of the one right answer is stored once when the game ends.
        assertEquals(1, number("SELECT count(*) FROM ranking WHERE puntos = " + points));
        answerDialog(over, R.id.dialog_positive);
        // Play again opens no further dialog, resets the points to "0" and starts a new game,
        // whose first question is again easy.
        assertNull(shadowOf(app).getNextStartedActivityForResult());
        assertEquals("0", text(R.id.points));
        assertTrue(question().getComplexity() <= 3);
    }

    @Test
    public void timeOutEndsTheGameAndHomeGoesHome() {
        click(R.id.start_button);
        wait(5000);
        // After 5 s the display reads 00:15, so the countdown starts at 20 s.
        assertEquals("00:15", text(R.id.time_left));
        wait(16000);
        IntentForResult over = dialog(1);
        // 21 s have passed in total, so time has run out, and the time extra reports the full 20
        // s.
        assertEquals(20, over.intent.getIntExtra("time", -1));
        answerDialog(over, R.id.dialog_negative);
        assertNull(shadowOf(app).getNextStartedActivityForResult());
        assertTrue(app.getSupportFragmentManager().findFragmentByTag("home").isVisible());
    }

    @Test
    public void tenRightAnswersAskForADonationAndTheLastOneEndsTheGame() {
        // Clearing every author keeps suggested-question dialogs from interrupting this run.
        sql("UPDATE datos SET sugerida = NULL");
        click(R.id.start_button);
        for (int i = 0; i < 14; i++) {
            if (i == 10) {
                // The donation request is started after the tenth right answer. It is only
                // checked, not answered, before the eleventh answer.
                dialog(5);
            }
            answer(true);
        }
        // The 14 answers use every question, which opens type 6 with all 73 points and stores that
        // score once.
        IntentForResult all = dialog(6);
        assertEquals(73, all.intent.getIntExtra("points", -1));
        assertEquals(1, number("SELECT count(*) FROM ranking WHERE puntos = 73"));
    }

    @Test
    public void suggestedQuestionNamesItsAuthorOkAfterTenRightAnswersAsksForADonationAndAWrongAnswerEndsTheGame() {
        sql("UPDATE datos SET sugerida = NULL");
        click(R.id.start_button);
        for (int i = 0; i < 8; i++) {
            answer(true);
        }
        // Every question now has an author, so each right answer from here on opens a type 2
        // dialog naming her.
        sql("UPDATE datos SET sugerida = 'Ana'");
        answer(true);
        IntentForResult suggested = dialog(2);
        assertEquals("Ana", suggested.intent.getStringExtra("suggested_by"));
        answerDialog(suggested, R.id.dialog_positive);
        answer(true);
        // After the tenth right answer, the suggested dialog comes first and the donation request
        // comes after it.
        answerDialog(dialog(2), R.id.dialog_positive);
        answerDialog(dialog(5), R.id.dialog_positive);
        answer(true);
        answerDialog(dialog(2), R.id.dialog_positive);
        answer(false);
        IntentForResult over = dialog(1);
        assertEquals(1, number("SELECT count(*) FROM ranking WHERE puntos = " + over.intent.getIntExtra("points", -1)));
    }

    @Test
    public void leavingTheGameTabResumesTheQuestionAndBackEndsTheGame() {
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Records every media player the game creates, so the loop at the end can check that each
        // one was released.
        ShadowMediaPlayer.setCreateListener((player, sound) -> sounds.add(sound));
        click(R.id.start_button);
        GameFragment shown = game();
        click(R.id.user_off);
        assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.game_container) instanceof ProfileFragment);
        click(R.id.game_off);
        // Switching to the profile tab and back keeps the same fragment, which still shows its
        // question.
        assertSame(shown, game());
        assertEquals(question().getQuestion(), text(R.id.question));
        int points = question().getComplexity();
        answer(true);
        // Back during a game ends it, goes home and stores the score of the one right answer.
        app.onBackPressed();
        DeviceStart.settle();
        assertTrue(app.getSupportFragmentManager().findFragmentByTag("home").isVisible());
        assertEquals(1, number("SELECT count(*) FROM ranking WHERE puntos = " + points));
        // The menu key opens the menu fragment, and after 400 ms the menu icon's on state is
        // visible.
        app.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        wait(400);
        assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.game_container) instanceof MenuFragment);
        assertEquals(View.VISIBLE, app.findViewById(R.id.menu_on).getVisibility());
        for (ShadowMediaPlayer sound : sounds) {
            // Every player that was created has reached END, so ending the game released all of
            // its sounds.
            assertEquals(ShadowMediaPlayer.State.END, sound.getState());
        }
    }
}
