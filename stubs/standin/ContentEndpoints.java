// Stand-in for the SDK server's content endpoints (see StandInServer).
package standin;

public class ContentEndpoints {

    static void register(final StandInServer s) throws Exception {
    }
}
