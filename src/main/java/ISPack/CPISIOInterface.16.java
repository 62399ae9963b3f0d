package ISPack;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISRecoverVolBlock;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;
import java.io.IOException;
import java.lang.reflect.Array;

public class CPISIOInterface implements JPISErrors, JPISConstants, SMSfOpenMode
{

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
					-6001,
					"ISCreateIntermediateVolBlock_MT",
					"Conversion failed while building Image File name",
					false,
					null);
				message = "ISCreateIntermediateVolBlock_MT : "+
							"Conversion failed while building Image File name";
				throw new JPISException (
						-6001,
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
					-6001,
					"ISCreateIntermediateVolBlock_MT",
					"Invalid SMS label length",
					false,
					null);
				message = "ISCreateIntermediateVolBlock_MT : "+
							"Invalid SMS label length";
				throw new JPISException (
						-6001,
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
						-6001,
						"ISCreateIntermediateVolBlock_MT/ConvertVolBlockInfoToByteArray",
						"Recovery info data not build properly",
						false,
						null);
					message = "ISCreateIntermediateVolBlock_MT/"+
								"ConvertVolBlockInfoToByteArray : "+
								"Recovery info data not build properly";
					throw new JPISException (
							-6001,
							message);
				}
			}
			catch(IOException ISExcep)
			{
				CPISGeneral.ErrorLog_MT(
					3,
					-6012,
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
						-6012,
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
}
