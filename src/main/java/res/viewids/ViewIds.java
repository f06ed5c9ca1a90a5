package res.viewids;

/**
 * Fixed view identifier. It must match the packaged resources.
 */
public abstract class ViewIds {
    public static final int view_tree_view_model_store_owner = 2131296981;
}
