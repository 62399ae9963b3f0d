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
import java.io.RandomAccessFile;
import java.lang.reflect.Array;

/*
 * The CPISIOInterface class provides an interface to SMS, S3 or HCP functions.
 */
public class CPISIOInterface implements JPISErrors, JPISConstants, SMSfOpenMode {

    public static void ISCreateRemoteVolBlock_MT(short VolumeId, short RepSite, JPISRecoverVolBlock RemoteVolBlockInfo,
            String RemoteSiteAdd, short PortId, int VolBlockId, String Version,
            boolean RepLogFlag, RandomAccessFile repLogFile, String CabinetName, short SMSType, JtsImgSrvr JtsIsrvr) throws JPISException {
        CSMSRqstr hRemoteSMS = null;
        String message = null;

        JPDBString ImgFileName = new JPDBString();
        try {
            int Stat = 0;

            if (!CPISGeneral.BuildImageFileName(VolumeId, VolBlockId, RepSite, (short) 0, (short) 0, Version, ImgFileName)) {
                CPISGeneral.ErrorLog_MT(3, -6001, "ISCreateRemoteVolBlock_MT/BuildImageFileName",
                        "Conversion failed while building Image File Name", RepLogFlag, repLogFile);
                message = "ISCreateRemoteVolBlock_MT/BuildImageFileName : Conversion failed while building Image File Name";
                throw new JPISException(-6001, message);
            }

            JPDBString SMSLabel = new JPDBString();
            JPDBString SMSFilePath = new JPDBString();

            Stat = CPISGeneral.ProcessSMSPath(RemoteVolBlockInfo.m_strDefVolumePath, SMSLabel, SMSFilePath);
            if (Stat != 0) {

                CPISGeneral.ErrorLog_MT(3, -6001, "ISCreateRemoteVolBlock_MT/ProcessSMSPath",
                        "Invalid SMS label length", RepLogFlag, repLogFile);
                message = "ISCreateRemoteVolBlock_MT/ProcessSMSPath : Invalid SMS label length";
                throw new JPISException(-6001, message);
            }
            SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

            if (CImageServer.DebugLog.isDebugEnabled()) {
                CImageServer.DebugLog.debug("ISCreateRemoteVolBlock_MT : SMSFilePath.value = " + SMSFilePath.value);
            }

            /* Call WriteFile() function in CSMSRqstr, that writes RemoteVolBlockInfo
             to remote site having IP address RemoteSiteAdd and Port Id PortId.
             */
            /* Convert RemoteVolBlockInfo struct to byte array*/
            short VolBlockHeader = 0;
            if (Version.trim().equals("3.0")) {
                VolBlockHeader = 112;
            } else if (Version.trim().equals("3.5") || Version.trim().equals("4.0")) {
                VolBlockHeader = 433;
            } else if (Version.trim().equals("2.0")) {
                VolBlockHeader = 0;
            }

            if (!Version.trim().equals("2.0")) {
                byte[] inData = null;
                try {
                    inData = CPISGeneral.ConvertVolBlockInfoToByteArray(RemoteVolBlockInfo, Version);
                    if (Array.getLength(inData) != VolBlockHeader) {
                        CPISGeneral.ErrorLog_MT(3, -6001, "ISCreateRemoteVolBlock_MT/ConvertVolBlockInfoToByteArray",
                                "Recovery info data not build properly", RepLogFlag, repLogFile);
                        message = "ISCreateRemoteVolBlock_MT/ConvertVolBlockInfoToByteArray : Recovery info data not build properly";
                        throw new JPISException(-6001, message);
                    }
                } catch (IOException ISExcep) {
                    CPISGeneral.ErrorLog_MT(3, -6012, "ISCreateRemoteVolBlock_MT/ConvertVolBlockInfoToByteArray",
                            "Exception occured while building recovery info " + ISExcep.getMessage(),
                            RepLogFlag, repLogFile, ISExcep);
                    message = "ISCreateRemoteVolBlock_MT/ConvertVolBlockInfoToByteArray : Exception occured while building recovery info "
                            + ISExcep.getMessage();
                    throw new JPISException(-6001, message);
                }
                if (SMSType == 2 || SMSType == 3) {
                    int lWriteOffset = 0;
                    String strFileName = CabinetName + "_" + SMSFilePath.value + "_" + lWriteOffset;
                    File hFile = new File(CImageServer.CacheDir, strFileName);

                    FileOutputStream fio = new FileOutputStream(hFile);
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
                    try {
                        //Write the data to a local file and then to S3 or HCP
                        fio.write(inData);
                        fio.flush();
                        if (SMSType == 2) {
                            AmazonS3 objS3 = CImageServer.JPISGetAS3Object(CabinetName, RepSite, JtsIsrvr);
                            objS3.putObject(smsName, folderName + "/" + strFileName, hFile);
                        } else {
                            HCPClient hcpClient = CImageServer.JPISGetHCPClient(CabinetName, RepSite, JtsIsrvr);
                            hcpClient.putObject(smsName, strFileName, hFile);
                        }                    } catch (FileNotFoundException e) {
                        CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), -6004, "ISCreateRemoteVolBlock_MT/Amazon S3 or HCP", "Exception occured while writing recovery info : " + e.getMessage(), false, null, e);
                        message = "ISCreateRemoteVolBlock_MT/Amazon S3 or HCP : Exception occured while writing recovery info : " + e.getMessage();
                        throw new JPISException(getSMSTypeErrorCode(SMSType), message);
                    } catch (IOException e) {

                        CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), -6012, "ISCreateRemoteVolBlock_MT/Amazon S3 or HCP", " IOException occured while writing recovery info : " + e.getMessage(), false, null, e);
                        message = "ISCreateRemoteVolBlock_MT/Amazon S3 or HCP : IOException occured while writing recovery info : " + e.getMessage();
                        throw new JPISException(-6012, message);
                    } catch (AmazonServiceException e) {
                        CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType), "ISCreateRemoteVolBlock_MT/Amazon S3 or HCP", " AmazonServiceException occured while writing recovery info : " + e.getMessage(), false, null, e);
                        message = "ISCreateRemoteVolBlock_MT/Amazon S3 or HCP : AmazonServiceException occured while writing recovery info : " + e.getMessage();
                        throw new JPISException(getSMSTypeErrorCode(SMSType), message);
                    } catch (AmazonClientException e) {
                        CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType), "ISCreateRemoteVolBlock_MT/Amazon S3 or HCP", " AmazonClientException occured while writing recovery info : " + e.getMessage(), false, null, e);
                        message = "ISCreateRemoteVolBlock_MT/Amazon S3 or HCP : AmazonClientException occured while writing recovery info : " + e.getMessage();
                        throw new JPISException(getSMSTypeErrorCode(SMSType), message);
                    } catch (HCPException e) {
                        CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType), "ISCreateRemoteVolBlock_MT/Amazon S3 or HCP", " HCPException occured while writing recovery info : " + e.getMessage(), false, null, e);
                        message = "ISCreateRemoteVolBlock_MT/Amazon S3 or HCP : HCPException occured while writing recovery info : " + e.getMessage();
                        throw new JPISException(getSMSTypeErrorCode(SMSType), message);
                    } finally {
                        //Close the stream and delete the temp file
                        if (fio != null) {
                            fio.close();
                        }
                        if (hFile.exists()) {
                            hFile.delete();
                        }
                    }
                } else {
                    CSMSFileStruct SMSImgFile = new CSMSFileStruct();
                    SMSImgFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value, 0x10000, 0, VolBlockHeader);

                    /* Create the Remote SMS instance */
                    hRemoteSMS = new CSMSRqstr();

                    ISConnectToRemoteSMS_MT(hRemoteSMS, RemoteSiteAdd, PortId, RepLogFlag, repLogFile);
                    int SMSStat = hRemoteSMS.WriteFile(SMSImgFile, inData);
                    if (SMSStat != 0) {
                        String mess = new String(hRemoteSMS.m_errStr);
                        ISDisconnectFromRemoteSMS(hRemoteSMS);

                        CPISGeneral.ErrorLog_MT(1, SMSStat, "ISCreateRemoteVolBlock_MT/WriteFile",
                                mess, RepLogFlag, repLogFile);
                        throw new JPISException(SMSStat, "ISCreateRemoteVolBlock_MT/WriteFile : " + mess);
                    }
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, RepLogFlag, repLogFile);
                }
            }
        } catch (Exception e) {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT(-1000, JtsCode,
                    "ISCreateRemoteVolBlock_MT/Exception", e.getMessage(), false, null, e);
            message = "ISCreateRemoteVolBlock_MT/Exception : " + e.getMessage();

            if (hRemoteSMS != null) {
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
            }
            throw new JPISException(JtsCode, message);
        } catch (Error er) {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT(-1000, JtsCode,
                    "ISCreateRemoteVolBlock_MT/Error", er.getMessage(), false, null, er);
            message = "ISCreateRemoteVolBlock_MT/Error : " + er.getMessage();

            if (hRemoteSMS != null) {
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
            }
            throw new JPISException(JtsCode, message);
        }
    }

    public static void ISMoveVolBlock_MT(short VolumeId, short SiteId, int VolBlockId, String OldVolBlkPath,
            String NewVolBlkPath, String SiteAddress, short PortId, short VolBlockHeader,
            short DiskId, short OldVolumeId, String Version) throws JPISException {
        CSMSRqstr hRemoteSMS = null;
        String message = null;

        JPDBString ImgFileName = new JPDBString();
        try {
            int Stat = 0;

            /* Call MoveFile() function in CSMSRqstr, that moves the Volume Block from the old
             path to the new path on the remote SMS at SiteAddress and port PortId.
             */

            if (!CPISGeneral.BuildImageFileName(VolumeId, VolBlockId, SiteId, OldVolumeId, DiskId, Version, ImgFileName)) {
                CPISGeneral.ErrorLog_MT(3, -6001, "ISMoveVolBlock_MT /BuildImageFileName",
                        "Conversion failed while building Image File Name", false, null);
                message = "ISMoveVolBlock_MT /BuildImageFileName : Conversion failed while building Image File Name";
                throw new JPISException(-6001, message);
            }

            JPDBString SMSLabel = new JPDBString();
            JPDBString SMSFilePath = new JPDBString();

            Stat = CPISGeneral.ProcessSMSPath(OldVolBlkPath, SMSLabel, SMSFilePath);
            if (Stat != 0) {
                CPISGeneral.ErrorLog_MT(3, -6001, "ISMoveVolBlock_MT /ProcessSMSPath",
                        "Invalid SMS label length", false, null);
                message = "ISMoveVolBlock_MT /ProcessSMSPath : Invalid SMS label length";
                throw new JPISException(-6001, message);
            }
            SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

            CSMSFileStruct SrcFile = new CSMSFileStruct();
            SrcFile.m_sFileName = new String(SMSFilePath.value);
            SrcFile.m_sVolName = new String(SMSLabel.value);
            SrcFile.m_nOpenMode = 0x08;

            SMSLabel = new JPDBString();
            SMSFilePath = new JPDBString();

            Stat = CPISGeneral.ProcessSMSPath(NewVolBlkPath, SMSLabel, SMSFilePath);
            if (Stat != 0) {
                CPISGeneral.ErrorLog_MT(3, -6001, "ISMoveVolBlock_MT/ProcessSMSPath",
                        "Invalid SMS label length", false, null);
                message = "ISMoveVolBlock_MT/ProcessSMSPath : Invalid SMS label length";
                throw new JPISException(-6001, message);
            }
            SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

            CSMSFileStruct DestFile = new CSMSFileStruct();
            DestFile.m_sFileName = new String(SMSFilePath.value);
            DestFile.m_sVolName = new String(SMSLabel.value);

            /* Create the Remote SMS instance */
            hRemoteSMS = new CSMSRqstr();
            ISConnectToRemoteSMS(hRemoteSMS, SiteAddress, PortId);

            int SMSStat = hRemoteSMS.MoveFile(SrcFile, DestFile);

            if (SMSStat != 0) {
                CPISGeneral.ErrorLog_MT(1, SMSStat, "ISMoveVolBlock_MT/MoveFile", hRemoteSMS.m_errStr, false, null);
                message = "ISMoveVolBlock_MT/MoveFile: " + hRemoteSMS.m_errStr;
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                throw new JPISException(SMSStat, message);
            }
            ISDisconnectFromRemoteSMS(hRemoteSMS);
        } catch (Exception e) {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT(-1000, JtsCode,
                    "ISMoveVolBlock_MT/Exception", e.getMessage(), false, null, e);
            message = "ISMoveVolBlock_MT/Exception : " + e.getMessage();

            if (hRemoteSMS != null) {
                ISDisconnectFromRemoteSMS(hRemoteSMS);
            }

            throw new JPISException(JtsCode, message);
        } catch (Error er) {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT(-1000, JtsCode,
                    "ISMoveVolBlock_MT/Error", er.getMessage(), false, null, er);
            message = "ISMoveVolBlock_MT/Error : " + er.getMessage();

            if (hRemoteSMS != null) {
                ISDisconnectFromRemoteSMS(hRemoteSMS);
            }

            throw new JPISException(JtsCode, message);
        }
    }
}
