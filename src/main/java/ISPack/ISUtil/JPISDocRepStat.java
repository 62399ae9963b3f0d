package ISPack.ISUtil;

//==============================================================================
//	Implement class :	JPISDocRepStat
//
//	Description : replication status of a document on a replica site
//==============================================================================
public class JPISDocRepStat
{
	public short	m_sSiteId;
	/**
	 * The last entry of CPISReplication.docStatus tells whether the latest replication succeeded.
	 */
	public boolean	m_bDocStatus;
}
