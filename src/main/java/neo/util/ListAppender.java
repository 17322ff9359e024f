package neo.util;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Category;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * An appender that puts the logging in a list. The list is limited to <code>max</code> elements,
 * including the prefix and sufix lines. When the limit is reached the oldest entry is dropped.
 * The newest entry is always placed right after the prefix.
 * 
 * <table summary="error codes">
 *  <tr>
 *      <th>param</th>
 *       <th>default value</th>
 *       <th>explanation</th>
 *    </tr>
 *    <tr>
 *      <td><code>category</code></td>
 *        <td></td>
 *        <td>The category this appender is added to.</td>
 *    </tr>
 *    <tr>
 *      <td><code>max</code></td>
 *        <td><code>100</code></td>
 *        <td>Maximum number of elements to have in list, including the prefix and sufix.</td>
 *    </tr>
 *    <tr>
 *      <td><code>pattern</code></td>
 *        <td><code>%d{dd.MMM yyyy HH:mm:ss} %5p (%F:%L) - %m%n</code></td>
 *        <td>The pattern layout to use. See PatternLayout for documentation.</td>
 *    </tr>
 *    <tr>
 *      <td><code>prefix</code></td>
 *        <td></td>
 *        <td>An optional text that will always go at the first line.</td>
 *    </tr>
 *    <tr>
 *      <td><code>sufix</code></td>
 *        <td></td>
 *        <td>An optional text that will always go at the last line.</td>
 *    </tr>
 * </table>
 * 
 * 
 */
public class ListAppender extends AppenderSkeleton {
    /**
     * Index 0 holds the prefix and the last index holds the suffix, with log lines between them
     * and the newest at index 1.
     */
    private List list;
    private int max = 100;
    private String category;
    private String prefix = "";
    private String pattern =
        "%d{dd.MMM yyyy HH:mm:ss} %5p (%F:%L) - %m%n";
    private String sufix = "";

    public ListAppender() {
        super();
        this.list = new LinkedList();
    }

    /**
     * Adds this appender to the configured category and sets up the layout.
     */
    public void doStartService() {
        // setCategory and setPattern only take effect if called before this method.
        Category.getInstance(this.category).addAppender(this);
        setLayout(new PatternLayout(this.pattern));
        // append inserts at index 1, which needs this seeding (or clear()) first; calling this
        // method twice adds a second prefix and suffix.
        this.list.add(0, this.prefix);
        this.list.add(1, this.sufix);
    }

    public void close() {
        // No need to do so.
    }

    /**
     * @see Appender#requiresLayout()
     */
    public boolean requiresLayout() {
        return true;
    }

    /**
     * @see AppenderSkeleton#append(LoggingEvent)
     */
    public void append(final LoggingEvent le) {
        // With max 100 and a full list, index 98 (the oldest line, just before the suffix at 99)
        // is removed, so the size stays at 100 after the insert.
        if (this.list.size() >= this.max) {
            this.list.remove(this.max - 2); // still need to add one...
        }

        this.list.add(1, getLayout().format(le));
    }

    /**
     * Get the log.
     * 
     * @return The list containing the log.
     */
    public List getLog() {
        // Returns the live list itself; changes made by callers alter what the appender holds.
        // Appends and clear() hold the appender's lock, so a caller iterating it synchronizes on
        // the appender.
        return this.list;
    }

    public void setCategory(final String s) {
        this.category = s;
    }

    public void setMax(final String s) {
        // A non-numeric value throws NumberFormatException.
        this.max = Integer.parseInt(s);
    }

    public void setPattern(final String s) {
        this.pattern = s;
    }

    public void setPrefix(final String s) {
        this.prefix = s;
    }

    public void setSufix(final String s) {
        this.sufix = s;
    }

    /**
     * Clears the content of the list. Will still retain the prefix and sufix..
     *
     */
    public synchronized void clear() {
        getLog().clear();
        getLog().add(0, this.prefix);
        getLog().add(1, this.sufix);

    }
}
