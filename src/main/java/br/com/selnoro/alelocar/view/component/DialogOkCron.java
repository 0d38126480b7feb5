package br.com.selnoro.alelocar.view.component;

import android.view.View;

/**
 * The DialogOk message dialog whose OK closes the dialog and then runs the OnCallBack, which is
 * read at the moment of the click, so it may be set after show().
 */
public class DialogOkCron extends DialogOk {

    private OnCallBack onCallBack;

    public interface OnCallBack {
        void onCallBack();
    }

    public static DialogOkCron newInstance(int titleImageResId, String msg) {
        DialogOkCron fragment = new DialogOkCron();
        fragment.getArguments().putInt("imageId", titleImageResId);
        fragment.getArguments().putString("msg", msg);
        return fragment;
    }

    public void setOnCallBack(OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (onCallBack != null) {
            onCallBack.onCallBack();
        }
    }
}
