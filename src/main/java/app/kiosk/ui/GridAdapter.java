/*
 * Binds the children of one KioskItem into a RecyclerView grid. Each cell shows a child's label,
 * details and icon, plus a small status badge. The icon size is fixed once at construction, and
 * every bind resizes both the image and the badge from it. Type 5 items take their icon from their
 * Wi-Fi state. Type 2 items get a new or modified badge from KioskController; other items get a
 * notification badge only when whitelisted. refresh rebinds every cell after the model's children
 * change.
 */
package app.kiosk.ui;

import com.almevel.peltalia.R;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.almevel.rentaro.McProfileActivity;

public final class GridAdapter extends RecyclerView.Adapter {
    public final Context context;

    public final McProfileActivity activity;

    public final KioskItem model;
    /**
     * Pixel size shared by every cell, computed once in the constructor.
     */
    public float iconSize = 0;

    public GridAdapter(McProfileActivity activity, KioskItem model)
    {
        this.model = model;
        this.activity = activity;

        context = activity.getApplicationContext();
        float  big_size  = context.getResources().getDimension(android.R.dimen.app_icon_size);
        float  like_size  = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getLauncherLargeIconSize();
        // Takes the larger of the system app-icon dimension and the launcher large-icon size, so
        // sizes of 144 and 192 give 192.
        iconSize = (big_size > like_size) ? big_size : like_size;
    }

    @Override
    public int getItemCount()
    {
        // Counts every child, including null entries, which onBindViewHolder leaves unbound.
        return model.children.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        KioskItem item = (KioskItem) model.children.get(position);
        // A null child returns early, so a recycled holder keeps showing whatever it showed
        // before.
        if (item == null)
            return;

        // The cast holds because onCreateViewHolder only ever creates AppViewHolder.
        AppViewHolder  appHolder  = (AppViewHolder) holder;
        appHolder.labelView.setText(item.getLabel());
        appHolder.detailsView.setText(item.details(context));
        appHolder.position = position;

        Drawable icon = item.getIcon(context);
        // Type 5 entries replace the item's own icon with one chosen from wifiState.
        if (item.type == 5)
        {
            icon = KioskLauncher.getWidgetIcon(item.wifiState, context);
        }

        // set the image icon
        ImageView imageView = appHolder.imageView;
        RelativeLayout.LayoutParams  imageViewLayout  = (RelativeLayout.LayoutParams)imageView.getLayoutParams();

        // The icon is a square of iconSize pixels. With iconSize 192, the left, top and right
        // margins are each 192/8 = 24 and the bottom margin is 0.
        imageViewLayout.height = imageViewLayout.width = (int)iconSize ;
        imageView.setLayoutParams(imageViewLayout);
        imageView.setImageDrawable(icon);

        int pp = (int)iconSize /8;
        int pp1 = (int)(iconSize / 8.0F);
        imageViewLayout.setMargins(pp , pp1, pp,  0);

        // size and place the status icon next to the icon
        ImageView statusView  = appHolder.statusView;
        RelativeLayout.LayoutParams  statusLayout  = (RelativeLayout.LayoutParams)statusView.getLayoutParams();
        // The badge is half the icon, 96 for 192. Its left margin of 48 + 96 = 144 places it over
        // the icon's right quarter.
        statusLayout.width = statusLayout.height = (int)(iconSize / 2.0F);
        statusLayout.leftMargin = (int)(iconSize / 4.0F + iconSize / 2.0F);
        statusView.setLayoutParams(statusLayout);

        if (item.type ==  2)
        {
            String packageName = item.packageName;
            KioskController.hasProfileChanged(packageName);
            KioskController.isEntryMissing(packageName);
            // A missing entry is checked first, so a package that is both missing and changed
            // shows ic_new rather than ic_modified.
            if (KioskController.isEntryMissing(packageName))
            {
                // new icon
                statusView.setImageDrawable(KioskController.loadDrawable(context, R.drawable.ic_new));
                statusView.getMeasuredHeight();
            }
            else if (KioskController.hasProfileChanged(packageName))
            {
                // changed icon
                statusView.setImageDrawable(KioskController.loadDrawable(context, R.drawable.ic_modified));
            }
            else
            {
                // erase potentially existing icon
                statusView.setImageDrawable(null);
            }
        }
        else
        {
            if (item.isWhitelisted())
            {
                statusView.setImageDrawable(KioskController.loadDrawable(context, R.drawable.ic_notification));
            }
            else
            {
                // Clearing the badge is needed because holders are recycled and may still carry a
                // badge from another item.
                statusView.setImageDrawable(null);
            }

        }

        imageView.getHeight();
        imageView.getWidth();

        icon.getIntrinsicHeight();
        icon.getIntrinsicWidth();

        imageView.getPaddingBottom();
        imageView.getPaddingBottom();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type)
    {
        // Inflated without a parent, so the root view's layout attributes from the XML are not
        // applied.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_layout_grid, null);
        return  new AppViewHolder(this, view);
    }

    public void refresh()
    {
        // Rebinds every cell from the current children.
        notifyDataSetChanged();
    }
}
