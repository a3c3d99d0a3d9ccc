package org.xutils.ex;

import java.io.IOException;

/**
 * Stand-in for xUtils' HttpException: the server answered with a status outside 2xx.
 */
public class HttpException extends IOException {

    /**
     * The status code only prefixes the message here; xUtils keeps it apart behind getCode.
     */
    public HttpException(int code, String detailMessage) {
        super(code + " " + detailMessage);
    }
}
