package ISPack;

import ISPack.ISUtil.JPDBRecoverDocData;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISGetDocString;
import ISPack.ISUtil.JPISRecoverDoc;
import ISPack.ISUtil.JPISRecoverVolBlock;
import Jdts.DataObject.JPDBShort;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;

public class CPISIOInterface implements JPISErrors, JPISConstants, SMSfOpenMode
{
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
											-6012,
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
										-6012,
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
					-6001, "ISRenameVolume",
					"Conversion failed while building Image File name");
			throw CImageServer.oExcep;
		}

		JPDBString SMSLabel = new JPDBString(), SMSFilePath = new JPDBString();
		SMSStat = CPISGeneral
				.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
		if (SMSStat != 0)
		{
			CPISGeneral.ErrorLog(3, -6001,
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
					-6013, "ISRenameVolume",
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
								-6012,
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
									-6001,
									"ISRenameVolume/ConvertVolBlockInfoToByteArray",
									"Recovery info data not build properly");
					throw CImageServer.oExcep;
				}

			} catch (IOException ISExcep)
			{
				CPISGeneral
						.ErrorLog(
								3,
								-6012,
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
					-6001, "ISChangeVolBlockSize",
					"Conversion failed while building Image File name");
			throw CImageServer.oExcep;
		}
		JPDBString SMSLabel = new JPDBString(), SMSFilePath = new JPDBString();
		SMSStat = CPISGeneral
				.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
		if (SMSStat != 0)
		{
			CPISGeneral.ErrorLog(3, -6001,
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
					-6013, "ISChangeVolBlockSize",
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
								-6012,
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
									-6001,
									"ISChangeVolBlockSize/ConvertVolBlockInfoToByteArray",
									"Recovery info data not build properly");
					throw CImageServer.oExcep;
				}

			} catch (IOException ISExcep)
			{
				CPISGeneral.ErrorLog(3,
						-6012,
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
					-6001, "ISChangeReplicateType",
					"Conversion failed while building Image File name");
			throw CImageServer.oExcep;
		}
		JPDBString SMSLabel = new JPDBString(), SMSFilePath = new JPDBString();
		SMSStat = CPISGeneral
				.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
		if (SMSStat != 0)
		{
			CPISGeneral.ErrorLog(3, -6001,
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
					-6013, "ISChangeReplicateType",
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
								-6012,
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
									-6001,
									"ISChangeReplicateType/ConvertVolBlockInfoToByteArray",
									"Recovery info data not build properly");
					throw CImageServer.oExcep;
				}

			} catch (IOException ISExcep)
			{
				CPISGeneral.ErrorLog(3,
						-6012,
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

}
// CPISIOInterface
