/*
 * Keeps app values in one private preferences file: login state and name, whether the walkthrough
 * was seen, a token, and timer values under keys the caller gives. The constructor makes one
 * editor that every setter shares, and each setter commits synchronously before returning.
 */
package br.com.selnoro.alelocar.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SharedPreferencesApp {

	private Context context;

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	public SharedPreferencesApp(Context context) {
		this.context = context;
		this.sharedPreferences = context.getSharedPreferences("br.com.selnoro.alelocar", Context.MODE_PRIVATE);
		this.editor = this.sharedPreferences.edit();
	}

	public boolean isLogado()
	{
		return this.sharedPreferences.getBoolean("logado", false);
	}

	public void setLogado(boolean logado)
	{
		this.editor.putBoolean("logado", logado);
		this.editor.commit();
	}

	public void setLogin(String login) {
		this.editor.putString("login", login);
		this.editor.commit();
	}
	public String getLogin() {
		return sharedPreferences.getString("login", null);
	}

	/**
	 * preferencia utilizada para saber se o cronometro foi iniciado
	 */
	public void setIsTempoCronometroIniciado(boolean isTempoCronometroIniciado) {
		this.editor.putBoolean("tempoIniciado", isTempoCronometroIniciado);
		this.editor.commit();
	}

	/**
	 * Resets only the logged-in flag and replaces the session's gateway map. Login, token,
	 * walkthrough and timer values stay stored.
	 */
	public void clear()
	{
		setLogado(false);
		AppSession.sessionGatewayMethods = new HashMap<>();
	}

	/**
	 * Countdown and count-up values share one store keyed only by the caller's name, so the same
	 * key used for both overwrites the other. Keys that were never set read back as 0.
	 */
	public void setTempoCronometroRegressivo(String keyLocationName, long valor) {
		this.editor.putLong(keyLocationName, valor);
		this.editor.commit();
	}

	public long getTempoCronometroProgressivo(String keyLocationName) {
		return this.sharedPreferences.getLong(keyLocationName, 0);
	}

	public void setTempoCronometroProgressivo(String keyLocationName, long valor) {
		this.editor.putLong(keyLocationName, valor);
		this.editor.commit();
	}

	public void setWalkthroughVisualized() {
		this.editor.putBoolean("walkthrough", true);
		this.editor.commit();
	}

	public boolean wasWalkthroughVisualized() {
		return sharedPreferences.getBoolean("walkthrough", false);
	}

	public void setTokenFireBase(String tokenFireBase) {
		this.editor.putString("fbs_token", tokenFireBase);
		this.editor.commit();
	}

	/**
	 * Returns an empty string when nothing is stored, whereas getLogin returns null.
	 */
	public String getTokenFirebase() {
		return this.sharedPreferences.getString("fbs_token", "");
	}
}
