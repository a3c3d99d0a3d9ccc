package org.xutils.http;

/**
 * Stand-in for xUtils' HttpMethod.
 */
public enum HttpMethod {
    /**
     * Only two methods; xUtils also has PUT, DELETE and others.
     */
    GET, POST
}
