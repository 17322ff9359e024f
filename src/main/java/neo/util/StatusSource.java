/*
 * Produces a report in a requested MIME type and can be reset.
 */
package neo.util;

public interface StatusSource {

    public String getReport(String mimeType);

    public void reset();
}
