/*
 * Defines eight binder calls, six of which pass an IRunningDataResult callback, together with the
 * plumbing that carries them between processes. A caller turns an IBinder into this interface with
 * Stub.asInterface; for a binder in another process it gets a Proxy that writes the interface
 * token and callback binder into a Parcel and transacts a fixed code. The service extends Stub,
 * whose onTransact checks the token, rebuilds the callback from its binder and calls the matching
 * method. The descriptor and transaction codes must agree on both ends.
 */
package com.lanriren.heybelt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of OdmBleService for the run process: ECG session hooks, and heart-rate and
 * step streams delivered as raw bytes through IRunningDataResult.
 */
public interface RunningServiceHandle extends IInterface {
    void startEcg(IRunningDataResult runningResult) throws RemoteException;

    void receiveEcgData(IRunningDataResult runningResult) throws RemoteException;

    void receiveSportState(IRunningDataResult runningResult) throws RemoteException;

    void stopEcg(IRunningDataResult runningResult) throws RemoteException;

    void registerHrNotify(IRunningDataResult runningResult) throws RemoteException;

    void unRegisterHrNotify() throws RemoteException;

    void registerStep(IRunningDataResult runningResult) throws RemoteException;

    void unRegisterStep() throws RemoteException;

    public abstract static class Stub extends Binder implements RunningServiceHandle {
        /**
         * This token is written first by every Proxy call and checked by enforceInterface;
         * asInterface also uses it as the key for the local lookup.
         */
        private static final String DESCRIPTOR = "com.lanriren.heybelt.RunningServiceHandle";
        /**
         * These codes are the wire contract: Proxy sends them and onTransact switches on them, so
         * changing a value on only one side routes calls to a different method.
         */
        static final int TRANSACTION_startEcg = 1;
        static final int TRANSACTION_receiveEcgData = 2;
        static final int TRANSACTION_receiveSportState = 3;
        static final int TRANSACTION_stopEcg = 4;
        static final int TRANSACTION_registerHrNotify = 5;
        static final int TRANSACTION_unRegisterHrNotify = 6;
        static final int TRANSACTION_registerStep = 7;
        static final int TRANSACTION_unRegisterStep = 8;

        public Stub() {
            // Registers this object so queryLocalInterface finds it within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a Proxy that
         * marshals calls. A null binder gives null.
         */
        public static RunningServiceHandle asInterface(IBinder obj) {
            RunningServiceHandle result;
            if (obj == null) {
                result = null;
            } else {
                IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
                // The instanceof check stops a local object registered under this descriptor but
                // of another type from being cast; such a binder is wrapped in a Proxy instead.
                if (localInterface != null && localInterface instanceof RunningServiceHandle) {
                    result = (RunningServiceHandle) localInterface;
                } else {
                    result = new Proxy(obj);
                }
            }

            return result;
        }

        /**
         * Returns itself, so a Stub handed across processes travels as this very binder.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs in the service process for each incoming call; codes not listed here go to Binder's
         * own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled = true;
            switch (code) {
                case TRANSACTION_startEcg:
                    // enforceInterface throws SecurityException when the caller's token differs
                    // from DESCRIPTOR, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a raw binder and is wrapped back into
                    // IRunningDataResult before the service method sees it.
                    this.startEcg(IRunningDataResult.Stub.asInterface(data.readStrongBinder()));
                    // Writes the success marker that the Proxy's readException reads first from
                    // the reply.
                    reply.writeNoException();
                    break;
                case TRANSACTION_receiveEcgData:
                    data.enforceInterface(DESCRIPTOR);
                    this.receiveEcgData(IRunningDataResult.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_receiveSportState:
                    data.enforceInterface(DESCRIPTOR);
                    this.receiveSportState(IRunningDataResult.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_stopEcg:
                    data.enforceInterface(DESCRIPTOR);
                    this.stopEcg(IRunningDataResult.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_registerHrNotify:
                    data.enforceInterface(DESCRIPTOR);
                    this.registerHrNotify(IRunningDataResult.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_unRegisterHrNotify:
                    // The unregister calls carry only the token, so the service learns nothing but
                    // which code arrived.
                    data.enforceInterface(DESCRIPTOR);
                    this.unRegisterHrNotify();
                    reply.writeNoException();
                    break;
                case TRANSACTION_registerStep:
                    data.enforceInterface(DESCRIPTOR);
                    this.registerStep(IRunningDataResult.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_unRegisterStep:
                    data.enforceInterface(DESCRIPTOR);
                    this.unRegisterStep();
                    reply.writeNoException();
                    break;
                // Answers the framework's descriptor query with the same token the Proxy writes.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                default:
                    handled = super.onTransact(code, data, reply, flags);
            }

            return handled;

        }

        /**
         * Client-side implementation that forwards each call to the remote binder and holds no
         * other state.
         */
        private static class Proxy implements RunningServiceHandle {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                // Returns the remote binder, so passing this Proxy back over IPC hands on the
                // original service binder.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void startEcg(IRunningDataResult runningResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback travels as a null binder.
                    _data.writeStrongBinder(runningResult != null ? runningResult.asBinder() : null);
                    // Flag 0 makes the call synchronous: this thread waits until the service's
                    // onTransact has returned.
                    this.mRemote.transact(Stub.TRANSACTION_startEcg, _data, _reply, 0);
                    // Rethrows in this process an exception the service wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void receiveEcgData(IRunningDataResult runningResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback travels as a null binder.
                    _data.writeStrongBinder(runningResult != null ? runningResult.asBinder() : null);
                    this.mRemote.transact(Stub.TRANSACTION_receiveEcgData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void receiveSportState(IRunningDataResult runningResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback travels as a null binder.
                    _data.writeStrongBinder(runningResult != null ? runningResult.asBinder() : null);
                    this.mRemote.transact(Stub.TRANSACTION_receiveSportState, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void stopEcg(IRunningDataResult runningResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback travels as a null binder.
                    _data.writeStrongBinder(runningResult != null ? runningResult.asBinder() : null);
                    this.mRemote.transact(Stub.TRANSACTION_stopEcg, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void registerHrNotify(IRunningDataResult runningResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback travels as a null binder.
                    _data.writeStrongBinder(runningResult != null ? runningResult.asBinder() : null);
                    this.mRemote.transact(Stub.TRANSACTION_registerHrNotify, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void unRegisterHrNotify() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Like the other calls except that no callback binder is written.
                    this.mRemote.transact(Stub.TRANSACTION_unRegisterHrNotify, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void registerStep(IRunningDataResult runningResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback travels as a null binder.
                    _data.writeStrongBinder(runningResult != null ? runningResult.asBinder() : null);
                    this.mRemote.transact(Stub.TRANSACTION_registerStep, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void unRegisterStep() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_unRegisterStep, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
