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
import Jdts.DataObject.JPDBISDoc;
import Jdts.DataObject.JPDBInteger;
import ISPack.ISUtil.JPDBRecoverDocData;
import ISPack.ISUtil.JPISIsIndex;
import ISPack.ISUtil.JPISRecoverDoc;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import ISPack.ISUtil.JPISFileParams;
import Jdts.DataObject.JPDBShort;
import java.io.FileOutputStream;
import java.util.Vector;
import ISPack.ISUtil.JPISGetDocString;
import java.io.UnsupportedEncodingException;
import java.io.ByteArrayOutputStream;
import java.io.RandomAccessFile;
import java.io.OutputStream;
import Jdts.Client.JtsImgSrvr;
import ISPack.hcp.HCPClient;
import ISPack.hcp.HCPException;
import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3;
import org.apache.commons.io.FileUtils;
import ISPack.hcp.HCPObject;
import com.amazonaws.services.s3.model.S3Object;
import java.io.InputStream;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import java.util.Iterator;
import java.util.List;
import NSMS.SMSVolumeInfo;
import com.amazonaws.services.s3.model.Bucket;
import java.util.HashMap;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.newgen.niplj.fileformat.Tif6;
import com.newgen.niplj.generic.NGIMException;
import java.util.concurrent.CountDownLatch;
import com.newgen.niplj.codec.jbig2.PdfUtils;
import java.util.Random;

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
		}
		catch(IOException ISExcep)
		{
			mess = new String("Exception occured while building recovery info ");
			mess = mess + ISExcep.getMessage();
			CPISGeneral.ErrorLog(3,JPIS_ERR_IO_ERROR,"ISRegisterSite/ConvertSiteInfoToByteArray",mess);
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
				CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISRegisterSite/ConvertTo36",mess);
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
			CPISGeneral.ErrorLog(3,JPIS_ERR_CONNECTED_TO_SMS,"ISConnectToSMS",mess);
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
			CPISGeneral.ErrorLog(3,JPIS_ERR_CLIENT_NOTCONN_TOSMS,"ISDisconnectFromSMS",mess);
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
			CPISGeneral.ErrorLog(3,JPIS_ERR_CLIENT_NOTCONN_TOSMS,"ISDisconnectFromRemoteSMS",mess);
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
			CPISGeneral.ErrorLog(3,JPIS_ERR_CLIENT_NOT_REGISTERED,"ISCreateVolume",mess);
			throw CImageServer.oExcep;
		}

		ImgFileName = new JPDBString();

		if (!CPISGeneral.BuildImageFileName(NewVolumeId,0,VolBlockInfo.m_sHomeSite,(short)0,(short)0,Version,ImgFileName))
		{	//conversion failure
			mess = new String("Conversion failed while building Image File Name");
			CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISCreateVolume/BuildImageFileName",mess);
			throw CImageServer.oExcep;
		}

		//extract the SMS label and path
		SMSLabel = new JPDBString();
		SMSFilePath = new JPDBString();
		Stat = CPISGeneral.ProcessSMSPath(VolBlockInfo.m_strDefVolumePath,SMSLabel,SMSFilePath);

		if (Stat != 0)
		{
			mess = new String("Invalid SMS label length");
			CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISCreateVolume/ProcessSMSPath",mess);
			throw CImageServer.oExcep;
		}

		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

		if (Version.trim().equals("3.0"))
		{
			VolBlockHeader	= 112;
		}
		else if (Version.trim().equals("3.5"))
		{
			VolBlockHeader	= 433;
		}
		else
		{
			VolBlockHeader	= 0;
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
					CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISCreateVolume/ConvertVolBlockInfoToByteArray",mess);
					throw CImageServer.oExcep;
				}
			}
			catch(IOException ISExcep)
			{
				mess = new String("Exception occured while building recovery info ");
				mess = mess + ISExcep.getMessage();
				CPISGeneral.ErrorLog(3,JPIS_ERR_IO_ERROR,"ISCreateVolume/ConvertVolBlockInfoToByteArray",mess);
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
			CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISCreateRemoteVolBlock/BuildImageFileName",mess);
			throw CImageServer.oExcep;
		}

		//extract the SMS label and path
		SMSLabel 		= new JPDBString();
		SMSFilePath		= new JPDBString();
		Stat = CPISGeneral.ProcessSMSPath(RemoteVolBlockInfo.m_strDefVolumePath,SMSLabel,SMSFilePath);
		if (Stat != 0)
		{
			mess = new String("Invalid SMS label length");
			CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISCreateRemoteVolBlock/ProcessSMSPath",mess);
			throw CImageServer.oExcep;
		}

		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

		if (Version.trim().equals("3.0"))
		{
			VolBlockHeader	= 112;
		}
		else if (Version.trim().equals("3.5"))
		{
			VolBlockHeader	= 433;
		}
		else
		{
			VolBlockHeader	= 0;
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
					CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISCreateRemoteVolBlock/ConvertVolBlockInfoToByteArray",mess);
					throw CImageServer.oExcep;
				}
			}
			catch(IOException ISExcep)
			{
				mess = new String("Exception occured while building recovery info ");
				mess = mess + ISExcep.getMessage();
				CPISGeneral.ErrorLog(3,JPIS_ERR_IO_ERROR,"ISCreateRemoteVolBlock/ConvertVolBlockInfoToByteArray",mess);
				throw CImageServer.oExcep;
			}

			SMSImgFile = new CSMSFileStruct();
			SMSImgFile.SetAllAttributes(SMSFilePath.value,SMSLabel.value,65536,0,VolBlockHeader);

			short ClientSite = CImageServer.oClientSite.getClientSite();

			if (ClientSite < 0) 
			{
				mess = new String("Client not connected to SMS");
				CPISGeneral.ErrorLog(3,JPIS_ERR_CLIENT_NOT_REGISTERED,"ISCreateRemoteVolBlock",mess);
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
				CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISDeleteRemoteVolBlock/BuildImageFileName",mess);
				throw CImageServer.oExcep;
			}

			//extract the SMS label and path
			SMSLabel = new JPDBString();
			SMSFilePath = new JPDBString();
			SMSStat = CPISGeneral.ProcessSMSPath(VolBlockPath,SMSLabel,SMSFilePath);

			if (SMSStat != 0)
			{
				mess = new String("Invalid SMS label length");
				CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISDeleteRemoteVolBlock/ProcessSMSPath",mess);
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
				CPISGeneral.ErrorLog(3,JPIS_ERR_CLIENT_NOT_REGISTERED,"ISDeleteRemoteVolBlock",mess);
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
			CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISDeleteVolBlock/BuildImageFileName",mess);
			throw CImageServer.oExcep;
		}

		//extract the SMS label and path
		SMSLabel = new JPDBString();
		SMSFilePath = new JPDBString();
		SMSStat = CPISGeneral.ProcessSMSPath(VolBlockPath,SMSLabel,SMSFilePath);

		if (SMSStat != 0)
		{
			mess = new String("Invalid SMS label length");
			CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISDeleteVolBlock/ProcessSMSPath",mess);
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
			CPISGeneral.ErrorLog(3,JPIS_ERR_CLIENT_NOT_REGISTERED,"ISDeleteVolBlock",mess);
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

	protected static void ISCompactVolumeBlock(short VolumeId, short SiteId, int VolBlockId, String VolBlockPath,
			JPDBISDoc[] DocList, CSMSRqstr handleToSMS,
			JPDBString ImgFileName, JPDBString SMSLabel, JPDBString SMSPath,
			short DocHeader, short VolBlockHeader, short OldVolumeId, short DiskId, String Version)
			throws JPISException {
		int i, Stat;
		boolean lastDoc = false;
		CSMSFileStruct SMSSrcImgFile, SMSDestImgFile;
		JPDBString SMSFilePath;
		JPDBInteger ImgFileSize;
		int NoOfDocsInBlock, WriteSize, SMSStat, OffsetInDest, baseDocIndex;
		String TempFileName;
		JPDBString TempImgFilePath;

		if (!CPISGeneral.BuildImageFileName(VolumeId, VolBlockId, SiteId,
				OldVolumeId, DiskId, Version, ImgFileName)) {
			CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM,
					"ISCompactVolumeBlock/BuildImageFileName",
					"Conversion failed while building Image File Name");
			throw CImageServer.oExcep;
		}

		SMSFilePath = new JPDBString();
		Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
		if (Stat != 0) {
			CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM,
					"ISCompactVolumeBlock/ProcessSMSPath",
					"Invalid SMS label length");
			throw CImageServer.oExcep;
		}

		SMSPath.value = new String(SMSFilePath.value);
		// at this point we have absolute path.
		TempImgFilePath = new JPDBString();
		TempImgFilePath.value = new String(SMSFilePath.value);
		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
		TempFileName = new String(ImgFileName.value);
		char arrImgFile[] = TempFileName.toCharArray();
		arrImgFile[0] = 'T';
		arrImgFile[1] = 'T';
		TempFileName = new String(arrImgFile);
		TempImgFilePath.value = TempImgFilePath.value.concat(TempFileName);

		SMSSrcImgFile = new CSMSFileStruct();
		SMSDestImgFile = new CSMSFileStruct();
		OffsetInDest = 0; // this is offset for temp file
		SMSSrcImgFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value,
				196609, 0, VolBlockHeader);

		SMSDestImgFile.SetAllAttributes(TempImgFilePath.value, SMSLabel.value,
				131074, OffsetInDest,
				VolBlockHeader);

		// the size of the image file bounds which documents can be copied
		ImgFileSize = new JPDBInteger();
		SMSStat = handleToSMS.GetFileSize(SMSSrcImgFile, ImgFileSize);
		if (SMSStat != 0) {
			CPISGeneral.ErrorLog(1, SMSStat,
					"ISCompactVolumeBlock/GetFileSize", handleToSMS.m_errStr);
			throw CImageServer.oExcep;
		}

		byte[] outData = new byte[VolBlockHeader];
		SMSStat = handleToSMS.ReadFile(SMSSrcImgFile, outData);
		if (SMSStat != 0) {
			CPISGeneral.ErrorLog(1, SMSStat, "ISCompactVolumeBlock/ReadFile",
					handleToSMS.m_errStr);
			throw CImageServer.oExcep;
		}

		SMSStat = handleToSMS.WriteFile(SMSDestImgFile, outData);
		if (SMSStat != 0) {
			CPISGeneral.ErrorLog(1, SMSStat, "ISCompactVolumeBlock/WriteFile",
					handleToSMS.m_errStr);
			throw CImageServer.oExcep;
		}
		// at this point we have voblk header.
		OffsetInDest += VolBlockHeader;

		SMSSrcImgFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value,
				196609);

		SMSDestImgFile.SetFileAttributes(TempImgFilePath.value,
				SMSLabel.value, 196610);

		NoOfDocsInBlock = Array.getLength(DocList);
		baseDocIndex = 0;
		WriteSize = 0;
		for (i = 0; i < NoOfDocsInBlock; i++) {
			if ((DocList[i].m_nVolBlockOffset + DocList[i].m_nDocSize + DocHeader) <= ImgFileSize.value) {
				if (DocList[i].m_nVolBlockOffset == (WriteSize + DocList[baseDocIndex].m_nVolBlockOffset)) {
					WriteSize += DocList[i].m_nDocSize + DocHeader;
					if (i < (NoOfDocsInBlock - 1))
						continue;
					else
						lastDoc = true;
				}
				// here we will copy a chunk and reset base doc in list
				SMSSrcImgFile.m_nOffset = DocList[baseDocIndex].m_nVolBlockOffset;
				SMSSrcImgFile.m_nSize = WriteSize;
				SMSDestImgFile.m_nSize = WriteSize;
				SMSDestImgFile.m_nOffset = OffsetInDest;

				SMSStat = handleToSMS.CopyFileChunk(SMSSrcImgFile,
						SMSDestImgFile);
				if (SMSStat != 0) {
					CPISGeneral.ErrorLog(1, SMSStat,
							"ISCompactVolumeBlock/CopyFileChunk",
							handleToSMS.m_errStr);
					throw CImageServer.oExcep;
				}
				OffsetInDest += WriteSize;
				WriteSize = DocList[i].m_nDocSize + DocHeader;
				baseDocIndex = i;
				if ((i == (NoOfDocsInBlock - 1)) && !lastDoc) {
					SMSSrcImgFile.m_nOffset = DocList[baseDocIndex].m_nVolBlockOffset;
					SMSSrcImgFile.m_nSize = WriteSize;
					SMSDestImgFile.m_nSize = WriteSize;
					SMSDestImgFile.m_nOffset = OffsetInDest;

					SMSStat = handleToSMS.CopyFileChunk(SMSSrcImgFile,
							SMSDestImgFile);
					if (SMSStat != 0) {
						CPISGeneral.ErrorLog(1, SMSStat,
								"ISCompactVolumeBlock/CopyFileChunk",
								handleToSMS.m_errStr);
						throw CImageServer.oExcep;
					}
					lastDoc = true;
				}
			} else {
				// a document runs past the end of the image file:
				// copy the pending chunk and stop here
				if (!lastDoc) {
					SMSSrcImgFile.m_nOffset = DocList[baseDocIndex].m_nVolBlockOffset;
					SMSSrcImgFile.m_nSize = WriteSize;
					SMSDestImgFile.m_nSize = WriteSize;
					SMSDestImgFile.m_nOffset = OffsetInDest;
					SMSStat = handleToSMS.CopyFileChunk(SMSSrcImgFile, SMSDestImgFile);
					if (SMSStat != 0) {
						CPISGeneral.ErrorLog(1, SMSStat,
								"ISCompactVolumeBlock/CopyFileChunk",
								handleToSMS.m_errStr);
						throw CImageServer.oExcep;
					}
				}
				break;
			}
		}
	}

	protected static void ISDeleteImgFile(String SMSLabel, String SMSPath,
			String FileName, char fileFlag, CSMSRqstr handleToSMS)
			throws JPISException {
		int SMSStat;
		String TempFileName;
		char arrTemp[];
		TempFileName = new String(FileName);
		arrTemp = TempFileName.toCharArray();
		arrTemp[0] = 'T';
		arrTemp[1] = 'T';
		TempFileName = new String(arrTemp);

		CSMSFileStruct OrgFile, TmpFile;
		OrgFile = new CSMSFileStruct();
		OrgFile.m_sFileName = new String(SMSPath);
		OrgFile.m_sVolName = new String(SMSLabel);
		OrgFile.m_sFileName = OrgFile.m_sFileName.concat(FileName);

		TmpFile = new CSMSFileStruct();
		TmpFile.m_sFileName = new String(SMSPath);
		TmpFile.m_sVolName = new String(SMSLabel);
		TmpFile.m_sFileName = TmpFile.m_sFileName.concat(TempFileName);
		JPDBInteger lVolBlockId = new JPDBInteger();
		try {
			// to know by which volume block this function is called
			CPISGeneral.ConvertTo10(FileName.substring(5, 8), lVolBlockId);
		} catch (ArrayIndexOutOfBoundsException e) {
			CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM,
					"ISDeleteImgFile/ConvertTo10",
					"Conversion failed while getting index from Image File");
			throw CImageServer.oExcep;
		}
		if (fileFlag == 'O') {
			SMSStat = handleToSMS.DeleteFile(OrgFile);
			if (SMSStat != 0)
			{
				CPISGeneral.ErrorLog(
						1,
						SMSStat,
						"ISDeleteImgFile/DeleteFile\nFatal Error : Manual intervention required -> Original Image File not deleted for VolBlockId = "
								+ lVolBlockId.value, handleToSMS.m_errStr);
				throw CImageServer.oExcep;
			}

			SMSStat = handleToSMS.MoveFile(TmpFile, OrgFile);
			if (SMSStat != 0)
			{
				CPISGeneral.ErrorLog(
						1,
						SMSStat,
						"ISDeleteImgFile/MoveFile\nFatal Error : Manual intervention required -> Temporary Image File not renamed for VolBlockId = "
								+ lVolBlockId.value, handleToSMS.m_errStr);
				throw CImageServer.oExcep;
			}
		}

		if (fileFlag == 'T') {
			SMSStat = handleToSMS.DeleteFile(TmpFile);
			if (SMSStat != 0)
			{
				CPISGeneral.ErrorLog(
						1,
						SMSStat,
						"ISDeleteImgFile/DeleteFile\nError : Unnecessary media space used -> Temporary Image File not deleted for VolBlockId = "
								+ lVolBlockId.value, handleToSMS.m_errStr);
				throw CImageServer.oExcep;
			}
		}
	}

	protected static void ISCreateVolBlock(short VolumeId,
			JPISRecoverVolBlock VolBlockInfo, int VolBlockId, String Version)
			throws JPISException {
		JPDBString ImgFileName, SMSLabel, SMSFilePath;
		short VolBlockHeader;
		byte[] inData;
		CSMSFileStruct SMSFile;
		int Stat, SMSStat;

		ImgFileName = new JPDBString();
		if (!CPISGeneral.BuildImageFileName(VolumeId, VolBlockId,
				VolBlockInfo.m_sHomeSite, (short) 0, (short) 0, Version,
				ImgFileName)) {
			CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM,
					"ISCreateVolBlock/BuildImageFileName",
					"Conversion failed while building Image File Name");
			throw CImageServer.oExcep;
		}

		SMSLabel = new JPDBString();
		SMSFilePath = new JPDBString();
		Stat = CPISGeneral.ProcessSMSPath(VolBlockInfo.m_strDefVolumePath,
				SMSLabel, SMSFilePath);
		if (Stat != 0) {
			CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM,
					"ISCreateVolBlock/ProcessSMSPath",
					"Invalid SMS label length");
			throw CImageServer.oExcep;
		}
		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

		if (Version.trim().equals("3.0"))
			VolBlockHeader = 112;
		else if (Version.trim().equals("3.5"))
			VolBlockHeader = 433;
		else
			VolBlockHeader = 0;
		if (!Version.trim().equals("2.0")) {
			try {
				inData = CPISGeneral.ConvertVolBlockInfoToByteArray(
						VolBlockInfo, Version);
				if (Array.getLength(inData) != VolBlockHeader) {
					CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM,
							"ISCreateVolBlock/ConvertVolBlockInfoToByteArray",
							"Recovery info data not build properly");
					throw CImageServer.oExcep;
				}
			} catch (IOException ISExcep) {
				CPISGeneral.ErrorLog(3, JPIS_ERR_IO_ERROR,
						"ISCreateVolBlock/ConvertVolBlockInfoToByteArray",
						"Exception occured while building recovery info "
								+ ISExcep.getMessage());
				throw CImageServer.oExcep;
			}
			SMSFile = new CSMSFileStruct();
			SMSFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value,
					65536, 0, VolBlockHeader);
			SMSStat = CImageServer.hSMS.WriteFile(SMSFile, inData);
			if (SMSStat != 0) {
				CPISGeneral.ErrorLog(1, SMSStat,
						"ISCreateVolBlock/WriteFile",
						CImageServer.hSMS.m_errStr);
				throw CImageServer.oExcep;
			}
		}
	}

	protected static void ISMoveVolBlock(short VolumeId, short SiteId,
			int VolBlockId, String OldVolBlkPath, String NewVolBlkPath,
			String SiteAddress, short PortId, short VolBlockHeader,
			short DiskId, short OldVolumeId, String Version)
			throws JPISException {
		CSMSRqstr hRemoteSMS = null;
		JPDBString ImgFileName, SMSLabel, SMSFilePath;
		CSMSFileStruct SrcFile, DestFile;
		int Stat, SMSStat;
		byte[] outData;
		byte[] inData;
		JPISRecoverVolBlock VolBlkInfo;

		ImgFileName = new JPDBString();
		if (!CPISGeneral.BuildImageFileName(VolumeId, VolBlockId, SiteId,
				OldVolumeId, DiskId, Version, ImgFileName)) {
			CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM,
					"ISMoveVolBlock/BuildImageFileName",
					"Conversion failed while building Image File Name");
			throw CImageServer.oExcep;
		}

		SMSLabel = new JPDBString();
		SMSFilePath = new JPDBString();
		Stat = CPISGeneral.ProcessSMSPath(OldVolBlkPath, SMSLabel, SMSFilePath);
		if (Stat != 0) {
			CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM,
					"ISMoveVolBlock/ProcessSMSPath",
					"Invalid SMS label length");
			throw CImageServer.oExcep;
		}
		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

		SrcFile = new CSMSFileStruct();
		SrcFile.m_sFileName = new String(SMSFilePath.value);
		SrcFile.m_sVolName = new String(SMSLabel.value);
		SrcFile.m_nOpenMode = 8;

		// destination file from the new volume block path
		SMSLabel = new JPDBString();
		SMSFilePath = new JPDBString();
		Stat = CPISGeneral
				.ProcessSMSPath(NewVolBlkPath, SMSLabel, SMSFilePath);
		if (Stat != 0) {
			CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "ISMoveVolBlock",
					"ProcessSMSPath failed");
			throw CImageServer.oExcep;
		}
		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

		DestFile = new CSMSFileStruct();
		DestFile.m_sFileName = new String(SMSFilePath.value);
		DestFile.m_sVolName = new String(SMSLabel.value);

		if (CImageServer.oClientSite.getClientSite() == SiteId) {
			SMSStat = CImageServer.hSMS.MoveFile(SrcFile, DestFile);
			// if the move succeeded, the volume block path stored in the
			// header of the image file is updated to the new path
			// For example V:\00\00000010008 to V:\01\00000010008

			if (SMSStat != 0) {
				CPISGeneral.ErrorLog(1, SMSStat,
						"ISMoveVolBlock/MoveFile", CImageServer.hSMS.m_errStr
								+ " " + SrcFile.m_sVolName + " "
								+ DestFile.m_sVolName);
				throw CImageServer.oExcep;
			}

			if (!Version.trim().equals("2.0")) {
				outData = new byte[VolBlockHeader];
				DestFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value,
						196609, 0,
						VolBlockHeader);
				SMSStat = CImageServer.hSMS.ReadFile(DestFile, outData);
				if (SMSStat != 0) {
					CPISGeneral.ErrorLog(1, SMSStat,
							"ISMoveVolBlock/ReadFile",
							CImageServer.hSMS.m_errStr);
					throw CImageServer.oExcep;
				}
				VolBlkInfo = new JPISRecoverVolBlock();
				try {
					CPISGeneral.ConvertByteArrayToVolBlockInfo(outData,
							VolBlkInfo, Version);
				} catch (IOException e) {
					CPISGeneral
							.ErrorLog(3, JPIS_ERR_IO_ERROR,
									"ISMoveVolBlock/ConvertByteArrayToVolBlockInfo",
									"Exception occured in preparing VolBlock info "
											+ e.getMessage());
					throw CImageServer.oExcep;
				}
				VolBlkInfo.m_strVolBlockPath = NewVolBlkPath;

				DestFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value,
						196610, 0,
						VolBlockHeader);

				try {
					inData = CPISGeneral.ConvertVolBlockInfoToByteArray(
							VolBlkInfo, Version);
					if (Array.getLength(inData) != VolBlockHeader) {
						CPISGeneral
								.ErrorLog(
										3,
										JPIS_ERR_INVALID_PARAM,
										"ISMoveVolBlock/ConvertVolBlockInfoToByteArray",
										"Recovery info data not build properly");

						throw CImageServer.oExcep;
					}
				} catch (IOException ISExcep) {
					CPISGeneral
							.ErrorLog(3, JPIS_ERR_IO_ERROR,
									"ISMoveVolBlock/ConvertVolBlockInfoToByteArray",
									"Exception occured while building recovery info "
											+ ISExcep.getMessage());
					throw CImageServer.oExcep;
				}

				SMSStat = CImageServer.hSMS.WriteFile(DestFile, inData);
				if (SMSStat != 0) {
					CPISGeneral.ErrorLog(1, SMSStat,
							"ISMoveVolBlock/WriteFile",
							CImageServer.hSMS.m_errStr);
					throw CImageServer.oExcep;
				}
			}
		} else {
			hRemoteSMS = new CSMSRqstr(); // used to store the SMS Handle
			ISConnectToRemoteSMS(hRemoteSMS, SiteAddress, PortId);
			SMSStat = hRemoteSMS.MoveFile(SrcFile, DestFile);
			if (SMSStat != 0) {
				CPISGeneral.ErrorLog(1, SMSStat,
						"ISMoveVolBlock/MoveFile", hRemoteSMS.m_errStr);
				ISDisconnectFromRemoteSMS(hRemoteSMS);
				throw CImageServer.oExcep;
			}
			if (!Version.trim().equals("2.0")) {
				outData = new byte[VolBlockHeader];
				DestFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value,
						196609, 0,
						VolBlockHeader);
				SMSStat = hRemoteSMS.ReadFile(DestFile, outData);
				if (SMSStat != 0) {
					CPISGeneral.ErrorLog(1, SMSStat,
							"ISMoveVolBlock/ReadFile", hRemoteSMS.m_errStr);
					ISDisconnectFromRemoteSMS(hRemoteSMS);
					throw CImageServer.oExcep;
				}
				VolBlkInfo = new JPISRecoverVolBlock();
				try {
					CPISGeneral.ConvertByteArrayToVolBlockInfo(outData,
							VolBlkInfo, Version);
				} catch (IOException e) {
					CPISGeneral
							.ErrorLog(3, JPIS_ERR_IO_ERROR,
									"ISMoveVolBlock/ConvertByteArrayToVolBlockInfo",
									"Exception occured in preparing VolBlock info "
											+ e.getMessage());
					ISDisconnectFromRemoteSMS(hRemoteSMS);
					throw CImageServer.oExcep;
				}
				VolBlkInfo.m_strVolBlockPath = NewVolBlkPath;

				DestFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value,
						196610, 0,
						VolBlockHeader);

				try {
					inData = CPISGeneral.ConvertVolBlockInfoToByteArray(
							VolBlkInfo, Version);
					if (Array.getLength(inData) != VolBlockHeader) {
						CPISGeneral
								.ErrorLog(
										3,
										JPIS_ERR_INVALID_PARAM,
										"ISMoveVolBlock/ConvertVolBlockInfoToByteArray",
										"Recovery info data not build properly");
						ISDisconnectFromRemoteSMS(hRemoteSMS);
						throw CImageServer.oExcep;
					}
				} catch (IOException ISExcep) {
					CPISGeneral
							.ErrorLog(3, JPIS_ERR_IO_ERROR,
									"ISMoveVolBlock/ConvertVolBlockInfoToByteArray",
									"Exception occured while building recovery info "
											+ ISExcep.getMessage());
					ISDisconnectFromRemoteSMS(hRemoteSMS);
					throw CImageServer.oExcep;
				}

				SMSStat = hRemoteSMS.WriteFile(DestFile, inData);
				if (SMSStat != 0) {
					CPISGeneral.ErrorLog(1, SMSStat,
							"ISMoveVolBlock/WriteFile", hRemoteSMS.m_errStr);
					ISDisconnectFromRemoteSMS(hRemoteSMS);
					throw CImageServer.oExcep;
				}
			}
		}
	}
    
  // This function is used to write new Image document in a volume block...
  protected static synchronized void ISAddDoc(short VolumeId, short HomeSite, int VolBlockId,
         String VolBlockPath, JPISRecoverDoc DocInfo, JPDBRecoverDocData DocDBInfo, String FileName, 
         int DocOffset, String HomeAdd, short HomePort, String Version) throws JPISException
  {
      CSMSRqstr hRemoteSMS = null;
      boolean bStat = true;
      int Stat = 0;
      
      // Call function to create Image Volume block Name...
      JPDBString ImgFileName = new JPDBString(); 
      bStat = CPISGeneral.BuildImageFileName(VolumeId, VolBlockId, HomeSite, (short) 0,(short)0, Version, ImgFileName);
      if (bStat == false)
      {
          // Error in conversion
          CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "ISAddDoc/BuildImageFileName", 
          "Conversion failed while building Image File Name");
          throw CImageServer.oExcep;
      }
      
      // Process the Label info from input...
      JPDBString SMSLabel = new JPDBString();
      JPDBString SMSFilePath = new JPDBString();
      Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
      if (Stat != 0)
      {
          // Invalid SMS label length
          CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "ISAddDoc/ProcessSMSPath", 
          "Invalid SMS label length");
          throw CImageServer.oExcep;
      }
      SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
      
      // Now check whether client is connected to SMS...
      short ClientSite = CImageServer.oClientSite.getClientSite();
      if (ClientSite < 0)
      {
          // Client not connected to SMS
          CPISGeneral.ErrorLog(3, JPIS_ERR_CLIENT_NOT_REGISTERED, "ISAddDoc",
          "Client not connected to SMS");
          throw CImageServer.oExcep;
      }
      
      // The recovery info block goes at the document offset, the document contents right after it....
      int lWriteOffset = DocOffset;
      int lDocSize = DocInfo.m_nDocSize;
      int lRecoverSize = 965;
      int lStat;
        
      byte[] recData;
      
      // Convert the Recovery info block into byte array for writing using SMS interface...
      try
      {
          recData = CPISGeneral.ConvertRecoveryInfoToByteArray(DocInfo, DocDBInfo);
          if(Array.getLength(recData) != lRecoverSize)
          {
              CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "ISAddDoc/ConvertRecoveryInfoToByteArray", 
              "Recovery info data not build properly");
              throw CImageServer.oExcep;
          }  
      }    
      catch(IOException ISExcep)
      {
          CPISGeneral.ErrorLog(3, JPIS_ERR_IO_ERROR, "ISAddDoc/ConvertRecoveryInfoToByteArray", 
          "Exception occured while building recovery info " + ISExcep.getMessage());
          throw CImageServer.oExcep;
      }
      catch(NullPointerException npe)
      {
          CPISGeneral.ErrorLog(3, JPIS_ERR_NULL, "ISAddDoc/ConvertRecoveryInfoToByteArray",
          "Null values while parsing recovery info");
          throw CImageServer.oExcep;
      }
      
      //OK. Now we have the recovery Info blocks in byte array data 'recData'
      
      // Now create object of the Doc to be added.
      File hFile = new File(FileName);
      FileInputStream freadStream;
         
      try // Open the file for reading...
      {
          freadStream = new FileInputStream(hFile);
      }
      catch(FileNotFoundException ISExcep1)
      {
          CPISGeneral.ErrorLog(4, JPIS_ERR_GENERAL_DOS, "ISAddDoc", 
          "File not found " + ISExcep1.getMessage());
          throw CImageServer.oExcep;
      }
      if(lDocSize != hFile.length())
      {
          // Size of File to be added in archive has been changed
          CPISGeneral.ErrorLog(4, JPIS_ERR_GENERAL_DOS, "ISAddDoc", 
          "Size of File to be added has been changed during operation");
          throw CImageServer.oExcep;
      }
      else // Now read data from file and write to SMS at offset...
      {
          byte inData[];
          int SMSStat;
          CSMSFileStruct SMSFile = new CSMSFileStruct();
          SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610);
          
          if(ClientSite == HomeSite)
          {
              lWriteOffset += lRecoverSize;
              
              while(lDocSize >= 634880)
              {
                  try // for file read    
                  {
                      inData = new byte[634880];
                   
                      lStat = readDataFromFile(freadStream, inData);
                      if(lStat != 634880)
                      {
                          CPISGeneral.ErrorLog(4, JPIS_ERR_GENERAL_DOS, "ISAddDoc",
                          "Unable to read data from the File");
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                      // Now go ahead and write the buffer in the SMS
                      SMSFile.m_nOffset = lWriteOffset;
                      SMSFile.m_nSize = 634880;
                      
                      // Write data...
                      SMSStat = CImageServer.hSMS.WriteFile(SMSFile, inData);
                      if(SMSStat != 0) // Unable to write data in SMS...
                      {
                          CPISGeneral.ErrorLog(1, SMSStat, "ISAddDoc/WriteFile", 
                          CImageServer.hSMS.m_errStr);
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                      lWriteOffset += 634880;
                      lDocSize -= 634880;
                  }    
                  catch(IOException ISExcep1)
                  {
                      CPISGeneral.ErrorLog(4, JPIS_ERR_IO_ERROR, "ISAddDoc",
                      "Exception occured while reading from the file " + ISExcep1.getMessage());
                      throw CImageServer.oExcep;
                  }  
              }//while(lDocSize >= 634880)
              
              // Now the remaining part, if any
              if(lDocSize > 0 && lDocSize < 634880)
              {
                  inData = new byte[lDocSize];
                  try
                  { 
                      lStat = readDataFromFile(freadStream, inData);
                      if(lStat != lDocSize) // Unable to read data from file
                      {
                          CPISGeneral.ErrorLog(4, JPIS_ERR_GENERAL_DOS, "ISAddDoc",
                          "Unable to read data from the File");
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                      // Now go ahead and write the buffer in the SMS
                      SMSFile.m_nOffset = lWriteOffset;
                      SMSFile.m_nSize = lDocSize;
                      
                      // Write data...
                      SMSStat = CImageServer.hSMS.WriteFile(SMSFile, inData);
                      if(SMSStat != 0) // Unable to write data in SMS...
                      {
                          CPISGeneral.ErrorLog(1, SMSStat, "ISAddDoc/WriteFile", 
                          CImageServer.hSMS.m_errStr);
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                  }
                  catch(IOException ISExcep1)
                  {
                      CPISGeneral.ErrorLog(4, JPIS_ERR_IO_ERROR, "ISAddDoc",
                      "Exception occured while reading from the file " + ISExcep1.getMessage());
                      throw CImageServer.oExcep;
                  }
                          
              }//if(lDocSize > 0...
              
              //OK now write the recovery info at the document offset...
              SMSFile.m_nOffset = DocOffset;
              SMSFile.m_nSize = lRecoverSize;
            
              // Write data...
              SMSStat = CImageServer.hSMS.WriteFile(SMSFile, recData);
              if(SMSStat != 0) // Unable to write data in SMS...
              {
                  CPISGeneral.ErrorLog(1, SMSStat, "ISAddDoc/WriteFile", CImageServer.hSMS.m_errStr);
                  throw CImageServer.oExcep;
              }
          }
          else // Write in remote SMS
          {
              // Create SMS remote request object and connect to remote SMS...
              hRemoteSMS = new CSMSRqstr();
              ISConnectToRemoteSMS(hRemoteSMS, HomeAdd, HomePort);
              
              lWriteOffset += lRecoverSize;
              while(lDocSize >= 634880)
              {
                  try // for file read    
                  {
                      inData = new byte[634880];
                   
                      lStat = readDataFromFile(freadStream, inData);
                      if(lStat != 634880)
                      {
                          ISDisconnectFromRemoteSMS(hRemoteSMS);
                          CPISGeneral.ErrorLog(4, JPIS_ERR_GENERAL_DOS, "ISAddDoc",
                          "Unable to read data from the File");
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                      // Now go ahead and write the buffer in the SMS
                      SMSFile.m_nOffset = lWriteOffset;
                      SMSFile.m_nSize = 634880;
                      
                      // Write data...
                      SMSStat = hRemoteSMS.WriteFile(SMSFile, inData);
                      if(SMSStat != 0) // Unable to write data in SMS...
                      {
                          String mess = new String(hRemoteSMS.m_errStr);
                          ISDisconnectFromRemoteSMS(hRemoteSMS);
                          CPISGeneral.ErrorLog(1, SMSStat, "ISAddDoc/WriteFile", mess);
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                      lWriteOffset += 634880;
                      lDocSize -= 634880;
                  }    
                  catch(IOException ISExcep1)
                  {
                      ISDisconnectFromRemoteSMS(hRemoteSMS);
                      CPISGeneral.ErrorLog(4, JPIS_ERR_IO_ERROR, "ISAddDoc",
                      "Exception occured while reading from the file " + ISExcep1.getMessage());
                      throw CImageServer.oExcep;
                  }  
              }//while(lDocSize >= 634880)
              
              // Now the remaining part, if any
              if(lDocSize > 0 && lDocSize < 634880)
              {
                  inData = new byte[lDocSize];
                  try
                  { 
                      lStat = readDataFromFile(freadStream, inData);
                      if(lStat != lDocSize) // Unable to read data from file
                      {
                          ISDisconnectFromRemoteSMS(hRemoteSMS);
                          CPISGeneral.ErrorLog(4, JPIS_ERR_GENERAL_DOS, "ISAddDoc",
                          "Unable to read data from the File");
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                      // Now go ahead and write the buffer in the SMS
                      SMSFile.m_nOffset = lWriteOffset;
                      SMSFile.m_nSize = lDocSize;
                      
                      // Write data...
                      SMSStat = hRemoteSMS.WriteFile(SMSFile, inData);
                      if(SMSStat != 0) // Unable to write data in SMS...
                      {
                          String mess = new String(hRemoteSMS.m_errStr);
                          ISDisconnectFromRemoteSMS(hRemoteSMS);
                          CPISGeneral.ErrorLog(1, SMSStat, "ISAddDoc/WriteFile", mess);
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                  }
                  catch(IOException ISExcep1)
                  {
                      ISDisconnectFromRemoteSMS(hRemoteSMS);
                      CPISGeneral.ErrorLog(4, JPIS_ERR_IO_ERROR, "ISAddDoc",
                      "Exception occured while reading from the file " + ISExcep1.getMessage());
                      throw CImageServer.oExcep;
                  }
                          
              }//if(lDocSize > 0...
              
              //OK now write the recovery info at the document offset...
              SMSFile.m_nOffset = DocOffset;
              SMSFile.m_nSize = lRecoverSize;
            
              // Write data...
              SMSStat = hRemoteSMS.WriteFile(SMSFile, recData);
              if(SMSStat != 0) // Unable to write data in SMS...
              {
                  String mess = new String(hRemoteSMS.m_errStr);
                  ISDisconnectFromRemoteSMS(hRemoteSMS);
                  CPISGeneral.ErrorLog(1, SMSStat, "ISAddDoc/WriteFile", mess);
                  throw CImageServer.oExcep;
              }
            
              //Finally disconect from the remote SMS engine...
              ISDisconnectFromRemoteSMS(hRemoteSMS);
          }    
      }    
      
      try
      {
          freadStream.close();
      }
      catch(IOException ISExcep1)
      {
          CPISGeneral.ErrorLog(4, JPIS_ERR_IO_ERROR, "ISAddDoc",
          "Exception while closing the file " + ISExcep1.getMessage());
          throw CImageServer.oExcep;
      } 
  }// ISAddDoc()

  // This function is used to replicate a given document to another site...
  protected static void ISReplicateDoc(JPISIsIndex IsIndex, short ReplicaSite, int VolBlockId,
          String VolBlkPath, int DocOffset, int DocSize, String SiteAdd, short PortId, 
          JPISRecoverDoc oRecoverDoc, JPDBRecoverDocData oDocDBData, String Version, String cabinetName) throws JPISException
  {
      CSMSRqstr hRemoteSMS = null;
      int Stat = 0;
      boolean bStat;
      byte[] recData = null;
      int lReadSize;
      
      //First check whether client is connected to SMS
      short ClientSite = CImageServer.oClientSite.getClientSite();
      if (ClientSite <= 0)
      {
          // Client not connected to SMS
          CPISGeneral.ErrorLog(3, JPIS_ERR_CLIENT_NOT_REGISTERED, "ISReplicateDoc",
          "Client not connected to SMS");
          throw CImageServer.oExcep;
      }
      
      // Call function to create Image Volume block Name...
      JPDBString ImgFileName = new JPDBString(); 
      bStat = CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId, VolBlockId, ReplicaSite, (short) 0,
              (short)0, Version, ImgFileName);
      if (bStat == false)
      {
          // Error in conversion
          CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "ISReplicateDoc/BuildImageFileName",
          "Conversion failed while building Image File Name");
          throw CImageServer.oExcep;
      }
      
      // Process the Label info from input...
      JPDBString SMSLabel = new JPDBString();
      JPDBString SMSFilePath = new JPDBString();
      Stat = CPISGeneral.ProcessSMSPath(VolBlkPath, SMSLabel, SMSFilePath);
      if (Stat != 0)
      {
          // Invalid SMS label length
          CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "ISReplicateDoc/ProcessSMSPath",
          "Invalid SMS label length");
          throw CImageServer.oExcep;
      }
      SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
      
      //OK. Now first open the temporary file from where data will be read...
      File hf = new File("C:\\WorkFile" + "_" + cabinetName + "_" + IsIndex.m_sVolumeId + 
              "_" + IsIndex.m_nDocIndex + "_" + ReplicaSite);
      FileInputStream freadStream;
         
      try // Open the file for reading...
      {
          freadStream = new FileInputStream(hf);
      }
      catch(FileNotFoundException ISExcep1)
      {
          CPISGeneral.ErrorLog(4, JPIS_ERR_GENERAL_DOS, "ISReplicateDoc",
          "File not found " + ISExcep1.getMessage());
          throw CImageServer.oExcep;
      }
      
      lReadSize = DocSize;
      
      int lRecoverSize = 965;
        
      if(lReadSize != hf.length())
      {
          // Size of File to be added in archive has been changed
          CPISGeneral.ErrorLog(4, JPIS_ERR_GENERAL_DOS, "ISReplicateDoc",
          "Size of File to be added has been changed during operation");
          try 
          {
              freadStream.close(); 
          }
          catch(IOException ISExcep) 
          {
          }
          throw CImageServer.oExcep;
      }
      else // Now read data from file and write to SMS at offset...
      {
          byte inData[];
          int SMSStat;
          CSMSFileStruct SMSFile = new CSMSFileStruct();
          SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610);
          if(ClientSite != ReplicaSite)
          {
              // Create SMS remote request object and connect to remote SMS...
              hRemoteSMS = new CSMSRqstr();
              ISConnectToRemoteSMS(hRemoteSMS, SiteAdd, PortId);
              
              //First write the recover info at current offset...
              try
              {
                  recData = CPISGeneral.ConvertRecoveryInfoToByteArray(oRecoverDoc, oDocDBData);
                  if(Array.getLength(recData) != lRecoverSize)
                  {
                      CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "ISReplicateDoc/ConvertRecoveryInfoToByteArray",
                      "Recovery info data not build properly");
                      try 
                      {
                          freadStream.close(); 
                      }
                      catch(IOException ISExcep) 
                      {
                      }
                      throw CImageServer.oExcep;
                  }
              }
              catch(IOException ISExcep)
              {
                  CPISGeneral.ErrorLog(3, JPIS_ERR_IO_ERROR, "ISReplicateDoc/ConvertRecoveryInfoToByteArray",
                  "Exception occured while building recovery info " + ISExcep.getMessage());
                  try 
                  {
                      freadStream.close(); 
                  }
                  catch(IOException ISExcep1) 
                  {
                  }
                  throw CImageServer.oExcep;
              }
              catch(NullPointerException npe)
              {
                  CPISGeneral.ErrorLog(3, JPIS_ERR_NULL, "ISReplicateDoc/ConvertRecoveryInfoToByteArray",
                  "Null values while parsing recovery info");
                  try 
                  {
                      freadStream.close(); 
                  }
                  catch(IOException ISExcep) 
                  {
                  }
                  throw CImageServer.oExcep;
              }
              
              //OK now write the recovery info at the document offset...
              SMSFile.m_nOffset = DocOffset;
              SMSFile.m_nSize = lRecoverSize;
            
              // Write data using SMS request object...
              SMSStat = hRemoteSMS.WriteFile(SMSFile, recData);
              if(SMSStat != 0) // Unable to write data in SMS...
              {
                  String mess = new String(hRemoteSMS.m_errStr);
                  ISDisconnectFromRemoteSMS(hRemoteSMS);
                  CPISGeneral.ErrorLog(1, SMSStat, "ISReplicateDoc/WriteFile", mess);
                  try 
                  {
                      freadStream.close(); 
                  }
                  catch(IOException ISExcep) 
                  {
                  }
                  throw CImageServer.oExcep;
              }
              
              //Now we can start collecting data from file and writing to SMS
              DocOffset += lRecoverSize;
              while(lReadSize >= 634880)
              {
                  try // for file read    
                  {
                      inData = new byte[634880];
                        
                      Stat = readDataFromFile(freadStream, inData);
                      if(Stat != 634880)
                      {
                          ISDisconnectFromRemoteSMS(hRemoteSMS);
                          CPISGeneral.ErrorLog(4, JPIS_ERR_GENERAL_DOS, "ISReplicateDoc",
                          "Unable to read data from the File");
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                      // Now go ahead and write the buffer in the SMS
                      SMSFile.m_nOffset = DocOffset;
                      SMSFile.m_nSize = 634880;
                      
                      // Write data...
                      SMSStat = hRemoteSMS.WriteFile(SMSFile, inData);
                      if(SMSStat != 0) // Unable to write data in SMS...
                      {
                          String mess = new String(hRemoteSMS.m_errStr);
                          ISDisconnectFromRemoteSMS(hRemoteSMS);
                          CPISGeneral.ErrorLog(1, SMSStat, "ISReplicateDoc/WriteFile", mess);
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                        
                      DocOffset += 634880;
                      lReadSize -= 634880;
                  }    
                  catch(IOException ISExcep1)
                  {
                      ISDisconnectFromRemoteSMS(hRemoteSMS);
                      CPISGeneral.ErrorLog(4, JPIS_ERR_IO_ERROR, "ISReplicateDoc",
                      "Exception while reading from the file " + ISExcep1.getMessage());
                      throw CImageServer.oExcep;
                  }  
              }//while(lReadSize >= 634880)
              
              // Now the remaining part, if any
              if(lReadSize > 0 && lReadSize < 634880)
              {
                  inData = new byte[lReadSize];
                  try
                  { 
                      Stat = readDataFromFile(freadStream, inData);
                      if(Stat != lReadSize) // Unable to read data from file
                      {
                          ISDisconnectFromRemoteSMS(hRemoteSMS);
                          CPISGeneral.ErrorLog(4, JPIS_ERR_GENERAL_DOS, "ISReplicateDoc",
                          "Unable to read data from the File");
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                      // Now go ahead and write the buffer in the SMS
                      SMSFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value, 196610, 
                              DocOffset, lReadSize);
                      
                      // Write data...
                      SMSStat = hRemoteSMS.WriteFile(SMSFile, inData);
                      if(SMSStat != 0) // Unable to write data in SMS...
                      {
                          String mess = new String(hRemoteSMS.m_errStr);
                          ISDisconnectFromRemoteSMS(hRemoteSMS);
                          CPISGeneral.ErrorLog(1, SMSStat, "ISReplicateDoc/WriteFile", mess);
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                  }
                  catch(IOException ISExcep1)
                  {
                      ISDisconnectFromRemoteSMS(hRemoteSMS);
                      CPISGeneral.ErrorLog(4, JPIS_ERR_IO_ERROR, "ISReplicateDoc",
                      "Exception while reading from the file " + ISExcep1.getMessage());
                      throw CImageServer.oExcep;
                  }
              }//if(lReadSize > 0...
            
              //Finally disconect from the remote SMS...
              ISDisconnectFromRemoteSMS(hRemoteSMS);
          }
          else // Write in local SMS using the main interface objects...
          {
              //First write the recover info at current offset...
              try
              {
                  recData = CPISGeneral.ConvertRecoveryInfoToByteArray(oRecoverDoc, oDocDBData);
                  if(Array.getLength(recData) != lRecoverSize)
                  {
                      CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "ISReplicateDoc/ConvertRecoveryInfoToByteArray",
                      "Recovery info data not build properly");
                      try 
                      {
                          freadStream.close(); 
                      }
                      catch(IOException ISExcep) 
                      {
                      }
                      throw CImageServer.oExcep;
                  }
              }
              catch(IOException ISExcep)
              {
                  CPISGeneral.ErrorLog(3, JPIS_ERR_IO_ERROR, "ISReplicateDoc/ConvertRecoveryInfoToByteArray",
                  "Exception occured while building recovery info " + ISExcep.getMessage());
                  try 
                  {
                      freadStream.close(); 
                  }
                  catch(IOException ISExcep1) 
                  {
                  }
                  throw CImageServer.oExcep;
              }
              catch(NullPointerException npe)
              {
                  CPISGeneral.ErrorLog(3, JPIS_ERR_NULL, "ISReplicateDoc/ConvertRecoveryInfoToByteArray",
                  "Null values while parsing recovery info");
                  try 
                  {
                      freadStream.close(); 
                  }
                  catch(IOException ISExcep) 
                  {
                  }
                  throw CImageServer.oExcep;
              }
              
              //OK now write the recovery info at the document offset...
              SMSFile.m_nOffset = DocOffset;
              SMSFile.m_nSize = lRecoverSize;
            
              // Write data using the local SMS object...
              SMSStat = CImageServer.hSMS.WriteFile(SMSFile, recData);
              if(SMSStat != 0) // Unable to write data in SMS...
              {
                  String mess = new String(CImageServer.hSMS.m_errStr);
                  CPISGeneral.ErrorLog(1, SMSStat, "ISReplicateDoc/WriteFile", mess);
                  try 
                  {
                      freadStream.close(); 
                  }
                  catch(IOException ISExcep) 
                  {
                  }
                  throw CImageServer.oExcep;
              }
              
              //Now we can start collecting data from file and writing to SMS
              DocOffset += lRecoverSize;
              while(lReadSize >= 634880)
              {
                  try // for file read    
                  {
                      inData = new byte[634880];
                        
                      Stat = readDataFromFile(freadStream, inData);
                      if(Stat != 634880)
                      {
                          CPISGeneral.ErrorLog(4, JPIS_ERR_GENERAL_DOS, "ISReplicateDoc",
                          "Unable to read data from the File");
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                      // Now go ahead and write the buffer in the SMS
                      SMSFile.m_nOffset = DocOffset;
                      SMSFile.m_nSize = 634880;
                      
                      // Write data...
                      SMSStat = CImageServer.hSMS.WriteFile(SMSFile, inData);
                      if(SMSStat != 0) // Unable to write data in SMS...
                      {
                          CPISGeneral.ErrorLog(1, SMSStat, "ISReplicateDoc/WriteFile", 
                          CImageServer.hSMS.m_errStr);
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                      DocOffset += 634880;
                      lReadSize -= 634880;
                  }    
                  catch(IOException ISExcep1)
                  {
                      CPISGeneral.ErrorLog(4, JPIS_ERR_IO_ERROR, "ISReplicateDoc",
                      "Exception while reading from the file " + ISExcep1.getMessage());
                      throw CImageServer.oExcep;
                  }  
              }//while(lReadSize >= 634880)
              
              // Now the remaining part, if any
              if(lReadSize > 0 && lReadSize < 634880)
              {
                  inData = new byte[lReadSize];
                  try
                  { 
                      Stat = readDataFromFile(freadStream, inData);
                      if(Stat != lReadSize) // Unable to read data from file
                      {
                          CPISGeneral.ErrorLog(4, JPIS_ERR_GENERAL_DOS, "ISReplicateDoc",
                          "Unable to read data from the File");
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                      // Now go ahead and write the buffer in the SMS
                      SMSFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value, 196610, 
                              DocOffset, lReadSize);
                      
                      // Write data...
                      SMSStat = CImageServer.hSMS.WriteFile(SMSFile, inData);
                      if(SMSStat != 0) // Unable to write data in SMS...
                      {
                          CPISGeneral.ErrorLog(1, SMSStat, "ISReplicateDoc/WriteFile", 
                          CImageServer.hSMS.m_errStr);
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                  }
                  catch(IOException ISExcep1)
                  {
                      CPISGeneral.ErrorLog(4, JPIS_ERR_IO_ERROR, "ISReplicateDoc",
                      "Exception while reading from the file " + ISExcep1.getMessage());
                      throw CImageServer.oExcep;
                  }
              }//if(lReadSize > 0...
          }    
      }      
      
      try // Now close the input file
      {
          freadStream.close(); 
      }
      catch(IOException ISExcep) 
      {
          CPISGeneral.ErrorLog(4, JPIS_ERR_IO_ERROR, "ISReplicateDoc",
          "Exception while closing the file " + ISExcep.getMessage());
          throw CImageServer.oExcep;
      }    
  }// ISReplicateDoc(...)

	

	protected static void ISGetDocInFile (JPISIsIndex IsIndex,
											short ClientSite,
											int	VolBlockId,
											String VolBlockPath,
											int ReadSize,
											int DocOffset,
											String FileName,
											short OldVolumeId,
											short DiskId,
											String Version) throws JPISException
	{
		//Creating Image File Name
		JPDBString	ImgFileName = new JPDBString();
		if(!CPISGeneral.BuildImageFileName (IsIndex.m_sVolumeId,
											VolBlockId,
											ClientSite,
											OldVolumeId,DiskId,
											Version,
											ImgFileName))
		{
			CPISGeneral.ErrorLog(3,
								JPIS_ERR_INVALID_PARAM,
								"ISGetDocInFile/BuildImageFileName",
								"Conversion failed while building Image File Name");
	
			throw CImageServer.oExcep;
		}
		JPDBString SMSLabel = new JPDBString();
		JPDBString SMSFilePath = new JPDBString();
		int Stat = CPISGeneral.ProcessSMSPath(
												VolBlockPath,
												SMSLabel,
												SMSFilePath);
		if( Stat != 0 )
		{
			CPISGeneral.ErrorLog(3 ,
					JPIS_ERR_INVALID_PARAM ,
					"ISGetDocInFile",
					"Invalid SMS label length");
			throw CImageServer.oExcep;
		}
		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
		
		CSMSFileStruct SMSFile = new CSMSFileStruct();
		SMSFile.SetFileAttributes(SMSFilePath.value,SMSLabel.value,196610);
		FileOutputStream fwriteStream ;
		try
		{
			fwriteStream = new FileOutputStream (new File (FileName));
		}
		catch(IOException e)
		{
			
			CPISGeneral.ErrorLog(4,
									JPIS_ERR_IO_ERROR,
									"ISGetDocInFile",
									"Exception while creating a new file "+e.getMessage());
			throw CImageServer.oExcep;
		}
		
		//Loop for reading the document into the output file 
		while(ReadSize >= 634880)
		{
			byte[] outData = new byte[634880] ;
			SMSFile.m_nOffset = DocOffset;
			SMSFile.m_nSize = 634880;
			try
			{
				int SMSStat = CImageServer.hSMS.ReadFile(SMSFile,outData);
				if(SMSStat!=0)
				{
					CPISGeneral.ErrorLog(1,SMSStat,
											"ISGetDocInFile/ReadFile",CImageServer.hSMS.m_errStr);
					fwriteStream.close();
					throw CImageServer.oExcep;
				}
			}
			catch (OutOfMemoryError ISExcep)
			{
				CPISGeneral.ErrorLog( 3,
										JPIS_ERR_OUT_OF_MEMORY,
										"ISGetDocInFile",
										"Not enough memory available while reading doc from SMS");
			throw CImageServer.oExcep;
			}
			
			catch (IOException e)
			{
				CPISGeneral.ErrorLog(4,
										JPIS_ERR_IO_ERROR,
										"ISGetDocInFile",
										"Exception while closing the file "+e.getMessage());
				throw CImageServer.oExcep;
			}
			
			try
			{
				//Writting into the output file
				fwriteStream.write(outData,0,Array.getLength(outData));
				fwriteStream.flush();
				DocOffset+=634880;
				ReadSize-=634880;					
			}
			catch(IOException ISExcep)
			{
				CPISGeneral.ErrorLog(4,
										JPIS_ERR_IO_ERROR,
										"ISGetDocInFile",
										"Exception occured while writing to the file "+ISExcep.getMessage());
				throw CImageServer.oExcep;
			}
			catch(OutOfMemoryError ISExcep)
			{
				CPISGeneral.ErrorLog( 3,
										JPIS_ERR_OUT_OF_MEMORY,
										"ISGetDocInFile",
										"Not enough memory available while getting doc on local disk");
			throw CImageServer.oExcep;
			}
		}
		
		if(ReadSize >0 && ReadSize < 634880)
		{
			byte[] outData = new byte[ReadSize] ;
			SMSFile.m_nOffset = DocOffset;
			SMSFile.m_nSize  = ReadSize;
			try
			{
				int SMSStat = CImageServer.hSMS.ReadFile(SMSFile,outData);
				if(SMSStat!=0)
				{
					CPISGeneral.ErrorLog(1,SMSStat,
											"ISGetDocInFile/ReadFile",CImageServer.hSMS.m_errStr);
					fwriteStream.close();
					throw CImageServer.oExcep;
				}
			}
		
			catch (OutOfMemoryError ISExcep)
			{
				CPISGeneral.ErrorLog( 3,
										JPIS_ERR_OUT_OF_MEMORY,
										"ISGetDocInFile",
										"Not enough memory available while reading last chunk from SMS");
			throw CImageServer.oExcep;
			}
			
			catch (IOException e)
			{
				CPISGeneral.ErrorLog(4,
										JPIS_ERR_IO_ERROR,
										"ISGetDocInFile",
										"Exception occured while closing the file "+e.getMessage());
				throw CImageServer.oExcep;
			}
			try
			{
				//Writting into the output file
				fwriteStream.write(outData,0,Array.getLength(outData));
				fwriteStream.flush();
				fwriteStream.close();
			}
			catch(IOException ISExcep)
			{
				CPISGeneral.ErrorLog(4,
										JPIS_ERR_IO_ERROR,
										"ISGetDocInFile",
										"Exception while writing to the file "+ISExcep.getMessage());
				throw CImageServer.oExcep;
			}
			catch(OutOfMemoryError ISExcep)
			{
				CPISGeneral.ErrorLog( 3,
										JPIS_ERR_OUT_OF_MEMORY,
										"ISGetDocInFile",
										"Not enough memory available while preparing doc on local disk");
			throw CImageServer.oExcep;
			}
		}
	}

//-------------------------------------------------------------------------------------------------

	protected static void ISGetRemoteDocInFile (JPISIsIndex IsIndex,
													short RemoteSiteId,
													String RemoteSiteAdd,
													short RemotePortId,
													int	RemoteVolBlockId,
													String RemoteVolBlockPath,
													int ReadSize,
													int DocOffset,
													String FileName,
													short OldVolumeId,
													short DiskId,
													String Version) throws JPISException
	{
		CSMSRqstr hRemoteSMS = new CSMSRqstr();
		ISConnectToRemoteSMS(hRemoteSMS , RemoteSiteAdd , RemotePortId);
	
		//Creating Image File Name
		JPDBString	ImgFileName = new JPDBString();
		if(!CPISGeneral.BuildImageFileName (IsIndex.m_sVolumeId,
											RemoteVolBlockId,
											RemoteSiteId,
											OldVolumeId,
											DiskId,
											Version,
											ImgFileName))
		{
			ISDisconnectFromRemoteSMS(hRemoteSMS);
			CPISGeneral.ErrorLog(3,
								JPIS_ERR_INVALID_PARAM,
								"ISGetRemoteDocInFile",
								"Conversion failed while building Image File name");
			throw CImageServer.oExcep;
		}
		JPDBString SMSLabel = new JPDBString();
		JPDBString SMSFilePath = new JPDBString();
		int Stat = CPISGeneral.ProcessSMSPath(	RemoteVolBlockPath,
													SMSLabel,
													SMSFilePath);
		if(Stat != 0)
		{
			ISDisconnectFromRemoteSMS(hRemoteSMS);
			CPISGeneral.ErrorLog(3 ,
					JPIS_ERR_INVALID_PARAM ,
					"ISGetRemoteDocInFile",
					"Invalid SMS label length");
			throw CImageServer.oExcep;
		}
		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
		
		CSMSFileStruct SMSFile = new CSMSFileStruct();
		SMSFile.SetFileAttributes(SMSFilePath.value,SMSLabel.value,196610);
		FileOutputStream fwriteStream ;
		try
		{
			fwriteStream = new FileOutputStream (new File (FileName));
		}
		catch(IOException e)
		{
			ISDisconnectFromRemoteSMS(hRemoteSMS);
			CPISGeneral.ErrorLog(4,
									JPIS_ERR_IO_ERROR,
									"ISGetRemoteDocInFile",
									"Exception occured while creating the file "+e.getMessage());
			throw CImageServer.oExcep;
		}
		
		while(ReadSize >= 634880)
		{
			byte[] outData = new byte[634880] ;
			SMSFile.m_nOffset = DocOffset;
			SMSFile.m_nSize = 634880;
			try
			{
				int SMSStat = hRemoteSMS.ReadFile(SMSFile,outData);
				if(SMSStat!=0)
				{
					String mess = new String (hRemoteSMS.m_errStr);
					ISDisconnectFromRemoteSMS(hRemoteSMS);
					CPISGeneral.ErrorLog( 1,
							SMSStat,
							"ISGetRemoteDocInFile/ReadFile",
							mess);
					fwriteStream.close();
					throw CImageServer.oExcep;
				}
			}
		
			catch (OutOfMemoryError ISExcep)
			{
				ISDisconnectFromRemoteSMS(hRemoteSMS);
				CPISGeneral.ErrorLog( 3,
										JPIS_ERR_OUT_OF_MEMORY,
										"ISGetRemoteDocInFile",
										"Not enough memory available while reading doc from RemoteSite");
				throw CImageServer.oExcep;
			}
		
			catch (IOException e)
			{
				CPISGeneral.ErrorLog(4,
										JPIS_ERR_IO_ERROR,
										"ISGetRemoteDocInFile",
										"Exception occured while writing to the file "+e.getMessage());
				throw CImageServer.oExcep;
			}
			
			try
			{
				//Writting into the output file
				fwriteStream.write(outData,0,Array.getLength(outData));
				fwriteStream.flush();
				DocOffset+=634880;
				ReadSize-=634880;					
			}
			catch(IOException ISExcep)
			{
				ISDisconnectFromRemoteSMS(hRemoteSMS);
				CPISGeneral.ErrorLog(4,
										JPIS_ERR_IO_ERROR,
										"ISGetRemoteDocInFile",
										"Exception occured while writing to the file "+ISExcep.getMessage());
				throw CImageServer.oExcep;
			}
			catch(OutOfMemoryError ISExcep)
			{
				ISDisconnectFromRemoteSMS(hRemoteSMS);
				CPISGeneral.ErrorLog( 3,
										JPIS_ERR_OUT_OF_MEMORY,
										"ISGetRemoteDocInFile",
										"Not enough memory available while preparing doc on local disk");
			throw CImageServer.oExcep;
			}
		}
		
		if(ReadSize >0 && ReadSize < 634880)
		{
			byte[] outData = new byte[ReadSize] ;
			SMSFile.m_nOffset = DocOffset;
			SMSFile.m_nSize  = ReadSize;
			try
			{
				int SMSStat = hRemoteSMS.ReadFile(SMSFile,outData);
				if(SMSStat!=0)
				{
					String mess = new String (hRemoteSMS.m_errStr);
					ISDisconnectFromRemoteSMS(hRemoteSMS);
					CPISGeneral.ErrorLog( 1,
							SMSStat,
							"ISGetRemoteDocInFile/ReadFile",
							mess);
					fwriteStream.close();
					throw CImageServer.oExcep;
				}
			}
		
			catch (OutOfMemoryError ISExcep)
			{
				ISDisconnectFromRemoteSMS(hRemoteSMS);
				CPISGeneral.ErrorLog( 3,
										JPIS_ERR_OUT_OF_MEMORY,
										"ISGetRemoteDocInFile",
										"Not enough memory available while reading last chunk from SMS");
			throw CImageServer.oExcep;
			}
			
			catch (IOException e)
			{
				ISDisconnectFromRemoteSMS(hRemoteSMS);
				CPISGeneral.ErrorLog(4,
										JPIS_ERR_IO_ERROR,
										"ISGetRemoteDocInFile",
										"Exception occured while closing the file "+e.getMessage());
				throw CImageServer.oExcep;
			}
			try
			{
				//Writting into the output file
				fwriteStream.write(outData,0,Array.getLength(outData));
				fwriteStream.flush();
				fwriteStream.close();
			}
			catch(IOException ISExcep)
			{
				ISDisconnectFromRemoteSMS(hRemoteSMS);
				CPISGeneral.ErrorLog(4,
										JPIS_ERR_IO_ERROR,
										"ISGetRemoteDocInFile",
										"Exception occured while writing to the file "+ISExcep.getMessage());
				throw CImageServer.oExcep;
			}
			catch(OutOfMemoryError ISExcep)
			{
				ISDisconnectFromRemoteSMS(hRemoteSMS);
				CPISGeneral.ErrorLog( 3,
										JPIS_ERR_OUT_OF_MEMORY,
										"ISGetRemoteDocInFile",
										"Not enough memory available while preparing doc on local disk");
			throw CImageServer.oExcep;
			}
		}
	ISDisconnectFromRemoteSMS(hRemoteSMS);
	}
//------------------------------------------------------------------------------------
/**
	Get the Volume List available at specified SMS Server, and returns
	to the client.
	\param	SiteAddress		Server Address to be connect.
	\param	PortId			Server Port Id
	\param	NoOfVol			Total number of Vol list returned.
	\param	VolList			Array of Volume List.
 */
	protected static void ISGetSMSLabels(short SiteId,
											String SiteAddress,
											short PortId,
											JPDBShort NoOfVol,
											Vector VolList) 
															  throws JPISException
	{
		
		CSMSRqstr hRemoteSMS = new CSMSRqstr();
		if(CImageServer.oClientSite.getClientSite() == SiteId)
		{
			int SMSStat = CImageServer.hSMS.GetVolumeList(NoOfVol,
												VolList);
			if(SMSStat!=0)
			{
				CPISGeneral.ErrorLog( 1,
										SMSStat,
										"ISGetSMSLabels/GetVolumeList",
										CImageServer.hSMS.m_errStr);
				throw CImageServer.oExcep;
			}
		}
		else
		{
			ISConnectToRemoteSMS(hRemoteSMS , SiteAddress , PortId);
			int SMSStat = hRemoteSMS.GetVolumeList(NoOfVol,
													VolList);
			if(SMSStat!=0)
			{
				String mess = new String (hRemoteSMS.m_errStr);
				ISDisconnectFromRemoteSMS(hRemoteSMS);
				CPISGeneral.ErrorLog( 1,
										SMSStat,
										"ISGetSMSLabels/GetVolumeList",
										mess);
				throw CImageServer.oExcep;
			}
			ISDisconnectFromRemoteSMS(hRemoteSMS);
		}
	}
//-------------------------------------------------------------------------------------------------
	/**
		Get Site Recovery Info from SMS server
		\in	SiteId			SiteId which is to be recovered
		\in	SiteAddress		Site Server Name or IP Address
		\in	PortId			Port of the server
		\out	SiteInfo		Filled with the Site Recovery Info regarding Site
	*/
	protected static void ISRecoverSite(short SiteId,
										String SiteAddress,
										short PortId,
										JPISRecoverSite SiteInfo) throws JPISException
	{		
		JPDBString SiteString = new JPDBString();
		try
		{
			CPISGeneral.ConvertTo36(SiteId,SiteString);
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			CPISGeneral.ErrorLog(3,
									JPIS_ERR_INVALID_PARAM,
									"ISRecoverSite/ConvertTo36",
									"Index out of range during parameter conversion for Image File");
			throw CImageServer.oExcep;
		}

		String recFileName = new String ("Site"+SiteString.value+".Reg");
		CSMSRqstr hRemoteSMS = new CSMSRqstr();
		ISConnectToRemoteSMS(hRemoteSMS , SiteAddress , PortId);
		JPDBInteger RetVal = new JPDBInteger();
		byte[] outData = hRemoteSMS.GetSiterecoveryInfo(recFileName,RetVal);
		if(RetVal.value!=0)
		{
			String mess = new String (hRemoteSMS.m_errStr);
			if(RetVal.value == 2)
			{
				mess = new String("Unable to locate the specified Site on SMS Server.");
			}
			ISDisconnectFromRemoteSMS(hRemoteSMS);
			CPISGeneral.ErrorLog(1,
									RetVal.value,
									"ISRecoverSite/GetSiterecoveryInfo",
									mess);
			throw CImageServer.oExcep;	
		}
		
		try
		{
			CPISGeneral.ConvertByteArrayToSiteInfo(outData,SiteInfo);
		}
		catch(IOException e)
		{
			String mess = new String (hRemoteSMS.m_errStr);
			ISDisconnectFromRemoteSMS(hRemoteSMS);
			CPISGeneral.ErrorLog( 3,
									JPIS_ERR_IO_ERROR,
									"ISRecoverSite/ConvertByteArrayToSiteInfo",
									"Exception occured in preparing Site info "+e.getMessage());
			throw CImageServer.oExcep;

		}
		ISDisconnectFromRemoteSMS(hRemoteSMS);	
	}
//-----------------------------------------------------------------------------------------------
	/**
		Get VolBlock Recovery Info from SMS server
		\in	VolBlkFileName		Path of VolBlock for which Recovery Info is to be retrieved
		\out	VolBlkInfo			Recovery Information read from the VolBlock header
		\out	Param				VolumeId, VolBlockId, SiteId, file size and document start
		\out	Label				SMS label of the VolBlock
		\out	Path				SMS path of the VolBlock
		
		*/
	protected static void ISRecoverVolBlock(String VolBlkFileName,
											JPISRecoverVolBlock VolBlkInfo , 
											JPISFileParams Param, 
											JPDBString Label, 
											JPDBString Path)throws JPISException
	{
		String Version = "";

		JPDBString SMSLabel = new JPDBString();
		JPDBString SMSFilePath = new JPDBString();
		int Stat = CPISGeneral.ProcessSMSPath(
												VolBlkFileName,
												SMSLabel,
												SMSFilePath);
		if( Stat != 0 )
		{
			CPISGeneral.ErrorLog(3,
								JPIS_ERR_INVALID_PARAM,
								"ISRecoverVolBlock",
								"Invalid SMS label length");
			throw CImageServer.oExcep;
		}
		if( SMSLabel.value.length() <= 0 )
		{
			CPISGeneral.ErrorLog(3,
					JPIS_ERR_INVALID_PARAM,
					"ISRecoverVolBlock",
					"Invalid Volume Block File Path. \r\n" +
					"FilePath Format is \"SMS:<LABEL>\\PN00V0VB.SSS\" \r\n" +
					"Where, \r\n" +
					"\t00V -> Volume \r\n" +
					"\t0VB -> VolumeBlock \r\n" +
					"\tSSS -> Site");
			throw CImageServer.oExcep;
		}
		
		JPDBString SMSPath = new JPDBString();
		try
		{	
			char ch = SMSFilePath.value.charAt(SMSFilePath.value.length()-1);
			if(ch == '\\' )
			{
				char[] chArr = SMSFilePath.value.toCharArray();
				SMSPath.value = new String(chArr , 0 , SMSFilePath.value.length()-1);
			}
		}
		catch( StringIndexOutOfBoundsException e)
		{
			e.printStackTrace();
			CPISGeneral.ErrorLog(3,
					JPIS_ERR_INVALID_PARAM,
					"ISRecoverVolBlock",
					"Invalid Volume Block File Path. \r\n" +
					"FilePath Format is \"SMS:<LABEL>\\PN00V0VB.SSS\" \r\n" +
					"Where, \r\n" +
					"\t00V -> Volume \r\n" +
					"\t0VB -> VolumeBlock \r\n" +
					"\tSSS -> Site");
			throw CImageServer.oExcep;
		}
		CSMSFileStruct SMSFile =  new CSMSFileStruct();
		SMSFile.SetAllAttributes(SMSPath.value,
								SMSLabel.value,
								196609,
								0,
								438);
		
		JPDBInteger lFileSize = new JPDBInteger();
		byte[] tempOutData = new byte[438];
		int SMSStat = CImageServer.hSMS.GetFileSize(SMSFile,lFileSize);
		if(SMSStat!=0)
		{
			CPISGeneral.ErrorLog( 1,
									SMSStat,
									"ISRecoverVolBlock/GetFileSize",
									CImageServer.hSMS.m_errStr);
			throw CImageServer.oExcep;	
		}

		SMSStat = CImageServer.hSMS.ReadFile(SMSFile, tempOutData);
		if(SMSStat!=0)
		{
			CPISGeneral.ErrorLog( 1,
									SMSStat,
									"ISRecoverVolBlock/ReadFile",
									CImageServer.hSMS.m_errStr);
			throw CImageServer.oExcep;	
		}

		String temp = new String(tempOutData , 0 , 2);
		if(temp.equalsIgnoreCase("OM"))
		{
			CPISGeneral.ErrorLog( 1,
									SMSStat,
									"ISRecoverVolBlock/ReadFile",
									"Omnidocs Version 2.0 found on the server.");
			throw CImageServer.oExcep;
		}
		

		if (lFileSize.value < 433)
			Version = "3.0";
		else if (lFileSize.value == 433 )
			Version = "3.5";
		else
		{
			String str = new String(tempOutData,0,438);
			String sub = new String(str.substring(433,438));
			if(sub.equalsIgnoreCase("ISDOC"))
			{
				Version = "3.5";
			}
			else
				Version = "3.0";

		}
		
		if(	!Version.trim().equals("2.0"))
		
		{
			try
			{
				CPISGeneral.ConvertByteArrayToVolBlockInfo(tempOutData , VolBlkInfo,Version);
			}
			catch( IOException e)
			{	
				CPISGeneral.ErrorLog( 3,
						JPIS_ERR_IO_ERROR,
						"ISRecoverVolBlock/ConvertByteArrayToVolBlockInfo",
						"Exception occured while preparing VolBlock info "+e.getMessage());
				throw CImageServer.oExcep;
			}
			
			char[] volId = new char[3];
			char[] blkId = new char[3];
			char[] siteId = new char[3];
	
			try
			{
				int len = VolBlkFileName.length() - 12;
				String ImgFile = VolBlkFileName.substring(len);
				volId[0] = ImgFile.charAt( 2 );
				volId[1] = ImgFile.charAt( 3 );
				volId[2] = ImgFile.charAt( 4 );
				
				blkId[0] = ImgFile.charAt( 5 );
				blkId[1] = ImgFile.charAt( 6 );
				blkId[2] = ImgFile.charAt( 7 );
	
				siteId[0] = ImgFile.charAt( 9 );
				siteId[1] = ImgFile.charAt( 10 );
				siteId[2] = ImgFile.charAt( 11);
			}
			catch(StringIndexOutOfBoundsException e)
			{
				CPISGeneral.ErrorLog( 3,
										JPIS_ERR_INVALID_PARAM,
										"ISRecoverVolBlock",
										e.getMessage());
				throw CImageServer.oExcep;
			}
		
			JPDBShort	lVolumeId 		= new JPDBShort();
			JPDBInteger	lVolBlockId		= new JPDBInteger();
			JPDBShort	lSiteId			= new JPDBShort();
			try
			{
				CPISGeneral.ConvertTo10( new String(volId) ,	lVolumeId	);
				CPISGeneral.ConvertTo10( new String(blkId) ,	lVolBlockId );
				CPISGeneral.ConvertTo10( new String(siteId) , lSiteId	);
			}
			catch(ArrayIndexOutOfBoundsException e)
			{
				CPISGeneral.ErrorLog( 3,
										JPIS_ERR_INVALID_PARAM,
										"ISRecoverVolBlock/ConvertTo10",
										"Conversion failed while getting index from Image File");
				throw CImageServer.oExcep;
			}
	
			Param.m_sVolumeId = lVolumeId.value;
			Param.m_sVolBlockId = lVolBlockId.value;
			Param.m_sSiteId = lSiteId.value;
	
			Param.m_nFileSize = lFileSize.value;
	
	
			if (Version.equals("3.0"))
				Param.m_nDocStart = 112;
			else
				Param.m_nDocStart = 433;
			Label.value = new String(SMSLabel.value);
			Path.value = new String(SMSPath.value);
		}
	}
//------------------------------------------------------------------------------------------------

	protected static void ISGetDocString(String SMSLabel, String SMSFilePath,
			int DocStart, int FileSize, JPISGetDocString DocString,
			JPDBShort NoOfDocs) throws JPISException
	{

		int SMSStat, count = 0, TagSize = 5, BeginIndex = 0, endIndex = 0;

		boolean isBegin = false;
		byte PartStr[] = null, ReadStr[] = null, TmpPartStr[] = null;

		// size of the recovery info that follows each tag
		int ReadSize = 960;

		CSMSFileStruct SMSFile = new CSMSFileStruct();
		String docInfo = new String();

		String tagString = new String("ISDOC");

		SMSFile.SetFileAttributes(SMSFilePath, SMSLabel, 196609);
		while ((DocStart < FileSize)
				&& ((FileSize - DocStart) >= 634880))
		{
			// read 620K at a time
			byte outData[] = new byte[634880];
			SMSFile.m_nSize = 634880;
			SMSFile.m_nOffset = DocStart;

			SMSStat = CImageServer.hSMS.ReadFile(SMSFile, outData);

			if (SMSStat != 0)
			{
				CPISGeneral.ErrorLog(1, SMSStat,
						"ISGetDocString/ReadFile",
						CImageServer.hSMS.m_errStr);
				throw CImageServer.oExcep;
			}

			if (PartStr == null)
			{
				PartStr = outData;
			} else
			{
				TmpPartStr = new byte[PartStr.length + outData.length];
				System.arraycopy(PartStr, 0, TmpPartStr, 0, PartStr.length);
				System.arraycopy(outData, 0, TmpPartStr, PartStr.length,
						outData.length);
				PartStr = TmpPartStr;
			}

			isBegin = true;
			int len = PartStr.length;

			while (isBegin == true)
			{
				isBegin = false;
				try
				{
					BeginIndex = CPISGeneral.getBinaryStartIndex(PartStr,
							tagString.getBytes(CImageServer.ISEncoding),
							endIndex);
				} catch (UnsupportedEncodingException e)
				{
					CPISGeneral.ErrorLog(1, SMSStat,
							"ISGetDocString/ReadFile",
							"Encoding not supported :" + e.getMessage());
					throw CImageServer.oExcep;
				}

				if (BeginIndex == -1)
				{ // the tag string not found
					DocStart += (len - TagSize + 1);
					PartStr = null;
					endIndex = 0;
					BeginIndex = 0;
				} else
				{
					endIndex = BeginIndex + TagSize;
					DocStart += BeginIndex;

					if ((endIndex + ReadSize) > len)
					{ // the tag found but the corresponding data is not enough
						endIndex = 0;
						BeginIndex = 0;
						isBegin = false;
						PartStr = null;
					} else
					{ // read the tag and the corresponding recovery info
						// extract the recovery info from the PartStr into
						// JPISRecoverDoc

						JPISRecoverDoc recDoc = new JPISRecoverDoc();
						try
						{
							ReadStr = new byte[ReadSize];
							System.arraycopy(PartStr, endIndex, ReadStr, 0,
									ReadSize);
							CPISGeneral
									.ConvertByteArrayToRecoveryInfo(ReadStr,
											recDoc,
											new JPDBRecoverDocData());
						} catch (IOException e)
						{
							CPISGeneral
									.ErrorLog(
											3,
											JPIS_ERR_IO_ERROR,
											"ISGetDocString/ConvertByteArrayToRecoveryInfo",
											"Exception occured while preparing Recovery info "
													+ e.getMessage());
							throw CImageServer.oExcep;
						}

						// append the ISRecoveryInfo in docInfo
						docInfo = docInfo.concat(recDoc.m_nDocIndex + "#"
								+ recDoc.m_nDocSize + "#" + DocStart + ",");

						count++; // increase the no: of Documents by 1

						// skip the tag string, recovery info and the actual
						// document data
						DocStart += (TagSize + ReadSize);
						endIndex += ReadSize;

						if ((endIndex + recDoc.m_nDocSize) >= len)
						{
							PartStr = null;
							endIndex = 0;
							BeginIndex = 0;
							DocStart += recDoc.m_nDocSize;
							isBegin = false;
						} else
						{
							DocStart += recDoc.m_nDocSize;
							BeginIndex += (TagSize + ReadSize + recDoc.m_nDocSize);
							len = len - BeginIndex;
							TmpPartStr = new byte[PartStr.length - BeginIndex];

							System
									.arraycopy(PartStr, BeginIndex,
											TmpPartStr, 0, TmpPartStr.length);
							PartStr = TmpPartStr;
							endIndex = 0;
							BeginIndex = 0;
							len = PartStr.length;
							isBegin = true;
						}
					}
				}
			} // while(isbegin)

		} // while(DocStart < !=FileSize)

		if ((DocStart < FileSize)
				&& ((FileSize - DocStart) < 634880))
		{
			// read the remaining data of the file
			byte outData[] = new byte[FileSize - DocStart];
			SMSFile.m_nOffset = DocStart;
			SMSFile.m_nSize = FileSize - DocStart;

			SMSStat = CImageServer.hSMS.ReadFile(SMSFile, outData);

			if (SMSStat != 0)
			{
				CPISGeneral.ErrorLog(1, SMSStat,
						"ISGetDocString/ReadFile",
						CImageServer.hSMS.m_errStr);
				throw CImageServer.oExcep;
			}

			if (PartStr == null)
			{
				PartStr = outData;
			} else
			{
				TmpPartStr = new byte[PartStr.length + outData.length];
				System.arraycopy(PartStr, 0, TmpPartStr, 0, PartStr.length);
				System.arraycopy(outData, 0, TmpPartStr, PartStr.length,
						outData.length);
				PartStr = TmpPartStr;
			}

			isBegin = true;
			int len = PartStr.length;

			while (isBegin == true)
			{
				isBegin = false;

				try
				{
					BeginIndex = CPISGeneral.getBinaryStartIndex(PartStr,
							tagString.getBytes(CImageServer.ISEncoding),
							endIndex);
				} catch (UnsupportedEncodingException e)
				{
					CPISGeneral.ErrorLog(1, SMSStat,
							"ISGetDocString/ReadFile",
							"Encoding not supported :" + e.getMessage());
					throw CImageServer.oExcep;
				}

				if (BeginIndex == -1)
				{ // the tag string not found
					DocStart += len;
					endIndex = 0;
					BeginIndex = 0;
					isBegin = false;
				} else
				{
					DocStart += BeginIndex;

					endIndex = BeginIndex + TagSize;

					// Read the recovery info and write it to docInfo
					JPISRecoverDoc recDoc = new JPISRecoverDoc();

					try
					{
						ReadStr = new byte[ReadSize];
						System.arraycopy(PartStr, endIndex, ReadStr, 0,
								ReadSize);
						CPISGeneral
								.ConvertByteArrayToRecoveryInfo(ReadStr,
										recDoc,
										new JPDBRecoverDocData());
					} catch (IOException e)
					{
						CPISGeneral
								.ErrorLog(
										3,
										JPIS_ERR_IO_ERROR,
										"ISGetDocString/ConvertByteArrayToRecoveryInfo",
										"Exception occured while preparing Recovery info "
												+ e.getMessage());
						throw CImageServer.oExcep;
					}

					// append the ISRecoveryInfo in docInfo
					docInfo = docInfo.concat(recDoc.m_nDocIndex + "#"
							+ recDoc.m_nDocSize + "#" + DocStart + ",");
					count++;

					// back to continue with other tags
					DocStart += (ReadSize + recDoc.m_nDocSize + TagSize);
					// used for the subsequent PartStr
					BeginIndex += (TagSize + ReadSize + recDoc.m_nDocSize);
					if (BeginIndex >= len)
					{
						isBegin = false;
						endIndex = 0;
						BeginIndex = 0;
					} else
					{
						len = len - BeginIndex;
						TmpPartStr = new byte[PartStr.length - BeginIndex];
						System
								.arraycopy(PartStr, BeginIndex, TmpPartStr, 0,
										TmpPartStr.length);
						PartStr = TmpPartStr;
						len = PartStr.length;
						isBegin = true;
						BeginIndex = 0;
						endIndex = 0;
					}
				}
			} // while(isbegin)
		} // if(DocStart < FileSize)

		// Set the docstring,next document index and no of docs found
		DocString.m_strDocString = new String(docInfo);
		DocString.m_nNextDocStart = DocStart;
		NoOfDocs.value = (short) count;

	}// ISGetDocString

	/*
	 * Renames the Volume name in the volume block file header (IN SMS)
	 */
	protected static void ISRenameVolume(short VolumeId, int VolBlockId,
			short SiteId, String VolBlockPath, String SiteAddress,
			short PortId, String NewVolumeName, CSMSRqstr handleToSMS,
			String Version) throws JPISException
	{
		// First open the specified volblock file in SMS and get the contents

		int SMSStat;

		// build the image file name
		JPDBString ImgFileName = new JPDBString();
		if (!CPISGeneral.BuildImageFileName(VolumeId, VolBlockId, SiteId,
				(short) 0, (short) 0, Version, ImgFileName))
		{
			CPISGeneral.ErrorLog(3,
					JPIS_ERR_INVALID_PARAM, "ISRenameVolume",
					"Conversion failed while building Image File name");
			throw CImageServer.oExcep;
		}

		JPDBString SMSLabel = new JPDBString(), SMSFilePath = new JPDBString();
		SMSStat = CPISGeneral
				.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
		if (SMSStat != 0)
		{
			CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM,
					"ISRenameVolume", "Invalid SMS label length");
			throw CImageServer.oExcep;
		}

		short VolBlockHeader = 0;
		if (Version.trim().equals("3.0"))
		{
			VolBlockHeader = 112;
		} else if (Version.trim().equals("3.5"))
		{
			VolBlockHeader = 433;
		}

		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
		CSMSFileStruct SMSFile = new CSMSFileStruct();
		SMSFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value, 196609,
				0, VolBlockHeader);

		short ClientSite = CImageServer.oClientSite.getClientSite();
		if (ClientSite < 0)
		{
			CPISGeneral.ErrorLog(3,
					JPIS_ERR_CLIENT_NOT_REGISTERED, "ISRenameVolume",
					"Client not connected to SMS");
			throw CImageServer.oExcep;
		}

		if (!Version.trim().equals("2.0"))
		{
			byte outData[] = new byte[VolBlockHeader];
			SMSStat = handleToSMS.ReadFile(SMSFile, outData);
			if (SMSStat != 0)
			{
				CPISGeneral.ErrorLog(1, SMSStat,
						"ISRenameVolume/ReadFile", handleToSMS.m_errStr);
				throw CImageServer.oExcep;
			}

			JPISRecoverVolBlock VolBlkInfo = new JPISRecoverVolBlock();

			try
			{
				CPISGeneral.ConvertByteArrayToVolBlockInfo(outData,
						VolBlkInfo, Version);
			} catch (IOException e)
			{
				CPISGeneral
						.ErrorLog(
								3,
								JPIS_ERR_IO_ERROR,
								"ISRenameVolume/ConvertByteArrayToVolBlockInfo",
								"Exception occured while preparing VolBlock info "
										+ e.getMessage());
				throw CImageServer.oExcep;
			}

			// Rename the volume

			VolBlkInfo.m_strVolumeName = new String(NewVolumeName);

			// Write back the volume block header in SMS

			SMSFile
					.SetAllAttributes(SMSFilePath.value, SMSLabel.value,
							196610, 0, VolBlockHeader);

			byte[] inData;
			try
			{
				inData = CPISGeneral.ConvertVolBlockInfoToByteArray(
						VolBlkInfo, Version);

				if (Array.getLength(inData) != VolBlockHeader)
				{
					CPISGeneral
							.ErrorLog(
									3,
									JPIS_ERR_INVALID_PARAM,
									"ISRenameVolume/ConvertVolBlockInfoToByteArray",
									"Recovery info data not build properly");
					throw CImageServer.oExcep;
				}

			} catch (IOException ISExcep)
			{
				CPISGeneral
						.ErrorLog(
								3,
								JPIS_ERR_IO_ERROR,
								"ISRenameVolume/ConvertVolBlockInfoToByteArray",
								"Exception occured while preparing Recovery info data "
										+ ISExcep.getMessage());
				throw CImageServer.oExcep;
			}

			SMSStat = handleToSMS.WriteFile(SMSFile, inData);
			if (SMSStat != 0)
			{
				CPISGeneral.ErrorLog(1, SMSStat,
						"ISRenameVolume/WriteFile", handleToSMS.m_errStr);
				throw CImageServer.oExcep;
			}
		}// if(!Version.trim().equals("2.0"))
	}

	/*
	 * Changes the volume block size in the volume block file header (IN SMS)
	 */
	protected static void ISChangeVolBlockSize(short VolumeId, int VolBlockId,
			short SiteId, String VolBlockPath, String SiteAddress,
			short PortId, short NewVolBlockSize, CSMSRqstr handleToSMS,
			String Version) throws JPISException
	{
		// First open the specified volblock file in SMS and get the contents

		int SMSStat;

		// build the image file name
		JPDBString ImgFileName = new JPDBString();
		if (!CPISGeneral.BuildImageFileName(VolumeId, VolBlockId, SiteId,
				(short) 0, (short) 0, Version, ImgFileName))
		{
			CPISGeneral.ErrorLog(3,
					JPIS_ERR_INVALID_PARAM, "ISChangeVolBlockSize",
					"Conversion failed while building Image File name");
			throw CImageServer.oExcep;
		}
		JPDBString SMSLabel = new JPDBString(), SMSFilePath = new JPDBString();
		SMSStat = CPISGeneral
				.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
		if (SMSStat != 0)
		{
			CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM,
					"ISChangeVolBlockSize", "Invalid SMS label length");
			throw CImageServer.oExcep;
		}

		short VolBlockHeader = 0;
		if (Version.trim().equals("3.0"))
		{
			VolBlockHeader = 112;
		} else if (Version.trim().equals("3.5"))
		{
			VolBlockHeader = 433;
		}

		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
		CSMSFileStruct SMSFile = new CSMSFileStruct();
		SMSFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value, 196609,
				0, VolBlockHeader);

		short ClientSite = CImageServer.oClientSite.getClientSite();
		if (ClientSite <= 0)
		{
			CPISGeneral.ErrorLog(3,
					JPIS_ERR_CLIENT_NOT_REGISTERED, "ISChangeVolBlockSize",
					"Client not connected to SMS");
			throw CImageServer.oExcep;
		}

		if (!Version.trim().equals("2.0"))
		{
			byte outData[] = new byte[VolBlockHeader];
			SMSStat = handleToSMS.ReadFile(SMSFile, outData);
			if (SMSStat != 0)
			{
				CPISGeneral.ErrorLog(1, SMSStat,
						"ISChangeVolBlockSize/ReadFile", handleToSMS.m_errStr);
				throw CImageServer.oExcep;
			}

			JPISRecoverVolBlock VolBlkInfo = new JPISRecoverVolBlock();

			try
			{
				CPISGeneral.ConvertByteArrayToVolBlockInfo(outData,
						VolBlkInfo, Version);
			} catch (IOException e)
			{
				CPISGeneral
						.ErrorLog(
								3,
								JPIS_ERR_IO_ERROR,
								"ISChangeVolBlockSize/ConvertByteArrayToVolBlockInfo",
								"Exception occured while preparing VolBlock info "
										+ e.getMessage());
				throw CImageServer.oExcep;
			}

			// Change the volume block size

			VolBlkInfo.m_sVolBlockSize = NewVolBlockSize;

			// Write back the volume block header in SMS

			SMSFile
					.SetAllAttributes(SMSFilePath.value, SMSLabel.value,
							196610, 0, VolBlockHeader);

			byte[] inData;
			try
			{
				inData = CPISGeneral.ConvertVolBlockInfoToByteArray(
						VolBlkInfo, Version);

				if (Array.getLength(inData) != VolBlockHeader)
				{
					CPISGeneral
							.ErrorLog(
									3,
									JPIS_ERR_INVALID_PARAM,
									"ISChangeVolBlockSize/ConvertVolBlockInfoToByteArray",
									"Recovery info data not build properly");
					throw CImageServer.oExcep;
				}

			} catch (IOException ISExcep)
			{
				CPISGeneral.ErrorLog(3,
						JPIS_ERR_IO_ERROR,
						"ISChangeVolBlockSize",
						"Exception occured while preparing Recovery info data "
								+ ISExcep.getMessage());
				throw CImageServer.oExcep;
			}

			SMSStat = handleToSMS.WriteFile(SMSFile, inData);
			if (SMSStat != 0)
			{
				CPISGeneral.ErrorLog(1, SMSStat,
						"ISChangeVolBlockSize/WriteFile", handleToSMS.m_errStr);
				throw CImageServer.oExcep;
			}
		}// if(!Version.trim().equals("2.0"))

	}

	/*
	 * Changes the replicate type in the volume block file header (IN SMS)
	 */
	protected static void ISChangeReplicateType(short VolumeId,
			int VolBlockId, short SiteId, String VolBlockPath,
			String SiteAddress, short PortId, char NewReplicateType,
			CSMSRqstr handleToSMS, String Version) throws JPISException
	{
		// First open the specified volblock file in SMS and get the contents

		int SMSStat;

		// build the image file name
		JPDBString ImgFileName = new JPDBString();
		if (!CPISGeneral.BuildImageFileName(VolumeId, VolBlockId, SiteId,
				(short) 0, (short) 0, Version, ImgFileName))
		{
			CPISGeneral.ErrorLog(3,
					JPIS_ERR_INVALID_PARAM, "ISChangeReplicateType",
					"Conversion failed while building Image File name");
			throw CImageServer.oExcep;
		}
		JPDBString SMSLabel = new JPDBString(), SMSFilePath = new JPDBString();
		SMSStat = CPISGeneral
				.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
		if (SMSStat != 0)
		{
			CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM,
					"ISChangeReplicateType", "Invalid SMS label length");
			throw CImageServer.oExcep;
		}

		short VolBlockHeader = 0;
		if (Version.trim().equals("3.0"))
		{
			VolBlockHeader = 112;
		} else if (Version.trim().equals("3.5"))
		{
			VolBlockHeader = 433;
		}

		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
		CSMSFileStruct SMSFile = new CSMSFileStruct();
		SMSFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value, 196609,
				0, VolBlockHeader);

		short ClientSite = CImageServer.oClientSite.getClientSite();
		if (ClientSite < 0)
		{
			CPISGeneral.ErrorLog(3,
					JPIS_ERR_CLIENT_NOT_REGISTERED, "ISChangeReplicateType",
					"Client not connected to SMS");
			throw CImageServer.oExcep;
		}

		if (!Version.trim().equals("2.0"))
		{
			byte outData[] = new byte[VolBlockHeader];
			SMSStat = handleToSMS.ReadFile(SMSFile, outData);
			if (SMSStat != 0)
			{
				CPISGeneral.ErrorLog(1, SMSStat,
						"ISChangeReplicateType/ReadFile", handleToSMS.m_errStr);
				throw CImageServer.oExcep;
			}
			JPISRecoverVolBlock VolBlkInfo = new JPISRecoverVolBlock();
			try
			{
				CPISGeneral.ConvertByteArrayToVolBlockInfo(outData,
						VolBlkInfo, Version);
			} catch (IOException e)
			{
				CPISGeneral
						.ErrorLog(
								3,
								JPIS_ERR_IO_ERROR,
								"ISChangeReplicateType/ConvertByteArrayToVolBlockInfo",
								"Exception occured while preparing VolBlock info "
										+ e.getMessage());
				throw CImageServer.oExcep;
			}

			// Change the replicate type

			VolBlkInfo.m_cReplicateType = NewReplicateType;

			// Write back the volume block header in SMS

			SMSFile
					.SetAllAttributes(SMSFilePath.value, SMSLabel.value,
							196610, 0, VolBlockHeader);
			byte[] inData;
			try
			{
				inData = CPISGeneral.ConvertVolBlockInfoToByteArray(
						VolBlkInfo, Version);

				if (Array.getLength(inData) != VolBlockHeader)
				{
					CPISGeneral
							.ErrorLog(
									3,
									JPIS_ERR_INVALID_PARAM,
									"ISChangeReplicateType/ConvertVolBlockInfoToByteArray",
									"Recovery info data not build properly");
					throw CImageServer.oExcep;
				}

			} catch (IOException ISExcep)
			{
				CPISGeneral.ErrorLog(3,
						JPIS_ERR_IO_ERROR,
						"ISChangeReplicateType/ConvertVolBlockInfoToByteArray",
						"Exception occured while preparing recovery info data "
								+ ISExcep.getMessage());
				throw CImageServer.oExcep;
			}

			SMSStat = handleToSMS.WriteFile(SMSFile, inData);
			if (SMSStat != 0)
			{
				CPISGeneral.ErrorLog(1, SMSStat,
						"ISChangeReplicateType/WriteFile", handleToSMS.m_errStr);
				throw CImageServer.oExcep;
			}
		}// if(!Version.trim().equals("2.0"))

	}


	protected static void ISReplicateDocWithConnection(JPISIsIndex IsIndex, short ReplicaSite, int VolBlockId, String VolBlkPath, int DocOffset, int DocSize, CSMSRqstr hRemoteSMS, JPISRecoverDoc oRecoverDoc, JPDBRecoverDocData oDocDBData, String Version, String cabinetName) throws JPISException {
		byte recData[] = null;
		int Stat;
		int SMSStat;
		short ClientSite = CImageServer.oClientSite.getClientSite();
		if (ClientSite <= 0) {
			CPISGeneral.ErrorLog(3, JPIS_ERR_CLIENT_NOT_REGISTERED, "ISReplicateDocWithConnection", "Client not connected to SMS");
			throw (CImageServer.oExcep);
		}

		JPDBString ImgFileName = new JPDBString();
		if (!CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId, VolBlockId, ReplicaSite, (short) 0, (short) 0, Version, ImgFileName)) {
			CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "ISReplicateDocWithConnection", "Conversion failed while building Image File name");
			throw (CImageServer.oExcep);
		}

		JPDBString SMSLabel = new JPDBString();
		JPDBString SMSFilePath = new JPDBString();
		Stat = CPISGeneral.ProcessSMSPath(VolBlkPath, SMSLabel, SMSFilePath);
		if (Stat != 0) {
			CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "ISReplicateDocWithConnection", "Invalid SMS label length");
			throw (CImageServer.oExcep);
		}

		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

		File hf = new File(("C:\\WorkFile_" + cabinetName + "_" + IsIndex.m_sVolumeId + "_" + IsIndex.m_nDocIndex + "_" + ReplicaSite));
		FileInputStream freadStream;
		try {
			freadStream = new FileInputStream(hf);
		} catch (FileNotFoundException ISExcep) {
			CPISGeneral
					.ErrorLog(4, JPIS_ERR_GENERAL_DOS, "ISReplicateDocWithConnection", "Work File not found " + ISExcep.getMessage());
			throw CImageServer.oExcep;
		}

		int lReadSize = DocSize;
		int lRecoverSize = 965;
		if (lReadSize != hf.length()) {
			CPISGeneral.ErrorLog(4, JPIS_ERR_GENERAL_DOS, "ISReplicateDocWithConnection",
					"Size of Work File to be added has been changed during operation");
			throw CImageServer.oExcep;
		}

		CSMSFileStruct SMSFile = new CSMSFileStruct();
		SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610);

		if (ClientSite != ReplicaSite) {

			try {
				recData = CPISGeneral.ConvertRecoveryInfoToByteArray(oRecoverDoc, oDocDBData);
				if (Array.getLength(recData) != lRecoverSize) {
					CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "ISReplicateDocWithConnection/ConvertRecoveryInfoToByteArray",
							"Recovery info data not build properly");
					try {
						freadStream.close();
					} catch (IOException ISExcep) {
					}
					throw CImageServer.oExcep;
				}

			} catch (IOException ISExcep) {
				CPISGeneral.ErrorLog(3, JPIS_ERR_IO_ERROR, "ISReplicateDocWithConnection/ConvertRecoveryInfoToByteArray",
						"Exception occured while building recovery info " + ISExcep.getMessage());
				try {
					freadStream.close();
				} catch (IOException e) {
				}
				throw CImageServer.oExcep;
			} catch (NullPointerException ISExcep) {
				CPISGeneral.ErrorLog(3, JPIS_ERR_NULL, "ISReplicateDocWithConnection/ConvertRecoveryInfoToByteArray",
						"Null values while parsing recovery info");
				try {
					freadStream.close();
				} catch (IOException e) {
				}
				throw CImageServer.oExcep;
			}

			SMSFile.m_nOffset = DocOffset;
			SMSFile.m_nSize = lRecoverSize;
			SMSStat = hRemoteSMS.WriteFile(SMSFile, recData);
			if (SMSStat != 0) {
				String mess = new String(hRemoteSMS.m_errStr);
				CPISGeneral.ErrorLog(1, SMSStat, "ISReplicateDocWithConnection/WriteFile", mess);
				try {
					freadStream.close();
				} catch (IOException e) {
				}
				throw CImageServer.oExcep;
			}

			DocOffset += lRecoverSize;

			while (lReadSize >= 634880) {

				try {
					byte inData[] = new byte[634880];
					Stat = readDataFromFile(freadStream, inData);
					if (Stat == 634880) {

						SMSFile.m_nOffset = DocOffset;
						SMSFile.m_nSize = 634880;
						SMSStat = hRemoteSMS.WriteFile(SMSFile, inData);
						if (SMSStat != 0) {
							String mess = new String(hRemoteSMS.m_errStr);
							CPISGeneral.ErrorLog(1, SMSStat, "ISReplicateDocWithConnection/WriteFile", mess);
							freadStream.close();
							throw CImageServer.oExcep;
						}

						DocOffset += 634880;
						lReadSize -= 634880;

					} else {

						CPISGeneral.ErrorLog(4, JPIS_ERR_GENERAL_DOS, "ISReplicateDocWithConnection",
								"Unable to read data from the File");
						freadStream.close();
						throw CImageServer.oExcep;
					}
				} catch (IOException ISExcep) {
					CPISGeneral.ErrorLog(4, JPIS_ERR_IO_ERROR, "ISReplicateDocWithConnection",
							"Exception while reading from the file " + ISExcep.getMessage());
					throw CImageServer.oExcep;
				}
			}

			if (lReadSize > 0 && lReadSize < 634880) {

				byte inData[] = new byte[lReadSize];
				try {
					Stat = readDataFromFile(freadStream, inData);
					if (Stat == lReadSize) {

						SMSFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value, 196610, DocOffset, lReadSize);
						SMSStat = hRemoteSMS.WriteFile(SMSFile, inData);
						if (SMSStat != 0) {
							String mess = new String(hRemoteSMS.m_errStr);
							CPISGeneral.ErrorLog(1, SMSStat, "ISReplicateDocWithConnection/WriteFile", mess);
							freadStream.close();
							throw CImageServer.oExcep;
						}

					} else {
						CPISGeneral.ErrorLog(4, JPIS_ERR_GENERAL_DOS, "ISReplicateDocWithConnection",
								"Unable to read data from the File");
						freadStream.close();
						throw CImageServer.oExcep;
					}
				} catch (IOException ISExcep) {
					CPISGeneral.ErrorLog(4, JPIS_ERR_IO_ERROR, "ISReplicateDocWithConnection",
							"Exception while reading from the file " + ISExcep.getMessage());
					throw CImageServer.oExcep;
				}
			}
		}

		try {
			freadStream.close();
		} catch (IOException ISExcep) {
			CPISGeneral.ErrorLog(4, JPIS_ERR_IO_ERROR, "ISReplicateDoc",
					"Exception while closing the file " + ISExcep.getMessage());
			throw CImageServer.oExcep;
		}

	}

	protected static void ISAddDocFromBuffer(short VolumeId, short HomeSite, int VolBlockId, String VolBlockPath,
			JPISRecoverDoc DocInfo, JPDBRecoverDocData DocDBInfo, byte[] Buf, int DocOffset, String HomeAdd,
			short HomePort, String Version) throws JPISException {

		CSMSRqstr hRemoteSMS = null;
		JPDBString ImgFileName = new JPDBString();
		if (!CPISGeneral.BuildImageFileName(VolumeId, VolBlockId, HomeSite, (short) 0, (short) 0, Version, ImgFileName)) {
			CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "ISAddDocFromBuffer", "Conversion failed while building Image File name");
			throw (CImageServer.oExcep);
		}

		JPDBString SMSLabel = new JPDBString();
		JPDBString SMSFilePath = new JPDBString();
		int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
		if (Stat != 0) {
			CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "ISAddDocFromBuffer", "Invalid SMS label length");
			throw (CImageServer.oExcep);
		}

		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

		byte recData[];
		short ClientSite = CImageServer.oClientSite.getClientSite();
		if (ClientSite <= 0) {
			CPISGeneral.ErrorLog(3, JPIS_ERR_CLIENT_NOT_REGISTERED, "ISAddDocFromBuffer", "Client not connected to SMS");
			throw (CImageServer.oExcep);
		}

		int lWriteOffset = DocOffset;
		int lDocSize = DocInfo.m_nDocSize;
		int lRecoverSize = 965;

		try {
			recData = CPISGeneral.ConvertRecoveryInfoToByteArray(DocInfo, DocDBInfo);
			if (Array.getLength(recData) != lRecoverSize) {
				CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "ISAddDocFromBuffer/ConvertRecoveryInfoToByteArray", "Recovery info data not build properly");
				throw CImageServer.oExcep;
			}

		} catch (IOException ISExcep) {
			CPISGeneral.ErrorLog(3, JPIS_ERR_IO_ERROR, "ISAddDocFromBuffer/ConvertRecoveryInfoToByteArray", "Exception while building recovery info data " + ISExcep.getMessage());
			throw CImageServer.oExcep;
		} catch (NullPointerException ISExcep) {
			CPISGeneral.ErrorLog(3, JPIS_ERR_NULL, "ISAddDocFromBuffer", "Null values while parsing recovery info");
			throw CImageServer.oExcep;
		}

		if (lDocSize != Array.getLength(Buf)) {
			CPISGeneral.ErrorLog(4, JPIS_ERR_GENERAL_DOS, "ISAddDocFromBuffer", "Size of Buffer to be added has been changed during operation");
			throw CImageServer.oExcep;
		}

		CSMSFileStruct SMSFile = new CSMSFileStruct();
		SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610);

		if (ClientSite == HomeSite) {
			lWriteOffset += lRecoverSize;
			SMSFile.m_nOffset = lWriteOffset;
			SMSFile.m_nSize = lDocSize;
			int SMSStat = CImageServer.hSMS.WriteFile(SMSFile, Buf);
			if (SMSStat != 0) {
				CPISGeneral.ErrorLog(1, SMSStat, "ISAddDocFromBuffer/WriteFile", CImageServer.hSMS.m_errStr);
				throw CImageServer.oExcep;
			}

			SMSFile.m_nOffset = DocOffset;
			SMSFile.m_nSize = lRecoverSize;
			SMSStat = CImageServer.hSMS.WriteFile(SMSFile, recData);
			if (SMSStat != 0) {
				CPISGeneral.ErrorLog(1, SMSStat, "ISAddDocFromBuffer/WriteFile", CImageServer.hSMS.m_errStr);
				throw CImageServer.oExcep;
			}

		} else {

			hRemoteSMS = new CSMSRqstr();
			ISConnectToRemoteSMS(hRemoteSMS, HomeAdd, HomePort);

			lWriteOffset += lRecoverSize;
			SMSFile.m_nOffset = lWriteOffset;
			SMSFile.m_nSize = lDocSize;
			int SMSStat = hRemoteSMS.WriteFile(SMSFile, Buf);
			if (SMSStat != 0) {
				String mess = new String(hRemoteSMS.m_errStr);
				ISDisconnectFromRemoteSMS(hRemoteSMS);
				CPISGeneral.ErrorLog(1, SMSStat, "ISAddDocFromBuffer/WriteFile", mess);
				throw CImageServer.oExcep;
			}

			SMSFile.m_nOffset = DocOffset;
			SMSFile.m_nSize = lRecoverSize;
			SMSStat = hRemoteSMS.WriteFile(SMSFile, recData);
			if (SMSStat != 0) {
				String mess = new String(hRemoteSMS.m_errStr);
				ISDisconnectFromRemoteSMS(hRemoteSMS);
				CPISGeneral.ErrorLog(1, SMSStat, "ISAddDocFromBuffer/WriteFile", mess);
				throw CImageServer.oExcep;
			}

			ISDisconnectFromRemoteSMS(hRemoteSMS);
		}

	}

	protected static void ISChangeDefVolumePath(short VolumeId, short SiteId, int VolBlockId, String DefVolumePath,
			String NewDefVolumePath, String SiteAddress, short PortId, String Version) throws JPISException {

		CSMSRqstr hRemoteSMS = null;
		JPDBString ImgFileName = new JPDBString();
		if (!CPISGeneral.BuildImageFileName(VolumeId, VolBlockId, SiteId, (short) 0, (short) 0, Version, ImgFileName)) {
			CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "ISChangeDefVolumePath", "Conversion failed while building Image File name");
			throw (CImageServer.oExcep);
		}

		JPDBString SMSLabel = new JPDBString();
		JPDBString SMSFilePath = new JPDBString();
		int Stat = CPISGeneral.ProcessSMSPath(DefVolumePath, SMSLabel, SMSFilePath);
		if (Stat != 0) {
			CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "ISChangeDefVolumePath", "Invalid SMS label length");
			throw (CImageServer.oExcep);
		}

		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
		CSMSFileStruct SrcFile = new CSMSFileStruct();
		SrcFile.m_sFileName = new String(SMSFilePath.value);
		SrcFile.m_sVolName = new String(SMSLabel.value);
		SrcFile.m_nOpenMode = 8;

		SMSLabel = new JPDBString();
		SMSFilePath = new JPDBString();
		Stat = CPISGeneral.ProcessSMSPath(NewDefVolumePath, SMSLabel, SMSFilePath);
		if (Stat != 0) {
			CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "ISChangeDefVolumePath", "Invalid SMS label length");
			throw (CImageServer.oExcep);
		}

		// Volume block header size depends on the image file version
		short VolBlockHeader;
		if(Version.trim().equals("3.0")) {
			VolBlockHeader = 112;
		} else if(Version.trim().equals("3.5")){
			VolBlockHeader = 433;
		} else {
			VolBlockHeader = 0;
		}

		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
		CSMSFileStruct DestFile = new CSMSFileStruct();
		DestFile.m_sFileName = new String(SMSFilePath.value);
		DestFile.m_sVolName = new String(SMSLabel.value);
		short ClientSite = CImageServer.oClientSite.getClientSite();

		if (ClientSite == SiteId) {

			int SMSStat = CImageServer.hSMS.MoveFile(SrcFile, DestFile);
			if (SMSStat != 0) {
				CPISGeneral.ErrorLog(1, SMSStat, "ISChangeDefVolumePath/MoveFile", CImageServer.hSMS.m_errStr);
				throw CImageServer.oExcep;
			}

			if (!(Version.trim().equals("2.0"))) {
				byte outData[] = new byte[VolBlockHeader];

				DestFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value, 196609, 0, VolBlockHeader);
				SMSStat = CImageServer.hSMS.ReadFile(DestFile, outData);
				if (SMSStat != 0) {
					CPISGeneral.ErrorLog(1, SMSStat, "ISChangeDefVolumePath/ReadFile", CImageServer.hSMS.m_errStr);
					throw CImageServer.oExcep;
				}

				JPISRecoverVolBlock VolBlkInfo = new JPISRecoverVolBlock();
				try {
					CPISGeneral.ConvertByteArrayToVolBlockInfo(outData, VolBlkInfo,Version);
				} catch (IOException e) {
					CPISGeneral.ErrorLog(3, JPIS_ERR_IO_ERROR, "ISChangeDefVolumePath/ConvertByteArrayToVolBlockInfo",
							"Exception occured while preparing VolBlock info " + e.getMessage());
					throw CImageServer.oExcep;
				}

				VolBlkInfo.m_strDefVolumePath = NewDefVolumePath;
				VolBlkInfo.m_strVolBlockPath = NewDefVolumePath;

				byte inData[];
				DestFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value, 196610, 0, VolBlockHeader);
				try {
					inData = CPISGeneral.ConvertVolBlockInfoToByteArray(VolBlkInfo,Version);
					if (Array.getLength(inData) != VolBlockHeader) {
						CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "ISChangeDefVolumePath/ConvertVolBlockInfoToByteArray",
								"Recovery info data not build properly");
						throw CImageServer.oExcep;
					}

				} catch (IOException ISExcep) {
					CPISGeneral.ErrorLog(3, JPIS_ERR_IO_ERROR, "ISChangeDefVolumePath/ConvertVolBlockInfoToByteArray",
							"Exception occured while building recover info data " + ISExcep.getMessage());
					throw CImageServer.oExcep;
				}

				SMSStat = CImageServer.hSMS.WriteFile(DestFile, inData);
				if (SMSStat != 0) {
					CPISGeneral.ErrorLog(1, SMSStat, "ISChangeDefVolumePath/WriteFile", CImageServer.hSMS.m_errStr);
					throw CImageServer.oExcep;
				}

			}

		} else {

			hRemoteSMS = new CSMSRqstr();
			ISConnectToRemoteSMS(hRemoteSMS, SiteAddress, PortId);

			int SMSStat = hRemoteSMS.MoveFile(SrcFile, DestFile);
			if (SMSStat != 0) {
				CPISGeneral.ErrorLog(1, SMSStat, "ISChangeDefVolumePath/MoveFile", hRemoteSMS.m_errStr);
				ISDisconnectFromRemoteSMS(hRemoteSMS);
				throw CImageServer.oExcep;
			}

			if (!(Version.trim().equals("2.0"))) {
				byte outData[] = new byte[VolBlockHeader];

				DestFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value, 196609, 0, VolBlockHeader);
				SMSStat = hRemoteSMS.ReadFile(DestFile, outData);
				if (SMSStat != 0) {
					CPISGeneral.ErrorLog(1, SMSStat, "ISChangeDefVolumePath/ReadFile", hRemoteSMS.m_errStr);
					ISDisconnectFromRemoteSMS(hRemoteSMS);
					throw CImageServer.oExcep;
				}

				JPISRecoverVolBlock VolBlkInfo = new JPISRecoverVolBlock();
				try {
					CPISGeneral.ConvertByteArrayToVolBlockInfo(outData, VolBlkInfo,Version);
				} catch (IOException e) {
					CPISGeneral.ErrorLog(3, JPIS_ERR_IO_ERROR, "ISChangeDefVolumePath/ConvertByteArrayToVolBlockInfo",
							"Exception occured while preparing VolBlock info " + e.getMessage());
					ISDisconnectFromRemoteSMS(hRemoteSMS);
					throw CImageServer.oExcep;
				}

				VolBlkInfo.m_strDefVolumePath = NewDefVolumePath;
				VolBlkInfo.m_strVolBlockPath = NewDefVolumePath;

				byte inData[];
				DestFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value, 196610, 0, VolBlockHeader);
				try {
					inData = CPISGeneral.ConvertVolBlockInfoToByteArray(VolBlkInfo,Version);
					if (Array.getLength(inData) != VolBlockHeader) {
						CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "ISChangeDefVolumePath/ConvertVolBlockInfoToByteArray",
								"Recovery info data not build properly");
						ISDisconnectFromRemoteSMS(hRemoteSMS);
						throw CImageServer.oExcep;
					}

				} catch (IOException ISExcep) {
					CPISGeneral.ErrorLog(3, JPIS_ERR_IO_ERROR, "ISChangeDefVolumePath/ConvertVolBlockInfoToByteArray",
							"Exception occured while preparing recovery info data " + ISExcep.getMessage());
					ISDisconnectFromRemoteSMS(hRemoteSMS);
					throw CImageServer.oExcep;
				}

				SMSStat = hRemoteSMS.WriteFile(DestFile, inData);
				if (SMSStat != 0) {
					CPISGeneral.ErrorLog(1, SMSStat, "ISChangeDefVolumePath/WriteFile", hRemoteSMS.m_errStr);
					ISDisconnectFromRemoteSMS(hRemoteSMS);
					throw CImageServer.oExcep;
				}
			}

		}

	}

	protected CSMSRqstr GetSMSHandle(short SiteId, String SiteAddress, short PortId) throws JPISException {
		if (CImageServer.oClientSite.getClientSite() == SiteId)
			return CImageServer.hSMS;
		else {
			CSMSRqstr handleToSMS = new CSMSRqstr();
			ISConnectToRemoteSMS(handleToSMS, SiteAddress, PortId);
			return handleToSMS;
		}

	}

	protected void FreeSMSHandle(CSMSRqstr handleToSMS) throws JPISException {
		if (!handleToSMS.equals(CImageServer.hSMS))
			ISDisconnectFromRemoteSMS(handleToSMS);
	}

	protected static void ISCreateIntermediateVolBlock(short VolumeId,short RepSite,JPISRecoverVolBlock RemoteVolBlockInfo,String RemoteSiteAdd,short PortId,int VolBlockId,String Version)throws JPISException
	{
		CSMSRqstr hRemoteSMS = null;
		JPDBString ImgFileName = new JPDBString();
		if(!CPISGeneral.BuildImageFileName(VolumeId,VolBlockId,RepSite,(short)0,(short)0,Version,ImgFileName))
		{
			CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISCreateIntermediateVolBlock","Conversion failed while building Image File name");
			throw CImageServer.oExcep;
		}

		// SMS specific data
		JPDBString SMSLabel = new JPDBString();
		JPDBString SMSFilePath = new JPDBString();
		int Stat = CPISGeneral.ProcessSMSPath(RemoteVolBlockInfo.m_strDefVolumePath,SMSLabel,SMSFilePath);
		if(Stat != 0)
		{
			CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISCreateIntermediateVolBlock","Invalid SMS label length");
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
				CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISCreateIntermediateVolBlock/ConvertVolBlockInfoToByteArray","Recovery info data not build properly");
				throw CImageServer.oExcep;
			}
		}
		catch(IOException ISExcep)
		{
				CPISGeneral.ErrorLog(3,JPIS_ERR_IO_ERROR,"ISCreateIntermediateVolBlock/ConvertVolBlockInfoToByteArray","Exception occured while building recovery info data "+ISExcep.getMessage());
				throw CImageServer.oExcep;
		}

		CSMSFileStruct SMSImgFile = new CSMSFileStruct();
		SMSImgFile.SetAllAttributes(SMSFilePath.value,SMSLabel.value,65536,0,433);
		// Fail if the client is not connected to SMS
		short ClientSite = CImageServer.oClientSite.getClientSite();
		if(ClientSite <= 0)
		{
			CPISGeneral.ErrorLog(3,JPIS_ERR_CLIENT_NOT_REGISTERED,"ISCreateIntermediateVolBlock","Client not connected to SMS");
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
			CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISAddDoc1","Conversion failed while building Image File name");
			throw CImageServer.oExcep;
		}
		// SMS specific path
		JPDBString SMSLabel = new JPDBString();
		JPDBString SMSFilePath = new JPDBString();
		int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath,SMSLabel,SMSFilePath);
		if(Stat != 0)
		{
			CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISAddDoc1","Invalid SMS label length");
			throw CImageServer.oExcep;
		}
		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
		short ClientSite = CImageServer.oClientSite.getClientSite();
		if(ClientSite <= 0)
		{
			CPISGeneral.ErrorLog(3,JPIS_ERR_CLIENT_NOT_REGISTERED,"ISAddDoc1","Client not connected to SMS");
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
				CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISAddDoc1","Recovery info data not build properly");
				throw CImageServer.oExcep;
			}
		}
		catch(IOException ISExcep)
		{
			CPISGeneral.ErrorLog(3,JPIS_ERR_IO_ERROR,"ISAddDoc1","Exception occured while building recovery info data "+ISExcep.getMessage());
			throw CImageServer.oExcep;
		}
		catch(NullPointerException e)
		{
			CPISGeneral.ErrorLog(3,JPIS_ERR_NULL,"ISAddDoc1","Null values while parsing recovery info");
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
			CPISGeneral.ErrorLog(4,JPIS_ERR_GENERAL_DOS,"ISAddDoc1","File not found "+ISExcep.getMessage());
			throw CImageServer.oExcep;
		}
		if(lDocSize != hFile.length())
		{
			CPISGeneral.ErrorLog(4,JPIS_ERR_GENERAL_DOS,"ISAddDoc1","Size of File to be added has been changed during operation");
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
						CPISGeneral.ErrorLog(4,JPIS_ERR_GENERAL_DOS,"ISAddDoc1","Unable to read data from the File");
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
					CPISGeneral.ErrorLog(4,JPIS_ERR_IO_ERROR,"ISAddDoc1","Exception occured while reading from the file "+ISExcep.getMessage());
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
						CPISGeneral.ErrorLog(4,JPIS_ERR_GENERAL_DOS,"ISAddDoc1","Unable to read data from the File");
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
					CPISGeneral.ErrorLog(4,JPIS_ERR_IO_ERROR,"ISAddDoc1","Exception occured while reading from the file "+ISExcep.getMessage());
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
						CPISGeneral.ErrorLog(4,JPIS_ERR_GENERAL_DOS,"ISAddDoc1","Unable to read data from the File");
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
					CPISGeneral.ErrorLog(4,JPIS_ERR_IO_ERROR,"ISAddDoc1","Exception occured while reading from the file "+ISExcep.getMessage());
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
						CPISGeneral.ErrorLog(4,JPIS_ERR_GENERAL_DOS,"ISAddDoc1","Unable to read data from the File");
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
					CPISGeneral.ErrorLog(4,JPIS_ERR_IO_ERROR,"ISAddDoc1","Exception occured while reading from the file "+ISExcep.getMessage());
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
			CPISGeneral.ErrorLog(4,JPIS_ERR_IO_ERROR,"ISAddDoc1","Exception occured while closing the file "+ISExcep.getMessage());
			throw CImageServer.oExcep;
		}
	}// End of ISAddDoc1
	protected void ISCreateIntermediateVolBlock1(short VolumeId,short RepSite,JPISRecoverVolBlock RemoteVolBlockInfo,String RemoteSiteAdd,short PortId,int VolBlockId,String Version)throws JPISException
	{
		CSMSRqstr hRemoteSMS = null;
		JPDBString ImgFileName = new JPDBString();
		if(!CPISGeneral.BuildImageFileName(VolumeId,VolBlockId,RepSite,(short)0,(short)0,Version,ImgFileName))
		{
			CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISCreateIntermediateVolBlock1","Conversion failed while building Image File name");
			throw CImageServer.oExcep;
		}

		// SMS specific data
		JPDBString SMSLabel = new JPDBString();
		JPDBString SMSFilePath = new JPDBString();
		int Stat = CPISGeneral.ProcessSMSPath(RemoteVolBlockInfo.m_strDefVolumePath,SMSLabel,SMSFilePath);
		if(Stat != 0)
		{
			CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISCreateIntermediateVolBlock1","Invalid SMS label length");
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
					CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISCreateIntermediateVolBlock1","Recovery info data not build properly");
					throw CImageServer.oExcep;
				}
			}
			catch(IOException ISExcep)
			{
					CPISGeneral.ErrorLog(3,JPIS_ERR_IO_ERROR,"ISCreateIntermediateVolBlock1","Exception occured while building recovery info data "+ISExcep.getMessage());
					throw CImageServer.oExcep;
			}

			CSMSFileStruct SMSImgFile = new CSMSFileStruct();
			SMSImgFile.SetAllAttributes(SMSFilePath.value,SMSLabel.value,65536,0,VolBlockHeader);
			// Fail if the client is not connected to SMS
			short ClientSite = CImageServer.oClientSite.getClientSite();
			if(ClientSite <= 0)
			{
				CPISGeneral.ErrorLog(3,JPIS_ERR_CLIENT_NOT_REGISTERED,"ISCreateIntermediateVolBlock1","Client not connected to SMS");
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

/**
 * Performs I/O operations on SMS files
 */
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
			CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISAddDocFromBuffer1","Conversion failed while building Image File name");
			throw CImageServer.oExcep;
		}

		// Building SMS Label and File Path
		SMSLabel=new JPDBString(); SMSFilePath=new JPDBString();
		Stat=CPISGeneral.ProcessSMSPath(VolBlockPath,SMSLabel,SMSFilePath);
		if(Stat!=0)
		{
			CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISAddDocFromBuffer1","Invalid SMS label length");
			throw CImageServer.oExcep;
		}
		SMSFilePath.value=SMSFilePath.value.concat(ImgFileName.value);

		// Reading Site Id
		ClientSite=CImageServer.oClientSite.getClientSite();
		if(ClientSite<=0)
		{
			CPISGeneral.ErrorLog(3,JPIS_ERR_CLIENT_NOT_REGISTERED,"ISAddDocFromBuffer1","Client not connected to SMS");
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
				CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISAddDocFromBuffer1","Recovery info data not build properly");
				throw CImageServer.oExcep;
			}
		}
		catch(java.io.IOException ISExcep )
		{
			CPISGeneral.ErrorLog(3,JPIS_ERR_IO_ERROR,"ISAddDocFromBuffer1","Exception occured while building recovery info data "+ISExcep.getMessage());
			throw CImageServer.oExcep;
		}
		catch(NullPointerException e)
		{
			CPISGeneral.ErrorLog(3,JPIS_ERR_NULL,"ISAddDocFromBuffer1","Null values while parsing recovery info");
			throw CImageServer.oExcep;
		}
		
		if( DocSize != Array.getLength(Buf) )
		{
			CPISGeneral.ErrorLog(4,JPIS_ERR_GENERAL_DOS,"ISAddDocFromBuffer","Size of Buffer to be added has been changed during operation");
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
      }
      catch(java.io.IOException ISExcep)
      {
        CPISGeneral.ErrorLog(3,JPIS_ERR_IO_ERROR,"ISRegisterSite/ConvertSiteInfoToByteArray","Exception occured while building recovery info "+ISExcep.getMessage());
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
        CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISRegisterSite/ConvertTo36","Index out of range during parameter conversion for Image File");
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
			CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISGetPage/BuildImageFileName","Conversion failed while building Image File Name");
			throw CImageServer.oExcep;
		}

		// Building SMS Label and File Path
		SMSLabel=new JPDBString(); SMSFilePath=new JPDBString();
		Stat=CPISGeneral.ProcessSMSPath(VolBlockPath,SMSLabel,SMSFilePath);
		if(Stat!=0)
		{
			CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ISGetPage/ProcessSMSPath","Invalid SMS label length");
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
			CPISGeneral.ErrorLog(3,JPIS_ERR_OUT_OF_MEMORY,"ISGetPage","Not enough memory available while fetching page from SMS");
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
		String clusterSMSIp="";
		String clusterSMSPort="";
		short port =0;
		String message  =null;
		if(CImageServer.ISCLUSTER)
		{
			clusterSMSIp=CImageServer.readIniForSMS("ClusterSMSIp1");
			clusterSMSPort=CImageServer.readIniForSMS("ClusterSMSPort1");
			try
			{
				port=Short.parseShort(clusterSMSPort);
			}
			catch(NumberFormatException e)
			{
				BError=true;
			}
			if(CImageServer.DebugLog.isDebugEnabled())
			CImageServer.DebugLog.debug("ISConnectToRemoteSMS_MT = Before Connecting to CluseterSMS1: "+clusterSMSIp+" Port: "+port);
			 SMSStat=hRemote.Connect(clusterSMSIp,port,CImageServer.ISEncoding,
				CImageServer.SMSTimeOut,CImageServer.SMS_READ_SLEEP_TIME,CImageServer.SMS_NO_OF_RETRYS,CImageServer.SMS_GENERATE_LOG);
			if(SMSStat!=0)
			{
				CPISGeneral.ErrorLog_MT(1,SMSStat,"ISConnectToRemoteSMS_MT/Connect","SMSAddress " + clusterSMSIp + " Port  " + port + " " + hRemote.m_errStr,RepLogFlag,repLogFile);
				if(CImageServer.DebugLog.isDebugEnabled())
				CImageServer.DebugLog.debug("ISConnectToRemoteSMS_MT = Connecting to CluseterSMS1: "+clusterSMSIp+" Port: "+port+" Failed");
				clusterSMSIp=CImageServer.readIniForSMS("ClusterSMSIp2");
				clusterSMSPort=CImageServer.readIniForSMS("ClusterSMSPort2");
				try
				{
					port=Short.parseShort(clusterSMSPort);
				}
				catch(NumberFormatException e)
				{
					BError=true;
				}
				if(CImageServer.DebugLog.isDebugEnabled())
				CImageServer.DebugLog.debug("ISConnectToRemoteSMS_MT = Before Connecting to CluseterSMS2: "+clusterSMSIp+" Port: "+port);
				SMSStat=hRemote.Connect(clusterSMSIp,port,CImageServer.ISEncoding,
					CImageServer.SMSTimeOut,CImageServer.SMS_READ_SLEEP_TIME,CImageServer.SMS_NO_OF_RETRYS,CImageServer.SMS_GENERATE_LOG);
				if(SMSStat!=0)
				{
					CPISGeneral.ErrorLog_MT(1,SMSStat,"ISConnectToRemoteSMS_MT/Connect","SMSAddress " + clusterSMSIp + " Port  " + port + " " + hRemote.m_errStr,RepLogFlag,repLogFile);
					message = hRemote.m_errStr + tempStr ;
					if(CImageServer.DebugLog.isDebugEnabled())
					CImageServer.DebugLog.debug("ISConnectToRemoteSMS_MT = Connecting to CluseterSMS2: "+clusterSMSIp+" Port: "+port+" Failed");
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
			CPISGeneral.ErrorLog_MT(3,JPIS_ERR_CLIENT_NOTCONN_TOSMS,"ISDisconnectFromRemoteSMS_MT","Already disconnected from Remote SMS",RepLogFlag,repLogFile);
			message = "Already disconnected from Remote SMS ";
			throw new JPISException(JPIS_ERR_CLIENT_NOTCONN_TOSMS, message);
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
				CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,"ISCreateVolume_MT/BuildImageFileName","Conversion failed while building Image File Name",false,null);
                message = "ISCreateVolume_MT/BuildImageFileName : Conversion failed while building Image File Name";
                throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
			}

			// Building SMS Label and File Path
			SMSLabel=new JPDBString(); SMSFilePath=new JPDBString();
			Stat=CPISGeneral.ProcessSMSPath(VolBlockInfo.m_strDefVolumePath,SMSLabel,SMSFilePath);
			if(Stat!=0)
			{
				CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,"ISCreateVolume_MT/ProcessSMSPath","Invalid SMS label length",false,null);
                message = "ISCreateVolume_MT/ProcessSMSPath : Invalid SMS label length";
                throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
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
						CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,"ISCreateVolume_MT/ConvertVolBlockInfoToByteArray","Recovery info data not build properly",false,null);
                        message = "ISCreateVolume_MT/ConvertVolBlockInfoToByteArray : Recovery info data not build properly ";
                        throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
					}
                }
                catch(java.io.IOException ISExcep )
                {
                    CPISGeneral.ErrorLog_MT(3,JPIS_ERR_IO_ERROR,"ISCreateVolume_MT/ConvertVolBlockInfoToByteArray","Exception occured while building recovery info "+ISExcep.getMessage(),false,null,ISExcep);
                    message = "ISCreateVolume_MT/ConvertVolBlockInfoToByteArray : Exception occured while building recovery info " + ISExcep.getMessage();
                    throw new JPISException(JPIS_ERR_IO_ERROR, message);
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

    

    
    public static void ISAddDoc_MT( short VolumeId,
                            short HomeSite,
                            int VolBlockId,
                            String VolBlockPath,
                            JPISRecoverDoc DocInfo,
                            JPDBRecoverDocData DocDBInfo,
                            String FileName,
                            int DocOffset,
                            String HomeAdd,
                            short HomePort,
                            String Version) throws JPISException {
    long time1         = 0;
    long time2         = 0;    
    long time3         = 0;
    long time4         = 0;
    long time5         = 0;
    long time6         = 0;
    long time7         = 0;
    long time8         = 0;
    long endtime       = 0;
    String message = null;
      time1 = System.currentTimeMillis();         
      if(CImageServer.DebugLog.isDebugEnabled()){
        CImageServer.DebugLog.debug("ISAddDoc_MT ="
                                +" After entering ISAddDoc_MT:\r\n"
                                +"\t<VolumeId>"+VolumeId+"</VolumeId>"
                                +" <VolBlockId>"+VolBlockId+"</VolBlockId>"
                                +" <HomeSite>"+HomeSite+"</HomeSite>"
                                +" <FileName>"+FileName+"</FileName>");
        }        
      byte[] inData = new byte [634880];
      CSMSRqstr hRemoteSMS = null;
      JPDBString ImgFileName = new JPDBString();
    try {
      if(CPISGeneral.BuildImageFileName( VolumeId,
                                         VolBlockId,
                                         HomeSite,
                                         (short)0,
                                         (short)0,
                                         Version,
                                         ImgFileName ) == false) {
        CPISGeneral.ErrorLog_MT(3,
                                JPIS_ERR_INVALID_PARAM, "ISAddDoc_MT/BuildImageFileName",
                                "Conversion failed while building Image File Name",
                                false,
                                null);
        message = "ISAddDoc_MT/BuildImageFileName : Conversion failed while building Image File Name ";
        throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
      }
      JPDBString SMSLabel = new JPDBString();
      JPDBString SMSFilePath = new JPDBString();
      int Stat = CPISGeneral.ProcessSMSPath( VolBlockPath, SMSLabel, SMSFilePath);      
        time2 = System.currentTimeMillis();
        if(CImageServer.DebugLog.isDebugEnabled()){
            CImageServer.DebugLog.debug("ISAddDoc_MT ="
                                +" After ProcessSMSPath:\r\n"
                                +"\t<VolumeId>"+VolumeId+"</VolumeId>"
                                +" <VolBlockId>"+VolBlockId+"</VolBlockId>"
                                +" <HomeSite>"+HomeSite+"</HomeSite>"
                                +" <FileName>"+FileName+"</FileName>");
            }
      if(Stat != 0) {
        CPISGeneral.ErrorLog_MT( 3,
                                 JPIS_ERR_INVALID_PARAM,
                                 "ISAddDoc_MT/ProcessSMSPath",
                                 "Invalid SMS label length",
                                 false,
                                 null);
        message = "ISAddDoc_MT/ProcessSMSPath : Invalid SMS label length";
        throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
      }
      SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
      int lWriteOffset = DocOffset;
      int lDocSize = DocInfo.m_nDocSize;
      int lRecoverSize = 965;
      byte[] recData;
      try {
          recData = CPISGeneral.ConvertRecoveryInfoToByteArray(DocInfo, DocDBInfo);
        if(Array.getLength(recData) != lRecoverSize) {
          CPISGeneral.ErrorLog_MT( 3,
                                   JPIS_ERR_INVALID_PARAM,
                                   "ISAddDoc_MT/ConvertRecoveryInfoToByteArray",
                                   "Recovery info data not build properly",
                                   false,
                                   null);
          message = "ISAddDoc_MT/ConvertRecoveryInfoToByteArray : Recovery info data not build properly";
          throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
        }
      }
      catch(IOException ISExcep) {
          CPISGeneral.ErrorLog_MT(3, JPIS_ERR_IO_ERROR, "ISAddDoc_MT/ConvertRecoveryInfoToByteArray", 
                "Exception occured while building recovery info "+ISExcep.getMessage(), false, null, ISExcep );
          message ="ISAddDoc_MT/ConvertRecoveryInfoToByteArray : "+"Exception occured while building recovery info "+ISExcep.getMessage();
          throw new JPISException(JPIS_ERR_IO_ERROR, message);
      }
      catch (NullPointerException e) {
        CPISGeneral.ErrorLog_MT( 
                                    3,
                                    JPIS_ERR_NULL,
                                    "ISAddDoc_MT/ConvertRecoveryInfoToByteArray",
                                    "Null values while parsing recovery info",
                                    false,
                                    null,
                                    e);
          message="ISAddDoc_MT/ConvertRecoveryInfoToByteArray : Null values while parsing recovery info";
          throw new JPISException(JPIS_ERR_NULL, message);
      }
      
        time3 = System.currentTimeMillis();
        if(CImageServer.DebugLog.isDebugEnabled()){
            CImageServer.DebugLog.debug("ISAddDoc_MT ="
                                +" After ConvertRecoveryInfoToByteArray:\r\n"
                                +"\t<VolumeId>"+VolumeId+"</VolumeId>"
                                +" <VolBlockId>"+VolBlockId+"</VolBlockId>"
                                +" <HomeSite>"+HomeSite+"</HomeSite>"
                                +" <FileName>"+FileName+"</FileName>");
            }
            hRemoteSMS = new CSMSRqstr();            
            ISConnectToRemoteSMS_MT(hRemoteSMS, HomeAdd, HomePort,false,null);
            time4 = System.currentTimeMillis();
        if(CImageServer.DebugLog.isDebugEnabled()){
            CImageServer.DebugLog.debug("ISAddDoc_MT ="
                                +" After ISConnectToRemoteSMS_MT:\r\n"
                                +"\t<VolumeId>"+VolumeId+"</VolumeId>"
                                +" <VolBlockId>"+VolBlockId+"</VolBlockId>"
                                +" <HomeSite>"+HomeSite+"</HomeSite>"
                                +" <FileName>"+FileName+"</FileName>");
            }
      File hFile = new File(FileName);
      FileInputStream freadStream;
      try {
                freadStream =new FileInputStream(hFile);
            }
            catch (FileNotFoundException ISExcep) {
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
                CPISGeneral.ErrorLog_MT(4, JPIS_ERR_GENERAL_DOS, 
                "ISAddDoc_MT", "File not found"+FileName +" "+ISExcep.getMessage(), false, null, ISExcep);
                message ="ISAddDoc_MT : File "+FileName+" not found"  ;                
                throw new JPISException(JPIS_ERR_GENERAL_DOS, message);
            }
      if( lDocSize != hFile.length() ) {
        // Error Size of the document has been changed from
        // the one send earlier by the user or some other process has modified the file...
        CPISGeneral.ErrorLog_MT(4, JPIS_ERR_GENERAL_DOS, 
                "ISAddDoc_MT", "Size of File to be added has been changed during operation"+FileName, false, null);
                try {
                    if(freadStream!= null){
                        freadStream.close();
                    }
                }
                catch(IOException e)
                {                     
            }
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
                message ="ISAddDoc_MT : Size of File to be added has been changed during operation "+FileName+"";
                throw new JPISException(JPIS_ERR_GENERAL_DOS, message);
      }
      CSMSFileStruct SMSFile = new CSMSFileStruct();
      SMSFile.SetFileAttributes( SMSFilePath.value, SMSLabel.value, 196610);  
      
        // The recovery info is written at DocOffset, the document data follows it.
        lWriteOffset += lRecoverSize;
        time5 = System.currentTimeMillis();
        if(CImageServer.DebugLog.isDebugEnabled()){
            CImageServer.DebugLog.debug("ISAddDoc_MT ="
                                +" After setting SMSFileAttributes:\r\n"
                                +"\t<VolumeId>"+VolumeId+"</VolumeId>"
                                +" <VolBlockId>"+VolBlockId+"</VolBlockId>"
                                +" <HomeSite>"+HomeSite+"</HomeSite>"
                                +" <FileName>"+FileName+"</FileName>");
            }
      while( lDocSize >= 634880) {
        try {
          int lStat = readDataFromFile(freadStream,inData);
          if(lStat != 634880) {
            // Not enough data in the file...
            ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
            CPISGeneral.ErrorLog_MT(4, JPIS_ERR_GENERAL_DOS,
                    "ISAddDoc_MT", "Unable to read data from the File"+FileName , false, null);
            freadStream.close();
            message ="ISAddDoc_MT : Unable to read data from the File"+FileName+"";
            throw new JPISException(JPIS_ERR_GENERAL_DOS, message);
          }
          SMSFile.m_nOffset = lWriteOffset;
          SMSFile.m_nSize = 634880;
          if(CImageServer.DebugLog.isDebugEnabled()){
            CImageServer.DebugLog.debug("ISAddDoc_MT ="
                                +" Before WriteFile:\r\n"
                                +"\t<VolumeId>"+VolumeId+"</VolumeId>"
                                +" <VolBlockId>"+VolBlockId+"</VolBlockId>"
                                +" <HomeSite>"+HomeSite+"</HomeSite>"
                                +" <FileName>"+FileName+"</FileName>");
            }
            int SMSStat=0,count=0;
            while(count<NO_OF_RETRYS) {
              SMSStat = hRemoteSMS.WriteFile(SMSFile,inData);
              if(SMSStat==0) {
                break;
              }
              else {
                  if(count<NO_OF_RETRYS-1){
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
                    hRemoteSMS = new CSMSRqstr();
                    ISConnectToRemoteSMS_MT(hRemoteSMS, HomeAdd, HomePort,false,null);
                    if(CImageServer.DebugLog.isDebugEnabled()){
                    CImageServer.DebugLog.debug("ISAddDoc_MT ="
                                +" WriteFile failed, re-trying:\r\n"
                                +"\t<VolumeId>"+VolumeId+"</VolumeId>"
                                +" <VolBlockId>"+VolBlockId+"</VolBlockId>"
                                +" <HomeSite>"+HomeSite+"</HomeSite>"
                                +" <FileName>"+FileName+"</FileName>"
                                +" <SMSStat>"+SMSStat+"</SMSStat>");
                    }
                    count++;
                    continue;
                  }
                }
            	
              // Error writing in the SMS volume ...
              if(CImageServer.DebugLog.isDebugEnabled()){
                CImageServer.DebugLog.debug("ISAddDoc_MT ="
                                +" WriteFile failed:\r\n"
                                +"\t<VolumeId>"+VolumeId+"</VolumeId>"
                                +" <VolBlockId>"+VolBlockId+"</VolBlockId>"
                                +" <HomeSite>"+HomeSite+"</HomeSite>"
                                +" <FileName>"+FileName+"</FileName>"
                                +" <SMSStat>"+SMSStat+"</SMSStat>");
                }
              String mess = new String(hRemoteSMS.m_errStr);
              ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
              CPISGeneral.ErrorLog_MT(1,
                                      SMSStat,"ISAddDoc_MT/WriteFile",
                                      mess,false , null);
              freadStream.close();
              message ="ISAddDoc_MT/WriteFile : "+mess;
              throw new JPISException(SMSStat, message);
            }
            if(CImageServer.DebugLog.isDebugEnabled()){
            CImageServer.DebugLog.debug("ISAddDoc_MT ="
                                +" After WriteFile:\r\n"
                                +"\t<VolumeId>"+VolumeId+"</VolumeId>"
                                +" <VolBlockId>"+VolBlockId+"</VolBlockId>"
                                +" <HomeSite>"+HomeSite+"</HomeSite>"
                                +" <FileName>"+FileName+"</FileName>");
                }
                  lWriteOffset += 634880;
                  lDocSize -= 634880; // Still remaining data to be added...
            }
            catch(IOException ISExcep) {
            // Error in reading data from the file...
            if(CImageServer.DebugLog.isDebugEnabled()){
            CImageServer.DebugLog.debug("ISAddDoc_MT ="
                                +" Exception in WriteFile:\r\n"
                                +"\t<VolumeId>"+VolumeId+"</VolumeId>"
                                +" <VolBlockId>"+VolBlockId+"</VolBlockId>"
                                +" <HomeSite>"+HomeSite+"</HomeSite>"
                                +" <FileName>"+FileName+"</FileName>");
            }
            ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
            CPISGeneral.ErrorLog_MT(4, JPIS_ERR_IO_ERROR,
                    "ISAddDoc_MT", "Exception occured while reading from the file"+FileName+" "+ISExcep.getMessage(), false, null, ISExcep);
                 try {
                    if(freadStream!= null){
                        freadStream.close();
                    }
                }
                catch(IOException e) {
                }                
                message ="ISAddDoc_MT : Exception occured while reading from the file"+FileName+" "+ISExcep.getMessage();
                throw new JPISException(JPIS_ERR_IO_ERROR, message);
          }
          
      }
        time6 = System.currentTimeMillis();
      if( (lDocSize > 0) && (lDocSize < 634880)) {
        inData = new byte [lDocSize];
        try {
          int lStat = readDataFromFile(freadStream,inData);
          if(lStat != lDocSize) {
            // Not enough data in the file...
            ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
            CPISGeneral.ErrorLog_MT(4,
                                    JPIS_ERR_GENERAL_DOS,
                                    "ISAddDoc_MT",
                                    "Unable to read data from the File"+FileName,
                                    false,
                                    null);
            freadStream.close();
            message ="ISAddDoc_MT : Unable to read data from the File "+FileName ;
            throw new JPISException(JPIS_ERR_GENERAL_DOS, message);            
          }
          SMSFile.m_nOffset = lWriteOffset;
          SMSFile.m_nSize = lDocSize;
          if(CImageServer.DebugLog.isDebugEnabled()){
            CImageServer.DebugLog.debug("ISAddDoc_MT ="
                                +" Before WriteFile last chunck:\r\n"
                                +"\t<VolumeId>"+VolumeId+"</VolumeId>"
                                +" <VolBlockId>"+VolBlockId+"</VolBlockId>"
                                +" <HomeSite>"+HomeSite+"</HomeSite>"
                                +" <FileName>"+FileName+"</FileName>");
            }
            int SMSStat=0,count =0;
            while(count<NO_OF_RETRYS) {
              SMSStat = hRemoteSMS.WriteFile(SMSFile,inData);
              if(SMSStat==0) {
                break;
              }
              else {
                  if(count<NO_OF_RETRYS-1){
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
                    hRemoteSMS = new CSMSRqstr();
                    ISConnectToRemoteSMS_MT(hRemoteSMS, HomeAdd, HomePort,false,null);
                    if(CImageServer.DebugLog.isDebugEnabled()){
                    CImageServer.DebugLog.debug("ISAddDoc_MT ="
                                +" WriteFile last chunck failed, re-trying:\r\n"
                                +"\t<VolumeId>"+VolumeId+"</VolumeId>"
                                +" <VolBlockId>"+VolBlockId+"</VolBlockId>"
                                +" <HomeSite>"+HomeSite+"</HomeSite>"
                                +" <FileName>"+FileName+"</FileName>"
                                +" <SMSStat>"+SMSStat+"</SMSStat>");
                    }
                    count++;
                    continue;
                  }
                }
              // Error writing in the SMS volume ...
              if(CImageServer.DebugLog.isDebugEnabled()){
                CImageServer.DebugLog.debug("ISAddDoc_MT ="
                                +" WriteFile last chunck failed:\r\n"
                                +"\t<VolumeId>"+VolumeId+"</VolumeId>"
                                +" <VolBlockId>"+VolBlockId+"</VolBlockId>"
                                +" <HomeSite>"+HomeSite+"</HomeSite>"
                                +" <FileName>"+FileName+"</FileName>"
                                +" <SMSStat>"+SMSStat+"</SMSStat>");
                }
              String mess = new String(hRemoteSMS.m_errStr);
              ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
              CPISGeneral.ErrorLog_MT(1,
                                      SMSStat,"ISAddDoc_MT/WriteFile",
                                      mess,false,null);
              freadStream.close();
              message ="ISAddDoc_MT/WriteFile : "+mess;
              throw new JPISException(SMSStat, message);
            }
            if(CImageServer.DebugLog.isDebugEnabled()){
            CImageServer.DebugLog.debug("ISAddDoc_MT ="
                                +" After WriteFile last chunck:\r\n"
                                +"\t<VolumeId>"+VolumeId+"</VolumeId>"
                                +" <VolBlockId>"+VolBlockId+"</VolBlockId>"
                                +" <HomeSite>"+HomeSite+"</HomeSite>"
                                +" <FileName>"+FileName+"</FileName>");
                }
          }
          catch(IOException ISExcep) {
            // Error in reading data from the file...
            if(CImageServer.DebugLog.isDebugEnabled()){
            CImageServer.DebugLog.debug("ISAddDoc_MT ="
                                +" Exception in WriteFile last chunck:\r\n"
                                +"\t<VolumeId>"+VolumeId+"</VolumeId>"
                                +" <VolBlockId>"+VolBlockId+"</VolBlockId>"
                                +" <HomeSite>"+HomeSite+"</HomeSite>"
                                +" <FileName>"+FileName+"</FileName>");
            }
            ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
            CPISGeneral.ErrorLog_MT(4,
                                    JPIS_ERR_IO_ERROR,
                                    "ISAddDoc_MT",
                                    "Exception occured while reading from the file"+FileName+" "+ISExcep.getMessage(),
                                    false,
                                    null,
                                    ISExcep
                                    );
            try {
                if(freadStream!= null){
                    freadStream.close();
                }
            }
            catch(IOException e) { }
            message ="ISAddDoc_MT : Exception occured while reading from the file "+FileName+" "+ISExcep.getMessage();
          throw new JPISException(JPIS_ERR_IO_ERROR, message);
          }
        }
      time7 = System.currentTimeMillis();
      SMSFile.m_nOffset = DocOffset;
      SMSFile.m_nSize = lRecoverSize;
      int SMSStat = hRemoteSMS.WriteFile(SMSFile,recData);
      time8 = System.currentTimeMillis();
      if(SMSStat != 0){
      if(CImageServer.DebugLog.isDebugEnabled()){
            CImageServer.DebugLog.debug("ISAddDoc_MT ="
                                +" WriteFile header failed:\r\n"
                                +"\t<VolumeId>"+VolumeId+"</VolumeId>"
                                +" <VolBlockId>"+VolBlockId+"</VolBlockId>"
                                +" <HomeSite>"+HomeSite+"</HomeSite>"
                                +" <FileName>"+FileName+"</FileName>"
                                +" <SMSStat>"+SMSStat+"</SMSStat>");
                }
        String mess = new String(hRemoteSMS.m_errStr);
        ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
        CPISGeneral.ErrorLog_MT(1, 
            SMSStat, "ISAddDoc_MT/WriteFile", mess, false, null);
            try {
                if(freadStream!= null){
                    freadStream.close();
                }                
            }
            catch(IOException ISExcep) { } 
            message ="ISAddDoc_MT/WriteFile : "+mess;
        throw new JPISException(SMSStat, message);
      }
        if(CImageServer.DebugLog.isDebugEnabled()){
            CImageServer.DebugLog.debug("ISAddDoc_MT ="
                                +" After WriteFile header:\r\n"
                                +"\t<VolumeId>"+VolumeId+"</VolumeId>"
                                +" <VolBlockId>"+VolBlockId+"</VolBlockId>"
                                +" <HomeSite>"+HomeSite+"</HomeSite>"
                                +" <FileName>"+FileName+"</FileName>");
            }

      ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
        if(CImageServer.DebugLog.isDebugEnabled()){
            CImageServer.DebugLog.debug("ISAddDoc_MT ="
                                +" After ISDisconnectFromRemoteSMS_MT:\r\n"
                                +"\t<VolumeId>"+VolumeId+"</VolumeId>"
                                +" <VolBlockId>"+VolBlockId+"</VolBlockId>"
                                +" <HomeSite>"+HomeSite+"</HomeSite>"
                                +" <FileName>"+FileName+"</FileName>");
            }
      try {
        freadStream.close();
      }
       catch(IOException ISExcep) {
        CPISGeneral.ErrorLog_MT(4,
                                JPIS_ERR_IO_ERROR,
                                "ISAddDoc_MT",
                                "Exception while closing the file "+FileName+" "+ISExcep.getMessage(),
                                false,
                                null,
                                ISExcep);
        message ="ISAddDoc_MT : Exception while closing the file "+FileName+" "+ISExcep.getMessage();
        throw new JPISException(JPIS_ERR_IO_ERROR, message);
      }
         endtime = System.currentTimeMillis();
        if(CImageServer.ISPACKTIMELOG)
        {
            String TimeMessage = "Time taken by file: " + FileName + " in ISAddDoc_MT"
            + "\t\t" + (time2 - time1)
            + "\t" + (time3 - time2)
            + "\t" + (time4 - time3)
            + "\t" + (time5 - time4)
            + "\t" + (time6 - time5)
            + "\t" + (time7 - time6)
            + "\t" + (time8 - time7)
            + "\t" + (endtime - time8)
            + "\tTotal Time :: " + (endtime - time1);
            CPISGeneral.ErrorLog_MT( 0 , 0, "AddDocument_MT", TimeMessage, false , null);
        }
        if(CImageServer.DebugLog.isDebugEnabled()){
            CImageServer.DebugLog.debug("ISAddDoc_MT ="
                                +"Before returning from ISAddDoc_MT:\r\n"
                                +"\t<VolumeId>"+VolumeId+"</VolumeId>"
                                +" <VolBlockId>"+VolBlockId+"</VolBlockId>"
                                +" <HomeSite>"+HomeSite+"</HomeSite>"
                                +" <FileName>"+FileName+"</FileName>");
            }

        return;
        }
    
    
  catch(Exception e) {
    int JtsCode = -1000;
    CPISGeneral.ErrorLog_MT( -1000 , JtsCode , "ISAddDoc_MT/Exception", e.getMessage(), false , null, e);
    message = "ISAddDoc_MT/Exception : "+e.getMessage();
    if(hRemoteSMS != null) {
        ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
      }
    throw new JPISException(JtsCode,message);
  }  
  catch(Error er) {
    int JtsCode = -1000;
    CPISGeneral.ErrorLog_MT( -1000 , JtsCode , "ISAddDoc_MT/Error", er.getMessage(), false , null, er);
    message = "ISAddDoc_MT/Error : "+er.getMessage();
    if(hRemoteSMS != null) {
        ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
      }
    throw new JPISException(JtsCode,message);
  }
  } // End of ISAddDoc_MT...


    /**
     * Fetches a document from a remote site over SMS and writes it into a local file,
     * in chunks, with timing and debug logging.
     */
    protected static void ISGetRemoteDocInFile_MT(
            JPISIsIndex IsIndex,
            short RemoteSiteId,
            String RemoteSiteAdd,
            short RemotePortId,
            /* _In_ */  int RemoteVolBlockId,
            /* _In_ */  String RemoteVolBlockPath,
            /* _In_ */  int ReadSize,
            /* _In_ */  int DocOffset,
            /* _In_ */  String FileName,
            /* _In_ */  short OldVolumeId,
            /* _In_ */  short DiskId,
            /* _In_ */  String Version)
            throws JPISException {
        int Stat;
        String message = null;
        long time1 = 0L;
        long time2 = 0L;
        long time3 = 0L;
        long time4 = 0L;
        long time5 = 0L;
        long time6 = 0L;
        long endtime = 0L;

        time1 = System.currentTimeMillis();
        
        if (CImageServer.DebugLog.isDebugEnabled()) {
            CImageServer.DebugLog.debug(
                    "ISGetRemoteDocInFile_MT = After entering ISGetRemoteDocInFile_MT:\r\n\t"
                    + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                    + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                    + " <SiteId>" + RemoteSiteId + "</SiteId>"
                    + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
        }
        /* Create a SMS Request object */
        CSMSRqstr hRemoteSMS = new CSMSRqstr();
        FileOutputStream fwriteStream = null;
        try {
            JPDBString ImgFileName = new JPDBString();                                                                                            /* File Name buffer */

            /* Build Image File Name */
            if (!CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId, RemoteVolBlockId, RemoteSiteId, OldVolumeId, DiskId, Version, ImgFileName)) {
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISGetRemoteDocInFile_MT", "Conversion failed while building Image File name", false, null);
                message = "ISGetRemoteDocInFile_MT : Conversion failed while building Image File name";
                throw (new JPISException(JPIS_ERR_INVALID_PARAM, message));
            }

            JPDBString SMSLabel = new JPDBString();                                                                                                /* Remote SMS Name buffer */
            JPDBString SMSFilePath = new JPDBString();                                                                                            /* File path buffer */

            Stat = CPISGeneral.ProcessSMSPath(RemoteVolBlockPath, SMSLabel, SMSFilePath);
            if (Stat != 0)
            {
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISGetRemoteDocInFile_MT", "Invalid SMS label length", false, null);
                message = "ISGetRemoteDocInFile_MT : Invalid SMS label length";
                throw (new JPISException(JPIS_ERR_INVALID_PARAM, message));

            }
            time2 = System.currentTimeMillis();
            /* concatenating the file path */
            SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

            /* Create a File object */
            CSMSFileStruct SMSFile = new CSMSFileStruct();
            SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610);
            time3 = System.currentTimeMillis();

            /* Establish a SMS connection with the SMS Labeled Site */
            if (CImageServer.DebugLog.isDebugEnabled()) {
                CImageServer.DebugLog.debug(
                        "ISGetRemoteDocInFile_MT = Before ISConnectToRemoteSMS_MT:\r\n\t"
                        + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                        + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                        + " <SiteId>" + RemoteSiteId + "</SiteId>"
                        + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
            }
            ISConnectToRemoteSMS_MT(hRemoteSMS, RemoteSiteAdd, RemotePortId, false, null);
            try {
                fwriteStream = new FileOutputStream(FileName);
            } catch (IOException e) {
                CPISGeneral.ErrorLog_MT(4,
                        JPIS_ERR_IO_ERROR,
                        "ISGetRemoteDocInFile_MT",
                        "Exception occured while creating the file : " + FileName.trim() + " " + e.getMessage(),
                        false, null, e);
                message = "ISGetRemoteDocInFile_MT : Exception occured while creating the file : " + FileName.trim() + " " + e.getMessage();
                throw (new JPISException(JPIS_ERR_IO_ERROR, message));

            }
            time4 = System.currentTimeMillis();
            if (CImageServer.DebugLog.isDebugEnabled()) {
                CImageServer.DebugLog.debug(
                        "ISGetRemoteDocInFile_MT = After ISConnectToRemoteSMS_MT:\r\n\t"
                        + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                        + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                        + " <SiteId>" + RemoteSiteId + "</SiteId>"
                        + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
            }
            /* Retrieve the particular doc from the remote site */
            while (ReadSize >= 634880) {
                
                /* Allocate a buffer for max read size */
                byte[] outData = new byte[634880];

                /* Prepare the File object */
                SMSFile.m_nOffset = DocOffset;
                SMSFile.m_nSize = 634880;

                /* Do a read over SMS */
                try { // Exceping OutofMemoryError of CSMS method
                    if (CImageServer.DebugLog.isDebugEnabled()) {
                        CImageServer.DebugLog.debug(
                                "ISGetRemoteDocInFile_MT = Before ReadFile:\r\n\t"
                                + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                                + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                                + " <SiteId>" + RemoteSiteId + "</SiteId>"
                                + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
                    }
                    int SMSStat = hRemoteSMS.ReadFile(SMSFile, outData);
                    if (SMSStat != 0) {
                        if (CImageServer.DebugLog.isDebugEnabled()) {
                            CImageServer.DebugLog.debug(
                                    "ISGetRemoteDocInFile_MT = ReadFile failed:\r\n\t"
                                    + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                                    + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                                    + " <SiteId>" + RemoteSiteId + "</SiteId>"
                                    + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>"
                                    + " <SMSStat>" + SMSStat + "</SMSStat>");

                        }
                        String mess = new String(hRemoteSMS.m_errStr);
                        /* Disconnect from remote SMS */
                        ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                        CPISGeneral.ErrorLog_MT(1,
                                SMSStat,
                                "ISGetRemoteDocInFile_MT/ReadFile",
                                mess,
                                false, null);
                        try {
                            fwriteStream.close();
                        } catch (IOException e) {
                        }
                        message = "ISGetRemoteDocInFile_MT : " + mess;
                        throw (new JPISException(SMSStat, message));

                    }
                    if (CImageServer.DebugLog.isDebugEnabled()) {
                        CImageServer.DebugLog.debug(
                                "ISGetRemoteDocInFile_MT = After ReadFile:\r\n\t"
                                + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                                + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                                + " <SiteId>" + RemoteSiteId + "</SiteId>"
                                + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
                    }

                } catch (OutOfMemoryError ISExcep) {
                    if (CImageServer.DebugLog.isDebugEnabled()) {
                        CImageServer.DebugLog.debug(
                                "ISGetRemoteDocInFile_MT = OutOfMemoryError in ReadFile:\r\n\t"
                                + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                                + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                                + " <SiteId>" + RemoteSiteId + "</SiteId>"
                                + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
                    }
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(3,
                            JPIS_ERR_OUT_OF_MEMORY,
                            "ISGetRemoteDocInFile_MT",
                            "Not enough memory available while reading doc from RemoteSite",
                            false, null, ISExcep);
                    try {
                        if (fwriteStream != null) {
                            fwriteStream.close();
                        }
                    } catch (IOException e) {
                    }
                    message = "ISGetRemoteDocInFile_MT : Not enough memory available while reading doc from RemoteSite";
                    throw (new JPISException(JPIS_ERR_OUT_OF_MEMORY, message));
                }
                try {
                    /* Write into the file */
                    fwriteStream.write(outData, 0, Array.getLength(outData));
                    fwriteStream.flush();

                    /* Increment the offset */
                    DocOffset += 634880;

                    /* Decrement the ReadSize */
                    ReadSize -= 634880;
                } catch (IOException ISExcep) {
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(4,
                            JPIS_ERR_IO_ERROR,
                            "ISGetRemoteDocInFile_MT",
                            "Exception occured while writing to the file : " + FileName.trim() + " " + ISExcep.getMessage(),
                            false, null, ISExcep);
                    try {
                        fwriteStream.close();
                    } catch (IOException e) {
                    }
                    message = "ISGetRemoteDocInFile_MT : Exception occured while writing to the file : " + FileName.trim() + " " + ISExcep.getMessage();
                    throw (new JPISException(JPIS_ERR_IO_ERROR, message));

                } catch (OutOfMemoryError ISExcep) {
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(3,
                            JPIS_ERR_OUT_OF_MEMORY,
                            "ISGetRemoteDocInFile_MT",
                            "Not enough memory available while preparing doc on local disk",
                            false, null, ISExcep);
                    try {
                        fwriteStream.close();
                    } catch (IOException e) {
                    }
                    message = "ISGetRemoteDocInFile_MT : Not enough memory available while preparing doc on local disk";
                    throw (new JPISException(JPIS_ERR_OUT_OF_MEMORY, message));
                }

            }
            time5 = System.currentTimeMillis();

            if (CImageServer.DebugLog.isDebugEnabled()) {
                CImageServer.DebugLog.debug(
                        "ISGetRemoteDocInFile_MT = Before ReadFile last chunck:\r\n\t"
                        + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                        + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                        + " <SiteId>" + RemoteSiteId + "</SiteId>"
                        + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
            }

            if (ReadSize > 0 && ReadSize < 634880) {

                /* Allocate a buffer for the remaining size */
                byte[] outData = new byte[ReadSize];

                /* Prepare the File object */
                SMSFile.m_nOffset = DocOffset;
                SMSFile.m_nSize = ReadSize;

                /* Do a read over SMS */
                try { // Exceping OutofMemoryError of CSMS method
                    int SMSStat = hRemoteSMS.ReadFile(SMSFile, outData);
                    if (SMSStat != 0) {
                        if (CImageServer.DebugLog.isDebugEnabled()) {
                            CImageServer.DebugLog.debug(
                                    "ISGetRemoteDocInFile_MT = ReadFile failed lastchunck:\r\n\t"
                                    + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                                    + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                                    + " <SiteId>" + RemoteSiteId + "</SiteId>"
                                    + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>"
                                    + " <SMSStat>" + SMSStat + "</SMSStat>");
                        }
                        String mess = new String(hRemoteSMS.m_errStr);
                        /* Disconnect from remote SMS */
                        ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                        CPISGeneral.ErrorLog_MT(1,
                                SMSStat,
                                "ISGetRemoteDocInFile_MT/ReadFile",
                                mess,
                                false, null);
                        fwriteStream.close();
                        message = "ISGetRemoteDocInFile_MT :" + mess;
                        throw (new JPISException(SMSStat, message));
                    }
                    if (CImageServer.DebugLog.isDebugEnabled()) {
                        CImageServer.DebugLog.debug(
                                "ISGetRemoteDocInFile_MT = After ReadFile lastchunck:\r\n\t"
                                + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                                + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                                + " <SiteId>" + RemoteSiteId + "</SiteId>"
                                + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
                    }

                } catch (OutOfMemoryError ISExcep) { // Exception from CSMS method
                    if (CImageServer.DebugLog.isDebugEnabled()) {
                        CImageServer.DebugLog.debug(
                                "ISGetRemoteDocInFile_MT = OutOfMemoryError in ReadFile lastchunck:\r\n\t"
                                + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                                + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                                + " <SiteId>" + RemoteSiteId + "</SiteId>"
                                + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
                    }
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(3,
                            JPIS_ERR_OUT_OF_MEMORY,
                            "ISGetRemoteDocInFile_MT",
                            "Not enough memory available while reading last chunk from SMS",
                            false, null, ISExcep);
                    try {
                        fwriteStream.close();
                    } catch (IOException e) {
                    }
                    message = "ISGetRemoteDocInFile_MT : Not enough memory available while reading last chunk from SMS";
                    throw (new JPISException(JPIS_ERR_OUT_OF_MEMORY, message));

                }
                catch (IOException e) {
                    if (CImageServer.DebugLog.isDebugEnabled()) {
                        CImageServer.DebugLog.debug(
                                "ISGetRemoteDocInFile_MT = IOException in ReadFile lastchunck:\r\n\t"
                                + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                                + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                                + " <SiteId>" + RemoteSiteId + "</SiteId>"
                                + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
                    }
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(4,
                            JPIS_ERR_IO_ERROR,
                            "ISGetRemoteDocInFile_MT",
                            "Exception occured while closing the file " + FileName + " " + e.getMessage(),
                            false, null, e);
                    try {
                        fwriteStream.close();
                    } catch (IOException e1) {
                    }
                    message = "ISGetRemoteDocInFile_MT : Exception occured while closing the file " + FileName + " " + e.getMessage();
                    throw (new JPISException(JPIS_ERR_IO_ERROR, message));
                }
                try {
                    /* Write into the file */
                    fwriteStream.write(outData, 0, Array.getLength(outData));
                    fwriteStream.flush();
                } catch (IOException ISExcep) {
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(4,
                            JPIS_ERR_IO_ERROR,
                            "ISGetRemoteDocInFile_MT",
                            "Exception occured while writing to the file : " + FileName.trim() + " " + ISExcep.getMessage(),
                            false, null, ISExcep);
                    try {
                        fwriteStream.close();
                    } catch (IOException e) {
                    }
                    message = "ISGetRemoteDocInFile_MT : Exception occured while writing to the file : " + FileName.trim() + " " + ISExcep.getMessage();
                    throw (new JPISException(JPIS_ERR_IO_ERROR, message));

                } catch (OutOfMemoryError ISExcep) {
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(3,
                            JPIS_ERR_OUT_OF_MEMORY,
                            "ISGetRemoteDocInFile_MT",
                            "Not enough memory available while preparing doc on local disk",
                            false, null, ISExcep);
                    try {
                        fwriteStream.close();
                    } catch (IOException e) {
                    }
                    message = "ISGetRemoteDocInFile_MT : Not enough memory available while preparing doc on local disk";
                    throw (new JPISException(JPIS_ERR_OUT_OF_MEMORY, message));

                }
            }
            time6 = System.currentTimeMillis();

            if (CImageServer.DebugLog.isDebugEnabled()) {
                CImageServer.DebugLog.debug(
                        "ISGetRemoteDocInFile_MT = Before ISDisconnectFromRemoteSMS_MT:\r\n\t"
                        + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                        + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                        + " <SiteId>" + RemoteSiteId + "</SiteId>"
                        + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
            }

            try {
                fwriteStream.close();
            } catch (IOException e) {
            }

            ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

            endtime = System.currentTimeMillis();

            if (CImageServer.ISPACKTIMELOG) {
                String TimeMessage =
                        "Time taken for DocOffset: " + DocOffset
                        + " and VolBlockId: " + RemoteVolBlockId + " in ISGetRemoteDocInFile_MT"
                        + "\t\t" + (time2 - time1) + "\t" + (time3 - time2) + "\t" + (time4 - time3)
                        + "\t" + (time5 - time4) + "\t" + (time6 - time5) + "\t" + (endtime - time6)
                        + "\tTotal Time :: " + (endtime - time1);
                CPISGeneral.ErrorLog_MT(0, 0, "ISGetRemoteDocInFile_MT", TimeMessage, false, null);
            }

            if (CImageServer.DebugLog.isDebugEnabled()) {
                CImageServer.DebugLog.debug(
                        "ISGetRemoteDocInFile_MT = Before returning from ISGetRemoteDocInFile_MT:\r\n\t"
                        + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                        + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                        + " <SiteId>" + RemoteSiteId + "</SiteId>"
                        + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
            }

        } catch (Exception e) {

            int JtsCode = -1000;

            /* Write into the Error Log File */
            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISGetRemoteDocInFile_MT/Exception", e.getMessage(), false, null, e);
            message = "ISGetRemoteDocInFile_MT/Exception : " + e.getMessage();
            /* Disconnect from the SMS */
            if (hRemoteSMS != null) {
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
            }
            throw (new JPISException(JtsCode, message));
        } catch (Error er) {

            int JtsCode = -1000;

            /* Write into the Error Log File */
            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISGetRemoteDocInFile_MT/Error", er.getMessage(), false, null, er);
            message = "ISGetRemoteDocInFile_MT/Error : " + er.getMessage();
            /* Disconnect from the remote SMS */
            if (hRemoteSMS != null) {
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
            }
            throw (new JPISException(JtsCode, message));
        }

    } // end of ISGetRemoteDocInFile_MT()


    // Reads a document from a remote SMS site in fixed-size chunks and writes it to the given stream.
    protected static void ISGetRemoteDocInFile_MT(JPISIsIndex IsIndex, short RemoteSiteId, String RemoteSiteAdd, short RemotePortId, 
            int RemoteVolBlockId, String RemoteVolBlockPath, int ReadSize, int DocOffset, 
            OutputStream fwriteStream, short OldVolumeId, short DiskId, String Version)
        throws JPISException
    {
        long time1 = 0L;
        long time2 = 0L;
        long time3 = 0L;
        long time4 = 0L;
        long time5 = 0L;
        long time6 = 0L;
        long endtime = 0L;
        time1 = System.currentTimeMillis();
        if(CImageServer.DebugLog.isDebugEnabled())
            CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = After entering ISGetRemoteDocInFile_MT:\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + RemoteVolBlockId + "</VolBlockId> <SiteId>" + RemoteSiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
        CSMSRqstr hRemoteSMS = new CSMSRqstr();
        String message = null;
        JPDBString ImgFileName = new JPDBString();

        try
        {
            if(!CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId, RemoteVolBlockId, RemoteSiteId, OldVolumeId, DiskId, Version, ImgFileName))
            {
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISGetRemoteDocInFile_MT", "Conversion failed while building Image File name", false, null);
                message = "ISGetRemoteDocInFile_MT : Conversion failed while building Image File name";
                throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
            }
            JPDBString SMSLabel = new JPDBString();
            JPDBString SMSFilePath = new JPDBString();
            int Stat = CPISGeneral.ProcessSMSPath(RemoteVolBlockPath, SMSLabel, SMSFilePath);
            if(Stat != 0)
            {
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISGetRemoteDocInFile_MT", "Invalid SMS label length", false, null);
                message = "ISGetRemoteDocInFile_MT : Invalid SMS label length";
                throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
            }
            time2 = System.currentTimeMillis();
            SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
            CSMSFileStruct SMSFile = new CSMSFileStruct();
            SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610);
            time3 = System.currentTimeMillis();
            if(CImageServer.DebugLog.isDebugEnabled())
                CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = Before ISConnectToRemoteSMS_MT:\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + RemoteVolBlockId + "</VolBlockId> <SiteId>" + RemoteSiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
            ISConnectToRemoteSMS_MT(hRemoteSMS, RemoteSiteAdd, RemotePortId, false, null);
            time4 = System.currentTimeMillis();
            if(CImageServer.DebugLog.isDebugEnabled())
                CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = After ISConnectToRemoteSMS_MT:\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + RemoteVolBlockId + "</VolBlockId> <SiteId>" + RemoteSiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
            while(ReadSize >= 634880) 
            {
                byte outData[] = new byte[634880];
                SMSFile.m_nOffset = DocOffset;
                SMSFile.m_nSize = 634880;
                try
                {
                    if(CImageServer.DebugLog.isDebugEnabled())
                        CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = Before ReadFile:\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + RemoteVolBlockId + "</VolBlockId> <SiteId>" + RemoteSiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
                    int SMSStat = hRemoteSMS.ReadFile(SMSFile, outData);
                    if(SMSStat != 0)
                    {
                        if(CImageServer.DebugLog.isDebugEnabled())
                            CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = ReadFile failed:\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + RemoteVolBlockId + "</VolBlockId> <SiteId>" + RemoteSiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> <SMSStat>" + SMSStat + "</SMSStat>");
                        String mess = new String(hRemoteSMS.m_errStr);
                        ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                        CPISGeneral.ErrorLog_MT(1, SMSStat, "ISGetRemoteDocInFile_MT/ReadFile", mess, false, null);
                        message = "ISGetRemoteDocInFile_MT : " + mess;
                        throw new JPISException(SMSStat, message);
                    }
                    if(CImageServer.DebugLog.isDebugEnabled())
                    		CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = After ReadFile:\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + RemoteVolBlockId + "</VolBlockId> <SiteId>" + RemoteSiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
                }
                catch(OutOfMemoryError ISExcep)
                {
                    if(CImageServer.DebugLog.isDebugEnabled())
                        CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = OutOfMemoryError in ReadFile:\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + RemoteVolBlockId + "</VolBlockId> <SiteId>" + RemoteSiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(3, JPIS_ERR_OUT_OF_MEMORY, "ISGetRemoteDocInFile_MT", "Not enough memory available while reading doc from RemoteSite", false, null, ISExcep);
                    message = "ISGetRemoteDocInFile_MT : Not enough memory available while reading doc from RemoteSite";
                    throw new JPISException(JPIS_ERR_OUT_OF_MEMORY, message);
                }
                try 
                {
                    fwriteStream.write(outData, 0, Array.getLength(outData));
                    fwriteStream.flush();
                    DocOffset += 634880;
                    ReadSize -= 634880;
                }
                catch(IOException ISExcep)
                {
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(4, JPIS_ERR_IO_ERROR, "ISGetRemoteDocInFile_MT", "Exception occured while writing to stream " + ISExcep.getMessage(), false, null, ISExcep);
                    message = "ISGetRemoteDocInFile_MT : Exception occured while writing to stream " + ISExcep.getMessage();
                    throw new JPISException(JPIS_ERR_IO_ERROR, message);
                }
                catch (OutOfMemoryError ISExcep) 
                {
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(3, JPIS_ERR_OUT_OF_MEMORY, "ISGetRemoteDocInFile_MT", "Not enough memory available while preparing doc on local disk", false, null, ISExcep);
                    message = "ISGetRemoteDocInFile_MT : Not enough memory available while preparing doc on local disk";
                    throw new JPISException(JPIS_ERR_OUT_OF_MEMORY, message);
                }
            }
            time5 = System.currentTimeMillis();
            if(CImageServer.DebugLog.isDebugEnabled())
                CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = Before ReadFile last chunck:\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + RemoteVolBlockId + "</VolBlockId> <SiteId>" + RemoteSiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
            if(ReadSize > 0 && ReadSize < 634880) 
            {
                byte outData[] = new byte[ReadSize];
                SMSFile.m_nOffset = DocOffset;
                SMSFile.m_nSize = ReadSize;
                try
                {
                    int SMSStat = hRemoteSMS.ReadFile(SMSFile, outData);
                    if(SMSStat != 0)
                    {
                        if(CImageServer.DebugLog.isDebugEnabled())
                           CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = ReadFile failed lastchunck:\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + RemoteVolBlockId + "</VolBlockId> <SiteId>" + RemoteSiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> <SMSStat>" + SMSStat + "</SMSStat>");
                        String mess = new String(hRemoteSMS.m_errStr);
                        ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                        CPISGeneral.ErrorLog_MT(1, SMSStat, "ISGetRemoteDocInFile_MT/ReadFile", mess, false, null);
                        message = "ISGetRemoteDocInFile_MT : " + mess;
                        throw new JPISException(SMSStat, message);
                    }
                    if(CImageServer.DebugLog.isDebugEnabled())
                    		CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = After ReadFile lastchunck:\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + RemoteVolBlockId + "</VolBlockId> <SiteId>" + RemoteSiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
                }
                catch (OutOfMemoryError ISExcep) 
                {
                    if(CImageServer.DebugLog.isDebugEnabled())
                        CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = OutOfMemoryError in ReadFile lastchunck:\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + RemoteVolBlockId + "</VolBlockId> <SiteId>" + RemoteSiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(3, JPIS_ERR_OUT_OF_MEMORY, "ISGetRemoteDocInFile_MT", "Not enough memory available while reading last chunk from SMS", false, null, ISExcep);
                    message = "ISGetRemoteDocInFile_MT : Not enough memory available while reading last chunk from SMS";
                    throw new JPISException(JPIS_ERR_OUT_OF_MEMORY, message);
                }
                try
                {
                    fwriteStream.write(outData, 0, Array.getLength(outData));
                    fwriteStream.flush();
                }
                catch(IOException ISExcep)
                {
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(4, JPIS_ERR_IO_ERROR, "ISGetRemoteDocInFile_MT", "Exception occured while writing to the stream " + ISExcep.getMessage(), false, null, ISExcep);
                    message = "ISGetRemoteDocInFile_MT : Exception occured while writing to the stream " + ISExcep.getMessage();
                    throw new JPISException(JPIS_ERR_IO_ERROR, message);
                } 
                catch(OutOfMemoryError ISExcep) 
                {
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(3, JPIS_ERR_OUT_OF_MEMORY, "ISGetRemoteDocInFile_MT", "Not enough memory available while preparing doc on local disk", false, null, ISExcep);
                    message = "ISGetRemoteDocInFile_MT : Not enough memory available while preparing doc on local disk";
                    throw new JPISException(JPIS_ERR_OUT_OF_MEMORY, message);
                }
            }
            time6 = System.currentTimeMillis();
            if(CImageServer.DebugLog.isDebugEnabled())
                CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = Before ISDisconnectFromRemoteSMS_MT:\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + RemoteVolBlockId + "</VolBlockId> <SiteId>" + RemoteSiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
            ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
            endtime = System.currentTimeMillis();
            if(CImageServer.ISPACKTIMELOG)
            {
                String TimeMessage = "Time taken for DocOffset: " + DocOffset + " and VolBlockId: " + RemoteVolBlockId + " in ISGetRemoteDocInFile_MT" + "\t\t" + (time2 - time1) + "\t" + (time3 - time2) + "\t" + (time4 - time3) + "\t" + (time5 - time4) + "\t" + (time6 - time5) + "\t" + (endtime - time6) + "\tTotal Time :: " + (endtime - time1);
                CPISGeneral.ErrorLog_MT(0, 0, "ISGetRemoteDocInFile_MT", TimeMessage, false, null);
            }
            if(CImageServer.DebugLog.isDebugEnabled())
                CImageServer.DebugLog.debug("ISGetRemoteDocInFile_MT = Before returning from ISGetRemoteDocInFile_MT:\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + RemoteVolBlockId + "</VolBlockId> <SiteId>" + RemoteSiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
        }
        catch(Exception e)
        {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISGetRemoteDocInFile_MT/Exception", e.getMessage(), false, null, e);
            message = "ISGetRemoteDocInFile_MT/Exception : " + e.getMessage();
            if(hRemoteSMS != null)
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
            throw new JPISException(JtsCode, message);
        }
        catch(Error er)
        {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISGetRemoteDocInFile_MT/Error", er.getMessage(), false, null, er);
            message = "ISGetRemoteDocInFile_MT/Error : " + er.getMessage();
            if(hRemoteSMS != null)
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
            throw new JPISException(JtsCode, message);
        }
    }


	public static void ISCreateIntermediateVolBlock_MT(
		short VolumeId,
		short RepSite,
		JPISRecoverVolBlock RemoteVolBlockInfo,
		String RemoteSiteAdd,
		short PortId,
		int VolBlockId,
		String Version)
		throws JPISException{
		if (CImageServer.DebugLog.isDebugEnabled())
		CImageServer.DebugLog.debug(
				"ISCreateIntermediateVolBlock_MT = " + "After entering ISCreateIntermediateVolBlock_MT:" +
				"\r\n\t<VolumeId>" + VolumeId + "</VolumeId> " +
				"<VolBlockId>" + VolBlockId + "</VolBlockId> " +
				"<SiteId>" + RepSite + "</SiteId>");
		CSMSRqstr hRemoteSMS = null;
		String      message = null;
		JPDBString ImgFileName = new JPDBString();
		try
		{
			if(!CPISGeneral.BuildImageFileName(
										VolumeId,
										VolBlockId,
										RepSite,
										(short) 0,
										(short) 0,
										Version,
										ImgFileName))
			{
				CPISGeneral.ErrorLog_MT(
					3,
					JPIS_ERR_INVALID_PARAM,
					"ISCreateIntermediateVolBlock_MT",
					"Conversion failed while building Image File name",
					false,
					null);
				message = "ISCreateIntermediateVolBlock_MT : "+
							"Conversion failed while building Image File name";
				throw new JPISException (
						JPIS_ERR_INVALID_PARAM,
						message);
			}
			JPDBString SMSLabel = new JPDBString();
			JPDBString SMSFilePath = new JPDBString();
			int Stat = CPISGeneral.ProcessSMSPath(
							RemoteVolBlockInfo.m_strDefVolumePath,
							SMSLabel,
							SMSFilePath);
			if(Stat != 0)
			{
				CPISGeneral.ErrorLog_MT(
					3,
					JPIS_ERR_INVALID_PARAM,
					"ISCreateIntermediateVolBlock_MT",
					"Invalid SMS label length",
					false,
					null);
				message = "ISCreateIntermediateVolBlock_MT : "+
							"Invalid SMS label length";
				throw new JPISException (
						JPIS_ERR_INVALID_PARAM,
						message);
			}
			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

			// CONVERT RECO INFO TO BYTE ARRAY
			byte [] inData;
			try
			{
				inData = CPISGeneral.ConvertVolBlockInfoToByteArray(
							RemoteVolBlockInfo,
							Version);
				if (Array.getLength(inData) != 433)
				{
					CPISGeneral.ErrorLog_MT(
						3,
						JPIS_ERR_INVALID_PARAM,
						"ISCreateIntermediateVolBlock_MT/ConvertVolBlockInfoToByteArray",
						"Recovery info data not build properly",
						false,
						null);
					message = "ISCreateIntermediateVolBlock_MT/"+
								"ConvertVolBlockInfoToByteArray : "+
								"Recovery info data not build properly";
					throw new JPISException (
							JPIS_ERR_INVALID_PARAM,
							message);
				}
			}
			catch(IOException ISExcep)
			{
				CPISGeneral.ErrorLog_MT(
					3,
					JPIS_ERR_IO_ERROR,
					"ISCreateIntermediateVolBlock_MT/ConvertVolBlockInfoToByteArray",
					"Exception occured while building recovery info data "+
					ISExcep.getMessage(),
					false,
					null,
					ISExcep);
				message = "ISCreateIntermediateVolBlock_MT/"+
							"ConvertVolBlockInfoToByteArray : "+
							"Exception occured while building recovery info data "+
							ISExcep.getMessage();
				throw new JPISException (
						JPIS_ERR_IO_ERROR,
						message);
			}
			if (CImageServer.DebugLog.isDebugEnabled())
			CImageServer.DebugLog.debug(
					"ISCreateIntermediateVolBlock_MT = " + "After ConvertVolBlockInfoToByteArray:" +
					"\r\n\t<VolumeId>" + VolumeId + "</VolumeId> " +
					"<VolBlockId>" + VolBlockId + "</VolBlockId> " +
					"<SiteId>" + RepSite + "</SiteId>");
			CSMSFileStruct SMSImgFile = new CSMSFileStruct();
			SMSImgFile.SetAllAttributes(
				SMSFilePath.value,
				SMSLabel.value,
				65536,
				0,
				433
				);

			// CREATE REQUESTER FOR INTERMEDIATE SITE
			hRemoteSMS = new CSMSRqstr();

			// CONNECT TO REMOTE SMS
			ISConnectToRemoteSMS_MT(
				hRemoteSMS,
				RemoteSiteAdd,
				PortId,
				false,
				null);

			if (CImageServer.DebugLog.isDebugEnabled())
			CImageServer.DebugLog.debug(
					"ISCreateIntermediateVolBlock_MT = " + "After connecting SMS and before writefile:" +
					"\r\n\t<VolumeId>" + VolumeId + "</VolumeId> " +
					"<VolBlockId>" + VolBlockId + "</VolBlockId> " +
					"<SiteId>" + RepSite + "</SiteId>");

			// WRITE RECO INFO TO REMOTE SMS
			int SMSStat = hRemoteSMS.WriteFile(
							SMSImgFile,
							inData);

			// IF SMS ERROR OCCURED
			if(SMSStat != 0)
			{
				if (CImageServer.DebugLog.isDebugEnabled())
				CImageServer.DebugLog.debug(
						"ISCreateIntermediateVolBlock_MT = " + "WriteFile failed:" +
						"\r\n\t<VolumeId>" + VolumeId + "</VolumeId> " +
						"<VolBlockId>" + VolBlockId + "</VolBlockId> " +
						"<SiteId>" + RepSite + "</SiteId> " +
						"<SMSStat>" + SMSStat + "</SMSStat>");
				switch(SMSStat)
				{
					case 80:
						SMSImgFile.m_nOpenMode = 196609;

						// RETRY TO WRITE FILE
						SMSStat = hRemoteSMS.WriteFile(
									SMSImgFile,
									inData);
						if(SMSStat != 0)
						{
							String mess	= new String(hRemoteSMS.m_errStr);
							ISDisconnectFromRemoteSMS_MT(hRemoteSMS,
															false,
															null);
							CPISGeneral.ErrorLog_MT(
								1,
								SMSStat,
								"ISCreateIntermediateVolBlock_MT/WriteFile",
								mess,
								false,
								null);
							message = "ISCreateIntermediateVolBlock_MT/"+
										"WriteFile : "+
										mess;
							throw new JPISException (
									SMSStat,
									message);
						}
						break;
					default:
						String mess	= new String(hRemoteSMS.m_errStr);
						ISDisconnectFromRemoteSMS_MT(hRemoteSMS,
													   false,
													   null);
						CPISGeneral.ErrorLog_MT(
							1,
							SMSStat,
							"ISCreateIntermediateVolBlock_MT/WriteFile",
							mess,
							false,
							null);
						message = "ISCreateIntermediateVolBlock_MT/"+
									"WriteFile : "+
									mess;
						throw new JPISException (
								SMSStat,
								message);
				}
			}

			if (CImageServer.DebugLog.isDebugEnabled())
			CImageServer.DebugLog.debug(
					"ISCreateIntermediateVolBlock_MT = " + "After writefile:" +
					"\r\n\t<VolumeId>" + VolumeId + "</VolumeId> " +
					"<VolBlockId>" + VolBlockId + "</VolBlockId> " +
					"<SiteId>" + RepSite + "</SiteId>");

			// DISCONNECT FROM REMOTE SMS
			ISDisconnectFromRemoteSMS_MT(
				hRemoteSMS,
				false,
				null);

			if (CImageServer.DebugLog.isDebugEnabled())
			CImageServer.DebugLog.debug(
					"ISCreateIntermediateVolBlock_MT = " + "Before returning from ISCreateIntermediateVolBlock_MT:" +
					"\r\n\t<VolumeId>" + VolumeId + "</VolumeId> " +
					"<VolBlockId>" + VolBlockId + "</VolBlockId> " +
					"<SiteId>" + RepSite + "</SiteId>");
		}
		catch(Exception e)
		{
			int JtsCode	= -1000;
			CPISGeneral.ErrorLog_MT(
				-1000,
				JtsCode,
				"ISCreateIntermediateVolBlock_MT/Exception",
				e.getMessage(),
				false,
				null,
				e);
			message = "ISCreateIntermediateVolBlock_MT/"+
						"Exception : "+
						e.getMessage();
			// CLEAN UP AND DISCONNECT FROM REMOTE SMS
			if (hRemoteSMS != null)
			{
				ISDisconnectFromRemoteSMS_MT(
					hRemoteSMS,
					false,
					null);
			}
			throw new JPISException (
					JtsCode,
					message);
		}
		catch(Error er)
		{
			int JtsCode	= -1000;
			CPISGeneral.ErrorLog_MT(
				-1000,
				JtsCode,
				"ISCreateIntermediateVolBlock_MT/Error",
				er.getMessage(),
				false,
				null,
				er);
			message = "ISCreateIntermediateVolBlock_MT/"+
						"Error : "+
						er.getMessage();
			if (hRemoteSMS != null)
			{
				ISDisconnectFromRemoteSMS_MT(
					hRemoteSMS,
					false,
					null);
			}
			throw new JPISException (
					JtsCode,
					message);
		}
	}





	protected void ISAddDoc1_MT
	(
		short VolumeId,						// Volume Id to which document is to be added
		short HomeSite,						// Home site of the file to be added
		int VolBlockId,						// Volume block Id in which document is to be added (i.e current volume block Id)
		String VolBlockPath,				// Volume block path of the current volume block
		JPISRecoverDoc DocInfo,				// Recovery information of the file to be added
		JPDBRecoverDocData DocDBInfo,		// Database recovery information of the document
		String FileName,					// File name with path
        int DocOffset,						// Offset at which document is to be added
		String HomeAdd,						// Socket address of the connecting SMS
		short HomePort,						// Port number of the connecting SMS
		String Version						// Version of Image Store
	)
		throws JPISException               
	{
		/*****************************************************************************
		**	Variable Declarations
		*****************************************************************************/	
        CSMSRqstr	hRemoteSMS = null;			// No SMS connection yet
        String		message    = null;			// Initialise the error message to NULL
		JPDBString ImgFileName = new JPDBString();	// Initialise the object for Image File Name



		/****************************************************************************
		**	Main Processing
		****************************************************************************/
        try
        {		
			/*----------------------------------------------------
			**	Build the Image file name and full path
			*----------------------------------------------------*/
			if
			(
				!CPISGeneral.BuildImageFileName
				(
					VolumeId,
					VolBlockId,
					HomeSite,
                    (short)0,
                    (short)0,
					Version,
					ImgFileName
				)
			)
			{
				CPISGeneral.ErrorLog_MT(	3, 
											JPIS_ERR_INVALID_PARAM,
											"ISAddDoc1_MT", 
											"Conversion failed while building Image File name",
											false,
											null
										);
				message = "ISAddDoc1_MT : Conversion failed while building Image File name";

				throw (new JPISException(JPIS_ERR_INVALID_PARAM, message));
			}

			
			/*----------------------------------------------------
			**	Process SMS Label and SMS Path from Volume block Info
			*----------------------------------------------------*/
			JPDBString SMSLabel;				// Initialise the SMS label
			JPDBString SMSFilePath;				// Initialise the SMS path



			SMSLabel = new JPDBString();
			SMSFilePath = new JPDBString();

			int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);

			if ( Stat != 0 )
			{
				CPISGeneral.ErrorLog_MT(	3, 
											JPIS_ERR_INVALID_PARAM,
											"ISAddDoc1_MT", 
											"Invalid SMS label length",
											false,
											null
										);
				message = "ISAddDoc1_MT : Invalid SMS label length";

				throw (new JPISException(JPIS_ERR_INVALID_PARAM, message));
			}


			// append image file name to the SMSFilePath
			SMSFilePath.value = SMSFilePath.value.concat( ImgFileName.value );


			int lWriteOffset = DocOffset;
			int lDocSize = DocInfo.m_nDocSize;
			
			int lRecoverSize = 965 ;
			byte[] recData;
			
			try
			{
				recData = CPISGeneral.ConvertRecoveryInfoToByteArray(DocInfo,
																	 DocDBInfo );

				if(Array.getLength(recData) != lRecoverSize )
				{
					CPISGeneral.ErrorLog_MT(3, 
											JPIS_ERR_INVALID_PARAM,
											"ISAddDoc1_MT",
											"Recovery info data not build properly",
											false,
											null );
						
					message ="ISAddDoc1_MT : Recovery info data not build properly";

					throw (new JPISException(JPIS_ERR_INVALID_PARAM, message));
				}
				
			}
			
			catch (IOException ISExcep)
			{
				CPISGeneral.ErrorLog_MT(3, 
										JPIS_ERR_IO_ERROR,
										"ISAddDoc1_MT",
										"Exception occured while building recovery info data "+ ISExcep.getMessage(),
										false,
										null,
										ISExcep );
						
				message ="ISAddDoc1_MT : Exception occured while building recovery info data " + ISExcep.getMessage();

				throw (new JPISException(JPIS_ERR_IO_ERROR, message));
				
			}
			catch(NullPointerException e)
			{
				CPISGeneral.ErrorLog_MT(3, 
										JPIS_ERR_NULL,
										"ISAddDoc1_MT", 
										"Null values while parsing recovery info",
										false,
										null,
										e
										);
				message = "ISAddDoc1_MT : Null values while parsing recovery info";

				throw (new JPISException(JPIS_ERR_NULL, message));
			
			}
			
			
			
			File hFile = new File(FileName);
			FileInputStream		freadStream;		
			try
			{
					freadStream = new FileInputStream(hFile);
			}
			catch( FileNotFoundException ISExcep )
			{
				CPISGeneral.ErrorLog_MT( 4, 
										 JPIS_ERR_GENERAL_DOS,
										 "ISAddDoc1_MT",
										 "File not found " + FileName +" "+
										 ISExcep.getMessage(),
										 false,
										 null,
										 ISExcep );
				message ="ISAddDoc1_MT : File not found " + FileName +" "+ ISExcep.getMessage();

				throw (new JPISException(JPIS_ERR_GENERAL_DOS, message));
			}
			
			if ( lDocSize != hFile.length() )
			{
				CPISGeneral.ErrorLog_MT( 4, 
										 JPIS_ERR_GENERAL_DOS,
										 "ISAddDoc1_MT",
										 "Size of File to be added has been changed during operation " + FileName,
										 false,
										 null );
						
				message ="ISAddDoc1_MT : Size of File to be added has been changed during operation " + FileName;

				throw (new JPISException(JPIS_ERR_GENERAL_DOS, message));
			
			}

			
			

			// construct the FileStruct
			CSMSFileStruct SMSFile = new CSMSFileStruct();
			SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610 );
			hRemoteSMS = new CSMSRqstr();
			
			ISConnectToRemoteSMS_MT(hRemoteSMS, HomeAdd, HomePort,false,null);

			lWriteOffset += lRecoverSize; // document data follows the recovery info
			
			byte[] inData;
			int lStat;
			
			// send the document in chunks of 634880 bytes
			while(lDocSize >= 634880)
			{
				try
				{
					inData = new byte[634880];
					
					lStat = readDataFromFile(freadStream,inData);
					
					if(lStat == 634880)
					{
						SMSFile.m_nOffset = lWriteOffset;
						SMSFile.m_nSize = 634880;
						
						int SMSStat = hRemoteSMS.WriteFile(SMSFile, inData);		
						
						if ( SMSStat != 0 )
						{
							String mess = new String (hRemoteSMS.m_errStr);
							ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
							CPISGeneral.ErrorLog_MT(	1, SMSStat, "ISAddDoc1_MT/WriteFile", mess, false, null );
							freadStream.close();
							message = "ISAddDoc1_MT : " + mess;
							throw (new JPISException(SMSStat, message));
						}		
						
						
					}
					else
					{
						ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
						CPISGeneral.ErrorLog_MT(4,
												JPIS_ERR_GENERAL_DOS ,
												"ISAddDoc1_MT", 
												"Unable to read data from the File " + FileName,
												false,
												null
											);	

						freadStream.close();									
						message = "ISAddDoc1_MT : Unable to read data from the File " + FileName;
						throw (new JPISException(JPIS_ERR_GENERAL_DOS, message));
					}
					lWriteOffset += 634880;
					lDocSize -= 634880;
				}
						
				catch (IOException ISExcep)
				{
					ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
					CPISGeneral.ErrorLog_MT(4, 
											JPIS_ERR_IO_ERROR,
											"ISAddDoc1_MT",
											"Exception occured while reading from the file " + FileName +" "+ ISExcep.getMessage(),
											false,
											null,
											ISExcep
											);
								
					message = "ISAddDoc1_MT : Exception occured while reading from the file " + FileName +" "+ ISExcep.getMessage() ;

					throw (new JPISException(JPIS_ERR_IO_ERROR, message));
						
				}
			}//while
			
			
			if ( (lDocSize > 0) && (lDocSize < 634880) )
			{
				//read data into buffer
				inData = new byte[lDocSize];
				try
				{
					lStat = readDataFromFile(freadStream,inData);
				
					if(lStat == lDocSize)
					{
						SMSFile.m_nOffset = lWriteOffset;
						SMSFile.m_nSize = lDocSize;
						
						int SMSStat = hRemoteSMS.WriteFile(SMSFile, inData);		
						
						if ( SMSStat != 0 )
						{
							String mess = new String (hRemoteSMS.m_errStr);
							ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
							CPISGeneral.ErrorLog_MT(	1, SMSStat, "ISAddDoc1_MT/WriteFile", mess, false, null );
							freadStream.close();
							message = "ISAddDoc1_MT : " + mess;
							throw (new JPISException(SMSStat, message));
						}		
						
						
					}
					else
					{
						ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
						CPISGeneral.ErrorLog_MT(4,
												JPIS_ERR_GENERAL_DOS ,
												"ISAddDoc1_MT", 
												"Unable to read data from the File " + FileName,
												false,
												null
											);	

						freadStream.close();									
						message = "ISAddDoc1_MT : Unable to read data from the File " + FileName;
						throw (new JPISException(JPIS_ERR_GENERAL_DOS, message));
					}
				}
						/***************************************************************
						** Catch all IO Exceptions occured while reading file buffers
						***************************************************************/
						
				catch (IOException ISExcep)
				{
					ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
					CPISGeneral.ErrorLog_MT(4, 
											JPIS_ERR_IO_ERROR,
											"ISAddDoc1_MT",
											"Exception occured while reading from the file " + FileName +" "+ ISExcep.getMessage(),
											false,
											null,
											ISExcep
											);
								
					message = "ISAddDoc1_MT : Exception occured while reading from the file " + FileName +" "+ ISExcep.getMessage() ;

					throw (new JPISException(JPIS_ERR_IO_ERROR, message));
						
				}
			}
			
			
			// write the recovery info at the document offset
			SMSFile.m_nOffset = DocOffset;
			SMSFile.m_nSize = lRecoverSize;
			int SMSStat = hRemoteSMS.WriteFile(SMSFile, recData);
			
			if ( SMSStat != 0 )
			{
				String mess = new String (hRemoteSMS.m_errStr);
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
				CPISGeneral.ErrorLog_MT(	1, SMSStat, "ISAddDoc1_MT/WriteFile", mess, false, null );
				message = "ISAddDoc1_MT/WriteFile : " + mess;
				throw (new JPISException(SMSStat, message));
			}
			
			ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
			
			try
			{
				freadStream.close();
			}
			catch (IOException ISExcep)
			{
				CPISGeneral.ErrorLog_MT(4, 
										JPIS_ERR_IO_ERROR,
										"ISAddDoc1_MT",
										"Exception occured while closing the file " + FileName +" "+ ISExcep.getMessage(),
										false,
										null,
										ISExcep
										);
								
				message = "ISAddDoc1_MT : Exception occured while closing the file " + FileName +" "+ ISExcep.getMessage() ;

				throw (new JPISException(JPIS_ERR_IO_ERROR, message));
						
			}
			return;
		}//end of try
		
		catch ( Exception e )
		{
			int JtsCode = -1000;			
			CPISGeneral.ErrorLog_MT( -1000, 
								 JtsCode,
								 "ISAddDoc1_MT/Exception",
								 e.getMessage(),
								 false,
								 null,
								 e );
			message = "ISAddDoc1_MT/Exception : " + e.getMessage();
			if (hRemoteSMS != null)
                            ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
			throw( new JPISException(JtsCode, message) );
			
		}
		catch (Error er )
		{
			int JtsCode = -1000;			
			CPISGeneral.ErrorLog_MT( -1000, 
								 JtsCode,
								 "ISAddDoc1_MT/Error",
								 er.getMessage(),
								 false,
								 null,
								 er );
			message = "ISAddDoc1_MT/Error : " + er.getMessage();
			if (hRemoteSMS != null)
                            ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
			throw( new JPISException(JtsCode, message) );
        }
	}

	/******************************************************************************
	METHOD       : ISCreateIntermediateVolBlock1_MT

	PARAMETERS : 

				  VolumeId			-	Volume Id of the volume block
				  RepSite			-	Replication Site Id
				  RemoteVolBlockInfo-	Volume block Information
				  hRemoteSMS		-	Socket handle of the connecting SMS(if not NULL, it
										supersedes the RemoteSiteAdd and PortId values)
				  RemoteSiteAdd		-	Socket address of the connecting SMS
				  PortId			-	Port number of the connecting SMS
				  VolBlockId		-	Volume Block Id
				  Version			-	Version of Image Store
				  RepLogFlag		-   Indicates whether Replication is on or off
				  repLogFile		-	Pointer referencing the replication log file
									
	RETURN VALUE : 1) JPISException   -  In case of any error occurs
				   2) Void		

	DESCRIPTION: This function create the Intermediate volume block for
				 the replication purpose.
	
	GLOBAL DATA
        Accessed :	none
        Modified :	none

********************************************************************************/
	public static void ISCreateIntermediateVolBlock1_MT
	(
		short VolumeId,						// Volume Id of the volume block
		short RepSite,						// Replication Site Id
		JPISRecoverVolBlock RemoteVolBlockInfo,	// Remote Volume Block info
		CSMSRqstr	hRemoteSMS,				// SMS Connection handle
		String RemoteSiteAdd,				// Remote Site Address
		short PortId,						// Port number
		int	  VolBlockId,					// Volume Block Id 
		String Version,						// Version of Image Store
		boolean RepLogFlag,					// Indicates whether Replication is on or off
		RandomAccessFile repLogFile			// Pointer referencing the replication log file
	)
		throws JPISException

	{

		
		CSMSRqstr	LhRemoteSMS  = null;	// Remote Site Socket Handle
        String		message      = null;	// Error Message
		boolean		SMSCloseConFlag = false;	// SMS Connection Close Flag


		/****************************************************************************
		**	Main Processing
		****************************************************************************/
        try
        {
			/*----------------------------------------------------
			**	Check for the arguments validity
			**----------------------------------------------------*/
			if ( PortId < 0 || PortId > 65535 )
			{
				CPISGeneral.ErrorLog_MT( 3, 
										   JPIS_ERR_INVALID_PARAM,
										   "ISCreateIntermediateVolBlock1_MT",
										   "Invalid PortId specified for SMS.",
											RepLogFlag,
											repLogFile);
				message = "Invalid PortId : " + PortId + " specified for SMS.";

				throw( new JPISException(JPIS_ERR_INVALID_PARAM, message) );
			}

			if ( hRemoteSMS == null && RemoteSiteAdd == null )
			{
				CPISGeneral.ErrorLog_MT(	3, 
											JPIS_ERR_INVALID_PARAM,
										    "ISCreateIntermediateVolBlock1_MT",
											"Invalid Socket Handle or Connection parameters to connect to SMS.",
											RepLogFlag,
											repLogFile
										);
				message = "Invalid Socket Handle or Connection parameters to connect to SMS.";

				throw( new JPISException(JPIS_ERR_INVALID_PARAM, message) );
			}
				
			
			
			/*----------------------------------------------------
			**	If existing SMS Handle is NULL create one and 
		    **  connect to SMS
			**----------------------------------------------------*/
			if (hRemoteSMS == null)
			{
				try
				{
					LhRemoteSMS = new CSMSRqstr();
					ISConnectToRemoteSMS_MT(LhRemoteSMS, RemoteSiteAdd, PortId, RepLogFlag, repLogFile);
					SMSCloseConFlag = true;

				}
				catch (JPISException SMSExcep)
				{
					LhRemoteSMS = null;
					int SMSCode = SMSExcep.m_nError;
					CPISGeneral.ErrorLog_MT(1, 
											SMSCode,
										    "ISCreateIntermediateVolBlock1_MT",
											SMSExcep.m_strMsg,
											RepLogFlag,
											repLogFile,
											SMSExcep
										);
					message = SMSExcep.m_strMsg;
					throw( new JPISException(SMSCode, message) );
				}
			}
			else
				LhRemoteSMS = hRemoteSMS;

			/*----------------------------------------------------
			**	Build the Image file name and full path
			**----------------------------------------------------*/
			JPDBString ImgFileName = new JPDBString();

			if
			(
				!CPISGeneral.BuildImageFileName
				(
					VolumeId,
					VolBlockId,
					RepSite,
                    (short)0,
                    (short)0,
					Version,
					ImgFileName
				)
			)
			{
				CPISGeneral.ErrorLog_MT(	3, 
											JPIS_ERR_INVALID_PARAM,
											"ISCreateIntermediateVolBlock1_MT", 
											"Conversion failed while building Image File name",
											RepLogFlag,
											repLogFile
										);
				message = "Conversion failed while building Image File name";

				if(SMSCloseConFlag)
					ISDisconnectFromRemoteSMS_MT(LhRemoteSMS, RepLogFlag, repLogFile);

				throw( new JPISException(JPIS_ERR_INVALID_PARAM, message) );
			}

			/*----------------------------------------------------
			**	Process the SMS label and complete path for the 
		    **  Image file
			**----------------------------------------------------*/
			JPDBString SMSLabel;				// Initialise the SMS label
			JPDBString SMSFilePath;				// Initialise the SMS path

			SMSLabel = new JPDBString();
			SMSFilePath = new JPDBString();

			int Stat = CPISGeneral.ProcessSMSPath(RemoteVolBlockInfo.m_strDefVolumePath, SMSLabel, SMSFilePath);

			if ( Stat != 0 )
			{
				CPISGeneral.ErrorLog_MT(	3, 
											JPIS_ERR_INVALID_PARAM, 
											"ISCreateIntermediateVolBlock1_MT", 
											"Invalid SMS label length",
											RepLogFlag,
											repLogFile
										);
				message = "Invalid SMS label length";

				if(SMSCloseConFlag)
					ISDisconnectFromRemoteSMS_MT(LhRemoteSMS, RepLogFlag, repLogFile);

				throw( new JPISException(JPIS_ERR_INVALID_PARAM, message) );
			}

			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

			/*----------------------------------------------------
			**	Build the Remote volume block information 
		    **  as a byte array and copy it in the file
			**----------------------------------------------------*/

			byte[] inData;
			short VolBlockHeader;

			// find the volume block recovery info size based on version
			if (Version.trim().equals("3.0"))
				VolBlockHeader = 112;

			else if ( Version.trim().equals("3.5") || Version.trim().equals("4.0") )
				VolBlockHeader = 433;
			else
				VolBlockHeader = 0;

			if( !Version.trim().equals("2.0") )
			{

				// convert the recovery information to a byte array
				try
				{
					inData = CPISGeneral.ConvertVolBlockInfoToByteArray(RemoteVolBlockInfo, Version);

					if(Array.getLength(inData) != VolBlockHeader )
					{
						CPISGeneral.ErrorLog_MT(	3, 
													JPIS_ERR_INVALID_PARAM, 
													"ISCreateIntermediateVolBlock1_MT", 
													"Recovery info data not build properly" ,
													RepLogFlag,
													repLogFile
												);
						
						message ="Recovery info data not build properly";

						if(SMSCloseConFlag)
							ISDisconnectFromRemoteSMS_MT(LhRemoteSMS, RepLogFlag, repLogFile);

						throw( new JPISException(JPIS_ERR_INVALID_PARAM, message ) );
					}

				}
			
				catch (IOException ISExcep)
				{
					CPISGeneral.ErrorLog_MT(	3, 
												JPIS_ERR_IO_ERROR,
												"ISCreateIntermediateVolBlock1_MT",
												"Exception occured while building recovery info data "+ ISExcep.getMessage(),
												RepLogFlag,
											    repLogFile,
												ISExcep
											);
							
					message ="Exception occured while building recovery info data " + ISExcep.getMessage();

					if(SMSCloseConFlag)
						ISDisconnectFromRemoteSMS_MT(LhRemoteSMS, RepLogFlag, repLogFile);

					throw( new JPISException(JPIS_ERR_IO_ERROR, message ) );
				
				}

				// create the image file and add recovery info
				CSMSFileStruct SMSImgFile = new CSMSFileStruct();
			
				SMSImgFile.SetAllAttributes(	SMSFilePath.value, SMSLabel.value, 65536, 0, VolBlockHeader );

				int SMSStat = LhRemoteSMS.WriteFile( SMSImgFile, inData );

				if ( SMSStat != 0 )
				{
					switch ( SMSStat )
					{
						// retry the write with another open mode
						case 80 : 	SMSImgFile.m_nOpenMode = 196609;
									SMSStat = LhRemoteSMS.WriteFile(SMSImgFile, inData);
									if ( SMSStat != 0 )
									{
										String mess = new String (LhRemoteSMS.m_errStr);

										CPISGeneral.ErrorLog_MT(	1, 
																	SMSStat, 
																	"ISCreateIntermediateVolBlock1_MT"+
																	"/WriteFile", 
																	mess,
																	RepLogFlag,
											                        repLogFile
																);
										if(SMSCloseConFlag)
											ISDisconnectFromRemoteSMS_MT(LhRemoteSMS, RepLogFlag, repLogFile);

										message = mess;
										throw(new JPISException(SMSStat, message));
									}
									
									break;

						default : 
							{
								String mess = new String (LhRemoteSMS.m_errStr);

								CPISGeneral.ErrorLog_MT(	1, 
															SMSStat, 
															"ISCreateIntermediateVolBlock1_MT"+
															"/WriteFile",
															mess,
															RepLogFlag,
											                repLogFile
														);
								if(SMSCloseConFlag)
									ISDisconnectFromRemoteSMS_MT(LhRemoteSMS, RepLogFlag, repLogFile);

								message = mess;
								throw(new JPISException(SMSStat, message));
							}
					}
				}
						
				if(SMSCloseConFlag)
					ISDisconnectFromRemoteSMS_MT(LhRemoteSMS, RepLogFlag, repLogFile);
			}
			return;
		}

		catch ( Exception e )
		{
			int JtsCode = -1000;			
			CPISGeneral.ErrorLog_MT( -1000, 
									 JtsCode,
									 "ISCreateIntermediateVolBlock1_MT/Exception",
									 e.getMessage(),
									 false,
									 null,
								     e );
			message = "ISCreateIntermediateVolBlock1_MT/Exception : " + e.getMessage();
			if (LhRemoteSMS != null)
                            ISDisconnectFromRemoteSMS_MT(LhRemoteSMS, false, null);
			throw( new JPISException(JtsCode, message) );
		}
		catch (Error er )
		{
			int JtsCode = -1000;			
			CPISGeneral.ErrorLog_MT( -1000, 
									 JtsCode,
									 "ISCreateIntermediateVolBlock1_MT/Error",
									 er.getMessage(),
									 false,
									 null,
								     er );
			message = "ISCreateIntermediateVolBlock1_MT/Error : " + er.getMessage();
			if (LhRemoteSMS != null)
                            ISDisconnectFromRemoteSMS_MT(LhRemoteSMS, false, null);
			throw( new JPISException(JtsCode, message) );
		}
	}


    /** ******************************************************************
     * Add a document from the buffer.
     * @param VolumeId Storage mapping Id
     * @param HomeSite Home site
     * @param VolBlockId Image Block Id to which the document to be added
     * @param VolBlockPath Path of the image block at backup site
     * @param DocInfo Recovery info about document
     * @param Buf Buffer containing the document to be added
     * @param DocOffset Offset of document to be added
     * @param HomeAdd SMS Address of home site
     * @param HomePort SMS Port Id of home site
     ****************************************************************** */
    protected static void ISAddDocFromBuffer1_MT(short VolumeId, short HomeSite, int VolBlockId, String VolBlockPath,
                                                       JPISRecoverDoc DocInfo, JPDBRecoverDocData DocDBInfo, byte[] Buf, int DocOffset, String HomeAdd,
                                                       short HomePort, String Version)
                                                       throws JPISException
    {
        CSMSRqstr hRemoteSMS = null;
        String message = null;

        JPDBString ImgFileName = new JPDBString();
        try
        {
            // First build the image path full.
            if(CPISGeneral.BuildImageFileName(VolumeId, VolBlockId, HomeSite, (short)0, (short)0, Version, ImgFileName) == false)
            {
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISAddDocFromBuffer1_MT", "Conversion failed while building Image File name", false, null);
                message =  "ISAddDocFromBuffer1_MT : Conversion failed while building Image File name";
                throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
            }

            // Process Image Block SMs path
            JPDBString SMSLabel = new JPDBString();
            JPDBString SMSFilePath = new JPDBString();
            int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
            if(Stat != 0)
            {
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISAddDocFromBuffer1_MT", "Invalid SMS label length", false, null);
                message =  "ISAddDocFromBuffer1_MT : Invalid SMS label length";
                throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
            }

            // Append ImageName to the path
            SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

            int lWriteOffset = DocOffset;
            int lDocSize = DocInfo.m_nDocSize;
            // Fixed size of the recovery info block stored in front of the document
            int lRecoverSize = 965;
            byte[] recData = null;
            try
            {
                recData =  CPISGeneral.ConvertRecoveryInfoToByteArray(DocInfo, DocDBInfo);
                if( Array.getLength(recData) != lRecoverSize )
                {
                   CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISAddDocFromBuffer1_MT", "Recovery info data not build properly", false, null);
                   message =  "ISAddDocFromBuffer1_MT : Recovery info data not build properly";
                   throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
                }
            }
            catch(IOException ISExcep)
            {
               CPISGeneral.ErrorLog_MT(3, JPIS_ERR_IO_ERROR, "ISAddDocFromBuffer1_MT", "Exception occured while building recovery info data " + ISExcep.getMessage(), false, null, ISExcep);
               message =  "ISAddDocFromBuffer1_MT : Exception occured while building recovery info data " + ISExcep.getMessage();
               throw new JPISException(JPIS_ERR_IO_ERROR, message);
            }
            catch(NullPointerException e)
            {
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_NULL, "ISAddDocFromBuffer1_MT", "Null values while parsing recovery info", false, null, e);
               message =  "ISAddDocFromBuffer1_MT : Null values while parsing recovery info";
               throw new JPISException(JPIS_ERR_NULL, message);
            }

            //checking for length of document size with length of buf
            if( lDocSize != Array.getLength(Buf) )
            {
                CPISGeneral.ErrorLog_MT(4, JPIS_ERR_GENERAL_DOS, "ISAddDocFromBuffer1_MT", "Size of Buffer to be added has been changed during operation", false, null);
                message =  "ISAddDocFromBuffer1_MT : Size of Buffer to be added has been changed during operation";
                throw new JPISException(JPIS_ERR_GENERAL_DOS, message);
            }

            // Create File Struct to access image block
            CSMSFileStruct SMSFile = new CSMSFileStruct();
            SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610);

            // Connect to remote SMS
            hRemoteSMS = new CSMSRqstr();
            ISConnectToRemoteSMS_MT(hRemoteSMS, HomeAdd, HomePort, false, null);

            // Write Document to Remote Site
            // first write the document
            lWriteOffset = lWriteOffset + lRecoverSize; //first add recovery info size
            SMSFile.m_nOffset = lWriteOffset;//doc offset

            SMSFile.m_nSize = lDocSize; //document size
            int SMSStat = hRemoteSMS.WriteFile(SMSFile, Buf);
            if(SMSStat != 0)
            {
                String mess = new String(hRemoteSMS.m_errStr);
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                CPISGeneral.ErrorLog_MT(1, SMSStat, "ISAddDocFromBuffer1_MT/WriteFile", mess, false, null);
                message =  "ISAddDocFromBuffer1_MT : " + mess;
                throw new JPISException(SMSStat, message);
            }

            // Write Recovery Information
            SMSFile.m_nOffset = DocOffset ;

            SMSFile.m_nSize = lRecoverSize;
            SMSStat = hRemoteSMS.WriteFile(SMSFile, recData);
            if(SMSStat != 0)
            {
                String mess = new String(hRemoteSMS.m_errStr);
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                CPISGeneral.ErrorLog_MT(1, SMSStat, "ISAddDocFromBuffer1_MT/WriteFile", mess, false, null);
                message =  "ISAddDocFromBuffer1_MT : " + mess;
                throw new JPISException(SMSStat, message);
            }

            // Disconnect from remote SMS
            ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

        }catch(Exception e) {
            int JtsCode = -1000;

            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISAddDocFromBuffer1_MT/Exception", e.getMessage(), false, null, e);
            message =  "ISAddDocFromBuffer1_MT/Exception : " + e.getMessage();

            if(hRemoteSMS != null)
              ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

            throw new JPISException(JtsCode, message);
        }catch(Error er) {
            int JtsCode = -1000;

            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISAddDocFromBuffer1_MT/Error", er.getMessage(), false, null, er);
            message =  "ISAddDocFromBuffer1_MT/Error : " + er.getMessage();

            if(hRemoteSMS != null)
              ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

            throw new JPISException(JtsCode, message);
        }
    }

    /** ******************************************************************
     * Fetch a page of a document
     * @param IsIndex Image Block Index indicating the volume, page etc.
     * @param SiteId Site Id of the Image Block
     * @param SiteAddress SMS Address of the Image Site
     * @param PortId SMS Port Id of the Image Site
     * @param VolBlockId Id of the Image Block
     * @param VolBlockPath Path from where to fetch
     * @param DocSize Size of the document
     * @param DocOffset Offset of the document
     * @param PageNo Page No. to be fetched
     * @param Buf Buffer in which Page would be retrieved
     ****************************************************************** */
    protected static void ISGetPage_MT(JPISIsIndex IsIndex, short SiteId, String SiteAddress, short PortId, int VolBlockId,
                                       String VolBlockPath, int DocSize, int DocOffset, int PageNo, ByteArrayOutputStream Buf, short OldVolumeId, short DiskId, String Version)
                                       throws JPISException
    {
      long time1 = 0;
      long time2 = 0;
      long time3 = 0;
      long time4 = 0;
      long time5 = 0;
      long endtime = 0;
      time1 = System.currentTimeMillis();

      if (CImageServer.DebugLog.isDebugEnabled())
      {
          CImageServer.DebugLog.debug("ISGetPage_MT = After entering ISGetPage_MT:" + 
              "\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
              + " <VolBlockId>" + VolBlockId + "</VolBlockId>"
              + " <SiteId>" + SiteId + "</SiteId>"
              + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>" + " <PageNo>" + PageNo
              + "</PageNo>");
      }
      
        String message = null;
        JPDBString ImgFileName = new JPDBString();
        CSMSRqstr handleToSMS = null;

        try
        {
            // First build the image path full.
            if(CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId, VolBlockId, SiteId, OldVolumeId, DiskId, Version, ImgFileName) == false)
            {
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISGetPage_MT/BuildImageFileName", "Conversion failed while building Image File Name", false, null);
                message =  "ISGetPage_MT/BuildImageFileName : Conversion failed while building Image File Name";
                throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
            }

            // Process Image Block SMS path
            JPDBString SMSLabel = new JPDBString();
            JPDBString SMSFilePath = new JPDBString();
            int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
            if(Stat != 0)
            {
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISGetPage_MT/ProcessSMSPath", "Invalid SMS label length", false, null);
                message =  "ISGetPage_MT/ProcessSMSPath : Invalid SMS label length";
                throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
            } // end of if

            time2 = System.currentTimeMillis();

            // Append ImageName to the path
            SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

            CSMSFileStruct SMSFile = new CSMSFileStruct();
            SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610);

            SMSFile.m_nOffset = DocOffset;
            SMSFile.m_nSize = DocSize;

            handleToSMS = new CSMSRqstr();

            if (CImageServer.DebugLog.isDebugEnabled())
            {
                CImageServer.DebugLog.debug("ISGetPage_MT = Before ISConnectToRemoteSMS_MT:" + 
                    "\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                    + " <VolBlockId>" + VolBlockId + "</VolBlockId>"
                    + " <SiteId>" + SiteId + "</SiteId>"
                    + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>" + " <PageNo>" + PageNo
                    + "</PageNo>");
            }
            time3 = System.currentTimeMillis();
            ISConnectToRemoteSMS_MT(handleToSMS, SiteAddress, PortId, false, null);
            time4 = System.currentTimeMillis();
            if (CImageServer.DebugLog.isDebugEnabled())
            {
                CImageServer.DebugLog.debug("ISGetPage_MT = After ISConnectToRemoteSMS_MT and before FetchPage:" + 
                    "\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                    + " <VolBlockId>" + VolBlockId + "</VolBlockId>"
                    + " <SiteId>" + SiteId + "</SiteId>"
                    + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>" + " <PageNo>" + PageNo
                    + "</PageNo>");
            }
            try
            {
              int SMSStat = handleToSMS.FetchPage(SMSFile, (short)PageNo, (short)0, Buf);
              if(SMSStat != 0)
              {
                  if (CImageServer.DebugLog.isDebugEnabled())
                  {
                      CImageServer.DebugLog.debug("ISGetPage_MT = FetchPage failed:" + 
                          "\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                          + " <VolBlockId>" + VolBlockId + "</VolBlockId>"
                          + " <SiteId>" + SiteId + "</SiteId>"
                          + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>"
                          + " <PageNo>" + PageNo + "</PageNo>"
                          + " <SMSStat>" + SMSStat + "</SMSStat>");
                  }

                  CPISGeneral.ErrorLog_MT(1, SMSStat, "ISGetPage_MT/FetchPage", handleToSMS.m_errStr, false, null);
                  message =  "ISGetPage_MT/FetchPage : " + handleToSMS.m_errStr;
                  ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
                  throw new JPISException(SMSStat, message);
              } // end of if
            } // end of try
            catch(OutOfMemoryError ISExcep)
            {
                if (CImageServer.DebugLog.isDebugEnabled())
                {
                    CImageServer.DebugLog.debug("ISGetPage_MT = Exception in FetchPage:" + 
                        "\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                        + " <VolBlockId>" + VolBlockId + "</VolBlockId>"
                        + " <SiteId>" + SiteId + "</SiteId>"
                        + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>"
                        + " <PageNo>" + PageNo + "</PageNo>");
                }
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_OUT_OF_MEMORY, "ISGetPage_MT", "Not enough memory available while fetching page from SMS", false, null, ISExcep);
                ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
                message =  "ISGetPage_MT : Not enough memory available while fetching page from SMS";
                throw new JPISException(JPIS_ERR_OUT_OF_MEMORY, message);
            } // end of catch

            if (CImageServer.DebugLog.isDebugEnabled())
            {
                CImageServer.DebugLog.debug("ISGetPage_MT = After FetchPage:" + 
                    "\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                    + " <VolBlockId>" + VolBlockId + "</VolBlockId>"
                    + " <SiteId>" + SiteId + "</SiteId>"
                    + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>" + " <PageNo>" + PageNo
                    + "</PageNo>");
            }
            time5 = System.currentTimeMillis();
            ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
            endtime = System.currentTimeMillis();
            if (CImageServer.ISPACKTIMELOG == true)
            {
                String TimeMessage = "Time taken for DocOffset: " + DocOffset + " and VolBlockId: " + VolBlockId + " in ISGetPage_MT" + "\t\t" + (time2-time1) + "\t" + (time3-time2) + "\t" + (time4-time3) + "\t" + (time5-time4) + "\t" + (endtime-time5) + "\tTotal Time :: " + (endtime-time1);
                CPISGeneral.ErrorLog_MT(0, 0, "ISGetPage_MT", TimeMessage, false, null);
            }
            if (CImageServer.DebugLog.isDebugEnabled())
            {
                CImageServer.DebugLog.debug("ISGetPage_MT = Before returning from ISGetPage_MT:" + 
                    "\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                    + " <VolBlockId>" + VolBlockId + "</VolBlockId>"
                    + " <SiteId>" + SiteId + "</SiteId>"
                    + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>" + " <PageNo>" + PageNo
                    + "</PageNo>");
            }
        }
        catch(Exception e)
        {
            int JtsCode = -1000;

            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISGetPage_MT/Exception", e.getMessage(), false, null, e);
            message =  "ISGetPage_MT/Exception : " + e.getMessage();

            if(handleToSMS != null)
                ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);

            throw new JPISException(JtsCode, message);
        }
        catch(Error er)
        {
            int JtsCode = -1000;

            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISGetPage_MT/Error", er.getMessage(), false, null, er);
            message =  "ISGetPage_MT/Error : " + er.getMessage();

            if(handleToSMS != null)
                ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);

            throw new JPISException(JtsCode, message);
        }
    }

	/**
	 * Fetches one page of a PDF document from the remote SMS server into Buf
	 * and optionally logs the time spent in each step.
	 */
	protected static void ISGetPdfPage_MT(JPISIsIndex IsIndex, short SiteId, String SiteAddress, short PortId, int VolBlockId,
									  String VolBlockPath, int DocSize, int DocOffset, int PageNo, ByteArrayOutputStream Buf, short OldVolumeId, short DiskId, String Version)
		throws  JPISException
	{
		
		
		long 						time1 = 0;
		long 						time2 = 0;
		long 						time3 = 0;
		long	 					time4 = 0;
		long 						time5 = 0;
		long 						endtime = 0;



			time1=System.currentTimeMillis();


		if (CImageServer.DebugLog.isDebugEnabled())
			CImageServer.DebugLog.debug(			"ISGetPdfPage_MT = After entering ISGetPdfPage_MT:\r\n" +
										"\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>" +
										" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
										" <SiteId>" + SiteId + "</SiteId>" +
										" <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>" +
										" <PageNo>" + PageNo + "</PageNo>");

		
		int 						Stat;
		String 						message = null;
		CSMSRqstr			 		handleToSMS = null;
		JPDBString 					ImgFileName = new JPDBString();
		
		try
		{
			if (!CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId, VolBlockId, SiteId,
											  OldVolumeId, DiskId, Version, ImgFileName))
			{
				CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM,
										   	  "ISGetPdfPage_MT/BuildImageFileName",
										   	  "Conversion failed while building Image File Name",
										   	  false, null);

				message = "ISGetPdfPage_MT/BuildImageFileName : "
						+ "Conversion failed while building Image File Name" ;

				throw new JPISException(JPIS_ERR_INVALID_PARAM,
											   message);
			}

			JPDBString		SMSLabel = new JPDBString();
			JPDBString 		SMSFilePath = new JPDBString();

			Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
			if (Stat != 0)
			{

				CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM,
										   	  "ISGetPdfPage_MT/ProcessSMSPath",
										   	  "Invalid SMS label length",
										   	  false, null);

				message = "ISGetPdfPage_MT/ProcessSMSPath : "
						+ "Invalid SMS label length" ;

				throw new JPISException(JPIS_ERR_INVALID_PARAM,
											   message);
			}
			
			time2=System.currentTimeMillis();
			

			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

			CSMSFileStruct 		SMSFile = new CSMSFileStruct();

			SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value,
									  196610);
			SMSFile.m_nOffset = DocOffset;
			SMSFile.m_nSize =  DocSize;
			handleToSMS = new CSMSRqstr();
			
			time3=System.currentTimeMillis();
			
			if (CImageServer.DebugLog.isDebugEnabled())
				CImageServer.DebugLog.debug("ISGetPdfPage_MT = Before ISConnectToRemoteSMS_MT:\r\n" +
											"\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>" +
											" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
											" <SiteId>" + SiteId + "</SiteId>" +
											" <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>" +
											" <PageNo>" + PageNo + "</PageNo>");

			
			ISConnectToRemoteSMS_MT(handleToSMS, SiteAddress, PortId, false,null);
			
			time4=System.currentTimeMillis();

			if (CImageServer.DebugLog.isDebugEnabled())
				CImageServer.DebugLog.debug(			"ISGetPdfPage_MT = After ISConnectToRemoteSMS_MT and before FetchPdfPage:\r\n" +
											"\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>" +
											" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
											" <SiteId>" + SiteId + "</SiteId>" +
											" <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>" +
											" <PageNo>" + PageNo + "</PageNo>");

			
			try
			{
				Stat = handleToSMS.FetchPdfPage(SMSFile, (short) PageNo, (short) 0, Buf);
	                
				if(Stat != 0)
				{
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog.debug("ISGetPdfPage_MT = FetchPdfPage failed:\r\n" +
													"\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>" +
													" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
													" <SiteId>" + SiteId + "</SiteId>" +
													" <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>" +
													" <PageNo>" + PageNo + "</PageNo>" +
													" <SMSStat>" + Stat + "</SMSStat>");

					CPISGeneral.ErrorLog_MT(1, Stat,
											   "ISGetPdfPage_MT/FetchPdfPage",
											   handleToSMS.m_errStr,
											   false, null);

					message = "ISGetPdfPage_MT/FetchPdfPage : "
									+ handleToSMS.m_errStr ;

					ISDisconnectFromRemoteSMS_MT(handleToSMS, false,null);

					throw new JPISException(Stat, message);
				}	   
			}
			catch(OutOfMemoryError ISExcep)
			{
				if (CImageServer.DebugLog.isDebugEnabled())
					CImageServer.DebugLog.debug("ISGetPdfPage_MT = Exception in FetchPdfPage:\r\n" +
												"\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>" +
												" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
												" <SiteId>" + SiteId + "</SiteId>" +
												" <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>" +
												" <PageNo>" + PageNo + "</PageNo>");

				CPISGeneral.ErrorLog_MT(		3, JPIS_ERR_OUT_OF_MEMORY,
												"ISGetPdfPage_MT",
												"Not enough memory available while fetching page from SMS",
												false, null, ISExcep);

				
				ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);

				message = "ISGetPdfPage_MT : Not enough memory available while fetching page from SMS";
				throw new JPISException(JPIS_ERR_OUT_OF_MEMORY, message);
			}

			if (CImageServer.DebugLog.isDebugEnabled())
				CImageServer.DebugLog.debug("ISGetPdfPage_MT = After FetchPdfPage:\r\n" +
											"\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>" +
											" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
											" <SiteId>" + SiteId + "</SiteId>" +
											" <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>" +
											" <PageNo>" + PageNo + "</PageNo>");
			time5=System.currentTimeMillis();
			ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
			endtime=System.currentTimeMillis();
			
			if(CImageServer.ISPACKTIMELOG)
			{
				String TimeMessage="Time taken for DocOffset: "+DocOffset+" and VolBlockId: "+VolBlockId+" in ISGetPdfPage_MT"+"\t\t"+
				(time2-time1)+"\t"+(time3-time2)+"\t"+(time4-time3)+"\t"+(time5-time4)+"\t"+
				(endtime-time5)+"\t"+"Total Time :: "+(endtime-time1);
				CPISGeneral.ErrorLog_MT(			0,0,
				  		   						"ISGetPdfPage_MT",
				  		   						TimeMessage,
				  		   						false, null);
			}

			if (CImageServer.DebugLog.isDebugEnabled())
				CImageServer.DebugLog.debug("ISGetPdfPage_MT = Before returning from\tISGetPdfPage_MT:\r\n" +
											"\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>" +
											" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
											" <SiteId>" + SiteId + "</SiteId>" +
											" <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>" +
											" <PageNo>" + PageNo + "</PageNo>");
		}
		
		catch (Exception e)
		{
			int JtsCode = -1000;

			CPISGeneral.ErrorLog_MT(							-1000, JtsCode,
															"ISGetPdfPage_MT/Exception",
															e.getMessage(),
															false, null, e);

			message =  "ISGetPdfPage_MT/Exception : "
			 				+ e.getMessage() ;

			if(handleToSMS != null)
				ISDisconnectFromRemoteSMS_MT(handleToSMS, false,null);

			throw new JPISException(JtsCode, message);
		}

		catch (Error er)
		{
			int JtsCode = -1000;

			CPISGeneral.ErrorLog_MT(							-1000, JtsCode,
															"ISGetPdfPage_MT/Error",
															er.getMessage(),
															false, null, er);

			message =  "ISGetPdfPage_MT/Error : "
			 				+ er.getMessage() ;

			if(handleToSMS != null)
				ISDisconnectFromRemoteSMS_MT(handleToSMS, false,null);

			throw new JPISException(JtsCode, message);
		}
	}

/**
 * This class is responsible for providing local IO Interface to access local Image Server
 */

    /**
     * This method is used to get pages.
     *
     * @param IsIndex Specifies the Is Index
     * @param SiteId Specifies the Site id
     * @param SiteAddress Specifies the Site address
     * @param PortId Specifies the PortId
     * @param VolBlockId Specifies the VolBlockId
     * @param VolBlockPath Specifies the VolBlockPath
     * @param DocSize Specifies the size of the document
     * @param DocOffset Specifies the Doc offset
     * @param StartPageNo Specifies the start page number
     * @param EndPageNo Specifies the end page number
     * @param Buf Specifies the buffer
     * @param OldVolumeId Specifies the OldVolumeId
     * @param DiskId Specifies the DiskId
     * @param Version Specifies the Version
     *
     * @exception JPISException
     */
    protected static void ISGetPage_MT(JPISIsIndex IsIndex,
            short SiteId,
            String SiteAddress,
            short PortId,
            int VolBlockId,
            String VolBlockPath,
            int DocSize,
            int DocOffset,
            int StartPageNo,
            int EndPageNo,
            ByteArrayOutputStream Buf,
            short OldVolumeId,
            short DiskId,
            String Version)
            throws JPISException {



        long time1 = 0, time2 = 0, time3 = 0, time4 = 0, time5 = 0, endtime = 0;
        time1 = System.currentTimeMillis();
        if (CImageServer.DebugLog.isDebugEnabled()) {
            CImageServer.DebugLog.debug("ISGetPage_MT = After entering ISGetPage_MT:\r\n"
                    + "\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + VolBlockId
                    + "</VolBlockId> <SiteId>" + SiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>"
                    + " <StartPageNo>" + StartPageNo + "</StartPageNo> <EndPageNo>" + EndPageNo + "</EndPageNo>");
        }


        String message = null;
        JPDBString ImgFileName = new JPDBString();
        CSMSRqstr handleToSMS = null;
        try {
            int Stat;
            if (!CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId, VolBlockId, SiteId, OldVolumeId, DiskId, Version, ImgFileName)) {
                message = "ISGetPage_MT/BuildImageFileName : Conversion failed while building Image File Name";
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISGetPage_MT/BuildImageFileName",
                        "Conversion failed while building Image File Name", false, null);
                throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
            }

            JPDBString SMSLabel = new JPDBString();
            JPDBString SMSFilePath = new JPDBString();

            if ((Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath)) != 0) {
                message = "ISGetPage_MT/ProcessSMSPath : Invalid SMS label length";
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISGetPage_MT/ProcessSMSPath",
                        "Invalid SMS label length", false, null);
                throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
            }
            time2 = System.currentTimeMillis();

            SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

            CSMSFileStruct SMSFile = new CSMSFileStruct();

            SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610);
            SMSFile.m_nOffset = DocOffset;
            SMSFile.m_nSize = DocSize;

            handleToSMS = new CSMSRqstr();
            time3 = System.currentTimeMillis();
            if (CImageServer.DebugLog.isDebugEnabled()) {
                CImageServer.DebugLog.debug("ISGetPage_MT = Before ISConnectToRemoteSMS_MT:\r\n"
                        + "\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + VolBlockId
                        + "</VolBlockId> <SiteId>" + SiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>"
                        + " <StartPageNo>" + StartPageNo + "</StartPageNo> <EndPageNo>" + EndPageNo + "</EndPageNo>");
            }
            ISConnectToRemoteSMS_MT(handleToSMS, SiteAddress, PortId, false, null);
            if (CImageServer.DebugLog.isDebugEnabled()) {
                CImageServer.DebugLog.debug("ISGetPage_MT = After ISConnectToRemoteSMS_MT and before FetchPageRange:\r\n"
                        + "\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + VolBlockId
                        + "</VolBlockId> <SiteId>" + SiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>"
                        + " <StartPageNo>" + StartPageNo + "</StartPageNo> <EndPageNo>" + EndPageNo + "</EndPageNo>");
            }

            time4 = System.currentTimeMillis();

            try {
                Stat = handleToSMS.FetchPageRange(SMSFile, (short) StartPageNo, (short) EndPageNo, Buf);
                if (Stat != 0) {
                    if (CImageServer.DebugLog.isDebugEnabled()) {
                        CImageServer.DebugLog.debug("ISGetPage_MT = FetchPageRange failed:\r\n"
                                + "\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + VolBlockId
                                + "</VolBlockId> <SiteId>" + SiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>"
                                + " <StartPageNo>" + StartPageNo + "</StartPageNo> <EndPageNo>" + EndPageNo + "</EndPageNo>"
                                + " <SMSStat>" + Stat + "</SMSStat>");
                    }
                    CPISGeneral.ErrorLog_MT(1, Stat, "ISGetPage_MT/FetchPageRange", handleToSMS.m_errStr, false, null);
                    message = "ISGetPage_MT/FetchPageRange : " + handleToSMS.m_errStr;

                    ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);

                    throw new JPISException(Stat, message);
                }
            } catch (OutOfMemoryError ISExcep) {

                if (CImageServer.DebugLog.isDebugEnabled()) {
                    CImageServer.DebugLog.debug("ISGetPage_MT = Exception in FetchPageRange:\r\n"
                            + "\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + VolBlockId
                            + "</VolBlockId> <SiteId>" + SiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>"
                            + " <StartPageNo>" + StartPageNo + "</StartPageNo> <EndPageNo>" + EndPageNo + "</EndPageNo>");
                }
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_OUT_OF_MEMORY, "ISGetPage_MT",
                        "Not enough memory available while fetching pages from SMS", false, null, ISExcep);
                ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
                message = "ISGetPage_MT : Not enough memory available while fetching pages from SMS";
                throw new JPISException(JPIS_ERR_OUT_OF_MEMORY, message);
            }
            time5 = System.currentTimeMillis();
            if (CImageServer.DebugLog.isDebugEnabled()) {
                CImageServer.DebugLog.debug("ISGetPage_MT = After FetchPageRange:\r\n"
                        + "\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + VolBlockId
                        + "</VolBlockId> <SiteId>" + SiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>"
                        + " <StartPageNo>" + StartPageNo + "</StartPageNo> <EndPageNo>" + EndPageNo + "</EndPageNo>");
            }

            ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);

            endtime = System.currentTimeMillis();
            if (CImageServer.ISPACKTIMELOG) {
                String TimeMessage = "Time taken for DocOffset: "
                        + DocOffset
                        + " and VolBlockId: "
                        + VolBlockId
                        + " in ISGetPage_MT"
                        + "\t\t"
                        + (time2 - time1)
                        + "\t"
                        + (time3 - time2)
                        + "\t"
                        + (time4 - time3)
                        + "\t"
                        + (time5 - time4)
                        + "\t"
                        + (endtime - time5)
                        + "\tTotal Time :: "
                        + (endtime - time1);
                CPISGeneral.ErrorLog_MT(0, 0, "ISGetPage_MT", TimeMessage, false, null);
            }

            if (CImageServer.DebugLog.isDebugEnabled()) {
                CImageServer.DebugLog.debug("ISGetPage_MT = Before returning from ISGetPage_MT:\r\n"
                        + "\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + VolBlockId
                        + "</VolBlockId> <SiteId>" + SiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>"
                        + " <StartPageNo>" + StartPageNo + "</StartPageNo> <EndPageNo>" + EndPageNo + "</EndPageNo>");
            }

            return;
        } catch (Exception e) {
            int JtsCode = -1000;

            CPISGeneral.ErrorLog_MT(JtsCode, JtsCode, "ISGetPage_MT/Exception", e.getMessage(), false, null, e);

            message = "ISGetPage_MT/Exception : " + e.getMessage();
            if (handleToSMS != null) {
                ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
            }
            throw new JPISException(JtsCode, message);
        } catch (Error er) {
            int JtsCode = -1000;

            CPISGeneral.ErrorLog_MT(JtsCode, JtsCode, "ISGetPage_MT/Error", er.getMessage(), false, null, er);

            message = "ISGetPage_MT/Error : " + er.getMessage();
            if (handleToSMS != null) {
                ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
            }
            throw new JPISException(JtsCode, message);
        }
    }


	/**
	 * This method performs the move operation for a volume block.
	 * 
	 * @param VolumeId:
	 *            Volume Id of the volume block to be moved
	 * @param SiteId:
	 *            Site Id of the volume block to be moved
	 * @param VolBlockId:
	 *            volume block id of the volume block to be moved
	 * @param OldVolBlkPath:
	 *            old Volume block path of the volume block to be moved
	 * @param NewVolBlkPath:
	 *            new Volume block path for the volume block to be moved
	 * @param SiteAddress:
	 *            SMS site address where volume block has to be moved
	 * @param PortId:
	 *            SMS port
	 * @param VolBlockHeader:
	 *            Volume Block header of the volume block to be moved
	 * @param DiskId:
	 *            Disk Id of the volume block to be moved
	 * @param OldVolumeId:
	 *            old volume Id of the volume block to be moved
	 * @param Version:
	 *            document version of the documents/images/reports stored in
	 *            the volume block to be moved
	 * @param arrISDoc:
	 *            array of documents enclosed in the volume block to be moved
	 * @return None
	 * @exception JPISException:
	 *                Thrown if unable to move a volume block
	 */
	public static void ISMoveVolBlock_MT(short VolumeId, short SiteId,
			int VolBlockId, String OldVolBlkPath, String NewVolBlkPath,
			String SiteAddress, short PortId, short VolBlockHeader,
			short DiskId, short OldVolumeId, String Version,
			JPDBISDoc[] arrISDoc) throws JPISException {
		CSMSRqstr hRemoteSMS = null;
		int Stat = -1;
		String message = null;
		JPDBString SMSLabel = null, SMSFilePath = null, ImgFileName = null;
		try {
			ImgFileName = new JPDBString();
			// Call BuildImageFileName to restore image file name in requested
			// format
			if (!CPISGeneral.BuildImageFileName(VolumeId, VolBlockId, SiteId,
					OldVolumeId, DiskId, Version, ImgFileName)) {
				CPISGeneral
						.ErrorLog_MT(
								3,
								JPIS_ERR_INVALID_PARAM,
								"ISMoveVolBlock_MT /BuildImageFileName",
								"Conversion failed while building Image File Name",
								false, null);
				message = "ISMoveVolBlock_MT /BuildImageFileName : Conversion failed while building Image File Name";
				throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
			}

			// Call ProcessSMSPath to restore volume and label name
			SMSLabel = new JPDBString();
			SMSFilePath = new JPDBString();

			Stat = CPISGeneral.ProcessSMSPath(OldVolBlkPath, SMSLabel,
					SMSFilePath);
			if (Stat != 0) {
				CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM,
						"ISMoveVolBlock_MT /ProcessSMSPath",
						"Invalid SMS label length", false, null);

				message = "ISMoveVolBlock_MT /ProcessSMSPath : Invalid SMS label length";
				throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
			}

			// convert fully qualified filename w. label
			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
			CSMSFileStruct SrcFile = new CSMSFileStruct();

			SrcFile.m_sFileName = new String(SMSFilePath.value);
			SrcFile.m_sVolName = new String(SMSLabel.value);
			SrcFile.m_nOpenMode = 8;

			// Call ProcessSMSPath to restore volume and label name
			SMSLabel = new JPDBString();
			SMSFilePath = new JPDBString();

			Stat = CPISGeneral.ProcessSMSPath(NewVolBlkPath, SMSLabel,
					SMSFilePath);
			if (Stat != 0) {
				CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM,
						"ISMoveVolBlock_MT/ProcessSMSPath",
						"Invalid SMS label length", false, null);
				message = "ISMoveVolBlock_MT/ProcessSMSPath : Invalid SMS label length";
				throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
			}
			// convert fully qualified filename w. label
			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
			CSMSFileStruct DestFile = new CSMSFileStruct();

			DestFile.m_sFileName = new String(SMSFilePath.value);
			DestFile.m_sVolName = new String(SMSLabel.value);

			hRemoteSMS = new CSMSRqstr();
			// call the connectio method to connect with sms site
			ISConnectToRemoteSMS(hRemoteSMS, SiteAddress, PortId);
			int SMSStat = hRemoteSMS.MoveFile(SrcFile, DestFile);
			if (SMSStat != 0) {
				CPISGeneral.ErrorLog_MT(1, SMSStat,
						"ISMoveVolBlock_MT/MoveFile", hRemoteSMS.m_errStr,
						false, null);
				message = "ISMoveVolBlock_MT/MoveFile: " + hRemoteSMS.m_errStr;
				// Disconnect the session to SMS
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
				throw new JPISException(SMSStat, message);
			} else {

				for (int j = 0; j < arrISDoc.length; j++) {

					// Call BuildImageFileName to restore image file name in
					// requested format
					if (!CPISGeneral.BuildImageFileName(VolumeId, VolBlockId,
							SiteId, OldVolumeId, DiskId, Version, ImgFileName)) {
						CPISGeneral
								.ErrorLog_MT(
										3,
										JPIS_ERR_INVALID_PARAM,
										"ISMoveVolBlock_MT /BuildImageFileName",
										"Conversion failed while building Image File Name",
										false, null);
						message = "ISMoveVolBlock_MT /BuildImageFileName : Conversion failed while building Image File Name";
						throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
					}

					// Call ProcessSMSPath to restore volume and label name
					SMSLabel = new JPDBString();
					SMSFilePath = new JPDBString();

					Stat = CPISGeneral.ProcessSMSPath(OldVolBlkPath, SMSLabel,
							SMSFilePath);
					if (Stat != 0) {
						CPISGeneral.ErrorLog_MT(3,
								JPIS_ERR_INVALID_PARAM,
								"ISMoveVolBlock_MT /ProcessSMSPath",
								"Invalid SMS label length", false, null);

						message = "ISMoveVolBlock_MT /ProcessSMSPath : Invalid SMS label length";
						throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
					}

					// convert fully qualified filename w. label
					SMSFilePath.value = SMSFilePath.value
							.concat(ImgFileName.value);
					// For file types V and U, SMSFilePath suffixed with the
					// document index
					if (('V' == arrISDoc[j].m_cFileType)
							|| ('U' == arrISDoc[j].m_cFileType)) {
						SMSFilePath.value = SMSFilePath.value + "_" + arrISDoc[j].m_nDocIndex;
					}
					SrcFile = new CSMSFileStruct();

					SrcFile.m_sFileName = new String(SMSFilePath.value);
					SrcFile.m_sVolName = new String(SMSLabel.value);
					SrcFile.m_nOpenMode = 8;

					// Call ProcessSMSPath to restore volume and label name
					SMSLabel = new JPDBString();
					SMSFilePath = new JPDBString();

					Stat = CPISGeneral.ProcessSMSPath(NewVolBlkPath, SMSLabel,
							SMSFilePath);
					if (Stat != 0) {
						CPISGeneral.ErrorLog_MT(3,
								JPIS_ERR_INVALID_PARAM,
								"ISMoveVolBlock_MT/ProcessSMSPath",
								"Invalid SMS label length", false, null);
						message = "ISMoveVolBlock_MT/ProcessSMSPath : Invalid SMS label length";
						throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
					}
					// convert fully qualified filename w. label
					SMSFilePath.value = SMSFilePath.value
							.concat(ImgFileName.value);
					// For file types V and U, SMSFilePath suffixed with the
					// document index
					if (('V' == arrISDoc[j].m_cFileType)
							|| ('U' == arrISDoc[j].m_cFileType)) {
						SMSFilePath.value = SMSFilePath.value + "_" + arrISDoc[j].m_nDocIndex;
					}
					DestFile = new CSMSFileStruct();

					DestFile.m_sFileName = new String(SMSFilePath.value);
					DestFile.m_sVolName = new String(SMSLabel.value);

					SMSStat = hRemoteSMS.MoveFile(SrcFile, DestFile);
					if (SMSStat != 0) {
						CPISGeneral
								.ErrorLog_MT(1, SMSStat,
										"ISMoveVolBlock_MT/MoveFile",
										hRemoteSMS.m_errStr, false, null);
						message = "ISMoveVolBlock_MT/MoveFile: " + hRemoteSMS.m_errStr;
						// Disconnect the session to SMS
						ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
						throw new JPISException(SMSStat, message);
					}

					// Move the file that carries the document's extension
					// Call BuildImageFileName to restore image file name in
					// requested format
					if (!CPISGeneral.BuildImageFileName(VolumeId, VolBlockId,
							SiteId, OldVolumeId, DiskId, Version, ImgFileName)) {
						CPISGeneral
								.ErrorLog_MT(
										3,
										JPIS_ERR_INVALID_PARAM,
										"ISMoveVolBlock_MT /BuildImageFileName",
										"Conversion failed while building Image File Name",
										false, null);

						message = "ISMoveVolBlock_MT /BuildImageFileName : Conversion failed while building Image File Name";
						throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
					}
					// Call ProcessSMSPath to restore volume and label name
					SMSLabel = new JPDBString();
					SMSFilePath = new JPDBString();

					Stat = CPISGeneral.ProcessSMSPath(OldVolBlkPath, SMSLabel,
							SMSFilePath);
					if (Stat != 0) {
						CPISGeneral.ErrorLog_MT(3,
								JPIS_ERR_INVALID_PARAM,
								"ISMoveVolBlock_MT /ProcessSMSPath",
								"Invalid SMS label length", false, null);
						message = "ISMoveVolBlock_MT /ProcessSMSPath : Invalid SMS label length";
						throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
					}

					// convert fully qualified filename w. label
					SMSFilePath.value = SMSFilePath.value
							.concat(ImgFileName.value);
					// For file types V and U, SMSFilePath suffixed with the
					// document index and file extension
					if (('V' == arrISDoc[j].m_cFileType)
							|| ('U' == arrISDoc[j].m_cFileType)) {
						SMSFilePath.value = SMSFilePath.value + "_" + arrISDoc[j].m_nDocIndex + "." + arrISDoc[j].m_strFileExt;
					}
					SrcFile = new CSMSFileStruct();

					SrcFile.m_sFileName = new String(SMSFilePath.value);
					SrcFile.m_sVolName = new String(SMSLabel.value);
					SrcFile.m_nOpenMode = 8;

					// Call ProcessSMSPath to restore volume and label name
					SMSLabel = new JPDBString();
					SMSFilePath = new JPDBString();

					Stat = CPISGeneral.ProcessSMSPath(NewVolBlkPath, SMSLabel,
							SMSFilePath);
					if (Stat != 0) {
						CPISGeneral.ErrorLog_MT(3,
								JPIS_ERR_INVALID_PARAM,
								"ISMoveVolBlock_MT/ProcessSMSPath",
								"Invalid SMS label length", false, null);

						message = "ISMoveVolBlock_MT/ProcessSMSPath : Invalid SMS label length";
						throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
					}
					// convert fully qualified filename w. label
					SMSFilePath.value = SMSFilePath.value
							.concat(ImgFileName.value);
					// For file types V and U, SMSFilePath suffixed with the
					// document index and file extension
					if (('V' == arrISDoc[j].m_cFileType)
							|| ('U' == arrISDoc[j].m_cFileType)) {
						SMSFilePath.value = SMSFilePath.value + "_" + arrISDoc[j].m_nDocIndex + "." + arrISDoc[j].m_strFileExt;
					}
					DestFile = new CSMSFileStruct();
					DestFile.m_sFileName = new String(SMSFilePath.value);
					DestFile.m_sVolName = new String(SMSLabel.value);

					SMSStat = hRemoteSMS.MoveFile(SrcFile, DestFile);
					if (SMSStat != 0) {
						CPISGeneral
								.ErrorLog_MT(1, SMSStat,
										"ISMoveVolBlock_MT/MoveFile",
										hRemoteSMS.m_errStr, false, null);

						message = "ISMoveVolBlock_MT/MoveFile: " + hRemoteSMS.m_errStr;
						// Disconnect the session to SMS
						ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

						throw new JPISException(SMSStat, message);
					}
				}
			}
			ISDisconnectFromRemoteSMS(hRemoteSMS);
		} catch (Exception e) {
			Stat = -1000;
			CPISGeneral.ErrorLog_MT(-1000, Stat,
					"ISMoveVolBlock_MT/Exception", e.getMessage(), false, null,
					e);
			message = "ISMoveVolBlock_MT/Exception : " + e.getMessage();
			if (hRemoteSMS != null)
				ISDisconnectFromRemoteSMS(hRemoteSMS);
			throw new JPISException(Stat, message);
		} catch (Error er) {
			Stat = -1000;
			CPISGeneral.ErrorLog_MT(-1000, Stat,
					"ISMoveVolBlock_MT/Error", er.getMessage(), false, null, er);
			message = "ISMoveVolBlock_MT/Error : " + er.getMessage();
			if (hRemoteSMS != null)
				ISDisconnectFromRemoteSMS(hRemoteSMS);
			throw new JPISException(Stat, message);
		}
	}

	protected static void ISRegisterSite_MT(JPISRecoverSite SiteInfo,
			CSMSRqstr HandleToSMS) throws JPISException {
		byte[] inData = null;
		int Stat = 0;
		String message = null;
		try {
			// Build Recovery Byte Array using Recovery Info
			try {
				inData = CPISGeneral.ConvertSiteInfoToByteArray(SiteInfo,
						"4.0");
				if (Array.getLength(inData) != 194) {
					message = "ISRegisterSite_MT/ConvertSiteInfoToByteArray: Recovery info data not build properly";
					CPISGeneral
							.ErrorLog_MT(
									3,
									JPIS_ERR_INVALID_PARAM,
									"ISRegisterSite_MT/ConvertSiteInfoToByteArray",
									message, false, null);
					throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
				}
			} catch (IOException ISExcep) {
				message = "ISRegisterSite_MT/ConvertSiteInfoToByteArray: Exception occured while building recovery info " + ISExcep.getMessage();
				CPISGeneral
						.ErrorLog_MT(
								3,
								JPIS_ERR_IO_ERROR,
								"ISRegisterSite_MT/ConvertSiteInfoToByteArray",
								message, false, null, ISExcep);
				throw new JPISException(JPIS_ERR_IO_ERROR, message);
			}

			// Register Site using SMS API. SetSiterecoveryInfo
			// Build file name in format "SiteXXX.Reg"., Where XXX is a
			// alphanumeric
			int SMSStat = -1;
			JPDBString SiteString = new JPDBString();

			// Convert the SiteId in Alphanumeric format
			try {
				CPISGeneral.ConvertTo36(SiteInfo.m_sSiteId, SiteString);
			} catch (ArrayIndexOutOfBoundsException e) {
				message = "ISRegisterSite_MT/ConvertTo36: Index out of range during parameter conversion for Image File";
				CPISGeneral.ErrorLog_MT(3, JPIS_ERR_IO_ERROR,
						"ISRegisterSite_MT/ConvertTo36", message, false, null,
						e);
				throw new JPISException(JPIS_ERR_IO_ERROR, message);
			}

			String RecFileName = new String("Site" + SiteString.value + ".Reg");

			// Call SetSiteRecoveryInfo method to register site on the given
			// SMS Server
			SMSStat = HandleToSMS.SetSiterecoveryInfo(RecFileName, inData);
			if (SMSStat != 0) {
				message = "ISRegisterSite_MT/SetSiterecoveryInfo: " + HandleToSMS.m_errStr;
				CPISGeneral.ErrorLog_MT(1, SMSStat,
						"ISRegisterSite_MT/SetSiterecoveryInfo", message,
						false, null);
				throw new JPISException(SMSStat, message);
			}

		} catch (Exception e) {
			Stat = -1000;
			CPISGeneral.ErrorLog_MT(-1000, Stat,
					"ISRegisterSite_MT/Exception", e.getMessage(), false,
					null, e);
			message = "ISRegisterSite_MT/Exception : " + e.getMessage();
			throw new JPISException(Stat, message);
		} catch (Error er) {
			Stat = -1000;
			CPISGeneral.ErrorLog_MT(-1000, Stat,
					"ISRegisterSite_MT/Error", er.getMessage(), false, null, er);
			message = "ISRegisterSite_MT/Error : " + er.getMessage();
			throw new JPISException(Stat, message);
		}
	}

	/**
	 * This method recovers the site information from the SMS server.
	 * 
	 * @param SiteId:
	 *            Site ID whose information has to be recovered
	 * @param SiteAddress:
	 *            SMS site address where site info has to be recovered
	 * @param PortId:
	 *            SMS port
	 * @param SiteInfo:
	 *            Site to be recovered
	 * @return None
	 * @exception JPISException:
	 *                Thrown if unable to recover site information
	 */
	public static void ISRecoverSite_MT(short SiteId, String SiteAddress,
			short PortId, JPISRecoverSite SiteInfo) throws JPISException {
		CSMSRqstr hRemoteSMS = null;
		int Stat = 0;
		String message = null;
		JPDBString SiteString = new JPDBString();

		try {
			// Build Recovery FileName
			try {
				CPISGeneral.ConvertTo36(SiteId, SiteString);
			} catch (ArrayIndexOutOfBoundsException e) {
				message = "ISRecoverSite_MT/ConvertTo36: Index out of range during parameter conversion for Image File";
				CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM,
						"ISRecoverSite_MT/ConvertTo36", message, false, null,
						e);
				throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
			}

			String recFileName = new String("Site" + SiteString.value + ".Reg");

			hRemoteSMS = new CSMSRqstr();
			// Connect to SMS Server without replication logging
			ISConnectToRemoteSMS_MT(hRemoteSMS, SiteAddress, PortId, false,
					null);

			// Call GetSiterecoveryInfo method
			JPDBInteger RetVal = new JPDBInteger();
			byte[] outData = hRemoteSMS.GetSiterecoveryInfo(recFileName, RetVal);
			if (RetVal.value != 0) {
				message = hRemoteSMS.m_errStr;
				if (RetVal.value == 2)
					message = new String(
							"Unable to locate the specified Site on SMS Server.");
				CPISGeneral.ErrorLog_MT(1, RetVal.value,
						"ISRecoverSite_MT/GetSiterecoveryInfo", message, false,
						null);
				// Disconnect the session to SMS
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
				throw new JPISException(RetVal.value, message);
			}

			// Prepare Site Info from byte array
			try {
				CPISGeneral.ConvertByteArrayToSiteInfo(outData, SiteInfo);
			} catch (IOException e) {
				message = "Exception occured in preparing Site info " + e.getMessage();
				CPISGeneral.ErrorLog_MT(3, JPIS_ERR_IO_ERROR,
						"ISRecoverSite_MT/ConvertByteArrayToSiteInfo", message,
						false, null, e);
				// Disconnect the session to SMS
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

				throw new JPISException(JPIS_ERR_IO_ERROR, message);
			}

			// Disconnect the session to SMS
			ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
		} catch (Exception e) {
			Stat = -1000;
			CPISGeneral.ErrorLog_MT(-1000, Stat,
					"ISRecoverSite_MT/Exception", e.getMessage(), false, null,
					e);
			message = "ISRecoverSite_MT/Exception : " + e.getMessage();
			if (hRemoteSMS != null)
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
			throw new JPISException(Stat, message);
		} catch (Error er) {
			Stat = -1000;
			CPISGeneral.ErrorLog_MT(-1000, Stat,
					"ISRecoverSite_MT/Error", er.getMessage(), false, null, er);
			message = "ISRecoverSite_MT/Error : " + er.getMessage();
			if (hRemoteSMS != null)
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
			throw new JPISException(Stat, message);
		}
	}

//A generic interface for file IO operations on the network		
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
						String mess = "Encoding not supported :" + e.getMessage();
						CPISGeneral.ErrorLog_MT(4, JPIS_ERR_IO_ERROR, 
									"ISGetDocString_MT/getBinaryStartIndex",
									mess, false, null, e); 
						ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
						throw new JPISException(JPIS_ERR_IO_ERROR,mess);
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
							CPISGeneral.ErrorLog_MT(4, JPIS_ERR_IO_ERROR, 
										"ISGetDocString_MT/ConvertByteArrayToRecoveryInfo",	
										"Exception occured while preparing Recovery info "
										+e.getMessage(), 
										false, null, e); 
							ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
							throw new JPISException(JPIS_ERR_IO_ERROR,"Exception occured while preparing Recovery info "+e.getMessage());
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
						String mess = "Encoding not supported :" + e.getMessage();
						CPISGeneral.ErrorLog_MT(4, JPIS_ERR_IO_ERROR, 
									"ISGetDocString_MT/getBinaryStartIndex",
									mess, false, null, e);
						ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null); 
						throw new JPISException(JPIS_ERR_IO_ERROR,mess);					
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
							CPISGeneral.ErrorLog_MT(4, JPIS_ERR_IO_ERROR, 
										"ISGetDocString_MT/ConvertByteArrayToRecoveryInfo",	
										"Exception occured while preparing Recovery info "
										+e.getMessage(),
										false, null, e);

							ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
							throw new JPISException(JPIS_ERR_IO_ERROR,"Exception occured while preparing Recovery info "+e.getMessage());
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
			message = "ISGetDocString_MT/Exception : " + e.getMessage();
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
			message = "ISGetDocString_MT/Error : " + er.getMessage();
			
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
				CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM,
								"ISRenameVolume_MT", "Conversion failed while building Image File name", false, null);
				throw new JPISException(JPIS_ERR_INVALID_PARAM, "Conversion failed while building Image File name");
			}
		
			JPDBString SMSLabel = new JPDBString();
			JPDBString SMSFilePath = new JPDBString();
		
			int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
			if(Stat!=0)
			{
				CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, 
								"ISRenameVolume_MT", "Invalid SMS label length", false, null);
				throw new JPISException(JPIS_ERR_INVALID_PARAM, "Invalid SMS label length");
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
					CPISGeneral.ErrorLog_MT(3, JPIS_ERR_IO_ERROR, 
									"ISRenameVolume_MT/ConvertByteArrayToVolBlockInfo",
									"Exception occured while preparing VolBlock info "+e.getMessage(), false, null, e);
					throw new JPISException(JPIS_ERR_IO_ERROR, 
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
						CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, 
										"ISRenameVolume_MT/ConvertVolBlockInfoToByteArray",
										"Recovery info data not build properly", false, null);
						throw new JPISException(JPIS_ERR_INVALID_PARAM, 
										"ISRenameVolume_MT/ConvertVolBlockInfoToByteArray : Recovery info data not build properly");
					}
				}
				catch(java.io.IOException ISExcep)
				{
					CPISGeneral.ErrorLog_MT( 3, JPIS_ERR_IO_ERROR,
										"ISRenameVolume_MT/ConvertVolBlockInfoToByteArray",
										"Exception occured while preparing Recovery info data "+ISExcep.getMessage(), false, null, ISExcep);
					throw new JPISException(JPIS_ERR_IO_ERROR, 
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
			message = "ISRenameVolume_MT/Exception : " + e.getMessage();
			throw new JPISException(JtsCode,message);
		}
		
		catch(java.lang.Error er)
		{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISRenameVolume_MT/Error", er.getMessage(), false, null, er);
			message = "ISRenameVolume_MT/Error : " + er.getMessage();
			throw new JPISException(JtsCode,message);
		}
	}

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
				CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,FuncName+"/BuildImageFileName",
					"Conversion failed while building Image File Name", false, null);
				throw new JPISException(JPIS_ERR_INVALID_PARAM, FuncName+"/BuildImageFileName : Conversion failed while building Image File Name");
			}

			JPDBString SMSFilePath = new JPDBString();
			int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);

			if (Stat != 0)
			{
				CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,FuncName+"/ProcessSMSPath",  "Invalid SMS label length",
					false, null);
				throw new JPISException(JPIS_ERR_INVALID_PARAM ,FuncName+"/ProcessSMSPath : Invalid SMS label length");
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

		
		/**
		* This will delete the requested Image File from the requested Path on the Server.
		* @param SMSLabel The name of the csms label holding the file.
		* @param SMSPath The path of the label where the file is to be searched.
		* @param FileName The name of the file to be deleted.
		* @param fileFlag 'O' to replace the original file by the temporary one, 'T' to delete the temporary file.
		* @param handleToSMS Handle to a connected CSMSRqstr.
		* @exception JPISException If any step fails.
		*/
		protected static void ISDeleteImgFile_MT ( String SMSLabel , String SMSPath ,
 			String FileName , char fileFlag , CSMSRqstr handleToSMS) throws JPISException
		{

			int SMSStat=0;
			JPDBInteger lVolBlockId;
			String message = null;
			String TempFileName;
			char[] arrTemp;

			try 
			{
			/**
			* First: Converting an Original or a temporary image file to a temporary image file name.
			*/
				TempFileName = new String(FileName);
				arrTemp = TempFileName.toCharArray();
				arrTemp[0]='T';
				arrTemp[1]='T';
				TempFileName = new String(arrTemp);
				
			/**
			* Second Preparing the file structures for both the temporary and original image file.
			*/
				CSMSFileStruct OrgFile = new CSMSFileStruct ();
				OrgFile.m_sFileName = new String(SMSPath);
				OrgFile.m_sVolName = new String(SMSLabel);
				OrgFile.m_sFileName = OrgFile.m_sFileName.concat(FileName);

				CSMSFileStruct TmpFile = new CSMSFileStruct ();
				TmpFile.m_sFileName = new String(SMSPath);
				TmpFile.m_sVolName = new String(SMSLabel);
				TmpFile.m_sFileName = TmpFile.m_sFileName.concat(TempFileName);

			/**
			* Third: Getting the VolBlockId so as to record it in the error log.
			*/
				lVolBlockId=new JPDBInteger();
				try {
					if (FileName.length()==12) CPISGeneral.ConvertTo10(FileName.substring(5,8),lVolBlockId);
					else CPISGeneral.ConvertTo10(FileName.substring(5,11),lVolBlockId);
				}
				catch (ArrayIndexOutOfBoundsException e){
					CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,
						"ISDeleteImgFile_MT/ConvertTo10","Conversion failed while getting index from Image File",
						false,null,e);
					throw new JPISException (JPIS_ERR_INVALID_PARAM,
						"ISDeleteImgFile_MT/ConvertTo10 : Conversion failed while getting index from Image File");
				}
				
			/**
			* Forth: If it is an original file we first delete that and then rename the temporary file.
			*/
				if (fileFlag=='O'){
					SMSStat = handleToSMS.DeleteFile (OrgFile);
					if (SMSStat!=0)
					{
						CPISGeneral.ErrorLog_MT (1,SMSStat,
							"ISDeleteImgFile_MT/DeleteFile"+"\n"+
							"Fatal Error : Manual intervention required -> Original Image File not deleted for VolBlockId = " + lVolBlockId.value,
							handleToSMS.m_errStr,false,null);
						throw new JPISException (SMSStat,
							"ISDeleteImgFile_MT/DeleteFile"+"\n"+
							"Fatal Error : Manual intervention required -> Original Image File not deleted for VolBlockId = "+
							lVolBlockId.value+" "+handleToSMS.m_errStr);
					}

					SMSStat=handleToSMS.MoveFile(TmpFile,OrgFile);
					if (SMSStat!=0)
					{
						CPISGeneral.ErrorLog_MT (1,SMSStat,
							"ISDeleteImgFile_MT/MoveFile"+"\n"+
							"Fatal Error : Manual intervention required -> Temporary Image File not renamed for VolBlockId = " + lVolBlockId.value,
							handleToSMS.m_errStr,false,null);
						throw new JPISException (SMSStat,"ISDeleteImgFile_MT/MoveFile"+"\n"+
							"Fatal Error : Manual intervention required -> Temporary Image File not renamed for VolBlockId = "+
							lVolBlockId.value+" "+handleToSMS.m_errStr);
					}
				}				

			/**
			* Fifth: Delete temporary image file.
			*/

				if (fileFlag=='T'){ 
					SMSStat=handleToSMS.DeleteFile (TmpFile);

					if (SMSStat!=0)
					{
						CPISGeneral.ErrorLog_MT (1,SMSStat,
							"ISDeleteImgFile_MT/DeleteFile"+"\n"+
							"Error : Unnecessary media space used -> Temporary Image File not deleted for VolBlockId = "+ lVolBlockId.value,
							handleToSMS.m_errStr,false,null);
						throw new JPISException (SMSStat,
							"ISDeleteImgFile_MT/DeleteFile"+"\n"+
							"Error : Unnecessary media space used -> Temporary Image File not deleted for VolBlockId = "+
							lVolBlockId.value+" "+handleToSMS.m_errStr);
					}
				}
			
			}
			catch (Exception e)
			{
				int JtsCode = -1000;				
				CPISGeneral.ErrorLog_MT (-1000,JtsCode,
					"ISDeleteImgFile_MT/Exception",e.getMessage(),false,null,e);
				message = "ISDeleteImgFile_MT/Exception : " + e.getMessage();
				throw new JPISException (JtsCode,message);
			}
			catch (Error er)
			{
				int JtsCode = -1000;				
				CPISGeneral.ErrorLog_MT (-1000,JtsCode,
					"ISDeleteImgFile_MT/Error",er.getMessage(),false,null,er);
				message = "ISDeleteImgFile_MT/Error : " + er.getMessage();
				throw new JPISException (JtsCode,message);
			}						
		}

		/**
		 * Reads data from the image file.
		 * @param freadStream Handle of the file to be read.
		 * @param inData wherein the data is to be read.
		 * @exception IOException If an error occurs while operating with the input-stream
		 */
	    public static int readDataFromFile (FileInputStream freadStream, byte[] inData) 
		throws IOException	{
	    	int NoOfBytesRead=0;
	    	int TotalNoOfBytesRead=0;

	    	while (TotalNoOfBytesRead<inData.length)
	    	{
				NoOfBytesRead = freadStream.read(inData, TotalNoOfBytesRead, 
					inData.length - TotalNoOfBytesRead);
				if (NoOfBytesRead<=0)
					break;
				else {TotalNoOfBytesRead += NoOfBytesRead;}
	    	}
	    	return TotalNoOfBytesRead;
	    }
	    
		/**
		* This method is used to get the INI file details from the ISServer.
		* @param SiteId Site Id of the required site.
		* @param SiteAddress Address of the site.
		* @param PortId PortId of the ISServer
		* @param IniDetails A JPDBString in which the server ini details are returned.
		* @exception JPISException JPImage Server Exceptions
		*/
	    
		public static void ISGetIniDetails_MT (short SiteId, 
			String SiteAddress, short PortId, JPDBString IniDetails) throws JPISException
		{		
			CSMSRqstr hRemoteSMS = new CSMSRqstr();
			int SMSStat;
			String message = null;
	
			try {	                
				ISConnectToRemoteSMS_MT (hRemoteSMS,SiteAddress,PortId,
					false,null);
				
				SMSStat = hRemoteSMS.GetServerIni (IniDetails);		            
				if (SMSStat!=0) {
					String mess = hRemoteSMS.m_errStr;
					ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);					
					CPISGeneral.ErrorLog_MT (1,SMSStat,
						"ISGetIniDetails_MT/GetServerIni",mess,false,null);
					throw new JPISException (SMSStat,mess);
				}
	
				ISDisconnectFromRemoteSMS_MT (hRemoteSMS,false,null);							
	
			} catch (Exception e) {
				int JtsCode=-1000;
				CPISGeneral.ErrorLog_MT (-1000,JtsCode,
					"ISGetIniDetails_MT/Exception",e.getMessage(),false,null,e);				
				message = "ISGetIniDetails_MT/Exception : " + e.getMessage();
				if (hRemoteSMS!=null)
					ISDisconnectFromRemoteSMS_MT (hRemoteSMS,false,null);
				throw new JPISException(JtsCode,message);
			} catch (Error er) {
				int JtsCode=-1000;
				CPISGeneral.ErrorLog_MT (-1000,JtsCode,
					"ISGetIniDetails_MT/Error",er.getMessage(),false,null,er);			    	
				message = "ISGetIniDetails_MT/Error : " + er.getMessage();
				if (hRemoteSMS!=null)
					ISDisconnectFromRemoteSMS_MT (hRemoteSMS,false,null);			    	
				throw new JPISException(JtsCode,message);		    	
			}					
		}	
		
	    /**
	     * This method is used to give the corresponding error codes if SMS file is not 
	     * available
	     * @param smsType JPIS File Type
	     * @returns The relevant JPIS Error code if no file
	     */
	     private static int getSMSTypeErrorCode(short smsType)
	     {
	         if (smsType == 2)
	             return JPIS_ERR_AS3_ERROR;
	         else
	             return -6027;
	     }


	/************************************************************************************************************************************/
	//Reads the image document from SMS and writes it into the given local file
	/************************************************************************************************************************************/
	protected static void ISGetDocInFile_MT ( JPISIsIndex IsIndex,
			short ClientSite, int VolBlockId, String VolBlockPath, int ReadSize, 
			int DocOffset, String FileName, short OldVolumeId,
			short DiskId,String Version, CSMSRqstr hRemoteSMSSrc,
			boolean RepLogFlag,RandomAccessFile repLogFile,
			String CabinetName, short SMSType, JtsImgSrvr JtsIsrvr, String FileExt, String FileType) throws JPISException
	{

		long time1=0,time2=0,time3=0,time4=0,endtime=0;
		time1 = System.currentTimeMillis();
		String message=null;

		JPDBString ImgFileName = new JPDBString();
		try
		{
			if (CPISGeneral.BuildImageFileName ( IsIndex.m_sVolumeId , VolBlockId, ClientSite, OldVolumeId, DiskId, Version , ImgFileName) == false)
			{
				CPISGeneral.ErrorLog_MT( 3,JPIS_ERR_INVALID_PARAM,"ISGetDocInFile_MT","Conversion failed while building Image File name",RepLogFlag,repLogFile);
				message="Conversion failed while building Image File name";
				throw new JPISException( JPIS_ERR_INVALID_PARAM,message);
			}

			JPDBString SMSLabel = new JPDBString();
			JPDBString SMSFilePath = new JPDBString();

			int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
			if(Stat !=0)
			{
				CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,"ISGetDocInFile_MT","Invalid SMS label length",RepLogFlag,repLogFile);
				message="Invalid SMS label length";
				throw new JPISException( JPIS_ERR_INVALID_PARAM,message);			
			}

			time2 = System.currentTimeMillis();

			SMSFilePath.value=SMSFilePath.value.concat(ImgFileName.value);

			CSMSFileStruct SMSFile = new CSMSFileStruct();

			String strFileName = SMSFilePath.value;
			if ("V".equals(FileType) || "U".equals(FileType))
				strFileName = strFileName + "_" + IsIndex.m_nDocIndex + "." + FileExt;

			SMSFile.SetFileAttributes(strFileName, SMSLabel.value, 196610 );


			FileOutputStream fwriteStream = null;
			try
			{
				fwriteStream = new FileOutputStream(new File(FileName));
			}catch(IOException e)
			{	
				CPISGeneral.ErrorLog_MT(4,JPIS_ERR_IO_ERROR,"ISGetDocInFile_MT","Exception occured while creating the file : " + FileName.trim() + ". " +  e.getMessage(),RepLogFlag,repLogFile,e);
				message="Exception occured while creating the file : " + FileName.trim() + ". " +  e.getMessage();
				throw new JPISException( JPIS_ERR_IO_ERROR,message);
			}
			time3 = System.currentTimeMillis();

			while( ReadSize >= 634880 )
			{
				byte[] outData = new byte[634880];

				int SMSStat;

				SMSFile.m_nOffset = DocOffset;
				SMSFile.m_nSize = 634880;

				try
				{
					SMSStat=hRemoteSMSSrc.ReadFile(SMSFile,outData);
					if(SMSStat !=0 )
					{
						CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,"ISGetDocInFile_MT","ReadFile" + hRemoteSMSSrc.m_errStr,RepLogFlag,repLogFile);
						message=hRemoteSMSSrc.m_errStr;
						fwriteStream.close();
						throw new JPISException( JPIS_ERR_INVALID_PARAM,message);
					}
				}
				catch(OutOfMemoryError ISExcep)
				{
					CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,"ISGetDocInFile_MT","Not enough memory available while reading doc from SMS",RepLogFlag,repLogFile,ISExcep);
					try
					{
						if(fwriteStream!=null)
							fwriteStream.close();
					}
					catch(IOException e)
					{
					}
					message="Not enough memory available while reading doc from SMS";
					throw new JPISException( JPIS_ERR_INVALID_PARAM,message);
				}catch(IOException e){
					CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,"ISGetDocInFile_MT","Exception while closing the file. " + e.getMessage(),RepLogFlag,repLogFile,e);	
					try
					{
						if(fwriteStream!=null)
							fwriteStream.close();
					}
					catch(IOException ee)
					{	
					}
					message="Exception while closing the file. " + e.getMessage();
					throw new JPISException( JPIS_ERR_INVALID_PARAM,message);
				}

				try
				{
					fwriteStream.write(outData,0,Array.getLength(outData));
					fwriteStream.flush();
					DocOffset += 634880;
					ReadSize -=  634880;
				}catch(IOException ISExcep){
					CPISGeneral.ErrorLog_MT(4,JPIS_ERR_IO_ERROR,"ISGetDocInFile_MT","Exception occured while writing to the file : " + FileName.trim()	 + ". " + ISExcep.getMessage(),RepLogFlag,repLogFile,ISExcep);	
					try
					{
						fwriteStream.close();
					}
					catch(IOException e)
					{	
					}
					message="Exception occured while writing to the file : " + FileName.trim()	 + ". " + ISExcep.getMessage();
					throw new JPISException( JPIS_ERR_IO_ERROR,message);
				}
				catch(OutOfMemoryError ISExcep )
				{
					CPISGeneral.ErrorLog_MT(3,JPIS_ERR_OUT_OF_MEMORY,"ISGetDocInFile_MT","Not enough memory available while preparing doc on local disk",RepLogFlag,repLogFile,ISExcep);
					try
					{
						fwriteStream.close();
					}
					catch(IOException e)
					{	
					}
					message="Not enough memory available while preparing doc on local disk. ";
					throw new JPISException( JPIS_ERR_OUT_OF_MEMORY,message);
				}
			}
			time4 = System.currentTimeMillis();

			/*
			 *					The remaing bytes are read and written into the file .
			 */

			if( ReadSize > 0 && ReadSize < 634880 )
			{
				byte[] outData = new byte[ReadSize];
				int SMSStat;
				SMSFile.m_nOffset = DocOffset;
				SMSFile.m_nSize = ReadSize;

				try
				{
					SMSStat = hRemoteSMSSrc.ReadFile(SMSFile,outData);
					if(SMSStat !=0 )
					{
						CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,"ISGetDocInFile_MT","ReadFile" +
								hRemoteSMSSrc.m_errStr,RepLogFlag,repLogFile);
						message=hRemoteSMSSrc.m_errStr;
						fwriteStream.close();
						throw new JPISException( JPIS_ERR_INVALID_PARAM,message);
					}
				}
				catch(OutOfMemoryError ISExcep)
				{
					CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,"ISGetDocInFile_MT","Not enough memory available while reading last chunk from SMS",RepLogFlag,repLogFile,ISExcep);
					try
					{
						if(fwriteStream!=null)
							fwriteStream.close();
					}
					catch(IOException e)
					{
					}
					message="Not enough memory available while reading last chunk from SMS";
					throw new JPISException( JPIS_ERR_INVALID_PARAM,message);
				}catch(IOException e){
					CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,"ISGetDocInFile_MT","Exception occured while closing the file. " + e.getMessage(),RepLogFlag,repLogFile,e);
					try
					{
						if(fwriteStream!=null)
							fwriteStream.close();
					}
					catch(IOException ee)
					{	
					}
					message="Exception occured while closing the file. " + e.getMessage();
					throw new JPISException( JPIS_ERR_INVALID_PARAM,message);
				}

				//	Local Write Begin

				try
				{
					fwriteStream.write(outData,0,Array.getLength(outData));
					fwriteStream.flush();
					fwriteStream.close();
				}catch(IOException ISExcep){
					CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,"ISGetDocInFile_MT","Exception while writing to the file. " + ISExcep.getMessage(),RepLogFlag,repLogFile,ISExcep);
					try
					{
						if(fwriteStream!=null)
							fwriteStream.close();
					}
					catch(IOException e){
					}
					message="Exception while writing to the file. " + ISExcep.getMessage();
					throw new JPISException( JPIS_ERR_INVALID_PARAM,message);
				}
				catch(OutOfMemoryError ISExcep)
				{
					CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,"ISGetDocInFile_MT","Not enough memory available while preparing doc on local disk",RepLogFlag,repLogFile,ISExcep);
					try
					{
						if(fwriteStream!=null)
							fwriteStream.close();
					}
					catch(IOException e)
					{	
					}
					message="Not enough memory available while preparing doc on local disk";
					throw new JPISException( JPIS_ERR_INVALID_PARAM,message);
				}
			}

			//	Local Write End
			// Closes the file also when no last partial chunk was written
			try
			{
				fwriteStream.close();
			}catch(IOException e){
			}
			endtime = System.currentTimeMillis();
			if(CImageServer.ISPACKTIMELOG)
			{
				String TimeMessage = "Time taken for DocOffset: " + 
					DocOffset + " and VolBlockId: " + VolBlockId + 
					" in ISGetDocInFile_MT" + "\t\t" + (time2-time1)+"\t"+(time3-time2)+
					"\t"+(time4-time3)+"\t"+(endtime-time4)+"\tTotal Time :: "+(endtime-time1);
				CPISGeneral.ErrorLog_MT( 0,0,"ISGetDocInFile_MT", TimeMessage,false,null);
			}
		}
		catch( Exception e)
		{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT( -1000, JtsCode, "ISGetDocInFile_MT/Exception", e.getMessage(),false,null,e);
			message="ISGetDocInFile_MT/Exception : " + e.getMessage();
			throw new JPISException( JtsCode,message);
		}
		catch( Error er )
		{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT( -1000, JtsCode, "ISGetDocInFile_MT/Error", 
					er.getMessage(),false,null,er);
			message="ISGetDocInFile_MT/Error : " + er.getMessage();
			throw new JPISException( JtsCode,message);
		}
	}

	/************************************************************************************************************************************/
	//Reads the image document from the remote SMS and writes it into the given local file
	/************************************************************************************************************************************/
	protected static void ISGetRemoteDocInFile_MT ( JPISIsIndex IsIndex,
			short RemoteSiteId, int RemoteVolBlockId, String RemoteVolBlockPath, 
			int ReadSize, 
			int DocOffset, String FileName, short OldVolumeId,
			short DiskId,String Version, CSMSRqstr hRemoteSMS)
	throws JPISException
	{
		long time1=0,time2=0,time3=0,time4=0,time5=0,endtime=0;
		time1 = System.currentTimeMillis();
		FileOutputStream fwriteStream=null;
		String message=null;
		JPDBString ImgFileName = new JPDBString();

		try
		{
			if ( CPISGeneral.BuildImageFileName ( IsIndex.m_sVolumeId , RemoteVolBlockId, 
					RemoteSiteId, OldVolumeId, DiskId, Version, ImgFileName 
			) == false)
			{
				CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,"ISGetRemoteDocInFile_MT","Conversion failed while building Image File name",false,null);
				message="ISGetRemoteDocInFile_MT : Conversion failed while building Image File name";
				throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
			}

			JPDBString SMSLabel = new JPDBString();
			JPDBString SMSFilePath = new JPDBString();

			int Stat = CPISGeneral.ProcessSMSPath(RemoteVolBlockPath, SMSLabel, SMSFilePath);
			if(Stat !=0)
			{
				CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,"ISGetRemoteDocInFile_MT","Invalid SMS label length",false,null);
				message="ISGetRemoteDocInFile_MT : Invalid SMS label length";
				throw new JPISException( JPIS_ERR_INVALID_PARAM,message);
			}

			time2 = System.currentTimeMillis();

			SMSFilePath.value=SMSFilePath.value.concat(ImgFileName.value);

			CSMSFileStruct SMSFile = new CSMSFileStruct();
			SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 
					196610 
			);
			try
			{
				fwriteStream = new FileOutputStream(FileName);
			}catch(IOException e)
			{	
				CPISGeneral.ErrorLog_MT(4,JPIS_ERR_IO_ERROR,"ISGetRemoteDocInFile_MT","Exception occured while creating the file : " + FileName.trim() + ". " +  e.getMessage(),false,null,e);
				message="ISGetRemoteDocInFile_MT : Exception occured while creating the file : " + FileName.trim() + ". " +  e.getMessage();
				throw new JPISException( JPIS_ERR_IO_ERROR,message);
			}

			time3 = System.currentTimeMillis();
			while( ReadSize >= 634880 )
			{
				byte[] outData = new byte[634880];
				int SMSStat;

				SMSFile.m_nOffset = DocOffset;
				SMSFile.m_nSize = 634880;
				try
				{
					SMSStat=hRemoteSMS.ReadFile(SMSFile,outData);
					if(SMSStat !=0 )
					{
						String mess = new String(hRemoteSMS.m_errStr);
						CPISGeneral.ErrorLog_MT(1,SMSStat,"ISGetRemoteDocInFile_MT/ReadFile",mess,false,null);
						try
						{
							fwriteStream.close();
						}
						catch(IOException ee)
						{	
						}
						message="ISGetRemoteDocInFile_MT : " + mess;
						throw new JPISException(SMSStat,message);
					}
				}
				catch(OutOfMemoryError ISExcep)
				{
					CPISGeneral.ErrorLog_MT(3,JPIS_ERR_OUT_OF_MEMORY,"ISGetRemoteDocInFile_MT","Not enough memory available while reading doc from RemoteSite",false,null,ISExcep);
					message="ISGetRemoteDocInFile_MT : Not enough memory available while reading doc from RemoteSite";	
					throw new JPISException(JPIS_ERR_OUT_OF_MEMORY,message);
				}
				try
				{
					fwriteStream.write(outData,0,Array.getLength(outData));
					fwriteStream.flush();
					DocOffset += 634880;
					ReadSize -=  634880;
				}catch(IOException ISExcep){
					CPISGeneral.ErrorLog_MT(4,JPIS_ERR_IO_ERROR,"ISGetRemoteDocInFile_MT","Exception occured while writing to the file : " + FileName.trim() + ". " + ISExcep.getMessage(),false,null,ISExcep);
					try
					{
						fwriteStream.close();
					}
					catch(IOException e)
					{	
					}
					message="ISGetRemoteDocInFile_MT : Exception occured while writing to the file : " + FileName.trim() + ". " + ISExcep.getMessage();
					throw new JPISException( JPIS_ERR_IO_ERROR,message);
				}
				catch(OutOfMemoryError ISExcep )
				{
					CPISGeneral.ErrorLog_MT(3,JPIS_ERR_OUT_OF_MEMORY,"ISGetRemoteDocInFile_MT","Not enough memory available while preparing doc on local disk",false,null,ISExcep);
					try
					{
						fwriteStream.close();
					}
					catch(IOException e)
					{	
					}
					message="ISGetRemoteDocInFile_MT : Not enough memory available while preparing doc on local disk";	
					throw new JPISException( JPIS_ERR_OUT_OF_MEMORY,message);
				}
			}
			time4 = System.currentTimeMillis();
			/*
			 *				The remaing bytes are read and appended
			 *				to the existing file (FileName)
			 */

			if( ReadSize > 0 && ReadSize < 634880 )
			{
				byte[] outData = new byte[ReadSize];
				int SMSStat;
				SMSFile.m_nOffset = DocOffset;
				SMSFile.m_nSize = ReadSize;

				try
				{
					SMSStat = hRemoteSMS.ReadFile(SMSFile,outData);
					if(SMSStat !=0 )
					{
						String mess = new String(hRemoteSMS.m_errStr);
						CPISGeneral.ErrorLog_MT(1,SMSStat,"ISGetRemoteDocInFile_MT/ReadFile",mess,false,null);
						fwriteStream.close();
						message="ISGetRemoteDocInFile_MT :" + mess;
						throw new JPISException( SMSStat,message);
					}
				}
				catch(OutOfMemoryError ISExcep)
				{
					CPISGeneral.ErrorLog_MT(3,JPIS_ERR_OUT_OF_MEMORY,"ISGetRemoteDocInFile_MT","Not enough memory available while reading last chunk from SMS",false,null,ISExcep);
					try
					{
						fwriteStream.close();
					}
					catch(IOException e)
					{	
					}
					message="ISGetRemoteDocInFile_MT : Not enough memory available while reading last chunk from SMS";	
					throw new JPISException( JPIS_ERR_OUT_OF_MEMORY,message);
				}catch(IOException e){
					CPISGeneral.ErrorLog_MT(4,JPIS_ERR_IO_ERROR,"ISGetRemoteDocInFile_MT","Exception occured while closing the file " + FileName + ". " + e.getMessage(),false,null,e);
					try
					{
						fwriteStream.close();
					}
					catch(IOException ee)
					{	
					}
					message="ISGetRemoteDocInFile_MT : Exception occured while closing the file " + FileName + ". " + e.getMessage();
					throw new JPISException( JPIS_ERR_IO_ERROR,message);
				}

				//	Local Write Begin

				try
				{
					fwriteStream.write(outData,0,Array.getLength(outData));
					fwriteStream.flush();

				}catch(IOException ISExcep){
					CPISGeneral.ErrorLog_MT(4,JPIS_ERR_IO_ERROR,"ISGetRemoteDocInFile_MT","Exception occured while writing to the file : " + FileName.trim() + ". " + ISExcep.getMessage(),false,null,ISExcep);	
					try
					{
						fwriteStream.close();
					}
					catch(IOException e)
					{	
					}
					message="ISGetRemoteDocInFile_MT : Exception occured while writing to the file : " + FileName.trim() + ". " + ISExcep.getMessage();
					throw new JPISException( JPIS_ERR_IO_ERROR,message);
				}
				catch(OutOfMemoryError ISExcep)
				{
					CPISGeneral.ErrorLog_MT(3,JPIS_ERR_OUT_OF_MEMORY,"ISGetRemoteDocInFile_MT","Not enough memory available while preparing doc on local disk",false,null,ISExcep);
					try
					{
						fwriteStream.close();
					}
					catch(IOException e)
					{	
					}
					message="ISGetRemoteDocInFile_MT : Not enough memory available while preparing doc on local disk";	
					throw new JPISException( JPIS_ERR_OUT_OF_MEMORY,message);
				}
			}

			//	Local Write End
			time5 = System.currentTimeMillis();
			try
			{
				fwriteStream.close();
			}catch(IOException e){

			}

			endtime = System.currentTimeMillis();
			if(CImageServer.ISPACKTIMELOG)
			{
				String TimeMessage = "Time taken for DocOffset: " + 
					DocOffset + " and VolBlockId: " + RemoteVolBlockId +               
					" in ISGetRemoteDocInFile_MT" + "\t\t" + 
					(time2-time1) + "\t" + (time3-time2) + "\t" + 
					(time4-time3) + "\t" + 	(time5-time4)+"\t"+(endtime-time5)+
					"\tTotal Time :: "+(endtime-time1);
				CPISGeneral.ErrorLog_MT( 0,0,"ISGetRemoteDocInFile_MT", 
						TimeMessage,false,null);
			}

		}
		catch( Exception e)
		{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT( 
					-1000, JtsCode, "ISGetRemoteDocInFile_MT/Exception", 
					e.getMessage(),false,null,e );
			message="ISGetRemoteDocInFile_MT/Exception : " + e.getMessage();
			throw new JPISException( JtsCode,message);				
		}
		catch( Error er )
		{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT( -1000, JtsCode, "ISGetRemoteDocInFile_MT/Error",
					er.getMessage(),false,null,er);
			message="ISGetRemoteDocInFile_MT/Error : " + er.getMessage();
			throw new JPISException( JtsCode,message);
		}
	}


    protected static void ISReplicateDoc_MT(JPISIsIndex IsIndex, short ReplicaSite, int VolBlockId, String VolBlkPath, int DocOffset, int DocSize, CSMSRqstr hRemoteSMS, JPISRecoverDoc oRecoverDoc,
            JPDBRecoverDocData oDocDBData, String Version, String cabinetName, boolean RepLogFlag, RandomAccessFile repLogFile, String CabinetName, short SMSType, JtsImgSrvr JtsIsrvr, int DocIndex, String FileExt, String FileType) throws JPISException {
        byte recData[] = null;
        JPDBString ImgFileName = new JPDBString();
        String message = null;
        try {
            if (!CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId, VolBlockId, ReplicaSite, (short) 0, (short) 0, Version, ImgFileName)) {
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISReplicateDoc_MT", "Conversion failed while building Image File name", RepLogFlag, repLogFile);
                throw new JPISException(JPIS_ERR_INVALID_PARAM, "Conversion failed while building Image File name");
            }
            JPDBString SMSLabel = new JPDBString();
            JPDBString SMSFilePath = new JPDBString();
            int Stat = CPISGeneral.ProcessSMSPath(VolBlkPath, SMSLabel, SMSFilePath);

            if (Stat != 0) {
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISReplicateDoc_MT", "Invalid SMS label length", RepLogFlag, repLogFile);
                throw new JPISException(JPIS_ERR_INVALID_PARAM, "Conversion failed while building Image File name");
            }

            SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

            File hf = new File("WorkFile_" + cabinetName + "_" + IsIndex.m_sVolumeId + "_" + IsIndex.m_nDocIndex + "_" + ReplicaSite);
            FileInputStream freadStream = null;
            try {
                freadStream = new FileInputStream(hf);
            } catch (FileNotFoundException ISExcep) {
                CPISGeneral.ErrorLog_MT(4, JPIS_ERR_GENERAL_DOS, "ISReplicateDoc_MT", "Work File not found. " + ISExcep.getMessage(), RepLogFlag, repLogFile, ISExcep);
                throw new JPISException(JPIS_ERR_GENERAL_DOS, "Work File not found. " + ISExcep.getMessage());
            }
           
            int lReadSize = DocSize;
            int lRecoverSize = 965;

            if (lReadSize != hf.length()) {
                CPISGeneral.ErrorLog_MT(4, JPIS_ERR_GENERAL_DOS, "ISReplicateDoc_MT", "Size of Work File to be added has been changed during operation", RepLogFlag, repLogFile);
                try {
                    if (freadStream != null) {
                        freadStream.close();
                    }
                } catch (IOException e) {
                }
                throw new JPISException(JPIS_ERR_GENERAL_DOS, "Size of Work File to be added has been changed during operation");
            }

            CSMSFileStruct SMSFile = new CSMSFileStruct();
            if ("V".equals(FileType) || "U".equals(FileType)) {
                String strFileName = SMSFilePath.value + "_" + DocIndex + "." + FileExt;
                SMSFile.SetFileAttributes(strFileName, SMSLabel.value, 65536);
                
            } else {
                SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610);
            }

            try {
                recData = CPISGeneral.ConvertRecoveryInfoToByteArray(oRecoverDoc, oDocDBData);
                if (Array.getLength(recData) != lRecoverSize) {
                    CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISReplicateDoc_MT/ConvertRecoveryInfoToByteArray", "Recovery info data not build properly", RepLogFlag, repLogFile);
                    try {
                        freadStream.close();
                    } catch (IOException e) {
                    }
                    throw new JPISException(JPIS_ERR_INVALID_PARAM, "Recovery info data not build properly");
                }
            } catch (IOException ISExcep) {
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_IO_ERROR, "ISReplicateDoc_MT/ConvertRecoveryInfoToByteArray", "Exception occured while building recovery info. " + ISExcep.getMessage(), RepLogFlag, repLogFile, ISExcep);
                try {
                    freadStream.close();
                } catch (IOException e) {
                }
                throw new JPISException(JPIS_ERR_IO_ERROR, "Exception occured while building recovery info. " + ISExcep.getMessage());
            } catch (NullPointerException e) {
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_NULL, "ISReplicateDoc_MT/ConvertRecoveryInfoToByteArray", "Null values while parsing recovery info", RepLogFlag, repLogFile, e);
                try {
                    freadStream.close();
                } catch (IOException e1) {
                }
                throw new JPISException(JPIS_ERR_NULL, "Null values while parsing recovery info");
            }

            // Recovery info goes to a separate file for "V"/"U" types, otherwise in front of the document data
            if ("V".equals(FileType) || "U".equals(FileType)) {
                String strFileName = SMSFilePath.value + "_" + DocIndex;
                SMSFile.m_nOffset = 0;
                SMSFile.m_nSize = lRecoverSize;
                SMSFile.m_sFileName = strFileName;
            } else {
                SMSFile.m_nOffset = DocOffset;
                SMSFile.m_nSize = lRecoverSize;
            }
            int SMSStat = hRemoteSMS.WriteFile(SMSFile, recData);
            if (SMSStat != 0) {
                String mess = new String(hRemoteSMS.m_errStr);
                CPISGeneral.ErrorLog_MT(1, SMSStat, "ISReplicateDoc_MT/WriteFile", mess, RepLogFlag, repLogFile);
                try {
                    freadStream.close();
                } catch (IOException e) {
                }
                throw new JPISException(1, mess);
            }
            
            if ("V".equals(FileType) || "U".equals(FileType)) {
                String strFileName = SMSFilePath.value + "_" + DocIndex + "." + FileExt;
                SMSFile.m_sFileName = strFileName;
                DocOffset = 0;
            } else {
                DocOffset += lRecoverSize;
            }
            
            // Copy the work file to the remote SMS in fixed-size chunks
            while (lReadSize >= 634880) {
                try {
                    byte[] inData = new byte[634880];
                    Stat = readDataFromFile(freadStream, inData);
                    if (Stat != 634880) {
                        CPISGeneral.ErrorLog_MT(4, JPIS_ERR_GENERAL_DOS, "ISReplicateDoc_MT", "Unable to read data from the File", RepLogFlag, repLogFile);
                        freadStream.close();
                        throw new JPISException(JPIS_ERR_GENERAL_DOS, "Unable to read data from the File");
                    }

                    SMSFile.m_nOffset = DocOffset;
                    SMSFile.m_nSize = 634880;
                    SMSStat = hRemoteSMS.WriteFile(SMSFile, inData);
                    if (SMSStat != 0) {
                        String mess = new String(hRemoteSMS.m_errStr);
                        CPISGeneral.ErrorLog_MT(1, SMSStat, "ISReplicateDoc_MT/WriteFile", mess, RepLogFlag, repLogFile);
                        freadStream.close();
                        throw new JPISException(SMSStat, mess);
                    }

                    DocOffset += 634880;
                    lReadSize -= 634880;
                } catch (IOException ISExcep) {
                    CPISGeneral.ErrorLog_MT(4, JPIS_ERR_IO_ERROR, "ISReplicateDoc_MT", "Exception while writing to SMS. " + ISExcep.getMessage(), RepLogFlag, repLogFile, ISExcep);
                    try {
                        if (freadStream != null) {
                            freadStream.close();
                        }
                    } catch (IOException e) {
                    }
                    throw new JPISException(JPIS_ERR_IO_ERROR, "Exception while writing to SMS. " + ISExcep.getMessage());
                }
            }

            if (lReadSize > 0 && lReadSize < 634880) {
                byte inData[] = new byte[lReadSize];
                try {
                    Stat = readDataFromFile(freadStream, inData);
                    if (Stat != lReadSize) {
                        CPISGeneral.ErrorLog_MT(4, JPIS_ERR_GENERAL_DOS, "ISReplicateDoc_MT", "Unable to read data from the File", RepLogFlag, repLogFile);
                        freadStream.close();
                        throw new JPISException(JPIS_ERR_GENERAL_DOS, "Unable to read data from the File");
                    }
                    
                    SMSFile.m_nOffset = DocOffset;
                    SMSFile.m_nSize = lReadSize;
                    SMSStat = hRemoteSMS.WriteFile(SMSFile, inData);
                    if (SMSStat != 0) {
                        String mess = new String(hRemoteSMS.m_errStr);
                        CPISGeneral.ErrorLog_MT(1, SMSStat, "ISReplicateDoc_MT/WriteFile", mess, RepLogFlag, repLogFile);
                        freadStream.close();
                        throw new JPISException(SMSStat, mess);
                    }
                } catch (IOException ISExcep) {
                    CPISGeneral.ErrorLog_MT(4, JPIS_ERR_IO_ERROR, "ISReplicateDoc_MT", "Exception while reading from the file. " + ISExcep.getMessage(), RepLogFlag, repLogFile, ISExcep);
                    throw new JPISException(JPIS_ERR_IO_ERROR, "Exception while reading from the file. " + ISExcep.getMessage());
                }
            }
            try {
                freadStream.close();
            } catch (IOException ISExcep) {
                CPISGeneral.ErrorLog_MT(4, JPIS_ERR_IO_ERROR, "ISReplicateDoc_MT", "Exception while closing the file. " + ISExcep.getMessage(), RepLogFlag, repLogFile, ISExcep);
                throw new JPISException(4, "Exception while closing the file. " + ISExcep.getMessage());
            }
        } catch (Exception e) {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISReplicateDoc_MT/Exception", e.getMessage(), false, null, e);
            message = "ISReplicateDoc_MT/Exception : " + e.getMessage();
            throw new JPISException(JtsCode, message);
        } catch (Error er) {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISReplicateDoc_MT/Error", er.getMessage(), false, null, er);
            message = "ISReplicateDoc_MT/Error : " + er.getMessage();
            throw new JPISException(JtsCode, message);
        }
    }

    protected static void ISDeleteRemoteVolBlock_MT(short VolumeId, short ReplicaSite, String ReplicaSiteAdd, short ReplicaPortId, String VolBlockPath, int VolBlockId, short OldVolumeId, short DiskId, String Version) throws JPISException {
        CSMSRqstr hRemoteSMS = new CSMSRqstr();
        String message = null;
        JPDBString ImgFileName = new JPDBString();
        try {
            if (!CPISGeneral.BuildImageFileName(VolumeId, VolBlockId, ReplicaSite, OldVolumeId, DiskId, Version, ImgFileName)) {
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISDeleteRemoteVolBlock_MT/BuildImageFileName", "Conversion failed while building Image File Name", false, null);
                message = "ISDeleteRemoteVolBlock_MT/BuildImageFileName : Conversion failed while building Image File Name";
                throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
            }

            JPDBString SMSLabel = new JPDBString();
            JPDBString SMSFilePath = new JPDBString();
            int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
            if (Stat != 0) {
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISDeleteRemoteVolBlock_MT/ProcessSMSPath", "Invalid SMS label length", false, null);
                message = "ISDeleteRemoteVolBlock_MT/ProcessSMSPath : Invalid SMS label length";
                throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
            }

            SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

            CSMSFileStruct SMSImgFile = new CSMSFileStruct();
            SMSImgFile.m_sFileName = new String(SMSFilePath.value);
            SMSImgFile.m_sVolName = new String(SMSLabel.value);

            ISConnectToRemoteSMS_MT(hRemoteSMS, ReplicaSiteAdd, ReplicaPortId, false, null);

            int SMSStat = hRemoteSMS.DeleteFile(SMSImgFile);
            if (SMSStat != 0) {
                CPISGeneral.ErrorLog_MT(1, SMSStat, "ISDeleteRemoteVolBlock_MT/DeleteFile", hRemoteSMS.m_errStr, false, null);
                message = "ISDeleteRemoteVolBlock_MT/DeleteFile : " + hRemoteSMS.m_errStr;
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                throw new JPISException(SMSStat, message);
            }
            ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

        } catch (Exception e) {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISDeleteRemoteVolBlock_MT/Exception", e.getMessage(), false, null, e);
            message = "ISDeleteRemoteVolBlock_MT/Exception : " + e.getMessage();
            if (hRemoteSMS != null) {
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
            }
            throw new JPISException(JtsCode, message);
        } catch (Error er) {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISDeleteRemoteVolBlock_MT/Error", er.getMessage(), false, null, er);
            message = "ISDeleteRemoteVolBlock_MT/Error : " + er.getMessage();
            if (hRemoteSMS != null) {
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
            }
            throw new JPISException(JtsCode, message);
        }
    }

    public static void ISDeleteVolBlock_MT(short VolumeId, short HomeSite, int VolBlockId, String VolBlockPath, String SiteAdd, short PortId, short OldVolumeId, short DiskId, String Version) throws JPISException {
        CSMSRqstr hRemoteSMS = null;
        String message = null;
        JPDBString ImgFileName = new JPDBString();
        try {
            if (!CPISGeneral.BuildImageFileName(VolumeId, VolBlockId, HomeSite, OldVolumeId, DiskId, Version, ImgFileName)) {
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISDeleteVolBlock_MT/BuildImageFileName", "Conversion failed while building Image File Name", false, null);
                message = "ISDeleteVolBlock_MT/BuildImageFileName : Conversion failed while building Image File Name";
                throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
            }

            JPDBString SMSLabel = new JPDBString();
            JPDBString SMSFilePath = new JPDBString();
            int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
            if (Stat != 0) {
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISDeleteVolBlock_MT/ProcessSMSPath", "Invalid SMS label length", false, null);
                message = "ISDeleteVolBlock_MT/ProcessSMSPath : Invalid SMS label length";
                throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
            }

            SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
            CSMSFileStruct SMSImgFile = new CSMSFileStruct();
            SMSImgFile.m_sFileName = new String(SMSFilePath.value);
            SMSImgFile.m_sVolName = new String(SMSLabel.value);

            hRemoteSMS = new CSMSRqstr();
            ISConnectToRemoteSMS_MT(hRemoteSMS, SiteAdd, PortId, false, null);
            int SMSStat = hRemoteSMS.DeleteFile(SMSImgFile);
            if (SMSStat != 0) {
                CPISGeneral.ErrorLog_MT(1, SMSStat, "ISDeleteVolBlock_MT/DeleteFile", hRemoteSMS.m_errStr, false, null);
                message = "ISDeleteVolBlock_MT/DeleteFile : " + hRemoteSMS.m_errStr;
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                throw new JPISException(SMSStat, message);
            }
            ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
            
        } catch (Exception e) {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISDeleteVolBlock_MT/Exception", e.getMessage(), false, null, e);
            message = "ISDeleteVolBlock_MT/Exception : " + e.getMessage();
            if (hRemoteSMS != null) {
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
            }
            throw new JPISException(JtsCode, message);
        } catch (Error er) {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISDeleteVolBlock_MT/Error", er.getMessage(), false, null, er);
            message = "ISDeleteVolBlock_MT/Error : " + er.getMessage();
            if (hRemoteSMS != null) {
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
            }
            throw new JPISException(JtsCode, message);
        }
    }

	/*******************************************************************************************************************
	' Input Parameters:
	' VolBlockInfo : Contains volume information
	' NewVolumeId : Page id of the New volume to be created
	' Version : Image file version
	' SMSType : Type of the storage (2 : Amazon S3, 3 : HCP, otherwise remote SMS)
	'
	' Description: Creates a main / child volume , create and write recovery information into the volume
	'            according to the entered data
	********************************************************************************************************************/
	protected static void ISCreateVolume_MT( JPISRecoverVolBlock VolBlockInfo , 
			short NewVolumeId , String HomeAdd , short HomePort
			, String Version
			, String CabinetName, short SMSType, JtsImgSrvr JtsIsrvr) throws JPISException
	{
		CSMSRqstr hRemote = null;
		String message = null;
		int Stat = 0;
		JPDBString ImgFileName = new JPDBString();

		try{
			// Build Image file name
			if( !CPISGeneral.BuildImageFileName( NewVolumeId , 
					0 , VolBlockInfo.m_sHomeSite , (short)0 , (short)0 , Version
					, ImgFileName) )	{
				CPISGeneral.ErrorLog_MT( 3 , JPIS_ERR_INVALID_PARAM , "ISCreateVolume_MT/BuildImageFileName" , 
						"Conversion failed while building Image File Name" ,
						false , null);
				message = "ISCreateVolume_MT/BuildImageFileName : Conversion failed while building Image File Name";				
				throw new JPISException(JPIS_ERR_INVALID_PARAM , message );
			}

			// transform the m_strDefVolumePath to SMS Label and File Path
			JPDBString SMSLabel = new JPDBString();
			JPDBString SMSFilePath = new JPDBString();
			Stat = CPISGeneral.ProcessSMSPath( VolBlockInfo.m_strDefVolumePath , SMSLabel , SMSFilePath );
			if( Stat != 0 )	{
				CPISGeneral.ErrorLog_MT( 3 , JPIS_ERR_INVALID_PARAM , "ISCreateVolume_MT/ProcessSMSPath" , 
						"Invalid SMS label length" ,
						false , null);
				message = "ISCreateVolume_MT/ProcessSMSPath : Invalid SMS label length";				
				throw new JPISException(JPIS_ERR_INVALID_PARAM , message );
			}
			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

			short VolBlockHeader;

			if(Version.trim().equals("3.0"))	{
				VolBlockHeader = 112;
			}
			else if(Version.trim().equals("3.5") ||Version.trim().equals("4.0")) {
				VolBlockHeader = 433;
			}
			else
				VolBlockHeader = 0;

			if(!Version.trim().equals("2.0")) {
				// Create Recovery information file
				byte[] inData;
				try{
					inData = CPISGeneral.ConvertVolBlockInfoToByteArray(VolBlockInfo , Version);
					if(Array.getLength(inData) != VolBlockHeader ){
						CPISGeneral.ErrorLog_MT( 3 , JPIS_ERR_INVALID_PARAM , "ISCreateVolume_MT/ConvertVolBlockInfoToByteArray" , 
								"Recovery info data not build properly" ,
								false , null);
						message = "ISCreateVolume_MT/ConvertVolBlockInfoToByteArray : Recovery info data not build properly ";				
						throw new JPISException(JPIS_ERR_INVALID_PARAM , message );
					}
				}
				catch(IOException ISExcep){
					CPISGeneral.ErrorLog_MT( 3 , JPIS_ERR_IO_ERROR , "ISCreateVolume_MT/ConvertVolBlockInfoToByteArray" , 
							"Exception occured while building recovery info "+ISExcep.getMessage() , false , null , ISExcep);
					message = "ISCreateVolume_MT/ConvertVolBlockInfoToByteArray : Exception occured while building recovery info "+ISExcep.getMessage();				
					throw new JPISException(JPIS_ERR_IO_ERROR , message );
				}
				if(SMSType != 2 && SMSType != 3){
					//write the recover info file
					CSMSFileStruct SMSImgFile = new CSMSFileStruct();
					SMSImgFile.SetAllAttributes( SMSFilePath.value , SMSLabel.value ,  65536 , 0 , VolBlockHeader );
					hRemote = new CSMSRqstr();
					ISConnectToRemoteSMS_MT(hRemote , HomeAdd , HomePort , false , null );
					Stat = hRemote.WriteFile( SMSImgFile , inData );
					if( Stat != 0 ){	
						CPISGeneral.ErrorLog_MT( 1 , Stat , "ISCreateVolume_MT/WriteFile" , hRemote.m_errStr ,
								false , null);
						message = "ISCreateVolume_MT/WriteFile : " + hRemote.m_errStr;				
						ISDisconnectFromRemoteSMS_MT( hRemote , false , null );
						throw new JPISException(Stat , message);
					}
					ISDisconnectFromRemoteSMS_MT( hRemote , false , null );
				}
				else	{
					String smsName = null;
					String folderName = null;

					// SMS label is of the form "<bucket>[:<folder>]"
					int pos = SMSLabel.value.indexOf(":", 0);

					if (pos == -1){
						smsName = SMSLabel.value;
						folderName = "";
					}
					else
					{
						smsName = SMSLabel.value.substring(0,pos);
						folderName = SMSLabel.value.substring(pos+1);			
					}

					int lWriteOffset = 0;
					String strFileName = CabinetName +"_"+ SMSFilePath.value +"_" +lWriteOffset;

					// Stage the recovery info in the cache directory before uploading it
					File hFile = new File(CImageServer.CacheDir,strFileName);

					FileOutputStream fio = null;
					try {
						fio = new FileOutputStream(hFile);

						fio.write(inData);
						fio.flush();
						if (SMSType == 2){

							AmazonS3 objS3 = CImageServer.JPISGetAS3Object(CabinetName,VolBlockInfo.m_sHomeSite ,JtsIsrvr);
							objS3.putObject(smsName,folderName+"/"+strFileName,hFile);
						}
						else
						{

							HCPClient hcpClient = CImageServer.JPISGetHCPClient(CabinetName,VolBlockInfo.m_sHomeSite,JtsIsrvr);
							hcpClient.putObject(smsName,strFileName,hFile);
						}


					}catch (FileNotFoundException e) {
						CPISGeneral.ErrorLog_MT( getSMSTypeErrorCode(SMSType) , JPIS_ERR_FILE_NOT_FOUND , 
								"ISCreateVolume_MT/Amazon S3 or HCP", 
								"Exception occured while writing recovery info : " +e.getMessage() , false , null , e);
						message = "ISCreateVolume_MT/Amazon S3 or HCP : Exception occured while writing recovery info : " +e.getMessage();
						throw new JPISException(getSMSTypeErrorCode(SMSType) , message );
					}catch (IOException e) {
						CPISGeneral.ErrorLog_MT( getSMSTypeErrorCode(SMSType) , JPIS_ERR_IO_ERROR , 
								"ISCreateVolume_MT/Amazon S3 or HCP", 
								" IOException occured while writing recovery info : " +e.getMessage() , false , null , e);
						message = "ISCreateVolume_MT/Amazon S3 or HCP : IOException occured while writing recovery info : " +e.getMessage();
						throw new JPISException(JPIS_ERR_IO_ERROR , message );
					}catch (AmazonServiceException e) {
						CPISGeneral.ErrorLog_MT( getSMSTypeErrorCode(SMSType) , getSMSTypeErrorCode(SMSType) , 
								"ISCreateVolume_MT/Amazon S3 or HCP", 
								" AmazonServiceException occured while writing recovery info : " +e.getMessage() , false , null , e);
						message = "ISCreateVolume_MT/Amazon S3 or HCP : AmazonServiceException occured while writing recovery info : " +e.getMessage();
						throw new JPISException(getSMSTypeErrorCode(SMSType) , message );
					}catch (AmazonClientException e) {
						CPISGeneral.ErrorLog_MT( getSMSTypeErrorCode(SMSType) , 
								getSMSTypeErrorCode(SMSType) , 
								"ISCreateVolume_MT/Amazon S3 or HCP", 
								" AmazonClientException occured while writing recovery info : " +e.getMessage() , false , null , e);
						message = "ISCreateVolume_MT/Amazon S3 or HCP : AmazonClientException occured while writing recovery info : " +e.getMessage();
						throw new JPISException(getSMSTypeErrorCode(SMSType) , message );
					}catch (HCPException e) {
						CPISGeneral.ErrorLog_MT( -6027 , 
								-6027 , 
								"ISCreateVolume_MT/HCP", 
								" HCPException occured while writing recovery info : " +e.getMessage() , false , null , e);
						message = "ISCreateVolume_MT/HCP : HCPException occured while writing recovery info : " +e.getMessage();
						throw new JPISException(getSMSTypeErrorCode(SMSType) , message );
					}finally
					{
						if (fio!= null)
							fio.close();
						if (hFile.exists()) 
							hFile.delete();
					}
				}
			}
			} // End of try
		catch( Exception e)	{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT( -1000 , JtsCode , "ISCreateVolume_MT/Exception" , e.getMessage() , false , null , e);
			message = "ISCreateVolume_MT/Exception : " + e.getMessage();
			if( hRemote != null )
				ISDisconnectFromRemoteSMS_MT( hRemote , false , null );
			throw new JPISException(JtsCode , message );
		} // End of catch
		catch( Error er)	{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT( -1000 , JtsCode , "ISCreateVolume_MT/Error" , er.getMessage() , false , null , er);
			message = "ISCreateVolume_MT/Error : " + er.getMessage();
			if( hRemote != null )
				ISDisconnectFromRemoteSMS_MT( hRemote , false , null );
			throw new JPISException(JtsCode , message);
		} // End of catch

	} // End of ISCreateVolume_MT

/**
 * This class is a wrapper class used to get data from or written to the
 * appropriate storage module as a file
 */


	/**
	 * This function is used to add the new document to the existing Library
	 */
	public static void ISAddDoc_MT(short VolumeId, short HomeSite, int VolBlockId, String VolBlockPath,
			JPISRecoverDoc DocInfo, JPDBRecoverDocData DocDBInfo, String FileName, int DocOffset, String HomeAdd,
			short HomePort, String Version, String cabinetName, short SMSType, JtsImgSrvr JtsIsrvr, int DocIndex,
			String FileExt, String FileType) throws JPISException {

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

		if (CImageServer.DebugLog.isDebugEnabled()) {
			StringBuilder debugStrBldr = new StringBuilder();
			debugStrBldr.append("ISAddDoc_MT = After entering ISAddDoc_MT:\r\n\t");
			debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
			debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
			debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
			debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

			CImageServer.DebugLog.debug(debugStrBldr.toString());
		}

		byte[] inData = new byte[634880];
		CSMSRqstr hRemoteSMS = null;
		String message = null;
		JPDBString ImgFileName = new JPDBString();
		try {
			/* Create File name and SMS Name */
			if (!CPISGeneral.BuildImageFileName(VolumeId, VolBlockId, HomeSite, (short) 0, (short) 0, Version,
					ImgFileName)) {
				CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM,
						"ISAddDoc_MT/BuildImageFileName", "Conversion failed while building Image File Name", false,
						null);
				message = "ISAddDoc_MT/BuildImageFileName : Conversion failed while building Image File Name ";
				throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
			}

			JPDBString SMSLabel = new JPDBString();
			JPDBString SMSFilePath = new JPDBString();
			int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);

			time2 = System.currentTimeMillis();

			if (CImageServer.DebugLog.isDebugEnabled()) {
				StringBuilder debugStrBldr = new StringBuilder();
				debugStrBldr.append("ISAddDoc_MT = After ProcessSMSPath:\r\n\t");
				debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
				debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
				debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
				debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

				CImageServer.DebugLog.debug(debugStrBldr.toString());
			}

			if (Stat != 0) {
				CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM,
						"ISAddDoc_MT/ProcessSMSPath", "Invalid SMS label length", false, null);
				message = "ISAddDoc_MT/ProcessSMSPath : Invalid SMS label length";
				throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
			}

			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

			int lWriteOffset = DocOffset;

			int lDocSize = DocInfo.m_nDocSize;
			int lRecoverSize = 965;

			byte recData[];
			try {
				recData = CPISGeneral.ConvertRecoveryInfoToByteArray(DocInfo, DocDBInfo);
				if (Array.getLength(recData) != lRecoverSize) {
					CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM,
							"ISAddDoc_MT/ConvertRecoveryInfoToByteArray", "Recovery info data not build properly",
							false, null);
					message = "ISAddDoc_MT/ConvertRecoveryInfoToByteArray : Recovery info data not build properly";
					throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
				}
			} catch (IOException ISExcep) {
				CPISGeneral.ErrorLog_MT(3, JPIS_ERR_IO_ERROR,
						"ISAddDoc_MT/ConvertRecoveryInfoToByteArray",
						"Exception occured while building recovery info " + ISExcep.getMessage(), false, null, ISExcep);
				message = "ISAddDoc_MT/ConvertRecoveryInfoToByteArray : Exception occured while building recovery info "
						+ ISExcep.getMessage();
				throw new JPISException(JPIS_ERR_IO_ERROR, message);
			} catch (NullPointerException e) {
				CPISGeneral.ErrorLog_MT(3, JPIS_ERR_NULL,
						"ISAddDoc_MT/ConvertRecoveryInfoToByteArray", "Null values while parsing recovery info", false,
						null, e);
				message = "ISAddDoc_MT/ConvertRecoveryInfoToByteArray : Null values while parsing recovery info";
				throw new JPISException(JPIS_ERR_NULL, message);
			}

			time3 = System.currentTimeMillis();

			if (CImageServer.DebugLog.isDebugEnabled()) {
				StringBuilder debugStrBldr = new StringBuilder();
				debugStrBldr.append("ISAddDoc_MT = After ConvertRecoveryInfoToByteArray:\r\n\t");
				debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
				debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
				debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
				debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

				CImageServer.DebugLog.debug(debugStrBldr.toString());
			}

			if (SMSType != 2 && SMSType != 3) {
				hRemoteSMS = new CSMSRqstr();

				/* Connect to SMS Server */
				ISConnectToRemoteSMS_MT(hRemoteSMS, HomeAdd, HomePort, false, null);

				time4 = System.currentTimeMillis();

				if (CImageServer.DebugLog.isDebugEnabled()) {
					StringBuilder debugStrBldr = new StringBuilder();
					debugStrBldr.append("ISAddDoc_MT = After ISConnectToRemoteSMS_MT:\r\n\t");
					debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
					debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
					debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
					debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

					CImageServer.DebugLog.debug(debugStrBldr.toString());
				}

				FileInputStream freadStream;
				File hFile = new File(FileName);

				/* Open file for reading */
				try {
					freadStream = new FileInputStream(hFile);
				} catch (FileNotFoundException ISExcep) {
					ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
					CPISGeneral.ErrorLog_MT(4, JPIS_ERR_GENERAL_DOS, "ISAddDoc_MT",
							"File not found" + FileName + " " + ISExcep.getMessage(), false, null, ISExcep);
					message = "ISAddDoc_MT : File " + FileName + " not found";
					throw new JPISException(JPIS_ERR_GENERAL_DOS, message);
				}
				if (lDocSize != hFile.length()) {
					CPISGeneral.ErrorLog_MT(4, JPIS_ERR_GENERAL_DOS, "ISAddDoc_MT",
							"Size of File to be added has been changed during operation" + FileName, false, null);
					try {
						if (freadStream != null) {
							freadStream.close();
						}
					} catch (IOException e) {
					}
					ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
					message = "ISAddDoc_MT : Size of File to be added has been changed during operation " + FileName;
					throw new JPISException(JPIS_ERR_GENERAL_DOS, message);
				}

				/* Set File Attributes */
				CSMSFileStruct SMSFile;
				if ("V".equals(FileType) || "U".equals(FileType)) {
					String strFileName = SMSFilePath.value + "_" + DocIndex + "." + FileExt;
					SMSFile = new CSMSFileStruct();
					SMSFile.SetFileAttributes(strFileName, SMSLabel.value, 65536);
					lWriteOffset = 0;
				} else {
					SMSFile = new CSMSFileStruct();
					SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610);
					lWriteOffset += lRecoverSize;
				}

				time5 = System.currentTimeMillis();

				if (CImageServer.DebugLog.isDebugEnabled()) {
					StringBuilder debugStrBldr = new StringBuilder();
					debugStrBldr.append("ISAddDoc_MT = After setting SMSFileAttributes:\r\n\t");
					debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
					debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
					debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
					debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

					CImageServer.DebugLog.debug(debugStrBldr.toString());
				}

				while (lDocSize >= 634880) {
					try {
						int lStat = readDataFromFile(freadStream, inData);

						if (lStat != 634880) {
							ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
							CPISGeneral.ErrorLog_MT(4, JPIS_ERR_GENERAL_DOS, "ISAddDoc_MT",
									"Unable to read data from the File" + FileName, false, null);
							freadStream.close();
							message = "ISAddDoc_MT : Unable to read data from the File" + FileName;
							throw new JPISException(JPIS_ERR_GENERAL_DOS, message);
						}

						SMSFile.m_nOffset = lWriteOffset;
						SMSFile.m_nSize = 634880;

						if (CImageServer.DebugLog.isDebugEnabled()) {
							StringBuilder debugStrBldr = new StringBuilder();
							debugStrBldr.append("ISAddDoc_MT = Before WriteFile:\r\n\t");
							debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
							debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
							debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
							debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

							CImageServer.DebugLog.debug(debugStrBldr.toString());
						}
						for (int count = 0; count < NO_OF_RETRYS; count++) {
							int SMSStat = hRemoteSMS.WriteFile(SMSFile, inData);
							if (SMSStat != 0) {
								if (count < NO_OF_RETRYS - 1) {
									ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

									hRemoteSMS = new CSMSRqstr();

									/* Connect to SMS Server */
									ISConnectToRemoteSMS_MT(hRemoteSMS, HomeAdd, HomePort, false, null);

									if (CImageServer.DebugLog.isDebugEnabled()) {
										StringBuilder debugStrBldr = new StringBuilder();
										debugStrBldr.append("ISAddDoc_MT = WriteFile failed, re-trying:\r\n\t");
										debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
										debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
										debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
										debugStrBldr.append("<FileName>").append(FileName).append("</FileName> ");
										debugStrBldr.append("<SMSStat>").append(SMSStat).append("</SMSStat>");

										CImageServer.DebugLog.debug(debugStrBldr.toString());
									}
								} else {
									if (CImageServer.DebugLog.isDebugEnabled()) {
										StringBuilder debugStrBldr = new StringBuilder();
										debugStrBldr.append("ISAddDoc_MT = WriteFile failed:\r\n\t");
										debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
										debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
										debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
										debugStrBldr.append("<FileName>").append(FileName).append("</FileName> ");
										debugStrBldr.append("<SMSStat>").append(SMSStat).append("</SMSStat>");

										CImageServer.DebugLog.debug(debugStrBldr.toString());
									}

									String mess = new String(hRemoteSMS.m_errStr);
									ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

									CPISGeneral.ErrorLog_MT(1, SMSStat, "ISAddDoc_MT/WriteFile",
											mess, false, null);
									freadStream.close();
									message = "ISAddDoc_MT/WriteFile : " + mess;
									throw new JPISException(SMSStat, message);
								}
							} else {
								break;
							}
						}

						if (CImageServer.DebugLog.isDebugEnabled()) {
							StringBuilder debugStrBldr = new StringBuilder();
							debugStrBldr.append("ISAddDoc_MT = After WriteFile:\r\n\t");
							debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
							debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
							debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
							debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

							CImageServer.DebugLog.debug(debugStrBldr.toString());
						}

						lWriteOffset += 634880;
						lDocSize -= 634880;
					} catch (IOException ISExcep) {
						if (CImageServer.DebugLog.isDebugEnabled()) {
							StringBuilder debugStrBldr = new StringBuilder();
							debugStrBldr.append("ISAddDoc_MT = Exception in WriteFile:\r\n\t");
							debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
							debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
							debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
							debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

							CImageServer.DebugLog.debug(debugStrBldr.toString());
						}
						ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
						CPISGeneral.ErrorLog_MT(4, JPIS_ERR_IO_ERROR, "ISAddDoc_MT",
								"Exception occured while reading from the file" + FileName + " " + ISExcep.getMessage(),
								false, null, ISExcep);
						try {
							if (freadStream != null) {
								freadStream.close();
							}
						} catch (IOException e) {
						}
						message = "ISAddDoc_MT : Exception occured while reading from the file" + FileName + " "
								+ ISExcep.getMessage();
						throw new JPISException(JPIS_ERR_IO_ERROR, message);
					}
				}

				time6 = System.currentTimeMillis();

				if (lDocSize > 0 && lDocSize < 634880) {
					inData = new byte[lDocSize];

					try {
						int lStat = readDataFromFile(freadStream, inData);

						if (lStat != lDocSize) {
							ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
							CPISGeneral.ErrorLog_MT(4, JPIS_ERR_GENERAL_DOS, "ISAddDoc_MT",
									"Unable to read data from the File" + FileName, false, null);
							freadStream.close();
							message = "ISAddDoc_MT : Unable to read data from the File " + FileName;
							throw new JPISException(JPIS_ERR_GENERAL_DOS, message);
						}

						SMSFile.m_nOffset = lWriteOffset;
						SMSFile.m_nSize = lDocSize;

						if (CImageServer.DebugLog.isDebugEnabled()) {
							StringBuilder debugStrBldr = new StringBuilder();
							debugStrBldr.append("ISAddDoc_MT = Before WriteFile last chunck:\r\n\t");
							debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
							debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
							debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
							debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

							CImageServer.DebugLog.debug(debugStrBldr.toString());
						}

						for (int count = 0; count < NO_OF_RETRYS; count++) {
							int SMSStat = hRemoteSMS.WriteFile(SMSFile, inData);
							if (SMSStat != 0) {
								if (count < NO_OF_RETRYS - 1) {
									ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

									hRemoteSMS = new CSMSRqstr();

									/* Connect to SMS Server */
									ISConnectToRemoteSMS_MT(hRemoteSMS, HomeAdd, HomePort, false, null);
									if (CImageServer.DebugLog.isDebugEnabled()) {
										StringBuilder debugStrBldr = new StringBuilder();
										debugStrBldr.append("ISAddDoc_MT = WriteFile last chunck failed, re-trying:\r\n\t");
										debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
										debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
										debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
										debugStrBldr.append("<FileName>").append(FileName).append("</FileName> ");
										debugStrBldr.append("<SMSStat>").append(SMSStat).append("</SMSStat>");

										CImageServer.DebugLog.debug(debugStrBldr.toString());
									}
								} else {
									if (CImageServer.DebugLog.isDebugEnabled()) {
										StringBuilder debugStrBldr = new StringBuilder();
										debugStrBldr.append("ISAddDoc_MT = WriteFile last chunck failed:\r\n\t");
										debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
										debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
										debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
										debugStrBldr.append("<FileName>").append(FileName).append("</FileName> ");
										debugStrBldr.append("<SMSStat>").append(SMSStat).append("</SMSStat>");

										CImageServer.DebugLog.debug(debugStrBldr.toString());
									}
									String mess = new String(hRemoteSMS.m_errStr);
									ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

									CPISGeneral.ErrorLog_MT(1, SMSStat, "ISAddDoc_MT/WriteFile",
											mess, false, null);
									freadStream.close();
									message = "ISAddDoc_MT/WriteFile : " + mess;
									throw new JPISException(SMSStat, message);
								}
							} else {
								break;
							}
						}

						if (CImageServer.DebugLog.isDebugEnabled()) {
							StringBuilder debugStrBldr = new StringBuilder();
							debugStrBldr.append("ISAddDoc_MT = After WriteFile last chunck:\r\n\t");
							debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
							debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
							debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
							debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

							CImageServer.DebugLog.debug(debugStrBldr.toString());
						}
					} catch (IOException ISExcep) {
						if (CImageServer.DebugLog.isDebugEnabled()) {
							StringBuilder debugStrBldr = new StringBuilder();
							debugStrBldr.append("ISAddDoc_MT = Exception in WriteFile last chunck:\r\n\t");
							debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
							debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
							debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
							debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

							CImageServer.DebugLog.debug(debugStrBldr.toString());
						}

						ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
						CPISGeneral.ErrorLog_MT(4, JPIS_ERR_IO_ERROR, "ISAddDoc_MT",
								"Exception occured while reading from the file" + FileName + " " + ISExcep.getMessage(),
								false, null, ISExcep);
						try {
							if (freadStream != null) {
								freadStream.close();
							}
						} catch (IOException e) {
						}
						message = "ISAddDoc_MT : Exception occured while reading from the file " + FileName + " "
								+ ISExcep.getMessage();
						throw new JPISException(JPIS_ERR_IO_ERROR, message);
					}
				}

				time7 = System.currentTimeMillis();

				if ("V".equals(FileType) || "U".equals(FileType)) {
					String strFileName = SMSFilePath.value + "_" + DocIndex;
					SMSFile.m_nOffset = 0;
					SMSFile.m_nSize = lRecoverSize;
					SMSFile.m_sFileName = strFileName;
				} else {
					SMSFile.m_nOffset = DocOffset;
					SMSFile.m_nSize = lRecoverSize;
				}

				int SMSStat = hRemoteSMS.WriteFile(SMSFile, recData);

				time8 = System.currentTimeMillis();

				if (SMSStat != 0) {
					if (CImageServer.DebugLog.isDebugEnabled()) {
						StringBuilder debugStrBldr = new StringBuilder();
						debugStrBldr.append("ISAddDoc_MT = WriteFile header failed:\r\n\t");
						debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
						debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
						debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
						debugStrBldr.append("<FileName>").append(FileName).append("</FileName> ");
						debugStrBldr.append("<SMSStat>").append(SMSStat).append("</SMSStat>");

						CImageServer.DebugLog.debug(debugStrBldr.toString());
					}
					String mess = new String(hRemoteSMS.m_errStr);
					ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

					CPISGeneral.ErrorLog_MT(1, SMSStat, "ISAddDoc_MT/WriteFile", mess, false, null);
					try {
						if (freadStream != null) {
							freadStream.close();
						}
					} catch (IOException e) {
					}
					message = "ISAddDoc_MT/WriteFile : " + mess;
					throw new JPISException(SMSStat, message);
				}

				if (CImageServer.DebugLog.isDebugEnabled()) {
					StringBuilder debugStrBldr = new StringBuilder();
					debugStrBldr.append("ISAddDoc_MT = After WriteFile header:\r\n\t");
					debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
					debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
					debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
					debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

					CImageServer.DebugLog.debug(debugStrBldr.toString());
				}
				/* Disconnect from SMS Server */
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
				if (CImageServer.DebugLog.isDebugEnabled()) {
					StringBuilder debugStrBldr = new StringBuilder();
					debugStrBldr.append("ISAddDoc_MT = After ISDisconnectFromRemoteSMS_MT:\r\n\t");
					debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
					debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
					debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
					debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

					CImageServer.DebugLog.debug(debugStrBldr.toString());
				}
				try {
					freadStream.close();
				} catch (IOException ISExcep) {
					CPISGeneral.ErrorLog_MT(4, JPIS_ERR_IO_ERROR, "ISAddDoc_MT",
							"Exception while closing the file " + FileName + " " + ISExcep.getMessage(), false, null,
							ISExcep);
					message = "ISAddDoc_MT : Exception while closing the file " + FileName + " "
							+ ISExcep.getMessage();
					throw new JPISException(JPIS_ERR_IO_ERROR, message);
				}

				endtime = System.currentTimeMillis();
				if (CImageServer.ISPACKTIMELOG) {
					String TimeMessage = "Time taken by file: " + FileName + " in ISAddDoc_MT" + "\t\t"
							+ (time2 - time1) + "\t" + (time3 - time2) + "\t" + (time4 - time3) + "\t"
							+ (time5 - time4) + "\t" + (time6 - time5) + "\t" + (time7 - time6) + "\t"
							+ (time8 - time7) + "\t" + (endtime - time8) + "\t" + "Total Time :: " + (endtime - time1);

					CPISGeneral.ErrorLog_MT(0, 0, "AddDocument_MT", TimeMessage, false,
							null);
				}

				if (CImageServer.DebugLog.isDebugEnabled()) {
					StringBuilder debugStrBldr = new StringBuilder();
					debugStrBldr.append("ISAddDoc_MT =Before returning from ISAddDoc_MT:\r\n\t");
					debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
					debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
					debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
					debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

					CImageServer.DebugLog.debug(debugStrBldr.toString());
				}
			} else {// Amazon S3 or HCP
				String smsName = null;
				String folderName = null;

				int pos = SMSLabel.value.indexOf(":", 0);
				if (pos == -1) {
					smsName = SMSLabel.value;
					folderName = "";
				} else {
					smsName = SMSLabel.value.substring(0, pos);
					folderName = SMSLabel.value.substring(pos + 1);
				}
				/* The recovery header is written to a temporary file in the cache dir and uploaded from there */
				String strFileName = cabinetName + "_" + SMSFilePath.value + "_" + lWriteOffset;
				File headerFile = new File(CImageServer.CacheDir, strFileName);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(headerFile);

					fos.write(recData);
					fos.flush();
					time4 = System.currentTimeMillis();

					if (CImageServer.DebugLog.isDebugEnabled()) {
						StringBuilder debugStrBldr = new StringBuilder();
						debugStrBldr.append("ISAddDoc_MT = After writing header to file:\r\n\t");
						debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
						debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
						debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
						debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

						CImageServer.DebugLog.debug(debugStrBldr.toString());
					}

					AmazonS3 objS3 = null;
					HCPClient hcpClient = null;
					if (SMSType == 2) {
						objS3 = CImageServer.JPISGetAS3Object(cabinetName, HomeSite, JtsIsrvr);
						time5 = System.currentTimeMillis();
						if (CImageServer.DebugLog.isDebugEnabled()) {
							StringBuilder debugStrBldr = new StringBuilder();
							debugStrBldr.append("ISAddDoc_MT = After fetching Amazon S3 or HCP object:\r\n\t");
							debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
							debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
							debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
							debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

							CImageServer.DebugLog.debug(debugStrBldr.toString());
						}
						objS3.putObject(smsName, folderName + "/" + strFileName, headerFile);
					} else {
						hcpClient = CImageServer.JPISGetHCPClient(cabinetName, HomeSite, JtsIsrvr);
						time5 = System.currentTimeMillis();
						if (CImageServer.DebugLog.isDebugEnabled()) {
							StringBuilder debugStrBldr = new StringBuilder();
							debugStrBldr.append("ISAddDoc_MT = After fetching Amazon S3 or HCP object:\r\n\t");
							debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
							debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
							debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
							debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

							CImageServer.DebugLog.debug(debugStrBldr.toString());
						}
						hcpClient.putObject(smsName, strFileName, headerFile);
					}
					time6 = System.currentTimeMillis();

					if (CImageServer.DebugLog.isDebugEnabled()) {
						StringBuilder debugStrBldr = new StringBuilder();
						debugStrBldr.append("ISAddDoc_MT = After adding header to Amazon S3 or HCP:\r\n\t");
						debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
						debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
						debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
						debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

						CImageServer.DebugLog.debug(debugStrBldr.toString());
					}

					lWriteOffset += lRecoverSize;
					strFileName = cabinetName + "_" + SMSFilePath.value + "_" + lWriteOffset;
					File hFile = new File(FileName);
					if (SMSType == 2) {
						objS3.putObject(smsName, folderName + "/" + strFileName, hFile);
					} else {
						hcpClient.putObject(smsName, strFileName, hFile);
					}

					time7 = System.currentTimeMillis();
					if (CImageServer.DebugLog.isDebugEnabled()) {
						StringBuilder debugStrBldr = new StringBuilder();
						debugStrBldr.append("ISAddDoc_MT = After adding document file to Amazon S3 or HCP:\r\n\t");
						debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
						debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
						debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
						debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

						CImageServer.DebugLog.debug(debugStrBldr.toString());
					}

					if (CImageServer.cacheAddDocs) {
						File destFile = new File(CImageServer.CacheDir, strFileName); // cache the document file if enabled
						FileUtils.copyFile(hFile, destFile);

						if (CImageServer.DebugLog.isDebugEnabled()) {
							StringBuilder debugStrBldr = new StringBuilder();
							debugStrBldr.append("ISAddDoc_MT = After copying to cache dir:\r\n\t");
							debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
							debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
							debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
							debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

							CImageServer.DebugLog.debug(debugStrBldr.toString());
						}
					}
					time8 = System.currentTimeMillis();
				} catch (FileNotFoundException e) {
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), JPIS_ERR_FILE_NOT_FOUND,
							"ISAddDoc_MT/Amazon S3 or HCP or HCP",
							"Exception occured while adding to Amazon S3 or HCP or HCP : " + e.getMessage(), false,
							null, e);
					message = "ISAddDoc_MT/Amazon S3 or HCP or HCP : Exception occured while adding to Amazon S3 or HCP or HCP : "
							+ e.getMessage();
					if (CImageServer.DebugLog.isDebugEnabled()) {
						StringBuilder debugStrBldr = new StringBuilder();
						debugStrBldr.append("ISAddDoc_MT = ").append(message).append(":\r\n\t");
						debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
						debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
						debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
						debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

						CImageServer.DebugLog.debug(debugStrBldr.toString());

					}
					throw new JPISException(getSMSTypeErrorCode(SMSType), message);
				} catch (IOException e) {
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), JPIS_ERR_IO_ERROR,
							"ISAddDoc_MT/Amazon S3 or HCP or HCP",
							" IOException occured while adding to Amazon S3 or HCP or HCP : " + e.getMessage(), false,
							null, e);
					message = "ISAddDoc_MT/Amazon S3 or HCP : IOException occured while adding to Amazon S3 or HCP : "
							+ e.getMessage();
					if (CImageServer.DebugLog.isDebugEnabled()) {
						StringBuilder debugStrBldr = new StringBuilder();
						debugStrBldr.append("ISAddDoc_MT = ").append(message).append(":\r\n\t");
						debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
						debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
						debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
						debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

						CImageServer.DebugLog.debug(debugStrBldr.toString());
					}
					throw new JPISException(JPIS_ERR_IO_ERROR, message);
				} catch (AmazonServiceException e) {
					/*
					 * AmazonServiceExceptions represent an error response from an
					 * AmazonServices, i.e. your request made it to Amazon Server, but was
					 * rejected with an error response for some reason.
					 */

					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType),
							"ISAddDoc_MT/Amazon S3 or HCP",
							" AmazonServiceException occured while adding to Amazon S3 or HCP : " + e.getMessage(),
							false, null, e);
					message = "ISAddDoc_MT/Amazon S3 or HCP : AmazonServiceException occured while adding to Amazon S3 or HCP : "
							+ e.getMessage();
					if (CImageServer.DebugLog.isDebugEnabled()) {
						StringBuilder debugStrBldr = new StringBuilder();
						debugStrBldr.append("ISAddDoc_MT = ").append(message).append(":\r\n\t");
						debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
						debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
						debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
						debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

						CImageServer.DebugLog.debug(debugStrBldr.toString());
					}
					throw new JPISException(getSMSTypeErrorCode(SMSType), message);
				} catch (AmazonClientException e) {
					/*
					 * AmazonClientException are thrown when client, while trying to
					 * communicate with S3, or in the client side of things.
					 */
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType),
							"ISAddDoc_MT/Amazon S3 or HCP",
							" AmazonClientException occured while adding to Amazon S3 or HCP : " + e.getMessage(),
							false, null, e);
					message = "ISAddDoc_MT/"
							+ "Amazon S3 or HCP : AmazonClientException occured while adding to Amazon S3 or HCP : " + e.getMessage();
					if (CImageServer.DebugLog.isDebugEnabled()) {
						StringBuilder debugStrBldr = new StringBuilder();
						debugStrBldr.append("ISAddDoc_MT = ").append(message).append(":\r\n\t");
						debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
						debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
						debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
						debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

						CImageServer.DebugLog.debug(debugStrBldr.toString());
					}
					throw new JPISException(getSMSTypeErrorCode(SMSType), message);
				} catch (HCPException e) {
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType),
							"ISAddDoc_MT/Amazon S3 or HCP",
							" HCPException occured while adding to Amazon S3 or HCP : " + e.getMessage(), false, null,
							e);
					message = "ISAddDoc_MT/"
							+ "Amazon S3 or HCP : HCPException occured while adding to Amazon S3 or HCP : " + e.getMessage();
					if (CImageServer.DebugLog.isDebugEnabled()) {
						StringBuilder debugStrBldr = new StringBuilder();
						debugStrBldr.append("ISAddDoc_MT = ").append(message).append(":\r\n\t");
						debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
						debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
						debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
						debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

						CImageServer.DebugLog.debug(debugStrBldr.toString());
					}
					throw new JPISException(getSMSTypeErrorCode(SMSType), message);
				} finally {
					if (fos != null) {
						fos.close();
					}
					if (headerFile.exists()) {
						headerFile.delete();
					}
					if (CImageServer.DebugLog.isDebugEnabled()) {
						StringBuilder debugStrBldr = new StringBuilder();
						debugStrBldr.append("ISAddDoc_MT = before leaving the finally block:\r\n\t");
						debugStrBldr.append("<VolumeId>").append(VolumeId).append("</VolumeId> ");
						debugStrBldr.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ");
						debugStrBldr.append("<HomeSite>").append(HomeSite).append("</HomeSite> ");
						debugStrBldr.append("<FileName>").append(FileName).append("</FileName>");

						CImageServer.DebugLog.debug(debugStrBldr.toString());
					}

					endtime = System.currentTimeMillis();
					if (CImageServer.ISPACKTIMELOG) {
						String TimeMessage = "Time taken by file: " + FileName + " in ISAddDoc_MT" + "\t\t"
								+ (time2 - time1) + "\t" + (time3 - time2) + "\t" + (time4 - time3) + "\t"
								+ (time5 - time4) + "\t" + (time6 - time5) + "\t" + (time7 - time6) + "\t"
								+ (time8 - time7) + "\t" + (endtime - time8) + "\t" + "Total Time :: "
								+ (endtime - time1);

						CPISGeneral.ErrorLog_MT(0, 0, "AddDocument_MT", TimeMessage,
								false, null);
					}
				}
			}
		} catch (Exception e) {
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(JtsCode, JtsCode, "ISAddDoc_MT/Exception", e.getMessage(), false, null, e);
			message = "ISAddDoc_MT/Exception : " + e.getMessage();

			if (hRemoteSMS != null) {
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
			}

			throw new JPISException(JtsCode, message);
		} catch (Error er) {
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(JtsCode, JtsCode, "ISAddDoc_MT/Error", er.getMessage(), false, null, er);
			message = "ISAddDoc_MT/Error : " + er.getMessage();

			if (hRemoteSMS != null) {
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
			}

			throw new JPISException(JtsCode, message);
		}

	}

	
	protected static void ISGetRemoteDocInFile_MT(JPISIsIndex IsIndex,
			short RemoteSiteId, String RemoteSiteAdd, short RemotePortId,
			int RemoteVolBlockId, final String RemoteVolBlockPath,
			int ReadSize, int DocOffset, String FileName, short OldVolumeId,
			short DiskId, String Version, String CabinetName, short SMSType,JtsImgSrvr JtsIsrvr, int DocIndex, String FileExt, String FileType)throws JPISException
	{
		long time1 = 0;
		long time2 = 0;
		long time3 = 0;
		long time4 = 0;
		long time5 = 0;
		long time6 = 0;
		long endtime = 0;

		time1 = System.currentTimeMillis();

		if (CImageServer.DebugLog.isDebugEnabled()) {
			CImageServer.DebugLog
					.debug("ISGetRemoteDocInFile_MT = After entering ISGetRemoteDocInFile_MT:\r\n"
							+ "\t<VolumeId>"
							+ IsIndex.m_sVolumeId
							+ "</VolumeId> <VolBlockId>"
							+ RemoteVolBlockId
							+ "</VolBlockId> <SiteId>"
							+ RemoteSiteId
							+ "</SiteId> <DocIndex>"
							+ IsIndex.m_nDocIndex + "</DocIndex>");

		}
	     CSMSRqstr hRemoteSMS = new CSMSRqstr();
		FileOutputStream fwriteStream = null;

		String message = null;
		JPDBString ImgFileName  = new JPDBString();
		try
		{
			if (!CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId,
					RemoteVolBlockId, RemoteSiteId, OldVolumeId, DiskId,
					Version, ImgFileName)) {
				CPISGeneral.ErrorLog_MT(3,
						JPIS_ERR_INVALID_PARAM,
						"ISGetRemoteDocInFile_MT",
						"Conversion failed while building Image File name", false,
						null);

				message = "ISGetRemoteDocInFile_MT : Conversion failed while building Image File name";

				throw new JPISException(JPIS_ERR_INVALID_PARAM,
						message);
			}
			 JPDBString SMSLabel=new JPDBString();
			 JPDBString SMSFilePath=new JPDBString();
			 int Stat = CPISGeneral.ProcessSMSPath(RemoteVolBlockPath, SMSLabel, SMSFilePath);
			if (Stat != 0)
			{
				CPISGeneral.ErrorLog_MT(3,
						JPIS_ERR_INVALID_PARAM,
						"ISGetRemoteDocInFile_MT", "Invalid SMS label length",
						false, null);

				message = "ISGetRemoteDocInFile_MT : Invalid SMS label length";

				throw new JPISException(JPIS_ERR_INVALID_PARAM,
						message);
			}
			time2 = System.currentTimeMillis();
			SMSFilePath.value= SMSFilePath.value.concat(ImgFileName.value);
			
			if (SMSType != 2 && SMSType != 3) {
				CSMSFileStruct SMSFile;
				if("V".equals(FileType)||"U".equals(FileType)){
					String strFileName = SMSFilePath.value+"_"+DocIndex+"."+FileExt;
					SMSFile = new CSMSFileStruct();
					SMSFile.SetFileAttributes(strFileName, SMSLabel.value, 196610);
				}else{
					SMSFile = new CSMSFileStruct();
					SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610);
				}
				

				time3 = System.currentTimeMillis();
				if (CImageServer.DebugLog.isDebugEnabled()) {
					CImageServer.DebugLog
							.debug("ISGetRemoteDocInFile_MT = Before ISConnectToRemoteSMS_MT:\r\n"
									+ "\t<VolumeId>"
									+ IsIndex.m_sVolumeId
									+ "</VolumeId> <VolBlockId>"
									+ RemoteVolBlockId
									+ "</VolBlockId> <SiteId>"
									+ RemoteSiteId
									+ "</SiteId> <DocIndex>"
									+ IsIndex.m_nDocIndex + "</DocIndex>");

				}

				ISConnectToRemoteSMS_MT(hRemoteSMS,RemoteSiteAdd, RemotePortId, false, null);
				// creating file to write
				try {
					fwriteStream = new FileOutputStream(FileName);
				} catch (IOException e) {
					CPISGeneral
							.ErrorLog_MT(
									4,
									JPIS_ERR_IO_ERROR,
									"ISGetRemoteDocInFile_MT",
									"Exception occured while creating the file : "
											+ FileName.trim() + " "
											+ e.getMessage(), false, null, e);

					message = "ISGetRemoteDocInFile_MT : Exception occured while creating the file : "
							+ FileName.trim() + " " + e.getMessage();

					throw new JPISException(
							JPIS_ERR_IO_ERROR, message);
				}
				
				
				time4 = System.currentTimeMillis();
				
				if (CImageServer.DebugLog.isDebugEnabled()) {
					CImageServer.DebugLog
							.debug("ISGetRemoteDocInFile_MT = After ISConnectToRemoteSMS_MT:\r\n"
									+ "\t<VolumeId>"
									+ IsIndex.m_sVolumeId
									+ "</VolumeId> <VolBlockId>"
									+ RemoteVolBlockId
									+ "</VolBlockId> <SiteId>"
									+ RemoteSiteId
									+ "</SiteId> <DocIndex>"
									+ IsIndex.m_nDocIndex + "</DocIndex>");

				}
				while (ReadSize >= 634880) {

					byte[] outData = new byte[634880];

					
					SMSFile.m_nOffset = DocOffset;
					SMSFile.m_nSize = 634880;
					try {

						if (CImageServer.DebugLog.isDebugEnabled()) {
							CImageServer.DebugLog
									.debug("ISGetRemoteDocInFile_MT = Before ReadFile:\r\n"
											+ "\t<VolumeId>"
											+ IsIndex.m_sVolumeId
											+ "</VolumeId> <VolBlockId>"
											+ RemoteVolBlockId
											+ "</VolBlockId> <SiteId>"
											+ RemoteSiteId
											+ "</SiteId> <DocIndex>"
											+ IsIndex.m_nDocIndex + "</DocIndex>");

						}
						int SMSStat = hRemoteSMS.ReadFile(SMSFile, outData);
						
						if (SMSStat != 0) {
							if (CImageServer.DebugLog.isDebugEnabled()) {
								CImageServer.DebugLog
										.debug("ISGetRemoteDocInFile_MT = ReadFile failed:\r\n"
												+ "\t<VolumeId>"
												+ IsIndex.m_sVolumeId
												+ "</VolumeId> <VolBlockId>"
												+ RemoteVolBlockId
												+ "</VolBlockId> <SiteId>"
												+ RemoteSiteId
												+ "</SiteId> <DocIndex>"
												+ IsIndex.m_nDocIndex
												+ "</DocIndex> <SMSStat>" + SMSStat
												+ "</SMSStat>");
							}

							String mess = new String(hRemoteSMS.m_errStr);
							ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false,
									null);
							CPISGeneral
									.ErrorLog_MT(
											1,
											SMSStat,
											"ISGetRemoteDocInFile_MT/ReadFile",
											mess, false, null);
			
							try {
								fwriteStream.close();
							} catch (IOException e) {
							}

							message = "ISGetRemoteDocInFile_MT : " + mess;

							throw new JPISException(SMSStat, message);
						}
						if (CImageServer.DebugLog.isDebugEnabled()) {
							CImageServer.DebugLog
									.debug("ISGetRemoteDocInFile_MT = After ReadFile:\r\n"
											+ "\t<VolumeId>"
											+ IsIndex.m_sVolumeId
											+ "</VolumeId> <VolBlockId>"
											+ RemoteVolBlockId
											+ "</VolBlockId> <SiteId>"
											+ RemoteSiteId
											+ "</SiteId> <DocIndex>"
											+ IsIndex.m_nDocIndex + "</DocIndex>");

						}
					} catch (OutOfMemoryError ISExcep) {
						if (CImageServer.DebugLog.isDebugEnabled()) {
							CImageServer.DebugLog
									.debug("ISGetRemoteDocInFile_MT = OutOfMemoryError in ReadFile:\r\n"
											+ "\t<VolumeId>"
											+ IsIndex.m_sVolumeId
											+ "</VolumeId> <VolBlockId>"
											+ RemoteVolBlockId
											+ "</VolBlockId> <SiteId>"
											+ RemoteSiteId
											+ "</SiteId> <DocIndex>"
											+ IsIndex.m_nDocIndex + "</DocIndex>");

						}
						ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
						CPISGeneral
								.ErrorLog_MT(
										3,
										JPIS_ERR_OUT_OF_MEMORY,
										"ISGetRemoteDocInFile_MT",
										"Not enough memory available while reading doc from RemoteSite",
										false, null, ISExcep);

						try { // Closing the file
							if (fwriteStream != null) {
								fwriteStream.close();
							}
						} catch (IOException e) {
						}

						message = "ISGetRemoteDocInFile_MT : Not enough memory available while reading doc from RemoteSite";

						throw new JPISException(
								JPIS_ERR_OUT_OF_MEMORY, message);
					}

					try {
						fwriteStream.write(
								outData,
								0,
								Array.getLength(outData));
						fwriteStream.flush();

						DocOffset = DocOffset + 634880;
						ReadSize = ReadSize - 634880;
					} catch (IOException ISExcep) {

						ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

						CPISGeneral.ErrorLog_MT(4,
								JPIS_ERR_IO_ERROR,
								"ISGetRemoteDocInFile_MT",
								"Exception occured while writing to the file : "
										+ FileName.trim() + " "
										+ ISExcep.getMessage(), false, null,
								ISExcep);

						try { // Closing the file
							fwriteStream.close();
						} catch (IOException e) {
						}

						message = "ISGetRemoteDocInFile_MT : Exception occured while writing to the file : "
								+ FileName.trim() + " " + ISExcep.getMessage();

						throw new JPISException(
								JPIS_ERR_IO_ERROR,
								message);

					} catch (OutOfMemoryError ISExcep) {

						ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

						CPISGeneral
								.ErrorLog_MT(
										3,
										JPIS_ERR_OUT_OF_MEMORY,
										"ISGetRemoteDocInFile_MT",
										"Not enough memory available while preparing doc on local disk",
										false, null, ISExcep);

						try { // Closing the file
							fwriteStream.close();
						} catch (IOException e) {
						}

						message = "ISGetRemoteDocInFile_MT : Not enough memory available while preparing doc on local disk";

						throw new JPISException(
								JPIS_ERR_OUT_OF_MEMORY, message);
					}

				} // End of while loop
				time5 = System.currentTimeMillis();
				if (CImageServer.DebugLog.isDebugEnabled()) {
					CImageServer.DebugLog
							.debug("ISGetRemoteDocInFile_MT = Before ReadFile last chunck:\r\n"
									+ "\t<VolumeId>"
									+ IsIndex.m_sVolumeId
									+ "</VolumeId> <VolBlockId>"
									+ RemoteVolBlockId
									+ "</VolBlockId> <SiteId>"
									+ RemoteSiteId
									+ "</SiteId> <DocIndex>"
									+ IsIndex.m_nDocIndex + "</DocIndex>");

				}
				if (ReadSize > 0 && ReadSize < 634880) {

					byte[] outData = new byte[ReadSize];

					SMSFile.m_nOffset = DocOffset;
					SMSFile.m_nSize = ReadSize;

					try {
						int SMSStat = hRemoteSMS.ReadFile(SMSFile, outData);
						if (SMSStat != 0)
						{
							if (CImageServer.DebugLog.isDebugEnabled()) {
								CImageServer.DebugLog
										.debug("ISGetRemoteDocInFile_MT = ReadFile failed lastchunck:\r\n"
												+ "\t<VolumeId>"
												+ IsIndex.m_sVolumeId
												+ "</VolumeId> <VolBlockId>"
												+ RemoteVolBlockId
												+ "</VolBlockId> <SiteId>"
												+ RemoteSiteId
												+ "</SiteId> <DocIndex>"
												+ IsIndex.m_nDocIndex
												+ "</DocIndex> <SMSStat>" + SMSStat
												+ "</SMSStat>");
							}

							String mess = new String(hRemoteSMS.m_errStr);
							ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false,
									null);
							CPISGeneral
									.ErrorLog_MT(
											1,
											SMSStat,
											"ISGetRemoteDocInFile_MT/ReadFile",
											mess, false, null);	

							fwriteStream.close();

							message = "ISGetRemoteDocInFile_MT :" + mess;

							throw new JPISException(SMSStat, message);
						}
						

						if (CImageServer.DebugLog.isDebugEnabled()) {
							CImageServer.DebugLog
									.debug("ISGetRemoteDocInFile_MT = After ReadFile lastchunck:\r\n"
											+ "\t<VolumeId>"
											+ IsIndex.m_sVolumeId
											+ "</VolumeId> <VolBlockId>"
											+ RemoteVolBlockId
											+ "</VolBlockId> <SiteId>"
											+ RemoteSiteId
											+ "</SiteId> <DocIndex>"
											+ IsIndex.m_nDocIndex + "</DocIndex>");

						}
					} catch (OutOfMemoryError ISExcep) {
						if (CImageServer.DebugLog.isDebugEnabled()) {
							CImageServer.DebugLog
									.debug("ISGetRemoteDocInFile_MT = OutOfMemoryError in ReadFile lastchunck:\r\n"
											+ "\t<VolumeId>"
											+ IsIndex.m_sVolumeId
											+ "</VolumeId> <VolBlockId>"
											+ RemoteVolBlockId
											+ "</VolBlockId> <SiteId>"
											+ RemoteSiteId
											+ "</SiteId> <DocIndex>"
											+ IsIndex.m_nDocIndex + "</DocIndex>");

						}
						ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
						CPISGeneral
								.ErrorLog_MT(
										3,
										JPIS_ERR_OUT_OF_MEMORY,
										"ISGetRemoteDocInFile_MT",
										"Not enough memory available while reading last chunk from SMS",
										false, null, ISExcep);

						try { // Closing the file
							fwriteStream.close();
						} catch (IOException e) {
						}

						message = "ISGetRemoteDocInFile_MT : Not enough memory available while reading last chunk from SMS";

						throw new JPISException(
								JPIS_ERR_OUT_OF_MEMORY,
								message);
					} catch (IOException e) {
						if (CImageServer.DebugLog.isDebugEnabled()) {
							CImageServer.DebugLog
									.debug("ISGetRemoteDocInFile_MT = IOException in ReadFile lastchunck:\r\n"
											+ "\t<VolumeId>"
											+ IsIndex.m_sVolumeId
											+ "</VolumeId> <VolBlockId>"
											+ RemoteVolBlockId
											+ "</VolBlockId> <SiteId>"
											+ RemoteSiteId
											+ "</SiteId> <DocIndex>"
											+ IsIndex.m_nDocIndex + "</DocIndex>");

						}
						ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
						CPISGeneral
								.ErrorLog_MT(
										4,
										JPIS_ERR_IO_ERROR,
										"ISGetRemoteDocInFile_MT",
										"Exception occured while closing the file "
												+ FileName + " "
												+ e.getMessage(), false, null,
										e);

						try { // Closing the file
							fwriteStream.close();
						} catch (IOException e1) {
						}

						message = "ISGetRemoteDocInFile_MT : Exception occured while closing the file "
								+ FileName + " " + e.getMessage();

						throw new JPISException(
								JPIS_ERR_IO_ERROR,
								message);
					}
					try {
						fwriteStream.write(
								outData,
								0,
								Array.getLength(outData));
						fwriteStream.flush();
					} catch (IOException ISExcep) {

						ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

						CPISGeneral.ErrorLog_MT(4,
								JPIS_ERR_IO_ERROR,
								"ISGetRemoteDocInFile_MT",
								"Exception occured while writing to the file : "
										+ FileName.trim() + " "
										+ ISExcep.getMessage(), false, null,
								ISExcep);

						try { // Closing the file
							fwriteStream.close();
						} catch (IOException e) {
						}

						message = "ISGetRemoteDocInFile_MT : Exception occured while writing to the file : "
								+ FileName.trim() + " " + ISExcep.getMessage();

						throw new JPISException(
								JPIS_ERR_IO_ERROR,
								message);

					} catch (OutOfMemoryError ISExcep) {

						ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

						CPISGeneral
								.ErrorLog_MT(
										3,
										JPIS_ERR_OUT_OF_MEMORY,
										"ISGetRemoteDocInFile_MT",
										"Not enough memory available while preparing doc on local disk",
										false, null, ISExcep);

						try { // Closing the file
							fwriteStream.close();
						} catch (IOException e) {
						}

						message = "ISGetRemoteDocInFile_MT : Not enough memory available while preparing doc on local disk";

						throw new JPISException(
								JPIS_ERR_OUT_OF_MEMORY, message);
					}

				} // end of last chunk read
				
				time6 = System.currentTimeMillis();
				if (CImageServer.DebugLog.isDebugEnabled()) {
					CImageServer.DebugLog
							.debug("ISGetRemoteDocInFile_MT = Before ISDisconnectFromRemoteSMS_MT:\r\n"
									+ "\t<VolumeId>"
									+ IsIndex.m_sVolumeId
									+ "</VolumeId> <VolBlockId>"
									+ RemoteVolBlockId
									+ "</VolBlockId> <SiteId>"
									+ RemoteSiteId
									+ "</SiteId> <DocIndex>"
									+ IsIndex.m_nDocIndex + "</DocIndex>");

				}
				try {
					fwriteStream.close();
				} catch (IOException e) {
				}

				ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
				endtime = System.currentTimeMillis();

				if (CImageServer.ISPACKTIMELOG) {
					String TimeMessage = "Time taken for DocOffset: "
							+ DocOffset + " and VolBlockId: "
							+ RemoteVolBlockId + " in "
							+ "ISGetRemoteDocInFile_MT" + "\t\t"
							+ (time2 - time1) + "\t" + (time3 - time2) + "\t"
							+ (time4 - time3) + "\t" + (time5 - time4) + "\t"
							+ (time6 - time5) + "\t" + (endtime - time6)
							+ "\tTotal Time :: " + (endtime - time1);

					CPISGeneral.ErrorLog_MT(0,
							0, "ISGetRemoteDocInFile_MT",
							TimeMessage, false, null);
				}

				if (CImageServer.DebugLog.isDebugEnabled()) {
					CImageServer.DebugLog
							.debug("ISGetRemoteDocInFile_MT = Before returning from ISGetRemoteDocInFile_MT:\r\n"
									+ "\t<VolumeId>"
									+ IsIndex.m_sVolumeId
									+ "</VolumeId> <VolBlockId>"
									+ RemoteVolBlockId
									+ "</VolBlockId> <SiteId>"
									+ RemoteSiteId
									+ "</SiteId> <DocIndex>"
									+ IsIndex.m_nDocIndex + "</DocIndex>");

				}
				return;

			} else {

				/*
				 * Fetching the document from Amazon S3 (SMSType 2)
				 * or HCP (SMSType 3)
				 */
				String smsName = null;
				String folderName = null;

				int pos = SMSLabel.value.indexOf(":", 0);
				if (pos == -1) {
					smsName = SMSLabel.value;
					folderName = "";
				} else {
					smsName = SMSLabel.value.substring(0, pos);
					folderName = SMSLabel.value.substring(pos + 1);
				}

			
				String strFileName = CabinetName + "_" + SMSFilePath.value + "_" + DocOffset;

				InputStream amIS=null;

				try {

					if (SMSType == 2) {

						AmazonS3 objS3 = CImageServer.JPISGetAS3Object(
								CabinetName, RemoteSiteId,JtsIsrvr);
						time3 = System.currentTimeMillis();
						S3Object object = objS3.getObject(smsName,
								folderName + "/" + strFileName);
						
						if (CImageServer.DebugLog.isDebugEnabled()) {
							CImageServer.DebugLog
									.debug("ISGetRemoteDocInFile_MT = After fetching Amazon S3 or HCP object:\r\n"
											+ "\t<VolumeId>"
											+ IsIndex.m_sVolumeId
											+ "</VolumeId> <VolBlockId>"
											+ RemoteVolBlockId
											+ "</VolBlockId> <SiteId>"
											+ RemoteSiteId
											+ "</SiteId> <DocIndex>"
											+ IsIndex.m_nDocIndex
											+ "</DocIndex>");

						}
						
						amIS = object.getObjectContent();
					}

					
					
					else {
						HCPClient hcpClient = CImageServer
								.JPISGetHCPClient(CabinetName, RemoteSiteId,JtsIsrvr);
						time3 = System.currentTimeMillis();
						HCPObject object = hcpClient
								.getObject(smsName, strFileName);

						if (CImageServer.DebugLog.isDebugEnabled()) {
							CImageServer.DebugLog
									.debug("ISGetRemoteDocInFile_MT = After fetching Amazon S3 or HCP object:\r\n"
											+ "\t<VolumeId>"
											+ IsIndex.m_sVolumeId
											+ "</VolumeId> <VolBlockId>"
											+ RemoteVolBlockId
											+ "</VolBlockId> <SiteId>"
											+ RemoteSiteId
											+ "</SiteId> <DocIndex>"
											+ IsIndex.m_nDocIndex
											+ "</DocIndex>");

						}
						amIS = object.getObjectContent();

					}
					time4 = System.currentTimeMillis();
					/*
					 * Writing the document to "FileName" from "amIS"
					 */
					fwriteStream = new FileOutputStream(FileName);

					if (CImageServer.DebugLog.isDebugEnabled()) {
						CImageServer.DebugLog
								.debug("ISGetRemoteDocInFile_MT = Before reading from Amazon S3 or HCP stream:\r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> <VolBlockId>"
										+ RemoteVolBlockId
										+ "</VolBlockId> <SiteId>"
										+ RemoteSiteId
										+ "</SiteId> <DocIndex>"
										+ IsIndex.m_nDocIndex + "</DocIndex>");

					}

					time5 = System.currentTimeMillis();
					
					int BytesToBeRead = ReadSize;
					int chkSize = 634880;
					int bytesRead = 0;
					byte[] outData;
					if (ReadSize < 634880) {
						outData = new byte[ReadSize];
					} else {
						outData = new byte[634880];
					}
					
					while (BytesToBeRead > 0) {
					 if (634880 > BytesToBeRead) {
							chkSize = BytesToBeRead;
						}					
						
						int actualBytesReadFromTheFile = 0;
						actualBytesReadFromTheFile = amIS.read(outData, 0,
								chkSize);

						if (actualBytesReadFromTheFile == -1) {
							message = "ISGetRemoteDocInFile_MT/Amazon S3 or HCP : Read not completed : ";
							CPISGeneral.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									JPIS_ERR_IO_ERROR,
									"ISGetRemoteDocInFile_MT/Amazon S3 or HCP",
									" Read not completed : ", false, null,
									null);
							if (CImageServer.DebugLog.isDebugEnabled()) { 
								CImageServer.DebugLog
										.debug("ISGetRemoteDocInFile_MT = "
												+ message + " :\r\n"
												+ "\t<VolumeId>"
												+ IsIndex.m_sVolumeId
												+ "</VolumeId> <VolBlockId>"
												+ RemoteVolBlockId
												+ "</VolBlockId> <SiteId>"
												+ RemoteSiteId
												+ "</SiteId> <DocIndex>"
												+ IsIndex.m_nDocIndex
												+ "</DocIndex>");

							}

							throw new JPISException(
									JPIS_ERR_IO_ERROR,
									message);
						} else if (actualBytesReadFromTheFile == 0) {
							message = "ISGetRemoteDocInFile_MT/Amazon S3 or HCP : File Read returned 0 bytes : ";
							CPISGeneral.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									JPIS_ERR_IO_ERROR,
									"ISGetRemoteDocInFile_MT/Amazon S3 or HCP",
									" File Read returned 0 bytes : ", false,
									null, null);
							if (CImageServer.DebugLog.isDebugEnabled()) { 
								CImageServer.DebugLog
										.debug("ISGetRemoteDocInFile_MT = "
												+ message + " :\r\n"
												+ "\t<VolumeId>"
												+ IsIndex.m_sVolumeId
												+ "</VolumeId> <VolBlockId>"
												+ RemoteVolBlockId
												+ "</VolBlockId> <SiteId>"
												+ RemoteSiteId
												+ "</SiteId> <DocIndex>"
												+ IsIndex.m_nDocIndex
												+ "</DocIndex>");

							}

						} else {

							fwriteStream.write(outData, 0,
									actualBytesReadFromTheFile);

							BytesToBeRead -= actualBytesReadFromTheFile;
							bytesRead += actualBytesReadFromTheFile;

						}

					}

					if (bytesRead != ReadSize) {
						message = "ISGetRemoteDocInFile_MT/Amazon S3 or HCP : Read not completed : ";
						CPISGeneral.ErrorLog_MT(
								getSMSTypeErrorCode(SMSType),
								JPIS_ERR_IO_ERROR,
								"ISGetRemoteDocInFile_MT/Amazon S3 or HCP",
								" Read not completed : ", false, null, null);
						if (CImageServer.DebugLog.isDebugEnabled()) { 
							CImageServer.DebugLog
									.debug("ISGetRemoteDocInFile_MT = "
											+ message + " :\r\n"
											+ "\t<VolumeId>"
											+ IsIndex.m_sVolumeId
											+ "</VolumeId> <VolBlockId>"
											+ RemoteVolBlockId
											+ "</VolBlockId> <SiteId>"
											+ RemoteSiteId
											+ "</SiteId> <DocIndex>"
											+ IsIndex.m_nDocIndex
											+ "</DocIndex>");

						}

						throw new JPISException(getSMSTypeErrorCode(SMSType),
								message);
					}
					fwriteStream.flush();
					
					time6 = System.currentTimeMillis();
					if (CImageServer.DebugLog.isDebugEnabled()) {
						CImageServer.DebugLog
								.debug("ISGetRemoteDocInFile_MT = After reading from Amazon S3 or HCP stream:\r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> <VolBlockId>"
										+ RemoteVolBlockId
										+ "</VolBlockId> <SiteId>"
										+ RemoteSiteId
										+ "</SiteId> <DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex>");

					}
				} catch (FileNotFoundException e) {

					message = "ISGetRemoteDocInFile_MT/Amazon S3 or HCP : Exception occurred while fetching document from Amazon S3 or HCP : "
							+ e.getMessage();
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									JPIS_ERR_FILE_NOT_FOUND,
									"ISGetRemoteDocInFile_MT/Amazon S3 or HCP",
									"Exception occurred while fetching document from Amazon S3 or HCP : "+ e.getMessage(), false, null, e);

					if (CImageServer.DebugLog.isDebugEnabled()) { 
						CImageServer.DebugLog
								.debug("ISGetRemoteDocInFile_MT = "
										+ message + ":\r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> <VolBlockId>"
										+ RemoteVolBlockId
										+ "</VolBlockId> <SiteId>"
										+ RemoteSiteId
										+ "</SiteId> <DocIndex>"
										+ IsIndex.m_nDocIndex + "</DocIndex>");

					}

					throw new JPISException(getSMSTypeErrorCode(SMSType),
							message);

				} catch (IOException e) {

					message = "ISGetRemoteDocInFile_MT/Amazon S3 or HCP : IOException occurred while fetching document from Amazon S3 or HCP : "
							+ e.getMessage();
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									JPIS_ERR_IO_ERROR,
									"ISGetRemoteDocInFile_MT/Amazon S3 or HCP",
									" IOException occurred while fetching document from Amazon S3 or HCP : "+ e.getMessage(), false, null, e);
					if (CImageServer.DebugLog.isDebugEnabled()) { 
						CImageServer.DebugLog
								.debug("ISGetRemoteDocInFile_MT = "
										+ message + ":\r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> <VolBlockId>"
										+ RemoteVolBlockId
										+ "</VolBlockId> <SiteId>"
										+ RemoteSiteId
										+ "</SiteId> <DocIndex>"
										+ IsIndex.m_nDocIndex + "</DocIndex>");

					}

					throw new JPISException(
							JPIS_ERR_IO_ERROR, message);

				} catch (OutOfMemoryError e) {
					message = "ISGetRemoteDocInFile_MT/Amazon S3 or HCP : OutOfMemoryError occurred while fetching document from Amazon S3 or HCP : "
							+ e.getMessage();
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									JPIS_ERR_OUT_OF_MEMORY,
									"ISGetRemoteDocInFile_MT/Amazon S3 or HCP",
									" OutOfMemoryError occurred while fetching document from Amazon S3 or HCP : "+ e.getMessage(), false, null, e);
					if (CImageServer.DebugLog.isDebugEnabled()) { 
						CImageServer.DebugLog
								.debug("ISGetRemoteDocInFile_MT = "
										+ message + ":\r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> <VolBlockId>"
										+ RemoteVolBlockId
										+ "</VolBlockId> <SiteId>"
										+ RemoteSiteId
										+ "</SiteId> <DocIndex>"
										+ IsIndex.m_nDocIndex + "</DocIndex>");

					}

					throw new JPISException(
							JPIS_ERR_IO_ERROR, message);

				} catch (AmazonServiceException e) {

					message = "ISGetRemoteDocInFile_MT/Amazon S3 or HCP : AmazonServiceException occurred while fetching document from Amazon S3 or HCP : "
							+ e.getMessage();
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									getSMSTypeErrorCode(SMSType),
									"ISGetRemoteDocInFile_MT/Amazon S3 or HCP",
									" AmazonServiceException occurred while fetching document from Amazon S3 or HCP : "+ e.getMessage(), false, null, e);
					if (CImageServer.DebugLog.isDebugEnabled()) { 
						CImageServer.DebugLog
								.debug("ISGetRemoteDocInFile_MT = "
										+ message + ":\r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> <VolBlockId>"
										+ RemoteVolBlockId
										+ "</VolBlockId> <SiteId>"
										+ RemoteSiteId
										+ "</SiteId> <DocIndex>"
										+ IsIndex.m_nDocIndex + "</DocIndex>");

					}

					throw new JPISException(getSMSTypeErrorCode(SMSType),
							message);

				} catch (AmazonClientException e) {

					message = "ISGetRemoteDocInFile_MT/Amazon S3 or HCP : AmazonClientException occurred while fetching document from Amazon S3 or HCP : "
							+ e.getMessage();
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									getSMSTypeErrorCode(SMSType),
									"ISGetRemoteDocInFile_MT/Amazon S3 or HCP",
									" AmazonClientException occurred while fetching document from Amazon S3 or HCP : "+ e.getMessage(), false, null, e);
					if (CImageServer.DebugLog.isDebugEnabled()) { 
						CImageServer.DebugLog
								.debug("ISGetRemoteDocInFile_MT = "
										+ message + ":\r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> <VolBlockId>"
										+ RemoteVolBlockId
										+ "</VolBlockId> <SiteId>"
										+ RemoteSiteId
										+ "</SiteId> <DocIndex>"
										+ IsIndex.m_nDocIndex + "</DocIndex>");

					}

					throw new JPISException(getSMSTypeErrorCode(SMSType),
							message);

				} catch (HCPException e) {

					message = "ISGetRemoteDocInFile_MT/Amazon S3 or HCP : HCPException occurred while fetching document from Amazon S3 or HCP : "
							+ e.getMessage();
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									getSMSTypeErrorCode(SMSType),
									"ISGetRemoteDocInFile_MT/Amazon S3 or HCP",
									" HCPException occurred while fetching document from Amazon S3 or HCP : "+ e.getMessage(), false, null, e);
					if (CImageServer.DebugLog.isDebugEnabled()) { 
						CImageServer.DebugLog
								.debug("ISGetRemoteDocInFile_MT = "
										+ message + ":\r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> <VolBlockId>"
										+ RemoteVolBlockId
										+ "</VolBlockId> <SiteId>"
										+ RemoteSiteId
										+ "</SiteId> <DocIndex>"
										+ IsIndex.m_nDocIndex + "</DocIndex>");

					}

					throw new JPISException(getSMSTypeErrorCode(SMSType),
							message);

				} finally {
					if (amIS != null) {
						amIS.close();
					}
					if (fwriteStream != null) {
						// Closing the outputstream
						fwriteStream.close();

					}
					if (CImageServer.DebugLog.isDebugEnabled()) {
						CImageServer.DebugLog
								.debug("ISGetRemoteDocInFile_MT = before leaving the finally block :\r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> <VolBlockId>"
										+ RemoteVolBlockId
										+ "</VolBlockId> <SiteId>"
										+ RemoteSiteId
										+ "</SiteId> <DocIndex>"
										+ IsIndex.m_nDocIndex + "</DocIndex>");

					}
					endtime = System.currentTimeMillis();

					if (CImageServer.ISPACKTIMELOG) {
						String TimeMessage = "Time taken for DocOffset: "
								+ DocOffset + " and VolBlockId: "
								+ RemoteVolBlockId + " in "
								+ "ISGetRemoteDocInFile_MT" + "\t\t"
								+ (time2 - time1) + "\t" + (time3 - time2)
								+ "\t" + (time4 - time3) + "\t"
								+ (time5 - time4) + "\t" + (time6 - time5)
								+ "\t" + (endtime - time6) + "\tTotal Time :: "
								+ (endtime - time1);

						CPISGeneral.ErrorLog_MT(0,
								0,
								"ISGetRemoteDocInFile_MT", TimeMessage, false,
								null);
					}
				}

			}
		} // end of try block
		catch (Exception e)
		{
			message = "ISGetRemoteDocInFile_MT/Exception : "
					+ e.getMessage();
			int JtsCode = -1000;

			// Logging the error details

			CPISGeneral.ErrorLog_MT(-1000, JtsCode,
					"ISGetRemoteDocInFile_MT/Exception", e.getMessage(), false,
					null, e);

			if (hRemoteSMS != null) {
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
			}

			throw new JPISException(JtsCode, message);

		}
		catch (Error er) {
			message = "ISGetRemoteDocInFile_MT/Error : "
					+ er.getMessage();
			int JtsCode = -1000;

			// Logging the error details

			CPISGeneral.ErrorLog_MT(-1000, JtsCode,
					"ISGetRemoteDocInFile_MT/Error", er.getMessage(), false,
					null, er);

			if (hRemoteSMS != null) {
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
			}

			throw new JPISException(JtsCode, message);
			
		}

	}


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
								   JPIS_ERR_INVALID_PARAM,
								   "ISGetRemoteDocInFile_MT",
								   "Conversion failed while building "
								   + "Image File name",
								    false,
								   null );
	      message = "ISGetRemoteDocInFile_MT : Conversion failed"
						+" while building Image File name";
	      throw( new JPISException(JPIS_ERR_INVALID_PARAM,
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
								   JPIS_ERR_INVALID_PARAM,
								   "ISGetRemoteDocInFile_MT",
								   "Invalid SMS label length",
								    false,
								   null );

	      message = "ISGetRemoteDocInFile_MT : Invalid SMS label length";

	      throw( new JPISException(JPIS_ERR_INVALID_PARAM,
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
					JPIS_ERR_OUT_OF_MEMORY,
				    "ISGetRemoteDocInFile_MT",
				    "Not enough memory available while " + "reading doc from RemoteSite", false,
				    null, ISExcep);
			message = "ISGetRemoteDocInFile_MT : "
				+ "Not enough memory available while reading doc from RemoteSite";
			throw (new JPISException(JPIS_ERR_OUT_OF_MEMORY, message));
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
					JPIS_ERR_IO_ERROR,
				    "ISGetRemoteDocInFile_MT",
					"Exception occured while writing to stream "
					+ ISExcep.getMessage(),	false,
					    null, ISExcep);

			message = "ISGetRemoteDocInFile_MT : "
				+ "Exception occured while writing to stream "
				+ ISExcep.getMessage();
 
			throw (new JPISException(
					JPIS_ERR_IO_ERROR,
					message));
		  }
		  catch (OutOfMemoryError ISExcep) 
		  {
			/* Writing to the file failed. */
			ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
			
			CPISGeneral.ErrorLog_MT( 3,
					JPIS_ERR_OUT_OF_MEMORY,
				    "ISGetRemoteDocInFile_MT",
				    "Not enough memory available while preparing doc on local disk",
						false,
					    null, ISExcep);

			message = "ISGetRemoteDocInFile_MT : "
				+ "Not enough memory available while preparing doc on local disk";
 
			throw (new JPISException(
					JPIS_ERR_OUT_OF_MEMORY,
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
						  			 JPIS_ERR_OUT_OF_MEMORY,
								     "ISGetRemoteDocInFile_MT",
								     "Not enough memory available while "
								     + "reading last chunk from SMS",
										false,
								     null, ISExcep);
		      message = "ISGetRemoteDocInFile_MT : "
								+ "Not enough memory available while "
								+ "reading last chunk from SMS";
		      throw (new JPISException(
						  	JPIS_ERR_OUT_OF_MEMORY,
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
										   JPIS_ERR_IO_ERROR,
										   "ISGetRemoteDocInFile_MT",
										   "Exception occured while writing to the stream "
										   + ISExcep.getMessage(),
											false,
										   null, ISExcep);
	 
					message = "ISGetRemoteDocInFile_MT : "
						 		+ "Exception occured while writing to the stream "
							 	+ ISExcep.getMessage();
					throw (new JPISException(
								JPIS_ERR_IO_ERROR,
							 message));

			 	}
				catch (OutOfMemoryError ISExcep) 
			    {
					  /* Writing to the file failed. */
					  ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
					  
					  CPISGeneral.ErrorLog_MT( 3,
							  JPIS_ERR_OUT_OF_MEMORY,
							    "ISGetRemoteDocInFile_MT",
							    "Not enough memory available while preparing doc on local disk",
									false,
							    null, ISExcep);
					  message = "ISGetRemoteDocInFile_MT : "
						+ "Not enough memory available while preparing doc on local disk";
			 
					  throw (new JPISException(
							  JPIS_ERR_OUT_OF_MEMORY,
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
	    Object objContent = null;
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

	    		S3Object object = objS3.getObject(smsName, folderName + "/" + strFileName);
				  
	    		time4 = System.currentTimeMillis();
	    		objContent = object.getObjectContent();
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
	    		HCPObject object = hcpClient.getObject(smsName, strFileName);
				  
	    		time4 = System.currentTimeMillis();
	    		objContent = object.getObjectContent();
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
  		    	
				actualBytesReadFromTheFile = ((InputStream)objContent).read(outData,0,BytesToRead);
				if(actualBytesReadFromTheFile == -1)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),
				                JPIS_ERR_IO_ERROR,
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
					throw (new JPISException(JPIS_ERR_IO_ERROR,message));
				}
				else if(actualBytesReadFromTheFile == 0)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),
				                JPIS_ERR_IO_ERROR,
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
			                JPIS_ERR_IO_ERROR,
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
		                JPIS_ERR_FILE_NOT_FOUND,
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
		                JPIS_ERR_IO_ERROR,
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
			throw (new JPISException(JPIS_ERR_IO_ERROR,message));
	    }
	    catch(OutOfMemoryError e)
	    {
			CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),
		                JPIS_ERR_OUT_OF_MEMORY,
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
			throw (new JPISException(JPIS_ERR_IO_ERROR,message));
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
	    	if(objContent != null)
	    		((InputStream)objContent).close();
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

		
	/****************************************************************
 	Function Name: - ISCreateIntermediateVolBlock_MT
	Parameters IN: - VolumeId, RepSite, RemoteVolBlockInfo, RemoteSiteAdd,
	PortId, VolBlockId, Version, CabinetName, SMSType, JtsIsrvr
	OUT: - 
	Returns: - void
	Description: - Writes the recovery information of the volume block as an
				   intermediate image file, either to the remote SMS or to
				   Amazon S3 / HCP.
	******************************************************************/
public static void
ISCreateIntermediateVolBlock_MT(short VolumeId,
							 short RepSite,
							 JPISRecoverVolBlock RemoteVolBlockInfo,
							 String RemoteSiteAdd,
							 short PortId,
							 int VolBlockId,
							 String Version,
							 String CabinetName,
							 short SMSType, JtsImgSrvr JtsIsrvr
						)throws JPISException
{

		int Stat = 0;
		String message = null;

		if(CImageServer.DebugLog.isDebugEnabled())
		{
			CImageServer.DebugLog.debug("ISCreateIntermediateVolBlock_MT = " +
										"After entering ISCreateIntermediateVolBlock_MT:\r\n" +
										"\t<VolumeId>" + VolumeId + "</VolumeId>" +
										" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
										" <SiteId>" + RepSite + "</SiteId>");
		}

		CSMSRqstr hRemoteSMS = null;

		try
		{
			/* Build the Intermediate volume block file name */
			JPDBString ImgFileName = new JPDBString();

			if(!(CPISGeneral.BuildImageFileName(VolumeId,VolBlockId,RepSite,(short)0,(short)0,Version,ImgFileName)))
			{
				CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,
									"ISCreateIntermediateVolBlock_MT",
									"Conversion failed while building Image File name",false,null);
				message = "ISCreateIntermediateVolBlock_MT : " + "Conversion failed while building Image File name";
				throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
			}

			JPDBString SMSLabel = new JPDBString();
			JPDBString SMSFilePath = new JPDBString();

			Stat = CPISGeneral.ProcessSMSPath(RemoteVolBlockInfo.m_strDefVolumePath,
						  SMSLabel,
						  SMSFilePath
						 );
			
			if( Stat != 0 )
			{
				CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,
									"ISCreateIntermediateVolBlock_MT",
									"Invalid SMS label length",false,null);
				message = "ISCreateIntermediateVolBlock_MT : " + "Invalid SMS label length";
				throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
			}

			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

			/* Convert the recovery block info into the byte layout written to the file */
			byte[] inData;
			try
			{
				inData = CPISGeneral.ConvertVolBlockInfoToByteArray(RemoteVolBlockInfo,Version);
				if(Array.getLength(inData) != 433)
				{
					CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,
										"ISCreateIntermediateVolBlock_MT/ConvertVolBlockInfoToByteArray",
										"Recovery info data not build properly",false,null);
					message = "ISCreateIntermediateVolBlock_MT/ConvertVolBlockInfoToByteArray : " + "Recovery info data not build properly";
					throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
				}
			}
			catch(IOException ISExcep)
			{
				CPISGeneral.ErrorLog_MT(3,JPIS_ERR_IO_ERROR,
									"ISCreateIntermediateVolBlock_MT/ConvertVolBlockInfoToByteArray",
									"Exception occured while building recovery info data " + ISExcep.getMessage(),false,null,ISExcep);
				message = "ISCreateIntermediateVolBlock_MT/ConvertVolBlockInfoToByteArray : " + "Exception occured while building recovery info data " + ISExcep.getMessage();
				throw new JPISException(JPIS_ERR_IO_ERROR,message);
			}

			if(CImageServer.DebugLog.isDebugEnabled())
			{
				CImageServer.DebugLog.debug("ISCreateIntermediateVolBlock_MT = " +
				"After ConvertVolBlockInfoToByteArray:\r\n" +
				"\t<VolumeId>" + VolumeId + "</VolumeId>" +
				" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
				" <SiteId>" + RepSite + "</SiteId>");
			}

			/* SMS type 2 is Amazon S3, 3 is HCP; anything else goes to the remote SMS */
			if( (SMSType == 2) || (SMSType == 3) )
			{

				int lWriteOffset = 0;

				String strFileName = CabinetName + "_" + SMSFilePath.value + "_" + lWriteOffset;
				File hFile = new File(CImageServer.CacheDir,strFileName);
				FileOutputStream fio = null;
				String smsName = null;
				String folderName = null;
				int pos = SMSLabel.value.indexOf(":", 0);
				if(pos == -1)
				{
				  smsName = SMSLabel.value;
				  folderName = "";
				}
				else
				{
				  smsName = SMSLabel.value.substring(0, pos);
				  folderName = SMSLabel.value.substring(pos+1);
				}
				try
				{
					fio = new FileOutputStream(hFile);

					fio.write(inData);
					fio.flush();

					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug("ISCreateIntermediateVolBlock_MT = " +
						"After writing header to file:\r\n" +
						"\t<VolumeId>" + VolumeId + "</VolumeId>" +
						" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
						" <SiteId>" + RepSite + "</SiteId>");
					}

					if(SMSType == 2)
					{
						AmazonS3 objS3 = CImageServer.JPISGetAS3Object(CabinetName,RepSite,JtsIsrvr);

						if(CImageServer.DebugLog.isDebugEnabled())
						{
							CImageServer.DebugLog.debug("ISCreateIntermediateVolBlock_MT = " +
							"After fetching Amazon S3 or HCP client:\r\n" +
							"\t<VolumeId>" + VolumeId + "</VolumeId>" +
							" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
							" <SiteId>" + RepSite + "</SiteId>");
						}

						objS3.putObject(smsName, folderName +"/"+strFileName, hFile);
					}
					else
					{
						HCPClient hcpClient = CImageServer.JPISGetHCPClient(CabinetName,RepSite,JtsIsrvr);

						if(CImageServer.DebugLog.isDebugEnabled())
						{
							CImageServer.DebugLog.debug("ISCreateIntermediateVolBlock_MT = " +
							"After fetching Amazon S3 or HCP client:\r\n" +
							"\t<VolumeId>" + VolumeId + "</VolumeId>" +
							" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
							" <SiteId>" + RepSite + "</SiteId>");
						}

						hcpClient.putObject(smsName, strFileName, hFile);
					}

					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug("ISCreateIntermediateVolBlock_MT = " +
						"After adding header to Amazon S3 or HCP:\r\n" +
						"\t<VolumeId>" + VolumeId + "</VolumeId>" +
						" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
						" <SiteId>" + RepSite + "</SiteId>");
					}
				}//1st try
				catch(FileNotFoundException e)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),JPIS_ERR_FILE_NOT_FOUND,
									"ISCreateIntermediateVolBlock_MT/Amazon S3 or HCP",
									"Exception occurred while fetching document from Amazon S3 or HCP : " + e.getMessage(),false,null,e);
					message = "ISCreateIntermediateVolBlock_MT/Amazon S3 or HCP : " + "Exception occurred while fetching document from Amazon S3 or HCP : " + e.getMessage();
					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug("ISCreateIntermediateVolBlock_MT = " + message + ":\r\n" +
												"\t<VolumeId>" + VolumeId + "</VolumeId>" +
												" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
												" <SiteId>" + RepSite + "</SiteId>");
					}
					throw new JPISException(getSMSTypeErrorCode(SMSType),message);
				}
				catch(IOException e)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),JPIS_ERR_IO_ERROR,
									"ISCreateIntermediateVolBlock_MT/Amazon S3 or HCP",
									" IOException occurred while fetching document from Amazon S3 or HCP : " + e.getMessage(),false,null,e);
					message = "ISCreateIntermediateVolBlock_MT/Amazon S3 or HCP : " + "IOException occurred while fetching document from Amazon S3 or HCP : " + e.getMessage();
					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug("ISCreateIntermediateVolBlock_MT = " + message + ":\r\n" +
												"\t<VolumeId>" + VolumeId + "</VolumeId>" +
												" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
												" <SiteId>" + RepSite + "</SiteId>");
					}
					throw new JPISException(JPIS_ERR_IO_ERROR,message);
				}
				catch(OutOfMemoryError e)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),JPIS_ERR_OUT_OF_MEMORY,
									"ISCreateIntermediateVolBlock_MT/Amazon S3 or HCP",
									" OutOfMemoryError occurred while fetching document from Amazon S3 or HCP : " + e.getMessage(),false,null,e);
					message = "ISCreateIntermediateVolBlock_MT/Amazon S3 or HCP : " + "OutOfMemoryError occurred while fetching document from Amazon S3 or HCP : " + e.getMessage();
					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug("ISCreateIntermediateVolBlock_MT = " + message + ":\r\n" +
												"\t<VolumeId>" + VolumeId + "</VolumeId>" +
												" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
												" <SiteId>" + RepSite + "</SiteId>");
					}
					throw new JPISException(JPIS_ERR_IO_ERROR,message);
				}
				catch(AmazonServiceException e)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),getSMSTypeErrorCode(SMSType),
										"ISCreateIntermediateVolBlock_MT/Amazon S3 or HCP",
									" AmazonServiceException occurred while fetching document from Amazon S3 or HCP : " + e.getMessage(),false,null,e);
					message = "ISCreateIntermediateVolBlock_MT/Amazon S3 or HCP : " + "AmazonServiceException occurred while fetching document from Amazon S3 or HCP : "  + e.getMessage() ;
					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug("ISCreateIntermediateVolBlock_MT = " + message + ":\r\n" +
												"\t<VolumeId>" + VolumeId + "</VolumeId>" +
												" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
												" <SiteId>" + RepSite + "</SiteId>");
					}
					throw new JPISException(getSMSTypeErrorCode(SMSType),message);		
				}
				catch(AmazonClientException e)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),getSMSTypeErrorCode(SMSType),
										"ISCreateIntermediateVolBlock_MT/Amazon S3 or HCP",
									" AmazonClientException occurred while fetching document from Amazon S3 or HCP : " + e.getMessage(),false,null,e);
					message = "ISCreateIntermediateVolBlock_MT/Amazon S3 or HCP : " +"AmazonClientException occurred while fetching document from Amazon S3 or HCP : "  + e.getMessage() ;
					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug("ISCreateIntermediateVolBlock_MT = " + message + ":\r\n" +
												"\t<VolumeId>" + VolumeId + "</VolumeId>" +
												" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
												" <SiteId>" + RepSite + "</SiteId>");
					}
					throw new JPISException(getSMSTypeErrorCode(SMSType),message);		
				}
				catch(HCPException h)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),getSMSTypeErrorCode(SMSType),
										"ISCreateIntermediateVolBlock_MT/Amazon S3 or HCP",
									" HCPException occurred while fetching document from Amazon S3 or HCP : " + h.getMessage(),false,null,h);
					message = "ISCreateIntermediateVolBlock_MT/Amazon S3 or HCP : " +"HCPException occurred while fetching document from Amazon S3 or HCP : "  + h.getMessage();
					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug("ISCreateIntermediateVolBlock_MT = " + message + ":\r\n" +
												"\t<VolumeId>" + VolumeId + "</VolumeId>" +
												" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
												" <SiteId>" + RepSite + "</SiteId>");
					}
					throw new JPISException(getSMSTypeErrorCode(SMSType),message);		
				}
				finally
				{
					if(fio != null)
						fio.close();

					if(hFile.exists())
						hFile.delete();

					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug("ISCreateIntermediateVolBlock_MT = " +						
						"before leaving the finally block:\r\n" +
						"\t<VolumeId>" + VolumeId + "</VolumeId>" +
						" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
						" <SiteId>" + RepSite + "</SiteId>");
					}
				}

			}//Amazon S3 or HCP
			else
			{
				CSMSFileStruct SMSImgFile = new CSMSFileStruct();

				SMSImgFile.SetAllAttributes(
					    		SMSFilePath.value,
				                SMSLabel.value,
				                65536,
				                0,
								433
						     );

				hRemoteSMS = new CSMSRqstr();
				
				/* Initialize the connection information */
				ISConnectToRemoteSMS_MT(hRemoteSMS,RemoteSiteAdd,PortId,false,null);

				if(CImageServer.DebugLog.isDebugEnabled())
				{
					CImageServer.DebugLog.debug("ISCreateIntermediateVolBlock_MT = " +						
					"After connecting SMS and before writefile:\r\n" +
					"\t<VolumeId>" + VolumeId + "</VolumeId>" +
					" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
					" <SiteId>" + RepSite + "</SiteId>");
				}

				Stat = hRemoteSMS.WriteFile(SMSImgFile,inData);

				if(Stat != 0)
				{
					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug("ISCreateIntermediateVolBlock_MT = " +
						"WriteFile failed:\r\n" +
						"\t<VolumeId>" + VolumeId + "</VolumeId>" +
						" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
						" <SiteId>" + RepSite + "</SiteId>" +
						" <SMSStat>" + Stat + "</SMSStat>");
					}

					switch(Stat)
					{
						case 80:
									/* File already exists: retry with the truncating open mode */
									SMSImgFile.m_nOpenMode = 196609;

									Stat = hRemoteSMS.WriteFile(SMSImgFile,inData);

									/* Check the status of writing to SMS */
									if( Stat != 0 )
									{
										String mess = new String(hRemoteSMS.m_errStr);
										ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
										CPISGeneral.ErrorLog_MT(1,Stat,
															"ISCreateIntermediateVolBlock_MT/WriteFile",
															mess,false,null);
										message = "ISCreateIntermediateVolBlock_MT/WriteFile : " + mess;
										throw new JPISException(Stat,message);
									}
									break;

						default:
									String mess = new String(hRemoteSMS.m_errStr);
									ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
									CPISGeneral.ErrorLog_MT(1,Stat,
														"ISCreateIntermediateVolBlock_MT/WriteFile",
														mess,false,null);
									message = "ISCreateIntermediateVolBlock_MT/WriteFile : "+ mess;
									throw new JPISException(Stat,message);
					}
				}

				if(CImageServer.DebugLog.isDebugEnabled())
				{
					CImageServer.DebugLog.debug("ISCreateIntermediateVolBlock_MT = " +						
					"After writefile:\r\n" +
					"\t<VolumeId>" + VolumeId + "</VolumeId>" +
					" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
					" <SiteId>" + RepSite + "</SiteId>");
				}

				/* Close the SMS connection */
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);

				if(CImageServer.DebugLog.isDebugEnabled())
				{
					CImageServer.DebugLog.debug("ISCreateIntermediateVolBlock_MT = " +						
					"Before returning from ISCreateIntermediateVolBlock_MT:\r\n" +
					"\t<VolumeId>" + VolumeId + "</VolumeId>" +
					" <VolBlockId>" + VolBlockId + "</VolBlockId>" +
					" <SiteId>" + RepSite + "</SiteId>");
				}
		}//Else of Amazon S3 or HCP
	}//try
	catch(Exception e)
	{
		int JtsCode = -1000;

		CPISGeneral.ErrorLog_MT(-1000,JtsCode,
							"ISCreateIntermediateVolBlock_MT/Exception",
							e.getMessage(),false,null,e);
		message = "ISCreateIntermediateVolBlock_MT/Exception : " + e.getMessage() ;
		if(hRemoteSMS != null)
			ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
		throw new JPISException(JtsCode,message);
	}
	catch(Error er)
	{
		int JtsCode = -1000;

		CPISGeneral.ErrorLog_MT(-1000,JtsCode,
							"ISCreateIntermediateVolBlock_MT/Error",
							er.getMessage(),false,null,er);
		message = "ISCreateIntermediateVolBlock_MT/Error : " + er.getMessage() ;
		if(hRemoteSMS != null)
			ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
		throw new JPISException(JtsCode,message);
	}
} /* function ISCreateIntermediateVolBlock_MT ends here */



	public static void ISDeleteVolBlock_MT
					(
					short VolumeId,short HomeSite,int VolBlockId,String VolBlockPath,
					String SiteAdd,short PortId,short OldVolumeId,short DiskId,String Version,
					String  CabinetName, short SMSType,
					JtsImgSrvr JtsIsrvr,JPDBISDoc[] arrISDoc
					) throws JPISException {

		CSMSRqstr		hRemoteSMS			= null;
		String			message				= null;
		JPDBString		ImgFileName			= new JPDBString();
		
		try
		{
			if( CPISGeneral.BuildImageFileName(
				VolumeId,VolBlockId,HomeSite,OldVolumeId,DiskId,Version,ImgFileName) == false) {
				CPISGeneral.ErrorLog_MT(
					3,JPIS_ERR_INVALID_PARAM,"ISDeleteVolBlock_MT/BuildImageFileName",
					"Conversion failed while building Image File Name",false,null
					);
				message = "ISDeleteVolBlock_MT/BuildImageFileName :"+" Conversion failed while building Image File Name";
				throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
			}
			JPDBString	SMSLabel			= new JPDBString();
			JPDBString	SMSFilePath			= new JPDBString();
			int			Stat				= 0;

			if( (Stat=CPISGeneral.ProcessSMSPath(VolBlockPath,SMSLabel,SMSFilePath)) != 0) {
				CPISGeneral.ErrorLog_MT(
					3,JPIS_ERR_INVALID_PARAM,"ISDeleteVolBlock_MT/ProcessSMSPath",
					"Invalid SMS label length",false,null
					);
				message = "ISDeleteVolBlock_MT/ProcessSMSPath :"+" Invalid SMS label length";
				throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
			}
			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
			
			if(SMSType == 2) {
				
				//Iterate over the Objects in Amazon S3 corresponding to the Given Volblock and delete them
				String strFileName=CabinetName+"_"+SMSFilePath.value+"_";
				AmazonS3 objS3=CImageServer.JPISGetAS3Object(CabinetName,HomeSite,JtsIsrvr);
				String smsName=null,folderName=null;

		    	int pos=SMSLabel.value.indexOf(":",0);

		    	if(pos==-1) {
		    		smsName=SMSLabel.value; //smsname means bucket name in amazon s3
		    		folderName="";
		    	}
		    	else {
		    		smsName=SMSLabel.value.substring(0,pos); //take smsname
		    		folderName=SMSLabel.value.substring(pos+1); //take folder name
		    	}
		    	
            	try
            		{
            			ListObjectsRequest listreq=new ListObjectsRequest();
            			listreq.setBucketName(smsName);
            			listreq.setPrefix(folderName+"/"+strFileName);
            			ObjectListing objs = objS3.listObjects(listreq);
            			boolean isTruncated=objs.isTruncated();

            			//Iterate over the keys obtained and delete the corresponding key
            			do {
            				List objLists=objs.getObjectSummaries();
            			    Iterator iter = objLists.iterator();
            			    while(iter.hasNext()) {
            				S3ObjectSummary objSmry = (S3ObjectSummary)iter.next();
           		 			String strKey = objSmry.getKey();
           		 			objS3.deleteObject(smsName,strKey);
            			}
            			isTruncated=objs.isTruncated();
            			if(isTruncated) {
            				objs = objS3.listNextBatchOfObjects(objs);
            			}
            			}
            			while(isTruncated);
            		}
            		catch(AmazonServiceException ase) {
            			CPISGeneral.ErrorLog_MT(
            					getSMSTypeErrorCode(SMSType),getSMSTypeErrorCode(SMSType),"ISDeleteVolBlock_MT/Amazon S3 or HCP",
        						" AmazonServiceException occured while writing recovery info : " + ase.getMessage(),false,null,ase
        						);
        				message = "ISDeleteVolBlock_MT/Amazon S3 or HCP"+" : AmazonServiceException occured while writing recovery info : "+ase.getMessage();
        				throw new JPISException(getSMSTypeErrorCode(SMSType),message);
                    }
                    catch(AmazonClientException ace) {
                            CPISGeneral.ErrorLog_MT(
                                        getSMSTypeErrorCode(SMSType),getSMSTypeErrorCode(SMSType),"ISDeleteVolBlock_MT/Amazon S3 or HCP",
                                        " AmazonClientException occured while writing recovery info : " + ace.getMessage(),false,null,ace
                                        );
                            message = "ISDeleteVolBlock_MT/Amazon S3 or HCP"+" : AmazonClientException occured while writing recovery info : "+ace.getMessage();
                            throw new JPISException(getSMSTypeErrorCode(SMSType),message);
                    }
			}
			
			else { //SMS storage

				CSMSFileStruct	SMSImgFile			= new CSMSFileStruct();

				SMSImgFile.m_sFileName		= new String(SMSFilePath.value);
				SMSImgFile.m_sVolName		= new String(SMSLabel.value);

				hRemoteSMS					= new CSMSRqstr();
				ISConnectToRemoteSMS_MT(hRemoteSMS,SiteAdd,PortId,false,null);
				int SMSStat			= hRemoteSMS.DeleteFile(SMSImgFile);
				if(SMSStat != 0) {
					CPISGeneral.ErrorLog_MT(
						1,SMSStat,"ISDeleteVolBlock_MT/DeleteFile",
						hRemoteSMS.m_errStr,false,null
						);
					message			= "ISDeleteVolBlock_MT/DeleteFile :"+" "+hRemoteSMS.m_errStr;
					ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
					throw new JPISException(SMSStat,message);
				}
				
				for(int j=0;j<arrISDoc.length;j++) {

					SMSImgFile					= new CSMSFileStruct();

					SMSImgFile.m_sFileName		= new String(SMSFilePath.value+"_"+arrISDoc[j].m_nDocIndex);
					SMSImgFile.m_sVolName		= new String(SMSLabel.value);

					SMSStat				= hRemoteSMS.DeleteFile(SMSImgFile);
					if(SMSStat != 0) {
						CPISGeneral.ErrorLog_MT(
							1,SMSStat,"ISDeleteVolBlock_MT/DeleteFile",
							hRemoteSMS.m_errStr,false,null
							);
						message			= "ISDeleteVolBlock_MT/DeleteFile :"+" "+hRemoteSMS.m_errStr;
						ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
						throw new JPISException(SMSStat,message);
					}

					SMSImgFile					= new CSMSFileStruct();

					SMSImgFile.m_sFileName		= new String(SMSFilePath.value+"_"+arrISDoc[j].m_nDocIndex+"."+arrISDoc[j].m_strFileExt);
					SMSImgFile.m_sVolName		= new String(SMSLabel.value);

					SMSStat				= hRemoteSMS.DeleteFile(SMSImgFile);
					if(SMSStat != 0) {
						CPISGeneral.ErrorLog_MT(
							1,SMSStat,"ISDeleteVolBlock_MT/DeleteFile",
							hRemoteSMS.m_errStr,false,null
							);
						message			= "ISDeleteVolBlock_MT/DeleteFile :"+" "+hRemoteSMS.m_errStr;
						ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
						throw new JPISException(SMSStat,message);
					}
				}//end loop for deleting other objects
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
			}
		} //end try
		catch(Exception e) {
			int JtsCode		= -1000;
			CPISGeneral.ErrorLog_MT(
				-1000,JtsCode,"ISDeleteVolBlock_MT/Exception",
				e.getMessage(),false,null,e
				);
			message				= "ISDeleteVolBlock_MT/Exception : "+e.getMessage();
			if(hRemoteSMS != null) {
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
			}
			throw new JPISException(JtsCode,message);
		}
		catch(Error er) {
			int JtsCode		= -1000;
			CPISGeneral.ErrorLog_MT(
				-1000,JtsCode,"ISDeleteVolBlock_MT/Error",
				er.getMessage(),false,null,er
				);
			message				= "ISDeleteVolBlock_MT/Error : "+er.getMessage();
			if(hRemoteSMS != null) {
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
			}
			throw new JPISException(JtsCode,message);
		}
	}

	public static void ISCreateRemoteVolBlock_MT(
				short VolumeId,short RepSite,JPISRecoverVolBlock RemoteVolBlockInfo,String RemoteSiteAdd,
				short PortId,int VolBlockId,String Version,boolean RepLogFlag,RandomAccessFile repLogFile
				) throws JPISException {
		CSMSRqstr			hRemoteSMS			= null;
		String				message				= null;
		JPDBString			ImgFileName			= new JPDBString();

		try
		{
			if( CPISGeneral.BuildImageFileName(
				VolumeId,VolBlockId,RepSite,(short)0,(short)0,Version,ImgFileName) == false) {
				CPISGeneral.ErrorLog_MT(
					3,JPIS_ERR_INVALID_PARAM,"ISCreateRemoteVolBlock_MT/BuildImageFileName",
					"Conversion failed while building Image File Name",RepLogFlag,repLogFile
					);
				message = "ISCreateRemoteVolBlock_MT/BuildImageFileName :"+" Conversion failed while building Image File Name";
				throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
			}
			JPDBString		SMSLabel			= new JPDBString();
			JPDBString		SMSFilePath			= new JPDBString();
			int				Stat				= 0;
			if( (Stat=CPISGeneral.ProcessSMSPath(RemoteVolBlockInfo.m_strDefVolumePath,SMSLabel,SMSFilePath)) != 0) {
				CPISGeneral.ErrorLog_MT(
					3,JPIS_ERR_INVALID_PARAM,"ISCreateRemoteVolBlock_MT/ProcessSMSPath",
					"Invalid SMS label length",RepLogFlag,repLogFile
					);
				message = "ISCreateRemoteVolBlock_MT/ProcessSMSPath :"+" Invalid SMS label length";
				throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
			}

			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

			/**Send the recover volblock to the remote site*/

			short VolBlockHeader=0;
			if(Version.trim().equals("3.0"))
				VolBlockHeader=112;
			else if((Version.trim().equals("3.5")) || (Version.trim().equals("4.0")))
				VolBlockHeader=433;

			if(!Version.trim().equals("2.0")) {

				byte[]		inData	= null;
				try {

					inData			= CPISGeneral.ConvertVolBlockInfoToByteArray(RemoteVolBlockInfo,Version);

					if(Array.getLength(inData) != VolBlockHeader) {
						CPISGeneral.ErrorLog_MT(
							3,JPIS_ERR_INVALID_PARAM,"ISCreateRemoteVolBlock_MT/ConvertVolBlockInfoToByteArray",
							"Recovery info data not build properly",RepLogFlag,repLogFile
							);
						message = "ISCreateRemoteVolBlock_MT/ConvertVolBlockInfoToByteArray :"+" Recovery info data not build properly";
						throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
					}
				}
				catch(IOException ISExcep) {
					CPISGeneral.ErrorLog_MT(
								3,JPIS_ERR_IO_ERROR,"ISCreateRemoteVolBlock_MT/ConvertVolBlockInfoToByteArray",
								"Exception occured while building recovery info " + ISExcep.getMessage(),RepLogFlag,repLogFile,ISExcep
								);
					message = "ISCreateRemoteVolBlock_MT/ConvertVolBlockInfoToByteArray :"
							+" Exception occured while building recovery info "+ISExcep.getMessage();
					throw new JPISException(JPIS_ERR_INVALID_PARAM,message);

				}
				CSMSFileStruct	SMSImgFile			= new CSMSFileStruct();
				SMSImgFile.SetAllAttributes(
					SMSFilePath.value,SMSLabel.value,65536,0,VolBlockHeader
					);

				hRemoteSMS					= new CSMSRqstr();
				ISConnectToRemoteSMS_MT(hRemoteSMS,RemoteSiteAdd,PortId,RepLogFlag,repLogFile);
				int SMSStat			= hRemoteSMS.WriteFile(SMSImgFile,inData);
				if(SMSStat != 0) {
					String mess = new String(hRemoteSMS.m_errStr);
					ISDisconnectFromRemoteSMS(hRemoteSMS);
					CPISGeneral.ErrorLog_MT(
							1,SMSStat,"ISCreateRemoteVolBlock_MT/WriteFile",
							mess,RepLogFlag,repLogFile
							);
					throw new JPISException(SMSStat,"ISCreateRemoteVolBlock_MT/WriteFile : "+mess);
				}

				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,RepLogFlag,repLogFile);
			}
		}
		catch(Exception e) {
			int JtsCode		= -1000;
			CPISGeneral.ErrorLog_MT(
				-1000,JtsCode,"ISCreateRemoteVolBlock_MT/Exception",
				e.getMessage(),false,null,e
				);
			message				= "ISCreateRemoteVolBlock_MT/Exception : "+e.getMessage();
			if(hRemoteSMS != null) {
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
			}
			throw new JPISException(JtsCode,message);
		}
		catch(Error er) {
			int JtsCode		= -1000;
			CPISGeneral.ErrorLog_MT(
				-1000,JtsCode,"ISCreateRemoteVolBlock_MT/Error",
				er.getMessage(),false,null,er
				);
			message				= "ISCreateRemoteVolBlock_MT/Error : "+er.getMessage();
			if(hRemoteSMS != null) {
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
			}
			throw new JPISException(JtsCode,message);
		}
	}

/*
 * The CPISIOInterface class provides an interface to SMS, S3 or HCP functions.
 */

    public static void ISCreateRemoteVolBlock_MT(short VolumeId, short RepSite, JPISRecoverVolBlock RemoteVolBlockInfo,
            String RemoteSiteAdd, short PortId, int VolBlockId, String Version,
            boolean RepLogFlag, RandomAccessFile repLogFile, String CabinetName, short SMSType, JtsImgSrvr JtsIsrvr) throws JPISException {
        CSMSRqstr hRemoteSMS = null;
        String message = null;

        JPDBString ImgFileName = new JPDBString();
        try {
            int Stat = 0;

            if (!CPISGeneral.BuildImageFileName(VolumeId, VolBlockId, RepSite, (short) 0, (short) 0, Version, ImgFileName)) {
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISCreateRemoteVolBlock_MT/BuildImageFileName",
                        "Conversion failed while building Image File Name", RepLogFlag, repLogFile);
                message = "ISCreateRemoteVolBlock_MT/BuildImageFileName : Conversion failed while building Image File Name";
                throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
            }

            JPDBString SMSLabel = new JPDBString();
            JPDBString SMSFilePath = new JPDBString();

            Stat = CPISGeneral.ProcessSMSPath(RemoteVolBlockInfo.m_strDefVolumePath, SMSLabel, SMSFilePath);
            if (Stat != 0) {

                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISCreateRemoteVolBlock_MT/ProcessSMSPath",
                        "Invalid SMS label length", RepLogFlag, repLogFile);
                message = "ISCreateRemoteVolBlock_MT/ProcessSMSPath : Invalid SMS label length";
                throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
            }
            SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

            if (CImageServer.DebugLog.isDebugEnabled()) {
                CImageServer.DebugLog.debug("ISCreateRemoteVolBlock_MT : SMSFilePath.value = " + SMSFilePath.value);
            }

            /* Call WriteFile() function in CSMSRqstr, that writes RemoteVolBlockInfo
             to remote site having IP address RemoteSiteAdd and Port Id PortId.
             */
            /* Convert RemoteVolBlockInfo struct to byte array*/
            short VolBlockHeader = 0;
            if (Version.trim().equals("3.0")) {
                VolBlockHeader = 112;
            } else if (Version.trim().equals("3.5") || Version.trim().equals("4.0")) {
                VolBlockHeader = 433;
            } else if (Version.trim().equals("2.0")) {
                VolBlockHeader = 0;
            }

            if (!Version.trim().equals("2.0")) {
                byte[] inData = null;
                try {
                    inData = CPISGeneral.ConvertVolBlockInfoToByteArray(RemoteVolBlockInfo, Version);
                    if (Array.getLength(inData) != VolBlockHeader) {
                        CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISCreateRemoteVolBlock_MT/ConvertVolBlockInfoToByteArray",
                                "Recovery info data not build properly", RepLogFlag, repLogFile);
                        message = "ISCreateRemoteVolBlock_MT/ConvertVolBlockInfoToByteArray : Recovery info data not build properly";
                        throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
                    }
                } catch (IOException ISExcep) {
                    CPISGeneral.ErrorLog_MT(3, JPIS_ERR_IO_ERROR, "ISCreateRemoteVolBlock_MT/ConvertVolBlockInfoToByteArray",
                            "Exception occured while building recovery info " + ISExcep.getMessage(),
                            RepLogFlag, repLogFile, ISExcep);
                    message = "ISCreateRemoteVolBlock_MT/ConvertVolBlockInfoToByteArray : Exception occured while building recovery info "
                            + ISExcep.getMessage();
                    throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
                }
                if (SMSType == 2 || SMSType == 3) {
                    int lWriteOffset = 0;
                    String strFileName = CabinetName + "_" + SMSFilePath.value + "_" + lWriteOffset;
                    File hFile = new File(CImageServer.CacheDir, strFileName);

                    FileOutputStream fio = new FileOutputStream(hFile);
                    String smsName = null;
                    String folderName = null;
                    int pos = SMSLabel.value.indexOf(":", 0);
                    if (pos == -1) {
                        smsName = SMSLabel.value;
                        folderName = "";
                    } else {
                        smsName = SMSLabel.value.substring(0, pos);
                        folderName = SMSLabel.value.substring(pos + 1);
                    }
                    try {
                        //Write the data to a local file and then to S3 or HCP
                        fio.write(inData);
                        fio.flush();
                        if (SMSType == 2) {
                            AmazonS3 objS3 = CImageServer.JPISGetAS3Object(CabinetName, RepSite, JtsIsrvr);
                            objS3.putObject(smsName, folderName + "/" + strFileName, hFile);
                        } else {
                            HCPClient hcpClient = CImageServer.JPISGetHCPClient(CabinetName, RepSite, JtsIsrvr);
                            hcpClient.putObject(smsName, strFileName, hFile);
                        }                    } catch (FileNotFoundException e) {
                        CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), JPIS_ERR_FILE_NOT_FOUND, "ISCreateRemoteVolBlock_MT/Amazon S3 or HCP", "Exception occured while writing recovery info : " + e.getMessage(), false, null, e);
                        message = "ISCreateRemoteVolBlock_MT/Amazon S3 or HCP : Exception occured while writing recovery info : " + e.getMessage();
                        throw new JPISException(getSMSTypeErrorCode(SMSType), message);
                    } catch (IOException e) {

                        CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), JPIS_ERR_IO_ERROR, "ISCreateRemoteVolBlock_MT/Amazon S3 or HCP", " IOException occured while writing recovery info : " + e.getMessage(), false, null, e);
                        message = "ISCreateRemoteVolBlock_MT/Amazon S3 or HCP : IOException occured while writing recovery info : " + e.getMessage();
                        throw new JPISException(JPIS_ERR_IO_ERROR, message);
                    } catch (AmazonServiceException e) {
                        CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType), "ISCreateRemoteVolBlock_MT/Amazon S3 or HCP", " AmazonServiceException occured while writing recovery info : " + e.getMessage(), false, null, e);
                        message = "ISCreateRemoteVolBlock_MT/Amazon S3 or HCP : AmazonServiceException occured while writing recovery info : " + e.getMessage();
                        throw new JPISException(getSMSTypeErrorCode(SMSType), message);
                    } catch (AmazonClientException e) {
                        CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType), "ISCreateRemoteVolBlock_MT/Amazon S3 or HCP", " AmazonClientException occured while writing recovery info : " + e.getMessage(), false, null, e);
                        message = "ISCreateRemoteVolBlock_MT/Amazon S3 or HCP : AmazonClientException occured while writing recovery info : " + e.getMessage();
                        throw new JPISException(getSMSTypeErrorCode(SMSType), message);
                    } catch (HCPException e) {
                        CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType), "ISCreateRemoteVolBlock_MT/Amazon S3 or HCP", " HCPException occured while writing recovery info : " + e.getMessage(), false, null, e);
                        message = "ISCreateRemoteVolBlock_MT/Amazon S3 or HCP : HCPException occured while writing recovery info : " + e.getMessage();
                        throw new JPISException(getSMSTypeErrorCode(SMSType), message);
                    } finally {
                        //Close the stream and delete the temp file
                        if (fio != null) {
                            fio.close();
                        }
                        if (hFile.exists()) {
                            hFile.delete();
                        }
                    }
                } else {
                    CSMSFileStruct SMSImgFile = new CSMSFileStruct();
                    SMSImgFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value, 0x10000, 0, VolBlockHeader);

                    /* Create the Remote SMS instance */
                    hRemoteSMS = new CSMSRqstr();

                    ISConnectToRemoteSMS_MT(hRemoteSMS, RemoteSiteAdd, PortId, RepLogFlag, repLogFile);
                    int SMSStat = hRemoteSMS.WriteFile(SMSImgFile, inData);
                    if (SMSStat != 0) {
                        String mess = new String(hRemoteSMS.m_errStr);
                        ISDisconnectFromRemoteSMS(hRemoteSMS);

                        CPISGeneral.ErrorLog_MT(1, SMSStat, "ISCreateRemoteVolBlock_MT/WriteFile",
                                mess, RepLogFlag, repLogFile);
                        throw new JPISException(SMSStat, "ISCreateRemoteVolBlock_MT/WriteFile : " + mess);
                    }
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, RepLogFlag, repLogFile);
                }
            }
        } catch (Exception e) {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT(-1000, JtsCode,
                    "ISCreateRemoteVolBlock_MT/Exception", e.getMessage(), false, null, e);
            message = "ISCreateRemoteVolBlock_MT/Exception : " + e.getMessage();

            if (hRemoteSMS != null) {
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
            }
            throw new JPISException(JtsCode, message);
        } catch (Error er) {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT(-1000, JtsCode,
                    "ISCreateRemoteVolBlock_MT/Error", er.getMessage(), false, null, er);
            message = "ISCreateRemoteVolBlock_MT/Error : " + er.getMessage();

            if (hRemoteSMS != null) {
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
            }
            throw new JPISException(JtsCode, message);
        }
    }

    public static void ISMoveVolBlock_MT(short VolumeId, short SiteId, int VolBlockId, String OldVolBlkPath,
            String NewVolBlkPath, String SiteAddress, short PortId, short VolBlockHeader,
            short DiskId, short OldVolumeId, String Version) throws JPISException {
        CSMSRqstr hRemoteSMS = null;
        String message = null;

        JPDBString ImgFileName = new JPDBString();
        try {
            int Stat = 0;

            /* Call MoveFile() function in CSMSRqstr, that moves the Volume Block from the old
             path to the new path on the remote SMS at SiteAddress and port PortId.
             */

            if (!CPISGeneral.BuildImageFileName(VolumeId, VolBlockId, SiteId, OldVolumeId, DiskId, Version, ImgFileName)) {
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISMoveVolBlock_MT /BuildImageFileName",
                        "Conversion failed while building Image File Name", false, null);
                message = "ISMoveVolBlock_MT /BuildImageFileName : Conversion failed while building Image File Name";
                throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
            }

            JPDBString SMSLabel = new JPDBString();
            JPDBString SMSFilePath = new JPDBString();

            Stat = CPISGeneral.ProcessSMSPath(OldVolBlkPath, SMSLabel, SMSFilePath);
            if (Stat != 0) {
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISMoveVolBlock_MT /ProcessSMSPath",
                        "Invalid SMS label length", false, null);
                message = "ISMoveVolBlock_MT /ProcessSMSPath : Invalid SMS label length";
                throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
            }
            SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

            CSMSFileStruct SrcFile = new CSMSFileStruct();
            SrcFile.m_sFileName = new String(SMSFilePath.value);
            SrcFile.m_sVolName = new String(SMSLabel.value);
            SrcFile.m_nOpenMode = 0x08;

            SMSLabel = new JPDBString();
            SMSFilePath = new JPDBString();

            Stat = CPISGeneral.ProcessSMSPath(NewVolBlkPath, SMSLabel, SMSFilePath);
            if (Stat != 0) {
                CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM, "ISMoveVolBlock_MT/ProcessSMSPath",
                        "Invalid SMS label length", false, null);
                message = "ISMoveVolBlock_MT/ProcessSMSPath : Invalid SMS label length";
                throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
            }
            SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

            CSMSFileStruct DestFile = new CSMSFileStruct();
            DestFile.m_sFileName = new String(SMSFilePath.value);
            DestFile.m_sVolName = new String(SMSLabel.value);

            /* Create the Remote SMS instance */
            hRemoteSMS = new CSMSRqstr();
            ISConnectToRemoteSMS(hRemoteSMS, SiteAddress, PortId);

            int SMSStat = hRemoteSMS.MoveFile(SrcFile, DestFile);

            if (SMSStat != 0) {
                CPISGeneral.ErrorLog_MT(1, SMSStat, "ISMoveVolBlock_MT/MoveFile", hRemoteSMS.m_errStr, false, null);
                message = "ISMoveVolBlock_MT/MoveFile: " + hRemoteSMS.m_errStr;
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                throw new JPISException(SMSStat, message);
            }
            ISDisconnectFromRemoteSMS(hRemoteSMS);
        } catch (Exception e) {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT(-1000, JtsCode,
                    "ISMoveVolBlock_MT/Exception", e.getMessage(), false, null, e);
            message = "ISMoveVolBlock_MT/Exception : " + e.getMessage();

            if (hRemoteSMS != null) {
                ISDisconnectFromRemoteSMS(hRemoteSMS);
            }

            throw new JPISException(JtsCode, message);
        } catch (Error er) {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT(-1000, JtsCode,
                    "ISMoveVolBlock_MT/Error", er.getMessage(), false, null, er);
            message = "ISMoveVolBlock_MT/Error : " + er.getMessage();

            if (hRemoteSMS != null) {
                ISDisconnectFromRemoteSMS(hRemoteSMS);
            }

            throw new JPISException(JtsCode, message);
        }
    }

	   
	
	public static void ISRecoverVolBlock_MT(String 				VolBlkFileName,
											String				SiteAddress,
											short				PortId,
											JPISRecoverVolBlock	VolBlkInfo,
											JPISFileParams		Param,
											JPDBString			Label,
											JPDBString			Path)
															throws JPISException
	{
		int Stat,SMSStat;
		String Version ="";
		JPDBString SMSLabel=new JPDBString();
    	JPDBString SMSFilePath =new JPDBString();
    	String message=null;
		CSMSRqstr 	hSMS =	null;
    	try
    	{
    		//Retrieve volume block info
    		Stat = CPISGeneral.ProcessSMSPath(VolBlkFileName,SMSLabel,SMSFilePath);
    		if(Stat!=0)
    		{
    			message = "ISRecoverVolBlock_MT/ProcessSMSPath: Invalid SMS label length";
	    		CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,"ISRecoverVolBlock_MT/ProcessSMSPath",message,false,null);
    			throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
    		}
    		if(SMSLabel.value.length() > 0 )
    		{
    			//Strip the trailing backslash from the file path
    			JPDBString SMSPath = new JPDBString();
    			try
    			{
    				if(SMSFilePath.value.charAt( SMSFilePath.value.length() - 1 )  == '\\' )
    				{
    					char arr[] = SMSFilePath.value.toCharArray();
    					SMSPath.value = new String(arr,0,(SMSFilePath.value.length()-1));
    				}					
    			}
    			catch(StringIndexOutOfBoundsException e)
				{
    				e.printStackTrace();
    		    	message = "ISRecoverVolBlock_MT: Invalid Volume Block File Path. \r\n"+
						"FilePath Format is \"SMS:<LABEL>\\PN00V0VB.SSS\" \r\n"+
						"Where, \r\n"+
						"\t00V -> Volume \r\n"+
						"\t0VB -> VolumeBlock \r\n"+
						"\tSSS -> Site";
    		   		CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,"ISRecoverVolBlock_MT",message,false,null,e);
    		   		throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
				}
    			CSMSFileStruct SMSFile = new CSMSFileStruct();
    			SMSFile.SetAllAttributes(SMSPath.value,SMSLabel.value, 196609,0,438);
    			JPDBInteger lFileSize=new JPDBInteger();
    			byte tempOutData[] = new byte[438];
    			//Connect to SMS
    			hSMS =	new CSMSRqstr();
    			ISConnectToRemoteSMS_MT(hSMS,SiteAddress,PortId,false,null);
    			SMSStat = hSMS.GetFileSize(SMSFile,lFileSize);
        		if (SMSStat != 0 )
        		{
        			message = "ISRecoverVolBlock_MT/GetFileSize: "+hSMS.m_errStr;
    		   		CPISGeneral.ErrorLog_MT(1,SMSStat,"ISRecoverVolBlock_MT/GetFileSize",message,false,null);
    		   		ISDisconnectFromRemoteSMS_MT(hSMS,false,null);
        			throw new JPISException(SMSStat,message);
        		}
        		else
        		{
        			SMSStat = hSMS.ReadFile(SMSFile,tempOutData);
        			if (SMSStat != 0 )
            		{
            			message = "ISRecoverVolBlock_MT/ReadFile: "+hSMS.m_errStr;
        		   		CPISGeneral.ErrorLog_MT(1,SMSStat,"ISRecoverVolBlock_MT/ReadFile",message,false,null);
        		   		ISDisconnectFromRemoteSMS_MT(hSMS,false,null);
            			throw new JPISException(SMSStat,message);
            		}
        			//Determine the version.
        			String temp = new String(tempOutData,0,2);
        			if(temp.equalsIgnoreCase("OM"))
        			{
        				message = "ISRecoverVolBlock_MT: Omnidocs Version 2.0 found on the server";
        		   		CPISGeneral.ErrorLog_MT(3,SMSStat,"ISRecoverVolBlock_MT",message,false,null);
        		   		ISDisconnectFromRemoteSMS_MT(hSMS,false,null);
            			throw new JPISException(3,message);
        			}
        			else
	        		{
	        			if(lFileSize.value < 433)
	        				Version = "3.0";
	        			else if(lFileSize.value == 433)
	        				Version = "3.5";
	        			else
		        		{
			        		//Read the signature that follows the 433-byte header.
			        		String str = new String(tempOutData,0,438);
			        		//If the signature is not ISDOC then V 3.0
			        		if(str.substring(433,438).equalsIgnoreCase("ISDOC"))
			        			Version = "3.5";
			        		else
			        			Version = "3.0";
		        		}
	        		}
        			if(!Version.trim().equals("2.0"))
	        		{
	                	try
	                	{
	                		CPISGeneral.ConvertByteArrayToVolBlockInfo(tempOutData,VolBlkInfo,Version);
	                	}
		                catch(IOException e)
		        		{
		           			message = "ISRecoverVolBlock_MT/ConvertByteArrayToVolBlockInfo: Exception occured while preparing VolBlock info " + e.getMessage();
		        			CPISGeneral.ErrorLog_MT(3,JPIS_ERR_IO_ERROR,"ISRecoverVolBlock_MT/ConvertByteArrayToVolBlockInfo",message,false,null,e);
		        			ISDisconnectFromRemoteSMS_MT(hSMS,false,null);
		        			throw new JPISException(JPIS_ERR_IO_ERROR,message);
		        		}        		
	                	//Extract volumeid,volblk,siteid
	            		char[] volId = new char[3];
	            		char[] blkId = new char[3];
	    	    		char[] siteId = new char[3];
	            		try
	            		{
		            		int len = VolBlkFileName.length()-12;
		            		String ImgFile =  VolBlkFileName.substring(len);
	        	        	volId[0] = ImgFile.charAt(2);
	        	        	volId[1] = ImgFile.charAt(3);
	        	        	volId[2] = ImgFile.charAt(4);
	        	        	blkId[0] = ImgFile.charAt(5);
	        	        	blkId[1] = ImgFile.charAt(6);
	        	        	blkId[2] = ImgFile.charAt(7);
	        	        	siteId[0] = ImgFile.charAt(9);
	        	        	siteId[1] = ImgFile.charAt(10);
	        	        	siteId[2] = ImgFile.charAt(11);
	            		}
	            		catch(StringIndexOutOfBoundsException e)
	            		{
	            			message = e.getMessage();
	                		CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,"ISRecoverVolBlock_MT",message,false,null,e);
	                		ISDisconnectFromRemoteSMS_MT(hSMS,false,null);
	                		throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
	            		}
	            		JPDBShort lVolumeId= new JPDBShort();
	 	        		JPDBInteger lVolBlockId= new JPDBInteger();
	 	        		JPDBShort lSiteId = new JPDBShort();
	 	        		
            			try
	            		{
		            		CPISGeneral.ConvertTo10(new String(volId),lVolumeId);
		        			CPISGeneral.ConvertTo10(new String(blkId),lVolBlockId);
		        			CPISGeneral.ConvertTo10(new String(siteId),lSiteId);
	            		}
	            		catch(ArrayIndexOutOfBoundsException e)
	    				{
	    					message = "Conversion failed while getting index from Image File";
	    					CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,"ISRecoverVolBlock_MT/ConvertTo10",message,false,null,e);
	    					ISDisconnectFromRemoteSMS_MT(hSMS,false,null);
	    					throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
	    				}
	    				//Fill in the values
	    				Param.m_sVolumeId =lVolumeId.value;
		        		Param.m_sVolBlockId = lVolBlockId.value;
		        		Param.m_sSiteId= lSiteId.value;
		        		Param.m_nFileSize = lFileSize.value;
		        		if(Version.equals("3.0"))
		        			Param.m_nDocStart = 112;
		        		else
		        			Param.m_nDocStart = 433;
		        		Label.value= new String(SMSLabel.value);
		        		Path.value = new String(SMSPath.value);
	        		}
        		}
    			ISDisconnectFromRemoteSMS_MT(hSMS,false,null);
    		}
    		else
			{
    			 message = "ISRecoverVolBlock_MT/ProcessSMSPath: Invalid Volume Block File Path. \r\n"+
    					    "FilePath Format is \"SMS:<LABEL>\\PN00V0VB.SSS\" \r\n"+
    					    "Where, \r\n"+
    					    "\t00V -> Volume \r\n"+
    						"\t0VB -> VolumeBlock \r\n"+
    						"\tSSS -> Site";
    			 CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,"ISRecoverVolBlock_MT/ProcessSMSPath",message,false,null);
        		 throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
			}
    	}
    	catch(Exception e)
    	{
    		int JtsCode = -1000;
    		CPISGeneral.ErrorLog_MT(-1000,JtsCode,"ISRecoverVolBlock_MT/Exception",e.getMessage(),false,null,e);
    		message = "ISRecoverVolBlock_MT/Exception : "+ e.getMessage();
    		if(hSMS!= null)
    			ISDisconnectFromRemoteSMS_MT(hSMS,false,null);
    		throw new JPISException(JtsCode,message);
   	   	}
    	catch(Error er)
   	   	{
    		int JtsCode = -1000;
    		CPISGeneral.ErrorLog_MT(-1000,JtsCode,"ISRecoverVolBlock_MT/Error",er.getMessage(),false,null,er);
    		message = "ISRecoverVolBlock_MT/Error : "+ er.getMessage();
    		if(hSMS!= null)
    			ISDisconnectFromRemoteSMS_MT(hSMS,false,null);
    		throw new JPISException(JtsCode,message);
   	   	}
	}

	
	public static void ISGetSMSLabels_MT(short SiteId,
										 String SiteAddress,
										 short PortId,
										 JPDBShort NoOfVol,
										 Vector VolList)
 			throws JPISException
	{
		CSMSRqstr 	hRemoteSMS =	new CSMSRqstr();
		int 	SMSStat;
		String message = null;
		try
		{
			//connect to remote sms
			ISConnectToRemoteSMS_MT(hRemoteSMS,SiteAddress,PortId,false,null);
			SMSStat = hRemoteSMS.GetVolumeList(NoOfVol,VolList);
			if (SMSStat != 0)
			{
				String mess = hRemoteSMS.m_errStr;
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
				CPISGeneral.ErrorLog_MT(1,SMSStat,"ISGetSMSLabels_MT/GetVolumeList",mess,false,null);
				throw new JPISException(SMSStat,mess);
			}
			ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
		}
		catch(Exception e)
	   	{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(-1000,JtsCode,"ISGetSMSLabels_MT/Exception",e.getMessage(),false,null,e);
			message = "ISGetSMSLabels_MT/Exception : "+ e.getMessage();
			if(hRemoteSMS!= null)
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
		   	throw new JPISException(JtsCode,message);
	   	}
	   	catch(Error er)
	   	{
	   		int JtsCode = -1000;
	   		CPISGeneral.ErrorLog_MT(-1000,JtsCode,"ISGetSMSLabels_MT/Error",er.getMessage(),false,null,er);
	   		message = "ISGetSMSLabels_MT/Error : "+ er.getMessage();
	   		if(hRemoteSMS!= null)
		   		ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
		   	throw new JPISException(JtsCode,message);
	   	}
	}

	/**
	 * This overloaded function gets the volume list: bucket names from Amazon S3,
	 * directory names from HCP, or the volume list of the remote SMS otherwise.
	 * @param SiteId
	 * @param SiteAddress
	 * @param PortId
	 * @param NoOfVol
	 * @param VolList
	 * @param CabinetName
	 * @param SMSType
	 * @param JtsIsrvr
	 * @throws JPISException
	 */
	public static void ISGetSMSLabels_MT(short SiteId,String SiteAddress,short PortId,JPDBShort NoOfVol,
			Vector VolList,String CabinetName,short SMSType,JtsImgSrvr JtsIsrvr) throws JPISException
	{
		CSMSRqstr 	hRemoteSMS =	new CSMSRqstr();
		int 	SMSStat;
		String message = null;
		try
		{
			if(SMSType == 2)
			{
				AmazonS3 objS3 = CImageServer.JPISGetAS3Object(CabinetName,SiteId,JtsIsrvr);
				try {
				    for(Bucket bucket : objS3.listBuckets()){
				        SMSVolumeInfo smsinfo = new SMSVolumeInfo();
				        smsinfo.label = bucket.getName();
				        VolList.addElement(smsinfo);
				    }
				}
				catch (com.amazonaws.AmazonServiceException e) {
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),getSMSTypeErrorCode(SMSType),"ISGetSMSLabels_MT/Amazon S3 or HCP",
										" AmazonServiceException occured while fetching bucketlist from Amazon S3 or HCP : "+e.getMessage(),false, null, e);
					message="ISGetSMSLabels_MT/Amazon S3 or HCP : AmazonServiceException occured while fetching bucketlist from Amazon S3 or HCP : "+e.getMessage();
				    throw new JPISException(getSMSTypeErrorCode(SMSType),message);
				}
				catch (com.amazonaws.AmazonClientException e) {
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),getSMSTypeErrorCode(SMSType),"ISGetSMSLabels_MT/Amazon S3 or HCP",
										" AmazonClientException occured while fetching bucketlist from Amazon S3 or HCP : "+e.getMessage(),false, null, e);
					message="ISGetSMSLabels_MT/Amazon S3 or HCP : AmazonClientException occured while fetching bucketlist from Amazon S3 or HCP : "+e.getMessage();
				    throw new JPISException(getSMSTypeErrorCode(SMSType),message);
				} 
			}
			else if(SMSType == 3)
			{
				HCPClient hcpClient = CImageServer.JPISGetHCPClient(CabinetName,SiteId,JtsIsrvr);
				try {
					//We will use folder/directory concept as bucket. So we will have root directory as storage.
					//We will create sub-directories(or buckets) in that root.
					for(String directory : hcpClient.listDirectories()){
				        SMSVolumeInfo smsinfo = new SMSVolumeInfo();
				        smsinfo.label = directory;
				        VolList.addElement(smsinfo);
				    }
				}
				catch (HCPException e) {
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),getSMSTypeErrorCode(SMSType),"ISGetSMSLabels_MT/Amazon S3 or HCP",
										" HCPException occured while fetching bucketlist from Amazon S3 or HCP : "+e.getMessage(),false, null, e);
					message="ISGetSMSLabels_MT/Amazon S3 or HCP : HCPException occured while fetching bucketlist from Amazon S3 or HCP : "+e.getMessage();
				    throw new JPISException(getSMSTypeErrorCode(SMSType),message);
				}
			}
			else
			{
				//connect to remote sms
				ISConnectToRemoteSMS_MT(hRemoteSMS,SiteAddress,PortId,false,null);
				SMSStat = hRemoteSMS.GetVolumeList(NoOfVol,VolList);
				if (SMSStat != 0)
				{
					String mess = hRemoteSMS.m_errStr;
					ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
					CPISGeneral.ErrorLog_MT(1,SMSStat,"ISGetSMSLabels_MT/GetVolumeList",mess,false,null);
					throw new JPISException(SMSStat,mess);
				}
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
			}
		}
		catch(Exception e)
	   	{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(-1000,JtsCode,"ISGetSMSLabels_MT/Exception",e.getMessage(),false,null,e);
			message = "ISGetSMSLabels_MT/Exception : "+ e.getMessage();
			if(hRemoteSMS!= null)
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
		   	throw new JPISException(JtsCode,message);
	   	}
	   	catch(Error er)
	   	{
	   		int JtsCode = -1000;
	   		CPISGeneral.ErrorLog_MT(-1000,JtsCode,"ISGetSMSLabels_MT/Error",er.getMessage(),false,null,er);
	   		message = "ISGetSMSLabels_MT/Error : "+ er.getMessage();
	   		if(hRemoteSMS!= null)
		   		ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
		   	throw new JPISException(JtsCode,message);
	   	}
	}
	
	public static void ISGetMissingFiles_MT(short	SiteId,
									  		String	SiteAddress,
									  		short	PortId,
									  		Vector pnList,
									  		JPDBShort TotalNoOfRecords,
									  		HashMap vFileList)
														throws JPISException
	{
		CSMSRqstr 	hRemoteSMS =	new CSMSRqstr();
		int SMSStat;
		String message = null;
		try
		{
			ISConnectToRemoteSMS_MT(hRemoteSMS,SiteAddress,PortId,false,null);
			SMSStat = hRemoteSMS.GetPNList(pnList,TotalNoOfRecords,vFileList);
			if (SMSStat != 0)
			{
				String mess = hRemoteSMS.m_errStr;
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false, null);
				CPISGeneral.ErrorLog_MT(1,SMSStat,"ISGetMissingFiles_MT/GetPNList",mess,false,null);
				throw new JPISException(SMSStat,mess);
			}
			ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false, null);
		}
		catch(Exception e)
	   	{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(-1000,JtsCode,"ISGetMissingFiles_MT/Exception",e.getMessage(),false,null,e);
			message = "ISGetMissingFiles_MT/Exception : "+ e.getMessage();
			if(hRemoteSMS!= null)
			   ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false, null);
		    throw new JPISException(JtsCode,message);
	   	}
	   	catch(Error er)
	   	{
	   		int JtsCode = -1000;
	   		CPISGeneral.ErrorLog_MT(-1000,JtsCode,"ISGetMissingFiles_MT/Error",er.getMessage(),false,null,er);
	   		message = "ISGetMissingFiles_MT/Error : "+ er.getMessage();
	   		if(hRemoteSMS!= null)
	   			ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false, null);
	   		throw new JPISException(JtsCode,message);
	   	}
	}


    protected static void ISRenameVolume_MT ( short VolumeId,
                                              int VolBlockId,
                                              short SiteId,
                                              String VolBlockPath,
                                              String SiteAddress,
                                              short PortId,
                                              String NewVolumeName,
                                              CSMSRqstr handleToSMS,
                                              String Version,
                                              String CabinetName,
                                              short SMSType,
                                              JtsImgSrvr JtsIsrvr ) throws JPISException
    {
        JPDBString ImgFileName = new JPDBString() ;
        String     message = null;

        try
        {
            if ( !CPISGeneral.BuildImageFileName( VolumeId,
                VolBlockId,
                SiteId,
                (short)0,
                (short)0,
                Version,
                ImgFileName ) )
            {
                CPISGeneral.ErrorLog_MT( 3,
                    JPIS_ERR_INVALID_PARAM,
                    "ISRenameVolume_MT",
                    "Conversion failed while building Image File name",
                    false, null );

                throw new JPISException( JPIS_ERR_INVALID_PARAM,
                    "Conversion failed while building Image File name" );
            }

            JPDBString SMSLabel    = new JPDBString();
            JPDBString SMSFilePath = new JPDBString();

            int Stat = CPISGeneral.ProcessSMSPath( VolBlockPath,
                SMSLabel,
                SMSFilePath ) ;

            if ( Stat !=0 )
            {
                CPISGeneral.ErrorLog_MT( 3,
                    JPIS_ERR_INVALID_PARAM,
                    "ISRenameVolume_MT",
                    "Invalid SMS label length",
                    false, null );

                throw new JPISException( JPIS_ERR_INVALID_PARAM,
                    "Invalid SMS label length" );
            }

            short VolBlockHeader = 0;

            if ( Version.trim().equals( "3.0" ) )
                VolBlockHeader = 112;

            else if ( (Version.trim()).equals( "3.5" ) ||
                (Version.trim()).equals( "4.0" ) )
                VolBlockHeader = 433;

            SMSFilePath.value = SMSFilePath.value.concat( ImgFileName.value );

            if ( SMSType == 2 )
            {
                String strFileName = new StringBuilder( CabinetName ).append( "_" ).append( SMSFilePath.value ).append( "_" ).append( 0 ).toString();
                AmazonS3 objS3		 		= CImageServer.JPISGetAS3Object( CabinetName, SiteId, JtsIsrvr );
                S3ObjectInputStream stream 	= null;
                String smsName				= null;
                String folderName			= null;
                S3Object object	= null;

                int pos = SMSLabel.value.indexOf( ":", 0 );

                if ( -1 == pos ){
                    smsName 	= SMSLabel.value;
                    folderName 	= "";
                }
                else{
                    smsName 	= SMSLabel.value.substring( 0, pos );
                    folderName 	= SMSLabel.value.substring( pos + 1 );
                }

                int offset  	= 0;
                int nBytesRead 	= 0;
                int nBytesToBeRead = 0;
                byte[] outData		= null;

                try
                {
                    object = objS3.getObject( smsName, folderName + "/" + strFileName );

                    stream = object.getObjectContent();
                    outData = new byte[ VolBlockHeader ] ;
                    nBytesToBeRead = VolBlockHeader;
                    while ( nBytesToBeRead > 0 )
                    {
                        nBytesRead = stream.read( outData, offset, nBytesToBeRead );
                        if ( nBytesRead <= 0 )
                            break;
                        offset += nBytesRead;
                        nBytesToBeRead -= nBytesRead;
                    }
                }
                catch( IOException e )
                {
                    CPISGeneral.ErrorLog_MT( getSMSTypeErrorCode( SMSType ) ,
                        JPIS_ERR_IO_ERROR,
                        "ISRenameVolume_MT/Amazon S3 or HCP",
                        " IOException occured while fetching recovery info : " + e.getMessage(),
                        false, null, e );

                    message = "ISRenameVolume_MT/Amazon S3 or HCP : IOException occured while fetching recovery info : " + e.getMessage();
                    throw new JPISException( JPIS_ERR_IO_ERROR, message );
                }
                catch( AmazonServiceException e )
                {
                    CPISGeneral.ErrorLog_MT( getSMSTypeErrorCode( SMSType ),
                        getSMSTypeErrorCode( SMSType ),
                        "ISRenameVolume_MT/Amazon S3 or HCP",
                        " AmazonServiceException occured while fetching recovery info : " + e.getMessage(),
                        false, null, e );

                    message = "ISRenameVolume_MT/Amazon S3 or HCP : AmazonServiceException occured while fetching recovery info : " + e.getMessage();
                    throw new JPISException( getSMSTypeErrorCode( SMSType ), message );
                }
                catch( AmazonClientException e )
                {
                    CPISGeneral.ErrorLog_MT( getSMSTypeErrorCode( SMSType ),
                        getSMSTypeErrorCode( SMSType ),
                        "ISRenameVolume_MT/Amazon S3 or HCP",
                        " AmazonClientException occured while fetching recovery info : " + e.getMessage(),
                        false, null, e );

                    message = "ISRenameVolume_MT/Amazon S3 or HCP : AmazonClientException occured while fetching recovery info : " + e.getMessage();
                    throw new JPISException( getSMSTypeErrorCode( SMSType ), message );
                }
                finally
                {
                    if ( stream != null )
                    {
                        stream.close();
                    }
                }

                /* Prepare recovery data so that it can be written to s3 */
                JPISRecoverVolBlock VolBlkInfo = new JPISRecoverVolBlock();

                try
                {
                    CPISGeneral.ConvertByteArrayToVolBlockInfo( outData,
                        VolBlkInfo,
                        Version ) ;
                }
                catch( java.io.IOException e )
                {
                    CPISGeneral.ErrorLog_MT( 3,
                        JPIS_ERR_IO_ERROR,
                        "ISRenameVolume_MT/ConvertByteArrayToVolBlockInfo",
                        "Exception occured while preparing VolBlock info " + e.getMessage(),
                        false, null, e );

                    throw new JPISException( JPIS_ERR_IO_ERROR,
                        "ISRenameVolume_MT/ConvertByteArrayToVolBlockInfo : Exception occured while preparing VolBlock info " + e.getMessage() );
                }

                VolBlkInfo.m_strVolumeName = new String( NewVolumeName ) ;
                byte [] inData = null ;

                try
                {
                    inData = CPISGeneral.ConvertVolBlockInfoToByteArray( VolBlkInfo, Version );
                    if ( Array.getLength( inData ) != VolBlockHeader )
                    {
                        CPISGeneral.ErrorLog_MT( 3,
                            JPIS_ERR_INVALID_PARAM,
                            "ISRenameVolume_MT/ConvertVolBlockInfoToByteArray",
                            "Recovery info data not build properly",
                            false, null );

                        throw new JPISException( JPIS_ERR_INVALID_PARAM,
                            "ISRenameVolume_MT/ConvertVolBlockInfoToByteArray : Recovery info data not build properly" );
                    }

                }
                catch( IOException ISExcep )
                {
                    CPISGeneral.ErrorLog_MT( 3,
                        JPIS_ERR_IO_ERROR,
                        "ISRenameVolume_MT/ConvertVolBlockInfoToByteArray",
                        "Exception occured while preparing Recovery info data " + ISExcep.getMessage(),
                        false, null, ISExcep );

                    throw new JPISException( JPIS_ERR_IO_ERROR,
                        "ISRenameVolume_MT/ConvertVolBlockInfoToByteArray : Exception occured while preparing Recovery info data " + ISExcep.getMessage() );
                }


                /* Store recovery information to s3*/
                File hFile = new File ( CImageServer.CacheDir, strFileName );
                FileOutputStream fio = null;

                try
                {
                    fio = new FileOutputStream( hFile );
                    fio.write( inData );
                    fio.flush();
                    objS3.putObject( smsName, folderName + "/" + strFileName, hFile );
                }
                catch( FileNotFoundException e )
                {
                    CPISGeneral.ErrorLog_MT( getSMSTypeErrorCode( SMSType ),
                        JPIS_ERR_FILE_NOT_FOUND,
                        "ISRenameVolume_MT/Amazon S3 or HCP",
                        "Exception occured while writing recovery info : " + e.getMessage(),
                        false, null, e );

                    message = "ISRenameVolume_MT/Amazon S3 or HCP : Exception occured while writing recovery info : " + e.getMessage();
                    throw new JPISException( getSMSTypeErrorCode( SMSType ), message );
                }
                catch( IOException e )
                {
                    CPISGeneral.ErrorLog_MT( getSMSTypeErrorCode( SMSType ),
                        JPIS_ERR_IO_ERROR,
                        "ISRenameVolume_MT/Amazon S3 or HCP",
                        " IOException occured while writing recovery info : " + e.getMessage(),
                        false, null, e );

                    message = "ISRenameVolume_MT/Amazon S3 or HCP : IOException occured while writing recovery info : " + e.getMessage();
                    throw new JPISException( JPIS_ERR_IO_ERROR, message );
                }
                catch( AmazonServiceException e )
                {
                    CPISGeneral.ErrorLog_MT( getSMSTypeErrorCode( SMSType ),
                        getSMSTypeErrorCode( SMSType ),
                        "ISRenameVolume_MT/Amazon S3 or HCP",
                        " AmazonServiceException occured while writing recovery info : " + e.getMessage(),
                        false, null, e );

                    message = "ISRenameVolume_MT/Amazon S3 or HCP : AmazonServiceException occured while writing recovery info : " + e.getMessage();
                    throw new JPISException( getSMSTypeErrorCode( SMSType ), message );
                }
                catch( AmazonClientException e )
                {
                    CPISGeneral.ErrorLog_MT( getSMSTypeErrorCode( SMSType ),
                        getSMSTypeErrorCode( SMSType ),
                        "ISRenameVolume_MT/Amazon S3 or HCP",
                        " AmazonClientException occured while writing recovery info : " + e.getMessage(),
                        false, null, e );

                    message = "ISRenameVolume_MT/Amazon S3 or HCP : AmazonClientException occured while writing recovery info : " + e.getMessage();
                    throw new JPISException( getSMSTypeErrorCode( SMSType ), message );
                }
                finally
                {
                    if ( fio != null )
                    {
                        fio.close();
                    }

                    if ( hFile.exists() ){
                        hFile.delete();
                    }
                }
            }
            else if ( SMSType != 3  )
            {
                CSMSFileStruct SMSFile = new CSMSFileStruct();

                SMSFile.SetAllAttributes( SMSFilePath.value,
                    SMSLabel.value,
                    196609,
                    0,
                    VolBlockHeader);

                if( !(Version.trim().equals( "2.0" )) )
                {
                    byte[] outData = new byte[ VolBlockHeader ] ;
                    int SMSStat = handleToSMS.ReadFile( SMSFile, outData );

                    if ( SMSStat !=0 )
                    {
                        CPISGeneral.ErrorLog_MT( 1,
                            SMSStat,
                            "ISRenameVolume_MT/ReadFile",
                            handleToSMS.m_errStr,
                            false, null );

                        throw new JPISException( SMSStat,
                            "ISRenameVolume_MT/ReadFile : " + handleToSMS.m_errStr );
                    }

                    // prepare volblock info
                    JPISRecoverVolBlock VolBlkInfo = new JPISRecoverVolBlock();

                    try
                    {
                        CPISGeneral.ConvertByteArrayToVolBlockInfo( outData,
                            VolBlkInfo ,
                            Version ) ;
                    }
                    catch( java.io.IOException e )
                    {
                        CPISGeneral.ErrorLog_MT( 3,
                            JPIS_ERR_IO_ERROR,
                            "ISRenameVolume_MT/ConvertByteArrayToVolBlockInfo",
                            "Exception occured while preparing VolBlock info " + e.getMessage(),
                            false, null, e );

                        throw new JPISException( JPIS_ERR_IO_ERROR,
                            "ISRenameVolume_MT/ConvertByteArrayToVolBlockInfo : Exception occured while preparing VolBlock info " + e.getMessage() );
                    }


                    VolBlkInfo.m_strVolumeName = new String( NewVolumeName );

                    SMSFile.SetAllAttributes( SMSFilePath.value,
                        SMSLabel.value,
                        196610,
                        0,
                        VolBlockHeader );

                    // build the data to write
                    byte[] inData = null;

                    try
                    {
                        inData = CPISGeneral.ConvertVolBlockInfoToByteArray( VolBlkInfo,
                            Version );

                        if ( Array.getLength( inData ) != VolBlockHeader )
                        {
                            CPISGeneral.ErrorLog_MT( 3,
                                JPIS_ERR_INVALID_PARAM,
                                "ISRenameVolume_MT/ConvertVolBlockInfoToByteArray",
                                "Recovery info data not build properly",
                                false, null );

                            throw new JPISException( JPIS_ERR_INVALID_PARAM,
                                "ISRenameVolume_MT/ConvertVolBlockInfoToByteArray : Recovery info data not build properly" );
                        }
                    }
                    catch( IOException ISExcep )
                    {
                        CPISGeneral.ErrorLog_MT( 3,
                            JPIS_ERR_IO_ERROR,
                            "ISRenameVolume_MT/ConvertVolBlockInfoToByteArray",
                            "Exception occured while preparing Recovery info data " + ISExcep.getMessage(),
                            false, null, ISExcep );

                        throw new JPISException( JPIS_ERR_IO_ERROR,
                            "ISRenameVolume_MT/ConvertVolBlockInfoToByteArray : Exception occured while preparing Recovery info data " + ISExcep.getMessage() );
                    }

                    SMSStat = handleToSMS.WriteFile( SMSFile, inData ) ;

                    if ( SMSStat !=0 )
                    {
                        CPISGeneral.ErrorLog_MT( 1,
                            SMSStat,
                            "ISRenameVolume_MT/WriteFile",
                            handleToSMS.m_errStr,
                            false, null );

                        throw new JPISException( SMSStat,
                            "ISRenameVolume_MT/WriteFile : " + handleToSMS.m_errStr );
                    }
                    //writing of recovery information is over
                }
            }

        }
        catch( Exception e )
        {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT( -1000,
                JtsCode,
                "ISRenameVolume_MT/Exception",
                e.getMessage(),
                false, null, e );
            message = "ISRenameVolume_MT/Exception : " + e.getMessage();
            throw new JPISException( JtsCode, message );
        }
        catch( Error er )
        {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT( -1000,
                JtsCode,
                "ISRenameVolume_MT/Error",
                er.getMessage(),
                false, null, er );
            message = "ISRenameVolume_MT/Error : " + er.getMessage();
            throw new JPISException( JtsCode, message );
        }

    }

    protected static void ISChangeVolBlockSize_MT ( short VolumeId,
                                                    int VolBlockId,
                                                    short SiteId,
                                                    String VolBlockPath,
                                                    String SiteAddress,
                                                    short PortId,
                                                    short NewVolBlockSize,
                                                    CSMSRqstr handleToSMS,
                                                    String Version ) throws JPISException
    {
        JPDBString ImgFileName = new JPDBString() ;
        String     message = null;

        try
        {
            if ( !CPISGeneral.BuildImageFileName( VolumeId,
                VolBlockId,
                SiteId,
                (short)0,
                (short)0,
                Version,
                ImgFileName ) )
            {
                CPISGeneral.ErrorLog_MT( 3,
                    JPIS_ERR_INVALID_PARAM,
                    "ISChangeVolBlockSize_MT",
                    "Conversion failed while building Image File name",
                    false, null );

                throw new JPISException( JPIS_ERR_INVALID_PARAM,
                    "ISChangeVolBlockSize_MT: Conversion failed while building Image File name" );
            }

            JPDBString SMSLabel    = new JPDBString();
            JPDBString SMSFilePath = new JPDBString();

            int Stat = CPISGeneral.ProcessSMSPath( VolBlockPath, SMSLabel, SMSFilePath ) ;

            if ( Stat !=0 )
            {
                CPISGeneral.ErrorLog_MT( 3,
                    JPIS_ERR_INVALID_PARAM,
                    "ISChangeVolBlockSize_MT",
                    "Invalid SMS label length",
                    false, null );

                throw new JPISException( JPIS_ERR_INVALID_PARAM,
                    "ISChangeVolBlockSize_MT: Invalid SMS label length" );
            }

            short VolBlockHeader = 0;

            if (Version.trim().equals( "3.0" ))
                VolBlockHeader = 112;

            else if ((Version.trim()).equals( "3.5" ) ||
                (Version.trim()).equals( "4.0" ))
                VolBlockHeader = 433;

            SMSFilePath.value = SMSFilePath.value.concat( ImgFileName.value );
            CSMSFileStruct SMSFile = new CSMSFileStruct();
            SMSFile.SetAllAttributes( SMSFilePath.value, SMSLabel.value, 196609, 0, VolBlockHeader);

            if ( !( Version.trim().equals( "2.0" ) ) )
            {
                byte[] outData = null;

                //read existing recovery information for specified volblockid
                outData = new byte[ VolBlockHeader ];
                int SMSStat = handleToSMS.ReadFile( SMSFile, outData );

                if ( SMSStat !=0 )
                {
                    CPISGeneral.ErrorLog_MT( 1,
                        SMSStat,
                        "ISChangeVolBlockSize_MT/ReadFile",
                        handleToSMS.m_errStr,
                        false, null );

                    throw new JPISException( SMSStat,
                        "ISChangeVolBlockSize_MT: " + handleToSMS.m_errStr );
                }

                // prepare volblock info
                JPISRecoverVolBlock VolBlkInfo = new JPISRecoverVolBlock() ;

                try
                {
                    CPISGeneral.ConvertByteArrayToVolBlockInfo( outData, VolBlkInfo, Version ) ;
                }
                catch ( java.io.IOException e )
                {
                    CPISGeneral.ErrorLog_MT( 3,
                        JPIS_ERR_IO_ERROR,
                        "ISChangeVolBlockSize_MT/ConvertByteArrayToVolBlockInfo",
                        "Exception occured while preparing VolBlock info " + e.getMessage(),
                        false, null, e );

                    throw new JPISException( JPIS_ERR_IO_ERROR,
                        "ISChangeVolBlockSize_MT/ConvertByteArrayToVolBlockInfo: Exception occured while preparing VolBlock info " + e.getMessage() );
                }

                VolBlkInfo.m_sVolBlockSize = NewVolBlockSize ;

                SMSFile.SetAllAttributes( SMSFilePath.value, SMSLabel.value, 196610, 0, VolBlockHeader );

                // build the data to write
                byte[] inData = null;

                try
                {
                    inData = CPISGeneral.ConvertVolBlockInfoToByteArray(VolBlkInfo, Version);

                    if ( Array.getLength( inData ) !=VolBlockHeader )
                    {
                        CPISGeneral.ErrorLog_MT( 3,
                            JPIS_ERR_INVALID_PARAM,
                            "ISChangeVolBlockSize_MT/ConvertVolBlockInfoToByteArray",
                            "Recovery info data not build properly",
                            false, null );

                        throw new JPISException( JPIS_ERR_INVALID_PARAM,
                            "ISChangeVolBlockSize_MT/ConvertVolBlockInfoToByteArray :Recovery info data not build properly" );
                    }
                }
                catch( IOException ISExcep )
                {
                    CPISGeneral.ErrorLog_MT( 3,
                        JPIS_ERR_IO_ERROR,
                        "ISChangeVolBlockSize_MT",
                        "Exception occured while preparing Recovery info data",
                        false, null, ISExcep );

                    throw new JPISException( JPIS_ERR_IO_ERROR,
                        "ISChangeVolBlockSize_MT :Exception occured while preparing Recovery info data" );
                }


                SMSStat = handleToSMS.WriteFile( SMSFile, inData ) ;

                if ( SMSStat !=0 )
                {
                    CPISGeneral.ErrorLog_MT( 1,
                        SMSStat,
                        "ISChangeVolBlockSize_MT/WriteFile",
                        handleToSMS.m_errStr,
                        false, null );

                    throw new JPISException( SMSStat,
                        "ISChangeVolBlockSize_MT/WriteFile " + handleToSMS.m_errStr );
                }
            }

        }
        catch( Exception e )
        {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT( -1000,
                JtsCode,
                "ISChangeVolBlockSize_MT/Exception",
                e.getMessage(),
                false, null, e );
            message = "ISChangeVolBlockSize_MT/Exception : " + e.getMessage();
            throw new JPISException( JtsCode, message );
        }
        catch( Error er )
        {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT( -1000,
                JtsCode,
                "ISChangeVolBlockSize_MT/Error",
                er.getMessage(),
                false, null, er );
            message = "ISChangeVolBlockSize_MT/Error : " + er.getMessage();
            throw new JPISException( JtsCode, message );
        }

    }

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
		 CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM,
							"ISChangeVolBlockSize_MT",
							"Conversion failed while building Image File name", false, null);
		 throw new JPISException(JPIS_ERR_INVALID_PARAM, "ISChangeVolBlockSize_MT: Conversion failed while building Image File name");
		}
	 JPDBString SMSLabel = new JPDBString();
	 JPDBString SMSFilePath = new JPDBString();
	 int Stat;

	/* SMS label validation */
	Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
	if(Stat != 0)
	{
		CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM,
							"ISChangeVolBlockSize_MT", "Invalid SMS label length", false, null);
		throw new JPISException(JPIS_ERR_INVALID_PARAM, "ISChangeVolBlockSize_MT: Invalid SMS label length");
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
				  S3Object object = objS3.getObject(smsName,folderName + "/" + strFileName);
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
			    		" AmazonServiceException occured while fetching recovery info : " + e.getMessage(), false, null,e);
			     message =  "ISChangeVolBlockSize_MT/Amazon S3 or HCP : AmazonServiceException occured while fetching recovery info : " + e.getMessage(); 
			     throw new JPISException(getSMSTypeErrorCode(SMSType), message);
		    	}//AmazonServiceException
			  catch (AmazonClientException e)
			  {
				  CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType),
						  "ISChangeVolBlockSize_MT/Amazon S3 or HCP", 
						  		" AmazonClientException occured while fetching recovery info : " + e.getMessage(), false, null,e);
				     message =  "ISChangeVolBlockSize_MT/Amazon S3 or HCP : AmazonClientException occured while fetching recovery info : " + e.getMessage(); 
				     throw new JPISException(getSMSTypeErrorCode(SMSType), message);
			  }
			  catch(IOException e)
			  {
				     CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), JPIS_ERR_IO_ERROR,
				  								"ISChangeVolBlockSize_MT/Amazon S3 or HCP", 
				  								" IOException occured while fetching recovery info : " + e.getMessage(), false, null,e); 
				     message =  "ISChangeVolBlockSize_MT/Amazon S3 or HCP : IOException occured while fetching recovery info : " + e.getMessage();
				     throw new JPISException(JPIS_ERR_IO_ERROR,message);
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
						CPISGeneral.ErrorLog_MT(3, JPIS_ERR_IO_ERROR,
								"ISChangeVolBlockSize_MT/ConvertByteArrayToVolBlockInfo",
								"Exception occured while preparing VolBlock info " + e.getMessage(), false, null,e);
						throw new JPISException(JPIS_ERR_IO_ERROR,
								"ISChangeVolBlockSize_MT/ConvertByteArrayToVolBlockInfo: Exception occured while preparing VolBlock info " + e.getMessage());
					 }
					VolBlkInfo.m_sVolBlockSize = NewVolBlockSize;						//we use only size
					byte inData[];
					try
					 {
					  inData = CPISGeneral.ConvertVolBlockInfoToByteArray(VolBlkInfo,Version);
					  if(Array.getLength(inData) != VolBlockHeader)
						{
							CPISGeneral.ErrorLog_MT(3,
								JPIS_ERR_INVALID_PARAM,
								"ISChangeVolBlockSize_MT/ConvertVolBlockInfoToByteArray",
									"Recovery info data not build properly", false, null);
							throw new JPISException(JPIS_ERR_INVALID_PARAM,
								"ISChangeVolBlockSize_MT/ConvertVolBlockInfoToByteArray :Recovery info data not build properly");
						}
					 }
					catch(IOException ISExcep)
					 {
						CPISGeneral.ErrorLog_MT(3, JPIS_ERR_IO_ERROR,
							"ISChangeVolBlockSize_MT",
								"Exception occured while preparing Recovery info data", false, null,ISExcep);
					  throw new JPISException(JPIS_ERR_IO_ERROR,
							"ISChangeVolBlockSize_MT :Exception occured while preparing Recovery info data");
					}//inner catch
				  File hFile = new File(CImageServer.CacheDir,strFileName);
				  FileOutputStream fio = null;
				  try
				  {
				   fio = new FileOutputStream(hFile);
				   fio.write(inData);
				   fio.flush();
				  objS3.putObject(smsName, folderName + "/" + strFileName,hFile);
				  }
				catch(FileNotFoundException e)
				  {
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), JPIS_ERR_FILE_NOT_FOUND,
								"ISChangeVolBlockSize_MT/Amazon S3 or HCP",
								"Exception occured while writing recovery info : " + e.getMessage(), false, null,e);
					message = "ISChangeVolBlockSize_MT/Amazon S3 or HCP : Exception occured while writing recovery info : " + e.getMessage();
					throw new JPISException(getSMSTypeErrorCode(SMSType), message);
				  }//FileNotFoundException
				 catch(IOException e)
				  {
					  CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), JPIS_ERR_IO_ERROR,
								"ISChangeVolBlockSize_MT/Amazon S3 or HCP",
								" IOException occured while writing recovery info : " + e.getMessage(), false, null,e);
					  message = "ISChangeVolBlockSize_MT/Amazon S3 or HCP : IOException occured while writing recovery info : " + e.getMessage();
					  throw new JPISException(JPIS_ERR_IO_ERROR, message);
				  }//IOException
				  catch(AmazonServiceException e)
				  {
					  CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType),
								"ISChangeVolBlockSize_MT/Amazon S3 or HCP",
								" AmazonServiceException occured while writing recovery info : " + e.getMessage(), false, null,e);
					  message = "ISChangeVolBlockSize_MT/Amazon S3 or HCP : AmazonServiceException occured while writing recovery info : " + e.getMessage();
					  throw new JPISException(getSMSTypeErrorCode(SMSType), message);
				  }//AmazonServiceException
				  catch(AmazonClientException e)
				  {
					  CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType),
								"ISChangeVolBlockSize_MT/Amazon S3 or HCP",
								" AmazonClientException occured while writing recovery info : " + e.getMessage(), false, null,e);
					  message = "ISChangeVolBlockSize_MT/Amazon S3 or HCP : AmazonClientException occured while writing recovery info : " + e.getMessage();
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
		CPISGeneral.ErrorLog_MT(3, JPIS_ERR_IO_ERROR,
							"ISChangeVolBlockSize_MT/ConvertByteArrayToVolBlockInfo",
							"Exception occured while preparing VolBlock info "+ e.getMessage(), false, null,e);
		throw new JPISException(JPIS_ERR_IO_ERROR,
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
			JPIS_ERR_INVALID_PARAM, 
	"ISChangeVolBlockSize_MT/ConvertVolBlockInfoToByteArray",
							"Recovery info data not build properly", false, null);
	    throw new JPISException(JPIS_ERR_INVALID_PARAM,
		"ISChangeVolBlockSize_MT/ConvertVolBlockInfoToByteArray :Recovery info data not build properly");
	   }
	 }
	catch(IOException ISExcep)
	 {
		CPISGeneral.ErrorLog_MT(3, JPIS_ERR_IO_ERROR,
						"ISChangeVolBlockSize_MT", 
				"Exception occured while preparing Recovery info data", false, null,ISExcep);
	  throw new JPISException(JPIS_ERR_IO_ERROR,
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
		CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM,
							"ISChangeReplicateType_MT",
							"Conversion failed while building Image File name", false, null);
		throw new JPISException(JPIS_ERR_INVALID_PARAM,
							"ISChangeReplicateType_MT: Conversion failed while building Image File name");
	 }

	 JPDBString SMSLabel = new JPDBString();
	 JPDBString SMSFilePath = new JPDBString();
	 int Stat;

	/* SMS label validation */
	Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
	if(Stat != 0)
	{
		CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM,
							"ISChangeReplicateType_MT", "Invalid SMS label length", false, null);
		throw new JPISException(JPIS_ERR_INVALID_PARAM, "ISChangeReplicateType_MT: Invalid SMS label length");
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
		  		CPISGeneral.ErrorLog_MT(3, JPIS_ERR_IO_ERROR,
							"ISChangeReplicateType_MT/ConvertByteArrayToVolBlockInfo",
							"Exception occured while preparing VolBlock info "+ e.getMessage(), false, null,e);
				throw new JPISException(JPIS_ERR_IO_ERROR,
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
			JPIS_ERR_INVALID_PARAM, 
	"ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray",
							"Recovery info data not build properly", false, null);
	    throw new JPISException(JPIS_ERR_INVALID_PARAM,
		"ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray : Recovery info data not build properly");
	   }
	  }
	  catch(IOException ISExcep)
	   {
		CPISGeneral.ErrorLog_MT(3, JPIS_ERR_IO_ERROR, 
				"ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray", 
				"Exception occured while preparing recovery info data "+ISExcep.getMessage(), false, null,ISExcep);
		throw new JPISException(JPIS_ERR_IO_ERROR,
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
		int nStatus,nErrorCode;
		
		try{		
			if(!CPISGeneral.BuildImageFileName(VolumeId,VolBlockId,VolumeSiteId,(short) 0, (short) 0, strVersion,ImgFileName))
			{
				nErrorCode 		= JPIS_ERR_INVALID_PARAM;
				CPISGeneral.ErrorLog_MT( 3, nErrorCode, "ISChangeReplicateType_MT", "Conversion failed while building Image File name",false,null);	  	
				throw (new JPISException(nErrorCode, "ISChangeReplicateType_MT: Conversion failed while building Image File name"));
			}

			JPDBString sSMSFilePath = new JPDBString();
			nStatus = CPISGeneral.ProcessSMSPath(VolBlockPath,SMSLabelName,sSMSFilePath);
			if(nStatus!=0)
			{
				nErrorCode 		= JPIS_ERR_INVALID_PARAM;
				CPISGeneral.ErrorLog_MT( 3, nErrorCode, "ISChangeReplicateType_MT", "Invalid SMS label length",false,null);	  			  	
				throw (new JPISException(nErrorCode, "ISChangeReplicateType_MT: Invalid SMS label length"));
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
 					nErrorCode = JPIS_ERR_IO_ERROR;
 					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),nErrorCode,"ISChangeReplicateType_MT/Amazon S3 or HCP", 
 							" IOException occured while fetching recovery info : " + e.getMessage(), false, null,e);
 					throw (new JPISException(nErrorCode, "ISChangeReplicateType_MT/Amazon S3 or HCP" + 
 							" : IOException occured while fetching recovery info : " + e.getMessage()));
				} catch (AmazonServiceException e) {
					nErrorCode = getSMSTypeErrorCode(SMSType);
 					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),nErrorCode,"ISChangeReplicateType_MT/Amazon S3 or HCP", 
 							" AmazonServiceException occured while fetching recovery info : " + e.getMessage(), false, null,e);
				throw (new JPISException(nErrorCode, "ISChangeReplicateType_MT/Amazon S3 or HCP" + 
 							" : AmazonServiceException occured while fetching recovery info : " + e.getMessage()));
				} catch (AmazonClientException e) {
					nErrorCode = getSMSTypeErrorCode(SMSType);
 					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),nErrorCode,"ISChangeReplicateType_MT/Amazon S3 or HCP", 
 							" AmazonClientException occured while fetching recovery info : " + e.getMessage(), false, null,e);
				throw (new JPISException(nErrorCode, "ISChangeReplicateType_MT/Amazon S3 or HCP" + 
 							" : AmazonClientException occured while fetching recovery info : " + e.getMessage()));
				} finally {
					// Close the input stream if it was opened.
					if (stream != null) { stream.close(); }   
				}
			
				JPISRecoverVolBlock VolBlkInfo = new JPISRecoverVolBlock();           

				try{
					CPISGeneral.ConvertByteArrayToVolBlockInfo(outData, VolBlkInfo, strVersion);   
				}catch(IOException e){
					nErrorCode = JPIS_ERR_IO_ERROR;
 					CPISGeneral.ErrorLog_MT(3,nErrorCode,"ISChangeReplicateType_MT/ConvertByteArrayToVolBlockInfo", 
 							"Exception occured while preparing VolBlock info "+e.getMessage(), false, null,e);
 					throw (new JPISException(nErrorCode, "ISChangeReplicateType_MT/ConvertByteArrayToVolBlockInfo: "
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
						nErrorCode = JPIS_ERR_INVALID_PARAM;
						CPISGeneral.ErrorLog_MT( 3, nErrorCode, "ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray", "Recovery info data not build properly",false,null);
						throw (new JPISException(nErrorCode, "ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray : Recovery info data not build properly"));
					}	
				} 
				catch (IOException ISExcep) 
				{
					nErrorCode = JPIS_ERR_IO_ERROR;
					CPISGeneral.ErrorLog_MT( 3, nErrorCode, "ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray", "Exception occured while preparing recovery info data "+ISExcep.getMessage(),false,null,ISExcep);
					throw (new JPISException(nErrorCode, "ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray : Exception occured while preparing recovery info data "+ISExcep.getMessage()));
				}
				
				File hFile = new File(CImageServer.CacheDir, strActualAmazonFileName);
				FileOutputStream fio = null;
				
				try {	
					fio = new FileOutputStream(hFile);
					fio.write(inData);
					fio.flush();
					objS3.putObject(strBucketName,strFolderName + "/" + strActualAmazonFileName, hFile);
				} catch(FileNotFoundException e) {
					nErrorCode = JPIS_ERR_FILE_NOT_FOUND;
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), nErrorCode, "ISChangeReplicateType_MT/Amazon S3 or HCP", 
							"Exception occured while writing recovery info : " + e.getMessage(), false, null,e);
					throw (new JPISException(getSMSTypeErrorCode(SMSType), "ISChangeReplicateType_MT/Amazon S3 or HCP" +" : Exception occured while writing recovery info : " + e.getMessage()));
				} catch (IOException e) {
					nErrorCode = JPIS_ERR_IO_ERROR;
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), nErrorCode, "ISChangeReplicateType_MT/Amazon S3 or HCP",
							" IOException occured while writing recovery info : " + e.getMessage(), false, null,e);
					throw (new JPISException(nErrorCode, "ISChangeReplicateType_MT/Amazon S3 or HCP" +" : IOException occured while writing recovery info : " + e.getMessage()));
				} catch (AmazonServiceException e) {
					nErrorCode = getSMSTypeErrorCode(SMSType);
 					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),nErrorCode,"ISChangeReplicateType_MT/Amazon S3 or HCP", 
 							" AmazonServiceException occured while writing recovery info : " + e.getMessage(), false, null,e);
					throw (new JPISException(nErrorCode, "ISChangeReplicateType_MT/Amazon S3 or HCP" + 
 							" : AmazonServiceException occured while writing recovery info : " + e.getMessage()));
				} catch (AmazonClientException e) {
					nErrorCode = getSMSTypeErrorCode(SMSType);
 					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),nErrorCode,"ISChangeReplicateType_MT/Amazon S3 or HCP", 
 							" AmazonClientException occured while writing recovery info : " + e.getMessage(), false, null,e);
					throw (new JPISException(nErrorCode, "ISChangeReplicateType_MT/Amazon S3 or HCP" + 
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
					nErrorCode = JPIS_ERR_IO_ERROR;
 					CPISGeneral.ErrorLog_MT(3,nErrorCode,"ISChangeReplicateType_MT/ConvertByteArrayToVolBlockInfo", 
 							"Exception occured while preparing VolBlock info "+e.getMessage(), false, null,e);
 					throw (new JPISException(nErrorCode, "ISChangeReplicateType_MT/ConvertByteArrayToVolBlockInfo: "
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
						nErrorCode = JPIS_ERR_INVALID_PARAM;
						CPISGeneral.ErrorLog_MT( 3, nErrorCode, "ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray", "Recovery info data not build properly",false,null);
						throw (new JPISException(nErrorCode, "ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray : Recovery info data not build properly"));
					}	
				} 
				catch (IOException ISExcep) 
				{
					nErrorCode = JPIS_ERR_IO_ERROR;
					CPISGeneral.ErrorLog_MT( 3, nErrorCode, "ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray", "Exception occured while preparing recovery info data "+ISExcep.getMessage(),false,null,ISExcep);
					throw (new JPISException(nErrorCode, "ISChangeReplicateType_MT/ConvertVolBlockInfoToByteArray : Exception occured while preparing recovery info data "+ISExcep.getMessage()));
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
			nErrorCode = -1000;
			CPISGeneral.ErrorLog_MT( -1000, nErrorCode, "ISChangeReplicateType_MT/Exception", e.getMessage(),false,null,e);	  	
			throw (new JPISException(nErrorCode, "ISChangeReplicateType_MT/Exception : "+e.getMessage()));
		}catch(Error er){
			nErrorCode = -1000;
			CPISGeneral.ErrorLog_MT( -1000, nErrorCode, "ISChangeReplicateType_MT/Error", er.getMessage(),false,null,er);	  	
			throw (new JPISException(nErrorCode, "ISChangeReplicateType_MT/Error : "+er.getMessage()));
		}	
	}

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
				CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM ,
						"ISCompactVolumeBlock_MT/BuildImageFileName" ,
						"Conversion failed while building Image File Name" , false, null);
			throw new JPISException ( JPIS_ERR_INVALID_PARAM ,"ISCompactVolumeBlock_MT/BuildImageFileName " +
					": Conversion failed while building Image File Name" );
			}
			
			//Resolve the SMS label and file path from the volume block path
			JPDBString SMSFilePath=new JPDBString();
			int Stat = CPISGeneral.ProcessSMSPath(	VolBlockPath, 
					SMSLabel ,
					SMSFilePath) ;
			if( Stat != 0)
			{
				CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM ,
						"ISCompactVolumeBlock_MT/ProcessSMSPath" ,
						"Invalid SMS label length" , false, null);
			throw new JPISException ( JPIS_ERR_INVALID_PARAM ,"ISCompactVolumeBlock_MT/ProcessSMSPath " 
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
				 catch(HCPException he) {
						CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType) , getSMSTypeErrorCode(SMSType),
								"ISCompactVolumeBlock_MT/Amazon S3 or HCP",
								" HCPException occured while compacting volblock : "+he.getMessage() , false, null,he);
						message ="ISCompactVolumeBlock_MT/Amazon S3 or HCP :"+" HCPException occured while compacting volblock : "+he.getMessage();
						throw new JPISException (getSMSTypeErrorCode(SMSType),message);
				 }		
				 catch(Exception e) {
						CPISGeneral.ErrorLog_MT(-6027 , -6027,
								"ISCompactVolumeBlock_MT/HCP",
								" Exception occured while compacting volblock : "+e.getMessage() , false, null,e);
						message ="ISCompactVolumeBlock_MT/HCP :"+" Exception occured while compacting volblock : "+e.getMessage();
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

/**
 * <P>
 * This class defines methods to perform File operations with different
 * SMSServers
 */
	/**
	 * <P>
	 * This method fetches a page of a particular document from the given
	 * volume block, either through the SMS server or, for Amazon S3 and HCP
	 * storage, through a file in the local cache directory. On failure a
	 * JPISException with the appropriate error code is thrown.
	 * 
	 * @param IsIndex
	 *            It contains Document Index information
	 * @param SiteId
	 *            It is site id whose record should be viewed
	 * @param SiteAddress
	 *            Address of the SMS server
	 * @param PortId
	 *            Port of the SMS server
	 * @param [in]VolBlockId
	 *            Volume Block Id
	 * @param [in]VolBlockPath
	 *            Volume Block path
	 * @param [in]DocSize
	 *            Document size
	 * @param [in]DocOffset
	 *            Document offset
	 * @param [in]PageNo
	 *            Page no. to be fetched
	 * @param [out]Buf
	 *            Page content
	 * @param [in]SMSType
	 *            Storage type (2 for Amazon S3, 3 for HCP, otherwise SMS server)
	 * 
	 * @return void
	 * 
	 */

	protected static void ISGetPage_MT(JPISIsIndex IsIndex, short SiteId, String SiteAddress,
			short PortId, int VolBlockId, String VolBlockPath, int DocSize, int DocOffset, int PageNo, ByteArrayOutputStream Buf
			, short OldVolumeId, short DiskId, String Version, String CabinetName, short SMSType, JtsImgSrvr JtsIsrvr)
			throws JPISException
	{
		long time1 = 0, time2 = 0, time3 = 0, time4 = 0, time5 = 0, time6 = 0, time7 = 0, endtime = 0;
		time1 = System.currentTimeMillis();
		
		if(CImageServer.DebugLog.isDebugEnabled())
		{			
			CImageServer.DebugLog.debug("ISGetPage_MT = After entering ISGetPage_MT:" + "\r\n\t"
			+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
			+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
			+ "<SiteId>" + SiteId + "</SiteId> "
			+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
			+ "<PageNo>" + PageNo + "</PageNo>");
		}
		
		String message = null;
		JPDBString ImgFileName = new JPDBString();
		CSMSRqstr handleToSMS = null;
		try
		{
			if ( !CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId, VolBlockId, SiteId, OldVolumeId, DiskId, Version, ImgFileName))
			{
				CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM,
						"ISGetPage_MT/BuildImageFileName",
						"Conversion failed while building Image File Name",
						false, null);
				message = "ISGetPage_MT/BuildImageFileName : Conversion failed while building Image File Name";
				throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
			}
			JPDBString SMSLabel = new JPDBString();
			JPDBString SMSFilePath = new JPDBString();
			int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath,SMSLabel, SMSFilePath);
			if(Stat != 0)
			{
				CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM,
						"ISGetPage_MT/ProcessSMSPath",
						"Invalid SMS label length", false,
						null);
				message = "ISGetPage_MT/ProcessSMSPath : Invalid SMS label length";
				throw new JPISException(JPIS_ERR_INVALID_PARAM, message);
			}
	
			time2 = System.currentTimeMillis();
			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
			
			// Amazon S3 (2) and HCP (3) are read through a file in the local cache directory
			if(SMSType == 2 || SMSType == 3)
			{
				String strFileName = new StringBuilder(CabinetName)
						.append("_").append(SMSFilePath.value)
						.append("_").append(DocOffset).toString();
				File tempFile = new File(CImageServer.CacheDir, strFileName);

		    	FileOutputStream fwriteStream = null;
		    	
		    	Object objContent = null;
		    	CountDownLatch latch = null;
		    	boolean removeLatch = false;
		    	
		    	String smsName = null;
		    	String folderName = null;
		    	
		    	
				int pos = SMSLabel.value.indexOf(":", 0);
				
				if (pos == -1) {
					smsName = SMSLabel.value;
					folderName = "";
				}
				else {
					smsName = SMSLabel.value.substring(0, pos);
					folderName = SMSLabel.value.substring(pos + 1);
				}
		    	
				try
				{
					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug("ISGetPage_MT = Before checking for file existence in local cache dir : " + "\r\n\t"
									+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
									+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
									+ "<SiteId>" + SiteId + "</SiteId> "
									+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
									+ "<PageNo>" + PageNo + "</PageNo>");
					}
					
					if(!tempFile.exists() || tempFile.length() != DocSize)
					{
						latch = CImageServer.mapReadLock.get(strFileName);
						
						if(latch == null)
						{
							if(CImageServer.DebugLog.isDebugEnabled())
							{
								CImageServer.DebugLog.debug("ISGetPage_MT = adding latch to map : " + "\r\n\t"
											+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
											+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
											+ "<SiteId>" + SiteId + "</SiteId> "
											+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
											+ "<PageNo>" + PageNo + "</PageNo>");
							}
							
							latch = new CountDownLatch(1);
							
							CImageServer.mapReadLock.put(strFileName, latch);
							removeLatch = true;
							
							if(!CImageServer.cachePageDocs) {
								Integer counter = (Integer) CImageServer.PageMap.get(strFileName);
								if(counter == null) {
									counter = new Integer(1);
								}
								else {
									counter = new Integer(counter.intValue()+1);
								}
								CImageServer.PageMap.put(strFileName, counter);
							}
							
							if (SMSType == 2)
				        	{
								AmazonS3 objS3 = CImageServer.JPISGetAS3Object(CabinetName, SiteId, JtsIsrvr);
								
								time3 = System.currentTimeMillis();
								
								if(CImageServer.DebugLog.isDebugEnabled())
								{
									CImageServer.DebugLog.debug("ISGetPage_MT = After fetching Amazon S3 or HCP client : " + "\r\n\t"
												+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
												+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
												+ "<SiteId>" + SiteId + "</SiteId> "
												+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
												+ "<PageNo>" + PageNo + "</PageNo>");
								}
				        		
								S3Object object = objS3.getObject(smsName, folderName+"/"+strFileName);
								
								time4 = System.currentTimeMillis();
								
								objContent = object.getObjectContent();
				        	}
							else
				        	{
								HCPClient hcpClient = CImageServer.JPISGetHCPClient(CabinetName, SiteId, JtsIsrvr);
								
								time3 = System.currentTimeMillis();
								
								if(CImageServer.DebugLog.isDebugEnabled())
								{
									CImageServer.DebugLog.debug("ISGetPage_MT = After fetching Amazon S3 or HCP client : " + "\r\n\t"
												+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
												+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
												+ "<SiteId>" + SiteId + "</SiteId> "
												+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
												+ "<PageNo>" + PageNo + "</PageNo>");
								}
								
								HCPObject object = hcpClient.getObject(smsName, strFileName);
								
								time4 = System.currentTimeMillis();
								
								objContent = object.getObjectContent();
				        	}
							
							fwriteStream = new FileOutputStream(tempFile);
			    
							int BytesToBeRead = DocSize, chkSize = 634880, bytesRead = 0;
							byte[] outData ;
							if(DocSize < 634880)
								outData = new byte[DocSize];
							else
								outData = new byte[634880];
							
							if(CImageServer.DebugLog.isDebugEnabled())
							{
								CImageServer.DebugLog.debug("ISGetPage_MT = before fetching from Amazon S3 or HCP stream : " + "\r\n\t"
											+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
											+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
											+ "<SiteId>" + SiteId + "</SiteId> "
											+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
											+ "<PageNo>" + PageNo + "</PageNo>");
							}
							
							while(BytesToBeRead > 0)
							{
								if(634880 > BytesToBeRead)
									chkSize = BytesToBeRead;
						
								int actualBytesReadFromTheFile = 0;
								actualBytesReadFromTheFile = ((InputStream) objContent).read(outData, 0, chkSize);
				
								if(actualBytesReadFromTheFile == -1)
								{
									CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), JPIS_ERR_IO_ERROR,
											"ISGetPage_MT/Amazon S3 or HCP", " Read not completed : ",
											false, null, null);
									message = "ISGetPage_MT/Amazon S3 or HCP : Read not completed : ";
									
									if(CImageServer.DebugLog.isDebugEnabled())
									{
										CImageServer.DebugLog.debug("ISGetPage_MT = "
													+ message + " : " + "\r\n\t"
													+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
													+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
													+ "<SiteId>" + SiteId + "</SiteId> "
													+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
													+ "<PageNo>" + PageNo + "</PageNo>");
									}
									
									throw new JPISException(JPIS_ERR_IO_ERROR, message);
								}
								else if(actualBytesReadFromTheFile == 0)
								{
									CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), JPIS_ERR_IO_ERROR,
											"ISGetPage_MT/Amazon S3 or HCP", " File Read returned 0 bytes : ",
											false, null, null);
									message = "ISGetPage_MT/Amazon S3 or HCP : File Read returned 0 bytes : ";
									
									if(CImageServer.DebugLog.isDebugEnabled())
									{
										CImageServer.DebugLog.debug("ISGetPage_MT = "
													+ message + " : " + "\r\n\t"
													+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
													+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
													+ "<SiteId>" + SiteId + "</SiteId> "
													+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
													+ "<PageNo>" + PageNo + "</PageNo>");
									}
								}
								else
								{
									fwriteStream.write(outData,0,actualBytesReadFromTheFile);
									BytesToBeRead -= actualBytesReadFromTheFile;
									bytesRead += actualBytesReadFromTheFile;
								}
							}
							
							if(bytesRead != DocSize){
								CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), JPIS_ERR_IO_ERROR,
										"ISGetPage_MT/Amazon S3 or HCP", " Read not completed : ",
										false, null, null);
								message = "ISGetPage_MT/Amazon S3 or HCP : Read not completed : ";
								
								if(CImageServer.DebugLog.isDebugEnabled())
								{
									CImageServer.DebugLog.debug("ISGetPage_MT = "
												+ message + " : " + "\r\n\t"
												+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
												+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
												+ "<SiteId>" + SiteId + "</SiteId> "
												+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
												+ "<PageNo>" + PageNo + "</PageNo>");
								}
								
								throw new JPISException(getSMSTypeErrorCode(SMSType), message);
							}
							
							time5 = System.currentTimeMillis();
							
							fwriteStream.flush();
							
							if(CImageServer.DebugLog.isDebugEnabled())
							{
								CImageServer.DebugLog.debug("ISGetPage_MT = After fetching from Amazon S3 or HCP client : " + "\r\n\t"
											+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
											+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
											+ "<SiteId>" + SiteId + "</SiteId> "
											+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
											+ "<PageNo>" + PageNo + "</PageNo>");
							}

							latch.countDown();
							CImageServer.mapReadLock.remove(strFileName);
							removeLatch = false;
						}
						else
						{
							if(!CImageServer.cachePageDocs) {
								Integer counter = (Integer) CImageServer.PageMap.get(strFileName);
								if(counter == null) {
									counter = new Integer(1);
								}
								else {
									counter = new Integer(counter.intValue()+1);
								}
								CImageServer.PageMap.put(strFileName, counter);
							}
							
							if(CImageServer.DebugLog.isDebugEnabled())
							{
								CImageServer.DebugLog.debug("ISGetPage_MT = In wait state : " + "\r\n\t"
											+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
											+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
											+ "<SiteId>" + SiteId + "</SiteId> "
											+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
											+ "<PageNo>" + PageNo + "</PageNo>");
							}
							
							try 
							{
								latch.await();
							}
							catch (InterruptedException e) {
							}
							
							if(!tempFile.exists() || tempFile.length() != DocSize)
							{
								CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), JPIS_ERR_IO_ERROR,
										"ISGetPage_MT/Amazon S3 or HCP", " Read not completed. Retry. : ",
										false, null, null);
								message = "ISGetPage_MT/Amazon S3 or HCP : Read not completed Retry. : ";
								
								if(CImageServer.DebugLog.isDebugEnabled())
								{
									CImageServer.DebugLog.debug("ISGetPage_MT = "
												+ message + " : " + "\r\n\t"
												+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
												+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
												+ "<SiteId>" + SiteId + "</SiteId> "
												+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
												+ "<PageNo>" + PageNo + "</PageNo>");
								}
								
								throw new JPISException(getSMSTypeErrorCode(SMSType), message);
							}
						}
					}
					
					time6 = System.currentTimeMillis();
					
					Tif6.retrieveTif6Page(tempFile.getAbsolutePath(), PageNo, Buf);
					
					time7 = System.currentTimeMillis();
					
					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug("ISGetPage_MT = After retrieving the page : " + "\r\n\t"
									+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
									+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
									+ "<SiteId>" + SiteId + "</SiteId> "
									+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
									+ "<PageNo>" + PageNo + "</PageNo>");
					}
					
					if(!CImageServer.cachePageDocs) {
						Integer counter = (Integer) CImageServer.PageMap.get(strFileName);
						int counterValue = 0;
						
						if(counter != null) {
							counterValue = counter.intValue();
							if(--counterValue == 0) {
								CImageServer.PageMap.remove(strFileName);
							}
							else {
								CImageServer.PageMap.put(strFileName,new Integer(counterValue));
							}
						}
						if(counterValue == 0) {
							boolean deleteFlag = tempFile.delete();
							
							if(!deleteFlag) {
								tempFile.deleteOnExit( );
							}
						}
						
						if(CImageServer.DebugLog.isDebugEnabled())
						{
							CImageServer.DebugLog.debug("ISGetPage_MT = After deleting file from cache : " + "\r\n\t"
										+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
										+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
										+ "<SiteId>" + SiteId + "</SiteId> "
										+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
										+ "<PageNo>" + PageNo + "</PageNo>");
						}
					}
				}
				catch (FileNotFoundException e) 
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), JPIS_ERR_FILE_NOT_FOUND,
							"ISGetPage_MT/Amazon S3 or HCP", "Exception occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage(),
							false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : Exception occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage();
					
					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug("ISGetPage_MT = "
									+ message + " : " + "\r\n\t"
									+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
									+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
									+ "<SiteId>" + SiteId + "</SiteId> "
									+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
									+ "<PageNo>" + PageNo + "</PageNo>");
					}
				    
					throw new JPISException(getSMSTypeErrorCode(SMSType), message);
				}
				catch (IllegalAccessException e)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType),
							"ISGetPage_MT/Amazon S3 or HCP", " IllegalAccessException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage(),
							false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : IllegalAccessException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage();

					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug("ISGetPage_MT = "
									+ message + " : " + "\r\n\t"
									+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
									+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
									+ "<SiteId>" + SiteId + "</SiteId> "
									+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
									+ "<PageNo>" + PageNo + "</PageNo>");
					}
					
					throw new JPISException(JPIS_ERR_IO_ERROR, message);
				} 
				catch (NGIMException e)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType),
							"ISGetPage_MT/Amazon S3 or HCP", " NGIMException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage(),
							false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : NGIMException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage();

					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug("ISGetPage_MT = "
									+ message + " : " + "\r\n\t"
									+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
									+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
									+ "<SiteId>" + SiteId + "</SiteId> "
									+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
									+ "<PageNo>" + PageNo + "</PageNo>");
					}
					
					throw new JPISException(JPIS_ERR_IO_ERROR, message);
				} 
				catch (IOException e) 
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), JPIS_ERR_IO_ERROR,
							"ISGetPage_MT/Amazon S3 or HCP", " IOException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage(),
							false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : IOException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage();

					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug("ISGetPage_MT = "
									+ message + " : " + "\r\n\t"
									+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
									+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
									+ "<SiteId>" + SiteId + "</SiteId> "
									+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
									+ "<PageNo>" + PageNo + "</PageNo>");
					}
					
					throw new JPISException(JPIS_ERR_IO_ERROR, message);
				}
				catch (OutOfMemoryError e) 
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), JPIS_ERR_OUT_OF_MEMORY,
							"ISGetPage_MT/Amazon S3 or HCP", " OutOfMemoryError occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage(),
							false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : OutOfMemoryError occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage();

					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug("ISGetPage_MT = "
									+ message + " : " + "\r\n\t"
									+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
									+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
									+ "<SiteId>" + SiteId + "</SiteId> "
									+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
									+ "<PageNo>" + PageNo + "</PageNo>");
					}
					
					throw new JPISException(JPIS_ERR_IO_ERROR, message);
				} 
				catch( AmazonServiceException e )
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType),
							"ISGetPage_MT/Amazon S3 or HCP", " AmazonServiceException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage(),
							false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : AmazonServiceException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage();
					
					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug("ISGetPage_MT = "
									+ message + " : " + "\r\n\t"
									+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
									+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
									+ "<SiteId>" + SiteId + "</SiteId> "
									+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
									+ "<PageNo>" + PageNo + "</PageNo>");
					}
				    
					throw new JPISException(getSMSTypeErrorCode(SMSType), message);
				}
				catch( AmazonClientException e )
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType),
							"ISGetPage_MT/Amazon S3 or HCP", " AmazonClientException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage(),
							false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : AmazonClientException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage();

					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug("ISGetPage_MT = "
									+ message + " : " + "\r\n\t"
									+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
									+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
									+ "<SiteId>" + SiteId + "</SiteId> "
									+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
									+ "<PageNo>" + PageNo + "</PageNo>");
					}
					
					throw new JPISException(getSMSTypeErrorCode(SMSType), message);
				}
				catch (HCPException e)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType),
							"ISGetPage_MT/Amazon S3 or HCP", " HCPException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage(),
							false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : HCPException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage();

					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug("ISGetPage_MT = "
									+ message + " : " + "\r\n\t"
									+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
									+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
									+ "<SiteId>" + SiteId + "</SiteId> "
									+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
									+ "<PageNo>" + PageNo + "</PageNo>");
					}
					
					throw new JPISException(getSMSTypeErrorCode(SMSType), message);
				}
				finally
				{
					if(removeLatch) {
						try {
							latch.countDown();
						} catch (Exception | Error e) {}
						
						try {
							CImageServer.mapReadLock.remove(strFileName);
						} catch (Exception | Error e) {}
						
						removeLatch = false;
					}
				 	if (objContent != null)
				 	{
				 		((InputStream) objContent).close();
				 	}

					if(fwriteStream != null) {
						fwriteStream.close();
					}

					if(tempFile.isFile() && tempFile.exists() ) {
						tempFile.delete();
						CImageServer.DebugLog.debug("ISGetPage_MT = After deleting file from cache");
					}
					
					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug("ISGetPage_MT = Before leaving the finally block : " + "\r\n\t"
									+ "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
									+ "<VolBlockId>" + VolBlockId + "</VolBlockId> "
									+ "<SiteId>" + SiteId + "</SiteId> "
									+ "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
									+ "<PageNo>" + PageNo + "</PageNo>");
					}
					
					if(CImageServer.ISPACKTIMELOG)
					{
						endtime = System.currentTimeMillis();
						String TimeMessage = null;

						TimeMessage = "Time taken for DocOffset: " + DocOffset + " and VolBlockId: " + VolBlockId + " in ISGetPage_MT" + "\t\t"
										+ (time2 - time1) + "\t" + (time3 - time2) + "\t" + (time4 - time3) + "\t" + (time5 - time4) + "\t"
										+ (time6 - time5) + "\t" + (time7 - time6) + "\t" + (endtime - time7) + "\t" + "Total Time :: "
										+ (endtime - time1);
										
						CPISGeneral.ErrorLog_MT(0, 0,
											"ISGetPage_MT", TimeMessage, false, null);
					}
				}
			}	
			else
			{
				CSMSFileStruct SMSFile;
				SMSFile = new CSMSFileStruct();
				SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610);
				SMSFile.m_nOffset = DocOffset;
				SMSFile.m_nSize = DocSize;
				handleToSMS = new CSMSRqstr();
				
				int SMSStat;
				
				if(CImageServer.DebugLog.isDebugEnabled())
				{
					
					CImageServer.DebugLog.debug("ISGetPage_MT = Before ISConnectToRemoteSMS_MT:" + "\r\n\t"
					 + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
					 + "<VolBlockId>" + VolBlockId + "</VolBlockId> "
					 + "<SiteId>" + SiteId + "</SiteId> "
					 + "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
					 + "<PageNo>" + PageNo + "</PageNo>");
				}	
				time3 = System.currentTimeMillis();
	
				ISConnectToRemoteSMS_MT(handleToSMS, SiteAddress, PortId, false, null);
				
				time4 = System.currentTimeMillis();
				
				if(CImageServer.DebugLog.isDebugEnabled())
				{
					CImageServer.DebugLog.debug("ISGetPage_MT = After ISConnectToRemoteSMS_MT and before FetchPage:" + "\r\n\t"
					 + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
					 + "<VolBlockId>" + VolBlockId + "</VolBlockId> "
					 + "<SiteId>" + SiteId + "</SiteId> "
					 + "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
					 + "<PageNo>" + PageNo + "</PageNo>");
				}
				try
				{
					SMSStat = handleToSMS.FetchPage(SMSFile, (short) PageNo,
							(short) 0, Buf);
					
					if (SMSStat != 0)
					{
						if(CImageServer.DebugLog.isDebugEnabled())
						{
							
							CImageServer.DebugLog.debug("ISGetPage_MT = FetchPage failed:" + "\r\n\t"
									 + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
									 + "<VolBlockId>" + VolBlockId + "</VolBlockId> "
									 + "<SiteId>" + SiteId + "</SiteId> "
									 + "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
									 + "<PageNo>" + PageNo + "</PageNo> "
									 + "<SMSStat>" + SMSStat + "</SMSStat>");
						}
						CPISGeneral.ErrorLog_MT(1, SMSStat,
								"ISGetPage_MT/FetchPage", handleToSMS.m_errStr, false, null);
						message = "ISGetPage_MT/FetchPage : "
								+ handleToSMS.m_errStr;
						/*
						 * If failed to retrieve the page then
						 * disconnect from SMS Server
						 */
						ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
						throw new JPISException(SMSStat, message);
					}
				}
				catch (OutOfMemoryError ISExcep)
				{
					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug("ISGetPage_MT = Exception in FetchPage:" + "\r\n\t"
						 + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
						 + "<VolBlockId>" + VolBlockId + "</VolBlockId> "
						 + "<SiteId>" + SiteId + "</SiteId> "
						 + "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
						 + "<PageNo>" + PageNo + "</PageNo>");
					}
					CPISGeneral.ErrorLog_MT(3, JPIS_ERR_OUT_OF_MEMORY,
							"ISGetPage_MT", "Not enough memory available while fetching page from SMS" , false, null, ISExcep);
					/*
					 * If failed to retrieve the page then
					 * disconnect from SMS Server
					 */
					ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
					message = "ISGetPage_MT : Not enough memory available while fetching page from SMS";
					throw new JPISException(JPIS_ERR_OUT_OF_MEMORY, message);
				}
							
				if(CImageServer.DebugLog.isDebugEnabled())
				{
					CImageServer.DebugLog.debug("ISGetPage_MT = After FetchPage:" + "\r\n\t"
					 + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
					 + "<VolBlockId>" + VolBlockId + "</VolBlockId> "
					 + "<SiteId>" + SiteId + "</SiteId> "
					 + "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
					 + "<PageNo>" + PageNo + "</PageNo>");
				}
				
				time5 = System.currentTimeMillis();
				/*
				 * If successfully retrieved the page then
				 * disconnect from SMS Server
				 */
				ISDisconnectFromRemoteSMS_MT(handleToSMS, false,null);
				
				endtime = System.currentTimeMillis();
				
				if(CImageServer.ISPACKTIMELOG)
				{
					String TimeMessage = "Time taken for DocOffset: " + DocOffset + " and VolBlockId: " + VolBlockId + " in ISGetPage_MT" + "\t\t"
							+((time2-time1))+"\t"+((time3-time2))+"\t" +((time4-time3))+"\t" +((time5-time4))+"\t"+((endtime-time5))+"\t"+"Total Time :: "+((endtime-time1));
					CPISGeneral.ErrorLog_MT(0, 0, "ISGetPage_MT",
							TimeMessage, false, null);
				}
				if(CImageServer.DebugLog.isDebugEnabled())
				{
					CImageServer.DebugLog.debug("ISGetPage_MT = Before returning from ISGetPage_MT:" + "\r\n\t"
					 + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> "
					 + "<VolBlockId>" + VolBlockId + "</VolBlockId> "
					 + "<SiteId>" + SiteId + "</SiteId> "
					 + "<DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex> "
					 + "<PageNo>" + PageNo + "</PageNo>");
				}
			}
		}// try
		catch (Exception e)
		{
			int JtsCode = -1000;
			CPISGeneral
					.ErrorLog_MT(-1000, JtsCode, "ISGetPage_MT/Exception", e
							.getMessage(), false, null, e);
			message = "ISGetPage_MT/Exception : " + e.getMessage();
			
			if(handleToSMS != null) {
				ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
			}
			
			throw new JPISException(JtsCode, message);
		}
		catch (Error er)
		{
			int JtsCode = -1000;
			CPISGeneral
					.ErrorLog_MT(-1000, JtsCode, "ISGetPage_MT/Error", er
							.getMessage(), false, null, er);
			message = "ISGetPage_MT/Error : " + er.getMessage();
			
			if(handleToSMS != null) {
				ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
			}
			
			throw new JPISException(JtsCode, message);
		}
		return;
	}// ISGetPage_MT

	/**
	 * Fetches a PDF page from a remote store (SMS, Amazon S3 or HCP). For Amazon S3 and HCP
	 * the document is first copied to a local cache file, which is shared between threads
	 * through a latch, and the requested page is then extracted from it.
	 */
	protected static void ISGetPdfPage_MT(JPISIsIndex IsIndex,short SiteId,String SiteAddress,short PortId,int VolBlockId,String VolBlockPath,int DocSize,int DocOffset,int PageNo,ByteArrayOutputStream Buf,short OldVolumeId,short DiskId,String Version,String CabinetName,short SMSType,JtsImgSrvr JtsIsrvr) throws JPISException
	{
		long time1=0,time2=0,time3=0,time4=0,time5=0,time6=0,time7=0,time8=0,endtime=0;
		time1=System.currentTimeMillis();
		if(CImageServer.DebugLog.isDebugEnabled())
			CImageServer.DebugLog.debug("ISGetPdfPage_MT = After entering ISGetPdfPage_MT:\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
		String message=null;
		CSMSRqstr handleToSMS=null;
		JPDBString ImgFileName = new JPDBString();
		try
		{
			if(CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId,VolBlockId,SiteId,OldVolumeId,DiskId,Version,ImgFileName)==false)
			{
				CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,"ISGetPdfPage_MT/BuildImageFileName","Conversion failed while building Image File Name",false,null);
				message="ISGetPdfPage_MT/BuildImageFileName : Conversion failed while building Image File Name";
				throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
			}
			JPDBString SMSLabel = new JPDBString();
			JPDBString SMSFilePath = new JPDBString();
			int Stat=CPISGeneral.ProcessSMSPath(VolBlockPath,SMSLabel,SMSFilePath);
			if(Stat!=0)
			{
				CPISGeneral.ErrorLog_MT(3,JPIS_ERR_INVALID_PARAM,"ISGetPdfPage_MT/ProcessSMSPath","Invalid SMS label length",false,null);
				message="ISGetPdfPage_MT/ProcessSMSPath : Invalid SMS label length";
				throw new JPISException(JPIS_ERR_INVALID_PARAM,message);
			}
			time2=System.currentTimeMillis();
			SMSFilePath.value=SMSFilePath.value.concat(ImgFileName.value);
			if(SMSType!=2 && SMSType!=3)
			{
				CSMSFileStruct SMSFile = new CSMSFileStruct();
				SMSFile.SetFileAttributes(SMSFilePath.value,SMSLabel.value,196610);
				SMSFile.m_nOffset=DocOffset;
				SMSFile.m_nSize=DocSize;
				handleToSMS = new CSMSRqstr();
				time3=System.currentTimeMillis();
				if(CImageServer.DebugLog.isDebugEnabled())
					CImageServer.DebugLog.debug("ISGetPdfPage_MT = Before ISConnectToRemoteSMS_MT:\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
				ISConnectToRemoteSMS_MT(handleToSMS,SiteAddress,PortId,false,null);
				time4=System.currentTimeMillis();
				if(CImageServer.DebugLog.isDebugEnabled())
					CImageServer.DebugLog.debug("ISGetPdfPage_MT = After ISConnectToRemoteSMS_MT and before FetchPdfPage:\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");

				//Now call FetchPdfPage through handleToSMS
				try
				{
					int SMSStat=handleToSMS.FetchPdfPage(SMSFile,(short)PageNo,(short)0,Buf);
					if(SMSStat!=0)
					{
						if(CImageServer.DebugLog.isDebugEnabled())
							CImageServer.DebugLog.debug("ISGetPdfPage_MT = FetchPdfPage failed:\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo> <SMSStat>"+SMSStat+"</SMSStat>");
						CPISGeneral.ErrorLog_MT(1,SMSStat,"ISGetPdfPage_MT/FetchPdfPage",handleToSMS.m_errStr,false,null);
						message="ISGetPdfPage_MT/FetchPdfPage : "+handleToSMS.m_errStr;
						ISDisconnectFromRemoteSMS_MT(handleToSMS,false,null);
						throw new JPISException(SMSStat,message);
					}
				}
				catch(OutOfMemoryError ISExcep)
				{
					if(CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog.debug("ISGetPdfPage_MT = Exception in FetchPdfPage:\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
					CPISGeneral.ErrorLog_MT(3,JPIS_ERR_OUT_OF_MEMORY,"ISGetPdfPage_MT","Not enough memory available while fetching page from SMS",false,null,ISExcep);
					ISDisconnectFromRemoteSMS_MT(handleToSMS,false,null);
					message = "ISGetPdfPage_MT : Not enough memory available while fetching page from SMS";
					throw new JPISException(JPIS_ERR_OUT_OF_MEMORY,message);
				}
				if(CImageServer.DebugLog.isDebugEnabled())
					CImageServer.DebugLog.debug("ISGetPdfPage_MT = After FetchPdfPage:\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
				time5=System.currentTimeMillis();
				ISDisconnectFromRemoteSMS_MT(handleToSMS,false,null);
				endtime=System.currentTimeMillis();
				if(CImageServer.ISPACKTIMELOG)
				{
					String TimeMessage="Time taken for DocOffset: "+DocOffset+" and VolBlockId: "+VolBlockId+" in ISGetPdfPage_MT"+"\t\t"+(time2-time1)+"\t"+(time3-time2)+"\t"+(time4-time3)+"\t"+(time5-time4)+"\t"+(endtime-time5)+"\tTotal Time :: "+(endtime-time1);
					CPISGeneral.ErrorLog_MT(0,0,"ISGetPdfPage_MT",TimeMessage,false,null);
				}
				if(CImageServer.DebugLog.isDebugEnabled())
					CImageServer.DebugLog.debug("ISGetPdfPage_MT = Before returning from\tISGetPdfPage_MT:\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
			}
			else
			{
				int BufferSize=1024*620;
				String strFileName=CabinetName+"_"+SMSFilePath.value+"_"+DocOffset;
				File tempFile=new File(CImageServer.CacheDir,strFileName);
				FileOutputStream fwriteStream=null;
				Object objContent=null;
				CountDownLatch latch=null;
				boolean removeLatch=false;
				String smsName=null;
				String folderName=null;

				int pos = SMSLabel.value.indexOf(":",0);
				if(pos == -1)
				{
					smsName  = SMSLabel.value;
					folderName = "";
				}
				else
				{
					smsName  =  SMSLabel.value.substring(0,pos);
					folderName = SMSLabel.value.substring(pos+1);
				}

				try
				{
					if(CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog.debug("ISGetPdfPage_MT = before checking for pdf in local cache dir :\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
					if(tempFile.exists() && tempFile.length() == DocSize)
					{
						//do nothing
					}
					else
					{
						latch=CImageServer.mapReadLock.get(strFileName);
						if(latch==null)
						{
							if(CImageServer.DebugLog.isDebugEnabled())
								CImageServer.DebugLog.debug("ISGetPage_MT = adding latch to map : \r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
							latch=new CountDownLatch(1);
							removeLatch=true;
							CImageServer.mapReadLock.put(strFileName, latch);

							if(!CImageServer.cachePageDocs)
							{
								Integer counter=(Integer)CImageServer.PageMap.get(strFileName);
								if(counter==null)
									counter=new Integer(1);
								else
									counter=new Integer(counter.intValue()+1);
								CImageServer.PageMap.put(strFileName, counter);
							}
							AmazonS3 objS3=null;
							HCPClient hcpClient=null;
								if(SMSType==2)
								{
									objS3=CImageServer.JPISGetAS3Object(CabinetName,SiteId,JtsIsrvr);
									time3=System.currentTimeMillis();
									if(CImageServer.DebugLog.isDebugEnabled())
											CImageServer.DebugLog.debug("ISGetPdfPage_MT = after fetching Amazon S3 or HCP object :\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");

									S3Object object = objS3.getObject(smsName,folderName+"/"+strFileName);
									time4=System.currentTimeMillis();
									objContent=object.getObjectContent();
								}
								else
								{
									hcpClient=CImageServer.JPISGetHCPClient(CabinetName,SiteId,JtsIsrvr);
									time3=System.currentTimeMillis();
									if(CImageServer.DebugLog.isDebugEnabled())
										CImageServer.DebugLog.debug("ISGetPdfPage_MT = after fetching Amazon S3 or HCP object :\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");

									HCPObject object = hcpClient.getObject(smsName,strFileName);
									time4=System.currentTimeMillis();
									objContent=object.getObjectContent();
								}

							fwriteStream=new FileOutputStream(tempFile);
							if(CImageServer.DebugLog.isDebugEnabled())
								CImageServer.DebugLog.debug("ISGetPdfPage_MT = before reading from Amazon S3 or HCP stream :\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
							time5=System.currentTimeMillis();
							//read the pdf into the cache file in chunks
							int BytesToBeRead=DocSize;
							int chkSize=BufferSize;
							int bytesRead=0;
							byte[] outData=null;

							if(DocSize < BufferSize)
								outData=new byte[DocSize];
							else
								outData=new byte[BufferSize];
							while(BytesToBeRead>0)
							{
								if(BufferSize>BytesToBeRead) chkSize=BytesToBeRead;
								int actualBytesReadFromTheFile=0;
								actualBytesReadFromTheFile=((InputStream)objContent).read(outData,0,chkSize);
								if(actualBytesReadFromTheFile==-1)
								{
									CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),JPIS_ERR_IO_ERROR,"ISGetPdfPage_MT/Amazon S3 or HCP"," Read not completed : ",false,null,null);
									message="ISGetPdfPage_MT/Amazon S3 or HCP : Read not completed : ";
									if(CImageServer.DebugLog.isDebugEnabled())
										CImageServer.DebugLog.debug("ISGetPdfPage_MT = "+message+" :\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
									throw new JPISException(JPIS_ERR_IO_ERROR,message);
								}
								else if(actualBytesReadFromTheFile==0)
								{
									CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),JPIS_ERR_IO_ERROR,"ISGetPdfPage_MT/Amazon S3 or HCP"," File Read returned 0 bytes : ",false,null,null);
									message="ISGetPdfPage_MT/Amazon S3 or HCP : File Read returned 0 bytes : ";
									if(CImageServer.DebugLog.isDebugEnabled())
										CImageServer.DebugLog.debug("ISGetPdfPage_MT = "+message+" :\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
									continue;
								}
								else
								{
									fwriteStream.write(outData,0,actualBytesReadFromTheFile);
									BytesToBeRead=BytesToBeRead-actualBytesReadFromTheFile;
									bytesRead=bytesRead+actualBytesReadFromTheFile;
								}
							}

							if(bytesRead!=DocSize)
							{
								CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),JPIS_ERR_IO_ERROR,"ISGetPdfPage_MT/Amazon S3 or HCP"," Read not completed : ",false,null,null);
								message="ISGetPdfPage_MT/Amazon S3 or HCP : Read not completed : ";
								if(CImageServer.DebugLog.isDebugEnabled())
									CImageServer.DebugLog.debug("ISGetPdfPage_MT = "+message+" :\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
								throw new JPISException(getSMSTypeErrorCode(SMSType),message);
							}
							fwriteStream.flush();
							time6=System.currentTimeMillis();
							if(CImageServer.DebugLog.isDebugEnabled())
								CImageServer.DebugLog.debug("ISGetPdfPage_MT = after reading from Amazon S3 or HCP stream :\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
							latch.countDown();//signaling to other threads for sms read completion;
							CImageServer.mapReadLock.remove(strFileName);
							removeLatch=false;
						}
						else
						{
							if(!CImageServer.cachePageDocs)
							{
								Integer counter=(Integer)CImageServer.PageMap.get(strFileName);
								if(counter==null)
									counter=new Integer(1);
								else
									counter=new Integer(counter.intValue()+1);
								CImageServer.PageMap.put(strFileName, counter);
							}
							if(CImageServer.DebugLog.isDebugEnabled())
								CImageServer.DebugLog.debug("ISGetPdfPage_MT = In wait state :\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
							try{latch.await();}catch(InterruptedException interrupt){}
							if(!tempFile.exists() || tempFile.length()!=DocSize)
							{
								CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),JPIS_ERR_IO_ERROR,"ISGetPdfPage_MT/Amazon S3 or HCP"," Read not completed. Retry. : ",false,null,null);
								message="ISGetPdfPage_MT/Amazon S3 or HCP : Read not completed Retry. : ";
								if(CImageServer.DebugLog.isDebugEnabled())
									CImageServer.DebugLog.debug("ISGetPdfPage_MT = "+message+" :\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
								throw new JPISException(getSMSTypeErrorCode(SMSType),message);//throwing exception back
							}
						}
					}
					time7=System.currentTimeMillis();
					PdfUtils.RetrieveISPagePDF(tempFile.getAbsolutePath(),0,(int)tempFile.length(),PageNo,Buf,1);
					time8=System.currentTimeMillis();
					if(CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog.debug("ISGetPdfPage_MT = after fetching the pdf page :\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
					if(!CImageServer.cachePageDocs)
					{
						tempFile.delete();
						if(CImageServer.DebugLog.isDebugEnabled())
							CImageServer.DebugLog.debug("ISGetPdfPage_MT = after deleting from the pdf from local cache dir :\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
					}
				}
				catch(FileNotFoundException e)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),JPIS_ERR_FILE_NOT_FOUND,"ISGetPage_MT/Amazon S3 or HCP","Exception occurred while fetching pdf page from Amazon S3 or HCP : "+e.getMessage(),false,null,e);
					message="ISGetPdfPage_MT/Amazon S3 or HCP : Exception occurred while fetching pdf page from Amazon S3 or HCP : "+e.getMessage();
					if(CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog.debug("ISGetPdfPage_MT = "+message+" :\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
					throw new JPISException(getSMSTypeErrorCode(SMSType),message);
				}
				catch(IllegalAccessException e)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),getSMSTypeErrorCode(SMSType),"ISGetPdfPage_MT/Amazon S3 or HCP"," IllegalAccessException occurred while fetching pdf page from Amazon S3 or HCP : "+e.getMessage(),false,null,e);
					message="ISGetPdfPage_MT/Amazon S3 or HCP : IllegalAccessException occurred while fetching pdf page from Amazon S3 or HCP : "+e.getMessage();
					if(CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog.debug("ISGetPdfPage_MT = "+message+" :\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
					throw new JPISException(JPIS_ERR_IO_ERROR,message);
				}
				catch(NGIMException e)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),getSMSTypeErrorCode(SMSType),"ISGetPdfPage_MT/Amazon S3 or HCP"," NGIMException occurred while fetching pdf page from Amazon S3 or HCP : "+e.getMessage(),false,null,e);
					message="ISGetPdfPage_MT/Amazon S3 or HCP : NGIMException occurred while fetching pdf page from Amazon S3 or HCP : "+e.getMessage();
					if(CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog.debug("ISGetPdfPage_MT = "+message+" :\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
					throw new JPISException(JPIS_ERR_IO_ERROR,message);
				}
				catch(IOException e)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),JPIS_ERR_IO_ERROR,"ISGetPdfPage_MT/Amazon S3 or HCP"," IOException occurred while fetching pdf page from Amazon S3 or HCP : "+e.getMessage(),false,null,e);
					message="ISGetPdfPage_MT/Amazon S3 or HCP : IOException occurred while fetching pdf page from Amazon S3 or HCP : "+e.getMessage();
					if(CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog.debug("ISGetPdfPage_MT = "+message+" :\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
					throw new JPISException(JPIS_ERR_IO_ERROR,message);
				}
				catch(OutOfMemoryError e)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),JPIS_ERR_OUT_OF_MEMORY,"ISGetPdfPage_MT/Amazon S3 or HCP"," OutOfMemoryError occurred while fetching pdf page from Amazon S3 or HCP : "+e.getMessage(),false,null,e);
					message="ISGetPdfPage_MT/Amazon S3 or HCP : OutOfMemoryError occurred while fetching pdf page from Amazon S3 or HCP : "+e.getMessage();
					if(CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog.debug("ISGetPdfPage_MT = "+message+" :\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
					throw new JPISException(JPIS_ERR_IO_ERROR,message);
				}
				catch(AmazonServiceException e)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),getSMSTypeErrorCode(SMSType),"ISGetPdfPage_MT/Amazon S3 or HCP"," AmazonServiceException occurred while fetching pdf page from Amazon S3 or HCP : "+e.getMessage(),false,null,e);
					message="ISGetPdfPage_MT/Amazon S3 or HCP : AmazonServiceException occurred while fetching pdf page from Amazon S3 or HCP : "+e.getMessage();
					if(CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog.debug("ISGetPdfPage_MT = "+message+" :\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
					throw new JPISException(getSMSTypeErrorCode(SMSType),message);
				}
				catch(AmazonClientException e)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),getSMSTypeErrorCode(SMSType),"ISGetPdfPage_MT/Amazon S3 or HCP"," AmazonClientException occurred while fetching pdf page from Amazon S3 or HCP : "+e.getMessage(),false,null,e);
					message="ISGetPdfPage_MT/Amazon S3 or HCP : AmazonClientException occurred while fetching pdf page from Amazon S3 or HCP : "+e.getMessage();
					if(CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog.debug("ISGetPdfPage_MT = "+message+" :\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
					throw new JPISException(getSMSTypeErrorCode(SMSType),message);
				}
				catch(HCPException e)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),getSMSTypeErrorCode(SMSType),"ISGetPdfPage_MT/Amazon S3 or HCP"," HCPException occurred while fetching pdf page from Amazon S3 or HCP : "+e.getMessage(),false,null,e);
					message="ISGetPdfPage_MT/Amazon S3 or HCP : HCPException occurred while fetching pdf page from Amazon S3 or HCP : "+e.getMessage();
					if(CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog.debug("ISGetPdfPage_MT = "+message+" :\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
					throw new JPISException(getSMSTypeErrorCode(SMSType),message);
				}

				finally
				{
					if(removeLatch)
					{
						try
						{
							latch.countDown();
						}
						catch(Exception | Error ex){}
						try
						{
							CImageServer.mapReadLock.remove(strFileName);
						}
						catch(Exception | Error ex){}
						removeLatch=false;
					}
					if(objContent!=null)
						((InputStream)objContent).close();

					if(fwriteStream!=null)
						fwriteStream.close();
					if(CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog.debug("ISGetPdfPage_MT = before returning from finally block :\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> <VolBlockId>"+VolBlockId+"</VolBlockId> <SiteId>"+SiteId+"</SiteId> <DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> <PageNo>"+PageNo+"</PageNo>");
					endtime=System.currentTimeMillis();
					if(CImageServer.ISPACKTIMELOG)
					{
						String TimeMessage="Time taken for DocOffset: "+DocOffset+" and VolBlockId: "+VolBlockId+" in ISGetPdfPage_MT"+"\t\t"+(time2-time1)+"\t"+(time3-time2)+"\t"+(time4-time3)+"\t"+(time5-time4)+"\t"+(time6-time5)+"\t"+(time7-time6)+"\t"+(time8-time7)+"\t"+(endtime-time8)+"\tTotal Time :: "+(endtime-time1);
						CPISGeneral.ErrorLog_MT(0,0,"ISGetPdfPage_MT",TimeMessage,false,null);
					}
				}
			}
			return;
		}

		catch(Exception e)
		{
			int JtsCode=-1000;
			CPISGeneral.ErrorLog_MT(-1000,JtsCode,"ISGetPdfPage_MT/Exception",e.getMessage(),false,null,e);
			message="ISGetPdfPage_MT/Exception : "+e.getMessage();
			if(handleToSMS!=null)
				ISDisconnectFromRemoteSMS_MT(handleToSMS,false,null);
			throw new JPISException(JtsCode,message);
		}
		catch(Error er)
		{
			int JtsCode=-1000;
			CPISGeneral.ErrorLog_MT(-1000,JtsCode,"ISGetPdfPage_MT/Error",er.getMessage(),false,null,er);
			message="ISGetPdfPage_MT/Error : "+er.getMessage();
			if(handleToSMS!=null)
				ISDisconnectFromRemoteSMS_MT(handleToSMS,false,null);
			throw new JPISException(JtsCode,message);
		}
	}

/*
This class is the Interface to the JPIS IO routines
*/
	
	protected static void ISGetPage_MT(JPISIsIndex IsIndex, short SiteId, String SiteAddress, short PortId,
			int VolBlockId, String VolBlockPath, int DocSize, int DocOffset,
			int StartPageNo, int EndPageNo, ByteArrayOutputStream Buf,
			short OldVolumeId, short DiskId, String Version,
			String CabinetName, short SMSType, JtsImgSrvr JtsIsrvr)
			throws JPISException {
		
		long time1 = 0;
		long time2 = 0;
		long time3 = 0;
		long time4 = 0;
		long time5 = 0;
		long time6 = 0;
		long time7 = 0;
		long time8 = 0;
		long time9 = 0;
		long endtime = 0;
		
		
	
		time1 = System.currentTimeMillis();
		if (CImageServer.DebugLog.isDebugEnabled())
			CImageServer.DebugLog.debug("ISGetPage_MT = After entering ISGetPage_MT:\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
					"<VolBlockId>"+VolBlockId+"</VolBlockId> "+
					"<SiteId>"+SiteId+"</SiteId> "+
					"<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> "+
					"<StartPageNo>"+StartPageNo+"</StartPageNo> "+
					"<EndPageNo>"+EndPageNo+"</EndPageNo>");
	
	
		String message = null;
		JPDBString ImgFileName = new JPDBString();
		CSMSRqstr handleToSMS = null;
		try {
			// Build Image File Name
			if (!CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId, VolBlockId,
					SiteId, OldVolumeId, DiskId, Version, ImgFileName)) {
				CPISGeneral
						.ErrorLog_MT(
								3,
								JPIS_ERR_INVALID_PARAM,
								"ISGetPage_MT/BuildImageFileName",
								"Conversion failed while building Image File Name",
								false, null);
				message = "ISGetPage_MT/BuildImageFileName : Conversion failed while building Image File Name";
				throw new JPISException(JPIS_ERR_INVALID_PARAM,
						message);
			}
	
			JPDBString SMSLabel = new JPDBString();
			JPDBString SMSFilePath = new JPDBString();
	
			int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel,
					SMSFilePath);
			if (Stat != 0) {
				CPISGeneral
						.ErrorLog_MT(3, JPIS_ERR_INVALID_PARAM,
								"ISGetPage_MT/ProcessSMSPath",
								"Invalid SMS label length", false, null);
				message = "ISGetPage_MT/ProcessSMSPath : Invalid SMS label length";
				throw new JPISException(JPIS_ERR_INVALID_PARAM,
						message);
			}
	
			time2 = System.currentTimeMillis();
	
			// Build File Structure
	
			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
	
			// SMS type 2 is Amazon S3, SMS type 3 is HCP
			if (SMSType == 2
					|| SMSType == 3) {
	
				String strFileName = CabinetName + "_" + SMSFilePath.value + "_" + DocOffset;
				File tempFile = new File(CImageServer.CacheDir, strFileName);
				FileOutputStream fwriteStream = null;
				Object objContent = null;
				FileOutputStream fout = null;
				FileInputStream fin = null;
	
				long seed = System.currentTimeMillis();
				File SrcFile = new File(CImageServer.CacheDir, strFileName + "_retrieveSrcPage" + "tif" + new Random(seed).nextInt());
				File DestFile = new File(CImageServer.CacheDir, strFileName + "_retrieveDestPage" + "tif" + new Random(seed).nextInt());
	
				CountDownLatch latch = null;
				boolean removeLatch = false;
	
				String smsName = null;
				String folderName = null;
	
				int pos = SMSLabel.value.indexOf(":", 0);
				if (pos == -1) {
					smsName = SMSLabel.value;
					folderName = "";
				} else {
					smsName = SMSLabel.value.substring(0, pos);
					folderName = SMSLabel.value.substring(pos + 1);
				}
	
				try {
	
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = before checking for image in local cache dir :\r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
					if (!tempFile.exists() || tempFile.length() != DocSize) {
	
						latch = CImageServer.mapReadLock.get(strFileName);
	
						if (latch == null) { // this thread puts the lock for the
											// document
	
							if (CImageServer.DebugLog.isDebugEnabled())
								CImageServer.DebugLog
										.debug("ISGetPage_MT = adding latch to map :\r\n"
												+ "\t<VolumeId>"
												+ IsIndex.m_sVolumeId
												+ "</VolumeId> "
												+ "<VolBlockId>"
												+ VolBlockId
												+ "</VolBlockId> "
												+ "<SiteId>"
												+ SiteId
												+ "</SiteId> "
												+ "<DocIndex>"
												+ IsIndex.m_nDocIndex
												+ "</DocIndex> "
												+ "<StartPageNo>"
												+ StartPageNo
												+ "</StartPageNo> "
												+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
							latch = new CountDownLatch(1);
							CImageServer.mapReadLock.put(strFileName, latch);
							removeLatch = true;
	
							if (!CImageServer.cachePageDocs) {
								Integer counter = (Integer) CImageServer.PageMap
										.get(strFileName);
								if (counter == null)
									counter = new Integer(1);
								else
									counter = new Integer(counter + 1);
								CImageServer.PageMap.put(strFileName, counter);
							}
	
							if (SMSType == 2) {
								AmazonS3 objS3 = CImageServer.JPISGetAS3Object(
										CabinetName, SiteId, JtsIsrvr);
	
								time3 = System.currentTimeMillis();
	
								if (CImageServer.DebugLog.isDebugEnabled())
									CImageServer.DebugLog
											.debug("ISGetPage_MT = after fetching Amazon S3 or HCP object :\r\n"
													+ "\t<VolumeId>"
													+ IsIndex.m_sVolumeId
													+ "</VolumeId> "
													+ "<VolBlockId>"
													+ VolBlockId
													+ "</VolBlockId> "
													+ "<SiteId>"
													+ SiteId
													+ "</SiteId> "
													+ "<DocIndex>"
													+ IsIndex.m_nDocIndex
													+ "</DocIndex> "
													+ "<StartPageNo>"
													+ StartPageNo
													+ "</StartPageNo> "
													+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
								S3Object object = objS3.getObject(smsName,
										folderName + "/" + strFileName);
	
								time4 = System.currentTimeMillis();
	
								objContent = object.getObjectContent();
	
							} else { // HCP
								HCPClient hcpClient = CImageServer
										.JPISGetHCPClient(CabinetName, SiteId,
												JtsIsrvr);
	
								time3 = System.currentTimeMillis();
	
								if (CImageServer.DebugLog.isDebugEnabled())
									CImageServer.DebugLog
											.debug("ISGetPage_MT = after fetching Amazon S3 or HCP object :\r\n"
													+ "\t<VolumeId>"
													+ IsIndex.m_sVolumeId
													+ "</VolumeId> "
													+ "<VolBlockId>"
													+ VolBlockId
													+ "</VolBlockId> "
													+ "<SiteId>"
													+ SiteId
													+ "</SiteId> "
													+ "<DocIndex>"
													+ IsIndex.m_nDocIndex
													+ "</DocIndex> "
													+ "<StartPageNo>"
													+ StartPageNo
													+ "</StartPageNo> "
													+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
								HCPObject object = hcpClient
										.getObject(smsName, strFileName);
	
								time4 = System.currentTimeMillis();
	
								objContent = object.getObjectContent();
							}
	
							fwriteStream = new FileOutputStream(
									tempFile);
	
							if (CImageServer.DebugLog.isDebugEnabled())
								CImageServer.DebugLog
										.debug("ISGetPage_MT = before fetching from Amazon S3 or HCP stream :\r\n"
												+ "\t<VolumeId>"
												+ IsIndex.m_sVolumeId
												+ "</VolumeId> "
												+ "<VolBlockId>"
												+ VolBlockId
												+ "</VolBlockId> "
												+ "<SiteId>"
												+ SiteId
												+ "</SiteId> "
												+ "<DocIndex>"
												+ IsIndex.m_nDocIndex
												+ "</DocIndex> "
												+ "<StartPageNo>"
												+ StartPageNo
												+ "</StartPageNo> "
												+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
							// copy the stored document into the local cache file in chunks
							time5 = System.currentTimeMillis();
							int BytesToBeRead = DocSize;
							int chkSize = 634880;
							int bytesRead = 0;
							byte[] outData = null;
							if (DocSize < 634880)
								outData = new byte[DocSize];
							else
								outData = new byte[634880];
							while (BytesToBeRead > 0) {
								if (634880 > BytesToBeRead)
									chkSize = BytesToBeRead;
								int actualBytesReadFromTheFile = 0;
			
								actualBytesReadFromTheFile = ((InputStream) objContent).read(outData, 0, chkSize);
			
								if (actualBytesReadFromTheFile == -1) {
									CPISGeneral.ErrorLog_MT(
											getSMSTypeErrorCode(SMSType),
											JPIS_ERR_IO_ERROR,
											"ISGetPage_MT/Amazon S3 or HCP",
											" Read not completed : ", false, null,
											null);
									message = "ISGetPage_MT/Amazon S3 or HCP : Read not completed : ";
									if (CImageServer.DebugLog.isDebugEnabled())
										CImageServer.DebugLog
										.debug("ISGetPage_MT = " + message +" :\r\n"
												+ "\t<VolumeId>"
												+ IsIndex.m_sVolumeId
												+ "</VolumeId> "
												+ "<VolBlockId>"
												+ VolBlockId
												+ "</VolBlockId> "
												+ "<SiteId>"
												+ SiteId
												+ "</SiteId> "
												+ "<DocIndex>"
												+ IsIndex.m_nDocIndex
												+ "</DocIndex> "
												+ "<StartPageNo>"
												+ StartPageNo
												+ "</StartPageNo> "
												+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
									throw new JPISException(
											JPIS_ERR_IO_ERROR,
											message);
								} else if (actualBytesReadFromTheFile == 0) {
									CPISGeneral.ErrorLog_MT(
											getSMSTypeErrorCode(SMSType),
											JPIS_ERR_IO_ERROR,
											"ISGetPage_MT/Amazon S3 or HCP",
											" File Read returned 0 bytes : ", false,
											null, null);
									message = "ISGetPage_MT/Amazon S3 or HCP : File Read returned 0 bytes : ";
									if (CImageServer.DebugLog.isDebugEnabled())
										CImageServer.DebugLog
										.debug("ISGetPage_MT = " + message +" :\r\n"
												+ "\t<VolumeId>"
												+ IsIndex.m_sVolumeId
												+ "</VolumeId> "
												+ "<VolBlockId>"
												+ VolBlockId
												+ "</VolBlockId> "
												+ "<SiteId>"
												+ SiteId
												+ "</SiteId> "
												+ "<DocIndex>"
												+ IsIndex.m_nDocIndex
												+ "</DocIndex> "
												+ "<StartPageNo>"
												+ StartPageNo
												+ "</StartPageNo> "
												+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
									continue;
								} else {
									
									fwriteStream.write(outData, 0,
											actualBytesReadFromTheFile);
									BytesToBeRead -= actualBytesReadFromTheFile;
									bytesRead += actualBytesReadFromTheFile;
								}
							}
							if (bytesRead != DocSize) {
								CPISGeneral.ErrorLog_MT(
										getSMSTypeErrorCode(SMSType),
										JPIS_ERR_IO_ERROR,
										"ISGetPage_MT/Amazon S3 or HCP",
										" Read not completed : ", false, null, null);
								message = "ISGetPage_MT/Amazon S3 or HCP : Read not completed : ";
								if (CImageServer.DebugLog.isDebugEnabled())
									CImageServer.DebugLog
									.debug("ISGetPage_MT = " + message + " :\r\n"
											+ "\t<VolumeId>"
											+ IsIndex.m_sVolumeId
											+ "</VolumeId> "
											+ "<VolBlockId>"
											+ VolBlockId
											+ "</VolBlockId> "
											+ "<SiteId>"
											+ SiteId
											+ "</SiteId> "
											+ "<DocIndex>"
											+ IsIndex.m_nDocIndex
											+ "</DocIndex> "
											+ "<StartPageNo>"
											+ StartPageNo
											+ "</StartPageNo> "
											+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
								throw new JPISException(
										(getSMSTypeErrorCode(SMSType)),
										message);
							}
	
							fwriteStream.flush();
	
							time6 = System.currentTimeMillis();
	
							if (CImageServer.DebugLog.isDebugEnabled())
								CImageServer.DebugLog
										.debug("ISGetPage_MT = after fetching from Amazon S3 or HCP stream :\r\n"
												+ "\t<VolumeId>"
												+ IsIndex.m_sVolumeId
												+ "</VolumeId> "
												+ "<VolBlockId>"
												+ VolBlockId
												+ "</VolBlockId> "
												+ "<SiteId>"
												+ SiteId
												+ "</SiteId> "
												+ "<DocIndex>"
												+ IsIndex.m_nDocIndex
												+ "</DocIndex> "
												+ "<StartPageNo>"
												+ StartPageNo
												+ "</StartPageNo> "
												+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
							latch.countDown();
							CImageServer.mapReadLock.remove(strFileName);
							removeLatch = false;
	
						} else { // this thread waits for the lock
	
							if (!CImageServer.cachePageDocs) {
								Integer counter = (Integer) CImageServer.PageMap
										.get(strFileName);
								if (counter == null)
									counter = new Integer(1);
								else
									counter = new Integer(counter + 1);
								CImageServer.PageMap.put(strFileName, counter);
							}
	
							if (CImageServer.DebugLog.isDebugEnabled())
								CImageServer.DebugLog
										.debug("ISGetPage_MT =  In wait state : \r\n"
												+ "\t<VolumeId>"
												+ IsIndex.m_sVolumeId
												+ "</VolumeId> "
												+ "<VolBlockId>"
												+ VolBlockId
												+ "</VolBlockId> "
												+ "<SiteId>"
												+ SiteId
												+ "</SiteId> "
												+ "<DocIndex>"
												+ IsIndex.m_nDocIndex
												+ "</DocIndex> "
												+ "<StartPageNo>"
												+ StartPageNo
												+ "</StartPageNo> "
												+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
							try {
								latch.await();
							} catch (InterruptedException e) {
								// the cached file is checked below either way
							}
	
							if (!tempFile.exists() || tempFile.length() != DocSize) {
								CPISGeneral
										.ErrorLog_MT(
												getSMSTypeErrorCode(SMSType),
												JPIS_ERR_IO_ERROR,
												"ISGetPage_MT/Amazon S3 or HCP",
												" Read not completed. Retry. : ",
												false, null, null);
								message = "ISGetPage_MT/Amazon S3 or HCP : Read not completed Retry. : ";
								if (CImageServer.DebugLog.isDebugEnabled())
									CImageServer.DebugLog
											.debug("ISGetPage_MT = "
													+ message
													+ " : \r\n"
													+ "\t<VolumeId>"
													+ IsIndex.m_sVolumeId
													+ "</VolumeId> "
													+ "<VolBlockId>"
													+ VolBlockId
													+ "</VolBlockId> "
													+ "<SiteId>"
													+ SiteId
													+ "</SiteId> "
													+ "<DocIndex>"
													+ IsIndex.m_nDocIndex
													+ "</DocIndex> "
													+ "<StartPageNo>"
													+ StartPageNo
													+ "</StartPageNo> "
													+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
								throw new JPISException(
										(getSMSTypeErrorCode(SMSType)),
										message);
							}
	
						}
					}
	
					time7 = System.currentTimeMillis();
	
					ByteArrayOutputStream outData = new ByteArrayOutputStream();
					int PageIndex = 0;
					for (PageIndex = StartPageNo; PageIndex <= EndPageNo; PageIndex++) {
	
						if (CImageServer.DebugLog.isDebugEnabled())
							CImageServer.DebugLog
									.debug("ISGetPage_MT = before fetching image for page no : "
											+ PageIndex
											+ "\r\n"
											+ "\t<VolumeId>"
											+ IsIndex.m_sVolumeId
											+ "</VolumeId> "
											+ "<VolBlockId>"
											+ VolBlockId
											+ "</VolBlockId> "
											+ "<SiteId>"
											+ SiteId
											+ "</SiteId> "
											+ "<DocIndex>"
											+ IsIndex.m_nDocIndex
											+ "</DocIndex> "
											+ "<StartPageNo>"
											+ StartPageNo
											+ "</StartPageNo> "
											+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
						Tif6.retrieveTif6Page(tempFile.getAbsolutePath(),
								PageIndex, outData);
						if (PageIndex == StartPageNo) {
							fout = new FileOutputStream(DestFile);
							byte[] pageBytes = outData.toByteArray();
							fout.write(pageBytes);
							outData.reset();
							fout.close();
							fout = null;
	
						} else {
							fout = new FileOutputStream(SrcFile);
							byte[] pageBytes = outData.toByteArray();
							fout.write(pageBytes);
							outData.reset();
							fout.close();
							fout = null;
							Tif6.appendTif6IntoTif6(SrcFile.getAbsolutePath(),
									DestFile.getAbsolutePath());
	
						}
	
					}
	
					time8 = System.currentTimeMillis();
	
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = before fetching image from temporary dest file : \r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
					fin = new FileInputStream(DestFile);
	
					int ch;
					while ((ch = fin.read()) != -1)
						Buf.write(ch);
					fin.close();
					fin = null;
	
					time9 = System.currentTimeMillis();
	
				} catch (FileNotFoundException e) {
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									JPIS_ERR_FILE_NOT_FOUND,
									"ISGetPage_MT/Amazon S3 or HCP",
									"Exception occurred while fetching tiff page range from Amazon S3 or HCP : "
											+ e.getMessage(), false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : Exception occurred while fetching tiff page range from Amazon S3 or HCP : "
							+ e.getMessage();
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = "
										+ message
										+ " : \r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
					throw new JPISException((getSMSTypeErrorCode(SMSType)),
							message);
	
				} catch (IllegalAccessException e) {
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									getSMSTypeErrorCode(SMSType),
									"ISGetPage_MT/Amazon S3 or HCP",
									" IllegalAccessException occurred while fetching tiff page range from Amazon S3 or HCP : "
											+ e.getMessage(), false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : IllegalAccessException occurred while fetching tiff page range from Amazon S3 or HCP : "
							+ e.getMessage();
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = "
										+ message
										+ " : \r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
					throw new JPISException(
							JPIS_ERR_IO_ERROR,
							message);
	
				} catch (NGIMException e) {
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									getSMSTypeErrorCode(SMSType),
									"ISGetPage_MT/Amazon S3 or HCP",
									" NGIMException occurred while fetching tiff page range from Amazon S3 or HCP : "
											+ e.getMessage(), false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : NGIMException occurred while fetching tiff page range from Amazon S3 or HCP : "
							+ e.getMessage();
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = "
										+ message
										+ " : \r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
					throw new JPISException(
							JPIS_ERR_IO_ERROR,
							message);
	
				} catch (IOException e) {
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									JPIS_ERR_IO_ERROR,
									"ISGetPage_MT/Amazon S3 or HCP",
									" IOException occurred while fetching tiff page range from Amazon S3 or HCP : "
											+ e.getMessage(), false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : IOException occurred while fetching tiff page range from Amazon S3 or HCP : "
							+ e.getMessage();
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = "
										+ message
										+ " : \r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
					throw new JPISException(
							JPIS_ERR_IO_ERROR,
							message);
	
				} catch (OutOfMemoryError e) {
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									JPIS_ERR_OUT_OF_MEMORY,
									"ISGetPage_MT/Amazon S3 or HCP",
									" OutOfMemoryError occurred while fetching tiff page range from Amazon S3 or HCP : "
											+ e.getMessage(), false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : OutOfMemoryError occurred while fetching tiff page range from Amazon S3 or HCP : "
							+ e.getMessage();
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = "
										+ message
										+ " : \r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
					throw new JPISException(
							JPIS_ERR_IO_ERROR,
							message);
					
				} catch (AmazonServiceException e) {
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									getSMSTypeErrorCode(SMSType),
									"ISGetPage_MT/Amazon S3 or HCP",
									" AmazonServiceException occurred while fetching tiff page range from Amazon S3 or HCP : "
											+ e.getMessage(), false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : AmazonServiceException occurred while fetching tiff page range from Amazon S3 or HCP : "
							+ e.getMessage();
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = "
										+ message
										+ " : \r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
					throw new JPISException(
							(getSMSTypeErrorCode(SMSType)),
							message);
				} catch (AmazonClientException e) {
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									getSMSTypeErrorCode(SMSType),
									"ISGetPage_MT/Amazon S3 or HCP",
									" AmazonClientException occurred while fetching tiff page range from Amazon S3 or HCP : "
											+ e.getMessage(), false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : AmazonClientException occurred while fetching tiff page range from Amazon S3 or HCP : "
							+ e.getMessage();
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = "
										+ message
										+ " : \r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
					throw new JPISException(
							(getSMSTypeErrorCode(SMSType)),
							message);
					
				} catch (HCPException e) {
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									getSMSTypeErrorCode(SMSType),
									"ISGetPage_MT/Amazon S3 or HCP",
									" HCPException occurred while fetching tiff page range from Amazon S3 or HCP : "
											+ e.getMessage(), false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : HCPException occurred while fetching tiff page range from Amazon S3 or HCP : "
							+ e.getMessage();
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = "
										+ message
										+ " : \r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
					throw new JPISException(
							(getSMSTypeErrorCode(SMSType)),
							message);
					
				} finally {
					if (removeLatch == true) {
						try {
							latch.countDown();
						} catch (Exception | Error e) {
							// ignore
						}
						try {
							CImageServer.mapReadLock.remove(strFileName);
						} catch (Exception | Error e) {
							// ignore
						}
						removeLatch = false;
					}
	
					if (objContent != null)
						((InputStream) objContent).close();
	
					if (fwriteStream != null)
						fwriteStream.close();
	
					if (fin != null)
						fin.close();
	
					if (fout != null)
						fout.close();
	
					if (SrcFile.exists())
						SrcFile.delete();
	
					if (DestFile.exists())
						DestFile.delete();
	
					if (CImageServer.cachePageDocs == false) {
						tempFile.delete();
						if (CImageServer.DebugLog.isDebugEnabled())
							CImageServer.DebugLog
									.debug("ISGetPage_MT = after deleting from cache dir : \r\n"
											+ "\t<VolumeId>"
											+ IsIndex.m_sVolumeId
											+ "</VolumeId> "
											+ "<VolBlockId>"
											+ VolBlockId
											+ "</VolBlockId> "
											+ "<SiteId>"
											+ SiteId
											+ "</SiteId> "
											+ "<DocIndex>"
											+ IsIndex.m_nDocIndex
											+ "</DocIndex> "
											+ "<StartPageNo>"
											+ StartPageNo
											+ "</StartPageNo> "
											+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
					}
	
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = before retruning from the finally block : \r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
					endtime = System.currentTimeMillis();
					if (CImageServer.ISPACKTIMELOG == true) {
						String TimeMessage = "Time taken for DocOffset: "
								+ DocOffset + " and VolBlockId: " + VolBlockId
								+ " in ISGetPage_MT" + "\t\t"
								+ (time2 - time1) + "\t" + (time3 - time2)
								+ "\t" + (time4 - time3) + "\t"
								+ (time5 - time4) + "\t" + (time6 - time5)
								+ "\t" + (time7 - time6) + "\t"
								+ (time8 - time7) + "\t" + (time9 - time8)
								+ "\t" + (endtime - time9) + "\tTotal Time :: "
								+ (endtime - time1);
						CPISGeneral.ErrorLog_MT(0, 0,
								"ISGetPage_MT", TimeMessage, false, null);
					}
	
				}
	
			} else {
	
				CSMSFileStruct SMSFile = new CSMSFileStruct();
	
				SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value,
						196610);
				SMSFile.m_nOffset = DocOffset;
				SMSFile.m_nSize = DocSize;
	
				handleToSMS = new CSMSRqstr();
				// ConnectToRemoteSMS
	
				time3 = System.currentTimeMillis();
	
				if (CImageServer.DebugLog.isDebugEnabled())
					CImageServer.DebugLog
							.debug("ISGetPage_MT = Before ISConnectToRemoteSMS_MT:\r\n"
									+ "\t<VolumeId>"
									+ IsIndex.m_sVolumeId
									+ "</VolumeId> "
									+ "<VolBlockId>"
									+ VolBlockId
									+ "</VolBlockId> "
									+ "<SiteId>"
									+ SiteId
									+ "</SiteId> "
									+ "<DocIndex>"
									+ IsIndex.m_nDocIndex
									+ "</DocIndex> "
									+ "<StartPageNo>"
									+ StartPageNo
									+ "</StartPageNo> "
									+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
				ISConnectToRemoteSMS_MT(handleToSMS, SiteAddress, PortId, false,
						null);
	
				if (CImageServer.DebugLog.isDebugEnabled())
					CImageServer.DebugLog
							.debug("ISGetPage_MT = After ISConnectToRemoteSMS_MT and before FetchPageRange:\r\n"
									+ "\t<VolumeId>"
									+ IsIndex.m_sVolumeId
									+ "</VolumeId> "
									+ "<VolBlockId>"
									+ VolBlockId
									+ "</VolBlockId> "
									+ "<SiteId>"
									+ SiteId
									+ "</SiteId> "
									+ "<DocIndex>"
									+ IsIndex.m_nDocIndex
									+ "</DocIndex> "
									+ "<StartPageNo>"
									+ StartPageNo
									+ "</StartPageNo> "
									+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
				// FetchPageRange
	
				time4 = System.currentTimeMillis();
				try {
					int SMSStat = handleToSMS.FetchPageRange(SMSFile,
							(short) StartPageNo, (short) EndPageNo, Buf);
					if (SMSStat != 0) {
						if (CImageServer.DebugLog.isDebugEnabled())
							CImageServer.DebugLog
									.debug("ISGetPage_MT = FetchPageRange failed:\r\n"
											+ "\t<VolumeId>"
											+ IsIndex.m_sVolumeId
											+ "</VolumeId> "
											+ "<VolBlockId>"
											+ VolBlockId
											+ "</VolBlockId> "
											+ "<SiteId>"
											+ SiteId
											+ "</SiteId> "
											+ "<DocIndex>"
											+ IsIndex.m_nDocIndex
											+ "</DocIndex> "
											+ "<StartPageNo>"
											+ StartPageNo
											+ "</StartPageNo> "
											+ "<EndPageNo>"
											+ EndPageNo
											+ "</EndPageNo> "
											+ "<SMSStat>" + SMSStat + "</SMSStat>");
	
						CPISGeneral.ErrorLog_MT(1, SMSStat,
								"ISGetPage_MT/FetchPageRange",
								handleToSMS.m_errStr, false, null);
						message = "ISGetPage_MT/FetchPageRange : "
								+ handleToSMS.m_errStr;
						ISDisconnectFromRemoteSMS_MT(handleToSMS, false,
								null);
						throw new JPISException(SMSStat, message);
					}
				} 
				catch (OutOfMemoryError ISExcep) {

					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = Exception in FetchPageRange:\r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
					CPISGeneral
							.ErrorLog_MT(
									3,
									JPIS_ERR_OUT_OF_MEMORY,
									"ISGetPage_MT",
									"Not enough memory available while fetching pages from SMS",
									false, null, ISExcep);
					ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
					message = "ISGetPage_MT : Not enough memory available while fetching pages from SMS";
					throw new JPISException(JPIS_ERR_OUT_OF_MEMORY,
							message);
				}
				time5 = System.currentTimeMillis();
	
				if (CImageServer.DebugLog.isDebugEnabled())
					CImageServer.DebugLog
							.debug("ISGetPage_MT = After FetchPageRange:\r\n"
									+ "\t<VolumeId>"
									+ IsIndex.m_sVolumeId
									+ "</VolumeId> "
									+ "<VolBlockId>"
									+ VolBlockId
									+ "</VolBlockId> "
									+ "<SiteId>"
									+ SiteId
									+ "</SiteId> "
									+ "<DocIndex>"
									+ IsIndex.m_nDocIndex
									+ "</DocIndex> "
									+ "<StartPageNo>"
									+ StartPageNo
									+ "</StartPageNo> "
									+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
				// Disconnect From Remote SMS
				ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
	
				endtime = System.currentTimeMillis();
				if (CImageServer.ISPACKTIMELOG == true) {
					String TimeMessage = "Time taken for DocOffset: "
							+ DocOffset + " and VolBlockId: " + VolBlockId
							+ " in ISGetPage_MT" + "\t\t" + (time2 - time1)
							+ "\t" + (time3 - time2) + "\t" + (time4 - time3)
							+ "\t" + (time5 - time4) + "\t"
							+ (endtime - time5) + "\tTotal Time :: "
							+ (endtime - time1);
					CPISGeneral.ErrorLog_MT(0, 0,
							"ISGetPage_MT", TimeMessage, false, null);
				}
	
				if (CImageServer.DebugLog.isDebugEnabled())
					CImageServer.DebugLog
							.debug("ISGetPage_MT = Before returning from ISGetPage_MT:\r\n"
									+ "\t<VolumeId>"
									+ IsIndex.m_sVolumeId
									+ "</VolumeId> "
									+ "<VolBlockId>"
									+ VolBlockId
									+ "</VolBlockId> "
									+ "<SiteId>"
									+ SiteId
									+ "</SiteId> "
									+ "<DocIndex>"
									+ IsIndex.m_nDocIndex
									+ "</DocIndex> "
									+ "<StartPageNo>"
									+ StartPageNo
									+ "</StartPageNo> "
									+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
			}
	
		} catch (Exception e) // catch generic exceptions
		{
			e.printStackTrace();
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(-1000, JtsCode,
					"ISGetPage_MT/Exception", e.getMessage(), false, null, e);
	
			message = "ISGetPage_MT/Exception : " + e.getMessage();
			if (handleToSMS != null)
				ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
			throw new JPISException(JtsCode, message);
	
		} catch (Error er) // catch generic java errors
		{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(-1000,
					JtsCode,
					"ISGetPage_MT/Error",
					er.getMessage(),
					false,
					null,
					er);
			message = "ISGetPage_MT/Error : " + er.getMessage();
	
			if (handleToSMS != null)
				ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
			throw new JPISException(JtsCode, message);
		}
	}

}
