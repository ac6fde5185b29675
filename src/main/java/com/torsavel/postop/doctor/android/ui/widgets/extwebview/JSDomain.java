/*
 * A serializable holder for a callback name, a rel string and a typed data payload.
 */
package com.torsavel.postop.doctor.android.ui.widgets.extwebview;

import java.io.Serializable;

public class JSDomain<T> implements Serializable {

    private static final long serialVersionUID = 1L;
    public String callback;
    public String rel;
    public T data;
}
