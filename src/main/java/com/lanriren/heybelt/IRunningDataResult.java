/*
 * Binder IPC contract for one callback, onDataResult, that carries a byte array between processes.
 * A receiver subclasses Stub, whose onTransact unpacks transaction 1 and calls onDataResult. A
 * caller wraps a received IBinder with asInterface. That returns the local object in the same
 * process, or a Proxy that writes the call into a Parcel and transacts it. DESCRIPTOR must match
 * on both sides, because each call is checked with enforceInterface.
 */
package com.lanriren.heybelt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRunningDataResult extends IInterface {
    void onDataResult(byte[] data) throws RemoteException;

    public abstract static class Stub extends Binder implements IRunningDataResult {
        private static final String DESCRIPTOR = "com.lanriren.heybelt.IRunningDataResult";
        static final int TRANSACTION_onDataResult = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRunningDataResult asInterface(IBinder obj) {
            IRunningDataResult result;
            if (obj == null) {
                result = null;
            } else {
                IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
                // queryLocalInterface returns non-null only when the binder lives in this process,
                // which lets calls skip marshaling.
                if (localInterface != null && localInterface instanceof IRunningDataResult) {
                    result = (IRunningDataResult) localInterface;
                } else {
                    result = new Proxy(obj);
                }
            }

            return result;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled = true;
            switch (code) {
                case TRANSACTION_onDataResult:
                    // Rejects parcels whose interface token differs from DESCRIPTOR, pairing with
                    // writeInterfaceToken in Proxy.
                    data.enforceInterface(DESCRIPTOR);
                    byte[] dataBytes = data.createByteArray();
                    this.onDataResult(dataBytes);
                    reply.writeNoException();
                    break;
                // INTERFACE_TRANSACTION is the framework's descriptor query, answered with
                // DESCRIPTOR.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                default:
                    handled = super.onTransact(code, data, reply, flags);
            }

            return handled;

        }

        private static class Proxy implements IRunningDataResult {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onDataResult(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(data);
                    // Flag 0 makes the call synchronous; readException rethrows any exception the
                    // remote side wrote into the reply.
                    this.mRemote.transact(Stub.TRANSACTION_onDataResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels came from Parcel.obtain and are returned to the pool even when
                    // the transaction throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
