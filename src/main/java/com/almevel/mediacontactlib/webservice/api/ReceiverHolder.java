/*
 * Holds one shared instance of the log-result receiver, which unregisters itself through this
 * field.
 */
package com.almevel.mediacontactlib.webservice.api;

public abstract class ReceiverHolder {
    public static final McGetWisemoLogs$Companion$wisemoHostServiceReceiver$1 wisemoReceiver = new McGetWisemoLogs$Companion$wisemoHostServiceReceiver$1();
}
