/*
 * Passes flow error codes through unchanged, so a timeout's -2 reaches the game as -2.
 */
package com.welvaren.tempaccount.util;

/**
 * onFailed 交给游戏的错误码。没有公开的错误码表，流程的错误码原样传出。
 */
public class ResultCodeMapper {

	public static int toResultCode(int code) {
		return code;
	}
}
