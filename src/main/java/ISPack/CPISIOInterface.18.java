package ISPack;

import ISPack.ISUtil.JPDBRecoverDocData;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISRecoverDoc;
import ISPack.ISUtil.JPISRecoverVolBlock;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;

public class CPISIOInterface
	implements JPISErrors, JPISConstants, SMSfOpenMode
{




	protected void ISAddDoc1_MT
	(
		short VolumeId,						// Volume Id to which document is to be added
		short HomeSite,						// Home site of the file to be added
		int VolBlockId,						// Volume block Id in which document is to be added (i.e current volume block Id)
		String VolBlockPath,				// Volume block path of the current volume block
		JPISRecoverDoc DocInfo,				// Recovery information of the file to be added
		JPDBRecoverDocData DocDBInfo,		// Database recovery information of the document
		String FileName,					// File name with path
        int DocOffset,						// Offset at which document is to be added
		String HomeAdd,						// Socket address of the connecting SMS
		short HomePort,						// Port number of the connecting SMS
		String Version						// Version of Image Store
	)
		throws JPISException               
	{
		/*****************************************************************************
		**	Variable Declarations
		*****************************************************************************/	
        CSMSRqstr	hRemoteSMS = null;			// No SMS connection yet
        String		message    = null;			// Initialise the error message to NULL
		JPDBString ImgFileName = new JPDBString();	// Initialise the object for Image File Name



		/****************************************************************************
		**	Main Processing
		****************************************************************************/
        try
        {		
			/*----------------------------------------------------
			**	Build the Image file name and full path
			*----------------------------------------------------*/
			if
			(
				!CPISGeneral.BuildImageFileName
				(
					VolumeId,
					VolBlockId,
					HomeSite,
                    (short)0,
                    (short)0,
					Version,
					ImgFileName
				)
			)
			{
				CPISGeneral.ErrorLog_MT(	3, 
											-6001,
											"ISAddDoc1_MT", 
											"Conversion failed while building Image File name",
											false,
											null
										);
				message = "ISAddDoc1_MT : Conversion failed while building Image File name";

				throw (new JPISException(-6001, message));
			}

			
			/*----------------------------------------------------
			**	Process SMS Label and SMS Path from Volume block Info
			*----------------------------------------------------*/
			JPDBString SMSLabel;				// Initialise the SMS label
			JPDBString SMSFilePath;				// Initialise the SMS path



			SMSLabel = new JPDBString();
			SMSFilePath = new JPDBString();

			int Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);

			if ( Stat != 0 )
			{
				CPISGeneral.ErrorLog_MT(	3, 
											-6001,
											"ISAddDoc1_MT", 
											"Invalid SMS label length",
											false,
											null
										);
				message = "ISAddDoc1_MT : Invalid SMS label length";

				throw (new JPISException(-6001, message));
			}


			// append image file name to the SMSFilePath
			SMSFilePath.value = SMSFilePath.value.concat( ImgFileName.value );


			int lWriteOffset = DocOffset;
			int lDocSize = DocInfo.m_nDocSize;
			
			int lRecoverSize = 965 ;
			byte[] recData;
			
			try
			{
				recData = CPISGeneral.ConvertRecoveryInfoToByteArray(DocInfo,
																	 DocDBInfo );

				if(Array.getLength(recData) != lRecoverSize )
				{
					CPISGeneral.ErrorLog_MT(3, 
											-6001,
											"ISAddDoc1_MT",
											"Recovery info data not build properly",
											false,
											null );
						
					message ="ISAddDoc1_MT : Recovery info data not build properly";

					throw (new JPISException(-6001, message));
				}
				
			}
			
			catch (IOException ISExcep)
			{
				CPISGeneral.ErrorLog_MT(3, 
										-6012,
										"ISAddDoc1_MT",
										"Exception occured while building recovery info data "+ ISExcep.getMessage(),
										false,
										null,
										ISExcep );
						
				message ="ISAddDoc1_MT : Exception occured while building recovery info data " + ISExcep.getMessage();

				throw (new JPISException(-6012, message));
				
			}
			catch(NullPointerException e)
			{
				CPISGeneral.ErrorLog_MT(3, 
										-6020,
										"ISAddDoc1_MT", 
										"Null values while parsing recovery info",
										false,
										null,
										e
										);
				message = "ISAddDoc1_MT : Null values while parsing recovery info";

				throw (new JPISException(-6020, message));
			
			}
			
			
			
			File hFile = new File(FileName);
			FileInputStream		freadStream;		
			try
			{
					freadStream = new FileInputStream(hFile);
			}
			catch( FileNotFoundException ISExcep )
			{
				CPISGeneral.ErrorLog_MT( 4, 
										 -7000,
										 "ISAddDoc1_MT",
										 "File not found " + FileName +" "+
										 ISExcep.getMessage(),
										 false,
										 null,
										 ISExcep );
				message ="ISAddDoc1_MT : File not found " + FileName +" "+ ISExcep.getMessage();

				throw (new JPISException(-7000, message));
			}
			
			if ( lDocSize != hFile.length() )
			{
				CPISGeneral.ErrorLog_MT( 4, 
										 -7000,
										 "ISAddDoc1_MT",
										 "Size of File to be added has been changed during operation " + FileName,
										 false,
										 null );
						
				message ="ISAddDoc1_MT : Size of File to be added has been changed during operation " + FileName;

				throw (new JPISException(-7000, message));
			
			}

			
			

			// construct the FileStruct
			CSMSFileStruct SMSFile = new CSMSFileStruct();
			SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610 );
			hRemoteSMS = new CSMSRqstr();
			
			ISConnectToRemoteSMS_MT(hRemoteSMS, HomeAdd, HomePort,false,null);

			lWriteOffset += lRecoverSize; // document data follows the recovery info
			
			byte[] inData;
			int lStat;
			
			// send the document in chunks of 634880 bytes
			while(lDocSize >= 634880)
			{
				try
				{
					inData = new byte[634880];
					
					lStat = readDataFromFile(freadStream,inData);
					
					if(lStat == 634880)
					{
						SMSFile.m_nOffset = lWriteOffset;
						SMSFile.m_nSize = 634880;
						
						int SMSStat = hRemoteSMS.WriteFile(SMSFile, inData);		
						
						if ( SMSStat != 0 )
						{
							String mess = new String (hRemoteSMS.m_errStr);
							ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
							CPISGeneral.ErrorLog_MT(	1, SMSStat, "ISAddDoc1_MT/WriteFile", mess, false, null );
							freadStream.close();
							message = "ISAddDoc1_MT : " + mess;
							throw (new JPISException(SMSStat, message));
						}		
						
						
					}
					else
					{
						ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
						CPISGeneral.ErrorLog_MT(4,
												-7000 ,
												"ISAddDoc1_MT", 
												"Unable to read data from the File " + FileName,
												false,
												null
											);	

						freadStream.close();									
						message = "ISAddDoc1_MT : Unable to read data from the File " + FileName;
						throw (new JPISException(-7000, message));
					}
					lWriteOffset += 634880;
					lDocSize -= 634880;
				}
						
				catch (IOException ISExcep)
				{
					ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
					CPISGeneral.ErrorLog_MT(4, 
											-6012,
											"ISAddDoc1_MT",
											"Exception occured while reading from the file " + FileName +" "+ ISExcep.getMessage(),
											false,
											null,
											ISExcep
											);
								
					message = "ISAddDoc1_MT : Exception occured while reading from the file " + FileName +" "+ ISExcep.getMessage() ;

					throw (new JPISException(-6012, message));
						
				}
			}//while
			
			
			if ( (lDocSize > 0) && (lDocSize < 634880) )
			{
				//read data into buffer
				inData = new byte[lDocSize];
				try
				{
					lStat = readDataFromFile(freadStream,inData);
				
					if(lStat == lDocSize)
					{
						SMSFile.m_nOffset = lWriteOffset;
						SMSFile.m_nSize = lDocSize;
						
						int SMSStat = hRemoteSMS.WriteFile(SMSFile, inData);		
						
						if ( SMSStat != 0 )
						{
							String mess = new String (hRemoteSMS.m_errStr);
							ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
							CPISGeneral.ErrorLog_MT(	1, SMSStat, "ISAddDoc1_MT/WriteFile", mess, false, null );
							freadStream.close();
							message = "ISAddDoc1_MT : " + mess;
							throw (new JPISException(SMSStat, message));
						}		
						
						
					}
					else
					{
						ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
						CPISGeneral.ErrorLog_MT(4,
												-7000 ,
												"ISAddDoc1_MT", 
												"Unable to read data from the File " + FileName,
												false,
												null
											);	

						freadStream.close();									
						message = "ISAddDoc1_MT : Unable to read data from the File " + FileName;
						throw (new JPISException(-7000, message));
					}
				}
						/***************************************************************
						** Catch all IO Exceptions occured while reading file buffers
						***************************************************************/
						
				catch (IOException ISExcep)
				{
					ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
					CPISGeneral.ErrorLog_MT(4, 
											-6012,
											"ISAddDoc1_MT",
											"Exception occured while reading from the file " + FileName +" "+ ISExcep.getMessage(),
											false,
											null,
											ISExcep
											);
								
					message = "ISAddDoc1_MT : Exception occured while reading from the file " + FileName +" "+ ISExcep.getMessage() ;

					throw (new JPISException(-6012, message));
						
				}
			}
			
			
			// write the recovery info at the document offset
			SMSFile.m_nOffset = DocOffset;
			SMSFile.m_nSize = lRecoverSize;
			int SMSStat = hRemoteSMS.WriteFile(SMSFile, recData);
			
			if ( SMSStat != 0 )
			{
				String mess = new String (hRemoteSMS.m_errStr);
				ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
				CPISGeneral.ErrorLog_MT(	1, SMSStat, "ISAddDoc1_MT/WriteFile", mess, false, null );
				message = "ISAddDoc1_MT/WriteFile : " + mess;
				throw (new JPISException(SMSStat, message));
			}
			
			ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
			
			try
			{
				freadStream.close();
			}
			catch (IOException ISExcep)
			{
				CPISGeneral.ErrorLog_MT(4, 
										-6012,
										"ISAddDoc1_MT",
										"Exception occured while closing the file " + FileName +" "+ ISExcep.getMessage(),
										false,
										null,
										ISExcep
										);
								
				message = "ISAddDoc1_MT : Exception occured while closing the file " + FileName +" "+ ISExcep.getMessage() ;

				throw (new JPISException(-6012, message));
						
			}
			return;
		}//end of try
		
		catch ( Exception e )
		{
			int JtsCode = -1000;			
			CPISGeneral.ErrorLog_MT( -1000, 
								 JtsCode,
								 "ISAddDoc1_MT/Exception",
								 e.getMessage(),
								 false,
								 null,
								 e );
			message = "ISAddDoc1_MT/Exception : " + e.getMessage();
			if (hRemoteSMS != null)
                            ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
			throw( new JPISException(JtsCode, message) );
			
		}
		catch (Error er )
		{
			int JtsCode = -1000;			
			CPISGeneral.ErrorLog_MT( -1000, 
								 JtsCode,
								 "ISAddDoc1_MT/Error",
								 er.getMessage(),
								 false,
								 null,
								 er );
			message = "ISAddDoc1_MT/Error : " + er.getMessage();
			if (hRemoteSMS != null)
                            ISDisconnectFromRemoteSMS_MT(hRemoteSMS, false, null);
			throw( new JPISException(JtsCode, message) );
        }
	}

	/******************************************************************************
	METHOD       : ISCreateIntermediateVolBlock1_MT

	PARAMETERS : 

				  VolumeId			-	Volume Id of the volume block
				  RepSite			-	Replication Site Id
				  RemoteVolBlockInfo-	Volume block Information
				  hRemoteSMS		-	Socket handle of the connecting SMS(if not NULL, it
										supersedes the RemoteSiteAdd and PortId values)
				  RemoteSiteAdd		-	Socket address of the connecting SMS
				  PortId			-	Port number of the connecting SMS
				  VolBlockId		-	Volume Block Id
				  Version			-	Version of Image Store
				  RepLogFlag		-   Indicates whether Replication is on or off
				  repLogFile		-	Pointer referencing the replication log file
									
	RETURN VALUE : 1) JPISException   -  In case of any error occurs
				   2) Void		

	DESCRIPTION: This function create the Intermediate volume block for
				 the replication purpose.
	
	GLOBAL DATA
        Accessed :	none
        Modified :	none

********************************************************************************/
	public static void ISCreateIntermediateVolBlock1_MT
	(
		short VolumeId,						// Volume Id of the volume block
		short RepSite,						// Replication Site Id
		JPISRecoverVolBlock RemoteVolBlockInfo,	// Remote Volume Block info
		CSMSRqstr	hRemoteSMS,				// SMS Connection handle
		String RemoteSiteAdd,				// Remote Site Address
		short PortId,						// Port number
		int	  VolBlockId,					// Volume Block Id 
		String Version,						// Version of Image Store
		boolean RepLogFlag,					// Indicates whether Replication is on or off
		RandomAccessFile repLogFile			// Pointer referencing the replication log file
	)
		throws JPISException

	{

		
		CSMSRqstr	LhRemoteSMS  = null;	// Remote Site Socket Handle
        String		message      = null;	// Error Message
		boolean		SMSCloseConFlag = false;	// SMS Connection Close Flag


		/****************************************************************************
		**	Main Processing
		****************************************************************************/
        try
        {
			/*----------------------------------------------------
			**	Check for the arguments validity
			**----------------------------------------------------*/
			if ( PortId < 0 || PortId > 65535 )
			{
				CPISGeneral.ErrorLog_MT( 3, 
										   -6001,
										   "ISCreateIntermediateVolBlock1_MT",
										   "Invalid PortId specified for SMS.",
											RepLogFlag,
											repLogFile);
				message = "Invalid PortId : " + PortId + " specified for SMS.";

				throw( new JPISException(-6001, message) );
			}

			if ( hRemoteSMS == null && RemoteSiteAdd == null )
			{
				CPISGeneral.ErrorLog_MT(	3, 
											-6001,
										    "ISCreateIntermediateVolBlock1_MT",
											"Invalid Socket Handle or Connection parameters to connect to SMS.",
											RepLogFlag,
											repLogFile
										);
				message = "Invalid Socket Handle or Connection parameters to connect to SMS.";

				throw( new JPISException(-6001, message) );
			}
				
			
			
			/*----------------------------------------------------
			**	If existing SMS Handle is NULL create one and 
		    **  connect to SMS
			**----------------------------------------------------*/
			if (hRemoteSMS == null)
			{
				try
				{
					LhRemoteSMS = new CSMSRqstr();
					ISConnectToRemoteSMS_MT(LhRemoteSMS, RemoteSiteAdd, PortId, RepLogFlag, repLogFile);
					SMSCloseConFlag = true;

				}
				catch (JPISException SMSExcep)
				{
					LhRemoteSMS = null;
					int SMSCode = SMSExcep.m_nError;
					CPISGeneral.ErrorLog_MT(1, 
											SMSCode,
										    "ISCreateIntermediateVolBlock1_MT",
											SMSExcep.m_strMsg,
											RepLogFlag,
											repLogFile,
											SMSExcep
										);
					message = SMSExcep.m_strMsg;
					throw( new JPISException(SMSCode, message) );
				}
			}
			else
				LhRemoteSMS = hRemoteSMS;

			/*----------------------------------------------------
			**	Build the Image file name and full path
			**----------------------------------------------------*/
			JPDBString ImgFileName = new JPDBString();

			if
			(
				!CPISGeneral.BuildImageFileName
				(
					VolumeId,
					VolBlockId,
					RepSite,
                    (short)0,
                    (short)0,
					Version,
					ImgFileName
				)
			)
			{
				CPISGeneral.ErrorLog_MT(	3, 
											-6001,
											"ISCreateIntermediateVolBlock1_MT", 
											"Conversion failed while building Image File name",
											RepLogFlag,
											repLogFile
										);
				message = "Conversion failed while building Image File name";

				if(SMSCloseConFlag)
					ISDisconnectFromRemoteSMS_MT(LhRemoteSMS, RepLogFlag, repLogFile);

				throw( new JPISException(-6001, message) );
			}

			/*----------------------------------------------------
			**	Process the SMS label and complete path for the 
		    **  Image file
			**----------------------------------------------------*/
			JPDBString SMSLabel;				// Initialise the SMS label
			JPDBString SMSFilePath;				// Initialise the SMS path

			SMSLabel = new JPDBString();
			SMSFilePath = new JPDBString();

			int Stat = CPISGeneral.ProcessSMSPath(RemoteVolBlockInfo.m_strDefVolumePath, SMSLabel, SMSFilePath);

			if ( Stat != 0 )
			{
				CPISGeneral.ErrorLog_MT(	3, 
											-6001, 
											"ISCreateIntermediateVolBlock1_MT", 
											"Invalid SMS label length",
											RepLogFlag,
											repLogFile
										);
				message = "Invalid SMS label length";

				if(SMSCloseConFlag)
					ISDisconnectFromRemoteSMS_MT(LhRemoteSMS, RepLogFlag, repLogFile);

				throw( new JPISException(-6001, message) );
			}

			SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);

			/*----------------------------------------------------
			**	Build the Remote volume block information 
		    **  as a byte array and copy it in the file
			**----------------------------------------------------*/

			byte[] inData;
			short VolBlockHeader;

			// find the volume block recovery info size based on version
			if (Version.trim().equals("3.0"))
				VolBlockHeader = 112;

			else if ( Version.trim().equals("3.5") || Version.trim().equals("4.0") )
				VolBlockHeader = 433;
			else
				VolBlockHeader = 0;

			if( !Version.trim().equals("2.0") )
			{

				// convert the recovery information to a byte array
				try
				{
					inData = CPISGeneral.ConvertVolBlockInfoToByteArray(RemoteVolBlockInfo, Version);

					if(Array.getLength(inData) != VolBlockHeader )
					{
						CPISGeneral.ErrorLog_MT(	3, 
													-6001, 
													"ISCreateIntermediateVolBlock1_MT", 
													"Recovery info data not build properly" ,
													RepLogFlag,
													repLogFile
												);
						
						message ="Recovery info data not build properly";

						if(SMSCloseConFlag)
							ISDisconnectFromRemoteSMS_MT(LhRemoteSMS, RepLogFlag, repLogFile);

						throw( new JPISException(-6001, message ) );
					}

				}
			
				catch (IOException ISExcep)
				{
					CPISGeneral.ErrorLog_MT(	3, 
												-6012,
												"ISCreateIntermediateVolBlock1_MT",
												"Exception occured while building recovery info data "+ ISExcep.getMessage(),
												RepLogFlag,
											    repLogFile,
												ISExcep
											);
							
					message ="Exception occured while building recovery info data " + ISExcep.getMessage();

					if(SMSCloseConFlag)
						ISDisconnectFromRemoteSMS_MT(LhRemoteSMS, RepLogFlag, repLogFile);

					throw( new JPISException(-6012, message ) );
				
				}

				// create the image file and add recovery info
				CSMSFileStruct SMSImgFile = new CSMSFileStruct();
			
				SMSImgFile.SetAllAttributes(	SMSFilePath.value, SMSLabel.value, 65536, 0, VolBlockHeader );

				int SMSStat = LhRemoteSMS.WriteFile( SMSImgFile, inData );

				if ( SMSStat != 0 )
				{
					switch ( SMSStat )
					{
						// retry the write with another open mode
						case 80 : 	SMSImgFile.m_nOpenMode = 196609;
									SMSStat = LhRemoteSMS.WriteFile(SMSImgFile, inData);
									if ( SMSStat != 0 )
									{
										String mess = new String (LhRemoteSMS.m_errStr);

										CPISGeneral.ErrorLog_MT(	1, 
																	SMSStat, 
																	"ISCreateIntermediateVolBlock1_MT"+
																	"/WriteFile", 
																	mess,
																	RepLogFlag,
											                        repLogFile
																);
										if(SMSCloseConFlag)
											ISDisconnectFromRemoteSMS_MT(LhRemoteSMS, RepLogFlag, repLogFile);

										message = mess;
										throw(new JPISException(SMSStat, message));
									}
									
									break;

						default : 
							{
								String mess = new String (LhRemoteSMS.m_errStr);

								CPISGeneral.ErrorLog_MT(	1, 
															SMSStat, 
															"ISCreateIntermediateVolBlock1_MT"+
															"/WriteFile",
															mess,
															RepLogFlag,
											                repLogFile
														);
								if(SMSCloseConFlag)
									ISDisconnectFromRemoteSMS_MT(LhRemoteSMS, RepLogFlag, repLogFile);

								message = mess;
								throw(new JPISException(SMSStat, message));
							}
					}
				}
						
				if(SMSCloseConFlag)
					ISDisconnectFromRemoteSMS_MT(LhRemoteSMS, RepLogFlag, repLogFile);
			}
			return;
		}

		catch ( Exception e )
		{
			int JtsCode = -1000;			
			CPISGeneral.ErrorLog_MT( -1000, 
									 JtsCode,
									 "ISCreateIntermediateVolBlock1_MT/Exception",
									 e.getMessage(),
									 false,
									 null,
								     e );
			message = "ISCreateIntermediateVolBlock1_MT/Exception : " + e.getMessage();
			if (LhRemoteSMS != null)
                            ISDisconnectFromRemoteSMS_MT(LhRemoteSMS, false, null);
			throw( new JPISException(JtsCode, message) );
		}
		catch (Error er )
		{
			int JtsCode = -1000;			
			CPISGeneral.ErrorLog_MT( -1000, 
									 JtsCode,
									 "ISCreateIntermediateVolBlock1_MT/Error",
									 er.getMessage(),
									 false,
									 null,
								     er );
			message = "ISCreateIntermediateVolBlock1_MT/Error : " + er.getMessage();
			if (LhRemoteSMS != null)
                            ISDisconnectFromRemoteSMS_MT(LhRemoteSMS, false, null);
			throw( new JPISException(JtsCode, message) );
		}
	}
}
