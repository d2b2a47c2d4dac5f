// Stand-in for the outside cleaning engine's junk item model.
package com.google.android.gms.cl.data;

import android.graphics.drawable.Drawable;

public abstract class AbstractJunkInfo {

    public abstract Drawable getIconDrawable();

    public abstract long getFileSize();

    public abstract String getJunkName();
}
