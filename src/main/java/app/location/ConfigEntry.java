/*
 * Plain mutable holder of a label, a value and a count.
 */
package app.location;

public final class ConfigEntry {
    public String label;
    public String value;
    public int count;
}
