/*
 * Finds a Data Matrix symbol in a binarized image, samples it into a grid of modules and hands
 * that grid to the shared MatrixDecoder, then wraps the decoded text, raw bytes, corner points and
 * metadata in a Result. With the PURE_BARCODE hint, the grid is read straight from the bounding
 * box of the black pixels. Without it, a white-rectangle detector supplies four rough corners,
 * which the ProxySettings locator's transition counts reorder, correct and shift before
 * perspective sampling. Both paths end in the same result-building code.
 */
package app.datamatrix;

import android.support.v4.media.session.GridSampling;

import common.BitMatrix;
import common.DecoderResult;
import common.PerspectiveTransform;

import decoding.MatrixDecoder;

import detector.WhiteRectangleDetector;

import imaging.BinaryBitmap;

import java.util.ArrayList;
import java.util.EnumMap;

import app.kiosk.ui.ProxySettings;

import zxing.BarcodeFormat;
import zxing.ChecksumException;
import zxing.DecodeHintType;
import zxing.FormatException;
import zxing.NotFoundException;
import zxing.Reader;
import zxing.Result;
import zxing.ResultMetadataType;
import zxing.ResultPoint;

public final class DataMatrixReader implements Reader {
    /**
     * Shared zero-length point list used by every pure-barcode result, since that path detects no
     * corners.
     */
    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    /**
     * Created once with the reader and reused by every decode call.
     */
    public final MatrixDecoder decoder = new MatrixDecoder(0);

    /**
     * Takes the pure-barcode branch only when hints is non-null and contains PURE_BARCODE; a null
     * map goes to detection. Failing to locate or size the symbol throws NotFoundException, while
     * errors from MatrixDecoder.decode propagate as declared.
     */
    @Override
    public final Result decode(BinaryBitmap image, EnumMap hints) throws ChecksumException, FormatException, NotFoundException {
        MatrixDecoder matrixDecoder = decoder;
        DecoderResult decoderResult;
        ResultPoint[] points;
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            // Pure barcode: the modules are read straight from the box around the black pixels
            BitMatrix matrix = image.getBlackMatrix();
            int[] leftTopBlack = matrix.getTopLeftOnBit();
            int[] rightBottomBlack = matrix.getBottomRightOnBit();
            if (leftTopBlack == null || rightBottomBlack == null) {
                throw NotFoundException.getNotFoundInstance();
            }
            int width = matrix.width;
            int x = leftTopBlack[0];
            int y = leftTopBlack[1];
            // Walks right from the top-left black pixel while pixels stay black, and takes the run
            // length as one module's width; reaching the image edge means no width can be
            // measured.
            for (; x < width && matrix.get(x, y); x++) {}
            if (x == width) {
                throw NotFoundException.getNotFoundInstance();
            }
            int left = leftTopBlack[0];
            int moduleSize = x - left;
            if (moduleSize == 0) {
                throw NotFoundException.getNotFoundInstance();
            }
            int top = leftTopBlack[1];
            int bottom = rightBottomBlack[1];
            // Module counts come from integer division of the black box by the module size, e.g.
            // left 10, right 49, module 4 gives (49 - 10 + 1) / 4 = 10 columns.
            int matrixWidth = (rightBottomBlack[0] - left + 1) / moduleSize;
            int matrixHeight = (bottom - top + 1) / moduleSize;
            if (matrixWidth <= 0 || matrixHeight <= 0) {
                throw NotFoundException.getNotFoundInstance();
            }
            // Starting half a module in from the box edge samples each module's centre: with
            // module 4 and left 10, columns are read at x = 12, 16, 20 and so on.
            int nudge = moduleSize / 2;
            int nudgedTop = top + nudge;
            int nudgedLeft = left + nudge;
            BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
            for (int row = 0; row < matrixHeight; row++) {
                int sampleY = row * moduleSize + nudgedTop;
                for (int column = 0; column < matrixWidth; column++) {
                    if (matrix.get(column * moduleSize + nudgedLeft, sampleY)) {
                        bits.set(column, row);
                    }
                }
            }
            decoderResult = matrixDecoder.decode(bits);
            points = NO_POINTS;
        } else {
            BitMatrix matrix = image.getBlackMatrix();
            // Entries 2 and 3 of the detector's corners are swapped into C and D before
            // transitions are counted along sides AB, BC, CD and DA.
            ProxySettings locator = new ProxySettings(matrix, 3);
            ResultPoint[] cornerPoints = ((WhiteRectangleDetector) locator.delegate).detect();
            ResultPoint pointA = cornerPoints[0];
            ResultPoint pointB = cornerPoints[1];
            ResultPoint pointC = cornerPoints[3];
            ResultPoint pointD = cornerPoints[2];
            int fewestTransitions = locator.transitionsBetween(pointA, pointB);
            int transitionsBC = locator.transitionsBetween(pointB, pointC);
            int transitionsCD = locator.transitionsBetween(pointC, pointD);
            int transitionsDA = locator.transitionsBetween(pointD, pointA);
            // Rotate the corners so that the side with the fewest transitions comes first
            ResultPoint[] corners = {pointD, pointA, pointB, pointC};
            // Ties keep the earlier side because every test uses strict >. Whichever side XY has
            // the lowest count, corners becomes the point before X, then X, Y and the point after
            // Y, so the lowest side lies between corners[1] and corners[2].
            if (fewestTransitions > transitionsBC) {
                corners[0] = pointA;
                corners[1] = pointB;
                corners[2] = pointC;
                corners[3] = pointD;
                fewestTransitions = transitionsBC;
            }
            if (fewestTransitions > transitionsCD) {
                corners[0] = pointB;
                corners[1] = pointC;
                corners[2] = pointD;
                corners[3] = pointA;
            } else {
                // In both branches transitionsCD now holds the running minimum, so the DA test
                // compares against the smallest of the first three sides.
                transitionsCD = fewestTransitions;
            }
            if (transitionsCD > transitionsDA) {
                corners[0] = pointC;
                corners[1] = pointD;
                corners[2] = pointA;
                corners[3] = pointB;
            }
            ResultPoint solidA = corners[0];
            ResultPoint solidB = corners[1];
            ResultPoint solidC = corners[2];
            ResultPoint solidD = corners[3];
            // The shift divisor comes from the opposite side's count, e.g. 9 transitions gives (9
            // + 1) * 4 = 40. The order kept is the one whose shifted end point sees fewer
            // transitions to its neighbour, so the two lower-count sides meet at corners[1].
            int shift = (locator.transitionsBetween(solidA, solidD) + 1) * 4;
            ResultPoint shiftedB = ProxySettings.shiftPoint(solidB, solidC, shift);
            ResultPoint shiftedC = ProxySettings.shiftPoint(solidC, solidB, shift);
            if (locator.transitionsBetween(shiftedB, solidA) < locator.transitionsBetween(shiftedC, solidD)) {
                corners[0] = solidA;
                corners[1] = solidB;
                corners[2] = solidC;
                corners[3] = solidD;
            } else {
                corners[0] = solidB;
                corners[1] = solidC;
                corners[2] = solidD;
                corners[3] = solidA;
            }
            ResultPoint cornerA = corners[0];
            ResultPoint cornerB = corners[1];
            ResultPoint cornerC = corners[2];
            ResultPoint cornerD = corners[3];
            // corners[3] is still the rough detector point. Counts taken from candidateA and
            // candidateC, the outer corners shifted toward corners[1], size the step used to place
            // a better fourth corner.
            int transitionsAD = locator.transitionsBetween(cornerA, cornerD);
            ResultPoint candidateA = ProxySettings.shiftPoint(cornerA, cornerB, (locator.transitionsBetween(cornerB, cornerD) + 1) * 4);
            ResultPoint candidateC = ProxySettings.shiftPoint(cornerC, cornerB, (transitionsAD + 1) * 4);
            int transitionsFromA = locator.transitionsBetween(candidateA, cornerD);
            int transitionsFromC = locator.transitionsBetween(candidateC, cornerD);
            float cornerCX = cornerC.x;
            float cornerBX = cornerB.x;
            float dividerA = transitionsFromA + 1;
            float cornerDX = cornerD.x;
            float cornerCY = cornerC.y;
            float cornerBY = cornerB.y;
            float cornerDY = cornerD.y;
            // Each candidate moves corners[3] by an adjacent side divided by a count plus one,
            // e.g. C - B = (100, 0) with 9 transitions gives D + (10, 0); otherTopRight uses the A
            // - B side in the same way.
            ResultPoint topRight = new ResultPoint((cornerCX - cornerBX) / dividerA + cornerDX, (cornerCY - cornerBY) / dividerA + cornerDY);
            float offsetAX = cornerA.x - cornerBX;
            float dividerC = transitionsFromC + 1;
            float otherY = (cornerA.y - cornerBY) / dividerC + cornerDY;
            ResultPoint otherTopRight = new ResultPoint(offsetAX / dividerC + cornerDX, otherY);
            // Pick the fourth corner candidate that lies inside the image and fits best
            if (!locator.isValid(topRight)) {
                if (!locator.isValid(otherTopRight)) {
                    topRight = null;
                } else {
                    topRight = otherTopRight;
                }
            } else if (locator.isValid(otherTopRight)) {
                // When both candidates are valid, topRight survives only if its lines to
                // candidateA and candidateC cross strictly more transitions than the other
                // candidate's lines; equal sums pick otherTopRight.
                int transitionsA = locator.transitionsBetween(candidateA, topRight);
                int transitionsSum = locator.transitionsBetween(candidateC, topRight) + transitionsA;
                int otherTransitionsA = locator.transitionsBetween(candidateA, otherTopRight);
                if (transitionsSum <= locator.transitionsBetween(candidateC, otherTopRight) + otherTransitionsA) {
                    topRight = otherTopRight;
                }
            }
            // corners[3] is written before the null test, and the method throws when neither
            // candidate was valid.
            corners[3] = topRight;
            if (topRight == null) {
                throw NotFoundException.getNotFoundInstance();
            }
            ResultPoint moduleA = corners[0];
            ResultPoint moduleB = corners[1];
            ResultPoint moduleC = corners[2];
            // Sizes are measured from points shifted inward along the solid sides, and an odd size
            // is rounded up to even: 12 transitions give 13, stored as 14, while 11 transitions
            // give 12, which stays.
            int lengthA = locator.transitionsBetween(moduleA, topRight) + 1;
            ResultPoint towardA = ProxySettings.shiftPoint(moduleA, moduleB, (locator.transitionsBetween(moduleC, topRight) + 1) * 4);
            ResultPoint towardC = ProxySettings.shiftPoint(moduleC, moduleB, lengthA * 4);
            int transitionsA = locator.transitionsBetween(towardA, topRight);
            int dimensionA = transitionsA + 1;
            int transitionsC = locator.transitionsBetween(towardC, topRight);
            int dimensionC = transitionsC + 1;
            int evenDimensionA = (dimensionA & 1) == 1 ? transitionsA + 2 : dimensionA;
            int evenDimensionC = (dimensionC & 1) == 1 ? transitionsC + 2 : dimensionC;
            float centerX = (moduleA.x + moduleB.x + moduleC.x + topRight.x) / 4.0F;
            float centerY = (moduleA.y + moduleB.y + moduleC.y + topRight.y) / 4.0F;
            ResultPoint movedA = ProxySettings.moveAway(moduleA, centerX, centerY);
            ResultPoint movedB = ProxySettings.moveAway(moduleB, centerX, centerY);
            ResultPoint movedC = ProxySettings.moveAway(moduleC, centerX, centerY);
            ResultPoint movedD = ProxySettings.moveAway(topRight, centerX, centerY);
            // Each corner is moved away from the centroid and then shifted twice, once by the
            // vertical size times 4 and once by the horizontal size times 4, toward its two
            // neighbours.
            int shiftC = evenDimensionC * 4;
            ResultPoint shiftedA = ProxySettings.shiftPoint(movedA, movedB, shiftC);
            int shiftA = evenDimensionA * 4;
            ResultPoint[] moduleCorners = {ProxySettings.shiftPoint(shiftedA, movedD, shiftA), ProxySettings.shiftPoint(ProxySettings.shiftPoint(movedB, movedA, shiftC), movedC, shiftA),
                    ProxySettings.shiftPoint(ProxySettings.shiftPoint(movedC, movedD, shiftC), movedB, shiftA), ProxySettings.shiftPoint(ProxySettings.shiftPoint(movedD, movedC, shiftC), movedA, shiftA)};
            ResultPoint topLeft = moduleCorners[0];
            ResultPoint bottomLeft = moduleCorners[1];
            ResultPoint bottomRight = moduleCorners[2];
            ResultPoint topRightCorner = moduleCorners[3];
            // The final grid size is counted again on these corners with the same round-up-to-even
            // rule.
            int transitionsTop = locator.transitionsBetween(topLeft, topRightCorner);
            int dimensionTop = transitionsTop + 1;
            int transitionsRight = locator.transitionsBetween(bottomRight, topRightCorner);
            int dimensionRight = transitionsRight + 1;
            if ((dimensionTop & 1) == 1) {
                dimensionTop = transitionsTop + 2;
            }
            if ((dimensionRight & 1) == 1) {
                dimensionRight = transitionsRight + 2;
            }
            // Nearly square symbols are sampled as squares
            if (dimensionTop * 4 < dimensionRight * 6 && dimensionRight * 4 < dimensionTop * 6) {
                // The test holds only when the ratio lies strictly between 2:3 and 3:2. For 14 by
                // 18, 56 < 108 and 72 < 84, so both become 18; for 12 by 26, 104 is not < 72, so
                // the grid stays rectangular.
                dimensionTop = Math.max(dimensionTop, dimensionRight);
                dimensionRight = dimensionTop;
            }
            // Cell centres lie at half steps, so a grid dimensionTop wide spans 0.5 to
            // dimensionTop - 0.5. The transform maps those points onto topLeft, topRightCorner,
            // bottomRight and bottomLeft, in that order.
            float maxX = dimensionTop - 0.5F;
            float maxY = dimensionRight - 0.5F;
            float bottomLeftX = bottomLeft.x;
            BitMatrix bits = GridSampling.sampleGrid(matrix, dimensionTop, dimensionRight,
                    PerspectiveTransform.quadrilateralToQuadrilateral(0.5F, 0.5F, maxX, 0.5F, maxX, maxY, 0.5F, maxY, topLeft.x, topLeft.y, topRightCorner.x, topRightCorner.y, bottomRight.x, bottomRight.y, bottomLeftX, bottomLeft.y));
            points = new ResultPoint[]{topLeft, bottomLeft, bottomRight, topRightCorner};
            decoderResult = matrixDecoder.decode(bits);
        }
        // Both branches join here. Byte segments and error-correction level are attached only when
        // the decoder set them, and the corrected-error count is attached every time.
        BarcodeFormat format = BarcodeFormat.DATA_MATRIX;
        String text = decoderResult.text;
        byte[] rawBytes = decoderResult.rawBytes;
        Result result = new Result(text, rawBytes, points, format);
        ArrayList byteSegments = decoderResult.byteSegments;
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.ecLevel;
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        result.putMetadata(ResultMetadataType.ERRORS_CORRECTED, decoderResult.errorsCorrected);
        // The identifier is "]d" followed by the decoder's modifier, e.g. "]d1" for modifier 1.
        result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]d" + decoderResult.symbologyModifier);
        return result;
    }

    /**
     * No per-call state is kept apart from the decoder field, so reset has nothing to clear.
     */
    @Override
    public final void reset() {
    }
}
