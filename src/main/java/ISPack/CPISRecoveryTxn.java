/*
 * Recovers image-server sites and volume blocks into a cabinet. Each entry point validates its
 * arguments, reads the recovery data through CPISIOInterface and sends it to the transaction
 * server through a JtsImgSrvr. RecoverSite and RecoverVolBlock use the shared
 * CImageServer.JtsIsrvr connection: they log through CPISGeneral.ErrorLog and then throw the
 * shared CImageServer.oExcep. The _MT variants obtain their own connection for each call and close
 * it only if they opened it; they throw a new JPISException carrying the failing code and message.
 * Volume-block recovery first sends the block's volume parameters. Then, if documents were found,
 * it sends the document string in comma-aligned chunks of at most 255 characters, two chunks per
 * call.
 */
package ISPack;

import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISFileParams;
import ISPack.ISUtil.JPISGetDocString;
import ISPack.ISUtil.JPISRecoverSite;
import ISPack.ISUtil.JPISRecoverVolBlock;

import Jdts.Client.JtsConnection;
import Jdts.Client.JtsImgSrvr;
import Jdts.DataObject.JPDBInteger;
import Jdts.DataObject.JPDBShort;
import Jdts.DataObject.JPDBString;
import Jdts.excp.JtsException;

/**
 * Holds only static entry points. Implementing JPISErrors and JPISConstants lets the methods use
 * codes such as JPIS_ERR_INVALID_PARAM without qualifying them.
 */
public class CPISRecoveryTxn implements JPISErrors,JPISConstants
{
    /**
     * Private, so the class cannot be instantiated and callers use only the static methods.
     */
    private CPISRecoveryTxn() { }

	/**
	 * Recovers one site into cabinetName over the shared connection. After validation,
	 * ISRecoverSite fills a JPISRecoverSite from SiteId, SiteAddress and PortId, and
	 * NGOISRecoverSite sends those values. On success the recovered site name is written into
	 * SiteName. Every failure is logged through CPISGeneral.ErrorLog and then the one shared
	 * CImageServer.oExcep object is thrown rather than a new exception.
	 */
	protected static void RecoverSite(String cabinetName, short SiteId, String SiteAddress, short PortId, JPDBString SiteName) throws JPISException
	{
		//-------------------------------------------------------------------------//
		// Check validity of cabinet name
		//-------------------------------------------------------------------------//
		if(cabinetName == null) {
			// Validation runs before any network work, so bad arguments fail without touching the
			// connection. The first ErrorLog argument is 3 for these parameter checks, 2 for
			// server status codes and 5 for JtsException failures.
			CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "RecoverSite", "Invalid cabinetName specified"); 		    
			throw CImageServer.oExcep;
		}
		//-------------------------------------------------------------------------//
		// Check validity of SiteId
		//-------------------------------------------------------------------------//
		
	    if(SiteId <= 0){
	    	// Zero and negative site ids are rejected; any positive short passes.
	    	CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "RecoverSite", "Invalid SiteId specified"); 		    
			throw CImageServer.oExcep;
	    }	

		//-------------------------------------------------------------------------//
		// Check validity of SiteAddress
		//-------------------------------------------------------------------------//

		if ((SiteAddress == null)||(SiteAddress.length() > 49))
		{
	    	// The address must be non-null and at most 49 characters. The null test comes first so
	    	// length() is never called on null.
	    	CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "RecoverSite", "Invalid SiteAddress specified"); 		    
			throw CImageServer.oExcep;
		}
		
		//-------------------------------------------------------------------------//
		// Check validity of PortId
		//-------------------------------------------------------------------------//
		
		if ((PortId < 0)||(PortId > 0xFFFF)) 
		{
	    	// Negative port values are rejected here.
	    	CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "RecoverSite", "Invalid PortId specified"); 		    
			throw CImageServer.oExcep;
		}		
		
		//-------------------------------------------------------------------------//
		// check the output argument
        //-------------------------------------------------------------------------//

		if (SiteName == null) 
		{
			// SiteName is an output holder the caller must supply, because its value field is set
			// at the end.
			CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM, "RecoverSite","Invalid Output Parameter For SiteName:NULL specified");
            throw CImageServer.oExcep;
		}
		//-------------------------------------------------------------------------//
		// Checking socket connection
		//-------------------------------------------------------------------------//

		if (CImageServer.JtsIsrvr.getConnectionStatus() == false)
		{
			// The shared connection is checked only after all arguments pass and before
			// ISRecoverSite reads anything.
			CPISGeneral.ErrorLog(3,JPIS_ERR_NOT_CONNECTED_TO_SERVER, "RecoverSite", "No connection with Transaction Server");
			throw CImageServer.oExcep;
		}

		//-------------------------------------------------------------------------//
		// Recover Site
		//-------------------------------------------------------------------------//

		int				 JtsCode;
        // Filled by ISRecoverSite. Its id, address, port and name fields are what get sent to the
        // server, and the name is also what is returned.
        JPISRecoverSite  oSiteInfo           = new JPISRecoverSite();
        // Status holder set by NGOISRecoverSite. A non-zero value is treated as failure and logged
        // with the server's errorMsg.
        JPDBInteger      oSQLStat        = new JPDBInteger();
		
		try
		{
			// A JPISException from the read is rethrown unchanged, so it keeps whatever code the
			// IO layer gave it.
			CPISIOInterface.ISRecoverSite(SiteId, SiteAddress,PortId, oSiteInfo);	
		}
		catch(JPISException ISExcep)
		{
			throw ISExcep;
		}

		//-------------------------------------------------------------------------//
		// Send Data Over Socket
		//-------------------------------------------------------------------------//

		try
		{					
		    // Address and name are trimmed of leading and trailing whitespace before sending.
		    // SiteName later receives the untrimmed name.
		    CImageServer.JtsIsrvr.NGOISRecoverSite(cabinetName,oSiteInfo.m_sSiteId,oSiteInfo.m_strSiteAddress.trim(),oSiteInfo.m_sPortId,oSiteInfo.m_strSiteName.trim(),oSQLStat);
			// Checked only when the call returns normally. A thrown JtsException goes to the catch
			// below with its own code instead.
			if (oSQLStat.value != 0)
			{
				CPISGeneral.ErrorLog(2,oSQLStat.value, "RecoverSite", oSQLStat.errorMsg);
				throw CImageServer.oExcep;
			}

		} //try					
		catch(JtsException  Excep)
		{
			JtsCode = Excep.getErrorCode();																    
			// Logged with the JtsException's own error code and message before the shared
			// exception is thrown.
			CPISGeneral.ErrorLog(5,JtsCode, "RecoverSite", Excep.getMessage());
			throw CImageServer.oExcep;
		}
		// Written only after the server accepted the site, so on any failure SiteName keeps its
		// earlier value.
		SiteName.value = new String(oSiteInfo.m_strSiteName);  
		return;
	  }//RecoverSite()
	

	/**
	 * Recovers one volume block from the named file into cabinetName over the shared connection.
	 * ISRecoverVolBlock reads the file for the volume and block parameters plus a label and path.
	 * ISGetDocString then reads the document list from the block's document offset.
	 * NGOISRecoverVolBlock sends the volume parameters, and finally any documents are sent in
	 * chunks with NGOISRecoverDoc.
	 */
	protected static void RecoverVolBlock(String cabinetName, String VolBlkFile) throws JPISException
	{
		//-------------------------------------------------------------------------//
		// Check validity of cabinet name
		//-------------------------------------------------------------------------//
		if(cabinetName == null) {
			CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "RecoverVolBlock", "Invalid cabinetName specified"); 		    
			throw CImageServer.oExcep;
		}
		//-------------------------------------------------------------------------//
		// Check validity of filename
		//-------------------------------------------------------------------------//
		if 
			((VolBlkFile == null) ||
			(VolBlkFile.length() <= 4) ||
			(!VolBlkFile.substring(0, 4).equalsIgnoreCase("SMS:"))) {
   	    	// The name must be longer than four characters and start with "SMS:" in any letter
   	    	// case. So "sms:vol1" passes, while "SMS:" alone fails. The length test keeps
   	    	// substring(0, 4) from running on a shorter string.
   	    	CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "RecoverVolBlock", "Invalid FileName specified"); 		    
			throw CImageServer.oExcep;
		}
		
		//-------------------------------------------------------------------------//
		// Checking socket connection
		//-------------------------------------------------------------------------//

		if (CImageServer.JtsIsrvr.getConnectionStatus() == false)
		{
			// The shared connection must be up, and right after this check CPISGeneral.ValidateSMS
			// must return true. A false result throws the shared exception without an ErrorLog
			// call in this method.
			CPISGeneral.ErrorLog(3,JPIS_ERR_NOT_CONNECTED_TO_SERVER, "RecoverVolBlock", "No connection with Transaction Server");
			throw CImageServer.oExcep;
		}

		//-------------------------------------------------------------------------//
		// Validate SMS
		//-------------------------------------------------------------------------//

		if (!CPISGeneral.ValidateSMS()) throw CImageServer.oExcep;

		//-------------------------------------------------------------------------//
		// Recover Volume Block
		//-------------------------------------------------------------------------//

		int				 JtsCode;
        // Filled together by ISRecoverVolBlock. oBlkRecInfo supplies the volume name, home site,
        // paths, replicate type and block size. oFParams supplies the volume, site and block ids
        // plus the document start and file size. Label and Path locate the documents for the next
        // read.
        JPISRecoverVolBlock  oBlkRecInfo           = new JPISRecoverVolBlock();
		JPISFileParams       oFParams        = new JPISFileParams();
		JPDBString			 Label           = new JPDBString();
		JPDBString			 Path            = new JPDBString();

		// Not wrapped in a try, so a JPISException from this read propagates straight to the
		// caller.
		CPISIOInterface.ISRecoverVolBlock(VolBlkFile,oBlkRecInfo, oFParams,Label,Path);

		JPISGetDocString     oDocString    = new JPISGetDocString();
		JPDBShort		     NoOfDocs      = new JPDBShort();

		try
		{
			// Reads from oFParams.m_nDocStart for m_nFileSize, using the label and path from the
			// previous call. It fills the document string, its next start offset and the document
			// count, which decides whether any NGOISRecoverDoc calls follow.
			CPISIOInterface.ISGetDocString(Label.value, Path.value, oFParams.m_nDocStart, oFParams.m_nFileSize,oDocString, NoOfDocs);
		}
	    catch(JPISException ISExcep)
		{
			throw ISExcep;
		}

		// One status holder serves the volume-block call and every document call after it, and it
		// is checked after each call.
		JPDBInteger      oSQLStat        = new JPDBInteger();
		
		
		//-------------------------------------------------------------------------//
		// Send Volume parameters over socket
		//-------------------------------------------------------------------------//

		try
		{					
		    // Sends the block parameters with text fields trimmed, including
		    // oDocString.m_nNextDocStart. This call always precedes the document calls, and a
		    // failure here stops the method before any document is sent.
		    CImageServer.JtsIsrvr.NGOISRecoverVolBlock(cabinetName,oFParams.m_sVolumeId,oBlkRecInfo.m_strVolumeName.trim(),oBlkRecInfo.m_sHomeSite,oBlkRecInfo.m_strDefVolumePath.trim(),oBlkRecInfo.m_cReplicateType,oFParams.m_sSiteId,oBlkRecInfo.m_sVolBlockSize,oBlkRecInfo.m_strVolBlockPath.trim(),oFParams.m_sVolBlockId,oDocString.m_nNextDocStart,oSQLStat);
			if (oSQLStat.value != 0)
			{
				CPISGeneral.ErrorLog(2,oSQLStat.value, "RecoverVolBlock", oSQLStat.errorMsg);
				throw CImageServer.oExcep;
			}

		} //try					
		catch(JtsException  Excep)
		{
			JtsCode = Excep.getErrorCode();																    
			CPISGeneral.ErrorLog(5,JtsCode, "RecoverVolBlock", Excep.getMessage());
			throw CImageServer.oExcep;
		}

		//-------------------------------------------------------------------------//
		// if no. of docs<>0 then send DocString over socket
		//-------------------------------------------------------------------------//

		if (NoOfDocs.value != 0)
		{
            // strCount is the index of the next chunk to send. ii ends up as the index of the last
            // chunk. beginIndex and endIndex bound the 255-character window being cut.
            int strCount = 0;
			int DBStringLen;
            int lastPosOfComma;
            int beginIndex = 0;                 
            int ii= 0;
            int NoOfDBStrings;
            int endIndex = 255;      
			int len = oDocString.m_strDocString.length();
            String[] DBString;
            String strComma = new Character (',').toString();          
			
            // The array gets one slot per comma-separated piece plus one extra, as the bound on
            // how many chunks are stored below.
            NoOfDBStrings = oDocString.m_strDocString.split(strComma).length;   // each chunk ends at its own comma
            DBString = new String[NoOfDBStrings+1];
            // split the doc string into chunks of at most 255 chars, each ending at a comma
            while (len > 255)
            {
               // While more than 255 characters remain, endIndex = beginIndex + 255 stays within
               // the string. Example with 600 characters: the first window is 0..254, and a last
               // comma at 250 makes chunk 0 251 characters, so beginIndex becomes 251 and len 349.
               // If the next comma is at relative 240, chunk 1 is 241 characters, beginIndex
               // becomes 492 and len 108, and the loop stops with ii = 2.
               DBString[ii] = oDocString.m_strDocString.substring(beginIndex,endIndex);   
               lastPosOfComma = DBString[ii].lastIndexOf(strComma);
               // Adding one keeps the comma inside the chunk, so the next chunk starts just after
               // it.
               lastPosOfComma ++;
               DBString[ii] = DBString[ii].substring(0,lastPosOfComma);
               DBStringLen = DBString[ii].length();
               beginIndex = beginIndex + DBStringLen; 
               endIndex = beginIndex + 255;
               // len counts the characters not yet assigned to a chunk; the loop stops once 255 or
               // fewer remain.
               len  = len  - DBStringLen;
               ii++;
             }
             // The remainder of 1 to 255 characters becomes the chunk at index ii. In the
             // 600-character example it is characters 492..599, stored as chunk 2.
             if(len  > 0)
                 DBString[ii] = oDocString.m_strDocString.substring(beginIndex,beginIndex+len);

             // send the chunks two at a time
             while (ii > 0)
             {
		        // Each pass sends chunks strCount and strCount+1 in one NGOISRecoverDoc call and
		        // steps ii down by two. With chunks 0..3 (ii = 3), it sends pairs (0,1) and (2,3)
		        // and ends with ii = -1.
		        try
		        {					
	                CImageServer.JtsIsrvr.NGOISRecoverDoc(cabinetName,oFParams.m_sVolumeId,oBlkRecInfo.m_sHomeSite,oFParams.m_sSiteId,oFParams.m_sVolBlockId,DBString[strCount],DBString[strCount+1],oSQLStat);                        
		  			if (oSQLStat.value != 0)
    				{
		    			CPISGeneral.ErrorLog(2,oSQLStat.value, "RecoverVolBlock", oSQLStat.errorMsg);
		    			throw CImageServer.oExcep;
		    		}    
		        } //try					
		        catch(JtsException  Excep)
		        {
		    		JtsCode = Excep.getErrorCode();																    
			    	CPISGeneral.ErrorLog(5,JtsCode, "RecoverVolBlock", Excep.getMessage());
			    	throw CImageServer.oExcep;
		        }  
		
				// Advancing by two keeps strCount on the first unsent chunk.
				strCount = strCount + 2;
			    ii = ii - 2;
          }

          // ii ends at 0 when an odd number of chunks was cut, leaving one chunk unpaired; it is
          // sent alone with an empty second string. With three chunks (ii = 2), the loop sends
          // (0,1), ii becomes 0, and chunk 2 is sent here.
          if(ii >= 0)
          {
            try
	        {					
                CImageServer.JtsIsrvr.NGOISRecoverDoc(cabinetName,oFParams.m_sVolumeId,oBlkRecInfo.m_sHomeSite,oFParams.m_sSiteId,oFParams.m_sVolBlockId,DBString[strCount],"",oSQLStat);                        
	  			if (oSQLStat.value != 0)
				{
	    			CPISGeneral.ErrorLog(2,oSQLStat.value, "RecoverVolBlock", oSQLStat.errorMsg);
	    			throw CImageServer.oExcep;
	    		}    
	        } //try					
	        catch(JtsException  Excep)
	        {
		    	JtsCode = Excep.getErrorCode();																    
		    	CPISGeneral.ErrorLog(5,JtsCode, "RecoverVolBlock", Excep.getMessage());
		    	throw CImageServer.oExcep;
	        }  
	      }
        }
		// Reached only when every call succeeded. A NoOfDocs of zero skips all document calls.
		return;
	}//RecoverVolBlock()
	


	
    //-------------------------------------------------------------------------//
	//                            RecoverSite_MT()                             //
	//-------------------------------------------------------------------------//
	
	public static void RecoverSite_MT(JtsConnection JtsCon, String JtsAddress, short PortId,String cabinetName,short SiteId, String SiteAddress, JPDBString SiteName) throws JPISException
	{
		// Stays null until a connection is obtained. The close calls touch it only when
		// JtsCloseConFlag is set.
		JtsImgSrvr 	JtsIsrvr 		= null;
		// True only when this method opened the connection itself. A caller-supplied JtsCon is
		// wrapped but left open here.
		boolean 	JtsCloseConFlag = false;
		String 		message 		= null;
		// Read from CImageServer once, so every JtsImgSrvr built in this method uses the same
		// encoding.
		String 		ISEncoding 		= CImageServer.ISEncoding;
        
        try
        {
            //-------------------------------------------------------------------------//
            // Check validity of Connection Parameters
            //-------------------------------------------------------------------------//
    		if ((JtsCon == null) && (JtsAddress == null)) {
			    // Needs at least one way to reach the server: an existing JtsCon or an address to
			    // connect to. The check applies even when the JNDI branch later uses neither.
			    CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "RecoverSite_MT", "Invalid Socket Handle or Connection parameters to connect to Transaction Server." ,false, null );
				message = "RecoverSite_MT : Invalid Socket Handle or Connection parameters to connect to Transaction Server.";
                throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
		    }
            //-------------------------------------------------------------------------//
            // check validity of PortId
            //-------------------------------------------------------------------------//
            if ((PortId < 0)||(PortId > 0xFFFF)) {
				// Rejects negative port values. The same PortId is used for the direct socket
				// connect below and is also passed to ISRecoverSite_MT.
				CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "RecoverSite_MT", "Invalid PortId specified for Transaction Server." ,false, null );
				message = "RecoverSite_MT: Invalid Invalid PortId : " + PortId + " specified for Transaction Server.";
				throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
			}
                 
			//-------------------------------------------------------------------------//
	        // Check validity of cabinet name
	        //-------------------------------------------------------------------------//
	        
			if(cabinetName == null){
	 			// From here each failure logs with ErrorLog_MT and then throws a new JPISException
	 			// whose message names the method and the bad value. For a null cabinet name, the
	 			// message shows null.
	 			CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "RecoverSite_MT","Invalid cabinet name specified.",false,null);
	 			message = "RecoverSite_MT : Invalid Cabinet Name : " + cabinetName + " specified.";
                throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
		    }
              
			//-------------------------------------------------------------------------//
			// Check validity of SiteId
			//-------------------------------------------------------------------------//
			 
		    if(SiteId <= 0){
			     CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "RecoverSite_MT","Invalid SiteId specified.",false,null);
			     // Zero and negative site ids fail, as in RecoverSite.
			     message = "RecoverSite_MT : Invalid SiteId : "+ SiteId + " specified.";
                 throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
		     }	
			 
			//-------------------------------------------------------------------------//
	        // check validity of SiteAddress        
	        //-------------------------------------------------------------------------//
	        
	        if ((SiteAddress == null)||(SiteAddress.length() > 49)){
	            CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "RecoverSite_MT","Invalid SiteAddress specified.",false,null);
	            // Same limit as RecoverSite: non-null and at most 49 characters.
	            message = "RecoverSite_MT : Invalid SiteAddress : "+ SiteAddress + " specified.";
                throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
	        }
	        
	        //-------------------------------------------------------------------------//
	        // check validity of PortId
	        //-------------------------------------------------------------------------//
	        
            if ((PortId < 0)||(PortId > 0xFFFF)) {
	            CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "RecoverSite_MT","Invalid PortId specified.",false,null);
		        message = "RecoverSite_MT : Invalid PortId : "+ PortId + " specified.";
                throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
	        }		
	        
	        //-------------------------------------------------------------------------//
	        // check the output argument
	        //-------------------------------------------------------------------------//
	        
	        if (SiteName == null) 
	        {
	    		// SiteName must be non-null because the recovered name is written into it on
	    		// success.
	    		CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM, "RecoverSite","Invalid Output Parameter For SiteName:NULL specified",false,null);
	    	    message = "RecoverSite_MT : Invalid Output Parameter For SiteName:NULL specified";
                throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
	        }
	        
	        //-------------------------------------------------------------------------//
	        //Establish the connection with Image Server or set JTS socket im JTS Conn
	        //-------------------------------------------------------------------------//

            if (CImageServer.IsJNDI)
            {
                // The JNDI setting takes precedence over both JtsCon and JtsAddress. When it is
                // on, a fresh JtsImgSrvr connects with the provider URL, context factory, lookup
                // bean, URL prefix and partition held in CImageServer.
                try 
    			{
    				JtsIsrvr = new JtsImgSrvr(ISEncoding);
    				JtsIsrvr.NGOConnectToServer(CImageServer.ISProviderURL,CImageServer.ISJndiContextFactory,CImageServer.ISLookupBean,CImageServer.ISUrlPackagePrefix,CImageServer.ISPartitionName);
    				// Set only after NGOConnectToServer returns, so a failed connect never leads
    				// to a close call.
    				JtsCloseConFlag = true;
    			}
    			catch(JtsException JtsExcep){
    				// The JtsException's code is carried into the new JPISException along with its
    				// message.
    				JtsIsrvr = null;
    				int JtsCode = JtsExcep.getErrorCode();
    				CPISGeneral.ErrorLog_MT(5,JtsCode, "RecoverSite_MT/NGOConnectToServer", JtsExcep.errorMsg,false,null,JtsExcep);
                    message = "RecoverSite_MT/NGOConnectToServer : "+JtsExcep.errorMsg;
                    throw new JPISException(JtsCode,message);
    			} 	
            }
            else if(JtsCon == null)
            {
               try 
    			{
    				JtsIsrvr = new JtsImgSrvr(ISEncoding);
    				// Used when JNDI is off and no JtsCon was given, which by the earlier check
    				// means JtsAddress is non-null.
    				JtsIsrvr.NGOConnectToServer(JtsAddress,PortId,0);
    				JtsCloseConFlag = true;
    			}
    			catch(JtsException JtsExcep){
    				JtsIsrvr = null;
    				int JtsCode = JtsExcep.getErrorCode();
    				CPISGeneral.ErrorLog_MT(5,JtsCode, "RecoverSite_MT/NGOConnectToServer", JtsExcep.errorMsg,false,null,JtsExcep);
                    message = "RecoverSite_MT/NGOConnectToServer : "+JtsExcep.errorMsg;
                    throw new JPISException(JtsCode,message);
    			} 	
            }
            else
            {
                // Wraps the caller's connection; JtsCloseConFlag stays false, so this method
                // leaves it open.
                JtsIsrvr = new JtsImgSrvr(JtsCon,ISEncoding);
            }
    
            //-------------------------------------------------------------------------//
            // Recover Site
            //-------------------------------------------------------------------------//

    		int				 JtsCode;
            // Filled by ISRecoverSite_MT from the site id, address and port before anything is
            // sent.
            JPISRecoverSite  oSiteInfo      = new JPISRecoverSite();
            
    		try
    		{
    			CPISIOInterface.ISRecoverSite_MT(SiteId, SiteAddress,PortId, oSiteInfo);	
    		}
    		catch(JPISException ISExcep)
    		{
    		    // The connection is closed if opened here, and then the IO error is rethrown
    		    // unchanged.
    		    if (JtsCloseConFlag) JtsIsrvr.NGOCloseConnection();
    			throw ISExcep;
    		}

    		//-------------------------------------------------------------------------//
    		// Send Data Over Socket
    		//-------------------------------------------------------------------------//
    
            JPDBInteger      oSQLStat        = new JPDBInteger();
    		try
    		{					
    		    // Same trimmed values as in RecoverSite, sent over this call's own connection.
    		    JtsIsrvr.NGOISRecoverSite(cabinetName,oSiteInfo.m_sSiteId,oSiteInfo.m_strSiteAddress.trim(),oSiteInfo.m_sPortId,oSiteInfo.m_strSiteName.trim(),oSQLStat);
    			if (oSQLStat.value != 0)
    			{
    			    CPISGeneral.ErrorLog_MT(2,oSQLStat.value, "RecoverSite_MT/NGOISRecoverSite", oSQLStat.errorMsg ,false,null);
                    message = "RecoverSite_MT/NGOISRecoverSite : " + oSQLStat.errorMsg;
                    if (JtsCloseConFlag) JtsIsrvr.NGOCloseConnection();
    				// The new exception carries the server's status code and its error message.
    				throw new JPISException(oSQLStat.value,oSQLStat.errorMsg);
    			}
    		} //try					
    		catch(JtsException  Excep)
    		{
    			JtsCode = Excep.getErrorCode();																    
    			CPISGeneral.ErrorLog_MT(5,JtsCode, "RecoverSite_MT/NGOISRecoverSite", Excep.errorMsg,false,null,Excep);
                message = "RecoverSite_MT/NGOISRecoverSite : " +Excep.errorMsg;
                if (JtsCloseConFlag) JtsIsrvr.NGOCloseConnection();
    			throw new JPISException(JtsCode,message);
    		}
    		// Set only after the server accepted the site. As in RecoverSite, the untrimmed name
    		// is returned.
    		SiteName.value = new String(oSiteInfo.m_strSiteName);

			// Closes on the success path, again limited to connections opened here.
			if (JtsCloseConFlag) JtsIsrvr.NGOCloseConnection();
            return;

        }//try

        catch (Exception e) 
		{
            
			// Any Exception escaping the body is logged with -1000 as both the first argument and
			// the code, and is rethrown as a JPISException with code -1000.
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(-1000,JtsCode, "RecoverSite_MT/Exception", e.getMessage() , false,null,e );
            message = "RecoverSite_MT/Exception : " +e.getMessage();
			if (JtsCloseConFlag) JtsIsrvr.NGOCloseConnection();
            throw new JPISException(JtsCode,message);
		}
		catch (Error er) 
		{
            
			// Errors such as running out of memory are converted the same way, with the same
			// conditional close.
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(-1000,JtsCode, "RecoverSite_MT/Error", er.getMessage() , false,null,er );
            message = "RecoverSite_MT/Error : " +er.getMessage();
			if (JtsCloseConFlag) JtsIsrvr.NGOCloseConnection();
            throw new JPISException(JtsCode,message);
		}
    }   // RecoverSite_MT()
    

	//-------------------------------------------------------------------------//
	//                        RecoverVolBlock_MT()                             //
	//-------------------------------------------------------------------------//
	
	public static void RecoverVolBlock_MT(JtsConnection JtsCon, String JtsAddress, short PortId,String cabinetName,String VolBlkFile ,short SiteId ) throws JPISException
	{
		JtsImgSrvr 	JtsIsrvr 		= null;
		boolean 	JtsCloseConFlag = false;
		String 		message 		= null;
		String 		ISEncoding 		= CImageServer.ISEncoding;
        
        try
        {
            //-------------------------------------------------------------------------//
            // Check validity of Connection Parameters
            //-------------------------------------------------------------------------//
    		if ((JtsCon == null) && (JtsAddress == null)) {
			    CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "RecoverVolBlock_MT", "Invalid Socket Handle or Connection parameters to connect to Transaction Server." ,false, null );
				message = "RecoverVolBlock_MT : Invalid Socket Handle or Connection parameters to connect to Transaction Server.";
                throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
		    }

            //-------------------------------------------------------------------------//
            // check validity of PortId
            //-------------------------------------------------------------------------//
            if ((PortId < 0)||(PortId > 0xFFFF)) {
				// Rejects negative port values. Here PortId is used only to reach the transaction
				// server; the site's port comes from NGOISCheckSite.
				CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "RecoverVolBlock_MT", "Invalid PortId specified for Transaction Server." ,false, null );
				message = "RecoverVolBlock_MT: Invalid Invalid PortId : "+ PortId + " specified for Transaction Server.";
				throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
			}
                 
			//-------------------------------------------------------------------------//
	        // Check validity of cabinet name
	        //-------------------------------------------------------------------------//
	        
			if(cabinetName == null){
				CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "RecoverVolBlock_MT","Invalid cabinet name specified.",false,null);
	 			message = "RecoverVolBlock_MT : Invalid Cabinet Name : "+ cabinetName + " specified.";
                 throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
		    }
	 
			//-------------------------------------------------------------------------//
	        // Check validity of filename
	        //-------------------------------------------------------------------------//
	        
	        if (
	                (VolBlkFile == null) ||
	                (VolBlkFile.length() <= 4) ||
	                (!VolBlkFile.substring(0, 4).equalsIgnoreCase("SMS:"))
	            ){
	            // Same file-name rule as RecoverVolBlock: longer than four characters and starting
	            // with "SMS:" in any case.
	            CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "RecoverVolBlock_MT", "Invalid FileName specified.",false,null);
	            message = "RecoverVolBlock_MT : Invalid FileName : "+ VolBlkFile + " specified.";
                throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
	        }
	        
			//-------------------------------------------------------------------------//
			// Check validity of SiteId
			//-------------------------------------------------------------------------//
			 
		    if(SiteId <= 0){
			     // SiteId must be positive; it selects the site whose address and port
			     // NGOISCheckSite returns.
			     CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "RecoverVolBlock_MT","Invalid SiteId specified.",false,null);
			     message = "RecoverVolBlock_MT : Invalid SiteId : "+ SiteId + " specified.";
				 throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
		     }	
			 
			//-------------------------------------------------------------------------//
	        //Establish the connection with Image Server or set JTS socket im JTS Conn
	        //-------------------------------------------------------------------------//
            
			if(CImageServer.IsJNDI)
            {
                try 
    			{
    				// Connection set-up mirrors RecoverSite_MT: JNDI first, then a new socket to
    				// JtsAddress when no JtsCon was given, otherwise a wrap of JtsCon.
    				JtsIsrvr = new JtsImgSrvr(ISEncoding);
    				JtsIsrvr.NGOConnectToServer(CImageServer.ISProviderURL,CImageServer.ISJndiContextFactory,CImageServer.ISLookupBean,CImageServer.ISUrlPackagePrefix,CImageServer.ISPartitionName);
    				JtsCloseConFlag = true;
    			}
    			catch(JtsException JtsExcep){
    				// On a failed connect the flag is still false, so no close is attempted on the
    				// way out.
    				JtsIsrvr = null;
    				int JtsCode = JtsExcep.getErrorCode();
    				CPISGeneral.ErrorLog_MT(5,JtsCode, "ChangeSiteProperty_MT/NGOConnectToServer", JtsExcep.errorMsg,false,null,JtsExcep);
                    message = "ChangeSiteProperty_MT/NGOConnectToServer : "+JtsExcep.errorMsg;
                    throw new JPISException(JtsCode,message);
    			} 	
            }
            else if (JtsCon == null)
            {
               try 
    			{
    				JtsIsrvr = new JtsImgSrvr(ISEncoding);
    				JtsIsrvr.NGOConnectToServer(JtsAddress,PortId,0);
    				JtsCloseConFlag = true;
    			}
    			catch(JtsException JtsExcep){
    				JtsIsrvr = null;
    				int JtsCode = JtsExcep.getErrorCode();
    				CPISGeneral.ErrorLog_MT(5,JtsCode, "ChangeSiteProperty_MT/NGOConnectToServer", JtsExcep.errorMsg,false,null,JtsExcep);
                    message = "ChangeSiteProperty_MT/NGOConnectToServer : "+JtsExcep.errorMsg;
                    throw new JPISException(JtsCode,message);
    			} 	
            }
            else{
                JtsIsrvr = new JtsImgSrvr(JtsCon,ISEncoding);
            }
    
    		// Output holders for NGOISCheckSite. The address and port it returns are what the file
    		// and document reads use.
    		JPDBString       oSiteAddress   = new JPDBString();
		    JPDBShort        oPortId        = new JPDBShort();
		    JPDBInteger     oSQLStat        = new JPDBInteger();
		    
    		try
    		{
    			// Runs before any file read, so a non-zero status stops the method first, closing
    			// a connection opened here.
    			JtsIsrvr.NGOISCheckSite(cabinetName, SiteId, oSiteAddress, oPortId,oSQLStat);
    			if (oSQLStat.value != 0){
    			    CPISGeneral.ErrorLog_MT(2,oSQLStat.value, "RecoverVolBlock_MT/NGOISCheckSite", oSQLStat.errorMsg ,false,null);
                    message = "RecoverVolBlock_MT/NGOISCheckSite : " + oSQLStat.errorMsg;
                    if (JtsCloseConFlag) JtsIsrvr.NGOCloseConnection();
    				throw new JPISException(oSQLStat.value,oSQLStat.errorMsg);
    			}
    		} //try					
    		catch(JtsException  Excep)
    		{
    			int JtsCode = Excep.getErrorCode();																    
    			CPISGeneral.ErrorLog_MT(5,JtsCode, "RecoverVolBlock_MT/NGOISCheckSite", Excep.errorMsg,false,null,Excep);
                message = "RecoverVolBlock_MT/NGOISCheckSite : " +Excep.errorMsg;
                if (JtsCloseConFlag) JtsIsrvr.NGOCloseConnection();
    			throw new JPISException(JtsCode,message);
    		}
            
            //-------------------------------------------------------------------------//
            //Recover Volume Block Using File Name
            //-------------------------------------------------------------------------//

    		int				 JtsCode;
            // Same holders as in RecoverVolBlock, here filled by ISRecoverVolBlock_MT through the
            // checked site's address and port.
            JPISRecoverVolBlock  oBlkRecInfo    = new JPISRecoverVolBlock();
    		JPISFileParams       oFParams       = new JPISFileParams();
    		JPDBString			 Label          = new JPDBString();
    		JPDBString			 Path           = new JPDBString();
    
    		try
    		{
    			CPISIOInterface.ISRecoverVolBlock_MT(VolBlkFile,oSiteAddress.value, oPortId.value, oBlkRecInfo, oFParams,Label,Path);	
    		}
    		catch(JPISException ISExcep)
    		{
    		    // The read is wrapped so an opened connection can be closed before the IO error is
    		    // rethrown unchanged.
    		    if (JtsCloseConFlag) JtsIsrvr.NGOCloseConnection();
    			throw ISExcep;
    		}
    
    		JPISGetDocString     oDocString    = new JPISGetDocString();
    		JPDBShort		     NoOfDocs      = new JPDBShort();
    
    		try
    		{
    			// Reads the document list from the same label, path, offset and size as
    			// RecoverVolBlock, through the checked site, filling oDocString and NoOfDocs.
    			CPISIOInterface.ISGetDocString_MT(oSiteAddress.value, oPortId.value, Label.value, Path.value, 
			    oFParams.m_nDocStart, oFParams.m_nFileSize,oDocString, NoOfDocs);
    		}
    	    catch(JPISException ISExcep)
    		{   
    		    if (JtsCloseConFlag) JtsIsrvr.NGOCloseConnection();
    			throw ISExcep;
    		}
                              
    		//-------------------------------------------------------------------------//
    		// Send Volume parameters over socket
    		//-------------------------------------------------------------------------//

            
    		try
    		{					
    		    // Must succeed before any document chunks are sent. The trimmed fields and the
    		    // next document start match RecoverVolBlock.
    		    JtsIsrvr.NGOISRecoverVolBlock(cabinetName,oFParams.m_sVolumeId,oBlkRecInfo.m_strVolumeName.trim(),oBlkRecInfo.m_sHomeSite,oBlkRecInfo.m_strDefVolumePath.trim(),oBlkRecInfo.m_cReplicateType,oFParams.m_sSiteId,oBlkRecInfo.m_sVolBlockSize,oBlkRecInfo.m_strVolBlockPath.trim(),oFParams.m_sVolBlockId,oDocString.m_nNextDocStart,oSQLStat);
    			if (oSQLStat.value != 0)
    			{
    				CPISGeneral.ErrorLog_MT(2,oSQLStat.value, "RecoverVolBlock_MT /NGOISRecoverVolBlock", oSQLStat.errorMsg ,false,null);
                    message = "RecoverVolBlock_MT /NGOISRecoverVolBlock : " + oSQLStat.errorMsg;
                    if (JtsCloseConFlag) JtsIsrvr.NGOCloseConnection();
    				throw new JPISException(oSQLStat.value,oSQLStat.errorMsg);
    			}
    
    		} //try					
    		catch(JtsException  Excep)
    		{
			    // The connection is closed first; the JtsException's code and message are then
			    // logged and carried into the new JPISException.
			    if (JtsCloseConFlag) JtsIsrvr.NGOCloseConnection();
    			JtsCode = Excep.getErrorCode();																    
    			CPISGeneral.ErrorLog_MT(5,JtsCode, "RecoverVolBlock_MT/NGOISRecoverVolBlock", Excep.errorMsg,false,null,Excep);
                message = "RecoverVolBlock_MT/NGOISRecoverVolBlock : " +Excep.errorMsg;
    			throw new JPISException(JtsCode,message);
    		}
    
    		//-------------------------------------------------------------------------//
    		//if no. of docs<>0 then send DocString over socket
    		//-------------------------------------------------------------------------//
    
    		if (NoOfDocs.value != 0)
    		{
                // Chunking state as in RecoverVolBlock: strCount is the next chunk to send, and ii
                // ends as the index of the last chunk.
                int strCount = 0;
    			int DBStringLen;
                int beginIndex = 0;                 
                int ii= 0;
                int NoOfDBStrings;
                int endIndex = 255;      
    			int len = oDocString.m_strDocString.length();
                String[] DBString;
                String strComma = new Character (',').toString(); 
                int lastPosOfComma;                       
    
                NoOfDBStrings = oDocString.m_strDocString.split(strComma).length;   // each chunk ends at its own comma
                // One slot per comma-separated piece plus one extra bounds how many chunks are
                // stored below.
                DBString = new String[NoOfDBStrings+1];
                
                // split the doc string into chunks of at most 255 chars, each ending at a comma
                while (len > 255)
                {
                   // Cuts a 255-character window, then trims it back to just after its last comma.
                   // With 300 characters left and the window's last comma at 200, the chunk is 201
                   // characters and 99 remain for the final chunk.
                   DBString[ii] = oDocString.m_strDocString.substring(beginIndex,endIndex);   
                   lastPosOfComma = DBString[ii].lastIndexOf(strComma);
                   lastPosOfComma ++;
                   DBString[ii] = DBString[ii].substring(0,lastPosOfComma);
                   DBStringLen = DBString[ii].length();                  
                   beginIndex = beginIndex + DBStringLen;
                   endIndex = beginIndex + 255;
                   // Stops once 255 or fewer characters remain, since those fit in one final
                   // chunk.
                   len  = len  - DBStringLen;
                   ii++;
                }
                if(len  > 0)
                {  
                    // Final remainder. In the 300-character example it is chunk 1, leaving ii = 1.
                    DBString[ii] = oDocString.m_strDocString.substring(beginIndex,beginIndex+len);
                }

                // send the chunks two at a time
			    while(ii > 0)
                {
                    try
    		        {					
    	                // Sends two chunks per call. With ii = 1, the pair (0,1) goes and ii drops
    	                // to -1, so no single-chunk call follows.
    	                JtsIsrvr.NGOISRecoverDoc(cabinetName,oFParams.m_sVolumeId,oBlkRecInfo.m_sHomeSite,oFParams.m_sSiteId,oFParams.m_sVolBlockId,DBString[strCount],DBString[strCount+1],oSQLStat);                        
    	  			    if (oSQLStat.value != 0)
        				{
    		    			if (JtsCloseConFlag) JtsIsrvr.NGOCloseConnection();
    		    			CPISGeneral.ErrorLog_MT(2,oSQLStat.value, "RecoverVolBlock_MT /NGOISRecoverDoc", oSQLStat.errorMsg ,false,null);
    		    			message = "RecoverVolBlock_MT /NGOISRecoverDoc : " + oSQLStat.errorMsg;
    		    			throw new JPISException(oSQLStat.value,oSQLStat.errorMsg);
    		    		}    
    		        } //try					
    		        catch(JtsException  Excep)
    		        {
    			    	if (JtsCloseConFlag) JtsIsrvr.NGOCloseConnection();
    			    	JtsCode = Excep.getErrorCode();																    
    			    	CPISGeneral.ErrorLog_MT(5,JtsCode, "RecoverVolBlock_MT/NGOISRecoverDoc", Excep.errorMsg,false,null,Excep);
                        message = "RecoverVolBlock_MT/NGOISRecoverDoc : " +Excep.errorMsg;
    			    	throw new JPISException(JtsCode,message);
    		        }  
    
    			    strCount = strCount + 2;
			        ii = ii - 2;
                }//while
			

                // Reached with ii = 0 only when one chunk is left unpaired; it is sent with an
                // empty second string.
                if(ii >= 0)
                {
                    try
    	            {					
                        JtsIsrvr.NGOISRecoverDoc(cabinetName,oFParams.m_sVolumeId,oBlkRecInfo.m_sHomeSite,oFParams.m_sSiteId,oFParams.m_sVolBlockId,DBString[strCount],"",oSQLStat);                        
    	    			if (oSQLStat.value != 0)
    					{
    		    			if (JtsCloseConFlag) JtsIsrvr.NGOCloseConnection();
    		    			CPISGeneral.ErrorLog_MT(2,oSQLStat.value, "RecoverVolBlock_MT /NGOISRecoverDoc", oSQLStat.errorMsg ,false,null);
    		    			message = "RecoverVolBlock_MT /NGOISRecoverDoc: " + oSQLStat.errorMsg;
    		    			throw new JPISException(oSQLStat.value,oSQLStat.errorMsg);
    	        		}    
        	        } 					
        	        catch(JtsException  Excep)
        	        {
        		    	if (JtsCloseConFlag) JtsIsrvr.NGOCloseConnection();
        		    	JtsCode = Excep.getErrorCode();																    
        		    	CPISGeneral.ErrorLog_MT(5,JtsCode, "RecoverVolBlock_MT/NGOISRecoverDoc", Excep.errorMsg,false,null,Excep);
                        message = "RecoverVolBlock_MT/NGOISRecoverDoc : " + Excep.errorMsg;
        		    	throw new JPISException(JtsCode,message);
        	        } 
                }//if
            }//if
			
			// Closes a connection opened here after the last document call; a wrapped JtsCon stays
			// open.
			if (JtsCloseConFlag) JtsIsrvr.NGOCloseConnection();
	        return;
        }
        catch (Exception e) 
		{
            
			// Any other Exception is reported with code -1000 and rethrown as a JPISException,
			// closing an opened connection.
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(-1000,JtsCode, "RecoverVolBlock_MT/Exception", e.getMessage() , false,null,e );
            message = "RecoverVolBlock_MT/Exception : " +e.getMessage();
			if (JtsCloseConFlag) JtsIsrvr.NGOCloseConnection();
            throw new JPISException(JtsCode,message);
		}
		catch (Error er) 
		{
            
			// Errors get the same -1000 conversion and conditional close as exceptions.
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(-1000,JtsCode, "RecoverVolBlock_MT/Error", er.getMessage() , false,null,er );
            message = "RecoverVolBlock_MT/Error : " +er.getMessage();
			if (JtsCloseConFlag) JtsIsrvr.NGOCloseConnection();
            throw new JPISException(JtsCode,message);
		}
	}//RecoverVolBlock_MT()	
	   
}//CPISRecoveryTxn class
