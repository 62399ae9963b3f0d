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
import java.lang.reflect.Array;

public class CPISIOInterface implements JPISErrors,JPISConstants,SMSfOpenMode
{	

	protected static void ISChangeReplicateType_MT(short VolumeId, 
			int    VolBlockId, 
			short VolumeSiteId, 
			String VolBlockPath,
			String SiteAddr, 
			short PortId, 
			char NewRPLType, 
			CSMSRqstr hSMSConnection, 
			String strVersion,
			String pCabinetName, 
			short	 SMSType,
			JtsImgSrvr iJtsSrvr)
	throws JPISException
	{
		JPDBString ImgFileName   = new JPDBString();
		JPDBString SMSLabelName = new JPDBString();
		short VolBlockHdrLen = 0;
		int nStat;
		int nStatus,threadResult;
		
		try{		
			if(!CPISGeneral.BuildImageFileName(VolumeId,VolBlockId,VolumeSiteId,(short) 0, (short) 0, strVersion,ImgFileName))
			{
				threadResult 		= -6001;
				CPISGeneral.ErrorLog_MT( 3, threadResult, "ISChangeReplicateType_MT", "Conversion failed while building Image File name",false,null);	  	
				throw (new JPISException(threadResult, "ISChangeReplicateType_MT: Conversion failed while building Image File name"));
			}

			JPDBString sSMSFilePath = new JPDBString();
			nStatus = CPISGeneral.ProcessSMSPath(VolBlockPath,SMSLabelName,sSMSFilePath);
			if(nStatus!=0)
			{
				threadResult 		= -6001;
				CPISGeneral.ErrorLog_MT( 3, threadResult, "ISChangeReplicateType_MT", "Invalid SMS label length",false,null);	  			  	
				throw (new JPISException(threadResult, "ISChangeReplicateType_MT: Invalid SMS label length"));
			}
	
			/* Header length depends on the version; unknown versions use 0 */
			if(strVersion.trim().equals("3.0"))
				VolBlockHdrLen = 112;
			else if(strVersion.trim().equals("3.5") || strVersion.trim().equals("4.0"))
				VolBlockHdrLen = 433;
			
			sSMSFilePath.value = sSMSFilePath.value.concat(ImgFileName.value);
			
			if(SMSType == 2)
			{	
				String strActualAmazonFileName = pCabinetName + "_" + sSMSFilePath.value + "_" + 0;
				String strBucketName = null, strFolderName = null;
				int pos = SMSLabelName.value.indexOf(":",0);
				if (pos == -1) {
					strBucketName = SMSLabelName.value;
					strFolderName = "";
				} else {
					strBucketName = SMSLabelName.value.substring(0, pos);
					strFolderName =  SMSLabelName.value.substring(pos + 1);
				}
				/* Nothing to change for version 2.0 */
				if(strVersion.trim().equals("2.0"))
					return;
				
				AmazonS3 objS3 = CImageServer.JPISGetAS3Object(pCabinetName,VolumeSiteId,iJtsSrvr);
				
				S3Object object = objS3.getObject(strBucketName,strFolderName + "/" + strActualAmazonFileName);		
				byte[] outData = null;
				S3ObjectInputStream stream = null;
	
				try {	
					/* Read the Recover info Block to the buffer created */
					stream = object.getObjectContent();
					outData = new byte[VolBlockHdrLen];

					int nBytesRead = 0;
					int nBytesToBeRead = VolBlockHdrLen;
					int offset = 0;
					/* Read the required bytes */
					while (nBytesToBeRead > 0) 
					{
						nBytesRead = stream.read(outData, offset, nBytesToBeRead);
						if (nBytesRead <= 0) {
							break;
						}
						offset += nBytesRead;
						nBytesToBeRead -= nBytesRead;
					}
				} catch (IOException e) {
 					threadResult = -6012;
 					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),threadResult,"ISChangeReplicateType_MT/Amazon S3 or HCP", 
 							" IOException occured while fetching recovery info : " + e.getMessage(), false, null,e);
 					throw (new JPISException(threadResult, "ISChangeReplicateType_MT/Amazon S3 or HCP" + 
 							" : IOException occured while fetching recovery info : " + e.getMessage()));
				} catch (AmazonServiceException e) {
					threadResult = getSMSTypeErrorCode(SMSType);
 					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),threadResult,"ISChangeReplicateType_MT/Amazon S3 or HCP", 
 							" AmazonServiceException occured while fetching recovery info : " + e.getMessage(), false, null,e);
				throw (new JPISException(threadResult, "ISChangeReplicateType_MT/Amazon S3 or HCP" + 
 							" : AmazonServiceException occured while fetching recovery info : " + e.getMessage()));
				} catch (AmazonClientException e) {
					threadResult = getSMSTypeErrorCode(SMSType);
 					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),threadResult,"ISChangeReplicateType_MT/Amazon S3 or HCP", 
 							" AmazonClientException occured while fetching recovery info : " + e.getMessage(), false, null,e);
				throw (new JPISException(threadResult, "ISChangeReplicateType_MT/Amazon S3 or HCP" + 
 							" : AmazonClientException occured while fetching recovery info : " + e.getMessage()));
				} finally {
					// Close the input stream if it was opened.
					if (stream != null) { stream.close(); }   
				}
			
				JPISRecoverVolBlock VolBlkInfo = new JPISRecoverVolBlock();           

				try{
					CPISGeneral.ConvertByteArrayToVolBlockInfo(outData, VolBlkInfo, strVersion);   
				}catch(IOException e){
					threadResult = -6012;
 					CPISGeneral.ErrorLog_MT(3,threadResult,"ISChangeReplicateType_MT/ConvertByteArrayToVolBlockInfo", 
 							"Exception occured while preparing VolBlock info "+e.getMessage(), false, null,e);
 					throw (new JPISException(threadResult, "ISChangeReplicateType_MT/ConvertByteArrayToVolBlockInfo: "
							+ "Exception occured while preparing VolBlock info "+e.getMessage()));
				}
						
				/* Change the replicate type and write it back to AmazonS3 */
				VolBlkInfo.m_cReplicateType = NewRPLType;
				
				byte[] inData = null;

				try 
				{	
					inData = CPISGeneral.ConvertVolBlockInfoToByteArray(VolBlkInfo, strVersion);
					if (Array.getLength(inData) != VolBlockHdrLen)
					{
						threadResult = -6001;
						CPISGeneral.ErrorLog_MT( 3, threadResult, "ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray", "Recovery info data not build properly",false,null);
						throw (new JPISException(threadResult, "ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray : Recovery info data not build properly"));
					}	
				} 
				catch (IOException ISExcep) 
				{
					threadResult = -6012;
					CPISGeneral.ErrorLog_MT( 3, threadResult, "ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray", "Exception occured while preparing recovery info data "+ISExcep.getMessage(),false,null,ISExcep);
					throw (new JPISException(threadResult, "ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray : Exception occured while preparing recovery info data "+ISExcep.getMessage()));
				}
				
				File hFile = new File(CImageServer.CacheDir, strActualAmazonFileName);
				FileOutputStream fio = null;
				
				try {	
					fio = new FileOutputStream(hFile);
					fio.write(inData);
					fio.flush();
					objS3.putObject(strBucketName,strFolderName + "/" + strActualAmazonFileName, hFile);
				} catch(FileNotFoundException e) {
					threadResult = -6004;
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), threadResult, "ISChangeReplicateType_MT/Amazon S3 or HCP", 
							"Exception occured while writing recovery info : " + e.getMessage(), false, null,e);
					throw (new JPISException(getSMSTypeErrorCode(SMSType), "ISChangeReplicateType_MT/Amazon S3 or HCP" +" : Exception occured while writing recovery info : " + e.getMessage()));
				} catch (IOException e) {
					threadResult = -6012;
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), threadResult, "ISChangeReplicateType_MT/Amazon S3 or HCP",
							" IOException occured while writing recovery info : " + e.getMessage(), false, null,e);
					throw (new JPISException(threadResult, "ISChangeReplicateType_MT/Amazon S3 or HCP" +" : IOException occured while writing recovery info : " + e.getMessage()));
				} catch (AmazonServiceException e) {
					threadResult = getSMSTypeErrorCode(SMSType);
 					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),threadResult,"ISChangeReplicateType_MT/Amazon S3 or HCP", 
 							" AmazonServiceException occured while writing recovery info : " + e.getMessage(), false, null,e);
					throw (new JPISException(threadResult, "ISChangeReplicateType_MT/Amazon S3 or HCP" + 
 							" : AmazonServiceException occured while writing recovery info : " + e.getMessage()));
				} catch (AmazonClientException e) {
					threadResult = getSMSTypeErrorCode(SMSType);
 					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),threadResult,"ISChangeReplicateType_MT/Amazon S3 or HCP", 
 							" AmazonClientException occured while writing recovery info : " + e.getMessage(), false, null,e);
					throw (new JPISException(threadResult, "ISChangeReplicateType_MT/Amazon S3 or HCP" + 
 							" : AmazonClientException occured while writing recovery info : " + e.getMessage()));
				} finally {	/* Close the file */
					if(fio!=null) fio.close();
					// Delete temporary file created.
							if (hFile.exists()) {
								hFile.delete();
							}
				}
			}
			else if(SMSType==3)
			{
				/* No recovery info is updated for this SMS type */
			}
			else
			{	
				CSMSFileStruct FileInfo = new CSMSFileStruct();
			
				/* Set the attributes for reading the volume block header */
				FileInfo.SetAllAttributes(sSMSFilePath.value, SMSLabelName.value, 196609, 0, VolBlockHdrLen);
			
				/* Nothing to change for version 2.0 */
				if(strVersion.trim().equals("2.0"))
					return;
				
				byte[] outData = new byte[VolBlockHdrLen];

				/* Read the VolBlockInfo data from server */
				nStat=hSMSConnection.ReadFile(FileInfo,outData);
				
				/* If failed to get VolBlockInfo from server, return error */
				if(nStat!=0)
				{
					CPISGeneral.ErrorLog_MT(1, nStat, "ISChangeReplicateType_MT/ReadFile", hSMSConnection.m_errStr,false,null);
					throw (new JPISException(nStat, "ISChangeReplicateType_MT/ReadFile: "+hSMSConnection.m_errStr));
				}	
			
				/* Convert the byte array to the volume block info */
				JPISRecoverVolBlock VolBlkInfo = new JPISRecoverVolBlock();           

				try{
					CPISGeneral.ConvertByteArrayToVolBlockInfo(outData, VolBlkInfo, strVersion);   
				}catch(IOException e){
					threadResult = -6012;
 					CPISGeneral.ErrorLog_MT(3,threadResult,"ISChangeReplicateType_MT/ConvertByteArrayToVolBlockInfo", 
 							"Exception occured while preparing VolBlock info "+e.getMessage(), false, null,e);
 					throw (new JPISException(threadResult, "ISChangeReplicateType_MT/ConvertByteArrayToVolBlockInfo: "
							+ "Exception occured while preparing VolBlock info "+e.getMessage()));
				}
							
				/* Change the replicate type */
				VolBlkInfo.m_cReplicateType = NewRPLType;
						
				/* Set the attributes for writing the file back */
				FileInfo.SetAllAttributes(sSMSFilePath.value, SMSLabelName.value, 196610, 0, VolBlockHdrLen);
				
				byte[] inData = null;

				try 
				{	
					inData = CPISGeneral.ConvertVolBlockInfoToByteArray(VolBlkInfo, strVersion);
					if (Array.getLength(inData) != VolBlockHdrLen)
					{
						threadResult = -6001;
						CPISGeneral.ErrorLog_MT( 3, threadResult, "ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray", "Recovery info data not build properly",false,null);
						throw (new JPISException(threadResult, "ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray : Recovery info data not build properly"));
					}	
				} 
				catch (IOException ISExcep) 
				{
					threadResult = -6012;
					CPISGeneral.ErrorLog_MT( 3, threadResult, "ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray", "Exception occured while preparing recovery info data "+ISExcep.getMessage(),false,null,ISExcep);
					throw (new JPISException(threadResult, "ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray : Exception occured while preparing recovery info data "+ISExcep.getMessage()));
				}
								
				/* Write the new recovery info */
				nStat=hSMSConnection.WriteFile(FileInfo,inData);
				if(nStat!=0)
				{	
					CPISGeneral.ErrorLog_MT(1, nStat, "ISChangeReplicateType_MT/WriteFile",hSMSConnection.m_errStr,false,null);
					throw (new JPISException(nStat, "ISChangeReplicateType_MT/WriteFile : "+hSMSConnection.m_errStr));
				}
			}
		}catch(Exception e){
			threadResult = -1000;
			CPISGeneral.ErrorLog_MT( -1000, threadResult, "ISChangeReplicateType_MT/Exception", e.getMessage(),false,null,e);	  	
			throw (new JPISException(threadResult, "ISChangeReplicateType_MT/Exception : "+e.getMessage()));
		}catch(Error er){
			threadResult = -1000;
			CPISGeneral.ErrorLog_MT( -1000, threadResult, "ISChangeReplicateType_MT/Error", er.getMessage(),false,null,er);	  	
			throw (new JPISException(threadResult, "ISChangeReplicateType_MT/Error : "+er.getMessage()));
		}	
	}
}
