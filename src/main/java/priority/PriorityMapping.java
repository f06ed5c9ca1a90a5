package priority;

import android.support.v4.media.b_2;
import android.util.SparseArray;

import java.util.HashMap;

import s1.EapConfig;

/**
 * Maps {@link EapConfig} priorities to integer values and back.
 */
public abstract class PriorityMapping {
  public static final SparseArray<EapConfig> priorityByValue = new SparseArray<>();
  public static final HashMap<EapConfig, Integer> valueByPriority = new HashMap<>();

  static {
    valueByPriority.put(EapConfig.DEFAULT, 0);
    valueByPriority.put(EapConfig.VERY_LOW, 1);
    valueByPriority.put(EapConfig.HIGHEST, 2);

    // pre-calculate the reverse mapping as well
    for (EapConfig priority : valueByPriority.keySet()) {
      // HashMap iteration order is unspecified, and SparseArray.append still places keys correctly
      // when they arrive out of order. Each value must stay unique, or a later key overwrites an
      // earlier one.
      priorityByValue.append(valueByPriority.get(priority), priority);
    }
  }

  /**
   * Throws instead of defaulting when an EapConfig constant has no entry in the table above.
   */
  public static int toValue(EapConfig priority) {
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
  public static EapConfig fromValue(int value) {
    EapConfig priority = priorityByValue.get(value);
    if (priority == null) {
      throw new IllegalArgumentException(b_2.i(value, "Unknown Priority for value "));
    }
    return priority;
  }
}
