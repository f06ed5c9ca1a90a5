/*
 * List adapter for a select dialog that puts an icon to the left of each item's text. ArrayAdapter
 * builds each row from the platform dialog-item layout. getView then sets the icon resource at the
 * same index on the text view and adds 5 dp of padding. The icons array must be at least as long
 * as items.
 */
package app.kiosk.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class IconArrayAdapter extends ArrayAdapter  {
    public final androidx.appcompat.app.KioskMenuItem[] icons;
    public final androidx.appcompat.widget.KioskMenu owner;
    public IconArrayAdapter(androidx.appcompat.widget.KioskMenu owner, Context context, androidx.appcompat.app.KioskMenuItem[] items,
            androidx.appcompat.app.KioskMenuItem[] iconItems) {
        super(context, android.R.layout.select_dialog_item, android.R.id.text1, items);
        this.owner = owner;
        this.icons = iconItems;
    }
    @Override
    public View getView(int i,  View view, ViewGroup viewGroup) {
        View itemView = super.getView(i, view, viewGroup);
        TextView textView = (TextView) itemView.findViewById(android.R.id.text1);
        textView.setCompoundDrawablesWithIntrinsicBounds(this.icons[i].icon, 0, 0, 0);
        Context ctx = (Context) this.owner.context;
        // Converts 5 dp to pixels with rounding: density 2.0 gives (int)(10 + 0.5) = 10, and
        // density 1.5 gives 8.
        int dp = (int) ((ctx.getResources().getDisplayMetrics().density * 5.0f) + 0.5f);
        textView.setCompoundDrawablePadding(dp);
        return itemView;
    }
}
