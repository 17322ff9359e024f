/*
 * Applies a "pattern=replacement" rule to text as a Perl5 global substitution through ORO, so
 * every match is replaced; setFilter must be called before filter.
 */
package neo.util;

import org.apache.oro.text.perl.Perl5Util;

public class RegexpFilter implements TextFilter
{
    private String mFilter = null;
    private String mExpression = null;

    private static Perl5Util mPerl = new Perl5Util();

    public void setFilter(String pFilter)
    {
        mFilter = pFilter;
        // The split happens at the first '=', so "a=b=c" matches "a" and substitutes "b=c".
        int pos = pFilter.indexOf("=");
        String match = pFilter.substring(0,pos);
        String subst = pFilter.substring(pos+1);
        mExpression = "s|"+match+"|"+subst+"|g";
    }
    public String getFilter()
    {
        return mFilter;
    }
    public String filter(String pText)
    {
        String ret = pText;
        try
        {
            ret = mPerl.substitute(mExpression,pText);
        } catch(Exception e) { e.printStackTrace(); }
        return ret;
    }
}
