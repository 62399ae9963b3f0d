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

/**
 * This class is responsible for providing local IO Interface to access local Image Server
 */
public class CPISIOInterface implements JPISErrors, JPISConstants, SMSfOpenMode {

    /**
     * This method is used to get pages.
     *
     * @param IsIndex Specifies the Is Index
     * @param SiteId Specifies the Site id
     * @param SiteAddress Specifies the Site address
     * @param PortId Specifies the PortId
     * @param VolBlockId Specifies the VolBlockId
     * @param VolBlockPath Specifies the VolBlockPath
     * @param DocSize Specifies the size of the document
     * @param DocOffset Specifies the Doc offset
     * @param StartPageNo Specifies the start page number
     * @param EndPageNo Specifies the end page number
     * @param Buf Specifies the buffer
     * @param OldVolumeId Specifies the OldVolumeId
     * @param DiskId Specifies the DiskId
     * @param Version Specifies the Version
     *
     * @exception JPISException
     */
    protected static void ISGetPage_MT(JPISIsIndex IsIndex,
            short SiteId,
            String SiteAddress,
            short PortId,
            int VolBlockId,
            String VolBlockPath,
            int DocSize,
            int DocOffset,
            int StartPageNo,
            int EndPageNo,
            ByteArrayOutputStream Buf,
            short OldVolumeId,
            short DiskId,
            String Version)
            throws JPISException {



        long time1 = 0, time2 = 0, time3 = 0, time4 = 0, time5 = 0, time6 = 0, time7 = 0, time8 = 0, endtime = 0;
        time1 = System.currentTimeMillis();
        if (CImageServer.DebugLog.isDebugEnabled()) {
            CImageServer.DebugLog.debug("ISGetPage_MT = After entering ISGetPage_MT:\r\n"
                    + "\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + VolBlockId
                    + "</VolBlockId> <SiteId>" + SiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>"
                    + " <StartPageNo>" + StartPageNo + "</StartPageNo> <EndPageNo>" + EndPageNo + "</EndPageNo>");
        }


        String message = null;
        JPDBString ImgFileName = new JPDBString();
        CSMSRqstr handleToSMS = null;
        try {
            int Stat;
            if (!CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId, VolBlockId, SiteId, OldVolumeId, DiskId, Version, ImgFileName)) {
                message = "ISGetPage_MT/BuildImageFileName : Conversion failed while building Image File Name";
                CPISGeneral.ErrorLog_MT(3, -6001, "ISGetPage_MT/BuildImageFileName",
                        "Conversion failed while building Image File Name", false, null);
                throw new JPISException(-6001, message);
            }

            JPDBString SMSLabel = new JPDBString();
            JPDBString SMSFilePath = new JPDBString();

            if ((Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath)) != 0) {
                message = "ISGetPage_MT/ProcessSMSPath : Invalid SMS label length";
                CPISGeneral.ErrorLog_MT(3, -6001, "ISGetPage_MT/ProcessSMSPath",
                        "Invalid SMS label length", false, null);
                throw new JPISException(-6001, message);
            }
            time2 = System.currentTimeMillis();

            SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

            CSMSFileStruct SMSFile = new CSMSFileStruct();

            SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610);
            SMSFile.m_nOffset = DocOffset;
            SMSFile.m_nSize = DocSize;

            handleToSMS = new CSMSRqstr();
            time3 = System.currentTimeMillis();
            if (CImageServer.DebugLog.isDebugEnabled()) {
                CImageServer.DebugLog.debug("ISGetPage_MT = Before ISConnectToRemoteSMS_MT:\r\n"
                        + "\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + VolBlockId
                        + "</VolBlockId> <SiteId>" + SiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>"
                        + " <StartPageNo>" + StartPageNo + "</StartPageNo> <EndPageNo>" + EndPageNo + "</EndPageNo>");
            }
            ISConnectToRemoteSMS_MT(handleToSMS, SiteAddress, PortId, false, null);
            if (CImageServer.DebugLog.isDebugEnabled()) {
                CImageServer.DebugLog.debug("ISGetPage_MT = After ISConnectToRemoteSMS_MT and before FetchPageRange:\r\n"
                        + "\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + VolBlockId
                        + "</VolBlockId> <SiteId>" + SiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>"
                        + " <StartPageNo>" + StartPageNo + "</StartPageNo> <EndPageNo>" + EndPageNo + "</EndPageNo>");
            }

            time4 = System.currentTimeMillis();

            try {
                Stat = handleToSMS.FetchPageRange(SMSFile, (short) StartPageNo, (short) EndPageNo, Buf);
                if (Stat != 0) {
                    if (CImageServer.DebugLog.isDebugEnabled()) {
                        CImageServer.DebugLog.debug("ISGetPage_MT = FetchPageRange failed:\r\n"
                                + "\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + VolBlockId
                                + "</VolBlockId> <SiteId>" + SiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>"
                                + " <StartPageNo>" + StartPageNo + "</StartPageNo> <EndPageNo>" + EndPageNo + "</EndPageNo>"
                                + " <SMSStat>" + Stat + "</SMSStat>");
                    }
                    CPISGeneral.ErrorLog_MT(1, Stat, "ISGetPage_MT/FetchPageRange", handleToSMS.m_errStr, false, null);
                    message = "ISGetPage_MT/FetchPageRange : " + handleToSMS.m_errStr;

                    ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);

                    throw new JPISException(Stat, message);
                }
            } catch (OutOfMemoryError ISExcep) {

                if (CImageServer.DebugLog.isDebugEnabled()) {
                    CImageServer.DebugLog.debug("ISGetPage_MT = Exception in FetchPageRange:\r\n"
                            + "\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + VolBlockId
                            + "</VolBlockId> <SiteId>" + SiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>"
                            + " <StartPageNo>" + StartPageNo + "</StartPageNo> <EndPageNo>" + EndPageNo + "</EndPageNo>");
                }
                CPISGeneral.ErrorLog_MT(3, -6018, "ISGetPage_MT",
                        "Not enough memory available while fetching pages from SMS", false, null, ISExcep);
                ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
                message = "ISGetPage_MT : Not enough memory available while fetching pages from SMS";
                throw new JPISException(-6018, message);
            }
            time5 = System.currentTimeMillis();
            if (CImageServer.DebugLog.isDebugEnabled()) {
                CImageServer.DebugLog.debug("ISGetPage_MT = After FetchPageRange:\r\n"
                        + "\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + VolBlockId
                        + "</VolBlockId> <SiteId>" + SiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>"
                        + " <StartPageNo>" + StartPageNo + "</StartPageNo> <EndPageNo>" + EndPageNo + "</EndPageNo>");
            }

            ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);

            endtime = System.currentTimeMillis();
            if (CImageServer.ISPACKTIMELOG) {
                String TimeMessage = "Time taken for DocOffset: "
                        + DocOffset
                        + " and VolBlockId: "
                        + VolBlockId
                        + " in ISGetPage_MT"
                        + "\t\t"
                        + (time2 - time1)
                        + "\t"
                        + (time3 - time2)
                        + "\t"
                        + (time4 - time3)
                        + "\t"
                        + (time5 - time4)
                        + "\t"
                        + (endtime - time5)
                        + "\tTotal Time :: "
                        + (endtime - time1);
                CPISGeneral.ErrorLog_MT(0, 0, "ISGetPage_MT", TimeMessage, false, null);
            }

            if (CImageServer.DebugLog.isDebugEnabled()) {
                CImageServer.DebugLog.debug("ISGetPage_MT = Before returning from ISGetPage_MT:\r\n"
                        + "\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId> <VolBlockId>" + VolBlockId
                        + "</VolBlockId> <SiteId>" + SiteId + "</SiteId> <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>"
                        + " <StartPageNo>" + StartPageNo + "</StartPageNo> <EndPageNo>" + EndPageNo + "</EndPageNo>");
            }

            return;
        } catch (Exception e) {
            int JtsCode = -1000;

            CPISGeneral.ErrorLog_MT(JtsCode, JtsCode, "ISGetPage_MT/Exception", e.getMessage(), false, null, e);

            message = "ISGetPage_MT/Exception : " + e.getMessage();
            if (handleToSMS != null) {
                ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
            }
            throw new JPISException(JtsCode, message);
        } catch (Error er) {
            int JtsCode = -1000;

            CPISGeneral.ErrorLog_MT(JtsCode, JtsCode, "ISGetPage_MT/Error", er.getMessage(), false, null, er);

            message = "ISGetPage_MT/Error : " + er.getMessage();
            if (handleToSMS != null) {
                ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
            }
            throw new JPISException(JtsCode, message);
        }
    }
}
