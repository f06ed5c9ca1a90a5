package androidx.appcompat.widget;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.almevel.mediacontactlib.InterfaceJNI;
import com.almevel.mediacontactlib.McApiService;
import com.almevel.mediacontactlib.McProcessesActivity;

/**
 * A click on a process of McProcessesActivity (kind 3): runs the process, handing the command line that the core
 * gives for its name to McApiService.
 */
public final class ProcessClickListener implements AdapterView.OnItemClickListener {
    public final McProcessesActivity activity;
    public final int kind;

    public ProcessClickListener(McProcessesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String commandLine = InterfaceJNI.GetProcessApiParameters((String) activity.processes.get(position));
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), McApiService.class.getName());
        intent.putExtra("CommandLine", commandLine);
        activity.startService(intent);
    }
}
