/*
 * Runs the same cloud-storage job tests twice through JUnit's Parameterized runner: once with SMS
 * type 2 against an in-process S3Proxy bucket, and once with type 3 against a local HCPServer
 * backed by a temp directory. startServers points CImageServer.m_oIni at both endpoints and
 * creates the bucket and its HCP directory. It also writes a data file listing a good cabinet and
 * one whose secret is WRONG, then connects one shared JtsImgSrvr. Each test passes cabinet, type
 * and that server to a CPISIOInterface _MT job. It then reads the stored objects back through
 * stored(), which picks S3 or the file tree by type.
 */
package ISPack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISIsIndex;
import ISPack.ISUtil.JPISRecoverVolBlock;

import Jdts.Client.JtsImgSrvr;
import Jdts.DataObject.JPDBISDoc;
import Jdts.DataObject.JPDBShort;
import Jdts.DataObject.JPDBString;

import NSMS.SMSVolumeInfo;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;

import hcp.HCPServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

import org.apache.commons.io.IOUtils;
import org.gaul.s3proxy.junit.S3ProxyRule;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

// The S3 (SMSType 2) and HCP (SMSType 3) branches: against S3Proxy and the HCP stand-in server.
@RunWith(Parameterized.class)
public class CloudJobsTest
{
	/**
	 * Serves as the S3 bucket name, the HCP subdirectory name, and the label that listsTheLabels
	 * expects back.
	 */
	static final String	BUCKET = "vol1";

	/**
	 * Starts S3Proxy once for the whole class, with the same AKEY/SKEY pair that s3() and the
	 * credentials data file use.
	 */
	@ClassRule
	public static S3ProxyRule	m_oS3 = S3ProxyRule.builder().withCredentials("AKEY", "SKEY").build();
	/**
	 * Static, so both parameter runs share one HCP server, temp root and JtsImgSrvr; HCP objects
	 * land as plain files under m_oHCPRoot/BUCKET.
	 */
	static HCPServer			m_oHCP;
	static File					m_oHCPRoot;
	static JtsImgSrvr			m_oJts;

	@Parameterized.Parameter(0)
	public short				m_sType;
	/**
	 * Label path handed to the jobs as both volume paths; it decides where the blocks go.
	 */
	@Parameterized.Parameter(1)
	public String				m_strPath;
	/**
	 * Key prefix that stored() and the delete test prepend for S3; empty for HCP.
	 */
	@Parameterized.Parameter(2)
	public String				m_strFolder;
	/**
	 * Reset to CloudCab before every test; the wrong-key cases pass the literal WrongKeyCab
	 * instead.
	 */
	private String				m_strCabinet;

	/**
	 * For type 2, the header object CloudCab_blocks\PN005000.001_0 is fetched as key
	 * docs/CloudCab_blocks\PN005000.001_0. For type 3 it is the file
	 * vol1/CloudCab_blocks\PN005000.001_0 under the HCP root.
	 */
	@Parameterized.Parameters(name = "SMSType {0}")
	public static Collection<Object[]> types()
	{
		// S3 keys go under the label's folder (SMS:<bucket>:<folder>); HCP puts objects in the label's directory
		return Arrays.asList(new Object[][] { { (short) 2, "SMS:" + BUCKET + ":docs\\blocks", "docs/" }, { (short) 3, "SMS:" + BUCKET + "\\blocks", "" } });
	}

	@BeforeClass
	public static void startServers() throws Throwable
	{
		m_oHCPRoot = Files.createTempDirectory("hcp").toFile();
		m_oHCP = new HCPServer(m_oHCPRoot, "AKEY", "SKEY", 0);
		m_oHCP.start();
		// These properties must be in place before any job runs, because the jobs read their
		// endpoints from this shared ini.
		CImageServer.m_oIni.setProperty("AS3Endpoint", m_oS3.getUri().toString());
		CImageServer.m_oIni.setProperty("HCPNamespaceURL", m_oHCP.getUrl());
		// The bucket and the matching HCP directory are created up front, so the first volume
		// creation finds its label already present.
		s3().createBucket(BUCKET);
		new File(m_oHCPRoot, BUCKET).mkdirs();
		File oData = File.createTempFile("jts", ".txt");
		// Both cabinets use AKEY, but WrongKeyCab's secret is WRONG rather than SKEY; every
		// wrong-key case relies on that mismatch.
		Files.write(oData.toPath(), "as3|CloudCab|0|AKEY|SKEY\nas3|WrongKeyCab|0|AKEY|WRONG\n".getBytes());
		System.setProperty("jts.data", oData.getPath());
		m_oJts = new JtsImgSrvr(CImageServer.ISEncoding);
		m_oJts.NGOConnectToServer("127.0.0.1", (short) 2809, 0);
	}

	@AfterClass
	public static void stopServers()
	{
		// Only HCP is stopped here; the ClassRule shuts S3Proxy down.
		m_oHCP.stop();
	}

	@Before
	public void setUp()
	{
		m_strCabinet = "CloudCab";
		// CImageServer.oClientSite is static, so it is set again before each test rather than
		// relying on an earlier test's value.
		CImageServer.oClientSite.setClientSite((short) 1);
	}

	@Test
	public void createsAVolumeAndVolumeBlocksWithTheirRecoveryObjects() throws Throwable
	{
		// Object names read as PN plus the volume id in three hex digits, a three-digit block
		// number, then .001_ and an offset. Volume 5 block 0 is PN005000.001_0, and volume 10
		// gives PN00A000.
		CPISIOInterface.ISCreateVolume_MT(volume(), (short) 5, null, (short) 0, "3.5", m_strCabinet, m_sType, m_oJts);
		byte[] aHeader = stored("CloudCab_blocks\\PN005000.001_0");
		assertEquals(433, aHeader.length);
		assertEquals("Invoices", new String(aHeader, 146, 8));
		// Blocks 1 and 2 come from the remote and intermediate variants; each must leave its own
		// 433-byte header object, PN005001 and PN005002.
		CPISIOInterface.ISCreateRemoteVolBlock_MT((short) 5, (short) 1, volume(), null, (short) 0, 1, "3.5", false, null, m_strCabinet, m_sType, m_oJts);
		CPISIOInterface.ISCreateIntermediateVolBlock_MT((short) 5, (short) 1, volume(), null, (short) 0, 2, "3.5", m_strCabinet, m_sType, m_oJts);
		assertEquals(433, stored("CloudCab_blocks\\PN005001.001_0").length);
		assertEquals(433, stored("CloudCab_blocks\\PN005002.001_0").length);
		try
		{
			CPISIOInterface.ISCreateVolume_MT(volume(), (short) 6, null, (short) 0, "3.5", "WrongKeyCab", m_sType, m_oJts);
			fail("created a volume with a wrong key");
		}
		catch (JPISException e)
		{
			assertTrue(e.m_nError != 0);
		}
	}

	@Test
	public void addsADocumentAndGetsItBackIntoAFileAndAStream() throws Throwable
	{
		byte[] aDoc = SMSJobsTest.content(4000, 13);
		addDoc(7, aDoc);
		File oOut = File.createTempFile("got", ".bin");
		// The document was added at offset 433, right after the 433-byte header, and its content
		// starts 965 bytes later, at 1398. The same call is run with a file path and then with an
		// OutputStream.
		CPISIOInterface.ISGetRemoteDocInFile_MT(index(7), (short) 1, null, (short) 0, 0, m_strPath, aDoc.length, 433 + 965, oOut.getPath(), (short) 0, (short) 0, "3.5",
			m_strCabinet, m_sType, m_oJts, 1, "bin", "I");
		assertArrayEquals(aDoc, Files.readAllBytes(oOut.toPath()));
		ByteArrayOutputStream oStream = new ByteArrayOutputStream();
		CPISIOInterface.ISGetRemoteDocInFile_MT(index(7), (short) 1, null, (short) 0, 0, m_strPath, aDoc.length, 433 + 965, oStream, (short) 0, (short) 0, "3.5",
			m_strCabinet, m_sType, m_oJts, 1, "bin", "I");
		assertArrayEquals(aDoc, oStream.toByteArray());
		try
		{
			// Offset 999 holds no stored content, so the read must raise a JPISException with a
			// nonzero code.
			CPISIOInterface.ISGetRemoteDocInFile_MT(index(7), (short) 1, null, (short) 0, 0, m_strPath, aDoc.length, 999, oOut.getPath(), (short) 0, (short) 0, "3.5",
				m_strCabinet, m_sType, m_oJts, 1, "bin", "I");
			fail("got a document that isn't stored");
		}
		catch (JPISException e)
		{
			assertTrue(e.m_nError != 0);
		}
	}

	@Test
	public void getsATiffPageAndAPdfPage() throws Throwable
	{
		byte[] aTiff = PageJobsTest.tiff();
		addDoc(8, aTiff);
		ByteArrayOutputStream oBuf = new ByteArrayOutputStream();
		// Page 2 of the 10/20/30-pixel TIFF comes back alone as [20]; the overload taking 1 and 3
		// returns the whole range.
		CPISIOInterface.ISGetPage_MT(index(8), (short) 1, null, (short) 0, 0, m_strPath, aTiff.length, 433 + 965, 2, oBuf, (short) 0, (short) 0, "3.5", m_strCabinet, m_sType, m_oJts);
		assertEquals("[20]", PageJobsTest.widths(oBuf.toByteArray()));
		oBuf = new ByteArrayOutputStream();
		CPISIOInterface.ISGetPage_MT(index(8), (short) 1, null, (short) 0, 0, m_strPath, aTiff.length, 433 + 965, 1, 3, oBuf, (short) 0, (short) 0, "3.5", m_strCabinet, m_sType, m_oJts);
		assertEquals("[10, 20, 30]", PageJobsTest.widths(oBuf.toByteArray()));

		byte[] aPdf = PageJobsTest.pdf();
		addDoc(9, aPdf);
		oBuf = new ByteArrayOutputStream();
		// Page 1 of the two-page PDF is the 200-point one; page 3 lies past its end and must fail.
		CPISIOInterface.ISGetPdfPage_MT(index(9), (short) 1, null, (short) 0, 0, m_strPath, aPdf.length, 433 + 965, 1, oBuf, (short) 0, (short) 0, "3.5", m_strCabinet, m_sType, m_oJts);
		assertEquals("[200.0]", PageJobsTest.pdfWidths(oBuf.toByteArray()));
		try
		{
			CPISIOInterface.ISGetPdfPage_MT(index(9), (short) 1, null, (short) 0, 0, m_strPath, aPdf.length, 433 + 965, 3, new ByteArrayOutputStream(), (short) 0, (short) 0, "3.5", m_strCabinet, m_sType, m_oJts);
			fail("got a page past the end");
		}
		catch (JPISException e)
		{
			assertTrue(e.m_nError != 0);
		}
	}

	@Test
	public void listsTheLabels() throws Throwable
	{
		// A raw Vector that the job fills with SMSVolumeInfo entries; the first entry's label must
		// be the bucket.
		Vector oLabels = new Vector();
		CPISIOInterface.ISGetSMSLabels_MT((short) 1, null, (short) 0, new JPDBShort(), oLabels, m_strCabinet, m_sType, m_oJts);
		assertEquals(BUCKET, ((SMSVolumeInfo) oLabels.elementAt(0)).label);
		try
		{
			CPISIOInterface.ISGetSMSLabels_MT((short) 1, null, (short) 0, new JPDBShort(), new Vector(), "WrongKeyCab", m_sType, m_oJts);
			fail("listed the labels with a wrong key");
		}
		catch (JPISException e)
		{
			assertTrue(e.m_nError != 0);
		}
	}

	@Test
	public void changesAVolumeBlocksHeaderOnS3() throws Throwable
	{
		// Skips the HCP run, so it shows as skipped rather than failed.
		Assume.assumeTrue(m_sType == 2);
		CPISIOInterface.ISCreateVolume_MT(volume(), (short) 10, null, (short) 0, "3.5", m_strCabinet, m_sType, m_oJts);
		// Rename, block-size change and replicate-type change each rewrite volume 10's header
		// object PN00A000.001_0.
		CPISIOInterface.ISRenameVolume_MT((short) 10, 0, (short) 1, m_strPath, null, (short) 0, "Renamed", null, "3.5", m_strCabinet, m_sType, m_oJts);
		CPISIOInterface.ISChangeVolBlockSize_MT((short) 10, 0, (short) 1, m_strPath, null, (short) 0, (short) 250, null, "3.5", m_strCabinet, m_sType, m_oJts);
		CPISIOInterface.ISChangeReplicateType_MT((short) 10, 0, (short) 1, m_strPath, null, (short) 0, 'R', null, "3.5", m_strCabinet, m_sType, m_oJts);
		byte[] aHeader = stored("CloudCab_blocks\\PN00A000.001_0");
		assertEquals("Renamed", new String(aHeader, 146, 7));
		// The block size is little-endian at bytes 286–287: 250 is stored as 0xFA then 0x00. Byte
		// 288 holds the replicate type, which starts as 'N' on a new volume.
		assertEquals(250, (aHeader[286] & 0xFF) | (aHeader[287] & 0xFF) << 8);
		assertEquals('R', aHeader[288]);
		try
		{
			// Volume 11 was never created here, so renaming it must fail.
			CPISIOInterface.ISRenameVolume_MT((short) 11, 0, (short) 1, m_strPath, null, (short) 0, "Renamed", null, "3.5", m_strCabinet, m_sType, m_oJts);
			fail("renamed a volume that isn't there");
		}
		catch (JPISException e)
		{
			assertTrue(e.m_nError != 0);
		}
	}

	@Test
	public void deletesAVolumeBlockOnS3() throws Throwable
	{
		Assume.assumeTrue(m_sType == 2);
		addDoc(12, SMSJobsTest.content(100, 3));
		CPISIOInterface.ISDeleteVolBlock_MT((short) 12, (short) 1, 0, m_strPath, null, (short) 0, (short) 0, (short) 0, "3.5", m_strCabinet, m_sType, m_oJts, new JPDBISDoc[0]);
		// A prefix listing with zero results shows that every object of volume 12 block 0 is gone,
		// both the header and the document content.
		assertEquals(0, s3().listObjects(BUCKET, m_strFolder + "CloudCab_blocks\\PN00C000.001_").getObjectSummaries().size());
		try
		{
			CPISIOInterface.ISDeleteVolBlock_MT((short) 12, (short) 1, 0, m_strPath, null, (short) 0, (short) 0, (short) 0, "3.5", "WrongKeyCab", m_sType, m_oJts, new JPDBISDoc[0]);
			fail("deleted a volume block with a wrong key");
		}
		catch (JPISException e)
		{
			assertTrue(e.m_nError != 0);
		}
	}

	@Test
	public void compactsAVolumeBlockByDroppingTheListedDocuments() throws Throwable
	{
		byte[] aDoc = SMSJobsTest.content(300, 7);
		addDoc(13, aDoc);
		JPDBISDoc oDropped = new JPDBISDoc();
		// Marks the document addDoc placed at offset 433 as the one to drop.
		oDropped.m_nVolBlockOffset = 433;
		CPISIOInterface.ISCompactVolumeBlock_MT((short) 13, (short) 1, 0, m_strPath, new JPDBISDoc[] { oDropped }, null, new JPDBString(), new JPDBString(), new JPDBString(),
			(short) 965, (short) 433, (short) 0, (short) 0, "3.5", m_strCabinet, m_sType, m_oJts, new JPDBISDoc[0]);
		try
		{
			// Both a missing S3 key and a missing HCP file make stored() throw, which is why a
			// plain Exception is caught here.
			stored("CloudCab_blocks\\PN00D000.001_" + (433 + 965));
			fail("the dropped document is still stored");
		}
		catch (Exception e)
		{
			// gone, as it should be
		}
		try
		{
			CPISIOInterface.ISCompactVolumeBlock_MT((short) 13, (short) 1, 0, m_strPath, new JPDBISDoc[] { oDropped }, null, new JPDBString(), new JPDBString(), new JPDBString(),
				(short) 965, (short) 433, (short) 0, (short) 0, "3.5", "WrongKeyCab", m_sType, m_oJts, new JPDBISDoc[0]);
			fail("compacted with a wrong key");
		}
		catch (JPISException e)
		{
			assertTrue(e.m_nError != 0);
		}
	}

	// adds aDoc as document nVolumeId of volume nVolumeId (a volume a document, so that the cases don't meet)
	private void addDoc(int nVolumeId, byte[] aDoc) throws Throwable
	{
		File oIn = File.createTempFile("doc", ".bin");
		Files.write(oIn.toPath(), aDoc);
		CPISIOInterface.ISAddDoc_MT((short) nVolumeId, (short) 1, 0, m_strPath, SMSJobsTest.doc(nVolumeId, aDoc.length), SMSJobsTest.docData("cloud"), oIn.getPath(), 433,
			null, (short) 0, "3.5", m_strCabinet, m_sType, m_oJts, nVolumeId, "bin", "I");
	}

	/**
	 * Takes SMSSite's Invoices volume and points both its default and block path at this run's
	 * label path, so the job writes to S3 or HCP.
	 */
	private JPISRecoverVolBlock volume()
	{
		JPISRecoverVolBlock oVolume = SMSSite.volume("Invoices");
		oVolume.m_strDefVolumePath = m_strPath;
		oVolume.m_strVolBlockPath = m_strPath;
		return oVolume;
	}

	/**
	 * Uses nVolumeId as both volume id and document index, matching what addDoc stored through
	 * SMSJobsTest.doc(nVolumeId, ...).
	 */
	private static JPISIsIndex index(int nVolumeId)
	{
		JPISIsIndex oIndex = new JPISIsIndex();
		oIndex.m_sVolumeId = (short) nVolumeId;
		oIndex.m_nDocIndex = nVolumeId;
		return oIndex;
	}

	/**
	 * S3 objects are keyed by folder plus name; HCP objects are files under root/BUCKET; a missing
	 * one throws.
	 */
	private byte[] stored(String strName) throws Exception
	{
		if (m_sType == 2)
		{
			return IOUtils.toByteArray(s3().getObject(BUCKET, m_strFolder + strName).getObjectContent());
		}
		return Files.readAllBytes(new File(m_oHCPRoot, BUCKET + "/" + strName).toPath());
	}

	/**
	 * Builds a fresh client on each call. Path-style access keeps the bucket in the URL path of
	 * the S3Proxy endpoint; the region is only required by the endpoint configuration.
	 */
	private static AmazonS3 s3()
	{
		return AmazonS3ClientBuilder.standard()
			.withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials("AKEY", "SKEY")))
			.withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(m_oS3.getUri().toString(), "us-east-1"))
			.withPathStyleAccessEnabled(true)
			.build();
	}
}
