// Stand-in for the app's backend: checks that a posted order is priced from its route.
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TaxiBackendTest {
    private static final String PHONE = "79171234567";
    private final OkHttpClient client = new OkHttpClient();
    private TaxiBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TaxiBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private JsonObject call(String action, String query, JsonObject body) throws Exception {
        HttpUrl url = HttpUrl.get(backend.url() + "Services/Public.svc/" + action + "?" + query);
        Request.Builder request = new Request.Builder().url(url);
        if (body != null) request.post(RequestBody.create(MediaType.get("application/json"), body.toString()));
        try (Response response = client.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    @Test
    public void postedOrderIsPricedFromItsRoute() throws Exception {
        String authKey = call("SendCode2", "phone=" + PHONE + "&type=sms", null).get("AuthKey").getAsString();
        String code = backend.smsCodeFor(PHONE);
        JsonObject hello = call("Hello", "phone=" + PHONE + "&code=" + code + "&authKey=" + authKey, null);
        assertTrue(hello.get("Success").getAsBoolean());
        String session = "phone=" + PHONE + "&authKey=" + authKey;

        JsonObject order = new JsonObject();
        order.add("tariffs", JsonParser.parseString("[2]"));
        order.addProperty("startLatitude", 55.7887);
        order.addProperty("startLongitude", 49.0997);
        order.addProperty("endLatitude", 55.6086);
        order.addProperty("endLongitude", 49.2786);
        order.addProperty("rem", "");
        JsonObject posted = call("OrderPost", session, order);
        assertTrue(posted.get("Success").getAsBoolean());
        long orderId = posted.get("ID").getAsLong();

        // Tariff 2 costs 149 + 24 per km of the great-circle distance between the points.
        double p1 = Math.toRadians(55.7887);
        double p2 = Math.toRadians(55.6086);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(49.2786 - 49.0997) / 2), 2);
        double km = 2 * 6371.0088 * Math.asin(Math.sqrt(a));
        long expected = Math.round(149 + 24 * km);

        JsonObject trip = call("Status", session + "&orderId=" + orderId, null);
        assertEquals("ENTERED", trip.get("StatusCode").getAsString());
        assertEquals(expected, trip.get("Price").getAsLong());
        assertEquals(expected, Long.parseLong(call("CalculatePost", session, order).get("Price").getAsString()));
    }
}
