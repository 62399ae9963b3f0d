package ISPack;

import ISPack.ISUtil.JPDBRecoverDocData;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISIsIndex;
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

public class CPISIOInterface implements JPISErrors, JPISConstants, SMSfOpenMode {

	protected static void ISReplicateDocWithConnection(JPISIsIndex IsIndex, short ReplicaSite, int VolBlockId, String VolBlkPath, int DocOffset, int DocSize, CSMSRqstr hRemoteSMS, JPISRecoverDoc oRecoverDoc, JPDBRecoverDocData oDocDBData, String Version, String cabinetName) throws JPISException {
		byte recData[] = null;
		int Stat;
		int SMSStat;
		short ClientSite = CImageServer.oClientSite.getClientSite();
		if (ClientSite <= 0) {
			CPISGeneral.ErrorLog(3, -6013, "ISReplicateDocWithConnection", "Client not connected to SMS");
			throw (CImageServer.oExcep);
		}

		JPDBString ImgFileName = new JPDBString();
		if (!CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId, VolBlockId, ReplicaSite, (short) 0, (short) 0, Version, ImgFileName)) {
			CPISGeneral.ErrorLog(3, -6001, "ISReplicateDocWithConnection", "Conversion failed while building Image File name");
			throw (CImageServer.oExcep);
		}

		JPDBString SMSLabel = new JPDBString();
		JPDBString SMSFilePath = new JPDBString();
		Stat = CPISGeneral.ProcessSMSPath(VolBlkPath, SMSLabel, SMSFilePath);
		if (Stat != 0) {
			CPISGeneral.ErrorLog(3, -6001, "ISReplicateDocWithConnection", "Invalid SMS label length");
			throw (CImageServer.oExcep);
		}

		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

		File hf = new File(("C:\\WorkFile_" + cabinetName + "_" + IsIndex.m_sVolumeId + "_" + IsIndex.m_nDocIndex + "_" + ReplicaSite));
		FileInputStream freadStream;
		try {
			freadStream = new FileInputStream(hf);
		} catch (FileNotFoundException ISExcep) {
			CPISGeneral
					.ErrorLog(4, -7000, "ISReplicateDocWithConnection", "Work File not found " + ISExcep.getMessage());
			throw CImageServer.oExcep;
		}

		int lReadSize = DocSize;
		int lRecoverSize = 965;
		if (lReadSize != hf.length()) {
			CPISGeneral.ErrorLog(4, -7000, "ISReplicateDocWithConnection",
					"Size of Work File to be added has been changed during operation");
			throw CImageServer.oExcep;
		}

		CSMSFileStruct SMSFile = new CSMSFileStruct();
		SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610);

		if (ClientSite != ReplicaSite) {

			try {
				recData = CPISGeneral.ConvertRecoveryInfoToByteArray(oRecoverDoc, oDocDBData);
				if (Array.getLength(recData) != lRecoverSize) {
					CPISGeneral.ErrorLog(3, -6001, "ISReplicateDocWithConnection/ConvertRecoveryInfoToByteArray",
							"Recovery info data not build properly");
					try {
						freadStream.close();
					} catch (IOException ISExcep) {
					}
					throw CImageServer.oExcep;
				}

			} catch (IOException ISExcep) {
				CPISGeneral.ErrorLog(3, -6012, "ISReplicateDocWithConnection/ConvertRecoveryInfoToByteArray",
						"Exception occured while building recovery info " + ISExcep.getMessage());
				try {
					freadStream.close();
				} catch (IOException e) {
				}
				throw CImageServer.oExcep;
			} catch (NullPointerException ISExcep) {
				CPISGeneral.ErrorLog(3, -6020, "ISReplicateDocWithConnection/ConvertRecoveryInfoToByteArray",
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

						CPISGeneral.ErrorLog(4, -7000, "ISReplicateDocWithConnection",
								"Unable to read data from the File");
						freadStream.close();
						throw CImageServer.oExcep;
					}
				} catch (IOException ISExcep) {
					CPISGeneral.ErrorLog(4, -6012, "ISReplicateDocWithConnection",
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
						CPISGeneral.ErrorLog(4, -7000, "ISReplicateDocWithConnection",
								"Unable to read data from the File");
						freadStream.close();
						throw CImageServer.oExcep;
					}
				} catch (IOException ISExcep) {
					CPISGeneral.ErrorLog(4, -6012, "ISReplicateDocWithConnection",
							"Exception while reading from the file " + ISExcep.getMessage());
					throw CImageServer.oExcep;
				}
			}
		}

		try {
			freadStream.close();
		} catch (IOException ISExcep) {
			CPISGeneral.ErrorLog(4, -6012, "ISReplicateDoc",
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
			CPISGeneral.ErrorLog(3, -6001, "ISAddDocFromBuffer", "Conversion failed while building Image File name");
			throw (CImageServer.oExcep);
		}

		JPDBString SMSLabel = new JPDBString();
		JPDBString SMSFilePath = new JPDBString();
		int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
		if (Stat != 0) {
			CPISGeneral.ErrorLog(3, -6001, "ISAddDocFromBuffer", "Invalid SMS label length");
			throw (CImageServer.oExcep);
		}

		SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

		byte recData[];
		short ClientSite = CImageServer.oClientSite.getClientSite();
		if (ClientSite <= 0) {
			CPISGeneral.ErrorLog(3, -6013, "ISAddDocFromBuffer", "Client not connected to SMS");
			throw (CImageServer.oExcep);
		}

		int lWriteOffset = DocOffset;
		int lDocSize = DocInfo.m_nDocSize;
		int lRecoverSize = 965;
		int lReadSize = lDocSize + lRecoverSize;
		int lExpandSize = lWriteOffset + lDocSize + lRecoverSize;

		try {
			recData = CPISGeneral.ConvertRecoveryInfoToByteArray(DocInfo, DocDBInfo);
			if (Array.getLength(recData) != lRecoverSize) {
				CPISGeneral.ErrorLog(3, -6001, "ISAddDocFromBuffer/ConvertRecoveryInfoToByteArray", "Recovery info data not build properly");
				throw CImageServer.oExcep;
			}

		} catch (IOException ISExcep) {
			CPISGeneral.ErrorLog(3, -6012, "ISAddDocFromBuffer/ConvertRecoveryInfoToByteArray", "Exception while building recovery info data " + ISExcep.getMessage());
			throw CImageServer.oExcep;
		} catch (NullPointerException ISExcep) {
			CPISGeneral.ErrorLog(3, -6020, "ISAddDocFromBuffer", "Null values while parsing recovery info");
			throw CImageServer.oExcep;
		}

		if (lDocSize != Array.getLength(Buf)) {
			CPISGeneral.ErrorLog(4, -7000, "ISAddDocFromBuffer", "Size of Buffer to be added has been changed during operation");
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
			CPISGeneral.ErrorLog(3, -6001, "ISChangeDefVolumePath", "Conversion failed while building Image File name");
			throw (CImageServer.oExcep);
		}

		JPDBString SMSLabel = new JPDBString();
		JPDBString SMSFilePath = new JPDBString();
		int Stat = CPISGeneral.ProcessSMSPath(DefVolumePath, SMSLabel, SMSFilePath);
		if (Stat != 0) {
			CPISGeneral.ErrorLog(3, -6001, "ISChangeDefVolumePath", "Invalid SMS label length");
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
			CPISGeneral.ErrorLog(3, -6001, "ISChangeDefVolumePath", "Invalid SMS label length");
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
					CPISGeneral.ErrorLog(3, -6012, "ISChangeDefVolumePath/ConvertByteArrayToVolBlockInfo",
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
						CPISGeneral.ErrorLog(3, -6001, "ISChangeDefVolumePath/ConvertVolBlockInfoToByteArray",
								"Recovery info data not build properly");
						throw CImageServer.oExcep;
					}

				} catch (IOException ISExcep) {
					CPISGeneral.ErrorLog(3, -6012, "ISChangeDefVolumePath/ConvertVolBlockInfoToByteArray",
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
					CPISGeneral.ErrorLog(3, -6012, "ISChangeDefVolumePath/ConvertByteArrayToVolBlockInfo",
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
						CPISGeneral.ErrorLog(3, -6001, "ISChangeDefVolumePath/ConvertVolBlockInfoToByteArray",
								"Recovery info data not build properly");
						ISDisconnectFromRemoteSMS(hRemoteSMS);
						throw CImageServer.oExcep;
					}

				} catch (IOException ISExcep) {
					CPISGeneral.ErrorLog(3, -6012, "ISChangeDefVolumePath/ConvertVolBlockInfoToByteArray",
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

}
