/*
 * Gives random integers from one shared Random. randomInt(3, 5) is 3 + nextInt(3), so both ends
 * are included.
 */
package net.milelia;

import java.util.Random;

public class RandomUtils {
    private static final Random random = new Random();

    public static int nextInt(int bound) {
        return random.nextInt(bound);
    }

    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
