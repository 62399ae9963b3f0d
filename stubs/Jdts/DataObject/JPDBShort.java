// Stand-in for the transaction server client's (Jdts) value holder of a short: only the member the library uses.
package Jdts.DataObject;

public class JPDBShort
{
	public short value;
}
