/*
 * Combines conditions with logical AND: holdsFor checks the listed conditions in order and returns
 * false at the first that fails, so later ones are not evaluated. With no conditions it holds for
 * every object.
 */
package neo.util.cond;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import neo.util.Condition;

public class ConditionAND implements Condition{

    List conds;
    
    public ConditionAND(){
        conds = new ArrayList();
    }
    
    public ConditionAND(Condition c1, Condition c2){
        this();
        conds.add(c1);
        conds.add(c2);
    }
   
    public void add(Condition c){
        conds.add(c);
    }
    
    /**
     * sets conditions for this instance.
     */
    public void setConditions(List l){
        // Keeps the given list itself, so later add calls write into the caller's list.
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
            if (!c.holdsFor(o))
                return false;
        }
        return true;
    }
}
