/*
 * Bound service whose onBind returns the single ClientServiceStub built in its constructor.
 */
package com.almevel.afw;

import app.remote.ClientServiceStub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class ClientService extends Service {
    public final ClientServiceStub binder;

    public ClientService() {
        ClientServiceStub clientService = new ClientServiceStub();
        // Registers the stub under its descriptor so same-process callers can get it back through
        // queryLocalInterface.
        clientService.attachInterface(clientService, "com.almevel.afw.IClientService");
        binder = clientService;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }
}
