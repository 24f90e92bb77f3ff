/*
 * Stand-in for Integration Server's LogDescriptor: something that names itself in log lines.
 */
package com.wm.app.b2b.server.jca;

public interface LogDescriptor {
    String getLoggableName();
}
