package ISPack;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import Jdts.DataObject.JPDBInteger;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;
import java.io.FileInputStream;
import java.io.IOException;

public class CPISIOInterface implements JPISErrors, JPISConstants, SMSfOpenMode {
		
		/**
		* This will delete the requested Image File from the requested Path on the Server.
		* @param SMSLabel The name of the csms label holding the file.
		* @param SMSPath The path of the label where the file is to be searched.
		* @param FileName The name of the file to be deleted.
		* @param fileFlag 'O' to replace the original file by the temporary one, 'T' to delete the temporary file.
		* @param handleToSMS Handle to a connected CSMSRqstr.
		* @exception JPISException If any step fails.
		*/
		protected static void ISDeleteImgFile_MT ( String SMSLabel , String SMSPath ,
 			String FileName , char fileFlag , CSMSRqstr handleToSMS) throws JPISException
		{

			int SMSStat=0;
			JPDBInteger lVolBlockId;
			String message = null;
			String TempFileName;
			char[] arrTemp;

			try 
			{
			/**
			* First: Converting an Original or a temporary image file to a temporary image file name.
			*/
				TempFileName = new String(FileName);
				arrTemp = TempFileName.toCharArray();
				arrTemp[0]='T';
				arrTemp[1]='T';
				TempFileName = new String(arrTemp);
				
			/**
			* Second Preparing the file structures for both the temporary and original image file.
			*/
				CSMSFileStruct OrgFile = new CSMSFileStruct ();
				OrgFile.m_sFileName = new String(SMSPath);
				OrgFile.m_sVolName = new String(SMSLabel);
				OrgFile.m_sFileName = OrgFile.m_sFileName.concat(FileName);

				CSMSFileStruct TmpFile = new CSMSFileStruct ();
				TmpFile.m_sFileName = new String(SMSPath);
				TmpFile.m_sVolName = new String(SMSLabel);
				TmpFile.m_sFileName = TmpFile.m_sFileName.concat(TempFileName);

			/**
			* Third: Getting the VolBlockId so as to record it in the error log.
			*/
				lVolBlockId=new JPDBInteger();
				try {
					if (FileName.length()==12) CPISGeneral.ConvertTo10(FileName.substring(5,8),lVolBlockId);
					else CPISGeneral.ConvertTo10(FileName.substring(5,11),lVolBlockId);
				}
				catch (ArrayIndexOutOfBoundsException e){
					CPISGeneral.ErrorLog_MT(3,-6001,
						"ISDeleteImgFile_MT/ConvertTo10","Conversion failed while getting index from Image File",
						false,null,e);
					throw new JPISException (-6001,
						"ISDeleteImgFile_MT/ConvertTo10 : Conversion failed while getting index from Image File");
				}
				
			/**
			* Forth: If it is an original file we first delete that and then rename the temporary file.
			*/
				if (fileFlag=='O'){
					SMSStat = handleToSMS.DeleteFile (OrgFile);
					if (SMSStat!=0)
					{
						CPISGeneral.ErrorLog_MT (1,SMSStat,
							"ISDeleteImgFile_MT/DeleteFile"+"\n"+
							"Fatal Error : Manual intervention required -> Original Image File not deleted for VolBlockId = " + lVolBlockId.value,
							handleToSMS.m_errStr,false,null);
						throw new JPISException (SMSStat,
							"ISDeleteImgFile_MT/DeleteFile"+"\n"+
							"Fatal Error : Manual intervention required -> Original Image File not deleted for VolBlockId = "+
							lVolBlockId.value+" "+handleToSMS.m_errStr);
					}

					SMSStat=handleToSMS.MoveFile(TmpFile,OrgFile);
					if (SMSStat!=0)
					{
						CPISGeneral.ErrorLog_MT (1,SMSStat,
							"ISDeleteImgFile_MT/MoveFile"+"\n"+
							"Fatal Error : Manual intervention required -> Temporary Image File not renamed for VolBlockId = " + lVolBlockId.value,
							handleToSMS.m_errStr,false,null);
						throw new JPISException (SMSStat,"ISDeleteImgFile_MT/MoveFile"+"\n"+
							"Fatal Error : Manual intervention required -> Temporary Image File not renamed for VolBlockId = "+
							lVolBlockId.value+" "+handleToSMS.m_errStr);
					}
				}				

			/**
			* Fifth: Delete temporary image file.
			*/

				if (fileFlag=='T'){ 
					SMSStat=handleToSMS.DeleteFile (TmpFile);

					if (SMSStat!=0)
					{
						CPISGeneral.ErrorLog_MT (1,SMSStat,
							"ISDeleteImgFile_MT/DeleteFile"+"\n"+
							"Error : Unnecessary media space used -> Temporary Image File not deleted for VolBlockId = "+ lVolBlockId.value,
							handleToSMS.m_errStr,false,null);
						throw new JPISException (SMSStat,
							"ISDeleteImgFile_MT/DeleteFile"+"\n"+
							"Error : Unnecessary media space used -> Temporary Image File not deleted for VolBlockId = "+
							lVolBlockId.value+" "+handleToSMS.m_errStr);
					}
				}
			
			}
			catch (Exception e)
			{
				int JtsCode = -1000;				
				CPISGeneral.ErrorLog_MT (-1000,JtsCode,
					"ISDeleteImgFile_MT/Exception",e.getMessage(),false,null,e);
				message = "ISDeleteImgFile_MT/Exception : " + e.getMessage();
				throw new JPISException (JtsCode,message);
			}
			catch (Error er)
			{
				int JtsCode = -1000;				
				CPISGeneral.ErrorLog_MT (-1000,JtsCode,
					"ISDeleteImgFile_MT/Error",er.getMessage(),false,null,er);
				message = "ISDeleteImgFile_MT/Error : " + er.getMessage();
				throw new JPISException (JtsCode,message);
			}						
		}

		/**
		 * Reads data from the image file.
		 * @param freadStream Handle of the file to be read.
		 * @param inData wherein the data is to be read.
		 * @exception IOException If an error occurs while operating with the input-stream
		 */
	    public static int readDataFromFile (FileInputStream freadStream, byte[] inData) 
		throws IOException	{
	    	int NoOfBytesRead=0;
	    	int TotalNoOfBytesRead=0;

	    	while (TotalNoOfBytesRead<inData.length)
	    	{
				NoOfBytesRead = freadStream.read(inData, TotalNoOfBytesRead, 
					inData.length - TotalNoOfBytesRead);
				if (NoOfBytesRead<=0)
					break;
				else {TotalNoOfBytesRead += NoOfBytesRead;}
	    	}
	    	return TotalNoOfBytesRead;
	    }
	    
		/**
		* This method is used to get the INI file details from the ISServer.
		* @param SiteId Site Id of the required site.
		* @param SiteAddress Address of the site.
		* @param PortId PortId of the ISServer
		* @param IniDetails A JPDBString in which the server ini details are returned.
		* @exception JPISException JPImage Server Exceptions
		*/
	    
		public static void ISGetIniDetails_MT (short SiteId, 
			String SiteAddress, short PortId, JPDBString IniDetails) throws JPISException
		{		
			CSMSRqstr hRemoteSMS = new CSMSRqstr();
			int SMSStat;
			String message = null;
	
			try {	                
				ISConnectToRemoteSMS_MT (hRemoteSMS,SiteAddress,PortId,
					false,null);
				
				SMSStat = hRemoteSMS.GetServerIni (IniDetails);		            
				if (SMSStat!=0) {
					String mess = hRemoteSMS.m_errStr;
					ISDisconnectFromRemoteSMS_MT(hRemoteSMS,false,null);					
					CPISGeneral.ErrorLog_MT (1,SMSStat,
						"ISGetIniDetails_MT/GetServerIni",mess,false,null);
					throw new JPISException (SMSStat,mess);
				}
	
				ISDisconnectFromRemoteSMS_MT (hRemoteSMS,false,null);							
	
			} catch (Exception e) {
				int JtsCode=-1000;
				CPISGeneral.ErrorLog_MT (-1000,JtsCode,
					"ISGetIniDetails_MT/Exception",e.getMessage(),false,null,e);				
				message = "ISGetIniDetails_MT/Exception : " + e.getMessage();
				if (hRemoteSMS!=null)
					ISDisconnectFromRemoteSMS_MT (hRemoteSMS,false,null);
				throw new JPISException(JtsCode,message);
			} catch (Error er) {
				int JtsCode=-1000;
				CPISGeneral.ErrorLog_MT (-1000,JtsCode,
					"ISGetIniDetails_MT/Error",er.getMessage(),false,null,er);			    	
				message = "ISGetIniDetails_MT/Error : " + er.getMessage();
				if (hRemoteSMS!=null)
					ISDisconnectFromRemoteSMS_MT (hRemoteSMS,false,null);			    	
				throw new JPISException(JtsCode,message);		    	
			}					
		}	
		
	    /**
	     * This method is used to give the corresponding error codes if SMS file is not 
	     * available
	     * @param smsType JPIS File Type
	     * @returns The relevant JPIS Error code if no file
	     */
	     private static int getSMSTypeErrorCode(short smsType)
	     {
	         if (smsType == 2)
	             return -6026;
	         else
	             return -6027;
	     }
				
}
