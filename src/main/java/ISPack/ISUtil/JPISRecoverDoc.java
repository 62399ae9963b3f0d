package ISPack.ISUtil;

//==============================================================================
//	Implement class :	JPISRecoverDoc
//
//	Description : index and size of a document in its volume block
//==============================================================================
public class JPISRecoverDoc
{
	public int	m_nDocIndex;
	public int	m_nDocSize;
}
