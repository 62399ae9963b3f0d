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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

/**
 * <P>
 * This class defines methods to perform File operations with different
 * SMSServers
 */
public class CPISIOInterface implements JPISErrors,JPISConstants,SMSfOpenMode
{
	/**
	 * <P>
	 * This method fetches a page of a particular document from the given
	 * volume block, either through the SMS server or, for Amazon S3 and HCP
	 * storage, through a file in the local cache directory. On failure a
	 * JPISException with the appropriate error code is thrown.
	 * 
	 * @param IsIndex
	 *            It contains Document Index information
	 * @param SiteId
	 *            It is site id whose record should be viewed
	 * @param SiteAddress
	 *            Address of the SMS server
	 * @param PortId
	 *            Port of the SMS server
	 * @param [in]VolBlockId
	 *            Volume Block Id
	 * @param [in]VolBlockPath
	 *            Volume Block path
	 * @param [in]DocSize
	 *            Document size
	 * @param [in]DocOffset
	 *            Document offset
	 * @param [in]PageNo
	 *            Page no. to be fetched
	 * @param [out]Buf
	 *            Page content
	 * @param [in]SMSType
	 *            Storage type (2 for Amazon S3, 3 for HCP, otherwise SMS server)
	 * 
	 * @return void
	 * 
	 */

	protected static void ISGetPage_MT(JPISIsIndex IsIndex, short SiteId, String SiteAddress,
			short PortId, int VolBlockId, String VolBlockPath, int DocSize, int DocOffset, int PageNo, ByteArrayOutputStream Buf
			, short OldVolumeId, short DiskId, String Version, String CabinetName, short SMSType, JtsImgSrvr JtsIsrvr)
			throws JPISException
	{
		long time1 = 0, time2 = 0, time3 = 0, time4 = 0, time5 = 0, time6 = 0, time7 = 0, time8 = 0, endtime = 0;
		time1 = System.currentTimeMillis();
		
		if(CImageServer.DebugLog.isDebugEnabled())
		{			
			CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = After entering ISGetPage_MT:" + "\r\n\t")
			.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
			.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
			.append("<SiteId>").append(SiteId).append("</SiteId> ")
			.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
			.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
		}
		
		String message = null;
		JPDBString ImgFileName = new JPDBString();
		CSMSRqstr handleToSMS = null;
		try
		{
			if ( !CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId, VolBlockId, SiteId, OldVolumeId, DiskId, Version, ImgFileName))
			{
				CPISGeneral.ErrorLog_MT(3, -6001,
						"ISGetPage_MT/BuildImageFileName",
						"Conversion failed while building Image File Name",
						false, null);
				message = "ISGetPage_MT/BuildImageFileName : Conversion failed while building Image File Name";
				throw new JPISException(-6001, message);
			}
			JPDBString SMSLabel = new JPDBString();
			JPDBString SMSFilePath = new JPDBString();
			int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath,SMSLabel, SMSFilePath);
			if(Stat != 0)
			{
				CPISGeneral.ErrorLog_MT(3, -6001,
						"ISGetPage_MT/ProcessSMSPath",
						"Invalid SMS label length", false,
						null);
				message = "ISGetPage_MT/ProcessSMSPath : Invalid SMS label length";
				throw new JPISException(-6001, message);
			}
	
			time2 = System.currentTimeMillis();
			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
			
			// Amazon S3 (2) and HCP (3) are read through a file in the local cache directory
			if(SMSType == 2 || SMSType == 3)
			{
				String strFileName = new StringBuilder(CabinetName)
						.append("_").append(SMSFilePath.value)
						.append("_").append(DocOffset).toString();
				File tempFile = new File(CImageServer.CacheDir, strFileName);

		    	FileOutputStream fwriteStream = null;
		    	
		    	Object o = null;
		    	CountDownLatch latch = null;
		    	boolean removeLatch = false;
		    	
		    	String smsName = null;
		    	String folderName = null;
		    	
		    	
				int pos = SMSLabel.value.indexOf(":", 0);
				
				if (pos == -1) {
					smsName = SMSLabel.value;
					folderName = "";
				}
				else {
					smsName = SMSLabel.value.substring(0, pos);
					folderName = SMSLabel.value.substring(pos + 1);
				}
		    	
				try
				{
					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = Before checking for file existence in local cache dir : " + "\r\n\t")
									.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
									.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
									.append("<SiteId>").append(SiteId).append("</SiteId> ")
									.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
									.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
					}
					
					if(!tempFile.exists() || tempFile.length() != DocSize)
					{
						latch = CImageServer.mapReadLock.get(strFileName);
						
						if(latch == null)
						{
							if(CImageServer.DebugLog.isDebugEnabled())
							{
								CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = adding latch to map : " + "\r\n\t")
											.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
											.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
											.append("<SiteId>").append(SiteId).append("</SiteId> ")
											.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
											.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
							}
							
							latch = new CountDownLatch(1);
							
							CImageServer.mapReadLock.put(strFileName, latch);
							removeLatch = true;
							
							if(!CImageServer.cachePageDocs) {
								Integer counter = (Integer) CImageServer.PageMap.get(strFileName);
								if(counter == null) {
									counter = new Integer(1);
								}
								else {
									counter = new Integer(counter.intValue()+1);
								}
								CImageServer.PageMap.put(strFileName, counter);
							}
							
							if (SMSType == 2)
				        	{
								AmazonS3 objS3 = CImageServer.JPISGetAS3Object(CabinetName, SiteId, JtsIsrvr);
								
								time3 = System.currentTimeMillis();
								
								if(CImageServer.DebugLog.isDebugEnabled())
								{
									CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = After fetching Amazon S3 or HCP client : " + "\r\n\t")
												.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
												.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
												.append("<SiteId>").append(SiteId).append("</SiteId> ")
												.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
												.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
								}
				        		
								S3Object object = objS3.getObject(smsName, folderName+"/"+strFileName);
								
								time4 = System.currentTimeMillis();
								
								o = object.getObjectContent();
				        	}
							else
				        	{
								HCPClient hcpClient = CImageServer.JPISGetHCPClient(CabinetName, SiteId, JtsIsrvr);
								
								time3 = System.currentTimeMillis();
								
								if(CImageServer.DebugLog.isDebugEnabled())
								{
									CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = After fetching Amazon S3 or HCP client : " + "\r\n\t")
												.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
												.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
												.append("<SiteId>").append(SiteId).append("</SiteId> ")
												.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
												.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
								}
								
								HCPObject object = hcpClient.getObject(smsName, strFileName);
								
								time4 = System.currentTimeMillis();
								
								o = object.getObjectContent();
				        	}
							
							fwriteStream = new FileOutputStream(tempFile);
			    
							int BytesToBeRead = DocSize, chkSize = 634880, bytesRead = 0;
							byte[] outData ;
							if(DocSize < 634880)
								outData = new byte[DocSize];
							else
								outData = new byte[634880];
							
							if(CImageServer.DebugLog.isDebugEnabled())
							{
								CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = before fetching from Amazon S3 or HCP stream : " + "\r\n\t")
											.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
											.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
											.append("<SiteId>").append(SiteId).append("</SiteId> ")
											.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
											.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
							}
							
							while(BytesToBeRead > 0)
							{
								if(634880 > BytesToBeRead)
									chkSize = BytesToBeRead;
						
								int actualBytesReadFromTheFile = 0;
								actualBytesReadFromTheFile = ((InputStream) o).read(outData, 0, chkSize);
				
								if(actualBytesReadFromTheFile == -1)
								{
									CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), -6012,
											"ISGetPage_MT/Amazon S3 or HCP", " Read not completed : ",
											false, null, null);
									message = "ISGetPage_MT/Amazon S3 or HCP : Read not completed : ";
									
									if(CImageServer.DebugLog.isDebugEnabled())
									{
										CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = ")
													.append(message).append(" : " + "\r\n\t")
													.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
													.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
													.append("<SiteId>").append(SiteId).append("</SiteId> ")
													.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
													.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
									}
									
									throw new JPISException(-6012, message);
								}
								else if(actualBytesReadFromTheFile == 0)
								{
									CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), -6012,
											"ISGetPage_MT/Amazon S3 or HCP", " File Read returned 0 bytes : ",
											false, null, null);
									message = "ISGetPage_MT/Amazon S3 or HCP : File Read returned 0 bytes : ";
									
									if(CImageServer.DebugLog.isDebugEnabled())
									{
										CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = ")
													.append(message).append(" : " + "\r\n\t")
													.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
													.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
													.append("<SiteId>").append(SiteId).append("</SiteId> ")
													.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
													.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
									}
								}
								else
								{
									fwriteStream.write(outData,0,actualBytesReadFromTheFile);
									BytesToBeRead -= actualBytesReadFromTheFile;
									bytesRead += actualBytesReadFromTheFile;
								}
							}
							
							if(bytesRead != DocSize){
								CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), -6012,
										"ISGetPage_MT/Amazon S3 or HCP", " Read not completed : ",
										false, null, null);
								message = "ISGetPage_MT/Amazon S3 or HCP : Read not completed : ";
								
								if(CImageServer.DebugLog.isDebugEnabled())
								{
									CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = ")
												.append(message).append(" : " + "\r\n\t")
												.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
												.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
												.append("<SiteId>").append(SiteId).append("</SiteId> ")
												.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
												.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
								}
								
								throw new JPISException(getSMSTypeErrorCode(SMSType), message);
							}
							
							time5 = System.currentTimeMillis();
							
							fwriteStream.flush();
							
							if(CImageServer.DebugLog.isDebugEnabled())
							{
								CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = After fetching from Amazon S3 or HCP client : " + "\r\n\t")
											.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
											.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
											.append("<SiteId>").append(SiteId).append("</SiteId> ")
											.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
											.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
							}

							latch.countDown();
							CImageServer.mapReadLock.remove(strFileName);
							removeLatch = false;
						}
						else
						{
							if(!CImageServer.cachePageDocs) {
								Integer counter = (Integer) CImageServer.PageMap.get(strFileName);
								if(counter == null) {
									counter = new Integer(1);
								}
								else {
									counter = new Integer(counter.intValue()+1);
								}
								CImageServer.PageMap.put(strFileName, counter);
							}
							
							if(CImageServer.DebugLog.isDebugEnabled())
							{
								CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = In wait state : " + "\r\n\t")
											.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
											.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
											.append("<SiteId>").append(SiteId).append("</SiteId> ")
											.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
											.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
							}
							
							try 
							{
								latch.await();
							}
							catch (InterruptedException e) {
							}
							
							if(!tempFile.exists() || tempFile.length() != DocSize)
							{
								CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), -6012,
										"ISGetPage_MT/Amazon S3 or HCP", " Read not completed. Retry. : ",
										false, null, null);
								message = "ISGetPage_MT/Amazon S3 or HCP : Read not completed Retry. : ";
								
								if(CImageServer.DebugLog.isDebugEnabled())
								{
									CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = ")
												.append(message).append(" : " + "\r\n\t")
												.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
												.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
												.append("<SiteId>").append(SiteId).append("</SiteId> ")
												.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
												.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
								}
								
								throw new JPISException(getSMSTypeErrorCode(SMSType), message);
							}
						}
					}
					
					time6 = System.currentTimeMillis();
					
					Tif6.retrieveTif6Page(tempFile.getAbsolutePath(), PageNo, Buf);
					
					time7 = System.currentTimeMillis();
					
					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = After retrieving the page : " + "\r\n\t")
									.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
									.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
									.append("<SiteId>").append(SiteId).append("</SiteId> ")
									.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
									.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
					}
					
					if(!CImageServer.cachePageDocs) {
						Integer counter = (Integer) CImageServer.PageMap.get(strFileName);
						int counterValue = 0;
						
						if(counter != null) {
							counterValue = counter.intValue();
							if(--counterValue == 0) {
								CImageServer.PageMap.remove(strFileName);
							}
							else {
								CImageServer.PageMap.put(strFileName,new Integer(counterValue));
							}
						}
						if(counterValue == 0) {
							boolean deleteFlag = tempFile.delete();
							
							if(!deleteFlag) {
								tempFile.deleteOnExit( );
							}
						}
						
						if(CImageServer.DebugLog.isDebugEnabled())
						{
							CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = After deleting file from cache : " + "\r\n\t")
										.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
										.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
										.append("<SiteId>").append(SiteId).append("</SiteId> ")
										.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
										.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
						}
					}
				}
				catch (FileNotFoundException e) 
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), -6004,
							"ISGetPage_MT/Amazon S3 or HCP", "Exception occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage(),
							false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : Exception occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage();
					
					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = ")
									.append(message).append(" : " + "\r\n\t")
									.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
									.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
									.append("<SiteId>").append(SiteId).append("</SiteId> ")
									.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
									.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
					}
				    
					throw new JPISException(getSMSTypeErrorCode(SMSType), message);
				}
				catch (IllegalAccessException e)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType),
							"ISGetPage_MT/Amazon S3 or HCP", " IllegalAccessException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage(),
							false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : IllegalAccessException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage();

					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = ")
									.append(message).append(" : " + "\r\n\t")
									.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
									.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
									.append("<SiteId>").append(SiteId).append("</SiteId> ")
									.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
									.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
					}
					
					throw new JPISException(-6012, message);
				} 
				catch (NGIMException e)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType),
							"ISGetPage_MT/Amazon S3 or HCP", " NGIMException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage(),
							false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : NGIMException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage();

					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = ")
									.append(message).append(" : " + "\r\n\t")
									.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
									.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
									.append("<SiteId>").append(SiteId).append("</SiteId> ")
									.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
									.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
					}
					
					throw new JPISException(-6012, message);
				} 
				catch (IOException e) 
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), -6012,
							"ISGetPage_MT/Amazon S3 or HCP", " IOException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage(),
							false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : IOException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage();

					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = ")
									.append(message).append(" : " + "\r\n\t")
									.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
									.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
									.append("<SiteId>").append(SiteId).append("</SiteId> ")
									.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
									.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
					}
					
					throw new JPISException(-6012, message);
				}
				catch (OutOfMemoryError e) 
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), -6018,
							"ISGetPage_MT/Amazon S3 or HCP", " OutOfMemoryError occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage(),
							false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : OutOfMemoryError occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage();

					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = ")
									.append(message).append(" : " + "\r\n\t")
									.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
									.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
									.append("<SiteId>").append(SiteId).append("</SiteId> ")
									.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
									.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
					}
					
					throw new JPISException(-6012, message);
				} 
				catch( AmazonServiceException e )
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType),
							"ISGetPage_MT/Amazon S3 or HCP", " AmazonServiceException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage(),
							false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : AmazonServiceException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage();
					
					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = ")
									.append(message).append(" : " + "\r\n\t")
									.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
									.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
									.append("<SiteId>").append(SiteId).append("</SiteId> ")
									.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
									.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
					}
				    
					throw new JPISException(getSMSTypeErrorCode(SMSType), message);
				}
				catch( AmazonClientException e )
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType),
							"ISGetPage_MT/Amazon S3 or HCP", " AmazonClientException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage(),
							false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : AmazonClientException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage();

					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = ")
									.append(message).append(" : " + "\r\n\t")
									.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
									.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
									.append("<SiteId>").append(SiteId).append("</SiteId> ")
									.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
									.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
					}
					
					throw new JPISException(getSMSTypeErrorCode(SMSType), message);
				}
				catch (HCPException e)
				{
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType), getSMSTypeErrorCode(SMSType),
							"ISGetPage_MT/Amazon S3 or HCP", " HCPException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage(),
							false, null, e);
					message = "ISGetPage_MT/Amazon S3 or HCP : HCPException occurred while fetching tiff page from Amazon S3 or HCP : " + e.getMessage();

					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = ")
									.append(message).append(" : " + "\r\n\t")
									.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
									.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
									.append("<SiteId>").append(SiteId).append("</SiteId> ")
									.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
									.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
					}
					
					throw new JPISException(getSMSTypeErrorCode(SMSType), message);
				}
				finally
				{
					if(removeLatch) {
						try {
							latch.countDown();
						} catch (Exception | Error e) {}
						
						try {
							CImageServer.mapReadLock.remove(strFileName);
						} catch (Exception | Error e) {}
						
						removeLatch = false;
					}
				 	if (o != null)
				 	{
				 		((InputStream) o).close();
				 	}

					if(fwriteStream != null) {
						fwriteStream.close();
					}

					if(tempFile.isFile() && tempFile.exists() ) {
						tempFile.delete();
						CImageServer.DebugLog.debug("ISGetPage_MT = After deleting file from cache");
					}
					
					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = Before leaving the finally block : " + "\r\n\t")
									.append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
									.append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
									.append("<SiteId>").append(SiteId).append("</SiteId> ")
									.append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
									.append("<PageNo>").append(PageNo).append("</PageNo>").toString());
					}
					
					if(CImageServer.ISPACKTIMELOG)
					{
						endtime = System.currentTimeMillis();
						String TimeMessage = null;

						TimeMessage = "Time taken for DocOffset: " + DocOffset + " and VolBlockId: " + VolBlockId + " in ISGetPage_MT" + "\t\t"
										+ (time2 - time1) + "\t" + (time3 - time2) + "\t" + (time4 - time3) + "\t" + (time5 - time4) + "\t"
										+ (time6 - time5) + "\t" + (time7 - time6) + "\t" + (endtime - time7) + "\t" + "Total Time :: "
										+ (endtime - time1);
										
						CPISGeneral.ErrorLog_MT(0, 0,
											"ISGetPage_MT", TimeMessage, false, null);
					}
				}
			}	
			else
			{
				CSMSFileStruct SMSFile;
				SMSFile = new CSMSFileStruct();
				SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610);
				SMSFile.m_nOffset = DocOffset;
				SMSFile.m_nSize = DocSize;
				handleToSMS = new CSMSRqstr();
				
				int SMSStat;
				
				if(CImageServer.DebugLog.isDebugEnabled())
				{
					
					CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = Before ISConnectToRemoteSMS_MT:" + "\r\n\t")
					 .append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
					 .append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
					 .append("<SiteId>").append(SiteId).append("</SiteId> ")
					 .append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
					 .append("<PageNo>").append(PageNo).append("</PageNo>").toString());
				}	
				time3 = System.currentTimeMillis();
	
				ISConnectToRemoteSMS_MT(handleToSMS, SiteAddress, PortId, false, null);
				
				time4 = System.currentTimeMillis();
				
				if(CImageServer.DebugLog.isDebugEnabled())
				{
					CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = After ISConnectToRemoteSMS_MT and before FetchPage:" + "\r\n\t")
					 .append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
					 .append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
					 .append("<SiteId>").append(SiteId).append("</SiteId> ")
					 .append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
					 .append("<PageNo>").append(PageNo).append("</PageNo>").toString());
				}
				try
				{
					SMSStat = handleToSMS.FetchPage(SMSFile, (short) PageNo,
							(short) 0, Buf);
					
					if (SMSStat != 0)
					{
						if(CImageServer.DebugLog.isDebugEnabled())
						{
							
							CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = FetchPage failed:" + "\r\n\t")
									 .append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
									 .append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
									 .append("<SiteId>").append(SiteId).append("</SiteId> ")
									 .append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
									 .append("<PageNo>").append(PageNo).append("</PageNo> ")
									 .append("<SMSStat>").append(SMSStat).append("</SMSStat>").toString());
						}
						CPISGeneral.ErrorLog_MT(1, SMSStat,
								"ISGetPage_MT/FetchPage", handleToSMS.m_errStr, false, null);
						message = "ISGetPage_MT/FetchPage : "
								+ handleToSMS.m_errStr;
						/*
						 * If failed to retrieve the page then
						 * disconnect from SMS Server
						 */
						ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
						throw new JPISException(SMSStat, message);
					}
				}
				catch (OutOfMemoryError ISExcep)
				{
					if(CImageServer.DebugLog.isDebugEnabled())
					{
						CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = Exception in FetchPage:" + "\r\n\t")
						 .append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
						 .append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
						 .append("<SiteId>").append(SiteId).append("</SiteId> ")
						 .append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
						 .append("<PageNo>").append(PageNo).append("</PageNo>").toString());
					}
					CPISGeneral.ErrorLog_MT(3, -6018,
							"ISGetPage_MT", "Not enough memory available while fetching page from SMS" , false, null, ISExcep);
					/*
					 * If failed to retrieve the page then
					 * disconnect from SMS Server
					 */
					ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
					message = "ISGetPage_MT : Not enough memory available while fetching page from SMS";
					throw new JPISException(-6018, message);
				}
							
				if(CImageServer.DebugLog.isDebugEnabled())
				{
					CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = After FetchPage:" + "\r\n\t")
					 .append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
					 .append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
					 .append("<SiteId>").append(SiteId).append("</SiteId> ")
					 .append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
					 .append("<PageNo>").append(PageNo).append("</PageNo>").toString());
				}
				
				time5 = System.currentTimeMillis();
				/*
				 * If successfully retrieved the page then
				 * disconnect from SMS Server
				 */
				ISDisconnectFromRemoteSMS_MT(handleToSMS, false,null);
				
				endtime = System.currentTimeMillis();
				
				if(CImageServer.ISPACKTIMELOG)
				{
					String TimeMessage = "Time taken for DocOffset: " + DocOffset + " and VolBlockId: " + VolBlockId + " in ISGetPage_MT" + "\t\t"
							+((time2-time1))+"\t"+((time3-time2))+"\t" +((time4-time3))+"\t" +((time5-time4))+"\t"+((endtime-time5))+"\t"+"Total Time :: "+((endtime-time1));
					CPISGeneral.ErrorLog_MT(0, 0, "ISGetPage_MT",
							TimeMessage, false, null);
				}
				if(CImageServer.DebugLog.isDebugEnabled())
				{
					CImageServer.DebugLog.debug(new StringBuilder("ISGetPage_MT = Before returning from ISGetPage_MT:" + "\r\n\t")
					 .append("<VolumeId>").append(IsIndex.m_sVolumeId).append("</VolumeId> ")
					 .append("<VolBlockId>").append(VolBlockId).append("</VolBlockId> ")
					 .append("<SiteId>").append(SiteId).append("</SiteId> ")
					 .append("<DocIndex>").append(IsIndex.m_nDocIndex).append("</DocIndex> ")
					 .append("<PageNo>").append(PageNo).append("</PageNo>").toString());
				}
			}
		}// try
		catch (Exception e)
		{
			int JtsCode = -1000;
			CPISGeneral
					.ErrorLog_MT(-1000, JtsCode, "ISGetPage_MT/Exception", e
							.getMessage(), false, null, e);
			message = "ISGetPage_MT/Exception : " + e.getMessage();
			
			if(handleToSMS != null) {
				ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
			}
			
			throw new JPISException(JtsCode, message);
		}
		catch (Error er)
		{
			int JtsCode = -1000;
			CPISGeneral
					.ErrorLog_MT(-1000, JtsCode, "ISGetPage_MT/Error", er
							.getMessage(), false, null, er);
			message = "ISGetPage_MT/Error : " + er.getMessage();
			
			if(handleToSMS != null) {
				ISDisconnectFromRemoteSMS_MT(handleToSMS, false, null);
			}
			
			throw new JPISException(JtsCode, message);
		}
		return;
	}// ISGetPage_MT
}
