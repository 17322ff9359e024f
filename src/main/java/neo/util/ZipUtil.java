/*
 * Extracts chosen entries of a zip archive into a directory, refusing any entry whose canonical
 * path falls outside it. It also turns strings into compressed bytes and back in two formats, raw
 * deflate (compress2 and decompress2) and GZIP (compress and decompress), both over UTF-8 text.
 * Each pair only reads its own output, since GZIP data carries a header and trailer that raw
 * deflate lacks. compresstest and main time repeated GZIP runs on a file, taking counts from
 * arguments and system properties.
 */
package neo.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Category;

public class ZipUtil {

	private static final Category LOGGER = Category.getInstance(ZipUtil.class);

	/**
	 * Collects entry names as strings, in the order the archive enumerates them.
	 */
	public static List getEntries(ZipFile zipFile) {
		List list = new ArrayList();
		Enumeration e = zipFile.entries();
		while (e.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) e.nextElement();
			list.add(entry.getName());
		}
		return list;
	}

	public static void extract(ZipFile zipFile, String toDirectory, String fileName)
		throws IOException {
		extract(zipFile, new File(toDirectory), fileName);
	}

	/**
	 * A single name is wrapped in a one-element list so all overloads end in the collection form.
	 */
	public static void extract(ZipFile zipFile, File toDirectory, String fileName)
		throws IOException {
		List list = new ArrayList(1);
		list.add(fileName);
		extract(zipFile, toDirectory, list);
	}

	public static void extract(ZipFile zipFile, String toDirectory, Collection fileNames)
		throws IOException {
		extract(zipFile, new File(toDirectory), fileNames);
	}

	/**
	 * Every entry is tested against every requested name by prefix, so "conf/" extracts everything
	 * under that folder and "a" also matches "ab.txt". An entry matching two names is written
	 * twice. Entries written before an out-of-bounds entry is found stay on disk when the
	 * IOException is thrown.
	 */
	public static void extract(ZipFile zipFile, File toDirectory, Collection fileNames)
		throws IOException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(
				"Extracting "
					+ zipFile.getName()
					+ " to "
					+ toDirectory
					+ " only files "
					+ fileNames);
		}
		Enumeration e = zipFile.entries();
		while (e.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) e.nextElement();
			Iterator i = fileNames.iterator();
			while (i.hasNext()) {
				String fileName = (String) i.next();
				if (entry.getName().startsWith(fileName)) {
					File outputFile = new File(toDirectory, entry.getName());
					// Canonical paths resolve ".." segments and symbolic links, so an entry such
					// as "../x" is caught even though its raw name starts inside the directory.
					if (!isWithin(new File(toDirectory, ""), outputFile)) {
						throw new IOException(
							"Entry " + entry.getName() + " lies outside of " + toDirectory);
					}
					if (entry.isDirectory()) {
						outputFile.mkdirs();
					} else {
						File parentFile = outputFile.getParentFile();
						if (!parentFile.exists()) {
							parentFile.mkdirs();
						}
						InputStream from = new BufferedInputStream(zipFile.getInputStream(entry));
						OutputStream to = new BufferedOutputStream(new FileOutputStream(outputFile));
						// Flush and both closes each sit in their own try, so a failure in one is
						// logged and the remaining streams still close; an exception from the copy
						// itself still propagates.
						try {
							FileUtil.copyStream(from, to);
						} finally {
							try {
								to.flush();
							} catch (Exception ex) {
								LOGGER.warn(ex.toString());
							}
							try {
								to.close();
							} catch (Exception ex) {
								LOGGER.warn(ex.toString());
							}
							try {
								from.close();
							} catch (Exception ex) {
								LOGGER.warn(ex.toString());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A separator is appended to base so that "/out" does not accept "/outside/x" through a plain
	 * prefix match.
	 */
	private static boolean isWithin(File directory, File file) throws IOException {
		String base = directory.getCanonicalPath();
		String path = file.getCanonicalPath();
		if (path.equals(base)) {
			return true;
		}
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return path.startsWith(base);
	}

	/**
	 * Compression using Java's Deflater API
	 */
	static byte[] compress2(String s) {
		// The true flag selects raw deflate with no zlib header or checksum, so decompress2 must
		// build its Inflater with the same flag.
		Deflater deflater = new Deflater(Deflater.BEST_SPEED, true);

		try {
			deflater.setInput(s.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
		deflater.finish();

		byte[] output = new byte[1024];
		ByteArrayOutputStream result = new ByteArrayOutputStream(s.length());

		// deflate until the compressed data has all been written, whatever its size
		while (!deflater.finished()) {
			int datalen = deflater.deflate(output);
			result.write(output, 0, datalen);
		}

		return result.toByteArray();

	}

	static String decompress2(byte[] b) throws DataFormatException {

		// nowrap must match the Deflater in compress2, or inflate fails on the missing or
		// unexpected header.
		Inflater inflater = new Inflater(true);

		inflater.setInput(b);

		byte[] output = new byte[1024];
		// This is only a starting guess of three bytes per compressed byte; the buffer grows
		// as needed.
		ByteArrayOutputStream result = new ByteArrayOutputStream(b.length * 3);

		try {
			// The loop stops when inflate returns 0, which also happens on truncated input, so a
			// partial string can come back.
			for (int datalen; (datalen = inflater.inflate(output)) != 0;) {
				result.write(output, 0, datalen);
			}
			// decoded as a whole, so a character split between two chunks stays whole
			return new String(result.toByteArray(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return "";
	}

	/**
	 * Compression using GZIP
	 */
	public static byte[] compress(String s) {
		ByteArrayOutputStream compressed = new ByteArrayOutputStream(s.length());
		try {
			GZIPOutputStream gzout = new GZIPOutputStream(compressed);
			OutputStreamWriter osw = new OutputStreamWriter(gzout, "UTF-8");
			osw.write(s);
			osw.flush();
			// Closing the writer closes the GZIP stream, which writes the trailer; reading the
			// bytes before this would give incomplete data.
			osw.close();
		} catch (IOException e) {
		}

		return compressed.toByteArray();
	}

	public static String decompress(byte[] b) throws DataFormatException {
		StringBuffer result = new StringBuffer(b.length * 3);
		ByteArrayInputStream decompressed = new ByteArrayInputStream(b);
		String s;

		try {
			GZIPInputStream gzin = new GZIPInputStream(decompressed);
			InputStreamReader isr = new InputStreamReader(gzin, "UTF-8");
			char[] buffer = new char[1024];
			// The reader keeps a multibyte character split across two 1024-char reads whole.
			for (int len; (len = isr.read(buffer)) != -1;)
				result.append(buffer, 0, len);
			isr.close();
			s = result.toString();
		} catch (IOException e) {
			// Any read failure, such as input without a GZIP header, yields an empty string
			// instead of an exception.
			s = "";
		}
		return s;
	}

	/**
	 * args[0] is the file, args[1] the charset used to decode it, args[2] the iteration count;
	 * compressing once up front gives the decompression runs their input.
	 */
	public static void compresstest(String[] args, boolean compress) throws Exception {
		String s = new String(FileUtil.read(new File(args[0])), args[1]);
		byte[] compressed = compress(s);
		int size = s.length();
		int max = Integer.parseInt(args[2]);
		long start = System.currentTimeMillis();
		for (int i = 0; i < max; i++) {
			if (compress)
				compress(s);
			else
				decompress(compressed);
		}
		long stop = System.currentTimeMillis();
		// Guards the rate division against a zero elapsed time.
		if ((stop - start) == 0) {
			System.out.println("no time elapsed ...");
		} else {
			// Example: 1048576 characters times 10 runs in 500 ms gives 20971 per ms by integer
			// division, times 1000 divided by 1048576 prints about 20.0.
			System.out.println(
				(compress ? "En" : "De")
					+ "coded "
					+ size
					+ " characters ("
					+ compressed.length
					+ " bytes compressed) "
					+ max
					+ " times in "
					+ (stop - start)
					+ " milliseconds at "
					+ ((((long) size * max) / (stop - start)) * 1000.0 / 1024.0 / 1024.0)
					+ "Mb/s");
		}
	}

	/**
	 * Both system properties must be set, otherwise parseInt receives null and throws;
	 * decompression rounds run before compression rounds.
	 */
	public static void main(String[] args) throws Exception {
		for (int i = 0; i < Integer.parseInt(System.getProperty("decompressiterations")); i++) {
			compresstest(args, false);
		}
		for (int i = 0; i < Integer.parseInt(System.getProperty("compressiterations")); i++) {
			compresstest(args, true);
		}
	}
}
