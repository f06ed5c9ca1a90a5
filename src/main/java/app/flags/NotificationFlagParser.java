package app.flags;

/**
 * The monitoring enums kept as plain ints (trigger operator, trigger unit and polling unit): each
 * constant is its position counted from 1, so 1 is always UNKNOWN or the first unit.
 */
public final class NotificationFlagParser {

    private NotificationFlagParser() {
    }

    /** True when the enum value is the given constant. */
    public static boolean isFlagSet(int value, int constant) {
        return value == constant;
    }

    /** The constants 1 to count of an enum with count constants, in declaration order. */
    public static int[] values(int count) {
        int[] constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = i + 1;
        }
        return constants;
    }

    /**
     * The code the server gives a trigger operator: UNKNOWN -1, SUPERIOR 0, INFERIOR 1,
     * SUPERIOR_OR_EQUAL 2, INFERIOR_OR_EQUAL 3, EQUAL 4, counted like the trigger units.
     */
    public static int toValue(int operator) {
        return operator - 2;
    }
}
