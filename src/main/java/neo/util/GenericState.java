package neo.util;

/**
 * A typesafe-enum-like base class describing generic states.
 * States compare by identity.
 */
public abstract class GenericState {
    String name;
    
    public GenericState(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Convenience method to allow easy comparison with a String.
     * @param state  a string name of a state
     * @return whether this instance's state is of the given name.
     */
    public boolean isState(String state) {
        // The comparison is case-sensitive.
        return this.getName().equals(state);
    }

    public String toString() {
        return name;
    }

    public boolean equals(Object other) {
        // States are equal only by identity. hashCode is left as Object's, which keeps it
        // consistent with this.
        return other == this;
    }
}
