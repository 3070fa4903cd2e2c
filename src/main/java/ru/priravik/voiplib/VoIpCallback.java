/*
 * Binder interface for call events. A client subclasses VoIpCallbackStub and passes it as a
 * binder; the other side wraps it with asInterface. Each event travels as a numbered transaction
 * that carries the interface token and at most one string. Proxy writes these transactions and the
 * stub's onTransact reads them back, so both sides must agree on the descriptor, the codes and the
 * argument layout.
 */
package ru.priravik.voiplib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Events the VoIP service sends to its clients. The service runs in its own process, so a
 * callback crosses the process boundary as a binder: the client passes a VoIpCallbackStub, the
 * service talks to it through the proxy that VoIpCallbackStub.asInterface gives.
 */
public interface VoIpCallback extends IInterface {

    void onMessageReceived(String message) throws RemoteException;

    void onErrorReceived(String error) throws RemoteException;

    void onCallFailed() throws RemoteException;

    void onCallStarted() throws RemoteException;

    void onCallEnded() throws RemoteException;

    void onStatusChanged(String statusMessage) throws RemoteException;

    void onCallConnected() throws RemoteException;

    /**
     * The client side of a callback: unpacks each transaction and calls the matching method.
     */
    abstract class VoIpCallbackStub extends Binder implements VoIpCallback {
        /**
         * Written as the token on every outgoing call and checked on arrival. queryLocalInterface
         * also matches on it, so changing it affects both sides at once.
         */
        private static final String DESCRIPTOR = "ru.priravik.voiplib.VoIpCallback";

        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION in method order. onTransact's range
         * check assumes onCallConnected has the highest code, so a new event needs the next code
         * and a wider range.
         */
        static final int TRANSACTION_onMessageReceived = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onErrorReceived = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onCallFailed = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onCallStarted = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onCallEnded = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onStatusChanged = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onCallConnected = IBinder.FIRST_CALL_TRANSACTION + 6;

        public VoIpCallbackStub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, otherwise a proxy to it.
         */
        public static VoIpCallback asInterface(IBinder binder) {
            // A null binder gives a null callback.
            if (binder == null) {
                return null;
            }
            // In the same process, calls then skip parcels entirely. Otherwise every call becomes
            // a transaction through Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof VoIpCallback) {
                return (VoIpCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder.
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // A request for the interface descriptor is answered without reading data.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range go to Binder's default handling.
            if (code < TRANSACTION_onMessageReceived || code > TRANSACTION_onCallConnected) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException, before any callback runs, when the caller's token is not
            // this descriptor.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onMessageReceived:
                    onMessageReceived(data.readString());
                    break;
                case TRANSACTION_onErrorReceived:
                    onErrorReceived(data.readString());
                    break;
                case TRANSACTION_onCallFailed:
                    onCallFailed();
                    break;
                case TRANSACTION_onCallStarted:
                    onCallStarted();
                    break;
                case TRANSACTION_onCallEnded:
                    onCallEnded();
                    break;
                case TRANSACTION_onStatusChanged:
                    onStatusChanged(data.readString());
                    break;
                // After the range check, only onCallConnected's code can reach default.
                default:
                    onCallConnected();
                    break;
            }
            // An empty exception header tells the proxy's readException that the call returned
            // normally.
            reply.writeNoException();
            return true;
        }

        /**
         * The service side of a callback that lives in another process.
         */
        private static class Proxy implements VoIpCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder itself, which identifies the client's callback object.
                return remote;
            }

            /**
             * All proxy methods share this. hasArgument keeps the parcel layout matching
             * onTransact, which reads a string only for the three string events; a null string is
             * written and read back as null.
             */
            private void call(int code, String argument, boolean hasArgument) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (hasArgument) {
                        data.writeString(argument);
                    }
                    // Flags 0 make the transaction synchronous, so the calling thread waits until
                    // the client's callback has run and the reply has come back.
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception that the callback side wrote into its reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool on every path, including a failed transact.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMessageReceived(String message) throws RemoteException {
                call(TRANSACTION_onMessageReceived, message, true);
            }

            @Override
            public void onErrorReceived(String error) throws RemoteException {
                call(TRANSACTION_onErrorReceived, error, true);
            }

            @Override
            public void onCallFailed() throws RemoteException {
                // Events without an argument send only the token.
                call(TRANSACTION_onCallFailed, null, false);
            }

            @Override
            public void onCallStarted() throws RemoteException {
                call(TRANSACTION_onCallStarted, null, false);
            }

            @Override
            public void onCallEnded() throws RemoteException {
                call(TRANSACTION_onCallEnded, null, false);
            }

            @Override
            public void onStatusChanged(String statusMessage) throws RemoteException {
                call(TRANSACTION_onStatusChanged, statusMessage, true);
            }

            @Override
            public void onCallConnected() throws RemoteException {
                call(TRANSACTION_onCallConnected, null, false);
            }
        }
    }
}
