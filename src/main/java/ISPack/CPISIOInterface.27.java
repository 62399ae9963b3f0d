package ISPack;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISRecoverVolBlock;

import Jdts.Client.JtsImgSrvr;
import Jdts.DataObject.JPDBISDoc;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.List;

public class CPISIOInterface implements JPISErrors,JPISConstants,SMSfOpenMode {


	public static void ISDeleteVolBlock_MT
					(
					short VolumeId,short HomeSite,int VolBlockId,String VolBlockPath,
					String SiteAdd,short PortId,short OldVolumeId,short DiskId,String Version,
					String  CabinetName, short SMSType,
					JtsImgSrvr JtsIsrvr,JPDBISDoc[] arrISDoc
					) throws JPISException {

		CSMSRqstr		hRemoteSMS			= null;
		String			message				= null;
		JPDBString		ImgFileName			= new JPDBString();
		
		try
		{
			if( CPISGeneral.BuildImageFileName(
				VolumeId,VolBlockId,HomeSite,OldVolumeId,DiskId,Version,ImgFileName) == false) {
				CPISGeneral.ErrorLog_MT(
					3,-6001,"ISDeleteVolBlock_MT/BuildImageFileName",
					"Conversion failed while building Image File Name",false,null
					);
				message = "ISDeleteVolBlock_MT/BuildImageFileName :"+" Conversion failed while building Image File Name";
				throw new JPISException(-6001,message);
			}
			JPDBString	SMSLabel			= new JPDBString();
			JPDBString	SMSFilePath			= new JPDBString();
			int			Stat				= 0;

			if( (Stat=CPISGeneral.ProcessSMSPath(VolBlockPath,SMSLabel,SMSFilePath)) != 0) {
				CPISGeneral.ErrorLog_MT(
					3,-6001,"ISDeleteVolBlock_MT/ProcessSMSPath",
					"Invalid SMS label length",false,null
					);
				message = "ISDeleteVolBlock_MT/ProcessSMSPath :"+" Invalid SMS label length";
				throw new JPISException(-6001,message);
			}
			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
			
			if(SMSType == 2) {
				
				//Iterate over the Objects in Amazon S3 corresponding to the Given Volblock and delete them
				String strFileName=CabinetName+"_"+SMSFilePath.value+"_";
				AmazonS3 objS3=CImageServer.JPISGetAS3Object(CabinetName,HomeSite,JtsIsrvr);
				String smsName=null,folderName=null;

		    	int pos=SMSLabel.value.indexOf(":",0);

		    	if(pos==-1) {
		    		smsName=SMSLabel.value; //smsname means bucket name in amazon s3
		    		folderName="";
		    	}
		    	else {
		    		smsName=SMSLabel.value.substring(0,pos); //take smsname
		    		folderName=SMSLabel.value.substring(pos+1); //take folder name
		    	}
		    	
            	try
            		{
            			ListObjectsRequest listreq=new ListObjectsRequest();
            			listreq.setBucketName(SMSLabel.value);
            			listreq.setPrefix(strFileName);
            			ObjectListing objs = objS3.listObjects(listreq);
            			boolean isTruncated=objs.isTruncated();

            			//Iterate over the keys obtained and delete the corresponding key
            			do {
            				List objLists=objs.getObjectSummaries();
            			    Iterator iter = objLists.iterator();
            			    while(iter.hasNext()) {
            				S3ObjectSummary objSmry = (S3ObjectSummary)iter.next();
           		 			String strKey = objSmry.getKey();
           		 			objS3.deleteObject(smsName,folderName+"/"+strKey);
            			}
            			isTruncated=objs.isTruncated();
            			if(isTruncated) {
            				objs = objS3.listNextBatchOfObjects(objs);
            			}
            			}
            			while(isTruncated);
            		}
            		catch(AmazonServiceException ase) {
            			CPISGeneral.ErrorLog_MT(
            					getSMSTypeErrorCode(SMSType),getSMSTypeErrorCode(SMSType),"ISDeleteVolBlock_MT/Amazon S3 or HCP",
        						new StringBuilder(" AmazonServiceException occured while writing recovery info : ").append(ase.getMessage()).toString(),false,null,ase
        						);
        				message = "ISDeleteVolBlock_MT/Amazon S3 or HCP"+" : AmazonServiceException occured while writing recovery info : "+ase.getMessage();
        				throw new JPISException(getSMSTypeErrorCode(SMSType),message);
                    }
                    catch(AmazonClientException ace) {
                            CPISGeneral.ErrorLog_MT(
                                        getSMSTypeErrorCode(SMSType),getSMSTypeErrorCode(SMSType),"ISDeleteVolBlock_MT/Amazon S3 or HCP",
                                        new StringBuilder(" AmazonClientException occured while writing recovery info : ").append(ace.getMessage()).toString(),false,null,ace
                                        );
                            message = "ISDeleteVolBlock_MT/Amazon S3 or HCP"+" : AmazonClientException occured while writing recovery info : "+ace.getMessage();
                            throw new JPISException(getSMSTypeErrorCode(SMSType),message);
                    }
			}
			
			else { //SMS storage

				CSMSFileStruct	SMSImgFile			= new CSMSFileStruct();

				SMSImgFile.m_sFileName		= new String(SMSFilePath.value);
				SMSImgFile.m_sVolName		= new String(SMSLabel.value);

				hRemoteSMS					= new CSMSRqstr();
				ISConnectToRemoteSMS_MT(hRemoteSMS,SiteAdd,PortId,false,null);
				int SMSStat			= hRemoteSMS.DeleteFile(SMSImgFile);
				if(SMSStat != 0) {
					CPISGeneral.ErrorLog_MT(
						1,SMSStat,"ISDeleteVolBlock_MT/DeleteFile",
						hRemoteSMS.m_errStr,false,null
						);
					message			= "ISDeleteVolBlock_MT/DeleteFile :"+" "+hRemoteSMS.m_errStr;
					ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
					throw new JPISException(SMSStat,message);
				}
				
				for(int j=0;j<arrISDoc.length;j++) {

					SMSImgFile					= new CSMSFileStruct();

					SMSImgFile.m_sFileName		= new String(SMSFilePath.value+"_"+arrISDoc[j].m_nDocIndex);
					SMSImgFile.m_sVolName		= new String(SMSLabel.value);

					SMSStat				= hRemoteSMS.DeleteFile(SMSImgFile);
					if(SMSStat != 0) {
						CPISGeneral.ErrorLog_MT(
							1,SMSStat,"ISDeleteVolBlock_MT/DeleteFile",
							hRemoteSMS.m_errStr,false,null
							);
						message			= "ISDeleteVolBlock_MT/DeleteFile :"+" "+hRemoteSMS.m_errStr;
						ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
						throw new JPISException(SMSStat,message);
					}

					SMSImgFile					= new CSMSFileStruct();

					SMSImgFile.m_sFileName		= new String(SMSFilePath.value+"_"+arrISDoc[j].m_nDocIndex+"."+arrISDoc[j].m_strFileExt);
					SMSImgFile.m_sVolName		= new String(SMSLabel.value);

					SMSStat				= hRemoteSMS.DeleteFile(SMSImgFile);
					if(SMSStat != 0) {
						CPISGeneral.ErrorLog_MT(
							1,SMSStat,"ISDeleteVolBlock_MT/DeleteFile",
							hRemoteSMS.m_errStr,false,null
							);
						message			= "ISDeleteVolBlock_MT/DeleteFile :"+" "+hRemoteSMS.m_errStr;
						ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
						throw new JPISException(SMSStat,message);
					}
				}//end loop for deleting other objects
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
			}
		} //end try
		catch(Exception e) {
			int JtsCode		= -1000;
			CPISGeneral.ErrorLog_MT(
				-1000,JtsCode,"ISDeleteVolBlock_MT/Exception",
				e.getMessage(),false,null,e
				);
			message				= "ISDeleteVolBlock_MT/Exception : "+e.getMessage();
			if(hRemoteSMS != null) {
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
			}
			throw new JPISException(JtsCode,message);
		}
		catch(Error er) {
			int JtsCode		= -1000;
			CPISGeneral.ErrorLog_MT(
				-1000,JtsCode,"ISDeleteVolBlock_MT/Error",
				er.getMessage(),false,null,er
				);
			message				= "ISDeleteVolBlock_MT/Error : "+er.getMessage();
			if(hRemoteSMS != null) {
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
			}
			throw new JPISException(JtsCode,message);
		}
	}

	public static void ISCreateRemoteVolBlock_MT(
				short VolumeId,short RepSite,JPISRecoverVolBlock RemoteVolBlockInfo,String RemoteSiteAdd,
				short PortId,int VolBlockId,String Version,boolean RepLogFlag,RandomAccessFile repLogFile
				) throws JPISException {
		CSMSRqstr			hRemoteSMS			= null;
		String				message				= null;
		JPDBString			ImgFileName			= new JPDBString();

		try
		{
			if( CPISGeneral.BuildImageFileName(
				VolumeId,VolBlockId,RepSite,(short)0,(short)0,Version,ImgFileName) == false) {
				CPISGeneral.ErrorLog_MT(
					3,-6001,"ISCreateRemoteVolBlock_MT/BuildImageFileName",
					"Conversion failed while building Image File Name",RepLogFlag,repLogFile
					);
				message = "ISCreateRemoteVolBlock_MT/BuildImageFileName :"+" Conversion failed while building Image File Name";
				throw new JPISException(-6001,message);
			}
			JPDBString		SMSLabel			= new JPDBString();
			JPDBString		SMSFilePath			= new JPDBString();
			int				Stat				= 0;
			if( (Stat=CPISGeneral.ProcessSMSPath(RemoteVolBlockInfo.m_strDefVolumePath,SMSLabel,SMSFilePath)) != 0) {
				CPISGeneral.ErrorLog_MT(
					3,-6001,"ISCreateRemoteVolBlock_MT/ProcessSMSPath",
					"Invalid SMS label length",RepLogFlag,repLogFile
					);
				message = "ISCreateRemoteVolBlock_MT/ProcessSMSPath :"+" Invalid SMS label length";
				throw new JPISException(-6001,message);
			}

			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

			/**Send the recover volblock to the remote site*/

			short VolBlockHeader=0;
			if(Version.trim().equals("3.0"))
				VolBlockHeader=112;
			else if((Version.trim().equals("3.5")) || (Version.trim().equals("4.0")))
				VolBlockHeader=433;

			if(!Version.trim().equals("2.0")) {

				byte[]		inData	= null;
				try {

					inData			= CPISGeneral.ConvertVolBlockInfoToByteArray(RemoteVolBlockInfo,Version);

					if(Array.getLength(inData) != VolBlockHeader) {
						CPISGeneral.ErrorLog_MT(
							3,-6001,"ISCreateRemoteVolBlock_MT/ConvertVolBlockInfoToByteArray",
							"Recovery info data not build properly",RepLogFlag,repLogFile
							);
						message = "ISCreateRemoteVolBlock_MT/ConvertVolBlockInfoToByteArray :"+" Recovery info data not build properly";
						throw new JPISException(-6001,message);
					}
				}
				catch(IOException ISExcep) {
					CPISGeneral.ErrorLog_MT(
								3,-6012,"ISCreateRemoteVolBlock_MT/ConvertVolBlockInfoToByteArray",
								new StringBuilder("Exception occured while building recovery info ").append(ISExcep.getMessage()).toString(),RepLogFlag,repLogFile,ISExcep
								);
					message = "ISCreateRemoteVolBlock_MT/ConvertVolBlockInfoToByteArray :"
							+" Exception occured while building recovery info "+ISExcep.getMessage();
					throw new JPISException(-6001,message);

				}
				CSMSFileStruct	SMSImgFile			= new CSMSFileStruct();
				SMSImgFile.SetAllAttributes(
					SMSFilePath.value,SMSLabel.value,65536,0,VolBlockHeader
					);

				hRemoteSMS					= new CSMSRqstr();
				ISConnectToRemoteSMS_MT(hRemoteSMS,RemoteSiteAdd,PortId,RepLogFlag,repLogFile);
				int SMSStat			= hRemoteSMS.WriteFile(SMSImgFile,inData);
				if(SMSStat != 0) {
					String mess = new String(hRemoteSMS.m_errStr);
					ISDisconnectFromRemoteSMS(hRemoteSMS);
					CPISGeneral.ErrorLog_MT(
							1,SMSStat,"ISCreateRemoteVolBlock_MT/WriteFile",
							mess,RepLogFlag,repLogFile
							);
					throw new JPISException(SMSStat,"ISCreateRemoteVolBlock_MT/WriteFile : "+mess);
				}

				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,RepLogFlag,repLogFile);
			}
		}
		catch(Exception e) {
			int JtsCode		= -1000;
			CPISGeneral.ErrorLog_MT(
				-1000,JtsCode,"ISCreateRemoteVolBlock_MT/Exception",
				e.getMessage(),false,null,e
				);
			message				= "ISCreateRemoteVolBlock_MT/Exception : "+e.getMessage();
			if(hRemoteSMS != null) {
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
			}
			throw new JPISException(JtsCode,message);
		}
		catch(Error er) {
			int JtsCode		= -1000;
			CPISGeneral.ErrorLog_MT(
				-1000,JtsCode,"ISCreateRemoteVolBlock_MT/Error",
				er.getMessage(),false,null,er
				);
			message				= "ISCreateRemoteVolBlock_MT/Error : "+er.getMessage();
			if(hRemoteSMS != null) {
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);
			}
			throw new JPISException(JtsCode,message);
		}
	}

}
