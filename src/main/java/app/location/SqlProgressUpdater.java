package app.location;

import com.almevel.peltalia.R;
import com.almevel.mediacontactlib.InterfaceJNI;
import com.almevel.mediacontactlib.McSqlProgressActivity;

/**
 * With i == 0, copies the native import progress into the views; any other value clears them.
 */
public final class SqlProgressUpdater implements Runnable {
    public final McSqlProgressActivity activity;
    public final int i;

    public SqlProgressUpdater(McSqlProgressActivity mcSqlProgressActivity, int i) {
        this.i = i;
        this.activity = mcSqlProgressActivity;
    }

    @Override
    public final void run() {
        switch (this.i) {
            case 0:
                // An empty name leaves the current text in place.
                if (!"".equalsIgnoreCase(InterfaceJNI.GetMcSqlProgressFMProcessName())) {
                    this.activity.processNameText.setText(InterfaceJNI.GetMcSqlProgressFMProcessName());
                }
                if (!"".equalsIgnoreCase(InterfaceJNI.GetMcSqlProgressFMTaskName())) {
                    this.activity.taskNameText.setText(InterfaceJNI.GetMcSqlProgressFMTaskName());
                }
                this.activity.lineNameText.setText(this.activity.getString(R.string.mcsqlprogress_label_current_line) + InterfaceJNI.GetMcSqlProgressFMCurrentLine());
                long bytesRead = InterfaceJNI.GetMcSqlProgressFMBytesRead();
                long fileSize = InterfaceJNI.GetMcSqlProgressFMFileSize();
                long total = 0;
                // Bytes read are clamped to [0, total]; an unknown size shows 0 %
                if (fileSize > 0) {
                    long read = bytesRead >= 0 ? bytesRead : 0L;
                    if (fileSize >= read) {
                        total = fileSize;
                        bytesRead = read;
                    } else {
                        total = read;
                    }
                } else {
                    bytesRead = 0;
                }
                // For example, 512 of 2048 bytes gives 25. A read past the size, such as 3000 of
                // 2048, raises the total to 3000 and gives 100. With size 0, bytesRead is 0, so 0
                // / 100 gives 0.
                this.activity.importProgressBar.setProgress((int) ((bytesRead * 100) / (fileSize > 0 ? total : 100L)));
                return;
            default:
                this.activity.processNameText.setText("");
                this.activity.taskNameText.setText("");
                this.activity.lineNameText.setText("");
                this.activity.importProgressBar.setProgress(0);
                return;
        }
    }
}
