/*
 * Holds per-client settings: the preferred client site, a replication-log flag and a read-write
 * file handle for the replication log.
 */
package ISPack.ISUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

//=========================================================================
// Implement Class   : JPISGlobal
//
// Description    : This class stores global variables for JPImageServer
//                          class.
//=========================================================================
public class JPISGlobal 
{
    /**
     *  member variables
     */       

    public short m_sClientSite =  -100;
    public                 boolean GenerateRepLog;
    public                 RandomAccessFile pWriter;
    
    /**
     *   member functions
     */ 
    
    public void setClientSite(short PrefSite)
    { m_sClientSite = PrefSite; }
    
    /**
     * Returns -100 until setClientSite is called.
     */
    public short getClientSite()
    { return m_sClientSite; }
   
    /**
     * Opens the file in "rw" mode, which creates it if absent, and replaces the stored handle.
     */
    public void setRandomAccessFile(File repLogFile) throws IOException
    {
    	pWriter= new RandomAccessFile(repLogFile,"rw");
    }

	public RandomAccessFile getRandomAccessFile()
	{
		return pWriter;
	}
	/**
	 * Throws NullPointerException if setRandomAccessFile has not been called first.
	 */
	public void closeRandomAccessFile() throws IOException
	{
		pWriter.close();
	}    
    public void setReplicationFlag(boolean flag)
    { GenerateRepLog = flag; }
    
    public boolean getReplicationFlag()
    { return GenerateRepLog ; }
}
