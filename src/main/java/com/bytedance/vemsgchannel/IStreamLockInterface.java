/*
 * Binder interface for the lock that travels with a shared memory stream. Stub registers itself
 * under DESCRIPTOR, and asInterface turns an IBinder into this interface.
 */
package com.bytedance.vemsgchannel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Lock handed along with a shared memory stream of IMsgChannelInterface.
 */
public interface IStreamLockInterface extends IInterface {

    abstract class Stub extends Binder implements IStreamLockInterface {

        private static final String DESCRIPTOR = "com.bytedance.vemsgchannel.IStreamLockInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IStreamLockInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IStreamLockInterface) {
                return (IStreamLockInterface) local;
            }
            // For a binder from another process, the lambda implements asBinder, the one abstract
            // method, so the result only wraps obj.
            return () -> obj;
        }
    }
}
