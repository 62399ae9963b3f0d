/*
 * Checked exception that carries a numeric error code in m_nError; the two-argument constructor
 * also keeps the message in m_strMsg.
 */
package ISPack.ISUtil;

//==============================================================================
//	Implement class :	JPISException
//
//	Description : Exception handling for imageserver library
//==============================================================================
public class JPISException extends Throwable
{
	public int m_nError;
	public String m_strMsg;
	public JPISException()
	{
		super(String.valueOf(0));
		m_nError=0;
		
	}
	/**
	 * The code's decimal text becomes the Throwable message, and m_strMsg stays null.
	 */
	public JPISException(int ErrorCode)
	{
		super(String.valueOf(ErrorCode));
		m_nError=ErrorCode;
	}
	
	public JPISException(int ErrorCode, String Message)
	{
		super(Message);
		m_nError=ErrorCode;
		m_strMsg=Message;
	}
}
