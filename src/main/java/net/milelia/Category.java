/*
 * Enum-like type with exactly four fixed instances holding 0 to 3; the private constructor allows
 * no others, and toString prints the bare number, e.g. "2" for TWO.
 */
package net.milelia;

public class Category implements ThriftEnum {

	public static final Category ZERO = new Category(0);
	public static final Category ONE = new Category(1);
	public static final Category TWO = new Category(2);
	public static final Category THREE = new Category(3);
	
	private final int value;
		
	private Category(int value) {
		this.value = value;
	}

	/**
	 * @see net.milelia.ThriftEnum#getValue()
	 */
	@Override
	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}

}
