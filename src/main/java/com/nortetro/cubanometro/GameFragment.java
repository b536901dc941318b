/*
 * Shows one quiz question with four shuffled answers, a countdown timer with a rotating dial, a
 * score gauge and a banner ad, and reports the outcome to the hosting activity through
 * GameListener. A round's state lives in a few shared fields: the seconds left, which the timer
 * updates each second, and the answered, correct, saved and suggested flags. onPause stops the
 * timer and records the seconds left, and the next onCreateView or onResume restarts it from
 * there. A click on an answer or the end of the countdown fixes the outcome, reports points and
 * time used, and after a short delay tells the host whether the answer was right or wrong.
 */
package com.nortetro.cubanometro;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameFragment extends Fragment {
    /**
     * Delay in milliseconds between showing the coloured result of a click and calling
     * correctAnswer or wrongAnswer on the host.
     */
    public static final int WAIT = 300;

    /**
     * Sentinel values for secondsLefts: CALCULATE_TIME asks onCreateView to derive the time from
     * the question, and END_TIME marks a countdown that ran out.
     */
    public static final int CALCULATE_TIME = -2;
    public static final int END_TIME = -1;
    private static final String ARG_TIME = "time";
    private static final String ARG_QUESTION = "question";
    private static final String ARG_POINTS = "points";
    private static final String ARG_TOTAL_POINTS = "total_points";

    private GameDatabase.Question question;
    /**
     * Seconds still on the clock, updated by each timer tick and used to compute the time spent on
     * a click.
     */
    private int secondsLefts;
    /**
     * Copy of secondsLefts taken in onPause and onDetach; onCreateView resumes from it when saved
     * is set.
     */
    private int realLeft;
    private int points;
    private int totalPoints;
    /**
     * saved is true between onPause and the next onCreateView, answered and correct record the
     * outcome, and suggested makes the suggestion dialog open at most once per fragment.
     */
    private boolean saved = false;
    private boolean answered = false;
    private boolean correct = false;
    private boolean suggested = false;
    private GameListener mListener;
    private CountDownTimer timer;
    private PausableRotate rotate;
    private List<Answer> answersList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement GameListener, or attaching fails with a
            // ClassCastException naming both types.
            mListener = (GameListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.getClass() + " must implement " + GameListener.class);
        }
    }

    /**
     * Passes the question through the Bundle, which is possible because Question is Serializable,
     * and always sets the time to CALCULATE_TIME. totalPoints is later used as a divisor, so it
     * must not be zero.
     */
    public static GameFragment newInstance(GameDatabase.Question question,
                                           int points, int totalPoints) {
        GameFragment game = new GameFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_QUESTION, question);
        args.putSerializable(ARG_TIME, CALCULATE_TIME);
        args.putSerializable(ARG_POINTS, points);
        args.putSerializable(ARG_TOTAL_POINTS, totalPoints);
        game.setArguments(args);
        return game;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            question = (GameDatabase.Question) getArguments().getSerializable(ARG_QUESTION);
            secondsLefts = getArguments().getInt(ARG_TIME);
            points = getArguments().getInt(ARG_POINTS);
            totalPoints = getArguments().getInt(ARG_TOTAL_POINTS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        TextView textQuestion;
        View rootView;
        LinearLayout answersLayout;

        rootView = inflater.inflate(R.layout.game_fragment, container, false);
        textQuestion = (TextView) rootView.findViewById(R.id.question);
        answersLayout = (LinearLayout) rootView.findViewById(R.id.answers);

        loadAdMod(rootView);

        // After a pause the clock resumes from realLeft; a fresh fragment gets its full time from
        // calculateTime; any other value starts the timer at zero seconds.
        if (saved) {
            secondsLefts = realLeft;
        } else if (secondsLefts == CALCULATE_TIME) {
            secondsLefts = calculateTime(question);
        } else {
            secondsLefts = 0;
        }

        // Integer maths maps the score onto a 0 to 246 degree gauge; for example 50 of 200 points
        // gives 50 * 246 / 200 = 61 degrees.
        int angle = points * 246 / totalPoints;
        ImageView imgPointsIndicator = (ImageView) rootView.findViewById(R.id.points_indicator);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            imgPointsIndicator.setRotation(angle);
        }

        int colorId;
        // Splits the score range into quarters: 50 of 200 points gives 50 / 50 + 1 = 2, the
        // group_b colour. A score equal to totalPoints gives 5, which falls to the default group_a
        // colour.
        int group = (int) (points / (totalPoints / 4f) + 1);
        switch (group) {
            case 1: colorId = R.color.group_a; break;
            case 2: colorId = R.color.group_b; break;
            case 3: colorId = R.color.group_c; break;
            case 4: colorId = R.color.group_d; break;
            default: colorId = R.color.group_a;
        }
        int pointsColor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pointsColor = getResources().getColor(colorId, getContext().getTheme());
        } else {
            pointsColor = getResources().getColor(colorId);
        }
        TextView tvPoints = (TextView) rootView.findViewById(R.id.points);
        tvPoints.setText(points + "");
        tvPoints.setTextColor(pointsColor);

        textQuestion.setText(question.getQuestion());
        // The shuffled list is kept when the view is rebuilt after a pause, so the answers keep
        // their letters; only a fresh view, or a missing list, shuffles again.
        if (!saved || answersList == null) {
            answersList = new ArrayList<>();
            answersList.add(new Answer(question.getAnswer(), true));
            answersList.add(new Answer(question.getWrong_1()));
            answersList.add(new Answer(question.getWrong_2()));
            answersList.add(new Answer(question.getWrong_3()));
            Collections.shuffle(answersList);
        }
        prepareAnswers(inflater, answersLayout, answersList);

        // The suggestion dialog opens only the first time the view is built for a question that
        // has a suggestion; the timer starts the same way in both branches.
        if (!suggested && question.getSuggested() != null && question.getSuggested().length() != 0) {
            mListener.openSuggestDialog(question.getSuggested());
            suggested = true;
            startTimer(rootView, calculateTime(question), secondsLefts);
        } else {
            startTimer(rootView, calculateTime(question), secondsLefts);
        }

        // Cleared here so onResume does not start a second timer when this method has already
        // started one after a pause.
        saved = false;
        return rootView;
    }

    /**
     * The ad container is shown only once an ad loads and hidden again if loading fails.
     */
    public void loadAdMod(View view) {
        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        final View adContainer = view.findViewById(R.id.adContainer);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adContainer.setVisibility(View.GONE);
            }
        });
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the fragment comes back, a recorded outcome is reported again and a wrong answer
        // stops any running timer and dial. With no outcome, a pause that did not rebuild the view
        // restarts the timer from the saved seconds.
        if (answered && !correct) {
            mListener.wrongAnswer(points);
            if (timer != null && rotate != null) {
                ((Utils.SecondsDownTimer) timer).forceCancel();
                rotate.pause();
            }
        } else if (answered) {
            mListener.correctAnswer();
        } else if (saved) {
            startTimer(getView(), calculateTime(question), secondsLefts);
        }
    }

    /**
     * Allowed time grows with the total character count of the question and its four answers: up
     * to 100 gives 20 s, up to 200 gives 30 s, up to 300 gives 50 s, and more gives 60 s. A total
     * of 150 characters therefore gives 30 seconds.
     */
    private int calculateTime(GameDatabase.Question question) {
        int total = question.getQuestion().length() + question.getAnswer().length()
                + question.getWrong_1().length() + question.getWrong_2().length()
                + question.getWrong_3().length();
        if (total <= 100) {
            return 20;
        } else if (total <= 200) {
            return 30;
        } else if (total <= 300) {
            return 50;
        } else return 60;
    }

    private void prepareAnswers(LayoutInflater inflater, LinearLayout answersLayout, List<Answer>
            answersList) {
        // Expects exactly four answers; the position after shuffling picks the A to D icon, and
        // each row gets a click handler carrying that answer's correctness.
        for (int i = 0; i < 4; ++i) {
            int icon;
            View possibleAnswer;
            TextView answer;

            possibleAnswer = inflater.inflate(R.layout.possible_answer, answersLayout, false);
            answer = (TextView) possibleAnswer.findViewById(R.id.answer);
            answer.setText(answersList.get(i).getAnswer());
            possibleAnswer.setOnClickListener(new AnswerClick(answersList.get(i).isCorrect()));

            switch (i) {
                case 0: icon = R.drawable.answer_a; break;
                case 1: icon = R.drawable.answer_b; break;
                case 2: icon = R.drawable.answer_c; break;
                case 3: icon = R.drawable.answer_d; break;
                default: icon = R.drawable.answer_a;
            }

            ImageView imgAnswerIcon = (ImageView) possibleAnswer.findViewById(R.id.answer_icon);
            imgAnswerIcon.setImageResource(icon);
            answersLayout.addView(possibleAnswer);
        }
    }

    @Override
    public void onPause() {
        // Stops the dial and the countdown and records the seconds left, so the next onCreateView
        // or onResume can continue from the same point.
        super.onPause();
        if (rotate != null) {
            rotate.pause();
        }
        if (timer != null) {
            ((Utils.SecondsDownTimer) timer).forceCancel();
            timer = null;
        }
        realLeft = secondsLefts;
        saved = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Hands the round's state to the host before clearing the listener and question; after
        // this, delayed callbacks find mListener null and do nothing.
        mListener.saveFragment(this, secondsLefts, answered, correct);
        realLeft = secondsLefts;
        if (rotate != null) {
            rotate.cancel();
            rotate = null;
        }
        mListener = null;
        question = null;
    }

    private void startTimer(View rootView, final int time, int left) {
        // A negative value, such as END_TIME, is raised to one second so the dial and timer still
        // get a positive length.
        if (left < 0) left = 1;
        // The dial uses six degrees per second, so 60 seconds is a full turn; 20 seconds left
        // gives 360 * 20 / 60 = 120, rotating from -120 to 0 degrees over 20 000 ms.
        float angle = (360 * left) / 60;
        rotate = new PausableRotate(-angle, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(left * 1000);
        rotate.setInterpolator(new LinearInterpolator());
        ImageView imgTimeIndicator = (ImageView) rootView.findViewById(R.id.time_indicator);

        TextView totalTime = (TextView) rootView.findViewById(R.id.total_time);
        totalTime.setText(time + "");
        final TextView timeLeft = (TextView) rootView.findViewById(R.id.time_left);
        int red;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) red = getResources().getColor(R.color.red, getContext().getTheme());
        else red = getResources().getColor(R.color.red);
        // The first text is written without zero padding; the tick handler below pads single
        // digits from then on.
        timeLeft.setText("00:" + left);
        timer = new Utils.SecondsDownTimer(left) {
            @Override
            public void onSecondTick(int secondLeft) {
                // The remaining time turns red once five seconds or fewer are left and stays red
                // for the rest of the countdown.
                if (secondLeft <= 5) {
                    timeLeft.setTextColor(red);
                }
                timeLeft.setText("00:" + (secondLeft < 10 ? ("0" + secondLeft) : secondLeft));
                secondsLefts = secondLeft;
            }

            @Override
            public void onTimeEnd() {
                // On time-out the full allowed time is reported with zero points, then the round
                // counts as wrong; END_TIME makes later answer clicks skip both branches in
                // AnswerClick.
                secondsLefts = END_TIME;
                timeLeft.setText("00:00");
                if (mListener != null) {
                    mListener.addPointsAndTime(0, time);
                    mListener.wrongAnswer(points);
                }
                answered = true;
            }
        };
        imgTimeIndicator.startAnimation(rotate);
        timer.start();
    }

    /**
     * Handles a click on one answer row, with the row's correctness fixed when the row is built. A
     * click only colours the row and reports to the host while the timer is still running and has
     * not run out; otherwise it just marks the question answered.
     */
    public class AnswerClick extends SoundOnClick {
        private boolean correct;

        public AnswerClick(boolean correct) {
            this.correct = correct;
        }

        @Override
        public void playOnClick(View view) {
            int color;
            TextView tvAnswer;
            ImageView imgAnswerIcon;
            int iconResource;

            // Set before the checks below, so a click after the timer stopped still marks the
            // question answered. Only the first answer or the time-out sets the outcome.
            if (!answered) {
                GameFragment.this.correct = correct;
            }
            answered = true;
            if (rotate != null) {
                rotate.pause();
            }

            // Correct pick while the clock runs: mark the row green with the accept icon, stop the
            // timer and clear it, so further clicks take neither branch.
            if (correct && timer != null && secondsLefts != END_TIME) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    color = view.getContext().getResources().getColor(R.color.notification_green,
                            getContext().getTheme());
                } else {
                    color = view.getContext().getResources().getColor(R.color.notification_green);
                }

                iconResource = R.drawable.answer_accept;
                imgAnswerIcon = (ImageView) view.findViewById(R.id.answer_icon);
                imgAnswerIcon.setImageResource(iconResource);
                tvAnswer = (TextView) view.findViewById(R.id.answer);
                tvAnswer.setTextColor(color);
                ((Utils.SecondsDownTimer) timer).forceCancel();
                timer = null;
                // Awards the question's complexity as points and reports the seconds spent; with
                // 30 s allowed and 12 left this reports 18.
                mListener.addPointsAndTime(question.getComplexity(),
                        calculateTime(question) - secondsLefts);

                // The host is told after WAIT milliseconds; the null check covers a fragment
                // detached in the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.correctAnswer();
                        }
                    }
                }, WAIT);
            } else if (timer != null && secondsLefts != END_TIME) {
                // Wrong pick while the clock runs: mark the row red with the wrong icon, stop the
                // timer, report zero points with the time spent, and after WAIT report the wrong
                // answer with the current score.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    color = view.getContext().getResources().getColor(R.color.red, getContext().getTheme());
                } else {
                    color = view.getContext().getResources().getColor(R.color.red);
                }

                iconResource = R.drawable.answer_wrong;
                imgAnswerIcon = (ImageView) view.findViewById(R.id.answer_icon);
                imgAnswerIcon.setImageResource(iconResource);
                tvAnswer = (TextView) view.findViewById(R.id.answer);
                tvAnswer.setTextColor(color);
                ((Utils.SecondsDownTimer) timer).forceCancel();
                timer = null;
                if (mListener != null) {
                    mListener.addPointsAndTime(0, calculateTime(question) - secondsLefts);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.wrongAnswer(points);
                        }
                    }
                }, WAIT);
            }
        }
    }

    /**
     * Pairs an answer text with whether it is the correct one, so the flag follows the text
     * through the shuffle.
     */
    private class Answer {
        protected String answer;
        protected boolean correct;

        public Answer(String answer) {
            this.answer = answer;
            correct = false;
        }

        public Answer(String answer, boolean correct) {
            this.correct = correct;
            this.answer = answer;
        }

        public String getAnswer() {
            return answer;
        }

        public boolean isCorrect() {
            return correct;
        }
    }

    /**
     * Callbacks the host activity implements; the fragment calls them for the outcome, for points
     * and time, for saving its state on detach and for showing a suggestion.
     */
    public interface GameListener {
        void correctAnswer();
        void wrongAnswer(int score);
        void addPointsAndTime(int points, int time);
        void saveFragment(GameFragment fragment, int secondsLeft,
                          boolean answered, boolean correct);
        void openSuggestDialog(String suggestion);
    }
}
