/*
 * Holds the label, details, image and status views of one application row in a RecyclerView list,
 * and attaches the row's click listener once, when the holder is built. The label and details text
 * color comes from the current kiosk profile's textColor when it is set and non-empty; otherwise a
 * fixed light color is used. The color is chosen only in the constructor, so a profile change
 * affects only holders created after it.
 */
package app.kiosk.ui;

import com.almevel.peltalia.R;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class AppItemViewHolder extends RecyclerView.ViewHolder {

   public final AppListAdapter adapter;
   public final TextView labelView;
   public final TextView detailsView;
   public final ImageView imageView;
   public final ImageView statusView;

   /**
    * Mutable fields that are written outside this class; the constructor leaves both at 0.
    */
   public int itemPosition;
   public int itemState;

   /**
    * Constructs the view holder and wires its click listener.
    *
    * @param adapter the owning adapter
    * @param itemView the view
    */
   public AppItemViewHolder(AppListAdapter adapter, View itemView) {
      super(itemView);
      this.adapter = adapter;
      labelView = itemView.findViewById(R.id.rentaro_item_app_label);
      detailsView = itemView.findViewById(R.id.rentaro_item_app_details);
      imageView = itemView.findViewById(R.id.rentaro_item_app_image);
      statusView = itemView.findViewById(R.id.rentaro_item_app_status);
      itemView.setOnClickListener(new ActionClickListener(this, 5));
      // The current profile is fetched again for each check and each use, so all of them must see
      // the same profile for the branch to be consistent.
      if (KioskController.getCurrentProfile() != null && KioskController.getCurrentProfile().textColor != null &&
              !KioskController.getCurrentProfile().textColor.isEmpty()) {
         // Color.parseColor throws IllegalArgumentException when the profile string is not a
         // recognized color, which aborts creation of the holder.
         labelView.setTextColor(Color.parseColor(KioskController.getCurrentProfile().textColor));
         detailsView.setTextColor(Color.parseColor(KioskController.getCurrentProfile().textColor));
         return;
      }
      // Fallback when there is no profile, or when its textColor is null or empty.
      labelView.setTextColor(Color.parseColor("#FBFBFB"));
      detailsView.setTextColor(Color.parseColor("#FBFBFB"));
      return;
   }
}
