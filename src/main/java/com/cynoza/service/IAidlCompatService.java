package com.cynoza.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface with one call, dispatch, which carries a nullable Intent. Both processes must
 * agree on DESCRIPTOR and the transaction code.
 */
public interface IAidlCompatService extends IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IAidlCompatService {
        /**
         * The proxy writes this string as the interface token and enforceInterface checks it. Both
         * sides must use the same value or every dispatch is rejected.
         */
        private static final String DESCRIPTOR = "com.cynoza.service.IAidlCompatService";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IAidlCompatService interface,
         * generating a proxy if needed.
         */
        public static IAidlCompatService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from the same process returns the local object, so dispatch becomes a
            // direct call without parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAidlCompatService))) {
                return ((IAidlCompatService) iin);
            }
            return new IAidlCompatService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_dispatch: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent _arg0;
                    // A leading 0 means a null intent; any other value means an Intent follows.
                    // This must mirror the writes in Proxy.dispatch.
                    if ((0 != data.readInt())) {
                        _arg0 = Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.dispatch(_arg0);
                    // Writes the no-exception header that Proxy.readException expects.
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown transaction codes fall through to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAidlCompatService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public void dispatch(Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((intent != null)) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking call that returns only after the remote
                    // dispatch has finished.
                    remote.transact(Stub.TRANSACTION_dispatch, _data, _reply, 0);
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * First user transaction code. Both sides must assign it to dispatch in the same way.
         */
        static final int TRANSACTION_dispatch = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void dispatch(Intent intent) throws RemoteException;
}
