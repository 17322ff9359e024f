/*
 * Builds Condition objects for clients so they never need the concrete classes in neo.util.cond.
 * The four constant conditions are shared singletons held in static fields, while every other
 * factory method returns a new object. Comparison factories pass an operator constant from
 * ConditionCOMPARE plus either a Comparable value or a value with a Comparator; the property-name
 * variants then call setPropertyName on the new condition before returning it. NAND, NOR and
 * NOT_MEMBER are composed by wrapping the positive condition in makeNOT rather than by separate
 * classes.
 */
package neo.util;

import java.util.Comparator;
import java.util.List;

import neo.util.cond.ConditionAND;
import neo.util.cond.ConditionCOMPARE;
import neo.util.cond.ConditionMEMBER;
import neo.util.cond.ConditionNOT;
import neo.util.cond.ConditionOR;
import neo.util.cond.ConditionRANDOM;

/**
 * A factory class helping clients to create instances of the
 * <code>Condition</code> interface.
 *
 */

public class ConditionFactory {

    /**
     * Shared singleton that holds for every object, including null; makeTRUE returns this same
     * instance each time, so it can be compared with ==.
     */
    public static final Condition CONDITION_TRUE = new Condition() {
	public boolean holdsFor( Object pObject ) {
	    return true;
	}
	public String toString() {
	    return "Condition(TRUE)";
	}
    };

    public static final Condition CONDITION_FALSE = new Condition() {
	public boolean holdsFor( Object pObject ) {
	    return false;
	}
	public String toString() {
	    return "Condition(FALSE)";
	}
    };

    /**
     * Holds only when the argument is null; CONDITION_NOT_NULL below is its exact complement.
     */
    public static final Condition CONDITION_NULL = new Condition() {
	public boolean holdsFor( Object pObject ) {
	    return (pObject == null);
	}
	public String toString() {
	    return "Condition(NULL)";
	}
    };

    public static final Condition CONDITION_NOT_NULL = new Condition() {
	public boolean holdsFor( Object pObject ) {
	    return (pObject != null);
	}
	public String toString() {
	    return "Condition(NOT NULL)";
	}
    };


    // prevents instances of this class from
    // being created.
    private ConditionFactory() {
    }

    /**
     * Both conditions go straight into the ConditionAND constructor, while the list form below
     * builds an empty ConditionAND and then calls setConditions.
     */
    public static Condition makeAND( Condition pCondition1, Condition pCondition2 ) {
	return new ConditionAND( pCondition1, pCondition2 );
    }

    /**
     * The list is handed to setConditions as given, with no null or empty check here, so how an
     * empty or null list evaluates is up to ConditionAND.
     */
    public static Condition makeAND( List pConditions ) {
	ConditionAND operand = new ConditionAND();
	operand.setConditions( pConditions );
	return operand;
    }

    public static Condition makeFALSE() {
	return CONDITION_FALSE;
    }

    public static Condition makeTRUE() {
	return CONDITION_TRUE;
    }

    public static Condition makeNULL() {
	return CONDITION_NULL;
    }

    public static Condition makeNOT_NULL() {
	return CONDITION_NOT_NULL;
    }

    public static Condition makeOR( Condition pCondition1, Condition pCondition2 ) {
	return new ConditionOR( pCondition1, pCondition2 );
    }

    /**
     * Unlike makeAND(List), the list goes straight into the ConditionOR constructor.
     */
    public static Condition makeOR( List pConditions ) {
	return new ConditionOR( pConditions );
    }

    /**
     * NAND is NOT(AND): if one condition holds and the other does not, the AND is false, so the
     * result holds.
     */
    public static Condition makeNAND( Condition pCondition1, Condition pCondition2 ) {
	return makeNOT( makeAND( pCondition1, pCondition2 ) );
    }

    public static Condition makeNAND( List pConditions ) {
	return makeNOT( makeAND( pConditions ) );
    }

    /**
     * NOR is NOT(OR), so it holds only when neither wrapped condition holds.
     */
    public static Condition makeNOR( Condition pCondition1, Condition pCondition2 ) {
	return makeNOT( makeOR( pCondition1, pCondition2 ) );
    }

    public static Condition makeNOR( List pConditions ) {
	return makeNOT( makeOR( pConditions ) );
    }


    public static Condition makeNOT( Condition pCondition ) {
	return new ConditionNOT( pCondition );
    }

    /**
     * Uses the two-argument ConditionCOMPARE constructor with no Comparator; the Comparator
     * overloads use the three-argument constructor instead.
     */
    public static Condition makeLESS_THAN( Comparable pCompareWith ) {
	return new ConditionCOMPARE( ConditionCOMPARE.LESS_THAN, pCompareWith );
    }

    public static Condition makeLESS_THAN( Object pCompareWith, Comparator pComparator ) {
	return new ConditionCOMPARE( ConditionCOMPARE.LESS_THAN, pCompareWith, pComparator );
    }

    /**
     * The condition is created first and the property name set afterwards, so the returned object
     * already carries the name.
     */
    public static Condition makeLESS_THAN( Comparable pCompareWith, String pPropertyName ) {
	ConditionCOMPARE operand = new ConditionCOMPARE( ConditionCOMPARE.LESS_THAN, pCompareWith );
	operand.setPropertyName( pPropertyName );
	return operand;
    }

    public static Condition makeLESS_THAN( Object pCompareWith, Comparator pComparator, String pPropertyName ) {
	ConditionCOMPARE operand = new ConditionCOMPARE( ConditionCOMPARE.LESS_THAN, pCompareWith, pComparator );
	operand.setPropertyName( pPropertyName );
	return operand;
    }

    /**
     * NOT_LESS_THAN is its own operator constant in ConditionCOMPARE, not a makeNOT wrapper around
     * LESS_THAN.
     */
    public static Condition makeNOT_LESS_THAN( Comparable pCompareWith ) {
	return new ConditionCOMPARE( ConditionCOMPARE.NOT_LESS_THAN, pCompareWith );
    }

    public static Condition makeNOT_LESS_THAN( Object pCompareWith, Comparator pComparator ) {
	return new ConditionCOMPARE( ConditionCOMPARE.NOT_LESS_THAN, pCompareWith, pComparator );
    }

    public static Condition makeGREATER_THAN( Comparable pCompareWith ) {
	return new ConditionCOMPARE( ConditionCOMPARE.GREATER_THAN, pCompareWith );
    }

    public static Condition makeGREATER_THAN( Comparable pCompareWith , String pPropertyName) {
	ConditionCOMPARE operand = new ConditionCOMPARE( ConditionCOMPARE.GREATER_THAN, pCompareWith);
	operand.setPropertyName( pPropertyName );
	return operand;
    }

    public static Condition makeGREATER_THAN( Object pCompareWith, Comparator pComparator ) {
	return new ConditionCOMPARE( ConditionCOMPARE.GREATER_THAN, pCompareWith, pComparator );
    }

    public static Condition makeGREATER_THAN( Object pCompareWith, Comparator pComparator, String pPropertyName ) {
	ConditionCOMPARE operand = new ConditionCOMPARE( ConditionCOMPARE.GREATER_THAN, pCompareWith, pComparator );
	operand.setPropertyName( pPropertyName );
	return operand;
    }

    public static Condition makeNOT_GREATER_THAN( Comparable pCompareWith ) {
	return new ConditionCOMPARE( ConditionCOMPARE.NOT_GREATER_THAN, pCompareWith );
    }

    public static Condition makeNOT_GREATER_THAN( Object pCompareWith, Comparator pComparator ) {
	return new ConditionCOMPARE( ConditionCOMPARE.NOT_GREATER_THAN, pCompareWith, pComparator );
    }

    /**
     * The probability is passed through unchecked; the seeded overload below adds the seed as a
     * second constructor argument.
     */
    public static Condition makeRANDOM( double pProbability ) {
	return new ConditionRANDOM( pProbability );
    }

    public static Condition makeRANDOM( double pProbability, long pSeed ) {
	return new ConditionRANDOM( pProbability, pSeed );
    }

    /**
     * Accepts any Object, not only a Comparable, and supplies no Comparator.
     */
    public static Condition makeEQUALS( Object pCompareWith ) {
	return new ConditionCOMPARE( ConditionCOMPARE.EQUALS, pCompareWith );
    }

    public static Condition makeEQUALS( Object pCompareWith, String pPropertyName ) {
	ConditionCOMPARE operand = new ConditionCOMPARE( ConditionCOMPARE.EQUALS, pCompareWith );
	operand.setPropertyName( pPropertyName );
	return operand;
    }

    public static Condition makeNOT_EQUALS( Object pCompareWith ) {
	return new ConditionCOMPARE( ConditionCOMPARE.NOT_EQUALS, pCompareWith );
    }

    /**
     * SAME and EQUALS are distinct operator constants in ConditionCOMPARE; both take an arbitrary
     * Object.
     */
    public static Condition makeSAME( Object pCompareWith ) {
	return new ConditionCOMPARE( ConditionCOMPARE.SAME, pCompareWith );
    }

    public static Condition makeSAME( Object pCompareWith, String pPropertyName ) {
	ConditionCOMPARE operand = new ConditionCOMPARE( ConditionCOMPARE.SAME, pCompareWith );
	operand.setPropertyName( pPropertyName );
	return operand;
    }

    public static Condition makeNOT_SAME( Object pCompareWith ) {
	return new ConditionCOMPARE( ConditionCOMPARE.NOT_SAME, pCompareWith );
    }

    /**
     * The bounds are passed in the order lower, upper; the Comparator overloads add the comparator
     * as a fourth constructor argument.
     */
    public static Condition makeRANGE( Comparable pLowerBound, Comparable pUpperBound ) {
	return new ConditionCOMPARE( ConditionCOMPARE.IN_RANGE, pLowerBound, pUpperBound );
    }

    public static Condition makeRANGE( Comparable pLowerBound, Comparable pUpperBound, String pPropertyName ) {
	ConditionCOMPARE operand = new ConditionCOMPARE( ConditionCOMPARE.IN_RANGE, pLowerBound, pUpperBound );
	operand.setPropertyName( pPropertyName );
	return operand;
    }

    public static Condition makeRANGE( Object pLowerBound, Object pUpperBound, Comparator pComparator ) {
	return new ConditionCOMPARE( ConditionCOMPARE.IN_RANGE, pLowerBound, pUpperBound, pComparator );
    }

    public static Condition makeRANGE( Object pLowerBound, Object pUpperBound, Comparator pComparator, String pPropertyName ) {
	ConditionCOMPARE operand = new ConditionCOMPARE( ConditionCOMPARE.IN_RANGE, pLowerBound, pUpperBound, pComparator );
	operand.setPropertyName( pPropertyName );
	return operand;
    }

    /**
     * NOT_RANGE uses its own NOT_IN_RANGE constant, whereas the NOT_MEMBER factories wrap a
     * ConditionMEMBER in makeNOT.
     */
    public static Condition makeNOT_RANGE( Object pLowerBound, Object pUpperBound, Comparator pComparator ) {
	return new ConditionCOMPARE( ConditionCOMPARE.NOT_IN_RANGE, pLowerBound, pUpperBound, pComparator );
    }

    public static Condition makeNOT_RANGE( Comparable pLowerBound, Comparable pUpperBound ) {
	return new ConditionCOMPARE( ConditionCOMPARE.NOT_IN_RANGE, pLowerBound, pUpperBound );
    }

    /**
     * pMembers is an untyped Object handed to ConditionMEMBER unchanged.
     */
    public static Condition makeMEMBER( Object pMembers ) {
	return new ConditionMEMBER( pMembers );
    }

    public static Condition makeMEMBER( Object pMembers, String pPropertyName ) {
	ConditionMEMBER member = new ConditionMEMBER( pMembers );
	member.setPropertyName( pPropertyName );
	return member;
    }

    public static Condition makeNOT_MEMBER( Object pMembers ) {
	return makeNOT( new ConditionMEMBER( pMembers ) );
    }

    /**
     * The property name goes on the inner ConditionMEMBER, not on the ConditionNOT wrapper that is
     * returned.
     */
    public static Condition makeNOT_MEMBER( Object pMembers, String pPropertyName ) {
	ConditionMEMBER member = new ConditionMEMBER( pMembers );
	member.setPropertyName( pPropertyName );
	return makeNOT( member );
    }
}
