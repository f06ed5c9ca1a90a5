/*
 * Immutable record that pairs a popup window with a menu and a position; hover handling finds an
 * entry by comparing its target against the hovered menu.
 */
package app.messaging2;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.MenuPopupWindow;

public final class QueueEntry {
    public final MenuPopupWindow controller;
    public final MenuBuilder target;
    public final int index;

    public QueueEntry(MenuPopupWindow controller, MenuBuilder target, int index) {
        this.controller = controller;
        this.target = target;
        this.index = index;
    }
}
