/*
 * Gives the abstract menu list fragment a concrete class that Fragment.instantiate can create.
 */
package com.prinera.medline.slidemenu;

public class SlidingMenuListFragmentConcrete extends SlidingMenuListFragment {
	
}
