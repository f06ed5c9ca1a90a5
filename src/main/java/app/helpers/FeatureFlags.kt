package app.helpers

/** The switch that MediaUtils.isEnabledFlag reads; nothing in the app sets it. */
object FeatureFlags {
    @JvmField
    var enabled = false
}
