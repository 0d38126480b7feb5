/*
 * The three tab fragments are created on demand by a FragmentPagerAdapter on the child fragment
 * manager. The adapter turns the pager's primary-item updates into a single onVisible call each
 * time the visible tab changes: setPrimaryItem records the candidate, and finishUpdate fires the
 * call after the pager's transaction has run. Every tab fragment must implement
 * OnFragmentVisibleCallback, because the adapter casts to it.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.util.Util;

/**
 * Reservations and rides: three tabs, the scheduled reservations, the rides as driver and the
 * rides as passenger. The tab that comes into view is told through onVisible(), once its view
 * exists, and loads its list then.
 */
public class TabMainFragment extends Fragment {

    public interface OnFragmentVisibleCallback {
        void onVisible();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_main, container, false);
        setFragmentTitle();

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.tab_main_pager);
        // The child fragment manager makes the tabs belong to this fragment, so they go away with
        // it.
        viewPager.setAdapter(new TabsAdapter(getChildFragmentManager()));
        return view;
    }

    private void setFragmentTitle() {
        Util.setUpFragmentActionBar(((AppCompatActivity) getActivity()).getSupportActionBar(),
                R.drawable.vamo_topbar, R.drawable.icon_menu, true, false, true, true,
                Html.fromHtml("<font color=\"#2E8F7C\">" + getString(R.string.title_fragment_reservas_caronas) + "</font>"));
    }

    private class TabsAdapter extends FragmentPagerAdapter {

        /**
         * The tab the pager last made primary, which may still have no view.
         */
        private Fragment fragmentAtual;
        /**
         * The tab that last received onVisible; it is compared by identity, so repeated updates on
         * the same tab do not reload it.
         */
        private Fragment fragmentVisivel;

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the pager has no fragment for the position yet; positions other
            // than 0 and 1, here only 2, give the passenger tab.
            switch (position) {
                case 0:
                    return new ReservasAgendadasFragment();
                case 1:
                    return new CaronasMotoristaFragment();
                default:
                    return new CaronasPassageiroFragment();
            }
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.tab_reservas);
                case 1:
                    return getString(R.string.tab_motorista);
                default:
                    return getString(R.string.tab_passageiro);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            fragmentAtual = (Fragment) object;
        }

        /**
         * The pager's transaction is committed here, so the tab in view has its view from now on.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            // Swiping from tab 0 to tab 1 makes tab 1 primary, and it is notified once its view
            // exists; later updates skip it while it equals fragmentVisivel. Going back to tab 0
            // notifies it again, so each return reloads its list, and a tab still without a view
            // is retried at the next update.
            if (fragmentAtual != null && fragmentAtual != fragmentVisivel && fragmentAtual.getView() != null) {
                fragmentVisivel = fragmentAtual;
                ((OnFragmentVisibleCallback) fragmentAtual).onVisible();
            }
        }
    }
}
