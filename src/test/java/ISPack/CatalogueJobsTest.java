/*
 * Tests the catalogue side of the library through a JtsImgSrvr connection whose data file holds an
 * as3 key row for a fresh cabinet. It covers recovering sites and volume blocks from SMS files
 * into the catalogue, replicating documents through CPISReplication threads and the ISReplicateDoc
 * forms, and reading a cabinet's AS3 keys. Every test starts with sites 1 and 2 registered on PORT
 * and PORT2. Stored documents sit at offset 433, with their content starting 965 bytes later,
 * which is the offset getRemoteDoc reads from.
 */
package ISPack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ISPack.ISUtil.JPISBoolean;
import ISPack.ISUtil.JPISDocRepStat;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISIsIndex;
import ISPack.ISUtil.JPISRecoverSite;

import Jdts.Client.JtsImgSrvr;
import Jdts.DataObject.JPDBChar;
import Jdts.DataObject.JPDBInteger;
import Jdts.DataObject.JPDBShort;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSRqstr;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

// The catalogue jobs: recover sites and volume blocks, replicate documents, fetch AS3 credentials.
public class CatalogueJobsTest extends SMSSite
{
	static final short	PORT2 = 3334;
	private String		m_strCabinet;

	@Before
	public void setUpCatalogue() throws Throwable
	{
		// The second site needs its own VOL1 folder before anything is registered or replicated
		// there.
		new File(m_oSite.getParentFile(), ADDRESS + "_" + PORT2 + "/VOL1").mkdirs();
		// nanoTime gives each test its own cabinet name.
		m_strCabinet = "Cab" + System.nanoTime();
		File oData = File.createTempFile("jts", ".txt");
		// The row's AKEY and SKEY are what fetchesACabinetsAS3Credentials expects back for this
		// cabinet.
		Files.write(oData.toPath(), ("as3|" + m_strCabinet + "|0|AKEY|SKEY\n").getBytes());
		// The property is set before the catalogue connection is made.
		System.setProperty("jts.data", oData.getPath());
		CImageServer.JtsIsrvr = new JtsImgSrvr(CImageServer.ISEncoding);
		CImageServer.JtsIsrvr.NGOConnectToServer(ADDRESS, (short) 2809, 0);
		CPISIOInterface.ISRegisterSite(site((short) 1, PORT, "Home"));
		CPISIOInterface.ISRegisterSite(site((short) 2, PORT2, "Replica"));
	}

	@Test
	public void recoversSitesIntoTheCatalogue() throws Throwable
	{
		JPDBString oName = new JPDBString();
		CPISRecoveryTxn.RecoverSite(m_strCabinet, (short) 1, ADDRESS, PORT, oName);
		// Names come back padded, hence the trim.
		assertEquals("Home", oName.value.trim());
		CPISRecoveryTxn.RecoverSite_MT(null, ADDRESS, PORT2, m_strCabinet, (short) 2, ADDRESS, oName);
		assertEquals("Replica", oName.value.trim());

		JPDBString oAddress = new JPDBString();
		JPDBShort oPort = new JPDBShort();
		JPDBInteger oStat = new JPDBInteger();
		// A status of 0 together with ADDRESS and PORT2 confirms that site 2 reached the
		// catalogue.
		CImageServer.JtsIsrvr.NGOISCheckSite(m_strCabinet, (short) 2, oAddress, oPort, oStat);
		assertEquals(0, oStat.value);
		assertEquals(ADDRESS, oAddress.value);
		assertEquals(PORT2, oPort.value);

		// a site registered by a server of version 3.0: an 89-byte record with a 35-byte name
		Files.write(new File(m_oSite, "Site003.Reg").toPath(), CPISGeneral.ConvertSiteInfoToByteArray(site((short) 3, PORT, "Old"), "3.0"));
		CPISRecoveryTxn.RecoverSite(m_strCabinet, (short) 3, ADDRESS, PORT, oName);
		assertEquals("Old", oName.value.trim());
		try
		{
			// A null cabinet fails with -6001.
			CPISRecoveryTxn.RecoverSite(null, (short) 1, ADDRESS, PORT, oName);
			fail("recovered a site without a cabinet");
		}
		catch (JPISException e)
		{
			assertEquals(-6001, e.m_nError);
		}
	}

	@Test
	public void recoversAVolumeBlockAndItsDocuments() throws Throwable
	{
		byte[] aDoc = storeVolumeWithADocument();
		CPISRecoveryTxn.RecoverVolBlock_MT(null, ADDRESS, PORT, m_strCabinet, "SMS:VOL1\\blocks\\PN005000.001", (short) 1);

		JPDBInteger oStat = new JPDBInteger();
		JPDBInteger oDocSize = new JPDBInteger();
		JPDBString oVolumeName = new JPDBString();
		// After recovery, the catalogue answers a request to place document 1 on site 2 with
		// status 60040, the stored size and the volume name.
		CImageServer.JtsIsrvr.NGOISReplicateDocument(m_strCabinet, (short) 5, 1, (short) 2, (short) 0, 0, (short) 0, new JPDBInteger(), new JPDBString(),
			new JPDBInteger(), oDocSize, new JPDBChar(), new JPDBString(), new JPDBShort(), oVolumeName, new JPDBShort(), new JPDBChar(), new JPDBString(),
			new JPDBShort(), oStat, new JPDBInteger(), new JPDBShort());
		assertEquals(60040, oStat.value);
		assertEquals(aDoc.length, oDocSize.value);
		assertEquals("Invoices", oVolumeName.value.trim());

		// 44 documents: a doc string of 508 chars, cut at commas into three chunks
		CPISIOInterface.ISCreateVolume(volume("Letters"), (short) 6, ADDRESS, PORT, "3.5");
		for (int i = 1; i <= 44; i++)
		{
			// Each document is 10 bytes, so it takes 965 + 10 = 975 bytes. Document i sits at 433
			// + 975 × (i − 1), which puts document 44 at 42358.
			CPISIOInterface.ISAddDocFromBuffer((short) 6, (short) 1, 0, PATH, SMSJobsTest.doc(i, 10), SMSJobsTest.docData("letter"), new byte[10], 433 + 975 * (i - 1), ADDRESS, PORT, "3.5");
		}
		CPISRecoveryTxn.RecoverVolBlock(m_strCabinet, "SMS:VOL1\\blocks\\PN006000.001");
		// The size of document 44 shows that the last chunk of the doc string reached the
		// catalogue, for both recovery forms.
		assertEquals(10, replicatedDocSize(6, 44));
		CPISRecoveryTxn.RecoverVolBlock_MT(null, ADDRESS, PORT, m_strCabinet, "SMS:VOL1\\blocks\\PN006000.001", (short) 1);
		assertEquals(10, replicatedDocSize(6, 44));
		try
		{
			// A path without the SMS: prefix fails with -6001.
			CPISRecoveryTxn.RecoverVolBlock(m_strCabinet, "VOL1\\blocks\\PN005000.001");
			fail("recovered a volume block from a path without its SMS: prefix");
		}
		catch (JPISException e)
		{
			assertEquals(-6001, e.m_nError);
		}
	}

	@Test
	public void replicatesDocumentsThroughReplicationThreads() throws Throwable
	{
		byte[] aDoc = storeVolumeWithADocument();
		File oIn = File.createTempFile("doc", ".bin");
		Files.write(oIn.toPath(), aDoc);
		// Each long constructor call sets up a replication of document 1, first from a file and
		// then from a buffer. replicate() then runs a thread for the target site and reports its
		// outcome.
		new CPISReplication(CImageServer.JtsIsrvr, m_strCabinet, (short) 5, 1, aDoc.length, (short) 1, "", SMSJobsTest.doc(1, aDoc.length),
			SMSJobsTest.docData("first"), oIn.getPath(), null, CPISReplication.REPLICATE_FILE);
		assertTrue(replicate(PORT2));
		assertArrayEquals(aDoc, getRemoteDoc(1, 433, aDoc.length));

		new CPISReplication(CImageServer.JtsIsrvr, m_strCabinet, (short) 5, 1, aDoc.length, (short) 1, "", SMSJobsTest.doc(1, aDoc.length),
			SMSJobsTest.docData("first"), null, aDoc, CPISReplication.REPLICATE_BUFFER);
		// The replica's document bytes are zeroed so that the buffer replication must rewrite them
		// for the next comparison to pass.
		try (RandomAccessFile oReplica = new RandomAccessFile(new File(m_oSite.getParentFile(), ADDRESS + "_" + PORT2 + "/VOL1/blocks/PN005001.002"), "rw"))
		{
			oReplica.seek(433 + 965);
			oReplica.write(new byte[aDoc.length]);
		}
		assertTrue(replicate(PORT2));
		assertArrayEquals(aDoc, getRemoteDoc(1, 433, aDoc.length));
		// PORT + 2 maps to site id 3, which the catalogue does not hold, so this replication must
		// report failure and set the shared error flag.
		assertFalse("replicated to a site that isn't in the catalogue", replicate((short) (PORT + 2)));
		assertTrue("a failed buffer replication left the error flag unset", s_oError.getValue());
	}

	@Test
	public void replicatesAWorkFileWithAndWithoutAConnection() throws Throwable
	{
		byte[] aDoc = SMSJobsTest.content(5000, 5);
		CPISIOInterface.ISCreateRemoteVolBlock((short) 5, (short) 2, volume("Invoices"), ADDRESS, PORT2, 1, "3.5");
		// The work files are named after the cabinet, volume 5, document 1 and site 2 used below,
		// and are written both under C:\ and in the working folder. The finally block deletes
		// both.
		File oWork = new File("C:\\WorkFile_" + m_strCabinet + "_5_1_2");
		File oWorkMT = new File("WorkFile_" + m_strCabinet + "_5_1_2");
		try
		{
			Files.write(oWork.toPath(), aDoc);
			Files.write(oWorkMT.toPath(), aDoc);
			CPISIOInterface.ISReplicateDoc(index(1), (short) 2, 1, PATH, 433, aDoc.length, ADDRESS, PORT2, SMSJobsTest.doc(1, aDoc.length), SMSJobsTest.docData("a"), "3.5", m_strCabinet);
			assertArrayEquals(aDoc, getRemoteDoc(1, 433, aDoc.length));

			CSMSRqstr hRemote = new CSMSRqstr();
			CPISIOInterface.ISConnectToRemoteSMS(hRemote, ADDRESS, PORT2);
			// Later copies go after the earlier ones: 433 + 965 + 5000 = 6398, then 6398 + 5965 =
			// 12363.
			int nSecond = 433 + 965 + aDoc.length;
			CPISIOInterface.ISReplicateDocWithConnection(index(1), (short) 2, 1, PATH, nSecond, aDoc.length, hRemote, SMSJobsTest.doc(1, aDoc.length), SMSJobsTest.docData("a"), "3.5", m_strCabinet);
			assertArrayEquals(aDoc, getRemoteDoc(1, nSecond, aDoc.length));
			int nThird = nSecond + 965 + aDoc.length;
			CPISIOInterface.ISReplicateDoc_MT(index(1), (short) 2, 1, PATH, nThird, aDoc.length, hRemote, SMSJobsTest.doc(1, aDoc.length), SMSJobsTest.docData("a"), "3.5", m_strCabinet,
				false, null, m_strCabinet, (short) 1, CImageServer.JtsIsrvr, 1, "tif", "I");
			assertArrayEquals(aDoc, getRemoteDoc(1, nThird, aDoc.length));
			try
			{
				// Document 2 has no work file, so the call fails with -7000.
				CPISIOInterface.ISReplicateDoc(index(2), (short) 2, 1, PATH, 433, aDoc.length, ADDRESS, PORT2, SMSJobsTest.doc(2, aDoc.length), SMSJobsTest.docData("a"), "3.5", m_strCabinet);
				fail("replicated a document without its work file");
			}
			catch (JPISException e)
			{
				assertEquals(-7000, e.m_nError);
			}
		}
		finally
		{
			oWork.delete();
			oWorkMT.delete();
		}
	}

	@Test
	public void fetchesACabinetsAS3Credentials() throws Throwable
	{
		JPDBString oAccessKey = new JPDBString();
		JPDBString oSecretKey = new JPDBString();
		CPISAS3Credentials.GetCredentials(m_strCabinet, 1, oAccessKey, oSecretKey);
		assertEquals("AKEY", oAccessKey.value);
		assertEquals("SKEY", oSecretKey.value);
		try
		{
			// A cabinet with no as3 row must fail with some non-zero error.
			CPISAS3Credentials.GetCredentials("NoKeys" + m_strCabinet, 1, oAccessKey, oSecretKey);
			fail("found keys of a cabinet that has none");
		}
		catch (JPISException e)
		{
			assertTrue(e.m_nError != 0);
		}
	}

	// adds a document to volume 5 on site 1 and recovers site 1 and 2 into the catalogue
	private byte[] storeVolumeWithADocument() throws Throwable
	{
		CPISIOInterface.ISConnectToSMS(ADDRESS, PORT);
		CPISIOInterface.ISCreateVolume(volume("Invoices"), (short) 5, ADDRESS, PORT, "3.5");
		byte[] aDoc = SMSJobsTest.content(3000, 11);
		CPISIOInterface.ISAddDocFromBuffer((short) 5, (short) 1, 0, PATH, SMSJobsTest.doc(1, aDoc.length), SMSJobsTest.docData("first"), aDoc, 433, ADDRESS, PORT, "3.5");
		JPDBString oName = new JPDBString();
		CPISRecoveryTxn.RecoverSite(m_strCabinet, (short) 1, ADDRESS, PORT, oName);
		CPISRecoveryTxn.RecoverSite(m_strCabinet, (short) 2, ADDRESS, PORT2, oName);
		CPISRecoveryTxn.RecoverVolBlock(m_strCabinet, "SMS:VOL1\\blocks\\PN005000.001");
		return aDoc;
	}

	/**
	 * This flag is shared between replicate() and the final assertion of
	 * replicatesDocumentsThroughReplicationThreads.
	 */
	private static JPISBoolean	s_oError;

	private static boolean replicate(short sPort) throws Throwable
	{
		s_oError = new JPISBoolean();
		// The site id is sPort - PORT + 1, so PORT gives 1 and PORT + 2 gives 3.
		CPISReplication oThread = new CPISReplication(CImageServer.JtsIsrvr, (short) (sPort - PORT + 1), ADDRESS, sPort, s_oError);
		oThread.start();
		oThread.join();
		// The result is true only when the thread left the error flag unset and the newest entry
		// in the static docStatus list reports success.
		return !s_oError.getValue() && ((JPISDocRepStat) CPISReplication.docStatus.lastElement()).m_bDocStatus;
	}

	// the size that the catalogue gives for a document of site 1, asked to place it on site 2
	private int replicatedDocSize(int nVolumeId, int nDocIndex) throws Throwable
	{
		JPDBInteger oStat = new JPDBInteger();
		JPDBInteger oDocSize = new JPDBInteger();
		CImageServer.JtsIsrvr.NGOISReplicateDocument(m_strCabinet, (short) nVolumeId, nDocIndex, (short) 2, (short) 0, 0, (short) 0, new JPDBInteger(), new JPDBString(),
			new JPDBInteger(), oDocSize, new JPDBChar(), new JPDBString(), new JPDBShort(), new JPDBString(), new JPDBShort(), new JPDBChar(), new JPDBString(),
			new JPDBShort(), oStat, new JPDBInteger(), new JPDBShort());
		assertEquals(60040, oStat.value);
		return oDocSize.value;
	}

	private static byte[] getRemoteDoc(int nBlock, int nOffset, int nSize) throws Throwable
	{
		File oOut = File.createTempFile("got", ".bin");
		// Reads nSize bytes from site 2, starting 965 bytes after the entry offset, which is where
		// the document's content begins.
		CPISIOInterface.ISGetRemoteDocInFile(index(1), (short) 2, ADDRESS, PORT2, nBlock, PATH, nSize, nOffset + 965, oOut.getPath(), (short) 0, (short) 0, "3.5");
		return Files.readAllBytes(oOut.toPath());
	}

	private static JPISIsIndex index(int nDocIndex)
	{
		JPISIsIndex oIndex = new JPISIsIndex();
		oIndex.m_sVolumeId = 5;
		oIndex.m_nDocIndex = nDocIndex;
		return oIndex;
	}

	private static JPISRecoverSite site(short sId, short sPort, String strName)
	{
		JPISRecoverSite oSite = new JPISRecoverSite();
		oSite.m_sSiteId = sId;
		oSite.m_strSiteAddress = ADDRESS;
		oSite.m_sPortId = sPort;
		oSite.m_strSiteName = strName;
		return oSite;
	}
}
