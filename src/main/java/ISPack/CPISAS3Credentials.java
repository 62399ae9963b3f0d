/*
 * Fetches a cabinet's AS3 access and secret keys from the image server and fills the two
 * caller-supplied JPDBString holders with them. It opens a Jts connection using the provider
 * settings held statically on CImageServer, then sends the credentials request and checks the
 * returned SQL status. The connection is closed in a finally block. Failures are logged through
 * CPISGeneral and reach the caller as a JPISException.
 */
package ISPack;

import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;

import Jdts.Client.JtsImgSrvr;
import Jdts.DataObject.JPDBInteger;
import Jdts.DataObject.JPDBString;
import Jdts.excp.JtsException;

//===========================================================================================
//  Class           : CPISAS3Credentials
//
//  Description     : Requests the AS3 access key and secret key of a cabinet from the server
//===========================================================================================

public class CPISAS3Credentials implements JPISErrors, JPISConstants
{
	public static void GetCredentials(String cabinetName, int siteId, JPDBString strAccessKey, JPDBString strSecretKey) throws JPISException
	{
		// A null cabinet name is rejected before any connection is opened.
		if (cabinetName == null)
		{
			CPISGeneral.ErrorLog(3, JPIS_ERR_INVALID_PARAM, "GetVolumesList", "Invalid cabinetName specified");
			throw CImageServer.oExcep;
		}
		
    	JPDBInteger oSQLStat= new JPDBInteger();
    	
    	JtsImgSrvr JtsIsrvr = null;

		String ISEncoding = CImageServer.ISEncoding;
		// Set only after a successful connect, so the finally block closes a connection only when
		// one was opened.
		boolean JtsCloseConFlag=false;
		String message = null;
		try
		{
			// Connect to the Jts server
			try
			{
				JtsIsrvr = new JtsImgSrvr(ISEncoding);
				JtsIsrvr.NGOConnectToServer(CImageServer.ISProviderURL, CImageServer.ISJndiContextFactory, CImageServer.ISLookupBean, CImageServer.ISUrlPackagePrefix, CImageServer.ISPartitionName);
				JtsCloseConFlag = true;
			} 
			catch (JtsException JtsExcep)
			{
				// A connect failure is rethrown as a new JPISException with the Jts error code;
				// since that is not a JtsException, the outer catch lets it pass.
				JtsIsrvr = null;
				int JtsCode = JtsExcep.getErrorCode();
				CPISGeneral.ErrorLog_MT(5, JtsCode, "GetSMSLabels_MT/NGOConnectToServer", JtsExcep.errorMsg, false, null, JtsExcep);
				message = "GetSMSLabels_MT/NGOConnectToServer : "+JtsExcep.errorMsg;
				throw new JPISException(JtsCode,message );
			}
			
			JtsIsrvr.NGOISGetAS3Credentials(cabinetName, siteId, strAccessKey, strSecretKey, oSQLStat);
			
			// Any nonzero status from the server counts as a failure.
			if(oSQLStat.value != 0)
			{
				CPISGeneral.ErrorLog(2, oSQLStat.value, "GetVolumesList", oSQLStat.errorMsg);
				throw CImageServer.oExcep;
			}
		}
		catch (JtsException Excep)
		{
			int JtsCode = Excep.getErrorCode();
			CPISGeneral.ErrorLog(5, JtsCode, "GetVolumesList", Excep.errorMsg);
			throw CImageServer.oExcep;
		}
		finally
		{
			if (JtsCloseConFlag) JtsIsrvr.NGOCloseConnection();
		}
	}
}
