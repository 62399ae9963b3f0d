package ISPack;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISRecoverVolBlock;

import Jdts.Client.JtsImgSrvr;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;

public class CPISIOInterface implements JPISErrors, JPISConstants, SMSfOpenMode
{
 /* Reads the volume block's recovery info, replaces its block size and writes it back. */
 protected static void ISChangeVolBlockSize_MT(short  VolumeId, int VolBlockId, short  SiteId,
	      String VolBlockPath, String SiteAddress, short PortId, short NewVolBlockSize,
	      CSMSRqstr handleToSMS, String Version , String CabinetName,short SMSType, JtsImgSrvr JtsIsrvr) throws JPISException
	{
	JPDBString ImgFileName = new JPDBString();
	String message = null;
	try
	{
	 if(!CPISGeneral.BuildImageFileName(VolumeId, VolBlockId, SiteId, (short)(0),
				(short)(0), Version, ImgFileName))
		{
		 CPISGeneral.ErrorLog_MT(3, -6001,
							"ISChangeVolBlockSize_MT",
							"Conversion failed while building Image File name", false, null);
		 throw new JPISException(-6001, "ISChangeVolBlockSize_MT: Conversion failed while building Image File name");
		}
	 JPDBString SMSLabel = new JPDBString();
	 JPDBString SMSFilePath = new JPDBString();
	 int Stat;

	/* SMS label validation */
	Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
	if(Stat != 0)
	{
		CPISGeneral.ErrorLog_MT(3, -6001,
							"ISChangeVolBlockSize_MT", "Invalid SMS label length", false, null);
		throw new JPISException(-6001, "ISChangeVolBlockSize_MT: Invalid SMS label length");
	}

	short VolBlockHeader;
	if ((Version.trim()).equals("3.0"))
	 VolBlockHeader = 112;
	else if((Version.trim()).equals("3.5") || (Version.trim()).equals("4.0"))
	 VolBlockHeader = 433;
	else
	 VolBlockHeader = 0;

	 SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
	 
			if(SMSType == 2)
			{
			 String smsName = null;
			 String folderName = null;
			 int pos = SMSLabel.value.indexOf( ":", 0 ); 
			 if( pos == -1 )
			 {	
				 smsName = SMSLabel.value;
				 folderName = "";
			 }
			 else
			 {	
				 smsName = SMSLabel.value.substring( 0, pos );
				 folderName = SMSLabel.value.substring( pos + 1 );
			 }
			 if ( !(Version.trim()).equals("2.0"))
			  {
				  String strFileName = new StringBuilder(CabinetName).append("_").append(SMSFilePath.value).append("_").append(0).toString();
				  AmazonS3 objS3 = CImageServer.JPISGetAS3Object(CabinetName,SiteId,JtsIsrvr);
				  S3Object object = objS3.getObject(smsName,new StringBuilder(folderName).append("/").append(strFileName).toString());
				  S3ObjectInputStream stream = null;
				  byte outData[];
				  try
				  {
					  int nBytesRead = 0;
					  int nBytesToBeRead = 0;
					  int offset = 0;
					  stream = object.getObjectContent();
					  outData=new byte[VolBlockHeader];
						nBytesToBeRead = VolBlockHeader;
						while(nBytesToBeRead > 0)
						{
							nBytesRead = stream.read(outData, offset,nBytesToBeRead);
							if(nBytesRead <= 0)
								break;
							offset = offset + nBytesRead;
							nBytesToBeRead = nBytesToBeRead - nBytesRead;
						}
				  }
			  catch (AmazonServiceException e)
		       {
		         CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType),
			    		"ISChangeVolBlockSize_MT/Amazon S3 or HCP", 
			    		new StringBuilder(" AmazonServiceException occured while fetching recovery info : ").append(e.getMessage()).toString(), false, null,e);
			     message =  new StringBuilder("ISChangeVolBlockSize_MT/Amazon S3 or HCP : AmazonServiceException occured while fetching recovery info : ").append(e.getMessage()).toString(); 
			     throw new JPISException(getSMSTypeErrorCode(SMSType), message);
		    	}//AmazonServiceException
			  catch (AmazonClientException e)
			  {
				  CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType),
						  "ISChangeVolBlockSize_MT/Amazon S3 or HCP", 
						  		new StringBuilder(" AmazonClientException occured while fetching recovery info : ").append(e.getMessage()).toString(), false, null,e);
				     message =  new StringBuilder("ISChangeVolBlockSize_MT/Amazon S3 or HCP : AmazonClientException occured while fetching recovery info : ").append(e.getMessage()).toString(); 
				     throw new JPISException(getSMSTypeErrorCode(SMSType), message);
			  }
			  catch(IOException e)
			  {
				     CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), -6012,
				  								"ISChangeVolBlockSize_MT/Amazon S3 or HCP", 
				  								new StringBuilder(" IOException occured while fetching recovery info : ").append(e.getMessage()).toString(), false, null,e); 
				     message =  new StringBuilder("ISChangeVolBlockSize_MT/Amazon S3 or HCP : IOException occured while fetching recovery info : ").append(e.getMessage()).toString();
				     throw new JPISException(-6012,message);
			  }
				finally
				{
					if(stream != null)
						stream.close();
				}//finally

                   JPISRecoverVolBlock VolBlkInfo = new JPISRecoverVolBlock();

					try
					 {
						CPISGeneral.ConvertByteArrayToVolBlockInfo(outData,VolBlkInfo,Version);
					 }
					catch(IOException e)
					 {
						CPISGeneral.ErrorLog_MT(3, -6012,
								"ISChangeVolBlockSize_MT/ConvertByteArrayToVolBlockInfo",
								new StringBuilder("Exception occured while preparing VolBlock info ").append(e.getMessage()).toString(), false, null,e);
						throw new JPISException(-6012,
								new StringBuilder("ISChangeVolBlockSize_MT/ConvertByteArrayToVolBlockInfo: Exception occured while preparing VolBlock info ").append(e.getMessage()).toString());
					 }
					VolBlkInfo.m_sVolBlockSize = NewVolBlockSize;						//we use only size
					byte inData[];
					try
					 {
					  inData = CPISGeneral.ConvertVolBlockInfoToByteArray(VolBlkInfo,Version);
					  if(Array.getLength(inData) != VolBlockHeader)
						{
							CPISGeneral.ErrorLog_MT(3,
								-6001,
								"ISChangeVolBlockSize_MT/ConvertVolBlockInfoToByteArray",
									"Recovery info data not build properly", false, null);
							throw new JPISException(-6001,
								"ISChangeVolBlockSize_MT/ConvertVolBlockInfoToByteArray :Recovery info data not build properly");
						}
					 }
					catch(IOException ISExcep)
					 {
						CPISGeneral.ErrorLog_MT(3, -6012,
							"ISChangeVolBlockSize_MT",
								"Exception occured while preparing Recovery info data", false, null,ISExcep);
					  throw new JPISException(-6012,
							"ISChangeVolBlockSize_MT :Exception occured while preparing Recovery info data");
					}//inner catch
				  File hFile = new File(CImageServer.CacheDir,strFileName);
				  FileOutputStream fio = null;
				  try
				  {
				   fio = new FileOutputStream(hFile);
				   fio.write(inData);
				   fio.flush();
				  objS3.putObject(smsName, new StringBuilder(folderName).append("/").append(strFileName).toString(),hFile);
				  }
				catch(FileNotFoundException e)
				  {
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), -6004,
								"ISChangeVolBlockSize_MT/Amazon S3 or HCP",
								new StringBuilder("Exception occured while writing recovery info : ").append(e.getMessage()).toString(), false, null,e);
					message = new StringBuilder("ISChangeVolBlockSize_MT/Amazon S3 or HCP : Exception occured while writing recovery info : ").append(e.getMessage()).toString();
					throw new JPISException(getSMSTypeErrorCode(SMSType), message);
				  }//FileNotFoundException
				 catch(IOException e)
				  {
					  CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), -6012,
								"ISChangeVolBlockSize_MT/Amazon S3 or HCP",
								new StringBuilder(" IOException occured while writing recovery info : ").append(e.getMessage()).toString(), false, null,e);
					  message = new StringBuilder("ISChangeVolBlockSize_MT/Amazon S3 or HCP : IOException occured while writing recovery info : ").append(e.getMessage()).toString();
					  throw new JPISException(-6012, message);
				  }//IOException
				  catch(AmazonServiceException e)
				  {
					  CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType),
								"ISChangeVolBlockSize_MT/Amazon S3 or HCP",
								new StringBuilder(" AmazonServiceException occured while writing recovery info : ").append(e.getMessage()).toString(), false, null,e);
					  message = new StringBuilder("ISChangeVolBlockSize_MT/Amazon S3 or HCP : AmazonServiceException occured while writing recovery info : ").append(e.getMessage()).toString();
					  throw new JPISException(getSMSTypeErrorCode(SMSType), message);
				  }//AmazonServiceException
				  catch(AmazonClientException e)
				  {
					  CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType),
								"ISChangeVolBlockSize_MT/Amazon S3 or HCP",
								new StringBuilder(" AmazonClientException occured while writing recovery info : ").append(e.getMessage()).toString(), false, null,e);
					  message = new StringBuilder("ISChangeVolBlockSize_MT/Amazon S3 or HCP : AmazonClientException occured while writing recovery info : ").append(e.getMessage()).toString();
					  throw new JPISException(getSMSTypeErrorCode(SMSType), message);
				  }//AmazonClientException
					finally
					{
						if(fio!=null)
							fio.close();
						if(hFile.exists())
								hFile.delete();
					}//finally
		 }//if
        }//if
				else if(SMSType == 3)
					return;
				else
		{
		CSMSFileStruct SMSFile = new CSMSFileStruct();
		SMSFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value, 
			196609, 0, VolBlockHeader);

	 if(!(Version.trim()).equals("2.0"))
	  {
		 byte outData[] = new byte[VolBlockHeader];				//either of the lengths
		 Stat = handleToSMS.ReadFile(SMSFile, outData);
		 if(Stat != 0)
		  {
			CPISGeneral.ErrorLog_MT(1, Stat, 
				"ISChangeVolBlockSize_MT/ReadFile", handleToSMS.m_errStr, false, null);
			throw new JPISException(Stat, "ISChangeVolBlockSize_MT: "+ handleToSMS.m_errStr);
		  }

	   JPISRecoverVolBlock VolBlkInfo = new JPISRecoverVolBlock();

	  try
	   {
		CPISGeneral.ConvertByteArrayToVolBlockInfo(outData,VolBlkInfo,Version);
	    }
	 catch(IOException e)
	  {
		CPISGeneral.ErrorLog_MT(3, -6012,
							"ISChangeVolBlockSize_MT/ConvertByteArrayToVolBlockInfo",
							"Exception occured while preparing VolBlock info "+ e.getMessage(), false, null,e);
		throw new JPISException(-6012,
					"ISChangeVolBlockSize_MT/ConvertByteArrayToVolBlockInfo: " +
					"Exception occured while preparing VolBlock info "+ e.getMessage());
	  }
	    VolBlkInfo.m_sVolBlockSize = NewVolBlockSize;						//we use only size

	 SMSFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value, 
			196610, 0, VolBlockHeader);

	/* create a write buffer */

	 byte inData[];
	try
	 {
	  inData = CPISGeneral.ConvertVolBlockInfoToByteArray(VolBlkInfo,Version);
	  if(Array.getLength(inData) != VolBlockHeader)
	   {
		CPISGeneral.ErrorLog_MT(3, 
			-6001, 
	"ISChangeVolBlockSize_MT/ConvertVolBlockInfoToByteArray",
							"Recovery info data not build properly", false, null);
	    throw new JPISException(-6001,
		"ISChangeVolBlockSize_MT/ConvertVolBlockInfoToByteArray :Recovery info data not build properly");
	   }
	 }
	catch(IOException ISExcep)
	 {
		CPISGeneral.ErrorLog_MT(3, -6012,
						"ISChangeVolBlockSize_MT", 
				"Exception occured while preparing Recovery info data", false, null,ISExcep);
	  throw new JPISException(-6012,
			"ISChangeVolBlockSize_MT :Exception occured while preparing Recovery info data");
	}//inner catch

	      Stat = handleToSMS.WriteFile(SMSFile, inData);
	      if(Stat != 0)
	       {
	        CPISGeneral.ErrorLog_MT(1, Stat, "ISChangeVolBlockSize_MT/WriteFile",
								handleToSMS.m_errStr, false, null);
	        throw new JPISException(Stat,"ISChangeVolBlockSize_MT/WriteFile " + handleToSMS.m_errStr);
	       }
	   }
	 }//else
	  return ;

     }
    catch(Exception e)
     {
     int JtsCode = -1000;
		String eMsg = e.getMessage();
		CPISGeneral.ErrorLog_MT(-1000, JtsCode,
								"ISChangeVolBlockSize_MT/Exception", eMsg, false, null, e);
		message = "ISChangeVolBlockSize_MT/Exception : " + eMsg;
		throw new JPISException(JtsCode, message);
     }
    catch(Error er)
     {
     int JtsCode = -1000;
		String eMsg = er.getMessage();
		CPISGeneral.ErrorLog_MT(-1000, JtsCode,
								"ISChangeVolBlockSize_MT/Error", eMsg, false, null, er);
		message = "ISChangeVolBlockSize_MT/Error : " + eMsg;
		throw new JPISException(JtsCode, message);
     }
	}//ISChangeVolBlockSize_MT

 /* Reads the volume block's recovery info, replaces its replicate type and writes it back. */
 protected static void ISChangeReplicateType_MT(short  VolumeId, int VolBlockId, short  SiteId,
	      String VolBlockPath, String SiteAddress,short PortId, char NewReplicateType,
		    CSMSRqstr handleToSMS,String Version ) throws JPISException
	{
	 JPDBString ImgFileName = new JPDBString();
	 String message=null;
	 

     try
     {

	 if(!CPISGeneral.BuildImageFileName(VolumeId, VolBlockId, SiteId, (short)(0),
							(short)(0),Version, ImgFileName))
	 {
		CPISGeneral.ErrorLog_MT(3, -6001,
							"ISChangeReplicateType_MT",
							"Conversion failed while building Image File name", false, null);
		throw new JPISException(-6001,
							"ISChangeReplicateType_MT: Conversion failed while building Image File name");
	 }

	 JPDBString SMSLabel = new JPDBString();
	 JPDBString SMSFilePath = new JPDBString();
	 int Stat;

	/* SMS label validation */
	Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
	if(Stat != 0)
	{
		CPISGeneral.ErrorLog_MT(3, -6001,
							"ISChangeReplicateType_MT", "Invalid SMS label length", false, null);
		throw new JPISException(-6001, "ISChangeReplicateType_MT: Invalid SMS label length");
	}
		 short VolBlockHeader;

	if ((Version.trim()).equals("3.0"))
	 {
	  VolBlockHeader = 112;
	 }
	else if((Version.trim()).equals("3.5") || (Version.trim()).equals("4.0"))
	 {
	  VolBlockHeader = 433;
	 }
	else
	{
	 VolBlockHeader = 0;
	}

	 SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
		CSMSFileStruct SMSFile = new CSMSFileStruct();
		SMSFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value, 
					196609, 0, VolBlockHeader);

		if(!(Version.trim()).equals("2.0"))
		{
	  		byte outData[] ;
			outData = new byte[VolBlockHeader];				//either of the lengths
	
			Stat = handleToSMS.ReadFile(SMSFile, outData);
			if(Stat != 0)
			{
			CPISGeneral.ErrorLog_MT(1, Stat, 
								"ISChangeReplicateType_MT/ReadFile", handleToSMS.m_errStr, false, null);
				throw new JPISException(Stat, "ISChangeReplicateType_MT/ReadFile: "+ handleToSMS.m_errStr);
			}

		   JPISRecoverVolBlock VolBlkInfo = new JPISRecoverVolBlock();

			try
			{
				CPISGeneral.ConvertByteArrayToVolBlockInfo(outData, VolBlkInfo,Version);
			}
			catch(IOException e)
			{
		  		CPISGeneral.ErrorLog_MT(3, -6012,
							"ISChangeReplicateType_MT/ConvertByteArrayToVolBlockInfo",
							"Exception occured while preparing VolBlock info "+ e.getMessage(), false, null,e);
				throw new JPISException(-6012,
					"ISChangeReplicateType_MT/ConvertByteArrayToVolBlockInfo: " +
					"Exception occured while preparing VolBlock info "+ e.getMessage());
			}

			VolBlkInfo.m_cReplicateType = NewReplicateType;						   
	
	 		SMSFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value,  
			196610, 0, VolBlockHeader);

	/* create a write buffer */

	byte inData[];
	try
	 {
	  inData = CPISGeneral.ConvertVolBlockInfoToByteArray(VolBlkInfo,Version);
	  if(Array.getLength(inData) != VolBlockHeader)
	   {
		CPISGeneral.ErrorLog_MT(3, 
			-6001, 
	"ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray",
							"Recovery info data not build properly", false, null);
	    throw new JPISException(-6001,
		"ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray : Recovery info data not build properly");
	   }
	  }
	  catch(IOException ISExcep)
	   {
		CPISGeneral.ErrorLog_MT(3, -6012, 
				"ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray", 
				"Exception occured while preparing recovery info data "+ISExcep.getMessage(), false, null,ISExcep);
		throw new JPISException(-6012,
					"ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray : "+
					"Exception occured while preparing recovery info data " + ISExcep.getMessage());
	   }//inner catch

	     Stat = handleToSMS.WriteFile(SMSFile, inData);
	     if(Stat != 0)
	     {
	        CPISGeneral.ErrorLog_MT(1, Stat, "ISChangeReplicateType_MT/WriteFile",
								handleToSMS.m_errStr, false, null);
	        throw new JPISException(Stat,"ISChangeReplicateType_MT/WriteFile : " + handleToSMS.m_errStr);
	     }

	    }

		return;

      }//try
    catch(Exception e)
     {
     int JtsCode = -1000;
		String eMsg = e.getMessage();
		CPISGeneral.ErrorLog_MT(-1000, JtsCode,
								"ISChangeReplicateType_MT/Exception", eMsg, false, null, e);
		message = "ISChangeReplicateType_MT/Exception : " + eMsg;
		throw new JPISException(JtsCode, message);
     }
    catch(Error er)
     {
     int JtsCode = -1000;
		String eMsg = er.getMessage();
		CPISGeneral.ErrorLog_MT(-1000, JtsCode,
								"ISChangeReplicateType_MT/Error", eMsg, false, null, er);
		message = "ISChangeReplicateType_MT/Error : " + eMsg;
		throw new JPISException(JtsCode, message);
     }
	}//ISChangeReplicateType_MT
}//class
