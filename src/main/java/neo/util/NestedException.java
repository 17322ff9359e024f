package neo.util;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base exception class to help store the initial exception.
 * This class gives you the opportunity to retrieve the first
 * exception(s), wich may have originated many "hops" below
 * the active code, to find the real cause for a problem.
 * Default setup for <B>Descartes</B> is 10. To change this behaviour set
 * the field <CODE>NestedException#STACKTRACE_LENGTH</CODE><BR>
 * 
 * 
 * If you need <CODE>NestedExceptions</CODE> to have the moste recent
 * cause as <CODE>NestedException.getCausingException()</CODE>, modify this
 * class so the <CODE>getNestedExceptions()</CODE> method adds the outermost
 * exceptions last in the list.
 *
 *  
 */
 
/**
 *@.pages neo.exceptions
 */
public class NestedException extends RuntimeException {

    /**
     * Some exceptions give more than one line in the stacktrace.
     * Therefor you need to set this to a higher value to se
     * any interesting data.
     *
     * Default setup for <B>Descartes</B> is 10.
     */
    public static int STACKTRACE_LENGTH = 10;

    /**
     * Holds the oringinal exception that caused problems.
     */
    private Throwable causingException;


    /**
     * Default constructor
     */
     public NestedException() {
         super();
     }

    /**
     * Class constructor.
     * @param pMsg  The reason for this exception beeing thrown
     */
     public NestedException(String pMsg) {
         super(pMsg);
     }

    /**
    * Class constructor.
    * @param pMsg  The reason for this exception beeing thrown
    * @param pCause A nested exception
    */
    public NestedException(String pMsg, Throwable pCause) {
        // The cause is kept in its own field and not passed to RuntimeException, so getCause()
        // stays null unless initCause is called.
        super(pMsg);
        causingException = pCause;
    }

    /**
     * Get the causes that this exception wraps.
     * @return the causing exception. null is returned if non is set.
     */
    public Throwable getCausingException() {
        return causingException;
    }

    /**
     * Search for the root exception
     * @return Throwable.
     */
    public Throwable getExceptionRoot() {
        Throwable root = null;
        List causes = getNestedExceptions();
        if(causes != null && causes.size() > 0) {
            // The last element is the innermost cause reached. The result is null when no cause
            // was set.
            root = (Throwable)causes.get(causes.size()-1);
        }
        return root;
    }

    /**
     * Unravel the exception tree.<BR>
     * This method returns all the exceptions that caused this exception.
     * Not all exceptions are of type <CODE>NestedException</CODE> and
     * might therefor be lacking the method <CODE>getCausingException()</CODE>.<BR>
     * Currently this method checks for two different exception types
     * (other than <CODE>NestedException</CODE>) when unravelling the exceptions:
     * <BR>
     * <I>PersistentStoreException</I><BR>
     * <I>InvocationTargetException</I><BR><BR>
     * @return - List A list of exceeptions that this exception consists of.
     */
    public List getNestedExceptions() {
        // Ordered from the direct cause inward, and this exception itself is not included. The
        // walk follows NestedException, the type named by string, and InvocationTargetException.
        // Any other type is added and then ends the walk.
        List causes = new ArrayList();
        // Start with the direct cause
        Throwable tmp = this.causingException;
        while(tmp != null) {
            causes.add(tmp);
            if(tmp instanceof NestedException) {
                tmp=((NestedException)tmp).getCausingException();
            } else if (Reflector.isType(tmp, "neo.xredsys.api.PersistentStoreException")) {
                // The "cause" property is read reflectively and must hold a Throwable or null, or
                // the cast fails.
                tmp= (Throwable)Reflector.getProperty("cause", tmp);
            } else if (tmp instanceof java.lang.reflect.InvocationTargetException) {
                tmp = ((java.lang.reflect.InvocationTargetException)tmp).getTargetException();
            } else {
                // We don't know what this object is. We are forced to
                // abort the search here.
                tmp = null;
            }
        }
        return causes;
    }

    /**
    * Methods to print the stack trace of a <CODE>Throwable</CODE>. The
    * <CODE>depth</CODE> parameter allows you to limit the number of
    * lines printed.
    * Depth is the number of <CODE>end-of-line</CODE> characters to skip
    * counting.
    * <BR>If <CODE>depth</CODE> is less than one, an
    * <CODE>IllegalArgumentException</CODE> is thrown.
    *
    * @param t <CODE>Throwable</CODE>
    *      Any <CODE>Throwable</CODE> (not only <CODE>Exception</CODE>s)
    * @param depth <CODE>int</CODE>
    *      The number of lines to skip, counting lines based on the
    *      <CODE>end-of-line</CODE>character that guarantees crossplatform
    *      runability, which is obtained by using
    *      <CODE>neo.util.StringUtil.NEWLINE</CODE>.
    * @return
    *      One string with all the lines of the stack trace up to the
    *      specified <CODE>depth</CODE>.
    */
    public static String getStacktrace(Throwable t, int depth) {
        // A depth below 1 is rejected, so at least one line is always asked for.
        if(depth < 1)  {
            throw new IllegalArgumentException("Util.getStacktrace(" + t + ", " +
                                               depth + "): non-positive depth");
        }

        CharArrayWriter arr = new CharArrayWriter();
        PrintWriter writer = new PrintWriter(arr);

        t.printStackTrace(writer);
        writer.flush();

        String trace = arr.toString();
        int pos = 0;
        int count = 0;
        // Each pass moves pos to the next NEWLINE after the previous one. Example: with a 5-line
        // trace and depth 2, the result is the first two lines without the second line's line
        // break. With fewer line breaks than depth, the whole trace is returned.
        while((pos > -1) && (count < depth)) {
            pos = trace.indexOf(StringUtil.NEWLINE, ++pos);
            count++;

        }
        if(pos < 0) {
            return trace;
        } else {
            return trace.substring(0, pos);
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Throwable.toString gives the class name and, if present, the message.
        sb.append(super.toString());
        sb.append(StringUtil.NEWLINE);
        sb.append("  nested causing exceptions:");
        int i=0;
        java.util.Iterator it = this.getNestedExceptions().iterator();
        while(it.hasNext()) {
            sb.append(StringUtil.NEWLINE);
            sb.append(i++);
            sb.append(") ");
            Throwable t = (Throwable)it.next();
            sb.append(t.getClass().getName());
            sb.append(" - ");
            sb.append(t.getMessage());
            sb.append(StringUtil.NEWLINE);
            // STACKTRACE_LENGTH must stay at least 1, or getStacktrace throws from inside
            // toString.
            sb.append(getStacktrace(t, STACKTRACE_LENGTH));
        }

        return sb.toString();
    }

}
