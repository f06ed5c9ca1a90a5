/*
 * Holds the views of one app tile in a GridAdapter grid: it looks up the label, details, image and
 * status views once per inflated item, styles the label, and sends taps on the whole tile to an
 * ItemClickListener built with this holder.
 */
package app.kiosk.ui;

import com.almevel.peltalia.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class AppViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final GridAdapter owner;
    /**
     * Starts at 0 and is never assigned in this class, so whoever binds the holder must set it.
     */
    public int position;
    public final TextView labelView;
    public final TextView detailsView;
    public final ImageView imageView;
    public final ImageView statusView;

    public AppViewHolder(GridAdapter gridAdapter, View view) {
        super(view);
        this.owner = gridAdapter;
        this.labelView = (TextView) view.findViewById(R.id.rentaro_item_app_label);
        this.labelView.setTextColor(view.getResources().getColor(R.color.grey_font));
        this.labelView.setShadowLayer(4.0f, 1.0f, 1.0f, view.getResources().getColor(R.color.white));
        this.detailsView = (TextView) view.findViewById(R.id.rentaro_item_app_details);
        this.imageView = (ImageView) view.findViewById(R.id.rentaro_item_app_image);
        this.statusView = (ImageView) view.findViewById(R.id.rentaro_item_app_status);
        view.setOnClickListener(new androidx.appcompat.app.ItemClickListener(this, 10));
    }
}
