package stubserver;

import com.google.gson.JsonObject;

/** Test code alone marks an order of the stand-in server paid: the stand-in itself never takes a payment. */
public final class Payments {
    private Payments() {
    }

    public static boolean markPaid(PlatformServer server, String orderId) {
        synchronized (server) {
            PlatformServer.Order o = server.orders.get(orderId);
            if (o == null) {
                return false;
            }
            o.paid = true;
            for (JsonObject c : server.accounts.get(o.username).coupons) {
                if (c.get("coupon_id").getAsInt() == o.couponId) {
                    c.addProperty("use_status", 3);
                }
            }
            PlatformServer.log("order " + orderId + " marked paid");
            return true;
        }
    }
}
