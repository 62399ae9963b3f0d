package ISPack.ISUtil;

//==============================================================================
//	Implement class :	JPISIsIndex
//
//	Description : image server index of a document: its volume and its index
//==============================================================================
public class JPISIsIndex
{
	/**
	 * A volume id and a doc index together name one document.
	 */
	public short	m_sVolumeId;
	public int		m_nDocIndex;
}
