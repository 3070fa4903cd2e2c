/*
 * Enumerates the server requests the API layer can make, pairing each with the string sent to the
 * server and its relations. Most strings are method names, while a few are versioned paths
 * starting with "api/". Constants carrying ActionRelation.TRIP belong to a trip; the others get an
 * empty relations array. ErrorHandler receives an Action, so failure handling can depend on the
 * request.
 */
package com.priravik.priravik.api

/**
 * Both properties are var and enum constants are singletons, so a change made anywhere at runtime
 * is seen process-wide. Each constant without an explicit array gets its own new empty array.
 */
enum class Action(var action: String, var relations: Array<ActionRelation> = arrayOf()) {
    EMPTY(""),
    /**
     * Constants passing arrayOf(ActionRelation.TRIP) relate to a trip, whether they read or change
     * it.
     */
    ACCEPT_OFFER("AcceptOffer", arrayOf(ActionRelation.TRIP)),
    ACCOUNT_MOVEMENTS("AccountMovementsEx"),
    ACQUIRING_ADD_PAY("AcquiringAddPay"),
    ACTIVATE_PROMO("ActivatePromoEx"),
    ADDRESSES_EX("AddressesEx"),
    ADD_WAIT_TIME("AddWaitTime", arrayOf(ActionRelation.TRIP)),
    ALFA_CREATE_BINDING("AlfaCreateBinding"),
    ALFA_DELETE_BINDING("AlfadeleteBinding"),
    BANK_CARDS("GetBankCards"),
    CALCULATE("CalculatePost"),
    CALL_TO("CallTo", arrayOf(ActionRelation.TRIP)),
    CANCEL_ORDER("OrderCancelEx", arrayOf(ActionRelation.TRIP)),
    CANCEL_REASONS("GetOrderCancelTypeEx", arrayOf(ActionRelation.TRIP)),
    CARRIERS_CALCULATE("CarriersCalculatePost"),
    CHAT_MESSAGES("ChatMessages", arrayOf(ActionRelation.TRIP)),
    CITIES_EX("CitiesEx"),
    CLEAR_HISTORY_ADDRESSES("ClearHistoryAddresses"),
    CLIENT_GO_OUT("WaitMe", arrayOf(ActionRelation.TRIP)),
    /**
     * A path-style value with a version segment, unlike the bare method names around it.
     */
    COUNTRIES("api/v2/countries"),
    CREATED_TICKETS("CreatedTickets", arrayOf(ActionRelation.TRIP)),
    DECLINE_OFFER("DeclineOffer", arrayOf(ActionRelation.TRIP)),
    EDIT("EditPost"),
    EMERGENCY_ADD("api/v1/emergency-phones"),
    /**
     * EMERGENCY_EDIT and EMERGENCY_DEL have identical strings ending in a slash. The string cannot
     * tell them apart, so code must compare the constants, not their action values.
     */
    EMERGENCY_EDIT("api/v1/emergency-phones/"),
    EMERGENCY_DEL("api/v1/emergency-phones/"),
    EMERGENCY_PHONES("api/v1/emergency-phones"),
    FAVORITES("Templates"),
    FAVORITES_DEL("TemplateDel"),
    FAVORITES_SET("TemplateSetPost"),
    GET_CALL_CONTACTS("CallTypes", arrayOf(ActionRelation.TRIP)),
    GET_CITY("GetCityEx"),
    GET_MARKER_COLORS("GetMarkerColors"),
    GET_MEET_POINTS("MeetPoints"),
    GET_MY_LOCATION("GetMyLocation"),
    GET_MY_PROMO("GetMyPromoEx"),
    GET_MY_PROMO_OLD("GetMyPromo"),
    GET_PAYMENT_METHODS("GetPaymentMethodsPost", arrayOf(ActionRelation.TRIP)),
    GET_SEND_CODE_TYPES("SendCodeTypes"),
    GET_TARIFF_DESCRIPTION("GetTariffDescription"),
    GET_VMESTE_LINK("GetVmesteLoginLinkEx"),
    HELLO("Hello"),
    HISTORY_DELETE("MarkDeleted", arrayOf(ActionRelation.TRIP)),
    NEAR_DRIVERS("NearDrivers"),
    NOTIFY("Notify", arrayOf(ActionRelation.TRIP)),
    OFFER_FROM_COMMENT("OfferFromComment"),
    ORDER("OrderPost"),
    ORDER_PAID("OrderPaid", arrayOf(ActionRelation.TRIP)),
    ORDER_SET("OrderSetPost"),
    PING("Ping"),
    PROFILE("Profile"),
    REPLENISHMENT_INFO("ReplenishmentInfo"),
    SAVE_ORDER_REVIEW_POST("SaveOrderReviewPost"),
    SEND_CHAT_MESSAGE("SendChatMessage", arrayOf(ActionRelation.TRIP)),
    SEND_CODE2("SendCode2"),
    SEND_INSTALL_REFERRER("SetInstallInfo"),
    SEND_PUSH_TOKEN("SetPushTokenPost"),
    SEND_RECEIPT("SendReceipt", arrayOf(ActionRelation.TRIP)),
    SEND_TICKET_POST("SendTicketPost"),
    SETTINGS("Settings"),
    SET_DEFAULT_BANK_CARD("SetDefaultBankCard"),
    SET_MESSAGE_STATUS("SetMessageStatusEx", arrayOf(ActionRelation.TRIP)),
    SET_SERVICES("ServicesSetPost", arrayOf(ActionRelation.TRIP)),
    START_AUCTION("OpenAuction", arrayOf(ActionRelation.TRIP)),
    STATUS("Status", arrayOf(ActionRelation.TRIP)),
    STOP_AUCTION("CloseAuction", arrayOf(ActionRelation.TRIP)),
    TARIFFS_CALCULATE("TariffsCalculatePost"),
    TEMPLATE_SET_ORDER("TemplateSetOrder"),
    TICKET_MESSAGES("TicketMessages"),
    TICKET_TYPES("TicketTypes"),
    TRACK_ORDER("TrackOrderById", arrayOf(ActionRelation.TRIP)),
    VALIDATE_POINT("ValidatePoint"),
    TARIFFS("TariffsEx")
}
