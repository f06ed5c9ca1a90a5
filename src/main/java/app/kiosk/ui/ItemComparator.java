package app.kiosk.ui;

import java.util.Comparator;

/**
 * Orders WifiItemModel entries by isConfigured through ComparisonsKt.compareValues; any other type fails the cast.
 */
public final class ItemComparator implements Comparator  {
    @Override
    public final int compare(Object first, Object second) {

        Boolean isConf1 = ((WifiItemModel)first).isConfigured;
        Boolean isConf2 = ((WifiItemModel)second).isConfigured;

        return kotlin.comparisons.ComparisonsKt.compareValues(isConf1, isConf2);
    }
}
