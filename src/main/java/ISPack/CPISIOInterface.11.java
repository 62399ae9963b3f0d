package ISPack;

import ISPack.ISUtil.JPDBRecoverDocData;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISRecoverDoc;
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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;

import org.apache.commons.io.FileUtils;

/**
 * This class is a wrapper class used to get data from or written to the
 * appropriate storage module as a file
 */
public class CPISIOInterface implements JPISErrors, JPISConstants, SMSfOpenMode {
	private static int NO_OF_RETRYS = 5;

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
				CPISGeneral.ErrorLog_MT(3, -6001,
						"ISAddDoc_MT/BuildImageFileName", "Conversion failed while building Image File Name", false,
						null);
				message = "ISAddDoc_MT/BuildImageFileName : Conversion failed while building Image File Name ";
				throw new JPISException(-6001, message);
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
				CPISGeneral.ErrorLog_MT(3, -6001,
						"ISAddDoc_MT/ProcessSMSPath", "Invalid SMS label length", false, null);
				message = "ISAddDoc_MT/ProcessSMSPath : Invalid SMS label length";
				throw new JPISException(-6001, message);
			}

			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

			int lWriteOffset = DocOffset;

			int lDocSize = DocInfo.m_nDocSize;
			int lRecoverSize = 965;
			int lReadSize = lDocSize + lRecoverSize;
			int lExpandSize = lWriteOffset + lDocSize + lRecoverSize;

			byte recData[];
			try {
				recData = CPISGeneral.ConvertRecoveryInfoToByteArray(DocInfo, DocDBInfo);
				if (Array.getLength(recData) != lRecoverSize) {
					CPISGeneral.ErrorLog_MT(3, -6001,
							"ISAddDoc_MT/ConvertRecoveryInfoToByteArray", "Recovery info data not build properly",
							false, null);
					message = "ISAddDoc_MT/ConvertRecoveryInfoToByteArray : Recovery info data not build properly";
					throw new JPISException(-6001, message);
				}
			} catch (IOException ISExcep) {
				CPISGeneral.ErrorLog_MT(3, -6012,
						"ISAddDoc_MT/ConvertRecoveryInfoToByteArray",
						"Exception occured while building recovery info " + ISExcep.getMessage(), false, null, ISExcep);
				message = "ISAddDoc_MT/ConvertRecoveryInfoToByteArray : Exception occured while building recovery info "
						+ ISExcep.getMessage();
				throw new JPISException(-6012, message);
			} catch (NullPointerException e) {
				CPISGeneral.ErrorLog_MT(3, -6020,
						"ISAddDoc_MT/ConvertRecoveryInfoToByteArray", "Null values while parsing recovery info", false,
						null, e);
				message = "ISAddDoc_MT/ConvertRecoveryInfoToByteArray : Null values while parsing recovery info";
				throw new JPISException(-6020, message);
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
					CPISGeneral.ErrorLog_MT(4, -7000, "ISAddDoc_MT",
							"File not found" + FileName + " " + ISExcep.getMessage(), false, null, ISExcep);
					message = "ISAddDoc_MT : File " + FileName + " not found";
					throw new JPISException(-7000, message);
				}
				if (lDocSize != hFile.length()) {
					CPISGeneral.ErrorLog_MT(4, -7000, "ISAddDoc_MT",
							"Size of File to be added has been changed during operation" + FileName, false, null);
					try {
						if (freadStream != null) {
							freadStream.close();
						}
					} catch (IOException e) {
					}
					ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
					message = "ISAddDoc_MT : Size of File to be added has been changed during operation " + FileName;
					throw new JPISException(-7000, message);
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
							CPISGeneral.ErrorLog_MT(4, -7000, "ISAddDoc_MT",
									"Unable to read data from the File" + FileName, false, null);
							freadStream.close();
							message = "ISAddDoc_MT : Unable to read data from the File" + FileName;
							throw new JPISException(-7000, message);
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
						CPISGeneral.ErrorLog_MT(4, -6012, "ISAddDoc_MT",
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
						throw new JPISException(-6012, message);
					}
				}

				time6 = System.currentTimeMillis();

				if (lDocSize > 0 && lDocSize < 634880) {
					inData = new byte[lDocSize];

					try {
						int lStat = readDataFromFile(freadStream, inData);

						if (lStat != lDocSize) {
							ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
							CPISGeneral.ErrorLog_MT(4, -7000, "ISAddDoc_MT",
									"Unable to read data from the File" + FileName, false, null);
							freadStream.close();
							message = "ISAddDoc_MT : Unable to read data from the File " + FileName;
							throw new JPISException(-7000, message);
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
						CPISGeneral.ErrorLog_MT(4, -6012, "ISAddDoc_MT",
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
						throw new JPISException(-6012, message);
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
					CPISGeneral.ErrorLog_MT(4, -6012, "ISAddDoc_MT",
							"Exception while closing the file " + FileName + " " + ISExcep.getMessage(), false, null,
							ISExcep);
					message = "ISAddDoc_MT : Exception while closing the file " + FileName + " "
							+ ISExcep.getMessage();
					throw new JPISException(-6012, message);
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
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), -6004,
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
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), -6012,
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
					throw new JPISException(-6012, message);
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
}
