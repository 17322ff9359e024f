package neo.util;

import java.util.HashMap;
import java.util.Map;

import neo.util.arrays.IntArray;
import neo.util.arrays.IntIterator;
import neo.util.arrays.StringArray;
import neo.util.arrays.impl.IntArrayImpl;
import neo.util.arrays.impl.StringArrayImpl;
import neo.util.search.QueryIterator;
import neo.util.search.QueryIteratorImpl;
import neo.util.search.RegionQuery;

/**
 * <p>This class implements a simple template mechanism. You can set an arbitrary
 * number of template variables identified by a unique index and a set
 * of variables identified by their name. Template variables are expected to
 * be written in the format <code>&lt;?name&gt;</code>, e.g.
 * <pre>{@code
 * StringTemplate st = new StringTemplate("<h1><?header></h1><p><?text></p> {}");
 * st.set(0, "An example text");
 * st.set("text", "<b>This is a template example</b>");
 * String result = st.toString();
 * }</pre>
 *
 */
public class StringTemplate {

    String[] text;
    String[] values;
    String[] names;
    String originalTemplate;
    Map nameToPosMapping;
    boolean debug = false;
    final static String startCond = "<?";
    final static String endCond = ">";
    final static RegionQuery tagMatcher = new RegionQuery(startCond, endCond, false);

    /**
     * Initializes a template with the given text.
     *
     * @param template The content of the template which should include the
     *                 special markup
     */
    public StringTemplate(final String template) {
        if (template == null) {
            throw new IllegalArgumentException("StringTemplate: null argument not allowed");
        }
        this.nameToPosMapping = new HashMap();
        this.originalTemplate = template;
        tagMatcher.setExtract(true);
        this.parseTemplate(template);
    }

    /**
     * Returns the value set at the given index position (0...n)
     *
     * @param index The position index
     * @return The value at the given index
     */
    public String get(final int index) {
        return values[index];
    }

    /**
     * Returns all tag names that are present in this StringTemplate object
     *
     * @return String array containing the tag names
     */
    public String[] getTagNames() {
        return names;
    }

    /**
     * Returns the number of dynamic template text elements given
     *
     * @return number of template text elements to substitute
     */
    public int size() {
        return values.length;
    }

    /**
     * Returns a particular tag name
     *
     * @return the tag name specified by the given index
     */
    public String getTagName(final int i) {
        return names[i];
    }

    /**
     * Returns the part of the template with the given name
     *
     * @param name The unique name of a part of the template
     * @return The template content at the given name
     */
    public String get(String name) {
        IntArray pos;
        name = name.trim();
        pos = (IntArray) nameToPosMapping.get(name);
        if (pos == null) {
            throw new IllegalArgumentException("Variable named " + name + " is not defined in template " + getTemplate());
        }
        return get(pos.getInt(0));
    }

    /**
     * Splits the given template expression into its constituents and creates the
     * value array without values and appropriately aligned with the text array.
     */
    protected void parseTemplate(final String template) {
        final StringArray text, values, names;
        text = new StringArrayImpl();
        values = new StringArrayImpl();
        names = new StringArrayImpl();
        IntArray positions;
        String pname;
        String pre;
        String skipped = "";
        int pos;
        QueryIterator it = new QueryIteratorImpl(tagMatcher, template);
        /**
         * Loop through all expressions enclosed by tagMatcher's condition (<? >).
         */
        while (it.hasNext()) {
            pname = it.nextString();
            if (debug) {
                Util.println("Tagname=" + pname);
            }
            /**
             * Ignore XML to avoid a tag like <?xml ...> from gumming up the works.
             * Presently no appropriate ignore list scheme has been implemented so
             * only xml is catered for. The skipped tag stays in the text before the next tag.
             */
            if (pname.toLowerCase().startsWith("xml")) {
                skipped += it.preMatch() + startCond + pname + endCond;
                continue;
            }
            names.add(pname);
            /**
             * For each matching template variable for example <?p>, <?b>,
             * extract the text up to the match. Add this text to the text array.
             * In the String[] values add null, later to be used for the
             * actual content (i.e. something you'd like to put through the template). Finally
             * keep track of the match position in nameToPosMapping.
             */
            pre = skipped + it.preMatch();
            skipped = "";
            text.add(pre);
            values.add(null); // placeholder to align text and values
            pos = values.length() - 1; // it.position() also counts skipped tags
            if (debug) {
                Util.println("found " + pname + " at pos=" + pos);
            }
            positions = (IntArray) nameToPosMapping.get(pname);
            if (positions == null) {
                positions = new IntArrayImpl(2);
                nameToPosMapping.put(pname, positions);
            }
            positions.add(pos);
        }
        // At the end of the template we want to capture the remaining, non-template
        // text, i.e. </html> for example.
        text.add(skipped + it.postMatch());
        this.text = text.toStringArray();
        this.values = values.toStringArray();
        this.names = names.toStringArray();
        if (debug) {
            Util.println("Registered positions=" + nameToPosMapping);
        }
    }

    void printout() {
        Util.print("<parsed template>");
        Util.print(this.toString());
        Util.print("</parsed template>");
    }

    /**
     * Sets the template variable at the given array index
     */
    public StringTemplate set(final int index, final String value) {
        values[index] = value;
        return this;
    }

    /**
     * Sets the template variable at the given array index
     */
    public StringTemplate set(final int index, final long value) {
        return set(index, String.valueOf(value));
    }

    /**
     * Sets the template variable at the given array index
     */
    public StringTemplate set(final int index, final char c) {
        return set(index, String.valueOf(c));
    }

    /**
     * Sets the template variable at the given array index
     */
    public StringTemplate set(final int i, final double d) {
        return set(i, String.valueOf(d));
    }

    /**
     * Sets the template variable at the given array index to the object's toString().
     */
    public StringTemplate set(final int i, final Object o) {
        return set(i, String.valueOf(o));
    }

    /**
     * Sets the template variable at the given array index
     */
    public StringTemplate set(final int i, final boolean b) {
        return set(i, String.valueOf(b));
    }

    /**
     * Sets the template variable specified by variable name to the given value
     */
    public StringTemplate set(String name, final String value) {
        IntArray valPos;
        name = name.trim();
        valPos = (IntArray) nameToPosMapping.get(name);
        if (valPos == null) {
            throw new IllegalArgumentException("No template position name=" + name + " defined in " + this.getTemplate());
        }
        IntIterator it = valPos.intIterator();
        while (it.hasNext()) {
            set(it.nextInt(), value);
        }
        if (debug) {
            Util.println("setting value=" + value + " for variable " + name);
            Util.println("Positions=" + valPos);
        }
        return this;
    }

    /**
     * Sets the template variable specified by variable name to the given value
     */
    public StringTemplate set(final String name, final long value) {
        return set(name, String.valueOf(value));
    }

    /**
     * Sets the template variable specified by variable name to the given value
     */
    public StringTemplate set(final String name, final char c) {
        return set(name, String.valueOf(c));
    }

    /**
     * Sets the template variable specified by variable name to the given value
     */
    public StringTemplate set(final String name, final double d) {
        return set(name, String.valueOf(d));
    }

    /**
     * Sets the template variable specified by variable name to the given value
     */
    public StringTemplate set(final String name, final Object o) {
        return set(name, String.valueOf(o));
    }

    /**
     * Sets the template variable specified by variable name to the given value
     */
    public StringTemplate set(final String name, final boolean b) {
        return set(name, String.valueOf(b));
    }

    private String getTemplate() {
        return originalTemplate;
    }

    /**
     * Produces the processed template consisting of clear text only, without
     * markup for template variables that haven't been set.
     * <br>
     */
    public String getString() {
        final StringBuffer sb = new StringBuffer(100);
        String value;
        for (int i = 0; i < text.length; i++) {
            sb.append(text[i]);
            if (i < values.length) {
                value = values[i];
                if (value != null) {
                    sb.append(value);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Produces the current template, i.e. a template consisting of clear text
     * and markup for those template variable that haven't been substituted yet.
     * <br>
     */
    @Override()
    public String toString() {
        final StringBuffer sb = new StringBuffer(100);
        String value;
        for (int i = 0; i < text.length; i++) {
            sb.append(text[i]);
            if (i < values.length) {
                value = values[i];
                if (value != null) {
                    sb.append(value);
                } else {
                    sb.append(startCond);
                    if (names != null) {
                        final String n = names[i];
                        if (n != null) {
                            sb.append(n);
                        }
                    }
                    sb.append(endCond);
                }
            }
        }
        return sb.toString();
    }
}
