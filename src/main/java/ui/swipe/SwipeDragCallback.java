/*
 * Drives a horizontal swipe-to-dismiss drag of a view for a SwipeDismissBehavior. Q0 records the
 * pointer and the view's starting left edge in initialLeft. That edge is what p clamps movement
 * against, what S0 fades the view by, and what T0 measures from when it slides the view a full
 * width away or back. activePointerId is -1 between drags, and k1 lets a pointer capture only when
 * none is active or it is the same one. The vertical position never changes, because q returns the
 * current top.
 */
package ui.swipe;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.textfield.b_2;

import java.util.WeakHashMap;

import p0.x_2;

import app.helpers.l_2;

public final class SwipeDragCallback extends l_2 {
    /**
     * Left edge of the child when it was captured; every offset, clamp bound and settle target is
     * measured from it.
     */
    public int initialLeft;
    public final SwipeDismissBehavior swipeBehavior;
    /**
     * Pointer that owns the current drag, or -1 when none does.
     */
    public int activePointerId;

    public SwipeDragCallback(SwipeDismissBehavior behavior) {
        this.swipeBehavior = behavior;
        this.activePointerId = -1;
    }

    /**
     * Stores the capturing pointer and the child's left edge, and asks the parent not to intercept
     * later touches so the drag stays with this child.
     */
    @Override
    public final void Q0(View child, int activePointerId) {
        this.activePointerId = activePointerId;
        this.initialLeft = child.getLeft();
        ViewParent parent = child.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public final void R0(int state) {
        this.swipeBehavior.getClass();
    }

    /**
     * Fades the child by its horizontal position. It is fully opaque up to initialLeft plus width
     * times the behavior's d, fully transparent from initialLeft plus width times its e, and
     * linear in between. With initialLeft 0, width 200, d 0.1 and e 0.6, the bounds are 20 and
     * 120, and left 70 gives alpha 1 - 50 / 100 = 0.5.
     */
    @Override
    public final void S0(View child, int left, int dy) {
        float startAlphaSwipeDistance = (((float) this.initialLeft) + (((float) child.getWidth()) * this.swipeBehavior.d));
        float endAlphaSwipeDistance = (((float) this.initialLeft) + (((float) child.getWidth()) * this.swipeBehavior.e));
        float fLeft = (float) left;
        if (fLeft <= startAlphaSwipeDistance) {
            child.setAlpha(1.0f);
        } else if (fLeft >= endAlphaSwipeDistance) {
            child.setAlpha(0.0f);
        } else {
            child.setAlpha(Math.min(Math.max(0.0f, 1.0f - ((fLeft - startAlphaSwipeDistance) / (endAlphaSwipeDistance - startAlphaSwipeDistance))), 1.0f));
        }
    }

    /**
     * On release, decides whether to dismiss and clears activePointerId so a new pointer can
     * capture. The child then settles either one full width away from initialLeft or back at it.
     */
    @Override
    public final void T0(View child, float xvel, float yvel) {
        int targetLeft;
        boolean dismiss = false;
        this.activePointerId = -1;
        int childWidth = child.getWidth();
        boolean isRtl = true;
        if (xvel != 0.0f) {
            boolean flingDismiss = false;
            WeakHashMap weakHashMap = x_2.a;
            if (child.getLayoutDirection() != 1) {
                isRtl = false;
            }
            // Direction 0 dismisses towards the end, 1 towards the start, 2 either way.
            int direction = this.swipeBehavior.c;
            // Any other value of c never dismisses on a fling, and in right-to-left layouts the
            // sign of xvel that dismisses is flipped.
            if (direction == 2) {
                flingDismiss = true;
            } else if (direction == 0) {
                if (isRtl) {
                    flingDismiss = xvel < 0.0f;
                } else {
                    flingDismiss = xvel > 0.0f;
                }
            } else if (direction == 1) {
                if (isRtl) {
                    flingDismiss = xvel > 0.0f;
                } else {
                    flingDismiss = xvel < 0.0f;
                }
            }
            if (flingDismiss) {
                dismiss = true;
            }
        } else {
            // Without a fling, the child must have moved at least half its width, rounded, in
            // either direction; with width 301 the threshold is Math.round(150.5) = 151 pixels.
            int scrollX = child.getLeft() - this.initialLeft;
            float viewWidth = (float) child.getWidth();
            this.swipeBehavior.getClass();
            if (Math.abs(scrollX) >= Math.round(viewWidth * 0.5f)) {
                dismiss = true;
            }
        }
        if (dismiss) {
            // The exit side follows a leftward fling or a left offset. With initialLeft 0, width
            // 200, left -120 and no velocity, the target is -200, and a rightward fling from a
            // left offset still exits left.
            targetLeft = (xvel < 0.0f || child.getLeft() < this.initialLeft) ? this.initialLeft - childWidth : this.initialLeft + childWidth;
        } else {
            targetLeft = this.initialLeft;
        }
        b_2 dismissRunnable = null;
        // When the behavior's a.r call returns true for the target, a b_2 built from the behavior,
        // the child and the dismiss flag is posted to run on the next animation frame.
        if (this.swipeBehavior.a.r(targetLeft, child.getTop())) {
            dismissRunnable = new b_2(this.swipeBehavior, child, dismiss);
        }
        if (dismissRunnable == null) {
            // Already at the target, so nothing settles: the dismissal is reported at once.
            if (dismiss && this.swipeBehavior.listener != null) {
                this.swipeBehavior.listener.onDismiss(child);
            }
            return;
        }
        WeakHashMap weakHashMap2 = x_2.a;
        child.postOnAnimation(dismissRunnable);
    }

    @Override
    public final boolean k1(int pointerId, View child) {
        // A child is captured only when no pointer owns the drag or the same pointer returns, and
        // the behavior's s check accepts the child.
        int i = this.activePointerId;
        return (i == -1 || i == pointerId) && this.swipeBehavior.s(child);
    }

    /**
     * Clamps the proposed left to a width-long range beside initialLeft that depends on c and the
     * layout direction. For c 0 in left-to-right with initialLeft 10 and width 100, the range is
     * 10 to 110, so 150 becomes 110 and -30 becomes 10. Values of c other than 0 and 1 allow a
     * full width on either side.
     */
    @Override
    public final int p(int left, View child) {
        int min;
        int max;
        int rDir;
        WeakHashMap weakHashMap = x_2.a;
        if (child.getLayoutDirection() == 1) {
            rDir = 1;
        } else {
            rDir = 0;
        }
        int direction = this.swipeBehavior.c;
        if (direction != 0) {
            if (direction == 1) {
                if (rDir == 0) {
                    min = this.initialLeft - child.getWidth();
                    max = this.initialLeft;
                } else {
                    min = this.initialLeft;
                    max = min + child.getWidth();
                }
            } else {
                min = this.initialLeft - child.getWidth();
                max = this.initialLeft + child.getWidth();
            }
        } else if (rDir != 0) {
            min = this.initialLeft - child.getWidth();
            max = this.initialLeft;
        } else {
            min = this.initialLeft;
            max = min + child.getWidth();
        }
        return Math.min(Math.max(min, left), max);
    }

    /**
     * Keeps the current top, so vertical movement is ignored.
     */
    @Override
    public final int q(int top, View child) {
        return child.getTop();
    }

    /**
     * Reports the child's width, the same distance that bounds p's clamp and T0's settle target.
     */
    @Override
    public final int s0(View child) {
        return child.getWidth();
    }
}
