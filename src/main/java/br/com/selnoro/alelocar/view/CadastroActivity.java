/*
 * Sign-up screen that shows a web page in a WebView under a green-tinted action bar title. The URL
 * comes from the system property alelocar.signup, with a default used when it is absent. The
 * menu's OK item sets result code 1001, and the home item closes the screen.
 */
package br.com.selnoro.alelocar.view;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.view.callback.CadastroCallback;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;

public class CadastroActivity extends ActionBarActivity 
    implements VolleyCallback, View.OnClickListener, CadastroCallback {
	
	/**
	 * Cria a Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cadastro);
		
		setFragmentTitle();		
		WebView browser = (WebView) findViewById(R.id.webview);
		
		browser.loadUrl(System.getProperty("alelocar.signup", "https://signup.example/"));
		browser.getSettings().setJavaScriptEnabled(true);		
	}
	
	/**
	 * Define o titulo da Activity
	 */
	private void setFragmentTitle() {
		// Wraps the title in a font tag so that Html.fromHtml renders it in that color.
		getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#2E8F7C\">"
				+ getTitle() + "</font>"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.cadastro, menu);
		return true;
	}
	
	/**
	 * Chamado quando um item do menu e selecionado
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result = true;
		
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.action_ok:
				// Only sets the result code; the activity stays open until the user closes it.
				setResult(1001);
				break;
			case android.R.id.home:
				finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public void cadastroCallback(String retorno, int flag) {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void retornoVolleyCallback(String tag, String retorno) {
	}

	@Override
	public void erroVolleyCallback(String erro, String tag) {
	}
}
