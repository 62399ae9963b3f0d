// Stand-in for the transaction server client's (Jdts) value holder of a char: only the member the library uses.
package Jdts.DataObject;

public class JPDBChar
{
	public char value;
}
