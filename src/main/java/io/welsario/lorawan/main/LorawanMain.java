/*
 * Entry point that only prints a fixed start banner and exits.
 */
package io.welsario.lorawan.main;

public class LorawanMain {
	
	public static void main(String args[]) {
		System.out.println("Main started v6.000");
	}

}
