/*
 * Plain holder for an error result, keeping its type, code, function name and message in public
 * fields. The no-argument form starts with type -1 and code 0. JPISErrorLog writes the code and
 * message of the shared CImageServer.oRetVal instance.
 */
package ISPack.ISUtil;

//====================================================================================/
//  Class Name                                   :  JPISReturnValue 
//
//  Description                                  :  In this class, all objects of 
//                                                  Return value of web service are
//                                                  stored.
//===================================================================================/

public class JPISReturnValue implements JPISErrors,JPISConstants
{
	public int m_nErrorCode;
	public int m_nErrorType;
	public String m_strFunctionName;
	public String m_strErrorMessage;
	
	public JPISReturnValue()
	{
		m_nErrorType = -1;
		m_nErrorCode = 0;
		m_strFunctionName = null;
		m_strErrorMessage = null;	
	
	}
	
	public JPISReturnValue(int ErrType, int ErrorCode, String FuncName, String ErrMess)
	{
		m_nErrorType = ErrType;
		m_nErrorCode = ErrorCode;
		m_strFunctionName = FuncName;
		m_strErrorMessage = ErrMess;
	}
	
	/**
	 * Returns the numeric error code, not a Throwable cause.
	 */
	public int getCause()
	{
		return m_nErrorCode;
	}
	
	public String getMessage()
	{
		return m_strErrorMessage;
	}

}
