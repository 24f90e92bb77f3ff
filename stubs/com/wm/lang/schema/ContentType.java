/*
 * Stand-in for Integration Server's ContentType: the schema type of a field's content.
 */
package com.wm.lang.schema;

public abstract class ContentType {
}
