/*
 * Extends NoteItem with an order's route stops, status, waiting deadline, closed flag, order id
 * and date text. Gson reads these from capitalised JSON keys. Parcelling writes the inherited note
 * fields first and the route fields after, and the Parcel constructor reads them back in that same
 * sequence.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RouteOrder extends NoteItem implements Parcelable {

	@SerializedName("RouteEx")
	public ArrayList<RoutePointResponse> routeStops;

	@SerializedName("Status")
	public String status;

	@SerializedName("WaitingDeadline")
	public long waitingDeadline;

	@SerializedName("Closed")
	public boolean closed;

	@SerializedName("OrderId")
	public Long orderId;

	@SerializedName("DateEx")
	public String dateText;

	public RouteOrder() {

	}

	@Override
	public String toString() {
		// Prints the date text and order id joined by a space, each shown as "null" when missing.
		return this.dateText + " " + this.orderId;
	}

	/**
	 * Restores the inherited NoteItem fields first, then its own.
	 */
	public RouteOrder(Parcel in) {
		id = in.readLong();
		noteId = in.readInt();
		user = in.readString();
		date = in.readString();
		driverName = in.readString();
		text = in.readString();
		type = in.readInt();
		isRead = in.readInt();
		// readValue restores a boxed Long, so a null orderId survives the round trip.
		orderId = (Long) in.readValue(Long.class.getClassLoader());
		// Each stop is read back with RoutePointResponse's class loader so its stored type can be
		// resolved.
		routeStops = in.readArrayList(RoutePointResponse.class.getClassLoader());
		dateText = in.readString();
		status = in.readString();
		// closed is stored as one byte, where any nonzero value means true.
		closed = in.readByte() != 0;
		waitingDeadline = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must stay identical to the reads in the Parcel constructor, inherited fields
		// first.
		dest.writeLong(id);
		dest.writeInt(noteId);
		dest.writeString(user);
		dest.writeString(date);
		dest.writeString(driverName);
		dest.writeString(text);
		dest.writeInt(type);
		dest.writeInt(isRead);
		dest.writeValue(orderId);
		dest.writeList(routeStops);
		dest.writeString(dateText);
		dest.writeString(status);
		dest.writeByte((byte) (closed ? 1 : 0));
		dest.writeLong(waitingDeadline);
	}

	public static final Parcelable.Creator<RouteOrder> CREATOR = new Parcelable.Creator<RouteOrder>() {
		@Override
		public RouteOrder createFromParcel(Parcel source) {
			return new RouteOrder(source);
		}

		@Override
		public RouteOrder[] newArray(int size) {
			return new RouteOrder[size];
		}
	};
}
