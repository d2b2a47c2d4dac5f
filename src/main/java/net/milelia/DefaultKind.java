/*
 * Enum-like type with one fixed instance, DEFAULT, holding 0; the private constructor allows no
 * others.
 */
package net.milelia;

public class DefaultKind implements ThriftEnum {

	public static final DefaultKind DEFAULT = new DefaultKind(0);
	
	private final int value;
		
	private DefaultKind(int value) {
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
