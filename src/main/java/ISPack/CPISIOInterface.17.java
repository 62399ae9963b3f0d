package ISPack;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISRecoverVolBlock;
import ISPack.hcp.HCPClient;
import ISPack.hcp.HCPException;

import Jdts.Client.JtsImgSrvr;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;

public class CPISIOInterface implements JPISErrors,JPISConstants,SMSfOpenMode

{
		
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
				CPISGeneral.ErrorLog_MT(3,-6001,
									"ISCreateIntermediateVolBlock_MT",
									"Conversion failed while building Image File name",false,null);
				message = "ISCreateIntermediateVolBlock_MT : " + "Conversion failed while building Image File name";
				throw new JPISException(-6001,message);
			}

			JPDBString SMSLabel = new JPDBString();
			JPDBString SMSFilePath = new JPDBString();

			Stat = CPISGeneral.ProcessSMSPath(RemoteVolBlockInfo.m_strDefVolumePath,
						  SMSLabel,
						  SMSFilePath
						 );
			
			if( Stat != 0 )
			{
				CPISGeneral.ErrorLog_MT(3,-6001,
									"ISCreateIntermediateVolBlock_MT",
									"Invalid SMS label length",false,null);
				message = "ISCreateIntermediateVolBlock_MT : " + "Invalid SMS label length";
				throw new JPISException(-6001,message);
			}

			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

			/* Convert the recovery block info into the byte layout written to the file */
			byte[] inData;
			try
			{
				inData = CPISGeneral.ConvertVolBlockInfoToByteArray(RemoteVolBlockInfo,Version);
				if(Array.getLength(inData) != 433)
				{
					CPISGeneral.ErrorLog_MT(3,-6001,
										"ISCreateIntermediateVolBlock_MT/ConvertVolBlockInfoToByteArray",
										"Recovery info data not build properly",false,null);
					message = "ISCreateIntermediateVolBlock_MT/ConvertVolBlockInfoToByteArray : " + "Recovery info data not build properly";
					throw new JPISException(-6001,message);
				}
			}
			catch(IOException ISExcep)
			{
				CPISGeneral.ErrorLog_MT(3,-6012,
									"ISCreateIntermediateVolBlock_MT/ConvertVolBlockInfoToByteArray",
									"Exception occured while building recovery info data " + ISExcep.getMessage(),false,null,ISExcep);
				message = "ISCreateIntermediateVolBlock_MT/ConvertVolBlockInfoToByteArray : " + "Exception occured while building recovery info data " + ISExcep.getMessage();
				throw new JPISException(-6012,message);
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
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),-6004,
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
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),-6012,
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
					throw new JPISException(-6012,message);
				}
				catch(OutOfMemoryError e)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),-6018,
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
					throw new JPISException(-6012,message);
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

}// End of Class CPISIOInterface
