/*
 * Shows the issue-image layout with a title, a description and a button. The button's tap, bound
 * by annotation, opens PictureCaptureActivity through BaseActivity's navigateTo, and the generated
 * binder fills the view fields.
 */
package br.com.selnoro.alelocar.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;

import butterknife.Bind;
import butterknife.OnClick;

public class ReportIssueImageActivity extends BaseActivity {
    @Bind(R.id.tv_titulo_problema)
    TextView tvTituloProblema;
    @Bind(R.id.edt_descrever_problema)
    TextView edtDscreverProblema;
    @Bind(R.id.bt_image)
    Button btImagem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_issue_image);
    }

    @OnClick(R.id.bt_image)
    public void onBtImageClicked() {
        navigateTo(PictureCaptureActivity.class);
    }

    @Override
    public void onClick(View view) {

    }
}
