package ISPack;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISIsIndex;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;

import java.io.ByteArrayOutputStream;

public class CPISIOInterface implements JPISErrors, JPISConstants, SMSfOpenMode
{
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
		long 						time6 = 0;
		long 						time7 = 0;
		long 						time8 = 0;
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
				CPISGeneral.ErrorLog_MT(3, -6001,
										   	  "ISGetPdfPage_MT/BuildImageFileName",
										   	  "Conversion failed while building Image File Name",
										   	  false, null);

				message = "ISGetPdfPage_MT/BuildImageFileName : "
						+ "Conversion failed while building Image File Name" ;

				throw new JPISException(-6001,
											   message);
			}

			JPDBString		SMSLabel = new JPDBString();
			JPDBString 		SMSFilePath = new JPDBString();

			Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
			if (Stat != 0)
			{

				CPISGeneral.ErrorLog_MT(3, -6001,
										   	  "ISGetPdfPage_MT/ProcessSMSPath",
										   	  "Invalid SMS label length",
										   	  false, null);

				message = "ISGetPdfPage_MT/ProcessSMSPath : "
						+ "Invalid SMS label length" ;

				throw new JPISException(-6001,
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

				CPISGeneral.ErrorLog_MT(		3, -6018,
												"ISGetPdfPage_MT",
												"Not enough memory available while fetching page from SMS",
												false, null, ISExcep);

				
				ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);

				message = "ISGetPdfPage_MT : Not enough memory available while fetching page from SMS";
				throw new JPISException(-6018, message);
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
			int JtsCode = 0;
			JtsCode = -1000;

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
			int JtsCode = 0;
			JtsCode = -1000;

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
	


}
