/*
 * The selected section index links the menu list, the adapter's active row and the host.
 * selectItem stores it, highlights the row, closes the drawer and reports it. The host activity
 * must implement NavigationDrawerCallbacks (cast in onAttach) and
 * DialogSimOuNao.NotificationDialog (cast in confirmarLogoff), and must call setUp before the
 * drawer can be toggled. Login state is read from AppSession.sharedPreferencesApp at each click
 * and each resume, so the buttons switch after a return from the login screen.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.controller.adapter.MenuAdapter;
import br.com.selnoro.alelocar.model.ItensMenu;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.LoginActivity;
import br.com.selnoro.alelocar.view.component.DialogSimOuNao;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menu of HomeActivity: the list of sections, and the login and logoff buttons. A section is
 * reported to the host through NavigationDrawerCallbacks; sections that need a user open the login
 * instead while nobody is logged in.
 */
public class NavigationDrawerFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle key that keeps the selected section across recreation.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * The host activity; null once detached, which selectItem checks.
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Both drawer fields stay null until setUp. isDrawerOpen and selectItem check the drawer for
     * null; closeDrawer does not.
     */
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private ListView mDrawerListView;
    private MenuAdapter mMenuAdapter;
    private Button mButtonLogin;
    private Button mButtonLogoff;

    /**
     * With no saved state the stations section starts selected.
     */
    private int mCurrentSelectedPosition = Util.MenuItemEstacao;

    public static interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here with a ClassCastException.
        mCallbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored so onCreateView highlights the same row after recreation.
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }
        // Needed for this fragment to receive onOptionsItemSelected for the action bar's home
        // button.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        mDrawerListView = (ListView) view.findViewById(R.id.listViewMenu);
        mButtonLogin = (Button) view.findViewById(R.id.btn_login);
        mButtonLogoff = (Button) view.findViewById(R.id.btn_logoff);

        mMenuAdapter = new MenuAdapter(getActivity(), criarItensMenu());
        // The highlight is set before the adapter is attached, so the first draw already shows the
        // active row.
        mMenuAdapter.ativeMenu(mCurrentSelectedPosition);
        mDrawerListView.setAdapter(mMenuAdapter);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A protected section tapped while logged out starts the login screen and leaves
                // the selection and highlighted row as they were.
                if (precisaLogin(position) && !AppSession.sharedPreferencesApp.isLogado()) {
                    abrirLogin();
                } else {
                    selectItem(position);
                }
            }
        });

        mButtonLogin.setOnClickListener(this);
        mButtonLogoff.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from LoginActivity or after a logoff swaps which
        // button shows.
        if (AppSession.sharedPreferencesApp.isLogado()) {
            mButtonLogin.setVisibility(View.GONE);
            mButtonLogoff.setVisibility(View.VISIBLE);
        } else {
            mButtonLogin.setVisibility(View.VISIBLE);
            mButtonLogoff.setVisibility(View.GONE);
        }
        // Redraws the menu rows each time the fragment resumes.
        mMenuAdapter.notifyDataSetChanged();
    }

    /**
     * The list follows the section numbers that HomeActivity.onNavigationDrawerItemSelected
     * handles: the item at index n opens section n.
     */
    private List<ItensMenu> criarItensMenu() {
        // Adding, removing or reordering an item shifts every later index, so the Util MenuItem
        // constants and precisaLogin must change along with it.
        List<ItensMenu> itens = new ArrayList<>();
        itens.add(new ItensMenu(getString(R.string.title_fragment_retirar_veiculo), R.drawable.menu_estacoes, R.drawable.menu_estacoes_ativo));
        itens.add(new ItensMenu(getString(R.string.title_fragment_agendar_viagem), R.drawable.menu_agendar, R.drawable.menu_agendar_ativo));
        itens.add(new ItensMenu(getString(R.string.title_fragment_solicitar_carona), R.drawable.menu_carona, R.drawable.menu_carona_ativo));
        itens.add(new ItensMenu(getString(R.string.title_fragment_reservas_caronas), R.drawable.menu_reservas, R.drawable.menu_reservas_ativo));
        itens.add(new ItensMenu(getString(R.string.title_fragment_sobre), R.drawable.menu_sobre, R.drawable.menu_sobre_ativo));
        itens.add(new ItensMenu(getString(R.string.title_fragment_privacidade_uso), R.drawable.menu_termos, R.drawable.menu_termos_ativo));
        itens.add(new ItensMenu(getString(R.string.menu_meus_creditos), R.drawable.menu_creditos, R.drawable.menu_creditos_ativo));
        itens.add(new ItensMenu(getString(R.string.menu_adicionar_cartao), R.drawable.menu_cartao, R.drawable.menu_cartao_ativo));
        itens.add(new ItensMenu(getString(R.string.menu_meu_cadastro), R.drawable.menu_cadastro, R.drawable.menu_cadastro_ativo));
        return itens;
    }

    /**
     * The stations map, About and Terms are open to everyone; the other sections work on the
     * logged-in user.
     */
    private boolean precisaLogin(int position) {
        // Any position other than these three, including indices added later, counts as protected.
        return position != Util.MenuItemEstacao
                && position != Util.MenuItemSobre
                && position != Util.MenuItemPrivacidadeUso;
    }

    /**
     * Called by HomeActivity once its layout is set. The home button of the action bar then opens
     * and closes the drawer.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // The host must be an AppCompatActivity with a support action bar; getSupportActionBar
        // returns null when there is none, and the calls below would then fail.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    public boolean isDrawerOpen() {
        // Answers false before setUp instead of failing.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void closeDrawer() {
        // Needs setUp to have run, since mDrawerLayout is null before it.
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    /**
     * Marks the section as the active row, closes the drawer and opens the section.
     */
    public void selectItem(int position) {
        // Stored so onSaveInstanceState can keep it.
        mCurrentSelectedPosition = position;
        mMenuAdapter.ativeMenu(position);
        mMenuAdapter.notifyDataSetChanged();
        // Guards against a call made before setUp.
        if (mDrawerLayout != null) {
            closeDrawer();
        }
        // Skipped while detached, so a selection then only changes the highlight.
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    private void abrirLogin() {
        // Started through the activity with request code 0, so the activity's onActivityResult
        // gets the outcome rather than this fragment.
        getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
    }

    /**
     * The logoff question goes to the host: its simDialogNotification logs out and its
     * naoDialogNotification only closes the dialog.
     */
    private void confirmarLogoff() {
        DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance(R.drawable.icon_alert_dialog,
                getString(R.string.msg_confirmar_logoff), getString(R.string.dialog_sim),
                getString(R.string.dialog_nao));
        // The host must implement DialogSimOuNao.NotificationDialog, or this cast fails.
        dialogSimOuNao.notificationDialog = (DialogSimOuNao.NotificationDialog) getActivity();
        AppSession.dialogFragment = dialogSimOuNao;
        AppSession.dialogFragment.show(getFragmentManager(), "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                abrirLogin();
                break;
            case R.id.btn_logoff:
                confirmarLogoff();
                break;
            default:
                break;
        }
    }

    /**
     * The home button toggles the drawer unless the current screen has locked it closed; such
     * screens use the home button as their own back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item, or a drawer without setUp, falls through to the default handling;
        // returning true marks the event as handled.
        if (item.getItemId() == android.R.id.home && mDrawerLayout != null
                && mDrawerLayout.getDrawerLockMode(mFragmentContainerView) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            if (isDrawerOpen()) {
                closeDrawer();
            } else {
                mDrawerLayout.openDrawer(mFragmentContainerView);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so selectItem stops reporting to an activity this fragment has left.
        mCallbacks = null;
    }
}
