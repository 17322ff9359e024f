package neo.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import org.apache.log4j.Category;

/**
 * Some utilities for working with files.
 */
public class FileUtil {
    private static final Category LOGGER = Category.getInstance(FileUtil.class);


    /**
     * Get all files in a directory that match the extension and have a specified start string.
     *
     * @param start the starting string we are looking for in files
     * @param ext   to look for in the directory
     * @param dir   the directory we're looking in
     * @return a Vector of the files that match our params
     */
    public static Vector getFilesWith(String start, String ext, String dir) {
        Vector v = new Vector();
        File path = new File(dir);

        StartFilter sf = new StartFilter(start);

        // list returns null when dir is not a readable directory. The result is then an empty
        // Vector.
        String[] fileNames = path.list(sf);
        if (fileNames != null) {
            for (int i = 0; i < fileNames.length; i++) {
                // If the file is a directory or doesn't match skip it.
                File tf = new File(path.getPath(), fileNames[i]);
                // ext is compared with getExtension, which keeps the dot, so ext must be given as
                // ".txt" and not "txt". A name whose only dot is at index 0 has extension "".
                if (tf.isFile() == false || getExtension(fileNames[i]).equals(ext) == false) {
                    continue;
                }
                // Only the bare name is stored, not the directory path.
                v.addElement(tf.getName());
            }
        }
        return v;
    }

    /**
     * Returns the filename with the last occurrence of <code>extension</code> and
     * everything after it removed. Parsing is handled by the lastIndexOf
     * function of the Java string class, so the extension does not need to
     * begin with a period '.', of course, it makes it easier to read and
     * understand if it does begin with a period. Nothing is clipped if the
     * extension is found at position 0 or not at all.
     *
     * @param filename  the filename to clean up
     * @param extension the extension to remove
     * @return A clean filename; or the original filename if the extension was
     *         not found. This is done to make it impossible for this
     *         function to fail as it may be used as a utility function.
     */
    public static String basename(String filename, String extension) {
        int index;

        index = filename.lastIndexOf(extension);
        // index > 0 leaves a name that starts with the extension unchanged. For example
        // basename(".txt", ".txt") returns ".txt", and basename("a.txt.txt", ".txt") returns
        // "a.txt".
        if (index > 0) {
            return filename.substring(0, index);
        } else {
            return filename;
        }
    }

    /**
     * Returns the filename without any prefix directory info or extension. i.e// /tmp/foo.html -&gt; foo
     *
     * @param filename an ordinary filename
     * @return the filename without any prefix directory info or extension. i.e// /tmp/foo.html -&gt; foo
     */
    public static String basename(String filename) {
        if (StringUtil.isEmpty(filename)) {
            return "";
        }
        int lastindex = filename.lastIndexOf(".");
        int lastSlash = filename.lastIndexOf("/");
        // A backslash is only used as the separator when the name has no forward slash.
        if (lastSlash == -1) lastSlash = filename.lastIndexOf("\\");
        // With no dot after the last slash the rest of the name is kept, so "/tmp/foo" and
        // "/tmp/a.b/foo" give "foo".
        if (lastindex <= lastSlash) lastindex = filename.length();
        return filename.substring(lastSlash + 1, lastindex);
    }

    static final String LEGAL_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_-0123456789";

    /**
     * Returns a filename that is legal on the most Unix, Windows, and Mac systems. Not that since some systems
     * do not distinguish between upper and lower case. So if foo.dat and Foo.dat both exist, one of them is going to be
     * overwritten.
     *
     * @param pFilename the filename to clean up
     * @return A good file name, including only upper and lower case letters, digits, underscores and hyphens;
     *         any other character is replaced by an underscore. The name is truncated to 31 characters.
     */
    public static String legalize(String pFilename) {
        // The name is truncated before characters are replaced, so the result is never longer than
        // 31 characters.
        if (pFilename.length() > 31) pFilename = pFilename.substring(0, 31);
        char[] array = pFilename.toCharArray();
        for (int i = 0; i < array.length; i++) {
            // The dot and every non-ASCII character are replaced too. "my file.txt" becomes
            // "my_file_txt", and "a b" and "a.b" both map to "a_b".
            if (LEGAL_CHARS.indexOf(array[i]) < 0) {
                array[i] = '_';
            }
        }
        return new String(array);
    }

    /**
     * Get the extension of a filename.
     * This is the substring of the filename starting at the last period to the end.
     * Or an empty string if there is no period.
     *
     * @param name a filename
     * @return an extensions with the proceeding dot (.).
     */
    public static String getExtension(String name) {
        int index;

        index = name.lastIndexOf(".");
        // index > 0 means a dot file has no extension: ".bashrc" gives "", "a.tar.gz" gives ".gz",
        // and "name." gives ".".
        if (index > 0) {
            return name.substring(index);
        } else {
            return "";
        }
    }

    /**
     * Get the extension of a filename.
     * This is the substring of the filename starting at the last period to the end.
     * Or an empty string if there is no period.
     *
     * @param name a filename
     * @return an extension without the proceeding dot (.).
     */
    public static String getExtensionNoDot(String name) {
        // Unlike getExtension, null is accepted here and gives "".
        if (name == null) {
            return "";
        }
        int index = name.lastIndexOf(".");
        if (index > 0) {
            return name.substring(index + 1);
        } else {
            return "";
        }
    }

    /**
     * Change the extension of a filename.
     *
     * @param name      the filename to swap with an extension
     * @param extension the new name of the extension
     * @return the filename with the new extension. Will return an empty string if no extension
     *         was found in name.
     */
    public static String swapExtension(String name, String extension) {
        int index;

        index = name.lastIndexOf(".");
        if (index > 0) {
            // The dot is kept, so the new extension is given without one: ("a.txt", "md") gives
            // "a.md". A name with no dot, or only a leading dot, gives "" rather than the name.
            return name.substring(0, index + 1) + extension;
        } else {
            return "";
        }
    }

    /**
     * Copy a file from one filesystem to another.
     * Good for moving across filesystems.
     *
     * @param from the source file
     * @param to   the destination file
     * @exception IOException when the copy fails
     */
    public static void copyFile(String from, String to)
            throws IOException
    {
        LOGGER.debug("Copying file from " + from + " to " + to);
        // The source is opened before the target, so a missing source throws FileNotFoundException
        // before the destination is created or truncated.
        FileInputStream is = new FileInputStream(from);
        FileOutputStream os = new FileOutputStream(to);
        BufferedInputStream inbuf = new BufferedInputStream(is);
        BufferedOutputStream outbuf = new BufferedOutputStream(os);
        // The copy is byte by byte. The buffered streams keep each single-byte call from reaching
        // the file system.
        int read = inbuf.read();
        while (read != -1) {
            outbuf.write(read);
            read = inbuf.read();
        }
        outbuf.flush();
        inbuf.close();
        outbuf.close();
    }


    /**
     * Copy a file from one filesystem to another.
     * Good for moving across filesystems.
     *
     * @param from the source file
     * @param to   the destination file
     * @exception IOException when the copy fails
     */
    public static void copyFile(File from, File to)
            throws IOException
    {
        LOGGER.debug("Copying file from " + from + " to " + to);
        // Opening order is the same as in the String overload: a missing source fails before the
        // destination is touched.
        FileInputStream is = new FileInputStream(from);
        FileOutputStream os = new FileOutputStream(to);
        BufferedInputStream inbuf = new BufferedInputStream(is);
        BufferedOutputStream outbuf = new BufferedOutputStream(os);
        copyStream(inbuf, outbuf);
        outbuf.flush();
        inbuf.close();
        outbuf.close();

    }

    /**
     * Copy the stream.
     *
     * @param from the input stream
     * @param to the output stream
     * @exception IOException in case of an I/O error.
     */
    public static void copyStream(InputStream from, OutputStream to)
    throws IOException
    {
        // Neither stream is flushed or closed here. The caller owns both.
        int read = from.read();
        while (read != -1)
        {
            to.write(read);
            read = from.read();
        }

    }

    /**
     * Recursively copy the contents of this directory to the destination directory.
     *
     * @param from the directory to copy
     * @param to the directory to copy to
     */
    public static void copyDirRecursively(String from, String to)
            throws IOException
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Copying directory " + from + " recursively to " + to);
        }
        // make sure these have found separators after them
        if (! from.endsWith(File.separator)) from += File.separator;
        if (! to.endsWith(File.separator)) to += File.separator;

        // test to make sure sourcedir is, in fact, a directory
        File sourceDir = new File(from);
        // A source that is not a directory is only logged. No IOException is thrown.
        if (!sourceDir.isDirectory())
        {
            LOGGER.error(from + " is not a directory - cannot do a directory copy");
            return;
        }

        // attempt to copy the directory.

        // first, create the directory in the new place if necessary
        File destDir = new File(to);
        if (!destDir.exists())
        {
            destDir.mkdirs();
        }

        // second, iterate over its contents and copy each of the files
        // or directories it contains
        int i = 0;
        String[] files = null;
        files = sourceDir.list();
        for (i = 0; i < files.length; i++)
        {
            // Each entry has its own try block, so one failed copy is logged and the rest still
            // proceed. Partial failure is never reported to the caller.
            try
            {
                // we have to see if we have a file or a
                // directory to decide whether to do a
                // copyDirRecursively or copyFile
                File file = new File(from + files[i]);
                if (file.isDirectory())
                {
                    // we have a directory so we do a recursive copy
                    copyDirRecursively(from + files[i], to + files[i]);
                }
                else
                {
                    // it is a file, so copy the file
                    copyFile(from + files[i], to + files[i]);
                }
            }
            catch (IOException ioe)
            {
                LOGGER.warn("Error while copying file src = " + from
                        + files[i] + " dest = " + to + files[i] + ioe +
                        ". Continuing recursive copy");
                LOGGER.debug("Stack trace: ", ioe);

            }
        }
    }

    /**
     * Recursively delete the contents of a directory.
     * @param directory the name of the directory
     */
    public static void deleteDirectory(String directory)
    {
        if (directory != null)
        {
            File file = new File(directory);
            // A path that is missing or is not a directory is ignored without any log.
            if (file.exists() && file.isDirectory())
            {
                File[] files = file.listFiles();
                int count = files.length;
                for (int i=0; i<count; i++)
                {
                    File f = files[i];
                    // Entries are removed before their directory because File.delete fails on a
                    // non-empty directory. Entries that are neither files nor directories stay, so
                    // the final delete then fails and is only logged.
                    if (f.isFile())
                    {
                        boolean fSuccess = f.delete();
                        if (fSuccess && LOGGER.isInfoEnabled())
                        {
                            LOGGER.info("Successfully deleted file: " + f.getAbsolutePath());
                        }
                        else if (!fSuccess)
                        {
                            LOGGER.warn("Unable to delete file: " + f.getAbsolutePath());
                        }
                    }
                    else if (f.isDirectory())
                    {
                        // Recurse on this directory
                        deleteDirectory(f.getAbsolutePath());
                    }
                }
                // Now delete the directory itself
                boolean success = file.delete();
                if (success && LOGGER.isInfoEnabled())
                {
                    LOGGER.info("Successfully deleted directory: " + directory);
                }
                else if (!success)
                {
                    LOGGER.warn("Unable to delete directory: " + directory);
                }
            }
        }
        else
        {
            LOGGER.warn("Directory path parameter was null.");
        }
    }


    /**
     * @param filename a filename to make absolute.
     * @return an absolute filename
     */
    public static String toUrl(String filename) {
        return toURL(filename);
    }

    /**
     * @param filename a filename to make absolute.
     * @return an absolute filename
     */
    public static String toURL(String filename) {
        try {
            // File.toURL gives a file: URL of the absolute path. An existing directory gets a
            // trailing slash.
            return new File(filename).toURL().toString();
        }
        catch (MalformedURLException e) {
            LOGGER.debug(e);
            // On failure the input is returned unchanged, so the result may not be a URL.
            return filename;
        }
    }


    /**
     * Move the file 'file' to a new name in the directory 'directory' so that a new file
     * can be written to take that file's place. The name of the file is modified by
     * appending the system time in milliseconds to the file name.
     * If the directory is invalid, then the file is moved to the same directory as
     * the file (renamed).
     *
     * @param pDirectory - the directory to move the file to
     * @param pFile the name of the file to move
     */
    public static void moveFile(String pDirectory, String pFile) {
        moveFile(pDirectory, new File(pFile));
    }

    /**
     * Move the file 'file' to a new name in the directory 'directory' so that a new file
     * can be written to take that file's place. The name of the file is modified by
     * appending the system time in milliseconds to the file name.
     * If the directory argument is invalid, then the file is moved to the same directory as
     * the file (renamed).
     *
     * @param pDirectory - the directory to move the file to
     * @param pFile the File to move
     */
    public static void moveFile(String pDirectory, File pFile) {
        if (pDirectory == null || pFile == null) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("moveFiles() Empty or null parameter");
            }
            return;
        }
        if (pFile.exists() == false) {
            return;
        }

        File dir = new File(pDirectory);
        File move = null;
        // A directory that exists but cannot be written also ends up here. mkdirs then returns
        // false because the directory already exists, so the file is renamed inside its own parent
        // directory instead.
        if (dir.isDirectory() == false || dir.canWrite() == false) {
            LOGGER.info("Invalid directory string: " + pDirectory + ". Attempting to create directory.");
            try {
                boolean fSuccess = dir.mkdirs();
                if (fSuccess == false) {
                    dir = pFile.getAbsoluteFile().getParentFile();
                    LOGGER.warn("Could not create directory: " + pDirectory + ". Setting to directory to:" + dir.getPath() + ".");
                }
            }
            catch (SecurityException se) {
                dir = pFile.getAbsoluteFile().getParentFile();
                LOGGER.warn("Could not create directory: " + pDirectory + ". Setting to directory to:" + dir.getPath() + ".");
            }
        }
        try {
            // The timestamp goes after the extension, for example "report.txt" becomes
            // "report.txt_123456". The original extension is no longer last.
            String newName = pFile.getName() + "_" + System.currentTimeMillis();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("moving " + pFile + " to " + newName);
            }
            move = new File(dir, newName);
            // renameTo can fail across filesystems. The fallback copies the file and then deletes
            // the original, and the delete result is not checked.
            boolean success = pFile.renameTo(move);
            if (success == false) {
                // rename failed. Perhaps we have moved it across filesystems
                // ok, read the file and write it to the dest directory
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Could not use renameTo to move the file " + pFile + " to " + move + ". Will try to move by reading the source and writing the stream to the destination.");
                }
                copyFile(pFile, move);
                // now delete the original file
                pFile.delete();
            }
        }
        catch (Exception e) {
            LOGGER.warn("Could not move file " + pFile + " to " + move);
        }
    }

    /**
     * Trim the path element of any trailing slash ('/') characters.
     * @param pPath a path
     * @return a path with no trailing slash (or backslash)
     */
    public static String trimPath(String pPath) {
        String s = pPath;
        // Any mix of trailing '/' and '\' is removed: "a/b\/" gives "a/b", "/" gives "", and null
        // gives null.
        while (s != null && s.length() > 0 && (
                s.charAt(s.length() - 1) == '/'
                        || s.charAt(s.length() - 1) == '\\')) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }


    /**
     * Static convenience method which lets you do a directory listing with a given
     * file type e.g "txt".
     *
     * @param pDirName - the directory to list, e.g "."
     * @param pFileType - the file type, e.g "txt" or "mp3"
     * @return a String array containing the directory listing, or null if the directory cannot be listed
     */
    public static String[] list(String pDirName, String pFileType) {
        // FiletypeFilter adds the dot, so pass "txt" and not ".txt".
        return list(pDirName, new FiletypeFilter(pFileType));
    }

    /**
     *
     * Static convenience method which lets you do a directory listing using a
     * FilenameFilter implementation, e.g a FiletypeFilter
     *
     * @param pDirName - the directory to list, e.g "."
     * @param pFileType - the filename filter, e.g an instance of FiletypeFilter
     * @return a String array containing the directory listing, or null if the directory cannot be listed
     */
    public static String[] list(String pDirName, FiletypeFilter pFileType) {
        File dir = new File(pDirName);
        return dir.list(pFileType);
    }


    public static void main(String[] args) throws IOException {
        // Prints ".jpg", because getExtension keeps the dot.
        System.out.println("extension is : " + FileUtil.getExtension("bill.jpg"));

        if (args.length > 0) {
            System.out.println("Checksum of file " + args[0] + " is " + getChecksumString(new File(args[0])));
        }
    }

    public static String getChecksumString(File f) throws IOException {
        // The hex digits are not zero-padded, so a CRC of 0x00ABCDEF gives "ABCDEF" and the string
        // length varies.
        return Long.toHexString(getChecksum(f)).toUpperCase();
    }

    /**
     * Return the checksum of this file's data.
     * Uses the CRC32 checksum algorithm.
     *
     * @param f a file whose checksum needs to be retrieved
     * @return a long checksum value
     * @throws java.io.IOException
     */
    public static long getChecksum(File f) throws IOException {
        byte[] buffer = new byte[10000];
        CheckedInputStream is = new CheckedInputStream(new FileInputStream(f), new CRC32());
        try {
            // The loop only drains the stream. CheckedInputStream updates the CRC32 as bytes pass
            // through, so the buffer contents are never used and its size only sets the chunking.
            for (int count = is.read(buffer, 0, buffer.length); count != -1; ) {
                count = is.read(buffer, 0, buffer.length);
            }
            // This is read after end of stream, so the value covers the whole file. A CRC32 value
            // lies between 0 and 2^32-1.
            return is.getChecksum().getValue();
        } finally {
            try {
                is.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Reads a jar file and returns a Map of jar entries to their checksums.
     * @param f the jarFile to read
     * @return java.util.Map from entry names to checksums
     */
    public static Map getChecksums(JarFile f) {
        Map checkSums = new HashMap();
        Enumeration entries = f.entries();
        while (entries.hasMoreElements()) {
            JarEntry entry = (JarEntry) entries.nextElement();
            // getCrc returns -1 when the CRC is not known. That is stored as "FFFFFFFFFFFFFFFF",
            // which a real CRC32 value can never produce.
            long crc = entry.getCrc();
            if (!entry.isDirectory()) {
                checkSums.put(entry.getName(), Long.toHexString(crc).toUpperCase());
            }
        }
        // This closes the JarFile the caller passed in, so it cannot be used after this call.
        // Close errors are ignored.
        try {
            f.close();
        } catch (Exception e) {
        }
        return checkSums;
    }

    /**
     * Get a property value from a .properties like file
     * @param propfile the file that contains the properties to use
     * @param property the property to get
     * @return the value of the property
     * @throws java.io.FileNotFoundException if the config file could not be found
     * @throws java.io.IOException on any read error on the file
     */
    public static String getProperty(File propfile, String property) throws FileNotFoundException, IOException {
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(propfile);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        // Returns null when the key is absent.
        return p.getProperty(property);
    }

    /**
     * Wait up to 1.5 seconds for the file to have a non-zero length.
     *
     * @param f the file to wait for
     */
    public static void ensureFileSize(File f) {
        // The wait is at most 15 x 100 ms = 1.5 s and ends as soon as the length is non-zero. A
        // file that is genuinely empty always costs the full wait, and no error is raised on
        // timeout.
        for (int k = 0; k < 15 && f.length() == 0; k++) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }

    }
    /**
     * Read the contents of a file into a byte array.
     *
     * @param file a File whose content we are reading
     * @return the content of the file
     * @throws java.io.IOException
     */
    public static byte[] read(File file) throws IOException {
        FileInputStream fs = null;
        byte[] data;
        // A missing file fails here without spending the wait in ensureFileSize.
        if (false == file.exists()) {
            throw new IOException("No such file " + file.getAbsolutePath());
        }
        // The file size is read once, after waiting, to size the array. Bytes written after this
        // point are not included.
        ensureFileSize(file);
        long fileSize = file.length();
        data = new byte[(int) fileSize];
        try {
            fs = new FileInputStream(file);
            fs.read(data);
        } finally {
            if (null != fs) fs.close();
        }


        return data;
    }

    /**
     * Filter included files with specific type.
     *
     */
    public static class FiletypeFilter implements FilenameFilter {

        String fileType = null;

        public FiletypeFilter(String pFileType) {
            // With the dot prepended, "txt" matches "a.txt" but not "atxt". A null type becomes
            // ".null".
            fileType = "." + pFileType;
        }

        public boolean accept(File pDir, String name) {
            // The match is case-sensitive, and directories whose names match are accepted as well.
            if (name.endsWith(fileType)) {
                return true;
            }
            return false;
        }
    }


}
