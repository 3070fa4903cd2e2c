// Stand-in for the app's backend: the web pages the server links to from Hello (ServiceRulesUrl, PrivacyPolicyUrl,
// UpdateUrl), at "<host>pages/<name>", written from the stand-in's tariffs, rules and settings.
package backend;

import okhttp3.mockwebserver.MockResponse;

final class Pages {
    static final String PATH = "pages/";

    private Pages() {
    }

    /** The page named after "/pages/": rules, privacy or update. */
    static MockResponse page(String name, Requirements requirements) {
        switch (name) {
            case "rules": return html(200, "Service rules", rules());
            case "privacy": return html(200, "Privacy policy", privacy(requirements));
            case "update": return html(200, "Update the app", requirements.updatePage());
            default: return html(404, "Not found", "<p>There is no page " + name + ".</p>");
        }
    }

    private static String rules() {
        StringBuilder tariffs = new StringBuilder();
        for (Seed.Tariff t : Seed.TARIFFS) tariffs.append("<li>").append(t.name).append(": ").append(Pricing.tariffDescription(t)).append("</li>");
        return "<p>A trip costs what its tariff says for the route:</p><ul>" + tariffs + "</ul>"
                + "<p>The driver waits " + Seed.FREE_WAIT_MINUTES + " min at the pickup point for free.</p>"
                + "<p>A trip paid from the personal account needs its price on the account when it is ordered.</p>"
                + "<p>A promo code adds " + Pricing.money(Seed.PROMO_BONUS) + " to the account; an account can use one promo code.</p>";
    }

    private static String privacy(Requirements requirements) {
        String fields = requirements.profileFields().isEmpty() ? "none" : String.join(", ", requirements.profileFields());
        return "<p>The service keeps your phone number, the profile you fill in (required: " + fields + "), your trips, "
                + "favourite addresses, trusted phones, support requests, bound cards (masked) and account movements.</p>"
                + "<p>Trusted phones get an SMS about your trip only when you ask for help.</p>";
    }

    private static MockResponse html(int code, String title, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }
}
