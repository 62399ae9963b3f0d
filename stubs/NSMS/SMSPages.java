// Stand-in for the SMS server's page cutting, used by CSMSRqstr's FetchPage, FetchPageRange and FetchPdfPage:
// TIFF pages through the JDK's ImageIO TIFF support, PDF pages through PDFBox. doc holds the document's
// contents (the bytes at m_nOffset, m_nSize long). Pages count from 1. A page that isn't there throws.
package NSMS;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

final class SMSPages
{
	private SMSPages()
	{
	}

	// Writes pages first..last (from 1) of the TIFF document to out as one TIFF, single-page when first == last.
	static void tiffPages(byte[] doc, int first, int last, OutputStream out) throws IOException
	{
		List<IIOImage> lPages = new ArrayList<IIOImage>();
		ImageReader oReader = ImageIO.getImageReadersByFormatName("tiff").next();
		ImageInputStream oIn = ImageIO.createImageInputStream(new ByteArrayInputStream(doc));
		try
		{
			if (!oReader.getOriginatingProvider().canDecodeInput(oIn))
			{
				throw new IOException("The document is not a TIFF");
			}
			oReader.setInput(oIn);
			int nPages = oReader.getNumImages(true);
			checkPages(first, last, nPages);
			for (int i = first; i <= last; i++)
			{
				lPages.add(oReader.readAll(i - 1, null));
			}
		}
		finally
		{
			oReader.dispose();
			oIn.close();
		}
		ImageWriter oWriter = ImageIO.getImageWritersByFormatName("tiff").next();
		ImageOutputStream oOut = ImageIO.createImageOutputStream(out);
		try
		{
			oWriter.setOutput(oOut);
			oWriter.prepareWriteSequence(null);
			for (IIOImage oPage : lPages)
			{
				oWriter.writeToSequence(oPage, null);
			}
			oWriter.endWriteSequence();
		}
		finally
		{
			oWriter.dispose();
			oOut.close();
		}
	}

	// Writes page (from 1) of the PDF document to out as a one-page PDF.
	static void pdfPage(byte[] doc, int page, OutputStream out) throws IOException
	{
		PDDocument oSrc;
		try
		{
			oSrc = Loader.loadPDF(doc);
		}
		catch (IOException e)
		{
			throw new IOException("The document is not a PDF: " + e.getMessage(), e);
		}
		try
		{
			checkPages(page, page, oSrc.getNumberOfPages());
			PDDocument oDest = new PDDocument();
			try
			{
				oDest.importPage(oSrc.getPage(page - 1));
				oDest.save(out);
			}
			finally
			{
				oDest.close();
			}
		}
		finally
		{
			oSrc.close();
		}
	}

	private static void checkPages(int first, int last, int nPages) throws IOException
	{
		if (first < 1 || first > last || last > nPages)
		{
			throw new IOException("Page " + (first == last ? "" + first : first + " to " + last)
					+ " is not in the document, which has " + nPages + " page(s)");
		}
	}
}
