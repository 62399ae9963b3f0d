package ISPack.ISUtil;

//==============================================================================
//	Implement class :	JPISRecoverSite
//
//	Description : recovery info of a site, as kept in its Site<id>.Reg file
//==============================================================================
public class JPISRecoverSite
{
	public short	m_sSiteId;
	public String	m_strSiteAddress;
	public short	m_sPortId;
	public String	m_strSiteName;
}
