package ISPack;

import ISPack.ISUtil.JPDBRecoverDocData;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISRecoverDoc;
import ISPack.ISUtil.JPISRecoverVolBlock;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Array;

public class CPISIOInterface implements JPISErrors, JPISConstants, SMSfOpenMode
{
	protected static void ISCreateIntermediateVolBlock(short VolumeId,short RepSite,JPISRecoverVolBlock RemoteVolBlockInfo,String RemoteSiteAdd,short PortId,int VolBlockId,String Version)throws JPISException
	{
		CSMSRqstr hRemoteSMS = null;
		JPDBString ImgFileName = new JPDBString();
		if(!CPISGeneral.BuildImageFileName(VolumeId,VolBlockId,RepSite,(short)0,(short)0,Version,ImgFileName))
		{
			CPISGeneral.ErrorLog(3,-6001,"ISCreateIntermediateVolBlock","Conversion failed while building Image File name");
			throw CImageServer.oExcep;
		}

		// SMS specific data
		JPDBString SMSLabel = new JPDBString();
		JPDBString SMSFilePath = new JPDBString();
		int Stat = CPISGeneral.ProcessSMSPath(RemoteVolBlockInfo.m_strDefVolumePath,SMSLabel,SMSFilePath);
		if(Stat != 0)
		{
			CPISGeneral.ErrorLog(3,-6001,"ISCreateIntermediateVolBlock","Invalid SMS label length");
			throw CImageServer.oExcep;
		}
		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
		// Get volume block info data into a byte array
		byte[] inData;
		try
		{
			inData = CPISGeneral.ConvertVolBlockInfoToByteArray(RemoteVolBlockInfo,Version);
			if(Array.getLength(inData) != 433)
			{
				CPISGeneral.ErrorLog(3,-6001,"ISCreateIntermediateVolBlock/ConvertVolBlockInfoToByteArray","Recovery info data not build properly");
				throw CImageServer.oExcep;
			}
		}
		catch(IOException ISExcep)
		{
				CPISGeneral.ErrorLog(3,-6012,"ISCreateIntermediateVolBlock/ConvertVolBlockInfoToByteArray","Exception occured while building recovery info data "+ISExcep.getMessage());
				throw CImageServer.oExcep;
		}

		CSMSFileStruct SMSImgFile = new CSMSFileStruct();
		SMSImgFile.SetAllAttributes(SMSFilePath.value,SMSLabel.value,65536,0,433);
		// Fail if the client is not connected to SMS
		short ClientSite = CImageServer.oClientSite.getClientSite();
		if(ClientSite <= 0)
		{
			CPISGeneral.ErrorLog(3,-6013,"ISCreateIntermediateVolBlock","Client not connected to SMS");
			throw CImageServer.oExcep;
		}
		if(ClientSite != RepSite)
		{
			// Create a temporary smsrqstr connection
			hRemoteSMS = new CSMSRqstr();
			ISConnectToRemoteSMS(hRemoteSMS,RemoteSiteAdd,PortId);
			// Now create a volume block on remote site
			int SMSStat = hRemoteSMS.WriteFile(SMSImgFile,inData);
			if(SMSStat != 0)
			{
				switch(SMSStat)
				{
					case 80:
						// Retry the write with another open mode
						SMSImgFile.m_nOpenMode = 196609;
						SMSStat = hRemoteSMS.WriteFile(SMSImgFile,inData);
						if(SMSStat != 0)
						{
							String mess = new String(hRemoteSMS.m_errStr);
							ISDisconnectFromRemoteSMS(hRemoteSMS);
							CPISGeneral.ErrorLog(1,SMSStat,"ISCreateIntermediateVolBlock/WriteFile",mess);
							throw CImageServer.oExcep;
						}
						break;
					default:
						String mess = new String(hRemoteSMS.m_errStr);
						ISDisconnectFromRemoteSMS(hRemoteSMS);
						CPISGeneral.ErrorLog(1,SMSStat,"ISCreateIntermediateVolBlock/WriteFile",mess);
						throw CImageServer.oExcep;
				}
			}
			ISDisconnectFromRemoteSMS(hRemoteSMS);
		}
		else
		{
			int SMSStat = CImageServer.hSMS.WriteFile(SMSImgFile,inData);
			if(SMSStat != 0)
			{
				switch(SMSStat)
				{
					case 80:
						// Retry the write with another open mode
						SMSImgFile.m_nOpenMode = 196609;
						SMSStat = CImageServer.hSMS.WriteFile(SMSImgFile,inData);
						if(SMSStat != 0)
						{
							CPISGeneral.ErrorLog(1,SMSStat,"ISCreateIntermediateVolBlock/WriteFile",CImageServer.hSMS.m_errStr);
							throw CImageServer.oExcep;
						}
						break;
					default:
						CPISGeneral.ErrorLog(1,SMSStat,"ISCreateIntermediateVolBlock",CImageServer.hSMS.m_errStr);
						throw CImageServer.oExcep;
				}// End of switch statement
			}
		}
	}// End of ISCreateIntermediateVolBlock
	// Function to add a document to the intermediate storage
	protected void ISAddDoc1(short VolumeId,short HomeSite,int VolBlockId,String VolBlockPath,JPISRecoverDoc DocInfo,JPDBRecoverDocData DocDBInfo,String FileName,int DocOffset, String HomeAdd, short HomePort,String Version)throws JPISException
	{
		CSMSRqstr hRemoteSMS = null;
		JPDBString ImgFileName = new JPDBString();
		// Build image file name
		if(!CPISGeneral.BuildImageFileName(VolumeId,VolBlockId,HomeSite,(short)0,(short)0,Version,ImgFileName))
		{
			CPISGeneral.ErrorLog(3,-6001,"ISAddDoc1","Conversion failed while building Image File name");
			throw CImageServer.oExcep;
		}
		// SMS specific path
		JPDBString SMSLabel = new JPDBString();
		JPDBString SMSFilePath = new JPDBString();
		int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath,SMSLabel,SMSFilePath);
		if(Stat != 0)
		{
			CPISGeneral.ErrorLog(3,-6001,"ISAddDoc1","Invalid SMS label length");
			throw CImageServer.oExcep;
		}
		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
		short ClientSite = CImageServer.oClientSite.getClientSite();
		if(ClientSite <= 0)
		{
			CPISGeneral.ErrorLog(3,-6013,"ISAddDoc1","Client not connected to SMS");
			throw CImageServer.oExcep;
		}
		int lWriteOffset = DocOffset;
		int lDocSize = DocInfo.m_nDocSize;
		int lRecoverSize = 965;
		byte[] recData;
		try
		{
			recData = CPISGeneral.ConvertRecoveryInfoToByteArray(DocInfo,DocDBInfo);
			if(Array.getLength(recData) != lRecoverSize)
			{
				CPISGeneral.ErrorLog(3,-6001,"ISAddDoc1","Recovery info data not build properly");
				throw CImageServer.oExcep;
			}
		}
		catch(IOException ISExcep)
		{
			CPISGeneral.ErrorLog(3,-6012,"ISAddDoc1","Exception occured while building recovery info data "+ISExcep.getMessage());
			throw CImageServer.oExcep;
		}
		catch(NullPointerException e)
		{
			CPISGeneral.ErrorLog(3,-6020,"ISAddDoc1","Null values while parsing recovery info");
			throw CImageServer.oExcep;
		}
		int lStat;
		// Get the file descriptor and check for the file size
		File hFile = new File(FileName);
		FileInputStream freadStream;
		try
		{
			freadStream = new FileInputStream(hFile);
		}
		catch(FileNotFoundException ISExcep)
		{
			CPISGeneral.ErrorLog(4,-7000,"ISAddDoc1","File not found "+ISExcep.getMessage());
			throw CImageServer.oExcep;
		}
		if(lDocSize != hFile.length())
		{
			CPISGeneral.ErrorLog(4,-7000,"ISAddDoc1","Size of File to be added has been changed during operation");
			throw CImageServer.oExcep;
		}
		// SMS File Structure
		CSMSFileStruct SMSFile = new CSMSFileStruct();
		SMSFile.SetFileAttributes(SMSFilePath.value,SMSLabel.value,196610);
		if(ClientSite == HomeSite)
		{
			// Now read data in chunks, leaving room for the recovery info at the start
			
			lWriteOffset += lRecoverSize;
			while(lDocSize >= 634880)
			{
				try
				{
					byte[] inData = new byte[634880];
					lStat = readDataFromFile(freadStream,inData);
					if(lStat != 634880)
					{
						CPISGeneral.ErrorLog(4,-7000,"ISAddDoc1","Unable to read data from the File");
						freadStream.close();
						throw CImageServer.oExcep;
					}
					// Write data to the intermediate site
					SMSFile.m_nOffset = lWriteOffset;
					SMSFile.m_nSize = 634880;
					
					int SMSStat = CImageServer.hSMS.WriteFile(SMSFile,inData);
					if(SMSStat != 0)
					{
						CPISGeneral.ErrorLog(1,SMSStat,"ISAddDoc1/WriteFile",CImageServer.hSMS.m_errStr);
						freadStream.close();
						throw CImageServer.oExcep;
					}
					lWriteOffset += 634880;
					lDocSize -= 634880;
				}
				catch(IOException ISExcep)
				{
					CPISGeneral.ErrorLog(4,-6012,"ISAddDoc1","Exception occured while reading from the file "+ISExcep.getMessage());
					throw CImageServer.oExcep;
				}
			} // while
			// Now read the remaining part of the document
			if(lDocSize > 0 && lDocSize < 634880)
			{
				byte[] inData = new byte[lDocSize];
				
				try
				{
					lStat = readDataFromFile(freadStream,inData);
					if(lStat != lDocSize)
					{
						CPISGeneral.ErrorLog(4,-7000,"ISAddDoc1","Unable to read data from the File");
						freadStream.close();
						throw CImageServer.oExcep;
					}
					// Write data to the intermediate site
					SMSFile.m_nOffset = lWriteOffset;
					SMSFile.m_nSize = lDocSize;
					
					int SMSStat = CImageServer.hSMS.WriteFile(SMSFile,inData);
					if(SMSStat != 0)
					{
						CPISGeneral.ErrorLog(1,SMSStat,"ISAddDoc1/WriteFile",CImageServer.hSMS.m_errStr);
						freadStream.close();
						throw CImageServer.oExcep;
					}
				}
				catch(IOException ISExcep)
				{
					CPISGeneral.ErrorLog(4,-6012,"ISAddDoc1","Exception occured while reading from the file "+ISExcep.getMessage());
					throw CImageServer.oExcep;
				}
			} // if
			// Now add the doc info data to the site
			SMSFile.m_nOffset = DocOffset;
			SMSFile.m_nSize = lRecoverSize;
			
			int SMSStat = CImageServer.hSMS.WriteFile(SMSFile,recData);
			if(SMSStat != 0)
			{
				CPISGeneral.ErrorLog(1,SMSStat,"ISAddDoc1/WriteFile",CImageServer.hSMS.m_errStr);
				throw CImageServer.oExcep;
			}
		}
		else
		{
			// Create a temporary smsrqstr connection
			hRemoteSMS = new CSMSRqstr();
			ISConnectToRemoteSMS(hRemoteSMS,HomeAdd,HomePort);
			// Now read data in chunks, leaving room for the recovery info at the start
			
			lWriteOffset += lRecoverSize;
			while(lDocSize >= 634880)
			{
				try
				{
					byte[] inData = new byte[634880];
					lStat = readDataFromFile(freadStream,inData);
					if(lStat != 634880)
					{
						ISDisconnectFromRemoteSMS(hRemoteSMS);
						CPISGeneral.ErrorLog(4,-7000,"ISAddDoc1","Unable to read data from the File");
						freadStream.close();
						throw CImageServer.oExcep;
					}
					// Write data to the intermediate site
					SMSFile.m_nOffset = lWriteOffset;
					SMSFile.m_nSize = 634880;
					
					int SMSStat = hRemoteSMS.WriteFile(SMSFile,inData);
					if(SMSStat != 0)
					{
						String mess = new String(hRemoteSMS.m_errStr);
						ISDisconnectFromRemoteSMS(hRemoteSMS);
						CPISGeneral.ErrorLog(1,SMSStat,"ISAddDoc1/WriteFile",mess);
						freadStream.close();
						throw CImageServer.oExcep;
					}
					lWriteOffset += 634880;
					lDocSize -= 634880;
				}
				catch(IOException ISExcep)
				{
					ISDisconnectFromRemoteSMS(hRemoteSMS);
					CPISGeneral.ErrorLog(4,-6012,"ISAddDoc1","Exception occured while reading from the file "+ISExcep.getMessage());
					throw CImageServer.oExcep;
				}
			} // while
			// Now read the remaining part of the document
			if(lDocSize > 0 && lDocSize < 634880)
			{
				byte[] inData = new byte[lDocSize];
				
				try
				{
					lStat = readDataFromFile(freadStream,inData);
					if(lStat != lDocSize)
					{
						ISDisconnectFromRemoteSMS(hRemoteSMS);
						CPISGeneral.ErrorLog(4,-7000,"ISAddDoc1","Unable to read data from the File");
						freadStream.close();
						throw CImageServer.oExcep;
					}
					// Write data to the intermediate site
					SMSFile.m_nOffset = lWriteOffset;
					SMSFile.m_nSize = lDocSize;
					
					int SMSStat = hRemoteSMS.WriteFile(SMSFile,inData);
					if(SMSStat != 0)
					{
						String mess = new String(hRemoteSMS.m_errStr);
						ISDisconnectFromRemoteSMS(hRemoteSMS);
						CPISGeneral.ErrorLog(1,SMSStat,"ISAddDoc1/WriteFile",mess);
						freadStream.close();
						throw CImageServer.oExcep;
					}
				}
				catch(IOException ISExcep)
				{
					ISDisconnectFromRemoteSMS(hRemoteSMS);
					CPISGeneral.ErrorLog(4,-6012,"ISAddDoc1","Exception occured while reading from the file "+ISExcep.getMessage());
					throw CImageServer.oExcep;
				}
			} // if
			// Now add the doc info data to the site
			SMSFile.m_nOffset = DocOffset;
			SMSFile.m_nSize = lRecoverSize;
			
			int SMSStat = hRemoteSMS.WriteFile(SMSFile,recData);
			if(SMSStat != 0)
			{
				String mess = new String(hRemoteSMS.m_errStr);
				ISDisconnectFromRemoteSMS(hRemoteSMS);
				CPISGeneral.ErrorLog(1,SMSStat,"ISAddDoc1/WriteFile",mess);
				throw CImageServer.oExcep;
			}
			// close the connection
			ISDisconnectFromRemoteSMS(hRemoteSMS);
		}
		// Close the file
		try
		{
			freadStream.close();
		}
		catch(IOException ISExcep)
		{
			CPISGeneral.ErrorLog(4,-6012,"ISAddDoc1","Exception occured while closing the file "+ISExcep.getMessage());
			throw CImageServer.oExcep;
		}
	}// End of ISAddDoc1
	protected void ISCreateIntermediateVolBlock1(short VolumeId,short RepSite,JPISRecoverVolBlock RemoteVolBlockInfo,String RemoteSiteAdd,short PortId,int VolBlockId,String Version)throws JPISException
	{
		CSMSRqstr hRemoteSMS = null;
		JPDBString ImgFileName = new JPDBString();
		if(!CPISGeneral.BuildImageFileName(VolumeId,VolBlockId,RepSite,(short)0,(short)0,Version,ImgFileName))
		{
			CPISGeneral.ErrorLog(3,-6001,"ISCreateIntermediateVolBlock1","Conversion failed while building Image File name");
			throw CImageServer.oExcep;
		}

		// SMS specific data
		JPDBString SMSLabel = new JPDBString();
		JPDBString SMSFilePath = new JPDBString();
		int Stat = CPISGeneral.ProcessSMSPath(RemoteVolBlockInfo.m_strDefVolumePath,SMSLabel,SMSFilePath);
		if(Stat != 0)
		{
			CPISGeneral.ErrorLog(3,-6001,"ISCreateIntermediateVolBlock1","Invalid SMS label length");
			throw CImageServer.oExcep;
		}
		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
		// Get volume block info data into a byte array
		byte[] inData;
		// Header size depends on the version
		short VolBlockHeader = 0;
		if(Version.trim().equals("3.0"))
			VolBlockHeader = 112;
		else if(Version.trim().equals("3.5"))
			VolBlockHeader = 433;
		else
			VolBlockHeader = 0;
		
		if(!Version.trim().equals("2.0"))
		{
		
			try
			{
				inData = CPISGeneral.ConvertVolBlockInfoToByteArray(RemoteVolBlockInfo,Version);
				if(Array.getLength(inData) != VolBlockHeader)
				{
					CPISGeneral.ErrorLog(3,-6001,"ISCreateIntermediateVolBlock1","Recovery info data not build properly");
					throw CImageServer.oExcep;
				}
			}
			catch(IOException ISExcep)
			{
					CPISGeneral.ErrorLog(3,-6012,"ISCreateIntermediateVolBlock1","Exception occured while building recovery info data "+ISExcep.getMessage());
					throw CImageServer.oExcep;
			}

			CSMSFileStruct SMSImgFile = new CSMSFileStruct();
			SMSImgFile.SetAllAttributes(SMSFilePath.value,SMSLabel.value,65536,0,VolBlockHeader);
			// Fail if the client is not connected to SMS
			short ClientSite = CImageServer.oClientSite.getClientSite();
			if(ClientSite <= 0)
			{
				CPISGeneral.ErrorLog(3,-6013,"ISCreateIntermediateVolBlock1","Client not connected to SMS");
				throw CImageServer.oExcep;
			}
			if(ClientSite != RepSite)
			{
				// Create a temporary smsrqstr connection
				hRemoteSMS = new CSMSRqstr();
				ISConnectToRemoteSMS(hRemoteSMS,RemoteSiteAdd,PortId);
				// Now create a volume block on remote site
				int SMSStat = hRemoteSMS.WriteFile(SMSImgFile,inData);
				if(SMSStat != 0)
				{
					switch(SMSStat)
					{
						case 80:
							// Retry the write with another open mode
							SMSImgFile.m_nOpenMode = 196609;
							SMSStat = hRemoteSMS.WriteFile(SMSImgFile,inData);
							if(SMSStat != 0)
							{
								String mess = new String(hRemoteSMS.m_errStr);
								CPISGeneral.ErrorLog(1,SMSStat,"ISCreateIntermediateVolBlock1/WriteFile",mess);
								ISDisconnectFromRemoteSMS(hRemoteSMS);
								throw CImageServer.oExcep;
							}
							break;
						default:
							String mess = new String(hRemoteSMS.m_errStr);
							CPISGeneral.ErrorLog(1,SMSStat,"ISCreateIntermediateVolBlock1/WriteFile",mess);
							ISDisconnectFromRemoteSMS(hRemoteSMS);
							throw CImageServer.oExcep;
					}
				}
				ISDisconnectFromRemoteSMS(hRemoteSMS);
			}
			else
			{
				int SMSStat = CImageServer.hSMS.WriteFile(SMSImgFile,inData);
				if(SMSStat != 0)
				{
					switch(SMSStat)
					{
						case 80:
							// Retry the write with another open mode
							SMSImgFile.m_nOpenMode = 196609;
							SMSStat = CImageServer.hSMS.WriteFile(SMSImgFile,inData);
							if(SMSStat != 0)
							{
								CPISGeneral.ErrorLog(1,SMSStat,"ISCreateIntermediateVolBlock1/WriteFile",CImageServer.hSMS.m_errStr);
								throw CImageServer.oExcep;
							}
							break;
						default:
							CPISGeneral.ErrorLog(1,SMSStat,"ISCreateIntermediateVolBlock",CImageServer.hSMS.m_errStr);
							throw CImageServer.oExcep;
					}// End of switch statement
				}
			}
		}
	}
}
