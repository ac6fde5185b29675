/* Stand-in for xUtils 2 (com.lidroid.xutils), written from this app's calls: headers, query and body of a call. */
package com.lidroid.xutils.http;

import org.apache.http.entity.StringEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

    final Map<String, String> headers = new LinkedHashMap<String, String>();
    final List<String[]> queryParams = new ArrayList<String[]>();
    final List<String[]> bodyParams = new ArrayList<String[]>();
    StringEntity bodyEntity;
    String contentType;

    public void addHeader(String name, String value) {
        // A second header of the same name replaces the first here, while addHeader in xUtils 2
        // keeps both.
        headers.put(name, value);
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void setBodyEntity(StringEntity entity) {
        bodyEntity = entity;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
