package res.ids;

/**
 * Fixed style identifiers compared by value. Each must stay unique and match the packaged
 * resources.
 */
public abstract class StyleIds {
    public static final int TextAppearance_Compat_Notification = 2131886438;
    public static final int TextAppearance_Compat_Notification_Info = 2131886439;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131886441;
    public static final int TextAppearance_Compat_Notification_Time = 2131886444;
    public static final int TextAppearance_Compat_Notification_Title = 2131886446;
    public static final int Widget_Compat_NotificationActionContainer = 2131886679;
    public static final int Widget_Compat_NotificationActionText = 2131886680;
    public static final int Widget_Support_CoordinatorLayout = 2131886811;
}
