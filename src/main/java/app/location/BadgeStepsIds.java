package app.location;

/**
 * Two int constants, fixed at class load, with consecutive values.
 */
public abstract class BadgeStepsIds {
    public static final int mtrl_badge_content_description;
    public static final int steps_prov_mx_attempts_made;

    static {
        mtrl_badge_content_description = 2131689472;
        steps_prov_mx_attempts_made = 2131689473;
    }
}
