package ISPack;

import ISPack.ISUtil.JPDBRecoverDocData;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISIsIndex;
import ISPack.ISUtil.JPISRecoverDoc;

import Jdts.Client.JtsImgSrvr;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;

public class CPISIOInterface implements JPISErrors, JPISConstants, SMSfOpenMode {

    protected static void ISReplicateDoc_MT(JPISIsIndex IsIndex, short ReplicaSite, int VolBlockId, String VolBlkPath, int DocOffset, int DocSize, CSMSRqstr hRemoteSMS, JPISRecoverDoc oRecoverDoc,
            JPDBRecoverDocData oDocDBData, String Version, String cabinetName, boolean RepLogFlag, RandomAccessFile repLogFile, String CabinetName, short SMSType, JtsImgSrvr JtsIsrvr, int DocIndex, String FileExt, String FileType) throws JPISException {
        byte recData[] = null;
        JPDBString ImgFileName = new JPDBString();
        String message = null;
        try {
            if (!CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId, VolBlockId, ReplicaSite, (short) 0, (short) 0, Version, ImgFileName)) {
                CPISGeneral.ErrorLog_MT(3, -6001, "ISReplicateDoc_MT", "Conversion failed while building Image File name", RepLogFlag, repLogFile);
                throw new JPISException(-6001, "Conversion failed while building Image File name");
            }
            JPDBString SMSLabel = new JPDBString();
            JPDBString SMSFilePath = new JPDBString();
            int Stat = CPISGeneral.ProcessSMSPath(VolBlkPath, SMSLabel, SMSFilePath);

            if (Stat != 0) {
                CPISGeneral.ErrorLog_MT(3, -6001, "ISReplicateDoc_MT", "Invalid SMS label length", RepLogFlag, repLogFile);
                throw new JPISException(-6001, "Conversion failed while building Image File name");
            }

            SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

            File hf = new File("WorkFile_" + cabinetName + "_" + IsIndex.m_sVolumeId + "_" + IsIndex.m_nDocIndex + "_" + ReplicaSite);
            FileInputStream freadStream = null;
            try {
                freadStream = new FileInputStream(hf);
            } catch (FileNotFoundException ISExcep) {
                CPISGeneral.ErrorLog_MT(4, -7000, "ISReplicateDoc_MT", "Work File not found. " + ISExcep.getMessage(), RepLogFlag, repLogFile, ISExcep);
                throw new JPISException(-7000, "Work File not found. " + ISExcep.getMessage());
            }
           
            int lReadSize = DocSize;
            int lRecoverSize = 965;

            if (lReadSize != hf.length()) {
                CPISGeneral.ErrorLog_MT(4, -7000, "ISReplicateDoc_MT", "Size of Work File to be added has been changed during operation", RepLogFlag, repLogFile);
                try {
                    if (freadStream != null) {
                        freadStream.close();
                    }
                } catch (IOException e) {
                }
                throw new JPISException(-7000, "Size of Work File to be added has been changed during operation");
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
                    CPISGeneral.ErrorLog_MT(3, -6001, "ISReplicateDoc_MT/ConvertRecoveryInfoToByteArray", "Recovery info data not build properly", RepLogFlag, repLogFile);
                    try {
                        freadStream.close();
                    } catch (IOException e) {
                    }
                    throw new JPISException(-6001, "Recovery info data not build properly");
                }
            } catch (IOException ISExcep) {
                CPISGeneral.ErrorLog_MT(3, -6012, "ISReplicateDoc_MT/ConvertRecoveryInfoToByteArray", "Exception occured while building recovery info. " + ISExcep.getMessage(), RepLogFlag, repLogFile, ISExcep);
                try {
                    freadStream.close();
                } catch (IOException e) {
                }
                throw new JPISException(-6012, "Exception occured while building recovery info. " + ISExcep.getMessage());
            } catch (NullPointerException e) {
                CPISGeneral.ErrorLog_MT(3, -6020, "ISReplicateDoc_MT/ConvertRecoveryInfoToByteArray", "Null values while parsing recovery info", RepLogFlag, repLogFile, e);
                try {
                    freadStream.close();
                } catch (IOException e1) {
                }
                throw new JPISException(-6020, "Null values while parsing recovery info");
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
                        CPISGeneral.ErrorLog_MT(4, -7000, "ISReplicateDoc_MT", "Unable to read data from the File", RepLogFlag, repLogFile);
                        freadStream.close();
                        throw new JPISException(-7000, "Unable to read data from the File");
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
                    CPISGeneral.ErrorLog_MT(4, -6012, "ISReplicateDoc_MT", "Exception while writing to SMS. " + ISExcep.getMessage(), RepLogFlag, repLogFile, ISExcep);
                    try {
                        if (freadStream != null) {
                            freadStream.close();
                        }
                    } catch (IOException e) {
                    }
                    throw new JPISException(-6012, "Exception while writing to SMS. " + ISExcep.getMessage());
                }
            }

            if (lReadSize > 0 && lReadSize < 634880) {
                byte inData[] = new byte[lReadSize];
                try {
                    Stat = readDataFromFile(freadStream, inData);
                    if (Stat != lReadSize) {
                        CPISGeneral.ErrorLog_MT(4, -7000, "ISReplicateDoc_MT", "Unable to read data from the File", RepLogFlag, repLogFile);
                        freadStream.close();
                        throw new JPISException(-7000, "Unable to read data from the File");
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
                    CPISGeneral.ErrorLog_MT(4, -6012, "ISReplicateDoc_MT", "Exception while reading from the file. " + ISExcep.getMessage(), RepLogFlag, repLogFile, ISExcep);
                    throw new JPISException(-6012, "Exception while reading from the file. " + ISExcep.getMessage());
                }
            }
            try {
                freadStream.close();
            } catch (IOException ISExcep) {
                CPISGeneral.ErrorLog_MT(4, -6012, "ISReplicateDoc_MT", "Exception while closing the file. " + ISExcep.getMessage(), RepLogFlag, repLogFile, ISExcep);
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
                CPISGeneral.ErrorLog_MT(3, -6001, "ISDeleteRemoteVolBlock_MT/BuildImageFileName", "Conversion failed while building Image File Name", false, null);
                message = "ISDeleteRemoteVolBlock_MT/BuildImageFileName : Conversion failed while building Image File Name";
                throw new JPISException(-6001, message);
            }

            JPDBString SMSLabel = new JPDBString();
            JPDBString SMSFilePath = new JPDBString();
            int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
            if (Stat != 0) {
                CPISGeneral.ErrorLog_MT(3, -6001, "ISDeleteRemoteVolBlock_MT/ProcessSMSPath", "Invalid SMS label length", false, null);
                message = "ISDeleteRemoteVolBlock_MT/ProcessSMSPath : Invalid SMS label length";
                throw new JPISException(-6001, message);
            }

            SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

            CSMSFileStruct SMSImgFile = new CSMSFileStruct();
            SMSImgFile.m_sFileName = new String(SMSFilePath.value);
            SMSImgFile.m_sVolName = new String(SMSLabel.value);

            ISPack.CPISIOInterface.ISConnectToRemoteSMS_MT(hRemoteSMS, ReplicaSiteAdd, ReplicaPortId, false, null);

            int SMSStat = hRemoteSMS.DeleteFile(SMSImgFile);
            if (SMSStat != 0) {
                CPISGeneral.ErrorLog_MT(1, SMSStat, "ISDeleteRemoteVolBlock_MT/DeleteFile", hRemoteSMS.m_errStr, false, null);
                message = "ISDeleteRemoteVolBlock_MT/DeleteFile : " + hRemoteSMS.m_errStr;
                ISPack.CPISIOInterface.ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                throw new JPISException(SMSStat, message);
            }
            ISPack.CPISIOInterface.ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

        } catch (Exception e) {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISDeleteRemoteVolBlock_MT/Exception", e.getMessage(), false, null, e);
            message = "ISDeleteRemoteVolBlock_MT/Exception : " + e.getMessage();
            if (hRemoteSMS != null) {
                ISPack.CPISIOInterface.ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
            }
            throw new JPISException(JtsCode, message);
        } catch (Error er) {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISDeleteRemoteVolBlock_MT/Error", er.getMessage(), false, null, er);
            message = "ISDeleteRemoteVolBlock_MT/Error : " + er.getMessage();
            if (hRemoteSMS != null) {
                ISPack.CPISIOInterface.ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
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
                CPISGeneral.ErrorLog_MT(3, -6001, "ISDeleteVolBlock_MT/BuildImageFileName", "Conversion failed while building Image File Name", false, null);
                message = "ISDeleteVolBlock_MT/BuildImageFileName : Conversion failed while building Image File Name";
                throw new JPISException(-6001, message);
            }

            JPDBString SMSLabel = new JPDBString();
            JPDBString SMSFilePath = new JPDBString();
            int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
            if (Stat != 0) {
                CPISGeneral.ErrorLog_MT(3, -6001, "ISDeleteVolBlock_MT/ProcessSMSPath", "Invalid SMS label length", false, null);
                message = "ISDeleteVolBlock_MT/ProcessSMSPath : Invalid SMS label length";
                throw new JPISException(-6001, message);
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
                ISPack.CPISIOInterface.ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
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
}
