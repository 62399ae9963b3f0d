package ISPack;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISRecoverSite;
import Jdts.DataObject.JPDBISDoc;
import Jdts.DataObject.JPDBInteger;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;
import java.io.IOException;
import java.lang.reflect.Array;

public class CPISIOInterface implements JPISErrors, JPISConstants, SMSfOpenMode {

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
								-6001,
								"ISMoveVolBlock_MT /BuildImageFileName",
								"Conversion failed while building Image File Name",
								false, null);
				message = "ISMoveVolBlock_MT /BuildImageFileName : Conversion failed while building Image File Name";
				throw new JPISException(-6001, message);
			}

			// Call ProcessSMSPath to restore volume and label name
			SMSLabel = new JPDBString();
			SMSFilePath = new JPDBString();

			Stat = CPISGeneral.ProcessSMSPath(OldVolBlkPath, SMSLabel,
					SMSFilePath);
			if (Stat != 0) {
				CPISGeneral.ErrorLog_MT(3, -6001,
						"ISMoveVolBlock_MT /ProcessSMSPath",
						"Invalid SMS label length", false, null);

				message = "ISMoveVolBlock_MT /ProcessSMSPath : Invalid SMS label length";
				throw new JPISException(-6001, message);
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
				CPISGeneral.ErrorLog_MT(3, -6001,
						"ISMoveVolBlock_MT/ProcessSMSPath",
						"Invalid SMS label length", false, null);
				message = "ISMoveVolBlock_MT/ProcessSMSPath : Invalid SMS label length";
				throw new JPISException(-6001, message);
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
				message = new StringBuilder("ISMoveVolBlock_MT/MoveFile: ")
						.append(hRemoteSMS.m_errStr).toString();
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
										-6001,
										"ISMoveVolBlock_MT /BuildImageFileName",
										"Conversion failed while building Image File Name",
										false, null);
						message = "ISMoveVolBlock_MT /BuildImageFileName : Conversion failed while building Image File Name";
						throw new JPISException(-6001, message);
					}

					// Call ProcessSMSPath to restore volume and label name
					SMSLabel = new JPDBString();
					SMSFilePath = new JPDBString();

					Stat = CPISGeneral.ProcessSMSPath(OldVolBlkPath, SMSLabel,
							SMSFilePath);
					if (Stat != 0) {
						CPISGeneral.ErrorLog_MT(3,
								-6001,
								"ISMoveVolBlock_MT /ProcessSMSPath",
								"Invalid SMS label length", false, null);

						message = "ISMoveVolBlock_MT /ProcessSMSPath : Invalid SMS label length";
						throw new JPISException(-6001, message);
					}

					// convert fully qualified filename w. label
					SMSFilePath.value = SMSFilePath.value
							.concat(ImgFileName.value);
					// For file types V and U, SMSFilePath suffixed with the
					// document index
					if (('V' == arrISDoc[j].m_cFileType)
							|| ('U' == arrISDoc[j].m_cFileType)) {
						SMSFilePath.value = new StringBuilder(
								SMSFilePath.value)
								.append("_")
								.append(arrISDoc[j].m_nDocIndex)
								.toString();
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
								-6001,
								"ISMoveVolBlock_MT/ProcessSMSPath",
								"Invalid SMS label length", false, null);
						message = "ISMoveVolBlock_MT/ProcessSMSPath : Invalid SMS label length";
						throw new JPISException(-6001, message);
					}
					// convert fully qualified filename w. label
					SMSFilePath.value = SMSFilePath.value
							.concat(ImgFileName.value);
					// For file types V and U, SMSFilePath suffixed with the
					// document index
					if (('V' == arrISDoc[j].m_cFileType)
							|| ('U' == arrISDoc[j].m_cFileType)) {
						SMSFilePath.value = new StringBuilder(
								SMSFilePath.value)
								.append("_")
								.append(arrISDoc[j].m_nDocIndex)
								.toString();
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
						message = new StringBuilder(
								"ISMoveVolBlock_MT/MoveFile: ")
								.append(hRemoteSMS.m_errStr).toString();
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
										-6001,
										"ISMoveVolBlock_MT /BuildImageFileName",
										"Conversion failed while building Image File Name",
										false, null);

						message = "ISMoveVolBlock_MT /BuildImageFileName : Conversion failed while building Image File Name";
						throw new JPISException(-6001, message);
					}
					// Call ProcessSMSPath to restore volume and label name
					SMSLabel = new JPDBString();
					SMSFilePath = new JPDBString();

					Stat = CPISGeneral.ProcessSMSPath(OldVolBlkPath, SMSLabel,
							SMSFilePath);
					if (Stat != 0) {
						CPISGeneral.ErrorLog_MT(3,
								-6001,
								"ISMoveVolBlock_MT /ProcessSMSPath",
								"Invalid SMS label length", false, null);
						message = "ISMoveVolBlock_MT /ProcessSMSPath : Invalid SMS label length";
						throw new JPISException(-6001, message);
					}

					// convert fully qualified filename w. label
					SMSFilePath.value = SMSFilePath.value
							.concat(ImgFileName.value);
					// For file types V and U, SMSFilePath suffixed with the
					// document index and file extension
					if (('V' == arrISDoc[j].m_cFileType)
							|| ('U' == arrISDoc[j].m_cFileType)) {
						SMSFilePath.value = new StringBuilder(
								SMSFilePath.value)
								.append("_")
								.append(arrISDoc[j].m_nDocIndex)
								.append(".").append(arrISDoc[j].m_strFileExt)
								.toString();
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
								-6001,
								"ISMoveVolBlock_MT/ProcessSMSPath",
								"Invalid SMS label length", false, null);

						message = "ISMoveVolBlock_MT/ProcessSMSPath : Invalid SMS label length";
						throw new JPISException(-6001, message);
					}
					// convert fully qualified filename w. label
					SMSFilePath.value = SMSFilePath.value
							.concat(ImgFileName.value);
					// For file types V and U, SMSFilePath suffixed with the
					// document index and file extension
					if (('V' == arrISDoc[j].m_cFileType)
							|| ('U' == arrISDoc[j].m_cFileType)) {
						SMSFilePath.value = new StringBuilder(
								SMSFilePath.value)
								.append("_")
								.append(arrISDoc[j].m_nDocIndex)
								.append(".").append(arrISDoc[j].m_strFileExt)
								.toString();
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

						message = new StringBuilder(
								"ISMoveVolBlock_MT/MoveFile: ")
								.append(hRemoteSMS.m_errStr).toString();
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
			message = new StringBuilder(
					"ISMoveVolBlock_MT/Exception : ").append(e.getMessage())
					.toString();
			if (hRemoteSMS != null)
				ISDisconnectFromRemoteSMS(hRemoteSMS);
			throw new JPISException(Stat, message);
		} catch (Error er) {
			Stat = -1000;
			CPISGeneral.ErrorLog_MT(-1000, Stat,
					"ISMoveVolBlock_MT/Error", er.getMessage(), false, null, er);
			message = new StringBuilder("ISMoveVolBlock_MT/Error : ").append(
					er.getMessage()).toString();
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
									-6001,
									"ISRegisterSite_MT/ConvertSiteInfoToByteArray",
									message, false, null);
					throw new JPISException(-6001, message);
				}

				// Check Length of the resultant byte array
				if (Array.getLength(inData) != 89) {
				}
			} catch (IOException ISExcep) {
				message = new StringBuilder(
						"ISRegisterSite_MT/ConvertSiteInfoToByteArray: Exception occured while building recovery info ")
						.append(ISExcep.getMessage()).toString();
				CPISGeneral
						.ErrorLog_MT(
								3,
								-6012,
								"ISRegisterSite_MT/ConvertSiteInfoToByteArray",
								message, false, null, ISExcep);
				throw new JPISException(-6012, message);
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
				CPISGeneral.ErrorLog_MT(3, -6012,
						"ISRegisterSite_MT/ConvertTo36", message, false, null,
						e);
				throw new JPISException(-6012, message);
			}

			String RecFileName = new String(new StringBuilder("Site").append(
					SiteString.value).append(".Reg").toString());

			// Call SetSiteRecoveryInfo method to register site on the given
			// SMS Server
			SMSStat = HandleToSMS.SetSiterecoveryInfo(RecFileName, inData);
			if (SMSStat != 0) {
				message = new StringBuilder(
						"ISRegisterSite_MT/SetSiterecoveryInfo: ").append(
						HandleToSMS.m_errStr).toString();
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
			message = new StringBuilder(
					"ISRegisterSite_MT/Exception : ").append(e.getMessage())
					.toString();
			throw new JPISException(Stat, message);
		} catch (Error er) {
			Stat = -1000;
			CPISGeneral.ErrorLog_MT(-1000, Stat,
					"ISRegisterSite_MT/Error", er.getMessage(), false, null, er);
			message = new StringBuilder("ISRegisterSite_MT/Error : ").append(
					er.getMessage()).toString();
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
		JPDBString FileName = new JPDBString();

		try {
			// Build Recovery FileName
			try {
				CPISGeneral.ConvertTo36(SiteId, FileName);
			} catch (ArrayIndexOutOfBoundsException e) {
				message = "ISRecoverSite_MT/ConvertTo36: Index out of range during parameter conversion for Image File";
				CPISGeneral.ErrorLog_MT(3, -6001,
						"ISRecoverSite_MT/ConvertTo36", message, false, null,
						e);
				throw new JPISException(-6001, message);
			}

			String recFileName = new String(new StringBuilder("Site").append(
					FileName.value).append(".Reg").toString());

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
				message = new StringBuilder(
						"Exception occured in preparing Site info ").append(
						e.getMessage()).toString();
				CPISGeneral.ErrorLog_MT(3, -6012,
						"ISRecoverSite_MT/ConvertByteArrayToSiteInfo", message,
						false, null, e);
				// Disconnect the session to SMS
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

				throw new JPISException(-6012, message);
			}

			// Disconnect the session to SMS
			ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
		} catch (Exception e) {
			Stat = -1000;
			CPISGeneral.ErrorLog_MT(-1000, Stat,
					"ISRecoverSite_MT/Exception", e.getMessage(), false, null,
					e);
			message = new StringBuilder(
					"ISRecoverSite_MT/Exception : ").append(e.getMessage())
					.toString();
			if (hRemoteSMS != null)
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
			throw new JPISException(Stat, message);
		} catch (Error er) {
			Stat = -1000;
			CPISGeneral.ErrorLog_MT(-1000, Stat,
					"ISRecoverSite_MT/Error", er.getMessage(), false, null, er);
			message = new StringBuilder("ISRecoverSite_MT/Error : ").append(
					er.getMessage()).toString();
			if (hRemoteSMS != null)
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
			throw new JPISException(Stat, message);
		}
	}

}
