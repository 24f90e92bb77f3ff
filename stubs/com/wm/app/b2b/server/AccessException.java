/*
 * Stand-in for Integration Server's AccessException: the caller may not run the service (its execute ACL).
 */
package com.wm.app.b2b.server;

public class AccessException extends ServiceException {

    public AccessException(String message) {
        super(message);
    }
}
