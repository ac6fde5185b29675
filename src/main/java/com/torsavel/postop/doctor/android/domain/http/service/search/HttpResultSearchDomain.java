/*
 * Holds a search response by adding a data field to the shared result type it extends. The nested
 * object carries a list of strings. Both levels print their contents in toString.
 */
package com.torsavel.postop.doctor.android.domain.http.service.search;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultSearchDomain extends HttpResultDomain implements
	Serializable {

    private static final long serialVersionUID = 1L;
    public DataDomain data;

    @Override
    public String toString() {
	return "HttpResultSearchDomain [data=" + data + "]";
    }

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing
     * HttpResultSearchDomain, and serializing it serializes that outer object too.
     */
    public class DataDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	public List<String> list;

	@Override
	public String toString() {
	    return "DataDomain [list=" + list + "]";
	}
    }
}
