package ISPack;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISIsIndex;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;

public class CPISIOInterface
    implements JPISErrors , JPISConstants	,SMSfOpenMode
{

    // Reads a document from a remote SMS site in fixed-size chunks and writes it to the given stream.
    protected static void ISGetRemoteDocInFile_MT(JPISIsIndex IsIndex, short RemoteSiteId, String RemoteSiteAdd, short RemotePortId, 
            int RemoteVolBlockId, String RemoteVolBlockPath, int ReadSize, int DocOffset, 
            OutputStream fwriteStream, short OldVolumeId, short DiskId, String Version)
        throws JPISException
    {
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
        if(CImageServer.DebugLog.isDebugEnabled())
            CImageServer.DebugLog.debug((new StringBuilder("ISGetRemoteDocInFile_MT = After entering ISGetRemoteDocInFile_MT:\r\n\t<VolumeId>")).append(IsIndex.m_sVolumeId).append("</VolumeId> <VolBlockId>").append(RemoteVolBlockId).append("</VolBlockId> <SiteId>").append(RemoteSiteId).append("</SiteId> <DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex>").toString());
        CSMSRqstr hRemoteSMS = new CSMSRqstr();
        String message = null;
        JPDBString ImgFileName = new JPDBString();

        try
        {
            if(!CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId, RemoteVolBlockId, RemoteSiteId, OldVolumeId, DiskId, Version, ImgFileName))
            {
                CPISGeneral.ErrorLog_MT(3, -6001, "ISGetRemoteDocInFile_MT", "Conversion failed while building Image File name", false, null);
                message = "ISGetRemoteDocInFile_MT : Conversion failed while building Image File name";
                throw new JPISException(-6001, message);
            }
            JPDBString SMSLabel = new JPDBString();
            JPDBString SMSFilePath = new JPDBString();
            int Stat = CPISGeneral.ProcessSMSPath(RemoteVolBlockPath, SMSLabel, SMSFilePath);
            if(Stat != 0)
            {
                CPISGeneral.ErrorLog_MT(3, -6001, "ISGetRemoteDocInFile_MT", "Invalid SMS label length", false, null);
                message = "ISGetRemoteDocInFile_MT : Invalid SMS label length";
                throw new JPISException(-6001, message);
            }
            time2 = System.currentTimeMillis();
            SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
            CSMSFileStruct SMSFile = new CSMSFileStruct();
            SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610);
            time3 = System.currentTimeMillis();
            if(CImageServer.DebugLog.isDebugEnabled())
                CImageServer.DebugLog.debug((new StringBuilder("ISGetRemoteDocInFile_MT = Before ISConnectToRemoteSMS_MT:\r\n\t<VolumeId>")).append(IsIndex.m_sVolumeId).append("</VolumeId> <VolBlockId>").append(RemoteVolBlockId).append("</VolBlockId> <SiteId>").append(RemoteSiteId).append("</SiteId> <DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex>").toString());
            ISConnectToRemoteSMS_MT(hRemoteSMS, RemoteSiteAdd, RemotePortId, false, null);
            time4 = System.currentTimeMillis();
            if(CImageServer.DebugLog.isDebugEnabled())
                CImageServer.DebugLog.debug((new StringBuilder("ISGetRemoteDocInFile_MT = After ISConnectToRemoteSMS_MT:\r\n\t<VolumeId>")).append(IsIndex.m_sVolumeId).append("</VolumeId> <VolBlockId>").append(RemoteVolBlockId).append("</VolBlockId> <SiteId>").append(RemoteSiteId).append("</SiteId> <DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex>").toString());
            while(ReadSize >= 634880) 
            {
                byte outData[] = new byte[634880];
                SMSFile.m_nOffset = DocOffset;
                SMSFile.m_nSize = 634880;
                try
                {
                    if(CImageServer.DebugLog.isDebugEnabled())
                        CImageServer.DebugLog.debug((new StringBuilder("ISGetRemoteDocInFile_MT = Before ReadFile:\r\n\t<VolumeId>")).append(IsIndex.m_sVolumeId).append("</VolumeId> <VolBlockId>").append(RemoteVolBlockId).append("</VolBlockId> <SiteId>").append(RemoteSiteId).append("</SiteId> <DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex>").toString());
                    int SMSStat = hRemoteSMS.ReadFile(SMSFile, outData);
                    if(SMSStat != 0)
                    {
                        if(CImageServer.DebugLog.isDebugEnabled())
                            CImageServer.DebugLog.debug((new StringBuilder("ISGetRemoteDocInFile_MT = ReadFile failed:\r\n\t<VolumeId>")).append(IsIndex.m_sVolumeId).append("</VolumeId> <VolBlockId>").append(RemoteVolBlockId).append("</VolBlockId> <SiteId>").append(RemoteSiteId).append("</SiteId> <DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> <SMSStat>").append(SMSStat).append("</SMSStat>").toString());
                        String mess = new String(hRemoteSMS.m_errStr);
                        ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                        CPISGeneral.ErrorLog_MT(1, SMSStat, "ISGetRemoteDocInFile_MT/ReadFile", mess, false, null);
                        message = (new StringBuilder("ISGetRemoteDocInFile_MT : ")).append(mess).toString();
                        throw new JPISException(SMSStat, message);
                    }
                    if(CImageServer.DebugLog.isDebugEnabled())
                    		CImageServer.DebugLog.debug((new StringBuilder("ISGetRemoteDocInFile_MT = After ReadFile:\r\n\t<VolumeId>")).append(IsIndex.m_sVolumeId).append("</VolumeId> <VolBlockId>").append(RemoteVolBlockId).append("</VolBlockId> <SiteId>").append(RemoteSiteId).append("</SiteId> <DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex>").toString());
                }
                catch(OutOfMemoryError ISExcep)
                {
                    if(CImageServer.DebugLog.isDebugEnabled())
                        CImageServer.DebugLog.debug((new StringBuilder("ISGetRemoteDocInFile_MT = OutOfMemoryError in ReadFile:\r\n\t<VolumeId>")).append(IsIndex.m_sVolumeId).append("</VolumeId> <VolBlockId>").append(RemoteVolBlockId).append("</VolBlockId> <SiteId>").append(RemoteSiteId).append("</SiteId> <DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex>").toString());
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(3, -6018, "ISGetRemoteDocInFile_MT", "Not enough memory available while reading doc from RemoteSite", false, null, ISExcep);
                    message = "ISGetRemoteDocInFile_MT : Not enough memory available while reading doc from RemoteSite";
                    throw new JPISException(-6018, message);
                }
                try 
                {
                    fwriteStream.write(outData, 0, Array.getLength(outData));
                    fwriteStream.flush();
                    DocOffset += 634880;
                    ReadSize -= 634880;
                }
                catch(IOException ISExcep)
                {
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(4, -6012, "ISGetRemoteDocInFile_MT", (new StringBuilder("Exception occured while writing to stream ")).append(ISExcep.getMessage()).toString(), false, null, ISExcep);
                    message = (new StringBuilder("ISGetRemoteDocInFile_MT : Exception occured while writing to stream ")).append(ISExcep.getMessage()).toString();
                    throw new JPISException(-6012, message);
                }
                catch (OutOfMemoryError ISExcep) 
                {
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(3, -6018, "ISGetRemoteDocInFile_MT", "Not enough memory available while preparing doc on local disk", false, null, ISExcep);
                    message = "ISGetRemoteDocInFile_MT : Not enough memory available while preparing doc on local disk";
                    throw new JPISException(-6018, message);
                }
            }
            time5 = System.currentTimeMillis();
            if(CImageServer.DebugLog.isDebugEnabled())
                CImageServer.DebugLog.debug((new StringBuilder("ISGetRemoteDocInFile_MT = Before ReadFile last chunck:\r\n\t<VolumeId>")).append(IsIndex.m_sVolumeId).append("</VolumeId> <VolBlockId>").append(RemoteVolBlockId).append("</VolBlockId> <SiteId>").append(RemoteSiteId).append("</SiteId> <DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex>").toString());
            if(ReadSize > 0 && ReadSize < 634880) 
            {
                byte outData[] = new byte[ReadSize];
                SMSFile.m_nOffset = DocOffset;
                SMSFile.m_nSize = ReadSize;
                try
                {
                    int SMSStat = hRemoteSMS.ReadFile(SMSFile, outData);
                    if(SMSStat != 0)
                    {
                        if(CImageServer.DebugLog.isDebugEnabled())
                           CImageServer.DebugLog.debug((new StringBuilder("ISGetRemoteDocInFile_MT = ReadFile failed lastchunck:\r\n\t<VolumeId>")).append(IsIndex.m_sVolumeId).append("</VolumeId> <VolBlockId>").append(RemoteVolBlockId).append("</VolBlockId> <SiteId>").append(RemoteSiteId).append("</SiteId> <DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> <SMSStat>").append(SMSStat).append("</SMSStat>").toString());
                        String mess = new String(hRemoteSMS.m_errStr);
                        ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                        CPISGeneral.ErrorLog_MT(1, SMSStat, "ISGetRemoteDocInFile_MT/ReadFile", mess, false, null);
                        message = (new StringBuilder("ISGetRemoteDocInFile_MT : ")).append(mess).toString();
                        throw new JPISException(SMSStat, message);
                    }
                    if(CImageServer.DebugLog.isDebugEnabled())
                    		CImageServer.DebugLog.debug((new StringBuilder("ISGetRemoteDocInFile_MT = After ReadFile lastchunck:\r\n\t<VolumeId>")).append(IsIndex.m_sVolumeId).append("</VolumeId> <VolBlockId>").append(RemoteVolBlockId).append("</VolBlockId> <SiteId>").append(RemoteSiteId).append("</SiteId> <DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex>").toString());
                }
                catch (OutOfMemoryError ISExcep) 
                {
                    if(CImageServer.DebugLog.isDebugEnabled())
                        CImageServer.DebugLog.debug((new StringBuilder("ISGetRemoteDocInFile_MT = OutOfMemoryError in ReadFile lastchunck:\r\n\t<VolumeId>")).append(IsIndex.m_sVolumeId).append("</VolumeId> <VolBlockId>").append(RemoteVolBlockId).append("</VolBlockId> <SiteId>").append(RemoteSiteId).append("</SiteId> <DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex>").toString());
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(3, -6018, "ISGetRemoteDocInFile_MT", "Not enough memory available while reading last chunk from SMS", false, null, ISExcep);
                    message = "ISGetRemoteDocInFile_MT : Not enough memory available while reading last chunk from SMS";
                    throw new JPISException(-6018, message);
                }
                try
                {
                    fwriteStream.write(outData, 0, Array.getLength(outData));
                    fwriteStream.flush();
                }
                catch(IOException ISExcep)
                {
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(4, -6012, "ISGetRemoteDocInFile_MT", (new StringBuilder("Exception occured while writing to the stream ")).append(ISExcep.getMessage()).toString(), false, null, ISExcep);
                    message = (new StringBuilder("ISGetRemoteDocInFile_MT : Exception occured while writing to the stream ")).append(ISExcep.getMessage()).toString();
                    throw new JPISException(-6012, message);
                } 
                catch(OutOfMemoryError ISExcep) 
                {
                    ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
                    CPISGeneral.ErrorLog_MT(3, -6018, "ISGetRemoteDocInFile_MT", "Not enough memory available while preparing doc on local disk", false, null, ISExcep);
                    message = "ISGetRemoteDocInFile_MT : Not enough memory available while preparing doc on local disk";
                    throw new JPISException(-6018, message);
                }
            }
            time6 = System.currentTimeMillis();
            if(CImageServer.DebugLog.isDebugEnabled())
                CImageServer.DebugLog.debug((new StringBuilder("ISGetRemoteDocInFile_MT = Before ISDisconnectFromRemoteSMS_MT:\r\n\t<VolumeId>")).append(IsIndex.m_sVolumeId).append("</VolumeId> <VolBlockId>").append(RemoteVolBlockId).append("</VolBlockId> <SiteId>").append(RemoteSiteId).append("</SiteId> <DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex>").toString());
            ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
            endtime = System.currentTimeMillis();
            if(CImageServer.ISPACKTIMELOG)
            {
                String TimeMessage = ((new StringBuilder("Time taken for DocOffset: ")).append(DocOffset).append(" and VolBlockId: ").append(RemoteVolBlockId).append(" in ISGetRemoteDocInFile_MT").append("\t\t").append(time2 - time1).append("\t").append(time3 - time2).append("\t").append(time4 - time3).append("\t").append(time5 - time4).append("\t").append(time6 - time5).append("\t").append(endtime - time6).append("\tTotal Time :: ").append(endtime - time1)).toString();
                CPISGeneral.ErrorLog_MT(0, 0, "ISGetRemoteDocInFile_MT", TimeMessage, false, null);
            }
            if(CImageServer.DebugLog.isDebugEnabled())
                CImageServer.DebugLog.debug((new StringBuilder("ISGetRemoteDocInFile_MT = Before returning from ISGetRemoteDocInFile_MT:\r\n\t<VolumeId>")).append(IsIndex.m_sVolumeId).append("</VolumeId> <VolBlockId>").append(RemoteVolBlockId).append("</VolBlockId> <SiteId>").append(RemoteSiteId).append("</SiteId> <DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex>").toString());
        }
        catch(Exception e)
        {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISGetRemoteDocInFile_MT/Exception", e.getMessage(), false, null, e);
            message = (new StringBuilder("ISGetRemoteDocInFile_MT/Exception : ")).append(e.getMessage()).toString();
            if(hRemoteSMS != null)
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
            throw new JPISException(JtsCode, message);
        }
        catch(Error er)
        {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT(-1000, JtsCode, "ISGetRemoteDocInFile_MT/Error", er.getMessage(), false, null, er);
            message = (new StringBuilder("ISGetRemoteDocInFile_MT/Error : ")).append(er.getMessage()).toString();
            if(hRemoteSMS != null)
                ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
            throw new JPISException(JtsCode, message);
        }
    }

}
