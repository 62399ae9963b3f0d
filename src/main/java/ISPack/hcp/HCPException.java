package ISPack.hcp;

//==============================================================================
//	Implement class :	HCPException
//
//	Description : An HCP request that failed: the HTTP status code of the
//				  answer (0 when no answer came) and its message
//==============================================================================
public class HCPException extends Exception
{
	private static final long serialVersionUID = 1L;

	private int m_nStatusCode;

	public HCPException(int StatusCode, String Message)
	{
		super(Message);
		m_nStatusCode = StatusCode;
	}

	public HCPException(String Message, Throwable Cause)
	{
		super(Message, Cause);
		m_nStatusCode = 0;
	}

	public int getStatusCode()
	{
		return m_nStatusCode;
	}
}
