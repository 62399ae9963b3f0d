// Stand-in for the transaction server client's (Jdts) value holder of a String: only the member the library uses.
package Jdts.DataObject;

public class JPDBString
{
	public String value;
}
