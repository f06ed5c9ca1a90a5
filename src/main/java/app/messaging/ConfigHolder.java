package app.messaging;

public abstract class ConfigHolder {
    /**
     * Created once at class initialization and shared by every user of this holder.
     */
    public static final z2.e_2 defaultInstance = new z2.e_2(1);
}
