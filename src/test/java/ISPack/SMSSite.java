/*
 * Each test gets a fresh temporary SMS site folder, a builder for volume descriptors in it, and
 * the paths of the block files that recovery looks for.
 */
package ISPack;

import ISPack.ISUtil.JPISRecoverVolBlock;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;

// Test helper: a fresh SMS root with one site folder holding label VOL1, and the client connected to site 1.
public abstract class SMSSite
{
	protected static final String	ADDRESS = "127.0.0.1";
	protected static final short	PORT = 3333;
	protected static final String	PATH = "SMS:VOL1\\blocks";
	protected File	m_oSite;

	@Before
	public void setUpSite() throws Exception
	{
		File oRoot = Files.createTempDirectory("smsroot").toFile();
		System.setProperty("sms.root", oRoot.getPath());
		m_oSite = new File(oRoot, ADDRESS + "_" + PORT);
		new File(m_oSite, "VOL1").mkdirs();
		CImageServer.oClientSite.setClientSite((short) 1);
		CImageServer.hSMS = null;
	}

	@After
	public void tearDownSite()
	{
		if (CImageServer.hSMS != null)
		{
			CImageServer.hSMS.Disconnect();
			CImageServer.hSMS = null;
		}
	}

	protected static JPISRecoverVolBlock volume(String strName)
	{
		JPISRecoverVolBlock oVolume = new JPISRecoverVolBlock();
		oVolume.m_sHomeSite = 1;
		oVolume.m_strDefVolumePath = PATH;
		oVolume.m_strVolumeName = strName;
		oVolume.m_sVolBlockSize = 100;
		oVolume.m_cReplicateType = 'N';
		// PATH without its SMS: prefix and with backslashes as separators is VOL1/blocks, the
		// folder that block() uses.
		oVolume.m_strVolBlockPath = PATH;
		return oVolume;
	}

	// the volume block file PN<volume><block>.001 of site 1
	protected File block(int nVolumeId, int nBlockId)
	{
		// Ids are written in base 36, space-padded to three characters, then zero-filled: volume
		// 1, block 37 gives PN001011.001.
		return new File(m_oSite, "VOL1/blocks/" + String.format("PN%3s%3s.001", Integer.toString(nVolumeId, 36), Integer.toString(nBlockId, 36)).replace(' ', '0').toUpperCase());
	}
}
