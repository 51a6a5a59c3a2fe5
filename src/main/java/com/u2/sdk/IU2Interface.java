/*
 * Declares a Binder IPC contract of three no-argument calls, auth, device and channel, each
 * returning one string. Stub decodes incoming transactions by code, checks the interface token,
 * and writes an exception marker followed by the result string. Proxy writes the token, transacts
 * synchronously, then reads the marker and the string in that same order. asInterface returns the
 * in-process object when the binder is local and a Proxy otherwise. A static default
 * implementation, settable once, answers calls whose transact returns false.
 */
package com.u2.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IU2Interface extends IInterface {
  /** Default implementation for IU2Interface. */
  class Default implements IU2Interface {
    @Override
    public String auth() throws RemoteException {
      return null;
    }

    @Override
    public String device() throws RemoteException {
      return null;
    }

    @Override
    public String channel() throws RemoteException {
      return null;
    }

    @Override
    public IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IU2Interface {
    /**
     * Proxy writes this token and Stub checks it, so both processes must use the identical string.
     */
    private static final java.lang.String DESCRIPTOR = "com.u2.sdk.IU2Interface";
    /** Construct the stub at attach it to the interface. */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.u2.sdk.IU2Interface interface,
     * generating a proxy if needed.
     */
    public static IU2Interface asInterface(IBinder iBinder) {
      // A null binder gives null instead of a proxy around nothing.
      if ((iBinder == null)) {
        return null;
      }
      // Finds the object registered by the Stub constructor when the binder lives in this process,
      // letting calls skip parceling.
      IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
      if (((iInterface != null) && (iInterface instanceof IU2Interface))) {
        return ((IU2Interface) iInterface);
      }
      return new Stub.Proxy(iBinder);
    }
    @Override
    public IBinder asBinder() {
      return this;
    }
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      String descriptor = DESCRIPTOR;
      switch (code) {
        // Descriptor queries are answered without a token check.
        case INTERFACE_TRANSACTION: {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_auth: {
          data.enforceInterface(descriptor);
          String _result = this.auth();
          // The marker goes first because Proxy's readException consumes it before readString;
          // swapping these two writes would misalign the reply.
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_device: {
          data.enforceInterface(descriptor);
          String _result = this.device();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_channel: {
          data.enforceInterface(descriptor);
          String _result = this.channel();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        default: {
          // Binder.onTransact returns false for codes it doesn't handle, which is what triggers
          // the default-implementation fallback in Proxy.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements IU2Interface {
      private IBinder mRemote;
      Proxy(IBinder remote) {
        mRemote = remote;
      }
      @Override
      public IBinder asBinder() {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }
      @Override
      public String auth() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flag 0 makes the call synchronous, so _reply is filled when transact returns.
          boolean _status = mRemote.transact(Stub.TRANSACTION_auth, _data, _reply, 0);
          // Only a false status with a default set bypasses the reply; otherwise readException
          // rethrows any exception recorded by the remote side.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().auth();
          }
          _reply.readException();
          // A null written by the remote side reads back as null.
          _result = _reply.readString();
        }
        finally {
          // Runs on every path, including the early return through the default implementation.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override
      public String device() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_device, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().device();
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override
      public String channel() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_channel, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().channel();
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Shared by every Proxy instance and written only through Stub.setDefaultImpl.
       */
      public static IU2Interface sDefaultImpl;
    }
    /**
     * FIRST_CALL_TRANSACTION is 1, so auth, device and channel use codes 1, 2 and 3.
     */
    static final int TRANSACTION_auth = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_device = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_channel = (IBinder.FIRST_CALL_TRANSACTION + 2);
    /**
     * Only the first non-null implementation is kept; a later call throws, and null returns false
     * without changing anything.
     */
    public static boolean setDefaultImpl(IU2Interface impl) {
      if (Stub.Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if (impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static IU2Interface getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public java.lang.String auth() throws RemoteException;
  public java.lang.String device() throws RemoteException;
  public java.lang.String channel() throws RemoteException;
}
