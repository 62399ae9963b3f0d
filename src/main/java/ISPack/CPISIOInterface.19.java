package ISPack;

import ISPack.ISUtil.JPDBRecoverDocData;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISIsIndex;
import ISPack.ISUtil.JPISRecoverDoc;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;

public class CPISIOInterface implements JPISErrors, JPISConstants, SMSfOpenMode {

    /** ******************************************************************
     * Add a document from the buffer.
     * @param VolumeId Storage mapping Id
     * @param HomeSite Home site
     * @param VolBlockId Image Block Id to which the document to be added
     * @param VolBlockPath Path of the image block at backup site
     * @param DocInfo Recovery info about document
     * @param Buf Buffer containing the document to be added
     * @param DocOffset Offset of document to be added
     * @param HomeAdd SMS Address of home site
     * @param HomePort SMS Port Id of home site
     ****************************************************************** */
    protected static void ISAddDocFromBuffer1_MT(short VolumeId, short HomeSite, int VolBlockId, String VolBlockPath,
                                                       JPISRecoverDoc DocInfo, JPDBRecoverDocData DocDBInfo, byte[] Buf, int DocOffset, String HomeAdd,
                                                       short HomePort, String Version)
                                                       throws JPISException
    {
        CSMSRqstr hRemoteSMS = null;
        String message = null;

        JPDBString ImgFileName = new JPDBString();
        try
        {
            // First build the image path full.
            if(CPISGeneral.BuildImageFileName(VolumeId, VolBlockId, HomeSite, (short)0, (short)0, Version, ImgFileName) == false)
            {
                CPISGeneral.ErrorLog_MT(3, -6001, "ISAddDocFromBuffer1_MT", "Conversion failed while building Image File name", false, null);
                message =  "ISAddDocFromBuffer1_MT : Conversion failed while building Image File name";
                throw new JPISException(-6001, message);
            }

            // Process Image Block SMs path
            JPDBString SMSLabel = new JPDBString();
            JPDBString SMSFilePath = new JPDBString();
            int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
            if(Stat != 0)
            {
                CPISGeneral.ErrorLog_MT(3, -6001, "ISAddDocFromBuffer1_MT", "Invalid SMS label length", false, null);
                message =  "ISAddDocFromBuffer1_MT : Invalid SMS label length";
                throw new JPISException(-6001, message);
            }

            // Append ImageName to the path
            SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

            int lWriteOffset = DocOffset;
            int lDocSize = DocInfo.m_nDocSize;
            // Fixed size of the recovery info block stored in front of the document
            int lRecoverSize = 965;
            byte[] recData = null;
            try
            {
                recData =  CPISGeneral.ConvertRecoveryInfoToByteArray(DocInfo, DocDBInfo);
                if( Array.getLength(recData) != lRecoverSize )
                {
                   CPISGeneral.ErrorLog_MT(3, -6001, "ISAddDocFromBuffer1_MT", "Recovery info data not build properly", false, null);
                   message =  "ISAddDocFromBuffer1_MT : Recovery info data not build properly";
                   throw new JPISException(-6001, message);
                }
            }
            catch(IOException ISExcep)
            {
               CPISGeneral.ErrorLog_MT(3, -6012, "ISAddDocFromBuffer1_MT", "Exception occured while building recovery info data " + ISExcep.getMessage(), false, null, ISExcep);
               message =  "ISAddDocFromBuffer1_MT : Exception occured while building recovery info data " + ISExcep.getMessage();
               throw new JPISException(-6012, message);
            }
            catch(NullPointerException e)
            {
                CPISGeneral.ErrorLog_MT(3, -6020, "ISAddDocFromBuffer1_MT", "Null values while parsing recovery info", false, null, e);
               message =  "ISAddDocFromBuffer1_MT : Null values while parsing recovery info";
               throw new JPISException(-6020, message);
            }

            //checking for length of document size with length of buf
            if( lDocSize != Array.getLength(Buf) )
            {
                CPISGeneral.ErrorLog_MT(4, -7000, "ISAddDocFromBuffer1_MT", "Size of Buffer to be added has been changed during operation", false, null);
                message =  "ISAddDocFromBuffer1_MT : Size of Buffer to be added has been changed during operation";
                throw new JPISException(-7000, message);
            }

            // Create File Struct to access image block
            CSMSFileStruct SMSFile = new CSMSFileStruct();
            SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610);

            // Connect to remote SMS
            hRemoteSMS = new CSMSRqstr();
            ISConnectToRemoteSMS_MT(hRemoteSMS, HomeAdd, HomePort, false, null);

            // Write Document to Remote Site
            // first write the document
            lWriteOffset = lWriteOffset + lRecoverSize; //first add recovery info size
            SMSFile.m_nOffset = lWriteOffset;//doc offset

            SMSFile.m_nSize = lDocSize; //document size
            int SMSStat = hRemoteSMS.WriteFile(SMSFile, Buf);
            if(SMSStat != 0)
            {
                String mess = new String(hRemoteSMS.m_errStr);
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                CPISGeneral.ErrorLog_MT(1, SMSStat, "ISAddDocFromBuffer1_MT/WriteFile", mess, false, null);
                message =  "ISAddDocFromBuffer1_MT : " + mess;
                throw new JPISException(SMSStat, message);
            }

            // Write Recovery Information
            SMSFile.m_nOffset = DocOffset ;

            SMSFile.m_nSize = lRecoverSize;
            SMSStat = hRemoteSMS.WriteFile(SMSFile, recData);
            if(SMSStat != 0)
            {
                String mess = new String(hRemoteSMS.m_errStr);
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                CPISGeneral.ErrorLog_MT(1, SMSStat, "ISAddDocFromBuffer1_MT/WriteFile", mess, false, null);
                message =  "ISAddDocFromBuffer1_MT : " + mess;
                throw new JPISException(SMSStat, message);
            }

            // Disconnect from remote SMS
            ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

        }catch(Exception e) {
            int JtsCode = -1000;

            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISAddDocFromBuffer1_MT/Exception", e.getMessage(), false, null, e);
            message =  "ISAddDocFromBuffer1_MT/Exception : " + e.getMessage();

            if(hRemoteSMS != null)
              ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

            throw new JPISException(JtsCode, message);
        }catch(Error er) {
            int JtsCode = -1000;

            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISAddDocFromBuffer1_MT/Error", er.getMessage(), false, null, er);
            message =  "ISAddDocFromBuffer1_MT/Error : " + er.getMessage();

            if(hRemoteSMS != null)
              ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);

            throw new JPISException(JtsCode, message);
        }
    }

    /** ******************************************************************
     * Fetch a page of a document
     * @param IsIndex Image Block Index indicating the volume, page etc.
     * @param SiteId Site Id of the Image Block
     * @param SiteAddress SMS Address of the Image Site
     * @param PortId SMS Port Id of the Image Site
     * @param VolBlockId Id of the Image Block
     * @param VolBlockPath Path from where to fetch
     * @param DocSize Size of the document
     * @param DocOffset Offset of the document
     * @param PageNo Page No. to be fetched
     * @param Buf Buffer in which Page would be retrieved
     ****************************************************************** */
    protected static void ISGetPage_MT(JPISIsIndex IsIndex, short SiteId, String SiteAddress, short PortId, int VolBlockId,
                                       String VolBlockPath, int DocSize, int DocOffset, int PageNo, ByteArrayOutputStream Buf, short OldVolumeId, short DiskId, String Version)
                                       throws JPISException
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

      if (CImageServer.DebugLog.isDebugEnabled())
      {
          CImageServer.DebugLog.debug("ISGetPage_MT = After entering ISGetPage_MT:" + 
              "\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
              + " <VolBlockId>" + VolBlockId + "</VolBlockId>"
              + " <SiteId>" + SiteId + "</SiteId>"
              + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>" + " <PageNo>" + PageNo
              + "</PageNo>");
      }
      
        String message = null;
        JPDBString ImgFileName = new JPDBString();
        CSMSRqstr handleToSMS = null;

        try
        {
            // First build the image path full.
            if(CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId, VolBlockId, SiteId, OldVolumeId, DiskId, Version, ImgFileName) == false)
            {
                CPISGeneral.ErrorLog_MT(3, -6001, "ISGetPage_MT/BuildImageFileName", "Conversion failed while building Image File Name", false, null);
                message =  "ISGetPage_MT/BuildImageFileName : Conversion failed while building Image File Name";
                throw new JPISException(-6001, message);
            }

            // Process Image Block SMS path
            JPDBString SMSLabel = new JPDBString();
            JPDBString SMSFilePath = new JPDBString();
            int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
            if(Stat != 0)
            {
                CPISGeneral.ErrorLog_MT(3, -6001, "ISGetPage_MT/ProcessSMSPath", "Invalid SMS label length", false, null);
                message =  "ISGetPage_MT/ProcessSMSPath : Invalid SMS label length";
                throw new JPISException(-6001, message);
            } // end of if

            time2 = System.currentTimeMillis();

            // Append ImageName to the path
            SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

            CSMSFileStruct SMSFile = new CSMSFileStruct();
            SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610);

            SMSFile.m_nOffset = DocOffset;
            SMSFile.m_nSize = DocSize;

            handleToSMS = new CSMSRqstr();

            if (CImageServer.DebugLog.isDebugEnabled())
            {
                CImageServer.DebugLog.debug("ISGetPage_MT = Before ISConnectToRemoteSMS_MT:" + 
                    "\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                    + " <VolBlockId>" + VolBlockId + "</VolBlockId>"
                    + " <SiteId>" + SiteId + "</SiteId>"
                    + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>" + " <PageNo>" + PageNo
                    + "</PageNo>");
            }
            time3 = System.currentTimeMillis();
            ISConnectToRemoteSMS_MT(handleToSMS, SiteAddress, PortId, false, null);
            time4 = System.currentTimeMillis();
            if (CImageServer.DebugLog.isDebugEnabled())
            {
                CImageServer.DebugLog.debug("ISGetPage_MT = After ISConnectToRemoteSMS_MT and before FetchPage:" + 
                    "\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                    + " <VolBlockId>" + VolBlockId + "</VolBlockId>"
                    + " <SiteId>" + SiteId + "</SiteId>"
                    + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>" + " <PageNo>" + PageNo
                    + "</PageNo>");
            }
            try
            {
              int SMSStat = handleToSMS.FetchPage(SMSFile, (short)PageNo, (short)0, Buf);
              if(SMSStat != 0)
              {
                  if (CImageServer.DebugLog.isDebugEnabled())
                  {
                      CImageServer.DebugLog.debug("ISGetPage_MT = FetchPage failed:" + 
                          "\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                          + " <VolBlockId>" + VolBlockId + "</VolBlockId>"
                          + " <SiteId>" + SiteId + "</SiteId>"
                          + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>"
                          + " <PageNo>" + PageNo + "</PageNo>"
                          + " <SMSStat>" + SMSStat + "</SMSStat>");
                  }

                  CPISGeneral.ErrorLog_MT(1, SMSStat, "ISGetPage_MT/FetchPage", handleToSMS.m_errStr, false, null);
                  message =  "ISGetPage_MT/FetchPage : " + handleToSMS.m_errStr;
                  ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
                  throw new JPISException(SMSStat, message);
              } // end of if
            } // end of try
            catch(OutOfMemoryError ISExcep)
            {
                if (CImageServer.DebugLog.isDebugEnabled())
                {
                    CImageServer.DebugLog.debug("ISGetPage_MT = Exception in FetchPage:" + 
                        "\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                        + " <VolBlockId>" + VolBlockId + "</VolBlockId>"
                        + " <SiteId>" + SiteId + "</SiteId>"
                        + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>"
                        + " <PageNo>" + PageNo + "</PageNo>");
                }
                CPISGeneral.ErrorLog_MT(3, -6018, "ISGetPage_MT", "Not enough memory available while fetching page from SMS", false, null, ISExcep);
                ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
                message =  "ISGetPage_MT : Not enough memory available while fetching page from SMS";
                throw new JPISException(-6018, message);
            } // end of catch

            if (CImageServer.DebugLog.isDebugEnabled())
            {
                CImageServer.DebugLog.debug("ISGetPage_MT = After FetchPage:" + 
                    "\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                    + " <VolBlockId>" + VolBlockId + "</VolBlockId>"
                    + " <SiteId>" + SiteId + "</SiteId>"
                    + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>" + " <PageNo>" + PageNo
                    + "</PageNo>");
            }
            time5 = System.currentTimeMillis();
            ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
            endtime = System.currentTimeMillis();
            if (CImageServer.ISPACKTIMELOG == true)
            {
                String TimeMessage = "Time taken for DocOffset: " + DocOffset + " and VolBlockId: " + VolBlockId + " in ISGetPage_MT" + "\t\t" + (time2-time1) + "\t" + (time3-time2) + "\t" + (time4-time3) + "\t" + (time5-time4) + "\t" + (endtime-time5) + "\tTotal Time :: " + (endtime-time1);
                CPISGeneral.ErrorLog_MT(0, 0, "ISGetPage_MT", TimeMessage, false, null);
            }
            if (CImageServer.DebugLog.isDebugEnabled())
            {
                CImageServer.DebugLog.debug("ISGetPage_MT = Before returning from ISGetPage_MT:" + 
                    "\r\n\t<VolumeId>" + IsIndex.m_sVolumeId + "</VolumeId>"
                    + " <VolBlockId>" + VolBlockId + "</VolBlockId>"
                    + " <SiteId>" + SiteId + "</SiteId>"
                    + " <DocIndex>" + IsIndex.m_nDocIndex + "</DocIndex>" + " <PageNo>" + PageNo
                    + "</PageNo>");
            }
        }
        catch(Exception e)
        {
            int JtsCode = -1000;

            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISGetPage_MT/Exception", e.getMessage(), false, null, e);
            message =  "ISGetPage_MT/Exception : " + e.getMessage();

            if(handleToSMS != null)
                ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);

            throw new JPISException(JtsCode, message);
        }
        catch(Error er)
        {
            int JtsCode = -1000;

            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISGetPage_MT/Error", er.getMessage(), false, null, er);
            message =  "ISGetPage_MT/Error : " + er.getMessage();

            if(handleToSMS != null)
                ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);

            throw new JPISException(JtsCode, message);
        }
    }

}
