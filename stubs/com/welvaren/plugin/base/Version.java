package com.welvaren.plugin.base;

/**
 * Stand-in for the platform plugin's version class.
 */
public class Version {
    public static final String SDK_VERSION = "2.4.0";
}
