package neo.util;

/**
 * A typesafe-enum-like base class of named constants, like GenericState.
 * Types compare by identity.
 */
public abstract class GenericType {
    private final String name;

    protected GenericType(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public String toString() {
        return name;
    }

    public boolean equals(Object other) {
        return other == this;
    }
}
