// Stand-in for Newgen's imaging library (niplj): the PDF page call the library makes, on a local file,
// through PDFBox. Pages count from 1. IllegalAccessException is declared because the callers catch it;
// it is never thrown.
package com.newgen.niplj.codec.jbig2;

import com.newgen.niplj.generic.NGIMException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

public final class PdfUtils
{
	private PdfUtils()
	{
	}

	// Writes Count pages from page PageNo (from 1) of the PDF held in SrcFile at Offset, Size bytes long,
	// to Out as one PDF. The callers pass offset 0, the file's length and a count of 1.
	public static void RetrieveISPagePDF(String SrcFile, int Offset, int Size, int PageNo, OutputStream Out, int Count)
			throws NGIMException, IOException, IllegalAccessException
	{
		File oFile = new File(SrcFile);
		if (!oFile.isFile())
		{
			throw new FileNotFoundException(SrcFile + " (no such file)");
		}
		byte[] aDoc = new byte[Size];
		RandomAccessFile oIn = new RandomAccessFile(oFile, "r");
		try
		{
			oIn.seek(Offset);
			oIn.readFully(aDoc);
		}
		finally
		{
			oIn.close();
		}
		int nLast = PageNo + Math.max(Count, 1) - 1;
		PDDocument oSrc;
		try
		{
			oSrc = Loader.loadPDF(aDoc);
		}
		catch (IOException e)
		{
			throw new NGIMException(SrcFile + " is not a PDF file: " + e.getMessage(), e);
		}
		try
		{
			int nPages = oSrc.getNumberOfPages();
			if (PageNo < 1 || nLast > nPages)
			{
				throw new NGIMException("Page " + (PageNo == nLast ? "" + PageNo : PageNo + " to " + nLast)
						+ " is not in " + SrcFile + ", which has " + nPages + " page(s)");
			}
			PDDocument oDest = new PDDocument();
			try
			{
				for (int i = PageNo; i <= nLast; i++)
				{
					oDest.importPage(oSrc.getPage(i - 1));
				}
				oDest.save(Out);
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
}
