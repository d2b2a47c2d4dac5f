/*
 * Enum-like type with three fixed instances holding 1 to 3, so no instance holds 0; the private
 * constructor allows no others.
 */
package net.milelia;

public class Priority implements ThriftEnum {

	public static final Priority LOW = new Priority(1);
	public static final Priority MEDIUM = new Priority(2);
	public static final Priority HIGH = new Priority(3);
	
	private final int value;
	
	private Priority(int value) {
		this.value = value;
	}

	/**
	 * @see net.milelia.ThriftEnum#getValue()
	 */
	@Override
	public int getValue() {
		return this.value;
	}

}
