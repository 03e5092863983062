/*
 * Builds a full name by drawing one first and one last name independently from the shared
 * NumberRandom generator.
 */
package numbers;

/**
 * Random full names: a first name and a last name.
 */
public abstract class NameGenerator {
    static final String[] FIRST = {"James", "Mary", "John", "Linda", "Wei", "Yuna", "Carlos", "Amara", "Ivan", "Sofia", "Omar", "Hana"};
    static final String[] LAST = {"Smith", "Kim", "Garcia", "Chen", "Novak", "Okafor", "Rossi", "Tanaka", "Silva", "Muller", "Haddad", "Lee"};

    public static String generate() {
        // nextInt(length) returns 0 to length - 1, so any entry may be picked; 12 × 12 gives 144
        // combinations, and repeats are expected.
        return FIRST[NumberRandom.RANDOM.nextInt(FIRST.length)] + " " + LAST[NumberRandom.RANDOM.nextInt(LAST.length)];
    }
}
