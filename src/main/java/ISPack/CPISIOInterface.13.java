package ISPack;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISIsIndex;
import ISPack.hcp.HCPClient;
import ISPack.hcp.HCPException;
import ISPack.hcp.HCPObject;

import Jdts.Client.JtsImgSrvr;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.S3Object;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;

public class CPISIOInterface implements JPISErrors, JPISConstants,SMSfOpenMode
{
	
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
		long time7 = 0;
		long time8 = 0;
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
		JPDBString ImgFileName  = new JPDBString();;
		try
		{
			if (!CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId,
					RemoteVolBlockId, RemoteSiteId, OldVolumeId, DiskId,
					Version, ImgFileName)) {
				CPISGeneral.ErrorLog_MT(3,
						-6001,
						"ISGetRemoteDocInFile_MT",
						"Conversion failed while building Image File name", false,
						null);

				message = "ISGetRemoteDocInFile_MT : Conversion failed while building Image File name";

				throw new JPISException(-6001,
						message);
			}
			 JPDBString SMSLabel=new JPDBString();
			 JPDBString SMSFilePath=new JPDBString();
			 int Stat = CPISGeneral.ProcessSMSPath(RemoteVolBlockPath, SMSLabel, SMSFilePath);
			if (Stat != 0)
			{
				CPISGeneral.ErrorLog_MT(3,
						-6001,
						"ISGetRemoteDocInFile_MT", "Invalid SMS label length",
						false, null);

				message = "ISGetRemoteDocInFile_MT : Invalid SMS label length";

				throw new JPISException(-6001,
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
									-6012,
									"ISGetRemoteDocInFile_MT",
									"Exception occured while creating the file : "
											+ FileName.trim() + " "
											+ e.getMessage(), false, null, e);

					message = "ISGetRemoteDocInFile_MT : Exception occured while creating the file : "
							+ FileName.trim() + " " + e.getMessage();

					throw new JPISException(
							-6012, message);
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
										-6018,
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
								-6018, message);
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
								-6012,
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
								-6012,
								message);

					} catch (OutOfMemoryError ISExcep) {

						ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

						CPISGeneral
								.ErrorLog_MT(
										3,
										-6018,
										"ISGetRemoteDocInFile_MT",
										"Not enough memory available while preparing doc on local disk",
										false, null, ISExcep);

						try { // Closing the file
							fwriteStream.close();
						} catch (IOException e) {
						}

						message = "ISGetRemoteDocInFile_MT : Not enough memory available while preparing doc on local disk";

						throw new JPISException(
								-6018, message);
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
										-6018,
										"ISGetRemoteDocInFile_MT",
										"Not enough memory available while reading last chunk from SMS",
										false, null, ISExcep);

						try { // Closing the file
							fwriteStream.close();
						} catch (IOException e) {
						}

						message = "ISGetRemoteDocInFile_MT : Not enough memory available while reading last chunk from SMS";

						throw new JPISException(
								-6018,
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
										-6012,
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
								-6012,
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
								-6012,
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
								-6012,
								message);

					} catch (OutOfMemoryError ISExcep) {

						ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

						CPISGeneral
								.ErrorLog_MT(
										3,
										-6018,
										"ISGetRemoteDocInFile_MT",
										"Not enough memory available while preparing doc on local disk",
										false, null, ISExcep);

						try { // Closing the file
							fwriteStream.close();
						} catch (IOException e) {
						}

						message = "ISGetRemoteDocInFile_MT : Not enough memory available while preparing doc on local disk";

						throw new JPISException(
								-6018, message);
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
									-6012,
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
									-6012,
									message);
						} else if (actualBytesReadFromTheFile == 0) {
							message = "ISGetRemoteDocInFile_MT/Amazon S3 or HCP : File Read returned 0 bytes : ";
							CPISGeneral.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									-6012,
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
								-6012,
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
									-6004,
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
									-6012,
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
							-6012, message);

				} catch (OutOfMemoryError e) {
					message = "ISGetRemoteDocInFile_MT/Amazon S3 or HCP : OutOfMemoryError occurred while fetching document from Amazon S3 or HCP : "
							+ e.getMessage();
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									-6018,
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
							-6012, message);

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
	
	
}
