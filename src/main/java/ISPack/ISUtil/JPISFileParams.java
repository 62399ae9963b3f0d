package ISPack.ISUtil;

//==============================================================================
//	Implement class :	JPISFileParams
//
//	Description : ids and sizes read from a volume block file's name and header
//==============================================================================
public class JPISFileParams
{
	public short	m_sVolumeId;
	public int		m_sVolBlockId;
	public short	m_sSiteId;
	public int		m_nFileSize;
	public int		m_nDocStart;
}
