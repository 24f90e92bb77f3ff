/*
 * Stand-in for Integration Server's TSDupeMsgException: the trigger store already holds a document with that uuid.
 */
package com.wm.app.store;

public class TSDupeMsgException extends Exception {
}
