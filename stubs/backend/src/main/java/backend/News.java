// Stand-in for the app's backend: the news page the server links to from the app's menu (Hello's MenuItems, opened
// inside the app), and its subscribe button, a page-to-app macro (app:send) through which the app asks the server
// and closes the page with the answer.
package backend;

import com.google.gson.JsonArray;

import okhttp3.mockwebserver.MockResponse;

final class News {
    static final String PATH = "news";

    private News() {
    }

    /** The menu's link to the page; the app fills in #authKey# with its session key. */
    static JsonArray menuItems(String baseUrl) {
        JsonArray a = new JsonArray();
        a.add(Json.obj("Url", baseUrl + PATH + "?authKey=#authKey#", "Title", "News and offers", "Type", "NEWS", "Inside", true));
        return a;
    }

    /** The page, for the account of the session key in its address: a subscribe button, or the subscription it has. */
    static MockResponse page(State.Account a) {
        String body;
        if (a == null) {
            body = "<p>Log in to the app to get our news.</p><a href=\"app:closebrowser\">Back to the app</a>";
        } else if (Integer.valueOf(1).equals(a.emailSubscription)) {
            body = "<p>You get our news and offers" + (a.email == null ? "" : " at " + a.email) + ".</p>"
                    + "<a href=\"app:closebrowser\">Back to the app</a>";
        } else {
            body = "<p>New tariffs, promo codes and discounts: get them by e-mail.</p>"
                    + "<a href=\"app:send('NewsSubscribe')\">Subscribe</a>";
        }
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><title>News and offers</title></head><body>" + body + "</body></html>");
    }

    /** NewsSubscribe, sent by the page's button through the app: the account's e-mail subscription is on; the answer is a text. */
    static String subscribe(State.Account a) {
        a.emailSubscription = 1;
        return a.email == null ? "You are subscribed: add your e-mail in the profile to get the news"
                : "You are subscribed: the news will come to " + a.email;
    }
}
