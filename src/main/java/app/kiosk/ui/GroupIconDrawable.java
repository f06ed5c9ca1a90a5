/*
 * Draws a group icon: a rounded square background with up to four child icons laid out as a 2x2
 * grid. The constructor derives padding, half size and offset from one icon size and takes a
 * separate drawable for each shown child; draw then places those drawables in quadrants from those
 * values. draw also animates, moving scale toward 1 and fading iconPaint up to opaque,
 * invalidating itself until the alpha reaches 255.
 */
package app.kiosk.ui;

import com.almevel.peltalia.R;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Objects;

public final class GroupIconDrawable extends Drawable {
    public static final float INSET_FACTOR = 1.0f - ((float) Math.sqrt(3.0d)) / 2.0f;
    /**
     * About 0.211, while INSET_FACTOR is about 0.134; their difference, about 0.077, is the share
     * of the half size plus two paddings used as offset.
     */
    public static final float OFFSET_FACTOR = ((float) (Math.sqrt(3.0d) - 1.0d)) / (((float) Math.sqrt(3.0d)) * 2.0f);
    public final Paint backgroundPaint;
    public final Paint borderPaint;
    public final float iconSize;
    public final Drawable[] icons;
    public final Paint iconPaint;
    public final int iconCount;
    public final int mHalfSize;
    public final float offset;
    public final float padding;
    public float scale = 1.0f;

    public GroupIconDrawable(Context context, KioskItem view) {
        Objects.toString(view.getLabel());
        float dimension = context.getResources().getDimension(17104896);
        float launcherLargeIconSize = ((ActivityManager) context.getSystemService("activity")).getLauncherLargeIconSize();
        // use the larger of the two icon sizes
        if (!(dimension > launcherLargeIconSize)) {
            dimension = launcherLargeIconSize;
        }
        ArrayList arrayList = view.children;
        int size = arrayList.size();
        // At most four children are shown; any beyond the fourth are ignored, and fewer than four
        // leave the later quadrants empty.
        int count = size > 4 ? 4 : size;
        Drawable[] drawableArr = new Drawable[count];
        for (int index = 0; index < count; index++) {
            drawableArr[index] = null;
        }
        this.icons = drawableArr;
        this.iconCount = count;
        this.iconSize = dimension;
        this.mHalfSize = Math.round(this.iconSize / 2.0f);
        this.padding = this.iconSize / 25.0f;
        // Example with iconSize 100: padding 4, mHalfSize 50, offset about 0.077 * (50 + 8) =
        // 4.48.
        this.offset = (OFFSET_FACTOR - INSET_FACTOR) * ((this.iconSize / 2.0f) + (this.padding * 2.0f));
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setColor(context.getResources().getColor(R.color.group_icon_background));
        this.backgroundPaint.setAntiAlias(true);
        this.borderPaint = new Paint();
        this.borderPaint.setColor(context.getResources().getColor(R.color.group_icon_background));
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth((float) ((int) Math.ceil((double) (2.0f * Resources.getSystem().getDisplayMetrics().density))));
        this.iconPaint = new Paint();
        this.iconPaint.setAntiAlias(true);
        this.iconPaint.setFilterBitmap(true);
        for (int index = 0; index < this.iconCount; index++) {
            // newDrawable gives each child icon its own Drawable instance, so the setBounds calls
            // in draw do not move the child's own drawable.
            this.icons[index] = ((KioskItem) arrayList.get(index)).getIcon(context).getConstantState().newDrawable();
        }
    }

    public static void drawIcon(Canvas canvas, Drawable drawable, float left, float top, float right, float bottom, Paint paint) {
        // Float edges are truncated, not rounded, so 91.52 becomes 91; copying the paint's alpha
        // makes the fade in draw apply to each child.
        drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
        drawable.setFilterBitmap(true);
        drawable.setAlpha(paint.getAlpha());
        drawable.draw(canvas);
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        // The save and restore pair keeps the scale from affecting whatever the canvas draws
        // afterwards.
        canvas.save();
        // scale starts at 1.0, so the clamp keeps it at 1.0; a lower value set from outside rises
        // by 0.09 per draw, e.g. 0.5, 0.59, 0.68, and never leaves the range 0.5 to 1.
        this.scale = Math.max(0.5f, Math.min(1.0f, this.scale + 0.09f));
        float currentScale = this.scale;
        float center = this.iconSize / 2.0f;
        canvas.scale(currentScale, currentScale, center, center);
        canvas.drawRoundRect(2.0f, 2.0f, this.iconSize - 2.0f, this.iconSize - 2.0f, 4.0f, 4.0f, this.backgroundPaint);
        int count = this.iconCount;
        // up to four child icons, one per quadrant
        if (count > 0) {
            Drawable drawable = this.icons[0];
            if (drawable != null) {
                float padding = this.padding;
                float offset = this.offset;
                // In the 100 example, quadrant 0 spans 8.48 to 46 on both axes; outer edges are
                // inset by padding plus offset and inner edges by padding only, leaving a gap of 2
                // * padding along the centre lines.
                drawIcon(canvas, drawable, padding + offset, padding + offset, this.mHalfSize - padding, this.mHalfSize - padding, this.iconPaint);
            }
        }
        if (count > 1) {
            Drawable drawable2 = this.icons[1];
            if (drawable2 != null) {
                float half = this.mHalfSize;
                float padding = this.padding;
                float left = half + padding;
                float offset = this.offset;
                // Quadrant 1 mirrors quadrant 0 across the vertical centre line: x from 54 to
                // 91.52 and y from 8.48 to 46 in the example.
                drawIcon(canvas, drawable2, left, padding + offset, (this.iconSize - padding) - offset, half - padding, this.iconPaint);
            }
        }
        if (count > 2) {
            Drawable drawable3 = this.icons[2];
            if (drawable3 != null) {
                float padding = this.padding;
                float offset = this.offset;
                float innerPadding = this.padding;
                // Quadrant 2 is quadrant 0 moved below the centre line: x from 8.48 to 46 and y
                // from 54 to 91.52.
                drawIcon(canvas, drawable3, padding + offset, this.mHalfSize + padding, this.mHalfSize - innerPadding, (this.iconSize - innerPadding) - offset, this.iconPaint);
            }
        }
        if (count > 3) {
            Drawable drawable4 = this.icons[3];
            if (drawable4 != null) {
                float half = this.mHalfSize;
                float padding = this.padding;
                float start = half + padding;
                float end = (this.iconSize - padding) - this.offset;
                // Quadrant 3 is square, with both axes from 54 to 91.52 in the example.
                drawIcon(canvas, drawable4, start, start, end, end, this.iconPaint);
            }
        }
        canvas.clipRect(0.0f, 0.0f, this.iconSize, this.iconSize);
        canvas.restore();
        // Fade-in: while iconPaint alpha is below 255, each draw raises it by 25 and requests
        // another draw, e.g. 0, 25, …, 250, then 255 after the clamp, at which point the redraws
        // stop.
        if (this.iconPaint.getAlpha() != 255) {
            Paint paint = this.iconPaint;
            paint.setAlpha(Math.max(0, Math.min(255, paint.getAlpha() + 25)));
            invalidateSelf();
        }
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicHeight() {
        return (int) this.iconSize;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicWidth() {
        return (int) this.iconSize;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        return -2;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int alpha) {
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
