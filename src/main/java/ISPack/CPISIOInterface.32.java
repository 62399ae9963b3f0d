package ISPack;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISRecoverVolBlock;

import Jdts.Client.JtsImgSrvr;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;

public class CPISIOInterface implements  JPISErrors ,JPISConstants,SMSfOpenMode
{

    protected static void ISRenameVolume_MT ( short VolumeId,
                                              int VolBlockId,
                                              short SiteId,
                                              String VolBlockPath,
                                              String SiteAddress,
                                              short PortId,
                                              String NewVolumeName,
                                              CSMSRqstr handleToSMS,
                                              String Version,
                                              String CabinetName,
                                              short SMSType,
                                              JtsImgSrvr JtsIsrvr ) throws JPISException
    {
        JPDBString ImgFileName = new JPDBString() ;
        String     message = null;

        try
        {
            if ( !CPISGeneral.BuildImageFileName( VolumeId,
                VolBlockId,
                SiteId,
                (short)0,
                (short)0,
                Version,
                ImgFileName ) )
            {
                CPISGeneral.ErrorLog_MT( 3,
                    -6001,
                    "ISRenameVolume_MT",
                    "Conversion failed while building Image File name",
                    false, null );

                throw new JPISException( -6001,
                    "Conversion failed while building Image File name" );
            }

            JPDBString SMSLabel    = new JPDBString();
            JPDBString SMSFilePath = new JPDBString();

            int Stat = CPISGeneral.ProcessSMSPath( VolBlockPath,
                SMSLabel,
                SMSFilePath ) ;

            if ( Stat !=0 )
            {
                CPISGeneral.ErrorLog_MT( 3,
                    -6001,
                    "ISRenameVolume_MT",
                    "Invalid SMS label length",
                    false, null );

                throw new JPISException( -6001,
                    "Invalid SMS label length" );
            }

            short VolBlockHeader = 0;

            if ( Version.trim().equals( "3.0" ) )
                VolBlockHeader = 112;

            else if ( (Version.trim()).equals( "3.5" ) ||
                (Version.trim()).equals( "4.0" ) )
                VolBlockHeader = 433;

            SMSFilePath.value = SMSFilePath.value.concat( ImgFileName.value );

            if ( SMSType == 2 )
            {
                String strFileName = new StringBuilder( CabinetName ).append( "_" ).append( SMSFilePath.value ).append( "_" ).append( 0 ).toString();
                AmazonS3 objS3		 		= CImageServer.JPISGetAS3Object( CabinetName, SiteId, JtsIsrvr );
                S3ObjectInputStream stream 	= null;
                String smsName				= null;
                String folderName			= null;
                S3Object object	= null;

                int pos = SMSLabel.value.indexOf( ":", 0 );

                if ( -1 == pos ){
                    smsName 	= SMSLabel.value;
                    folderName 	= "";
                }
                else{
                    smsName 	= SMSLabel.value.substring( 0, pos );
                    folderName 	= SMSLabel.value.substring( pos + 1 );
                }

                int offset  	= 0;
                int nBytesRead 	= 0;
                int nBytesToBeRead = 0;
                byte[] outData		= null;

                try
                {
                    object = objS3.getObject( smsName, new StringBuilder().append( folderName ).append( "/" ).append( strFileName ).toString() );

                    stream = object.getObjectContent();
                    outData = new byte[ VolBlockHeader ] ;
                    nBytesToBeRead = VolBlockHeader;
                    while ( nBytesToBeRead > 0 )
                    {
                        nBytesRead = stream.read( outData, offset, nBytesToBeRead );
                        if ( nBytesRead <= 0 )
                            break;
                        offset += nBytesRead;
                        nBytesToBeRead -= nBytesRead;
                    }
                }
                catch( IOException e )
                {
                    CPISGeneral.ErrorLog_MT( getSMSTypeErrorCode( SMSType ) ,
                        -6012,
                        "ISRenameVolume_MT/Amazon S3 or HCP",
                        new StringBuilder().append( " IOException occured while fetching recovery info : " ).append( e.getMessage() ).toString(),
                        false, null, e );

                    message = new StringBuilder().append( "ISRenameVolume_MT/Amazon S3 or HCP : IOException occured while fetching recovery info : " ).append( e.getMessage() ).toString();
                    throw new JPISException( -6012, message );
                }
                catch( AmazonServiceException e )
                {
                    CPISGeneral.ErrorLog_MT( getSMSTypeErrorCode( SMSType ),
                        getSMSTypeErrorCode( SMSType ),
                        "ISRenameVolume_MT/Amazon S3 or HCP",
                        new StringBuilder().append( " AmazonServiceException occured while fetching recovery info : " ).append( e.getMessage() ).toString(),
                        false, null, e );

                    message = new StringBuilder().append( "ISRenameVolume_MT/Amazon S3 or HCP : AmazonServiceException occured while fetching recovery info : " ).append( e.getMessage() ).toString();
                    throw new JPISException( getSMSTypeErrorCode( SMSType ), message );
                }
                catch( AmazonClientException e )
                {
                    CPISGeneral.ErrorLog_MT( getSMSTypeErrorCode( SMSType ),
                        getSMSTypeErrorCode( SMSType ),
                        "ISRenameVolume_MT/Amazon S3 or HCP",
                        new StringBuilder().append( " AmazonClientException occured while fetching recovery info : " ).append( e.getMessage() ).toString(),
                        false, null, e );

                    message = new StringBuilder().append( "ISRenameVolume_MT/Amazon S3 or HCP : AmazonClientException occured while fetching recovery info : " ).append( e.getMessage() ).toString();
                    throw new JPISException( getSMSTypeErrorCode( SMSType ), message );
                }
                finally
                {
                    if ( stream != null )
                    {
                        stream.close();
                    }
                }

                /* Prepare recovery data so that it can be written to s3 */
                JPISRecoverVolBlock VolBlkInfo = new JPISRecoverVolBlock();

                try
                {
                    CPISGeneral.ConvertByteArrayToVolBlockInfo( outData,
                        VolBlkInfo,
                        Version ) ;
                }
                catch( java.io.IOException e )
                {
                    CPISGeneral.ErrorLog_MT( 3,
                        -6012,
                        "ISRenameVolume_MT/ConvertByteArrayToVolBlockInfo",
                        new StringBuilder().append( "Exception occured while preparing VolBlock info " ).append( e.getMessage() ).toString(),
                        false, null, e );

                    throw new JPISException( -6012,
                        new StringBuilder().append( "ISRenameVolume_MT/ConvertByteArrayToVolBlockInfo : Exception occured while preparing VolBlock info " ).append( e.getMessage() ).toString() );
                }

                VolBlkInfo.m_strVolumeName = new String( NewVolumeName ) ;
                byte [] inData = null ;

                try
                {
                    inData = CPISGeneral.ConvertVolBlockInfoToByteArray( VolBlkInfo, Version );
                    if ( Array.getLength( inData ) != VolBlockHeader )
                    {
                        CPISGeneral.ErrorLog_MT( 3,
                            -6001,
                            "ISRenameVolume_MT/ConvertVolBlockInfoToByteArray",
                            "Recovery info data not build properly",
                            false, null );

                        throw new JPISException( -6001,
                            "ISRenameVolume_MT/ConvertVolBlockInfoToByteArray : Recovery info data not build properly" );
                    }

                }
                catch( IOException ISExcep )
                {
                    CPISGeneral.ErrorLog_MT( 3,
                        -6012,
                        "ISRenameVolume_MT/ConvertVolBlockInfoToByteArray",
                        new StringBuilder().append( "Exception occured while preparing Recovery info data " ).append( ISExcep.getMessage() ).toString(),
                        false, null, ISExcep );

                    throw new JPISException( -6012,
                        new StringBuilder().append( "ISRenameVolume_MT/ConvertVolBlockInfoToByteArray : Exception occured while preparing Recovery info data " ).append( ISExcep.getMessage() ).toString() );
                }


                /* Store recovery information to s3*/
                int lWriteOffset = 0;
                File hFile = new File ( CImageServer.CacheDir, strFileName );
                FileOutputStream fio = null;

                try
                {
                    fio = new FileOutputStream( hFile );
                    fio.write( inData );
                    fio.flush();
                    objS3.putObject( smsName, new StringBuilder().append( folderName ).append( "/" ).append( strFileName ).toString(), hFile );
                }
                catch( FileNotFoundException e )
                {
                    CPISGeneral.ErrorLog_MT( getSMSTypeErrorCode( SMSType ),
                        -6004,
                        "ISRenameVolume_MT/Amazon S3 or HCP",
                        new StringBuilder().append( "Exception occured while writing recovery info : " ).append( e.getMessage() ).toString(),
                        false, null, e );

                    message = new StringBuilder().append( "ISRenameVolume_MT/Amazon S3 or HCP : Exception occured while writing recovery info : " ).append( e.getMessage() ).toString();
                    throw new JPISException( getSMSTypeErrorCode( SMSType ), message );
                }
                catch( IOException e )
                {
                    CPISGeneral.ErrorLog_MT( getSMSTypeErrorCode( SMSType ),
                        -6012,
                        "ISRenameVolume_MT/Amazon S3 or HCP",
                        new StringBuilder().append( " IOException occured while writing recovery info : " ).append( e.getMessage() ).toString(),
                        false, null, e );

                    message = new StringBuilder().append( "ISRenameVolume_MT/Amazon S3 or HCP : IOException occured while writing recovery info : " ).append( e.getMessage() ).toString();
                    throw new JPISException( -6012, message );
                }
                catch( AmazonServiceException e )
                {
                    CPISGeneral.ErrorLog_MT( getSMSTypeErrorCode( SMSType ),
                        getSMSTypeErrorCode( SMSType ),
                        "ISRenameVolume_MT/Amazon S3 or HCP",
                        new StringBuilder().append( " AmazonServiceException occured while writing recovery info : " ).append( e.getMessage() ).toString(),
                        false, null, e );

                    message = new StringBuilder().append( "ISRenameVolume_MT/Amazon S3 or HCP : AmazonServiceException occured while writing recovery info : " ).append( e.getMessage() ).toString();
                    throw new JPISException( getSMSTypeErrorCode( SMSType ), message );
                }
                catch( AmazonClientException e )
                {
                    CPISGeneral.ErrorLog_MT( getSMSTypeErrorCode( SMSType ),
                        getSMSTypeErrorCode( SMSType ),
                        "ISRenameVolume_MT/Amazon S3 or HCP",
                        new StringBuilder().append( " AmazonClientException occured while writing recovery info : " ).append( e.getMessage() ).toString(),
                        false, null, e );

                    message = new StringBuilder().append( "ISRenameVolume_MT/Amazon S3 or HCP : AmazonClientException occured while writing recovery info : " ).append( e.getMessage() ).toString();
                    throw new JPISException( getSMSTypeErrorCode( SMSType ), message );
                }
                finally
                {
                    if ( fio != null )
                    {
                        fio.close();
                    }

                    if ( hFile.exists() ){
                        hFile.delete();
                    }
                }
            }
            else if ( SMSType != 3  )
            {
                CSMSFileStruct SMSFile = new CSMSFileStruct();

                SMSFile.SetAllAttributes( SMSFilePath.value,
                    SMSLabel.value,
                    196609,
                    0,
                    VolBlockHeader);

                if( !(Version.trim().equals( "2.0" )) )
                {
                    byte[] outData = new byte[ VolBlockHeader ] ;
                    int SMSStat = handleToSMS.ReadFile( SMSFile, outData );

                    if ( SMSStat !=0 )
                    {
                        CPISGeneral.ErrorLog_MT( 1,
                            SMSStat,
                            "ISRenameVolume_MT/ReadFile",
                            handleToSMS.m_errStr,
                            false, null );

                        throw new JPISException( SMSStat,
                            new StringBuilder().append( "ISRenameVolume_MT/ReadFile : " ).append( handleToSMS.m_errStr ).toString() );
                    }

                    // prepare volblock info
                    JPISRecoverVolBlock VolBlkInfo = new JPISRecoverVolBlock();

                    try
                    {
                        CPISGeneral.ConvertByteArrayToVolBlockInfo( outData,
                            VolBlkInfo ,
                            Version ) ;
                    }
                    catch( java.io.IOException e )
                    {
                        CPISGeneral.ErrorLog_MT( 3,
                            -6012,
                            "ISRenameVolume_MT/ConvertByteArrayToVolBlockInfo",
                            new StringBuilder().append( "Exception occured while preparing VolBlock info " ).append( e.getMessage() ).toString(),
                            false, null, e );

                        throw new JPISException( -6012,
                            new StringBuilder().append( "ISRenameVolume_MT/ConvertByteArrayToVolBlockInfo : Exception occured while preparing VolBlock info " ).append( e.getMessage() ).toString() );
                    }


                    VolBlkInfo.m_strVolumeName = new String( NewVolumeName );

                    SMSFile.SetAllAttributes( SMSFilePath.value,
                        SMSLabel.value,
                        196610,
                        0,
                        VolBlockHeader );

                    // build the data to write
                    byte[] inData = null;

                    try
                    {
                        inData = CPISGeneral.ConvertVolBlockInfoToByteArray( VolBlkInfo,
                            Version );

                        if ( Array.getLength( inData ) != VolBlockHeader )
                        {
                            CPISGeneral.ErrorLog_MT( 3,
                                -6001,
                                "ISRenameVolume_MT/ConvertVolBlockInfoToByteArray",
                                "Recovery info data not build properly",
                                false, null );

                            throw new JPISException( -6001,
                                "ISRenameVolume_MT/ConvertVolBlockInfoToByteArray : Recovery info data not build properly" );
                        }
                    }
                    catch( IOException ISExcep )
                    {
                        CPISGeneral.ErrorLog_MT( 3,
                            -6012,
                            "ISRenameVolume_MT/ConvertVolBlockInfoToByteArray",
                            new StringBuilder().append( "Exception occured while preparing Recovery info data " ).append( ISExcep.getMessage() ).toString(),
                            false, null, ISExcep );

                        throw new JPISException( -6012,
                            new StringBuilder().append( "ISRenameVolume_MT/ConvertVolBlockInfoToByteArray : Exception occured while preparing Recovery info data " ).append( ISExcep.getMessage() ).toString() );
                    }

                    SMSStat = handleToSMS.WriteFile( SMSFile, inData ) ;

                    if ( SMSStat !=0 )
                    {
                        CPISGeneral.ErrorLog_MT( 1,
                            SMSStat,
                            "ISRenameVolume_MT/WriteFile",
                            handleToSMS.m_errStr,
                            false, null );

                        throw new JPISException( SMSStat,
                            new StringBuilder().append( "ISRenameVolume_MT/WriteFile : " ).append( handleToSMS.m_errStr ).toString() );
                    }
                    //writing of recovery information is over
                }
            }

        }
        catch( Exception e )
        {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT( -1000,
                JtsCode,
                "ISRenameVolume_MT/Exception",
                e.getMessage(),
                false, null, e );
            message = new StringBuilder().append( "ISRenameVolume_MT/Exception : " ).append( e.getMessage() ).toString();
            throw new JPISException( JtsCode, message );
        }
        catch( Error er )
        {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT( -1000,
                JtsCode,
                "ISRenameVolume_MT/Error",
                er.getMessage(),
                false, null, er );
            message = new StringBuilder().append( "ISRenameVolume_MT/Error : " ).append( er.getMessage() ).toString();
            throw new JPISException( JtsCode, message );
        }

    }

    protected static void ISChangeVolBlockSize_MT ( short VolumeId,
                                                    int VolBlockId,
                                                    short SiteId,
                                                    String VolBlockPath,
                                                    String SiteAddress,
                                                    short PortId,
                                                    short NewVolBlockSize,
                                                    CSMSRqstr handleToSMS,
                                                    String Version ) throws JPISException
    {
        JPDBString ImgFileName = new JPDBString() ;
        String     message = null;

        try
        {
            if ( !CPISGeneral.BuildImageFileName( VolumeId,
                VolBlockId,
                SiteId,
                (short)0,
                (short)0,
                Version,
                ImgFileName ) )
            {
                CPISGeneral.ErrorLog_MT( 3,
                    -6001,
                    "ISChangeVolBlockSize_MT",
                    "Conversion failed while building Image File name",
                    false, null );

                throw new JPISException( -6001,
                    "ISChangeVolBlockSize_MT: Conversion failed while building Image File name" );
            }

            JPDBString SMSLabel    = new JPDBString();
            JPDBString SMSFilePath = new JPDBString();

            int Stat = CPISGeneral.ProcessSMSPath( VolBlockPath, SMSLabel, SMSFilePath ) ;

            if ( Stat !=0 )
            {
                CPISGeneral.ErrorLog_MT( 3,
                    -6001,
                    "ISChangeVolBlockSize_MT",
                    "Invalid SMS label length",
                    false, null );

                throw new JPISException( -6001,
                    "ISChangeVolBlockSize_MT: Invalid SMS label length" );
            }

            short VolBlockHeader = 0;

            if (Version.trim().equals( "3.0" ))
                VolBlockHeader = 112;

            else if ((Version.trim()).equals( "3.5" ) ||
                (Version.trim()).equals( "4.0" ))
                VolBlockHeader = 433;

            SMSFilePath.value = SMSFilePath.value.concat( ImgFileName.value );
            CSMSFileStruct SMSFile = new CSMSFileStruct();
            SMSFile.SetAllAttributes( SMSFilePath.value, SMSLabel.value, 196609, 0, VolBlockHeader);

            if ( !( Version.trim().equals( "2.0" ) ) )
            {
                byte[] outData = null;

                //read existing recovery information for specified volblockid
                outData = new byte[ VolBlockHeader ];
                int SMSStat = handleToSMS.ReadFile( SMSFile, outData );

                if ( SMSStat !=0 )
                {
                    CPISGeneral.ErrorLog_MT( 1,
                        SMSStat,
                        "ISChangeVolBlockSize_MT/ReadFile",
                        handleToSMS.m_errStr,
                        false, null );

                    throw new JPISException( SMSStat,
                        new StringBuilder().append( "ISChangeVolBlockSize_MT: " ).append( handleToSMS.m_errStr ).toString() );
                }

                // prepare volblock info
                JPISRecoverVolBlock VolBlkInfo = new JPISRecoverVolBlock() ;

                try
                {
                    CPISGeneral.ConvertByteArrayToVolBlockInfo( outData, VolBlkInfo, Version ) ;
                }
                catch ( java.io.IOException e )
                {
                    CPISGeneral.ErrorLog_MT( 3,
                        -6012,
                        "ISChangeVolBlockSize_MT/ConvertByteArrayToVolBlockInfo",
                        new StringBuilder().append( "Exception occured while preparing VolBlock info " ).append( e.getMessage() ).toString(),
                        false, null, e );

                    throw new JPISException( -6012,
                        new StringBuilder().append( "ISChangeVolBlockSize_MT/ConvertByteArrayToVolBlockInfo: Exception occured while preparing VolBlock info " ).append( e.getMessage() ).toString() );
                }

                VolBlkInfo.m_sVolBlockSize = NewVolBlockSize ;

                SMSFile.SetAllAttributes( SMSFilePath.value, SMSLabel.value, 196610, 0, VolBlockHeader );

                // build the data to write
                byte[] inData = null;

                try
                {
                    inData = CPISGeneral.ConvertVolBlockInfoToByteArray(VolBlkInfo, Version);

                    if ( Array.getLength( inData ) !=VolBlockHeader )
                    {
                        CPISGeneral.ErrorLog_MT( 3,
                            -6001,
                            "ISChangeVolBlockSize_MT/ConvertVolBlockInfoToByteArray",
                            "Recovery info data not build properly",
                            false, null );

                        throw new JPISException( -6001,
                            "ISChangeVolBlockSize_MT/ConvertVolBlockInfoToByteArray :Recovery info data not build properly" );
                    }
                }
                catch( IOException ISExcep )
                {
                    CPISGeneral.ErrorLog_MT( 3,
                        -6012,
                        "ISChangeVolBlockSize_MT",
                        "Exception occured while preparing Recovery info data",
                        false, null, ISExcep );

                    throw new JPISException( -6012,
                        "ISChangeVolBlockSize_MT :Exception occured while preparing Recovery info data" );
                }


                SMSStat = handleToSMS.WriteFile( SMSFile, inData ) ;

                if ( SMSStat !=0 )
                {
                    CPISGeneral.ErrorLog_MT( 1,
                        SMSStat,
                        "ISChangeVolBlockSize_MT/WriteFile",
                        handleToSMS.m_errStr,
                        false, null );

                    throw new JPISException( SMSStat,
                        new StringBuilder().append( "ISChangeVolBlockSize_MT/WriteFile " ).append( handleToSMS.m_errStr ).toString() );
                }
            }

        }
        catch( Exception e )
        {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT( -1000,
                JtsCode,
                "ISChangeVolBlockSize_MT/Exception",
                e.getMessage(),
                false, null, e );
            message = new StringBuilder().append( "ISChangeVolBlockSize_MT/Exception : " ).append( e.getMessage() ).toString();
            throw new JPISException( JtsCode, message );
        }
        catch( Error er )
        {
            int JtsCode = -1000;
            CPISGeneral.ErrorLog_MT( -1000,
                JtsCode,
                "ISChangeVolBlockSize_MT/Error",
                er.getMessage(),
                false, null, er );
            message = new StringBuilder().append( "ISChangeVolBlockSize_MT/Error : " ).append( er.getMessage() ).toString();
            throw new JPISException( JtsCode, message );
        }

    }


}
