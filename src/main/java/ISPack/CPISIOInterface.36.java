package ISPack;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.hcp.HCPClient;
import ISPack.hcp.HCPException;

import Jdts.Client.JtsImgSrvr;
import Jdts.DataObject.JPDBISDoc;
import Jdts.DataObject.JPDBInteger;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3;
import java.lang.reflect.Array;

public class CPISIOInterface implements JPISErrors, JPISConstants,SMSfOpenMode
{
	// Compacts a volume block. For S3 and HCP the objects of the listed documents are deleted;
	// otherwise the deleted documents' files are removed and the remaining documents are copied
	// into a temporary image file.
	protected static void ISCompactVolumeBlock_MT(
			short		VolumeId,
			short		SiteId,
			int			VolBlockId, 
			String		VolBlockPath,
			JPDBISDoc[]	DocList,
			CSMSRqstr	handleToSMS,
			JPDBString	ImgFileName ,
			JPDBString	SMSLabel ,
			JPDBString	SMSPath	,			// OUT
			short		DocHeader,
			short		VolBlockHeader ,	
			short		OldVolumeId,	
			short		DiskId,	
			String		Version ,
			String		CabinetName,
			short		SMSType,
			JtsImgSrvr	JtsIsrvr,
			JPDBISDoc[]	DeletedDocList // documents whose files are deleted
			)
	throws JPISException
	{
		boolean				lastDoc = false;
		String				message=null;
		
		try
		{
			//Build ImgFileName
			if(!CPISGeneral.BuildImageFileName(VolumeId,
					VolBlockId,
					SiteId,
					OldVolumeId,
					DiskId,
					Version,
					ImgFileName))
			{
				CPISGeneral.ErrorLog_MT(3, -6001 ,
						"ISCompactVolumeBlock_MT/BuildImageFileName" ,
						"Conversion failed while building Image File Name" , false, null);
			throw new JPISException ( -6001 ,"ISCompactVolumeBlock_MT/BuildImageFileName " +
					": Conversion failed while building Image File Name" );
			}
			
			//Resolve the SMS label and file path from the volume block path
			JPDBString SMSFilePath=new JPDBString();
			int Stat = CPISGeneral.ProcessSMSPath(	VolBlockPath, 
					SMSLabel ,
					SMSFilePath) ;
			if( Stat != 0)
			{
				CPISGeneral.ErrorLog_MT(3, -6001 ,
						"ISCompactVolumeBlock_MT/ProcessSMSPath" ,
						"Invalid SMS label length" , false, null);
			throw new JPISException ( -6001 ,"ISCompactVolumeBlock_MT/ProcessSMSPath " 
					+": Invalid SMS label length" );
			}
			
			SMSPath.value = new String(SMSFilePath.value) ;
			JPDBString TempImgFilePath=new  JPDBString();
			TempImgFilePath.value = new String(SMSFilePath.value) ;
			
			SMSFilePath.value=SMSFilePath.value.concat(ImgFileName.value); 
			int OffsetInDest = 0 ;
			
			
			if(SMSType == 2) {
				 int NoOfDocsInBlock = Array.getLength( DocList );
				 AmazonS3 objS3=CImageServer.JPISGetAS3Object(CabinetName,SiteId,JtsIsrvr);
				 String smsName=null;
				 String folderName=null;
				 int pos=SMSLabel.value.indexOf(":",0);				
				 if(pos == -1) {
						smsName = SMSLabel.value;
						folderName="";
				 } else {
						smsName = (SMSLabel.value).substring(0,pos);
						folderName=(SMSLabel.value).substring(pos+1);
				 }		
				 try {
					 for(int i=0;i<NoOfDocsInBlock;i++) {								 							 
						
						    int lWriteOffset = DocList[i].m_nVolBlockOffset;
							 String strFileName = CabinetName+"_"+SMSFilePath.value+"_"+lWriteOffset;
							 objS3.deleteObject(smsName,folderName+"/"+strFileName);							
								
							 lWriteOffset = lWriteOffset + DocHeader;						    
							 strFileName = CabinetName+"_"+SMSFilePath.value+"_"+lWriteOffset;								
							 objS3.deleteObject(smsName,folderName+"/"+strFileName);
							 				
					 }							
					 return;
				 }
				 catch(AmazonServiceException ase) {
						CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType) , getSMSTypeErrorCode(SMSType),
								"ISCompactVolumeBlock_MT/Amazon S3 or HCP",
								" AmazonServiceException occured while compacting volblock : "+ase.getMessage() , false, null,ase);
						message ="ISCompactVolumeBlock_MT/Amazon S3 or HCP :"+" AmazonServiceException occured while compacting volblock : "+ase.getMessage();
						throw new JPISException (getSMSTypeErrorCode(SMSType),message);
				 }		
				 catch(AmazonClientException ace) {
						CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType) , getSMSTypeErrorCode(SMSType),
								"ISCompactVolumeBlock_MT/Amazon S3 or HCP",
								" AmazonClientException occured while compacting volblock : "+ace.getMessage() , false, null,ace);
						message ="ISCompactVolumeBlock_MT/Amazon S3 or HCP :"+" AmazonClientException occured while compacting volblock : "+ace.getMessage();
						throw new JPISException (getSMSTypeErrorCode(SMSType),message);
				 }	
			}
			else if(SMSType == 3) {
				int NoOfDocsInBlock = Array.getLength(DocList);
				try {																					
					HCPClient hcpClient = CImageServer.JPISGetHCPClient(CabinetName,SiteId,JtsIsrvr);										
					for(int i=0;i<NoOfDocsInBlock;i++) {
						int lWriteOffset = DocList[i].m_nVolBlockOffset;
						String strFileName = CabinetName+"_"+SMSFilePath.value+"_"+lWriteOffset;
						try {
							hcpClient.setRetention(SMSLabel.value,strFileName,"0");																
						}
						catch(HCPException he) {
							CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType) , getSMSTypeErrorCode(SMSType),
									"ISCompactVolumeBlock_MT/Amazon S3 or HCP",
									" HCPException occured while setting retention to 0 : "+he.getMessage() , false, null,he);
						}	
						hcpClient.deleteObject(SMSLabel.value,strFileName);																						
						lWriteOffset = lWriteOffset + DocHeader ;						    
						strFileName = CabinetName+"_"+SMSFilePath.value+"_"+lWriteOffset;
						try {
							hcpClient.setRetention(SMSLabel.value,strFileName,"0");																
							}
							catch(HCPException he) {
								CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType) , getSMSTypeErrorCode(SMSType),
										"ISCompactVolumeBlock_MT/Amazon S3 or HCP",
										" HCPException occured while setting retention to 0 : "+he.getMessage() , false, null,he);
							}	
						hcpClient.deleteObject(SMSLabel.value,strFileName);														
					}							
					return;
				 }
				 catch(HCPException ase) {
						CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType) , getSMSTypeErrorCode(SMSType),
								"ISCompactVolumeBlock_MT/Amazon S3 or HCP",
								" HCPException occured while compacting volblock : "+ase.getMessage() , false, null,ase);
						message ="ISCompactVolumeBlock_MT/Amazon S3 or HCP :"+" HCPException occured while compacting volblock : "+ase.getMessage();
						throw new JPISException (getSMSTypeErrorCode(SMSType),message);
				 }		
				 catch(Exception ace) {
						CPISGeneral.ErrorLog_MT(-6027 , -6027,
								"ISCompactVolumeBlock_MT/HCP",
								" Exception occured while compacting volblock : "+ace.getMessage() , false, null,ace);
						message ="ISCompactVolumeBlock_MT/HCP :"+" Exception occured while compacting volblock : "+ace.getMessage();
						throw new JPISException (-6027,message);
				 }	
			}
			else {
				int NoOfDeletedDocsInBlock = Array.getLength(DeletedDocList);
				int i;	
				for( i = 0 ; i < NoOfDeletedDocsInBlock ; i++ )
				{			
					CSMSFileStruct	SMSSrcImgFile = new CSMSFileStruct();
					SMSSrcImgFile.m_sVolName = new String(SMSLabel.value);
					SMSSrcImgFile.m_sFileName = SMSFilePath.value + "_" + DeletedDocList[i].m_nDocIndex;

					int SMSStat = handleToSMS.DeleteFile(SMSSrcImgFile); 
					if( SMSStat != 0 )
					{	
						if(handleToSMS.m_errStr.toUpperCase().contains("The specified image file was not found".toUpperCase())==false){
						CPISGeneral.ErrorLog_MT(1,  SMSStat ,
								"ISDeleteImgFile_MT/DeleteFile" +
						 		"\nFatal Error : Manual intervention required -> " +
								"Original Document File not deleted for VolBlockId = " + VolBlockId +
								" : Label = " + SMSSrcImgFile.m_sVolName +
								" : DocFile = " + SMSSrcImgFile.m_sFileName
						 		, handleToSMS.m_errStr , false, null);

						throw new JPISException ( SMSStat ,"ISCompactVolumeBlock_MT/DeleteFile" + 
								"\nFatal Error : Manual intervention required -> " +
								"Original Document File not deleted for VolBlockId = " + VolBlockId + 
								" : Label = " + SMSSrcImgFile.m_sVolName + 
								" : DocFile = " + SMSSrcImgFile.m_sFileName + " " + handleToSMS.m_errStr);
					}
					else
					{
						CPISGeneral.ErrorLog_MT(1,  SMSStat ,
								"ISDeleteImgFile_MT/DeleteFile" +
						 		"\nFatal Error : This is a warning message -> " +
								"Original Document File not deleted for VolBlockId = " + VolBlockId +
								" : Label = " + SMSSrcImgFile.m_sVolName +
								" : DocFile = " + SMSSrcImgFile.m_sFileName
						 		, handleToSMS.m_errStr , false, null);
					}
					}
					SMSSrcImgFile.m_sFileName = SMSFilePath.value +"_"+ DeletedDocList[i].m_nDocIndex +"."+DeletedDocList[i].m_strFileExt;
					SMSStat = handleToSMS.DeleteFile(SMSSrcImgFile); 
					if( SMSStat != 0 )
					{	
						if(handleToSMS.m_errStr.toUpperCase().contains("The specified image file was not found".toUpperCase())==false){
						CPISGeneral.ErrorLog_MT(1,  SMSStat ,
								"ISDeleteImgFile_MT/DeleteFile" +
						 		"\nFatal Error : Manual intervention required -> " +
								"Original Document File not deleted for VolBlockId = " + VolBlockId +
								" : Label = " + SMSSrcImgFile.m_sVolName +
								" : DocFile = " + SMSSrcImgFile.m_sFileName
						 		, handleToSMS.m_errStr , false, null);

						throw new JPISException ( SMSStat ,"ISCompactVolumeBlock_MT/DeleteFile" + 
								"\nFatal Error : Manual intervention required -> " +
								"Original Document File not deleted for VolBlockId = " + VolBlockId + 
								" : Label = " + SMSSrcImgFile.m_sVolName + 
								" : DocFile = " + SMSSrcImgFile.m_sFileName + " " + handleToSMS.m_errStr);
					}
					else
					{
						CPISGeneral.ErrorLog_MT(1,  SMSStat ,
								"ISDeleteImgFile_MT/DeleteFile" +
						 		"\nFatal Error : This is a warning message -> " +
								"Original Document File not deleted for VolBlockId = " + VolBlockId +
								" : Label = " + SMSSrcImgFile.m_sVolName +
								" : DocFile = " + SMSSrcImgFile.m_sFileName
						 		, handleToSMS.m_errStr , false, null);
					}
					}
				}
				
			}
			// the temporary image file name starts with "TT"
			String TempFileName=new String(ImgFileName.value);
			char[] arrImgFile=TempFileName.toCharArray();
			arrImgFile[0] = 'T';
			arrImgFile[1] = 'T';
			TempFileName=new String(arrImgFile);
			TempImgFilePath.value = TempImgFilePath.value.concat(TempFileName);
			
			//Fill struct for source image and VolBlockHeader
			CSMSFileStruct SMSSrcImgFile = new CSMSFileStruct();
			CSMSFileStruct SMSDestImgFile = new CSMSFileStruct();
			SMSSrcImgFile.SetAllAttributes(SMSFilePath.value,
												SMSLabel.value ,
												196609 ,
												0 , 
												VolBlockHeader ) ;
			
			//Fill struct for destination image and VolBlockHeader
			SMSDestImgFile.SetAllAttributes(TempImgFilePath.value,
												SMSLabel.value ,
												131074 ,
												OffsetInDest ,
												VolBlockHeader ) ;
			
			//Get size of source image
			JPDBInteger ImgFileSize=new JPDBInteger();
			int SMSStat = handleToSMS.GetFileSize(SMSSrcImgFile,ImgFileSize);
			if( SMSStat != 0 )
			{
				CPISGeneral.ErrorLog_MT(1,  SMSStat , "ISCompactVolumeBlock_MT/GetFileSize" , 
				 		 handleToSMS.m_errStr , false, null);
				throw new JPISException ( SMSStat , "ISCompactVolumeBlock_MT/GetFileSize : " + 
						handleToSMS.m_errStr) ; 
			}
			
		byte outData[] = new byte[VolBlockHeader];
			
			//Copy the volume block header
			SMSStat = handleToSMS.ReadFile(SMSSrcImgFile,outData);
			if( SMSStat != 0 )
			{
				CPISGeneral.ErrorLog_MT(1,  SMSStat , "ISCompactVolumeBlock_MT/ReadFile" , 
						 handleToSMS.m_errStr , false, null);
				throw new JPISException ( SMSStat , "ISCompactVolumeBlock_MT/ReadFile : " + 
						handleToSMS.m_errStr) ; 
			}
		
			SMSStat = handleToSMS.WriteFile(SMSDestImgFile,outData);
			if( SMSStat != 0 )
			{
				CPISGeneral.ErrorLog_MT(1,  SMSStat , "ISCompactVolumeBlock_MT/WriteFile" , 
						handleToSMS.m_errStr , false, null);
				throw new JPISException ( SMSStat , "ISCompactVolumeBlock_MT/WriteFile : " + 
						handleToSMS.m_errStr) ; 
			}
			OffsetInDest += VolBlockHeader ;	// Offset to be used for next Document to be written to image file
			
			// reset the SMS structure flag for Label and image
			SMSSrcImgFile.SetFileAttributes( SMSFilePath.value,SMSLabel.value,196609 );
			SMSDestImgFile.SetFileAttributes(TempImgFilePath.value,SMSLabel.value,196610 );

			int NoOfDocsInBlock = Array.getLength( DocList );
			int baseDocIndex = 0;
			int WriteSize = 0;
			
			// Copy each run of contiguous documents in one chunk
			for(int i=0; i<NoOfDocsInBlock; i++)
			{ 
				//Added to skip copying partial files
				if((DocList[i].m_nVolBlockOffset + DocList[i].m_nDocSize + DocHeader) > ImgFileSize.value)
					break;

				if(DocList[i].m_nVolBlockOffset == (DocList[baseDocIndex].m_nVolBlockOffset + WriteSize))		
				{
					WriteSize += (DocList[i].m_nDocSize + DocHeader);
					if(i < NoOfDocsInBlock-1) 
						continue;
					else
						lastDoc = true;
				}
				
				//Fill struct for source image and length
				SMSSrcImgFile.m_nOffset =  DocList[baseDocIndex].m_nVolBlockOffset ;
				SMSSrcImgFile.m_nSize = WriteSize;

				//Fill struct for destination image and length
				SMSDestImgFile.m_nSize = WriteSize;
				SMSDestImgFile.m_nOffset = OffsetInDest;
				SMSStat = handleToSMS.CopyFileChunk( SMSSrcImgFile , SMSDestImgFile ) ;
				if( SMSStat != 0 )
				{
					CPISGeneral.ErrorLog_MT(1,  SMSStat , "ISCompactVolumeBlock_MT/CopyFileChunk" , 
							handleToSMS.m_errStr , false, null);
					throw new JPISException ( SMSStat , "ISCompactVolumeBlock_MT/CopyFileChunk : " + 
							handleToSMS.m_errStr) ;
				}

				//Update
				OffsetInDest += WriteSize;
				WriteSize = (DocList[i].m_nDocSize + DocHeader);
				baseDocIndex  = i;

				if(i == NoOfDocsInBlock-1 && lastDoc == false)
				{
					//Fill struct for source image and length
					SMSSrcImgFile.m_nOffset =  DocList[baseDocIndex].m_nVolBlockOffset ;
					SMSSrcImgFile.m_nSize = WriteSize;

					//Fill struct for destination image and length
					SMSDestImgFile.m_nSize = WriteSize;
					SMSDestImgFile.m_nOffset = OffsetInDest;
					
					SMSStat = handleToSMS.CopyFileChunk( SMSSrcImgFile , SMSDestImgFile ) ; 
					if( SMSStat != 0 )
					{
						CPISGeneral.ErrorLog_MT(1,  SMSStat , "ISCompactVolumeBlock_MT/CopyFileChunk" , 
								handleToSMS.m_errStr , false, null);
						throw new JPISException ( SMSStat , "ISCompactVolumeBlock_MT/CopyFileChunk : " + 
								handleToSMS.m_errStr) ;
					}
					
					lastDoc = true;
				}
			}//end for

			if(lastDoc == false && NoOfDocsInBlock > 0)
			{
				//Fill struct for source image and length
				SMSSrcImgFile.m_nOffset =  DocList[baseDocIndex].m_nVolBlockOffset ;
				SMSSrcImgFile.m_nSize = WriteSize;

				//Fill struct for destination image and length
				SMSDestImgFile.m_nSize = WriteSize;
				SMSDestImgFile.m_nOffset = OffsetInDest;
				
				SMSStat = handleToSMS.CopyFileChunk( SMSSrcImgFile , SMSDestImgFile ) ; 
				if( SMSStat != 0 )
				{
					CPISGeneral.ErrorLog_MT(1,  SMSStat , "ISCompactVolumeBlock_MT/CopyFileChunk" , 
							handleToSMS.m_errStr , false, null);
					throw new JPISException ( SMSStat , "ISCompactVolumeBlock_MT/CopyFileChunk : " + 
							handleToSMS.m_errStr) ;
				}
			}
			
			}// end try
		
		catch(Exception e)
		{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(-1000 , JtsCode,
						"ISCompactVolumeBlock_MT/Exception" ,
						e.getMessage() ,false, null,e);
			message="ISCompactVolumeBlock_MT/Exception : " +e.getMessage();
			throw new JPISException (JtsCode ,message );
		}
		catch(Error er)
		{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(-1000 , JtsCode,
						"ISCompactVolumeBlock_MT/Error" ,
						er.getMessage() , false, null,er);
			message="ISCompactVolumeBlock_MT/Error : "+er.getMessage();
			throw new JPISException (JtsCode ,message );
		}
		
	}
}
