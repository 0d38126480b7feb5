/*
 * Keeps only the application context of whatever context it is given, for subclasses to use.
 */
package br.com.selnoro.alelocar.util;

import android.content.Context;

class BaseManager
{

	private final Context context;

	protected BaseManager(final Context context)
	{
		this.context = context.getApplicationContext();
	}

	public final Context getContext()
	{
		return context;
	}
}
