/*
 * Stand-in for Integration Server's ServiceSetupException: a service could not be set up in the namespace.
 */
package com.wm.app.b2b.server;

public class ServiceSetupException extends ServiceException {
}
