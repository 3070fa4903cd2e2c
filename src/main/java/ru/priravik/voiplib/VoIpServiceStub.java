/*
 * Turns VoIpService2 calls into Binder transactions and back again. A client calls a Proxy method,
 * which writes the interface token and the arguments into a Parcel and sends them under one of the
 * TRANSACTION_ codes. On the service side, onTransact checks the token, reads the arguments in the
 * same order and calls the subclass's implementation. It then writes an exception-free header and,
 * for getState, the result. asInterface chooses between the local object and a Proxy, so callers
 * in the same process skip parceling. The codes and the argument order are shared by both sides
 * and must change together.
 */
package ru.priravik.voiplib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The service side of VoIpService2: unpacks each transaction and calls the matching method.
 */
public abstract class VoIpServiceStub extends Binder implements VoIpService2 {
    /**
     * The proxy writes this as the interface token and the stub checks it, so it must be identical
     * on both ends. queryLocalInterface is also keyed on it.
     */
    private static final String DESCRIPTOR = "ru.priravik.voiplib.VoIpService2";

    /**
     * The codes are consecutive from FIRST_CALL_TRANSACTION (1), so startCall is 1 and getState is
     * 12. onTransact relies on this run having no gaps and on getState being last.
     */
    static final int TRANSACTION_startCall = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_placeCall = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_holdCall = IBinder.FIRST_CALL_TRANSACTION + 4;
    static final int TRANSACTION_resumeCall = IBinder.FIRST_CALL_TRANSACTION + 5;
    static final int TRANSACTION_toggleSpeaker = IBinder.FIRST_CALL_TRANSACTION + 6;
    static final int TRANSACTION_sendDtmf = IBinder.FIRST_CALL_TRANSACTION + 7;
    static final int TRANSACTION_hangUp = IBinder.FIRST_CALL_TRANSACTION + 8;
    static final int TRANSACTION_acceptCall = IBinder.FIRST_CALL_TRANSACTION + 9;
    static final int TRANSACTION_muteMicrophone = IBinder.FIRST_CALL_TRANSACTION + 10;
    static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 11;

    public VoIpServiceStub() {
        // Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface finds
        // it when client and service share a process.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * The local object when the service runs in this process, otherwise a proxy to it.
     */
    public static VoIpService2 asInterface(IBinder binder) {
        // A null binder gives a null interface rather than a Proxy wrapped around null.
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        // In the same process the service object itself is returned, so calls run directly on the
        // caller's thread without parcels.
        if (local instanceof VoIpService2) {
            return (VoIpService2) local;
        }
        return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The standard Binder interface query lies outside the call codes, so it is answered with
        // the descriptor before the range check.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Codes outside 1..12 go to Binder's own handling; code 13, for example, is not one of
        // ours. This check is what lets the switch's default case stand for getState.
        if (code < TRANSACTION_startCall || code > TRANSACTION_getState) {
            return super.onTransact(code, data, reply, flags);
        }
        // Rejects a parcel whose leading token is not DESCRIPTOR. It also moves the read position
        // past the token, so the reads below start at the first argument.
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case TRANSACTION_startCall:
                startCall();
                break;
            case TRANSACTION_registerCallback:
                // The callback arrives as a binder and is wrapped here so the service can call
                // back into the client.
                registerCallback(VoIpCallback.VoIpCallbackStub.asInterface(data.readStrongBinder()));
                break;
            case TRANSACTION_unregisterCallback:
                unregisterCallback(VoIpCallback.VoIpCallbackStub.asInterface(data.readStrongBinder()));
                break;
            case TRANSACTION_placeCall:
                // Reads login, password and registrar in the order Proxy.placeCall writes them.
                // Changing the order on only one side mixes up the values.
                placeCall(data.readString(), data.readString(), data.readString());
                break;
            case TRANSACTION_holdCall:
                holdCall();
                break;
            case TRANSACTION_resumeCall:
                resumeCall();
                break;
            case TRANSACTION_toggleSpeaker:
                toggleSpeaker();
                break;
            case TRANSACTION_sendDtmf:
                sendDtmf(data.readString());
                break;
            case TRANSACTION_hangUp:
                hangUp();
                break;
            case TRANSACTION_acceptCall:
                acceptCall();
                break;
            case TRANSACTION_muteMicrophone:
                muteMicrophone();
                break;
            // Only TRANSACTION_getState can reach this case, because the range check and the other
            // cases cover every other code. The state is written after the header, which is where
            // Proxy.getState reads it.
            default:
                int state = getState();
                reply.writeNoException();
                reply.writeInt(state);
                return true;
        }
        // Written only after the call has returned; the proxy's readException expects this header
        // first.
        reply.writeNoException();
        return true;
    }

    /**
     * The client side of a service that runs in another process.
     */
    private static class Proxy implements VoIpService2 {
        /**
         * The binder of the service in the other process; every call goes through its transact.
         */
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /**
         * Sends the string arguments and returns the reply, which the caller recycles.
         */
        private Parcel call(int code, String... arguments) throws RemoteException {
            // Both parcels come from the pool. data is always recycled in finally, while reply is
            // recycled here only on failure and is otherwise handed to the caller.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                for (String argument : arguments) {
                    data.writeString(argument);
                }
                // Flags 0 makes this a two-way call that waits for the reply.
                remote.transact(code, data, reply, 0);
                // Rethrows any exception the service side reported in the reply header. On
                // success, the read position is left at the first result value.
                reply.readException();
                return reply;
            } catch (RemoteException | RuntimeException e) {
                // On failure the reply is never returned to the caller, so it is recycled here
                // before rethrowing.
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
        }

        private void callAndRecycle(int code, String... arguments) throws RemoteException {
            // For calls with no result, the reply matters only for its exception header, so it is
            // recycled at once.
            call(code, arguments).recycle();
        }

        @Override
        public void startCall() throws RemoteException {
            callAndRecycle(TRANSACTION_startCall);
        }

        @Override
        public void registerCallback(VoIpCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // A null callback is sent as a null binder.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void unregisterCallback(VoIpCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                remote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void placeCall(String login, String password, String registrar) throws RemoteException {
            // The varargs go out in the order the stub reads them: login, password, registrar.
            callAndRecycle(TRANSACTION_placeCall, login, password, registrar);
        }

        @Override
        public void holdCall() throws RemoteException {
            callAndRecycle(TRANSACTION_holdCall);
        }

        @Override
        public void resumeCall() throws RemoteException {
            callAndRecycle(TRANSACTION_resumeCall);
        }

        @Override
        public void toggleSpeaker() throws RemoteException {
            callAndRecycle(TRANSACTION_toggleSpeaker);
        }

        @Override
        public void sendDtmf(String digit) throws RemoteException {
            callAndRecycle(TRANSACTION_sendDtmf, digit);
        }

        @Override
        public void hangUp() throws RemoteException {
            callAndRecycle(TRANSACTION_hangUp);
        }

        @Override
        public void acceptCall() throws RemoteException {
            callAndRecycle(TRANSACTION_acceptCall);
        }

        @Override
        public void muteMicrophone() throws RemoteException {
            callAndRecycle(TRANSACTION_muteMicrophone);
        }

        @Override
        public int getState() throws RemoteException {
            // The reply comes back positioned after the exception header, so readInt gets the
            // value the stub's getState branch wrote.
            Parcel reply = call(TRANSACTION_getState);
            try {
                return reply.readInt();
            } finally {
                reply.recycle();
            }
        }
    }
}
