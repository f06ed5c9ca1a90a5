package app.location;

import android.os.Binder;

import com.almevel.mediacontactlib.McService;

/**
 * Binder that gives bound clients the McService it was created with.
 */
public final class McServiceBinder extends Binder {
    public final McService service;

    public McServiceBinder(McService mcService) {
        super();
        this.service = mcService;
    }
}
