/*
 * Stand-in for Integration Server's AdminAPIException: a failed admin API request, with the HTTP status to answer.
 */
package com.softwareag.is.admin;

public class AdminAPIException extends Exception {

    private final int status;

    public AdminAPIException(String message, int status, String detail, Throwable cause) {
        super(message, cause);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
