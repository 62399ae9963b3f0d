package ISPack;

import ISPack.ISUtil.JPDBRecoverDocData;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISIsIndex;
import ISPack.ISUtil.JPISRecoverDoc;
import ISPack.ISUtil.JPISRecoverSite;
import ISPack.ISUtil.JPISRecoverVolBlock;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;

/**
 * Performs I/O operations on SMS files
 */

public class CPISIOInterface implements JPISErrors,JPISConstants,SMSfOpenMode
{
	/**
	 * adds document to Local SMS or Remote SMS. 
	 * @param  VolumeId	Volume Id, document to be added.
	 * @param  HomeSite	Volblock's home site.
	 * @param  VolBlockId	Volblock Id.
	 * @param  VolBlockPath	SMS path info of Volblock.
	 * @param  DocInfo	Document info.
	 * @param  DocDBInfo	All database-related info of documents.
	 * @param  Buf 		Image data in  the form of byte array.
	 * @param  DocOffset	Offset of  Image Document in image file.
	 * @param  HomeAdd	Host address of Volblock's home site.
	 * @param  HomePort	Port of Volblock's home site.
	 * @param  Version 	Specifies the version of new doc.

	 * @throws JPISException	To handle <TT>error</TT>
	 * @see ISUtil.JPDBRecoverDocData
	 * @see ISUtil.JPISRecoverDoc
	 */
	protected void ISAddDocFromBuffer1(short VolumeId,
		short HomeSite,
		int VolBlockId,
		String VolBlockPath,
		JPISRecoverDoc DocInfo,
		JPDBRecoverDocData DocDBInfo,
		byte Buf[],
		int DocOffset,
		String HomeAdd,
		short HomePort,
		String Version)
			throws ISPack.ISUtil.JPISException
	{
		CSMSRqstr hRemoteSMS=null;
		JPDBString ImgFileName,SMSLabel,SMSFilePath;
		CSMSFileStruct SMSFile;
		byte RecoverData[];
		int SMSStat,Stat;
		short ClientSite;
		int DocSize,RecoverSize,WriteOffset;
		String mess;
		
		// Building Image File Name
		ImgFileName=new JPDBString();
		if(!CPISGeneral.BuildImageFileName(VolumeId,
						VolBlockId,
						HomeSite,
						(short)0,
						(short)0,
						Version,
						ImgFileName))
		{
			CPISGeneral.ErrorLog(3,-6001,"ISAddDocFromBuffer1","Conversion failed while building Image File name");
			throw CImageServer.oExcep;
		}

		// Building SMS Label and File Path
		SMSLabel=new JPDBString(); SMSFilePath=new JPDBString();
		Stat=CPISGeneral.ProcessSMSPath(VolBlockPath,SMSLabel,SMSFilePath);
		if(Stat!=0)
		{
			CPISGeneral.ErrorLog(3,-6001,"ISAddDocFromBuffer1","Invalid SMS label length");
			throw CImageServer.oExcep;
		}
		SMSFilePath.value=SMSFilePath.value.concat(ImgFileName.value);

		// Reading Site Id
		ClientSite=CImageServer.oClientSite.getClientSite();
		if(ClientSite<=0)
		{
			CPISGeneral.ErrorLog(3,-6013,"ISAddDocFromBuffer1","Client not connected to SMS");
			throw CImageServer.oExcep;
		}
		//Write Image Data
		WriteOffset=DocOffset; DocSize=DocInfo.m_nDocSize;
		RecoverSize=965;
				
		// Converting Recovery Information to SMS Specific Format

		try
		{
			RecoverData=CPISGeneral.ConvertRecoveryInfoToByteArray(DocInfo,DocDBInfo);
			if(Array.getLength(RecoverData)!=RecoverSize)
			{
				CPISGeneral.ErrorLog(3,-6001,"ISAddDocFromBuffer1","Recovery info data not build properly");
				throw CImageServer.oExcep;
			}
		}
		catch(java.io.IOException ISExcep )
		{
			CPISGeneral.ErrorLog(3,-6012,"ISAddDocFromBuffer1","Exception occured while building recovery info data "+ISExcep.getMessage());
			throw CImageServer.oExcep;
		}
		catch(NullPointerException e)
		{
			CPISGeneral.ErrorLog(3,-6020,"ISAddDocFromBuffer1","Null values while parsing recovery info");
			throw CImageServer.oExcep;
		}
		
		if( DocSize != Array.getLength(Buf) )
		{
			CPISGeneral.ErrorLog(4,-7000,"ISAddDocFromBuffer","Size of Buffer to be added has been changed during operation");
			throw CImageServer.oExcep;
		}
		
		SMSFile=new CSMSFileStruct();
		SMSFile.SetFileAttributes(SMSFilePath.value,SMSLabel.value,196610);
		if(ClientSite==HomeSite)
		{
			// Write data into local SMS
		 	WriteOffset+=RecoverSize;
			SMSFile.m_nOffset=WriteOffset; SMSFile.m_nSize=DocSize;
			SMSStat=CImageServer.hSMS.WriteFile(SMSFile,Buf);
			if(SMSStat!=0)
			{
				CPISGeneral.ErrorLog(1,SMSStat,"ISAddDocFromBuffer/WriteFile",CImageServer.hSMS.m_errStr);
				throw CImageServer.oExcep;
			}
			SMSFile.m_nOffset=DocOffset; SMSFile.m_nSize=RecoverSize;
			SMSStat=CImageServer.hSMS.WriteFile(SMSFile,RecoverData);
			if(SMSStat!=0)
			{
				CPISGeneral.ErrorLog(1,SMSStat,"ISAddDocFromBuffer1/WriteFile",CImageServer.hSMS.m_errStr);
				throw CImageServer.oExcep;
			}
		}
		else
		{
			// Create Handle for Remote Sms Server
			hRemoteSMS=new CSMSRqstr();
			ISConnectToRemoteSMS(hRemoteSMS, HomeAdd, HomePort);
			// Write data into Remote SMS
			WriteOffset+=RecoverSize;
			SMSFile.m_nOffset=WriteOffset; SMSFile.m_nSize=DocSize;
			SMSStat=hRemoteSMS.WriteFile(SMSFile,Buf);
			if(SMSStat!=0)
			{
				mess=new String(hRemoteSMS.m_errStr);
				ISDisconnectFromRemoteSMS(hRemoteSMS);
				CPISGeneral.ErrorLog(1,SMSStat,"ISAddDocFromBuffer1/WriteFile",mess);
				throw CImageServer.oExcep;
			}
			SMSFile.m_nOffset=DocOffset; SMSFile.m_nSize=RecoverSize;
			SMSStat=hRemoteSMS.WriteFile(SMSFile,RecoverData);
			if(SMSStat!=0)
			{
				mess=new String(hRemoteSMS.m_errStr);
				ISDisconnectFromRemoteSMS(hRemoteSMS);
				CPISGeneral.ErrorLog(1,SMSStat,"ISAddDocFromBuffer1/WriteFile",mess);
				throw CImageServer.oExcep;
			}
			ISDisconnectFromRemoteSMS(hRemoteSMS);
		}
	}
	
	/**
	 *registers a new site with SMS
	 *@param SiteInfo site information which is to be registered
	 *@param HandleToSMS handle to the SMS requester
	 *@see ISUtil.JPISRecoverSite
	 */
    protected static void ISRegisterSite(JPISRecoverSite SiteInfo,CSMSRqstr HandleToSMS)
            throws ISPack.ISUtil.JPISException
    {
      byte SiteRegData[]=null;
      int SMSStat;
      JPDBString SiteString;
      String RecFileName,mess;
      try 
      {
        SiteRegData=CPISGeneral.ConvertSiteInfoToByteArray(SiteInfo,"4.0");
        // fails on a missing result
        Array.getLength(SiteRegData);
        Array.getLength(SiteRegData);
      }
      catch(java.io.IOException ISExcep)
      {
        CPISGeneral.ErrorLog(3,-6012,"ISRegisterSite/ConvertSiteInfoToByteArray","Exception occured while building recovery info "+ISExcep.getMessage());
        throw CImageServer.oExcep;
      }
      // Build Site String
      SiteString=new JPDBString();
      try 
      {
        CPISGeneral.ConvertTo36(SiteInfo.m_sSiteId,SiteString);
      }
      catch(ArrayIndexOutOfBoundsException e)
      {
        CPISGeneral.ErrorLog(3,-6001,"ISRegisterSite/ConvertTo36","Index out of range during parameter conversion for Image File");
        throw CImageServer.oExcep;
      }       
      //Register Site using Above Obtained Information
      RecFileName=new String("Site"+SiteString.value+".Reg");
      SMSStat=HandleToSMS.SetSiterecoveryInfo(RecFileName,SiteRegData);
      if(SMSStat!=0)
      {
        mess=new String(HandleToSMS.m_errStr);
        CPISGeneral.ErrorLog(1,SMSStat,"ISRegisterSite/SetSiterecoveryInfo",mess);
        throw CImageServer.oExcep;
      }
    }
	
	/**
	 * Gets the data (page) of given document from SMS.
	 * @param  IsIndex		Describes document uniquely
	 * @param  SiteId		Home site of given document	
	 * @param  SiteAddress	Host address of home site.	
	 * @param  PortId		Port of home site.
	 * @param  VolBlockId	Volblock Id which contains the document.
	 * @param  VolBlockPath	SMS path info for the Volblock.
	 * @param  DocSize		Document size.
	 * @param  DocOffset	Offset of Image Document in Image file
	 * @param  PageNo		Page to be fetched
	 * @param  Buf 			OutputStream into which Image data is to be copied
	 * @param  OldVolumeId	Uncompressed volume id
	 * @param  DiskId		Volume on which the document located
	 * @param  Version 		Specifies the version of new doc.

	 * @throws JPISException	To handle <TT>error</TT>
	 * @see java.io.ByteArrayOutputStream
	 */
	protected static void ISGetPage(JPISIsIndex IsIndex,
						short SiteId,
						String SiteAddress,
						short PortId,
						int VolBlockId,
						String VolBlockPath,
						int DocSize,
						int DocOffset,
						int PageNo,
						ByteArrayOutputStream Buf,
						short OldVolumeId,
						short DiskId,
						String Version)
						throws JPISException
	{
		JPDBString ImgFileName,SMSLabel,SMSFilePath;
		CSMSFileStruct SMSFile;
		CPISIOInterface oIO;
		CSMSRqstr handleToSMS;
		int Stat,SMSStat;
		
		// Building Image FileName
		ImgFileName=new JPDBString();
		if(!CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId,
						VolBlockId,
						SiteId,
						OldVolumeId,
						DiskId,
						Version,
						ImgFileName))
		{
			CPISGeneral.ErrorLog(3,-6001,"ISGetPage/BuildImageFileName","Conversion failed while building Image File Name");
			throw CImageServer.oExcep;
		}

		// Building SMS Label and File Path
		SMSLabel=new JPDBString(); SMSFilePath=new JPDBString();
		Stat=CPISGeneral.ProcessSMSPath(VolBlockPath,SMSLabel,SMSFilePath);
		if(Stat!=0)
		{
			CPISGeneral.ErrorLog(3,-6001,"ISGetPage/ProcessSMSPath","Invalid SMS label length");
			throw CImageServer.oExcep;
		}
		SMSFilePath.value=SMSFilePath.value.concat(ImgFileName.value);
		
		SMSFile=new CSMSFileStruct();
		SMSFile.SetFileAttributes(SMSFilePath.value,SMSLabel.value,196610);
		SMSFile.m_nOffset=DocOffset;
		SMSFile.m_nSize=DocSize;
		
		oIO=new CPISIOInterface();
		// Get SMS Handle for the home site
		handleToSMS=oIO.GetSMSHandle(SiteId,SiteAddress,PortId);
		try
		{
			SMSStat=handleToSMS.FetchPage(SMSFile,(short)PageNo,(short)0,Buf);
			if(SMSStat!=0)
			{
				CPISGeneral.ErrorLog(1,SMSStat,"ISGetPage/FetchPage",handleToSMS.m_errStr);
				throw CImageServer.oExcep;
			}
		}
		catch ( OutOfMemoryError ISExcep)
		{
			CPISGeneral.ErrorLog(3,-6018,"ISGetPage","Not enough memory available while fetching page from SMS");
			throw CImageServer.oExcep;
		}
	}
    
	/**
	 * connects to the remote SMS
	 * @param  hRemote 		handle to remote SMS requester
	 * @param  SiteAddress	address of the remote SMS machine
	 * @param  PortId 		port number at which the remote SMS is listening
	 * @param  RepLogFlag	whether errors are also written to the replication log
	 * @param  repLogFile	replication log file
	 * @throws JPISException  for reporting the error 
	*/
	public static void ISConnectToRemoteSMS_MT(CSMSRqstr hRemote,String SiteAddress,short PortId,boolean RepLogFlag,RandomAccessFile repLogFile) throws JPISException
	{
		int SMSStat=0;
		String tempStr = "SMSAddress " + SiteAddress.trim() + " Port  "+ PortId;
		boolean BError=false;
		String tempstr1="";
		String tempstr2="";
		short port =0;
		String message  =null;
		if(CImageServer.ISCLUSTER)
		{
			tempstr1=CImageServer.readIniForSMS("ClusterSMSIp1");
			tempstr2=CImageServer.readIniForSMS("ClusterSMSPort1");
			try
			{
				port=Short.parseShort(tempstr2);
			}
			catch(NumberFormatException e)
			{
				BError=true;
			}
			if(CImageServer.DebugLog.isDebugEnabled())
			CImageServer.DebugLog.debug("ISConnectToRemoteSMS_MT = Before Connecting to CluseterSMS1: "+tempstr1+" Port: "+port);
			 SMSStat=hRemote.Connect(tempstr1,port,CImageServer.ISEncoding,
				CImageServer.SMSTimeOut,CImageServer.SMS_READ_SLEEP_TIME,CImageServer.SMS_NO_OF_RETRYS,CImageServer.SMS_GENERATE_LOG);
			if(SMSStat!=0)
			{
				CPISGeneral.ErrorLog_MT(1,SMSStat,"ISConnectToRemoteSMS_MT/Connect","SMSAddress " + tempstr1 + " Port  " + port + " " + hRemote.m_errStr,RepLogFlag,repLogFile);
				if(CImageServer.DebugLog.isDebugEnabled())
				CImageServer.DebugLog.debug("ISConnectToRemoteSMS_MT = Connecting to CluseterSMS1: "+tempstr1+" Port: "+port+" Failed");
				tempstr1=CImageServer.readIniForSMS("ClusterSMSIp2");
				tempstr2=CImageServer.readIniForSMS("ClusterSMSPort2");
				try
				{
					port=Short.parseShort(tempstr2);
				}
				catch(NumberFormatException e)
				{
					BError=true;
				}
				if(CImageServer.DebugLog.isDebugEnabled())
				CImageServer.DebugLog.debug("ISConnectToRemoteSMS_MT = Before Connecting to CluseterSMS2: "+tempstr1+" Port: "+port);
				SMSStat=hRemote.Connect(tempstr1,port,CImageServer.ISEncoding,
					CImageServer.SMSTimeOut,CImageServer.SMS_READ_SLEEP_TIME,CImageServer.SMS_NO_OF_RETRYS,CImageServer.SMS_GENERATE_LOG);
				if(SMSStat!=0)
				{
					CPISGeneral.ErrorLog_MT(1,SMSStat,"ISConnectToRemoteSMS_MT/Connect","SMSAddress " + tempstr1 + " Port  " + port + " " + hRemote.m_errStr,RepLogFlag,repLogFile);
					message = hRemote.m_errStr + tempStr ;
					if(CImageServer.DebugLog.isDebugEnabled())
					CImageServer.DebugLog.debug("ISConnectToRemoteSMS_MT = Connecting to CluseterSMS2: "+tempstr1+" Port: "+port+" Failed");
					throw new JPISException(SMSStat, message);
				}
			}
		}
		else
		{
			SMSStat=hRemote.Connect(SiteAddress,PortId,CImageServer.ISEncoding,
				CImageServer.SMSTimeOut,CImageServer.SMS_READ_SLEEP_TIME,CImageServer.SMS_NO_OF_RETRYS,CImageServer.SMS_GENERATE_LOG);
			if(SMSStat!=0)
			{
				CPISGeneral.ErrorLog_MT(1,SMSStat,"ISConnectToRemoteSMS_MT/Connect",tempStr + " " + hRemote.m_errStr,RepLogFlag,repLogFile);
				message = hRemote.m_errStr + tempStr ;
				throw new JPISException(SMSStat, message);
			}
		}
	}
    
	/**
	 * disconnects from the remote SMS 
	 * @param  hRemote handle to remote SMS requester obj
	 * @param  RepLogFlag	whether errors are also written to the replication log
	 * @param  repLogFile	replication log file
	 * @throws JPISException  for reporting the error 
	*/
	public static void ISDisconnectFromRemoteSMS_MT(CSMSRqstr hRemote,boolean RepLogFlag,RandomAccessFile repLogFile)
	throws JPISException
	{
		int SMSStat;
		String message = null;
		if(hRemote==null)
		{
			CPISGeneral.ErrorLog_MT(3,-6017,"ISDisconnectFromRemoteSMS_MT","Already disconnected from Remote SMS",RepLogFlag,repLogFile);
			message = "Already disconnected from Remote SMS ";
			throw new JPISException(-6017, message);
		}
		SMSStat=hRemote.Disconnect();
		if(SMSStat!=0)
		{
			CPISGeneral.ErrorLog_MT(1,SMSStat,"ISDisconnectFromRemoteSMS_MT/Disconnect",hRemote.m_errStr,RepLogFlag,repLogFile);
			message = hRemote.m_errStr ;
			throw new JPISException(SMSStat, message);
		}
		hRemote = null;
	}
	
	/**
	 * Creates a volume in remote SMS site
	 * @param VolBlockInfo	all informations about the volblock
	 * @param NewVolumeId		ID of the volume to be created
	 * @param HomeAdd			address of the home site of the volblock
	 * @param HomePort			port number of the home site
	 * @param Version 			version in which volume to be created
	 * @throws JPISException	error handling
	 * @see ISUtil.JPISRecoverVolBlock
	 */
    protected static void ISCreateVolume_MT(JPISRecoverVolBlock VolBlockInfo, 
											short NewVolumeId,
											String HomeAdd,
											short HomePort,
											String Version) throws JPISException
    {
		CSMSRqstr hRemote = null;
		String message = null;
		JPDBString ImgFileName,SMSLabel,SMSFilePath;
		CSMSFileStruct SMSImgFile;
		byte VolCreateData[];
		int SMSStat,Stat;
		short VolBlockHeader;
		try
		{
			// Building Image FileName
			ImgFileName=new JPDBString();
			if(!CPISGeneral.BuildImageFileName(NewVolumeId,0,
						VolBlockInfo.m_sHomeSite,(short)0,(short)0,Version,ImgFileName))
			{
				CPISGeneral.ErrorLog_MT(3,-6001,"ISCreateVolume_MT/BuildImageFileName","Conversion failed while building Image File Name",false,null);
                message = "ISCreateVolume_MT/BuildImageFileName : Conversion failed while building Image File Name";
                throw new JPISException(-6001, message);
			}

			// Building SMS Label and File Path
			SMSLabel=new JPDBString(); SMSFilePath=new JPDBString();
			Stat=CPISGeneral.ProcessSMSPath(VolBlockInfo.m_strDefVolumePath,SMSLabel,SMSFilePath);
			if(Stat!=0)
			{
				CPISGeneral.ErrorLog_MT(3,-6001,"ISCreateVolume_MT/ProcessSMSPath","Invalid SMS label length",false,null);
                message = "ISCreateVolume_MT/ProcessSMSPath : Invalid SMS label length";
                throw new JPISException(-6001, message);
			}
			SMSFilePath.value=SMSFilePath.value.concat(ImgFileName.value);
			
			// Define Volume Block Header and Create VolBlock Recovery Information
			if(Version.trim().equals("3.0"))
				VolBlockHeader=112;
			else 
			if(Version.trim().equals("3.5") || Version.trim().equals("4.0"))//3.5 or 4.0
				VolBlockHeader=433;
			else 
				VolBlockHeader=0;
			if(!Version.trim().equals("2.0"))
			{
				try
				{
					VolCreateData=CPISGeneral.ConvertVolBlockInfoToByteArray(VolBlockInfo,Version);
					if((Array.getLength(VolCreateData)!=VolBlockHeader))
					{
						CPISGeneral.ErrorLog_MT(3,-6001,"ISCreateVolume_MT/ConvertVolBlockInfoToByteArray","Recovery info data not build properly",false,null);
                        message = "ISCreateVolume_MT/ConvertVolBlockInfoToByteArray : Recovery info data not build properly ";
                        throw new JPISException(-6001, message);
					}
                }
                catch(java.io.IOException ISExcep )
                {
                    CPISGeneral.ErrorLog_MT(3,-6012,"ISCreateVolume_MT/ConvertVolBlockInfoToByteArray","Exception occured while building recovery info "+ISExcep.getMessage(),false,null,ISExcep);
                    message = "ISCreateVolume_MT/ConvertVolBlockInfoToByteArray : Exception occured while building recovery info " + ISExcep.getMessage();
                    throw new JPISException(-6012, message);
                }
				SMSImgFile=new CSMSFileStruct();
				SMSImgFile.SetAllAttributes(SMSFilePath.value,SMSLabel.value,65536,0,VolBlockHeader);
				hRemote = new CSMSRqstr();
				ISConnectToRemoteSMS_MT(hRemote,HomeAdd,HomePort,false,null);
				SMSStat=hRemote.WriteFile(SMSImgFile,VolCreateData);
				if(SMSStat!=0)
				{
					CPISGeneral.ErrorLog_MT(1,SMSStat,"ISCreateVolume_MT/WriteFile",hRemote.m_errStr,false,null);
                    message = "ISCreateVolume_MT/WriteFile : " + hRemote.m_errStr;
                    //Disconnect from Remote SMS
                    ISDisconnectFromRemoteSMS_MT(hRemote,false,null);
                    throw new JPISException(SMSStat, message);
				}
				//Disconnect from Remote SMS
				ISDisconnectFromRemoteSMS_MT(hRemote,false,null);
			}
		}
		catch (Exception e)
		{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(JtsCode,JtsCode,"ISCreateVolume_MT/Exception",e.getMessage(),false,null,e);
            message = "ISCreateVolume_MT/Exception : " + e.getMessage();
            if(hRemote != null)
                ISDisconnectFromRemoteSMS_MT(hRemote,false,null);
            throw new JPISException(JtsCode, message);
		}
		catch (Error er)
		{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(JtsCode,JtsCode,"ISCreateVolume_MT/Error",er.getMessage(),false,null,er);
            message = "ISCreateVolume_MT/Error : " + er.getMessage();
            if(hRemote != null)
                ISDisconnectFromRemoteSMS_MT(hRemote,false,null);
            throw new JPISException(JtsCode, message);
		}
	}
}
