/*
 * Binder interface for a registry that maps names to IBinder objects, with lookup, registration
 * and removal. Stub is the receiving side: it turns each transaction code into a call on the local
 * implementation. asInterface gives the caller either that local object directly or a Proxy2,
 * which packs the same arguments into Parcels and sends them over the binder. Both sides must
 * agree on the descriptor, the transaction codes and the order in which arguments are written and
 * read.
 */
package app.core;

import android.os.Binder;
import android.os.IInterface;

public interface ServiceFetcher extends IInterface {

    abstract class Stub extends Binder implements ServiceFetcher {

        private static final String DESCRIPTOR = "com.torvetra.virtual.service.interfaces.IServiceFetcher";

        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return this
            // object, which asInterface relies on for same-process calls.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ServiceFetcher asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object with this descriptor is used directly, without Parcel marshalling.
            if (((iin != null) && (iin instanceof ServiceFetcher))) {
                return ((ServiceFetcher) iin);
            }
            // Otherwise the binder is wrapped, so each call goes through transact.
            return new Proxy2(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
            // Answers the framework's descriptor query for this binder.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_getService: {
                // Throws SecurityException if the Parcel's interface token differs from
                // DESCRIPTOR; the proxy writes the token with writeInterfaceToken.
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                android.os.IBinder _result = this.getService(_arg0);
                // writeNoException must come before the result, so that the proxy's readException
                // finds the status first and then reads the binder.
                reply.writeNoException();
                reply.writeStrongBinder(_result);
                return true;
            }
            case TRANSACTION_addService: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                android.os.IBinder _arg1;
                // Arguments are read in the order the proxy writes them: name first, then binder.
                _arg1 = data.readStrongBinder();
                this.addService(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_removeService: {
                data.enforceInterface(DESCRIPTOR);
                 java.lang.String _arg0;_arg0 = data.readString();
                this.removeService(_arg0);
                reply.writeNoException();
                return true;
            }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements ServiceFetcher {
            private android.os.IBinder mRemote;

            Proxy2(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public android.os.IBinder getService(java.lang.String name) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                android.os.IBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    // Flag 0 makes this a two-way call, so transact blocks until the other side
                    // replies.
                    mRemote.transact(Stub.TRANSACTION_getService, _data, _reply, 0);
                    // Rethrows here any exception the remote side wrote into the reply.
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    // Parcels come from a pool, so both are recycled in finally, even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void addService(java.lang.String name, android.os.IBinder service) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    // Example: addService("memory", b) writes the token, then "memory", then b,
                    // and sends code FIRST_CALL_TRANSACTION + 1.
                    _data.writeStrongBinder(service);
                    mRemote.transact(Stub.TRANSACTION_addService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeService(java.lang.String name) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                	_data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    mRemote.transact(Stub.TRANSACTION_removeService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }


        /**
         * These codes are the wire contract; changing one on only one side makes calls dispatch to
         * the wrong method.
         */
        static final int TRANSACTION_getService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_addService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_removeService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

    }


    public android.os.IBinder getService(java.lang.String name) throws android.os.RemoteException;

    public void addService(java.lang.String name, android.os.IBinder service) throws android.os.RemoteException;

    public void removeService(java.lang.String name) throws android.os.RemoteException;

}
