/*
 * Static helpers for the image server code, falling into four groups: logging, binary record
 * conversion, image file naming and replica grouping. The logging methods come in two styles:
 * ErrorLog, ReplicationLog and CloseReplicationLog use the shared CImageServer error fields and
 * client-site log file, while the _MT variants take the replication flag and writer as arguments
 * and propagate JPISException. The record converters pack and unpack site, volume-block and
 * document-recovery data as fixed-width little-endian records, with field widths chosen by the
 * version string; each writer has a matching reader that uses the same layout. BuildImageFileName
 * builds names from base-36 digits made by ConvertTo36, which ConvertTo10 reverses. The remaining
 * helpers group volume replicas by volume, search bytes for a pattern and delete files.
 */
package ISPack;

import ISPack.ISUtil.JPDBRecoverDocData;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrorLog;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISRecoverDoc;
import ISPack.ISUtil.JPISRecoverSite;
import ISPack.ISUtil.JPISRecoverVolBlock;
import ISPack.ISUtil.JPISReturnValue;

import Jdts.DataObject.JPDBISSite;
import Jdts.DataObject.JPDBISVolReplica;
import Jdts.DataObject.JPDBInteger;
import Jdts.DataObject.JPDBShort;
import Jdts.DataObject.JPDBString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implementing JPISConstants and JPISErrors is what lets the code below use JPIS_ERR_* constants
 * without qualification, since the class has no other superclass or static import that supplies
 * them.
 */
public class CPISGeneral implements JPISConstants,JPISErrors
{
	
	
	
	
	/***********************************************
	*   Function Name   :   ErrorLog
	*   Input Parameter :   ErrCode - Error Code
	*                       ErrFuncName - Name of the function causing error
	*   Output Parameter:   None
	*   Return Value    :   None
	***********************************************/

	protected static synchronized void ErrorLog(int ErrType, int ErrCode, String ErrFuncName, String message)
	{
		// A trimmed message loses one trailing period, which is added back below, so it ends with
		// exactly one period unless it had several: "Disk full. " becomes "Disk full" and is
		// stored as "Disk full.", while "Done.." keeps one of its periods. A null message stays
		// null and is stored as "null.".
		String strMessage = message != null ? 
								message.trim().endsWith(".") ? 

									message.trim().substring(0,message.trim().lastIndexOf(".")):
									message.trim() 
								: message;

		// Error code 80 always discards the caller's text and uses this fixed message about moving
		// or copying files instead.
		if(ErrCode == 80)
		{
			strMessage = "An error occured during moving/copying files. The source file already exists at the destination path";
		}
		// Both results go into CImageServer's static fields, replacing any earlier error, so
		// callers read the latest error from there after a method returns failure. The method is
		// synchronized so that these two assignments and the log write are not interleaved with
		// another ErrorLog call.
		CImageServer.oExcep = new JPISException( ErrCode,strMessage + ".");
		CImageServer.oRetVal = new JPISReturnValue(ErrType, ErrCode, ErrFuncName,strMessage +".");
		// The log entry is built from the values just stored in oRetVal, so the logged message and
		// the stored one are the same text, including the added period.
		new JPISErrorLog(false).WriteJava(CImageServer.oRetVal.m_nErrorType, CImageServer.oRetVal.m_nErrorCode,
									CImageServer.oRetVal.m_strFunctionName, CImageServer.oRetVal.m_strErrorMessage);

		// CImageServer.oClientSite must already be set. When replication is on, the error is also
		// copied into the replication log, without the trailing period.
		if(CImageServer.oClientSite.getReplicationFlag())
		{
			ReplicationLog("Error Function: " + ErrFuncName + "  : " +
						   "Error Message: " + strMessage);
		}
		return;
	}

	protected static synchronized void ErrorLog_MT(int ErrType, int ErrCode, String ErrFuncName, String message, 
		boolean RepFlag, RandomAccessFile pWriter) 
	throws JPISException
	{
		// The normalisation is the same as in ErrorLog, but unlike ErrorLog this variant never
		// adds the period back and never touches CImageServer.oExcep or oRetVal. Each thread
		// therefore gets its error only through the log and the thrown exception.
		String strMessage = message != null ? 
								message.trim().endsWith(".") ? 

									message.trim().substring(0,message.trim().lastIndexOf(".")):
									message.trim() 
								: message;
		if(ErrCode == 80)
		{
			strMessage = "An error occured during moving/copying files. The source file already exists at the destination path";
		}

		try
		{
			// A failure to write the error log is passed on to the caller unchanged, so the
			// replication line below is skipped in that case.
			new JPISErrorLog(true).WriteJava_MT(ErrType,ErrCode,
								ErrFuncName, strMessage);
		}
		catch(JPISException e)
		{
			throw e;
		}
			
		//writes to the Replication Log
		if(RepFlag)
		{
			// The flag and writer come from the caller rather than from CImageServer.oClientSite,
			// so each caller can append to its own replication file.
			ReplicationLog_MT("Error Function: " + ErrFuncName + "  : " +
						   "Error Message: " + strMessage, pWriter);
		}
	}	

	protected static synchronized void ErrorLog_MT(int ErrType, int ErrCode, String ErrFuncName, String message, 
		boolean RepFlag, RandomAccessFile pWriter, Throwable e) 
	throws JPISException
	{
		String strMessage = message != null ? 
								message.trim().endsWith(".") ? 

									message.trim().substring(0,message.trim().lastIndexOf(".")):
									message.trim() 
								: message;
		if(ErrCode == 80)
		{
			strMessage = "An error occured during moving/copying files. The source file already exists at the destination path";
		}

		try
		{
			// Differs from the other overload only in passing the Throwable on to the error log
			// together with the message.
			new JPISErrorLog(true).WriteJava_MT(ErrType,ErrCode,
								ErrFuncName, strMessage,e);
		}
		catch(JPISException  ex)
		{
			throw ex;
		}
			
		//writes to the Replication Log
		if(RepFlag)
		{
			ReplicationLog_MT("Error Function: " + ErrFuncName + "  : " +
						   "Error Message: " + strMessage, pWriter);
		}
	}
	

	/***********************************************
	*   Function Name   :   ReplicationLog
	*   Input Parameter :   Message - Message to write to replication log
	*   Output Parameter:   None
	*   Return Value    :   None
	***********************************************/

	protected static void ReplicationLog(String  Message)
	{
		// The replication flag is checked here as well, so callers may call this method without
		// checking it first; when replication is off, nothing is written.
		if( CImageServer.oClientSite.getReplicationFlag() )
		{
			try
			{
				RandomAccessFile pWriter = CImageServer.oClientSite.getRandomAccessFile();
				// Seeking to the current length before each write makes every message an append,
				// even if something else moved the file pointer. Each line ends with CR LF.
				pWriter.seek(pWriter.length());
				pWriter.writeBytes(Message + "\r\n");
			}
			catch (IOException e)
			{
				// A write failure is recorded in the error log and not thrown, so the caller's own
				// operation carries on.
				new JPISErrorLog(false).WriteJava(4, JPIS_ERR_IO_ERROR,
							 "CPISGeneral/ReplicationLog_MT","Error in writing Message(" + Message + ") Replication Log :" +
							 e.getMessage() );
			}
		}
		return;
	}

	protected static void ReplicationLog_MT(String  Message, RandomAccessFile pWriter) throws JPISException
	{
		// A null writer means no replication log is open, and the call does nothing.
		if( pWriter != null )
		{
			try
			{
				pWriter.seek(pWriter.length());
				pWriter.writeBytes(Message + "\r\n");
			}
			catch (IOException e)
			{
				// The write failure is logged through the MT error log, which may itself throw
				// JPISException to the caller.
				new JPISErrorLog(true).WriteJava_MT(4, JPIS_ERR_IO_ERROR,
							 "CPISGeneral/ReplicationLog_MT","Error in writing Message(" + Message + ") Replication Log :" +
							 e.getMessage() );
			}
		}
		return;
	}
	/***********************************************
	*   Function Name   :   CloseReplicationLog
	*   Input Parameter :   None
	*   Output Parameter:   None
	*   Return Value    :   None
	***********************************************/

	protected static void CloseReplicationLog( )
	{
		if(CImageServer.oClientSite.getReplicationFlag())
		{
			// The flag is cleared before closing, so later ErrorLog and ReplicationLog calls stop
			// writing even if the close below fails.
			CImageServer.oClientSite.setReplicationFlag(false);
			try
			{
				CImageServer.oClientSite.closeRandomAccessFile();
			}
			catch(IOException e)
			{
				new JPISErrorLog(false).WriteJava(4, JPIS_ERR_IO_ERROR,
							 "CPISGeneral/CloseReplicationLog","Error in closing the Replication Log. "+
							  e.getMessage());
			}
		}
	}

	protected static void CloseReplicationLog_MT(RandomAccessFile pWriter) throws JPISException
	{
		if( pWriter != null )
		{
			try
			{
				// A close failure is logged and may surface as a JPISException from WriteJava_MT.
				pWriter.close();
			}
			catch(IOException e)
			{
				new JPISErrorLog(true).WriteJava_MT(4, JPIS_ERR_IO_ERROR,
							 "CPISGeneral/CloseReplicationLog_MT","Error in closing the Replication Log. "+
							  e.getMessage());
			}
			finally
			{
				pWriter = null;
			}
		}	
	}
	/***********************************************
	*   Function Name   :   ProcessSMSPath
	*   Input Parameter :   SMSPath - Path Name
	*   In/out Parameter:   VolumeName - Volume Name
	*                       FilePath   - Directory Path
	*   Return Value    :   returns 0 if VolumeName is of lenght <=32
	*                       returns -1 if VolumeName is of length > 32
	***********************************************/

	protected static int ProcessSMSPath(String SMSPath, JPDBString VolumeName, JPDBString FilePath)
	{
		// The first four characters are skipped as a prefix. If the text after them is
		// VOL1\DIR\SUB, pos is the backslash after VOL1, VolumeName becomes VOL1 and FilePath
		// becomes \DIR\SUB\ and then DIR\SUB\. A path shorter than four characters throws from
		// substring.
		int len = SMSPath.length();
		int pos = SMSPath.indexOf("\\",4);

		if(pos == -1)
		{
			// With no backslash after the prefix, the whole remainder is the volume name and
			// FilePath ends up empty after its first character is dropped.
			FilePath.value   = new String("\\");
			VolumeName.value  = SMSPath.substring(4,len);
		}
		else
		{
			FilePath.value   = SMSPath.substring(pos,len).concat("\\");
			VolumeName.value  = SMSPath.substring(4,pos);
		}

		// Dropping the first character removes the leading backslash, so the directory path is
		// relative to the volume.
		FilePath.value = FilePath.value.substring(1).trim();

		// Both output values are already filled in when -1 is returned for a volume name longer
		// than 32 characters.
		if(VolumeName.value.length() > 32)
			return -1;

		return 0;
	}


	/***********************************************
	*   Function Name   :   ConvertSiteInfoToByteArray
	*   Input Parameter :   SiteInfo - JPISRecoverSite Structure
	*   In/out Parameter:   None
	*   Return Value    :   returns the byte array containing values of JPISRecoverSite Structure
	***********************************************/

	protected static byte[] ConvertSiteInfoToByteArray(JPISRecoverSite SiteInfo, String Version) throws IOException
	{
		byte[] tempSrcArray;

		// Record layout: site id (2 bytes), site address (50 bytes, zero-padded), port id (2
		// bytes) and site name (a width that depends on the version). Integers are written low
		// byte first.
		ISStream infoStream = new ISStream(new ByteArrayOutputStream());

		// Writes the low byte and then the high byte: site id 300 (0x012C) is written as 0x2C,
		// 0x01.
		infoStream.write(SiteInfo.m_sSiteId>>0  & 0xFF);
		infoStream.write(SiteInfo.m_sSiteId>>8  & 0xFF );

		byte SiteAddress[] = new byte[50];
		// The encoded address is copied into a fixed 50-byte block, so shorter addresses are
		// padded with zero bytes.
		tempSrcArray = SiteInfo.m_strSiteAddress.getBytes(CImageServer.ISEncoding);

		System.arraycopy(tempSrcArray, 0, SiteAddress, 0, tempSrcArray.length);
		infoStream.write(SiteAddress,0,50);

		infoStream.write(SiteInfo.m_sPortId>>0  & 0xFF);
		infoStream.write(SiteInfo.m_sPortId>>8  & 0xFF );

		int LSiteNameSize = 0;
		// Versions 3.5 and 4.0 use a 140-byte name and 3.0 uses 35 bytes; any other version string
		// leaves the width at 0, so no name is written at all.
		if(Version.trim().equals("3.5") || Version.trim().equals("4.0"))
		{
			LSiteNameSize = 140 ;
		}
		else if(Version.trim().equals("3.0"))
		{
			LSiteNameSize = 35;
		}
		byte SiteName[] = new byte[LSiteNameSize];
		tempSrcArray = SiteInfo.m_strSiteName.getBytes(CImageServer.ISEncoding);
		// Names longer than the field are cut to the field width, and shorter ones are
		// zero-padded.
		System.arraycopy(tempSrcArray, 0, SiteName, 0, Math.min(tempSrcArray.length, LSiteNameSize));
		infoStream.write(SiteName,0, LSiteNameSize);

		ByteArrayOutputStream oStream = infoStream.getOutputStream();
		// The record is 89 bytes for version 3.0 and 194 for 3.5 or 4.0, and
		// ConvertByteArrayToSiteInfo relies on exactly these lengths.
		byte[] bArray = oStream.toByteArray();
		return bArray;
	}
	
	protected static byte[] ConvertVolBlockInfoToByteArray(JPISRecoverVolBlock VolBlockInfo, String Version) 
	throws IOException
	{
		byte[] tempSrcArray;

		// Record layout: home site (2), default volume path, volume name, block size (2),
		// replicate type (1) and block path. Both paths share one width.
		ISStream infoStream = new ISStream(new ByteArrayOutputStream());

		infoStream.write(VolBlockInfo.m_sHomeSite>>0  & 0xFF);
		infoStream.write(VolBlockInfo.m_sHomeSite>>8  & 0xFF );

		int BlockPathSize = 0;
		int VolNameSize = 0;
		// Widths are 144/140 for 3.5 and 4.0 and 36/35 for 3.0, giving 433- and 112-byte records.
		// Other versions write only the two 2-byte fields and the type character.
		if(Version.trim().equals("3.5") || Version.trim().equals("4.0"))
		{
			BlockPathSize = 144 ;
			VolNameSize = 140 ;
		}
		else if(Version.trim().equals("3.0"))
		{
			BlockPathSize = 36;
			VolNameSize = 35;
		}

		
		byte DefVolPath[] = new byte[BlockPathSize];
		
		
		tempSrcArray = VolBlockInfo.m_strDefVolumePath.getBytes(CImageServer.ISEncoding);
		// Longer encoded values are truncated to the field width, and shorter ones leave zero
		// padding.
		if(tempSrcArray.length > BlockPathSize)
		{
			System.arraycopy(tempSrcArray, 0, DefVolPath, 0, BlockPathSize);
		}
		else
		{
			System.arraycopy(tempSrcArray, 0, DefVolPath, 0, tempSrcArray.length);
		}
		
		infoStream.write(DefVolPath,0,BlockPathSize);

		byte VolName[] = new byte[VolNameSize];
		tempSrcArray = VolBlockInfo.m_strVolumeName.getBytes(CImageServer.ISEncoding);
		
		if(tempSrcArray.length > VolNameSize)
		{
			System.arraycopy(tempSrcArray, 0, VolName, 0, VolNameSize);
		}
		else
		{
			System.arraycopy(tempSrcArray, 0, VolName, 0, tempSrcArray.length);
		}
		
		infoStream.write(VolName,0, VolNameSize);

		infoStream.write(VolBlockInfo.m_sVolBlockSize>>0  & 0xFF);
		infoStream.write(VolBlockInfo.m_sVolBlockSize>>8  & 0xFF );

		// The replicate type is written as a single character, which
		// ConvertByteArrayToVolBlockInfo reads back as one byte.
		infoStream.writeBytes(String.valueOf(VolBlockInfo.m_cReplicateType));
		
		
		byte VolBlkPath[] = new byte[BlockPathSize];
		tempSrcArray = VolBlockInfo.m_strVolBlockPath.getBytes(CImageServer.ISEncoding);
		
		if(tempSrcArray.length > BlockPathSize)
		{
			System.arraycopy(tempSrcArray, 0, VolBlkPath, 0, BlockPathSize);
		}
		else
		{
			System.arraycopy(tempSrcArray, 0, VolBlkPath, 0, tempSrcArray.length);
		}
		
		infoStream.write(VolBlkPath,0, BlockPathSize);

		ByteArrayOutputStream oStream = infoStream.getOutputStream();
		byte[] bArray = oStream.toByteArray();
		return bArray;
	}

	/***********************************************
	*   Function Name   :   ConvertRecoveryInfoToByteArray
	*   Input Parameter :   DocInfo - JPISRecoverDoc Structure
	*                       DocDBInfo - JPDBRecoverDocData Structure
	*   In/out Parameter:   None
	*   Return Value    :   returns the byte array containing values of the struct
	***********************************************/

	protected static byte[] ConvertRecoveryInfoToByteArray(JPISRecoverDoc DocInfo,
								JPDBRecoverDocData DocDBInfo)
	throws IOException,NullPointerException
	{
		byte[] tempSrcArray;
		// The record begins with the five-byte tag ISDOC, followed by the document index and size
		// (4 bytes each, low byte first) and then the JPDBRecoverDocData fields at fixed widths of
		// 30, 1, 32, 1, 4, 128, 32, 255, 32, 128, 32, 16, 255, 2 and 4 bytes, for 965 bytes in
		// all.
		ISStream infoStream = new ISStream(new ByteArrayOutputStream());
		infoStream.writeBytes("ISDOC");
		infoStream.write(DocInfo.m_nDocIndex>>0  & 0xFF);
		infoStream.write(DocInfo.m_nDocIndex>>8  & 0xFF);
		infoStream.write(DocInfo.m_nDocIndex>>16  & 0xFF);
		infoStream.write(DocInfo.m_nDocIndex>>24  & 0xFF);
		infoStream.write(DocInfo.m_nDocSize>>0  & 0xFF);
		infoStream.write(DocInfo.m_nDocSize>>8  & 0xFF);
		infoStream.write(DocInfo.m_nDocSize>>16  & 0xFF);
		infoStream.write(DocInfo.m_nDocSize>>24  & 0xFF);

		byte [] str = new byte[30];
		// A null field is replaced by a single space on the caller's object itself, so the caller
		// sees these changes after the call, as well as the copied size and index below.
		DocDBInfo.m_strCabinetName = (DocDBInfo.m_strCabinetName!=null?DocDBInfo.m_strCabinetName: " ");
		tempSrcArray = DocDBInfo.m_strCabinetName.getBytes(CImageServer.ISEncoding);
		System.arraycopy(tempSrcArray, 0, str, 0, Math.min(tempSrcArray.length, str.length));
		infoStream.write(str,0, 30 ) ;

		infoStream.writeBytes(String.valueOf(DocDBInfo.m_cCabinetType));

		str = new byte[32];
		DocDBInfo.m_strDocumentName = (DocDBInfo.m_strDocumentName!=null?DocDBInfo.m_strDocumentName: " ");
		tempSrcArray = DocDBInfo.m_strDocumentName.getBytes(CImageServer.ISEncoding);
		System.arraycopy(tempSrcArray, 0, str, 0, Math.min(tempSrcArray.length, str.length));
		infoStream.write(str, 0, 32 ) ;

		infoStream.writeBytes(String.valueOf(DocDBInfo.m_cDocumentType));

        // The database record's size is overwritten with DocInfo's size, so both copies of the
        // size in the output always agree.
        DocDBInfo.m_nDocumentSize = DocInfo.m_nDocSize;

		// getIntBytes uses the same low-byte-first order as the shifted writes around it.
		infoStream.write(getIntBytes(DocDBInfo.m_nDocumentSize),0,4);

		str = new byte[128];
		DocDBInfo.m_strKeywordList = (DocDBInfo.m_strKeywordList!=null?DocDBInfo.m_strKeywordList: " ");
		tempSrcArray = DocDBInfo.m_strKeywordList.getBytes(CImageServer.ISEncoding);
		System.arraycopy(tempSrcArray, 0, str, 0, Math.min(tempSrcArray.length, str.length));
		infoStream.write(str, 0, 128 ) ;

		str = new byte[32];
		DocDBInfo.m_strPysicalLocation = (DocDBInfo.m_strPysicalLocation!=null?DocDBInfo.m_strPysicalLocation: " ");
		tempSrcArray = DocDBInfo.m_strPysicalLocation.getBytes(CImageServer.ISEncoding);
		System.arraycopy(tempSrcArray, 0, str, 0, Math.min(tempSrcArray.length, str.length));
		infoStream.write(str, 0, 32 ) ;

		str = new byte[255];
		DocDBInfo.m_strGlobalIndexes = (DocDBInfo.m_strGlobalIndexes!=null?DocDBInfo.m_strGlobalIndexes: " ");
		tempSrcArray = DocDBInfo.m_strGlobalIndexes.getBytes(CImageServer.ISEncoding);
		System.arraycopy(tempSrcArray, 0, str, 0, Math.min(tempSrcArray.length, str.length));
		infoStream.write(str, 0, 255 ) ;

		str = new byte[32];
		DocDBInfo.m_strCrtBy_AppName = (DocDBInfo.m_strCrtBy_AppName!=null?DocDBInfo.m_strCrtBy_AppName: " ");
		tempSrcArray = DocDBInfo.m_strCrtBy_AppName.getBytes(CImageServer.ISEncoding);
		System.arraycopy(tempSrcArray, 0, str, 0, Math.min(tempSrcArray.length, str.length));
		infoStream.write(str, 0, 32 ) ;

		str = new byte[128];
		DocDBInfo.m_strFolderName = (DocDBInfo.m_strFolderName!=null?DocDBInfo.m_strFolderName: " ");
		tempSrcArray = DocDBInfo.m_strFolderName.getBytes(CImageServer.ISEncoding);
		System.arraycopy(tempSrcArray, 0, str, 0, Math.min(tempSrcArray.length, str.length));
		infoStream.write(str, 0, 128) ;

		str = new byte[32];
		DocDBInfo.m_strOwnerName = (DocDBInfo.m_strOwnerName!=null?DocDBInfo.m_strOwnerName: " ");
		tempSrcArray = DocDBInfo.m_strOwnerName.getBytes(CImageServer.ISEncoding);
		System.arraycopy(tempSrcArray, 0, str, 0, Math.min(tempSrcArray.length, str.length));
		infoStream.write(str, 0, 32 ) ;

		str = new byte[16];
		DocDBInfo.m_strDataDefName = (DocDBInfo.m_strDataDefName!=null?DocDBInfo.m_strDataDefName: " ");
		tempSrcArray = DocDBInfo.m_strDataDefName.getBytes(CImageServer.ISEncoding);
		System.arraycopy(tempSrcArray, 0, str, 0, Math.min(tempSrcArray.length, str.length));
		infoStream.write(str, 0, 16 ) ;

		str = new byte[255];
		DocDBInfo.m_strDDI_Data = (DocDBInfo.m_strDDI_Data!=null?DocDBInfo.m_strDDI_Data: " ");
		tempSrcArray = DocDBInfo.m_strDDI_Data.getBytes(CImageServer.ISEncoding);
		System.arraycopy(tempSrcArray, 0, str, 0, Math.min(tempSrcArray.length, str.length));
		infoStream.write(str, 0, 255 ) ;
        infoStream.write(DocDBInfo.m_sVolumeId>>0  & 0xFF);
		infoStream.write(DocDBInfo.m_sVolumeId>>8  & 0xFF);
        
		// The database record's index is likewise taken from DocInfo, making the trailing index
		// equal to the one after the tag.
		DocDBInfo.m_nDocIndex = DocInfo.m_nDocIndex;	
		infoStream.write(DocDBInfo.m_nDocIndex>>0  & 0xFF);
		infoStream.write(DocDBInfo.m_nDocIndex>>8   & 0xFF);
		infoStream.write(DocDBInfo.m_nDocIndex>>16  & 0xFF);
		infoStream.write(DocDBInfo.m_nDocIndex>>24  & 0xFF);

		ByteArrayOutputStream oStream = infoStream.getOutputStream();
		byte[] bArray = oStream.toByteArray();
		return(bArray);
	}

	/***********************************************
	*   Function Name   :   ValidateSMS
	*   Input Parameter :   None
	*   Output Parameter:   None
	*   Return Value    :   returns boolean true if SMS is valid else false
	***********************************************/

	protected static boolean ValidateSMS()
	{
		// Without an SMS handle, the failure is recorded through ErrorLog, so the caller can read
		// it from CImageServer.oRetVal after this returns false.
		if(CImageServer.hSMS == null)
		{
			ErrorLog(3,JPIS_ERR_CLIENT_NOT_REGISTERED,"ValidateSMS", "Client Not connected to SMS");
			return false;
		}
		return true;
	}
	/***********************************************
	*   Function Name   :   BuildImageFileName
	*   Input Parameter :   VolumeId - Volume Id
	*                       VolumeBlockId - Volume Block Id
	*                       SiteId - Site Id
	*                       OldVolumeId - Images Id
	*				     	DiskId - Disk Id
	*                       Version - SMS Version
	*   In/out Parameter:   ImgFileName - Image File Name
	*   Return Value    :   returns boolean true if file name created successfully
	***********************************************/

	protected static boolean BuildImageFileName(short VolumeId,int VolumeBlockId,
				   			short SiteId,short OldVolumeId,short DiskId,
							String Version,JPDBString ImgFileName)
	{
		//File Name for version 2.0     -- FileName= OM<OldVolId><BlockNo>.<DiskNo>  eg: OM00100A.001 etc.
		//File Name for other versions  -- FileName= PN<VolId><BlockNo>.<SiteNo>

		JPDBString VolumeString   = new JPDBString();
		JPDBString VolBlockString = new JPDBString();
		JPDBString DiskString 	  = new JPDBString();
		JPDBString SiteString = new JPDBString();

		// Version 2.0 names use OM, the old volume id and the disk id; every other version uses
		// PN, the volume id and the site id. All parts are base-36 strings.
		if(Version.trim().equalsIgnoreCase("2.0"))
		{
			try
			{
				// Any id outside the range the digits can hold makes ConvertTo36 throw, and the
				// method then returns false with ImgFileName left unchanged.
				ConvertTo36(OldVolumeId, VolumeString);
				ConvertTo36(VolumeBlockId, VolBlockString,Version);
				ConvertTo36(DiskId,DiskString);
			}
			catch (ArrayIndexOutOfBoundsException excep)
			{
				return false;
			}

			ImgFileName.value = new String("OM" + VolumeString.value +
									   VolBlockString.value + "."  + DiskString.value);
		}
		else if(Version.trim().equalsIgnoreCase("3.0") || 
				Version.trim().equalsIgnoreCase("3.5"))
		{
			try
			{
				ConvertTo36(VolumeId,VolumeString);
				ConvertTo36(VolumeBlockId,VolBlockString,Version);
				ConvertTo36(SiteId,SiteString);
			}
			catch(ArrayIndexOutOfBoundsException excep)
			{
				return false;
			}

			// Example for version 3.0 with VolumeId 37, block 100 and site 2: 37 becomes 011, 100
			// (2*36+28) becomes 02S and 2 becomes 002, so the name is PN01102S.002.
			ImgFileName.value = new String("PN" + VolumeString.value +
									   VolBlockString.value + "."  + SiteString.value);
		}
		else
		{
			try
			{
				ConvertTo36(VolumeId,VolumeString);
				// Same pattern as 3.0 and 3.5, but ConvertTo36 gives blocks above 32767 six digits
				// here: block 40000 in version 4.0 yields PN011000UV4.002 for the ids above.
				ConvertTo36(VolumeBlockId,VolBlockString,Version);
				ConvertTo36(SiteId,SiteString);
			}
			catch(ArrayIndexOutOfBoundsException excep)
			{
				return false;
			}

			ImgFileName.value = new String("PN" + VolumeString.value +
									   VolBlockString.value + "."  + SiteString.value);
		}

		return true;
	}

	/***********************************************
	*   Function Name   :   ConvertTo36
	*   Input Parameter :   Number - Number to be converted to base 36
	*   In/out Parameter:   Str    - JPDBString conatining converted value
	*   Return Value    :   None
	***********************************************/

	protected static void ConvertTo36(short Number, JPDBString Str) throws ArrayIndexOutOfBoundsException
	{

		char ch[] = new char[3];
		char DigitTab[] =
			{
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
				'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 
				'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
				'U', 'V', 'W', 'X', 'Y', 'Z'
			};

		// The value is split into three base-36 digits. For 1000: the unit digit is 1000%36 = 28
		// (S), the quotient is 27, so the tens digit is 27 (R) and the hundreds digit is 0, giving
		// "0RS".
		int UnitDig = Number % 36;
		Number /=36;
		int TenDig  = Number % 36;
		int HundDig = Number / 36;
		// A negative number produces a negative index here and throws the
		// ArrayIndexOutOfBoundsException that callers catch.
		ch[0] = DigitTab[HundDig];
		ch[1] = DigitTab[TenDig];
		ch[2] = DigitTab[UnitDig];
		Str.value = new String(ch);
	}
	/***********************************************
	*   Function Name   :   ConvertTo36
	*   Input Parameter :   Number - Number to be converted to base 36
	*   In/out Parameter:   Str    - JPDBString conatining converted value
	*   Return Value    :   None
	***********************************************/

	protected static void ConvertTo36(int Number,JPDBString Str, String Version) throws ArrayIndexOutOfBoundsException
	{
		char ch[] = null;
		char DigitTab[] =
			{
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
				'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 
				'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
				'U', 'V', 'W', 'X', 'Y', 'Z'
			};

		// Six digits are used only for values above 32767 with a version other than 2.0, 3.0 or
		// 3.5; everything else gets the three-digit form.
		if(Number > 32767 && !Version.trim().equalsIgnoreCase("2.0") &&
			!Version.trim().equalsIgnoreCase("3.0") &&
			!Version.trim().equalsIgnoreCase("3.5"))
		{
			ch = new char[6];
			int TenDig  = 0;
			int HundDig = 0;
			int ThousDig = 0;
			int TenThousDig = 0;
			int LakhDig = 0;

			// Each step peels off one base-36 digit. For 40000: unit 4, quotient 1111; tens 31
			// (V), quotient 30; hundreds 30 (U), quotient 0. The higher digits stay 0, giving
			// "000UV4". Six digits are enough for any int, since Integer.MAX_VALUE / 36^5 is 35.
			int UnitDig = Number % 36;
			Number /=36;
			if(Number > 0)
			{
				TenDig  = Number % 36;
				Number /= 36;
			}
			if(Number > 0)
			{
				HundDig  = Number % 36;
				Number /= 36;
			}
			if(Number > 0)
			{
				ThousDig = Number % 36;
				Number /= 36;
			}
			if(Number > 0)
			{
				TenThousDig = Number % 36;
				LakhDig = Number / 36;
			}
			ch[0] = DigitTab[LakhDig];
			ch[1] = DigitTab[TenThousDig];
			ch[2] = DigitTab[ThousDig];
			ch[3] = DigitTab[HundDig];
			ch[4] = DigitTab[TenDig];
			ch[5] = DigitTab[UnitDig];

			Str.value = new String(ch);
		}
		else
		{
			// Three digits hold at most 46655 (ZZZ). A larger value in the listed versions gives a
			// hundreds digit above 35 and throws.
			ch = new char[3];
			int UnitDig = Number % 36;
			Number /=36;
			int TenDig  = Number % 36;
			int HundDig = Number / 36;
			ch[0] = DigitTab[HundDig];
			ch[1] = DigitTab[TenDig];
			ch[2] = DigitTab[UnitDig];

			Str.value = new String(ch);
		}
	}

	/***********************************************
	*   Function Name   :   ConvertTo10
	*   Input Parameter :   Str - String to be converted to base 10
	*   In/out Parameter:   Number - JPDBshort conatining converted value
	*   Return Value    :   None
	***********************************************/

	protected static void ConvertTo10(String Str, JPDBShort Number) throws ArrayIndexOutOfBoundsException
	{

		int UnitDig = 0;
		int TenDig  = 0;
		int HundDig = 0;
		char DigitTab[] =
			{
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
				'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 
				'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
				'U', 'V', 'W', 'X', 'Y', 'Z'
			};

		// The string must have at least three characters; only the first three are read, as
		// hundreds, tens and units.
		char HundChar = Str.charAt(0);
		char TenChar  = Str.charAt(1);
		char UnitChar = Str.charAt(2);
		int i;
		// A character not found in the table, such as a lowercase letter, leaves its digit at 0
		// instead of failing.
		for(i=0; i <36; i++)
		{
			if(DigitTab[i] == UnitChar)
			{
				UnitDig = i;
				break;
			}
		}
		for(i=0; i <36; i++)
		{
			if(DigitTab[i] == TenChar)
			{
				TenDig = i;
				break;
			}
		}
		for(i=0; i <36; i++)
		{
			if(DigitTab[i] == HundChar)
			{
				HundDig = i;
				break;
			}
		}
		// Reverses ConvertTo36: "0RS" gives 0*1296 + 27*36 + 28 = 1000.
		Number.value = (short)(HundDig*36*36+TenDig*36+UnitDig);
	}
	/***********************************************
	*   Function Name   :   ConvertTo10
	*   Input Parameter :   Str - String to be converted to base 10
	*   In/out Parameter:   Number - JPDBInteger conatining converted value
	*   Return Value    :   None
	***********************************************/

	protected static void ConvertTo10(String Str, JPDBInteger Number) throws ArrayIndexOutOfBoundsException
	{
		int UnitDig = 0;
		int TenDig  = 0;
		int HundDig = 0;
		int ThousDig =0;
		int TenThousDig = 0;
		int LakhDig =0;

		char DigitTab[] =
			{
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
				'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 
				'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
				'U', 'V', 'W', 'X', 'Y', 'Z'
			};

		// A three-character string is decoded as three digits; any other length is read as six
		// characters, matching the two forms ConvertTo36 can produce.
		if(Str.length() == 3)
		{
			char HundChar = Str.charAt(0);
			char TenChar  = Str.charAt(1);
			char UnitChar = Str.charAt(2);
			int i;
			for(i=0; i <36; i++)
			{
				if(DigitTab[i] == UnitChar)
				{
					UnitDig = i;
					break;
				}
			}
			for(i=0; i <36; i++)
			{
				if(DigitTab[i] == TenChar)
				{
					TenDig = i;
					break;
				}
			}
			for(i=0; i <36; i++)
			{
				if(DigitTab[i] == HundChar)
				{
					HundDig = i;
					break;
				}
			}
			Number.value = HundDig*36*36+TenDig*36+UnitDig;
		}
		else
		{
			char LakhChar = Str.charAt(0);
			char TenThousChar  = Str.charAt(1);
			char ThousChar = Str.charAt(2);
			char HundChar = Str.charAt(3);
			char TenChar  = Str.charAt(4);
			char UnitChar = Str.charAt(5);
			int i;
			for(i=0; i <36; i++)
			{
				if(DigitTab[i] == UnitChar)
				{
					UnitDig = i;
					break;
				}
			}
			for(i=0; i <36; i++)
			{
				if(DigitTab[i] == TenChar)
				{
					TenDig = i;
					break;
				}
			}
			for(i=0; i <36; i++)
			{
				if(DigitTab[i] == HundChar)
				{
					HundDig = i;
					break;
				}
			}
			for(i=0; i <36; i++)
			{
				if(DigitTab[i] == ThousChar)
				{
					ThousDig = i;
					break;
				}
			}
			for(i=0; i <36; i++)
			{
				if(DigitTab[i] == TenThousChar)
				{
					TenThousDig = i;
					break;
				}
			}
			for(i=0; i <36; i++)
			{
				if(DigitTab[i] == LakhChar)
				{
					LakhDig = i;
					break;
				}
			}
			// Weights are powers of 36 from 36^5 down to 1: "000UV4" gives 30*1296 + 31*36 + 4 =
			// 40000.
			Number.value = LakhDig*36*36*36*36*36+TenThousDig*36*36*36*36 
							+ThousDig*36*36*36+HundDig*36*36+TenDig*36+UnitDig;

		}
	}
	/***********************************************
	*   Function Name   :   ConvertByteArrayToSiteInfo
	*   Input Parameter :   outData - Byte Array containing JPISRecoverSite values
	*                       SiteInfo - JPISRecoverSite Structure
	*   In/out Parameter:   None
	*   Return Value    :   None
	***********************************************/

	protected static void ConvertByteArrayToSiteInfo(byte[] outData, JPISRecoverSite SiteInfo)
	throws IOException
	{
		// Reads the layout written by ConvertSiteInfoToByteArray, combining byte pairs low byte
		// first.
		SMSStream infoStream = new SMSStream(new ByteArrayInputStream(outData));

		SiteInfo.m_sSiteId = (short)( (infoStream.read() <<0) + (infoStream.read() <<8));
		SiteInfo.m_strSiteAddress = toString(infoStream,50);
		SiteInfo.m_sPortId = (short)( (infoStream.read() <<0) + (infoStream.read() <<8));
		
		// The total length tells which width the name field has: 89 bytes means a 35-byte name and
		// 194 means 140. Any other length leaves m_strSiteName as it was.
		if(outData.length == 89)
	    {
			SiteInfo.m_strSiteName = toString(infoStream,35);
	    }
		if(outData.length == 194)
	    {
			SiteInfo.m_strSiteName = toString(infoStream,140);
	    }
		
	}

	/**
	 * Reads exactly size bytes and decodes the whole field, so the zero padding from the writers
	 * is kept in the string rather than trimmed.
	 */
	private static String toString(SMSStream iStream, int size) throws IOException
	{
		byte[] str = new byte[size];
		iStream.read(str,0,size);
		return new String(str, CImageServer.ISEncoding);
	}

	protected static void ConvertByteArrayToVolBlockInfo(byte[] outData, JPISRecoverVolBlock VolBlockInfo, String Version)
	throws IOException
	{
		int BlockPathSize = 0;
		int VolNameSize = 0;

		SMSStream infoStream = new SMSStream(new ByteArrayInputStream(outData));
		// Uses the same version-to-width table as ConvertVolBlockInfoToByteArray, so both sides
		// must be given the same version string.
		if(Version.trim().equals("3.5") || Version.trim().equals("4.0"))
		{
			BlockPathSize = 144;
			VolNameSize = 140;
		}
		else if(Version.trim().equals("3.0"))
		{
			BlockPathSize = 36;
			VolNameSize = 35;
		}

		VolBlockInfo.m_sHomeSite = (short)( (infoStream.read() <<0) + (infoStream.read() <<8));
		VolBlockInfo.m_strDefVolumePath = toString(infoStream,BlockPathSize);
		VolBlockInfo.m_strVolumeName = toString(infoStream,VolNameSize);
		VolBlockInfo.m_sVolBlockSize = (short)( (infoStream.read() <<0) + (infoStream.read() <<8));
		// The one-byte field is decoded and its first character becomes the replicate type.
		VolBlockInfo.m_cReplicateType = toString(infoStream,1).charAt(0);
		VolBlockInfo.m_strVolBlockPath = toString(infoStream,BlockPathSize);
	}

	/***********************************************
	*   Function Name   :   ConvertByteArrayToRecoveryInfo
	*   Input Parameter :   outData - Byte Array containing JPDBRecoverDocData values
	*   In/out Parameter:   DocInfo - JPISRecoverDoc Structure
	*                       DocDBInfo - JPDBRecoverDocData Structure
	*   Return Value    :   None
	***********************************************/
	protected static void ConvertByteArrayToRecoveryInfo(byte[] outData, JPISRecoverDoc DocInfo,
								JPDBRecoverDocData DocDBInfo)
	throws IOException
	{
		// Parsing starts at offset 0 with the document index; no leading tag is read here. The
		// remaining fields follow the widths used by ConvertRecoveryInfoToByteArray.
		SMSStream infoStream = new SMSStream(new ByteArrayInputStream(outData));

		DocInfo.m_nDocIndex = (infoStream.read() <<0) + (infoStream.read() <<8)
							+ (infoStream.read() <<16) + (infoStream.read() <<24);
		DocInfo.m_nDocSize = (infoStream.read() <<0) + (infoStream.read() <<8)
							+ (infoStream.read() <<16) + (infoStream.read() <<24);
		DocDBInfo.m_strCabinetName = toString(infoStream,30);
		DocDBInfo.m_cCabinetType = toString(infoStream,1).charAt(0);
		DocDBInfo.m_strDocumentName = toString(infoStream,32);
		DocDBInfo.m_cDocumentType = toString(infoStream,1).charAt(0);
		DocDBInfo.m_nDocumentSize = (infoStream.read() <<0) + (infoStream.read() <<8)
									+ (infoStream.read() <<16) + (infoStream.read() <<24);
		DocDBInfo.m_strKeywordList = toString(infoStream,128);
		DocDBInfo.m_strPysicalLocation = toString(infoStream,32);
		DocDBInfo.m_strGlobalIndexes = toString(infoStream,255);
		DocDBInfo.m_strCrtBy_AppName = toString(infoStream,32);
		DocDBInfo.m_strFolderName = toString(infoStream,128);
		DocDBInfo.m_strOwnerName = toString(infoStream,32);
		DocDBInfo.m_strDataDefName = toString(infoStream,16);
		DocDBInfo.m_strDDI_Data = toString(infoStream,255);
		DocDBInfo.m_sVolumeId = (short)( (infoStream.read() <<0) + (infoStream.read() <<8));
		DocDBInfo.m_nDocIndex = (infoStream.read() <<0) + (infoStream.read() <<8)
								+ (infoStream.read() <<16) + (infoStream.read() <<24);
	}
	/***********************************************
	*   Function Name   :   PrepareSitesForVolume
	*   Input Parameter :   VolReplica
	*					    Vector containing Sites conatining the Volume
	*   Output Parameter:   None
	*   Return Value    :   None
	***********************************************/

	protected static void PrepareSitesForVolume(Vector VolReplica) throws JPISException
	{		
		// An empty vector returns at once and leaves CImageServer.VolumeSites as it was.
		if(VolReplica.isEmpty()) return;

		// Replicas are grouped into runs of the same volume id, starting from the first element's
		// id.
		short TempVolId = ((JPDBISVolReplica)VolReplica.elementAt(0)).m_nVolumeId;
		// A new table replaces the shared one, so sites from any earlier call are discarded.
		CImageServer.VolumeSites = new Hashtable();		
		Enumeration enumlist = VolReplica.elements();
		Vector vSiteList = new Vector();
		while(enumlist.hasMoreElements()) 
		{
			JPDBISVolReplica ReplicaInfo =(JPDBISVolReplica)(enumlist.nextElement());
			JPDBISSite isSite = new JPDBISSite();
			isSite.m_nId = ReplicaInfo.m_nId;
			isSite.m_strPath = ReplicaInfo.m_strPath;
			isSite.m_nPortId = ReplicaInfo.m_nPortId;
			isSite.m_strDefaultVolPath = ReplicaInfo.m_strDefaultVolPath;
			
			// Consecutive replicas of one volume share a list. For volume ids 5, 5, 7 the result
			// is {5: [site1, site2], 7: [site3]}. Input must be ordered by volume id, because a
			// later run of the same id replaces the earlier list under that key.
			if(TempVolId == ReplicaInfo.m_nVolumeId)
			{
				vSiteList.addElement(isSite);
				if(!enumlist.hasMoreElements())
				{
					CImageServer.VolumeSites.put(new Short(TempVolId),vSiteList);
					break;
				}
				continue;
			}
			else
			{
				// A change of volume id stores the finished list and starts a new one holding the
				// current site. When that site is the last element, its list is stored at once.
				CImageServer.VolumeSites.put(new Short(TempVolId),vSiteList);				
				TempVolId = ReplicaInfo.m_nVolumeId;
				vSiteList = new Vector();
				vSiteList.addElement(isSite);
				if(!enumlist.hasMoreElements())
				{
					CImageServer.VolumeSites.put(new Short(TempVolId),vSiteList);
					break;
				}
			}
		}		
	}

	protected static void PrepareSitesForVolume(Vector VolReplica, Hashtable retTable) throws JPISException
	{
		// Empty input leaves retTable untouched; it is cleared only when there are replicas to
		// group.
		if(VolReplica.isEmpty()) return;

		short TempVolId = ((JPDBISVolReplica)VolReplica.elementAt(0)).m_nVolumeId;
		// Unlike the overload above, results go into the caller's table instead of the shared
		// CImageServer.VolumeSites.
		retTable.clear();				
		Enumeration enumlist = VolReplica.elements();
		Vector vSiteList = new Vector();
		while(enumlist.hasMoreElements()) 
		{
			JPDBISVolReplica ReplicaInfo =(JPDBISVolReplica)(enumlist.nextElement());
			JPDBISSite isSite = new JPDBISSite();
			isSite.m_nId = ReplicaInfo.m_nId;
			isSite.m_strPath = ReplicaInfo.m_strPath;
			isSite.m_nPortId = ReplicaInfo.m_nPortId;
			isSite.m_strDefaultVolPath = ReplicaInfo.m_strDefaultVolPath;
			
			if(TempVolId == ReplicaInfo.m_nVolumeId)
			{
				vSiteList.addElement(isSite);
				if(!enumlist.hasMoreElements())
				{
					retTable.put(new Short(TempVolId),vSiteList);
					break;
				}
				continue;
			}
			else
			{
				retTable.put(new Short(TempVolId),vSiteList);				
				TempVolId = ReplicaInfo.m_nVolumeId;
				vSiteList = new Vector();
				vSiteList.addElement(isSite);
				if(!enumlist.hasMoreElements())
				{
					retTable.put(new Short(TempVolId),vSiteList);
					break;
				}
			}
		}		

	}

	/**
	 * Splits an int into four bytes, low byte first: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
	 */
	protected static byte[] getIntBytes(int Value)
	{
		byte[] bArray = new byte[4];
		bArray[0] = (byte)(Value>>0  & 0xFF);
		bArray[1] = (byte)(Value>>8  & 0xFF);
		bArray[2] = (byte)(Value>>16 & 0xFF);
		bArray[3] = (byte)(Value>>24 & 0xFF);
		return bArray;
	}
			
	/**
	 * Returns the index of the first occurrence of SearchStr at or after fromIndex, or -1 if there
	 * is none. Both an empty pattern and a negative fromIndex throw inside the loop and end in -1.
	 */
	public static int getBinaryStartIndex(byte[] copyStringArr, byte[] SearchStr, int fromIndex)
	{
		try
		{
			int j = 0;
			int StartTagPosition = -1;
			boolean FirstMatch = true;
			for(int itterator = fromIndex; itterator < copyStringArr.length; itterator++)
			{   
				if(copyStringArr[itterator] == SearchStr[j])//current byte matches the next byte of the search pattern
				{							
					j = j + 1;
					if(FirstMatch)
					{
						FirstMatch = false;
						// The position of the first matched byte is remembered so the search can
						// restart from there if the match breaks.
						StartTagPosition = itterator;
					}			
					if(j== SearchStr.length)
					{
						break;
					}					
				}
				else
				{
					// restart the search one byte after the start of the failed partial match
					if(!FirstMatch)
					{
						// The loop increment then moves to the byte after the failed start, so
						// overlapping matches are found. Searching "ab" in "aab": the match
						// starting at 0 breaks at index 1, the search resumes at 1 and returns 1.
						itterator = StartTagPosition;
					}
					j = 0;
					FirstMatch = true;
				}
			} 
			// Reaching the end of the data with only part of the pattern matched leaves j short of
			// the pattern length, so -1 is returned.
			if(j == SearchStr.length)
			{			
				return StartTagPosition;
			}
			return -1;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return -1; 
		}
	}

	/**
	 * Deletes FileName only when it exists and is a regular file; directories and missing paths
	 * are ignored.
	 */
	public static void deleteFile(String FileName)
	{
		File hf = new File(FileName); 
		try
		{		
			if (hf.exists() && hf.isFile()) 
			{
				// The result of delete and any SecurityException are ignored, so callers are never
				// told whether the file was removed.
				hf.delete(); 
			}
		}
		catch(SecurityException e)
		{
		}               
	}
	
	// Writes the given messages and timing values to the debug log
	protected static synchronized void SMSTimeLog_MT(String msg1, String msg2, long time1, long time2,  
														long time3, long time4, long time5, long endtime)
	throws JPISException
	{
		// Joins both messages and the six time values, separated by single spaces, into one debug
		// line; synchronized so lines from concurrent callers are written one at a time.
		String Message = new String("");

		Message = new String(msg1 +" "+ msg2+" " + time1+" " + time2 + " " + time3 + " " + time4+" " + time5+" " + endtime+" ");		
		CImageServer.JerrLog.debug(Message);
	}	
	
}
