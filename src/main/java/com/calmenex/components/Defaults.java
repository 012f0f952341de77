/*
 * Holds one mutable static integer, initialValue, starting at five.
 */
package com.calmenex.components;

public abstract class Defaults {
    public static int initialValue = 5;
}
