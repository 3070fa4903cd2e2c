/*
 * Represents an order-related message built from a string map, such as a push payload. The map
 * constructor reuses the no-argument constructor to get a fresh uuid, the active flag and both
 * creation clocks. It then copies the fields and parses the JSON "params" string with Gson.
 * Parcelling writes and reads every field in one fixed order, so a restored message keeps its uuid
 * and creation clocks. computeAge measures elapsed time from those stored clocks.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.priravik.priravik.utils.AppUtils;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.UUID;

public class OrderMessage implements Parcelable {

	public static class StatusNames{
		public static String delivered = "Delivered";
		public static String expired = "Expired";
	}

	/**
	 * Has no serialized name and is not read from the map, so it is generated locally and kept
	 * through parcelling.
	 */
	private String uuid;
	@SerializedName("orderid")
	private String orderId;
	@SerializedName("messageid")
	private String messageId;
	@SerializedName("messagetype")
	private String messageType;
	@SerializedName("message")
	private String messageText;
	@SerializedName("params")
	private InfoScreen params;
	private String timestamp;
	private boolean active;
	/**
	 * Wall-clock creation time, used by computeAge only when the monotonic clock cannot be
	 * compared.
	 */
	private long createdAtMillis;
	/**
	 * Time since boot at creation; it resets on reboot, which computeAge detects.
	 */
	private long realtimeStamp;

	public OrderMessage() {
		setActive(true);
		this.uuid = UUID.randomUUID().toString();
		this.createdAtMillis = System.currentTimeMillis();
		this.realtimeStamp = SystemClock.elapsedRealtime();
	}

	/**
	 * Must read in the exact order writeToParcel writes, and it restores the stored creation
	 * clocks rather than taking new ones.
	 */
	public OrderMessage(Parcel in) {
		uuid = in.readString();
		orderId = in.readString();
		messageId = in.readString();
		messageType = in.readString();
		messageText = in.readString();
		params = (InfoScreen) in.readValue(InfoScreen.class.getClassLoader());
		timestamp = in.readString();
		createdAtMillis = in.readLong();
		realtimeStamp = in.readLong();
		active = in.readByte() != 0;
	}

	public OrderMessage(Map<String, String> map) {
		// Runs first so the map fields are written over a message that already has its uuid,
		// active flag and timestamps.
		this();
		orderId = map.get("orderid");
		messageId = map.get("messageid");
		messageType = map.get("messagetype");
		messageText = map.get("message");
		final String paramsStr = map.get("params");
		try {
			// A missing or empty "params" leaves params null without invoking Gson.
			if (paramsStr != null && !paramsStr.isEmpty()) {
				Type typeToken = new TypeToken<InfoScreen>() {}.getType();
				this.params = new Gson().fromJson(paramsStr, typeToken);
			} else {
				this.params = null;
			}

		} catch (Exception e) {
			com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(e.getMessage() + " \\n\\n " + paramsStr);
			this.params = null;
		}
		timestamp = map.get("timestamp");
	}



	public static final Creator CREATOR = new Creator<OrderMessage>() {
		@Override
		public OrderMessage createFromParcel(Parcel in) {
			return new OrderMessage(in);
		}

		@Override
		public OrderMessage[] newArray(int size) {
			return new OrderMessage[size];
		}
	};

	/**
	 * Prefers the boot-relative clock. If it went backwards, for example stored 500000 but now
	 * 2000 after a reboot, it falls back to the wall-clock difference, and returns 0 if that is
	 * negative too or the message is null.
	 */
	public static long computeAge(OrderMessage message) {
		long age = 0;
		if (message != null) {
			final long elapsed = SystemClock.elapsedRealtime() - message.getRealtimeStamp();
			if (elapsed < 0) {
				age = System.currentTimeMillis() - message.getCreatedAt();
				if (age < 0) {
					return 0;
				}
			} else {
				age = elapsed;
			}
		}
		return age;
	}

	public long getRealtimeStamp() {
		return realtimeStamp;
	}

	public long getCreatedAt() {
		return createdAtMillis;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns null for a null or empty text; otherwise AppUtils.boldMarkedText builds the
	 * SpannableString.
	 */
	public SpannableString getMessageText() {
		if (!TextUtils.isEmpty(messageText)) {
			return AppUtils.boldMarkedText(messageText);
		}
		return null;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Requires the exact class, so subclasses never equal an OrderMessage.
		if (o == null || OrderMessage.class != o.getClass()) return false;

		OrderMessage that = (OrderMessage) o;

		if (createdAtMillis != that.createdAtMillis) return false;
		if (realtimeStamp != that.realtimeStamp) return false;
		if (active != that.active) return false;
		if (uuid != null ? !uuid.equals(that.uuid) : that.uuid != null) return false;
		if (orderId != null ? !orderId.equals(that.orderId) : that.orderId != null) return false;
		if (messageId != null ? !messageId.equals(that.messageId) : that.messageId != null)
			return false;
		if (messageType != null ? !messageType.equals(that.messageType) : that.messageType != null)
			return false;
		if (messageText != null ? !messageText.equals(that.messageText) : that.messageText != null)
			return false;
		// params is left out of both equals and hashCode.
		return timestamp != null ? timestamp.equals(that.timestamp) : that.timestamp == null;
	}

	@Override
	public int hashCode() {
		int result = uuid != null ? uuid.hashCode() : 0;
		result = 31 * result + (orderId != null ? orderId.hashCode() : 0);
		result = 31 * result + (messageId != null ? messageId.hashCode() : 0);
		result = 31 * result + (messageType != null ? messageType.hashCode() : 0);
		result = 31 * result + (messageText != null ? messageText.hashCode() : 0);
		result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
		result = 31 * result + (int) (createdAtMillis ^ (createdAtMillis >>> 32));
		result = 31 * result + (int) (realtimeStamp ^ (realtimeStamp >>> 32));
		result = 31 * result + (active ? 1 : 0);
		return result;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return this.active;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getMessageType() {
		return messageType;
	}

	// Orders give 2, chat, review and login requests give 1, balance gives 4, anything else 3.
	public int getMessageTypeCode() {

		switch (this.messageType) {
			case MessageType.ORDER:
				return 2;
			case MessageType.CHAT:
			case MessageType.ORDER_REVIEW:
			case MessageType.APP_REQUEST:
				return 1;
			case MessageType.CLIENT_BALANCE:
				return 4;
		}

		return 3;

	}

	@Override
	public String toString() {
		return uuid + " " + messageId  + " " + orderId + " " + messageType + " " + messageText + " " + timestamp;
	}

	/**
	 * A null or empty uuid is replaced once with a random one and stored, so repeated calls return
	 * the same value.
	 */
	public String getUuid() {
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
		}
		return uuid;
	}

	public String getOrderId() {
		return orderId;
	}

	/**
	 * Yields the numeric orderId, for example "123" gives 123, and gives 0 when the id is null or
	 * not a valid long such as "A12".
	 */
	public long getOrderNumber(){
		final long orderNumber;

		try{
			orderNumber = Long.valueOf(this.orderId);
		}catch (NumberFormatException nfe){
			return 0;

		}

		return orderNumber;

	}

	public InfoScreen getParams() {
		return params;
	}

	public void setParams(InfoScreen params) {
		this.params = params;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uuid);
		dest.writeString(orderId);
		dest.writeString(messageId);
		dest.writeString(messageType);
		dest.writeString(messageText);
		// writeValue stores params through the Parcel's generic value encoding, and the
		// constructor reads it back with InfoScreen's class loader.
		dest.writeValue(params);
		dest.writeString(timestamp);
		dest.writeLong(createdAtMillis);
		dest.writeLong(realtimeStamp);
		dest.writeByte((byte) (active ? 1 : 0));
	}

	private static class MessageType {
		static final String APP_REQUEST = "LOGIN";
		static final String ORDER = "CLI_ORD";
		static final String CHAT = "CLI_CHAT";
		static final String ORDER_REVIEW = "ORDER_REVIEW";
		static final String CLIENT_BALANCE = "CLI_SALDO";
	}

}
