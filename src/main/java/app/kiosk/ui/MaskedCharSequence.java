/*
 * Presents a text as mask characters. It has the same length as the wrapped text and every
 * character is the transformation's maskChar, so "abc" reads as "***" with '*'.
 */
package app.kiosk.ui;

public final class MaskedCharSequence implements CharSequence {
    public final CharSequence text;
    public final PasswordTransformation transformation;

    public MaskedCharSequence(PasswordTransformation passwordTransformation, CharSequence charSequence) {
        this.transformation = passwordTransformation;
        this.text = charSequence;
    }

    @Override // java.lang.CharSequence
    public final char charAt(int i) {
        // maskChar is read on each call, so changing it on the transformation also changes
        // sequences already handed out.
        return this.transformation.maskChar;
    }

    @Override // java.lang.CharSequence
    public final int length() {
        return this.text.length();
    }

    @Override // java.lang.CharSequence
    public final CharSequence subSequence(int start, int end) {
        // Slices the wrapped text and wraps the slice again, so subsequences stay masked.
        return new MaskedCharSequence(transformation, this.text.subSequence(start, end));
    }
}
