package ISPack;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISRecoverVolBlock;
import Jdts.DataObject.JPDBISDoc;
import Jdts.DataObject.JPDBInteger;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;
import java.io.IOException;
import java.lang.reflect.Array;

public class CPISIOInterface implements JPISErrors, JPISConstants, SMSfOpenMode {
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
			CPISGeneral.ErrorLog(3, -6001,
					"ISCompactVolumeBlock/BuildImageFileName",
					"Conversion failed while building Image File Name");
			throw CImageServer.oExcep;
		}

		SMSFilePath = new JPDBString();
		Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
		if (Stat != 0) {
			CPISGeneral.ErrorLog(3, -6001,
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
			CPISGeneral.ErrorLog(3, -6001,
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
			CPISGeneral.ErrorLog(3, -6001,
					"ISCreateVolBlock/BuildImageFileName",
					"Conversion failed while building Image File Name");
			throw CImageServer.oExcep;
		}

		SMSLabel = new JPDBString();
		SMSFilePath = new JPDBString();
		Stat = CPISGeneral.ProcessSMSPath(VolBlockInfo.m_strDefVolumePath,
				SMSLabel, SMSFilePath);
		if (Stat != 0) {
			CPISGeneral.ErrorLog(3, -6001,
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
					CPISGeneral.ErrorLog(3, -6001,
							"ISCreateVolBlock/ConvertVolBlockInfoToByteArray",
							"Recovery info data not build properly");
					throw CImageServer.oExcep;
				}
			} catch (IOException ISExcep) {
				CPISGeneral.ErrorLog(3, -6012,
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
			CPISGeneral.ErrorLog(3, -6001,
					"ISMoveVolBlock/BuildImageFileName",
					"Conversion failed while building Image File Name");
			throw CImageServer.oExcep;
		}

		SMSLabel = new JPDBString();
		SMSFilePath = new JPDBString();
		Stat = CPISGeneral.ProcessSMSPath(OldVolBlkPath, SMSLabel, SMSFilePath);
		if (Stat != 0) {
			CPISGeneral.ErrorLog(3, -6001,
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
			CPISGeneral.ErrorLog(3, -6001, "ISMoveVolBlock",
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
							.ErrorLog(3, -6012,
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
										-6001,
										"ISMoveVolBlock/ConvertVolBlockInfoToByteArray",
										"Recovery info data not build properly");

						throw CImageServer.oExcep;
					}
				} catch (IOException ISExcep) {
					CPISGeneral
							.ErrorLog(3, -6012,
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
							.ErrorLog(3, -6012,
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
										-6001,
										"ISMoveVolBlock/ConvertVolBlockInfoToByteArray",
										"Recovery info data not build properly");
						ISDisconnectFromRemoteSMS(hRemoteSMS);
						throw CImageServer.oExcep;
					}
				} catch (IOException ISExcep) {
					CPISGeneral
							.ErrorLog(3, -6012,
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
}
