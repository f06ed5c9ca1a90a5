/*
 * Holds the single int constant menu_mcprofile_bluetooth as a static final field.
 */
package app.kiosk.ui;

public abstract class MenuIds {
    public static final int menu_mcprofile_bluetooth = 2131558400;
}
