/*
 * Renders text labels as image files, one for each key in a properties resource and its
 * per-language variants. The constructor runs the whole job in a fixed order: print the font
 * names, apply the resource base name and output directory from the arguments, load the
 * configuration file, and turn its keys into colours, font, margins and flags. Only then does
 * generateButtons read the label files and draw each label into a sized image, which JAI writes to
 * disk. Every step shares state through the instance fields, so parseProps must finish before
 * generateButtons.
 */
package neo.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.media.jai.JAI;

public class ButtonGenerator
{
	public ButtonGenerator( String pConfigFile, String pResource, String pOutputCatalog )
	{
		// The list lets the user pick a valid fontName value for the configuration.
		printAvailableFontNames();

		//init variables
		handleResource( pResource );
		// handleOutputCatalog ignores null and handleResource ignores empty values, so the
		// "outputCatalog" and "resource" keys read later in parseProps override these arguments
		// only when they are present.
		handleOutputCatalog( pOutputCatalog );

		Properties props = readProps( pConfigFile );
		parseProps( props );
		generateButtons();
	}

	public static void main( String[] pArgs )
	{
		// The program needs exactly three arguments: the configuration file, the label resource
		// base name and the output directory.
		if ( pArgs.length != 3 )
		{
			System.out.println( "ERROR:Sorry, but we need to have the name of the configuration file," +
					"\nand the name of the data file, " +
					"\nand the placement of the image files" );
			System.exit( 1 );
		}
		new ButtonGenerator( pArgs[ 0 ], pArgs[ 1 ], pArgs[ 2 ] );
		System.exit( 0 );
	}

	protected void printAvailableFontNames()
	{
		printInfo( "Available fonts:" );
		String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		for ( int i = 0; i < fonts.length; i++ )
		{
			printInfo( "" + fonts[ i ] );
		}
		printInfo( "" );
		printInfo( "" );
		printInfo( "" );
	}

	/**
	 * Creates one given button
	 *
	 * @param pText    the text to include in the button
	 * @param pOutput  the file to save to (with full path)
	 */
	public void createButtonImage( String pText, String pOutput )
	{
		//get size of new image
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics( font );
		int textWidth = fm.stringWidth( pText );
		int textHeight = fm.getAscent() + fm.getDescent();
		int height = textHeight + 2 * yMargin;
		// The image fits the text plus the margins on each side, for example width 40, ascent 10,
		// descent 3 and margins of 2 give a 44 by 17 image.
		int width = textWidth + 2 * xMargin;


		// Create an image or graphic instance to draw on
		BufferedImage bufferedImage = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
		Graphics2D g = bufferedImage.createGraphics();

		// Draw on the image...
		g.setColor( background );
		if ( !use3DRect )
		{
			g.fillRect( 0, 0, width, height );
		}
		else
		{
			// fill3DRect shades the edges so the button looks raised or sunken, depending on the
			// raised flag.
			g.fill3DRect( 0, 0, width, height, raised );
		}
		g.setColor( foreground );
		g.setFont( font );
		// The baseline centres the text vertically with integer division; with height 17, ascent
		// 10 and descent 3 it is 8 + 5 - 1 = 12.
		int yPos = height / 2 + fm.getAscent() / 2 - fm.getDescent() / 2;
		g.drawString( pText, xMargin, yPos );

		// Save the image to file
		ParameterBlock pb = new ParameterBlock();
		pb.add( bufferedImage );
		// The "awtImage" operation wraps the BufferedImage for JAI, and "filestore" writes it to
		// pOutput using the format name, such as "png".
		JAI.create( "filestore", JAI.create( "awtImage", pb ), pOutput, format, null );
	}

	/**
	 * Generates one set of buttons for the default language and another set for each language
	 */
	protected void generateButtons()
	{
		//default
		Properties props = readButtonProperties( resources, null );
		// A null language reads the base resource and writes into the output directory itself; if
		// that resource cannot be read, the null result makes generateButtonsForLanguage return at
		// once.
		generateButtonsForLanguage( props, null );
		//With languages
		Iterator i = languages.iterator();
		while ( i.hasNext() )
		{
			// languages is filled by handleLanguages during parseProps, which is why buttons are
			// generated only after parsing.
			String lang = i.next().toString();
			props = readButtonProperties( resources, lang );
			generateButtonsForLanguage( props, lang );
		}
	}

	/**
	 * Generates one set of buttons for one language
	 */
	protected void generateButtonsForLanguage( Properties p, String pLanguage )
	{
		if ( p == null )
		{
			return;
		}
		printInfo( "" );
		printInfo( "generates buttons for language " + pLanguage );

		File output = outputCatalog;
		if ( pLanguage != null )
		{
			// Each language gets its own subdirectory, for example "de" under the output
			// directory.
			output = new File( outputCatalog, pLanguage );
		}
		output.mkdirs();
		String outputCat = output.getAbsolutePath();

		printInfo( "number of buttons to create is " + p.size() );
		Iterator i = p.keySet().iterator();
		while ( i.hasNext() )
		{
			String key = i.next().toString();
			String value = p.getProperty( key );
			// Each property key becomes the file name and the format becomes the extension, so key
			// "ok" with format "png" gives ok.png.
			String fileName = outputCat + File.separator + key + "." + format;
			if ( uppercase )
			{
				value = value.toUpperCase();
			}
			createButtonImage( value, fileName );
		}
		printInfo( "Finished creating buttons for language " + pLanguage );
		printInfo( "" );
	}

	/**
	 * Reads the resource-file and returns a Properties-object with this information
	 */
	protected Properties readButtonProperties( String pFile, String pLanguage )
	{
		try
		{
			if ( pLanguage != null )
			{
				// A language suffix selects the variant file, so base "buttons" with language "de"
				// reads buttons_de.properties.
				pFile = pFile + "_" + pLanguage;
			}
			InputStream input = null;
			pFile = pFile + ".properties";
			try
			{
				// The classpath is tried first, and a file system path with the same name is used
				// only when no classpath resource is found.
				input = getClass().getClassLoader().getResourceAsStream( pFile );
			}
			catch ( Exception e )
			{
				// fall back to the file system below
			}
			if ( input == null )
			{
				input = new FileInputStream( pFile );
			}
			Properties props = new Properties();
			try
			{
				props.load( input );
			}
			finally
			{
				input.close();
			}
			return props;
		}
		catch ( Exception e )
		{
			// Every read failure is reported and ends in a null result, so that language produces
			// no buttons.
			printError( "Error when reading from resourcefile with name " + pFile + ": " + e.getMessage() );
		}
		return null;
	}

	protected Properties readProps( String pPropFile )
	{
		Properties props = new Properties();
		try
		{
			InputStream input = new FileInputStream( pPropFile );
			try
			{
				props.load( input );
			}
			finally
			{
				input.close();
			}
		}
		catch ( Exception e )
		{
			// A configuration file that cannot be read leaves the properties empty, and each
			// handler then takes its not-set branch.
			e.printStackTrace();
		}
		return props;
	}

	protected void parseProps( Properties pProps )
	{
		handleBackground( pProps.getProperty( "background" ) );
		handleForeground( pProps.getProperty( "foreground" ) );
		handleFontName( pProps.getProperty( "fontName" ) );
		handleFontStyle( pProps.getProperty( "fontStyle" ) );
		handleFontSize( pProps.getProperty( "fontSize" ) );
		handleXMargin( pProps.getProperty( "xMargin" ) );
		handleYMargin( pProps.getProperty( "yMargin" ) );
		handleOutputCatalog( pProps.getProperty( "outputCatalog" ) );
		handleUse3D( pProps.getProperty( "use3D" ) );
		handleRaised( pProps.getProperty( "raised" ) );
		handleUppercase( pProps.getProperty( "uppercase" ) );
		handleLanguages( pProps.getProperty( "languages" ) );
		handleResource( pProps.getProperty( "resource" ) );
		handleFormat( pProps.getProperty( "format" ) );

		// The font is built only after all the handlers have run, so it uses the final name, style
		// and size.
		font = new Font( fontName, fontStyle, fontSize );
	}

	protected void handleBackground( String pValue )
	{
		if ( pValue != null && pValue.length() > 0 )
		{
			// Color.decode parses the value as an integer, so "#FFFFFF" and "0xFFFFFF" both give
			// white.
			background = Color.decode( pValue );
			printInfo( "background set to:" + background );
		}
		else
		{
			printInfo( "background not set. Using default." );
			background = Color.black;
		}
	}

	protected void handleForeground( String pValue )
	{
		if ( pValue != null && pValue.length() > 0 )
		{
			foreground = Color.decode( pValue );
		}
		else
		{
			printInfo( "foreground not set. Using default." );
			foreground = Color.white;
		}
	}

	protected void handleFontName( String pValue )
	{
		fontName = pValue;
	}

	protected void handleFontSize( String pValue )
	{
		try
		{
			// A missing or non-numeric value makes parseInt throw, which keeps the current size,
			// by default 8.
			fontSize = Integer.parseInt( pValue );
		}
		catch ( Exception e )
		{
			printInfo( "Fontsize not set. Using default." );
		}
	}

	protected void handleFontStyle( String pValue )
	{
		if ( pValue != null && pValue.length() > 0 )
		{
			// The matches are exact and case-sensitive, so "Bold" falls to the illegal-style
			// branch and the style stays BOLD.
			if ( pValue.equals( "bold" ) )
			{
				fontStyle = Font.BOLD;
			}
			else if ( pValue.equals( "plain" ) )
			{
				fontStyle = Font.PLAIN;
			}
			else if ( pValue.equals( "italic" ) )
			{
				fontStyle = Font.ITALIC;
			}
			else
			{
				printInfo( "No legal fontStyle set. Must be of bold/italic/plain." +
						"Using default." );
			}
		}
		else
		{
			printInfo( "FontStyle not set. Using default." );
		}
	}

	protected void handleXMargin( String pValue )
	{
		try
		{
			xMargin = Integer.parseInt( pValue );
		}
		catch ( Exception e )
		{
			printInfo( "xMargin not set.Using default." );
		}
	}

	protected void handleYMargin( String pValue )
	{
		try
		{
			yMargin = Integer.parseInt( pValue );
		}
		catch ( Exception e )
		{
			printInfo( "yMargin not set.Using default." );
		}
	}

	protected void handleOutputCatalog( String pValue )
	{
		if ( pValue == null )
		{
			return;
		}
		outputCatalog = new File( pValue );
		if ( !outputCatalog.exists() )
		{
			outputCatalog.mkdirs();
		}
	}

	protected void handleUse3D( String pValue )
	{
		if ( pValue != null && pValue.length() > 0 )
		{
			// Boolean.valueOf returns true only for "true", ignoring case, so any other non-empty
			// text turns the flag off.
			use3DRect = Boolean.valueOf( pValue ).booleanValue();
		}
		else
		{
			printInfo( "Use3D not set. Using default" );
		}
	}

	protected void handleRaised( String pValue )
	{
		if ( pValue != null && pValue.length() > 0 )
		{
			raised = Boolean.valueOf( pValue ).booleanValue();
		}
		else
		{
			printInfo( "Raised not set. Using default" );
		}
	}

	protected void handleUppercase( String pValue )
	{
		if ( pValue != null && pValue.length() > 0 )
		{
			uppercase = Boolean.valueOf( pValue ).booleanValue();
		}
		else
		{
			printInfo( "Uppercase not set. Using default" );
		}
	}

	protected void handleLanguages( String pValue )
	{
		// The list is rebuilt on each call, and the value is split on whitespace, so "de fr" gives
		// [de, fr].
		languages = new ArrayList();
		if ( pValue == null )
		{
			printInfo( "No languages specified." );
			return;
		}
		StringTokenizer token = new StringTokenizer( pValue );
		while ( token.hasMoreTokens() )
		{
			String lang = token.nextToken();
			languages.add( lang );
		}
		printInfo( "Languages to generate:" + languages );
	}

	protected void handleResource( String pValue )
	{
		if ( pValue != null && pValue.length() > 0 )
		{
			// A null or empty value keeps the resource name set earlier from the command line.
			resources = pValue;
		}
	}

	protected void handleFormat( String pValue )
	{
		if ( pValue == null || pValue.length() <= 0 )
		{
			printInfo( "Format not set. Using default." );
		}
		else
		{
			// The format names the JAI file format and also gives the file extension in
			// generateButtonsForLanguage.
			format = pValue;
		}
	}

	protected void printInfo( String pInfo )
	{
		System.out.println( pInfo );
	}

	protected void printError( String pError )
	{
		System.out.println( "Error:" + pError );
	}

	//Instance vars
	protected Color foreground;
	protected Color background;
	protected Font font;
	protected int xMargin = 2;
	protected int yMargin = 2;
	protected boolean use3DRect = true;
	protected boolean raised = true;
	protected boolean uppercase = false;
	protected ArrayList languages;
	protected File outputCatalog;
	protected String resources;
	protected String fontName = "TimesRoman";
	protected int fontSize = 8;
	protected int fontStyle = Font.BOLD;
	protected String format = "png";
	//end instancevars
}
