/*
 * Wraps a stream so that every byte the caller reads is also copied into memory. When the caller
 * closes the wrapper, those bytes are parsed as XML with a DOM parser and the root element is
 * checked against the configured names and namespace URIs. Parse errors and failed checks come out
 * of close() as an IOException with the original exception as its cause. The result is only known
 * after the data has been consumed. The parser's namespace awareness, validation and entity
 * resolver are taken from this object's properties.
 */
package neo.util.stream;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import neo.util.ExceptionUtil;
import neo.util.StreamUtil;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XMLStreamValidator extends AbstractStreamValidator
{
	private boolean mParserNamespaceAware;
	private boolean mParserValidating;
	/**
	 * This flag is separate from the base class's flag and starts false. setServiceEnabled here
	 * sets only this one, so doValidate hands the stream back unwrapped until
	 * setServiceEnabled(true) is called.
	 */
	private boolean mServiceEnabled;
	private String mValidRootElements[] = new String[0];
	private String mValidNamespaceURIs[] = new String[0];
	private EntityResolver mEntityResolver;
	/**
	 * These sets are what validate checks. Each array setter rebuilds its set, and an empty set
	 * turns that check off.
	 */
	private Set mValidRootElementsSet;
	private Set mValidNamespaceURIsSet;

	public XMLStreamValidator()
	{
		mValidRootElementsSet = new HashSet();
		mValidNamespaceURIsSet = new HashSet();
	}

	/**
	 * The returned filter judges only the bytes actually read before close. A stream that is
	 * closed before its end is therefore parsed as a truncated document.
	 */
	public InputStream doValidate(String pResourceName, InputStream pInputStream) throws ValidationException
	{
		if (mServiceEnabled)
		{
			return new XMLFilter(pInputStream, pResourceName);
		} else
		{
			return pInputStream;
		}
	}

	public boolean isParserNamespaceAware()
	{
		return mParserNamespaceAware;
	}

	public void setParserNamespaceAware(boolean pParserNamespaceAware)
	{
		mParserNamespaceAware = pParserNamespaceAware;
	}

	public boolean isParserValidating()
	{
		return mParserValidating;
	}

	public void setParserValidating(boolean pParserValidating)
	{
		mParserValidating = pParserValidating;
	}

	public String[] getValidRootElements()
	{
		return mValidRootElements;
	}

	public void setValidRootElements(String pValidRootElements[])
	{
		mValidRootElements = pValidRootElements;
		mValidRootElementsSet = new HashSet();
		mValidRootElementsSet.addAll(Arrays.asList(mValidRootElements));
	}

	public String[] getValidNamespaceURIs()
	{
		return mValidNamespaceURIs;
	}

	public void setValidNamespaceURIs(String pValidNamespaceURIs[])
	{
		mValidNamespaceURIs = pValidNamespaceURIs;
		mValidNamespaceURIsSet = new HashSet();
		mValidNamespaceURIsSet.addAll(Arrays.asList(mValidNamespaceURIs));
	}

	public EntityResolver getEntityResolver()
	{
		return mEntityResolver;
	}

	public void setEntityResolver(EntityResolver pEntityResolver)
	{
		mEntityResolver = pEntityResolver;
	}

	public boolean isServiceEnabled()
	{
		return mServiceEnabled;
	}

	public void setServiceEnabled(boolean pServiceEnabled)
	{
		mServiceEnabled = pServiceEnabled;
	}

	private class XMLFilter extends FilterInputStream
		implements ErrorHandler
	{

		/**
		 * This buffer collects everything returned by the reads so far and is parsed when the
		 * filter is closed.
		 */
		ByteArrayOutputStream os;
		private final String mResourceName;

		protected XMLFilter(InputStream in, String pResourceName)
		{
			super(in);
			os = StreamUtil.makeByteOutputStream();
			mResourceName = pResourceName;
		}

		public int read() throws IOException
		{
			int i = super.read();
			// -1 marks the end of the stream, not a byte, so it is not recorded.
			if (i != -1)
				os.write(i);
			return i;
		}

		public int read(byte b[], int off, int len) throws IOException
		{
			int i = super.read(b, off, len);
			// The count is -1 at end of stream and can be 0 when len is 0. Only a positive count
			// copies that many bytes, starting at off.
			if (i > 0)
				os.write(b, off, i);
			return i;
		}

		public synchronized void mark(int readlimit)
		{
			super.mark(readlimit);
		}

		public boolean markSupported()
		{
			// If the stream were reset and reread, the replayed bytes would be copied into the
			// buffer a second time.
			return false;
		}

		public void close() throws IOException
		{
			// Closing a ByteArrayOutputStream has no effect, so its bytes can still be read for
			// parsing. The checked exceptions are wrapped because close may only throw
			// IOException.
			super.close();
			os.close();
			try
			{
				validate();
			}
			catch (ParserConfigurationException e)
			{
				throw (IOException)ExceptionUtil.initCause(new IOException(e.getMessage()), e);
			}
			catch (SAXException e)
			{
				throw (IOException)ExceptionUtil.initCause(new IOException(e.getMessage()), e);
			}
			catch (ValidationException e)
			{
				throw (IOException)ExceptionUtil.initCause(new IOException(e.getMessage()), e);
			}
		}

		public synchronized void reset() throws IOException
		{
			super.reset();
		}

		private void validate()
			throws ParserConfigurationException, SAXException, IOException, ValidationException
		{
			if (mLogger.isInfoEnabled())
				mLogger.info(new StringBuffer().append("Validating a ").append(getMimeType()).append(" of ").append(os.size()).append(" bytes.").toString());
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// external general and parameter entities are not expanded and external DTDs are not loaded, to keep parsed input from reading outside resources
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setXIncludeAware(false);
			factory.setNamespaceAware(isParserNamespaceAware());
			factory.setValidating(isParserValidating());
			DocumentBuilder builder = factory.newDocumentBuilder();
			// With this filter as the error handler, recoverable errors such as DTD validation
			// failures stop the parse, while warnings are only logged.
			builder.setErrorHandler(this);
			builder.setEntityResolver(getEntityResolver());
			Document document = builder.parse(StreamUtil.makeByteInputStream(os.toByteArray()));
			if (!mValidRootElementsSet.isEmpty())
			{
				// getNodeName gives the qualified name, so a root written with a prefix must be
				// listed with it, e.g. "x:doc".
				String rootElementName = document.getDocumentElement().getNodeName();
				if (!mValidRootElementsSet.contains(rootElementName))
					throw new ValidationException(new StringBuffer().append("The root element must be one of ").append(mValidRootElementsSet).append(", not a ").append(rootElementName).toString());
			}
			if (!mValidNamespaceURIsSet.isEmpty())
			{
				// Without namespace awareness the parser gives a null URI. A non-empty URI set
				// then rejects every document unless it holds null.
				String namespaceURI = document.getDocumentElement().getNamespaceURI();
				if (!mValidNamespaceURIsSet.contains(namespaceURI))
					throw new ValidationException(new StringBuffer().append("The root namespace must be one of ").append(mValidNamespaceURIsSet).append(", not ").append(namespaceURI).toString());
			}
		}

		public void warning(SAXParseException exception) throws SAXException
		{
			// A warning is logged and the parse goes on.
			mLogger.warn(new StringBuffer().append("Error when parsing resource: ").append(exception).toString());
			mLogger.debug(new StringBuffer().append("Error when parsing resource: ").append(exception.getMessage()).append(" Public ID: ").append(exception.getPublicId()).append(" System ID: ").append(exception.getSystemId()).append(" Line ").append(exception.getLineNumber()).append(", column ").append(exception.getColumnNumber()).toString(), exception);
		}

		public void error(SAXParseException exception) throws SAXException
		{
			mLogger.debug(new StringBuffer().append("Error when parsing resource ").append(mResourceName).append(": ").append(exception.getMessage()).append(" Public ID: ").append(exception.getPublicId()).append(" System ID: ").append(exception.getSystemId()).append(" Line ").append(exception.getLineNumber()).append(", column ").append(exception.getColumnNumber()).toString(), exception);
			// The error is rethrown with its line, column and resource name, which ends the parse
			// and makes close fail.
			throw new SAXException(new StringBuffer().append("Error on line ").append(exception.getLineNumber()).append(", column ").append(exception.getColumnNumber()).append(" in ").append(mResourceName).append(": ").append(exception.getMessage()).toString(), exception);
		}

		public void fatalError(SAXParseException exception) throws SAXException
		{
			mLogger.debug(new StringBuffer().append("Error when parsing resource ").append(mResourceName).append(": ").append(exception.getMessage()).append(" Public ID: ").append(exception.getPublicId()).append(" System ID: ").append(exception.getSystemId()).append(" Line ").append(exception.getLineNumber()).append(", column ").append(exception.getColumnNumber()).toString(), exception);
			throw new SAXException(new StringBuffer().append("Fatal error on line ").append(exception.getLineNumber()).append(", column ").append(exception.getColumnNumber()).append(" in ").append(mResourceName).append(": ").append(exception.getMessage()).toString(), exception);
		}
	}

}
