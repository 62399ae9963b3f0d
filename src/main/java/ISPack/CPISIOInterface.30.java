package ISPack;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISFileParams;
import ISPack.ISUtil.JPISRecoverVolBlock;
import ISPack.hcp.HCPClient;
import ISPack.hcp.HCPException;

import Jdts.Client.JtsImgSrvr;
import Jdts.DataObject.JPDBInteger;
import Jdts.DataObject.JPDBShort;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSVolumeInfo;
import NSMS.SMSfOpenMode;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.Bucket;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

public class CPISIOInterface	implements JPISErrors,JPISConstants,SMSfOpenMode

{
	   
	
	public static void ISRecoverVolBlock_MT(String 				VolBlkFileName,
											String				SiteAddress,
											short				PortId,
											JPISRecoverVolBlock	VolBlkInfo,
											JPISFileParams		Param,
											JPDBString			Label,
											JPDBString			Path)
															throws JPISException
	{
		int Stat,SMSStat;
		String Version ="";
		JPDBString SMSLabel=new JPDBString();
    	JPDBString SMSFilePath =new JPDBString();
    	String message=null;
		CSMSRqstr 	hSMS =	null;
    	try
    	{
    		//Retrieve volume block info
    		Stat = CPISGeneral.ProcessSMSPath(VolBlkFileName,SMSLabel,SMSFilePath);
    		if(Stat!=0)
    		{
    			message = "ISRecoverVolBlock_MT/ProcessSMSPath: Invalid SMS label length";
	    		CPISGeneral.ErrorLog_MT(3,-6001,"ISRecoverVolBlock_MT/ProcessSMSPath",message,false,null);
    			throw new JPISException(-6001,message);
    		}
    		if(SMSLabel.value.length() > 0 )
    		{
    			//Strip the trailing backslash from the file path
    			JPDBString SMSPath = new JPDBString();
    			try
    			{
    				if(SMSFilePath.value.charAt( SMSFilePath.value.length() - 1 )  == '\\' )
    				{
    					char arr[] = SMSFilePath.value.toCharArray();
    					SMSPath.value = new String(arr,0,(SMSFilePath.value.length()-1));
    				}					
    			}
    			catch(StringIndexOutOfBoundsException e)
				{
    				e.printStackTrace();
    		    	message = "ISRecoverVolBlock_MT: Invalid Volume Block File Path. \r\n"+
						"FilePath Format is \"SMS:<LABEL>\\PN00V0VB.SSS\" \r\n"+
						"Where, \r\n"+
						"\t00V -> Volume \r\n"+
						"\t0VB -> VolumeBlock \r\n"+
						"\tSSS -> Site";
    		   		CPISGeneral.ErrorLog_MT(3,-6001,"ISRecoverVolBlock_MT",message,false,null,e);
    		   		throw new JPISException(-6001,message);
				}
    			CSMSFileStruct SMSFile = new CSMSFileStruct();
    			SMSFile.SetAllAttributes(SMSPath.value,SMSLabel.value, 196609,0,438);
    			JPDBInteger lFileSize=new JPDBInteger();
    			byte tempOutData[] = new byte[438];
    			//Connect to SMS
    			hSMS =	new CSMSRqstr();
    			ISConnectToRemoteSMS_MT(hSMS,SiteAddress,PortId,false,null);
    			SMSStat = hSMS.GetFileSize(SMSFile,lFileSize);
        		if (SMSStat != 0 )
        		{
        			message = "ISRecoverVolBlock_MT/GetFileSize: "+hSMS.m_errStr;
    		   		CPISGeneral.ErrorLog_MT(1,SMSStat,"ISRecoverVolBlock_MT/GetFileSize",message,false,null);
    		   		ISDisconnectFromRemoteSMS_MT(hSMS,false,null);
        			throw new JPISException(SMSStat,message);
        		}
        		else
        		{
        			SMSStat = hSMS.ReadFile(SMSFile,tempOutData);
        			if (SMSStat != 0 )
            		{
            			message = "ISRecoverVolBlock_MT/ReadFile: "+hSMS.m_errStr;
        		   		CPISGeneral.ErrorLog_MT(1,SMSStat,"ISRecoverVolBlock_MT/ReadFile",message,false,null);
        		   		ISDisconnectFromRemoteSMS_MT(hSMS,false,null);
            			throw new JPISException(SMSStat,message);
            		}
        			//Determine the version.
        			String temp = new String(tempOutData,0,2);
        			if(temp.equalsIgnoreCase("OM"))
        			{
        				message = "ISRecoverVolBlock_MT: Omnidocs Version 2.0 found on the server";
        		   		CPISGeneral.ErrorLog_MT(3,SMSStat,"ISRecoverVolBlock_MT",message,false,null);
        		   		ISDisconnectFromRemoteSMS_MT(hSMS,false,null);
            			throw new JPISException(3,message);
        			}
        			else
	        		{
	        			if(lFileSize.value < 433)
	        				Version = "3.0";
	        			else if(lFileSize.value == 433)
	        				Version = "3.5";
	        			else
		        		{
			        		//Read the signature that follows the 433-byte header.
			        		String str = new String(tempOutData,0,438);
			        		//If the signature is not ISDOC then V 3.0
			        		if(str.substring(433,438).equalsIgnoreCase("ISDOC"))
			        			Version = "3.5";
			        		else
			        			Version = "3.0";
		        		}
	        		}
        			if(!Version.trim().equals("2.0"))
	        		{
	                	try
	                	{
	                		CPISGeneral.ConvertByteArrayToVolBlockInfo(tempOutData,VolBlkInfo,Version);
	                	}
		                catch(IOException e)
		        		{
		           			message = "ISRecoverVolBlock_MT/ConvertByteArrayToVolBlockInfo: Exception occured while preparing VolBlock info " + e.getMessage();
		        			CPISGeneral.ErrorLog_MT(3,-6012,"ISRecoverVolBlock_MT/ConvertByteArrayToVolBlockInfo",message,false,null,e);
		        			ISDisconnectFromRemoteSMS_MT(hSMS,false,null);
		        			throw new JPISException(-6012,message);
		        		}        		
	                	//Extract volumeid,volblk,siteid
	            		char[] volId = new char[3];
	            		char[] blkId = new char[3];
	    	    		char[] siteId = new char[3];
	            		try
	            		{
		            		int len = VolBlkFileName.length()-12;
		            		String ImgFile =  VolBlkFileName.substring(len);
	        	        	volId[0] = ImgFile.charAt(2);
	        	        	volId[1] = ImgFile.charAt(3);
	        	        	volId[2] = ImgFile.charAt(4);
	        	        	blkId[0] = ImgFile.charAt(5);
	        	        	blkId[1] = ImgFile.charAt(6);
	        	        	blkId[2] = ImgFile.charAt(7);
	        	        	siteId[0] = ImgFile.charAt(9);
	        	        	siteId[1] = ImgFile.charAt(10);
	        	        	siteId[2] = ImgFile.charAt(11);
	            		}
	            		catch(StringIndexOutOfBoundsException e)
	            		{
	            			message = e.getMessage();
	                		CPISGeneral.ErrorLog_MT(3,-6001,"ISRecoverVolBlock_MT",message,false,null,e);
	                		ISDisconnectFromRemoteSMS_MT(hSMS,false,null);
	                		throw new JPISException(-6001,message);
	            		}
	            		JPDBShort lVolumeId= new JPDBShort();
	 	        		JPDBInteger lVolBlockId= new JPDBInteger();
	 	        		JPDBShort lSiteId = new JPDBShort();
	 	        		
            			try
	            		{
		            		CPISGeneral.ConvertTo10(new String(volId),lVolumeId);
		        			CPISGeneral.ConvertTo10(new String(blkId),lVolBlockId);
		        			CPISGeneral.ConvertTo10(new String(siteId),lSiteId);
	            		}
	            		catch(ArrayIndexOutOfBoundsException e)
	    				{
	    					message = "Conversion failed while getting index from Image File";
	    					CPISGeneral.ErrorLog_MT(3,-6001,"ISRecoverVolBlock_MT/ConvertTo10",message,false,null,e);
	    					ISDisconnectFromRemoteSMS_MT(hSMS,false,null);
	    					throw new JPISException(-6001,message);
	    				}
	    				//Fill in the values
	    				Param.m_sVolumeId =lVolumeId.value;
		        		Param.m_sVolBlockId = lVolBlockId.value;
		        		Param.m_sSiteId= lSiteId.value;
		        		Param.m_nFileSize = lFileSize.value;
		        		if(Version.equals("3.0"))
		        			Param.m_nDocStart = 112;
		        		else
		        			Param.m_nDocStart = 433;
		        		Label.value= new String(SMSLabel.value);
		        		Path.value = new String(SMSPath.value);
	        		}
        		}
    			ISDisconnectFromRemoteSMS_MT(hSMS,false,null);
    		}
    		else
			{
    			 message = "ISRecoverVolBlock_MT/ProcessSMSPath: Invalid Volume Block File Path. \r\n"+
    					    "FilePath Format is \"SMS:<LABEL>\\PN00V0VB.SSS\" \r\n"+
    					    "Where, \r\n"+
    					    "\t00V -> Volume \r\n"+
    						"\t0VB -> VolumeBlock \r\n"+
    						"\tSSS -> Site";
    			 CPISGeneral.ErrorLog_MT(3,-6001,"ISRecoverVolBlock_MT/ProcessSMSPath",message,false,null);
        		 throw new JPISException(-6001,message);
			}
    	}
    	catch(Exception e)
    	{
    		int JtsCode = -1000;
    		CPISGeneral.ErrorLog_MT(-1000,JtsCode,"ISRecoverVolBlock_MT/Exception",e.getMessage(),false,null,e);
    		message = "ISRecoverVolBlock_MT/Exception : "+ e.getMessage();
    		if(hSMS!= null)
    			ISDisconnectFromRemoteSMS_MT(hSMS,false,null);
    		throw new JPISException(JtsCode,message);
   	   	}
    	catch(Error er)
   	   	{
    		int JtsCode = -1000;
    		CPISGeneral.ErrorLog_MT(-1000,JtsCode,"ISRecoverVolBlock_MT/Error",er.getMessage(),false,null,er);
    		message = "ISRecoverVolBlock_MT/Error : "+ er.getMessage();
    		if(hSMS!= null)
    			ISDisconnectFromRemoteSMS_MT(hSMS,false,null);
    		throw new JPISException(JtsCode,message);
   	   	}
	}

	
	public static void ISGetSMSLabels_MT(short SiteId,
										 String SiteAddress,
										 short PortId,
										 JPDBShort NoOfVol,
										 Vector VolList)
 			throws JPISException
	{
		CSMSRqstr 	hRemoteSMS =	new CSMSRqstr();
		int 	SMSStat;
		String message = null;
		try
		{
			//connect to remote sms
			ISConnectToRemoteSMS_MT(hRemoteSMS,SiteAddress,PortId,false,null);
			SMSStat = hRemoteSMS.GetVolumeList(NoOfVol,VolList);
			if (SMSStat != 0)
			{
				String mess = hRemoteSMS.m_errStr;
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
				CPISGeneral.ErrorLog_MT(1,SMSStat,"ISGetSMSLabels_MT/GetVolumeList",mess,false,null);
				throw new JPISException(SMSStat,mess);
			}
			ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
		}
		catch(Exception e)
	   	{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(-1000,JtsCode,"ISGetSMSLabels_MT/Exception",e.getMessage(),false,null,e);
			message = "ISGetSMSLabels_MT/Exception : "+ e.getMessage();
			if(hRemoteSMS!= null)
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
		   	throw new JPISException(JtsCode,message);
	   	}
	   	catch(Error er)
	   	{
	   		int JtsCode = -1000;
	   		CPISGeneral.ErrorLog_MT(-1000,JtsCode,"ISGetSMSLabels_MT/Error",er.getMessage(),false,null,er);
	   		message = "ISGetSMSLabels_MT/Error : "+ er.getMessage();
	   		if(hRemoteSMS!= null)
		   		ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
		   	throw new JPISException(JtsCode,message);
	   	}
	}

	/**
	 * This overloaded function gets the volume list: bucket names from Amazon S3,
	 * directory names from HCP, or the volume list of the remote SMS otherwise.
	 * @param SiteId
	 * @param SiteAddress
	 * @param PortId
	 * @param NoOfVol
	 * @param VolList
	 * @param CabinetName
	 * @param SMSType
	 * @param JtsIsrvr
	 * @throws JPISException
	 */
	public static void ISGetSMSLabels_MT(short SiteId,String SiteAddress,short PortId,JPDBShort NoOfVol,
			Vector VolList,String CabinetName,short SMSType,JtsImgSrvr JtsIsrvr) throws JPISException
	{
		CSMSRqstr 	hRemoteSMS =	new CSMSRqstr();
		int 	SMSStat;
		String message = null;
		try
		{
			if(SMSType == 2)
			{
				AmazonS3 objS3 = CImageServer.JPISGetAS3Object(CabinetName,SiteId,JtsIsrvr);
				try {
				    for(Bucket bucket : objS3.listBuckets()){
				        SMSVolumeInfo smsinfo = new SMSVolumeInfo();
				        smsinfo.label = bucket.getName();
				        VolList.addElement(smsinfo);
				    }
				}
				catch (com.amazonaws.AmazonServiceException e) {
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),getSMSTypeErrorCode(SMSType),"ISGetSMSLabels_MT/Amazon S3 or HCP",
										" AmazonServiceException occured while fetching bucketlist from Amazon S3 or HCP : "+e.getMessage(),false, null, e);
					message="ISGetSMSLabels_MT/Amazon S3 or HCP : AmazonServiceException occured while fetching bucketlist from Amazon S3 or HCP : "+e.getMessage();
				    throw new JPISException(getSMSTypeErrorCode(SMSType),message);
				}
				catch (com.amazonaws.AmazonClientException e) {
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),getSMSTypeErrorCode(SMSType),"ISGetSMSLabels_MT/Amazon S3 or HCP",
										" AmazonClientException occured while fetching bucketlist from Amazon S3 or HCP : "+e.getMessage(),false, null, e);
					message="ISGetSMSLabels_MT/Amazon S3 or HCP : AmazonClientException occured while fetching bucketlist from Amazon S3 or HCP : "+e.getMessage();
				    throw new JPISException(getSMSTypeErrorCode(SMSType),message);
				} 
			}
			else if(SMSType == 3)
			{
				HCPClient hcpClient = CImageServer.JPISGetHCPClient(CabinetName,SiteId,JtsIsrvr);
				try {
					//We will use folder/directory concept as bucket. So we will have root directory as storage.
					//We will create sub-directories(or buckets) in that root.
					for(String directory : hcpClient.listDirectories()){
				        SMSVolumeInfo smsinfo = new SMSVolumeInfo();
				        smsinfo.label = directory;
				        VolList.addElement(smsinfo);
				    }
				}
				catch (HCPException e) {
					CPISGeneral.ErrorLog_MT(getSMSTypeErrorCode(SMSType),getSMSTypeErrorCode(SMSType),"ISGetSMSLabels_MT/Amazon S3 or HCP",
										" HCPException occured while fetching bucketlist from Amazon S3 or HCP : "+e.getMessage(),false, null, e);
					message="ISGetSMSLabels_MT/Amazon S3 or HCP : HCPException occured while fetching bucketlist from Amazon S3 or HCP : "+e.getMessage();
				    throw new JPISException(getSMSTypeErrorCode(SMSType),message);
				}
			}
			else
			{
				//connect to remote sms
				ISConnectToRemoteSMS_MT(hRemoteSMS,SiteAddress,PortId,false,null);
				SMSStat = hRemoteSMS.GetVolumeList(NoOfVol,VolList);
				if (SMSStat != 0)
				{
					String mess = hRemoteSMS.m_errStr;
					ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
					CPISGeneral.ErrorLog_MT(1,SMSStat,"ISGetSMSLabels_MT/GetVolumeList",mess,false,null);
					throw new JPISException(SMSStat,mess);
				}
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
			}
		}
		catch(Exception e)
	   	{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(-1000,JtsCode,"ISGetSMSLabels_MT/Exception",e.getMessage(),false,null,e);
			message = "ISGetSMSLabels_MT/Exception : "+ e.getMessage();
			if(hRemoteSMS!= null)
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
		   	throw new JPISException(JtsCode,message);
	   	}
	   	catch(Error er)
	   	{
	   		int JtsCode = -1000;
	   		CPISGeneral.ErrorLog_MT(-1000,JtsCode,"ISGetSMSLabels_MT/Error",er.getMessage(),false,null,er);
	   		message = "ISGetSMSLabels_MT/Error : "+ er.getMessage();
	   		if(hRemoteSMS!= null)
		   		ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
		   	throw new JPISException(JtsCode,message);
	   	}
	}
	
	public static void ISGetMissingFiles_MT(short	SiteId,
									  		String	SiteAddress,
									  		short	PortId,
									  		Vector pnList,
									  		JPDBShort TotalNoOfRecords,
									  		HashMap vFileList)
														throws JPISException
	{
		CSMSRqstr 	hRemoteSMS =	new CSMSRqstr();
		int SMSStat;
		String message = null;
		try
		{
			ISConnectToRemoteSMS_MT(hRemoteSMS,SiteAddress,PortId,false,null);
			SMSStat = hRemoteSMS.GetPNList(pnList,TotalNoOfRecords,vFileList);
			if (SMSStat != 0)
			{
				String mess = hRemoteSMS.m_errStr;
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false, null);
				CPISGeneral.ErrorLog_MT(1,SMSStat,"ISGetMissingFiles_MT/GetPNList",mess,false,null);
				throw new JPISException(SMSStat,mess);
			}
			ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false, null);
		}
		catch(Exception e)
	   	{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(-1000,JtsCode,"ISGetMissingFiles_MT/Exception",e.getMessage(),false,null,e);
			message = "ISGetMissingFiles_MT/Exception : "+ e.getMessage();
			if(hRemoteSMS!= null)
			   ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false, null);
		    throw new JPISException(JtsCode,message);
	   	}
	   	catch(Error er)
	   	{
	   		int JtsCode = -1000;
	   		CPISGeneral.ErrorLog_MT(-1000,JtsCode,"ISGetMissingFiles_MT/Error",er.getMessage(),false,null,er);
	   		message = "ISGetMissingFiles_MT/Error : "+ er.getMessage();
	   		if(hRemoteSMS!= null)
	   			ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false, null);
	   		throw new JPISException(JtsCode,message);
	   	}
	}
}
