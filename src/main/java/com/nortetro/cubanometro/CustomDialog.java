/*
 * Builds one of several dialogs from the "type" extra on a shared layout and turns how it closes
 * into a result for the caller. onCreate first sets a cancelled result that carries the type, so
 * Back still reports which dialog closed. Each button then replaces that result through finishWith
 * with RESULT_OK and its button code. mResult reads those codes back, starting a new game or going
 * home, and tells the caller whether the game-over dialog was the one that closed.
 */
package com.nortetro.cubanometro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's dialogs, one activity started for result with REQUEST_CODE and the int extra "type":
 * 1 game over, 2 suggested question, 3 donate from Cuba, 4 donate with PayPal, 5 donation request,
 * 6 every question answered, 7 send the score to the global ranking. A button closes it with
 * RESULT_OK and the int extra "button"; Back closes it with RESULT_CANCELED. Either result carries
 * the dialog's "type".
 */
public class CustomDialog extends Activity {
    /**
     * mResult ignores any request code but this one. The button codes are distinct, and 0, the
     * default for a missing "button" extra, matches none of them, so such a result leads to no
     * navigation.
     */
    public static final int REQUEST_CODE = 31242;
    public static final int BUTTON_OK = 9246;
    public static final int BUTTON_PLAY_AGAIN = 9247;
    public static final int BUTTON_HOME = 9248;
    public static final int BUTTON_SEND = 9249;

    /**
     * There is one result intent for the activity's whole life, so the "type" put here in onCreate
     * stays beside any "button" added later.
     */
    private final Intent result = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        final Intent intent = getIntent();
        // A missing type reads as 0 and matches no case, so the layout keeps its own title and
        // text, with an OK button that closes with BUTTON_OK.
        final int type = intent.getIntExtra("type", 0);
        final int points = intent.getIntExtra("points", 0);
        final int time = intent.getIntExtra("time", 0);
        // This is set before any button exists, so Back, or the Cancel of type 7, finishes with
        // RESULT_CANCELED and the type. Only finishWith replaces it.
        setResult(RESULT_CANCELED, result.putExtra("type", type));
        TextView title = (TextView) findViewById(R.id.dialog_title);
        TextView text = (TextView) findViewById(R.id.dialog_text);
        final EditText name = (EditText) findViewById(R.id.dialog_name);
        TextView positive = (TextView) findViewById(R.id.dialog_positive);
        TextView negative = (TextView) findViewById(R.id.dialog_negative);
        // Formatted once from the points and time extras, which are 0 when missing. Only types 1,
        // 6 and 7 show it.
        String score = getString(R.string.score, points, time);

        // The default for types 2 to 5. Cases 1, 6 and 7 overwrite both the text and the listener.
        positive.setText(R.string.ok);
        positive.setOnClickListener(close(BUTTON_OK));
        switch (type) {
            case 1:
            case 6:
                // Types 1 and 6 get the same buttons and differ only in title. mResult still
                // returns true only for type 1.
                title.setText(type == 1 ? R.string.game_over : R.string.all_answered);
                text.setText(score);
                positive.setText(R.string.play_again);
                positive.setOnClickListener(close(BUTTON_PLAY_AGAIN));
                negative.setText(R.string.home);
                negative.setOnClickListener(close(BUTTON_HOME));
                // Only cases 1, 6 and 7 make the negative button visible. The other types leave it
                // as the layout sets it.
                negative.setVisibility(View.VISIBLE);
                break;
            case 2:
                title.setText(R.string.suggested_title);
                text.setText(getString(R.string.suggested_by, intent.getStringExtra("suggested_by")));
                break;
            case 3:
                title.setText(R.string.donate_cuba);
                text.setText(R.string.donate_cuba_text);
                break;
            case 4:
                title.setText(R.string.donate_paypal);
                text.setText(R.string.donate_paypal_text);
                break;
            case 5:
                title.setText(R.string.donate_request_title);
                text.setText(R.string.donate_request_text);
                break;
            case 7:
                title.setText(R.string.global_ranking);
                text.setText(score);
                name.setVisibility(View.VISIBLE);
                positive.setText(R.string.send);
                positive.setOnClickListener(new SoundOnClick() {
                    @Override
                    public void playOnClick(View view) {
                        String user = name.getText().toString();
                        // An empty name shows a toast and returns with the dialog still open and
                        // its cancelled result unchanged.
                        if (user.length() == 0) {
                            Toast.makeText(CustomDialog.this, R.string.empty_name, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The name is stored before the score is sent. Because the activity
                        // finishes right after, the send task gets the application context rather
                        // than this activity.
                        Preferences.setUser(CustomDialog.this, user);
                        new Conexion.SendRank(getApplicationContext(), user, points, time).execute();
                        finishWith(BUTTON_SEND);
                    }
                });
                negative.setText(R.string.cancel);
                negative.setOnClickListener(new SoundOnClick() {
                    @Override
                    public void playOnClick(View view) {
                        // Finishes with the cancelled result set in onCreate, the same as Back.
                        finish();
                    }
                });
                negative.setVisibility(View.VISIBLE);
                break;
        }
    }

    private View.OnClickListener close(final int button) {
        return new SoundOnClick() {
            @Override
            public void playOnClick(View view) {
                // The button code is captured per listener, so one helper serves OK, play again
                // and home.
                finishWith(button);
            }
        };
    }

    private void finishWith(int button) {
        // Putting into the shared intent keeps the "type" extra, so the result carries both
        // values.
        setResult(RESULT_OK, result.putExtra("button", button));
        finish();
    }

    /**
     * Takes a result that reached the activity: play again starts a new game, home shows the home
     * screen.
     *
     * @return true when the result is the game-over dialog's (type 1), whether a button or Back
     * closed it; false for every other dialog and request code.
     */
    public static boolean mResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results for other request codes are left to the caller's own handling.
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        // Only a button result navigates. OK and SEND match neither branch and do nothing here.
        if (resultCode == RESULT_OK && data != null) {
            int button = data.getIntExtra("button", 0);
            if (button == BUTTON_PLAY_AGAIN) {
                ((MainActivity) activity).playAgain();
            } else if (button == BUTTON_HOME) {
                ((MainActivity) activity).goHome();
            }
        }
        // This is checked for any result code. Back on the game-over dialog gives RESULT_CANCELED
        // with type 1 and still returns true, but it leads to no navigation.
        return data != null && data.getIntExtra("type", 0) == 1;
    }
}
