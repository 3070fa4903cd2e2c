/*
 * Declares the calls a client can make on the VoIP service across a Binder. VoIpServiceStub
 * carries out each method on the service side as one transaction, and its Proxy sends that
 * transaction from the client side. Every method can throw RemoteException, which a proxy call
 * raises when the transaction fails.
 */
package ru.priravik.voiplib;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * What clients can ask of the VoIP service (which runs in its own process). The service side is a
 * VoIpServiceStub; clients get a proxy from VoIpServiceStub.asInterface.
 */
public interface VoIpService2 extends IInterface {

    /**
     * Registers the configured SIP account.
     */
    void startCall() throws RemoteException;

    /**
     * The callback is passed as a binder, so the service can call back into the client's process.
     */
    void registerCallback(VoIpCallback callback) throws RemoteException;

    /**
     * Takes the same callback object that was registered, and sends its binder the same way
     * registerCallback does.
     */
    void unregisterCallback(VoIpCallback callback) throws RemoteException;

    /**
     * Sets the SIP account to the given login, password and registrar.
     */
    void placeCall(String login, String password, String registrar) throws RemoteException;

    /**
     * Answers the incoming call.
     */
    void holdCall() throws RemoteException;

    /**
     * Ends or declines the call.
     */
    void resumeCall() throws RemoteException;

    void toggleSpeaker() throws RemoteException;

    /**
     * The digit travels as a single parcel string, and the stub reads it back unchanged.
     */
    void sendDtmf(String digit) throws RemoteException;

    /**
     * Unregisters the SIP account.
     */
    void hangUp() throws RemoteException;

    /**
     * Starts ringing for the incoming call.
     */
    void acceptCall() throws RemoteException;

    /**
     * Declines the call as busy.
     */
    void muteMicrophone() throws RemoteException;

    /**
     * The call state, 0..6 (see CallStateUtils.describeState).
     */
    int getState() throws RemoteException;
}
