package ISPack.ISUtil;

//==============================================================================
//	Implement class :	JPISBoolean
//
//	Description : implements wrapper class for boolean data type
//==============================================================================
public class JPISBoolean
{
	/**
	 * A mutable holder, so a method can hand a boolean back through a parameter. The field is
	 * package-private.
	 */
	boolean value;
	
	public JPISBoolean()
	{
		value = false;  //initialize primitive 
	}
	public JPISBoolean(boolean newValue)
	{
		value = newValue;
	}
	public void setValue(boolean newValue)
	{
		value = newValue;
	}
	public boolean getValue()
	{
		return value;
	}
}
