package app.kiosk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.almevel.peltalia.R;
import com.almevel.rentaro.McProfileActivity;

import java.util.ArrayList;

/**
 * Items of one page: listType 0 shows the page's slots (McProfileActivity.groupSlots, fixed positions)
 * as a grid, any other value its items in order (groupItems) as a list with their details.
 */
public final class AppListAdapter extends RecyclerView.Adapter<AppItemViewHolder> {
    public final ProfileFragment fragment;
    public final int page;
    public int listType = 0;

    public AppListAdapter(ProfileFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    private ArrayList pageItems() {
        ArrayList pages = listType == 0 ? McProfileActivity.groupSlots : McProfileActivity.groupItems;
        if (pages == null || page >= pages.size()) {
            return new ArrayList();
        }
        return (ArrayList) pages.get(page);
    }

    @Override
    public int getItemCount() {
        return pageItems().size();
    }

    @NonNull
    @Override
    public AppItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_grid, parent, false);
        return new AppItemViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppItemViewHolder holder, int position) {
        holder.itemState = page;
        holder.itemPosition = position;
        KioskItem item = (KioskItem) pageItems().get(position);
        // An empty slot keeps its place in the grid.
        holder.itemView.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
        if (item == null) {
            return;
        }
        Context context = holder.itemView.getContext();
        holder.labelView.setText(item.getLabel());
        holder.detailsView.setText(item.details(context));
        holder.detailsView.setVisibility(listType == 0 ? View.GONE : View.VISIBLE);
        Drawable icon = item.type == 5 ? KioskLauncher.getWidgetIcon(item.wifiState, context) : item.getIcon(context);
        holder.imageView.setImageDrawable(icon);
        if (item.type == 2 && KioskController.isEntryMissing(item.packageName)) {
            holder.statusView.setImageDrawable(KioskController.loadDrawable(context, R.drawable.ic_new));
        } else if (item.type == 2 && KioskController.hasProfileChanged(item.packageName)) {
            holder.statusView.setImageDrawable(KioskController.loadDrawable(context, R.drawable.ic_modified));
        } else if (item.type != 2 && item.isWhitelisted()) {
            holder.statusView.setImageDrawable(KioskController.loadDrawable(context, R.drawable.ic_notification));
        } else {
            holder.statusView.setImageDrawable(null);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
