package ISPack;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISRecoverSite;
import ISPack.ISUtil.JPISRecoverVolBlock;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Date;

// Image Server I/O with SMS: registering sites, connecting and disconnecting local and
// remote SMS sessions, and creating or deleting volume block files on local and remote sites.
public class CPISIOInterface implements JPISErrors,JPISConstants,SMSfOpenMode
{

	private static int	NO_OF_RETRYS = 5;

/*
* Writes the recovery info file for the given site on SMS.
*/
	protected static void ISRegisterSite(JPISRecoverSite	SiteInfo)
	throws JPISException
	{
	String						mess;
	int							Stat;
	byte[]						inData = null;
	CSMSRqstr					hRemoteSMS = null;

		//build the recovery info byte array from SiteInfo structure
		
		try
		{
			inData = CPISGeneral.ConvertSiteInfoToByteArray(SiteInfo,"4.0");
			Array.getLength(inData);
			Array.getLength(inData);
		}
		catch(IOException ISExcep)
		{
			mess = new String("Exception occured while building recovery info ");
			mess = mess + ISExcep.getMessage();
			CPISGeneral.ErrorLog(3,-6012,"ISRegisterSite/ConvertSiteInfoToByteArray",mess);
			throw CImageServer.oExcep;
		}

		//-----------------------------------------------
		//the recovery file name is of the form Site<base 36 encoded site id>.Reg
		//-----------------------------------------------

			JPDBString	SiteString = new JPDBString();

			try
			{
				CPISGeneral.ConvertTo36(SiteInfo.m_sSiteId,SiteString);
			}
			catch(ArrayIndexOutOfBoundsException e)
			{
				mess = new String("Index out of range during parameter conversion for Image File");
				CPISGeneral.ErrorLog(3,-6001,"ISRegisterSite/ConvertTo36",mess);
				throw CImageServer.oExcep;
			}
			String		RecFileName = new String("Site"+SiteString.value+".Reg");


		if (CImageServer.hSMS == null)
		{
			ISConnectToSMS(SiteInfo.m_strSiteAddress,SiteInfo.m_sPortId);

			Stat = CImageServer.hSMS.SetSiterecoveryInfo(RecFileName,inData);
			if (Stat != 0)
			{
				mess = new String(CImageServer.hSMS.m_errStr);
				ISDisconnectFromSMS();
				CPISGeneral.ErrorLog(1,Stat,"ISRegisterSite/SetSiterecoveryInfo",mess);
				CImageServer.hSMS = null;
				throw CImageServer.oExcep;
			}

			ISDisconnectFromSMS();
			CImageServer.hSMS = null;
		}
		else
		{
			hRemoteSMS = new CSMSRqstr();
			ISConnectToRemoteSMS(hRemoteSMS,SiteInfo.m_strSiteAddress,SiteInfo.m_sPortId);

			Stat = hRemoteSMS.SetSiterecoveryInfo(RecFileName,inData);
			if (Stat != 0)
			{
				mess = new String(hRemoteSMS.m_errStr);
				ISDisconnectFromRemoteSMS(hRemoteSMS);
				CPISGeneral.ErrorLog(1,Stat,"ISRegisterSite/SetSiterecoveryInfo",mess);
				hRemoteSMS = null;
				throw CImageServer.oExcep;
			}

			ISDisconnectFromRemoteSMS(hRemoteSMS);
			hRemoteSMS = null;
		}

		return;

	}



	public static void ISConnectToSMS(String	SiteAddress,
									  short		PortId)
	throws JPISException
	{
	int			SMSStat;
	String		mess;
	String		tempStr = "SMSAddress  "+SiteAddress.trim()+" Port  "+PortId;
	Date		dd;

		if (CImageServer.hSMS != null)
		{
			mess = new String("Client already connected to SMS ");
			mess = mess + tempStr;
			CPISGeneral.ErrorLog(3,-6016,"ISConnectToSMS",mess);
			throw CImageServer.oExcep;
		}

		CImageServer.hSMS = new CSMSRqstr();

		SMSStat = CImageServer.hSMS.Connect(SiteAddress,PortId,CImageServer.ISEncoding,CImageServer.SMSTimeOut,CImageServer.SMS_READ_SLEEP_TIME,CImageServer.SMS_NO_OF_RETRYS,CImageServer.SMS_GENERATE_LOG);
		if (SMSStat != 0)
		{	//failed to connect to SMS
			mess = String.valueOf(CImageServer.hSMS.m_errStr);
			mess = mess + tempStr;
			CPISGeneral.ErrorLog(1,SMSStat,"ISConnectToSMS/Connect",mess);
			throw CImageServer.oExcep;
		}

		dd = new Date();
		mess = new String("Connected with SMS ["+tempStr+"] on "+dd);
		CPISGeneral.ErrorLog(6,0,"Panorama Image Server",mess);
		return;
	}

	public static void ISDisconnectFromSMS()
	throws JPISException
	{
	int		SMSStat;
	Date	dd;
	String	mess;

		if (CImageServer.hSMS == null)
		{
			mess = new String("Already disconnected from SMS");
			CPISGeneral.ErrorLog(3,-6017,"ISDisconnectFromSMS",mess);
			throw CImageServer.oExcep;
		}

		SMSStat = CImageServer.hSMS.Disconnect();
		if (SMSStat != 0)
		{
			CPISGeneral.ErrorLog(1,SMSStat,"ISDisconnectFromSMS/Disconnect",CImageServer.hSMS.m_errStr);
			throw CImageServer.oExcep;
		}

		CImageServer.hSMS = null;
		dd = new Date();
		mess = new String("Disconnected From SMS on "+dd);
		CPISGeneral.ErrorLog(6,0,"Panorama Image Server",mess);


		return;
	}

	public synchronized static void ISConnectToRemoteSMS(CSMSRqstr	hRemote,
														 String		SiteAddress,
														 short		PortId)
	throws JPISException
	{
	int			SMSStat;
	String		mess;
	String		tempStr = "SMSAddress  "+SiteAddress.trim()+" Port  "+PortId;

		SMSStat = hRemote.Connect(SiteAddress,PortId,CImageServer.ISEncoding,CImageServer.SMSTimeOut,CImageServer.SMS_READ_SLEEP_TIME,CImageServer.SMS_NO_OF_RETRYS,CImageServer.SMS_GENERATE_LOG);
		if (SMSStat != 0)
		{	//failed to connect to SMS
			mess = String.valueOf(hRemote.m_errStr);
			mess = mess+" "+tempStr;
			CPISGeneral.ErrorLog(1,SMSStat,"ISConnectToRemoteSMS/Connect",mess);
			throw CImageServer.oExcep;
		}

		mess = new String("Connected with SMS ["+tempStr+"] ");
		CPISGeneral.ErrorLog(6,0,"",mess);
		return;
	}

	public synchronized static void ISDisconnectFromRemoteSMS(CSMSRqstr	hRemote)
	throws JPISException
	{
	int		SMSStat;
	String	mess;

		if (hRemote == null)
		{
			mess = new String("Already disconnected from Remote SMS");
			CPISGeneral.ErrorLog(3,-6017,"ISDisconnectFromRemoteSMS",mess);
			throw CImageServer.oExcep;
		}

		SMSStat = hRemote.Disconnect();
		if (SMSStat != 0)
		{
			CPISGeneral.ErrorLog(1,SMSStat,"ISDisconnectFromRemoteSMS/Disconnect",hRemote.m_errStr);
			throw CImageServer.oExcep;
		}

		hRemote = null;

		return;
	}

	protected static void ISCreateVolume(JPISRecoverVolBlock	VolBlockInfo,
										 short					NewVolumeId,
										 String					HomeAdd,
										 short					HomePort,
										 String					Version)
	throws JPISException
	{
	int							Stat;
	short						VolBlockHeader;
	String						mess;
	JPDBString					SMSLabel;
	JPDBString					SMSFilePath;
	JPDBString					ImgFileName;
	CSMSFileStruct				SMSImgFile;
	byte[]						inData = null;
	CSMSRqstr					hRemote = null;
	short						ClientSite = CImageServer.oClientSite.getClientSite();

		if (ClientSite <= 0)
		{
			mess = new String("Client not connected to SMS");
			CPISGeneral.ErrorLog(3,-6013,"ISCreateVolume",mess);
			throw CImageServer.oExcep;
		}

		ImgFileName = new JPDBString();

		if (!CPISGeneral.BuildImageFileName(NewVolumeId,0,VolBlockInfo.m_sHomeSite,(short)0,(short)0,Version,ImgFileName))
		{	//conversion failure
			mess = new String("Conversion failed while building Image File Name");
			CPISGeneral.ErrorLog(3,-6001,"ISCreateVolume/BuildImageFileName",mess);
			throw CImageServer.oExcep;
		}

		//extract the SMS label and path
		SMSLabel = new JPDBString();
		SMSFilePath = new JPDBString();
		Stat = CPISGeneral.ProcessSMSPath(VolBlockInfo.m_strDefVolumePath,SMSLabel,SMSFilePath);

		if (Stat != 0)
		{
			mess = new String("Invalid SMS label length");
			CPISGeneral.ErrorLog(3,-6001,"ISCreateVolume/ProcessSMSPath",mess);
			throw CImageServer.oExcep;
		}

		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

		if (Version.trim().equals("3.0"))
		{
			VolBlockHeader	= (short)112;
		}
		else if (Version.trim().equals("3.5"))
		{
			VolBlockHeader	= (short)433;
		}
		else
		{
			VolBlockHeader	= (short)(0);
		}

		//build the byte array data from volume block info structure
		if (!(Version.trim().equals("2.0")))
		{
		
		
			try
			{
				inData = CPISGeneral.ConvertVolBlockInfoToByteArray(VolBlockInfo,Version);

				if (Array.getLength(inData) != VolBlockHeader)
				{	//something went wrong. Tell what
					mess = new String("Recovery info data not build properly");
					CPISGeneral.ErrorLog(3,-6001,"ISCreateVolume/ConvertVolBlockInfoToByteArray",mess);
					throw CImageServer.oExcep;
				}
			}
			catch(IOException ISExcep)
			{
				mess = new String("Exception occured while building recovery info ");
				mess = mess + ISExcep.getMessage();
				CPISGeneral.ErrorLog(3,-6012,"ISCreateVolume/ConvertVolBlockInfoToByteArray",mess);
				throw CImageServer.oExcep;
			}

			SMSImgFile = new CSMSFileStruct();
			SMSImgFile.SetAllAttributes(SMSFilePath.value,SMSLabel.value,65536,0,VolBlockHeader);

			if (VolBlockInfo.m_sHomeSite == ClientSite)
			{
				Stat = CImageServer.hSMS.WriteFile(SMSImgFile,inData);
				if (Stat != 0)
				{	//failed to write the recovery info
					CPISGeneral.ErrorLog(1,Stat,"ISCreateVolume/WriteFile",CImageServer.hSMS.m_errStr);
					throw CImageServer.oExcep;
				}
			}
			else
			{
				hRemote = new CSMSRqstr();
				ISConnectToRemoteSMS(hRemote,HomeAdd,HomePort);

				Stat = hRemote.WriteFile(SMSImgFile,inData);
				if (Stat != 0)
				{	//failed to write the recovery info
					CPISGeneral.ErrorLog(1,Stat,"ISCreateVolume/WriteFile",hRemote.m_errStr);
					throw CImageServer.oExcep;
				}
			
				ISDisconnectFromRemoteSMS(hRemote);
			}
		}

		return;
	}

	public static void ISCreateRemoteVolBlock(short						VolumeId,
											  short						RepSite,
											  JPISRecoverVolBlock		RemoteVolBlockInfo,
											  String					RemoteSiteAdd,
											  short						PortId,
											  int						VolBlockId,
											  String					Version)
	throws JPISException
	{
	int			Stat;
	short		VolBlockHeader;
	String		mess;
	JPDBString	SMSLabel;
	JPDBString	SMSFilePath;
	JPDBString	ImgFileName;
	byte[]		inData = null;
	CSMSFileStruct		SMSImgFile;
	CSMSRqstr	hRemoteSMS = null;

		//
		//write the volume block recovery info file on the replica site
		ImgFileName = new JPDBString();

		if (!CPISGeneral.BuildImageFileName(VolumeId,VolBlockId,RepSite,(short)0,(short)0,Version,ImgFileName))
		{	//conversion failure
			mess = new String("Conversion failed while building Image File Name");
			CPISGeneral.ErrorLog(3,-6001,"ISCreateRemoteVolBlock/BuildImageFileName",mess);
			throw CImageServer.oExcep;
		}

		//extract the SMS label and path
		SMSLabel 		= new JPDBString();
		SMSFilePath		= new JPDBString();
		Stat = CPISGeneral.ProcessSMSPath(RemoteVolBlockInfo.m_strDefVolumePath,SMSLabel,SMSFilePath);
		if (Stat != 0)
		{
			mess = new String("Invalid SMS label length");
			CPISGeneral.ErrorLog(3,-6001,"ISCreateRemoteVolBlock/ProcessSMSPath",mess);
			throw CImageServer.oExcep;
		}

		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

		if (Version.trim().equals("3.0"))
		{
			VolBlockHeader	= (short)112;
		}
		else if (Version.trim().equals("3.5"))
		{
			VolBlockHeader	= (short)433;
		}
		else
		{
			VolBlockHeader	= (short)(0);
		}

		//build the byte array data from volume block info structure
		if (!(Version.trim().equals("2.0")))
		{
		
			try
			{
				inData = CPISGeneral.ConvertVolBlockInfoToByteArray(RemoteVolBlockInfo,Version);

				if (Array.getLength(inData) != VolBlockHeader)
				{	//something went wrong. Tell what
					mess = new String("Recovery info data not build properly");
					CPISGeneral.ErrorLog(3,-6001,"ISCreateRemoteVolBlock/ConvertVolBlockInfoToByteArray",mess);
					throw CImageServer.oExcep;
				}
			}
			catch(IOException ISExcep)
			{
				mess = new String("Exception occured while building recovery info ");
				mess = mess + ISExcep.getMessage();
				CPISGeneral.ErrorLog(3,-6012,"ISCreateRemoteVolBlock/ConvertVolBlockInfoToByteArray",mess);
				throw CImageServer.oExcep;
			}

			SMSImgFile = new CSMSFileStruct();
			SMSImgFile.SetAllAttributes(SMSFilePath.value,SMSLabel.value,65536,0,VolBlockHeader);

			short ClientSite = CImageServer.oClientSite.getClientSite();

			if (ClientSite < 0) 
			{
				mess = new String("Client not connected to SMS");
				CPISGeneral.ErrorLog(3,-6013,"ISCreateRemoteVolBlock",mess);
				throw CImageServer.oExcep;
			}

			if (ClientSite != RepSite)
			{

				hRemoteSMS = new CSMSRqstr();
				ISConnectToRemoteSMS(hRemoteSMS,RemoteSiteAdd,PortId);

				Stat = hRemoteSMS.WriteFile(SMSImgFile,inData);
				if (Stat != 0)
				{	//failed to write the recovery info

					mess = new String(hRemoteSMS.m_errStr);
					ISDisconnectFromRemoteSMS(hRemoteSMS);
					CPISGeneral.ErrorLog(1,Stat,"ISCreateRemoteVolBlock/WriteFile",mess);
					throw CImageServer.oExcep;
				}

				ISDisconnectFromRemoteSMS(hRemoteSMS);
			}
			else
			{
				Stat = CImageServer.hSMS.WriteFile(SMSImgFile,inData);
				if (Stat != 0)
				{	//failed to write the recovery info
					CPISGeneral.ErrorLog(1,Stat,"ISCreateRemoteVolBlock/WriteFile",CImageServer.hSMS.m_errStr);
					throw CImageServer.oExcep;
				}
			
			}
		}

		return;
	}


	/*
	* Deletes the volume block image file on a replica site
	*/
	protected static void ISDeleteRemoteVolBlock(short		VolumeId,
												 short		ReplicaSite,
												 String		ReplicaSiteAdd,
												 short		ReplicaPortId,
												 String		VolBlockPath,
												 int		VolBlockId,
												 short		OldVolumeId,
												 short		DiskId,
												 String		Version)
	throws JPISException
	{
	int					SMSStat;
	String				mess;
	JPDBString			ImgFileName;
	JPDBString			SMSLabel;
	JPDBString			SMSFilePath;
	CSMSFileStruct		SMSImgFile;
	CSMSRqstr			hRemoteSMS = new CSMSRqstr();

			ImgFileName = new JPDBString();

			if (!CPISGeneral.BuildImageFileName(VolumeId,VolBlockId,ReplicaSite,OldVolumeId,DiskId,Version,ImgFileName))
			{	//conversion failure
				mess = new String("Conversion failed while building Image File Name");
				CPISGeneral.ErrorLog(3,-6001,"ISDeleteRemoteVolBlock/BuildImageFileName",mess);
				throw CImageServer.oExcep;
			}

			//extract the SMS label and path
			SMSLabel = new JPDBString();
			SMSFilePath = new JPDBString();
			SMSStat = CPISGeneral.ProcessSMSPath(VolBlockPath,SMSLabel,SMSFilePath);

			if (SMSStat != 0)
			{
				mess = new String("Invalid SMS label length");
				CPISGeneral.ErrorLog(3,-6001,"ISDeleteRemoteVolBlock/ProcessSMSPath",mess);
				throw CImageServer.oExcep;
			}

			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

			SMSImgFile = new CSMSFileStruct();
			SMSImgFile.m_sFileName	= new String(SMSFilePath.value);
			SMSImgFile.m_sVolName	= new String(SMSLabel.value);

			short ClientSite = CImageServer.oClientSite.getClientSite();

			if (ClientSite < 0) 
			{
				mess = new String("Client not connected to SMS");
				CPISGeneral.ErrorLog(3,-6013,"ISDeleteRemoteVolBlock",mess);
				throw CImageServer.oExcep;
			}



			if (ClientSite != ReplicaSite)
			{
				ISConnectToRemoteSMS(hRemoteSMS,ReplicaSiteAdd,ReplicaPortId);

				SMSStat = hRemoteSMS.DeleteFile(SMSImgFile);
				if (SMSStat != 0)
				{
					mess = new String(hRemoteSMS.m_errStr);
					ISDisconnectFromRemoteSMS(hRemoteSMS);
					CPISGeneral.ErrorLog(1,SMSStat,"ISDeleteteRemoteVolBlock/DeleteFile",mess);
					throw CImageServer.oExcep;
				}

				ISDisconnectFromRemoteSMS(hRemoteSMS);
			}
			else
			{
				SMSStat = CImageServer.hSMS.DeleteFile(SMSImgFile);
				if (SMSStat != 0)
				{
                    CPISGeneral.ErrorLog(1,SMSStat,"ISDeleteteRemoteVolBlock/DeleteFile",CImageServer.hSMS.m_errStr);
					throw CImageServer.oExcep;
				}
			}

		return;
	}

	/*
	* Deletes the volume block image file on its home site
	*/

	protected static void ISDeleteVolBlock(short	VolumeId,
														 short	HomeSite,
														 int	VolBlockId,
														 String	VolBlockPath,
														 String	SiteAdd,
														 short	PortId,
														 short	OldVolumeId,
														 short	DiskId,
														 String	Version)
	throws JPISException
	{
	int					SMSStat;
	String				mess;
	JPDBString			ImgFileName;
	JPDBString			SMSLabel;
	JPDBString			SMSFilePath;
	CSMSFileStruct		SMSImgFile;
	CSMSRqstr			hRemoteSMS = null;

		ImgFileName = new JPDBString();

		if (!CPISGeneral.BuildImageFileName(VolumeId,VolBlockId,HomeSite,OldVolumeId,DiskId,Version,ImgFileName))
		{	//conversion failure
			mess = new String("Conversion failed while building Image File Name");
			CPISGeneral.ErrorLog(3,-6001,"ISDeleteVolBlock/BuildImageFileName",mess);
			throw CImageServer.oExcep;
		}

		//extract the SMS label and path
		SMSLabel = new JPDBString();
		SMSFilePath = new JPDBString();
		SMSStat = CPISGeneral.ProcessSMSPath(VolBlockPath,SMSLabel,SMSFilePath);

		if (SMSStat != 0)
		{
			mess = new String("Invalid SMS label length");
			CPISGeneral.ErrorLog(3,-6001,"ISDeleteVolBlock/ProcessSMSPath",mess);
			throw CImageServer.oExcep;
		}

		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

		SMSImgFile = new CSMSFileStruct();

		SMSImgFile.m_sFileName	= new String(SMSFilePath.value);
		SMSImgFile.m_sVolName	= new String(SMSLabel.value);

		short ClientSite = CImageServer.oClientSite.getClientSite();
		if (ClientSite < 0) 
		{
			mess = new String("Client not connected to SMS");
			CPISGeneral.ErrorLog(3,-6013,"ISDeleteVolBlock",mess);
			throw CImageServer.oExcep;
		}

		 
		if (HomeSite == ClientSite)
		{
			SMSStat = CImageServer.hSMS.DeleteFile(SMSImgFile);
				if (SMSStat != 0)
				{
					CPISGeneral.ErrorLog(1,SMSStat,"ISDeleteteVolBlock/DeleteFile",CImageServer.hSMS.m_errStr);
					throw CImageServer.oExcep;
				}
		}
		else
		{
			hRemoteSMS = new CSMSRqstr();
			ISConnectToRemoteSMS(hRemoteSMS,SiteAdd,PortId);

			SMSStat = hRemoteSMS.DeleteFile(SMSImgFile);
			if (SMSStat != 0)
			{
				mess = new String(hRemoteSMS.m_errStr);
				ISDisconnectFromRemoteSMS(hRemoteSMS);
				CPISGeneral.ErrorLog(1,SMSStat,"ISDeleteteVolBlock/DeleteFile",mess);
				throw CImageServer.oExcep;
			}
			ISDisconnectFromRemoteSMS(hRemoteSMS);
		}

		return;
	}

}
