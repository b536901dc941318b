/*
 * Checks that GameController gives every id exactly once, one group after another in a shuffled
 * order, and then returns -2.
 */
package com.nortetro.cubanometro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameControllerTest {

    /**
     * Collects the ids into a set so that the shuffled order inside a group does not matter.
     */
    private static Set<Integer> next(GameController game, int count) {
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < count; i++) {
            ids.add(game.nextQuestion());
        }
        return ids;
    }

    @Test
    public void givesEachIdOnceGroupByGroupThenMinusTwo() {
        // Group C is empty and adds nothing. The test expects 3 + 2 + 0 + 1 = 6 ids, and then -2
        // on every later call.
        GameController game = new GameController(new int[] {1, 2, 3}, new int[] {7, 8}, new int[0], new int[] {9}, 30);
        // Three calls giving exactly group A shows that no id from B came before A was used up.
        assertEquals(Set.of(1, 2, 3), next(game, 3));
        assertEquals(Set.of(7, 8), next(game, 2));
        assertEquals(9, game.nextQuestion());
        assertEquals(-2, game.nextQuestion());
        assertEquals(-2, game.nextQuestion());
    }

    @Test
    public void shufflesWithinAGroup() {
        int[] ids = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        GameController game = new GameController(ids, new int[0], new int[0], new int[0], 12);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            order.add(game.nextQuestion());
        }
        // The shuffled order can still match the sorted one by chance, about 1 in 12! = 479 001
        // 600 runs.
        assertNotEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), order);
    }
}
