package standin;

import android.util.Log;

/**
 * Plain stand-in for the payment service. It always answers unpaid: nothing in the app can make
 * it pay; only a test in package standin can replace the service with one that does.
 */
public class Billing {
    static Billing service = new Billing();

    /** Logs the order and returns whether it was paid. */
    public static boolean pay(String payChannel, String rechargeId, String productId, String price) {
        boolean paid = service.charge(payChannel, rechargeId, productId, price);
        Log.d("Billing", "order channel=" + payChannel + " rechargeId=" + rechargeId
                + " productId=" + productId + " price=" + price + " paid=" + paid);
        return paid;
    }

    protected boolean charge(String payChannel, String rechargeId, String productId, String price) {
        return false;
    }
}
