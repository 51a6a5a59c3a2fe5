/*
 * Defines a Binder IPC contract with two calls: a text message of three strings, and a
 * shared-memory handoff carrying a name, a size, an optional file descriptor and a lock binder.
 * Stub is the receiving side. Its onTransact checks the interface token, reads the arguments in
 * the same order Proxy wrote them, and hands them to the abstract methods. Proxy is the calling
 * side that asInterface returns for a remote binder. It writes the arguments, transacts
 * synchronously and rethrows any exception the receiver recorded. A process-wide default
 * implementation can be set once and is used only when the remote transact returns false.
 */
package com.bytedance.vemsgchannel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public interface IMsgChannelInterface extends IInterface {
  void onMessage(String name, String content, String description) throws RemoteException;

  void onMemoryFileInputStream(
      String memoryName,
      int size,
      ParcelFileDescriptor pfdMem,
      IStreamLockInterface streamLockInterface)
      throws RemoteException;

  abstract class Stub extends Binder implements IMsgChannelInterface {
    private static final String DESCRIPTOR = "com.bytedance.vemsgchannel.IMsgChannelInterface";
    /**
     * Both sides must agree on these codes; they equal IBinder.FIRST_CALL_TRANSACTION and the code
     * after it, since that constant is 1.
     */
    static final int TRANSACTION_onMessage = 1;
    static final int TRANSACTION_onMemoryFileInputStream = 2;

    /**
     * A binder owned by this process yields the local object itself, so calls skip parceling; any
     * other binder is wrapped in a new Proxy, and null gives null.
     */
    public static IMsgChannelInterface asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      }
      IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
      if (iInterface != null && iInterface instanceof IMsgChannelInterface) {
        return (IMsgChannelInterface) iInterface;
      }
      return new IMsgChannelInterface.Stub.Proxy(iBinder);
    }

    /**
     * Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find this
     * object for same-process callers.
     */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        case TRANSACTION_onMessage:
          // enforceInterface throws SecurityException when the token Proxy wrote with
          // writeInterfaceToken doesn't match DESCRIPTOR.
          data.enforceInterface(DESCRIPTOR);
          String name = data.readString();
          String content = data.readString();
          String description = data.readString();
          this.onMessage(name, content, description);
          reply.writeNoException();
          return true;
        case TRANSACTION_onMemoryFileInputStream:
          data.enforceInterface(DESCRIPTOR);
          String memoryName = data.readString();
          int size = data.readInt();
          ParcelFileDescriptor pfdMem;
          // A presence int comes first: 0 means the caller passed null, and any other value means
          // a ParcelFileDescriptor follows.
          if (0 != data.readInt()) {
            pfdMem = ParcelFileDescriptor.CREATOR.createFromParcel(data);
          } else {
            pfdMem = null;
          }
          // A null binder gives a null lock here; a remote lock object is wrapped in a proxy so
          // the receiver can call back into it.
          IStreamLockInterface lockInterface =
              IStreamLockInterface.Stub.asInterface(data.readStrongBinder());
          this.onMemoryFileInputStream(memoryName, size, pfdMem, lockInterface);
          reply.writeNoException();
          return true;
        // Descriptor queries are answered without a token check.
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }

    public static IMsgChannelInterface getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }

    /**
     * Only the first non-null implementation is kept; a later call throws, and passing null
     * returns false without changing anything.
     */
    public static boolean setDefaultImpl(IMsgChannelInterface impl) {
      if (Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if (impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }

    private static class Proxy implements IMsgChannelInterface {
      private final IBinder mRemote;

      /**
       * Shared by every Proxy instance, read on each call and written only through
       * Stub.setDefaultImpl.
       */
      public static IMsgChannelInterface sDefaultImpl;

      Proxy(IBinder iBinder) {
        mRemote = iBinder;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void onMessage(String name, String content, String description)
          throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(name);
          data.writeString(content);
          data.writeString(description);
          final boolean status = mRemote.transact(TRANSACTION_onMessage, data, reply, 0);
          // When the remote onTransact reports the code unhandled, the call is sent to the default
          // implementation if one is set; otherwise readException runs on the reply.
          if (!status && Stub.getDefaultImpl() != null) {
            Stub.getDefaultImpl().onMessage(name, content, description);
            return;
          }
          // Rethrows an exception the Stub side recorded; after writeNoException it returns
          // normally.
          reply.readException();
        } finally {
          // Both parcels go back to the pool on every path, including the early return and
          // exceptions.
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void onMemoryFileInputStream(
          String memoryName,
          int size,
          ParcelFileDescriptor pfdMem,
          IStreamLockInterface lockInterface)
          throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(memoryName);
          data.writeInt(size);
          if (pfdMem != null) {
            // The 1 is the presence flag that Stub.onTransact reads before it unparcels the
            // descriptor.
            data.writeInt(1);
            pfdMem.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          // A null lock is sent as a null binder, which the receiver turns back into null.
          data.writeStrongBinder((lockInterface != null ? lockInterface.asBinder() : null));
          final boolean status =
              mRemote.transact(TRANSACTION_onMemoryFileInputStream, data, reply, 0);
          if (!status && Stub.getDefaultImpl() != null) {
            Stub.getDefaultImpl().onMemoryFileInputStream(memoryName, size, pfdMem, lockInterface);
            return;
          }
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  /**
   * No-op implementation with no binder, which setDefaultImpl can take as the fallback.
   */
  class Default implements IMsgChannelInterface {
    @Override
    public void onMessage(String name, String content, String description)
        throws RemoteException {}

    @Override
    public void onMemoryFileInputStream(
        String memoryName,
        int size,
        ParcelFileDescriptor pfdMem,
        IStreamLockInterface lockInterface)
        throws RemoteException {}

    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
