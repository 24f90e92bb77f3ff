/*
 * Stand-in for Integration Server's ServiceException: the checked error a service ends with.
 */
package com.wm.app.b2b.server;

import com.wm.util.ServerException;

public class ServiceException extends ServerException {

    public ServiceException() {
    }

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }
}
