package app.addon;

/** Stand-in for Gson's ObjectConstructor as AddonManager's library part implements it. */
interface ObjectConstructor {
    Object p();
}
