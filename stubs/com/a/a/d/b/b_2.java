// Stand-in for the obfuscated image loader's disk-cache strategy.
package com.a.a.d.b;

public enum b_2 {
	NONE
}
