/*
 * Enum with exactly two constants, SIMPLE and FULL, and no other members.
 */
package com.dorvivio.apptv.data.model;

public enum AppMode { SIMPLE, FULL }
