/*
 * Enumerates profile kinds, each tied to a numeric code that fromValue maps back to its constant.
 */
package devicecontrol;

public enum ProfileType {
  UNKNOWN(0),
  KIOSK(1),
  WORKSPACE(2),
  FULLY_MANAGED(3),
  FULLY_MANAGED_WITH_WORK_PROFILE(4),
  WIFI(5),
  SECURITY(6),
  CONTACT(7);

  public final long value;

  ProfileType(long value) {
    this.value = value;
  }

  public static ProfileType fromValue(long value) {
    for (ProfileType type : values()) {
      if (type.value == value) {
        return type;
      }
    }
    // Unmatched codes, such as 8 or -1, fall back to UNKNOWN instead of throwing.
    return ProfileType.UNKNOWN;
  }
}
