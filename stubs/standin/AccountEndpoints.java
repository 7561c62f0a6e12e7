// Stand-in for the SDK server's account endpoints (see StandInServer).
package standin;

public class AccountEndpoints {

    static void register(final StandInServer s) throws Exception {
    }
}
