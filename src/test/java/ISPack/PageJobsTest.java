/*
 * Exercises the page-extraction jobs on the SMS site that SMSSite provides. Each test stores one
 * document as volume 5, index 1, then fetches single TIFF pages, a TIFF page range, or a PDF page
 * into a buffer and compares page widths. tiff() and pdf() build documents of known widths, and
 * widths() and pdfWidths() turn results into strings such as "[20, 30]". CloudJobsTest reuses all
 * four helpers. Requests past the last page must fail with error 30.
 */
package ISPack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISIsIndex;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;

// The page jobs on SMS: TIFF pages, one or a range, and a PDF page.
public class PageJobsTest extends SMSSite
{
	/**
	 * Page n of the generated TIFF is WIDTHS[n-1] pixels wide and 5 high, so a page's width
	 * identifies which page came back.
	 */
	static final int[]	WIDTHS = { 10, 20, 30 };

	@Test
	public void getsTiffPagesOneOrARange() throws Throwable
	{
		byte[] aTiff = tiff();
		storeDocument(aTiff);
		ByteArrayOutputStream oBuf = new ByteArrayOutputStream();
		// Content sits at 433 + 965 because storeDocument adds at 433. Page 2 yields [20] here,
		// page 3 yields [30], and the range 2–3 yields [20, 30].
		CPISIOInterface.ISGetPage(index(), (short) 1, ADDRESS, PORT, 0, PATH, aTiff.length, 433 + 965, 2, oBuf, (short) 0, (short) 0, "3.5");
		assertEquals("[20]", widths(oBuf.toByteArray()));

		oBuf = new ByteArrayOutputStream();
		CPISIOInterface.ISGetPage_MT(index(), (short) 1, ADDRESS, PORT, 0, PATH, aTiff.length, 433 + 965, 3, oBuf, (short) 0, (short) 0, "3.5");
		assertEquals("[30]", widths(oBuf.toByteArray()));
		oBuf = new ByteArrayOutputStream();
		CPISIOInterface.ISGetPage_MT(index(), (short) 1, ADDRESS, PORT, 0, PATH, aTiff.length, 433 + 965, 2, 3, oBuf, (short) 0, (short) 0, "3.5");
		assertEquals("[20, 30]", widths(oBuf.toByteArray()));
		try
		{
			// The TIFF has three pages, so page 4 is past the end.
			CPISIOInterface.ISGetPage_MT(index(), (short) 1, ADDRESS, PORT, 0, PATH, aTiff.length, 433 + 965, 4, new ByteArrayOutputStream(), (short) 0, (short) 0, "3.5");
			fail("got a page past the end");
		}
		catch (JPISException e)
		{
			assertEquals(30, e.m_nError);
		}
	}

	@Test
	public void getsAPdfPage() throws Throwable
	{
		byte[] aPdf = pdf();
		storeDocument(aPdf);
		ByteArrayOutputStream oBuf = new ByteArrayOutputStream();
		// Page 2 is the 300-point page, so the one-page result reads [300.0].
		CPISIOInterface.ISGetPdfPage_MT(index(), (short) 1, ADDRESS, PORT, 0, PATH, aPdf.length, 433 + 965, 2, oBuf, (short) 0, (short) 0, "3.5");
		assertEquals("[300.0]", pdfWidths(oBuf.toByteArray()));
		try
		{
			CPISIOInterface.ISGetPdfPage_MT(index(), (short) 1, ADDRESS, PORT, 0, PATH, aPdf.length, 433 + 965, 3, new ByteArrayOutputStream(), (short) 0, (short) 0, "3.5");
			fail("got a page past the end");
		}
		catch (JPISException e)
		{
			assertEquals(30, e.m_nError);
		}
	}

	private void storeDocument(byte[] aDoc) throws Throwable
	{
		// Connects, creates volume 5 named Pages, and adds the bytes from a buffer at offset 433.
		// Every test calls it before reading.
		CPISIOInterface.ISConnectToSMS(ADDRESS, PORT);
		CPISIOInterface.ISCreateVolume(volume("Pages"), (short) 5, ADDRESS, PORT, "3.5");
		CPISIOInterface.ISAddDocFromBuffer((short) 5, (short) 1, 0, PATH, SMSJobsTest.doc(1, aDoc.length), SMSJobsTest.docData("pages"), aDoc, 433, ADDRESS, PORT, "3.5");
	}

	static JPISIsIndex index()
	{
		JPISIsIndex oIndex = new JPISIsIndex();
		oIndex.m_sVolumeId = 5;
		oIndex.m_nDocIndex = 1;
		return oIndex;
	}

	// a three-page TIFF whose pages are WIDTHS wide
	static byte[] tiff() throws Exception
	{
		ByteArrayOutputStream oOut = new ByteArrayOutputStream();
		// Needs a registered TIFF ImageWriter. The write-sequence calls put one image per entry of
		// WIDTHS into a single multi-page file.
		ImageWriter oWriter = ImageIO.getImageWritersByFormatName("tiff").next();
		try (ImageOutputStream oStream = ImageIO.createImageOutputStream(oOut))
		{
			oWriter.setOutput(oStream);
			oWriter.prepareWriteSequence(null);
			for (int nWidth : WIDTHS)
			{
				oWriter.writeToSequence(new IIOImage(new BufferedImage(nWidth, 5, BufferedImage.TYPE_BYTE_BINARY), null, null), null);
			}
			oWriter.endWriteSequence();
		}
		return oOut.toByteArray();
	}

	static String widths(byte[] aTiff) throws Exception
	{
		// getNumImages(true) lets the reader scan the whole stream, so every page is counted: the
		// full TIFF gives [10, 20, 30].
		ImageReader oReader = ImageIO.getImageReadersByFormatName("tiff").next();
		oReader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(aTiff)));
		int[] aWidths = new int[oReader.getNumImages(true)];
		for (int i = 0; i < aWidths.length; i++)
		{
			aWidths[i] = oReader.getWidth(i);
		}
		return java.util.Arrays.toString(aWidths);
	}

	// a two-page PDF whose pages are 200 and 300 points wide
	static byte[] pdf() throws Exception
	{
		try (PDDocument oDoc = new PDDocument())
		{
			// PDRectangle takes width then height in points, so the pages are 200 and 300 wide and
			// both 100 high.
			oDoc.addPage(new PDPage(new PDRectangle(200, 100)));
			oDoc.addPage(new PDPage(new PDRectangle(300, 100)));
			ByteArrayOutputStream oOut = new ByteArrayOutputStream();
			oDoc.save(oOut);
			return oOut.toByteArray();
		}
	}

	static String pdfWidths(byte[] aPdf) throws Exception
	{
		try (PDDocument oDoc = Loader.loadPDF(aPdf))
		{
			float[] aWidths = new float[oDoc.getNumberOfPages()];
			for (int i = 0; i < aWidths.length; i++)
			{
				// Widths come from each page's media box and print as floats, for example [200.0].
				aWidths[i] = oDoc.getPage(i).getMediaBox().getWidth();
			}
			return java.util.Arrays.toString(aWidths);
		}
	}
}
