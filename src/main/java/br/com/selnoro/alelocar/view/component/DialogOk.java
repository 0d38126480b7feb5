/*
 * The dialog's settings go into the fragment's arguments Bundle through newInstance, so they
 * survive the fragment being recreated, while the callback is a plain field set after creation.
 * onCreateView reads the icon and text from that Bundle and onClick reads the two flags. The
 * two-argument overload sets both flags false, and the three-argument one sets only voltarHome.
 */
package br.com.selnoro.alelocar.view.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.view.HomeActivity;
import br.com.selnoro.alelocar.view.callback.CadastroCallback;

/**
 * Message dialog with an icon and one OK button. OK closes the dialog and reports "DIALOG_OK" to
 * cadastroCallback. With finalizaActivity it also closes the host screen, and with voltarHome it
 * goes back to the home screen.
 */
public class DialogOk extends DialogFragment implements View.OnClickListener {

    /**
     * Not stored in the arguments, so a fragment recreated by the system has it null and its OK
     * reports nothing.
     */
    public CadastroCallback cadastroCallback;

    public DialogOk() {
        // Every instance gets an empty Bundle up front, so newInstance and subclasses can put into
        // getArguments() without a null check.
        Bundle args = new Bundle();
        setArguments(args);
    }

    public static DialogOk newInstance(int titleImageResId, String msg) {
        return newInstance(titleImageResId, msg, false, false);
    }

    public static DialogOk newInstance(int titleImageResId, String msg, boolean voltarHome) {
        return newInstance(titleImageResId, msg, false, voltarHome);
    }

    /**
     * Note the order: finalizaActivity comes before voltarHome, unlike the three-argument
     * overload, which only takes voltarHome.
     */
    public static DialogOk newInstance(int titleImageResId, String msg, boolean finalizaActivity, boolean voltarHome) {
        DialogOk fragment = new DialogOk();
        Bundle args = fragment.getArguments();
        args.putInt("imageId", titleImageResId);
        args.putString("msg", msg);
        args.putBoolean("finalizaActivity", finalizaActivity);
        args.putBoolean("voltarHome", voltarHome);
        return fragment;
    }

    public void setCadastroCallback(CadastroCallback cadastroCallback) {
        this.cadastroCallback = cadastroCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.custom_dialog_ok, container, false);

        ImageView titleImage = (ImageView) rootView.findViewById(R.id.title_image_popup_ok);
        TextView dialogTexto = (TextView) rootView.findViewById(R.id.dialogTextoOk);
        Button buttonOk = (Button) rootView.findViewById(R.id.dialogBotaoOk);

        titleImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), getArguments().getInt("imageId"), null));
        dialogTexto.setText(getArguments().getString("msg"));
        buttonOk.setOnClickListener(this);

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Read before dismiss() so the navigation below still uses the host of this dialog.
        Activity activity = getActivity();
        dismiss();
        // Reported with code 0, after the dismiss but before any navigation.
        if (cadastroCallback != null) {
            cadastroCallback.cadastroCallback("DIALOG_OK", 0);
        }
        if (getArguments().getBoolean("voltarHome")) {
            Intent intent = new Intent(activity, HomeActivity.class);
            // CLEAR_TOP with SINGLE_TOP returns to an existing HomeActivity in the task, removing
            // the screens above it and delivering the intent to it instead of creating a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
        // Both flags may be set, in which case home is started first and then the host is
        // finished.
        if (getArguments().getBoolean("finalizaActivity")) {
            activity.finish();
        }
    }
}
