// Stand-in for Newgen's imaging library (niplj): the exception its page calls throw, as the library catches it.
package com.newgen.niplj.generic;

public class NGIMException extends Exception
{
	private static final long serialVersionUID = 1L;

	public NGIMException(String strMessage)
	{
		super(strMessage);
	}

	public NGIMException(String strMessage, Throwable oCause)
	{
		super(strMessage, oCause);
	}
}
