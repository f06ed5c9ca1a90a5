/*
 * Provides one shared raw ArrayList, empty at class load, that any code may fill or replace.
 */
package app.kiosk.ui;

import java.util.ArrayList;

public abstract class EntryRegistry {
    public static ArrayList entries;

    static {
        entries = new ArrayList();
    }
}
