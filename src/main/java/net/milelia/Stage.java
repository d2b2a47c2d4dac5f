/*
 * Enum-like type with three fixed instances holding 0, 1 and 2; the private constructor allows no
 * others.
 */
package net.milelia;

public class Stage implements ThriftEnum {
	
	public static final Stage	ZERO	= new Stage(0);
	public static final Stage	ONE	= new Stage(1);
	public static final Stage	TWO	= new Stage(2);
	private final int value;
	
	private Stage(int value) {
		this.value = value;
	}
	
	/**
	 * @see net.milelia.ThriftEnum#getValue()
	 */
	@Override
	public int getValue() {
		return value;
	}	
}
