/*
 * Implements three scoring and cropping variants chosen by an integer mode. Mode 0 uses
 * Size.scaleFit, mode 1 uses Size.scaleCrop, and any other value compares the raw size and aspect
 * ratio directly. ScaleComparator uses score to rank candidates. cropRect then gives the
 * rectangle, in target coordinates, where the scaled candidate is drawn. Every mode scores a
 * candidate with zero or negative width or height as 0.
 */
package app.scaling;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;

public final class ScaleStrategyImpl extends ScaleStrategy {
    // Selects which scoring and cropping variant this instance uses.
    public final int mode;

    public ScaleStrategyImpl(int mode) {
        this.mode = mode;
    }

    @Override // app.scaling.ScaleStrategy
    public final float score(Size candidate, Size target) {
        switch (this.mode) {
            case 0:
                int fitWidth = candidate.width;
                if (fitWidth > 0) {
                    int fitHeight = candidate.height;
                    if (fitHeight > 0) {
                        Size fitted = candidate.scaleFit(target);
                        float fittedWidth = fitted.width * 1.0f;
                        float fitScale = fittedWidth / candidate.width;
                        // Upscaling scores lower than downscaling by the same factor. A scale of
                        // 0.5 scores 0.5, while a scale of 2 becomes 0.5^1.1, about 0.467, so a
                        // scale of exactly 1 scores highest.
                        if (fitScale > 1.0f) {
                            fitScale = (float) Math.pow(1.0f / fitScale, 1.1d);
                        }
                        float fittedHeight = fitted.height * 1.0f;
                        float fitHeightRatio = fittedHeight / target.height;
                        // The penalty sums the fitted width and height as fractions of the target.
                        // A fit that matches the target exactly gives 2, so the result is a
                        // quarter of the scale score.
                        float fitPenalty = fitHeightRatio + (fittedWidth / target.width);
                        return ((1.0f / fitPenalty) / fitPenalty) * fitScale;
                    }
                }
                return 0.0f;
            case 1:
                int cropWidth = candidate.width;
                if (cropWidth > 0) {
                    int cropHeight = candidate.height;
                    if (cropHeight > 0) {
                        Size cropped = candidate.scaleCrop(target);
                        float cropScale = (cropped.width * 1.0f) / candidate.width;
                        float scaleScore;
                        if (cropScale > 1.0f) {
                            // This applies the same upscaling rule as mode 0: a factor above 1 is
                            // replaced by its inverse raised to the power 1.1.
                            scaleScore = (float) Math.pow(1.0f / cropScale, 1.1d);
                        } else {
                            scaleScore = cropScale;
                        }
                        float cropWidthRatio = (target.width * 1.0f) / cropped.width;
                        // The penalty is the product of the target-to-cropped ratios on both axes,
                        // and the return divides by it three times.
                        float cropPenalty = ((target.height * 1.0f) / cropped.height) * cropWidthRatio;
                        return ((((1.0f / cropPenalty) / cropPenalty) / cropPenalty) * scaleScore);
                    }
                }
                return 0.0f;
            default:
                int width = candidate.width;
                if (width > 0) {
                    int height = candidate.height;
                    if (height > 0) {
                        float xScale = (width * 1.0f) / target.width;
                        if (xScale < 1.0f) {
                            // Each axis ratio is inverted when it is below 1, so a candidate twice
                            // too small and one twice too large score the same on that axis.
                            xScale = 1.0f / xScale;
                        }
                        float yScale = (height * 1.0f) / target.height;
                        if (yScale < 1.0f) {
                            yScale = 1.0f / yScale;
                        }
                        // Example: a 1280x720 candidate for a 1920x1080 target gives 1.5 on both
                        // axes, so the size score is 1/2.25, about 0.444. The aspect ratios match,
                        // giving 1, so the final score stays about 0.444.
                        float sizeScore = (1.0f / xScale) / yScale;
                        float aspect = (width * 1.0f) / height;
                        int targetWidth = target.width;
                        float targetAspect = (targetWidth * 1.0f) / target.height;
                        float aspectRatio = aspect / targetAspect;
                        if (aspectRatio < 1.0f) {
                            // An aspect mismatch in either direction is folded above 1 and then
                            // divided out three times, so it weighs more heavily than the size
                            // mismatch.
                            aspectRatio = 1.0f / aspectRatio;
                        }
                        return (((1.0f / aspectRatio) / aspectRatio) / aspectRatio) * sizeScore;
                    }
                }
                return 0.0f;
        }
    }

    @Override // app.scaling.ScaleStrategy
    public final Rect cropRect(Size candidate, Size target) {
        switch (this.mode) {
            case 0:
                Size fitted = candidate.scaleFit(target);
                candidate.toString();
                fitted.toString();
                target.toString();
                // The offsets center the scaled size on the target, and integer division truncates
                // toward zero. A 1080x810 scaled size on a 1080x1920 target gives offsets 0 and
                // -555, so the result is Rect(0, 555, 1080, 1365).
                int fitOffsetX = (fitted.width - target.width) / 2;
                int fitOffsetY = (fitted.height - target.height) / 2;
                return new Rect(-fitOffsetX, -fitOffsetY, fitted.width - fitOffsetX, fitted.height - fitOffsetY);
            case 1:
                Size cropped = candidate.scaleCrop(target);
                candidate.toString();
                cropped.toString();
                target.toString();
                int cropOffsetX = (cropped.width - target.width) / 2;
                int cropOffsetY = (cropped.height - target.height) / 2;
                return new Rect(-cropOffsetX, -cropOffsetY, cropped.width - cropOffsetX, cropped.height - cropOffsetY);
            default:
                // The default mode ignores the candidate and always covers the whole target area.
                return new Rect(0, 0, target.width, target.height);
        }
    }
}
