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
import java.lang.reflect.Array;

public class CPISIOInterface implements JPISErrors, JPISConstants,SMSfOpenMode
{
	/*******************************************************************************************************************
	' Input Parameters:
	' VolBlockInfo : Contains volume information
	' NewVolumeId : Page id of the New volume to be created
	' Version : Image file version
	' SMSType : Type of the storage (2 : Amazon S3, 3 : HCP, otherwise remote SMS)
	'
	' Description: Creates a main / child volume , create and write recovery information into the volume
	'            according to the entered data
	********************************************************************************************************************/
	protected static void ISCreateVolume_MT( JPISRecoverVolBlock VolBlockInfo , 
			short NewVolumeId , String HomeAdd , short HomePort
			, String Version
			, String CabinetName, short SMSType, JtsImgSrvr JtsIsrvr) throws JPISException
	{
		CSMSRqstr hRemote = null;
		String message = null;
		int Stat = 0;
		JPDBString ImgFileName = new JPDBString();

		try{
			// Build Image file name
			if( !CPISGeneral.BuildImageFileName( NewVolumeId , 
					0 , VolBlockInfo.m_sHomeSite , (short)0 , (short)0 , Version
					, ImgFileName) )	{
				CPISGeneral.ErrorLog_MT( 3 , -6001 , "ISCreateVolume_MT/BuildImageFileName" , 
						"Conversion failed while building Image File Name" ,
						false , null);
				message = "ISCreateVolume_MT/BuildImageFileName : Conversion failed while building Image File Name";				
				throw new JPISException(-6001 , message );
			}

			// transform the m_strDefVolumePath to SMS Label and File Path
			JPDBString SMSLabel = new JPDBString();
			JPDBString SMSFilePath = new JPDBString();
			Stat = CPISGeneral.ProcessSMSPath( VolBlockInfo.m_strDefVolumePath , SMSLabel , SMSFilePath );
			if( Stat != 0 )	{
				CPISGeneral.ErrorLog_MT( 3 , -6001 , "ISCreateVolume_MT/ProcessSMSPath" , 
						"Invalid SMS label length" ,
						false , null);
				message = "ISCreateVolume_MT/ProcessSMSPath : Invalid SMS label length";				
				throw new JPISException(-6001 , message );
			}
			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

			short VolBlockHeader;

			if(Version.trim().equals("3.0"))	{
				VolBlockHeader = 112;
			}
			else if(Version.trim().equals("3.5") ||Version.trim().equals("4.0")) {
				VolBlockHeader = 433;
			}
			else
				VolBlockHeader = 0;

			if(!Version.trim().equals("2.0")) {
				// Create Recovery information file
				byte[] inData;
				try{
					inData = CPISGeneral.ConvertVolBlockInfoToByteArray(VolBlockInfo , Version);
					if(Array.getLength(inData) != VolBlockHeader ){
						CPISGeneral.ErrorLog_MT( 3 , -6001 , "ISCreateVolume_MT/ConvertVolBlockInfoToByteArray" , 
								"Recovery info data not build properly" ,
								false , null);
						message = "ISCreateVolume_MT/ConvertVolBlockInfoToByteArray : Recovery info data not build properly ";				
						throw new JPISException(-6001 , message );
					}
				}
				catch(IOException ISExcep){
					CPISGeneral.ErrorLog_MT( 3 , -6012 , "ISCreateVolume_MT/ConvertVolBlockInfoToByteArray" , 
							"Exception occured while building recovery info "+ISExcep.getMessage() , false , null , ISExcep);
					message = "ISCreateVolume_MT/ConvertVolBlockInfoToByteArray : Exception occured while building recovery info "+ISExcep.getMessage();				
					throw new JPISException(-6012 , message );
				}
				if(SMSType != 2 && SMSType != 3){
					//write the recover info file
					CSMSFileStruct SMSImgFile = new CSMSFileStruct();
					SMSImgFile.SetAllAttributes( SMSFilePath.value , SMSLabel.value ,  65536 , 0 , VolBlockHeader );
					hRemote = new CSMSRqstr();
					ISConnectToRemoteSMS_MT(hRemote , HomeAdd , HomePort , false , null );
					Stat = hRemote.WriteFile( SMSImgFile , inData );
					if( Stat != 0 ){	
						CPISGeneral.ErrorLog_MT( 1 , Stat , "ISCreateVolume_MT/WriteFile" , hRemote.m_errStr ,
								false , null);
						message = "ISCreateVolume_MT/WriteFile : " + hRemote.m_errStr;				
						ISDisconnectFromRemoteSMS_MT( hRemote , false , null );
						throw new JPISException(Stat , message);
					}
					ISDisconnectFromRemoteSMS_MT( hRemote , false , null );
				}
				else	{
					String smsName = null;
					String folderName = null;

					// SMS label is of the form "<bucket>[:<folder>]"
					int pos = SMSLabel.value.indexOf(":", 0);

					if (pos == -1){
						smsName = SMSLabel.value;
						folderName = "";
					}
					else
					{
						smsName = SMSLabel.value.substring(0,pos);
						folderName = SMSLabel.value.substring(pos+1);			
					}

					int lWriteOffset = 0;
					String strFileName = CabinetName +"_"+ SMSFilePath.value +"_" +lWriteOffset;

					// Stage the recovery info in the cache directory before uploading it
					File hFile = new File(CImageServer.CacheDir,strFileName);

					FileOutputStream fio = null;
					try {
						fio = new FileOutputStream(hFile);

						fio.write(inData);
						fio.flush();
						if (SMSType == 2){

							AmazonS3 objS3 = CImageServer.JPISGetAS3Object(CabinetName,VolBlockInfo.m_sHomeSite ,JtsIsrvr);
							objS3.putObject(smsName,String.valueOf(folderName)+"/"+strFileName,hFile);
						}
						else
						{

							HCPClient hcpClient = CImageServer.JPISGetHCPClient(CabinetName,VolBlockInfo.m_sHomeSite,JtsIsrvr);
							hcpClient.putObject(smsName,strFileName,hFile);
						}


					}catch (FileNotFoundException e) {
						CPISGeneral.ErrorLog_MT( getSMSTypeErrorCode(SMSType) , -6004 , 
								"ISCreateVolume_MT/Amazon S3 or HCP", 
								"Exception occured while writing recovery info : " +e.getMessage() , false , null , e);
						message = "ISCreateVolume_MT/Amazon S3 or HCP : Exception occured while writing recovery info : " +e.getMessage();
						throw new JPISException(getSMSTypeErrorCode(SMSType) , message );
					}catch (IOException e) {
						CPISGeneral.ErrorLog_MT( getSMSTypeErrorCode(SMSType) , -6012 , 
								"ISCreateVolume_MT/Amazon S3 or HCP", 
								" IOException occured while writing recovery info : " +e.getMessage() , false , null , e);
						message = "ISCreateVolume_MT/Amazon S3 or HCP : IOException occured while writing recovery info : " +e.getMessage();
						throw new JPISException(-6012 , message );
					}catch (AmazonServiceException e) {
						CPISGeneral.ErrorLog_MT( getSMSTypeErrorCode(SMSType) , getSMSTypeErrorCode(SMSType) , 
								"ISCreateVolume_MT/Amazon S3 or HCP", 
								" AmazonServiceException occured while writing recovery info : " +e.getMessage() , false , null , e);
						message = "ISCreateVolume_MT/Amazon S3 or HCP : AmazonServiceException occured while writing recovery info : " +e.getMessage();
						throw new JPISException(getSMSTypeErrorCode(SMSType) , message );
					}catch (AmazonClientException e) {
						CPISGeneral.ErrorLog_MT( getSMSTypeErrorCode(SMSType) , 
								getSMSTypeErrorCode(SMSType) , 
								"ISCreateVolume_MT/Amazon S3 or HCP", 
								" AmazonClientException occured while writing recovery info : " +e.getMessage() , false , null , e);
						message = "ISCreateVolume_MT/Amazon S3 or HCP : AmazonClientException occured while writing recovery info : " +e.getMessage();
						throw new JPISException(getSMSTypeErrorCode(SMSType) , message );
					}catch (HCPException e) {
						CPISGeneral.ErrorLog_MT( -6027 , 
								-6027 , 
								"ISCreateVolume_MT/HCP", 
								" HCPException occured while writing recovery info : " +e.getMessage() , false , null , e);
						message = "ISCreateVolume_MT/HCP : HCPException occured while writing recovery info : " +e.getMessage();
						throw new JPISException(getSMSTypeErrorCode(SMSType) , message );
					}finally
					{
						if (fio!= null)
							fio.close();
						if (hFile.exists()) 
							hFile.delete();
					}
				}
			}
			} // End of try
		catch( Exception e)	{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT( -1000 , JtsCode , "ISCreateVolume_MT/Exception" , e.getMessage() , false , null , e);
			message = "ISCreateVolume_MT/Exception : " + e.getMessage();
			if( hRemote != null )
				ISDisconnectFromRemoteSMS_MT( hRemote , false , null );
			throw new JPISException(JtsCode , message );
		} // End of catch
		catch( Error er)	{
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT( -1000 , JtsCode , "ISCreateVolume_MT/Error" , er.getMessage() , false , null , er);
			message = "ISCreateVolume_MT/Error : " + er.getMessage();
			if( hRemote != null )
				ISDisconnectFromRemoteSMS_MT( hRemote , false , null );
			throw new JPISException(JtsCode , message);
		} // End of catch

	} // End of ISCreateVolume_MT
	
} // End of Class CPISIOInterface
