/*
 * Stand-in for Integration Server's Parameters: written from its callers in this project.
 */
package com.softwareag.is.admin.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Several {@link Parameter}s of one admin API operation. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Parameters {
    Parameter[] value();
}
