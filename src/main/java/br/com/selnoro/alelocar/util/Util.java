/*
 * Static helpers shared by the app's screens. They store the current Jornada as JSON in the
 * default SharedPreferences, format dates, durations and currency strings, and pick drawables for
 * vehicles, ride counts, battery levels and checklist issues. They also set up the support
 * ActionBar. Dialogs all go through the single AppSession.dialogFragment slot: startLoading,
 * closeDialog and the message methods clear or replace it, so only the latest dialog stays
 * referenced. ativaLoadBotao and removerLoadBotao share one button and image through static
 * fields, so they must be called as a pair for one button at a time. isJornada and getEstacaoById
 * read session lists, and isJornada also writes AppSession.jornadaAtual.
 */
package br.com.selnoro.alelocar.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.PictureIssue;
import br.com.selnoro.alelocar.model.entity.Estacao;
import br.com.selnoro.alelocar.model.entity.Jornada;
import br.com.selnoro.alelocar.model.entity.Passe;
import br.com.selnoro.alelocar.model.entity.Veiculo;
import br.com.selnoro.alelocar.view.HomeActivity;
import br.com.selnoro.alelocar.view.callback.CadastroCallback;
import br.com.selnoro.alelocar.view.component.DialogLoad;
import br.com.selnoro.alelocar.view.component.DialogOk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    /**
     * Indexes of the navigation drawer entries. MenuItemEstacao is passed to the drawer's
     * selectItem by showMessageAndRedirectToEstacoesFragment.
     */
    public static final int MenuItemEstacao   = 0;
    public static final int MenuItemAgendarViagem  = 1;
    public static final int MenuItemSolicitarCarona  = 2;
    public static final int MenuItemReservaseCaronas  = 3;
    public static final int MenuItemSobre = 4;
    public static final int MenuItemPrivacidadeUso = 5;

    public static final String TAG = "Util";

    /**
     * State for the loading button, kept between ativaLoadBotao and removerLoadBotao. Only one
     * button can be tracked at a time, and nameBotao holds the text to put back.
     */
    private static Button loadBotao;
    private static ImageView loadImgBotao;
    private static String nameBotao = "";
    /**
     * Public static containers for picture issues, shared by every caller for the life of the
     * process.
     */
    public static List<PictureIssue> pictureIssues = new ArrayList<>();
    public static Map<String, PictureIssue> mapPhotosIssues = new HashMap<>();

    public Util() {
        super();
    }

    /**
     * Reads the JSON that gravarJornada wrote under the "Jornada" key. If nothing was ever saved,
     * the string is null and Gson returns null, so callers must handle a missing jornada.
     */
    public static Jornada recuperarJornada(Activity mActivity) {
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());
        Gson gson = new Gson();
        String json = appSharedPrefs.getString("Jornada", null);
        return gson.fromJson(json, Jornada.class);
    }
    /**
     * Uses the same "Jornada" key that recuperarJornada reads. commit writes synchronously, so a
     * recuperarJornada call right after this sees the new value.
     */
    public static void gravarJornada(Activity mActivity, Jornada jornada) {
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(jornada);
        prefsEditor.putString("Jornada", json);
        prefsEditor.commit();
    }

    /**
     * Builds a TextWatcher that sends the whole current text, tagged with tipo, to the callback
     * after each edit. This lets one CadastroCallback serve several fields. A null callback turns
     * the watcher into a no-op.
     */
    public static TextWatcher wrapperEditText(final int tipo, final CadastroCallback cadastroCallback){

        return new TextWatcher() {
            public void beforeTextChanged(CharSequence texto, int start, int count, int after) {}
            public void onTextChanged(CharSequence texto, int start, int before, int count) {}
            public void afterTextChanged(Editable editable){
                if(cadastroCallback!=null) cadastroCallback.cadastroCallback(editable.toString(),tipo);
            }
        };
    }

    /**
     * Disables the button, shows the spinner image and blanks the label, keeping the label in
     * nameBotao. A second call before removerLoadBotao replaces the tracked button, so the first
     * one is never re-enabled by removerLoadBotao.
     */
    public static void ativaLoadBotao(Button bttn, ImageView img, String name){
        Util.loadImgBotao = null;
        Util.loadBotao = null;

        nameBotao = name;
        Util.loadImgBotao = img;
        Util.loadBotao = bttn;

        Util.loadBotao.setEnabled(false);
        Util.loadImgBotao.setVisibility(View.VISIBLE);
        bttn.setText("");
    }

    /**
     * Puts back the saved label, re-enables the button and hides the image. The references are
     * kept, so calling it again repeats the same restore.
     */
    public static void removerLoadBotao(){
        if(Util.loadBotao != null){
            Util.loadBotao.setText(nameBotao);
            Util.loadBotao.setEnabled(true);
        }

        if(Util.loadImgBotao != null) {
            Util.loadImgBotao.setVisibility(View.GONE);
        }
    }

    /**
     * Null gives an empty string. Otherwise the text must parse as a double, or parseDouble throws
     * NumberFormatException. The result uses the device's default-locale currency format, e.g.
     * "10.5" becomes a locale currency string for 10.50.
     */
    public static String convertToMoeda(String data) {
        String resultado = "";

        if(data != null) {
            double valor = Double.parseDouble(data);
            NumberFormat nf = NumberFormat.getCurrencyInstance();
            resultado  = nf.format(valor);
        }

        return resultado;
    }

    /**
     * Parses data with the given pattern and reformats only the time part as HH:mm:ss, e.g.
     * "05/03/2020 14:30:00" with "dd/MM/yyyy HH:mm:ss" gives "14:30:00". Any parse failure is
     * logged and gives an empty string.
     */
    public static String convertStringInHora(String data, String format) {

        SimpleDateFormat originalFormat = new SimpleDateFormat(format);
        SimpleDateFormat targetFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        String hora = "";

        try {
            date = originalFormat.parse(data);
            hora = targetFormat.format(date);

        } catch (Exception e) {
            LogUtil.e(TAG, " ParseException: " + e.getMessage());
        }

        return hora;
    }

    /**
     * Same as convertStringInHora but outputs time then date, e.g. "14:30 - 05/03/2020". A failure
     * also gives an empty string.
     */
    public static String convertStringInHoraData(String data, String format) {

        SimpleDateFormat originalFormat = new SimpleDateFormat(format);
        SimpleDateFormat targetFormat = new SimpleDateFormat("HH:mm - dd/MM/yyyy");
        Date date = new Date();
        String hora = "";

        try {
            date = originalFormat.parse(data);
            hora = targetFormat.format(date);

        } catch (Exception e) {
            LogUtil.e(TAG, " ParseException: " + e.getMessage());
        }

        return hora;
    }

    /**
     * Keeps the time of day only. It formats the parsed date as HH:mm:ss and parses that back,
     * which gives the millis of that time on 1 Jan 1970 in the default time zone. Text after the
     * seconds, such as " PM", is ignored by parse.
     */
    public static long convertStringInMinutos(Activity activity, String data) {

        SimpleDateFormat originalFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        SimpleDateFormat targetFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        long hora = 0;

        try {
            date = originalFormat.parse(data);
            hora = parseTimeToMillis(targetFormat.format(date), targetFormat);
        } catch (ParseException e) {
            LogUtil.e(TAG, " ParseException: " + e.getMessage());
        }

        // A third space-separated token of "PM" adds 43,200,000 ms (12 h). For example "05/03/2020
        // 02:30:00 PM" becomes the 02:30 value plus 12 h. This also runs when parsing failed and
        // hora is still 0.
        String[] datas = data.split(" ");

        if (datas.length > 2) {
            if (datas[2].equals("PM")) {
                hora += DateUtils.DAY_IN_MILLIS / 2; //12h
            }
        }

        return hora;
    }

    /**
     * Throws ParseException when timeStamp does not fit the formatter. convertStringInMinutos
     * relies on this to fall back to 0.
     */
    public static long parseTimeToMillis(String timeStamp, SimpleDateFormat formatter) throws ParseException {
        Date date = formatter.parse(timeStamp);
        return date.getTime();
    }

    /**
     * Case-insensitive match on "BYD" picks the BYD art, and any other name gets the default car.
     * veiculo must not be null.
     */
    public static int getImagemDoVeiculo(String veiculo){
        int imagem = R.drawable.carro_dialog;
        if(veiculo.equalsIgnoreCase("BYD")){
            imagem = R.drawable.carro_dialog_byd;
        }
        return imagem;
    }

    /**
     * Same rule as getImagemDoVeiculo, applied to the station-sized car images.
     */
    public static int getImagemDoVeiculoStation(String veiculo){
        int imagem = R.drawable.carro_station;
        if(veiculo.equalsIgnoreCase("BYD")){
            imagem = R.drawable.carro_station_byd;
        }
        return imagem;
    }

    /**
     * Maps 1 to 5 riders to their button drawables. Any other count, including 0, returns 0, which
     * is not a drawable id, so callers must check it first.
     */
    public static int getImagemDoTotalCarona(int total){
        int imagem = 0;

        switch (total){
            case 1:
                imagem = R.drawable.bt_controle_contato_caroneiro;
                break;
            case 2:
                imagem = R.drawable.bt_controle_contato_caroneiro_01;
                break;
            case 3:
                imagem = R.drawable.bt_controle_contato_caroneiro_02;
                break;
            case 4:
                imagem = R.drawable.bt_controle_contato_caroneiro_03;
                break;
            case 5:
                imagem = R.drawable.bt_controle_contato_caroneiro_04;
                break;
        }
        return imagem;
    }

    public static boolean hasInternetConnection(Activity activity) {
        ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // The networks are queried, but a connection is always reported
        if (wifi != null && wifi.isAvailable() && wifi.isConnected()) {
            // connected through wifi
        } else if (mobile != null && mobile.isAvailable() && mobile.isConnected()) {
            // connected through mobile data
        }

        return true;
    }

    /**
     * Does a linear search of AppSession.listaJornadas for a jornada whose passe has the same id.
     * On the first match it stores that jornada in AppSession.jornadaAtual. With no match or a
     * null passe, jornadaAtual is left unchanged and false is returned. Every listed jornada must
     * have a non-null passe.
     */
    public static boolean isJornada(Passe passe){
        boolean isStatus = false;
        if (passe != null)
        {
            long idPasse = passe.getIdPasse();
            for(int i = 0; i<AppSession.listaJornadas.size(); i++){
                long idPasseJornada = AppSession.listaJornadas.get(i).getPasse().getIdPasse();

                if (idPasse == idPasseJornada)
                {
                    AppSession.jornadaAtual = AppSession.listaJornadas.get(i);
                    isStatus = true;
                    break;
                }
            }
        }

        return isStatus;
    }

    /**
     * Returns the first station in AppSession.listaEstacoes whose id equals id, or null when none
     * does. id must not be null, since equals is called on it.
     */
    public static Estacao getEstacaoById(String id){
        for(Estacao estacao : AppSession.listaEstacoes){
            if(id.equals(estacao.getIdEstacao())){
                return  estacao;
            }
        }
        return null;
    }

    /**
     * Applies every flag as given. The title is only set when one is passed, so a null title keeps
     * the current one.
     */
    public static void setUpFragmentActionBar(final ActionBar actionBar, int logo, int homeAsUpIndicator, boolean homeButtonEnabled, boolean displayUseLogoEnabled, boolean displayShowTitleEnabled, boolean displayHomeAsUpEnabled, Spanned title){
        actionBar.setLogo(logo);
        actionBar.setHomeAsUpIndicator(homeAsUpIndicator);
        actionBar.setHomeButtonEnabled(homeButtonEnabled);
        actionBar.setDisplayUseLogoEnabled(displayUseLogoEnabled);
        actionBar.setDisplayShowTitleEnabled(displayShowTitleEnabled);
        actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled);
        if(title!=null && !title.equals("")) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Fills one block per 25% of battery: 1–25 lights one, 26–50 two, 51–75 three, 76–100 four.
     * For example, 60 lights three blocks and empties the fourth. A null or zero level, or a value
     * outside 1–100, leaves the images as they were. A non-numeric level throws
     * NumberFormatException.
     */
    public static void setBatteryInfo(Veiculo veiculo, Activity activity, View view){
        ImageView img_1, img_2, img_3, img_4;

        int batteryAmout = 0;
        if (veiculo.getNivelBateria() != null) {
             batteryAmout = Integer.parseInt(veiculo.getNivelBateria());
        }

        img_1 = ((ImageView)view.findViewById(R.id.battery_first_block));
        img_2 = ((ImageView)view.findViewById(R.id.battery_secnd_block));
        img_3 = ((ImageView)view.findViewById(R.id.battery_third_block));
        img_4 = ((ImageView)view.findViewById(R.id.battery_forty_block));
        if(batteryAmout != 0){
            if(batteryAmout >= 1 && batteryAmout <= 25){
                img_1.setImageDrawable( activity.getResources().getDrawable(R.drawable.ico_battery_block )); //liga o primeiro img
                img_2.setImageDrawable( activity.getResources().getDrawable(R.drawable.ico_battery_empty )); //desliga o secundo img
                img_3.setImageDrawable( activity.getResources().getDrawable(R.drawable.ico_battery_empty )); //desliga terceiro img
                img_4.setImageDrawable( activity.getResources().getDrawable(R.drawable.ico_battery_empty )); //desliga o forte img
            }
            if(batteryAmout >= 26 && batteryAmout <= 50){
                img_1.setImageDrawable( activity.getResources().getDrawable(R.drawable.ico_battery_block )); //liga o primeiro img
                img_2.setImageDrawable( activity.getResources().getDrawable(R.drawable.ico_battery_block )); //liga o secundo img
                img_3.setImageDrawable( activity.getResources().getDrawable(R.drawable.ico_battery_empty )); //desliga terceiro img
                img_4.setImageDrawable( activity.getResources().getDrawable(R.drawable.ico_battery_empty )); //desliga o forte img
            }
            if(batteryAmout >= 51 && batteryAmout <= 75){
                img_1.setImageDrawable( activity.getResources().getDrawable(R.drawable.ico_battery_block )); //liga o primeiro img
                img_2.setImageDrawable( activity.getResources().getDrawable(R.drawable.ico_battery_block )); //liga o secundo img
                img_3.setImageDrawable( activity.getResources().getDrawable(R.drawable.ico_battery_block )); //liga terceiro img
                img_4.setImageDrawable( activity.getResources().getDrawable(R.drawable.ico_battery_empty )); //desliga o forte img
            }
            if(batteryAmout >= 76 && batteryAmout <= 100){
                img_1.setImageDrawable( activity.getResources().getDrawable(R.drawable.ico_battery_block )); //liga o primeiro img
                img_2.setImageDrawable( activity.getResources().getDrawable(R.drawable.ico_battery_block )); //liga o secundo img
                img_3.setImageDrawable( activity.getResources().getDrawable(R.drawable.ico_battery_block )); //liga terceiro img
                img_4.setImageDrawable( activity.getResources().getDrawable(R.drawable.ico_battery_block )); //liga o forte img
            }
        }
    }

    /**
     * Subtracts the whole hours from the minutes and the whole minutes from the seconds. For
     * example, 3,725,000 ms is 1 h, 62 − 60 = 2 min and 3725 − 3720 = 5 s, giving "01:02:05".
     * Hours are not wrapped at 24.
     */
    public static String convertLongMillisToHHMMSS(long duracao){
        String hms = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(duracao),
                TimeUnit.MILLISECONDS.toMinutes(duracao) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duracao)),
                TimeUnit.MILLISECONDS.toSeconds(duracao) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duracao)));
        return hms;
    }

    /**
     * Same arithmetic but hours are dropped from the output, so 3,725,000 ms gives "02:05".
     */
    public static String convertLongMillisToMMSS(long duracao){
        String hms = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duracao) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duracao)),
                TimeUnit.MILLISECONDS.toSeconds(duracao) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duracao)));
        return hms;
    }

    /**
     * Closes any current dialog first so the slot holds only the new loading dialog. The dialog is
     * shown with the tag "load".
     */
    public static void startLoading(FragmentManager fragmentManager){
        Util.closeDialog();

        AppSession.dialogFragment = new DialogLoad();
        AppSession.dialogFragment.show( fragmentManager, "load" );
    }

    public static void closeDialog(){
        // A dialog already added is dismissed, even before it is on screen; a reply can come back
        // that soon. The reference is dropped either way.
        if( AppSession.dialogFragment != null ){

            if( AppSession.dialogFragment.isAdded() )
                AppSession.dialogFragment.dismissAllowingStateLoss();

            AppSession.dialogFragment = null;
        }
    }

    /**
     * Only a visible dialog is dismissed before the slot is reused. This is unlike closeDialog,
     * which dismisses any dialog that has been added.
     */
    public static void showDialogWithMessage(String msg, FragmentManager fragmentManager){
        if( AppSession.dialogFragment != null ) {

            if( AppSession.dialogFragment.isVisible() )
                AppSession.dialogFragment.dismiss();

            AppSession.dialogFragment = null;
        }

        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, msg );
        AppSession.dialogFragment.show( fragmentManager, "" );
    }

    /**
     * Same as the two-argument form, but passes voltarHome to DialogOk.
     */
    public static void showDialogWithMessage(String msg, FragmentManager fragmentManager, boolean voltarHome){
        if( AppSession.dialogFragment != null ) {

            if( AppSession.dialogFragment.isVisible() )
                AppSession.dialogFragment.dismiss();

            AppSession.dialogFragment = null;
        }

        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, msg, voltarHome );
        AppSession.dialogFragment.show( fragmentManager, "" );
    }

    /**
     * Same again, but passes both finalizaActivity and voltarHome to DialogOk.
     */
    public static void showDialogWithMessage(String msg, FragmentManager fragmentManager, boolean finalizaActivity, boolean voltarHome){
        if( AppSession.dialogFragment != null ) {

            if( AppSession.dialogFragment.isVisible() )
                AppSession.dialogFragment.dismiss();

            AppSession.dialogFragment = null;
        }

        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, msg, finalizaActivity, voltarHome);
        AppSession.dialogFragment.show( fragmentManager, "" );
    }

    /**
     * Convert JSON string to List
     *
     * @param json  json string to be converted
     * @param clazz class of the list elements
     * @param <T>   Class type
     * @return List instance
     */
    public static <T> List<T> toList(String json, Class<T> clazz) {
        // A null string gives null rather than an empty list.
        if (json == null)
            return null;
        Gson gson = new Gson();
        // getParameterized builds the List<clazz> type, so Gson creates clazz elements instead of
        // generic maps.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    /**
     * True only when all three strings are non-null and non-empty.
     */
    public static boolean getValidar(String idValidacao, String data, String hora){
        return !TextUtils.isEmpty(idValidacao) && !TextUtils.isEmpty(data) && !TextUtils.isEmpty(hora);
    }

    /**
     * activity must be an AppCompatActivity with a support ActionBar, or the cast fails. The title
     * is shown in the app's green through an HTML font tag, with a back arrow as the home icon.
     */
    public static void changeToolbar(Context activity, int idTitle){
        /*Coloca título na ToolBar*/
        ActionBar actionBar =((AppCompatActivity)activity).getSupportActionBar();
        actionBar.setTitle(Html.fromHtml("<font color=\"#2E8F7C\">" + activity.getResources().getString(idTitle) + "</font>"));
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

    }

    /**
     * Reverses changeToolbar: it shows the logo, hides the title and uses the menu icon for home.
     */
    public static void resetToolbar(Activity activity){
        ActionBar actionBar =((AppCompatActivity)activity).getSupportActionBar();
        actionBar.setLogo(R.drawable.vamo_topbar);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_menu);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

    }

    /**
     * mContext must be a HomeActivity, since the callback casts to it. When the dialog fires its
     * callback, the arguments are ignored and the drawer switches to the station item. The dialog
     * takes the AppSession slot without dismissing any earlier one.
     */
    public static void showMessageAndRedirectToEstacoesFragment(final Activity mContext, String msg){
        DialogOk dialogOk =  DialogOk.newInstance(R.drawable.icon_alert_dialog, msg);
                dialogOk.setCadastroCallback(new CadastroCallback(){
                    @Override
                    public void cadastroCallback(String retorno, int tipo) {
                        ((HomeActivity) mContext).mNavigationDrawerFragment.selectItem(Util.MenuItemEstacao);
                    }
                });
        AppSession.dialogFragment = dialogOk;
        AppSession.dialogFragment.show( ((FragmentActivity) mContext).getSupportFragmentManager(), "");
    }

    /**
     * mContext must be a FragmentActivity. Like the method above, it replaces the session slot
     * without dismissing what was there.
     */
    public static void showMessage(Context mContext, String msg){
        DialogOk dialogOk =  DialogOk.newInstance(R.drawable.icon_alert_dialog, msg);
        AppSession.dialogFragment = dialogOk;
        AppSession.dialogFragment.show( ((FragmentActivity) mContext).getSupportFragmentManager(), "");
    }

    /**
     * Maps checklist ids "1"–"10" and "12" to their icons. Any other id, "11" included, gets the
     * "outros" icon. A null id throws, since switch on a String dereferences it.
     */
    public static int getImageProblem(String sequence){
        int imagemDrawable = 0;
        switch(sequence){
            case "1":
                imagemDrawable = R.drawable.ic_checklist_seguranca_active;
                break;
            case "2":
                imagemDrawable = R.drawable.ic_checklist_estofado_active;
                break;
            case "3":
                imagemDrawable = R.drawable.ic_checklist_portas_active;
                break;
            case "4":
                imagemDrawable = R.drawable.ic_checklist_lataria_active;
                break;
            case "5":
                imagemDrawable = R.drawable.ic_checklist_pneus_active;
                break;
            case "6":
                imagemDrawable = R.drawable.ic_checklist_vidros_active;
                break;
            case "7":
                imagemDrawable = R.drawable.ic_checklist_farois_active;
                break;
            case "8":
                imagemDrawable = R.drawable.ic_checklist_mecanica_active;
                break;
            case "9":
                imagemDrawable = R.drawable.ic_checklist_eletrico_active;
                break;
            case "10":
                imagemDrawable = R.drawable.ic_checklist_fuel_active;
                break;
            case "12":
                imagemDrawable = R.drawable.ic_checklist_outros_active;
                break;
            default:
                imagemDrawable = R.drawable.ic_checklist_outros_active;
        }

        return imagemDrawable;
    }

    /**
     * On API 21 and up, the drawable is loaded with the activity's theme so themed attributes
     * resolve. Older versions use the theme-less call.
     */
    public static void changeImage(String id,  ImageView ivIssue,Resources resources, Activity activity){
        int imagemDrawable = getImageProblem(id);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivIssue.setImageDrawable(resources.getDrawable(imagemDrawable, activity.getTheme()));
        } else {
            ivIssue.setImageDrawable(resources.getDrawable(imagemDrawable));
        }
    }

    public static void changeTextView(Context context, TextView textView){
        textView.setTextColor(ContextCompat.getColor(context, R.color.green_dark));
        textView.setTypeface(null, Typeface.BOLD);
    }

    public static void setTitle(Context context, ActionBar actionBar, int title){
        actionBar.setTitle(Html.fromHtml("<font color=\"#2E8F7C\">" + context.getString(title) + "</font>"));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    /**
     * Hiding uses GONE, so the bar also gives up its layout space.
     */
    public static void progressBar(ProgressBar progressBar, boolean show){
        if(show)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Expects {"RespostaSolicitacao":{"msgUsuario":...}}. If the JSON is malformed or a key is
     * missing, the exception text is returned instead, so the caller gets a string either way and
     * cannot tell the two apart.
     */
    public static String parseRetorno(String result){
        String mensagem = "";
        try {
            JSONObject object = new JSONObject(result);
            JSONObject json = object.getJSONObject("RespostaSolicitacao");
            mensagem = json.getString("msgUsuario");
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e.getMessage());
            mensagem = e.getMessage();
        }
        return mensagem;
    }
}
