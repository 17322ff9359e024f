/*
 * Combines conditions with logical OR: holdsFor checks them in order and returns true at the first
 * that holds, skipping the rest. With no conditions it holds for no object.
 */
package neo.util.cond;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import neo.util.Condition;

public class ConditionOR implements Condition{
    
    List conds;
    
    public ConditionOR(){
        conds = new ArrayList();
    }
    
    public ConditionOR(Condition c1, Condition c2){
        this();
        conds.add(c1);
        conds.add(c2);
    }
    
    /**
     * Uses the given list itself rather than a copy, so later add calls write into it and outside
     * changes show in later evaluations.
     */
    public ConditionOR(List conditions){
        conds = conditions;
    }
   
    public void add(Condition c){
        conds.add(c);
    }
    

    /**
     * sets conditions for this instance.
     */
    public void setConditions(List l){
        conds = l;
    }

    /**
     * returns list of conditions for this instance.
     */
    public List getConditions(){
        return conds;
    }

    /**
     * returns number of conditions for this instance.
     */
    public int getConditionCount(){
        return conds.size();
    }

    public boolean holdsFor(Object o) {
        Iterator it = conds.iterator();
        while(it.hasNext()){
            Condition c = (Condition)it.next();
            if (c.holdsFor(o))
                return true;
        }
        return false;
    }
}
