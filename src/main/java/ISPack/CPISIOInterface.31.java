package ISPack;

import ISPack.ISUtil.JPDBRecoverDocData;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISGetDocString;
import ISPack.ISUtil.JPISRecoverDoc;
import ISPack.ISUtil.JPISRecoverVolBlock;
import Jdts.DataObject.JPDBShort;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;
import java.lang.reflect.Array;

//A generic interface for file IO operations on the network
public class CPISIOInterface implements JPISErrors, JPISConstants, SMSfOpenMode
{		
	protected static void ISGetDocString_MT(String SiteAddress, 
						      				short PortId, 
						     				String SMSLabel,
									    	String SMSFilePath, 
						      				int DocStart, 
						                    int FileSize,
						                    JPISGetDocString  DocString,
						                    JPDBShort   NoOfDocs)throws JPISException
	{
		CSMSRqstr hRemoteSMS = new CSMSRqstr();
		
		int count	= 0;
		int TagSize = 5;
		int nPosInBuff = 0;
		int nSearchBegPos = 0;
		boolean bRecIn	  = false;
		int BUFFER_SIZE = 634880;
		byte PartStr[] = null;
		byte ReadStr[] = null;
		byte TmpPartStr[] = null;
		int  ReadSize = 960;

		CSMSFileStruct SMSFile = new CSMSFileStruct();
			
		
		String str = new String();
		String message = null;
	
		try
		{
			
			String StrImaStart = new String("ISDOC");
			
			SMSFile.SetFileAttributes(SMSFilePath,SMSLabel,196609);
			ISConnectToRemoteSMS_MT(hRemoteSMS,SiteAddress,PortId,false,null);
			      
			while( (DocStart < FileSize) && ((FileSize-DocStart) >= BUFFER_SIZE) )
			{
				byte Buffer[] = new byte[BUFFER_SIZE];
				SMSFile.m_nSize   = BUFFER_SIZE;
				SMSFile.m_nOffset = DocStart;
				
				int SMSStat = hRemoteSMS.ReadFile(SMSFile,Buffer);
				if(SMSStat != 0)
				{
					String mess = new String(hRemoteSMS.m_errStr);
					CPISGeneral.ErrorLog_MT(1, SMSStat, "ISGetDocString_MT/ReadFile",hRemoteSMS.m_errStr, false, null);
					ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
					throw new JPISException(SMSStat,mess);
				}
					
				if(PartStr == null)
				{	
					PartStr = Buffer;	
				}
				else
				{
					TmpPartStr = new byte[PartStr.length + Buffer.length ];
					
					System.arraycopy(PartStr,0,TmpPartStr,0,PartStr.length);
					System.arraycopy(Buffer,0,TmpPartStr,PartStr.length,Buffer.length);

					PartStr = TmpPartStr;
				}
			
				int len = (PartStr.length) ;
				while(true) //till ReadSize bytes left
				{					
					try
					{
					  nPosInBuff = CPISGeneral.getBinaryStartIndex(PartStr, StrImaStart.getBytes(CImageServer.ISEncoding),
								nSearchBegPos);
					}
					catch(java.io.UnsupportedEncodingException e)
					{
						String mess = new StringBuilder("Encoding not supported :").append(e.getMessage()).toString();
						CPISGeneral.ErrorLog_MT(4, -6012, 
									"ISGetDocString_MT/getBinaryStartIndex",
									mess, false, null, e); 
						ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
						throw new JPISException(-6012,mess);
					}
					
					if(nPosInBuff == -1)
					{
						DocStart		+= ((len) - (TagSize))+1;
						PartStr			= null;
						nSearchBegPos = 0;
						nPosInBuff = 0;
						break;
					}
					else
					{
						nSearchBegPos	= nPosInBuff + (TagSize);
						DocStart		+= nPosInBuff;

						if(nSearchBegPos + (ReadSize)>len)
						{
							nSearchBegPos	= 0;
							nPosInBuff		= 0;
							PartStr = null;
							break;
						}
						JPISRecoverDoc recDoc = new JPISRecoverDoc();
						try
						{
							ReadStr = new byte[ReadSize];
							System.arraycopy(PartStr,nSearchBegPos,ReadStr,0,ReadSize);						
							CPISGeneral.ConvertByteArrayToRecoveryInfo(ReadStr,recDoc,new JPDBRecoverDocData());
						}
						catch(java.io.IOException e)
						{
							CPISGeneral.ErrorLog_MT(4, -6012, 
										"ISGetDocString_MT/ConvertByteArrayToRecoveryInfo",	
										"Exception occured while preparing Recovery info "
										+e.getMessage(), 
										false, null, e); 
							ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
							throw new JPISException(-6012,"Exception occured while preparing Recovery info "+e.getMessage());
						}
									
						str				= str.concat(recDoc.m_nDocIndex + "#" + recDoc.m_nDocSize + "#" + (DocStart) + ",");
						count++;
						DocStart += (TagSize + ReadSize);
						nSearchBegPos	= nSearchBegPos+ReadSize;
	
						if(nSearchBegPos + recDoc.m_nDocSize >= len)
						{
														
							PartStr = null;
							nSearchBegPos	= 0;
							nPosInBuff = 0;
							DocStart += recDoc.m_nDocSize;
							
							break;
						}
						else
						{
							DocStart += recDoc.m_nDocSize;						
							nPosInBuff += (TagSize + ReadSize + recDoc.m_nDocSize);
							byte[] TmpBuff = new byte[PartStr.length - (nPosInBuff)];
							System.arraycopy(PartStr,nPosInBuff,TmpBuff,0,TmpBuff.length);
							len=len-nPosInBuff;
							PartStr = TmpBuff;
							nSearchBegPos	= 0;
							nPosInBuff	= 0;
							len=(PartStr.length);
						}
					}
				}				
			}
		
			
			if( (DocStart<FileSize) && ((FileSize-DocStart)< (BUFFER_SIZE)) )
			{	
				byte Buffer[] = new byte[FileSize-DocStart];
				SMSFile.m_nOffset = DocStart;
				SMSFile.m_nSize   = FileSize-DocStart;
				
				int SMSStat = hRemoteSMS.ReadFile(SMSFile,Buffer);
				if(SMSStat != 0)
				{
					
					CPISGeneral.ErrorLog_MT(1, SMSStat, "ISGetDocString_MT/ReadFile", hRemoteSMS.m_errStr, false, null);
					ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
					throw new JPISException(SMSStat,hRemoteSMS.m_errStr);
				}
					
				if(PartStr == null)
				{
					
					PartStr = Buffer;		
				}
				else //buff + ReadLength
				{
					TmpPartStr = new byte[PartStr.length + Buffer.length ];	
					System.arraycopy(PartStr,0,TmpPartStr,0,PartStr.length);
					System.arraycopy(Buffer,0,TmpPartStr,PartStr.length,Buffer.length);
					PartStr = TmpPartStr;
				}
			
				int  len = PartStr.length;
				while(true)
				{					

					try 
					{
						nPosInBuff = CPISGeneral.getBinaryStartIndex(PartStr,StrImaStart.getBytes(CImageServer.ISEncoding),
								nSearchBegPos);
					}
					catch(java.io.UnsupportedEncodingException e)
					{
						String mess = new StringBuilder("Encoding not supported :").append(e.getMessage()).toString();
						CPISGeneral.ErrorLog_MT(4, -6012, 
									"ISGetDocString_MT/getBinaryStartIndex",
									mess, false, null, e);
						ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null); 
						throw new JPISException(-6012,mess);					
					}
					
					if(nPosInBuff == -1)
					{
						DocStart	+= len;
						nSearchBegPos = 0;
						nPosInBuff = 0;
						
						break;
					}
					else
					{
						DocStart			+= nPosInBuff;
						nSearchBegPos = nPosInBuff + TagSize;
						
						JPISRecoverDoc recDoc = new JPISRecoverDoc();
						try
						{
							ReadStr = new byte[ReadSize];
							
							System.arraycopy(PartStr,nSearchBegPos,ReadStr,0,ReadSize);
							CPISGeneral.ConvertByteArrayToRecoveryInfo(ReadStr,recDoc,new JPDBRecoverDocData());							
						}
						catch(java.io.IOException e)
						{
							CPISGeneral.ErrorLog_MT(4, -6012, 
										"ISGetDocString_MT/ConvertByteArrayToRecoveryInfo",	
										"Exception occured while preparing Recovery info "
										+e.getMessage(),
										false, null, e);

							ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
							throw new JPISException(-6012,"Exception occured while preparing Recovery info "+e.getMessage());
						}
									
						str				= str.concat(recDoc.m_nDocIndex + "#" + recDoc.m_nDocSize + "#" + (DocStart) + ",");
						count++;
						DocStart += (ReadSize + recDoc.m_nDocSize + TagSize);
						nPosInBuff += (TagSize + ReadSize + recDoc.m_nDocSize);						
						if(nPosInBuff >= len)
						{
							break;
						}
						else
						{
							len=len-nPosInBuff;
							byte[] TmpBuff = new byte[PartStr.length - (nPosInBuff)];
							System.arraycopy(PartStr,nPosInBuff,TmpBuff,0,TmpBuff.length);
							PartStr = TmpBuff;
							len=(PartStr.length);
							nSearchBegPos	= 0;
							nPosInBuff	= 0;
						}
					}				
				}				
			}
			
			DocString.m_strDocString = new String(str);
			DocString.m_nNextDocStart = DocStart;
			NoOfDocs.value		= (short)count;
		
			ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
		
		}
			
		catch(java.lang.Exception e)
		{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISGetDocString_MT/Exception", e.getMessage(), false, null, e);
			message = new StringBuilder("ISGetDocString_MT/Exception : ").append(e.getMessage()).toString();
			if(hRemoteSMS != null)
			{	
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
			}
			throw new JPISException(JtsCode,message);
		}
		
		catch(java.lang.Error er)
		{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISGetDocString_MT/Error", er.getMessage(), false, null, er);
			message = new StringBuilder("ISGetDocString_MT/Error : ").append(er.getMessage()).toString();
			
			if(hRemoteSMS != null)
			{	
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
			}
			throw new JPISException(JtsCode,message);
		}
}

	protected static void  ISRenameVolume_MT(short   VolumeId,
									   int   VolBlockId,
									   short   SiteId,
									   String  VolBlockPath,
									   String   SiteAddress,
									   short   PortId,
									   String  NewVolumeName,
									   CSMSRqstr handleToSMS,
									   String Version)throws JPISException
	{
		JPDBString ImgFileName = new JPDBString();
		
		String message = null;
	
		try
		{		
			if(!CPISGeneral.BuildImageFileName(VolumeId,VolBlockId,SiteId,(short)0,(short)0,Version,ImgFileName))
			{
				CPISGeneral.ErrorLog_MT(3, -6001,
								"ISRenameVolume_MT", "Conversion failed while building Image File name", false, null);
				throw new JPISException(-6001, "Conversion failed while building Image File name");
			}
		
			JPDBString SMSLabel = new JPDBString();
			JPDBString SMSFilePath = new JPDBString();
		
			int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
			if(Stat!=0)
			{
				CPISGeneral.ErrorLog_MT(3, -6001, 
								"ISRenameVolume_MT", "Invalid SMS label length", false, null);
				throw new JPISException(-6001, "Invalid SMS label length");
			}
			
			//Get the volblock header size depending on Release Version
			short VolBlockHeader;
			if(Version.trim().equals("3.0"))				
			{
				VolBlockHeader = 112;
			}
			else if(Version.trim().equals("3.5") || Version.trim().equals("4.0"))
			{
				VolBlockHeader = 433;
			}
			else
			{
				VolBlockHeader = 0;
			}
		
			//Get at the volblock file
			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
			CSMSFileStruct SMSFile = new CSMSFileStruct();
			SMSFile.SetAllAttributes(SMSFilePath.value,SMSLabel.value,196609,0,VolBlockHeader);
			
			//If this is a legacy server , then there is no info for us to read/write, so just do nothing in this function
			if(!Version.trim().equals("2.0"))
			{
				//Read the volume block 
				byte VolBlockData[] = new byte[VolBlockHeader];
				int SMSStat = handleToSMS.ReadFile(SMSFile,VolBlockData);
				if(SMSStat != 0)
				{
					CPISGeneral.ErrorLog_MT(1, SMSStat, "ISRenameVolume_MT/ReadFile", handleToSMS.m_errStr, false, null);
					throw new JPISException(SMSStat,"ISRenameVolume_MT/ReadFile : "+handleToSMS.m_errStr);
				}
			
				//convert the volume info
				JPISRecoverVolBlock VolBlkInfo = new JPISRecoverVolBlock();
				try
				{
					CPISGeneral.ConvertByteArrayToVolBlockInfo(VolBlockData,VolBlkInfo,Version);
				}
				catch(java.io.IOException e)
				{
					CPISGeneral.ErrorLog_MT(3, -6012, 
									"ISRenameVolume_MT/ConvertByteArrayToVolBlockInfo",
									"Exception occured while preparing VolBlock info "+e.getMessage(), false, null, e);
					throw new JPISException(-6012, 
									"ISRenameVolume_MT/ConvertByteArrayToVolBlockInfo : Exception occured while preparing VolBlock info "+e.getMessage());
				}
				//set the new volume name
				VolBlkInfo.m_strVolumeName = new String(NewVolumeName);
				//Write back the new vol block info
				SMSFile.SetAllAttributes(SMSFilePath.value,SMSLabel.value, 196610, 0,VolBlockHeader);
			
				byte byteVolBlkInfo[];	
				try
				{
					//convert back the volinfo
					byteVolBlkInfo = CPISGeneral.ConvertVolBlockInfoToByteArray(VolBlkInfo,Version);
					if(Array.getLength(byteVolBlkInfo) != VolBlockHeader)
					{
						CPISGeneral.ErrorLog_MT(3, -6001, 
										"ISRenameVolume_MT/ConvertVolBlockInfoToByteArray",
										"Recovery info data not build properly", false, null);
						throw new JPISException(-6001, 
										"ISRenameVolume_MT/ConvertVolBlockInfoToByteArray : Recovery info data not build properly");
					}
				}
				catch(java.io.IOException ISExcep)
				{
					CPISGeneral.ErrorLog_MT( 3, -6012,
										"ISRenameVolume_MT/ConvertVolBlockInfoToByteArray",
										"Exception occured while preparing Recovery info data "+ISExcep.getMessage(), false, null, ISExcep);
					throw new JPISException(-6012, 
										"ISRenameVolume_MT/ConvertVolBlockInfoToByteArray : Exception occured while preparing Recovery info data "+ISExcep.getMessage());
				}
				SMSStat = handleToSMS.WriteFile(SMSFile,byteVolBlkInfo);
				if(SMSStat != 0)
				{
					CPISGeneral.ErrorLog_MT(1, SMSStat, "ISRenameVolume_MT/WriteFile", handleToSMS.m_errStr, false, null);
					throw new JPISException(SMSStat,"ISRenameVolume_MT/WriteFile : "+handleToSMS.m_errStr);
				}
			}
		}
		catch(java.lang.Exception e)
		{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISRenameVolume_MT/Exception", e.getMessage(), false, null, e);
			message = new StringBuilder("ISRenameVolume_MT/Exception : ").append(e.getMessage()).toString();
			throw new JPISException(JtsCode,message);
		}
		
		catch(java.lang.Error er)
		{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISRenameVolume_MT/Error", er.getMessage(), false, null, er);
			message = new StringBuilder("ISRenameVolume_MT/Error : ").append(er.getMessage()).toString();
			throw new JPISException(JtsCode,message);
		}
	}

}
