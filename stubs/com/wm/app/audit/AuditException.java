/*
 * Stand-in for Integration Server's AuditException: an error while auditing a runtime step.
 */
package com.wm.app.audit;

public class AuditException extends Exception {
}
