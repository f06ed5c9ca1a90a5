/*
 * A TransformationMethod that makes a view display its text as repeated maskChar characters, while
 * the real text is left unchanged.
 */
package app.kiosk.ui;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

public final class PasswordTransformation implements TransformationMethod {
    /**
     * Each MaskedCharSequence this creates reads the field live.
     */
    public char maskChar;

    @Override // android.text.method.TransformationMethod
    public final CharSequence getTransformation(CharSequence charSequence, View view) {
        return new MaskedCharSequence(this, charSequence);
    }

    @Override // android.text.method.TransformationMethod
    public final void onFocusChanged(View view, CharSequence charSequence, boolean focused, int direction, Rect rect) {
    }
}
