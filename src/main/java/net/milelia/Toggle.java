/*
 * Enum-like type with two fixed instances, ON holding 1 and OFF holding 2, so no instance holds 0.
 */
package net.milelia;

public class Toggle implements ThriftEnum {

	public static final Toggle ON = new Toggle(1);
	public static final Toggle OFF = new Toggle(2);
	
	private final int value;
	
	private Toggle(int value) {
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
