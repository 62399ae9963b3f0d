package ISPack.ISUtil;

//==============================================================================
//	Implement class :	JPISGetDocString
//
//	Description : documents' recovery strings read from a volume block, and
//				  where the next document starts
//==============================================================================
public class JPISGetDocString
{
	public String	m_strDocString;
	/**
	 * An int, so an offset past 2^31 - 1 can't be held.
	 */
	public int		m_nNextDocStart;
}
