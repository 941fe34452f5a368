package com.dorvivio.apptv.data.model;

import kotlin.text.Regex;

/** One entry in a classifier table: an id, a display label, and the regex that selects it. */
public final class SportDef {
    public final String id;
    public final String label;
    public final Regex pattern;

    public SportDef(String id, String label, Regex pattern) {
        this.id = id;
        this.label = label;
        this.pattern = pattern;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof SportDef) {
            SportDef other = (SportDef) o;
            if (id.equals(other.id) && label.equals(other.label)) {
                // Regex has no value equality, so patterns compare by reference.
                return pattern == other.pattern;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Regex keeps the identity hash, which agrees with the reference comparison in equals. Two
        // defs built from the same pattern text in separate Regex objects are unequal.
        return (id.hashCode() * 31 + label.hashCode()) * 31 + pattern.hashCode();
    }

    @Override
    public final String toString() {
        return "SportDef(id=" + id + ", label=" + label + ", pattern=" + pattern + ")";
    }
}
