package ISPack;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISIsIndex;
import ISPack.hcp.HCPClient;
import ISPack.hcp.HCPException;
import ISPack.hcp.HCPObject;

import Jdts.Client.JtsImgSrvr;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.S3Object;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;

public class CPISIOInterface  implements JPISErrors, JPISConstants, SMSfOpenMode
{

	//------------------------------------------------------------------------------
	// Function		: ISGetRemoteDocInFile_MT
	// Purpose		: This function retrieves the document from the remote machine,
	//				  either in chunks over an SMS connection or as a stream from
	//				  Amazon S3 or HCP, and writes it to the given output stream
	// Parameters	: JPISIsIndex IsIndex					(Index of the document)
	//				  short RemoteSiteId					(Id of the remote site)
	//				  String RemoteSiteAdd					(Address of remote site)
	//				  short RemotePortId					(Port Id for remote site)
	//				  int RemoteVolBlockId				    (VolBlock id of the remote site)
	//				  String RemoteVolBlockPath			    (Volblock path for remote site)
	//				  int ReadSize						    (Size of the image in bytes)
	//				  int DocOffset						    (Offset of the document)
	//				  OutputStream fwriteStream			    (Stream the document is written to)
	//				  short OldVolumeId, short DiskId, String Version
	//				  									    (Used to build the image file name)
	//				  String CabinetName				    (Name of the cabinet)
	//				  short SMSType						    (2 for Amazon S3, 3 for HCP, else SMS)
	//				  JtsImgSrvr JtsIsrvr
	//				  int DocIndex, String FileExt, String FileType
	//				  									    (Used for the file name of "V" and "U" file types)
	// Returns 		: void
    //------------------------------------------------------------------------------


  protected static void ISGetRemoteDocInFile_MT(
    JPISIsIndex                IsIndex
   ,short						RemoteSiteId
   ,String						RemoteSiteAdd
   ,short						RemotePortId
   ,int                            RemoteVolBlockId
   ,String						RemoteVolBlockPath
   ,int                             ReadSize
   , int             DocOffset    /* Document Offset */
   ,OutputStream fwriteStream
   ,short                         OldVolumeId
   ,short                              DiskId
   ,String                           Version
   ,String                           CabinetName
   ,short                           SMSType
   ,JtsImgSrvr                   JtsIsrvr
   ,int                            DocIndex/*Starts from 0*/
   ,String                           FileExt
   ,String                       FileType
   )throws JPISException

  {
	  long time1 = 0;
	  long time2 = 0;
	  long time3 = 0;
	  long time4 = 0;
	  long time5 = 0;
	  long time6 = 0;
	  long time7 = 0;
	  long time8 = 0;
	  long endtime = 0;
	  time1 = System.currentTimeMillis();
	  if(CImageServer.DebugLog.isDebugEnabled())
		  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = After entering ISGetRemoteDocInFile_MT:\r\n\t"+
				  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
				  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
				  "<SiteId>"+RemoteSiteId+"</SiteId> "+
				  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");
		  
    CSMSRqstr hRemoteSMS = new CSMSRqstr();
	int  Stat;
    String message = null;
    JPDBString ImgFileName = new JPDBString();

    try {
	    if ( !CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId,          
									        RemoteVolBlockId,
									        RemoteSiteId,
									        OldVolumeId,
									        DiskId,
									        Version,
									        ImgFileName) ) {
	      CPISGeneral.ErrorLog_MT( 3,
								   -6001,
								   "ISGetRemoteDocInFile_MT",
								   "Conversion failed while building "
								   + "Image File name",
								    false,
								   null );
	      message = "ISGetRemoteDocInFile_MT : Conversion failed"
						+" while building Image File name";
	      throw( new JPISException(-6001,
                                       message) );
	    }
	
	    /* Getting the SMS label and file path for source work station */
	    JPDBString SMSLabel = new JPDBString();
        JPDBString SMSFilePath = new JPDBString();
	    Stat = CPISGeneral.ProcessSMSPath(RemoteVolBlockPath,
							         SMSLabel,
							         SMSFilePath);
        if( Stat != 0 ) {
	      CPISGeneral.ErrorLog_MT( 3,
								   -6001,
								   "ISGetRemoteDocInFile_MT",
								   "Invalid SMS label length",
								    false,
								   null );

	      message = "ISGetRemoteDocInFile_MT : Invalid SMS label length";

	      throw( new JPISException(-6001,
								message) );
	    }
	    time2 = System.currentTimeMillis();
	    SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
	
	    CSMSFileStruct SMSFile = null;

	    if(SMSType != 2 && SMSType != 3)
	    {
	    	if("V".equals(FileType) || "U".equals(FileType))
            {
	    		String strFileName = SMSFilePath.value + "_" + DocIndex + "." + FileExt;
	    		SMSFile = new CSMSFileStruct();
	 		    SMSFile.SetFileAttributes(
	 				strFileName,
				    SMSLabel.value,
				    196610);
            }
	    	else{
	    		SMSFile = new CSMSFileStruct();
	 		   SMSFile.SetFileAttributes(
	 				SMSFilePath.value,
				    SMSLabel.value,
				    196610);
	    	}
			   
	    	time3 = System.currentTimeMillis();
	    	if(CImageServer.DebugLog.isDebugEnabled())
	    		CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = Before ISConnectToRemoteSMS_MT:\r\n\t"+
	          			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
	          			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
	          			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
	          			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");	
	   	   ISConnectToRemoteSMS_MT( hRemoteSMS,
						    RemoteSiteAdd,
						    RemotePortId,
						    false,
							null);
	   	time4 = System.currentTimeMillis();
  		if(CImageServer.DebugLog.isDebugEnabled())
  			CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = After ISConnectToRemoteSMS_MT:\r\n\t"+
	          			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
	          			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
	          			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
	          			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");	
	   	   
 			   /* First read the whole file in 620K chunks. */
 		   while(ReadSize >= 620 * 1024)
 		   {
 		    byte outData[] = new byte[620 * 1024];/*620k*/
		    SMSFile.m_nOffset = DocOffset;
            SMSFile.m_nSize   = 620 * 1024;/*620k*/
		   
  		    /* Now Reading File from SMS*/
			try 
			{
  		  if(CImageServer.DebugLog.isDebugEnabled())
  			CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = Before ReadFile:\r\n\t"+
	          			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
	          			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
	          			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
	          			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");	
		      Stat = hRemoteSMS.ReadFile( SMSFile, outData );
  		    if( Stat != 0 )
  		    {
		      if(CImageServer.DebugLog.isDebugEnabled())
		   			  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = ReadFile failed:\r\n\t"+
		          			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
		          			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
		          			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
		          			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <SMSStat>"+Stat+"</SMSStat>");	
		    		String mess;
		    		mess = new String( hRemoteSMS.m_errStr );

		    		ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
		    		CPISGeneral.ErrorLog_MT(1,Stat,"ISGetRemoteDocInFile_MT/ReadFile",mess,false,null);
		    		message = "ISGetRemoteDocInFile_MT :" + " " + mess;	
		    		throw (new JPISException(Stat,message));

  		    }
  		    else
  		    { 
  		      if(CImageServer.DebugLog.isDebugEnabled())
  	    			  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = After ReadFile:\r\n\t"+
  		          			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
  		          			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
  		          			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
  		          			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");	
  		    }
			}
			catch(OutOfMemoryError ISExcep)
			{
	      if(CImageServer.DebugLog.isDebugEnabled())
  			  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = OutOfMemoryError in ReadFile:\r\n\t"+
          			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
          			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
          			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
          			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");	
			/* Disconnecting from the remote workstation*/
			ISDisconnectFromRemoteSMS_MT( hRemoteSMS,false,null);
			CPISGeneral.ErrorLog_MT( 1,
					-6018,
				    "ISGetRemoteDocInFile_MT",
				    "Not enough memory available while " + "reading doc from RemoteSite", false,
				    null, ISExcep);
			message = "ISGetRemoteDocInFile_MT : "
				+ "Not enough memory available while reading doc from RemoteSite";
			throw (new JPISException(-6018, message));
			}

		/* Writing data into the file*/
		  try 
		  {
			  fwriteStream.write(outData,0,Array.getLength( outData ));
			  fwriteStream.flush();
			  DocOffset += 620 * 1024;
			  ReadSize  -= 620 * 1024;
		  }
		  catch (IOException ISExcep) 
		  {
			/* Writing to the file failed. */
			ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
			
			CPISGeneral.ErrorLog_MT( 4,
					-6012,
				    "ISGetRemoteDocInFile_MT",
					"Exception occured while writing to stream "
					+ ISExcep.getMessage(),	false,
					    null, ISExcep);

			message = "ISGetRemoteDocInFile_MT : "
				+ "Exception occured while writing to stream "
				+ ISExcep.getMessage();
 
			throw (new JPISException(
					-6012,
					message));
		  }
		  catch (OutOfMemoryError ISExcep) 
		  {
			/* Writing to the file failed. */
			ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
			
			CPISGeneral.ErrorLog_MT( 3,
					-6018,
				    "ISGetRemoteDocInFile_MT",
				    "Not enough memory available while preparing doc on local disk",
						false,
					    null, ISExcep);

			message = "ISGetRemoteDocInFile_MT : "
				+ "Not enough memory available while preparing doc on local disk";
 
			throw (new JPISException(
					-6018,
					message));
		  }
		 }
	    time5 = System.currentTimeMillis();
		if(CImageServer.DebugLog.isDebugEnabled())
				  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = Before ReadFile last chunck:\r\n\t"+
			  			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
			  			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
			  			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
			  			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");	
		/* So are there any left over bytes, if so, read them also. */
         if( (ReadSize > 0)&&(ReadSize < 620 * 1024) )
		  {
			  byte outData[] = new byte[ReadSize];
			  SMSFile.m_nOffset = DocOffset;
			  SMSFile.m_nSize   = ReadSize;
		 	  try
			  {
				Stat = hRemoteSMS.ReadFile( SMSFile, outData );
				if( Stat != 0 )
			    {
			      if(CImageServer.DebugLog.isDebugEnabled())
			   			  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = ReadFile failed lastchunck:\r\n\t"+
			          			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
			          			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
			          			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
			          			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <SMSStat>"+Stat+"</SMSStat>");

				  String mess;
				  mess = new String( hRemoteSMS.m_errStr );
				  /* Disconnecting from the remote workstation*/
				  ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
				  CPISGeneral.ErrorLog_MT(1,Stat,"ISGetRemoteDocInFile_MT/ReadFile",mess,false,null);
				  message = "ISGetRemoteDocInFile_MT :" + " " + mess;	
				  throw (new JPISException(Stat,message));
			   }
			   else
				{
				  if(CImageServer.DebugLog.isDebugEnabled())
			    			  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = After ReadFile lastchunck:\r\n\t"+
			  		          			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
			  		          			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
			  		          			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
			  		          			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");	
				}
			  }
			  catch(OutOfMemoryError ISExcep)
			  {
		      if(CImageServer.DebugLog.isDebugEnabled())
	  			  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = OutOfMemoryError in ReadFile lastchunck:\r\n\t"+
	          			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
	          			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
	          			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
	          			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");	
		      /* Disconnecting from the remote workstation*/
		      ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
		      CPISGeneral.ErrorLog_MT( 3,
						  			 -6018,
								     "ISGetRemoteDocInFile_MT",
								     "Not enough memory available while "
								     + "reading last chunk from SMS",
										false,
								     null, ISExcep);
		      message = "ISGetRemoteDocInFile_MT : "
								+ "Not enough memory available while "
								+ "reading last chunk from SMS";
		      throw (new JPISException(
						  	-6018,
						  	message));

				  }
				  /* Write the left over bytes to the file */
				  try
				  {
					fwriteStream.write(outData,0,Array.getLength( outData )); 
					fwriteStream.flush();
				  }
				  catch (IOException ISExcep) 
				  {
					ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
					CPISGeneral.ErrorLog_MT( 4,
										   -6012,
										   "ISGetRemoteDocInFile_MT",
										   "Exception occured while writing to the stream "
										   + ISExcep.getMessage(),
											false,
										   null, ISExcep);
	 
					message = "ISGetRemoteDocInFile_MT : "
						 		+ "Exception occured while writing to the stream "
							 	+ ISExcep.getMessage();
					throw (new JPISException(
								-6012,
							 message));

			 	}
				catch (OutOfMemoryError ISExcep) 
			    {
					  /* Writing to the file failed. */
					  ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
					  
					  CPISGeneral.ErrorLog_MT( 3,
							  -6018,
							    "ISGetRemoteDocInFile_MT",
							    "Not enough memory available while preparing doc on local disk",
									false,
							    null, ISExcep);
					  message = "ISGetRemoteDocInFile_MT : "
						+ "Not enough memory available while preparing doc on local disk";
			 
					  throw (new JPISException(
							  -6018,
							  message));
			    }
			}
	    time6 = System.currentTimeMillis();
		if(CImageServer.DebugLog.isDebugEnabled())
			  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = Before ISDisconnectFromRemoteSMS_MT:\r\n\t"+
		  			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
		  			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
		  			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
		  			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");	
		/* Disconnecting from the remote workstation*/
	    ISDisconnectFromRemoteSMS_MT( hRemoteSMS,false,null);
	
		endtime = System.currentTimeMillis();
		if(CImageServer.ISPACKTIMELOG)
		{
		String TimeMessage = null;
		TimeMessage ="Time taken for DocOffset: " + DocOffset + " and VolBlockId: " + RemoteVolBlockId + " in ISGetRemoteDocInFile_MT\t\t" + (time2- time1)+ "\t" + (time3-time2)+ "\t" + (time4-time3) + "\t" + (time5-time4) + "\t" + (time6-time5) + "\t" + (endtime-time6) + "\tTotal Time :: " + ( endtime-time1);
		CPISGeneral.ErrorLog_MT( 0, 0, "ISGetRemoteDocInFile_MT", TimeMessage, false,null);
		}
		if(CImageServer.DebugLog.isDebugEnabled())
			  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = Before returning from ISGetRemoteDocInFile_MT:\r\n\t"+
		  			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
		  			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
		  			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
		  			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");	
		return;
	  }
	  else
	  {
		String smsName = null;
		String folderName = null;
		int pos = SMSLabel.value.indexOf(":",0);
	    if(pos == -1)
	    {
	    	smsName = SMSLabel.value;
	    	folderName = "";
	    }
	    else
	    {
	    	smsName = SMSLabel.value.substring(0,pos);
	    	folderName = SMSLabel.value.substring(pos + 1);
	    }
  	    
		String strFileName = CabinetName + "_" + SMSFilePath.value + "_" + DocOffset;

	    AmazonS3 objS3 = null;
	    HCPClient hcpClient = null;
	    Object o = null;
	    try
	    {
	    	if(SMSType == 2)
	    	{
	    		objS3 = CImageServer.JPISGetAS3Object(CabinetName, RemoteSiteId, JtsIsrvr);
	    		time3 = System.currentTimeMillis();
				  
	    		if(CImageServer.DebugLog.isDebugEnabled())
	    			  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = After fetching Amazon S3 or HCP object:\r\n\t"+
  		          			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
  		          			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
  		          			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
  		          			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");	

	    		S3Object object1 = objS3.getObject(smsName, folderName + "/" + strFileName);
				  
	    		time4 = System.currentTimeMillis();
	    		o = object1.getObjectContent();
	    	}
	    	else
	    	{
	    		hcpClient = CImageServer.JPISGetHCPClient(CabinetName, RemoteSiteId, JtsIsrvr);
	    		time3 = System.currentTimeMillis();
				  
	    		if(CImageServer.DebugLog.isDebugEnabled())
	    			  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = After fetching Amazon S3 or HCP object:\r\n\t"+
  		          			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
  		          			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
  		          			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
  		          			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");
	    		HCPObject object1 = hcpClient.getObject(smsName, strFileName);
				  
	    		time4 = System.currentTimeMillis();
	    		o = object1.getObjectContent();
	    	}
		    
	    	
		    if(CImageServer.DebugLog.isDebugEnabled())
		    	  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = before reading from Amazon S3 or HCP stream:\r\n\t"+
	          			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
	          			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
	          			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
	          			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");

		    time5 = System.currentTimeMillis();
		    
		    int             BytesToBeRead =       ReadSize;
		    int		          BytesToRead =     620 * 1024;
  		    int   actualBytesReadFromTheFile =              0;
 		    int 		         bytesRead =     0;
 		    byte outData[] = null;

  		    if(ReadSize < 620 * 1024)
  			    outData = new byte[ReadSize];
  		    else
  			    outData = new byte[620 * 1024];

  		    while(BytesToBeRead > 0)
		    {
  		    	if(BytesToRead > BytesToBeRead)
  		    		BytesToRead = BytesToBeRead;
  		    	
			    actualBytesReadFromTheFile = 0;
				actualBytesReadFromTheFile = ((InputStream)o).read(outData,0,BytesToRead);
				if(actualBytesReadFromTheFile == -1)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),
				                -6012,
							    "ISGetRemoteDocInFile_MT/Amazon S3 or HCP",
							    " Read not completed : ",
							    false,
							    null,
							    null);
					message = "ISGetRemoteDocInFile_MT/Amazon S3 or HCP : Read not completed : ";
					if(CImageServer.DebugLog.isDebugEnabled())
		    			  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = "+message+":\r\n\t"+
		          			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
		          			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
		          			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
		          			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");
					throw (new JPISException(-6012,message));
				}
				else if(actualBytesReadFromTheFile == 0)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),
				                -6012,
							    "ISGetRemoteDocInFile_MT/Amazon S3 or HCP",
							    " File Read returned 0 bytes : ",
							    false,
							    null,
							    null);
					message = "ISGetRemoteDocInFile_MT/Amazon S3 or HCP : File Read returned 0 bytes : ";
					if(CImageServer.DebugLog.isDebugEnabled())
		    			  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = "+message+":\r\n\t"+
		          			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
		          			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
		          			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
		          			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");
				}
				else
				{
				    fwriteStream.write(outData,0,actualBytesReadFromTheFile);
				    fwriteStream.flush();
			 	    BytesToBeRead -= actualBytesReadFromTheFile;
					bytesRead += actualBytesReadFromTheFile;
				}
		    }
  		    if(bytesRead != ReadSize)
  		    {
				CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),
			                -6012,
						    "ISGetRemoteDocInFile_MT/Amazon S3 or HCP",
						    " Read not completed : ",
						    false,
						    null,
						    null);
				message = "ISGetRemoteDocInFile_MT/Amazon S3 or HCP : Read not completed : ";
				if(CImageServer.DebugLog.isDebugEnabled())
	    			  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = "+message+":\r\n\t"+
	          			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
	          			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
	          			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
	          			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");
				throw (new JPISException(getSMSTypeErrorCode(SMSType),message));
  		    }
  		    time6 = System.currentTimeMillis();
	    	if(CImageServer.DebugLog.isDebugEnabled())
	    		  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = after reading from Amazon S3 or HCP stream:\r\n\t"+
          			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
          			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
          			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
          			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");
	    }
	    catch(FileNotFoundException e)
	    {
			CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),
		                -6004,
					    "ISGetRemoteDocInFile_MT/Amazon S3 or HCP",
					    "Exception occurred while fetching document from Amazon S3 or HCP : "
						+ e.getMessage(),
					    false,
					    null,
					    e);
			message = "ISGetRemoteDocInFile_MT/Amazon S3 or HCP : Exception occurred while fetching document from Amazon S3 or HCP : " + e.getMessage();
			if(CImageServer.DebugLog.isDebugEnabled())
	    		  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = "+message+":\r\n\t"+
	          			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
	          			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
	          			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
	          			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");
			throw (new JPISException(getSMSTypeErrorCode(SMSType),message));
	    }
	    catch(IOException e)
	    {
			CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),
		                -6012,
					    "ISGetRemoteDocInFile_MT/Amazon S3 or HCP",
					    " IOException occurred while fetching document from Amazon S3 or HCP : "
						+ e.getMessage(),
					    false,
					    null,
					    e);
			message = "ISGetRemoteDocInFile_MT/Amazon S3 or HCP : IOException occurred while fetching document from Amazon S3 or HCP : " + e.getMessage();
			if(CImageServer.DebugLog.isDebugEnabled())
				  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = "+message+":\r\n\t"+
          			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
          			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
          			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
          			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");
			throw (new JPISException(-6012,message));
	    }
	    catch(OutOfMemoryError e)
	    {
			CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),
		                -6018,
					    "ISGetRemoteDocInFile_MT/Amazon S3 or HCP",
					    " OutOfMemoryError occurred while fetching document from Amazon S3 or HCP : "
						+ e.getMessage(),
					    false,
					    null,
					    e);
			message = "ISGetRemoteDocInFile_MT/Amazon S3 or HCP : OutOfMemoryError occurred while fetching document from Amazon S3 or HCP : " + e.getMessage();
			if(CImageServer.DebugLog.isDebugEnabled())
				  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = "+message+":\r\n\t"+
          			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
          			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
          			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
          			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");
			throw (new JPISException(-6012,message));
	    }
	    catch(AmazonServiceException e)
	    {
			CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),
					getSMSTypeErrorCode(SMSType),
		            		"ISGetRemoteDocInFile_MT/Amazon S3 or HCP",
		            		" AmazonServiceException occurred while fetching document from Amazon S3 or HCP : "
		        			+ e.getMessage(),
		            		false,
		                    null,
		                    e);
			message = "ISGetRemoteDocInFile_MT/Amazon S3 or HCP : AmazonServiceException occurred while fetching document from Amazon S3 or HCP : " + e.getMessage();
			if(CImageServer.DebugLog.isDebugEnabled())
				  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = "+message+":\r\n\t"+
          			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
          			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
          			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
          			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");
			throw (new JPISException(getSMSTypeErrorCode(SMSType),message));
	    }
	    catch(AmazonClientException e)
	    {
			CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),
					getSMSTypeErrorCode(SMSType),
		            		"ISGetRemoteDocInFile_MT/Amazon S3 or HCP",
		            		" AmazonClientException occurred while fetching document from Amazon S3 or HCP : "
		        			+ e.getMessage(),
		            		false,
		                    null,
		                    e);
			message = "ISGetRemoteDocInFile_MT/Amazon S3 or HCP : AmazonClientException occurred while fetching document from Amazon S3 or HCP : " + e.getMessage();
			if(CImageServer.DebugLog.isDebugEnabled())
				  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = "+message+":\r\n\t"+
          			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
          			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
          			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
          			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");
			throw (new JPISException(getSMSTypeErrorCode(SMSType),message));
	    }
	    catch(HCPException e)
	    {
			CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),
					getSMSTypeErrorCode(SMSType),
		            		"ISGetRemoteDocInFile_MT/Amazon S3 or HCP",
		            		" HCPException occurred while fetching document from Amazon S3 or HCP : "
		        			+ e.getMessage(),
		            		false,
		                    null,
		                    e);
			message = "ISGetRemoteDocInFile_MT/Amazon S3 or HCP : HCPException occurred while fetching document from Amazon S3 or HCP : " + e.getMessage();
			if(CImageServer.DebugLog.isDebugEnabled())
				  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = "+message+":\r\n\t"+
          			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
          			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
          			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
          			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");
			throw (new JPISException(getSMSTypeErrorCode(SMSType),message));
	    }
	    finally
	    {
	    	if(o != null)
	    		((InputStream)o).close();
	    	if(CImageServer.DebugLog.isDebugEnabled())
	      		  CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = before leaving the finally block:\r\n\t"+
      		  			  "<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
      		  			  "<VolBlockId>"+RemoteVolBlockId+"</VolBlockId> "+
      		  			  "<SiteId>"+RemoteSiteId+"</SiteId> "+
      		  			  "<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex>");
	    	endtime = System.currentTimeMillis();
	    	if(CImageServer.ISPACKTIMELOG)
	    	{
	  		String TimeMessage = null;
	  		TimeMessage ="Time taken for DocOffset: " + DocOffset + " and VolBlockId: " + RemoteVolBlockId + " in ISGetRemoteDocInFile_MT\t\t" + (time2- time1)+ "\t" + (time3-time2)+ "\t" + (time4-time3) + "\t" + (time5-time4) + "\t" + (time6-time5) + "\t" + (endtime-time6) + "\tTotal Time :: " + ( endtime-time1);
	  		CPISGeneral.ErrorLog_MT( 0, 0, "ISGetRemoteDocInFile_MT", TimeMessage, false,null);
	    	}	
	    }
	  }
    }
	catch(Exception e)
	{
		int nErrorCode = -1000;
        
        CPISGeneral.ErrorLog_MT(
						nErrorCode,
					    nErrorCode,
					    "ISGetRemoteDocInFile_MT/Exception",
					    e.getMessage(),
					    false,
					    null,
					    e);

        message = "ISGetRemoteDocInFile_MT/Exception : " + e.getMessage();
        if( hRemoteSMS != null )
		   ISDisconnectFromRemoteSMS_MT( hRemoteSMS,false,null );
        throw( new JPISException(nErrorCode,message ) );
	}
	catch(Error er)
	{
		int nErrorCode = -1000;
        
        CPISGeneral.ErrorLog_MT(
						nErrorCode,
					    nErrorCode,
					    "ISGetRemoteDocInFile_MT/Error",
					    er.getMessage(),
					    false,
					    null,
					    er);

        message = "ISGetRemoteDocInFile_MT/Error : " + er.getMessage();
        if( hRemoteSMS != null )
		   ISDisconnectFromRemoteSMS_MT( hRemoteSMS,false,null );
        throw( new JPISException(nErrorCode,message ) );
	}
  } // End of ISGetRemoteDocInFile_MT
}
