/*
 * Shows the process names returned by InterfaceJNI.GetProcessesLinkNames as a filterable list,
 * sorted with ProcessComparator(3), with taps handled by ProcessClickListener. onCreate builds the
 * backing list and the adapter over it. onResume refreshes that list in place and publishes a new
 * ActivityUiHandler in the static dialog field, and onPause clears the field again, so it is
 * non-null only while the activity is resumed.
 */
package com.almevel.mediacontactlib;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActivityUiHandler;
import androidx.appcompat.widget.ProcessClickListener;

import comparators.ProcessComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;


public class McProcessesActivity extends ListActivity {
    public ArrayList processes;
    public ArrayAdapter adapter;
    public static ActivityUiHandler dialog;

    /**
     * Empties and refills the same list object the adapter was given in onCreate, so
     * notifyDataSetChanged is enough to redraw the view.
     */
    public final void refreshProcessList() {
        processes.clear();
        processes.addAll(Arrays.asList(InterfaceJNI.GetProcessesLinkNames()));
        Collections.sort(processes, new ProcessComparator(3));
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        processes = new ArrayList();
        processes.addAll(Arrays.asList(InterfaceJNI.GetProcessesLinkNames()));
        Collections.sort(processes, new ProcessComparator(3));

        adapter = new ArrayAdapter(this, R.layout.mcprocesses_list, processes);
        setListAdapter(adapter);

        ListView lv = getListView();

        lv.setTextFilterEnabled(true);
        lv.setOnItemClickListener(new ProcessClickListener(this,3));
    }

    @Override
    public final void onPause() {
        super.onPause();
        dialog = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshProcessList();
        dialog = new ActivityUiHandler(this);
    }
}
