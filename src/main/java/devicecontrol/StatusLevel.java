/*
 * Enumerates status severities, each carrying a fixed numeric code in value.
 */
package devicecontrol;

public enum StatusLevel {
  OK(0),
  ERROR(1),
  WARNING(2),
  INFO(3);

  public final long value;

  StatusLevel(long value) {
    this.value = value;
  }
}
