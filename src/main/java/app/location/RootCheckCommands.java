package app.location;

/**
 * The command McSecurityActivity runs to find an su binary: it prints its path on a rooted
 * device.
 */
public final class RootCheckCommands {
    public static final RootCheckCommands INSTANCE = new RootCheckCommands();

    public final String[] command = {"/system/xbin/which", "su"};
}
