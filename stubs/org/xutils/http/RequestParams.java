package org.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for xUtils' RequestParams: the URI and the body parameters, text or files.
 */
public class RequestParams {

    private final String uri;
    /**
     * Only body parameters, text or file; xUtils also takes query strings and headers.
     */
    final List<Map.Entry<String, Object>> bodyParams = new ArrayList<>();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new AbstractMap.SimpleEntry<String, Object>(name, value));
    }

    public void addBodyParameter(String name, File value) {
        bodyParams.add(new AbstractMap.SimpleEntry<String, Object>(name, value));
    }
}
