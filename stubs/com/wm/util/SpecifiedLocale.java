/*
 * Stand-in for Integration Server's SpecifiedLocale: an exception that can give its message in a chosen locale.
 */
package com.wm.util;

import java.util.Locale;

public interface SpecifiedLocale {

    String getLocalizedMessage(Locale locale);
}
