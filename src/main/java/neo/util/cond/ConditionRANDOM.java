/*
 * Holds for a random share of calls regardless of the object passed: each call holds with
 * probability equal to the fraction, which must lie from 0.0 to 1.0.
 */
package neo.util.cond;

import java.util.Random;

import neo.util.Condition;

public final class ConditionRANDOM implements Condition{

    private double f;
    private Random rand = new Random();
    
    public ConditionRANDOM(double fraction){
        if(fraction < 0.0 || fraction > 1.0)
            throw new IllegalArgumentException("expected 0.0-1.0, got " + fraction);
        f = fraction;
    }

    /**
     * A fixed seed makes the sequence of results repeatable.
     */
    public ConditionRANDOM(double f, long seed){
        this(f);
        rand= new Random(seed);
    }
    
    public double getFraction(){
        return f;
    }
    
    public boolean holdsFor(Object o) {
        if (f == 0.0) return false;
        if (f == 1.0) return true;
        return rand.nextDouble() < f;
    }
}
