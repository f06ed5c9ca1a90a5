/*
 * A single ServiceConnection serves many kinds of bound service, selected by the type given at
 * construction. On connect it wraps the IBinder in an interface or a proxy, stores the result on
 * the target object and runs the follow-up that target needs; on disconnect it clears that same
 * field. Type 0 feeds an addon connector, type 1 an McService activity and type 2 a
 * host-management service that runs one command per binding, then stops and unbinds. Types 3 to 7,
 * and any other value, feed device addon objects and then run AddonManager's pending runnable.
 */
package app.remote;

import app.addon.AddonManager;
import app.addon.AddonServiceBridge;
import app.addon.CastlesAddonManager;
import app.addon.DeviceAddon;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.almevel.mediacontactlib.McGeneralActivity;
import com.almevel.mediacontactlib.McService;
import com.almevel.wisemo.McWisemoHostService;

import app.host.HostManagement;
import app.host.HostManagementProxy;
import app.host.HostManagementStub;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import app.location.McServiceBinder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import app.remote2.CastlesRemoteProxy;
import app.remote2.CastlesRemoteService;
import app.remote2.CastlesRemoteStub;
import app.remote2.DefaultAddonService;
import app.remote2.DefaultAddonServiceBase;
import app.remote2.DefaultAddonStub;
import app.remote2.MotorolaRemoteProxy;
import app.remote2.MotorolaRemoteService;
import app.remote2.RemoteService;
import app.remote2.RemoteServiceProxy;
import app.remote2.RemoteServiceStub;
import app.remote2.RemoteServiceStub2;
import app.remote2.SamsungElmAidlProxy;
import app.remote2.SamsungElmProxy;
import app.remote2.SamsungElmStub;
import app.remote2.SonyAddonService;
import app.remote2.SonyAddonServiceBase;
import app.remote2.SonyAddonStub;

public final class ServiceConnectionHandler implements ServiceConnection {
    /**
     * Selects the branch in both callbacks; values 0 to 7 have their own cases, and any other
     * value takes the default addon case.
     */
    public final int type;
    /**
     * Receives the connected interface. It must be an instance of the class that the type's branch
     * casts it to, or the callback throws ClassCastException.
     */
    public final Object target;

    public ServiceConnectionHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Every branch except type 1 follows one pattern: queryLocalInterface returns the service
     * object itself when it lives in this process; otherwise a new proxy wraps the raw binder. A
     * null binder leaves the interface null, and that null is still stored on the target.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        CastlesRemoteService castlesService = null;
        HostManagement hostManagement = null;
        IInterface remoteInterface = null;
        Object target = this.target;
        switch (type) {
            case 0: {
                int kind = RemoteServiceBase.kind;
                if (service != null) {
                    IInterface iface = service.queryLocalInterface("com.almevel.afw.IRemoteService");
                    if (iface != null && iface instanceof AddonServiceBinder) {
                        remoteInterface = (AddonServiceBinder) iface;
                    } else {
                        app.remote.RemoteServiceProxy proxy = new app.remote.RemoteServiceProxy();
                        remoteInterface = proxy;
                        proxy.remote = service;
                    }
                }
                // The connector's binder is set even when it is null; notifyConnected runs only
                // for a non-null interface, and a RemoteException from it is only printed.
                AddonServiceConnector connector = (AddonServiceConnector) target;
                connector.binder = (AddonServiceBinder) remoteInterface;
                AddonServiceBinder remoteService = connector.binder;
                if (remoteService != null) {
                    try {
                        ((app.remote.RemoteServiceProxy) remoteService).notifyConnected();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 1: {
                // Type 1 expects an in-process McServiceBinder and reads its service field
                // directly, with no proxy.
                McService mcService = ((McServiceBinder) service).service;
                McGeneralActivity activity = (McGeneralActivity) target;
                activity.service = mcService;
                activity.bound = true;
                // The activity is marked bound before a message with what set to 9 is sent to
                // McService's static handler.
                Message message = Message.obtain();
                if (message != null) {
                    message.what = 9;
                    message.setTarget(McService.handler);
                    message.sendToTarget();
                }
                break;
            }
            case 2: {
                McWisemoHostService hostService = (McWisemoHostService) target;
                int requestedCommand = hostService.action;
                int kind = HostManagementStub.kind;
                if (service != null) {
                    IInterface iface = service.queryLocalInterface("com.wisemo.host.IHostManagement");
                    if (iface != null && iface instanceof HostManagement) {
                        hostManagement = (HostManagement) iface;
                        remoteInterface = hostManagement;
                    } else {
                        HostManagementProxy proxy = new HostManagementProxy();
                        hostManagement = proxy;
                        remoteInterface = hostManagement;
                        proxy.remote = service;
                    }
                }
                // hostHelper is stored before the command runs because several commands below read
                // the interface back from the service instead of from the local variable.
                hostService.hostHelper = hostManagement;
                // Each binding carries out one command taken from hostService.action. An unknown
                // value does nothing here but still stops and unbinds below.
                int command = hostService.action;
                if (command == 1) {
                    String fallback = "";
                    String currentName;
                    // The current name counts as empty when there is no interface, when the call
                    // throws or when it returns null.
                    if (remoteInterface != null) {
                        try {
                            currentName = ((HostManagementProxy) remoteInterface).getHostName();
                        } catch (Exception e) {
                            currentName = "";
                        }
                    } else {
                        currentName = "";
                    }
                    String hostName = currentName != null ? currentName : fallback;
                    String wantedName = hostService.hostname;
                    // The file changes only for a non-empty wanted name that differs from the
                    // current one. For example, current "" and wanted "kiosk-1" leads to a rename,
                    // while an equal name skips straight to stop and unbind.
                    if (wantedName != null && !wantedName.isEmpty() && !hostService.hostname.equals(hostName)) {
                        String newName = hostService.hostname;
                        String configPath = hostService.hostConfigPath;
                        // Write the new host name into the configuration file
                        try {
                            // A missing config file skips the XML edit but still reaches the
                            // applyChanges step below.
                            if (new File(configPath).exists()) {
                                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                                // External entities are never resolved
                                builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                                Document document = builder.parse("file://" + configPath);
                                // Only the first naming element is edited, and only when it has
                                // attributes.
                                NodeList namingNodes = document.getElementsByTagName("naming");
                                if (namingNodes.getLength() != 0) {
                                    Node naming = namingNodes.item(0);
                                    NamedNodeMap attributes = naming.getAttributes();
                                    if (attributes != null) {
                                        Node namingMode = attributes.getNamedItem("naming_mode");
                                        // naming_mode is added when absent and overwritten when it
                                        // differs ignoring case, so after this step it reads
                                        // naming_mode_enter_or_leave_blank.
                                        if (namingMode == null) {
                                            ((Element) naming)
                                                    .setAttribute("naming_mode", "naming_mode_enter_or_leave_blank");
                                        } else if (!namingMode.getNodeValue()
                                                .equalsIgnoreCase("naming_mode_enter_or_leave_blank")) {
                                            namingMode.setTextContent("naming_mode_enter_or_leave_blank");
                                        }
                                        // The document is written back only when a hostname
                                        // attribute exists; a naming_mode change on its own is not
                                        // saved.
                                        Node hostNameAttribute = attributes.getNamedItem("hostname");
                                        if (hostNameAttribute != null) {
                                            hostNameAttribute.setTextContent(newName);
                                            TransformerFactory.newInstance().newTransformer()
                                                    .transform(new DOMSource(document),
                                                    new StreamResult(new File(configPath)));
                                        }
                                    }
                                }
                            }
                        } catch (ParserConfigurationException | TransformerException | SAXException | IOException e) {}
                        // This step runs whether the file edit succeeded or not, because parse and
                        // write errors are caught above. applyChanges runs between two host-name
                        // reads, and any exception from these calls is dropped.
                        HostManagement management = hostService.hostHelper;
                        if (management != null) {
                            try {
                                ((HostManagementProxy) management).getHostName();
                                ((HostManagementProxy) hostService.hostHelper).applyChanges();
                                ((HostManagementProxy) hostService.hostHelper).getHostName();
                            } catch (RemoteException e) {
                                e.getMessage();
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }
                    }
                } else if (command == 2) {
                    if (remoteInterface != null) {
                        try {
                            HostManagementProxy proxy = (HostManagementProxy) remoteInterface;
                            Parcel data = Parcel.obtain();
                            Parcel reply = Parcel.obtain();
                            try {
                                data.writeInterfaceToken("com.wisemo.host.IHostManagement");
                                proxy.remote.transact(3, data, reply, 0);
                                reply.readException();
                                reply.readInt();
                            } finally {
                                reply.recycle();
                                data.recycle();
                            }
                        } catch (RemoteException e) {
                            e.getMessage();
                        }
                    }
                } else if (command == 3) {
                    if (remoteInterface != null) {
                        try {
                            HostManagementProxy proxy = (HostManagementProxy) remoteInterface;
                            Parcel data = Parcel.obtain();
                            Parcel reply = Parcel.obtain();
                            try {
                                data.writeInterfaceToken("com.wisemo.host.IHostManagement");
                                data.writeInt(0);
                                proxy.remote.transact(4, data, reply, 0);
                                reply.readException();
                                reply.readInt();
                            } finally {
                                reply.recycle();
                                data.recycle();
                            }
                        } catch (RemoteException e) {
                            e.getMessage();
                        }
                    }
                } else if (command == 4) {
                    if (remoteInterface != null) {
                        try {
                            HostManagementProxy proxy = (HostManagementProxy) remoteInterface;
                            Parcel data = Parcel.obtain();
                            Parcel reply = Parcel.obtain();
                            try {
                                data.writeInterfaceToken("com.wisemo.host.IHostManagement");
                                proxy.remote.transact(9, data, reply, 0);
                                reply.readException();
                                reply.readInt();
                            } finally {
                                reply.recycle();
                                data.recycle();
                            }
                        } catch (RemoteException e) {
                            e.getMessage();
                        }
                    }
                } else if (command == 5) {
                    // Command 5 passes the service's addonCompleted flag to setEnabled.
                    boolean enabled = hostService.addonCompleted;
                    if (remoteInterface != null) {
                        try {
                            ((HostManagementProxy) remoteInterface).setEnabled(enabled);
                        } catch (RemoteException e) {
                            e.getMessage();
                        }
                    }
                } else if (command == 6) {
                    // Command 6 broadcasts a resultCode. It is 101 when there is no interface or
                    // the path is empty, 100 when a remote call fails, 102 when the file cannot be
                    // opened, and otherwise the value exportLogs returns.
                    String logsPath = hostService.sourcePath;
                    int resultCode;
                    if (remoteInterface != null && !logsPath.isEmpty()) {
                        try {
                            ((HostManagementProxy) hostService.hostHelper).getHostName();
                            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(logsPath), 1006632960);
                            resultCode = ((HostManagementProxy) hostService.hostHelper).exportLogs(descriptor);
                        } catch (RemoteException e) {
                            e.getMessage();
                            resultCode = 100;
                        } catch (FileNotFoundException e) {
                            e.getMessage();
                            resultCode = 102;
                        }
                    } else {
                        resultCode = 101;
                    }
                    // The code travels in the resultCode extra of a broadcast, so the caller
                    // learns the outcome after this connection has already unbound.
                    Intent intent = new Intent("WisemoLogsResult");
                    intent.putExtra("resultCode", resultCode);
                    hostService.sendBroadcast(intent);
                }
                // After any command, stopSelf with the recorded startId stops the service only if
                // no newer start request has arrived. The connection then unbinds itself and
                // clears bound, so the next command needs a fresh bind. unbindService does not
                // trigger onServiceDisconnected, so hostHelper is not cleared here.
                hostService.stopSelf(hostService.startId);
                hostService.unbindService(this);
                hostService.bound = false;
                break;
            }
            case 3: {
                int kind = CastlesRemoteStub.kind;
                if (service != null) {
                    IInterface iface = service.queryLocalInterface("com.almevel.addon.IRemoteServiceCastles");
                    if (iface != null && iface instanceof CastlesRemoteService) {
                        castlesService = (CastlesRemoteService) iface;
                        remoteInterface = castlesService;
                    } else {
                        CastlesRemoteProxy proxy = new CastlesRemoteProxy();
                        castlesService = proxy;
                        remoteInterface = castlesService;
                        proxy.remote = service;
                    }
                }
                // Type 3 hands the interface to the addon manager and calls onServiceReady with
                // pendingValue, which must hold a Boolean for the cast. It then runs
                // AddonManager's pending runnable.
                CastlesAddonManager manager = (CastlesAddonManager) target;
                manager.service = castlesService;
                manager.onServiceReady((Boolean) manager.pendingValue);
                AddonManager.runPendingRunnable();
                break;
            }
            case 4: {
                // Type 4 and the default case differ only in descriptor and proxy class. Both feed
                // a DeviceAddon and pass its extra, cast to Boolean, to onServiceReady.
                int kind = DefaultAddonServiceBase.kind;
                if (service != null) {
                    IInterface iface = service.queryLocalInterface("com.almevel.addon.IRemoteService");
                    if (iface != null && iface instanceof DefaultAddonStub) {
                        remoteInterface = (DefaultAddonStub) iface;
                    } else {
                        DefaultAddonService proxy = new DefaultAddonService();
                        remoteInterface = proxy;
                        proxy.remote = service;
                    }
                }
                DeviceAddon addon = (DeviceAddon) target;
                addon.service = remoteInterface;
                addon.onServiceReady((Boolean) addon.extra);
                AddonManager.runPendingRunnable();
                break;
            }
            case 5: {
                int kind = RemoteServiceStub.DEFAULT_FLAGS;
                if (service != null) {
                    IInterface iface = service.queryLocalInterface("com.almevel.addon.IRemoteServiceMotorola");
                    if (iface != null && iface instanceof MotorolaRemoteService) {
                        remoteInterface = (MotorolaRemoteService) iface;
                    } else {
                        MotorolaRemoteProxy proxy = new MotorolaRemoteProxy();
                        remoteInterface = proxy;
                        proxy.remote = service;
                    }
                }
                // Types 5, 6 and 7 share AddonServiceBridge as their target and pass its debugLog
                // to onServiceReady; they differ only in descriptor and proxy class.
                AddonServiceBridge bridge = (AddonServiceBridge) target;
                bridge.service = remoteInterface;
                bridge.onServiceReady(bridge.debugLog);
                AddonManager.runPendingRunnable();
                break;
            }
            case 6: {
                int kind = RemoteServiceStub2.FLAG_NONE;
                if (service != null) {
                    IInterface iface = service.queryLocalInterface("com.almevel.addon.IRemoteServiceSamsung");
                    if (iface != null && iface instanceof RemoteService) {
                        remoteInterface = (RemoteService) iface;
                    } else {
                        RemoteServiceProxy proxy = new RemoteServiceProxy();
                        remoteInterface = proxy;
                        // This proxy keeps the binder in a field named binder rather than remote.
                        proxy.binder = service;
                    }
                }
                AddonServiceBridge bridge = (AddonServiceBridge) target;
                bridge.service = remoteInterface;
                bridge.onServiceReady(bridge.debugLog);
                AddonManager.runPendingRunnable();
                break;
            }
            case 7: {
                int kind = SamsungElmStub.defaultCode;
                if (service != null) {
                    IInterface iface = service.queryLocalInterface("com.almevel.addon.IRemoteServiceSamsungELM");
                    if (iface != null && iface instanceof SamsungElmAidlProxy) {
                        remoteInterface = (SamsungElmAidlProxy) iface;
                    } else {
                        SamsungElmProxy proxy = new SamsungElmProxy();
                        remoteInterface = proxy;
                        proxy.remote = service;
                    }
                }
                AddonServiceBridge bridge = (AddonServiceBridge) target;
                bridge.service = remoteInterface;
                bridge.onServiceReady(bridge.debugLog);
                AddonManager.runPendingRunnable();
                break;
            }
            default: {
                int kind = SonyAddonServiceBase.kind;
                if (service != null) {
                    IInterface iface = service.queryLocalInterface("com.almevel.addon.IRemoteServiceSony");
                    if (iface != null && iface instanceof SonyAddonStub) {
                        remoteInterface = (SonyAddonStub) iface;
                    } else {
                        SonyAddonService proxy = new SonyAddonService();
                        remoteInterface = proxy;
                        proxy.remote = service;
                    }
                }
                DeviceAddon addon = (DeviceAddon) target;
                addon.service = remoteInterface;
                addon.onServiceReady((Boolean) addon.extra);
                AddonManager.runPendingRunnable();
                break;
            }
        }
    }

    /**
     * Android calls this when the bound service's process is lost, not on unbindService. Each type
     * clears the field its connect branch filled, except type 1, which only clears bound and
     * leaves the activity's service reference in place.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        switch (type) {
            case 0:
                ((AddonServiceConnector) target).binder = null;
                break;
            case 1:
                ((McGeneralActivity) target).bound = false;
                break;
            case 2:
                ((McWisemoHostService) target).hostHelper = null;
                break;
            case 3:
                ((CastlesAddonManager) target).service = null;
                break;
            case 4:
                ((DeviceAddon) target).service = null;
                break;
            case 5:
                ((AddonServiceBridge) target).service = null;
                break;
            case 6:
                ((AddonServiceBridge) target).service = null;
                break;
            case 7:
                ((AddonServiceBridge) target).service = null;
                break;
            default:
                ((DeviceAddon) target).service = null;
                break;
        }
    }
}
