// Stand-in for Newgen's imaging library (niplj): the TIFF page calls the library makes, on local files,
// through the JDK's ImageIO TIFF support. Pages count from 1. IllegalAccessException is declared because
// the callers catch it; it is never thrown.
package com.newgen.niplj.fileformat;

import com.newgen.niplj.generic.NGIMException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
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

public final class Tif6
{
	private Tif6()
	{
	}

	// Writes page PageNo (from 1) of the TIFF file SrcFile to Out as a single-page TIFF.
	public static void retrieveTif6Page(String SrcFile, int PageNo, OutputStream Out)
			throws NGIMException, IOException, IllegalAccessException
	{
		writePages(readPages(SrcFile, PageNo, PageNo), Out);
	}

	// Appends every page of the TIFF file SrcFile to the TIFF file DestFile, which is made where missing.
	public static void appendTif6IntoTif6(String SrcFile, String DestFile)
			throws NGIMException, IOException, IllegalAccessException
	{
		List<IIOImage> lPages = new ArrayList<IIOImage>();
		if (new File(DestFile).exists())
		{
			lPages.addAll(readPages(DestFile, 1, -1));
		}
		lPages.addAll(readPages(SrcFile, 1, -1));
		FileOutputStream oOut = new FileOutputStream(DestFile);
		try
		{
			writePages(lPages, oOut);
		}
		finally
		{
			oOut.close();
		}
	}

	// Pages nFirst..nLast (from 1) of a TIFF file; nLast -1 means to the last page.
	private static List<IIOImage> readPages(String strFile, int nFirst, int nLast) throws NGIMException, IOException
	{
		File oFile = new File(strFile);
		if (!oFile.isFile())
		{
			throw new FileNotFoundException(strFile + " (no such file)");
		}
		ImageReader oReader = ImageIO.getImageReadersByFormatName("tiff").next();
		ImageInputStream oIn = ImageIO.createImageInputStream(oFile);
		try
		{
			if (!oReader.getOriginatingProvider().canDecodeInput(oIn))
			{
				throw new NGIMException(strFile + " is not a TIFF file");
			}
			oReader.setInput(oIn);
			int nPages = oReader.getNumImages(true);
			if (nLast == -1)
			{
				nLast = nPages;
			}
			if (nFirst < 1 || nFirst > nLast || nLast > nPages)
			{
				throw new NGIMException("Page " + (nFirst == nLast ? "" + nFirst : nFirst + " to " + nLast)
						+ " is not in " + strFile + ", which has " + nPages + " page(s)");
			}
			List<IIOImage> lPages = new ArrayList<IIOImage>();
			for (int i = nFirst; i <= nLast; i++)
			{
				lPages.add(oReader.readAll(i - 1, null));
			}
			return lPages;
		}
		finally
		{
			oReader.dispose();
			oIn.close();
		}
	}

	// Writes the pages as one TIFF, each with its own metadata (size, resolution, compression).
	private static void writePages(List<IIOImage> lPages, OutputStream Out) throws IOException
	{
		ImageWriter oWriter = ImageIO.getImageWritersByFormatName("tiff").next();
		ImageOutputStream oOut = ImageIO.createImageOutputStream(Out);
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
}
