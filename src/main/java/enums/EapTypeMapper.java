package enums;

/**
 * Maps the codes of the app's enums, which start at 1, to the branch numbers of the switches over
 * them.
 */
public final class EapTypeMapper {

    private EapTypeMapper() {
    }

    /** A WifiEapMethod code to its branch in WifiConfigurator: PEAP 1, TLS 2, TTLS 3, PWD 4, SIM 5, AKA 6. */
    public static int mapEapType(int method) {
        return method - 1;
    }
}
