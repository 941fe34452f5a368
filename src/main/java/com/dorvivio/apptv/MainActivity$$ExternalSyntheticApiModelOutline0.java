/*
 * Holds one static method, m$1, whose body is empty and does nothing.
 */
package com.dorvivio.apptv;

public abstract class MainActivity$$ExternalSyntheticApiModelOutline0 {
    public static void m$1() {
    }
}
