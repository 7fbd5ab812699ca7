/*
 * Holds six named int constants with the values 1 through 6.
 */
package com.wellalia.zuipao.utils;

/**
 * 常量
 */
public class ConstantsUtil {

	public static final int ZUIPAO_NUM_ONE = 1 ;
	public static final int ZUIPAO_NUM_TWO = 2 ;
	public static final int ZUIPAO_NUM_THREE = 3 ;
	public static final int ZUIPAO_NUM_FOUR = 4 ;
	public static final int ZUIPAO_NUM_FIVE = 5 ;
	public static final int ZUIPAO_NUM_SIX = 6 ;


}
