/*
 * Plain holder for one list row: two drawable resource ids and a name, set once by the constructor
 * and read by the adapter.
 */
package com.example.speeddetector;

/**
 * One row of the speed limits list: the flag drawable, the country name and the speed-sign
 * drawable.
 */
public class ConstructorLimits {

	public int flag;
	public String name;
	public int sign;

	public ConstructorLimits(int flag, String name, int sign) {
		this.flag = flag;
		this.name = name;
		this.sign = sign;
	}
}
