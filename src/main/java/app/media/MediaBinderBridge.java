package app.media;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.support.v4.os.ResultReceiver;

import androidx.media.MediaBrowserServiceCompat;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * The media browser requests of app.location.ServiceMessageHandler (type 1) handed to
 * MediaBrowserServiceCompat's own binder: kind 7 wraps the service's ServiceBinderImpl, kind 8 the
 * ServiceCallbacksCompat of a client reached through its Messenger. Both library classes are
 * private to MediaBrowserServiceCompat, so they are reached by reflection.
 */
public final class MediaBinderBridge {
    public final Object owner;
    public final Object binder;

    public MediaBinderBridge(Object owner, int kind) {
        this.owner = owner;
        try {
            if (kind == 7) {
                Constructor<?> constructor = Class.forName("androidx.media.MediaBrowserServiceCompat$ServiceBinderImpl")
                        .getDeclaredConstructor(MediaBrowserServiceCompat.class);
                constructor.setAccessible(true);
                this.binder = constructor.newInstance(owner);
            } else {
                Constructor<?> constructor = Class.forName("androidx.media.MediaBrowserServiceCompat$ServiceCallbacksCompat")
                        .getDeclaredConstructor(Messenger.class);
                constructor.setAccessible(true);
                this.binder = constructor.newInstance(owner);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // Calls the ServiceBinderImpl method of that name
    public void call(String name, Object... args) {
        for (Method method : binder.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                try {
                    method.setAccessible(true);
                    method.invoke(binder, args);
                    return;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public void connect(String packageName, int pid, int uid, Bundle rootHints, MediaBinderBridge callbacks) {
        call("connect", packageName, pid, uid, rootHints, callbacks.binder);
    }

    public void disconnect(MediaBinderBridge callbacks) {
        call("disconnect", callbacks.binder);
    }

    public void addSubscription(String id, IBinder token, Bundle options, MediaBinderBridge callbacks) {
        call("addSubscription", id, token, options, callbacks.binder);
    }

    public void removeSubscription(String id, IBinder token, MediaBinderBridge callbacks) {
        call("removeSubscription", id, token, callbacks.binder);
    }

    public void getMediaItem(String mediaId, ResultReceiver receiver, MediaBinderBridge callbacks) {
        call("getMediaItem", mediaId, receiver, callbacks.binder);
    }

    public void registerCallbacks(MediaBinderBridge callbacks, String packageName, int pid, int uid, Bundle rootHints) {
        call("registerCallbacks", callbacks.binder, packageName, pid, uid, rootHints);
    }

    public void unregisterCallbacks(MediaBinderBridge callbacks) {
        call("unregisterCallbacks", callbacks.binder);
    }

    public void search(String query, Bundle extras, ResultReceiver receiver, MediaBinderBridge callbacks) {
        call("search", query, extras, receiver, callbacks.binder);
    }

    public void sendCustomAction(String action, Bundle extras, ResultReceiver receiver, MediaBinderBridge callbacks) {
        call("sendCustomAction", action, extras, receiver, callbacks.binder);
    }
}
