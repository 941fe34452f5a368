/*
 * Declares an empty interface with no members of its own.
 */
package com.dorvivio.apptv;

public interface AppTvApplication_GeneratedInjector {
}
