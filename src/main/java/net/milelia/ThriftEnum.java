/*
 * Marks the app's Thrift enums, adding nothing to TEnum's getValue contract.
 */
package net.milelia;

import org.apache.thrift.TEnum;

public interface ThriftEnum extends TEnum {
}
