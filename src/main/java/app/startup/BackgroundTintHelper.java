/*
 * Keeps a View's background tint state, and also answers C5.d_2's h and l callbacks for a list of
 * config addresses; both roles share one set of fields. When built with a View, the tint setters
 * store lists and modes in C5.h_2 objects. Each setter ends in applySupportBackgroundTint, which
 * picks one tint and passes it with the background to m.s_2.e. When built with the six-argument
 * constructor, the same fields carry an index, an address list, a context, a MainActivity, a
 * format string and a C5.s_2, and h and l pass them to SplashFlowKt.checkConfigApi. The casts in
 * each method fit only one of the two constructors.
 */
package app.startup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.elrara.ahura.ui.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.WeakHashMap;

public final class BackgroundTintHelper implements C5.d_2 {
    /**
     * For the View constructor this holds the m.s_2 instance from m.s_2.a(); in the request role
     * it holds the application Context.
     */
    public final Object tintHelper;
    /**
     * In the View role this is a reused C5.h_2 scratch object for applySupportBackgroundTint; in
     * the request role it is the C5.s_2 passed to checkConfigApi.
     */
    public Object tintInfoCache;
    /**
     * In the View role this is the tint taken from the background resource, written only by
     * setInternalBackgroundTint; in the request role it is the MainActivity.
     */
    public Object backgroundTint;
    /**
     * In the View role this is the tint from the public setters, which applySupportBackgroundTint
     * prefers over backgroundTint; in the request role it is the endpoint format string.
     */
    public Object supportBackgroundTint;
    public final Object view; // View
    /**
     * Background resource id, or -1 when there is none; in the request role it is the index of the
     * address being tried.
     */
    public int resourceId;

    public BackgroundTintHelper(View view) {
        this.resourceId = -1;
        this.view = view;
        this.tintHelper = m.s_2.a();
    }


    /**
     * When an internal tint exists and O.F_2 yields a ColorStateList or mode for the view, those
     * values go into the cleared scratch object and are applied. Otherwise the support tint is
     * applied, and only if that is absent the internal tint. With no background drawable nothing
     * happens.
     */
    public void applySupportBackgroundTint() {
        Drawable background = ((View) this.view).getBackground();
        if (background == null) return;
        View view = (View) this.view;
        if (this.backgroundTint != null) {
            if (this.tintInfoCache == null) {
                this.tintInfoCache = new C5.h_2(0);
            }
            C5.h_2 tint = (C5.h_2) this.tintInfoCache;
            // All four fields are cleared first, so a list or mode from an earlier call cannot
            // carry into this one.
            tint.c = null;
            tint.b = false;
            tint.d = null;
            tint.a = false;
            WeakHashMap weakHashMap = O.Q_2.a;
            ColorStateList colorStateList = O.F_2.g(view);
            if (colorStateList != null) {
                tint.b = true;
                tint.c = colorStateList;
            }
            PorterDuff.Mode mode = O.F_2.h(view);
            if (mode != null) {
                tint.a = true;
                tint.d = mode;
            }
            // Returning here keeps the support and internal tints below from being applied over
            // the view's own values.
            if (tint.b || tint.a) {
                m.s_2.e(background, tint, view.getDrawableState());
                return;
            }
        }
        C5.h_2 tint2 = (C5.h_2) this.supportBackgroundTint;
        if (tint2 != null) {
            m.s_2.e(background, tint2, ((View) this.view).getDrawableState());
        } else {
            C5.h_2 tint3 = (C5.h_2) this.backgroundTint;
            if (tint3 != null) {
                m.s_2.e(background, tint3, ((View) this.view).getDrawableState());
            }
        }
    }


    /**
     * Null when no support tint exists yet, or when only a mode has been set.
     */
    public ColorStateList getSupportBackgroundTintList() {
        C5.h_2 tint = (C5.h_2) this.supportBackgroundTint;
        return tint != null ? (ColorStateList) tint.c : null;
    }


    public PorterDuff.Mode getSupportBackgroundTintMode() {
        C5.h_2 tint = (C5.h_2) this.supportBackgroundTint;
        return tint != null ? (PorterDuff.Mode) tint.d : null;
    }


    /**
     * Reads the g.a_2.y attributes through a c0.o_2 wrapper. Index 0 is a resource id whose
     * ColorStateList from the m.s_2 lookup becomes the internal tint; indexes 1 and 2 go to
     * O.F_2.q and O.F_2.r on the view.
     */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        View view = (View) this.view;
        Context context = ((View) this.view).getContext();
        int[] styleable = g.a_2.y;
        c0.o_2 typedArrayWrapperX = c0.o_2.x(context, attrs, styleable, defStyleAttr);
        TypedArray typedArray = (TypedArray) typedArrayWrapperX.s;
        O.Q_2.k(view, view.getContext(), styleable, attrs, typedArray, defStyleAttr);
        try {
            if (typedArray.hasValue(0)) {
                this.resourceId = typedArray.getResourceId(0, -1);
                m.s_2 drawableManager = (m.s_2) this.tintHelper;
                Context context2 = ((View) this.view).getContext();
                int i = this.resourceId;
                ColorStateList tintList;
                // The lookup runs while holding the m.s_2 monitor, the same lock that
                // setBackgroundResource takes.
                synchronized (drawableManager) {
                    tintList = drawableManager.a.f(context2, i);
                }
                // A resource with no tint list leaves the internal tint as it was.
                if (tintList != null) {
                    setInternalBackgroundTint(tintList);
                }
            }
            if (typedArray.hasValue(1)) {
                O.F_2.q(view, typedArrayWrapperX.k(1));
            }
            if (typedArray.hasValue(2)) {
                O.F_2.r(view, m.j0_2.b(typedArray.getInt(2, -1), null));
            }
        } finally {
            // Placed in finally so that wrapper.z() runs even when a lookup or an O.F_2 call
            // throws.
            typedArrayWrapperX.z();
        }
    }


    /**
     * Forgets the resource id and the internal tint; the support tint set through the public
     * setters stays.
     */
    public void reset() {
        this.resourceId = -1;
        setInternalBackgroundTint(null);
        applySupportBackgroundTint();
    }


    /**
     * Unlike loadFromAttributes, a resource without a tint list, or a null m.s_2, clears the
     * internal tint.
     */
    public void setBackgroundResource(int resId) {
        this.resourceId = resId;
        m.s_2 drawableManager = (m.s_2) this.tintHelper;
        ColorStateList tintList;
        if (drawableManager != null) {
            Context context = ((View) view).getContext();
            synchronized (drawableManager) {
                tintList = drawableManager.a.f(context, resId);
            }
        } else {
            tintList = null;
        }
        setInternalBackgroundTint(tintList);
        applySupportBackgroundTint();
    }


    /**
     * Only the list half (c and b) is written, so a non-null list keeps whatever mode the object
     * already holds, while null drops the whole internal tint. Either way the background is
     * re-tinted at once.
     */
    public void setInternalBackgroundTint(ColorStateList tint) {
        if (tint != null) {
            if (this.backgroundTint == null) {
                this.backgroundTint = new C5.h_2(0);
            }
            C5.h_2 tintWrapper = (C5.h_2) this.backgroundTint;
            tintWrapper.c = tint;
            tintWrapper.b = true;
        } else {
            this.backgroundTint = null;
        }
        applySupportBackgroundTint();
    }

    /**
     * Moves on to the next address by calling checkConfigApi with resourceId + 1 and the other
     * constructor-stored fields; for example, index 2 retries with 3.
     */
    @Override
    public void h(G5.h_2 call, IOException e) {
        int i2 = this.resourceId + 1;
        ArrayList addresses = (ArrayList) this.view;
        SplashFlowKt.checkConfigApi(i2, (C5.s_2) this.tintInfoCache, (Context) this.tintHelper, (MainActivity) this.backgroundTint, (String) this.supportBackgroundTint, addresses);
    }


    /**
     * b is set true even for a null list, so null is stored as an explicit value; the mode half is
     * left untouched.
     */
    public void setSupportBackgroundTintList(ColorStateList tint) {
        if (this.supportBackgroundTint == null) {
            this.supportBackgroundTint = new C5.h_2(0);
        }
        C5.h_2 tintWrapper = (C5.h_2) this.supportBackgroundTint;
        tintWrapper.c = tint;
        tintWrapper.b = true;
        applySupportBackgroundTint();
    }


    /**
     * a is set true even for a null mode; the list half is left untouched.
     */
    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (this.supportBackgroundTint == null) {
            this.supportBackgroundTint = new C5.h_2(0);
        }
        C5.h_2 tintWrapper = (C5.h_2) this.supportBackgroundTint;
        tintWrapper.d = tintMode;
        tintWrapper.a = true;
        applySupportBackgroundTint();
    }

    /**
     * When response.d() is false, this logs the status from response.t with a 1-based position and
     * tries the next address. For example, index 0 of three addresses logs "address 1 of 3" and
     * calls checkConfigApi with 1. When d() is true, nothing more is called here. The response
     * goes to com.bumptech.glide.c_2.g on both paths, together with the throwable when one
     * escaped, and that throwable is then rethrown.
     */
    @Override
    public void l(G5.h_2 call, C5.w_2 response) {
        int i3 = this.resourceId;
        ArrayList<String> addresses = (ArrayList) this.view;
        Context appContext = (Context) this.tintHelper;
        MainActivity activity = (MainActivity) this.backgroundTint;
        String endpointFormat = (String) this.supportBackgroundTint;
        C5.s_2 httpClient = (C5.s_2) this.tintInfoCache;
        try {
            if (!response.d()) {
                int code = response.t;
                int nextIndex = i3 + 1;
                Log.w("MainActivity", "checkConfigApi: HTTP " + code + " from address " + nextIndex + " of " + addresses.size());
                SplashFlowKt.checkConfigApi(nextIndex, httpClient, appContext, activity, endpointFormat, addresses);
            }
            
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                com.bumptech.glide.c_2.g(response, th);
            }
        }
        com.bumptech.glide.c_2.g(response, null);
    }

    /**
     * Request-role constructor: index goes to resourceId, addresses to view, appContext to
     * tintHelper, activity to backgroundTint, endpointFormat to supportBackgroundTint and
     * httpClient to tintInfoCache.
     */
    public BackgroundTintHelper(int index, C5.s_2 httpClient, Context appContext, MainActivity activity, String endpointFormat, ArrayList addresses) {
        this.resourceId = index;
        this.view = addresses;
        this.tintHelper = appContext;
        this.backgroundTint = activity;
        this.supportBackgroundTint = endpointFormat;
        this.tintInfoCache = httpClient;
    }
}
