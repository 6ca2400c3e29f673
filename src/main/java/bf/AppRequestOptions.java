/*
 * Subclasses the options type k9.h_2 so that each chained option call returns AppRequestOptions.
 * Every method forwards its arguments to the superclass method with the same signature and casts
 * the result. Because the class is final, each cast needs the returned object to be exactly this
 * class. AppRequestManager.v converts foreign options by calling a on a fresh instance and passes
 * the result to its superclass.
 */
package bf;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Has no fields of its own. A superclass method that returned anything but an AppRequestOptions
 * would make the matching call fail with ClassCastException.
 */
public final class AppRequestOptions extends k9.h_2 implements Cloneable {

    @Override
    public AppRequestOptions l(u8.j_2 diskCacheStrategy) {
        return (AppRequestOptions) super.l(diskCacheStrategy);
    }

    @Override
    public AppRequestOptions m(b9.o_2 strategy) {
        return (AppRequestOptions) super.m(strategy);
    }

    @Override
    public AppRequestOptions n(int id) {
        return (AppRequestOptions) super.n(id);
    }

    @Override
    public AppRequestOptions U() {
        return (AppRequestOptions) super.U();
    }

    @Override
    public AppRequestOptions V() {
        return (AppRequestOptions) super.V();
    }

    @Override
    public AppRequestOptions W() {
        return (AppRequestOptions) super.W();
    }

    @Override
    public AppRequestOptions X() {
        return (AppRequestOptions) super.X();
    }

    @Override
    public AppRequestOptions a0(int overrideWidth, int overrideHeight) {
        return (AppRequestOptions) super.a0(overrideWidth, overrideHeight);
    }

    @Override
    public AppRequestOptions b0(int id) {
        return (AppRequestOptions) super.b0(id);
    }

    @Override
    public AppRequestOptions c0(Drawable drawable) {
        return (AppRequestOptions) super.c0(drawable);
    }

    @Override
    public AppRequestOptions d0(com.bumptech.glide.Priority priority) {
        return (AppRequestOptions) super.d0(priority);
    }

    @Override
    public AppRequestOptions j0(s8.g_2 option, Object value) {
        return (AppRequestOptions) super.j0(option, value);
    }

    @Override
    public AppRequestOptions k0(s8.f_2 signature) {
        return (AppRequestOptions) super.k0(signature);
    }

    @Override
    public AppRequestOptions l0(float sizeMultiplier) {
        return (AppRequestOptions) super.l0(sizeMultiplier);
    }

    @Override
    public AppRequestOptions m0(boolean skipMemoryCache) {
        return (AppRequestOptions) super.m0(skipMemoryCache);
    }

    @Override
    public AppRequestOptions n0(Resources.Theme theme) {
        return (AppRequestOptions) super.n0(theme);
    }

    @Override
    public AppRequestOptions q0(s8.l_2 transformation) {
        return (AppRequestOptions) super.q0(transformation);
    }

    @Override
    public AppRequestOptions s0(boolean isTransformationRequired) {
        return (AppRequestOptions) super.s0(isTransformationRequired);
    }

    /**
     * AppRequestManager.v calls this on a new instance with options of another class. The cast
     * result is what it hands to its own superclass.
     */
    @Override
    public AppRequestOptions a(k9.a_2 o) {
        return (AppRequestOptions) super.a(o);
    }

    @Override
    public AppRequestOptions e() {
        return (AppRequestOptions) super.e();
    }

    /**
     * Works only while the superclass copy keeps the runtime class, as a copy made through
     * Object.clone does.
     */
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions k(Class decodeClass) {
        return (AppRequestOptions) super.k(decodeClass);
    }
}
