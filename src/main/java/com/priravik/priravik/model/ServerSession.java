package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a token and the server it belongs to.
 */
public class ServerSession {

    @SerializedName("Token")
    public String token;

    @SerializedName("Server")
    public String server;

}
