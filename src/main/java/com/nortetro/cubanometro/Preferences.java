package com.nortetro.cubanometro;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file: the score of a game that has not reached the
 * ranking yet, and the name the user sends to the global ranking.
 */
public class Preferences {
    private static final String FILE = "cubanometro";
    private static final String RANK_POINTS = "rank_points";
    private static final String RANK_TIME = "rank_time";
    private static final String USER = "user";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * @return points in position 0 and seconds in position 1, as last given to saveRankTemp.
     */
    public static int[] getSavedRank(Context context) {
        SharedPreferences preferences = get(context);
        return new int[] {preferences.getInt(RANK_POINTS, 0), preferences.getInt(RANK_TIME, 0)};
    }

    public static void saveRankTemp(Context context, int points, int time) {
        get(context).edit().putInt(RANK_POINTS, points).putInt(RANK_TIME, time).apply();
    }

    public static void setUser(Context context, String user) {
        get(context).edit().putString(USER, user).apply();
    }

    /**
     * @return null until a name was ever set; reset sets it to "".
     */
    public static String getUser(Context context) {
        return get(context).getString(USER, null);
    }
}
