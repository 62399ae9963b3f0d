// Stand-in for the transaction server's (JTS) client: the image server catalogue, in memory. Its tables
// are kept per cabinet, static, shared by every connection in the JVM; a connection merges the data file
// that the system property jts.data names (once per file; none or a missing file: the tables start empty).
// The calls fill the tables: recovery adds sites, volumes, volume blocks and documents; replication places
// a copy of a known document on a replica site (status 60040 while the volume has no block on that site).
// Data file lines (fields split by '|', blank lines and lines starting with '#' skipped):
//   site|cabinet|siteId|address|port|name
//   as3|cabinet|siteId|accessKey|secretKey                 (siteId 0: keys for every site of the cabinet)
//   volume|cabinet|volumeId|name|homeSite|defVolumePath|replicateType|volBlockSize
//   block|cabinet|volumeId|siteId|volBlockId|volBlockPath|nextDocStart
//   doc|cabinet|volumeId|docIndex|siteId|volBlockId|offset|size[|userIndex]
// An unknown row answers a non-zero status with errorMsg set; no open connection throws JtsException.
package Jdts.Client;

import Jdts.DataObject.JPDBChar;
import Jdts.DataObject.JPDBInteger;
import Jdts.DataObject.JPDBShort;
import Jdts.DataObject.JPDBString;
import Jdts.excp.JtsException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class JtsImgSrvr
{
	static final int	JTS_ERR_NO_ADDRESS = -1;
	static final int	JTS_ERR_NOT_CONNECTED = -2;
	static final int	JTS_ERR_DATA_FILE = -3;

	private static final int	STAT_INVALID_PARAM = 60001;
	private static final int	STAT_NO_SITE = 60002;
	private static final int	STAT_NO_CREDENTIALS = 60003;
	private static final int	STAT_NO_VOLUME = 60004;
	private static final int	STAT_NO_VOLBLOCK = 60005;
	private static final int	STAT_NO_DOC = 60006;
	private static final int	STAT_NOT_LOCKED = 60007;
	private static final int	STAT_BAD_DOC_STRING = 60008;
	private static final int	STAT_NO_VOLBLOCK_ON_SITE = 60040;

	private static final int	DOC_RECOVER_SIZE = 965;			// recovery info written in front of every document
	private static final int	VOLBLOCK_HEADER_SIZE = 433;		// header of a volume block of version 4.0, as replication creates
	private static final char	DOC_PLACED = 'P';				// copy placed on a replica site, not yet finalised
	private static final char	DOC_AVAILABLE = 'A';

	private static final Map<String, Cabinet>	m_mapCabinets = new TreeMap<String, Cabinet>(String.CASE_INSENSITIVE_ORDER);
	private static final Set<String>			m_setLoadedFiles = new HashSet<String>();
	private static int							m_nLastLock = 0;
	private static short						m_nLastProcId = 0;

	private JtsConnection	m_oCon = null;
	private short			m_nProcId;

	private static class Site
	{
		short m_nId; String m_strAddress; short m_nPort; String m_strName;
	}

	private static class Volume
	{
		short m_nId; String m_strName; short m_nHomeSite; String m_strDefVolPath; char m_cReplicateType; short m_nVolBlockSize;
	}

	private static class Block
	{
		short m_nVolumeId; short m_nSiteId; int m_nId; String m_strPath; int m_nNextDocStart;
	}

	private static class Doc
	{
		short m_nVolumeId; int m_nIndex; short m_nSiteId; int m_nVolBlockId; int m_nOffset; int m_nSize; String m_strUserIndex; char m_cFlag;
	}

	private static class Cabinet
	{
		Map<Short, Site>		m_mapSites = new HashMap<Short, Site>();
		Map<Integer, String[]>	m_mapAS3 = new HashMap<Integer, String[]>();
		Map<Short, Volume>		m_mapVolumes = new HashMap<Short, Volume>();
		List<Block>				m_lstBlocks = new ArrayList<Block>();
		List<Doc>				m_lstDocs = new ArrayList<Doc>();
		Map<String, Integer>	m_mapLocks = new HashMap<String, Integer>();
	}

	public JtsImgSrvr(String strEncoding)
	{
		synchronized (m_mapCabinets)
		{
			m_nProcId = ++m_nLastProcId;
		}
	}

	public JtsImgSrvr(JtsConnection oCon, String strEncoding)
	{
		this(strEncoding);
		m_oCon = oCon;
	}

	public void NGOConnectToServer(String strAddress, short nPort, int nOption) throws JtsException
	{
		m_oCon = new JtsConnection(strAddress, nPort);
	}

	public void NGOConnectToServer(String strProviderURL, String strContextFactory, String strLookupBean, String strUrlPackagePrefix, String strPartitionName) throws JtsException
	{
		m_oCon = new JtsConnection(strProviderURL, (short) 0);
	}

	public void NGOCloseConnection()
	{
		if (m_oCon != null)
		{
			m_oCon.Close();
		}
	}

	public boolean getConnectionStatus()
	{
		return m_oCon != null && m_oCon.IsOpen();
	}

	public void NGOISRecoverSite(String strCabinet, short nSiteId, String strAddress, short nPort, String strName, JPDBInteger oStat) throws JtsException
	{
		synchronized (m_mapCabinets)
		{
			Cabinet oCab = Enter(strCabinet, oStat);
			if (oCab == null) return;
			Site oSite = new Site();
			oSite.m_nId = nSiteId; oSite.m_strAddress = strAddress; oSite.m_nPort = nPort; oSite.m_strName = strName;
			oCab.m_mapSites.put(nSiteId, oSite);
			Ok(oStat);
		}
	}

	public void NGOISRecoverVolBlock(String strCabinet, short nVolumeId, String strVolumeName, short nHomeSite, String strDefVolPath, char cReplicateType, short nSiteId, short nVolBlockSize, String strVolBlockPath, int nVolBlockId, int nNextDocStart, JPDBInteger oStat) throws JtsException
	{
		synchronized (m_mapCabinets)
		{
			Cabinet oCab = Enter(strCabinet, oStat);
			if (oCab == null) return;
			if (!oCab.m_mapSites.containsKey(nSiteId))
			{
				Fail(oStat, STAT_NO_SITE, "Site " + nSiteId + " not found in cabinet " + strCabinet);
				return;
			}
			Volume oVol = new Volume();
			oVol.m_nId = nVolumeId; oVol.m_strName = strVolumeName; oVol.m_nHomeSite = nHomeSite;
			oVol.m_strDefVolPath = strDefVolPath; oVol.m_cReplicateType = cReplicateType; oVol.m_nVolBlockSize = nVolBlockSize;
			oCab.m_mapVolumes.put(nVolumeId, oVol);
			Block oBlock = new Block();
			oBlock.m_nVolumeId = nVolumeId; oBlock.m_nSiteId = nSiteId; oBlock.m_nId = nVolBlockId;
			oBlock.m_strPath = strVolBlockPath; oBlock.m_nNextDocStart = nNextDocStart;
			PutBlock(oCab, oBlock);
			Ok(oStat);
		}
	}

	// strDocs1 and strDocs2: "docIndex#docSize#offset," entries of the documents found in the volume block
	public void NGOISRecoverDoc(String strCabinet, short nVolumeId, short nHomeSite, short nSiteId, int nVolBlockId, String strDocs1, String strDocs2, JPDBInteger oStat) throws JtsException
	{
		synchronized (m_mapCabinets)
		{
			Cabinet oCab = Enter(strCabinet, oStat);
			if (oCab == null) return;
			if (FindBlock(oCab, nVolumeId, nSiteId, nVolBlockId) == null)
			{
				Fail(oStat, STAT_NO_VOLBLOCK, "Volume block " + nVolBlockId + " of volume " + nVolumeId + " on site " + nSiteId + " not found in cabinet " + strCabinet);
				return;
			}
			List<Doc> lstDocs = new ArrayList<Doc>();
			String strDocs = (strDocs1 == null ? "" : strDocs1) + "," + (strDocs2 == null ? "" : strDocs2);
			for (String strEntry : strDocs.split(","))
			{
				if (strEntry.trim().length() == 0) continue;
				String[] arrField = strEntry.trim().split("#");
				Doc oDoc = new Doc();
				try
				{
					if (arrField.length != 3) throw new NumberFormatException();
					oDoc.m_nIndex = Integer.parseInt(arrField[0]);
					oDoc.m_nSize = Integer.parseInt(arrField[1]);
					oDoc.m_nOffset = Integer.parseInt(arrField[2]);
				}
				catch (NumberFormatException e)
				{
					Fail(oStat, STAT_BAD_DOC_STRING, "Invalid document entry '" + strEntry + "': expected docIndex#docSize#offset");
					return;
				}
				oDoc.m_nVolumeId = nVolumeId; oDoc.m_nSiteId = nSiteId; oDoc.m_nVolBlockId = nVolBlockId;
				oDoc.m_strUserIndex = ""; oDoc.m_cFlag = DOC_AVAILABLE;
				lstDocs.add(oDoc);
			}
			for (Doc oDoc : lstDocs)
			{
				PutDoc(oCab, oDoc);
			}
			Ok(oStat);
		}
	}

	public void NGOISCheckSite(String strCabinet, short nSiteId, JPDBString oAddress, JPDBShort oPort, JPDBInteger oStat) throws JtsException
	{
		synchronized (m_mapCabinets)
		{
			Cabinet oCab = Enter(strCabinet, oStat);
			if (oCab == null) return;
			Site oSite = oCab.m_mapSites.get(nSiteId);
			if (oSite == null)
			{
				Fail(oStat, STAT_NO_SITE, "Site " + nSiteId + " not found in cabinet " + strCabinet);
				return;
			}
			oAddress.value = oSite.m_strAddress;
			oPort.value = oSite.m_nPort;
			Ok(oStat);
		}
	}

	public void NGOISGetAS3Credentials(String strCabinet, int nSiteId, JPDBString oAccessKey, JPDBString oSecretKey, JPDBInteger oStat) throws JtsException
	{
		synchronized (m_mapCabinets)
		{
			Cabinet oCab = Enter(strCabinet, oStat);
			if (oCab == null) return;
			String[] arrKeys = oCab.m_mapAS3.get(nSiteId);
			if (arrKeys == null) arrKeys = oCab.m_mapAS3.get(0);
			if (arrKeys == null)
			{
				Fail(oStat, STAT_NO_CREDENTIALS, "No AS3 credentials for site " + nSiteId + " in cabinet " + strCabinet);
				return;
			}
			oAccessKey.value = arrKeys[0];
			oSecretKey.value = arrKeys[1];
			Ok(oStat);
		}
	}

	// Places the document on the replica site in the volume's last block there; 60040 (with the id and path
	// for a new block) while the volume has no block on that site. oLockBy/oProcId: the lock taken for it.
	public void NGOISReplicateDocument(String strCabinet, short nVolumeId, int nDocIndex, short nReplicaSite, short nReserved1, int nReserved2, short nReserved3,
		JPDBInteger oVolBlockId, JPDBString oVolBlockPath, JPDBInteger oDocOffset, JPDBInteger oDocSize, JPDBChar oDocFlag,
		JPDBString oRepSiteAddress, JPDBShort oRepPortId, JPDBString oVolumeName, JPDBShort oVolBlockSize, JPDBChar oReplicateType,
		JPDBString oUserIndex, JPDBShort oReserved, JPDBInteger oStat, JPDBInteger oLockBy, JPDBShort oProcId) throws JtsException
	{
		Replicate(strCabinet, nVolumeId, nDocIndex, nReplicaSite, -1, oVolBlockId, oVolBlockPath, oDocOffset, oDocSize, oDocFlag,
			oRepSiteAddress, oRepPortId, oVolumeName, oVolBlockSize, oReplicateType, oUserIndex, oStat, oLockBy, oProcId);
	}

	// Registers volume block nVolBlockId of the volume on the replica site (created there by the caller) and
	// places the document in it. oLockBy must hold the lock that NGOISReplicateDocument answered.
	public void NGOISReplicateDocWithVolBlockCreation(String strCabinet, short nVolumeId, int nDocIndex, short nReplicaSite, int nVolBlockId, short nReserved1, int nReserved2, short nReserved3,
		JPDBInteger oVolBlockId, JPDBString oVolBlockPath, JPDBInteger oDocOffset, JPDBInteger oDocSize, JPDBChar oDocFlag,
		JPDBString oRepSiteAddress, JPDBShort oRepPortId, JPDBString oVolumeName, JPDBShort oVolBlockSize, JPDBChar oReplicateType,
		JPDBString oUserIndex, JPDBInteger oStat, JPDBInteger oLockBy, JPDBShort oProcId) throws JtsException
	{
		Replicate(strCabinet, nVolumeId, nDocIndex, nReplicaSite, nVolBlockId, oVolBlockId, oVolBlockPath, oDocOffset, oDocSize, oDocFlag,
			oRepSiteAddress, oRepPortId, oVolumeName, oVolBlockSize, oReplicateType, oUserIndex, oStat, oLockBy, oProcId);
	}

	// Marks the copy placed on the replica site as available and releases the replication lock.
	public void NGOISFinaliseDoc(String strCabinet, short nVolumeId, short nReplicaSite, int nDocIndex, char cDocFlag, short nReserved1, int nReserved2, short nReserved3,
		JPDBInteger oLockBy, JPDBShort oProcId, JPDBInteger oStat) throws JtsException
	{
		synchronized (m_mapCabinets)
		{
			Cabinet oCab = Enter(strCabinet, oStat);
			if (oCab == null) return;
			Doc oCopy = FindDoc(oCab, nVolumeId, nDocIndex, nReplicaSite);
			if (oCopy == null)
			{
				Fail(oStat, STAT_NO_DOC, "Document " + nDocIndex + " of volume " + nVolumeId + " is not placed on site " + nReplicaSite);
				return;
			}
			String strLockKey = nVolumeId + "|" + nDocIndex + "|" + nReplicaSite;
			Integer nLock = oCab.m_mapLocks.get(strLockKey);
			if (nLock == null || nLock.intValue() != oLockBy.value)
			{
				Fail(oStat, STAT_NOT_LOCKED, "Document " + nDocIndex + " of volume " + nVolumeId + " is not locked for replication to site " + nReplicaSite + " by lock " + oLockBy.value);
				return;
			}
			oCopy.m_cFlag = DOC_AVAILABLE;
			oCab.m_mapLocks.remove(strLockKey);
			Ok(oStat);
		}
	}

	// nVolBlockId -1: the volume's last block on the site (NGOISReplicateDocument); else that block, registered if new
	private void Replicate(String strCabinet, short nVolumeId, int nDocIndex, short nSiteId, int nVolBlockId,
		JPDBInteger oVolBlockId, JPDBString oVolBlockPath, JPDBInteger oDocOffset, JPDBInteger oDocSize, JPDBChar oDocFlag,
		JPDBString oRepSiteAddress, JPDBShort oRepPortId, JPDBString oVolumeName, JPDBShort oVolBlockSize, JPDBChar oReplicateType,
		JPDBString oUserIndex, JPDBInteger oStat, JPDBInteger oLockBy, JPDBShort oProcId) throws JtsException
	{
		synchronized (m_mapCabinets)
		{
			Cabinet oCab = Enter(strCabinet, oStat);
			if (oCab == null) return;
			Volume oVol = oCab.m_mapVolumes.get(nVolumeId);
			Doc oCopy = FindDoc(oCab, nVolumeId, nDocIndex, nSiteId);
			Doc oSource = null;
			for (Doc oDoc : oCab.m_lstDocs)
			{
				if (oDoc.m_nVolumeId == nVolumeId && oDoc.m_nIndex == nDocIndex && oDoc.m_nSiteId != nSiteId && oDoc.m_cFlag == DOC_AVAILABLE
					&& (oSource == null || (oVol != null && oDoc.m_nSiteId == oVol.m_nHomeSite)))
				{
					oSource = oDoc;
				}
			}
			Site oSite = oCab.m_mapSites.get(nSiteId);
			if (oSource == null && oCopy == null)
			{
				Fail(oStat, STAT_NO_DOC, "Document " + nDocIndex + " of volume " + nVolumeId + " not found in cabinet " + strCabinet);
				return;
			}
			if (oVol == null)
			{
				Fail(oStat, STAT_NO_VOLUME, "Volume " + nVolumeId + " not found in cabinet " + strCabinet);
				return;
			}
			if (oSite == null)
			{
				Fail(oStat, STAT_NO_SITE, "Site " + nSiteId + " not found in cabinet " + strCabinet);
				return;
			}
			String strLockKey = nVolumeId + "|" + nDocIndex + "|" + nSiteId;
			if (nVolBlockId == -1)
			{
				oCab.m_mapLocks.put(strLockKey, ++m_nLastLock);
			}
			else
			{
				Integer nLock = oCab.m_mapLocks.get(strLockKey);
				if (nLock == null || nLock.intValue() != oLockBy.value)
				{
					Fail(oStat, STAT_NOT_LOCKED, "Document " + nDocIndex + " of volume " + nVolumeId + " is not locked for replication to site " + nSiteId + " by lock " + oLockBy.value);
					return;
				}
			}
			Doc oFrom = (oSource != null) ? oSource : oCopy;
			oLockBy.value = oCab.m_mapLocks.get(strLockKey);
			oProcId.value = m_nProcId;
			oRepSiteAddress.value = oSite.m_strAddress;
			oRepPortId.value = oSite.m_nPort;
			oVolumeName.value = oVol.m_strName;
			oVolBlockSize.value = oVol.m_nVolBlockSize;
			oReplicateType.value = oVol.m_cReplicateType;
			oDocSize.value = oFrom.m_nSize;
			oUserIndex.value = oFrom.m_strUserIndex;
			if (oCopy == null)
			{
				Block oBlock = null;
				if (nVolBlockId == -1)
				{
					for (Block oB : oCab.m_lstBlocks)
					{
						if (oB.m_nVolumeId == nVolumeId && oB.m_nSiteId == nSiteId && (oBlock == null || oB.m_nId > oBlock.m_nId)) oBlock = oB;
					}
					if (oBlock == null)
					{
						int nNewId = 0;
						for (Block oB : oCab.m_lstBlocks)
						{
							if (oB.m_nVolumeId == nVolumeId) nNewId = Math.max(nNewId, oB.m_nId);
						}
						for (Doc oDoc : oCab.m_lstDocs)
						{
							if (oDoc.m_nVolumeId == nVolumeId) nNewId = Math.max(nNewId, oDoc.m_nVolBlockId);
						}
						oVolBlockId.value = nNewId + 1;
						oVolBlockPath.value = oVol.m_strDefVolPath;
						Fail(oStat, STAT_NO_VOLBLOCK_ON_SITE, "Volume " + nVolumeId + " has no volume block on site " + nSiteId);
						return;
					}
				}
				else
				{
					oBlock = FindBlock(oCab, nVolumeId, nSiteId, nVolBlockId);
					if (oBlock == null)
					{
						oBlock = new Block();
						oBlock.m_nVolumeId = nVolumeId; oBlock.m_nSiteId = nSiteId; oBlock.m_nId = nVolBlockId;
						oBlock.m_strPath = oVol.m_strDefVolPath; oBlock.m_nNextDocStart = VOLBLOCK_HEADER_SIZE;
						oCab.m_lstBlocks.add(oBlock);
					}
				}
				oCopy = new Doc();
				oCopy.m_nVolumeId = nVolumeId; oCopy.m_nIndex = nDocIndex; oCopy.m_nSiteId = nSiteId; oCopy.m_nVolBlockId = oBlock.m_nId;
				oCopy.m_nOffset = oBlock.m_nNextDocStart; oCopy.m_nSize = oFrom.m_nSize; oCopy.m_strUserIndex = oFrom.m_strUserIndex;
				oCopy.m_cFlag = DOC_PLACED;
				oBlock.m_nNextDocStart += DOC_RECOVER_SIZE + oCopy.m_nSize;
				oCab.m_lstDocs.add(oCopy);
			}
			Block oBlock = FindBlock(oCab, nVolumeId, nSiteId, oCopy.m_nVolBlockId);
			oVolBlockId.value = oCopy.m_nVolBlockId;
			oVolBlockPath.value = (oBlock != null) ? oBlock.m_strPath : oVol.m_strDefVolPath;
			oDocOffset.value = oCopy.m_nOffset;
			oDocFlag.value = oCopy.m_cFlag;
			Ok(oStat);
		}
	}

	private Cabinet Enter(String strCabinet, JPDBInteger oStat) throws JtsException
	{
		if (!getConnectionStatus())
		{
			throw new JtsException(JTS_ERR_NOT_CONNECTED, "Not connected to the transaction server" + (m_oCon != null ? " " + m_oCon.Name() : ""));
		}
		if (strCabinet == null || strCabinet.trim().length() == 0)
		{
			Fail(oStat, STAT_INVALID_PARAM, "Invalid cabinet name");
			return null;
		}
		return GetCabinet(strCabinet);
	}

	private static Cabinet GetCabinet(String strCabinet)
	{
		Cabinet oCab = m_mapCabinets.get(strCabinet.trim());
		if (oCab == null)
		{
			oCab = new Cabinet();
			m_mapCabinets.put(strCabinet.trim(), oCab);
		}
		return oCab;
	}

	private static Block FindBlock(Cabinet oCab, short nVolumeId, short nSiteId, int nVolBlockId)
	{
		for (Block oBlock : oCab.m_lstBlocks)
		{
			if (oBlock.m_nVolumeId == nVolumeId && oBlock.m_nSiteId == nSiteId && oBlock.m_nId == nVolBlockId) return oBlock;
		}
		return null;
	}

	private static Doc FindDoc(Cabinet oCab, short nVolumeId, int nDocIndex, short nSiteId)
	{
		for (Doc oDoc : oCab.m_lstDocs)
		{
			if (oDoc.m_nVolumeId == nVolumeId && oDoc.m_nIndex == nDocIndex && oDoc.m_nSiteId == nSiteId) return oDoc;
		}
		return null;
	}

	private static void PutBlock(Cabinet oCab, Block oBlock)
	{
		oCab.m_lstBlocks.remove(FindBlock(oCab, oBlock.m_nVolumeId, oBlock.m_nSiteId, oBlock.m_nId));
		oCab.m_lstBlocks.add(oBlock);
	}

	private static void PutDoc(Cabinet oCab, Doc oDoc)
	{
		oCab.m_lstDocs.remove(FindDoc(oCab, oDoc.m_nVolumeId, oDoc.m_nIndex, oDoc.m_nSiteId));
		oCab.m_lstDocs.add(oDoc);
	}

	private static void Ok(JPDBInteger oStat)
	{
		oStat.value = 0;
		oStat.errorMsg = null;
	}

	private static void Fail(JPDBInteger oStat, int nStat, String strMsg)
	{
		oStat.value = nStat;
		oStat.errorMsg = strMsg;
	}

	// Merges the data file named by jts.data into the tables, once per file; all its lines or none.
	static void LoadDataFile() throws JtsException
	{
		String strPath = System.getProperty("jts.data");
		if (strPath == null || strPath.trim().length() == 0) return;
		File oFile = new File(strPath.trim());
		synchronized (m_mapCabinets)
		{
			if (!oFile.isFile() || m_setLoadedFiles.contains(oFile.getAbsolutePath())) return;
			List<String> lstLines;
			try
			{
				lstLines = Files.readAllLines(oFile.toPath(), StandardCharsets.UTF_8);
			}
			catch (IOException e)
			{
				throw new JtsException(JTS_ERR_DATA_FILE, "Unable to read " + oFile + ": " + e.getMessage());
			}
			List<Object[]> lstRows = new ArrayList<Object[]>();
			for (int nLine = 0; nLine < lstLines.size(); nLine++)
			{
				String strLine = lstLines.get(nLine).trim();
				if (strLine.length() == 0 || strLine.startsWith("#")) continue;
				String[] f = strLine.split("\\|", -1);
				for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
				Object oRow = null;
				try
				{
					if (f[0].equals("site") && f.length == 6)
					{
						Site oSite = new Site();
						oSite.m_nId = Short.parseShort(f[2]); oSite.m_strAddress = f[3]; oSite.m_nPort = (short) Integer.parseInt(f[4]); oSite.m_strName = f[5];
						oRow = oSite;
					}
					else if (f[0].equals("as3") && f.length == 5)
					{
						oRow = new Object[] {Integer.valueOf(f[2]), new String[] {f[3], f[4]}};
					}
					else if (f[0].equals("volume") && f.length == 8)
					{
						Volume oVol = new Volume();
						oVol.m_nId = Short.parseShort(f[2]); oVol.m_strName = f[3]; oVol.m_nHomeSite = Short.parseShort(f[4]); oVol.m_strDefVolPath = f[5];
						oVol.m_cReplicateType = f[6].length() > 0 ? f[6].charAt(0) : ' '; oVol.m_nVolBlockSize = Short.parseShort(f[7]);
						oRow = oVol;
					}
					else if (f[0].equals("block") && f.length == 7)
					{
						Block oBlock = new Block();
						oBlock.m_nVolumeId = Short.parseShort(f[2]); oBlock.m_nSiteId = Short.parseShort(f[3]); oBlock.m_nId = Integer.parseInt(f[4]);
						oBlock.m_strPath = f[5]; oBlock.m_nNextDocStart = Integer.parseInt(f[6]);
						oRow = oBlock;
					}
					else if (f[0].equals("doc") && (f.length == 8 || f.length == 9))
					{
						Doc oDoc = new Doc();
						oDoc.m_nVolumeId = Short.parseShort(f[2]); oDoc.m_nIndex = Integer.parseInt(f[3]); oDoc.m_nSiteId = Short.parseShort(f[4]);
						oDoc.m_nVolBlockId = Integer.parseInt(f[5]); oDoc.m_nOffset = Integer.parseInt(f[6]); oDoc.m_nSize = Integer.parseInt(f[7]);
						oDoc.m_strUserIndex = f.length == 9 ? f[8] : ""; oDoc.m_cFlag = DOC_AVAILABLE;
						oRow = oDoc;
					}
				}
				catch (NumberFormatException e)
				{
					oRow = null;
				}
				if (oRow == null || f[1].length() == 0)
				{
					throw new JtsException(JTS_ERR_DATA_FILE, oFile + ":" + (nLine + 1) + ": invalid line: " + strLine);
				}
				lstRows.add(new Object[] {f[1], oRow});
			}
			for (Object[] arrRow : lstRows)
			{
				Cabinet oCab = GetCabinet((String) arrRow[0]);
				Object oRow = arrRow[1];
				if (oRow instanceof Site) oCab.m_mapSites.put(((Site) oRow).m_nId, (Site) oRow);
				else if (oRow instanceof Volume) oCab.m_mapVolumes.put(((Volume) oRow).m_nId, (Volume) oRow);
				else if (oRow instanceof Block) PutBlock(oCab, (Block) oRow);
				else if (oRow instanceof Doc) PutDoc(oCab, (Doc) oRow);
				else oCab.m_mapAS3.put((Integer) ((Object[]) oRow)[0], (String[]) ((Object[]) oRow)[1]);
			}
			m_setLoadedFiles.add(oFile.getAbsolutePath());
		}
	}
}
