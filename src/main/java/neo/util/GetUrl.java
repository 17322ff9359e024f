/*
 * Fetches the content of a URL as a string and reports the response code and elapsed time. The
 * static block probes for the commons HttpClient class and reads two timeout system properties,
 * which the later code shares. service() takes a Request and fills a new Response: it throws if
 * the "neo.util.GetUrl.command" property is set, and otherwise uses CommonsHttpClient when the
 * probe succeeded or the URLConnection-based getUrl otherwise. Request carries the URL, method,
 * credentials, headers, timeout and cookies, and Response carries content, status code and
 * download time.
 */
package neo.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;

import java.util.Base64;

/**
 * This simple utility class fetches the content of the given URL.
<br/><br/>
 * If available, it uses the commons httpClient. Otherwise, it reverts to the
 * simple "InputStreamReader" method.
<br/><br/>
 * All methods may throw a SecurityException if the currently active Security Manager
 * denies any of the required operations.
<br/><br/>
 * Global behavior may be configured using the system properties "neo.util.GetUrl.[timeout|connectionTimeout]".
 * The "timeout" property is the upper limit for {@link Request#setTimeout(long)}.
 */
public class GetUrl {

    /**
     * Used only by CommonsHttpClient, to debug-log cookies (with values masked) and to report
     * unsupported methods.
     */
    public static final Logger LOGGER = Logger.getLogger(GetUrl.class);

    /**
     * Flag indicating if Commons HttpClient is available.
     */
    public static final boolean commonsAvailable;
    /**
     * Upper bound applied by Request.setTimeout, in milliseconds.
     */
    private static long maxTimeout = 30000;
    /**
     * Passed to HttpClient.setConnectionTimeout after a cast to int.
     */
    private static long connectionTimeout;

    static {
        // A temporary is needed because a blank final assigned in both try and catch would not
        // compile.
        boolean tmp;
        try {
            Class.forName("org.apache.commons.httpclient.HttpClient");
            tmp = true;
        } catch (Throwable t) {
            tmp = false;
        }

        commonsAvailable = tmp;

        maxTimeout = 30000;
        connectionTimeout = 30000;

        try {
            // If the property is absent, Long.parseLong(null) throws NumberFormatException, so an
            // unset or non-numeric value keeps 30000; a value of "5000" gives 5000.
            maxTimeout = Long.parseLong(System.getProperty("neo.util.GetUrl.timeout"));
        } catch (Exception e) {
            // ignored
        }
        try {
            connectionTimeout = Long.parseLong(System.getProperty("neo.util.GetUrl.connectionTimeout"));
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * This main method offers rudimentary URL retrieval capabilities. Not very useful.
     */
    public static void main(String[] args) {
        Request request;
        Response response;

        try {
            // With three arguments the order is username, password, URL, so args[2] is the URL;
            // with one argument it is the URL alone.
            switch (args.length) {
                case 3:
                    request = new Request(args[2], args[0], args[1]);
                    break;
                case 1:
                    request = new Request(args[0]);
                    break;
                default:
                    System.err.println("Usage : java neo.util.GetUrl [<username> <password>] <URL>");
                    System.err.println("using commons-httpclient: " + GetUrl.commonsAvailable);
                    return;
            }

            response = service(request);

            // The status and time go to stderr and only the body goes to stdout, so the content
            // can be redirected on its own.
            System.err.println("HTTP/" + response.getResponseCode() + " " + response.getDownloadTime() + "ms.");
            System.out.println(response.getContent());
        } catch (IOException ioe) {
            System.err.println(ioe.toString());
            ioe.printStackTrace();
        }
    }

    /**
     * Service a request using basic authentication
     */
    public static String getUrl(String url, String userName, String password) throws IOException {
        // The "user:password" bytes use the platform default charset before Base64 encoding; for
        // example "a:b" encodes to "YTpi". A null name or password becomes the text "null".
        String userpassword = userName + ":" + password;
        String encoding = Base64.getEncoder().encodeToString(userpassword.getBytes());
        Properties p = new Properties();
        p.put("Authorization", "Basic " + encoding);

        return getUrl(url, p);
    }

    /**
     * A service method not using the commons httpclient components. It is slower
     * than those but may be used on platforms not yet supported for the extended
     * implementation.
     */
    public static String getUrl(String url, Properties requestProperties) throws IOException {
        // No context URL is given, so a relative URL string throws MalformedURLException.
        URL u = new URL(null, url);
        URLConnection uc = u.openConnection();
        Enumeration<?> enumeration;

        if (requestProperties != null) {
            if ((enumeration = requestProperties.keys()) != null) {
                while (enumeration.hasMoreElements()) {
                    String key = (String) enumeration.nextElement();
                    String value = (String) requestProperties.get(key);

                    // Only pairs with a non-null value become request headers; each key and value
                    // is cast to String.
                    if ((key != null) && (value != null)) {
                        uc.setRequestProperty(key, value);
                    }
                }
            }
        }

        // The reader decodes with the platform default charset and appends up to 256 chars per
        // read until read returns -1.
        InputStreamReader ir = new InputStreamReader(uc.getInputStream());
        char[] c = new char[256];
        int len = 0;
        StringBuffer buf = new StringBuffer();

        while ((len = ir.read(c)) != -1) {
            buf.append(c, 0, len);
        }

        return buf.toString();
    }

    /**
     * Same as {@link #getUrl(java.lang.String, java.util.Properties properties) getUrl()}, but sends a 
     * custom "User-Agent".
     */
    public static String getUrl(String url) throws IOException {
        // A new Properties object is built on each call, so the User-Agent header is the only one
        // sent.
        Properties properties = new Properties();
        properties.put("User-Agent", "GetURL");
        return getUrl(url, properties);
    }

    /**
     * Service a request. It either uses an external URL-retrieval command
     * (as specified with the system property "neo.util.GetUrl.command"),
     * the commons-httpclient, or a plain-old Java way.
     */
    public static Response service(Request request) throws IOException {
        // Any value of the property, even an empty one, triggers the exception.
        String command = System.getProperty("neo.util.GetUrl.command");
        Response response = new Response();

        // The field holds the start timestamp until it is replaced with the elapsed time below; if
        // an exception escapes, the caller gets no Response at all.
        response.setDownloadTime(System.currentTimeMillis());

        if (command != null) {
            throw new UnsupportedOperationException("Extrenal URL fetching commands not implemented");
        } else {
            if (commonsAvailable) {
                new CommonsHttpClient().service(request, response);
            } else {
                try {
                    // This writes the Authorization header into the request's own Properties, so
                    // the Request is changed; a repeated call overwrites the same key.
                    if (request.mUserName != null) {
                        String userpassword = request.mUserName + ":" + request.mPassword;
                        String encoding = Base64.getEncoder().encodeToString(userpassword.getBytes());
                        request.getRequestProperties().put("Authorization", "Basic " + encoding);
                    }
                    response.setContent(getUrl(request.mUrl, request.getRequestProperties()));
                    // 200 is set whenever getUrl returns, with no check of the real status. The
                    // catch order matters: FileNotFoundException, which URLConnection raises for
                    // missing resources, maps to 404 before the general Exception maps to 500, and
                    // in both cases the content stays null.
                    response.setResponseCode(200);
                } catch (FileNotFoundException e) {
                    response.setResponseCode(404);
                } catch (Exception e) {
                    response.setResponseCode(500);
                }
            }
        }

        response.setDownloadTime(System.currentTimeMillis() - response.getDownloadTime());

        return response;
    }

    /**
     * A class containing commons-httpclient specific code.
     */
    public static class CommonsHttpClient {

        /**
         * Uses the methods available in the HttpClient jar.
         *
         * @see org.apache.commons.httpclient.HttpClient
         */
        public void service(Request pRequest, Response pResponse) throws IOException {
            HttpClient client = new HttpClient();
            HttpMethod method = null;

            HttpState initialState = new HttpState();
            Cookie[] cookies = pRequest.getCookies();

            // Cookie values are never logged, only "***" in their place.
            if (cookies != null) {
                LOGGER.debug("length:" + cookies.length);
                for (int t = 0; t < cookies.length; t++) {
                    LOGGER.debug("domain" + cookies[t].getDomain()
                            + ",name:" + cookies[t].getName()
                            + ",value:" + "***"
                            + ",path:" + cookies[t].getPath()
                            + ",expires:" + cookies[t].getExpiryDate() + ",secure:" + cookies[t].getSecure());
                }
            }

            initialState.addCookies(pRequest.getCookies());
            initialState.setCookiePolicy(CookiePolicy.COMPATIBILITY);

            // Only GET is handled, and case is ignored. Any other method sends no request and
            // yields 500 with null content.
            if ("GET".equalsIgnoreCase(pRequest.mMethod)) {
                method = new GetMethod(pRequest.mUrl);

                if (!StringUtil.isEmpty(pRequest.mUserName)) {
                    UsernamePasswordCredentials creds = new UsernamePasswordCredentials(pRequest.mUserName, pRequest.mPassword);

                    // A null realm and host make these credentials apply to any authentication
                    // challenge.
                    initialState.setCredentials(null, null, creds);
                    method.setDoAuthentication(true);
                }

                Enumeration enumeration = pRequest.getRequestProperties().keys();
                while (enumeration.hasMoreElements()) {
                    String key = (String) enumeration.nextElement();
                    // setRequestHeader replaces any earlier header of the same name, so a property
                    // can override a default header.
                    method.setRequestHeader(key, pRequest.getRequestProperties().getProperty(key));
                }

                // mTimeout stays 0 unless setTimeout was called. Otherwise it is at most
                // maxTimeout, so the int cast holds for property values that fit in an int.
                client.setTimeout((int) pRequest.mTimeout);
                client.setConnectionTimeout((int) connectionTimeout);

                try {
                    client.setState(initialState);

                    // The real HTTP status is passed through, and non-2xx responses still get
                    // their body read.
                    int status = client.executeMethod(method);

                    pResponse.setResponseCode(status);
                    pResponse.setContent(method.getResponseBodyAsString());
                } finally {
                    // Runs even when execution or reading the body throws, so the connection is
                    // released before the IOException reaches the caller of service.
                    method.releaseConnection();
                }
            } else {
                LOGGER.error("Unknown method: " + pRequest.mMethod + " when attempting to retrieve " + pRequest.mUrl);
                pResponse.setResponseCode(500);
            }
        }
    }

    /**
     * A class containing urls and properties
     */
    public static class Request {

        String mUrl;
        /**
         * The default method; it is compared case-insensitively in CommonsHttpClient.
         */
        String mMethod = "GET";
        String mUserName;
        String mPassword;
        /**
         * Shared by reference through getRequestProperties and setRequestProperties.
         */
        Properties mRequestProperties = new Properties();
        long mTimeout;
        Cookie[] cookies = null;

        public Request(String pUrl) {
            mUrl = pUrl;
        }

        public Request(String pUrl, String pUserName, String pPassword) {
            this(pUrl);
            mUserName = pUserName;
            mPassword = pPassword;
        }

        public void setTimeout(long pTimeout) {
            // Clamps to the range 0 to maxTimeout; with the default 30000, -5 becomes 0, 45000
            // becomes 30000 and 10000 is kept.
            mTimeout = (pTimeout < 0) ? 0 : pTimeout;

            if (mTimeout > maxTimeout) {
                mTimeout = maxTimeout;
            }
        }

        public void setMethod(String pMethod) {
            mMethod = pMethod;
        }

        public void setCookies(Cookie[] cookies) {
            this.cookies = cookies;
        }

        public Cookie[] getCookies() {
            return cookies;
        }

        public Properties getRequestProperties() {
            return mRequestProperties;
        }

        public void setRequestProperties(Properties pRequestProperties) {
            // Stores the caller's object itself, so headers that service adds, such as
            // Authorization, end up in it.
            this.mRequestProperties = pRequestProperties;
        }
    }

    /**
     * A class containing a URL's content and metadata.
     */
    public static class Response {

        /**
         * Holds the start timestamp while service runs and the elapsed milliseconds afterwards.
         */
        long mDownloadTime;
        String mContent;
        /**
         * Stays 0 until a service path sets it.
         */
        int mResponseCode;

        /**
         * Package-private, so Responses are created inside neo.util, as in service.
         */
        Response() {
        }

        public void setContent(String pContent) {
            mContent = pContent;
        }

        public String getContent() {
            return mContent;
        }

        public void setResponseCode(int pResponseCode) {
            mResponseCode = pResponseCode;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        public void setDownloadTime(long pDownloadTime) {
            this.mDownloadTime = pDownloadTime;
        }

        public long getDownloadTime() {
            return mDownloadTime;
        }
    }
}
