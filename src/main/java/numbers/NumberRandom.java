/*
 * Holds one process-wide java.util.Random that NameGenerator shares.
 */
package numbers;

import java.util.Random;

public abstract class NumberRandom {
    public static final Random RANDOM = new Random();
}
