package priority;

import android.util.SparseArray;

import java.util.HashMap;

import com.google.android.datatransport.Priority;

/**
 * Maps {@link Priority} priorities to integer values and back.
 */
public abstract class PriorityMapping {
  public static final SparseArray<Priority> priorityByValue = new SparseArray<>();
  public static final HashMap<Priority, Integer> valueByPriority = new HashMap<>();

  static {
    valueByPriority.put(Priority.DEFAULT, 0);
    valueByPriority.put(Priority.VERY_LOW, 1);
    valueByPriority.put(Priority.HIGHEST, 2);

    // pre-calculate the reverse mapping as well
    for (Priority priority : valueByPriority.keySet()) {
      // HashMap iteration order is unspecified, and SparseArray.append still places keys correctly
      // when they arrive out of order. Each value must stay unique, or a later key overwrites an
      // earlier one.
      priorityByValue.append(valueByPriority.get(priority), priority);
    }
  }

  /**
   * Throws instead of defaulting when an Priority constant has no entry in the table above.
   */
  public static int toValue(Priority priority) {
    Integer value = valueByPriority.get(priority);
    if (value == null) {
      throw new IllegalStateException(
          "PriorityMapping is missing known Priority value " + priority);
    }
    return value;
  }

  /**
   * Only 0, 1 and 2 map back; any other value throws.
   */
  public static Priority fromValue(int value) {
    Priority priority = priorityByValue.get(value);
    if (priority == null) {
      throw new IllegalArgumentException("Unknown Priority for value " + value);
    }
    return priority;
  }
}
