/*
 * Keeps status sources in a list and joins their plain-text reports in insertion order, optionally
 * resetting each source after it reports.
 */
package neo.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Collects status objects, formats them and provides a report.
 */
public class StatusCollector {

    // Attributes
    public List statusCollectors;

    // Constructors
    public StatusCollector() {
        this.statusCollectors = new ArrayList();
    }

    /*
    ** Methods
    */
    public void addStatusSource(String name, StatusSource source) {
        statusCollectors.add(source);
    }

    public String getReport(final boolean reset) {
        final StringBuffer report = new StringBuffer();
        for (Iterator i = statusCollectors.iterator(); i.hasNext();) {
            final StatusSource source = (StatusSource) i.next();
            report.append(source.getReport("text/plain"));
            // A newline goes only between reports, so there is no trailing newline; with no
            // sources the report is an empty string.
            if (i.hasNext()) {
                report.append("\n");
            }
            // The reset follows the source's own report, so what was reported is the state before
            // clearing.
            if (reset) {
                source.reset();
            }
        }
        return report.toString();
    }

    public String getReport() {
        return getReport(false);
    }
}
