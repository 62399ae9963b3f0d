package ISPack;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISIsIndex;
import ISPack.hcp.HCPClient;
import ISPack.hcp.HCPException;
import ISPack.hcp.HCPObject;

import Jdts.Client.JtsImgSrvr;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.S3Object;
import com.newgen.niplj.fileformat.Tif6;
import com.newgen.niplj.generic.NGIMException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

/*
This class is the Interface to the JPIS IO routines
*/

public class CPISIOInterface implements JPISErrors,JPISConstants, SMSfOpenMode
{
	
	protected static void ISGetPage_MT(JPISIsIndex IsIndex, short SiteId, String SiteAddress, short PortId,
			int VolBlockId, String VolBlockPath, int DocSize, int DocOffset,
			int StartPageNo, int EndPageNo, ByteArrayOutputStream Buf,
			short OldVolumeId, short DiskId, String Version,
			String CabinetName, short SMSType, JtsImgSrvr JtsIsrvr)
			throws JPISException {
		
		long time1 = 0;
		long time2 = 0;
		long time3 = 0;
		long time4 = 0;
		long time5 = 0;
		long time6 = 0;
		long time7 = 0;
		long time8 = 0;
		long time9 = 0;
		long endtime = 0;
		
		
	
		time1 = System.currentTimeMillis();
		if (CImageServer.DebugLog.isDebugEnabled())
			CImageServer.DebugLog.debug("ISGetPage_MT = After entering ISGetPage_MT:\r\n\t<VolumeId>"+IsIndex.m_sVolumeId+"</VolumeId> "+
					"<VolBlockId>"+VolBlockId+"</VolBlockId> "+
					"<SiteId>"+SiteId+"</SiteId> "+
					"<DocIndex>"+IsIndex.m_nDocIndex+"</DocIndex> "+
					"<StartPageNo>"+StartPageNo+"</StartPageNo> "+
					"<EndPageNo>"+EndPageNo+"</EndPageNo>");
	
	
		String message = null;
		JPDBString ImgFileName = new JPDBString();
		CSMSRqstr handleToSMS = null;
		try {
			// Build Image File Name
			if (!CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId, VolBlockId,
					SiteId, OldVolumeId, DiskId, Version, ImgFileName)) {
				CPISGeneral
						.ErrorLog_MT(
								3,
								-6001,
								"ISGetPage_MT/BuildImageFileName",
								"Conversion failed while building Image File Name",
								false, null);
				message = "ISGetPage_MT/BuildImageFileName : Conversion failed while building Image File Name";
				throw new JPISException(-6001,
						message);
			}
	
			JPDBString SMSLabel = new JPDBString();
			JPDBString SMSFilePath = new JPDBString();
	
			int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel,
					SMSFilePath);
			if (Stat != 0) {
				CPISGeneral
						.ErrorLog_MT(3, -6001,
								"ISGetPage_MT/ProcessSMSPath",
								"Invalid SMS label length", false, null);
				message = "ISGetPage_MT/ProcessSMSPath : Invalid SMS label length";
				throw new JPISException(-6001,
						message);
			}
	
			time2 = System.currentTimeMillis();
	
			// Build File Structure
	
			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
	
			// SMS type 2 is Amazon S3, SMS type 3 is HCP
			if (SMSType == 2
					|| SMSType == 3) {
	
				String strFileName = new StringBuilder().append(CabinetName)
						.append("_").append(SMSFilePath.value).append("_")
						.append(DocOffset).toString();
				File tempFile = new File(CImageServer.CacheDir, strFileName);
				FileOutputStream fwriteStream = null;
				Object objContent = null;
				FileOutputStream fout = null;
				FileInputStream fin = null;
	
				long seed = System.currentTimeMillis();
				File SrcFile = new File(CImageServer.CacheDir, new StringBuilder(
						strFileName).append("_retrieveSrcPage").append("tif")
						.append(new Random(seed).nextInt()).toString());
				File DestFile = new File(CImageServer.CacheDir, new StringBuilder(
						strFileName).append("_retrieveDestPage").append("tif")
						.append(new Random(seed).nextInt()).toString());
	
				CountDownLatch latch = null;
				boolean removeLatch = false;
	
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
	
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = before checking for image in local cache dir :\r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
					if (!tempFile.exists() || tempFile.length() != DocSize) {
	
						latch = CImageServer.mapReadLock.get(strFileName);
	
						if (latch == null) { // this thread puts the lock for the
											// document
	
							if (CImageServer.DebugLog.isDebugEnabled())
								CImageServer.DebugLog
										.debug("ISGetPage_MT = adding latch to map :\r\n"
												+ "\t<VolumeId>"
												+ IsIndex.m_sVolumeId
												+ "</VolumeId> "
												+ "<VolBlockId>"
												+ VolBlockId
												+ "</VolBlockId> "
												+ "<SiteId>"
												+ SiteId
												+ "</SiteId> "
												+ "<DocIndex>"
												+ IsIndex.m_nDocIndex
												+ "</DocIndex> "
												+ "<StartPageNo>"
												+ StartPageNo
												+ "</StartPageNo> "
												+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
							latch = new CountDownLatch(1);
							CImageServer.mapReadLock.put(strFileName, latch);
							removeLatch = true;
	
							if (!CImageServer.cachePageDocs) {
								Integer counter = (Integer) CImageServer.PageMap
										.get(strFileName);
								if (counter == null)
									counter = new Integer(1);
								else
									counter = new Integer(counter + 1);
								CImageServer.PageMap.put(strFileName, counter);
							}
	
							if (SMSType == 2) {
								AmazonS3 objS3 = CImageServer.JPISGetAS3Object(
										CabinetName, SiteId, JtsIsrvr);
	
								time3 = System.currentTimeMillis();
	
								if (CImageServer.DebugLog.isDebugEnabled())
									CImageServer.DebugLog
											.debug("ISGetPage_MT = after fetching Amazon S3 or HCP object :\r\n"
													+ "\t<VolumeId>"
													+ IsIndex.m_sVolumeId
													+ "</VolumeId> "
													+ "<VolBlockId>"
													+ VolBlockId
													+ "</VolBlockId> "
													+ "<SiteId>"
													+ SiteId
													+ "</SiteId> "
													+ "<DocIndex>"
													+ IsIndex.m_nDocIndex
													+ "</DocIndex> "
													+ "<StartPageNo>"
													+ StartPageNo
													+ "</StartPageNo> "
													+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
								S3Object object = objS3.getObject(smsName,
										new StringBuilder().append(folderName)
												.append("/").append(strFileName)
												.toString());
	
								time4 = System.currentTimeMillis();
	
								objContent = object.getObjectContent();
	
							} else { // HCP
								HCPClient hcpClient = CImageServer
										.JPISGetHCPClient(CabinetName, SiteId,
												JtsIsrvr);
	
								time3 = System.currentTimeMillis();
	
								if (CImageServer.DebugLog.isDebugEnabled())
									CImageServer.DebugLog
											.debug("ISGetPage_MT = after fetching Amazon S3 or HCP object :\r\n"
													+ "\t<VolumeId>"
													+ IsIndex.m_sVolumeId
													+ "</VolumeId> "
													+ "<VolBlockId>"
													+ VolBlockId
													+ "</VolBlockId> "
													+ "<SiteId>"
													+ SiteId
													+ "</SiteId> "
													+ "<DocIndex>"
													+ IsIndex.m_nDocIndex
													+ "</DocIndex> "
													+ "<StartPageNo>"
													+ StartPageNo
													+ "</StartPageNo> "
													+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
								HCPObject object = hcpClient
										.getObject(smsName, strFileName);
	
								time4 = System.currentTimeMillis();
	
								objContent = object.getObjectContent();
							}
	
							fwriteStream = new FileOutputStream(
									tempFile);
	
							if (CImageServer.DebugLog.isDebugEnabled())
								CImageServer.DebugLog
										.debug("ISGetPage_MT = before fetching from Amazon S3 or HCP stream :\r\n"
												+ "\t<VolumeId>"
												+ IsIndex.m_sVolumeId
												+ "</VolumeId> "
												+ "<VolBlockId>"
												+ VolBlockId
												+ "</VolBlockId> "
												+ "<SiteId>"
												+ SiteId
												+ "</SiteId> "
												+ "<DocIndex>"
												+ IsIndex.m_nDocIndex
												+ "</DocIndex> "
												+ "<StartPageNo>"
												+ StartPageNo
												+ "</StartPageNo> "
												+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
							// copy the stored document into the local cache file in chunks
							time5 = System.currentTimeMillis();
							int BytesToBeRead = DocSize;
							int chkSize = 634880;
							int bytesRead = 0;
							byte[] outData = null;
							if (DocSize < 634880)
								outData = new byte[DocSize];
							else
								outData = new byte[634880];
							while (BytesToBeRead > 0) {
								if (634880 > BytesToBeRead)
									chkSize = BytesToBeRead;
								int actualBytesReadFromTheFile = 0;
			
								actualBytesReadFromTheFile = ((InputStream) objContent).read(outData, 0, chkSize);
			
								if (actualBytesReadFromTheFile == -1) {
									CPISGeneral.ErrorLog_MT(
											getSMSTypeErrorCode(SMSType),
											-6012,
											"ISGetPage_MT/Amazon S3 or HCP",
											" Read not completed : ", false, null,
											null);
									message = "ISGetPage_MT/Amazon S3 or HCP : Read not completed : ";
									if (CImageServer.DebugLog.isDebugEnabled())
										CImageServer.DebugLog
										.debug("ISGetPage_MT = " + message +" :\r\n"
												+ "\t<VolumeId>"
												+ IsIndex.m_sVolumeId
												+ "</VolumeId> "
												+ "<VolBlockId>"
												+ VolBlockId
												+ "</VolBlockId> "
												+ "<SiteId>"
												+ SiteId
												+ "</SiteId> "
												+ "<DocIndex>"
												+ IsIndex.m_nDocIndex
												+ "</DocIndex> "
												+ "<StartPageNo>"
												+ StartPageNo
												+ "</StartPageNo> "
												+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
									throw new JPISException(
											-6012,
											message);
								} else if (actualBytesReadFromTheFile == 0) {
									CPISGeneral.ErrorLog_MT(
											getSMSTypeErrorCode(SMSType),
											-6012,
											"ISGetPage_MT/Amazon S3 or HCP",
											" File Read returned 0 bytes : ", false,
											null, null);
									message = "ISGetPage_MT/Amazon S3 or HCP : File Read returned 0 bytes : ";
									if (CImageServer.DebugLog.isDebugEnabled())
										CImageServer.DebugLog
										.debug("ISGetPage_MT = " + message +" :\r\n"
												+ "\t<VolumeId>"
												+ IsIndex.m_sVolumeId
												+ "</VolumeId> "
												+ "<VolBlockId>"
												+ VolBlockId
												+ "</VolBlockId> "
												+ "<SiteId>"
												+ SiteId
												+ "</SiteId> "
												+ "<DocIndex>"
												+ IsIndex.m_nDocIndex
												+ "</DocIndex> "
												+ "<StartPageNo>"
												+ StartPageNo
												+ "</StartPageNo> "
												+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
									continue;
								} else {
									
									fwriteStream.write(outData, 0,
											actualBytesReadFromTheFile);
									BytesToBeRead -= actualBytesReadFromTheFile;
									bytesRead += actualBytesReadFromTheFile;
								}
							}
							if (bytesRead != DocSize) {
								CPISGeneral.ErrorLog_MT(
										getSMSTypeErrorCode(SMSType),
										-6012,
										"ISGetPage_MT/Amazon S3 or HCP",
										" Read not completed : ", false, null, null);
								message = "ISGetPage_MT/Amazon S3 or HCP : Read not completed : ";
								if (CImageServer.DebugLog.isDebugEnabled())
									CImageServer.DebugLog
									.debug("ISGetPage_MT = " + message + " :\r\n"
											+ "\t<VolumeId>"
											+ IsIndex.m_sVolumeId
											+ "</VolumeId> "
											+ "<VolBlockId>"
											+ VolBlockId
											+ "</VolBlockId> "
											+ "<SiteId>"
											+ SiteId
											+ "</SiteId> "
											+ "<DocIndex>"
											+ IsIndex.m_nDocIndex
											+ "</DocIndex> "
											+ "<StartPageNo>"
											+ StartPageNo
											+ "</StartPageNo> "
											+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
								throw new JPISException(
										(getSMSTypeErrorCode(SMSType)),
										message);
							}
	
							fwriteStream.flush();
	
							time6 = System.currentTimeMillis();
	
							if (CImageServer.DebugLog.isDebugEnabled())
								CImageServer.DebugLog
										.debug("ISGetPage_MT = after fetching from Amazon S3 or HCP stream :\r\n"
												+ "\t<VolumeId>"
												+ IsIndex.m_sVolumeId
												+ "</VolumeId> "
												+ "<VolBlockId>"
												+ VolBlockId
												+ "</VolBlockId> "
												+ "<SiteId>"
												+ SiteId
												+ "</SiteId> "
												+ "<DocIndex>"
												+ IsIndex.m_nDocIndex
												+ "</DocIndex> "
												+ "<StartPageNo>"
												+ StartPageNo
												+ "</StartPageNo> "
												+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
							latch.countDown();
							CImageServer.mapReadLock.remove(strFileName);
							removeLatch = false;
	
						} else { // this thread waits for the lock
	
							if (!CImageServer.cachePageDocs) {
								Integer counter = (Integer) CImageServer.PageMap
										.get(strFileName);
								if (counter == null)
									counter = new Integer(1);
								else
									counter = new Integer(counter + 1);
								CImageServer.PageMap.put(strFileName, counter);
							}
	
							if (CImageServer.DebugLog.isDebugEnabled())
								CImageServer.DebugLog
										.debug("ISGetPage_MT =  In wait state : \r\n"
												+ "\t<VolumeId>"
												+ IsIndex.m_sVolumeId
												+ "</VolumeId> "
												+ "<VolBlockId>"
												+ VolBlockId
												+ "</VolBlockId> "
												+ "<SiteId>"
												+ SiteId
												+ "</SiteId> "
												+ "<DocIndex>"
												+ IsIndex.m_nDocIndex
												+ "</DocIndex> "
												+ "<StartPageNo>"
												+ StartPageNo
												+ "</StartPageNo> "
												+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
							try {
								latch.await();
							} catch (InterruptedException e) {
								// the cached file is checked below either way
							}
	
							if (!tempFile.exists() || tempFile.length() != DocSize) {
								CPISGeneral
										.ErrorLog_MT(
												getSMSTypeErrorCode(SMSType),
												-6012,
												"ISGetPage_MT/Amazon S3 or HCP",
												" Read not completed. Retry. : ",
												false, null, null);
								message = "ISGetPage_MT/Amazon S3 or HCP : Read not completed Retry. : ";
								if (CImageServer.DebugLog.isDebugEnabled())
									CImageServer.DebugLog
											.debug("ISGetPage_MT = "
													+ message
													+ " : \r\n"
													+ "\t<VolumeId>"
													+ IsIndex.m_sVolumeId
													+ "</VolumeId> "
													+ "<VolBlockId>"
													+ VolBlockId
													+ "</VolBlockId> "
													+ "<SiteId>"
													+ SiteId
													+ "</SiteId> "
													+ "<DocIndex>"
													+ IsIndex.m_nDocIndex
													+ "</DocIndex> "
													+ "<StartPageNo>"
													+ StartPageNo
													+ "</StartPageNo> "
													+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
								throw new JPISException(
										(getSMSTypeErrorCode(SMSType)),
										message);
							}
	
						}
					}
	
					time7 = System.currentTimeMillis();
	
					ByteArrayOutputStream outData = new ByteArrayOutputStream();
					int PageIndex = 0;
					for (PageIndex = StartPageNo; PageIndex <= EndPageNo; PageIndex++) {
	
						if (CImageServer.DebugLog.isDebugEnabled())
							CImageServer.DebugLog
									.debug("ISGetPage_MT = before fetching image for page no : "
											+ PageIndex
											+ "\r\n"
											+ "\t<VolumeId>"
											+ IsIndex.m_sVolumeId
											+ "</VolumeId> "
											+ "<VolBlockId>"
											+ VolBlockId
											+ "</VolBlockId> "
											+ "<SiteId>"
											+ SiteId
											+ "</SiteId> "
											+ "<DocIndex>"
											+ IsIndex.m_nDocIndex
											+ "</DocIndex> "
											+ "<StartPageNo>"
											+ StartPageNo
											+ "</StartPageNo> "
											+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
						Tif6.retrieveTif6Page(tempFile.getAbsolutePath(),
								PageIndex, outData);
						if (PageIndex == StartPageNo) {
							fout = new FileOutputStream(DestFile);
							byte[] pageBytes = (byte[]) (outData.toByteArray());
							fout.write(pageBytes);
							outData.reset();
							fout.close();
							fout = null;
	
						} else {
							fout = new FileOutputStream(SrcFile);
							byte[] pageBytes = (byte[]) (outData.toByteArray());
							fout.write(pageBytes);
							outData.reset();
							fout.close();
							fout = null;
							Tif6.appendTif6IntoTif6(SrcFile.getAbsolutePath(),
									DestFile.getAbsolutePath());
	
						}
	
					}
	
					time8 = System.currentTimeMillis();
	
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = before fetching image from temporary dest file : \r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
					fin = new FileInputStream(DestFile);
	
					int ch;
					while ((ch = fin.read()) != -1)
						Buf.write(ch);
					fin.close();
					fin = null;
	
					time9 = System.currentTimeMillis();
	
				} catch (FileNotFoundException e) {
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									-6004,
									"ISGetPage_MT/Amazon S3 or HCP",
									"Exception occurred while fetching tiff page range from Amazon S3 or HCP : "
											+ e.getMessage(), false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : Exception occurred while fetching tiff page range from Amazon S3 or HCP : "
							+ e.getMessage();
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = "
										+ message
										+ " : \r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
					throw new JPISException((getSMSTypeErrorCode(SMSType)),
							message);
	
				} catch (IllegalAccessException e) {
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									getSMSTypeErrorCode(SMSType),
									"ISGetPage_MT/Amazon S3 or HCP",
									" IllegalAccessException occurred while fetching tiff page range from Amazon S3 or HCP : "
											+ e.getMessage(), false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : IllegalAccessException occurred while fetching tiff page range from Amazon S3 or HCP : "
							+ e.getMessage();
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = "
										+ message
										+ " : \r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
					throw new JPISException(
							-6012,
							message);
	
				} catch (NGIMException e) {
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									getSMSTypeErrorCode(SMSType),
									"ISGetPage_MT/Amazon S3 or HCP",
									" NGIMException occurred while fetching tiff page range from Amazon S3 or HCP : "
											+ e.getMessage(), false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : NGIMException occurred while fetching tiff page range from Amazon S3 or HCP : "
							+ e.getMessage();
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = "
										+ message
										+ " : \r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
					throw new JPISException(
							-6012,
							message);
	
				} catch (IOException e) {
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									-6012,
									"ISGetPage_MT/Amazon S3 or HCP",
									" IOException occurred while fetching tiff page range from Amazon S3 or HCP : "
											+ e.getMessage(), false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : IOException occurred while fetching tiff page range from Amazon S3 or HCP : "
							+ e.getMessage();
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = "
										+ message
										+ " : \r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
					throw new JPISException(
							-6012,
							message);
	
				} catch (OutOfMemoryError e) {
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									-6018,
									"ISGetPage_MT/Amazon S3 or HCP",
									" OutOfMemoryError occurred while fetching tiff page range from Amazon S3 or HCP : "
											+ e.getMessage(), false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : OutOfMemoryError occurred while fetching tiff page range from Amazon S3 or HCP : "
							+ e.getMessage();
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = "
										+ message
										+ " : \r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
					throw new JPISException(
							-6012,
							message);
					
				} catch (AmazonServiceException e) {
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									getSMSTypeErrorCode(SMSType),
									"ISGetPage_MT/Amazon S3 or HCP",
									" AmazonServiceException occurred while fetching tiff page range from Amazon S3 or HCP : "
											+ e.getMessage(), false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : AmazonServiceException occurred while fetching tiff page range from Amazon S3 or HCP : "
							+ e.getMessage();
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = "
										+ message
										+ " : \r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
					throw new JPISException(
							(getSMSTypeErrorCode(SMSType)),
							message);
				} catch (AmazonClientException e) {
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									getSMSTypeErrorCode(SMSType),
									"ISGetPage_MT/Amazon S3 or HCP",
									" AmazonClientException occurred while fetching tiff page range from Amazon S3 or HCP : "
											+ e.getMessage(), false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : AmazonClientException occurred while fetching tiff page range from Amazon S3 or HCP : "
							+ e.getMessage();
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = "
										+ message
										+ " : \r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
					throw new JPISException(
							(getSMSTypeErrorCode(SMSType)),
							message);
					
				} catch (HCPException e) {
					CPISGeneral
							.ErrorLog_MT(
									getSMSTypeErrorCode(SMSType),
									getSMSTypeErrorCode(SMSType),
									"ISGetPage_MT/Amazon S3 or HCP",
									" HCPException occurred while fetching tiff page range from Amazon S3 or HCP : "
											+ e.getMessage(), false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : HCPException occurred while fetching tiff page range from Amazon S3 or HCP : "
							+ e.getMessage();
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = "
										+ message
										+ " : \r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
					throw new JPISException(
							(getSMSTypeErrorCode(SMSType)),
							message);
					
				} finally {
					if (removeLatch == true) {
						try {
							latch.countDown();
						} catch (Exception | Error e) {
							// ignore
						}
						try {
							CImageServer.mapReadLock.remove(strFileName);
						} catch (Exception | Error e) {
							// ignore
						}
						removeLatch = false;
					}
	
					if (objContent != null)
						((InputStream) objContent).close();
	
					if (fwriteStream != null)
						fwriteStream.close();
	
					if (fin != null)
						fin.close();
	
					if (fout != null)
						fout.close();
	
					if (SrcFile.exists())
						SrcFile.delete();
	
					if (DestFile.exists())
						DestFile.delete();
	
					if (CImageServer.cachePageDocs == false) {
						tempFile.delete();
						if (CImageServer.DebugLog.isDebugEnabled())
							CImageServer.DebugLog
									.debug("ISGetPage_MT = after deleting from cache dir : \r\n"
											+ "\t<VolumeId>"
											+ IsIndex.m_sVolumeId
											+ "</VolumeId> "
											+ "<VolBlockId>"
											+ VolBlockId
											+ "</VolBlockId> "
											+ "<SiteId>"
											+ SiteId
											+ "</SiteId> "
											+ "<DocIndex>"
											+ IsIndex.m_nDocIndex
											+ "</DocIndex> "
											+ "<StartPageNo>"
											+ StartPageNo
											+ "</StartPageNo> "
											+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
					}
	
					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = before retruning from the finally block : \r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
					endtime = System.currentTimeMillis();
					if (CImageServer.ISPACKTIMELOG == true) {
						String TimeMessage = "Time taken for DocOffset: "
								+ DocOffset + " and VolBlockId: " + VolBlockId
								+ " in ISGetPage_MT" + "\t\t"
								+ (time2 - time1) + "\t" + (time3 - time2)
								+ "\t" + (time4 - time3) + "\t"
								+ (time5 - time4) + "\t" + (time6 - time5)
								+ "\t" + (time7 - time6) + "\t"
								+ (time8 - time7) + "\t" + (time9 - time8)
								+ "\t" + (endtime - time9) + "\tTotal Time :: "
								+ (endtime - time1);
						CPISGeneral.ErrorLog_MT(0, 0,
								"ISGetPage_MT", TimeMessage, false, null);
					}
	
				}
	
			} else {
	
				CSMSFileStruct SMSFile = new CSMSFileStruct();
	
				SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value,
						196610);
				SMSFile.m_nOffset = DocOffset;
				SMSFile.m_nSize = DocSize;
	
				handleToSMS = new CSMSRqstr();
				// ConnectToRemoteSMS
	
				time3 = System.currentTimeMillis();
	
				if (CImageServer.DebugLog.isDebugEnabled())
					CImageServer.DebugLog
							.debug("ISGetPage_MT = Before ISConnectToRemoteSMS_MT:\r\n"
									+ "\t<VolumeId>"
									+ IsIndex.m_sVolumeId
									+ "</VolumeId> "
									+ "<VolBlockId>"
									+ VolBlockId
									+ "</VolBlockId> "
									+ "<SiteId>"
									+ SiteId
									+ "</SiteId> "
									+ "<DocIndex>"
									+ IsIndex.m_nDocIndex
									+ "</DocIndex> "
									+ "<StartPageNo>"
									+ StartPageNo
									+ "</StartPageNo> "
									+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
				ISConnectToRemoteSMS_MT(handleToSMS, SiteAddress, PortId, false,
						null);
	
				if (CImageServer.DebugLog.isDebugEnabled())
					CImageServer.DebugLog
							.debug("ISGetPage_MT = After ISConnectToRemoteSMS_MT and before FetchPageRange:\r\n"
									+ "\t<VolumeId>"
									+ IsIndex.m_sVolumeId
									+ "</VolumeId> "
									+ "<VolBlockId>"
									+ VolBlockId
									+ "</VolBlockId> "
									+ "<SiteId>"
									+ SiteId
									+ "</SiteId> "
									+ "<DocIndex>"
									+ IsIndex.m_nDocIndex
									+ "</DocIndex> "
									+ "<StartPageNo>"
									+ StartPageNo
									+ "</StartPageNo> "
									+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
				// FetchPageRange
	
				time4 = System.currentTimeMillis();
				try {
					int SMSStat = handleToSMS.FetchPageRange(SMSFile,
							(short) StartPageNo, (short) EndPageNo, Buf);
					if (SMSStat != 0) {
						if (CImageServer.DebugLog.isDebugEnabled())
							CImageServer.DebugLog
									.debug("ISGetPage_MT = FetchPageRange failed:\r\n"
											+ "\t<VolumeId>"
											+ IsIndex.m_sVolumeId
											+ "</VolumeId> "
											+ "<VolBlockId>"
											+ VolBlockId
											+ "</VolBlockId> "
											+ "<SiteId>"
											+ SiteId
											+ "</SiteId> "
											+ "<DocIndex>"
											+ IsIndex.m_nDocIndex
											+ "</DocIndex> "
											+ "<StartPageNo>"
											+ StartPageNo
											+ "</StartPageNo> "
											+ "<EndPageNo>"
											+ EndPageNo
											+ "</EndPageNo> "
											+ "<SMSStat>" + SMSStat + "</SMSStat>");
	
						CPISGeneral.ErrorLog_MT(1, SMSStat,
								"ISGetPage_MT/FetchPageRange",
								handleToSMS.m_errStr, false, null);
						message = "ISGetPage_MT/FetchPageRange : "
								+ handleToSMS.m_errStr;
						ISDisconnectFromRemoteSMS_MT(handleToSMS, false,
								null);
						throw new JPISException(SMSStat, message);
					}
				} 
				catch (OutOfMemoryError ISExcep) {

					if (CImageServer.DebugLog.isDebugEnabled())
						CImageServer.DebugLog
								.debug("ISGetPage_MT = Exception in FetchPageRange:\r\n"
										+ "\t<VolumeId>"
										+ IsIndex.m_sVolumeId
										+ "</VolumeId> "
										+ "<VolBlockId>"
										+ VolBlockId
										+ "</VolBlockId> "
										+ "<SiteId>"
										+ SiteId
										+ "</SiteId> "
										+ "<DocIndex>"
										+ IsIndex.m_nDocIndex
										+ "</DocIndex> "
										+ "<StartPageNo>"
										+ StartPageNo
										+ "</StartPageNo> "
										+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
					CPISGeneral
							.ErrorLog_MT(
									3,
									-6018,
									"ISGetPage_MT",
									"Not enough memory available while fetching pages from SMS",
									false, null, ISExcep);
					ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
					message = "ISGetPage_MT : Not enough memory available while fetching pages from SMS";
					throw new JPISException(-6018,
							message);
				}
				time5 = System.currentTimeMillis();
	
				if (CImageServer.DebugLog.isDebugEnabled())
					CImageServer.DebugLog
							.debug("ISGetPage_MT = After FetchPageRange:\r\n"
									+ "\t<VolumeId>"
									+ IsIndex.m_sVolumeId
									+ "</VolumeId> "
									+ "<VolBlockId>"
									+ VolBlockId
									+ "</VolBlockId> "
									+ "<SiteId>"
									+ SiteId
									+ "</SiteId> "
									+ "<DocIndex>"
									+ IsIndex.m_nDocIndex
									+ "</DocIndex> "
									+ "<StartPageNo>"
									+ StartPageNo
									+ "</StartPageNo> "
									+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
				// Disconnect From Remote SMS
				ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
	
				endtime = System.currentTimeMillis();
				if (CImageServer.ISPACKTIMELOG == true) {
					String TimeMessage = "Time taken for DocOffset: "
							+ DocOffset + " and VolBlockId: " + VolBlockId
							+ " in ISGetPage_MT" + "\t\t" + (time2 - time1)
							+ "\t" + (time3 - time2) + "\t" + (time4 - time3)
							+ "\t" + (time5 - time4) + "\t"
							+ (endtime - time5) + "\tTotal Time :: "
							+ (endtime - time1);
					CPISGeneral.ErrorLog_MT(0, 0,
							"ISGetPage_MT", TimeMessage, false, null);
				}
	
				if (CImageServer.DebugLog.isDebugEnabled())
					CImageServer.DebugLog
							.debug("ISGetPage_MT = Before returning from ISGetPage_MT:\r\n"
									+ "\t<VolumeId>"
									+ IsIndex.m_sVolumeId
									+ "</VolumeId> "
									+ "<VolBlockId>"
									+ VolBlockId
									+ "</VolBlockId> "
									+ "<SiteId>"
									+ SiteId
									+ "</SiteId> "
									+ "<DocIndex>"
									+ IsIndex.m_nDocIndex
									+ "</DocIndex> "
									+ "<StartPageNo>"
									+ StartPageNo
									+ "</StartPageNo> "
									+ "<EndPageNo>" + EndPageNo + "</EndPageNo>");
	
			}
	
		} catch (Exception e) // catch generic exceptions
		{
			e.printStackTrace();
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(-1000, JtsCode,
					"ISGetPage_MT/Exception", e.getMessage(), false, null, e);
	
			message = "ISGetPage_MT/Exception : " + e.getMessage();
			if (handleToSMS != null)
				ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
			throw new JPISException(JtsCode, message);
	
		} catch (Error er) // catch generic java errors
		{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(-1000,
					JtsCode,
					"ISGetPage_MT/Error",
					er.getMessage(),
					false,
					null,
					er);
			message = "ISGetPage_MT/Error : " + er.getMessage();
	
			if (handleToSMS != null)
				ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
			throw new JPISException(JtsCode, message);
		}
	}

}
