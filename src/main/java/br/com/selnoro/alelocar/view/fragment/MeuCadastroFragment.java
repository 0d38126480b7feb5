/*
 * Shows the user's profile form prefilled from the logged-in session user. The fields set are
 * state spinner, email, name, CPF and gender radio, and a mask is attached to the phone field.
 * newInstance stores a section number that onAttach reports to HomeActivity. onCreateView must
 * assign context and usuarioEditar before setComponentes runs, because it reads both.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.Usuario;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.Mask;
import br.com.selnoro.alelocar.view.HomeActivity;

public class MeuCadastroFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Argument key written by newInstance and read in onAttach.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    private Spinner spinnerUf;
    private EditText editTextCelular, editTextEmail, editTextNome, editTextCpf,
            editTextSenha, editTextConfSenha;

    private Context context;

    private boolean isCadastrar = false;

    private RadioGroup radioGroupGenero;

    private Button buttonSalvar;

    private Usuario usuarioEditar = null;

    /**
     * Creates the fragment with its section number in the arguments; onAttach depends on that.
     */
    public static MeuCadastroFragment newInstance(int sectionNumber) {
        MeuCadastroFragment fragment = new MeuCadastroFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An empty public constructor lets the framework recreate the fragment from its saved
     * arguments.
     */
    public MeuCadastroFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_meu_cadastro,
                container, false);

		// The context comes from the container, so this requires a non-null container.
		this.context = container.getContext();

        editTextCelular = (EditText) rootView
                .findViewById(R.id.editTextCelular);
        spinnerUf = (Spinner) rootView.findViewById(R.id.spinnerUf);
        editTextEmail = (EditText) rootView.findViewById(R.id.editTextEmail);
        editTextNome = (EditText) rootView.findViewById(R.id.editTextNome);
        editTextCpf = (EditText) rootView.findViewById(R.id.editTextCpf);
        radioGroupGenero = (RadioGroup) rootView
                .findViewById(R.id.radioGroupGenero);

        editTextSenha = (EditText) rootView.findViewById(R.id.editTextSenha);
        editTextConfSenha = (EditText) rootView
                .findViewById(R.id.editTextConfirmaSenha);

        buttonSalvar = (Button) rootView.findViewById(R.id.buttonSalvar);
        buttonSalvar.startAnimation(AppSession.alphaDow);

        // Holds a reference to the session user. setComponentes reads it, so it must be set before
        // that call.
        usuarioEditar = AppSession.usuarioLogado;

        setComponentes();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((HomeActivity) activity).onSectionAttached(getArguments().getInt(
                ARG_SECTION_NUMBER));
    }

    private void setComponentes() {
        // The watcher is attached before the initial text is set, so that text also passes through
        // Mask.
        editTextCelular.addTextChangedListener(Mask.insert("(##) #####-####",
                editTextCelular));
        editTextCelular.setText("(xx) xxxx-xxxx");

        ArrayAdapter<CharSequence> adapter = ArrayAdapter
                .createFromResource(context, R.array.array_estados,
                        android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerUf.setAdapter(adapter);

        // The spinner position is found by matching the user's uf against the entries loaded from
        // array_estados.
        ArrayAdapter arrAdptUf = (ArrayAdapter) spinnerUf.getAdapter();
        int spinnerUfPosicao = arrAdptUf.getPosition(usuarioEditar.getUf());
        spinnerUf.setSelection(spinnerUfPosicao);

        editTextEmail.setText(usuarioEditar.getEmail());
        editTextNome.setText(usuarioEditar.getNome());
        editTextCpf.setText(usuarioEditar.getCpf());
        // Only exactly "F" selects the feminine button; any other value, including null, selects
        // masculine.
        if ("F".equals(usuarioEditar.getSexo())) {
            radioGroupGenero.check(R.id.radioButtonFeminino);
        } else {
            radioGroupGenero.check(R.id.radioButtonMasculino);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
