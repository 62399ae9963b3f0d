// Stand-in for the transaction server's (JTS) client: the exception its calls throw when the call itself
// fails (no address to connect to, no open connection, an unreadable data file). A catalogue answer that
// is not found is no exception: it comes back as a non-zero status in the JPDBInteger status holder.
package Jdts.excp;

public class JtsException extends Exception
{
	private static final long serialVersionUID = 1L;

	public String errorMsg;
	private int m_nErrorCode;

	public JtsException(int nErrorCode, String strErrorMsg)
	{
		super(strErrorMsg);
		m_nErrorCode = nErrorCode;
		errorMsg = strErrorMsg;
	}

	public int getErrorCode()
	{
		return m_nErrorCode;
	}
}
