/*
 * Declares the contract for showing platform Fragments by class rather than by instance, with an
 * optional tag, argument Bundle and back-stack flag, plus lookups for the fragment now shown and a
 * layout value. Each add, replace and remove method returns an int whose meaning is left to
 * implementations.
 */
package br.com.selnoro.alelocar.view.fragment.base;

import android.app.Fragment;
import android.os.Bundle;

public interface IFragment {
	public int replace(Class<? extends Fragment> fragment);

	public int replace(Class<? extends Fragment> fragment, String tag);

	public int replace(Class<? extends Fragment> fragment, Bundle args, boolean backStack);

	public int replace(Class<? extends Fragment> fragment, String tag, Bundle args);

	public int replace(Class<? extends Fragment> fragment, String tag, Bundle args, boolean backStack);

	public int replace(Class<? extends Fragment> fragment, String tag, boolean backStack);

	public int add(Class<? extends Fragment> fragment);

	public int add(Class<? extends Fragment> fragment, String tag);

	public int add(Class<? extends Fragment> fragment, Bundle args, boolean backStack);

	public int add(Class<? extends Fragment> fragment, String tag, Bundle args);

	public int add(Class<? extends Fragment> fragment, String tag, Bundle args, boolean backStack);

	public int add(Class<? extends Fragment> fragment, String tag, boolean backStack);

	/**
	 * Unlike add and replace, removal takes an existing fragment instance, not a class.
	 */
	public int remove(Fragment fragment);

	public Fragment getCurrentFragment();

	public int getLayout();
}
