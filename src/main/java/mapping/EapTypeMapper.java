package mapping;

/**
 * Switch maps of the app's numbered settings: the 1-based codes as 0-based cases.
 */
public final class EapTypeMapper {
    private EapTypeMapper() {
    }

    /** Case of a BackgroundImgPosition (1 to 4). */
    public static int ordinal(int backgroundImgPosition) {
        return backgroundImgPosition - 1;
    }

    /** Case of a KioskController.loadPhase (1 to 5). */
    public static int mapPhase(int loadPhase) {
        return loadPhase - 1;
    }

    /** Case of a WifiEapMethod code in WifiConfigurator: PEAP 1, TLS 2, TTLS 3, PWD 4, SIM 5, AKA 6. */
    public static int mapEapType(int method) {
        return method - 1;
    }
}
