package layoutstate;

import androidx.constraintlayout.widget.ConstraintSet;

import java.util.ArrayList;

/**
 * One state of a ConstraintLayoutStates set (the library keeps its own class package-private):
 * the rules tried in order and the constraints applied when none of them matches.
 */
public final class StateGroup {
    public final ArrayList rules = new ArrayList();
    public ConstraintSet fallback;
}
