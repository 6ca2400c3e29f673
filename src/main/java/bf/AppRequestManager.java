/*
 * Makes a Glide request manager hand out AppRequestBuilder and AppRequestOptions, so code using it
 * gets the narrowed types from the first call of a chain. f builds each builder directly from the
 * inherited b and c fields. The h, j, p and q overrides cast whatever the superclass returns.
 */
package bf;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import h9.p_2;

public class AppRequestManager extends RequestManager {

    public AppRequestManager(Glide glide, h9.j_2 lifecycle, p_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public AppRequestBuilder h() {
        return (AppRequestBuilder) super.h();
    }

    @Override
    public AppRequestBuilder j() {
        return (AppRequestBuilder) super.j();
    }

    @Override
    public AppRequestBuilder f(Class resourceClass) {
        return new AppRequestBuilder(b, this, resourceClass, c);
    }

    @Override
    public AppRequestBuilder p(Integer resourceId) {
        return (AppRequestBuilder) super.p(resourceId);
    }

    @Override
    public AppRequestBuilder q(String string) {
        return (AppRequestBuilder) super.q(string);
    }

    @Override
    protected void v(k9.h_2 options) {
        // Options of any other class are first passed to the a method of a fresh
        // AppRequestOptions. As a result, the superclass v only ever receives AppRequestOptions.
        if (options instanceof AppRequestOptions) {
            super.v(options);
        } else {
            super.v(new AppRequestOptions().a(options));
        }
    }
}
