/*
 * Shows a kiosk group's children in a dialog: onCreateDialog inflates the group layout, titles it
 * with the group label and puts the adapter into a grid RecyclerView whose column count grows with
 * the number of children. group and adapter are plain fields that must be assigned before the
 * dialog is created, and setRetainInstance(true) keeps this instance, and with it those fields,
 * across configuration changes.
 */
package app.kiosk.ui;

import com.almevel.peltalia.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GroupDialogFragment extends androidx.fragment.app.DialogFragment {
    public GridAdapter adapter;
    public KioskItem group;
    public RecyclerView recyclerView;

    public GroupDialogFragment() {
        try {
            dismiss();
        } catch (Exception e) {
            AppLog.errorKiosk("GroupDialogFragment", "GroupDialogFragment", "Exception " + e.getMessage());
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // With no attached activity, the dialog is built without the custom view, label or grid.
        if (activity != null) {
            View inflate = activity.getLayoutInflater().inflate(R.layout.rentaro_group_dialog, (ViewGroup) null);
            TextView textView = (TextView) inflate.findViewById(R.id.group_dialog_label);
            if (!(textView == null || this.group == null)) {
                textView.setText(this.group.getLabel());
            }
            this.recyclerView = (RecyclerView) inflate.findViewById(R.id.group_recycler_view);
            KioskItem kioskItem = this.group;
            if (kioskItem == null || kioskItem.children == null) {
                this.recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
            } else {
                int size = kioskItem.children.size();
                // Columns give a near-square grid: 0 or 1 child gives 1 column, 2 to 4 give 2, 5
                // to 9 give 3, and more give 4; for example, 6 children lay out as 3 columns in 2
                // rows.
                this.recyclerView.setLayoutManager(new GridLayoutManager(activity, size <= 1 ? 1 : size <= 4 ? 2 : size <= 9 ? 3 : 4));
            }
            this.recyclerView.setAdapter(this.adapter);
            builder.setView(inflate);
        }
        Dialog create = builder.create();
        if (create.getWindow() != null) {
            create.getWindow().setBackgroundDrawableResource(17170445);
        }
        setRetainInstance(true);
        return create;
    }

    public GroupDialogFragment(int i) {
    }
}
