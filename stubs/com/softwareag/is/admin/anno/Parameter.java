/*
 * Stand-in for Integration Server's Parameter: written from its callers in this project.
 */
package com.softwareag.is.admin.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Describes one request parameter of an admin API operation. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Parameter {
    String description() default "";

    String name();

    String[] values() default {};
}
