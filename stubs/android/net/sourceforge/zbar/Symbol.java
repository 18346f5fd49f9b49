/*
 * Stand-in for the ZBar Android library (net.sourceforge.zbar): one decoded symbol.
 */
package net.sourceforge.zbar;

public class Symbol {

	private String data;

	Symbol(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
