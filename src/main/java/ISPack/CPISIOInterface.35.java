package ISPack;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import Jdts.DataObject.JPDBISDoc;
import Jdts.DataObject.JPDBInteger;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;
import java.lang.reflect.Array;

public class CPISIOInterface implements JPISErrors, JPISConstants, SMSfOpenMode
{
	protected static void ISCompactVolumeBlock_MT(short VolumeId, short SiteId, int VolBlockId,  String VolBlockPath, JPDBISDoc[] DocList, CSMSRqstr handleToSMS,
			                       JPDBString ImgFileName, JPDBString SMSLabel, JPDBString SMSPath, short DocHeader, short VolBlockHeader,
								   short OldVolumeId, short DiskId, String Version) throws JPISException
	{
		boolean lastDoc = false;
		        
		       	String message = null;
			
			try 
			{
				         String FuncName = "ISCompactVolumeBlock_MT";
					                 boolean NameBuilt = CPISGeneral.BuildImageFileName(VolumeId, VolBlockId, SiteId, OldVolumeId, DiskId, Version, ImgFileName);

			if (NameBuilt == false)
			{
				CPISGeneral.ErrorLog_MT(3,-6001,FuncName+"/BuildImageFileName",
					"Conversion failed while building Image File Name", false, null);
				throw new JPISException(-6001, FuncName+"/BuildImageFileName : Conversion failed while building Image File Name");
			}

			JPDBString SMSFilePath = new JPDBString();
			int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);

			if (Stat != 0)
			{
				CPISGeneral.ErrorLog_MT(3,-6001,FuncName+"/ProcessSMSPath",  "Invalid SMS label length",
					false, null);
				throw new JPISException(-6001 ,FuncName+"/ProcessSMSPath : Invalid SMS label length");
			}

			SMSPath.value = new String(SMSFilePath.value);

			JPDBString TempImgFilePath = new JPDBString();
			TempImgFilePath.value = new String(SMSFilePath.value);

			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

			// The temporary image file name starts with "TT" instead of the first two characters
			String TempFileName = new String(ImgFileName.value);
			char[] arrImgFile = TempFileName.toCharArray();
			arrImgFile[0] = 'T';
			arrImgFile[1] = 'T';

		 	TempFileName = new String(arrImgFile);
			TempImgFilePath.value = TempImgFilePath.value.concat(TempFileName);

			CSMSFileStruct SMSSrcImgFile = new CSMSFileStruct();
			CSMSFileStruct SMSDestImgFile = new CSMSFileStruct();

			int OffsetInDest = 0;

			SMSSrcImgFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value,
		 		                               196609, 0, VolBlockHeader);
 
			SMSDestImgFile.SetAllAttributes(TempImgFilePath.value, SMSLabel.value,
										   131074, OffsetInDest, VolBlockHeader);
			
			//FOR COPYING THE VOLUME BLOCK HEADER
			
			JPDBInteger ImgFileSize = new JPDBInteger();

			int SMSStat = handleToSMS.GetFileSize(SMSSrcImgFile, ImgFileSize);

			if(SMSStat != 0)
			{
				CPISGeneral.ErrorLog_MT(1, SMSStat, FuncName+"/GetFileSize",
				handleToSMS.m_errStr, false, null);
				throw new JPISException(SMSStat, FuncName+"/GetFileSize : "+handleToSMS.m_errStr);
			}

			byte[] outData = new byte[VolBlockHeader];

			SMSStat = handleToSMS.ReadFile(SMSSrcImgFile, outData);

			if(SMSStat != 0)
			{
				CPISGeneral.ErrorLog_MT(1, SMSStat, FuncName+"/ReadFile",
				handleToSMS.m_errStr, false, null);
				throw new JPISException(SMSStat, FuncName+"/ReadFile : "+handleToSMS.m_errStr);
			}

			
			SMSStat = handleToSMS.WriteFile(SMSDestImgFile, outData);
				
			if(SMSStat != 0)
			{
				CPISGeneral.ErrorLog_MT(1, SMSStat, FuncName+"/WriteFile",
				handleToSMS.m_errStr, false, null);
				throw new JPISException(SMSStat, FuncName+"/WriteFile : "+handleToSMS.m_errStr);
			}	 

			OffsetInDest = OffsetInDest + VolBlockHeader;

			SMSSrcImgFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value,
										   196609);
			SMSDestImgFile.SetFileAttributes(TempImgFilePath.value, SMSLabel.value,
											196610);

			int NoOfDocsInBlock = Array.getLength(DocList); 

			//CALCULATION OF THE BASIC OFFSET AND SIZE INFORMATION FOR THE BIF FILE COPY OPERATION

			int baseDocIndex = 0;

			//THE LOCAL COUNTERS FOR HOLDING THE LENGTH OF BLOCK AVAILABLE TO READ/WRITE
			int WriteSize = 0; 

			for(int i = 0; i < NoOfDocsInBlock; i++)	
			{
					 // Stop at the first document that reaches beyond the end of the image file
					 if ((DocList[i].m_nVolBlockOffset + DocList[i].m_nDocSize + DocHeader) > ImgFileSize.value)
					 {
				 		break ;
					 }

					 // Contiguous documents are gathered into one chunk
					 if(DocList[i].m_nVolBlockOffset == (WriteSize + DocList[baseDocIndex].m_nVolBlockOffset)) 
					 {
					 		WriteSize = WriteSize + DocList[i].m_nDocSize + DocHeader;
					 		if(i < (NoOfDocsInBlock-1))
					 		{
						 		continue;
					 		}
					 		else 
							{
							 		lastDoc = true;
							}
					 } 

					 SMSSrcImgFile.m_nOffset = DocList[baseDocIndex].m_nVolBlockOffset;
					 SMSSrcImgFile.m_nSize = WriteSize;
			
					 SMSDestImgFile.m_nSize = WriteSize;
					 SMSDestImgFile.m_nOffset = OffsetInDest;

					 SMSStat = handleToSMS.CopyFileChunk(SMSSrcImgFile, SMSDestImgFile);	

					 if(SMSStat != 0)
					 {
						CPISGeneral.ErrorLog_MT(1, SMSStat, FuncName+"/CopyFileChunk",
			 			handleToSMS.m_errStr, false, null);
						throw new JPISException(SMSStat, FuncName+"/CopyFileChunk : "+handleToSMS.m_errStr);
					 }

					 OffsetInDest = OffsetInDest + WriteSize;
					 WriteSize = DocList[i].m_nDocSize + DocHeader;
					 baseDocIndex = i;

					 if(i == (NoOfDocsInBlock-1))
					 {
						 if(lastDoc != true)
				  		 {
				 			 SMSSrcImgFile.m_nOffset = DocList[baseDocIndex].m_nVolBlockOffset;
				 			 SMSSrcImgFile.m_nSize = WriteSize;
				 			
			 				SMSDestImgFile.m_nSize = WriteSize;
					 		SMSDestImgFile.m_nOffset = OffsetInDest;

					 		SMSStat = handleToSMS.CopyFileChunk(SMSSrcImgFile, SMSDestImgFile);
			
					 		if(SMSStat != 0)
					 		{
								CPISGeneral.ErrorLog_MT(1, SMSStat, FuncName+"/CopyFileChunk",
									handleToSMS.m_errStr, false, null);
				    			throw new JPISException(SMSStat, FuncName+"/CopyFileChunk : "+handleToSMS.m_errStr);
					 		}
				  			
				  			lastDoc = true;
				  		 }
					}				 
			} 
			
			// Copy the pending chunk left when the loop stopped early; an empty list copies nothing
			if(lastDoc != true && NoOfDocsInBlock > 0)
			{
		    	 SMSSrcImgFile.m_nOffset = DocList[baseDocIndex].m_nVolBlockOffset;
		     	 SMSSrcImgFile.m_nSize = WriteSize;
			
				 SMSDestImgFile.m_nSize = WriteSize;
				 SMSDestImgFile.m_nOffset = OffsetInDest;
				
				 SMSStat = handleToSMS.CopyFileChunk(SMSSrcImgFile, SMSDestImgFile);
				 if(SMSStat != 0) 
				 {
						CPISGeneral.ErrorLog_MT(1, SMSStat, FuncName+"/CopyFileChunk",
			    	 		handleToSMS.m_errStr, false, null);
						throw new JPISException(SMSStat, FuncName+"/CopyFileChunk : "+handleToSMS.m_errStr);
				 }
			}
	}	//END OF try
	catch(Exception e)
	{
		int JtsCode = -1000;

		CPISGeneral.ErrorLog_MT(-1000,JtsCode,"ISCompactVolumeBlock_MT/Exception",e.getMessage(), false, null, e);
		message = "ISCompactVolumeBlock_MT/Exception : " + e.getMessage();

		throw  new JPISException(JtsCode, message);
	}
	catch(Error er)
	{
		int JtsCode = -1000;

		CPISGeneral.ErrorLog_MT(-1000,JtsCode,"ISCompactVolumeBlock_MT/Error",er.getMessage(), false, null, er);
		message = "ISCompactVolumeBlock_MT/Error : " + er.getMessage();

		throw  new JPISException(JtsCode, message);
	}
	} //END OF ISCOMPACTVOLUMEBLOCK_MT
}
