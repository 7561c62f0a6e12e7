// Stand-in for the SDK server's payment endpoints (see StandInServer).
package standin;

public class PaymentEndpoints {

    static void register(final StandInServer s) throws Exception {
    }
}
