/*
 * Stand-in for the gateway server, which can't be had here: the payment step of COMPRAR_CREDITO.
 * The stand-in holds one Billing; the default, UNPAID, approves nothing, so a purchase is answered
 * as not approved and no pass is created. Only a test may install a paying Billing, through
 * StandInGateway.setBilling.
 */
package standin.gateway;

public interface Billing {

    /** Charges the purchase (user, card, plan, value); true when the payment is approved. */
    boolean approve(GatewayState.Purchase purchase);

    Billing UNPAID = new Billing() {
        @Override
        public boolean approve(GatewayState.Purchase purchase) {
            return false;
        }
    };
}
