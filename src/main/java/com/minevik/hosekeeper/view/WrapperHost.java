// WrapperHost — see Wrapper.java: a view with a Wrapper and sized compound-drawable setters
// (drawable, width, height); DefaultImpls holds the shared bodies.
package com.minevik.hosekeeper.view;

import android.graphics.drawable.Drawable;

/**
 * Implemented by views that own a Wrapper. Each setter sizes a drawable and places it on one side,
 * and an implementation can forward to the matching DefaultImpls method.
 */
public interface WrapperHost {
    Wrapper getWrapper();

    void setLeftDrawable(Drawable drawable, float width, float height);

    void setTopDrawable(Drawable drawable, float width, float height);

    void setRightDrawable(Drawable drawable, float width, float height);

    void setBottomDrawable(Drawable drawable, float width, float height);

    /**
     * Static bodies shared by implementers; each one takes the host as its first argument.
     */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        /**
         * Bounds must be set here because setCompoundDrawables, unlike its WithIntrinsicBounds
         * variant, draws with the bounds already on the drawable. Width and height are truncated,
         * so 23.8 becomes 23.
         */
        private static void set(WrapperHost host, int side, Drawable drawable, float width, float height) {
            drawable.setBounds(0, 0, (int) width, (int) height);
            // The drawables on the other sides stay in place.
            host.getWrapper().setDrawable(side, drawable);
        }

        public static void setLeftDrawable(WrapperHost host, Drawable drawable, float width, float height) {
            set(host, 0, drawable, width, height);
        }

        public static void setTopDrawable(WrapperHost host, Drawable drawable, float width, float height) {
            set(host, 1, drawable, width, height);
        }

        public static void setRightDrawable(WrapperHost host, Drawable drawable, float width, float height) {
            set(host, 2, drawable, width, height);
        }

        public static void setBottomDrawable(WrapperHost host, Drawable drawable, float width, float height) {
            set(host, 3, drawable, width, height);
        }
    }
}
