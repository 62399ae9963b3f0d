// Stand-in for the transaction server client's (Jdts) value holder of an int; errorMsg carries the
// message of a non-zero status: only the members the library uses.
package Jdts.DataObject;

public class JPDBInteger
{
	public int value;
	public String errorMsg;
}
