package com.welvaren.net;

/**
 * Stand-in for the SDK shell's entry class; the pay plugin reads only its version.
 */
public class Welvaren {
    public static final String VERSION = "3.1.0";
}
