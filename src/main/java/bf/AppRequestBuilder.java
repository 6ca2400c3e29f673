/*
 * Gives the Glide library's request builder a subclass whose chaining methods return
 * AppRequestBuilder, so a caller keeps this type through a whole fluent chain. Every method except
 * the constructor and loadUri overrides the superclass method with the same signature. Each one
 * passes its arguments on unchanged and casts the result. Instances come from AppRequestManager.f,
 * which passes its own Glide and context fields and the class the request should produce.
 */
package bf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Holds no state of its own. Each cast below succeeds only while the superclass method returns
 * this object or another AppRequestBuilder. Any other runtime type raises ClassCastException in
 * the caller.
 */
public class AppRequestBuilder extends com.bumptech.glide.RequestBuilder implements Cloneable {

    /**
     * Package-private, so only code in package bf can construct one. AppRequestManager.f is the
     * creator shown here.
     */
    AppRequestBuilder(Glide glide, RequestManager requestManager,
                         Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder t0(k9.g_2 transitionOptions) {
        return (AppRequestBuilder) super.t0(transitionOptions);
    }

    @Override
    public AppRequestBuilder a(k9.a_2 o) {
        return (AppRequestBuilder) super.a(o);
    }

    @Override
    public AppRequestBuilder i() {
        return (AppRequestBuilder) super.i();
    }

    /**
     * The cast holds as long as the superclass copy keeps the runtime class, as a copy made
     * through Object.clone does.
     */
    @Override
    public AppRequestBuilder clone() {
        return (AppRequestBuilder) super.clone();
    }

    @Override
    public AppRequestBuilder k(Class decodeClass) {
        return (AppRequestBuilder) super.k(decodeClass);
    }

    @Override
    public AppRequestBuilder l(u8.j_2 diskCacheStrategy) {
        return (AppRequestBuilder) super.l(diskCacheStrategy);
    }

    @Override
    public AppRequestBuilder m(b9.o_2 strategy) {
        return (AppRequestBuilder) super.m(strategy);
    }

    @Override
    public AppRequestBuilder n(int id) {
        return (AppRequestBuilder) super.n(id);
    }

    @Override
    public AppRequestBuilder p() {
        return (AppRequestBuilder) super.p();
    }

    /**
     * Unlike the other methods, this one is not an override. It exposes the Uri-taking superclass
     * method H0 under a readable name and returns the same cast result, so callers write loadUri
     * instead of H0.
     */
    public AppRequestBuilder loadUri(Uri uri) {
        return (AppRequestBuilder) super.H0(uri);
    }

    @Override
    public AppRequestBuilder I0(Integer resourceId) {
        return (AppRequestBuilder) super.I0(resourceId);
    }

    @Override
    public AppRequestBuilder J0(Object model) {
        return (AppRequestBuilder) super.J0(model);
    }

    @Override
    public AppRequestBuilder K0(String string) {
        return (AppRequestBuilder) super.K0(string);
    }

    @Override
    public AppRequestBuilder U() {
        return (AppRequestBuilder) super.U();
    }

    @Override
    public AppRequestBuilder V() {
        return (AppRequestBuilder) super.V();
    }

    @Override
    public AppRequestBuilder W() {
        return (AppRequestBuilder) super.W();
    }

    @Override
    public AppRequestBuilder X() {
        return (AppRequestBuilder) super.X();
    }

    @Override
    public AppRequestBuilder a0(int overrideWidth, int overrideHeight) {
        return (AppRequestBuilder) super.a0(overrideWidth, overrideHeight);
    }

    @Override
    public AppRequestBuilder b0(int id) {
        return (AppRequestBuilder) super.b0(id);
    }

    @Override
    public AppRequestBuilder c0(Drawable drawable) {
        return (AppRequestBuilder) super.c0(drawable);
    }

    @Override
    public AppRequestBuilder d0(com.bumptech.glide.Priority priority) {
        return (AppRequestBuilder) super.d0(priority);
    }

    @Override
    public AppRequestBuilder j0(s8.g_2 option, Object value) {
        return (AppRequestBuilder) super.j0(option, value);
    }

    @Override
    public AppRequestBuilder k0(s8.f_2 signature) {
        return (AppRequestBuilder) super.k0(signature);
    }

    @Override
    public AppRequestBuilder l0(float sizeMultiplier) {
        return (AppRequestBuilder) super.l0(sizeMultiplier);
    }

    @Override
    public AppRequestBuilder m0(boolean skipMemoryCache) {
        return (AppRequestBuilder) super.m0(skipMemoryCache);
    }

    @Override
    public AppRequestBuilder n0(Resources.Theme theme) {
        return (AppRequestBuilder) super.n0(theme);
    }

    @Override
    public AppRequestBuilder q0(s8.l_2 transformation) {
        return (AppRequestBuilder) super.q0(transformation);
    }

    @Override
    public AppRequestBuilder s0(boolean isTransformationRequired) {
        return (AppRequestBuilder) super.s0(isTransformationRequired);
    }
}
