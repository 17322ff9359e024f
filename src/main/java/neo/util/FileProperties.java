package neo.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

/**
 * extends the Property class to able to persist itself to a stream.<br>Also
 * accepts file names without .properties extensions
 *
 */
public class FileProperties extends Properties  {
    
    protected String fileName = null;
    
    /**
     * Loading happens in the constructor, so a missing file throws here.
     */
    public FileProperties( String loadsaveFileName ) throws IOException {
        super();
        this.fileName = loadsaveFileName;
        load();
    }
    
    public FileProperties( String loadsaveFileName, Properties defProp ) throws IOException {
        super ( defProp );
        this.fileName = loadsaveFileName;
        load();
    }
    
    /**
     * The input stream is closed after each load. The output stream stays open after use and is
     * reused by later saves; only close() releases it, and it ignores errors while closing.
     */
    protected InputStream inStr = null;
    protected OutputStream outStr = null;
    
    /**
     * If the name is not found and lacks the .properties suffix, the suffixed name is tried and
     * kept, so save() then writes to that file. A name already ending in .properties fails at
     * once.
     */
    public void load() throws IOException {
        try {
            if( inStr == null )
                inStr = new FileInputStream( fileName );
        } catch( FileNotFoundException fnf ) {
            if( fileName.endsWith( ".properties" ) )
                throw fnf;
            inStr = new FileInputStream( fileName + ".properties" );
            fileName = fileName + ".properties";
        }
        
        try {
            load( inStr );
        } finally {
            inStr.close();
            inStr = null;
        }
    }
    
    public void save() throws IOException {
        if( outStr == null )
            outStr = new FileOutputStream( fileName );
        store( outStr, "# Written by FileProperties.save() at " + new Date() );
    }
    
    public void close() {
        try {
            if( inStr != null )
                inStr.close();
            
            if( outStr != null )
                outStr.close();
        } catch( IOException e ) {
            // ignored
        }
    }
}
