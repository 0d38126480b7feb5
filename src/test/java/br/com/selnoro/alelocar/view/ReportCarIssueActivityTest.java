/*
 * Walks the vehicle problem report across its screens. The selection screen picks problem types,
 * and the capture screen steps through each picked type taking photos and a description. The send
 * screen then posts a single report to the gateway state. Each screen is built from the intent the
 * previous one started, so the tests follow the app's own hand-offs between screens. A host camera
 * and a host gallery are registered before each test, and photos are real small JPEG files written
 * to external storage and returned through receiveResult. Util.pictureIssues carries the photos
 * and descriptions between screens, and other tests check that recycled grid and list rows keep
 * their own state.
 */
package br.com.selnoro.alelocar.view;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.controller.adapter.SituacoesVeiculoAdapter;
import br.com.selnoro.alelocar.model.PictureIssue;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.fragment.CarJourneyTestSupport;
import standin.gateway.GatewayState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportCarIssueActivityTest extends CarJourneyTestSupport {

    /**
     * Application context, used for the package manager, the permission grants and the views built
     * outside any activity.
     */
    private Application app;
    /**
     * Number of photos written so far in this test. It names the gallery files and shifts the
     * colour of each photo.
     */
    private int fotos;

    /** The host has a camera and a gallery app, and the user has allowed camera and storage. */
    @Before
    public void hostCameraAndGallery() {
        // Registers a camera answering ACTION_IMAGE_CAPTURE and a gallery answering ACTION_PICK on
        // content URIs. Both filters carry CATEGORY_DEFAULT because implicit intents only resolve
        // to activities whose filter has that category.
        app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName camera = new ComponentName("host.camera", "host.camera.Camera");
        IntentFilter captura = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        captura.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addActivityIfNotPresent(camera);
        pm.addIntentFilterForActivity(camera, captura);
        ComponentName galeria = new ComponentName("host.gallery", "host.gallery.Gallery");
        IntentFilter escolha = new IntentFilter(Intent.ACTION_PICK);
        escolha.addCategory(Intent.CATEGORY_DEFAULT);
        escolha.addDataScheme("content");
        pm.addActivityIfNotPresent(galeria);
        pm.addIntentFilterForActivity(galeria, escolha);
        // The permissions are granted on the application shadow so that permission checks pass
        // without any prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void twoProblemsWithPhotosEndInOneReport() {
        // takeCar, from the support class, starts a journey with a car; the report is later
        // checked against that car's id, 101.
        takeCar();
        DevolverActivity devolver = Robolectric.buildActivity(DevolverActivity.class).setup().get();
        // Ticks all the return checklist's questions on each pass until there are four, which
        // means the checklist has finished loading.
        waitUntil(() -> tickAll(devolver.findViewById(R.id.LinearLayoutchkBoxs)) == 4);
        tap(devolver, R.id.report_issues_vehicle);
        ReportCarIssueActivity selecao = Robolectric.buildActivity(ReportCarIssueActivity.class,
                shadowOf(devolver).getNextStartedActivity()).setup().get();
        // Picks two types, the bodywork checkbox and the tyres entry in the grid, so the capture
        // screen runs twice: 1/2, then 2/2.
        tap(selecao, R.id.checkBox_lataria);
        gridBox(selecao, "Pneus").performClick();
        tap(selecao, R.id.bt_continuar);

        PictureCaptureActivity captura = Robolectric.buildActivity(PictureCaptureActivity.class,
                shadowOf(selecao).getNextStartedActivity()).setup().get();
        assertEquals("Amassados, riscos ou peças soltas na carroceria", text(captura, R.id.tv_titulo));
        assertEquals("1/2", text(captura, R.id.tv_count));
        assertFalse(captura.findViewById(R.id.bt_continuar_2).isEnabled());
        // The first problem gets two photos, one from each source, in slots 1 and 3. Continue
        // stays disabled until at least one photo is in.
        photoFromCamera(captura, R.id.iv_photo_1);
        photoFromGallery(captura, R.id.iv_photo_3);
        ((EditText) captura.findViewById(R.id.edt_descrever_problema)).setText("Risco na porta");
        tap(captura, R.id.bt_continuar_2);
        assertEquals("Pneu furado, murcho ou gasto", text(captura, R.id.tv_titulo));
        assertEquals("2/2", text(captura, R.id.tv_count));
        assertFalse(captura.findViewById(R.id.bt_continuar_2).isEnabled());
        // The second problem gets a single photo, so the report carries three photos in all.
        photoFromCamera(captura, R.id.iv_photo_2);
        ((EditText) captura.findViewById(R.id.edt_descrever_problema)).setText("Pneu murcho");
        tap(captura, R.id.bt_continuar_2);

        SendReportActivity envio = Robolectric.buildActivity(SendReportActivity.class,
                shadowOf(captura).getNextStartedActivity()).setup().get();
        assertEquals(2, ((ListView) envio.findViewById(R.id.list_view_problemas)).getCount());
        tap(envio, R.id.bt_enviar_report);
        waitUntil(envio::isFinishing);
        // The problem ids and descriptions are sorted before comparing because their order is not
        // what is under test. The descriptions gain a leading space between typing and sending.
        GatewayState.Report report = gateway.state().reports.get(0);
        assertEquals(1, gateway.state().reports.size());
        assertEquals("101", report.idCarro);
        assertEquals(Arrays.asList("4", "5"), sorted(report.problemas));
        assertEquals(Arrays.asList(" Pneu murcho", " Risco na porta"), sorted(report.descricoes));
        assertEquals(3, report.fotos);
        assertEquals("Obrigado! Recebemos o relato de 2 problema(s).", ShadowToast.getTextOfLatestToast());
        // From the return checklist the return goes on to the destination station.
        assertTrue(selecao.isFinishing());
        // Because the flow began at the return checklist, the send screen moves on to choosing the
        // destination station.
        assertEquals(ChooseDestinationStationActivity.class.getName(),
                shadowOf(envio).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void continueNeedsAPickedTypeAndRecycledRowsShowTheirOwnTick() {
        logIn("(11) 98765-4321", "ana12345");
        ReportCarIssueActivity selecao = Robolectric.buildActivity(ReportCarIssueActivity.class).setup().get();
        // Continue is enabled only while at least one type is ticked, whether in the grid or
        // through the separate bodywork checkbox.
        View continuar = selecao.findViewById(R.id.bt_continuar);
        assertFalse(continuar.isEnabled());
        CheckBox seguranca = gridBox(selecao, "Segurança");
        seguranca.performClick();
        assertTrue(continuar.isEnabled());
        seguranca.performClick();
        assertFalse(continuar.isEnabled());
        tap(selecao, R.id.checkBox_lataria);
        assertTrue(continuar.isEnabled());
        tap(selecao, R.id.checkBox_lataria);
        assertFalse(continuar.isEnabled());

        // The grid hands the row of the ticked "Segurança" to another type as it scrolls.
        seguranca.performClick();
        GridView grid = (GridView) selecao.findViewById(R.id.grid_issues);
        // Hands the ticked box to getView as convertView for position 4, as a scrolling grid
        // would. The reused box must take position 4's label and lose the old tick. Continue stays
        // enabled because the earlier pick is still held.
        CheckBox reciclada = (CheckBox) grid.getAdapter().getView(4, seguranca, grid);
        assertEquals("Vidros", reciclada.getText().toString());
        assertFalse(reciclada.isChecked());
        assertTrue(reciclada.isEnabled());
        assertTrue(continuar.isEnabled());
    }

    @Test
    public void withNoProblemTypesLoadedTheScreenOpensEmpty() {
        // As at a fresh start, before any login has brought the problem types.
        AppSession.listaProblemas = new ArrayList<>();
        // With an empty list of problem types the grid has no rows, and both the continue button
        // and the bodywork box are disabled.
        ReportCarIssueActivity selecao = Robolectric.buildActivity(ReportCarIssueActivity.class).setup().get();
        assertEquals(0, ((GridView) selecao.findViewById(R.id.grid_issues)).getAdapter().getCount());
        assertFalse(selecao.findViewById(R.id.bt_continuar).isEnabled());
        assertFalse(selecao.findViewById(R.id.checkBox_lataria).isEnabled());
    }

    @Test
    public void aVehicleSituationKeepsItsTickWhenScrolledBack() {
        // Loads two vehicle situations into the session through the parser, with ids 1 and 2.
        AppSession.parserJsonWs.parseListaEmegencia("{\"TiposSituacoesVeiculo\":[{\"idTipoSituacao\":1,"
                + "\"Descricao\":\"Pneu furado\"},{\"idTipoSituacao\":2,\"Descricao\":\"Sem combustível\"}]}");
        List<Object> marcadas = new ArrayList<>();
        ListView lista = new ListView(app);
        // The listener adds the tag of each ticked box to marcadas and removes it when the box is
        // unticked.
        SituacoesVeiculoAdapter adapter = new SituacoesVeiculoAdapter(app, (box, marcada) -> {
            if (marcada) marcadas.add(box.getTag()); else marcadas.remove(box.getTag());
        });
        lista.setAdapter(adapter);
        // Ticking row 0 records its situation id, 1, as a Long.
        adapter.getView(0, null, lista).findViewById(R.id.checkboxConfirmar).performClick();
        // Scrolled off and back, the row is built again.
        CheckBox volta = (CheckBox) adapter.getView(0, adapter.getView(1, null, lista), lista).findViewById(R.id.checkboxConfirmar);
        // After row 0 is rebuilt from row 1's view it must be ticked again, and the list still
        // holds just 1L.
        assertTrue(volta.isChecked());
        assertEquals(Arrays.asList((Object) 1L), marcadas);
    }

    @Test
    public void aSendRowReusedForAProblemWithoutPhotoShowsNoOtherPhoto() {
        // One problem with a photo, then an empty PictureIssue added straight to
        // Util.pictureIssues to stand for a problem without a photo.
        PictureCaptureActivity captura = bodyworkPhotoTaken("Risco");
        Util.pictureIssues.add(new PictureIssue());
        SendReportActivity envio = Robolectric.buildActivity(SendReportActivity.class,
                shadowOf(captura).getNextStartedActivity()).setup().get();

        ListView lista = (ListView) envio.findViewById(R.id.list_view_problemas);
        // Row 0 is built fresh, then reused as convertView for row 1. Row 1 must show the
        // placeholder drawable, not row 0's photo.
        View linha = lista.getAdapter().getView(0, null, lista);
        Drawable foto = ((ImageView) linha.findViewById(R.id.iv_problema)).getDrawable();
        Drawable reusada = ((ImageView) lista.getAdapter().getView(1, linha, lista).findViewById(R.id.iv_problema)).getDrawable();
        assertNotSame(foto, reusada);
        assertEquals(R.drawable.ic_enviar_foto, shadowOf(reusada).getCreatedFromResId());
    }

    @Test
    public void editingAProblemFromTheSendScreenChangesWhatIsSent() {
        PictureCaptureActivity captura = bodyworkPhotoTaken("Risco");
        SendReportActivity envio = Robolectric.buildActivity(SendReportActivity.class,
                shadowOf(captura).getNextStartedActivity()).setup().get();

        ((ListView) envio.findViewById(R.id.list_view_problemas)).getChildAt(0).performClick();
        PictureCaptureActivity edicao = Robolectric.buildActivity(PictureCaptureActivity.class,
                shadowOf(envio).getNextStartedActivity()).setup().get();
        assertEquals("Amassados, riscos ou peças soltas na carroceria", text(edicao, R.id.tv_titulo));
        EditText descricao = (EditText) edicao.findViewById(R.id.edt_descrever_problema);
        assertEquals(" Risco", descricao.getText().toString());
        // A gallery photo in slot 2 plus a new description replace that problem's data. The report
        // keeps one problem id (4, the bodywork), the new text and two photos.
        photoFromGallery(edicao, R.id.iv_photo_2);
        descricao.setText("Amassado no para-choque");
        tap(edicao, R.id.bt_continuar_2);
        SendReportActivity reenvio = Robolectric.buildActivity(SendReportActivity.class,
                shadowOf(edicao).getNextStartedActivity()).setup().get();
        tap(reenvio, R.id.bt_enviar_report);
        waitUntil(() -> gateway.state().reports.size() == 1);

        GatewayState.Report report = gateway.state().reports.get(0);
        assertEquals(Arrays.asList("4"), report.problemas);
        assertEquals(Arrays.asList(" Amassado no para-choque"), report.descricoes);
        assertEquals(2, report.fotos);
        // From the vehicle detail, its button now offers to choose another vehicle.
        waitUntil(reenvio::isFinishing);
        assertTrue(AppSession.fromSendReport);
    }

    @Test
    public void reportScreensNothingStartsOpenByIntent() {
        // Each report screen here is built without any intent. The image screen's button leads to
        // a capture screen whose counter is shown, and the confirmation screen shows its
        // description field.
        ReportIssueImageActivity imagem = Robolectric.buildActivity(ReportIssueImageActivity.class).setup().get();
        tap(imagem, R.id.bt_image);
        PictureCaptureActivity captura = Robolectric.buildActivity(PictureCaptureActivity.class,
                shadowOf(imagem).getNextStartedActivity()).setup().get();
        assertTrue(captura.findViewById(R.id.tv_count).isShown());
        ReportIssueConfirmationActivity confirmacao = Robolectric.buildActivity(ReportIssueConfirmationActivity.class)
                .setup().get();
        assertTrue(confirmacao.findViewById(R.id.edit_text_description).isShown());
    }

    /** The host camera writes its photo where the app asked and answers OK. */
    /**
     * Ana logs in, reports the bodywork, gives it a photo from the gallery and the description,
     * and continues: the capture screen then starts the send screen.
     */
    private PictureCaptureActivity bodyworkPhotoTaken(String descricao) {
        logIn("(11) 98765-4321", "ana12345");
        ReportCarIssueActivity selecao = Robolectric.buildActivity(ReportCarIssueActivity.class).setup().get();
        tap(selecao, R.id.checkBox_lataria);
        tap(selecao, R.id.bt_continuar);
        PictureCaptureActivity captura = Robolectric.buildActivity(PictureCaptureActivity.class,
                shadowOf(selecao).getNextStartedActivity()).setup().get();
        photoFromGallery(captura, R.id.iv_photo_1);
        ((EditText) captura.findViewById(R.id.edt_descrever_problema)).setText(descricao);
        // tap idles the main looper, so the send screen's start is already queued when this
        // returns.
        tap(captura, R.id.bt_continuar_2);
        return captura;
    }

    private void photoFromCamera(PictureCaptureActivity activity, int slot) {
        // The camera intent must carry EXTRA_OUTPUT. The test writes the JPEG at that path itself
        // and answers with null data, as a camera that saves to EXTRA_OUTPUT does. For example,
        // /photos/x.jpg becomes x.jpg under external storage.
        chooseInPhotoDialog(activity, slot, R.id.layout_camera);
        ShadowActivity.IntentForResult pedido = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pedido.intent.getAction());
        Uri destino = pedido.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app's file provider maps "photos" to the external storage.
        writePhoto(new File(Environment.getExternalStorageDirectory(), destino.getPath().substring("/photos/".length())));
        receivePhoto(activity, pedido, null);
    }

    /** The host gallery answers with one of its pictures. */
    private void photoFromGallery(PictureCaptureActivity activity, int slot) {
        chooseInPhotoDialog(activity, slot, R.id.layout_gallery);
        ShadowActivity.IntentForResult pedido = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pedido.intent.getAction());
        // The name is built from fotos before writePhoto increments it. In the first test the
        // gallery photo follows one camera photo, so its file is galeria1.jpg.
        File foto = writePhoto(new File(Environment.getExternalStorageDirectory(), "galeria" + fotos + ".jpg"));
        receivePhoto(activity, pedido, new Intent().setData(Uri.fromFile(foto)));
    }

    /**
     * Tapping a photo slot opens a chooser dialog. Idling the main looper after the option's click
     * makes sure the resulting startActivityForResult is recorded before the caller reads it.
     */
    private void chooseInPhotoDialog(Activity activity, int slot, int option) {
        tap(activity, slot);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void receivePhoto(PictureCaptureActivity activity, ShadowActivity.IntentForResult pedido, Intent data) {
        // Counts the stored photos before delivering RESULT_OK and waits for exactly one more,
        // because the picture is stored after receiveResult returns. Continue must then be
        // enabled.
        int antes = photosStored();
        shadowOf(activity).receiveResult(pedido.intent, Activity.RESULT_OK, data);
        waitUntil(() -> photosStored() == antes + 1);
        assertTrue(activity.findViewById(R.id.bt_continuar_2).isEnabled());
    }

    private static int photosStored() {
        // Counts the non-null, non-empty image paths across every issue; an empty slot holds null
        // or an empty string.
        int n = 0;
        for (PictureIssue issue : Util.pictureIssues) {
            for (String foto : issue.getImagesIssues()) {
                n += foto != null && !foto.isEmpty() ? 1 : 0;
            }
        }
        return n;
    }

    /** A small JPEG of one colour, a new colour for each photo. */
    private File writePhoto(File file) {
        // A 64x48 RGB image filled with one colour. Red is 40 times the incremented counter modulo
        // 255, e.g. 40, 80 and 120 for the first three photos, so each file differs.
        BufferedImage imagem = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics g = imagem.getGraphics();
        g.setColor(new Color(40 * ++fotos % 255, 120, 200));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        try (OutputStream out = new FileOutputStream(file)) {
            ImageIO.write(imagem, "jpg", out);
        } catch (IOException e) {
            // A write failure becomes an AssertionError, so the test fails at the file that could
            // not be written.
            throw new AssertionError(e);
        }
        return file;
    }

    private static CheckBox gridBox(ReportCarIssueActivity activity, String nome) {
        GridView grid = (GridView) activity.findViewById(R.id.grid_issues);
        // Idles the main looper so the grid has laid out its children. The search covers only the
        // child views on screen, so a type that isn't shown fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            CheckBox box = (CheckBox) grid.getChildAt(i);
            if (box.getText().toString().equals(nome)) {
                return box;
            }
        }
        throw new AssertionError("no " + nome + " in the grid");
    }

    /** Ticks every question of the return checklist; returns how many there are. */
    private static int tickAll(View view) {
        // Depth-first: each CheckBox is ticked and counts 1, a container adds up its children, and
        // any other view counts 0.
        if (view instanceof CheckBox) {
            ((CheckBox) view).setChecked(true);
            return 1;
        }
        int n = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += tickAll(((ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles the main looper after the click so that posted work and started screens are in
        // place before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> sorted(List<String> list) {
        // Sorts a copy, so the report's own lists are left untouched.
        List<String> copia = new ArrayList<>(list);
        Collections.sort(copia);
        return copia;
    }
}
