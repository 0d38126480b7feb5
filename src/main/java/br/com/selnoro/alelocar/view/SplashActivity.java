/*
 * Decides between going straight to HomeActivity and showing a three-page walkthrough, based on a
 * flag kept in the app's shared preferences. The pages come from three parallel arrays read at the
 * same index. The pager and the button stay in step: a page change updates the button's label. The
 * button moves one page forward, or on the last page saves the flag and opens the home screen.
 */
package br.com.selnoro.alelocar.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.view.fragment.WalkthroughFragment;

/**
 * Launcher. On the first run it shows the walkthrough pages; the last page's button marks the
 * walkthrough as seen and opens HomeActivity. Later starts open HomeActivity at once.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Index i of IMAGENS, TITULOS and TEXTOS together make page i, so the arrays must have the
     * same length. IMAGENS.length sets the page count.
     */
    private static final int[] IMAGENS = {R.drawable.walkthrough_estacoes,
            R.drawable.walkthrough_controle, R.drawable.walkthrough_carona};
    private static final int[] TITULOS = {R.string.walkthrough_titulo_estacoes,
            R.string.walkthrough_titulo_controle, R.string.walkthrough_titulo_carona};
    private static final int[] TEXTOS = {R.string.walkthrough_texto_estacoes,
            R.string.walkthrough_texto_controle, R.string.walkthrough_texto_carona};

    private ViewPager mViewPager;
    private Button mButtonProximo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning here skips setContentView, so mViewPager and mButtonProximo stay null on this
        // path.
        if (AppSession.sharedPreferencesApp.wasWalkthroughVisualized()) {
            abrirHome();
            return;
        }

        setContentView(R.layout.activity_splash);
        mViewPager = (ViewPager) findViewById(R.id.walkthrough_pager);
        mButtonProximo = (Button) findViewById(R.id.walkthrough_button);

        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Pages are created on demand when the pager asks for a position.
                return WalkthroughFragment.newInstance(IMAGENS[position], TITULOS[position], TEXTOS[position]);
            }

            @Override
            public int getCount() {
                return IMAGENS.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                atualizarBotao(position);
            }
        });
        mButtonProximo.setOnClickListener(this);
        // The listener fires only on a change, so the label is set here once for the starting
        // page, page 0.
        atualizarBotao(mViewPager.getCurrentItem());
    }

    private void atualizarBotao(int position) {
        // With three pages the last index is 2. Pages 0 and 1 get walkthrough_proximo and page 2
        // gets walkthrough_comecar.
        if (position == IMAGENS.length - 1) {
            mButtonProximo.setText(R.string.walkthrough_comecar);
        } else {
            mButtonProximo.setText(R.string.walkthrough_proximo);
        }
    }

    @Override
    public void onClick(View v) {
        int position = mViewPager.getCurrentItem();
        if (position < IMAGENS.length - 1) {
            mViewPager.setCurrentItem(position + 1);
        } else {
            // The flag is saved before leaving, so the next launch takes the early branch in
            // onCreate.
            AppSession.sharedPreferencesApp.setWalkthroughVisualized();
            abrirHome();
        }
    }

    private void abrirHome() {
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing means Back from the home screen does not return to the walkthrough.
        finish();
    }
}
