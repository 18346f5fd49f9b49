/*
 * Concrete, unchanged subclass that lets the abstract menu fragment be instantiated.
 */
package com.prinera.slidemenu;

public class SlidingMenuListFragmentConcrete  extends SlidingMenuListFragment{
	
}
