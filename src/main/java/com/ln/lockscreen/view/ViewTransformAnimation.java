/*
 * Applies a view transform through the legacy animation system: each view gets a zero-duration,
 * fill-after Animation whose Transformation carries an alpha and a matrix built from rotation,
 * scale and translation. attachTo returns the instance for a view, creating one when needed.
 * setTranslationY records the view's current on-screen bounds, updates the value, then invalidates
 * the union of old and new bounds on the parent so both areas redraw. applyTransformation rebuilds
 * the matrix from the fields on every frame.
 */
package com.ln.lockscreen.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * {@link Animation} that applies a static transformation (rotation, scale, translation and alpha)
 * to a view. Only the Y translation can be changed from outside, through
 * {@link #setTranslationY(float)}.
 */
public final class ViewTransformAnimation extends Animation {
    /**
     * True below Honeycomb; the SDK level is parsed from the string field Build.VERSION.SDK.
     */
    public static final boolean isLegacyDevice =
            Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;

    private final Camera camera = new Camera();

    /**
     * Animation attached to each view, keyed weakly so the views can still be collected.
     * {@link #attachTo(View)} reuses an entry only while it is still the view's current animation.
     */
    private static final WeakHashMap<View, ViewTransformAnimation> viewCache =
            new WeakHashMap<View, ViewTransformAnimation>();

    private final WeakReference<View> viewRef;
    private float rotationX, rotationY, rotationZ;
    private float translationX, translationY;
    private float alpha = 1.0f;
    private float scaleX = 1.0f, scaleY = 1.0f;
    private float pivotX, pivotY;
    private boolean hasPivot;

    private final RectF boundsRect = new RectF();
    private final RectF dirtyRect = new RectF();
    private final Matrix matrix = new Matrix();

    public static ViewTransformAnimation attachTo(View target) {
        ViewTransformAnimation anim = viewCache.get(target);
        // A new instance is made when none is cached or when the view's animation has been
        // replaced, so a stale cached entry is never returned.
        if (anim == null || anim != target.getAnimation()) {
            anim = new ViewTransformAnimation(target);
            viewCache.put(target, anim);
        }
        return anim;
    }

    private ViewTransformAnimation(View target) {
        // Zero duration with fill-after applies the transformation at once and keeps it after the
        // animation ends.
        setDuration(0);
        setFillAfter(true);
        target.setAnimation(this);
        viewRef = new WeakReference<View>(target);
    }

    public void setTranslationY(float translationY) {
        if (this.translationY != translationY) {
            // The bounds are captured before the value changes, so invalidateView also redraws the
            // area the view is leaving.
            refreshBounds();
            this.translationY = translationY;
            invalidateView();
        }
    }

    private void refreshBounds() {
        View view = viewRef.get();
        if (view == null) {
            return;
        }
        computeBounds(boundsRect, view);
    }

    private void invalidateView() {
        View view = viewRef.get();
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent == null) {
            return;
        }
        RectF dirty = dirtyRect;
        computeBounds(dirty, view);
        // Floor and ceil round the union outward, so pixels only partly covered by either position
        // are still redrawn.
        dirty.union(boundsRect);
        ((View) parent).invalidate(
                (int) Math.floor(dirty.left),
                (int) Math.floor(dirty.top),
                (int) Math.ceil(dirty.right),
                (int) Math.ceil(dirty.bottom));
    }

    private void computeBounds(RectF bounds, View view) {
        bounds.set(0, 0, view.getWidth(), view.getHeight());
        Matrix matrix = this.matrix;
        matrix.reset();
        buildMatrix(matrix, view);
        matrix.mapRect(bounds);
        // mapRect works in the view's own coordinates; the offset moves the result into the
        // parent's coordinates, where invalidate expects them.
        bounds.offset(view.getLeft(), view.getTop());
        // A flipping transform can map right left of left; swapping keeps the rectangle ordered
        // for union and invalidate.
        if (bounds.right < bounds.left) {
            final float f = bounds.right;
            bounds.right = bounds.left;
            bounds.left = f;
        }
        if (bounds.bottom < bounds.top) {
            final float f = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = f;
        }
    }

    private void buildMatrix(Matrix matrix, View view) {
        final float w = view.getWidth();
        final float h = view.getHeight();
        // without an explicit pivot the view's center is used
        final float px = hasPivot ? pivotX : w / 2;
        final float py = hasPivot ? pivotY : h / 2;
        float rotationX = this.rotationX;
        float rotationY = this.rotationY;
        float rotationZ = this.rotationZ;
        if (rotationX != 0 || rotationY != 0 || rotationZ != 0) {
            final Camera camera = this.camera;
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(matrix);
            camera.restore();
            // Moving the pivot to the origin and back makes the camera rotation turn about the
            // pivot rather than the top-left corner.
            matrix.preTranslate(-px, -py);
            matrix.postTranslate(px, py);
        }
        float scaleX = this.scaleX;
        float scaleY = this.scaleY;
        if (scaleX != 1 || scaleY != 1) {
            matrix.postScale(scaleX, scaleY);
            // Shifts the scaled view so the pivot stays fixed: with w of 100, px of 50 and scaleX
            // of 2, sx is -50, so point 50 scales to 100 and moves back to 50.
            final float sx = -(px / w) * ((scaleX * w) - w);
            final float sy = -(py / h) * ((scaleY * h) - h);
            matrix.postTranslate(sx, sy);
        }
        matrix.postTranslate(translationX, translationY);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        View view = viewRef.get();
        if (view == null) {
            return;
        }
        t.setAlpha(alpha);
        // The matrix is rebuilt from the current fields on each call, so a new translation takes
        // effect on the next frame.
        buildMatrix(t.getMatrix(), view);
    }
}
