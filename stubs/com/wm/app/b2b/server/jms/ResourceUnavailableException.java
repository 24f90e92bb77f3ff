/*
 * Stand-in for Integration Server's ResourceUnavailableException: the JMS connection alias or destination is not available.
 */
package com.wm.app.b2b.server.jms;

public class ResourceUnavailableException extends Exception {
}
