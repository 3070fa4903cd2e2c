// Stand-in for the app's backend: paying the driver by bank transfer instead of cash ("Pay2Driver" of a trip, as the
// app's Pay2Driver and PayCommand read it): an SMS transfer command for the client's bank and "I have paid", which the
// app sends as OrderPaid.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class PayDriver {
    /** The bank's number that takes transfer commands by SMS. */
    static final String BANK_SMS = "900";

    private PayDriver() {
    }

    /** Offered on a cash trip under way or completed (not cancelled), until the client says he has paid. */
    static boolean offered(State.Trip t) {
        return t.paymentId == 0 && t.driver != null && !t.paidToDriver
                && ("DOING".equals(t.status) || "CLOSED".equals(t.status));
    }

    /** The trip's Pay2Driver; null when it is not offered. */
    static JsonObject json(State.Trip t) {
        if (!offered(t)) return null;
        JsonArray commands = new JsonArray();
        commands.add(Json.obj("Type", "sms", "BankPhone", BANK_SMS,
                "Command", "TRANSFER " + Api.digits(t.driver.phone) + " " + t.price,
                "Text", "Transfer by SMS to " + BANK_SMS));
        commands.add(Json.obj("Type", "paid", "Text", "I have paid"));
        return Json.obj(
                "ButtonName", "Pay the driver by transfer",
                "Description", "Transfer " + Pricing.money(t.price) + " to " + t.driver.name + "'s card",
                "PayCommands", commands,
                "IsFloating", false);
    }

    /** OrderPaid: the client says he has paid the driver; the trip keeps it and shows it in its payments. */
    static JsonObject paid(Api api, State.Trip t) {
        if (!offered(t)) {
            return t.paid || t.paidToDriver ? Json.obj("Success", true, "Message", "The trip is paid")
                    : Json.obj("Success", false, "Message", "The trip is not paid yet");
        }
        t.paidToDriver = true;
        api.changed(t);
        return Json.obj("Success", true, "Message", t.driver.name + " is told you have paid " + Pricing.money(t.price));
    }
}
