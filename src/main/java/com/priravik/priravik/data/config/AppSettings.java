/*
 * Holds the settings and profile data the app receives as JSON, with each field bound to a server
 * key through Gson's @SerializedName. Most fields are public and read directly. The name parts,
 * email and birth date are private and go through getters and setters, and getFullName joins the
 * three name parts into one display string. Boxed fields such as Integer and Boolean stay null
 * when their key is absent, while primitive fields fall back to zero or false, so "not sent" can
 * be told apart only for the boxed ones.
 */
package com.priravik.priravik.data.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.priravik.priravik.model.AlertLevels;
import com.priravik.priravik.model.AnalyticsSettings;
import com.priravik.priravik.model.CustomSplashSettings;
import com.priravik.priravik.model.KeyValue;
import com.priravik.priravik.model.LinkItem;
import com.priravik.priravik.model.RequiredProfileField;
import com.priravik.priravik.model.RoutePointResponse;
import com.priravik.priravik.model.ServerSession;
import com.priravik.priravik.model.TileSourceInfo;
import com.priravik.priravik.model.ride.OrderCounts;

import java.util.ArrayList;
import java.util.List;

public class AppSettings {
    public enum AuthCodeResult {
        @SerializedName("-2")
        OUTDATED_CODE,
        @SerializedName("-4")
        INCORRECT_CODE,
        @SerializedName("-3")
        TOO_MANY_ATTEMPTS,
        @SerializedName("-20")
        IN_BLACK_LIST,
        @SerializedName("0")
        SUCCESS
    }

    public long localTimestamp;

    @SerializedName("AddressesList4FirstPoint")
	public boolean addressesList4FirstPoint;
	@SerializedName("Latitude")
	public double latitude;
	@SerializedName("Longitude")
	public double longitude;
	@SerializedName("Success")
	public boolean success;
	@SerializedName("PhoneId")
	public long phoneId;
	@SerializedName("CopyrightUrl")
	public String copyrightUrl;
	@SerializedName("CenterMapToAddress")
	public boolean centerMapToAddress;
	@SerializedName("CallCenterNumberText")
	public String callCenterNumberText;
	/**
	 * Private, like patronymic, name, email and birth, so access goes through the getters and
	 * setters at the end of the class.
	 */
	@SerializedName("Surname")
	private String surname;
	@SerializedName("Patronymic")
	private String patronymic;
	@SerializedName("Message")
	public String message;
	@SerializedName("CallCenterNumber")
	public String callCenterNumber;
	@SerializedName("EnablePromo")
	public int enablePromo;
	@SerializedName("ServiceRulesUrl")
	public String serviceRulesUrl;
	@SerializedName("PrivacyPolicyUrl")
	public String privacyPolicyUrl;
	@SerializedName("AddressesList4OtherPoints")
	public boolean addressesList4OtherPoints;
	@SerializedName("NeedShowPromoViewInAuth")
	public boolean needShowPromoViewInAuth;
	@SerializedName("EnableUseNewPremiumProgram")
	public int enableUseNewPremiumProgram;
	@SerializedName("OpenSearchSourcePoint")
	public boolean openSearchSourcePoint;
	@SerializedName("EntranceRequired")
	public boolean entranceRequired;
	@SerializedName("DisableChangeHouseAndEntrance")
	public boolean disableChangeHouseAndEntrance;
	@SerializedName("AlertLevels")
	public AlertLevels alertLevels;
	@SerializedName("ServerTimeStamp")
	public long serverTimeStamp;
	@SerializedName("HideSurname")
	public int hideSurname;
	@SerializedName("HidePatronymic")
	public int hidePatronymic;
	@SerializedName("AuthCode")
	public AuthCodeResult authCode;
	@SerializedName("AuthKey")
	public String authKey;
	@SerializedName("NeedShowDialogWithSuggestedCity")
	public boolean needShowDialogWithSuggestedCity;
    @SerializedName("ImmediateUpdate")
    public boolean immediateUpdate;

	@SerializedName("LastChanges")
	public OrderCounts lastChanges;

	@SerializedName("Order4OtherPhones")
	public boolean order4OtherPhones;

    @SerializedName("GarantUrl")
    public String garantUrl;

	@SerializedName("UpdateUrl")
	public String updateUrl;

	@SerializedName("Currency")
	public String currency;

    @SerializedName("SocketToolkit")
    public ServerSession socketToolkit;

    @SerializedName("AnalyticsSettings")
    public AnalyticsSettings analyticsSettings;

	@SerializedName("TileSourceInfo")
	public TileSourceInfo tileSourceInfo;

	@SerializedName("TimeZoneName")
	public String timeZoneName;

    @SerializedName("Email")
    private String email;

	/**
	 * Boxed Integer, so null means the key was missing or null, not zero. The same holds for
	 * emailSubscription, minPreOrderTime and suggestedCity.
	 */
	@SerializedName("PlaceId")
	public Integer placeId;

	@SerializedName("Birth")
	private String birth;

	@SerializedName("Name")
	private String name;

	@SerializedName("EmailSubscription")
	public Integer emailSubscription;

	@SerializedName("CustomSplashSettings")
	public CustomSplashSettings customSplashSettings;

	@SerializedName("HolidayImage")
	public String holidayImage;

	@SerializedName("DisableCustomNotification")
	public boolean disableCustomNotification;

    @SerializedName("MinPreOrderTime")
    public Integer minPreOrderTime;

	@SerializedName("SuggestedCity")
	public Integer suggestedCity;
	@SerializedName("ChangeCity")
	public boolean changeCity;
	@SerializedName("NeedSelectCity")
	public boolean needSelectCity;
	@SerializedName("AutoChangeCity")
	public boolean autoChangeCity;

	@SerializedName("ImageResources")
	public ImageResources imageResources;

	@SerializedName("SuggestedLocation")
	public RoutePointResponse suggestedLocation;

	@SerializedName("MenuItems")
    public List<LinkItem> menuItems;

    @SerializedName("Interface")
    public Interface interfaceSettings;

    @SerializedName("ReviewPositive")
	public List<KeyValue> reviewPositive;

	@SerializedName("ReviewNegative")
	public List<KeyValue> reviewNegative;

    @SerializedName("NeedOpenTripsTab")
    public int needOpenTripsTab;

    @SerializedName("CardBindingAllowed")
	public boolean cardBindingAllowed;

    @SerializedName("SosEnabled")
    public boolean sosEnabled;

    @SerializedName("RepeatOrderEnabled")
    public boolean repeatOrderEnabled;

    @SerializedName("ReceiverFields")
    public List<String> receiverFields;

    @SerializedName("SenderFields")
    public List<String> senderFields;

    /**
     * Boxed Boolean with three states: true, false, or null when the server omitted it. Unboxing
     * it directly throws NullPointerException when it is null.
     */
    @SerializedName("TariffDescriptionEnabled")
    public Boolean tariffDescriptionEnabled;

	@SerializedName("Map")
	public MapFlags map;

	@SerializedName("ProfileRequiredFields")
	public ArrayList<RequiredProfileField> profileRequiredFields;

	/**
	 * Builds "surname name patronymic", skipping any part that TextUtils.isEmpty reports as null
	 * or empty. Each of the first two parts is followed by a space, so surname "A" and name "B"
	 * with no patronymic give "A B " with a trailing space. All three parts empty give "".
	 */
	public String getFullName() {
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(surname)) {
			builder.append(surname);
			builder.append(" ");
		}
		if (!TextUtils.isEmpty(name)) {
			builder.append(name);
			builder.append(" ");
		}
		if (!TextUtils.isEmpty(patronymic)) {
			builder.append(patronymic);
		}
		return builder.toString();
	}

    public String getBirth() {
        return birth;
    }

    public String getEmail() {
        return email;
    }

	/**
	 * True only when name is neither null nor the empty string. Surname and patronymic are not
	 * checked.
	 */
	public boolean hasName() {
		return !TextUtils.isEmpty(name);
	}

    public String getSurname() {
        return surname;
    }

    public String getPatronymic() {
        return patronymic;
    }

    public String getName() {
        return name;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

	public void setPatronymic(String patronymic) {
		this.patronymic = patronymic;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}
}
