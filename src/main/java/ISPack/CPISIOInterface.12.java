package ISPack;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISIsIndex;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;

public class CPISIOInterface implements JPISErrors, JPISConstants, SMSfOpenMode {

    /**
     * Fetches a document from a remote site over SMS and writes it into a local file,
     * in chunks, with timing and debug logging.
     */
    protected static void ISGetRemoteDocInFile_MT(
            JPISIsIndex IsIndex,
            short RemoteSiteId,
            String RemoteSiteAdd,
            short RemotePortId,
            /* _In_ */  int RemoteVolBlockId,
            /* _In_ */  String RemoteVolBlockPath,
            /* _In_ */  int ReadSize,
            /* _In_ */  int DocOffset,
            /* _In_ */  String FileName,
            /* _In_ */  short OldVolumeId,
            /* _In_ */  short DiskId,
            /* _In_ */  String Version)
            throws JPISException {
        int Stat;
        String message = null;
        long time1 = 0L;
        long time2 = 0L;
        long time3 = 0L;
        long time4 = 0L;
        long time5 = 0L;
        long time6 = 0L;
        long time7 = 0L;
        long time8 = 0L;
        long endtime = 0L;

        time1 = System.currentTimeMillis();
        
        if (CImageServer.DebugLog.isDebugEnabled()) {
            CImageServer.DebugLog.debug(
                    "ISGetRemoteDocInFile_MT = After entering ISGetRemoteDocInFile_MT:\r\n\t"
                    + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                    + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                    + " <SiteId>" + RemoteSiteId + "</SiteId>"
                    + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
        }
        /* Create a SMS Request object */
        CSMSRqstr hRemoteSMS = new CSMSRqstr();
        FileOutputStream fwriteStream = null;
        try {
            JPDBString ImgFileName = new JPDBString();                                                                                            /* File Name buffer */

            /* Build Image File Name */
            if (!CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId, RemoteVolBlockId, RemoteSiteId, OldVolumeId, DiskId, Version, ImgFileName)) {
                CPISGeneral.ErrorLog_MT(3, -6001, "ISGetRemoteDocInFile_MT", "Conversion failed while building Image File name", false, null);
                message = "ISGetRemoteDocInFile_MT : Conversion failed while building Image File name";
                throw (new JPISException(-6001, message));
            }

            JPDBString SMSLabel = new JPDBString();                                                                                                /* Remote SMS Name buffer */
            JPDBString SMSFilePath = new JPDBString();                                                                                            /* File path buffer */

            Stat = CPISGeneral.ProcessSMSPath(RemoteVolBlockPath, SMSLabel, SMSFilePath);
            if (Stat != 0)
            {
                CPISGeneral.ErrorLog_MT(3, -6001, "ISGetRemoteDocInFile_MT", "Invalid SMS label length", false, null);
                message = "ISGetRemoteDocInFile_MT : Invalid SMS label length";
                throw (new JPISException(-6001, message));

            }
            time2 = System.currentTimeMillis();
            /* concatenating the file path */
            SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

            /* Create a File object */
            CSMSFileStruct SMSFile = new CSMSFileStruct();
            SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610);
            time3 = System.currentTimeMillis();

            /* Establish a SMS connection with the SMS Labeled Site */
            if (CImageServer.DebugLog.isDebugEnabled()) {
                CImageServer.DebugLog.debug(
                        "ISGetRemoteDocInFile_MT = Before ISConnectToRemoteSMS_MT:\r\n\t"
                        + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                        + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                        + " <SiteId>" + RemoteSiteId + "</SiteId>"
                        + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
            }
            ISConnectToRemoteSMS_MT(hRemoteSMS, RemoteSiteAdd, RemotePortId, false, null);
            try {
                fwriteStream = new FileOutputStream(FileName);
            } catch (IOException e) {
                CPISGeneral.ErrorLog_MT(4,
                        -6012,
                        "ISGetRemoteDocInFile_MT",
                        "Exception occured while creating the file : " + FileName.trim() + " " + e.getMessage(),
                        false, null, e);
                message = "ISGetRemoteDocInFile_MT : Exception occured while creating the file : " + FileName.trim() + " " + e.getMessage();
                throw (new JPISException(-6012, message));

            }
            time4 = System.currentTimeMillis();
            if (CImageServer.DebugLog.isDebugEnabled()) {
                CImageServer.DebugLog.debug(
                        "ISGetRemoteDocInFile_MT = After ISConnectToRemoteSMS_MT:\r\n\t"
                        + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                        + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                        + " <SiteId>" + RemoteSiteId + "</SiteId>"
                        + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
            }
            /* Retrieve the particular doc from the remote site */
            while (ReadSize >= 634880) {
                
                /* Allocate a buffer for max read size */
                byte[] outData = new byte[634880];

                /* Prepare the File object */
                SMSFile.m_nOffset = DocOffset;
                SMSFile.m_nSize = 634880;

                /* Do a read over SMS */
                try { // Exceping OutofMemoryError of CSMS method
                    if (CImageServer.DebugLog.isDebugEnabled()) {
                        CImageServer.DebugLog.debug(
                                "ISGetRemoteDocInFile_MT = Before ReadFile:\r\n\t"
                                + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                                + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                                + " <SiteId>" + RemoteSiteId + "</SiteId>"
                                + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
                    }
                    int SMSStat = hRemoteSMS.ReadFile(SMSFile, outData);
                    if (SMSStat != 0) {
                        if (CImageServer.DebugLog.isDebugEnabled()) {
                            CImageServer.DebugLog.debug(
                                    "ISGetRemoteDocInFile_MT = ReadFile failed:\r\n\t"
                                    + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                                    + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                                    + " <SiteId>" + RemoteSiteId + "</SiteId>"
                                    + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>"
                                    + " <SMSStat>" + SMSStat + "</SMSStat>");

                        }
                        String mess = new String(hRemoteSMS.m_errStr);
                        /* Disconnect from remote SMS */
                        ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                        CPISGeneral.ErrorLog_MT(1,
                                SMSStat,
                                "ISGetRemoteDocInFile_MT/ReadFile",
                                mess,
                                false, null);
                        try {
                            fwriteStream.close();
                        } catch (IOException e) {
                        }
                        message = "ISGetRemoteDocInFile_MT : " + mess;
                        throw (new JPISException(SMSStat, message));

                    }
                    if (CImageServer.DebugLog.isDebugEnabled()) {
                        CImageServer.DebugLog.debug(
                                "ISGetRemoteDocInFile_MT = After ReadFile:\r\n\t"
                                + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                                + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                                + " <SiteId>" + RemoteSiteId + "</SiteId>"
                                + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
                    }

                } catch (OutOfMemoryError ISExcep) {
                    if (CImageServer.DebugLog.isDebugEnabled()) {
                        CImageServer.DebugLog.debug(
                                "ISGetRemoteDocInFile_MT = OutOfMemoryError in ReadFile:\r\n\t"
                                + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                                + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                                + " <SiteId>" + RemoteSiteId + "</SiteId>"
                                + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
                    }
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(3,
                            -6018,
                            "ISGetRemoteDocInFile_MT",
                            "Not enough memory available while reading doc from RemoteSite",
                            false, null, ISExcep);
                    try {
                        if (fwriteStream != null) {
                            fwriteStream.close();
                        }
                    } catch (IOException e) {
                    }
                    message = "ISGetRemoteDocInFile_MT : Not enough memory available while reading doc from RemoteSite";
                    throw (new JPISException(-6018, message));
                }
                try {
                    /* Write into the file */
                    fwriteStream.write(outData, 0, Array.getLength(outData));
                    fwriteStream.flush();

                    /* Increment the offset */
                    DocOffset += 634880;

                    /* Decrement the ReadSize */
                    ReadSize -= 634880;
                } catch (IOException ISExcep) {
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(4,
                            -6012,
                            "ISGetRemoteDocInFile_MT",
                            "Exception occured while writing to the file : " + FileName.trim() + " " + ISExcep.getMessage(),
                            false, null, ISExcep);
                    try {
                        fwriteStream.close();
                    } catch (IOException e) {
                    }
                    message = "ISGetRemoteDocInFile_MT : Exception occured while writing to the file : " + FileName.trim() + " " + ISExcep.getMessage();
                    throw (new JPISException(-6012, message));

                } catch (OutOfMemoryError ISExcep) {
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(3,
                            -6018,
                            "ISGetRemoteDocInFile_MT",
                            "Not enough memory available while preparing doc on local disk",
                            false, null, ISExcep);
                    try {
                        fwriteStream.close();
                    } catch (IOException e) {
                    }
                    message = "ISGetRemoteDocInFile_MT : Not enough memory available while preparing doc on local disk";
                    throw (new JPISException(-6018, message));
                }

            }
            time5 = System.currentTimeMillis();

            if (CImageServer.DebugLog.isDebugEnabled()) {
                CImageServer.DebugLog.debug(
                        "ISGetRemoteDocInFile_MT = Before ReadFile last chunck:\r\n\t"
                        + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                        + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                        + " <SiteId>" + RemoteSiteId + "</SiteId>"
                        + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
            }

            if (ReadSize > 0 && ReadSize < 634880) {

                /* Allocate a buffer for the remaining size */
                byte[] outData = new byte[ReadSize];

                /* Prepare the File object */
                SMSFile.m_nOffset = DocOffset;
                SMSFile.m_nSize = ReadSize;

                /* Do a read over SMS */
                try { // Exceping OutofMemoryError of CSMS method
                    int SMSStat = hRemoteSMS.ReadFile(SMSFile, outData);
                    if (SMSStat != 0) {
                        if (CImageServer.DebugLog.isDebugEnabled()) {
                            CImageServer.DebugLog.debug(
                                    "ISGetRemoteDocInFile_MT = ReadFile failed lastchunck:\r\n\t"
                                    + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                                    + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                                    + " <SiteId>" + RemoteSiteId + "</SiteId>"
                                    + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>"
                                    + " <SMSStat>" + SMSStat + "</SMSStat>");
                        }
                        String mess = new String(hRemoteSMS.m_errStr);
                        /* Disconnect from remote SMS */
                        ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                        CPISGeneral.ErrorLog_MT(1,
                                SMSStat,
                                "ISGetRemoteDocInFile_MT/ReadFile",
                                mess,
                                false, null);
                        fwriteStream.close();
                        message = "ISGetRemoteDocInFile_MT :" + mess;
                        throw (new JPISException(SMSStat, message));
                    }
                    if (CImageServer.DebugLog.isDebugEnabled()) {
                        CImageServer.DebugLog.debug(
                                "ISGetRemoteDocInFile_MT = After ReadFile lastchunck:\r\n\t"
                                + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                                + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                                + " <SiteId>" + RemoteSiteId + "</SiteId>"
                                + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
                    }

                } catch (OutOfMemoryError ISExcep) { // Exception from CSMS method
                    if (CImageServer.DebugLog.isDebugEnabled()) {
                        CImageServer.DebugLog.debug(
                                "ISGetRemoteDocInFile_MT = OutOfMemoryError in ReadFile lastchunck:\r\n\t"
                                + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                                + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                                + " <SiteId>" + RemoteSiteId + "</SiteId>"
                                + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
                    }
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(3,
                            -6018,
                            "ISGetRemoteDocInFile_MT",
                            "Not enough memory available while reading last chunk from SMS",
                            false, null, ISExcep);
                    try {
                        fwriteStream.close();
                    } catch (IOException e) {
                    }
                    message = "ISGetRemoteDocInFile_MT : Not enough memory available while reading last chunk from SMS";
                    throw (new JPISException(-6018, message));

                }
                catch (IOException e) {
                    if (CImageServer.DebugLog.isDebugEnabled()) {
                        CImageServer.DebugLog.debug(
                                "ISGetRemoteDocInFile_MT = IOException in ReadFile lastchunck:\r\n\t"
                                + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                                + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                                + " <SiteId>" + RemoteSiteId + "</SiteId>"
                                + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
                    }
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(4,
                            -6012,
                            "ISGetRemoteDocInFile_MT",
                            "Exception occured while closing the file " + FileName + " " + e.getMessage(),
                            false, null, e);
                    try {
                        fwriteStream.close();
                    } catch (IOException e1) {
                    }
                    message = "ISGetRemoteDocInFile_MT : Exception occured while closing the file " + FileName + " " + e.getMessage();
                    throw (new JPISException(-6012, message));
                }
                try {
                    /* Write into the file */
                    fwriteStream.write(outData, 0, Array.getLength(outData));
                    fwriteStream.flush();
                } catch (IOException ISExcep) {
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(4,
                            -6012,
                            "ISGetRemoteDocInFile_MT",
                            "Exception occured while writing to the file : " + FileName.trim() + " " + ISExcep.getMessage(),
                            false, null, ISExcep);
                    try {
                        fwriteStream.close();
                    } catch (IOException e) {
                    }
                    message = "ISGetRemoteDocInFile_MT : Exception occured while writing to the file : " + FileName.trim() + " " + ISExcep.getMessage();
                    throw (new JPISException(-6012, message));

                } catch (OutOfMemoryError ISExcep) {
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(3,
                            -6018,
                            "ISGetRemoteDocInFile_MT",
                            "Not enough memory available while preparing doc on local disk",
                            false, null, ISExcep);
                    try {
                        fwriteStream.close();
                    } catch (IOException e) {
                    }
                    message = "ISGetRemoteDocInFile_MT : Not enough memory available while preparing doc on local disk";
                    throw (new JPISException(-6018, message));

                }
            }
            time6 = System.currentTimeMillis();

            if (CImageServer.DebugLog.isDebugEnabled()) {
                CImageServer.DebugLog.debug(
                        "ISGetRemoteDocInFile_MT = Before ISDisconnectFromRemoteSMS_MT:\r\n\t"
                        + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                        + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                        + " <SiteId>" + RemoteSiteId + "</SiteId>"
                        + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
            }

            try {
                fwriteStream.close();
            } catch (IOException e) {
            }

            ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

            endtime = System.currentTimeMillis();

            if (CImageServer.ISPACKTIMELOG) {
                String TimeMessage =
                        "Time taken for DocOffset: " + DocOffset
                        + " and VolBlockId: " + RemoteVolBlockId + " in ISGetRemoteDocInFile_MT"
                        + "\t\t" + (time2 - time1) + "\t" + (time3 - time2) + "\t" + (time4 - time3)
                        + "\t" + (time5 - time4) + "\t" + (time6 - time5) + "\t" + (endtime - time6)
                        + "\tTotal Time :: " + (endtime - time1);
                CPISGeneral.ErrorLog_MT(0, 0, "ISGetRemoteDocInFile_MT", TimeMessage, false, null);
            }

            if (CImageServer.DebugLog.isDebugEnabled()) {
                CImageServer.DebugLog.debug(
                        "ISGetRemoteDocInFile_MT = Before returning from ISGetRemoteDocInFile_MT:\r\n\t"
                        + "<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                        + " <VolBlockId>" + RemoteVolBlockId + "</VolBlockId>"
                        + " <SiteId>" + RemoteSiteId + "</SiteId>"
                        + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>");
            }

        } catch (Exception e) {

            int JtsCode = -1000;

            /* Write into the Error Log File */
            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISGetRemoteDocInFile_MT/Exception", e.getMessage(), false, null, e);
            message = "ISGetRemoteDocInFile_MT/Exception : " + e.getMessage();
            /* Disconnect from the SMS */
            if (hRemoteSMS != null) {
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
            }
            throw (new JPISException(JtsCode, message));
        } catch (Error er) {

            int JtsCode = -1000;

            /* Write into the Error Log File */
            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISGetRemoteDocInFile_MT/Error", er.getMessage(), false, null, er);
            message = "ISGetRemoteDocInFile_MT/Error : " + er.getMessage();
            /* Disconnect from the remote SMS */
            if (hRemoteSMS != null) {
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
            }
            throw (new JPISException(JtsCode, message));
        }

    } // end of ISGetRemoteDocInFile_MT()

}
