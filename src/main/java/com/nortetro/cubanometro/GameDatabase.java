/*
 * Stores and reads the quiz data in a local SQLite database with two tables: one holds the
 * questions and one holds the ranking of finished rounds. Every public method opens a connection
 * through the shared helper, runs its queries and closes the connection before returning, so calls
 * need no set order. The getGroup methods return question ids by complexity band, and getQuestion
 * turns one row into a Question object that runs its texts through CryptoHelper. The ranking side
 * inserts a round, reads back the best score with its time, or deletes all rows.
 */
package com.nortetro.cubanometro;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GameDatabase {
    public static final String DATABASE_NAME = "cubanometro";
    private static final int DATABASE_VERSION = 1;
    private static final String GAME_TABLE = "datos";
    private static final String RANKING_TABLE = "ranking";

    // Columnas de datos.
    private static final String ID = "id";
    private static final String QUESTION = "pregunta";
    private static final String ANSWER = "respuestac";
    private static final String WRONG_1 = "respuestai1";
    private static final String WRONG_2 = "respuestai2";
    private static final String WRONG_3 = "respuestai3";
    /**
     * Complexity also acts as the score of a question: getTotalComplexity sums it, and the game
     * screen awards getComplexity() points for a correct answer.
     */
    private static final String COMPLEXITY = "complejidad";
    /**
     * A non-empty value in this column makes getQuestion use the constructor that keeps the
     * suggestion, which the game screen shows in a dialog once.
     */
    private static final String SUGGESTED = "sugerida";

    // Columnas de ranking.
    private static final String DATE = "fecha";
    private static final String USER = "usuario";
    /**
     * Filled from the game screen, which passes the seconds used, that is the question's allowed
     * time minus the seconds left.
     */
    private static final String TIME = "tiempo";
    private static final String POINTS = "puntos";

    /**
     * Day and month have no leading zeros and the hour uses the 24-hour clock; the date is stored
     * as this text, not as a number.
     */
    private static final String DATE_FORMAT = "d/M/yyyy HH:mm:ss";

    /**
     * Shared by all methods; each one gets its own connection from it and closes that connection
     * before returning.
     */
    private mOpenHelper helper;

    public GameDatabase(Context context) {
        // Creating the helper does not open the database; the file is opened on the first
        // getWritableDatabase or getReadableDatabase call.
        helper = new mOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Adds the tiempo column to ranking without a declared type; because the column then exists,
     * running the statement again makes execSQL throw an SQLException.
     */
    public void prepareDatabase() {
        SQLiteDatabase db = helper.getWritableDatabase();
        String query = "ALTER TABLE \"ranking\" ADD COLUMN \"tiempo\" ";
        db.execSQL(query);
        db.close();
    }

    /**
     * Inserta el ranking a partir de un usuario, con la cantidad de puntos alcanzados y el tiempo
     * utilizado.
     *
     * @param user Nombre del usuario actual.
     * @param points Puntos alcanzados por el usuario.
     * @param time Tiempo utilizado por el usuario en la ronda.
     * @param date Fecha de la ronda.
     * @return true si se pudo insertar o false en caso contrario.
     */
    public boolean insertRanking(String user, int points, int time, Calendar date) {
        // Stays false unless the insert returns a row id, so both a -1 result and a caught
        // SQLException report failure.
        boolean inserted = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);

        ContentValues newValues = new ContentValues();
        newValues.put(USER, user);
        newValues.put(POINTS, points);
        newValues.put(TIME, time);
        // The Calendar is turned into text with DATE_FORMAT before storing; a null date throws
        // here, before anything is written.
        newValues.put(DATE, format.format(date.getTime()));

        try {
            // SQLiteDatabase.insert reports failure by returning -1 instead of throwing for most
            // constraint errors.
            if (db.insert(RANKING_TABLE, null, newValues) != -1) {
                inserted = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached on success and on a caught exception, so the connection is closed in both cases.
        db.close();
        return inserted;
    }

    /**
     * Obtiene un vector con los valores de puntos y tiempo del mejor resultado del ranking.
     *
     * @return Vector con el valor de puntos en la posición 0 y el de tiempo en la posición 1.
     */
    public int[] getBestRanking() {
        // Works in two queries: first the highest score, then one row with that score. Returns
        // null when either query yields no row, and {0, 0} only when the second query throws.
        int[] result;
        SQLiteDatabase db = helper.getReadableDatabase();
        // Aggregate query, so it yields a single row holding max(puntos).
        Cursor cursor = db.query(true, RANKING_TABLE,
                new String[] {"max(" + POINTS + ")"},
                null, null, null, null, null, null);

        if (cursor == null) {
            db.close();
            result = null;
        } else {
            if (cursor.moveToFirst()) {
                int points = cursor.getInt(0);
                cursor.close();
                try {
                    // Rows with the top score sorted by points then time ascending, limited to
                    // one, so ties on points go to the smallest time. Example: rows (10, 40), (10,
                    // 25), (8, 5) give max 10 and the result {10, 25}.
                    cursor = db.query(true, RANKING_TABLE,
                            new String[]{POINTS, TIME},
                            POINTS + "=" + points, null, null, null,
                            POINTS + "," + TIME, "1");
                } catch (SQLException e) {
                    e.printStackTrace();
                    // En caso de error.
                    return new int[] {0, 0};
                }

                if (cursor.moveToFirst()) {
                    result = new int[] {
                            cursor.getInt(0),
                            cursor.getInt(1)
                    };
                    cursor.close();
                    db.close();
                } else {
                    cursor.close();
                    db.close();
                    result = null;
                }
            } else {
                db.close();
                result = null;
            }
        }
        return result;
    }

    /**
     * Returns the distinct ids of questions with complexity 3 or less. A null cursor gives null,
     * and no matching rows give an empty array.
     */
    public int[] getGroupA() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(true, GAME_TABLE, new String[] {ID},
                "complejidad <= ?",
                new String[]{"3"},
                null, null, null, null);
        int[] ids;
        if (cursor == null) {
            db.close();
            ids = null;
        } else {
            // The array is sized from the row count before the loop, so each moveToNext fills
            // exactly one slot.
            ids = new int[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                ids[i++] = cursor.getInt(0);
            }
            cursor.close();
            db.close();
        }
        return ids;
    }

    /**
     * Same pattern as getGroupA for complexity 4 or 5 only; the two values are bound as strings
     * and compared against the column.
     */
    public int[] getGroupB() {
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor cursor = db.query(true, GAME_TABLE, new String[] {ID},
                "complejidad = ? OR complejidad = ?", new String[]{"4", "5"},
                null, null, null, null);
        int[] ids;
        if (cursor == null) {
            db.close();
            ids = null;
        } else {
            ids = new int[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                ids[i++] = cursor.getInt(0);
            }
            cursor.close();
            db.close();
        }
        return ids;
    }

    /**
     * Same pattern for complexity 6 or 7; a question with any other value is left out of this
     * band.
     */
    public int[] getGroupC() {

        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor cursor = db.query(true, GAME_TABLE, new String[] {ID},
                "complejidad = ? OR complejidad = ?", new String[]{"6", "7"},
                null, null, null, null);
        int[] ids;
        if (cursor == null) {
            db.close();
            ids = null;
        } else {
            ids = new int[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                ids[i++] = cursor.getInt(0);
            }
            cursor.close();
            db.close();
        }
        return ids;
    }

    /**
     * Same pattern for complexity 8 or 9; values of 10 or more fall in none of the four bands.
     */
    public int[] getGroupD() {
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor cursor = db.query(true, GAME_TABLE, new String[]{ID},
                "complejidad = ? OR complejidad = ?", new String[]{"8", "9"},
                null, null, null, null);
        int[] ids;
        if (cursor == null) {
            db.close();
            ids = null;
        } else {
            ids = new int[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                ids[i++] = cursor.getInt(0);
            }
            cursor.close();
            db.close();
        }
        return ids;
    }

    /**
     * Deletes every ranking row but keeps the table itself.
     */
    public void resetRanking() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(RANKING_TABLE, null, null);
        db.close();
    }

    /**
     * Obtiene la siguiente pregunta a partir de un identificador.
     *
     * @param id Identificador (o ID) de la pregunta.
     * @return Objeto Question con la pregunta deseada.
     */
    public Question getQuestion(int id) {
        // Stays null when the cursor is null or no row has an id at or above the one asked for.
        Question result = null;

        SQLiteDatabase db = helper.getReadableDatabase();
        // Takes the first row whose id is greater than or equal to the given id, ordered by id, so
        // a gap moves on to the next id: asking for 7 when only 6 and 9 exist returns row 9. The
        // Question is still built with the id that was passed in.
        Cursor cursor = db.query(true, GAME_TABLE,
                new String[] {QUESTION, ANSWER, WRONG_1, WRONG_2,
                        WRONG_3, COMPLEXITY, SUGGESTED},
                ID + " >= ?",
                new String[]{id + ""},
                null, null, ID, "1");
        if (cursor == null) {
            db.close();
        } else if (cursor.moveToFirst()) {
            String question = cursor.getString(0);
            String answer = cursor.getString(1);
            String wrong1 = cursor.getString(2);
            String wrong2 = cursor.getString(3);
            String wrong3 = cursor.getString(4);
            int complexity = cursor.getInt(5);
            String suggestion = cursor.getString(6);
            cursor.close();
            db.close();

            // An empty or null suggestion selects the seven-argument constructor, which leaves the
            // suggestion null, so callers only need a null check.
            if (suggestion != null && suggestion.length() != 0) {
                result = new Question(id, question, answer, wrong1, wrong2,
                        wrong3, complexity, suggestion);
            } else {
                result = new Question(id, question, answer, wrong1, wrong2,
                        wrong3, complexity);
            }
        } else {
            cursor.close();
            db.close();
        }

        return result;
    }

    /**
     * Obtiene la cantidad total de puntos acumulados por parte de las preguntas existentes.
     *
     * @return Cantidad total de puntos como entero.
     */
    public int getTotalComplexity() {
        // -1 marks a null cursor or a missing row; otherwise the value is the sum of complexidad
        // over all questions.
        int total = -1;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(GAME_TABLE, new String[] {"sum(" + COMPLEXITY + ")"},
                null, null, null, null, null);
        if (cursor == null) {
            db.close();
        } else if (cursor.moveToFirst()) {
            total = cursor.getInt(0);
            cursor.close();
            db.close();
        } else {
            cursor.close();
            db.close();
        }
        return total;
    }

    /**
     * Serializable so the game screen can put it into a fragment's argument Bundle. The five texts
     * are passed through CryptoHelper.decrypt when the object is built; id, complexity and
     * suggestion are stored as given.
     */
    public static class Question implements Serializable {
        private int id;
        private String question;
        private String answer;
        private String wrong_1;
        private String wrong_2;
        private String wrong_3;
        private int complexity;
        private String suggested;

        public Question(int id, String question, String answer, String wrong_1,
                        String wrong_2, String wrong_3, int complexity) {
            this.id = id;
            // Assigns all five text fields at once, so the getters return what
            // CryptoHelper.decrypt produced, never the stored column values.
            decrypt(question, answer, wrong_1, wrong_2, wrong_3);
            this.complexity = complexity;
            suggested = null;
        }

        public Question(int id, String question, String answer, String wrong_1,
                        String wrong_2, String wrong_3, int complexity, String suggested) {
            this.id = id;
            decrypt(question, answer, wrong_1, wrong_2, wrong_3);
            this.complexity = complexity;
            this.suggested = suggested;
        }

        private void decrypt(String question, String answer, String wrong_1, String wrong_2, String wrong_3) {
            this.question = CryptoHelper.decrypt(question);
            this.answer = CryptoHelper.decrypt(answer);
            this.wrong_1 = CryptoHelper.decrypt(wrong_1);
            this.wrong_2 = CryptoHelper.decrypt(wrong_2);
            this.wrong_3 = CryptoHelper.decrypt(wrong_3);
        }

        public int getId() {
            return id;
        }

        /**
         * The only setter; every other field is fixed once the constructor has run.
         */
        public void setId(int id) {
            this.id = id;
        }

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }

        public String getWrong_1() {
            return wrong_1;
        }

        public String getWrong_2() {
            return wrong_2;
        }

        public String getWrong_3() {
            return wrong_3;
        }

        public int getComplexity() {
            return complexity;
        }

        public String getSuggested() {
            return suggested;
        }
    }

    /**
     * Passes the version constant (1) through to SQLiteOpenHelper. Only the first constructor
     * keeps the context; the second leaves the field null.
     */
    public static class mOpenHelper extends SQLiteOpenHelper {
        protected Context context;

        public mOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
            this.context = context;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public mOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
            super(context, name, factory, version, errorHandler);
        }

        /**
         * Creates no tables, so the queries in this class depend on the datos and ranking tables
         * already being in the database file.
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {

        }

        /**
         * Empty, so a change of DATABASE_VERSION would run no migration.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        }
    }
}
