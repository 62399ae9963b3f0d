/*
 * Turns an error into a message whose format depends on the error type and logs it at debug level
 * to CImageServer.JerrLog. Types 6, 2, 3, 5 and 1 each have their own format, and any other value
 * uses the DOS format. WriteJava also records codes on the shared CImageServer.oExcep and oRetVal
 * objects. The two WriteJava_MT variants only log, working from their arguments alone; the second
 * also hands a Throwable to the logger.
 */
package ISPack.ISUtil;

import ISPack.CImageServer;

public class JPISErrorLog implements JPISConstants, JPISErrors
{ 
    /**
     * The flag argument is ignored, so every instance behaves the same.
     */
    public JPISErrorLog(boolean MT_Function)
	{
		//Empty constructor
	}
    
	/**
	 * Codes of 60000 or more count as internal: type 2 with code 60012 logs "Server Error Internal
	 * 60012 in " plus the function name, then the message.
	 */
	public void WriteJava(int ErrType, int ErrCode, String FuncName, String ErrMessage)
	{
		String Message = new String("");
		// Type 6 logs the function name and message with no code prefix.
		if(ErrType == 6)
			Message = new String(FuncName + "\r\n" + ErrMessage + "\r\n");
		else if(ErrType == 2)
		{
			if(ErrCode >= 60000)
				Message = new String("Server Error Internal " + Integer.toString(ErrCode) +
								" in " + FuncName + "\r\n" + ErrMessage + "\r\n");
			else
				Message = new String("System Error " + Integer.toString(ErrCode) +
								" in " + FuncName + "\r\n" + ErrMessage + "\r\n");

			// Stores the code on the shared exception, so a caller that then throws
			// CImageServer.oExcep reports it; type 3 does the same.
			CImageServer.oExcep.m_nError = ErrCode;
		}
		else if(ErrType == 3)
		{
			Message = new String("General Error " + Integer.toString(ErrCode) +
								" in " + FuncName + "\r\n" + ErrMessage + "\r\n");
			CImageServer.oExcep.m_nError = ErrCode;
		}
		else if(ErrType == 5)
		{
			Message = new String("JTS Error " + Integer.toString(ErrCode) +
								" in " + FuncName + "\r\n" + ErrMessage + "\r\n");
		}
		else if(ErrType == 1)
		{
			// For SMS errors the text comes from oRetVal and the ErrMessage argument is ignored;
			// any code other than -1 sets the return code to the general SMS error.
			if(ErrCode != -1)
				CImageServer.oRetVal.m_nErrorCode = JPIS_ERR_GENERAL_SMS; 
		
			if(CImageServer.oRetVal.m_strErrorMessage == null)
				CImageServer.oRetVal.m_strErrorMessage = "Unknown Error";
			else
			{
				CImageServer.oRetVal.m_strErrorMessage = CImageServer.oRetVal.m_strErrorMessage.trim();

				// A trimmed message starting with "null" together with code -1 is replaced by a
				// lost-connection text; the length check keeps substring from throwing on shorter
				// strings.
				if( (CImageServer.oRetVal.m_strErrorMessage.length() >= 4) && 
					(( CImageServer.oRetVal.m_strErrorMessage.substring(0, 4)).equals("null")) && 
					(ErrCode == -1 ))
					CImageServer.oRetVal.m_strErrorMessage = "Connection with SMS Server has been lost. Please try this operation again. If problem persists then refresh your connection.";
			}
			
			Message = new String("SMS Error " + Integer.toString(ErrCode) +
								" in " + FuncName + "\r\n" + CImageServer.oRetVal.m_strErrorMessage + "\r\n");

		}
		else
		{
            Message = new String("DOS Error " + Integer.toString(ErrCode) +
                                 " in " + FuncName + "\r\n" + ErrMessage + "\r\n");
			// Unknown types mark the return value with the general DOS error code.
			CImageServer.oRetVal.m_nErrorCode = JPIS_ERR_GENERAL_DOS;
		}
     
        CImageServer.JerrLog.debug(Message);
	}

    /**
     * Uses the same formats as WriteJava, but the SMS branch works on the ErrMessage argument and
     * no shared fields are written.
     */
    public void WriteJava_MT(int ErrType, int ErrCode, String FuncName, String ErrMessage)
	    throws JPISException
    {
        String Message = new String("");
        
		if(ErrType == 6)
			Message = new String(FuncName + "\r\n" + ErrMessage + "\r\n");
		else if(ErrType == 2)
		{
			if(ErrCode >= 60000)
				Message = new String("Server Error Internal " + Integer.toString(ErrCode) +
								" in " + FuncName + "\r\n" + ErrMessage + "\r\n");
			else
				Message = new String("System Error " + Integer.toString(ErrCode) +
								" in " + FuncName + "\r\n" + ErrMessage + "\r\n");

		}
		else if(ErrType == 3)
		{
			Message = new String("General Error " + Integer.toString(ErrCode) +
								" in " + FuncName + "\r\n" + ErrMessage + "\r\n");
		}
		else if(ErrType == 5)
		{
			Message = new String("JTS Error " + Integer.toString(ErrCode) +
								" in " + FuncName + "\r\n" + ErrMessage + "\r\n");
		}
		else if(ErrType == 1)
		{
			if(ErrMessage == null)
				ErrMessage = "Unknown Error";
			else
			{
				ErrMessage = ErrMessage.trim();

				if( (ErrMessage.length() >= 4) && 
					(( ErrMessage.substring(0, 4)).equals("null")) && 
					(ErrCode == -1 ))
					ErrMessage = "Connection with SMS Server has been lost. Please try this operation again. If problem persists then refresh your connection.";
			}

			
			Message = new String("SMS Error " + Integer.toString(ErrCode) +
								" in " + FuncName + "\r\n" + ErrMessage + "\r\n");

		}
		else
		{
			Message = new String("DOS Error " + Integer.toString(ErrCode) +
								" in " + FuncName + "\r\n" + ErrMessage + "\r\n");
		}

        CImageServer.JerrLog.debug(Message);

    }

    /**
     * Unlike the other variant, it drops the trailing line break, keeps only the text after the
     * last colon of an SMS message, and passes e to the logger along with the message.
     */
    public void WriteJava_MT(int ErrType, int ErrCode, String FuncName, String ErrMessage,Throwable e)
    throws JPISException
{
    String Message = new String("");
    
	if(ErrType == 6)
		Message = new String(FuncName + "\r\n" + ErrMessage);
	else if(ErrType == 2)
	{
		if(ErrCode >= 60000)
			Message = new String("Server Error Internal " + Integer.toString(ErrCode) +
							" in " + FuncName + "\r\n" + ErrMessage);
		else
			Message = new String("System Error " + Integer.toString(ErrCode) +
							" in " + FuncName + "\r\n" + ErrMessage);

	}
	else if(ErrType == 3)
	{
		Message = new String("General Error " + Integer.toString(ErrCode) +
							" in " + FuncName + "\r\n" + ErrMessage );
	}
	else if(ErrType == 5)
	{
		Message = new String("JTS Error " + Integer.toString(ErrCode) +
							" in " + FuncName + "\r\n" + ErrMessage );
	}
	else if(ErrType == 1)
	{
		if(ErrMessage == null)
			ErrMessage = "Unknown Error";
		else
		{
			// Example: "Srv: null pointer" becomes "null pointer" after trimming, which with code
			// -1 then matches the lost-connection check below.
			ErrMessage = (ErrMessage.lastIndexOf(":")!=-1)?ErrMessage.substring(ErrMessage.lastIndexOf(":")+1):ErrMessage;
			ErrMessage = ErrMessage.trim();

			if( (ErrMessage.length() >= 4) && 
				(( ErrMessage.substring(0, 4)).equals("null")) && 
				(ErrCode == -1 ))
				ErrMessage = "Connection with SMS Server has been lost. Please try this operation again. If problem persists then refresh your connection.";
		}
		
		Message = new String("SMS Error " + Integer.toString(ErrCode) +
							" in " + FuncName + "\r\n" + ErrMessage );


	}
	else
	{
		Message = new String("DOS Error " + Integer.toString(ErrCode) +
							" in " + FuncName + "\r\n" + ErrMessage );
	}

    CImageServer.JerrLog.debug(Message,e );

}

}
