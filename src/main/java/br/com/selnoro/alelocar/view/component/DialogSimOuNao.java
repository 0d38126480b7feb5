/*
 * A yes/no confirmation dialog fragment that builds its content from its arguments bundle and
 * reports button presses to an optional NotificationDialog listener. The arguments hold the
 * message, the title image, optional button labels and an optional title. newInstance fills them,
 * and setTitle and setMessage write into the same bundle later. onCreateView reads them all once,
 * so every setter, and addButton, must run before the view is built to have any effect. Clicks
 * only notify the listener: nothing in this class dismisses the dialog, so the listener or caller
 * has to do it.
 */
package br.com.selnoro.alelocar.view.component;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;

import java.util.ArrayList;
import java.util.List;

public class DialogSimOuNao extends DialogFragment implements View.OnClickListener {

	/**
	 * Holds the dialog from onCreateDialog.
	 */
	private Dialog dialog;
	private int mTitleImageResId;
	private String MSG;
	private Button mButtonOk;
	private Button mButtonNao;
	/**
	 * Extra buttons placed after the yes/no buttons. Null until the first addButton call.
	 */
	private List<Button> btnList;
	/**
	 * Receives the yes/no presses. It may stay null, and then clicks do nothing.
	 */
	public NotificationDialog notificationDialog;

	/**
	 * Callback pair, one method per button. onClick picks the method by the clicked view's id.
	 */
	public interface NotificationDialog{
		void simDialogNotification();
		void naoDialogNotification();
	}
	
	public DialogSimOuNao(){
		//construtor padrao dos fragments, vazio, apenas passa o bundle vazio. 
		//O bundle e usado para arramazenar as infos se o app for com rotacao
		//Para criar uma nova instancia usar o construtor statico abaixo
		Bundle args = new Bundle();
		// An empty bundle is always attached, so newInstance, setTitle and setMessage can call
		// getArguments() without a null check.
		setArguments(args);
	}
	
	/**
	 * Without button labels, onCreateView leaves both buttons with the text from the layout.
	 */
	public static DialogSimOuNao newInstance(int titleImageResId, String msg){
		DialogSimOuNao fragment = new DialogSimOuNao();
		Bundle args = fragment.getArguments();
		args.putString("msg", msg);
		args.putInt("imageId", titleImageResId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Labels are applied only when textButtonYes is non-empty, and then both labels are set
	 * together.
	 */
	public static DialogSimOuNao newInstance(int titleImageResId, String msg, String textButtonYes, String textButtonNo){
		DialogSimOuNao fragment = new DialogSimOuNao();
		Bundle args = fragment.getArguments();
		args.putString("msg", msg);
		args.putInt("imageId", titleImageResId);		
		args.putString("textButtonYes", textButtonYes);
		args.putString("textButtonNo", textButtonNo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 
		View rootView = inflater.inflate(R.layout.custom_dialog_sim_ou_nao, container, false);

		TextView dialogTexto = (TextView) rootView.findViewById(R.id.dialogTexto);
		TextView dialogTitulo = (TextView) rootView.findViewById(R.id.dialogtitulo);
		ImageView titleImage = (ImageView) rootView.findViewById(R.id.title_image_popup_sim_nao);
		
		LinearLayout containerButtons = (LinearLayout) rootView.findViewById(R.id.containerButtons);
		// Extra buttons are read only here, so addButton must be called before the view is
		// created. They are appended after the existing children and do not get this class as
		// their listener. A view created again takes them from the previous one.
		for(int i=0; btnList != null && i < btnList.size(); i++){
			// A View can have only one parent, and addView throws IllegalStateException otherwise,
			// so each button is detached from any earlier container first.
			if (btnList.get(i).getParent() != null)
				((ViewGroup) btnList.get(i).getParent()).removeView(btnList.get(i));
			containerButtons.addView( btnList.get(i) );
		}
		
		mButtonOk  = (Button) rootView.findViewById(R.id.dialogBotaoSim);
		mButtonNao = (Button) rootView.findViewById(R.id.dialogBotaoNao);
		
		mButtonOk.setOnClickListener(this);
		mButtonNao.setOnClickListener(this);

		String textButtonYes = this.getArguments().getString("textButtonYes");
		if (!TextUtils.isEmpty(textButtonYes)){
			mButtonOk.setText(this.getArguments().getString("textButtonYes"));
			mButtonNao.setText(this.getArguments().getString("textButtonNo"));
		}				
				
		// getInt returns 0 when "imageId" is absent, and 0 is not a drawable id. An instance
		// therefore needs an image id from newInstance before its view is created.
		mTitleImageResId = this.getArguments().getInt("imageId"); 
		MSG = this.getArguments().getString("msg");
		
		titleImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mTitleImageResId, null));
		dialogTexto.setText(MSG);
		// The title view's visibility is changed only when a non-empty "titulo" was stored by
		// setTitle. Otherwise it keeps its visibility from the layout.
		if (!TextUtils.isEmpty(this.getArguments().getString("titulo"))) {
			dialogTitulo.setText(this.getArguments().getString("titulo"));
			dialogTitulo.setVisibility(View.VISIBLE);
		}
				
		return rootView;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) { 
		dialog = super.onCreateDialog(savedInstanceState); 

		// requestWindowFeature must run before the dialog's content is set. DialogFragment adds
		// the view after onCreateDialog returns, so calling it here removes the title bar.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		return dialog; 
	} 
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.dialogBotaoNao:
                if (notificationDialog != null) {
                    notificationDialog.naoDialogNotification();
                }
				break;
			case R.id.dialogBotaoSim:
                if (notificationDialog != null) {
                    notificationDialog.simDialogNotification();
                }
				break;
		}
	}

    public NotificationDialog getNotificationDialog() {
        return notificationDialog;
    }

    public void setNotificationDialog(NotificationDialog notificationDialog) {
        this.notificationDialog = notificationDialog;
    }
	
	public void addButton(Button btn){
		if(btnList == null){
			btnList = new ArrayList<Button>();
		}
		btnList.add(btn);
	}
	
	public void clearExtraButtons(){
		if(btnList != null)
			btnList.clear();
	}

	/**
	 * Writes into the existing arguments bundle. onCreateView reads it, so a title set after the
	 * view exists is not shown until the view is created again.
	 */
	public void setTitle(String title){
		Bundle args = this.getArguments();
		args.putString("titulo", title);
		this.setArguments(args);
	}

	/**
	 * Replaces the message passed to newInstance, under the same "msg" key that onCreateView
	 * reads.
	 */
	public void setMessage(String msg){
		Bundle args = this.getArguments();
		args.putString("msg", msg);
		this.setArguments(args);
	}

}
