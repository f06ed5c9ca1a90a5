package comparators;

import java.util.Comparator;

/**
 * Orders the process link names of McProcessesActivity alphabetically, ignoring case.
 */
public final class ProcessComparator implements Comparator<Object> {
    /**
     * The kind is the one McProcessesActivity passes (3); every kind orders the same way.
     */
    public ProcessComparator(int kind) {
    }

    @Override
    public final int compare(Object first, Object second) {
        return ((String) first).compareToIgnoreCase((String) second);
    }
}
