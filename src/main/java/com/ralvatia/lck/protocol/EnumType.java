/*
 * Defines the password-setting origin enum and the integer on/off flag values 1 and 0.
 */
package com.ralvatia.lck.protocol;

/**
 * 类型定义类
 */

public class EnumType {


	public static enum SET_PWD_FROM {
		FROME_NORAML, // 一开始的设置
	    FROM_SETTING,
	    FROM_INNER_RESET, 	//从内部重置密码
		FROM_OUT_RESET,}
	
	public static class Flags {
		public static int FLAG_ON = 1;
		public static int FLAG_OFF = 0;
	}


}
