/*
 * Stand-in for Integration Server's ResourceOperation: written from its callers in this project.
 */
package com.softwareag.is.admin.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method that serves one admin API request: its HTTP method and url template. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ResourceOperation {
    String description() default "";

    String method();

    String url();

    boolean expandable() default false;
}
