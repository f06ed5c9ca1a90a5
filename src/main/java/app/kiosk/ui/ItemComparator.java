package app.kiosk.ui;

import java.util.Comparator;

/**
 * Orders WifiItemModel entries by isConfigured through p5.a_2.e; any other type fails the cast.
 */
public final class ItemComparator implements Comparator  {
    @Override
    public final int compare(Object first, Object second) {

        Boolean isConf1 = ((WifiItemModel)first).isConfigured;
        Boolean isConf2 = ((WifiItemModel)second).isConfigured;

        return p5.a_2.e(isConf1, isConf2);
    }
}
