package standin;

/** Test-only: makes the billing stand-in answer paid, or plain again. */
public class PaidBilling extends Billing {
    public static void install(boolean paid) {
        service = paid ? new PaidBilling() : new Billing();
    }

    @Override
    protected boolean charge(String payChannel, String rechargeId, String productId, String price) {
        return true;
    }
}
