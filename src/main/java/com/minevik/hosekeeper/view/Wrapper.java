// Wrapper / WrapperHost — the compound-drawable helper of FixedTextView. Wrapper(TextView) sets one
// side's drawable and keeps the others; WrapperHost gives getWrapper() and the four sized setters,
// whose shared bodies are in WrapperHost.DefaultImpls (bounds 0,0,width,height, then the side).
package com.minevik.hosekeeper.view;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public final class Wrapper {
    private final TextView textView;

    public Wrapper(TextView textView) {
        this.textView = textView;
    }

    /** side: 0 left, 1 top, 2 right, 3 bottom. */
    public void setDrawable(int side, Drawable drawable) {
        Drawable[] drawables = textView.getCompoundDrawables();
        drawables[side] = drawable;
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
