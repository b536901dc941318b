/*
 * Checks GameDatabase against its shipped data: the best ranking row, the id groups, the total
 * complexity and questions read by id.
 */
package com.nortetro.cubanometro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GameDatabaseTest extends Player {

    @Test
    public void bestRankingIsTheFastestOfTheHighestScores() {
        GameDatabase database = new GameDatabase(app);
        // With no ranking rows there is no best score, so the result is null.
        assertNull(database.getBestRanking());
        // Two rows tie at 50 points. The 60-second row beats the 90-second one, and the 30-point
        // row loses despite its 20 seconds.
        sql("INSERT INTO ranking (usuario, puntos, tiempo, fecha) VALUES ('', 30, 20, ''), ('', 50, 90, ''), ('', 50, 60, '')");
        assertArrayEquals(new int[] {50, 60}, database.getBestRanking());
    }

    @Test
    public void questionsComeInGroupsAndAGapInIdsIsSkipped() {
        GameDatabase database = new GameDatabase(app);
        assertArrayEquals(new int[] {1, 2, 3, 4}, database.getGroupA());
        assertArrayEquals(new int[] {12, 13, 14}, database.getGroupD());
        // This is the same 73 that GameTest scores by answering all 14 questions right.
        assertEquals(73, database.getTotalComplexity());
        // After row 2 is deleted, getQuestion(2) still returns a question with id 2 and the text
        // asserted below. Id 15 gives null.
        sql("DELETE FROM datos WHERE id = 2");
        GameDatabase.Question question = database.getQuestion(2);
        assertEquals(2, question.getId());
        assertEquals("¿Cuál es la flor nacional de Cuba?", question.getQuestion());
        assertNull(database.getQuestion(15));
    }
}
