/*
 * Stand-in for Integration Server's ServerException: the checked exception of the server (base of ServiceException).
 */
package com.wm.util;

public class ServerException extends Exception {

    public ServerException() {
    }

    public ServerException(String message) {
        super(message);
    }

    public ServerException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
