/*
 * Keeps one OkHttp WebSocket to the server named by a ServerSession and routes traffic both ways.
 * createConnection opens the socket with token and phone headers, and the inner SocketListener
 * then drives the state. onOpen marks the service connected, hands it to uiRouter and sends a
 * status message, while onMessage replies to messages carrying a guid and dispatches by type and
 * event to the trip, offer, VoIP and UI collaborators. onClosing tears down, and onFailure clears
 * state and retries within the attempt limit. Location tracking runs only while status messages
 * list trips.
 */
package com.priravik.priravik.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.interactor.AuctionInteractor;
import com.priravik.priravik.interactor.TripRepository;
import com.priravik.priravik.interactor.TripsInteractorImpl;
import com.priravik.priravik.interactor.WebSocketInteractor;
import com.priravik.priravik.feature.debug.DataModule;
import com.priravik.priravik.feature.debug.DebugPreferencesProvider;
import com.priravik.priravik.feature.voip.VoipManager;
import com.priravik.priravik.model.KeyValue;
import com.priravik.priravik.model.LinkItem;
import com.priravik.priravik.model.MenuState;
import com.priravik.priravik.model.OrderMessage;
import com.priravik.priravik.model.ServerSession;
import com.priravik.priravik.model.ServiceDialogSuggestion;
import com.priravik.priravik.model.SipAuthData;
import com.priravik.priravik.model.WebSocketMessageContract;
import com.priravik.priravik.user.auction.AuctionOffer;
import com.priravik.priravik.user.auction.OfferRemovedContract;
import com.priravik.priravik.data.config.AppSettings;
import com.priravik.priravik.model.ride.Status2;
import com.priravik.priravik.repository.helper.DataHelper;
import com.priravik.priravik.utils.AppRuntime;
import com.priravik.priravik.locationcenter.EmptyLocationCenterListener;
import com.priravik.priravik.locationcenter.LocationCenterApi;
import com.priravik.priravik.locationcenter.LocationCenterJavaWrapper;
import com.priravik.priravik.locationcenter.LocationCenterListener;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import ru.priravik.tools.Log;

public class WebSocketService {
    /**
     * Remembered from createConnection so that onFailure can reconnect with the same CS-Phone
     * header.
     */
    private String phone;
    /**
     * Set true only in onOpen; while it is false, closeConnection does nothing.
     */
    private boolean connected;
    protected TripRepository orderRepository;
    protected AuctionInteractor offerRepository;
    VoipManager sipManager;
    protected WebSocketInteractor uiRouter;
    protected OkHttpClient httpClient;
    protected LocationCenterApi locationSource;
    protected DebugPreferencesProvider debugConfig;
    /**
     * Assigned by callers and cleared from listener callbacks, which OkHttp runs on its own
     * threads. While it is non-null, a connection exists or is being opened, and createConnection
     * refuses to open another.
     */
    private volatile WebSocket webSocket;
    /**
     * Counts createConnection attempts since the last open or close. Starting at 0, the first call
     * makes it 1 and two failure retries make it 3; a third failure's retry is refused because 3 >
     * 2, unless ignoreAttemptsCount is set.
     */
    private int reconnectAttempts = 0;
    private Context context;

    /**
     * The collaborator fields are not assigned here; they must be set, for example through
     * WebSocketManagerInjector, before any method uses them.
     */
    public WebSocketService(Context context) {
        PriravikApplication.Companion.getApplicationComponent().inject(this);
        this.context = context;
    }

    /**
     * Sent from onOpen so the server receives uiRouter's session info as soon as the link is up;
     * it is skipped if the socket has been cleared.
     */
    private void sendStatus() {
        WebSocketMessageContract message = WebSocketMessageContract.Companion.createStatus(uiRouter.getSessionInfo());
        if (webSocket != null) {
            Log.d(null, "ws getStatus " + message.getData());
            webSocket.send(WebSocketMessageContract.Companion.toJson(message));
        }
    }

    /**
     * A single instance is used so that addListener and removeListener act on the same object.
     * Each fix goes to PriravikApplication.setLastLocation and then to the server.
     */
    private LocationCenterListener locationListener = new EmptyLocationCenterListener() {
        @Override
        public void onLocationUpdated(Location location) {
            PriravikApplication.Companion.setLastLocation(location);
            sendLocation(location);
        }
    };

    /**
     * Null fixes are dropped, and the log line appears only when sendText reports success.
     */
    private void sendLocation(Location location) {
        if (location == null) return;
        WebSocketMessageContract message = WebSocketMessageContract.Companion.createClientCoords(location);
        if (sendText(WebSocketMessageContract.Companion.toJson(message))) {
            Log.d(null, "ws send location -> " + message.getData());
        }
    }

    /**
     * Returns false when there is no socket, when the text is null, or when send throws. Callers
     * use the result only to decide whether to log.
     */
    private boolean sendText(String text) {
        if (webSocket == null || text == null) return false;
        try {
            webSocket.send(text);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Messages without a guid get no reply. Others are converted with toReply and sent back before
     * any type-specific handling in onMessage.
     */
    private void sendReply(WebSocketMessageContract message) {
        if (TextUtils.isEmpty(message.getGuid())) {
            return;
        }
        message = message.toReply();
        if (sendText(WebSocketMessageContract.Companion.toJson(message))) {
            Log.d(null, "ws send reply -> " + message.getGuid());
        }
    }

    /**
     * Runs only when ACCESS_COARSE_LOCATION is granted to this package; without it, status
     * messages with trips attach nothing.
     */
    private void startLocationUpdates() {
        if (context.getPackageManager().checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            locationSource.addListener(locationListener);
            LocationCenterJavaWrapper.Companion.start(locationSource, null);
        }
    }


    /**
     * Only detaches this service's listener.
     */
    private void stopLocationUpdates() {
        locationSource.removeListener(locationListener);
    }

    /**
     * Needs both the connected flag and a socket. It closes with normal code 1000, clears the
     * socket, tells uiRouter there is no connection and resets reconnectAttempts to 0, so the next
     * createConnection is allowed.
     */
    public void closeConnection() {
        if (!isConnected() || webSocket == null) {
            return;
        }
        Log.e(null, "ws closeWebSocketConnection()");
        stopLocationUpdates();
        webSocket.close(1000, "disconnect");
        webSocket = null;
        connected = false;
        uiRouter.connect(null, connected);
        reconnectAttempts = 0;
    }

    /**
     * The gates run in order: the debug switch, then an existing socket or exhausted attempts,
     * then a usable server address. Any failed gate returns without a socket; otherwise the result
     * arrives later through SocketListener.
     */
    public void createConnection(ServerSession serverSession, String phone, boolean ignoreAttemptsCount) {
        Log.d(null, "createConnection");
        DataModule debugPreferences = debugConfig.getDebugPreferences();
        // Debug preferences, when present, can switch the socket off; absent preferences allow it.
        if (debugPreferences != null && !debugPreferences.isSocketStatus()) {
            return;
        }

        // skip when a socket already exists or the reconnect attempts are used up
        if (webSocket != null || (!ignoreAttemptsCount && reconnectAttempts > 2)) {
            return;
        }

        // A null serverSession falls back to the socketToolkit of the current AppSettings, and
        // onFailure relies on this because it passes null.
        AppSettings session = AppRuntime.getSession();
        if (serverSession == null) {
            serverSession = session != null ? session.socketToolkit : null;
        }
        if (serverSession == null || TextUtils.isEmpty(serverSession.server)) {
            return;
        }
        Log.d(null, "start websocket connection");
        Request.Builder socketBuilder = new Request.Builder()
                .url(serverSession.server)
                .addHeader("CS-Token", serverSession.token);
        // Saved before the request is built, so a later retry from onFailure reuses it.
        this.phone = phone;
        Request socketRequest = socketBuilder.addHeader("CS-Phone", phone).build();
        // newWebSocket returns at once. From here webSocket is non-null, which blocks duplicate
        // connections until onFailure or closeConnection clears it.
        webSocket = httpClient.newWebSocket(socketRequest, new SocketListener());
        reconnectAttempts++;
    }

    public boolean isConnected() {
        return connected;
    }

    public void sendMessage(WebSocketMessageContract message) {
        if (sendText(WebSocketMessageContract.Companion.toJson(message))) {
            Log.d(null, "ws send message -> " + message.getData());
        }
    }

    private class SocketListener extends WebSocketListener {

        /**
         * Location updates follow whether the sorted list has any trip. Routes are saved unsorted,
         * with the flag true for a status/set update and false for status_all.
         */
        private void handleStatus(WebSocketMessageContract message, boolean allStatus) {
            List<Status2> routes = message.parseData(new TypeToken<List<Status2>>() {
            });
            List<Status2> sortedRoutes = DataHelper.sortTrips(routes);
            if (sortedRoutes.isEmpty()) {
                stopLocationUpdates();
            } else {
                startLocationUpdates();
            }
            if (routes != null) {
                orderRepository.saveRoutes(routes, !allStatus);
            }
        }

        /**
         * Events other than remove and set are ignored, as is set data that does not parse into
         * SipAuthData.
         */
        private void handleSip(WebSocketMessageContract message) {
            if ("remove".equals(message.getEvent())) {
                Log.d(null, "ws onMessage() sip data REMOVE");
                sipManager.disconnect();
            } else if ("set".equals(message.getEvent())) {
                Log.d(null, "ws onMessage() sip data SET");
                SipAuthData config = message.parseDataAs(SipAuthData.class);
                if (config != null) {
                    sipManager.connect(config.getLogin(), config.getPassword(), config.getRegistrar(), config.getStun());
                }
            }
        }

        /**
         * Resetting reconnectAttempts here gives a later failure the full retry budget again.
         */
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            Log.d(null, "ws is open");
            connected = true;
            uiRouter.connect(WebSocketService.this, connected);
            reconnectAttempts = 0;
            sendStatus();
        }

        /**
         * Text that does not parse is ignored. The type checks are separate ifs rather than
         * else-if, and the reply goes out before any of them.
         */
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            Log.d(null, "ws received message: " + text);
            WebSocketMessageContract message = WebSocketMessageContract.Companion.fromJson(text);
            if (message != null) {
                sendReply(message);
                // Answers a server ping with a ping/set message.
                if ("ping".equals(message.getType())) {
                    sendMessage(WebSocketMessageContract.Companion.create("ping", "set", null));
                }
                // closeConnection also resets reconnectAttempts, so the limit does not block a
                // later createConnection.
                if ("shutdown".equals(message.getType())) {
                    Log.d(null, "ws onMessage() shutdown");
                    closeConnection();
                }
                if ("status_all".equals(message.getType())) {
                    Log.d(null, "ws onMessage() status_all");
                    handleStatus(message, true);
                }
                // Only the set and delete_one events are handled; other status events fall
                // through.
                if ("status".equals(message.getType())) {
                    if ("set".equals(message.getEvent())) {
                        Log.d(null, "ws onMessage() status");
                        handleStatus(message, false);
                    }
                    if ("delete_one".equals(message.getEvent())) {
                        Log.d(null, "ws onMessage() delete");
                        // The key is the trip id as a decimal string. "123" deletes cached trip
                        // 123, while "abc" throws NumberFormatException and is ignored.
                        KeyValue key = message.parseDataAs(KeyValue.class);
                        if (key != null && !TextUtils.isEmpty(key.key)) {
                            try {
                                TripsInteractorImpl.deleteCachedTrip(orderRepository, Long.parseLong(key.key));
                            } catch (NumberFormatException e) {
                                // do nothing
                            }
                        }
                    }
                }
                // browser, service_dialog and dialog payloads reach uiRouter only when they parse.
                if ("browser".equals(message.getType())) {
                    LinkItem item = message.parseDataAs(LinkItem.class);
                    if (item != null) {
                        Log.d(null, "wa onMessage() open browser = " + item.getCustomUrl());
                        uiRouter.sendMessage(item);
                    }
                }
                if ("service_dialog".equals(message.getType())) {
                    ServiceDialogSuggestion suggestion = message.parseDataAs(ServiceDialogSuggestion.class);
                    if (suggestion != null) {
                        Log.d(null, "wa onMessage() show services dialog");
                        uiRouter.sendMessage(suggestion);
                    }
                }
                if ("dialog".equals(message.getType())) {
                    OrderMessage msg = message.parseDataAs(OrderMessage.class);
                    if (msg != null) {
                        uiRouter.receivePushMessage(msg);
                    }
                }
                if ("sip".equals(message.getType())) {
                    handleSip(message);
                }
                // add stores a parsed offer and del removes one by offer id; other offer events
                // are ignored.
                if ("offer".equals(message.getType())) {
                    if ("add".equals(message.getEvent())) {
                        Log.d(null, "ws onMessage() received offer");
                        AuctionOffer offer = message.parseDataAs(AuctionOffer.class);
                        if (offer != null) {
                            offerRepository.saveOffer(offer);
                        }
                    }
                    if ("del".equals(message.getEvent())) {
                        Log.d(null, "ws onMessage() removed offer");
                        OfferRemovedContract offerRemoved = message.parseDataAs(OfferRemovedContract.class);
                        if (offerRemoved != null) {
                            offerRepository.deleteOffer(offerRemoved.getOfferId());
                        }
                    }
                }
                if ("menu_state".equals(message.getType())) {
                    MenuState menuState = message.parseDataAs(MenuState.class);
                    uiRouter.sendMessage(menuState);
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
            Log.d(null, "ws received data: " + bytes);
        }

        /**
         * A server-initiated close goes through closeConnection and starts no reconnect.
         */
        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            Log.d(null, "ws closing reason =" + reason);
            closeConnection();
        }

        /**
         * State is cleared here rather than through closeConnection, because closeConnection
         * returns early while connected is false, as it is when the handshake fails before onOpen.
         */
        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            Log.d(null, "ws failure. Exception message: " + t.getMessage());
            WebSocketService.this.webSocket = null;
            connected = false;
            uiRouter.connect(null, connected);
            stopLocationUpdates();
            // Retries with a null session, so createConnection falls back to AppRuntime's
            // settings; the retry counts against reconnectAttempts.
            createConnection(null, phone, false);
        }
    }
}
