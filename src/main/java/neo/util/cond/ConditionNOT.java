/*
 * Inverts one wrapped condition, holding exactly when that condition does not.
 */
package neo.util.cond;

import neo.util.Condition;

public class ConditionNOT implements Condition{

    Condition c;
    
    public ConditionNOT(Condition c){
        this.c = c;
    }
    
    public boolean holdsFor(Object o) {
        return !(c.holdsFor(o));
    }

    public Condition getCondition(){
        return c;
    }
}
