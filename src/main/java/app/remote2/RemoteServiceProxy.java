package app.remote2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder proxy forwarding each call as a transaction to the remote add-on service.
 */
public final class RemoteServiceProxy implements RemoteService
{
    /**
     * Target of every transaction. It is never null-checked, so a null value makes transact throw
     * NullPointerException, and the finally block still recycles both parcels.
     */
    public IBinder binder;

    /**
     * Every call follows one wire layout: interface token, arguments in a fixed order, transaction
     * code, then the reply's exception header and result. The remote side reads in the same order,
     * so reordering writes or changing a code breaks the contract.
     */
    public final boolean l(java.lang.String packageName) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		// The token must equal the descriptor the remote side expects. Every method in this class
		// sends the identical string.
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeString(packageName);
		// Flags value 0 makes the call synchronous, so the caller blocks until the remote side has
		// filled parcelReply.
		binder.transact(23, parcelData, parcelReply, 0);
		// Must come before reading the result. It consumes the reply's exception header and
		// rethrows any exception the remote side wrote.
		parcelReply.readException();
		// Any nonzero int counts as true, and only 0 means false.
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		// Runs on both success and failure, so both pooled parcels are returned even when transact
		// or readException throws. The result has already been read by then.
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    /**
     * Uses the same single-string layout as uninstallPackage, and only code 24 tells them apart.
     */
    public final boolean n(java.lang.String packageName) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeString(packageName);
		binder.transact(24, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    /**
     * Takes no arguments, so the request carries only the interface token.
     */
    public final boolean C() throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		binder.transact(25, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    public final boolean D() throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		binder.transact(26, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    /**
     * Booleans are sent as int 1 or 0, which matches how the int in the reply is decoded.
     */
    public final boolean F(boolean autoStart) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeInt(autoStart ? 1 : 0);
		binder.transact(28, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    public final boolean G(boolean state) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeInt(state ? 1 : 0);
		binder.transact(29, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    /**
     * Code 27 lies between the codes of isServiceRunning and setAutoStart, so codes do not follow
     * declaration order.
     */
    public final boolean E(boolean enabled) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeInt(enabled ? 1 : 0);
		binder.transact(27, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    public final boolean o(java.lang.String permission) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeString(permission);
		binder.transact(30, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    /**
     * Returns nothing, yet it still waits for the reply and calls readException so remote failures
     * reach the caller.
     */
    public final void I(boolean enable) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeInt(enable ? 1 : 0);
		binder.transact(31, parcelData, parcelReply, 0);
		parcelReply.readException();
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
    }

    public final boolean t(java.lang.String permission) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeString(permission);
		binder.transact(32, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    public final boolean A(java.lang.String packageName) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeString(packageName);
		binder.transact(33, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    public final boolean L(boolean enabled) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeInt(enabled ? 1 : 0);
		binder.transact(34, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    /**
     * The int is written before the string, and the remote side must read them in that same order.
     */
    public final boolean M(int what, java.lang.String value) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeInt(what);
		parcelData.writeString(value);
		binder.transact(35, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    /**
     * lockApp and unlockApp send the same payload. Only codes 36 and 37 differ.
     */
    public final boolean B(java.lang.String password) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeString(password);
		binder.transact(36, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    public final boolean H(java.lang.String password) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeString(password);
		binder.transact(37, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    /**
     * @return 
     * IBinder associated to the RemoteService.
     */
    @Override
    public final IBinder asBinder()
    {
	// Returns the same binder the transactions use.
	return binder;
    }

    /**
     * Code 40 is declared here, ahead of disableApp's 38 and isInstalled's 39.
     */
    public final boolean N(java.lang.String filePath) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeString(filePath);
		binder.transact(40, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    public final boolean J(java.lang.String packageName) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeString(packageName);
		binder.transact(38, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    /**
     * From here the methods use the low codes 2 through 22. No method in this class sends code 1.
     */
    public final boolean d(boolean enable) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeInt(enable ? 1 : 0);
		binder.transact(2, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    public final boolean e(boolean visible) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeInt(visible ? 1 : 0);
		binder.transact(3, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    public final boolean b(java.lang.String url) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeString(url);
		binder.transact(4, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    public final boolean c(java.lang.String message) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeString(message);
		binder.transact(5, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    /**
     * This is a void call like setSilentMode, and it still surfaces remote exceptions through the
     * reply.
     */
    public final void h() throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		binder.transact(6, parcelData, parcelReply, 0);
		parcelReply.readException();
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
    }

    public final boolean f(java.lang.String feature) throws RemoteException
    {
        Parcel parcelData = Parcel.obtain();
        Parcel parcelReply = Parcel.obtain();
        boolean result;
        
        try
        {
            parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
            parcelData.writeString(feature);
            binder.transact(7, parcelData, parcelReply, 0);
            parcelReply.readException();
            result = (0 != parcelReply.readInt());
        }
        finally
        {
            parcelReply.recycle();
            parcelData.recycle();
        }
        return result;
    }
    
    public final boolean j() throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		binder.transact(8, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    public final boolean g(java.lang.String name) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeString(name);
		binder.transact(9, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    public final boolean i(java.lang.String name) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeString(name);
		binder.transact(10, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    /**
     * The reply is read only for its exception header.
     */
    public final void m(java.lang.String msg) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeString(msg);
		binder.transact(11, parcelData, parcelReply, 0);
		parcelReply.readException();
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
    }

    /**
     * Code 41 is the highest code this class sends.
     */
    public final boolean O(String packageName) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeString(packageName);
		binder.transact(41, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    public final boolean K(java.lang.String packageName) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeString(packageName);
		binder.transact(39, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    /**
     * readString returns null when the remote side wrote a null string, so callers must allow a
     * null result.
     */
    public final java.lang.String p(java.lang.String key) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	String message;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeString(key);
		binder.transact(12, parcelData, parcelReply, 0);
		parcelReply.readException();
		message = parcelReply.readString();
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return message;
    }

    /**
     * Sends only the token, and the reply carries a string rather than an int.
     */
    public final java.lang.String q() throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	String message;
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		binder.transact(13, parcelData, parcelReply, 0);
		parcelReply.readException();
		message = parcelReply.readString();
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return message;
    }

    public final java.lang.String r() throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	String result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		binder.transact(14, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = parcelReply.readString();
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    public final java.lang.String s() throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	String result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		binder.transact(15, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = parcelReply.readString();
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }
    
    public final boolean k(String key) throws RemoteException
    {
        Parcel parcelData = Parcel.obtain();
        Parcel parcelReply = Parcel.obtain();
        boolean result;
        
        try
        {
            parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
            parcelData.writeString(key);
            binder.transact(16, parcelData, parcelReply, 0);
            parcelReply.readException();
            result = (0 != parcelReply.readInt());
        }
        finally
        {
            parcelReply.recycle();
            parcelData.recycle();
        }
        return result;
    }

    /**
     * Three strings are sent in the order reference, login, filer. Because all share one type,
     * swapping two would pass values in the wrong roles without any error.
     */
    public final boolean u(java.lang.String reference, java.lang.String login, java.lang.String filer) throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		parcelData.writeString(reference);
		parcelData.writeString(login);
		parcelData.writeString(filer);
		binder.transact(17, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    public final boolean v() throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		binder.transact(18, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    public final boolean w() throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		binder.transact(19, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    /**
     * Code 21 is declared before isSupported's 20, so the numbering again differs from declaration
     * order.
     */
    public final boolean y() throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		binder.transact(21, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    public final boolean x() throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		binder.transact(20, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }

    public final boolean z() throws RemoteException
    {
	Parcel parcelData = Parcel.obtain();
	Parcel parcelReply = Parcel.obtain();
	boolean result;
	
	try
	{
		parcelData.writeInterfaceToken("com.almevel.addon.IRemoteServiceSamsung");
		binder.transact(22, parcelData, parcelReply, 0);
		parcelReply.readException();
		result = (0 != parcelReply.readInt());
	}
	finally
	{
		parcelReply.recycle();
		parcelData.recycle();
	}
	return result;
    }
}
