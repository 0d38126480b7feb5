package br.com.selnoro.alelocar.view.component;

import android.app.Dialog;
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

/**
 * Message dialog with an icon and one OK button. OK closes the dialog and then runs the
 * OnCallBack, which is read at the moment of the click, so it may be set after show().
 */
public class DialogOkCron extends DialogFragment implements View.OnClickListener {

    private OnCallBack onCallBack;

    public interface OnCallBack {
        void onCallBack();
    }

    public DialogOkCron() {
        Bundle args = new Bundle();
        setArguments(args);
    }

    public static DialogOkCron newInstance(int titleImageResId, String msg) {
        DialogOkCron fragment = new DialogOkCron();
        Bundle args = fragment.getArguments();
        args.putInt("imageId", titleImageResId);
        args.putString("msg", msg);
        return fragment;
    }

    public void setOnCallBack(OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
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
        dismiss();
        if (onCallBack != null) {
            onCallBack.onCallBack();
        }
    }
}
