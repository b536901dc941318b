package com.nortetro.cubanometro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One game: the order of its questions, group A first, then B, C and D, each group shuffled; the
 * points and seconds the user has gathered; and whether a game is in progress (paused).
 */
public class GameController {
    private final List<Integer> questions = new ArrayList<>();
    private int position;
    private final int totalPoints;
    private int userPoints;
    private int time;
    private boolean paused;

    public GameController(int[] a, int[] b, int[] c, int[] d, int total) {
        for (int[] group : new int[][] {a, b, c, d}) {
            List<Integer> ids = new ArrayList<>();
            for (int id : group) {
                ids.add(id);
            }
            Collections.shuffle(ids);
            questions.addAll(ids);
        }
        totalPoints = total;
    }

    /**
     * @return the next question id, or -2 once every id was given.
     */
    public int nextQuestion() {
        if (position >= questions.size()) {
            return -2;
        }
        return questions.get(position++);
    }

    public int getUserPoints() {
        return userPoints;
    }

    public void addPoints(int points) {
        userPoints += points;
    }

    /**
     * @return the seconds used so far.
     */
    public int getTime() {
        return time;
    }

    public void addTime(int seconds) {
        time += seconds;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
