package ISPack.ISUtil;

//==============================================================================
//	Implement class :	JPISRecoverVolBlock
//
//	Description : recovery info of a volume block, as kept in its header
//==============================================================================
public class JPISRecoverVolBlock
{
	public short	m_sHomeSite;
	public String	m_strDefVolumePath;
	public String	m_strVolumeName;
	/**
	 * In the header, the size is at bytes 286-287, low byte first, and the replicate type is at
	 * 288.
	 */
	public short	m_sVolBlockSize;
	public char		m_cReplicateType;
	public String	m_strVolBlockPath;
}
