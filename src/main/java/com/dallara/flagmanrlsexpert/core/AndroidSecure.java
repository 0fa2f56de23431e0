/*
 * Exposes one process-wide mutable string through a public static field that this class never
 * assigns.
 */
package com.dallara.flagmanrlsexpert.core;

public class AndroidSecure {
    public static String androidID;
}
