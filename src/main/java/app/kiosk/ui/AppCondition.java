package app.kiosk.ui;

import android.content.Context;

import com.almevel.rentaro.RentaRoInterface;

import java.util.ArrayList;

/**
 * The Condition of a kiosk profile entry: a variable name and the values for which the entry is shown.
 */
public final class AppCondition {
    public String name;
    public final ArrayList<String> values = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public void addValue(String value) {
        values.add(value);
    }

    /**
     * The name is resolved by the client's variable substitution; without a name, a value or a
     * kiosk interface the condition holds.
     */
    public boolean matches(Context context) {
        RentaRoInterface kioskInterface = KioskController.getKioskInterface(context.getPackageName());
        if (name == null || values.isEmpty() || kioskInterface == null) {
            return true;
        }
        String actual = kioskInterface.actualizeString(name);
        for (String value : values) {
            if (value.equalsIgnoreCase(actual)) {
                return true;
            }
        }
        return false;
    }
}
