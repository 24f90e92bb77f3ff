/*
 * Stand-in for Integration Server's JMSSubsystemException: a failure of the JMS subsystem while sending.
 */
package com.wm.app.b2b.server.jms;

public class JMSSubsystemException extends Exception {
}
